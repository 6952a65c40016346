#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES Texture0;
uniform vec4 AdditionalColor;
varying vec4 vColor;
varying vec2 vTexCoord0;
varying vec2 vTexCoord1;
varying vec2 vTexCoord2;

void main() {
    float red = texture2D(Texture0, vTexCoord0).r;
    float green = texture2D(Texture0, vTexCoord1).g;
    vec4 blueAlpha = texture2D(Texture0, vTexCoord2);
    gl_FragColor = vec4(red, green, blueAlpha.b, blueAlpha.a) * vColor + AdditionalColor;
}
