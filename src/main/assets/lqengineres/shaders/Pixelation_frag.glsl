#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_width;
uniform float u_height;
uniform float u_pixelation;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec2 block = vec2(u_pixelation * u_width, u_pixelation * u_height);
    vec2 coord = block * (floor(v_texCoords / block) + vec2(0.5));
    gl_FragColor = texture2D(u_texture, coord);
}
