/* Stand-in for the app's native library "native-lib" (com.wellelor.lang.Utils loads it).
 * The real library hides three strings; no value is supplied here: each method returns NULL. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_wellelor_lang_Utils_getIp(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jstring JNICALL Java_com_wellelor_lang_Utils_getWeiinIp(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jstring JNICALL Java_com_wellelor_lang_Utils_getKey(JNIEnv *env, jclass cls) { return NULL; }
