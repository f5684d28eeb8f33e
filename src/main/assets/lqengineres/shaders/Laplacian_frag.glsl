#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
varying vec2 v_left;
varying vec2 v_right;
varying vec2 v_top;
varying vec2 v_bottom;
varying vec2 v_topLeft;
varying vec2 v_topRight;
varying vec2 v_bottomLeft;
varying vec2 v_bottomRight;
uniform sampler2D u_texture;
uniform mat3 u_convolutionMatrix;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    vec3 sum = texture2D(u_texture, v_topLeft).rgb * u_convolutionMatrix[0][0]
        + texture2D(u_texture, v_top).rgb * u_convolutionMatrix[0][1]
        + texture2D(u_texture, v_topRight).rgb * u_convolutionMatrix[0][2]
        + texture2D(u_texture, v_left).rgb * u_convolutionMatrix[1][0]
        + c.rgb * u_convolutionMatrix[1][1]
        + texture2D(u_texture, v_right).rgb * u_convolutionMatrix[1][2]
        + texture2D(u_texture, v_bottomLeft).rgb * u_convolutionMatrix[2][0]
        + texture2D(u_texture, v_bottom).rgb * u_convolutionMatrix[2][1]
        + texture2D(u_texture, v_bottomRight).rgb * u_convolutionMatrix[2][2];
    gl_FragColor = vec4(clamp(sum + vec3(0.5), 0.0, 1.0), c.a);
}
