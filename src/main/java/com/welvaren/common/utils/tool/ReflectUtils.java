/*
 * Reads fields and calls methods by class name through reflection, turning every failure into a
 * default supplied by the caller. getField and invokeMethod do the work: they check that the
 * constructor and argument arrays match in length, load the class through the given loader or
 * Class.forName, build an instance when the member is not static, look the member up among those
 * declared on the class itself and force it accessible. The static wrappers pass a null loader and
 * no constructor data.
 */
package com.welvaren.common.utils.tool;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {


    public static Object getStaticField(ClassLoader cl, String className, String fieldName,
                                        Object def) {
        return getField(cl, className, null, null,
                fieldName, true, def);
    }

    /**
     * 获取字段值
     *
     * @param cl         装在器
     * @param className  class的全名
     * @param fieldName  属性名称
     * @param defaultRet 默认返回值
     * @return 返回值
     */
    public static Object getField(ClassLoader cl, String className, Class[] ctorTypes, Object[] ctorArgs,
                                  String fieldName, boolean isStatic, Object defaultRet) {

        Object v;
        v = defaultRet;
        try {
            // A non-empty ctorTypes needs ctorArgs of the same length; ctorTypes {int.class} with
            // ctorArgs null makes this false, and the default is returned without loading the
            // class.
            boolean isLegal =
                    (ctorTypes == null || ctorTypes.length <= 0) ||
                            (ctorArgs != null && ctorArgs.length == ctorTypes.length);
            if (isLegal && !StringUtils.isEmpty(className) && !StringUtils.isEmpty(fieldName)) {
                Class clazz;
                Object obj;
                if (cl != null) {
                    // Initializing the class runs its static initializers before the field is
                    // read.
                    clazz = Class.forName(className, true, cl);
                } else {
                    clazz = Class.forName(className);
                }
                if (ctorTypes != null && ctorTypes.length > 0) {
                    // The public constructor is looked up even when isStatic is true, so if it is
                    // missing, a static read also falls back to the default.
                    Constructor constructor =
                            clazz.getConstructor(ctorTypes);
                    if (isStatic) {
                        obj = null;
                    } else {
                        obj = constructor.newInstance(ctorArgs);
                    }
                } else {
                    if (isStatic) {
                        obj = null;
                    } else {
                        obj = clazz.newInstance();
                    }
                }

                // getDeclaredField finds only fields declared on clazz, not inherited ones;
                // setAccessible lets private fields be read.
                Field field = clazz.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                //获取字段值
                v = field.get(obj);
            }
        } catch (Exception e) {
            return defaultRet;
        }
        // A field holding null also returns defaultRet, so callers cannot tell it apart from a
        // failed lookup.
        if (v == null) {
            return defaultRet;
        }
        return v;
    }


    public static Object getStaticField(String className, String fieldName,
                                        Object def) {
        return getField(null, className, null, null,
                fieldName, true, def);
    }


    /**
     * 调用静态方法
     *
     * @param className  类名
     * @param methodName 方法名
     * @param defaultRet 默认返回
     * @param argsTypes  参数列表
     * @param args       参数列表对应的值
     * @return 返回值
     */
    public static Object invokeStaticMethod(String className, String methodName,
                                            Object defaultRet, Class[] argsTypes,
                                            Object... args) {

        return invokeMethod(null, className, null, null,
                methodName, true, defaultRet,
                argsTypes, args);
    }

    public static Object invokeStaticMethodNoArgs(String className, String methodName,
                                                  Object defaultRet) {

        // Empty arrays make both length checks pass and select the parameterless getDeclaredMethod
        // and invoke paths.
        return invokeMethod(null, className, null, null,
                methodName, true, defaultRet, new Class[]{}, new Object[]{});
    }


    public static Object invokeMethod(ClassLoader cl, String className,
                                      Class[] ctorTypes, Object[] ctorArgs,
                                      String methodName, boolean isStatic,
                                      Object defaultRet,
                                      Class[] argsTypes,
                                      Object... args) {
        Object retObject;
        retObject = defaultRet;
        try {
            //创建对象
            boolean isLegal =
                    (ctorTypes == null || ctorTypes.length <= 0) ||
                            (ctorArgs != null && ctorArgs.length == ctorTypes.length);
            // The same rule applies to method arguments: argsTypes {String.class, int.class} with
            // a single arg fails the check and returns defaultRet.
            boolean isLegalParam =
                    (argsTypes == null || argsTypes.length <= 0) ||
                            (args != null && args.length == argsTypes.length);

            if (isLegal && isLegalParam) {
                if (StringUtils.isEmpty(className) || StringUtils.isEmpty(methodName)) {
                    return defaultRet;
                }
            } else {
                return defaultRet;
            }

            Class clazz;
            Object obj = null;

            if (cl != null) {
                clazz = Class.forName(className, true, cl);
            } else {
                clazz = Class.forName(className);
            }

            if (ctorTypes != null && ctorTypes.length > 0) {
                Constructor constructor =
                        clazz.getConstructor(ctorTypes);
                if (!isStatic) {
                    obj = constructor.newInstance(ctorArgs);
                }
            } else {
                if (!isStatic) {
                    obj = clazz.newInstance();
                }
            }

            //调用方法
            Method method;
            if (argsTypes != null && argsTypes.length > 0) {
                // Only methods declared on clazz itself are found, whatever their visibility.
                method = clazz.getDeclaredMethod(methodName, argsTypes);
            } else {
                method = clazz.getDeclaredMethod(methodName);
            }

            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            if (obj != null) {
                if (argsTypes != null && argsTypes.length > 0) {
                    retObject = method.invoke(obj, args);
                } else {
                    retObject = method.invoke(obj);
                }
            } else {
                if (argsTypes != null && argsTypes.length > 0) {
                    // Method.invoke ignores the receiver for a static method, so passing clazz
                    // here acts like passing null.
                    retObject = method.invoke(clazz, args);
                } else {
                    retObject = method.invoke(clazz);
                }
            }

        } catch (Exception e) {
            // Covers lookup failures, access errors and exceptions thrown by the invoked method
            // itself, which arrive wrapped in InvocationTargetException.
            return defaultRet;
        }
        // A void method returns null from invoke, so it always yields defaultRet, even when it
        // ran.
        if (retObject == null) {
            return defaultRet;
        }
        return retObject;

    }
}
