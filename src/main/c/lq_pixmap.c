/*
 * lqengine-android: pixels of libgdx pixmaps (UIPixmapUtils, the colour filters) and of Android
 * bitmaps (UIBitmapUtils). A Bitmap is reached through its Java methods (getWidth, getHeight,
 * getPixels, setPixels), which give and take unpremultiplied ARGB ints.
 */
#include <stdlib.h>
#include <string.h>
#include "lqengine.h"

int lq_bytes_per_pixel(uint32_t format)
{
	switch (format) {
	case LQ_FORMAT_ALPHA: return 1;
	case LQ_FORMAT_LUMINANCE_ALPHA: return 2;
	case LQ_FORMAT_RGB888: return 3;
	case LQ_FORMAT_RGBA8888: return 4;
	case LQ_FORMAT_RGB565: return 2;
	case LQ_FORMAT_RGBA4444: return 2;
	default: return 0;
	}
}

void lq_read_rgba(const unsigned char *p, uint32_t format, unsigned char rgba[4])
{
	uint16_t v;
	switch (format) {
	case LQ_FORMAT_ALPHA:
		rgba[0] = rgba[1] = rgba[2] = 0; rgba[3] = p[0];
		break;
	case LQ_FORMAT_LUMINANCE_ALPHA:
		rgba[0] = rgba[1] = rgba[2] = p[0]; rgba[3] = p[1];
		break;
	case LQ_FORMAT_RGB888:
		rgba[0] = p[0]; rgba[1] = p[1]; rgba[2] = p[2]; rgba[3] = 255;
		break;
	case LQ_FORMAT_RGBA8888:
		rgba[0] = p[0]; rgba[1] = p[1]; rgba[2] = p[2]; rgba[3] = p[3];
		break;
	case LQ_FORMAT_RGB565:
		memcpy(&v, p, 2);
		rgba[0] = (unsigned char)(((v >> 11) & 0x1f) * 255 / 31);
		rgba[1] = (unsigned char)(((v >> 5) & 0x3f) * 255 / 63);
		rgba[2] = (unsigned char)((v & 0x1f) * 255 / 31);
		rgba[3] = 255;
		break;
	case LQ_FORMAT_RGBA4444:
		memcpy(&v, p, 2);
		rgba[0] = (unsigned char)(((v >> 12) & 0xf) * 17);
		rgba[1] = (unsigned char)(((v >> 8) & 0xf) * 17);
		rgba[2] = (unsigned char)(((v >> 4) & 0xf) * 17);
		rgba[3] = (unsigned char)((v & 0xf) * 17);
		break;
	}
}

void lq_write_rgba(unsigned char *p, uint32_t format, const unsigned char rgba[4])
{
	uint16_t v;
	switch (format) {
	case LQ_FORMAT_ALPHA:
		p[0] = rgba[3];
		break;
	case LQ_FORMAT_LUMINANCE_ALPHA:
		p[0] = (unsigned char)((rgba[0] * 77 + rgba[1] * 151 + rgba[2] * 28) >> 8); p[1] = rgba[3];
		break;
	case LQ_FORMAT_RGB888:
		p[0] = rgba[0]; p[1] = rgba[1]; p[2] = rgba[2];
		break;
	case LQ_FORMAT_RGBA8888:
		p[0] = rgba[0]; p[1] = rgba[1]; p[2] = rgba[2]; p[3] = rgba[3];
		break;
	case LQ_FORMAT_RGB565:
		v = (uint16_t)(((rgba[0] >> 3) << 11) | ((rgba[1] >> 2) << 5) | (rgba[2] >> 3));
		memcpy(p, &v, 2);
		break;
	case LQ_FORMAT_RGBA4444:
		v = (uint16_t)(((rgba[0] >> 4) << 12) | ((rgba[1] >> 4) << 8) | ((rgba[2] >> 4) << 4) | (rgba[3] >> 4));
		memcpy(p, &v, 2);
		break;
	}
}

/* ---- Bitmap access through its Java methods ---- */

static int bitmap_size(JNIEnv *env, jobject bitmap, jint *width, jint *height)
{
	jclass clazz;
	if (bitmap == NULL) {
		return 0;
	}
	clazz = (*env)->GetObjectClass(env, bitmap);
	*width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, clazz, "getWidth", "()I"));
	*height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, clazz, "getHeight", "()I"));
	(*env)->DeleteLocalRef(env, clazz);
	return !(*env)->ExceptionCheck(env);
}

