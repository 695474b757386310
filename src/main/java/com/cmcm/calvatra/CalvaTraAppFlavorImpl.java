package com.cmcm.calvatra;

import android.content.Context;

import com.cmcm.CalvaTraAppFlavor;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.calvatra.Data.ClassifyUsHelper;
import com.cmcm.user.personal.bo.ClassifyBaseHelper;
import com.cmcm.user.personal.fragment.MyAttributeBaseFragment;
import com.cmcm.user.personal.fragment.MyAttributeFragment;

import java.nio.charset.Charset;

/**
 * This product's pieces of the personal page: its attribute fragment and its entry grid, three
 * entries a row as the page lays them out.
 */
public class CalvaTraAppFlavorImpl implements CalvaTraAppFlavor.FlavorDelegate {
    private static final int GRID_COLUMNS = 3;

    @Override
    public byte[] getFlavorBytes() {
        return CalvaTraCommonFlavor.getPrimaryFlavor().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public MyAttributeBaseFragment getAttributeFragment() {
        return new MyAttributeFragment();
    }

    @Override
    public ClassifyBaseHelper getClassifyHelper(Context context) {
        return new ClassifyUsHelper(context, GRID_COLUMNS);
    }
}
