uniform mat4 TransformMatrix;
uniform vec2 TextureCoordScale;
uniform vec2 TextureCoordOffset;
uniform vec2 EyeToSourceScale;
uniform vec2 EyeToSourceOffset;
attribute vec2 Position;
attribute vec4 Color;
varying vec4 vColor;
varying vec2 vTexCoord;

void main() {
    vec2 screen = Position * EyeToSourceScale;
    vec2 placed = (screen * 0.5) * TextureCoordScale + 0.5 + TextureCoordOffset;
    vTexCoord = (TransformMatrix * vec4(placed, 0.0, 1.0)).xy;
    vColor = Color;
    gl_Position = vec4(screen + EyeToSourceOffset, 0.0, 1.0);
}
