package com.cmcm.homepage.view.card;

/**
 * An OnVideoCardListener for lists that answer only some of its events.
 */
public class SimpleVideoCardListener implements OnVideoCardListener {
}
