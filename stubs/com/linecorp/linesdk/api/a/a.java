/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk.api.a;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class a {
    private a() {
    }

    /** The logging filter around the API client: logs each call and hands it to the client. */
    public static final class a_2 implements InvocationHandler {
        private final Object target;

        public a_2(Object target, byte unused) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                Object result = method.invoke(target, args);
                Log.d("LineApiClient", method.getName() + " -> " + result);
                return result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
