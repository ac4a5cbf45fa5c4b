/*
 * Stand-in for libbtr2, the game's native engine, which is not part of this project. It binds every
 * native method of com.dalrilor.btr2plus.BTRLib, keeps the state the calls set (initialized, ad-free,
 * paused) and reports each call as one line through android.util.Log, tag "btr2", as an engine
 * logs to logcat.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define BTR(type, name) JNIEXPORT type JNICALL Java_com_dalrilor_btr2plus_BTRLib_##name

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

/* Says a call whose format takes a string first. */
#define SAY_STRING(text, format, ...) { \
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL); \
    say(env, format, chars, __VA_ARGS__); \
    (*env)->ReleaseStringUTFChars(env, text, chars); }

BTR(void, buyCurrency)(JNIEnv *env, jclass c, jstring type, jint amount) SAY_STRING(type, "buyCurrency %s %d", amount)
BTR(void, setAndroidAdLoaded)(JNIEnv *env, jclass c, jboolean loaded) { say(env, "setAndroidAdLoaded %d", loaded); }
BTR(void, purchaseResponse)(JNIEnv *env, jclass c, jboolean purchased, jstring type, jint amount)
SAY_STRING(type, "purchaseResponse %s %d %d", amount, purchased)
BTR(void, init)(JNIEnv *env, jobject o, jstring apkPath, jint width, jint height, jfloat screenWidth, jfloat screenHeight)
{
    initialized = JNI_TRUE;
    SAY_STRING(apkPath, "init %s %dx%d target %gx%g", width, height, screenWidth, screenHeight)
}
BTR(void, initGL)(JNIEnv *env, jobject o) { say(env, "initGL"); }
BTR(void, kill)(JNIEnv *env, jobject o) { initialized = JNI_FALSE; say(env, "kill"); }
BTR(void, tick)(JNIEnv *env, jobject o) { say(env, "tick"); }
BTR(void, touchDown)(JNIEnv *env, jobject o, jfloat x, jfloat y) { say(env, "touchDown %g %g", x, y); }
BTR(void, touchUp)(JNIEnv *env, jobject o, jfloat x, jfloat y) { say(env, "touchUp %g %g", x, y); }
BTR(void, touchMove)(JNIEnv *env, jobject o, jfloat x, jfloat y) { say(env, "touchMove %g %g", x, y); }
BTR(void, accel)(JNIEnv *env, jobject o, jfloat x, jfloat y, jfloat z) { say(env, "accel %g %g %g", x, y, z); }
BTR(void, pause)(JNIEnv *env, jobject o, jboolean pause, jboolean btrGame) { paused = pause; say(env, "pause %d %d", pause, btrGame); }
BTR(jboolean, getAdFreePurchased)(JNIEnv *env, jobject o) { return adFree; }
BTR(jboolean, getSystemFeatureGMGCarousel)(JNIEnv *env, jobject o) { return JNI_TRUE; }
BTR(jboolean, getSystemFeatureApsalar)(JNIEnv *env, jobject o) { return JNI_TRUE; }
BTR(jboolean, isJniInititalized)(JNIEnv *env, jobject o) { return initialized; }
BTR(void, setAdFreePurchased)(JNIEnv *env, jobject o, jboolean purchased) { adFree = purchased; say(env, "setAdFreePurchased %d", purchased); }
