// Stand-in for the photo cropper's CropParams (org.hybridsquad.android.library): the settings of
// one pick, capture or crop flow.
package org.hybridsquad.android.library;

import android.content.Context;
import android.net.Uri;

public class CropParams {
    /** Where the taken, cropped or compressed photo is written (from CropHelper.a()). */
    public Uri b;
    /** Compress the photo when it is not cropped. */
    public boolean k;
    /** Skip the crop step (set from CompressImageUtils.a()). */
    public boolean l;

    public CropParams(Context context) {
        CropHelper.setContext(context);
        b = CropHelper.a();
    }
}
