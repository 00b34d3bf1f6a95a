/*
 * Stand-in for the game's native engine, the JNI library "native" (the game itself is not part of
 * this project). Each of MainActivity's native methods logs its name and arguments through
 * android.util.Log, tag "native", so logcat shows what reached the engine, and answers 0 or false:
 * the engine never takes a back press, asks for no frame and keeps the system bar shown.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define FN(ret, name) \
  JNIEXPORT ret JNICALL Java_com_valdaren_android_cards_common_MainActivity_##name

static void logf_(JNIEnv *env, const char *fmt, ...) {
  char buf[1024];
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(buf, sizeof buf, fmt, ap);
  va_end(ap);
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
      "(Ljava/lang/String;Ljava/lang/String;)I");
  jstring tag = (*env)->NewStringUTF(env, "native");
  jstring msg = (*env)->NewStringUTF(env, buf);
  (*env)->CallStaticIntMethod(env, log, info, tag, msg);
  (*env)->DeleteLocalRef(env, msg);
  (*env)->DeleteLocalRef(env, tag);
  (*env)->DeleteLocalRef(env, log);
}

/* Copies a Java string into buf, "null" for null. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
  if (s == NULL) {
    snprintf(buf, size, "null");
  } else {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
  }
  return buf;
}

FN(void, staticNativeInit)(JNIEnv *env, jclass cls, jstring manufacturer, jstring model) {
  char a[128], b[128];
  logf_(env, "staticNativeInit %s %s", str(env, manufacturer, a, sizeof a),
      str(env, model, b, sizeof b));
}

FN(void, nativeInit)(JNIEnv *env, jobject thiz, jobject assets, jstring storage, jstring cache,
    jstring locale, jstring version) {
  char a[256], b[256], c[32], d[64];
  logf_(env, "nativeInit %s %s %s %s", str(env, storage, a, sizeof a),
      str(env, cache, b, sizeof b), str(env, locale, c, sizeof c), str(env, version, d, sizeof d));
}

FN(jboolean, nativeGetFullscreen)(JNIEnv *env, jobject thiz) {
  logf_(env, "nativeGetFullscreen");
  return JNI_FALSE;
}

FN(void, nativeReshape)(JNIEnv *env, jobject thiz, jint width, jint height) {
  logf_(env, "nativeReshape %d %d", width, height);
}

FN(jint, nativeResume)(JNIEnv *env, jobject thiz) {
  logf_(env, "nativeResume");
  return 0;
}

FN(jint, nativeDraw)(JNIEnv *env, jobject thiz) {
  logf_(env, "nativeDraw");
  return 0;
}

FN(jint, nativeSuspend)(JNIEnv *env, jobject thiz) {
  logf_(env, "nativeSuspend");
  return 0;
}

FN(jint, nativeSave)(JNIEnv *env, jobject thiz) {
  logf_(env, "nativeSave");
  return 0;
}

FN(jint, nativeMotion)(JNIEnv *env, jobject thiz, jint action, jint x, jint y) {
  logf_(env, "nativeMotion %d %d %d", action, x, y);
  return 0;
}

FN(void, nativeFinish)(JNIEnv *env, jobject thiz) {
  logf_(env, "nativeFinish");
}

FN(void, nativeGlInit)(JNIEnv *env, jobject thiz, jint w, jint h, jfloat xdpi, jfloat ydpi) {
  logf_(env, "nativeGlInit %d %d %g %g", w, h, xdpi, ydpi);
}

FN(void, nativeGlFinish)(JNIEnv *env, jobject thiz) {
  logf_(env, "nativeGlFinish");
}

FN(jint, nativeGoBack)(JNIEnv *env, jobject thiz) {
  logf_(env, "nativeGoBack");
  return 0;
}

FN(void, nativeHandleTimer)(JNIEnv *env, jobject thiz, jint id, jint slot) {
  logf_(env, "nativeHandleTimer %d %d", id, slot);
}

FN(void, nativeOnAdEvent)(JNIEnv *env, jobject thiz, jint type, jint network, jint event) {
  logf_(env, "nativeOnAdEvent %d %d %d", type, network, event);
}

FN(void, nativeOnAdLayout)(JNIEnv *env, jobject thiz, jint type, jfloat x, jfloat y, jfloat w,
    jfloat h) {
  logf_(env, "nativeOnAdLayout %d %g %g %g %g", type, x, y, w, h);
}

FN(void, nativeKeyboardKey)(JNIEnv *env, jobject thiz, jint key) {
  logf_(env, "nativeKeyboardKey %d", key);
}

FN(void, nativeKeyboardDisplay)(JNIEnv *env, jobject thiz, jint bottom, jint top) {
  logf_(env, "nativeKeyboardDisplay %d %d", bottom, top);
}

FN(void, nativeBtUncovered)(JNIEnv *env, jobject thiz, jint status) {
  logf_(env, "nativeBtUncovered %d", status);
}

/* Like the engine, asks MainActivity for the found device's address. */
FN(void, nativeBtDiscovery)(JNIEnv *env, jobject thiz, jobject device) {
  jclass cls = (*env)->GetObjectClass(env, thiz);
  jmethodID mac = (*env)->GetMethodID(env, cls, "nativeBtMac",
      "(Landroid/bluetooth/BluetoothDevice;)Ljava/lang/String;");
  jstring address = (jstring)(*env)->CallObjectMethod(env, thiz, mac, device);
  char a[64];
  logf_(env, "nativeBtDiscovery %s", str(env, address, a, sizeof a));
}

FN(jint, nativeToggleMenu)(JNIEnv *env, jobject thiz) {
  logf_(env, "nativeToggleMenu");
  return 0;
}
