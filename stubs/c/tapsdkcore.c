/*
 * Stand-in for the native core libtapsdkcore that the heartbeat calls through TapHeartbeatRemote.
 * It keeps whether it was started and the data_dir of its start config, and appends each call it
 * receives while started, with its argument, as one line to <data_dir>/core.log.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int started;
static char data_dir[4096];

static void make_dirs(char *path) {
    for (char *p = path + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(path, 0755);
            *p = '/';
        }
    }
    mkdir(path, 0755);
}

static void record(JNIEnv *env, const char *call, jstring arg) {
    char path[4200];
    pthread_mutex_lock(&lock);
    FILE *f = NULL;
    if (started) {
        make_dirs(data_dir);
        snprintf(path, sizeof path, "%s/core.log", data_dir);
        f = fopen(path, "a");
    }
    if (f) {
        const char *s = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
        fprintf(f, "%s %s\n", call, s ? s : "");
        if (s) (*env)->ReleaseStringUTFChars(env, arg, s);
        fclose(f);
    }
    pthread_mutex_unlock(&lock);
}

/* Copies the JSON string value of "data_dir" into data_dir; returns 0 if the config has none. */
static int read_data_dir(const char *config) {
    char dir[sizeof data_dir];
    size_t n = 0;
    const char *p = strstr(config, "\"data_dir\"");
    if (!p || !(p = strchr(p + 10, '"'))) return 0;
    for (p++; *p && *p != '"' && n < sizeof dir - 1; p++) {
        if (*p == '\\' && p[1]) p++;
        dir[n++] = *p;
    }
    if (n == 0) return 0;
    dir[n] = 0;
    strcpy(data_dir, dir);
    return 1;
}

#define CORE(name) JNIEXPORT void JNICALL Java_com_taptap_sdk_heartbeat_internal_TapHeartbeatRemote_##name

JNIEXPORT jint JNICALL Java_com_taptap_sdk_heartbeat_internal_TapHeartbeatRemote_onAppStarted(
        JNIEnv *env, jobject self, jstring config) {
    const char *s = (*env)->GetStringUTFChars(env, config, NULL);
    pthread_mutex_lock(&lock);
    int ok = read_data_dir(s);
    if (ok) started = 1;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, config, s);
    if (!ok) return 1;
    record(env, "onAppStarted", config);
    return 0;
}

CORE(onAppStopped)(JNIEnv *env, jobject self) {
    record(env, "onAppStopped", NULL);
    pthread_mutex_lock(&lock);
    started = 0;
    pthread_mutex_unlock(&lock);
}

CORE(onForeground)(JNIEnv *env, jobject self) { record(env, "onForeground", NULL); }

CORE(onBackground)(JNIEnv *env, jobject self) { record(env, "onBackground", NULL); }

CORE(onLogout)(JNIEnv *env, jobject self) { record(env, "onLogout", NULL); }

CORE(onLogin)(JNIEnv *env, jobject self, jstring params) { record(env, "onLogin", params); }

CORE(setExtraParams)(JNIEnv *env, jobject self, jstring params) { record(env, "setExtraParams", params); }

CORE(updateConfig)(JNIEnv *env, jobject self, jstring params) { record(env, "updateConfig", params); }
