/*
 * Static helpers that build the trivia HTTP messages, send them with HttpManager and hand parsed
 * results to callers. A result code of 1 with a non-null payload counts as success; the payload is
 * parsed into config, winners or timeline objects. The overloads that take a WeakReference deliver
 * nothing once the caller has been collected, while plain callbacks are held strongly until the
 * reply arrives. The overloads also differ in when they call back: some report failure as a null
 * value, and others stay silent on failure.
 */
package com.cmcm.game.trivia.controller;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.game.trivia.data.TriviaBuyConfigBo;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.game.trivia.data.TriviaLiveWinersBeam;
import com.cmcm.game.trivia.data.TriviaTimeLineData;
import com.cmcm.game.trivia.data.TriviaTopWinnersBo;
import com.cmcm.game.trivia.message.TriviaCheckMessage;
import com.cmcm.game.trivia.message.TriviaGameEndReportMessage;
import com.cmcm.game.trivia.message.TriviaInitCheckMessage;
import com.cmcm.game.trivia.message.TriviaTimeLineMessage;
import com.cmcm.game.trivia.message.TriviaTopWinnerListMessage;
import com.cmcm.util.VideoDownloader;
import com.dotwater.propertydynimic.PropertyObjectFactory;
import com.ralviria.recordlib.service.util.KewlLiveLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TriviaConfigureController {

    /**
     * Marker type with no fields; it carries no data of its own.
     */
    public static class OnEntranceCLickEvent {

    }

    public interface OnTriviaBuyCallback {
        void onItemSelected(final TriviaBuyConfigBo.TriviaBuyConfigItem item, final int pos);

        void onBuyStart();

        void onBuyProgress(final int code, final double progress);

        void onBuyFinish();

        void onBuyCancelled();
    }

    public interface OnLiveTriviaCallback {
        void onTriviaStart();

        void onRoundStart();

        void onQuestionSelected(int pos);

        void onCountdown(int count);

        void onScoreUpdate(int myScore, int participantNumber);

        void onWinnerShown();

        void onRetry();

        void onTriviaEnd();

        void onTriviaClosed();

        void onMuteChanged(boolean mute);
    }

    /**
     * Every method has an empty body, so a subclass overrides only the results it cares about.
     */
    public static abstract class OnQueryDataCallBack {
        public void onConfigLoaded(TriviaConfigureBo bo) {
        }

        public void onWinnersLoaded(TriviaLiveWinersBeam bo) {
        }
        public void onTimeLineLoaded(List<TriviaTimeLineData> bo) {
        }
    }

    public static void queryInitCheck(final WeakReference<OnQueryDataCallBack> callbackRef) {
        // Sends an empty country string to the country overload below.
        queryInitCheck("", callbackRef);
    }

    public static void queryInitCheck(final String country, final WeakReference<OnQueryDataCallBack> callbackRef) {
        TriviaInitCheckMessage message = new TriviaInitCheckMessage(country, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                TriviaConfigureBo configData = null;
                // configData stays null unless the result is 1 and a payload exists, so
                // onConfigLoaded receives null on failure rather than being skipped.
                if (result == 1) {
                    if (obj != null) {
                        configData = TriviaConfigureBo.parse((JSONObject) obj);
                        // 获取成功后，下载动画文件
                        VideoDownloader.getInstance().download("trivia_begin_json.json");
                        VideoDownloader.getInstance().download("trivia_success.json");
                        VideoDownloader.getInstance().download("no_winner.json");
                    }
                }
                // Delivery happens only while the weak referent is still alive; otherwise the
                // parsed config is dropped.
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onConfigLoaded(configData);
                }
            }
        });
        HttpManager.send(message);
    }


    public static void checkTrivia(String sessionId, AsyncActionCallback callback) {
        // The caller's callback is passed straight to the message, so it receives the raw result
        // code and payload.
        TriviaCheckMessage message = new TriviaCheckMessage(sessionId, callback);
        HttpManager.send(message);
    }

    public static void queryTopWinners(final String triviaSessionId, final String triviaId, final String categoryId, final int page, final String pageToken, final int pageSize, final OnQueryDataCallBack winnersCallback) {
        TriviaTopWinnerListMessage message = new TriviaTopWinnerListMessage(triviaSessionId, triviaId, categoryId, page, pageToken, pageSize, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                TriviaLiveWinersBeam triviaLiveWinersBeam = null;
                // On failure the beam stays null, and the callback is still called with that null.
                if (result == 1 && obj != null) {
                    triviaLiveWinersBeam = new TriviaLiveWinersBeam();
                    JSONObject contentJSON = (JSONObject) obj;
                    JSONArray data = contentJSON.optJSONArray("list");
                    PropertyObjectFactory.PropertyObjectListImpl topWinners = null;
                    // winners stays null when "list" is missing or empty; totalWinners and allIn
                    // default to 0 when absent.
                    if (data != null && data.length() > 0) {
                        topWinners = PropertyObjectFactory.createList(data, TriviaTopWinnersBo.class);
                    }
                    final int totalWinners = contentJSON.optInt("totalWinners");
                    final int allIn = contentJSON.optInt("allIn");
                    triviaLiveWinersBeam.winners = topWinners;
                    triviaLiveWinersBeam.totalWinners = totalWinners;
                    triviaLiveWinersBeam.allIn = allIn;
                }
                KewlLiveLogger.log("queryTriviaTopWinnersData  result:" + result);
                if (winnersCallback != null) {
                    winnersCallback.onWinnersLoaded(triviaLiveWinersBeam);
                }
            }
        });
        HttpManager.send(message);
    }

    public static void queryTimeLine(final WeakReference<OnQueryDataCallBack> callbackRef) {
        TriviaTimeLineMessage message = new TriviaTimeLineMessage(new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                List<TriviaTimeLineData> triviaTimeLineData = null;
                // Unlike the other queries, a failure, a null payload or a payload that is not a
                // List triggers no callback at all.
                if (callbackRef != null && callbackRef.get() != null) {
                    if (result == 1 && obj != null) {
                        if (obj instanceof List) {
                            // The cast is unchecked: only the outer List type is verified, not the
                            // type of its elements.
                            triviaTimeLineData = (List<TriviaTimeLineData>) (obj);
                            callbackRef.get().onTimeLineLoaded(triviaTimeLineData);
                        }
                    }
                }
            }
        });
        HttpManager.send(message);
    }


    /**
     * This overload uses an empty country, skips the animation downloads, and calls back only when
     * the result is 1, possibly with null if the payload was empty.
     */
    public static void queryInitCheck(final OnQueryDataCallBack winnersCallback) {
        TriviaInitCheckMessage message = new TriviaInitCheckMessage("", new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                TriviaConfigureBo triviaConfigureBo = null;
                if (result == 1) {
                    if (obj != null) {
                        triviaConfigureBo = TriviaConfigureBo.parse((JSONObject) obj);
                    }
                    if (winnersCallback != null) {
                        winnersCallback.onConfigLoaded(triviaConfigureBo);
                    }
                }

            }
        });
        HttpManager.send(message);
    }

    /**
     * Reports the question a viewer's game ended at (its index and group) for the game, host and
     * round; the callback gets the reply.
     */
    public static void reportGameEnd(String uid, String gameId, String hostUid, int index, String groupId, String roundId, AsyncActionCallback callback) {
        TriviaGameEndReportMessage message = new TriviaGameEndReportMessage(uid, gameId, hostUid, index, groupId, roundId, callback);
        HttpManager.send(message);
    }
}
