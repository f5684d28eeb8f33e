#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_textureSrc;
uniform sampler2D u_textureDst;
uniform float u_interpolate;
void main()
{
    gl_FragColor = mix(texture2D(u_textureSrc, v_texCoords), texture2D(u_textureDst, v_texCoords), u_interpolate);
}
