/*
 * hello-jni: the native half of DPApp. url() returns the base URL of the backend and dealurl()
 * the URL of the deals service. Both come from a setting that points at this machine: the Java
 * system property "dp.server.url" (read at call time), else the environment variable
 * DP_SERVER_URL, else http://localhost:8080/. The deals URL is the property "dp.deals.url" or
 * DP_DEALS_URL, else the base URL followed by "deals/".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_URL "http://localhost:8080/"

/* Copies the system property into buf; returns 1 when it is set and not empty. */
static int read_property(JNIEnv *env, const char *name, char *buf, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    int found = 0;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        if (chars[0] != '\0') {
            snprintf(buf, size, "%s", chars);
            found = 1;
        }
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    return found;
}

static int read_setting(JNIEnv *env, const char *property, const char *variable,
                        char *buf, size_t size) {
    if (read_property(env, property, buf, size)) return 1;
    const char *value = getenv(variable);
    if (value != NULL && value[0] != '\0') {
        snprintf(buf, size, "%s", value);
        return 1;
    }
    return 0;
}

static void base_url(JNIEnv *env, char *buf, size_t size) {
    if (!read_setting(env, "dp.server.url", "DP_SERVER_URL", buf, size)) {
        snprintf(buf, size, "%s", DEFAULT_URL);
    }
}

JNIEXPORT jstring JNICALL Java_com_renlerel_dp_DPApp_url(JNIEnv *env, jclass cls) {
    char buf[1024];
    base_url(env, buf, sizeof buf);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_renlerel_dp_DPApp_dealurl(JNIEnv *env, jclass cls) {
    char buf[1024];
    if (!read_setting(env, "dp.deals.url", "DP_DEALS_URL", buf, sizeof buf)) {
        char base[1000];
        base_url(env, base, sizeof base);
        snprintf(buf, sizeof buf, "%sdeals/", base);
    }
    return (*env)->NewStringUTF(env, buf);
}
