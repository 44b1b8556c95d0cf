/*
 * Stand-in for the device's libframebuffdraw2, the JNI side of com.talrarex.whiteboard.FrameBuffDraw.
 * On the device the library draws strokes and eraser paths straight into the framebuffer and reads
 * the active pen's HID reports. This host has no framebuffer and no pen: the stand-in keeps the
 * state that the calls set (path colour and size, the stroke and eraser points, the post flag) and
 * answers from it, draws no pixels, and reports no pen (TouchPenOpen() is false and every
 * getTouchPenData() sample has its valid flag [0] at 0).
 */
#include <jni.h>

enum { DOWN, MOVE, UP };
struct track { int down; float x, y; };

static int fbOpen, post;
static int color[4];
static float pathSize;
static struct track path, eraser;
static int colorType, colorX, colorY, colorW, colorH, colorSize;

/* A move counts only between a down and an up. */
static void follow(struct track *t, int phase, float x, float y) {
    if (phase == MOVE && !t->down) return;
    t->down = phase != UP;
    t->x = x;
    t->y = y;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_talrarex_whiteboard_FrameBuffDraw_##name

FN(jboolean, frameBuffInit)(JNIEnv *env, jobject self) {
    fbOpen = 1;
    return JNI_TRUE;
}

FN(jboolean, TouchPenOpen)(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

FN(void, frameBuffDeInit)(JNIEnv *env, jobject self) {
    fbOpen = 0;
}

FN(void, setPathSize)(JNIEnv *env, jobject self, jfloat size) {
    pathSize = size;
}

FN(void, resetPathSize)(JNIEnv *env, jobject self, jfloat size) {
    pathSize = size;
}

FN(void, setEraserTouchDown)(JNIEnv *env, jobject self, jint size, jfloat x, jfloat y) { follow(&eraser, DOWN, x, y); }
FN(void, setEraserTouchMove)(JNIEnv *env, jobject self, jint size, jfloat x, jfloat y) { follow(&eraser, MOVE, x, y); }
FN(void, setEraserTouchUp)(JNIEnv *env, jobject self, jint size, jfloat x, jfloat y) { follow(&eraser, UP, x, y); }
FN(void, setPathTouchDown)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) { follow(&path, DOWN, x, y); }
FN(void, setPathTouchMove)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) { follow(&path, MOVE, x, y); }
FN(void, setPathTouchUp)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) { follow(&path, UP, x, y); }

/* Bitmaps are copies to or from the framebuffer; the host has none, so these keep nothing. */
FN(void, setEraserBitmap)(JNIEnv *env, jobject self, jint width, jint height, jobject bitmap) {}
FN(void, setSkiaBitmap)(JNIEnv *env, jobject self, jobject bitmap, jobject canvas) {}
FN(void, setEraserBackgroud)(JNIEnv *env, jobject self, jobject bitmap) {}
FN(void, setEraserBackgroudByFramebuffer)(JNIEnv *env, jobject self, jobject bitmap) {}
FN(void, getEraserBackgroudByFramebuffer)(JNIEnv *env, jobject self, jobject bitmap) {}

/* One pen sample: valid flag, t, id, s, pressure low byte, pressure high byte. No pen: all 0. */
FN(jintArray, getTouchPenData)(JNIEnv *env, jobject self) {
    return (*env)->NewIntArray(env, 6);
}

FN(void, setPathColor)(JNIEnv *env, jobject self, jint type, jint x1, jint y1, jint width, jint height, jint size) {
    colorType = type;
    colorX = x1;
    colorY = y1;
    colorW = width;
    colorH = height;
    colorSize = size;
}

FN(void, resetPathColor)(JNIEnv *env, jobject self, jint red, jint green, jint blue, jint alpha) {
    color[0] = red;
    color[1] = green;
    color[2] = blue;
    color[3] = alpha;
}

FN(void, setFrameBufferPost)(JNIEnv *env, jobject self, jint value) {
    post = value;
}

FN(jint, getFrameBufferPost)(JNIEnv *env, jobject self) {
    return post;
}
