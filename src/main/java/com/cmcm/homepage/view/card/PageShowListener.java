package com.cmcm.homepage.view.card;

/**
 * Tells a card whether the page that holds it is on screen, so its pictures load only then. A page
 * answers under either name; one that answers neither counts as shown.
 */
public interface PageShowListener {
    default boolean isPageShown() {
        return isPageShowing();
    }

    default boolean isPageShowing() {
        return true;
    }
}
