/*
 * Stand-in for libbtr2, the game's native engine, which is not part of this project. It binds every
 * native method of com.dalrilor.btr2plus.BTRLib, keeps the state the calls set (initialized, ad-free,
 * paused) and reports each call as one line, through android.util.Log with the tag "btr2" as a
 * native engine logs to logcat.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define BTR(name) Java_com_dalrilor_btr2plus_BTRLib_##name

static jboolean initialized, adFree, paused;

static void say(JNIEnv *env, const char *format, ...)
{
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "btr2"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL BTR(buyCurrency)(JNIEnv *env, jclass c, jstring type, jint amount)
{
    const char *chars = (*env)->GetStringUTFChars(env, type, NULL);
    say(env, "buyCurrency %s %d", chars, amount);
    (*env)->ReleaseStringUTFChars(env, type, chars);
}
JNIEXPORT void JNICALL BTR(setAndroidAdLoaded)(JNIEnv *env, jclass c, jboolean loaded)
{ say(env, "setAndroidAdLoaded %d", loaded); }
JNIEXPORT void JNICALL BTR(purchaseResponse)(JNIEnv *env, jclass c, jboolean purchased, jstring type, jint amount)
{
    const char *chars = (*env)->GetStringUTFChars(env, type, NULL);
    say(env, "purchaseResponse %d %s %d", purchased, chars, amount);
    (*env)->ReleaseStringUTFChars(env, type, chars);
}

JNIEXPORT void JNICALL BTR(init)(JNIEnv *env, jobject o, jstring apkPath, jint width, jint height, jfloat screenWidth, jfloat screenHeight)
{
    initialized = JNI_TRUE;
    const char *chars = (*env)->GetStringUTFChars(env, apkPath, NULL);
    say(env, "init %s %dx%d target %gx%g", chars, width, height, screenWidth, screenHeight);
    (*env)->ReleaseStringUTFChars(env, apkPath, chars);
}
JNIEXPORT void JNICALL BTR(initGL)(JNIEnv *env, jobject o) { say(env, "initGL"); }
JNIEXPORT void JNICALL BTR(kill)(JNIEnv *env, jobject o) { initialized = JNI_FALSE; say(env, "kill"); }
JNIEXPORT void JNICALL BTR(tick)(JNIEnv *env, jobject o) { say(env, "tick"); }
JNIEXPORT void JNICALL BTR(touchDown)(JNIEnv *env, jobject o, jfloat x, jfloat y) { say(env, "touchDown %g %g", x, y); }
JNIEXPORT void JNICALL BTR(touchUp)(JNIEnv *env, jobject o, jfloat x, jfloat y) { say(env, "touchUp %g %g", x, y); }
JNIEXPORT void JNICALL BTR(touchMove)(JNIEnv *env, jobject o, jfloat x, jfloat y) { say(env, "touchMove %g %g", x, y); }
JNIEXPORT void JNICALL BTR(accel)(JNIEnv *env, jobject o, jfloat x, jfloat y, jfloat z) { say(env, "accel %g %g %g", x, y, z); }
JNIEXPORT void JNICALL BTR(pause)(JNIEnv *env, jobject o, jboolean pause, jboolean btrGame)
{
    paused = pause;
    say(env, "pause %d %d", pause, btrGame);
}
JNIEXPORT jboolean JNICALL BTR(getAdFreePurchased)(JNIEnv *env, jobject o) { return adFree; }
JNIEXPORT jboolean JNICALL BTR(getSystemFeatureGMGCarousel)(JNIEnv *env, jobject o) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL BTR(getSystemFeatureApsalar)(JNIEnv *env, jobject o) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL BTR(isJniInititalized)(JNIEnv *env, jobject o) { return initialized; }
JNIEXPORT void JNICALL BTR(setAdFreePurchased)(JNIEnv *env, jobject o, jboolean purchased)
{
    adFree = purchased;
    say(env, "setAdFreePurchased %d", purchased);
}
