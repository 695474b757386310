/*
 * Callback through which cards report data updates and typed user events.
 */
package com.cmcm.homepage.view.card;

import com.cmcm.homepage.presenter.bo.CardDataBO;

public interface OnCardListener{

    void onCardUpdate(int pageType, CardDataBO data);
    void onCardEvent(byte fromSource, Object value, int cardType);
}
