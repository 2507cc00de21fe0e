precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform sampler2D uBackground;
uniform float uThreshold;

void main() {
    vec3 diff = abs(texture2D(uTexture, vTexCoord).rgb - texture2D(uBackground, vTexCoord).rgb);
    float moved = step(uThreshold, max(diff.r, max(diff.g, diff.b)));
    gl_FragColor = vec4(vec3(moved), 1.0);
}
