/*
 * Stand-in for the device's libTouchPenFusion, the JNI side of touch.touchsdk.TouchPenFusion.
 * MatchTouchPen matches the active pen's report (PenStruct) to one of the touches (TouchStruct),
 * here plainly from its arguments:
 *  - a touch takes part when its state s is down, move or up (1..3);
 *  - while the pen reports (pen s != 0, with pressure p > 0 or an up), the taking-part touch with
 *    the smallest contact, max(w, h) <= activepenArea, is the pen: it gets e = the pen's id (pens
 *    are numbered by colour, 1..4) and p = the pen's pressure;
 *  - every other touch gets e = 0; palm rejection then sets r = 1 and p = 0 on it: always with
 *    mode 1, only while a touch is matched to the pen with mode 2 (palmRejectionDistance is not
 *    used by this stand-in), never with mode 0.
 * Only the first numTouch touches and the first pen are read.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_touch_touchsdk_TouchPenFusion_MatchTouchPen(JNIEnv *env, jclass cls,
        jobjectArray touches, jint numTouch, jobject pen, jint numActivePen, jfloat activepenArea,
        jint palmRejectionMode, jint palmRejectionDistance) {
    if (touches == NULL) return;
    jclass tc = (*env)->FindClass(env, "touch/touchsdk/TouchStruct");
    jclass pc = (*env)->FindClass(env, "touch/touchsdk/PenStruct");
    if (tc == NULL || pc == NULL) return;
    jfieldID tS = (*env)->GetFieldID(env, tc, "s", "I"), tW = (*env)->GetFieldID(env, tc, "w", "F"),
             tH = (*env)->GetFieldID(env, tc, "h", "F"), tE = (*env)->GetFieldID(env, tc, "e", "I"),
             tP = (*env)->GetFieldID(env, tc, "p", "I"), tR = (*env)->GetFieldID(env, tc, "r", "I");
    jfieldID pId = (*env)->GetFieldID(env, pc, "id", "I"), pS = (*env)->GetFieldID(env, pc, "s", "I"),
             pP = (*env)->GetFieldID(env, pc, "p", "I");

    int penId = 0, penS = 0, penP = 0;
    if (pen != NULL && numActivePen > 0) {
        penId = (*env)->GetIntField(env, pen, pId);
        penS = (*env)->GetIntField(env, pen, pS);
        penP = (*env)->GetIntField(env, pen, pP);
    }
    int penReports = penS != 0 && (penP > 0 || penS == 3);

    jsize count = (*env)->GetArrayLength(env, touches);
    if (numTouch < count) count = numTouch;
    int matched = -1;
    float smallest = 0;
    for (jsize i = 0; penReports && i < count; i++) {
        jobject t = (*env)->GetObjectArrayElement(env, touches, i);
        if (t == NULL) continue;
        int s = (*env)->GetIntField(env, t, tS);
        float w = (*env)->GetFloatField(env, t, tW), h = (*env)->GetFloatField(env, t, tH);
        float size = w > h ? w : h;
        if (s >= 1 && s <= 3 && size <= activepenArea && (matched < 0 || size < smallest)) {
            matched = i;
            smallest = size;
        }
        (*env)->DeleteLocalRef(env, t);
    }

    int reject = palmRejectionMode == 1 || (palmRejectionMode == 2 && matched >= 0);
    for (jsize i = 0; i < count; i++) {
        jobject t = (*env)->GetObjectArrayElement(env, touches, i);
        if (t == NULL) continue;
        int s = (*env)->GetIntField(env, t, tS);
        if (i == matched) {
            (*env)->SetIntField(env, t, tE, penId);
            (*env)->SetIntField(env, t, tP, penP);
            (*env)->SetIntField(env, t, tR, 0);
        } else if (s >= 1 && s <= 3) {
            (*env)->SetIntField(env, t, tE, 0);
            if (reject) {
                (*env)->SetIntField(env, t, tR, 1);
                (*env)->SetIntField(env, t, tP, 0);
            }
        }
        (*env)->DeleteLocalRef(env, t);
    }
}
