package com.cmcm.game.vidcon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** An activity's count-down text, shown as HH:MM:SS. */
public class ActivityCountDownView extends TextView {

    public ActivityCountDownView(Context context) {
        super(context);
    }

    public ActivityCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hours, minutes and seconds as HH:MM:SS. */
    public static String formatHHMMSS(long hours, long minutes, long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
