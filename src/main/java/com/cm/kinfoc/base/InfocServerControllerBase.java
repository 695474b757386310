package com.cm.kinfoc.base;

/**
 * Decides which report server a row goes to. The app sets the controller at start
 * (InfoCommonImpl.init); queryControllerType answers through the callback once the type is known.
 */
public abstract class InfocServerControllerBase {
    public enum CONTROLLERTYPE {
        UNKNOWTYPE, DOMESTIC, ABROAD
    }

    public interface IResultCallback {
        void onResult();
    }

    private static volatile InfocServerControllerBase sController;

    public static void setController(InfocServerControllerBase controller) {
        sController = controller;
    }

    public static InfocServerControllerBase getController() {
        return sController;
    }

    public abstract void queryControllerType(IResultCallback callback);
}
