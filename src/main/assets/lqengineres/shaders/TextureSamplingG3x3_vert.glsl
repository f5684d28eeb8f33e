// Passes the texel and its eight neighbours one step (texelWidth, texelHeight) away.
attribute vec4 a_position;
attribute vec2 a_texCoord0;
uniform float texelWidth;
uniform float texelHeight;
varying vec2 v_texCoords;
varying vec2 v_left;
varying vec2 v_right;
varying vec2 v_top;
varying vec2 v_bottom;
varying vec2 v_topLeft;
varying vec2 v_topRight;
varying vec2 v_bottomLeft;
varying vec2 v_bottomRight;
void main()
{
    vec2 dx = vec2(texelWidth, 0.0);
    vec2 dy = vec2(0.0, texelHeight);
    v_texCoords = a_texCoord0;
    v_left = a_texCoord0 - dx;
    v_right = a_texCoord0 + dx;
    v_top = a_texCoord0 - dy;
    v_bottom = a_texCoord0 + dy;
    v_topLeft = a_texCoord0 - dx - dy;
    v_topRight = a_texCoord0 + dx - dy;
    v_bottomLeft = a_texCoord0 - dx + dy;
    v_bottomRight = a_texCoord0 + dx + dy;
    gl_Position = a_position;
}
