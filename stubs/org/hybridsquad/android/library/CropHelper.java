// Stand-in for the photo cropper's CropHelper (org.hybridsquad.android.library), working on
// Android's own APIs: it builds the pick (ACTION_PICK), capture (ACTION_IMAGE_CAPTURE) and crop
// ("com.android.camera.action.CROP") intents, keeps its photo files in the app's cache, and turns
// their results into the CropHandler's callbacks, compressing with Bitmap when the crop step is
// skipped.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropHelper {
    /** Request codes: the crop and pick results come back as 127, the camera's as 128. */
    static final int REQUEST_CROP = 127;
    static final int REQUEST_CAMERA = 128;
    static final int REQUEST_PICK = 129;

    static final String CROP_ACTION = "com.android.camera.action.CROP";
    /** Side of the square crop output, in pixels. */
    static final int CROP_SIZE = 640;
    /** Longer side of a compressed photo, in pixels, and its JPEG quality. */
    static final int COMPRESS_SIZE = 1280;
    static final int COMPRESS_QUALITY = 85;
    private static final String CACHE_DIR = "crop";

    private static Context appContext;

    static synchronized void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static synchronized Context context() {
        return appContext;
    }

    /** A new file uri in the crop cache, for the next photo. */
    public static Uri a() {
        File dir = cacheDir(context());
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }

    /** Clears the crop cache. */
    public static void b() {
        a(context());
    }

    /** Clears the crop cache of the given context. */
    public static void a(Context context) {
        File[] files = cacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /** The gallery pick intent, or null when no app can pick an image. */
    public static Intent a(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return resolvable(intent);
    }

    /** The camera intent that writes the photo to params.b, or null when no camera app exists. */
    public static Intent b(CropParams params) {
        if (params == null || params.b == null) {
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.b);
        return resolvable(intent);
    }

    /** The camera intent when showCamera is set, else the gallery pick intent. */
    public static Intent a(boolean showCamera, CropParams params) {
        return showCamera ? b(params) : a(params);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        a(handler, requestCode, resultCode, data);
    }

    /**
     * Turns a pick, camera or crop result into the handler's callbacks. A picked or taken photo
     * goes on to the crop intent (handed to the handler to start), or, when params.l is set, is
     * reported as it is and then compressed to params.b (when params.k is set). A crop result is
     * the photo written to params.b.
     */
    public static void a(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.b();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.a("unexpected result code " + resultCode);
            return;
        }
        CropParams params = handler.c();
        if (params == null || params.b == null) {
            handler.a("no crop params");
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            onPhoto(handler, params, params.b);
        } else if (requestCode == REQUEST_CROP || requestCode == REQUEST_PICK) {
            Uri picked = data == null ? null : data.getData();
            if (picked != null && !picked.equals(params.b)) {
                onPhoto(handler, params, picked);
            } else {
                handler.a(params.b);
            }
        }
    }

    private static void onPhoto(CropHandler handler, CropParams params, Uri source) {
        if (!params.l) {
            handler.a(cropIntent(source, params.b));
            return;
        }
        handler.a(source);
        if (!params.k) {
            handler.b(source);
        } else if (compress(source, params.b)) {
            handler.b(params.b);
        } else {
            handler.a("cannot compress " + source);
        }
    }

    static Intent cropIntent(Uri source, Uri output) {
        Intent intent = new Intent(CROP_ACTION);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** Whether an app on the device handles the crop intent. */
    static boolean canCrop() {
        Context context = context();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(CROP_ACTION);
        intent.setType("image/*");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Writes the photo at source, scaled to fit COMPRESS_SIZE, as a JPEG to output. */
    static boolean compress(Uri source, Uri output) {
        Context context = context();
        Bitmap bitmap = BitmapUtil.decode(context, source, COMPRESS_SIZE * 2);
        if (bitmap == null) {
            return false;
        }
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > COMPRESS_SIZE) {
            bitmap = BitmapUtil.a(bitmap, COMPRESS_SIZE);
        }
        try {
            OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : context.getContentResolver().openOutputStream(output);
            if (out == null) {
                return false;
            }
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    private static Intent resolvable(Intent intent) {
        Context context = context();
        if (context == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    private static File cacheDir(Context context) {
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, CACHE_DIR);
    }
}
