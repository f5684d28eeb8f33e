// Passes the texel and two steps each way along (u_texelWidthOffset, u_texelHeightOffset).
attribute vec4 a_position;
attribute vec2 a_texCoord0;
uniform float u_texelWidthOffset;
uniform float u_texelHeightOffset;
varying vec2 v_texCoords;
varying vec2 v_onePos;
varying vec2 v_oneNeg;
varying vec2 v_twoPos;
varying vec2 v_twoNeg;
void main()
{
    vec2 step = vec2(u_texelWidthOffset, u_texelHeightOffset);
    v_texCoords = a_texCoord0;
    v_onePos = a_texCoord0 + step;
    v_oneNeg = a_texCoord0 - step;
    v_twoPos = a_texCoord0 + 2.0 * step;
    v_twoNeg = a_texCoord0 - 2.0 * step;
    gl_Position = a_position;
}
