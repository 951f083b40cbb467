package com.welvaren.common.utils.tool;

import android.content.Context;

import dalvik.system.DexClassLoader;

public class ClassLoaderHelper {


    /**
     * 创建离域化加载类
     *
     * @param dexPath            插件地址
     * @param optimizedDirectory 应用内部地址
     * @param librarySearchPath  插件加载uSo地址
     * @param parent             ClassLoader
     * @return DexClassLoader
     */
    public static DexClassLoader createDexClassLoader(String dexPath, String optimizedDirectory
            , String librarySearchPath,
                                                      ClassLoader parent) {
        // Empty here also covers the literal text "null". Bad input gives a null return, not an
        // exception, so callers must check the result.
        if (StringUtils.isEmpty(dexPath) || StringUtils.isEmpty(optimizedDirectory) || parent == null) {
            return null;
        }
        return new DexClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent);
    }


    /**
     * 创建离域化加载类
     *
     * @param context            上下文
     * @param dexPath            插件地址
     * @param optimizedDirectory 应用内部地址
     * @return DexClassLoader
     */
    public static DexClassLoader createDexClassLoader(Context context, String dexPath,
                                                      String optimizedDirectory) {
        // context is dereferenced before any argument check, so a null context throws instead of
        // returning null.
        return createDexClassLoader(dexPath, optimizedDirectory
                , context.getApplicationInfo().nativeLibraryDir
                , context.getClassLoader());
    }


}
