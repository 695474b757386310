package com.cmcm.homepage.view.card;

/**
 * The card factory under the name the profile and tag lists use.
 */
public class CardFactoryImpl extends CardFactory {
}
