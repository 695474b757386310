/*
 * Forwards each call made on a dynamic proxy to the target object, printing any failure's stack
 * trace before rethrowing it.
 */
package com.cmcm.riskcontrol;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class LMRiskControlHandler implements InvocationHandler {
        /**
         * Set by LMRiskControlManager.start before the proxy is created, and every proxied call
         * goes to it.
         */
        Object target;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                        return method.invoke(target, args);
                } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                }
        }
}
