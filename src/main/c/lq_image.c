/*
 * lqengine-android: UIImage's image data and its texture. Encoded files (PNG, JPEG, BMP, TGA,
 * GIF) are decoded by libgdx's own decoder through Gdx2DPixmap; textures are made through
 * Gdx.gl20, the same GL the rest of the engine draws with. Compressed formats (PVR, ETC, S3TC,
 * ATITC) and WebP have no decoder here, and the PVR key setters are not written: such data fails
 * to load as an undecodable file does.
 */
#include <stdlib.h>
#include <string.h>
#include "lqengine.h"

/* UIImage.FORMAT_* */
enum { FORMAT_PNG = 0, FORMAT_JPG = 1, FORMAT_TIFF = 2, FORMAT_WEBP = 3, FORMAT_PVR = 4, FORMAT_ETC = 5,
	FORMAT_S3TC = 6, FORMAT_ATITC = 7, FORMAT_RAW_DATA = 8, FORMAT_UNKOWN = 10 };

/* UIImage.PIXEL_FORMAT_* */
enum { PIXEL_FORMAT_NONE = -1, PIXEL_FORMAT_AUTO = 0, PIXEL_FORMAT_BGRA8888 = 1, PIXEL_FORMAT_RGBA8888 = 2,
	PIXEL_FORMAT_RGB888 = 3, PIXEL_FORMAT_RGB565 = 4, PIXEL_FORMAT_A8 = 5, PIXEL_FORMAT_I8 = 6,
	PIXEL_FORMAT_AI88 = 7, PIXEL_FORMAT_RGBA4444 = 8, PIXEL_FORMAT_RGB5A1 = 9 };

#define GL_TEXTURE_2D 0x0DE1
#define GL_UNPACK_ALIGNMENT 0x0CF5
#define GL_TEXTURE_MAG_FILTER 0x2800
#define GL_TEXTURE_MIN_FILTER 0x2801
#define GL_TEXTURE_WRAP_S 0x2802
#define GL_TEXTURE_WRAP_T 0x2803
#define GL_LINEAR 0x2601
#define GL_CLAMP_TO_EDGE 0x812F
#define GL_UNSIGNED_BYTE 0x1401
#define GL_UNSIGNED_SHORT_4_4_4_4 0x8033
#define GL_UNSIGNED_SHORT_5_5_5_1 0x8034
#define GL_UNSIGNED_SHORT_5_6_5 0x8363
#define GL_ALPHA 0x1906
#define GL_RGB 0x1907
#define GL_RGBA 0x1908
#define GL_LUMINANCE 0x1909
#define GL_LUMINANCE_ALPHA 0x190A
#define GL_BGRA_EXT 0x80E1

typedef struct {
	lq_object base;
	unsigned char *pixels;
	size_t length;
	int width;
	int height;
	int render_format;
	int premultiplied;
} lq_image;

static void image_destroy(lq_object *object)
{
	lq_image *image = (lq_image *)object;
	free(image->pixels);
	free(image);
}

/* A render format's gdx2d pixel layout (for reading and writing pixels), or 0. */
static uint32_t gdx2d_format(int render_format)
{
	switch (render_format) {
	case PIXEL_FORMAT_RGBA8888: return LQ_FORMAT_RGBA8888;
	case PIXEL_FORMAT_RGB888: return LQ_FORMAT_RGB888;
	case PIXEL_FORMAT_RGB565: return LQ_FORMAT_RGB565;
	case PIXEL_FORMAT_A8: return LQ_FORMAT_ALPHA;
	case PIXEL_FORMAT_AI88: return LQ_FORMAT_LUMINANCE_ALPHA;
	case PIXEL_FORMAT_RGBA4444: return LQ_FORMAT_RGBA4444;
	default: return 0;
	}
}

static int bytes_per_pixel(int render_format)
{
	switch (render_format) {
	case PIXEL_FORMAT_BGRA8888: case PIXEL_FORMAT_RGBA8888: return 4;
	case PIXEL_FORMAT_RGB888: return 3;
	case PIXEL_FORMAT_RGB565: case PIXEL_FORMAT_AI88: case PIXEL_FORMAT_RGBA4444: case PIXEL_FORMAT_RGB5A1: return 2;
	case PIXEL_FORMAT_A8: case PIXEL_FORMAT_I8: return 1;
	default: return 0;
	}
}

