#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES Texture0;
varying vec4 vColor;
varying vec2 vTexCoord;

void main() {
    vec2 fromCenter = abs(vTexCoord - 0.5);
    float onCross = step(min(fromCenter.x, fromCenter.y), 0.004);
    vec4 image = texture2D(Texture0, vTexCoord) * vColor;
    gl_FragColor = mix(image, vec4(0.0, 1.0, 0.0, 1.0), onCross);
}
