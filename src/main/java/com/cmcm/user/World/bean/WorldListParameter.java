/*
 * Holds world list state for the whole process: a label, the parsed country data and paging
 * values. One instance is created lazily with double-checked locking, and its state lives in plain
 * public fields that callers read and write directly.
 */
package com.cmcm.user.World.bean;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.user.account.AccountManager;

public class WorldListParameter {
    private static WorldListParameter instance;

    public static WorldListParameter getInstance() {
        if (instance == null) {
            synchronized (WorldListParameter.class) {
                if (instance == null) {
                    instance = new WorldListParameter();
                }
            }
        }
        return instance;
    }

    public String label;
    public WorldCountryBean countryBean;
    public Parameter parameter;

    public final Parameter getParameter() {
        // When parameter is unset, this returns a fresh Parameter that is not stored, so writes to
        // it are not kept.
        return parameter == null ? new Parameter() : parameter;
    }

    public class Parameter {
        public int pageSize;
        public int pageIndex;
        public int currentNum;
        /**
         * Read from ServiceConfigManager for the current account id each time a Parameter is
         * constructed. Parameter is an inner class, so creating one needs a WorldListParameter
         * instance.
         */
        public String serviceConfig = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getWorldSelectPopup(
                AccountManager.getInstance().getAccountId());

    }

}
