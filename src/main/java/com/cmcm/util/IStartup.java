package com.cmcm.util;

/**
 * A page whose startup time is measured (it holds a StartupController).
 */
public interface IStartup {
}
