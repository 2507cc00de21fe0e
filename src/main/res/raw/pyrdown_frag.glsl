precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform vec2 uTexelSize;

void main() {
    vec4 sum = texture2D(uTexture, vTexCoord)
            + texture2D(uTexture, vTexCoord + vec2(uTexelSize.x, 0.0))
            + texture2D(uTexture, vTexCoord + vec2(0.0, uTexelSize.y))
            + texture2D(uTexture, vTexCoord + uTexelSize);
    gl_FragColor = sum * 0.25;
}
