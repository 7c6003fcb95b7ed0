/*
 * Stand-in for the maker's native call and streaming engine (and its server, camera and
 * microphone), which is not rebuilt here. It keeps the state that the calls it gets make: one
 * channel per identifier, its instance, its pending message and whether its session is open.
 * No audio, video or screen is captured or sent, and the views passed in are left alone.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define CHANNELS 64

static char *ids[CHANNELS];
static jobject instances[CHANNELS];
static jobject messages[CHANNELS];
static int sessions[CHANNELS];
static int count = 0, current = -1, receiving = 1, asleep = 0, lowest = 0;

/* The identifier's channel, numbered in order of first use; -1 for null or a full table. */
static int channel(JNIEnv *env, jstring identifier) {
    if (identifier == NULL) return -1;
    const char *id = (*env)->GetStringUTFChars(env, identifier, NULL);
    int c = 0;
    while (c < count && strcmp(ids[c], id) != 0) c++;
    if (c == count && count < CHANNELS) ids[count++] = strdup(id);
    (*env)->ReleaseStringUTFChars(env, identifier, id);
    return c < CHANNELS ? c : -1;
}

static void start(JNIEnv *env, jstring identifier) {
    int c = channel(env, identifier);
    if (c < 0) return;
    sessions[c] = 1;
    current = c;
}

static void startAt(JNIEnv *env, jstring identifier, jint set2Lowest) {
    start(env, identifier);
    lowest = set2Lowest != 0;
}

static void stop(JNIEnv *env, jstring identifier) {
    int c = channel(env, identifier);
    if (c >= 0) sessions[c] = 0;
}

JNIEXPORT jobject JNICALL Java_androidx_core_app_NotificationService_getIInstance(JNIEnv *env, jclass cls, jstring identifier) {
    int c = channel(env, identifier);
    if (c < 0) return NULL;
    if (instances[c] == NULL) {
        jobject instance = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
        if (instance == NULL) return NULL;
        instances[c] = (*env)->NewGlobalRef(env, instance);
    }
    receiving = 1;
    return (*env)->NewLocalRef(env, instances[c]);
}

JNIEXPORT void JNICALL Java_androidx_core_app_NotificationService_unregisterReceiver(JNIEnv *env, jclass cls) {
    receiving = 0;
}

JNIEXPORT void JNICALL Java_androidx_core_app_NotificationService_changeSleepState(JNIEnv *env, jclass cls, jboolean state) {
    asleep = state;
}

JNIEXPORT void JNICALL Java_androidx_core_app_NotificationService_stopConnection(JNIEnv *env, jclass cls) {
    for (int c = 0; c < count; c++) {
        free(ids[c]);
        if (instances[c] != NULL) (*env)->DeleteGlobalRef(env, instances[c]);
        if (messages[c] != NULL) (*env)->DeleteGlobalRef(env, messages[c]);
        ids[c] = NULL;
        instances[c] = messages[c] = NULL;
        sessions[c] = 0;
    }
    count = 0;
    current = -1;
    lowest = 0;
}

JNIEXPORT jint JNICALL Java_androidx_core_app_NotificationService_nGetImageWidth(JNIEnv *env, jclass cls) {
    return lowest ? 320 : 640;
}

JNIEXPORT jint JNICALL Java_androidx_core_app_NotificationService_nGetImageHeight(JNIEnv *env, jclass cls) {
    return lowest ? 240 : 480;
}

/* The identifier is not read: the current channel's number while its session is open, else -1. */
JNIEXPORT jint JNICALL Java_androidx_core_app_NotificationServiceCompat_getChannelId(JNIEnv *env, jclass cls, jstring identifier) {
    return current >= 0 && sessions[current] ? current : -1;
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_sendIM(JNIEnv *env, jobject self, jstring identifier, jobject message) {
    int c = channel(env, identifier);
    if (c < 0) return;
    if (messages[c] != NULL) (*env)->DeleteGlobalRef(env, messages[c]);
    messages[c] = message == NULL ? NULL : (*env)->NewGlobalRef(env, message);
}

JNIEXPORT jobject JNICALL Java_io_calraro_SDK_nuSDKService_receiveIM(JNIEnv *env, jobject self, jstring identifier) {
    int c = channel(env, identifier);
    if (c < 0 || !receiving || asleep || messages[c] == NULL) return NULL;
    jobject message = (*env)->NewLocalRef(env, messages[c]);
    (*env)->DeleteGlobalRef(env, messages[c]);
    messages[c] = NULL;
    return message;
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_startAudioCall(JNIEnv *env, jobject self, jstring identifier) {
    start(env, identifier);
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_stopAudioCall(JNIEnv *env, jobject self, jstring identifier) {
    stop(env, identifier);
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_startVideoCall(JNIEnv *env, jobject self, jstring identifier, jint set2Lowest, jobject imageView, jobject textureView) {
    startAt(env, identifier, set2Lowest);
}

/* There is no camera here, so there is nothing to switch. */
JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_switchCamera(JNIEnv *env, jobject self, jstring id) {
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_stopVideoCall(JNIEnv *env, jobject self, jstring identifier) {
    stop(env, identifier);
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_addParty(JNIEnv *env, jobject self, jstring identifier) {
    start(env, identifier);
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_startLiveStreaming(JNIEnv *env, jobject self, jstring identifier, jint set2Lowest, jobject textureView) {
    startAt(env, identifier, set2Lowest);
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_watchLiveStreaming(JNIEnv *env, jobject self, jstring identifier) {
    start(env, identifier);
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_stopLiveStreaming(JNIEnv *env, jobject self) {
    if (current >= 0) sessions[current] = 0;
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_startScreenSharing(JNIEnv *env, jobject self, jstring identifier) {
    start(env, identifier);
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_watchScreenSharing(JNIEnv *env, jobject self, jstring identifier) {
    start(env, identifier);
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_stopScreenSharing(JNIEnv *env, jobject self) {
    if (current >= 0) sessions[current] = 0;
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_startConferenceRoom(JNIEnv *env, jobject self, jstring identifier, jint set2Lowest, jobject localView, jobject remoteView) {
    startAt(env, identifier, set2Lowest);
}

JNIEXPORT void JNICALL Java_io_calraro_SDK_nuSDKService_joinConferenceRomm(JNIEnv *env, jobject self, jstring identifier, jobject remoteView) {
    start(env, identifier);
}
