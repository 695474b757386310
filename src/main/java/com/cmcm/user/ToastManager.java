/*
 * Shows a toast-like PopupWindow near the bottom of an Activity's window, with a clickable button,
 * and dismisses it after 5 seconds. A lazily created singleton caches the screen size once, which
 * sets the popup to four fifths of the width and lifts it by one seventh of the height. show()
 * accepts only an Activity, reposts itself to the main thread when needed, creates the popup and
 * schedules a DismissRunnable. A button click runs the same runnable at once. Static helpers build
 * two-line error text.
 */
package com.cmcm.user;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.util.HandlerUtils;

public class ToastManager {
	
	/**
	 * Volatile together with the double-checked lock in getInstance ensures only one instance is
	 * ever constructed.
	 */
	private static volatile ToastManager instance = null;
	private int screenHeight = 0;
	private int screenWidth = 0;
	
	/**
	 * The screen size is read only here, so later calls reuse the size measured at first use.
	 */
	private ToastManager() {
		WindowManager windowManager = (WindowManager) ApplicationDelegate.getContext().getSystemService(Context.WINDOW_SERVICE);
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
	}
	
	public static ToastManager getInstance() {
		if (instance == null) {
			synchronized (ToastManager.class) {
				if (instance == null) {
					instance = new ToastManager();
				}
			}
		}
		return instance;
	}

    /**
     * Dismisses only while the activity is not finishing and the popup is still showing. After a
     * click has closed the popup, the timed run finds it hidden and does nothing. Exceptions,
     * including a failed cast to Activity, are logged.
     */
    static public class DismissRunnable implements Runnable {

        private Context context = null;
        PopupWindow popupWindow = null;

        public DismissRunnable(Context context, PopupWindow popupWindow) {
            this.context = context;
            this.popupWindow = popupWindow;
        }

        @Override
        public void run() {

            if (context != null) {
                try {
                    if (!((Activity) context).isFinishing()) {

                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the activity is finishing or showing the popup throws, so show() then
     * schedules no dismissal.
     */
    final PopupWindow createPopup(final Context context, CharSequence text, final View.OnClickListener listener) {
        View view  = LayoutInflater.from(context).inflate(R.layout.pop_window, null);
        TextView textView = (TextView) view .findViewById(R.id.content);
        textView.setText(text);

        // Example: a 1080-pixel-wide screen gives an 864-pixel popup. The final false makes the
        // popup non-focusable.
        final PopupWindow popupWindow = new PopupWindow(view , screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT,
                false);

        popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);

        RelativeLayout btn = (RelativeLayout) view .findViewById(R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // the listener receives the popup's root view, not the clicked button
                if (listener != null) {
                    listener.onClick(view);
                }

                // Closes the popup immediately through the same finishing and showing checks as
                // the timed dismissal.
                new DismissRunnable(context, popupWindow).run();
            }
        });

        try {
            if (((Activity) context).isFinishing()) {
                return null;
            }

            // Example: a 1920-pixel-high screen lifts the popup 274 pixels from the bottom, after
            // integer division.
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, screenHeight * 1 / 7);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

        } catch (Exception e) {
            return null;
        }

        return popupWindow;
    }

	/**
	 * Example: ("404", "timeout") gives "Err: 404" on one line and "msg: timeout" on the next.
	 */
	public static SpannableStringBuilder buildErrorText(String err, String msg) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("Err: ");
		builder.append(err);
		builder.append("\n");
		builder.append("msg: ");
		builder.append(msg);
		return builder;
	}

	/** The error text under the name the login page builds it by. */
	public static SpannableStringBuilder buildFailedText(String err, String msg) {
		return buildErrorText(err, msg);
	}

	/** The clickable toast under the name the login page shows it by. */
	public final void showClickable(final Context context, final CharSequence text, final View.OnClickListener listener) {
		show(context, text, listener);
	}

	public final void show(final Context context, final CharSequence text, final View.OnClickListener listener) {
		// Rejected up front because the popup is shown on the Activity's window and the dismissal
		// casts to Activity.
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException("your context maybe not instance of Activity");
		}

		// Off the main thread, the call reposts itself through the handler and runs the same
		// checks again on that thread.
		if (MainThreadHandler.isMainThread()) {
			PopupWindow popupWindow = createPopup(context, text, listener);
			if (popupWindow == null) {
				return;
			}

			// Dismisses the popup 5000 ms after showing unless a click has already closed it.
			HandlerUtils.getHandler(context).postDelayed(new DismissRunnable(context, popupWindow), 5000);
		} else {
			HandlerUtils.getHandler(context).post(new Runnable() {
				@Override
				public void run() {
					show(context, text, listener);
				}
			});
		}
    }
}
