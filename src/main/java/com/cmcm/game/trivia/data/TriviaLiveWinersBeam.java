package com.cmcm.game.trivia.data;

import com.dotwater.propertydynimic.PropertyObjectFactory;

/**
 * A page of a trivia session's winners: the winners (null when the page has none), how many won
 * and how many went all in.
 */
public class TriviaLiveWinersBeam {
    public PropertyObjectFactory.PropertyObjectListImpl winners;
    public int totalWinners;
    public int allIn;
}
