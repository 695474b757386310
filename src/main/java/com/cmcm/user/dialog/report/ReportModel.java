/*
 * Builds the list of reasons a user can pick when reporting, and creates the callback that ends a
 * report submit. getReasons picks one of two string-resource arrays. Each item gets a text id, an
 * order value and a reason code. For the common list the order is the item's 1-based position; for
 * the fallback list it comes from the parallel reasonCodes array. In both lists toReasonCode looks
 * up the code by resource id. createReportCallback wraps this model and a presenter in a
 * ReportSubmitCallback, which calls the presenter's start on result 1 and stop on anything else.
 */
package com.cmcm.user.dialog.report;

import com.cm.common.common.AsyncActionCallback;

import androidx.annotation.StringRes;

import com.cmcm.livesdk.R;

import java.util.ArrayList;
import java.util.List;

public class ReportModel implements ReportContract.ReportModel {
    /**
     * Nine resources for the common list. Order values come from array position, so reordering
     * this array changes the order sent with a report.
     */
    private int[] reasonTextIds = new int[] {R.string.report_dialog_item_23,
            R.string.report_dialog_item_2,
            R.string.report_dialog_item_24,
            R.string.report_dialog_item_4,
            R.string.report_dialog_item_5,
            R.string.report_dialog_item_6,
            R.string.report_dialog_item_7,
            R.string.report_dialog_item_8,
            R.string.report_dialog_item_9,
    };

    /**
     * Eight resources for the fallback list. loadFallbackReasons pairs this array with reasonCodes
     * by index, so both must keep the same length.
     */
    private int[] fallbackTextIds = new int[] {
            R.string.report_dialog_item_1,
            R.string.report_dialog_item_10,
            R.string.report_dialog_item_11,
            R.string.report_dialog_item_12,
            R.string.report_dialog_item_13,
            R.string.report_dialog_item_14,
            R.string.report_dialog_item_4,
            R.string.report_dialog_item_9,
    };

    // 与fallbackTextIds一一对应的排序值
    private int[] reasonCodes = new int[] {
            1,
            2,
            11,
            16,
            17,
            13,
            4,
            18,
    };

    /**
     * 获取举报原因列表
     *
     * @param fromCommon 为true时使用reasonTextIds，否则使用fallbackTextIds
     */
    public final List<ReasonItem> getReasons(boolean fromCommon) {
        if (fromCommon) {
            List<ReasonItem> idItem = new ArrayList<>();
            if (reasonTextIds != null) {
                int i = 0;
                while (i < reasonTextIds.length) {
                    ReasonItem reasonItem = new ReasonItem();
                    int index = i;
                    // index becomes i + 1, which is stored as the order and then becomes the next
                    // i, so the loop advances by one. The first item gets order 1 and the ninth
                    // gets order 9.
                    reasonItem.order = ++index;
                    reasonItem.textId = reasonTextIds[i];
                    reasonItem.reasonCode = toReasonCode(reasonTextIds[i]);
                    idItem.add(reasonItem);
                    i = index;
                }
            }
            return idItem;
        } else {
            return loadFallbackReasons();
        }
    }

    private List<ReasonItem> loadFallbackReasons() {
        List<ReasonItem> idItem = new ArrayList<>();
        // If the lengths differ, the result is an empty list rather than a half-paired list or an
        // index exception.
        if (reasonCodes.length != fallbackTextIds.length) {
            return idItem;
        }
        for (int i = 0; i < fallbackTextIds.length; i++) {
            ReasonItem reasonItem = new ReasonItem();
            // Order and code are separate values. Index 2 gets order 11 and text item_11, while
            // toReasonCode gives item_11 the code 15.
            reasonItem.order = reasonCodes[i];
            reasonItem.textId = fallbackTextIds[i];
            reasonItem.reasonCode = toReasonCode(fallbackTextIds[i]);
            idItem.add(reasonItem);
        }
        return idItem;
    }

    /**
     * Converter mapping from string ID to code
     */
    private static int toReasonCode(@StringRes final int id) {
        // A plain chain of comparisons, since resource ids are not compile-time constants in
        // library modules. Any id not matched returns 0. This includes item_23 and item_24 from
        // the common list, so those two reasons carry code 0.
        if (id == R.string.report_dialog_item_1) {
            return 2;
        } else if (id == R.string.report_dialog_item_2) {
            return 4;
        } else if (id == R.string.report_dialog_item_3) {
            return 9;
        } else if (id == R.string.report_dialog_item_4) {
            return 6;
        } else if (id == R.string.report_dialog_item_5) {
            return 10;
        } else if (id == R.string.report_dialog_item_6) {
            return 8;
        } else if (id == R.string.report_dialog_item_7) {
            return 11;
        } else if (id == R.string.report_dialog_item_8) {
            return 12;
        } else if (id == R.string.report_dialog_item_9) {
            return 13;
        } else if (id == R.string.report_dialog_item_10) {
            return 14;
        } else if (id == R.string.report_dialog_item_11) {
            return 15;
        } else if (id == R.string.report_dialog_item_12) {
            return 16;
        } else if (id == R.string.report_dialog_item_13) {
            return 17;
        } else if (id == R.string.report_dialog_item_14) {
            return 19;
        } else if (id == R.string.report_dialog_item_15) {
            return 20;
        } else if (id == R.string.report_dialog_item_16) {
            return 21;
        } else {
            return 0;
        }
    }

    /**
     * Plain holder filled by getReasons. Because it is a non-static inner class, each instance
     * keeps a reference to the ReportModel that created it.
     */
    final class ReasonItem {
        /** 排序来源 */
        int order;
        /** 文本id */
        int textId;
        /** 理由code */
        int reasonCode;
    }

    /** The callback that tells the presenter how a report submit ended. */
    public final AsyncActionCallback createReportCallback(ReportContract.Presenter presenter) {
        // Each call returns a new callback bound to this model and the given presenter.
        return new ReportSubmitCallback(this, presenter);
    }
}
