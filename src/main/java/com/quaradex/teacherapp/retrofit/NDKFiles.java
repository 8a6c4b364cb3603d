/*
 * Returns strings kept in the native library "native-lib": the base URL and the encryption
 * algorithm, IV and key. Each getter calls its matching JNI function.
 */
package com.quaradex.teacherapp.retrofit;

public class NDKFiles {
    static {
        // The library loads when the class initializes. If it is missing, loadLibrary throws
        // UnsatisfiedLinkError and initialization of this class fails.
        System.loadLibrary("native-lib");
    }

    public NDKFiles()
    {

    }
    public static String getBaseUrl()
    {
        return baseUrlFromJNI();
    }
    public static String getBaseEncAlgo()
    {
        return baseEncAlgoFromJNI();
    }

    public static String getBaseEncIv() {
        return baseEncIVFromJNI();
    }

    public static String getBaseEncKey() {
        return  baseEncKeyFromJNI ();
    }


    private static native String  baseUrlFromJNI();
    private static native String  baseEncAlgoFromJNI();
    private static  native String  baseEncIVFromJNI();
    private static  native String  baseEncKeyFromJNI();


}
