// Neighbour coordinates and weights for unsharp masking.
attribute vec4 a_position;
attribute vec2 a_texCoord0;
uniform float u_imageWidthFactor;
uniform float u_imageHeightFactor;
uniform float u_sharpness;
varying vec2 v_texCoords;
varying vec2 v_left;
varying vec2 v_right;
varying vec2 v_top;
varying vec2 v_bottom;
varying float v_centerMultiplier;
varying float v_edgeMultiplier;
void main()
{
    vec2 dx = vec2(u_imageWidthFactor, 0.0);
    vec2 dy = vec2(0.0, u_imageHeightFactor);
    v_texCoords = a_texCoord0;
    v_left = a_texCoord0 - dx;
    v_right = a_texCoord0 + dx;
    v_top = a_texCoord0 + dy;
    v_bottom = a_texCoord0 - dy;
    v_centerMultiplier = 1.0 + 4.0 * u_sharpness;
    v_edgeMultiplier = u_sharpness;
    gl_Position = a_position;
}
