/*
 * Builds its view in code each time it is created: a frame holding one centred square image, sized
 * from the screen width ZXingLibrary keeps, that shows the code QRCodeUtil returns for that size.
 */
package com.cmcm.user.lib_zxing.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cmcm.user.lib_zxing.activity.ZXingLibrary;

/**
 * The "my QR code" page: the current user's code, two thirds of the screen wide.
 */
public class QRCodeImageFrg extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the default width of 720 before init, the code is 480 pixels square.
        int size = ZXingLibrary.screenWidth * 2 / 3;
        FrameLayout root = new FrameLayout(inflater.getContext());
        ImageView image = new ImageView(inflater.getContext());
        image.setImageBitmap(QRCodeUtil.getUserQRCode(size));
        root.addView(image, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return root;
    }
}
