package com.cmcm;

/**
 * Keeps the uncaught-exception handler that the process had before the app's crash handler was
 * put in place, so that a crash still ends the way the system ends it once it is recorded.
 */
public class ExceptionHandlerMangaer {
    private static final ExceptionHandlerMangaer sInstance = new ExceptionHandlerMangaer();

    public final Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static ExceptionHandlerMangaer getInstance() {
        return sInstance;
    }
}