/* The ARGB pixels of a rect that lies inside the bitmap, or NULL (free() the result). */
static jint *bitmap_read(JNIEnv *env, jobject bitmap, jint x, jint y, jint width, jint height)
{
	jclass clazz;
	jintArray array;
	jint *pixels;
	size_t count = (size_t)width * (size_t)height;

	array = (*env)->NewIntArray(env, (jsize)count);
	if (array == NULL) {
		return NULL;
	}
	clazz = (*env)->GetObjectClass(env, bitmap);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, clazz, "getPixels", "([IIIIIII)V"),
			array, 0, width, x, y, width, height);
	(*env)->DeleteLocalRef(env, clazz);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->DeleteLocalRef(env, array);
		return NULL;
	}
	pixels = malloc(count * sizeof(jint) + 1);
	if (pixels != NULL) {
		(*env)->GetIntArrayRegion(env, array, 0, (jsize)count, pixels);
	}
	(*env)->DeleteLocalRef(env, array);
	return pixels;
}

static int bitmap_write(JNIEnv *env, jobject bitmap, const jint *pixels, jint width, jint height)
{
	jclass clazz;
	jintArray array;
	size_t count = (size_t)width * (size_t)height;

	array = (*env)->NewIntArray(env, (jsize)count);
	if (array == NULL) {
		return 0;
	}
	(*env)->SetIntArrayRegion(env, array, 0, (jsize)count, pixels);
	clazz = (*env)->GetObjectClass(env, bitmap);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, clazz, "setPixels", "([IIIIIII)V"),
			array, 0, width, 0, 0, width, height);
	(*env)->DeleteLocalRef(env, clazz);
	(*env)->DeleteLocalRef(env, array);
	return !(*env)->ExceptionCheck(env);
}

/* The whole bitmap; its size goes to width and height. */
static jint *bitmap_read_all(JNIEnv *env, jobject bitmap, jint *width, jint *height)
{
	if (!bitmap_size(env, bitmap, width, height)) {
		return NULL;
	}
	return bitmap_read(env, bitmap, 0, 0, *width, *height);
}

