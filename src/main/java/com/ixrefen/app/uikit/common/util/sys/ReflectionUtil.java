/*
 * Calls a named method on an object by reflection, searching its class chain.
 */
package com.ixrefen.app.uikit.common.util.sys;

import java.lang.reflect.Method;

/**
 * 反射调用工具
 */
public class ReflectionUtil {

    /**
     * 调用对象（含父类）上声明的方法，找不到或调用失败时返回null
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args) {
        Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
        for (int i = 0; i < types.length; i++) {
            // Parameter types are the arguments' runtime classes, so only an exact match is found;
            // an Integer argument won't find an int parameter.
            types[i] = args[i].getClass();
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // 继续在父类中查找
            } catch (Exception e) {
                // Any failure besides a missing method, including one thrown by the method itself,
                // ends the search with null.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