/* GL internal format, format and type of an uncompressed render format. */
static void gl_formats(int render_format, jint gl[3])
{
	gl[2] = GL_UNSIGNED_BYTE;
	switch (render_format) {
	case PIXEL_FORMAT_BGRA8888: gl[0] = gl[1] = GL_BGRA_EXT; break;
	case PIXEL_FORMAT_RGB888: gl[0] = gl[1] = GL_RGB; break;
	case PIXEL_FORMAT_RGB565: gl[0] = gl[1] = GL_RGB; gl[2] = GL_UNSIGNED_SHORT_5_6_5; break;
	case PIXEL_FORMAT_A8: gl[0] = gl[1] = GL_ALPHA; break;
	case PIXEL_FORMAT_I8: gl[0] = gl[1] = GL_LUMINANCE; break;
	case PIXEL_FORMAT_AI88: gl[0] = gl[1] = GL_LUMINANCE_ALPHA; break;
	case PIXEL_FORMAT_RGBA4444: gl[0] = gl[1] = GL_RGBA; gl[2] = GL_UNSIGNED_SHORT_4_4_4_4; break;
	case PIXEL_FORMAT_RGB5A1: gl[0] = gl[1] = GL_RGBA; gl[2] = GL_UNSIGNED_SHORT_5_5_5_1; break;
	default: gl[0] = gl[1] = GL_RGBA; break;
	}
}

static int image_type(const unsigned char *d, jint length)
{
	if (length >= 8 && d[0] == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return FORMAT_PNG;
	if (length >= 2 && d[0] == 0xFF && d[1] == 0xD8) return FORMAT_JPG;
	if (length >= 4 && ((d[0] == 'I' && d[1] == 'I' && d[2] == 42 && d[3] == 0) || (d[0] == 'M' && d[1] == 'M' && d[2] == 0 && d[3] == 42))) return FORMAT_TIFF;
	if (length >= 12 && memcmp(d, "RIFF", 4) == 0 && memcmp(d + 8, "WEBP", 4) == 0) return FORMAT_WEBP;
	if ((length >= 4 && memcmp(d, "PVR\x03", 4) == 0) || (length >= 48 && memcmp(d + 44, "PVR!", 4) == 0)) return FORMAT_PVR;
	if (length >= 4 && memcmp(d, "PKM ", 4) == 0) return FORMAT_ETC;
	if (length >= 4 && memcmp(d, "DDS ", 4) == 0) return FORMAT_S3TC;
	if (length >= 3 && memcmp(d, "ATC", 3) == 0) return FORMAT_ATITC;
	return FORMAT_UNKOWN;
}

/* Fills UIImage's ten out slots and hands back the pixels as a direct buffer. */
static jobject publish(JNIEnv *env, lq_image *image, jlongArray out_editParam, int type)
{
	jint gl[3];
	jlong params[10];
	jobject buffer;

	gl_formats(image->render_format, gl);
	params[0] = (jlong)(intptr_t)image;
	params[1] = (jlong)image->length;
	params[2] = image->width;
	params[3] = image->height;
	params[4] = type;
	params[5] = image->render_format;
	params[6] = gl[0];
	params[7] = gl[1];
	params[8] = gl[2];
	params[9] = image->premultiplied ? 1 : 0;
	buffer = (*env)->NewDirectByteBuffer(env, image->pixels, (jlong)image->length);
	if (buffer == NULL || out_editParam == NULL || (*env)->GetArrayLength(env, out_editParam) < 10) {
		image_destroy(&image->base);
		return NULL;
	}
	(*env)->SetLongArrayRegion(env, out_editParam, 0, 10, params);
	return buffer;
}

static lq_image *image_new(size_t length)
{
	lq_image *image = calloc(1, sizeof(lq_image));
	if (image == NULL) {
		return NULL;
	}
	image->pixels = malloc(length + 1);
	if (image->pixels == NULL) {
		free(image);
		return NULL;
	}
	image->length = length;
	lq_object_init(&image->base, image_destroy);
	return image;
}

/* Decodes with libgdx (Gdx2DPixmap keeps the file's channels); NULL when it cannot. */
JNIEXPORT jobject JNICALL Java_com_milarix_uiengine_graphics_UIImage_nativeInitWithImageData(JNIEnv *env, jclass clazz, jlongArray out_editParam, jbyteArray data, jint offset, jint length)
{
	jclass pixmap_class;
	jobject pixmap, pixels;
	jbyte header[48];
	jint width, height, format, type, header_length;
	unsigned char *address;
	lq_image *image = NULL;

	if (data == NULL || offset < 0 || length <= 0 || (int64_t)offset + length > (*env)->GetArrayLength(env, data)) {
		return NULL;
	}
	header_length = length < 48 ? length : 48;
	(*env)->GetByteArrayRegion(env, data, offset, header_length, header);
	type = image_type((unsigned char *)header, header_length);
	if (type == FORMAT_WEBP || type == FORMAT_PVR || type == FORMAT_ETC || type == FORMAT_S3TC || type == FORMAT_ATITC) {
		return NULL;
	}

	pixmap_class = (*env)->FindClass(env, "com/badlogic/gdx/graphics/g2d/Gdx2DPixmap");
	if (pixmap_class == NULL) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	pixmap = (*env)->NewObject(env, pixmap_class, (*env)->GetMethodID(env, pixmap_class, "<init>", "([BIII)V"), data, offset, length, 0);
	if ((*env)->ExceptionCheck(env) || pixmap == NULL) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	width = (*env)->CallIntMethod(env, pixmap, (*env)->GetMethodID(env, pixmap_class, "getWidth", "()I"));
	height = (*env)->CallIntMethod(env, pixmap, (*env)->GetMethodID(env, pixmap_class, "getHeight", "()I"));
	format = (*env)->CallIntMethod(env, pixmap, (*env)->GetMethodID(env, pixmap_class, "getFormat", "()I"));
	pixels = (*env)->CallObjectMethod(env, pixmap, (*env)->GetMethodID(env, pixmap_class, "getPixels", "()Ljava/nio/ByteBuffer;"));
	address = pixels != NULL ? (*env)->GetDirectBufferAddress(env, pixels) : NULL;
	if (address != NULL && lq_bytes_per_pixel((uint32_t)format) > 0) {
		image = image_new((size_t)width * height * lq_bytes_per_pixel((uint32_t)format));
	}
	if (image != NULL) {
		memcpy(image->pixels, address, image->length);
		image->width = width;
		image->height = height;
		switch (format) {
		case LQ_FORMAT_ALPHA: image->render_format = PIXEL_FORMAT_A8; break;
		case LQ_FORMAT_LUMINANCE_ALPHA: image->render_format = PIXEL_FORMAT_AI88; break;
		case LQ_FORMAT_RGB888: image->render_format = PIXEL_FORMAT_RGB888; break;
		case LQ_FORMAT_RGB565: image->render_format = PIXEL_FORMAT_RGB565; break;
		case LQ_FORMAT_RGBA4444: image->render_format = PIXEL_FORMAT_RGBA4444; break;
		default: image->render_format = PIXEL_FORMAT_RGBA8888; break;
		}
	}
	(*env)->CallVoidMethod(env, pixmap, (*env)->GetMethodID(env, pixmap_class, "dispose", "()V"));
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
	}
	if (image == NULL) {
		return NULL;
	}
	return publish(env, image, out_editParam, type);
}