JNIEXPORT jboolean JNICALL Java_com_milarix_uiengine_graphics_UIBitmapUtils_nativeBitmap2Pixmap(JNIEnv *env, jclass clazz, jlong pixmapHandle, jobject bitmap)
{
	lq_gdx2d_pixmap *pixmap = (lq_gdx2d_pixmap *)(intptr_t)pixmapHandle;
	jint width, height, i;
	jint *argb;
	int bpp;

	if (pixmap == NULL || (bpp = lq_bytes_per_pixel(pixmap->format)) == 0) {
		return JNI_FALSE;
	}
	argb = bitmap_read_all(env, bitmap, &width, &height);
	if (argb == NULL) {
		return JNI_FALSE;
	}
	if ((uint32_t)width != pixmap->width || (uint32_t)height != pixmap->height) {
		free(argb);
		return JNI_FALSE;
	}
	for (i = 0; i < width * height; i++) {
		uint32_t c = (uint32_t)argb[i];
		unsigned char rgba[4] = { (unsigned char)(c >> 16), (unsigned char)(c >> 8), (unsigned char)c, (unsigned char)(c >> 24) };
		lq_write_rgba(pixmap->pixels + (size_t)i * bpp, pixmap->format, rgba);
	}
	free(argb);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_milarix_uiengine_graphics_UIBitmapUtils_nativePixmap2Bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong pixmapHandle)
{
	lq_gdx2d_pixmap *pixmap = (lq_gdx2d_pixmap *)(intptr_t)pixmapHandle;
	jint width, height, i;
	jint *argb;
	int bpp, ok;

	if (pixmap == NULL || (bpp = lq_bytes_per_pixel(pixmap->format)) == 0
			|| !bitmap_size(env, bitmap, &width, &height)
			|| (uint32_t)width != pixmap->width || (uint32_t)height != pixmap->height) {
		return JNI_FALSE;
	}
	argb = malloc((size_t)width * height * sizeof(jint) + 1);
	if (argb == NULL) {
		return JNI_FALSE;
	}
	for (i = 0; i < width * height; i++) {
		unsigned char rgba[4];
		lq_read_rgba(pixmap->pixels + (size_t)i * bpp, pixmap->format, rgba);
		argb[i] = (jint)(((uint32_t)rgba[3] << 24) | ((uint32_t)rgba[0] << 16) | ((uint32_t)rgba[1] << 8) | rgba[2]);
	}
	ok = bitmap_write(env, bitmap, argb, width, height);
	free(argb);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* Averages r, g, b, a (0-255) over the part of the rect that lies inside the bitmap. */
JNIEXPORT void JNICALL Java_com_milarix_uiengine_graphics_UIBitmapUtils_nativeGetBitmapAverageColorInRect(JNIEnv *env, jclass clazz, jobject bitmap, jint x, jint y, jint width, jint height, jintArray color)
{
	jint bw, bh, x0, y0, x1, y1, i, n;
	jint result[4] = { 0, 0, 0, 0 };
	uint64_t sum[4] = { 0, 0, 0, 0 };
	jint *argb;

	if (color == NULL || !bitmap_size(env, bitmap, &bw, &bh)) {
		return;
	}
	x0 = x < 0 ? 0 : x;
	y0 = y < 0 ? 0 : y;
	x1 = (int64_t)x + width > bw ? bw : x + width;
	y1 = (int64_t)y + height > bh ? bh : y + height;
	if (x1 > x0 && y1 > y0) {
		argb = bitmap_read(env, bitmap, x0, y0, x1 - x0, y1 - y0);
		if (argb != NULL) {
			n = (x1 - x0) * (y1 - y0);
			for (i = 0; i < n; i++) {
				uint32_t c = (uint32_t)argb[i];
				sum[0] += (c >> 16) & 0xff;
				sum[1] += (c >> 8) & 0xff;
				sum[2] += c & 0xff;
				sum[3] += c >> 24;
			}
			for (i = 0; i < 4; i++) {
				result[i] = (jint)((sum[i] + n / 2) / n);
			}
			free(argb);
		}
	}
	(*env)->SetIntArrayRegion(env, color, 0, 4, result);
}

/*
 * A pixel lies in the transparent area when its alpha is at most alphaLimit (0-255), so the
 * default limit 0 takes the fully transparent pixels.
 */
static jint count_transparent(JNIEnv *env, jobject bitmap, float alphaLimit, jint *total)
{
	jint width, height, i, count = 0;
	jint *argb = bitmap_read_all(env, bitmap, &width, &height);

	*total = 0;
	if (argb == NULL) {
		return 0;
	}
	for (i = 0; i < width * height; i++) {
		if ((float)((uint32_t)argb[i] >> 24) <= alphaLimit) {
			count++;
		}
	}
	free(argb);
	*total = width * height;
	return count;
}

JNIEXPORT jfloat JNICALL Java_com_milarix_uiengine_graphics_UIBitmapUtils_nativeGetBitmapInvisibleAreaPrecent(JNIEnv *env, jclass clazz, jobject bitmap, jfloat alphaLimit)
{
	jint total;
	jint count = count_transparent(env, bitmap, alphaLimit, &total);
	return total > 0 ? (jfloat)count / (jfloat)total : 0.0f;
}

JNIEXPORT jint JNICALL Java_com_milarix_uiengine_graphics_UIBitmapUtils_nativeGetBitmapInvisiblePointNum(JNIEnv *env, jclass clazz, jobject bitmap)
{
	jint total;
	return count_transparent(env, bitmap, 0.0f, &total);
}

JNIEXPORT jint JNICALL Java_com_milarix_uiengine_graphics_UIBitmapUtils_nativeGetBitmapVisiblePointNum(JNIEnv *env, jclass clazz, jobject bitmap)
{
	jint total;
	jint count = count_transparent(env, bitmap, 0.0f, &total);
	return total - count;
}

/*
 * The smallest rect holding every pixel whose alpha is above alphaLimit, as left, top, right,
 * bottom with right and bottom on the last such column and row. A bitmap with no such pixel keeps
 * its whole rect.
 */
JNIEXPORT void JNICALL Java_com_milarix_uiengine_graphics_UIBitmapUtils_nativeGetBitmapTransparentCutOffRect(JNIEnv *env, jclass clazz, jobject bitmap, jint alphaLimit, jintArray rect)
{
	jint width, height, x, y;
	jint edges[4] = { 0, 0, 0, 0 };
	jint left, top, right = -1, bottom = -1;
	jint *argb;

	if (rect == NULL) {
		return;
	}
	argb = bitmap_read_all(env, bitmap, &width, &height);
	if (argb != NULL) {
		left = width;
		top = height;
		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				if ((jint)((uint32_t)argb[y * width + x] >> 24) > alphaLimit) {
					if (x < left) left = x;
					if (x > right) right = x;
					if (y < top) top = y;
					bottom = y;
				}
			}
		}
		free(argb);
		if (right < 0) {
			left = 0; top = 0; right = width - 1; bottom = height - 1;
		}
		edges[0] = left; edges[1] = top; edges[2] = right; edges[3] = bottom;
	}
	(*env)->SetIntArrayRegion(env, rect, 0, 4, edges);
}

