/*
 * Stand-in for the VR runtime's native library, which the server app ships and LibUpdateClient.loadSo
 * loads; the real runtime is not rebuilt. It holds the five natives that the plug-in declares, does their
 * plain part (keeps the classes handed in, the last frame event, one preview frame) and logs one line
 * of what each got to android.util.Log, tag "HVRRuntime".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define CLASS_SLOTS 16

static jobject classes[CLASS_SLOTS];
static jint lastEventId;
static jlong lastFrameTimeNanos, lastFrameIntervalNanos;
static jbyte *frame;
static jsize frameSize;

static void say(JNIEnv *env, const char *line)
{
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "HVRRuntime"),
                              (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_huawei_hvr_LibUpdateClient_setClass(JNIEnv *env, jclass self, jint index, jobject cls)
{
  char line[256];
  if (index < 0 || index >= CLASS_SLOTS) {
    snprintf(line, sizeof line, "setClass: index %d out of range", index);
    say(env, line);
    return;
  }
  if (classes[index] != NULL) (*env)->DeleteGlobalRef(env, classes[index]);
  classes[index] = cls == NULL ? NULL : (*env)->NewGlobalRef(env, cls);
  jstring name = NULL;
  if (cls != NULL) {
    jmethodID toString = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;");
    name = (jstring)(*env)->CallObjectMethod(env, cls, toString);
  }
  const char *text = name == NULL ? "null" : (*env)->GetStringUTFChars(env, name, NULL);
  snprintf(line, sizeof line, "setClass: index %d keeps %s", index, text);
  if (name != NULL) (*env)->ReleaseStringUTFChars(env, name, text);
  say(env, line);
}

JNIEXPORT void JNICALL Java_com_huawei_hvr_LibUpdateClient_setEvent(JNIEnv *env, jclass self, jint eventId,
                                                                    jlong frameTimeNanos, jlong frameIntervalNanos)
{
  char line[128];
  lastEventId = eventId;
  lastFrameTimeNanos = frameTimeNanos;
  lastFrameIntervalNanos = frameIntervalNanos;
  snprintf(line, sizeof line, "setEvent: event %d at %lld ns, interval %lld ns", lastEventId,
           (long long)lastFrameTimeNanos, (long long)lastFrameIntervalNanos);
  say(env, line);
}

JNIEXPORT void JNICALL Java_com_huawei_vrlab_HVRSafeModeNative_nativeDataInit(JNIEnv *env, jclass self, jint width, jint height)
{
  char line[128];
  free(frame);
  frameSize = width * height * 3 / 2;
  frame = malloc(frameSize);
  snprintf(line, sizeof line, "nativeDataInit: %dx%d, frame buffer of %d bytes", width, height, (int)frameSize);
  say(env, line);
}

JNIEXPORT void JNICALL Java_com_huawei_vrlab_HVRSafeModeNative_nativeDataProcess(JNIEnv *env, jclass self, jbyteArray yuv,
                                                                                 jint width, jint height)
{
  char line[128];
  jsize length = (*env)->GetArrayLength(env, yuv);
  jsize copied = frame == NULL ? 0 : (length < frameSize ? length : frameSize);
  (*env)->GetByteArrayRegion(env, yuv, 0, copied, frame);
  snprintf(line, sizeof line, "nativeDataProcess: %dx%d frame of %d bytes, %d copied", width, height, (int)length, (int)copied);
  say(env, line);
}

JNIEXPORT void JNICALL Java_com_huawei_vrlab_HVRSafeModeNative_nativeDataDestroy(JNIEnv *env, jclass self)
{
  char line[64];
  snprintf(line, sizeof line, "nativeDataDestroy: frame buffer of %d bytes freed", (int)frameSize);
  free(frame);
  frame = NULL;
  frameSize = 0;
  say(env, line);
}
