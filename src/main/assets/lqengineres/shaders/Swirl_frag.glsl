#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_center;
uniform float u_radius;
uniform float u_angle;
const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec2 offset = v_texCoords - u_center;
    float d = length(offset);
    if (d < u_radius) {
        float percent = (u_radius - d) / u_radius;
        float theta = percent * percent * u_angle * 8.0;
        float s = sin(theta);
        float k = cos(theta);
        offset = vec2(offset.x * k - offset.y * s, offset.x * s + offset.y * k);
    }
    gl_FragColor = texture2D(u_texture, u_center + offset);
}
