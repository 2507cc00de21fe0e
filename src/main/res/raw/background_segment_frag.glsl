precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform sampler2D uBackground;
uniform sampler2D uMask;

void main() {
    float person = texture2D(uMask, vTexCoord).r;
    gl_FragColor = mix(texture2D(uBackground, vTexCoord), texture2D(uTexture, vTexCoord), person);
}
