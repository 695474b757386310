/*
 * Builds a dynamic proxy over a TMXManager on first start, routed through LMRiskControlHandler,
 * and exposes static start, session-id and profile calls on it.
 */
package com.cmcm.riskcontrol;

import java.lang.reflect.Proxy;

public class LMRiskControlManager {

    private static LMRiskControlBaseManger manager;
    private static LMRiskControlHandler handler;

    public static void start(){
        if (manager==null) {
            handler = new LMRiskControlHandler();
            TMXManager tmxManager =  new TMXManager();
            handler.target = tmxManager;
            // The proxy implements every interface TMXManager declares, which is why the cast to
            // LMRiskControlBaseManger holds.
            manager = (LMRiskControlBaseManger) Proxy.newProxyInstance(tmxManager.getClass().getClassLoader(),
                    tmxManager.getClass().getInterfaces(),handler);
        }
        // Runs on each start call, not only the first, so repeated starts rely on init2's own
        // guard.
        manager.init2();
    }

    public static String getSessionId(){
        // Before start has run, this returns an empty string.
        return manager==null?"":manager.getSessionId();
    }

    public static void profile(){
        if (manager==null) return;
        manager.profile();
    }
}
