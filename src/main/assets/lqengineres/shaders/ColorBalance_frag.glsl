#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec3 u_shadowsShift;
uniform vec3 u_midtonesShift;
uniform vec3 u_highlightsShift;
uniform int u_preserveLuminosity;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 c = texture2D(u_texture, v_texCoords);
    float l = dot(c.rgb, LUMA);
    float shadowWeight = clamp(1.0 - l * 3.0, 0.0, 1.0);
    float highlightWeight = clamp(l * 3.0 - 2.0, 0.0, 1.0);
    float midWeight = 1.0 - shadowWeight - highlightWeight;
    vec3 rgb = clamp(c.rgb + u_shadowsShift * shadowWeight + u_midtonesShift * midWeight + u_highlightsShift * highlightWeight, 0.0, 1.0);
    if (u_preserveLuminosity != 0) {
        rgb = rgb * (l / max(dot(rgb, LUMA), 0.001));
    }
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);
}
