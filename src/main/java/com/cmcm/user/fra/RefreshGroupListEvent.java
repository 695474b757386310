/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.cmcm.user.fra;

public class RefreshGroupListEvent {
}
