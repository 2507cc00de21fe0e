precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform vec2 uTexelSize;

void main() {
    vec4 v = texture2D(uTexture, vTexCoord);
    v = max(v, texture2D(uTexture, vTexCoord + vec2(uTexelSize.x, 0.0)));
    v = max(v, texture2D(uTexture, vTexCoord - vec2(uTexelSize.x, 0.0)));
    v = max(v, texture2D(uTexture, vTexCoord + vec2(0.0, uTexelSize.y)));
    v = max(v, texture2D(uTexture, vTexCoord - vec2(0.0, uTexelSize.y)));
    gl_FragColor = v;
}
