package com.cmcm.game.trivia.data;

import com.dotwater.propertydynimic.data.PropertyObject;

/**
 * A winner of a trivia session as the top-winner list answers it: face, nickname and the money won.
 */
public interface TriviaTopWinnersBo extends PropertyObject {
    String access_face(String value, int mode);

    String access_nickname(String value, int mode);

    String access_money(String value, int mode);
}
