/*
 * Wraps Class.forName and getDeclaredMethod so that any lookup or call failure surfaces as one
 * checked HackException carrying the cause. forClass gives a HackedClass. Its method call looks up
 * a declared method, makes it accessible and returns a HackedMethod that invokes it.
 */
package com.bi.utils;

import java.lang.reflect.Method;

/**
 * Reflection on hidden framework classes: a class looked up by name, and its declared methods made
 * accessible. A lookup that fails throws {@link HackException}.
 */
public class Hack {

    public static class HackException extends Exception {
        public HackException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class HackedClass<C> {
        private final Class<C> clazz;

        HackedClass(Class<C> clazz) {
            this.clazz = clazz;
        }

        public HackedMethod method(String name, Class<?>... parameterTypes) throws HackException {
            try {
                // Finds only methods declared on this exact class, not inherited ones, and
                // parameterTypes must match exactly.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return new HackedMethod(method);
            } catch (NoSuchMethodException | SecurityException e) {
                throw new HackException("no method " + clazz.getName() + "." + name, e);
            }
        }
    }

    public static class HackedMethod {
        private final Method method;

        HackedMethod(Method method) {
            this.method = method;
        }

        public Object invoke(Object receiver, Object... args) throws HackException {
            try {
                // Exceptions thrown by the called method arrive wrapped in
                // InvocationTargetException, so they also become a HackException. A static method
                // takes a null receiver.
                return method.invoke(receiver, args);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new HackException("call of " + method.getName() + " failed", e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> HackedClass<T> forClass(String className) throws HackException {
        try {
            // The cast is unchecked: T is whatever the caller asks for.
            return new HackedClass<>((Class<T>) Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new HackException("no class " + className, e);
        }
    }
}