/* Raw pixels: 32 bits RGBA8888, 24 RGB888, 16 RGB565, 8 A8; NULL for other sizes or short data. */
JNIEXPORT jobject JNICALL Java_com_milarix_uiengine_graphics_UIImage_nativeInitWithRawData(JNIEnv *env, jclass clazz, jlongArray out_editParam, jbyteArray data, jint offset, jint length, jint width, jint height, jint bitPerPixel, jboolean premultipliedAlpha)
{
	lq_image *image;
	int render_format;
	size_t size;

	switch (bitPerPixel) {
	case 32: render_format = PIXEL_FORMAT_RGBA8888; break;
	case 24: render_format = PIXEL_FORMAT_RGB888; break;
	case 16: render_format = PIXEL_FORMAT_RGB565; break;
	case 8: render_format = PIXEL_FORMAT_A8; break;
	default: return NULL;
	}
	if (data == NULL || width <= 0 || height <= 0 || offset < 0) {
		return NULL;
	}
	size = (size_t)width * height * (bitPerPixel / 8);
	if ((size_t)length < size || (int64_t)offset + (int64_t)size > (*env)->GetArrayLength(env, data)) {
		return NULL;
	}
	image = image_new(size);
	if (image == NULL) {
		return NULL;
	}
	(*env)->GetByteArrayRegion(env, data, offset, (jsize)size, (jbyte *)image->pixels);
	image->width = width;
	image->height = height;
	image->render_format = render_format;
	image->premultiplied = premultipliedAlpha ? 1 : 0;
	return publish(env, image, out_editParam, FORMAT_RAW_DATA);
}

