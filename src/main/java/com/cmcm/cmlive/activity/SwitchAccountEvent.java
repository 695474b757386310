/*
 * Empty event type; it carries meaning only through its class.
 */
package com.cmcm.cmlive.activity;

public class SwitchAccountEvent {
}
