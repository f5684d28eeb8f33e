#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_percentage;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    // Shows the left u_percentage (0..1) of the sprite.
    if (v_texCoords.x > u_percentage) discard;
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}