/* One pixel from 8-bit r, g, b, a into a render format. */
static void write_pixel(unsigned char *p, int render_format, const unsigned char rgba[4])
{
	uint16_t v;
	unsigned char lum = (unsigned char)((rgba[0] * 77 + rgba[1] * 151 + rgba[2] * 28) >> 8);
	switch (render_format) {
	case PIXEL_FORMAT_BGRA8888: p[0] = rgba[2]; p[1] = rgba[1]; p[2] = rgba[0]; p[3] = rgba[3]; break;
	case PIXEL_FORMAT_I8: p[0] = lum; break;
	case PIXEL_FORMAT_AI88: p[0] = lum; p[1] = rgba[3]; break;
	case PIXEL_FORMAT_RGB5A1:
		v = (uint16_t)(((rgba[0] >> 3) << 11) | ((rgba[1] >> 3) << 6) | ((rgba[2] >> 3) << 1) | (rgba[3] >> 7));
		memcpy(p, &v, 2);
		break;
	default: lq_write_rgba(p, gdx2d_format(render_format), rgba); break;
	}
}

/*
 * Uploads the image into the texture bound to target, converted to format (PIXEL_FORMAT_AUTO or
 * NONE keep the image's own; BGRA8888 only where the GPU has it, else RGBA8888), with the filters
 * and wrap of the other platforms' path in UIImage. The GL texture stays the caller's, so no native
 * texture object is kept: the handle is 0.
 */
JNIEXPORT jlong JNICALL Java_com_milarix_uiengine_graphics_UIImage_nativeCreateTextureWithImage(JNIEnv *env, jclass clazz, jlong nativeHandle, jint target, jint format, jboolean useMipmaps)
{
	lq_image *image = (lq_image *)(intptr_t)nativeHandle;
	jclass gdx_class, gl_class;
	jfieldID gl_field;
	jobject gl20, buffer;
	jint gl[3];
	unsigned char *pixels;
	size_t size;

	if (image == NULL) {
		return 0;
	}
	if (format == PIXEL_FORMAT_BGRA8888 && !lq_config_supports_bgra8888) {
		format = PIXEL_FORMAT_RGBA8888;
	}
	if (format == image->render_format || bytes_per_pixel(format) == 0 || gdx2d_format(image->render_format) == 0) {
		format = image->render_format;
		pixels = image->pixels;
		size = image->length;
	} else {
		size_t i, count = (size_t)image->width * image->height;
		uint32_t source = gdx2d_format(image->render_format);
		int source_bpp = lq_bytes_per_pixel(source), bpp = bytes_per_pixel(format);
		size = count * bpp;
		pixels = malloc(size + 1);
		if (pixels == NULL) {
			return 0;
		}
		for (i = 0; i < count; i++) {
			unsigned char rgba[4];
			lq_read_rgba(image->pixels + i * source_bpp, source, rgba);
			write_pixel(pixels + i * bpp, format, rgba);
		}
	}
	gl_formats(format, gl);

	gdx_class = (*env)->FindClass(env, "com/badlogic/gdx/Gdx");
	gl_class = (*env)->FindClass(env, "com/badlogic/gdx/graphics/GL20");
	gl_field = gdx_class != NULL ? (*env)->GetStaticFieldID(env, gdx_class, "gl20", "Lcom/badlogic/gdx/graphics/GL20;") : NULL;
	gl20 = gl_field != NULL ? (*env)->GetStaticObjectField(env, gdx_class, gl_field) : NULL;
	buffer = (*env)->NewDirectByteBuffer(env, pixels, (jlong)size);
	if (gl20 != NULL && gl_class != NULL && buffer != NULL) {
		jmethodID tex_parameteri = (*env)->GetMethodID(env, gl_class, "glTexParameteri", "(III)V");
		(*env)->CallVoidMethod(env, gl20, (*env)->GetMethodID(env, gl_class, "glPixelStorei", "(II)V"), GL_UNPACK_ALIGNMENT, 1);
		(*env)->CallVoidMethod(env, gl20, tex_parameteri, target, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		(*env)->CallVoidMethod(env, gl20, tex_parameteri, target, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		(*env)->CallVoidMethod(env, gl20, tex_parameteri, target, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		(*env)->CallVoidMethod(env, gl20, tex_parameteri, target, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		(*env)->CallVoidMethod(env, gl20, (*env)->GetMethodID(env, gl_class, "glTexImage2D", "(IIIIIIIILjava/nio/Buffer;)V"),
				target, 0, gl[0], image->width, image->height, 0, gl[1], gl[2], buffer);
		if (useMipmaps) {
			(*env)->CallVoidMethod(env, gl20, (*env)->GetMethodID(env, gl_class, "glGenerateMipmap", "(I)V"), GL_TEXTURE_2D);
		}
	}
	if (pixels != image->pixels) {
		free(pixels);
	}
	return 0;
}
