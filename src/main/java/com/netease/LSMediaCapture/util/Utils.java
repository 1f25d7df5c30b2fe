/*
 * Loads a native library, falling back to ABI-suffixed builds of it, and when every attempt fails
 * throws an UnsatisfiedLinkError naming the device's ABIs and the files in the app's private lib
 * directory whose names start with the library name.
 */
package com.netease.LSMediaCapture.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Utils {

    /**
     * Tries, in order, lib_name, then lib_name_<abi> for each supported ABI in the device's
     * preference order, then lib_name_armeabi. Example: foo on a device listing arm64-v8a and
     * armeabi-v7a tries foo, foo_arm64-v8a, foo_armeabi-v7a, foo_armeabi.
     */
    public static void loadLibrary(Context context, String lib_name) throws UnsatisfiedLinkError {
        try {
            System.loadLibrary(lib_name);
        } catch (UnsatisfiedLinkError e) {
            boolean isLoadSuccess = false;
            String[] supportedAbis = null;

            // SUPPORTED_ABIS exists only from API 21; older devices fall back to the single
            // CPU_ABI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportedAbis = Build.SUPPORTED_ABIS;
            }
            if (supportedAbis == null) {
                supportedAbis = new String[1];
                supportedAbis[0] = Build.CPU_ABI;
            }
            for (String abi : supportedAbis) {
                try {
                    System.loadLibrary(lib_name + "_" + abi);
                    isLoadSuccess = true;
                } catch (UnsatisfiedLinkError error) {
                    error.printStackTrace();
                }
                // Stop at the first ABI that loads, so a less preferred build is never loaded as
                // well.
                if (isLoadSuccess) {
                    break;
                }
            }
            if (!isLoadSuccess) {
                try {
                    System.loadLibrary(lib_name + "_" + "armeabi");
                    // armeabi is the last resort; success here skips the diagnostic error.
                    return;
                } catch (UnsatisfiedLinkError error) {
                    // reported below together with the supported ABIs and available libraries
                }
                StringBuilder message = new StringBuilder();
                message.append(" Supported ABI[ ");
                for (String abi : supportedAbis) {
                    message.append(abi);
                    message.append(" ");
                }
                message.append("]");
                // Library names are gathered only for the error message.
                Set<String> libraries = findAvailableLibrary(context, lib_name);
                StringBuilder libListStr = new StringBuilder(" Available library[ ");
                for (String library : libraries) {
                    libListStr.append(library);
                    libListStr.append(" ");
                }
                libListStr.append("]");
                throw new UnsatisfiedLinkError("Can not load " + lib_name + " library. \n" + message + libListStr
                        + "\nPlease use lib" + lib_name + "_{@link #Build.SUPPORTED_ABIS}.so");
            }
        }
    }

    /**
     * Lists names in the app's private lib directory (mode 0 is private) that begin with lib_name;
     * any exception is printed and the names gathered so far are returned, so the set can be empty
     * but is never null.
     */
    private static Set<String> findAvailableLibrary(Context context, String lib_name) {
        Set<String> libraries = new HashSet<>();

        try {
            File appLibDir = context.getDir("lib",0);
            String appLibPath = appLibDir.getAbsolutePath();
            if (!TextUtils.isEmpty(appLibPath)) {
                File appLib = new File(appLibPath);
                if (appLib.isDirectory()) {
                    File[] files=appLib.listFiles();
                    if(files!=null){
                        for (File file :
                                files) {
                            String name = file.getName();
                            if(name.startsWith(lib_name)){
                                libraries.add(name);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return libraries;
    }
}
