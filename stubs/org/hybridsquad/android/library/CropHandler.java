// Stand-in for the photo cropper's CropHandler (org.hybridsquad.android.library): the screen that
// runs a pick, capture or crop flow and is told its outcome by CropHelper.
package org.hybridsquad.android.library;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {
    /** The photo is ready: cropped, or (when CropParams.l is set) as picked or taken. */
    void a(Uri uri);

    /** The photo was compressed to this uri (only when CropParams.l is set). */
    void b(Uri uri);

    /** The flow was cancelled. */
    void b();

    /** The flow failed. */
    void a(String message);

    /** The next step of the flow: start this intent for a result. */
    void a(Intent intent);

    CropParams c();
}
