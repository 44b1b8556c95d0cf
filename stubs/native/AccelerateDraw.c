/*
 * Stand-in for the device's libAccelerateDraw, the JNI side of com.talrarex.whiteboard.AccelerateDraw.
 * On the device the library draws strokes straight onto a screen surface and pulls touches from an
 * input event device. This host has neither, so the stand-in keeps the state that the calls set
 * (paints, strokes, eraser, surface) and answers from it; it draws no pixels and pulls no events,
 * so callback() is never called.
 *
 * Surface state, as getSurfacePost() reports it:
 *    0  the surface is there and not posting (when the library loads, and after setSurfacePost(false))
 *    1  the surface is there and posting (after setSurfacePost(true))
 *   -1  the surface is gone: after accelerateDeInit(), until accelerateInit() makes it again.
 * To make the surface go away (for instance in a test), call
 * AccelerateDraw.getInstatnce().accelerateDeInit(); accelerateInit(0, 0, false, 0) brings it back.
 * The state lasts as long as the process (one JVM runs all the tests).
 */
#include <jni.h>
#include <math.h>

#define PAINTS 32

struct paint {
    int color, strokeWidth, refreshRate, eraseStrokeWidth, saveSize;
    float loadPointTime, velocityWeight;
    int handwriting, writeTail, down;
    float lastX, lastY, left, top, right, bottom;
};

static struct paint paints[PAINTS];
static volatile int surface = 0;
static int surfaceLeft, surfaceTop, xLowerLeft, eventDev, eventPull, trackBall;
static float eraserX, eraserY;
static int eraserDown, eraserSize;

/* The eraser follows a move only between its down and up. */
static void eraserAt(int down, int move, float x, float y) {
    if (move && !eraserDown) return;
    eraserDown = down;
    eraserX = x;
    eraserY = y;
}

static struct paint *paintAt(jint id) {
    return id >= 0 && id < PAINTS ? &paints[id] : 0;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_talrarex_whiteboard_AccelerateDraw_##name

FN(jboolean, accelerateInit)(JNIEnv *env, jobject self, jint left, jint top, jboolean isXLowerLeft, jint openeventdev) {
    surfaceLeft = left;
    surfaceTop = top;
    xLowerLeft = isXLowerLeft;
    eventDev = openeventdev;
    surface = 0;
    return JNI_TRUE;
}

FN(void, accelerateDeInit)(JNIEnv *env, jobject self) {
    eventPull = 0;
    surface = -1;
}

FN(void, setHandwriting)(JNIEnv *env, jobject self, jint id, jboolean on) {
    struct paint *p = paintAt(id);
    if (p) p->handwriting = on;
}

FN(void, setPaintParam)(JNIEnv *env, jobject self, jint id, jint color, jint strokeWidth, jint refreshRate,
        jint eraseStrokeWidth, jint saveSize, jfloat loadPointTime) {
    struct paint *p = paintAt(id);
    if (!p) return;
    p->color = color;
    p->strokeWidth = strokeWidth;
    p->refreshRate = refreshRate;
    p->eraseStrokeWidth = eraseStrokeWidth;
    p->saveSize = saveSize;
    p->loadPointTime = loadPointTime;
}

FN(void, setVelocityFilterWeight)(JNIEnv *env, jobject self, jint id, jfloat value) {
    struct paint *p = paintAt(id);
    if (p) p->velocityWeight = value;
}

FN(void, setLoadPoint)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) {
    struct paint *p = paintAt(id);
    if (!p) return;
    p->lastX = x;
    p->lastY = y;
}

FN(void, setPathTouchDown)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) {
    struct paint *p = paintAt(id);
    if (!p) return;
    p->down = 1;
    p->lastX = p->left = p->right = x;
    p->lastY = p->top = p->bottom = y;
}

/* Returns how far the stroke moved since its last point. */
FN(jfloat, setPathTouchMove)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) {
    struct paint *p = paintAt(id);
    if (!p || !p->down) return 0;
    float moved = hypotf(x - p->lastX, y - p->lastY);
    p->lastX = x;
    p->lastY = y;
    if (x < p->left) p->left = x;
    if (x > p->right) p->right = x;
    if (y < p->top) p->top = y;
    if (y > p->bottom) p->bottom = y;
    return moved;
}

/* Ends the stroke and returns the area it covers: left, top, right, bottom, widened by half the stroke. */
FN(jfloatArray, setPathTouchUp)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) {
    struct paint *p = paintAt(id);
    if (!p) return NULL;
    Java_com_talrarex_whiteboard_AccelerateDraw_setPathTouchMove(env, self, id, x, y);
    p->down = 0;
    float half = p->strokeWidth / 2.0f;
    jfloat box[4] = { p->left - half, p->top - half, p->right + half, p->bottom + half };
    jfloatArray out = (*env)->NewFloatArray(env, 4);
    if (out) (*env)->SetFloatArrayRegion(env, out, 0, 4, box);
    return out;
}

FN(void, setPathTouchUpAll)(JNIEnv *env, jobject self) {
    for (int i = 0; i < PAINTS; i++) paints[i].down = 0;
}

/* The erasure background is a copy of the screen; the host has no screen, so these keep nothing. */
FN(void, setErasureBackground)(JNIEnv *env, jobject self, jobject bitmap) {}
FN(void, getErasureBackgroundByScreen)(JNIEnv *env, jobject self, jobject bitmap) {}
FN(void, composeErasureBackground)(JNIEnv *env, jobject self, jobject bitmap) {}
FN(void, setErasureBackgroundByScreen)(JNIEnv *env, jobject self, jobject bitmap) {}
FN(void, setScreenCanvas)(JNIEnv *env, jobject self, jobject bitmap, jobject canvas) {}

FN(void, setEraserBitmap)(JNIEnv *env, jobject self, jint viewId, jint saveSize, jobject bitmap) {
    eraserSize = saveSize;
}

FN(void, setEraserTouchDown)(JNIEnv *env, jobject self, jint viewId, jfloat x, jfloat y) { eraserAt(1, 0, x, y); }
FN(void, setEraserTouchMove)(JNIEnv *env, jobject self, jint viewId, jfloat x, jfloat y) { eraserAt(1, 1, x, y); }
FN(void, setEraserTouchUp)(JNIEnv *env, jobject self, jint viewId, jfloat x, jfloat y) { eraserAt(0, 0, x, y); }

FN(void, showTrackBall)(JNIEnv *env, jobject self, jboolean show) {
    trackBall = show;
}

FN(void, setWriteTail)(JNIEnv *env, jobject self, jint id, jboolean draw) {
    struct paint *p = paintAt(id);
    if (p) p->writeTail = draw;
}

/* Starts the pull of input events; the host has no event device, so none arrive. */
FN(void, setStartEventPull)(JNIEnv *env, jobject self) {
    eventPull = 1;
}

FN(void, setSurfacePost)(JNIEnv *env, jobject self, jboolean post) {
    if (surface != -1) surface = post ? 1 : 0;
}

FN(jint, getSurfacePost)(JNIEnv *env, jobject self) {
    return surface;
}
