/* Stand-in for the game's native library libcocos2dcpp (the cocos2d-x game is not rebuilt): only
   what the Java side calls. The URL the game is handed is logged through android.util.Log. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_calvotor_dragonparade_Rush_applicationDidAnnotation(JNIEnv *env, jclass cls, jstring url) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "applicationDidAnnotation"), url);
}
