/*
 * Declares an empty public class with no fields or methods.
 */
package com.sensetime.sensearsourcemanager.download;

public class Downloads {
}
