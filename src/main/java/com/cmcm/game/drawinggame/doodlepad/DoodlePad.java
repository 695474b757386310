package com.cmcm.game.drawinggame.doodlepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The drawing game's pad: a white board the drawer draws strokes on with a finger while it is
 * editable (edit mode 0), read only otherwise. A stroke is kept as its points relative to the
 * pad's size, so a pad of another size draws it the same. When the drawer lifts the finger, the
 * listener gets the new stroke ({"p":[x0,y0,x1,y1,...]}) and the whole drawing
 * ({"strokes":[...]}); a clear of an editable pad sends the (empty) drawing as a command. Other
 * pads show what they are given: addStroke adds one stroke, setContent replaces the drawing.
 */
public class DoodlePad extends Fragment {

    public interface OnDoodleTouchListener {
        void onDoodleTouch();
    }

    public DoodlePadInterface listener;
    public OnDoodleTouchListener touchListener;
    /** Whether the board is on screen and can take content. */
    public boolean ready = false;

    private final ArrayList<float[]> strokes = new ArrayList<>();
    private boolean editable = false;
    private BoardView board;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        board = new BoardView(inflater.getContext());
        return board;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ready = true;
        if (listener != null) {
            listener.onStatusChanged();
        }
    }

    @Override
    public void onDestroyView() {
        ready = false;
        board = null;
        super.onDestroyView();
    }

    /** 0: the user draws; any other mode: read only. */
    public void setEditMode(int mode) {
        editable = mode == 0;
    }

    public void setReadOnly(Boolean readOnly) {
        editable = readOnly == null || !readOnly;
    }

    public void clear() {
        strokes.clear();
        redraw();
        if (editable && listener != null) {
            listener.onCommandUpdate(getContent());
        }
    }

    /** Adds one stroke as the drawer sent it; false when it can't be read. */
    public boolean addStroke(String strokeJson) {
        try {
            strokes.add(parseStroke(new JSONObject(strokeJson)));
            redraw();
            return true;
        } catch (JSONException e) {
            tell("bad stroke");
            return false;
        }
    }

    /** Replaces the drawing with the one given; false when it can't be read. */
    public boolean setContent(String contentJson) {
        try {
            JSONArray list = new JSONObject(contentJson).optJSONArray("strokes");
            ArrayList<float[]> read = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                read.add(parseStroke(list.getJSONObject(i)));
            }
            strokes.clear();
            strokes.addAll(read);
            redraw();
            return true;
        } catch (JSONException e) {
            tell("bad content");
            return false;
        }
    }

    /** The whole drawing as {"strokes":[...]}. */
    public String getContent() {
        StringBuilder sb = new StringBuilder("{\"strokes\":[");
        for (int i = 0; i < strokes.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(strokeJson(strokes.get(i)));
        }
        return sb.append("]}").toString();
    }

    private void tell(String message) {
        if (listener != null) {
            listener.onMessageUpdate(message);
        }
    }

    private void redraw() {
        if (board != null) {
            board.invalidate();
        }
    }

    private static float[] parseStroke(JSONObject stroke) throws JSONException {
        JSONArray points = stroke.getJSONArray("p");
        float[] xy = new float[points.length() & ~1];
        for (int i = 0; i < xy.length; i++) {
            xy[i] = (float) points.getDouble(i);
        }
        return xy;
    }

    private static String strokeJson(float[] xy) {
        StringBuilder sb = new StringBuilder("{\"p\":[");
        for (int i = 0; i < xy.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(String.format(Locale.US, "%.4f", xy[i]));
        }
        return sb.append("]}").toString();
    }

    final void onStrokeFinished(float[] xy) {
        strokes.add(xy);
        if (listener != null) {
            listener.onStrokeUpdate(strokeJson(xy));
            listener.onContentUpdate(getContent());
        }
    }

    /** The board: draws the strokes and, while editable, records the finger's. */
    final class BoardView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ArrayList<Float> current = new ArrayList<>();

        BoardView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (float[] xy : strokes) {
                drawStroke(canvas, xy, xy.length);
            }
            float[] live = new float[current.size()];
            for (int i = 0; i < live.length; i++) {
                live[i] = current.get(i);
            }
            drawStroke(canvas, live, live.length);
        }

        private void drawStroke(Canvas canvas, float[] xy, int length) {
            if (length < 2) {
                return;
            }
            int w = getWidth();
            int h = getHeight();
            if (length == 2) {
                canvas.drawPoint(xy[0] * w, xy[1] * h, paint);
                return;
            }
            Path path = new Path();
            path.moveTo(xy[0] * w, xy[1] * h);
            for (int i = 2; i + 1 < length; i += 2) {
                path.lineTo(xy[i] * w, xy[i + 1] * h);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
                touchListener.onDoodleTouch();
            }
            if (!editable || getWidth() == 0 || getHeight() == 0) {
                return false;
            }
            float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            float y = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    current.clear();
                    current.add(x);
                    current.add(y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    current.add(x);
                    current.add(y);
                    break;
                case MotionEvent.ACTION_UP:
                    current.add(x);
                    current.add(y);
                    float[] xy = new float[current.size()];
                    for (int i = 0; i < xy.length; i++) {
                        xy[i] = current.get(i);
                    }
                    current.clear();
                    onStrokeFinished(xy);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    current.clear();
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }
    }
}
