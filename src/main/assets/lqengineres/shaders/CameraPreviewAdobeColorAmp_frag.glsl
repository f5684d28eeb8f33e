#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_alpha;
uniform vec2 u_center;
uniform vec2 u_centerCatch;
uniform float u_inSideRadiuRatio;
uniform float u_outSideRadiuRatio;
uniform float u_invradius;
uniform vec3 u_oricolor;
uniform float u_whratio;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    // Inside the ring around u_center (radii as ratios of 1 / u_invradius) the picked colour
    // u_oricolor shows at u_alpha; u_centerCatch marks the picked point with a dot.
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    vec2 p = vec2((v_texCoords.x - u_center.x) * u_whratio, v_texCoords.y - u_center.y);
    float d = length(p) * u_invradius;
    float ring = step(u_inSideRadiuRatio, d) * (1.0 - step(u_outSideRadiuRatio, d));
    vec3 rgb = mix(c.rgb, u_oricolor, ring * u_alpha);
    float marker = 1.0 - step(0.01, length(vec2((v_texCoords.x - u_centerCatch.x) * u_whratio, v_texCoords.y - u_centerCatch.y)));
    gl_FragColor = vec4(mix(rgb, vec3(1.0), marker), c.a);
}
