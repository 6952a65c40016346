uniform mat4 TransformMatrix;
uniform vec2 TextureCoordScale;
uniform vec2 TextureCoordOffset;
uniform vec2 EyeToSourceScale;
uniform vec2 EyeToSourceOffset;
attribute vec2 Position;
attribute vec4 Color;
attribute vec2 TexCoord0;
attribute vec2 TexCoord1;
attribute vec2 TexCoord2;
varying vec4 vColor;
varying vec2 vTexCoord0;
varying vec2 vTexCoord1;
varying vec2 vTexCoord2;

vec2 toTexture(vec2 texCoord) {
    vec2 placed = (texCoord - 0.5) * TextureCoordScale + 0.5 + TextureCoordOffset;
    return (TransformMatrix * vec4(placed, 0.0, 1.0)).xy;
}

void main() {
    gl_Position = vec4(Position * EyeToSourceScale + EyeToSourceOffset, 0.0, 1.0);
    vColor = Color;
    vTexCoord0 = toTexture(TexCoord0);
    vTexCoord1 = toTexture(TexCoord1);
    vTexCoord2 = toTexture(TexCoord2);
}
