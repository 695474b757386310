/*
 * Builds the card in one synchronous pass on the calling thread. The shape sets the canvas size,
 * the nickname comes from the account manager and the code image from QRCodeUtil, and the listener
 * gets the finished card before create returns.
 */
package com.cmcm.user.lib_zxing.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;

/**
 * Draws the current user's QR card: the user's name above the code of the user's page link, on
 * white, in the card's shape (NORMAL tall, OBLATE wide, SQUEAR square), and hands it to the
 * listener.
 */
public class QRCardCreateUtil {
    public enum QRCardType {
        NORMAL,
        OBLATE,
        SQUEAR
    }

    public interface UserFaceLoadLis {
        void onLoaded(Bitmap bitmap);
    }

    private final QRCardType type;

    public QRCardCreateUtil(QRCardType type) {
        this.type = type == null ? QRCardType.NORMAL : type;
    }

    public void create(UserFaceLoadLis lis) {
        int width = 720;
        int height = 1080;
        if (type == QRCardType.OBLATE) {
            width = 1080;
            height = 600;
        } else if (type == QRCardType.SQUEAR) {
            height = 720;
        }
        // The code takes two thirds of the shorter side: NORMAL and SQUEAR give 720 * 2 / 3 = 480,
        // and OBLATE's 600 gives 400.
        int codeSize = Math.min(width, height) * 2 / 3;
        Bitmap card = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        if (info != null && info.nickname != null) {
            // The baseline sits a quarter of the free height down, plus 20: for NORMAL, (1080 -
            // 480) / 4 + 20 = 170, above the code's top at 450.
            canvas.drawText(info.nickname, width / 2f, (height - codeSize) / 4f + 20, paint);
        }
        Bitmap code = QRCodeUtil.getUserQRCode(codeSize);
        if (code != null) {
            // The code is centred across and starts three quarters of the free height down; OBLATE
            // puts it at x 340, y 150.
            canvas.drawBitmap(code, (width - codeSize) / 2f, (height - codeSize) * 3 / 4f, null);
        }
        if (lis != null) {
            lis.onLoaded(card);
        }
    }
}
