#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_center;
uniform float u_radius;
uniform float u_aspectRatio;
uniform float u_scale;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec2 p = vec2(v_texCoords.x, (v_texCoords.y - u_center.y) * u_aspectRatio + u_center.y);
    float d = distance(u_center, p);
    vec2 coord = v_texCoords;
    if (d < u_radius) {
        float percent = 1.0 - ((u_radius - d) / u_radius) * u_scale;
        percent = percent * percent;
        coord = u_center + (v_texCoords - u_center) * percent;
    }
    gl_FragColor = texture2D(u_texture, coord);
}