/* ---- Pixmaps ---- */

/* Turns the rows upside down, as GL reads them bottom-up. */
JNIEXPORT jboolean JNICALL Java_com_milarix_uiengine_graphics_UIPixmapUtils_nativeFlipPixmap(JNIEnv *env, jclass clazz, jlong nativePixmap)
{
	lq_gdx2d_pixmap *pixmap = (lq_gdx2d_pixmap *)(intptr_t)nativePixmap;
	size_t row;
	uint32_t y;
	unsigned char *line;

	if (pixmap == NULL || lq_bytes_per_pixel(pixmap->format) == 0) {
		return JNI_FALSE;
	}
	row = (size_t)pixmap->width * lq_bytes_per_pixel(pixmap->format);
	line = malloc(row + 1);
	if (line == NULL) {
		return JNI_FALSE;
	}
	for (y = 0; y < pixmap->height / 2; y++) {
		unsigned char *a = pixmap->pixels + y * row;
		unsigned char *b = pixmap->pixels + (pixmap->height - 1 - y) * row;
		memcpy(line, a, row);
		memcpy(a, b, row);
		memcpy(b, line, row);
	}
	free(line);
	return JNI_TRUE;
}

/* Gray value (77r + 151g + 28b) >> 8 into r, g and b, as UIGrayColorFilter's Java path does. */
JNIEXPORT void JNICALL Java_com_milarix_uiengine_graphics_filter_UIGrayColorFilter_nativeApplyGrayColorFilter(JNIEnv *env, jclass clazz, jlong nativePixmap)
{
	lq_gdx2d_pixmap *pixmap = (lq_gdx2d_pixmap *)(intptr_t)nativePixmap;
	size_t i, count;
	int bpp;

	if (pixmap == NULL || (bpp = lq_bytes_per_pixel(pixmap->format)) == 0
			|| pixmap->format == LQ_FORMAT_ALPHA || pixmap->format == LQ_FORMAT_LUMINANCE_ALPHA) {
		return;
	}
	count = (size_t)pixmap->width * pixmap->height;
	for (i = 0; i < count; i++) {
		unsigned char rgba[4];
		unsigned char *p = pixmap->pixels + i * bpp;
		lq_read_rgba(p, pixmap->format, rgba);
		rgba[0] = rgba[1] = rgba[2] = (unsigned char)((rgba[0] * 77 + rgba[1] * 151 + rgba[2] * 28) >> 8);
		lq_write_rgba(p, pixmap->format, rgba);
	}
}

/* The pixmap as 8-bit r, g, b, a (free() the result), and back. */
static unsigned char *unpack(const lq_gdx2d_pixmap *pixmap, int bpp)
{
	size_t i, count = (size_t)pixmap->width * pixmap->height;
	unsigned char *rgba = malloc(count * 4 + 1);
	if (rgba != NULL) {
		for (i = 0; i < count; i++) {
			lq_read_rgba(pixmap->pixels + i * bpp, pixmap->format, rgba + i * 4);
		}
	}
	return rgba;
}

static void pack(lq_gdx2d_pixmap *pixmap, int bpp, const unsigned char *rgba)
{
	size_t i, count = (size_t)pixmap->width * pixmap->height;
	for (i = 0; i < count; i++) {
		lq_write_rgba(pixmap->pixels + i * bpp, pixmap->format, rgba + i * 4);
	}
}

