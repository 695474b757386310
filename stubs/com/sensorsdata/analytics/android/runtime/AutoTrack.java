/*
 * Part of the stand-in for the Sensors Analytics AspectJ runtime (see SensorsDataAPI): builds the
 * properties of an auto-tracked widget event from the advised join point and hands the event to
 * SensorsDataAPI, which keeps it.
 */
package com.sensorsdata.analytics.android.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.aspectj.lang.JoinPoint;
import org.json.JSONException;
import org.json.JSONObject;

final class AutoTrack {
    static final String APP_CLICK = "$AppClick";

    private AutoTrack() {
    }

    /** Tracks $AppClick for the view with the given content (null: the view's own text) and position (-1: none). */
    static void track(JoinPoint joinPoint, View view, String elementType, Object content, int position) {
        JSONObject properties = new JSONObject();
        try {
            if (view != null) {
                properties.put("$element_type", elementType != null ? elementType : view.getClass().getSimpleName());
                String id = idName(view);
                if (id != null) {
                    properties.put("$element_id", id);
                }
                if (content == null && view instanceof TextView) {
                    content = ((TextView) view).getText();
                }
                Activity activity = activityOf(view.getContext());
                if (activity != null) {
                    properties.put("$screen_name", activity.getClass().getName());
                }
            } else if (elementType != null) {
                properties.put("$element_type", elementType);
            }
            if (content != null) {
                properties.put("$element_content", String.valueOf(content));
            }
            if (position >= 0) {
                properties.put("$element_position", String.valueOf(position));
            }
            if (joinPoint != null && joinPoint.getThis() != null) {
                properties.put("$element_listener", joinPoint.getThis().getClass().getName());
            }
        } catch (JSONException e) {
            Log.w("SA.AutoTrack", "click not tracked", e);
            return;
        }
        SensorsDataAPI.sharedInstance().track(APP_CLICK, properties);
    }

    static Object arg(JoinPoint joinPoint, int index) {
        if (joinPoint == null) {
            return null;
        }
        Object[] args = joinPoint.getArgs();
        return args != null && index < args.length ? args[index] : null;
    }

    static int intArg(JoinPoint joinPoint, int index) {
        Object value = arg(joinPoint, index);
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
