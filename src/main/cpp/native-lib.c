/*
 * native-lib: the settings behind retrofit/NDKFiles.
 *
 * Each getter returns a Java system property (the same ones the school server stand-in reads):
 *   teacher.baseUrl  base URL of the school server, ending in "/"
 *   teacher.encAlgo  javax.crypto transformation used by crypto/AesCipher
 *   teacher.encKey   AES key (16, 24 or 32 characters)
 *   teacher.encIv    AES IV (16 characters)
 * A property that is not set gives an empty string.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring empty = (*env)->NewStringUTF(env, "");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, key, empty);
}

JNIEXPORT jstring JNICALL
Java_com_quaradex_teacherapp_retrofit_NDKFiles_baseUrlFromJNI(JNIEnv *env, jclass cls) {
    return property(env, "teacher.baseUrl");
}

JNIEXPORT jstring JNICALL
Java_com_quaradex_teacherapp_retrofit_NDKFiles_baseEncAlgoFromJNI(JNIEnv *env, jclass cls) {
    return property(env, "teacher.encAlgo");
}

JNIEXPORT jstring JNICALL
Java_com_quaradex_teacherapp_retrofit_NDKFiles_baseEncIVFromJNI(JNIEnv *env, jclass cls) {
    return property(env, "teacher.encIv");
}

JNIEXPORT jstring JNICALL
Java_com_quaradex_teacherapp_retrofit_NDKFiles_baseEncKeyFromJNI(JNIEnv *env, jclass cls) {
    return property(env, "teacher.encKey");
}
