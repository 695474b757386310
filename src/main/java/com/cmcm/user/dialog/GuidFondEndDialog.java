/*
 * An empty class whose only member is the empty nested class RefreshFeauture.
 */
package com.cmcm.user.dialog;

public class GuidFondEndDialog {
    public static class RefreshFeauture {
    }
}
