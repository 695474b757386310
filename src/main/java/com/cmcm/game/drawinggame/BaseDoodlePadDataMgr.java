package com.cmcm.game.drawinggame;

import android.text.TextUtils;

import com.cmcm.game.drawinggame.bean.DrawingGameProgressInfo;
import com.cmcm.game.drawinggame.doodlepad.DoodlePad;
import com.cmcm.game.drawinggame.util.DrawingGameUtil;

import java.util.List;

/**
 * Carries the drawing between the drawer's pad and the others' pads for one sync mode. The
 * drawer's updates are sent to the room with the game's sync mode, numbered in order within the
 * round (applyContent); the
 * others apply what arrives in that order, dropping what is older than what they show, and keep
 * it with the progress while their pad is not ready yet (applyDoodle). A new drawer or a round's
 * end starts the numbering again.
 */
public abstract class BaseDoodlePadDataMgr {
    DoodlePad doodlePad;
    String videoId;
    DrawingGameProgressInfo progressInfo;
    /** The drawer: the last position sent; the others: the last position shown. */
    int position;

    BaseDoodlePadDataMgr(DoodlePad doodlePad) {
        this.doodlePad = doodlePad;
    }

    /** Shows one doodle on the pad; false when the pad could not read it. */
    abstract boolean show(String doodle);

    /** Shows what arrived while the pad was not ready. */
    abstract void showPending(List<String> doodles);

    public final void attach(DoodlePad pad) {
        this.doodlePad = pad;
    }

    public final void bind(String videoId, DrawingGameProgressInfo info) {
        this.videoId = videoId;
        this.progressInfo = info;
    }

    /** The drawer's pad changed: its update goes to the room as the next position. */
    public final void applyContent(String content) {
        if (progressInfo == null || TextUtils.isEmpty(content)) {
            return;
        }
        position++;
        DrawingGameUtil.requestSendDoodle(videoId, progressInfo.gameId, progressInfo.doodleMode, position, content, null);
    }

    /** A doodle of the drawer at the given position in the round. */
    public final void applyDoodle(int doodlePosition, String doodle) {
        if (TextUtils.isEmpty(doodle) || doodlePosition <= position) {
            return;
        }
        if (doodlePad == null || !doodlePad.ready) {
            if (progressInfo != null) {
                progressInfo.pendingDoodleData.add(doodle);
            }
            position = doodlePosition;
            return;
        }
        if (show(doodle)) {
            position = doodlePosition;
        }
    }

    /** The doodles of the round so far, in order (a late joiner's, or those kept while not ready). */
    public final void applyPending(List<String> doodles) {
        if (doodles == null || doodles.isEmpty() || doodlePad == null || !doodlePad.ready) {
            return;
        }
        showPending(doodles);
    }

    /** A new drawer (uid; full: every seat taken) starts a new drawing. */
    public void onDrawerChanged(String uid, boolean full) {
        position = 0;
    }

    /** The round of the drawer uid ended; the next starts from the first position. */
    public void onRoundEnd(String uid, boolean full) {
        position = 0;
    }

    /** The pad is ready at this step: while drawing, what was kept for it is shown. */
    public void onStepChanged(int step) {
        if (step == 4 && progressInfo != null && !progressInfo.pendingDoodleData.isEmpty()
                && doodlePad != null && doodlePad.ready) {
            showPending(progressInfo.pendingDoodleData);
            progressInfo.pendingDoodleData.clear();
        }
    }

    public void release() {
        doodlePad = null;
        progressInfo = null;
    }
}
