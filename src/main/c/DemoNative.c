/* The native side of DemoNative: nativeTime gives the local time as ctime() writes it.
   Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libDemoNative.so DemoNative.c */
#include <jni.h>
#include <string.h>
#include <time.h>

JNIEXPORT jstring JNICALL Java_DemoNative_nativeTime(JNIEnv *env, jobject self)
{
	char buf[32];
	time_t now = time(NULL);
	ctime_r(&now, buf);
	buf[strcspn(buf, "\n")] = '\0';
	return (*env)->NewStringUTF(env, buf);
}