/*
 * One box pass over every line of an r, g, b, a image: each of the first `channels` channels
 * becomes the mean of the samples from lo to hi along the line (edges repeat), the rest stay.
 */
static int box_pass(unsigned char *rgba, int width, int height, int horizontal, int lo, int hi, int channels)
{
	int length = horizontal ? width : height;
	int lines = horizontal ? height : width;
	size_t step = horizontal ? 4 : (size_t)width * 4;
	size_t line_step = horizontal ? (size_t)width * 4 : 4;
	int n = hi - lo + 1;
	int line, i, c, k;
	unsigned char *copy = malloc((size_t)length * 4 + 1);

	if (copy == NULL) {
		return 0;
	}
	for (line = 0; line < lines; line++) {
		unsigned char *base = rgba + line * line_step;
		for (i = 0; i < length; i++) {
			memcpy(copy + i * 4, base + i * step, 4);
		}
		for (c = 0; c < channels; c++) {
			long sum = 0;
			for (k = lo; k <= hi; k++) {
				int j = k < 0 ? 0 : (k >= length ? length - 1 : k);
				sum += copy[j * 4 + c];
			}
			for (i = 0; i < length; i++) {
				int in = i + 1 + hi, out = i + lo;
				base[i * step + c] = (unsigned char)((sum + n / 2) / n);
				in = in >= length ? length - 1 : in;
				out = out < 0 ? 0 : (out >= length ? length - 1 : out);
				sum += copy[in * 4 + c] - copy[out * 4 + c];
			}
		}
	}
	free(copy);
	return 1;
}

/* Every channel becomes the mean of the (2 * radiusX + 1) by (2 * radiusY + 1) box around it. */
JNIEXPORT void JNICALL Java_com_milarix_uiengine_graphics_filter_UIBoxBlurColorFilter_nativeApplyBoxBlurColorFilter(JNIEnv *env, jclass clazz, jlong nativePixmap, jint blurRadiusX, jint blurRadiusY)
{
	lq_gdx2d_pixmap *pixmap = (lq_gdx2d_pixmap *)(intptr_t)nativePixmap;
	unsigned char *rgba;
	int bpp;

	if (pixmap == NULL || (bpp = lq_bytes_per_pixel(pixmap->format)) == 0 || (blurRadiusX < 1 && blurRadiusY < 1)) {
		return;
	}
	rgba = unpack(pixmap, bpp);
	if (rgba == NULL) {
		return;
	}
	if ((blurRadiusX < 1 || box_pass(rgba, pixmap->width, pixmap->height, 1, -blurRadiusX, blurRadiusX, 4))
			&& (blurRadiusY < 1 || box_pass(rgba, pixmap->width, pixmap->height, 0, -blurRadiusY, blurRadiusY, 4))) {
		pack(pixmap, bpp, rgba);
	}
	free(rgba);
}

/*
 * The blur of UIBlurColorFilter's Java path: each tap i from -radius to radius weighs
 * radius + 1 - |i|, first along rows, then along columns (two box passes each way make that
 * triangle); r, g and b are blurred, alpha is kept. A radius below 1 leaves the pixmap as it is.
 */
JNIEXPORT void JNICALL Java_com_milarix_uiengine_graphics_filter_UIBlurColorFilter_nativeApplyBlurColorFilter(JNIEnv *env, jclass clazz, jlong nativePixmap, jint blurRadius)
{
	lq_gdx2d_pixmap *pixmap = (lq_gdx2d_pixmap *)(intptr_t)nativePixmap;
	unsigned char *rgba;
	int bpp, w, h;

	if (pixmap == NULL || (bpp = lq_bytes_per_pixel(pixmap->format)) == 0 || blurRadius < 1) {
		return;
	}
	rgba = unpack(pixmap, bpp);
	if (rgba == NULL) {
		return;
	}
	w = pixmap->width;
	h = pixmap->height;
	if (box_pass(rgba, w, h, 1, 0, blurRadius, 3) && box_pass(rgba, w, h, 1, -blurRadius, 0, 3)
			&& box_pass(rgba, w, h, 0, 0, blurRadius, 3) && box_pass(rgba, w, h, 0, -blurRadius, 0, 3)) {
		pack(pixmap, bpp, rgba);
	}
	free(rgba);
}
