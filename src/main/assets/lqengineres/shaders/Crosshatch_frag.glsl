#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_crossHatchSpacing;
uniform float u_lineWidth;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    float l = dot(c.rgb, LUMA);
    vec2 p = v_texCoords;
    float ink = 0.0;
    if (l < 1.0 && mod(p.x + p.y, u_crossHatchSpacing) <= u_lineWidth) ink = 1.0;
    if (l < 0.75 && mod(p.x - p.y, u_crossHatchSpacing) <= u_lineWidth) ink = 1.0;
    if (l < 0.5 && mod(p.x + p.y - u_crossHatchSpacing * 0.5, u_crossHatchSpacing) <= u_lineWidth) ink = 1.0;
    if (l < 0.3 && mod(p.x - p.y - u_crossHatchSpacing * 0.5, u_crossHatchSpacing) <= u_lineWidth) ink = 1.0;
    gl_FragColor = vec4(vec3(1.0 - ink), c.a);
}
