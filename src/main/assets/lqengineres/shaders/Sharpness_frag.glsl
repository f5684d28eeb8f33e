#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
varying vec2 v_left;
varying vec2 v_right;
varying vec2 v_top;
varying vec2 v_bottom;
varying float v_centerMultiplier;
varying float v_edgeMultiplier;
uniform sampler2D u_texture;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    vec3 edges = texture2D(u_texture, v_left).rgb + texture2D(u_texture, v_right).rgb
        + texture2D(u_texture, v_top).rgb + texture2D(u_texture, v_bottom).rgb;
    gl_FragColor = vec4(c.rgb * v_centerMultiplier - edges * v_edgeMultiplier, c.a);
}
