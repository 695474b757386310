package com.cmcm.game.trivia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The trivia room's count of the viewer's extra lives, shown as "+N".
 */
public class TriviaLifeView extends TextView {
    private int life;

    public TriviaLifeView(Context context) {
        super(context);
    }

    public TriviaLifeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A negative count shows as none. */
    public void setLife(int life) {
        this.life = Math.max(life, 0);
        setText("+" + this.life);
    }

    public int getLife() {
        return life;
    }
}
