// Stand-in for the photo cropper's CompressImageUtils (org.hybridsquad.android.library).
package org.hybridsquad.android.library;

public class CompressImageUtils {
    /**
     * Whether photos are to be compressed instead of cropped: true when no app on the device
     * handles the crop intent.
     */
    public static boolean a() {
        return !CropHelper.canCrop();
    }
}
