/*
 * Stand-in for the native XQGE engine (libxqge.so), which renders the game and is not rebuilt
 * here. It exports the JNI functions of GameActivity's native methods; each one logs its call
 * and arguments through android.util.Log under the tag "XQGE", e.g. "androidInputKeyEvent(abc)".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void report(JNIEnv *env, const char *call, jstring a, jstring b)
{
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    size_t size = strlen(call) + (sa ? strlen(sa) : 0) + (sb ? strlen(sb) : 0) + 8;
    char *msg = malloc(size);
    snprintf(msg, size, "%s(%s%s%s)", call, sa ? sa : "", sb ? "," : "", sb ? sb : "");
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "XQGE"), (*env)->NewStringUTF(env, msg));
    free(msg);
}

#define ENGINE(name) JNIEXPORT void JNICALL Java_com_dallerel_mahjong_GameActivity_##name

ENGINE(androidInputKeyEvent)(JNIEnv *env, jclass cls, jstring key) { report(env, "androidInputKeyEvent", key, NULL); }
ENGINE(APIBuyJNI)(JNIEnv *env, jclass cls, jstring iap, jstring err) { report(env, "APIBuyJNI", iap, err); }
ENGINE(APIFacebookUserIdJNI)(JNIEnv *env, jclass cls, jstring id) { report(env, "APIFacebookUserIdJNI", id, NULL); }
ENGINE(APIFacebookUserNameJNI)(JNIEnv *env, jclass cls, jstring name) { report(env, "APIFacebookUserNameJNI", name, NULL); }
ENGINE(APIFacebookUserHeadUrlJNI)(JNIEnv *env, jclass cls, jstring url) { report(env, "APIFacebookUserHeadUrlJNI", url, NULL); }
ENGINE(APIBuyFailJNI)(JNIEnv *env, jclass cls) { report(env, "APIBuyFailJNI", NULL, NULL); }
ENGINE(APIFacebookLogoutJNI)(JNIEnv *env, jclass cls) { report(env, "APIFacebookLogoutJNI", NULL, NULL); }
ENGINE(APIPlayVideoOkJNI)(JNIEnv *env, jclass cls) { report(env, "APIPlayVideoOkJNI", NULL, NULL); }
