/*
 * A shared start and stop contract for the two SMS code sources, so callers can swap one for the
 * other.
 */
package com.cmcm.calvatra.login.sms;

public interface SmsListener {

    public void startListening();

    public void stopListening();

}
