/* The native half of fc.info.appdata.Utils: the key of the cipher that the API's bodies use
 * (AES, see help.CryptoHelper) and the base URL of the API server, encrypted with that key.
 * The URL is the address of the API server stand-in on this machine (stubs/server). */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_fc_info_appdata_Utils_GetKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "Vq7Lm2Xe9TzR4bNw");
}

JNIEXPORT jstring JNICALL Java_fc_info_appdata_Utils_BaseURL(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "+VQf9GQLLoJ8v43YGbfk0EVMtV0vofvihk10wNvMNqc=");
}
