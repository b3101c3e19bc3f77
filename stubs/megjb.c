/* Stand-in for the megjb native library, which can't be had here: MyApplication loads it, and it
 * only tells the JVM which JNI version it needs. */
int JNI_OnLoad(void *vm, void *reserved) {
    return 0x00010006; /* JNI_VERSION_1_6 */
}
