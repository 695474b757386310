/*
 * Lets a user pick a video or image from the device's media store and uploads it for a report,
 * giving the outcome through UploadCallback. The picker methods start a system ACTION_PICK
 * activity; the Uri handed back to the fragment goes to selectVideo or selectImage, and each runs
 * its work on BackgroundThread. A video is resolved to a file path and size-checked. It is then
 * given to NormalVidInfo's uploader with a cover, either a media-store thumbnail or a temporary
 * JPEG made from the video. An image is re-encoded into a temporary JPEG and size-checked, then
 * sent by HTTP PUT to an address obtained through RequestImageUploadAddressMessage, and its CDN
 * URL is returned.
 */
package com.cmcm.user.dialog.report;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.shortvideo.presenter.NormalVidInfo;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.util.UIUtil;
import com.ralviria.recordlib.service.util.BaseMediaHelper;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 投诉相关的工具类
 */
public class LiveReportUtil {
    private static final String TAG = "LiveReportUtil";

    /**
     * Receives the outcome of selectVideo or selectImage, usually on a background thread. For
     * images videoUrl is the empty string and coverUrl is the CDN URL; for videos both come from
     * the uploaded NormalVidInfo. The uri is null only when the input Uri was null. The stateCode
     * values used here are: 1 for a missing Uri, path or file; 2 for an image size out of range; 3
     * for a video size out of range; 4 for an exception; 5 for a failed upload-address request; 6
     * for an empty upload address; 7 for a transfer or video upload failure.
     */
    public interface UploadCallback {
        void onSuccess(Uri uri, String videoUrl, String coverUrl);

        void onFailure(int stateCode, Uri uri, String msg);
    }

    /**
     * Opens the system picker over external videos with request code 123. The result comes back to
     * the fragment's onActivityResult, and its data Uri is what selectVideo reads MediaStore
     * columns from.
     */
    public static void launchVideoPicker(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        fragment.startActivityForResult(intent, 123);
    }

    /**
     * Same as launchVideoPicker for images, with request code 125; the chosen Uri goes to
     * selectImage, which opens it through the ContentResolver.
     */
    public static void launchImagePicker(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, 125);
    }

    /**
     * Returns at once; the lookup, checks and start of the upload run on BackgroundThread, so
     * every early failure reaches the listener on that thread. A null listener is allowed, and
     * every call to it is guarded.
     */
    public static void selectVideo(final Uri videoUri, final UploadCallback listener) {
        LogHelper.d(TAG, "onVideoSelect videoUri = " + videoUri);
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (videoUri == null) {
                    if (listener != null) {
                        listener.onFailure(1, null, "videoUri == null");
                    }
                    return;
                }
                Cursor cursor = null;
                String videoPath = null;
                String videoPathTmp = null;
                String coverPath = null;
                int videoId = 0;
                try {
                    // DATA gives the video's file path and _ID the row id used to find its
                    // thumbnail; only the first row of the cursor is read.
                    String[] arr = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
                    cursor = ApplicationDelegate.getContext().getContentResolver().query(videoUri, arr, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int videoPathColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                        videoPathTmp = cursor.getString(videoPathColumnIndex);
                        videoPath = videoPathTmp;

                        int idColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                        videoId = cursor.getInt(idColumnIndex);
                        // An empty thumbnail path is not an error here: uploadVideo then generates
                        // its own cover from the video file.
                        coverPath = getThumbPath(videoId);
                    }
                    // Also catches a query with no rows, since videoPath then stays null.
                    if (TextUtils.isEmpty(videoPath)) {
                        if (listener != null) {
                            listener.onFailure(1, videoUri, "videoPath empty");
                        }
                        return;
                    }
                    File file = new File(videoPath);
                    if (!file.exists() || !file.isFile()) {
                        if (listener != null) {
                            listener.onFailure(1, videoUri, "onVideoSelect file not exist");
                        }
                        return;
                    }

                    long fileLength = file.length();
                    // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; an empty file is rejected
                    // with the same code 3 as an oversized one.
                    if (fileLength <= 0 || fileLength > 10 * 1024 * 1024) {
                        if (listener != null) {
                            listener.onFailure(3, videoUri, "onVideoSelect file too large, fileLength = " + fileLength);
                        }
                        return;
                    }

                    // Called inside the try, so an exception thrown while the upload is being
                    // started is reported as code 4; the cursor is closed in finally once this
                    // returns.
                    uploadVideo(videoUri, videoPath, coverPath, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(4, videoUri, e.toString());
                    }
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Finds the media-store thumbnail file for a video row and returns its path. It returns the
     * empty string when there is no row or the query fails; failures are only printed, never
     * thrown.
     */
    private static String getThumbPath(int videoId) {
        Cursor cursor = null;
        String thumbPath = "";
        try {
            // The Bitmap returned here is not kept; the path comes only from the query below on
            // the thumbnails table, filtered by VIDEO_ID.
            MediaStore.Video.Thumbnails.getThumbnail(ApplicationDelegate.getContext().getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
            String[] arr = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
            String where = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
            String[] selectionArgs = {String.valueOf(videoId)};
            cursor = ApplicationDelegate.getContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, arr, where, selectionArgs, null);
            // Each matching row overwrites thumbPath, so when several thumbnails exist for the
            // video, the last row returned wins.
            while (cursor != null && cursor.moveToNext()) {
                int columnIndexData = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                thumbPath = cursor.getString(columnIndexData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbPath;
    }


    /**
     * Chooses a cover image, starts NormalVidInfo's upload and maps its callbacks onto the
     * UploadCallback. genCoverPath records whether the cover was generated here, because only such
     * a temporary cover is deleted afterwards; a media-store thumbnail is left in place.
     */
    private static void uploadVideo(Uri uri, String videoPath, String coverPath, final UploadCallback listener) {
        final Uri _uri = uri;
        final String _videoPath = videoPath;
        String _coverPath = coverPath;
        final boolean genCoverPath = TextUtils.isEmpty(_coverPath);
        if (TextUtils.isEmpty(_videoPath)) {
            if (listener != null) {
                listener.onFailure(1, uri, "videoPath empty");
            }
        } else {
            if (genCoverPath) {
                // The file name is the current time in milliseconds, e.g. 12345 gives
                // covers/12345.jpg under the temporary cover directory. saveSmallCover writes a
                // MICRO_KIND frame there and writes nothing if no frame can be taken.
                _coverPath = makeCoverPath("" + System.currentTimeMillis());
                saveSmallCover(_videoPath, _coverPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            }
            LogHelper.d(TAG, "uploadVideo videoPath = " + _videoPath + ", coverPath = " + _coverPath);
            if (TextUtils.isEmpty(_coverPath)) {
                if (listener != null) {
                    listener.onFailure(1, _uri, "coverPath empty");
                }
            } else {
                final String _realCoverPath = _coverPath;
                NormalVidInfo vidInfo = new NormalVidInfo();
                vidInfo.uploadSource = 8;
                vidInfo.videoPath = _videoPath;
                vidInfo.coverPath = _realCoverPath;
                // Upload progress is ignored; only the success and failure callbacks reach the
                // UploadCallback.
                vidInfo.upload(new VidInfo.OnUploadListener() {
                    @Override
                    public void onProgress(int percent) {

                    }

                    @Override
                    public void onSuccess(FeedBO feedBO) {
                        // The remote URLs are read from the vidInfo fields after the upload
                        // reports success, not from the FeedBO argument.
                        String coverUrl = vidInfo.coverUrl;
                        String videoUrl = vidInfo.videoUrl;
                        LogHelper.d(TAG, "uploadVideo onSuccess coverUrl = " + coverUrl + ", videoUrl = " + videoUrl);
                        if (listener != null) {
                            listener.onSuccess(_uri, videoUrl, coverUrl);
                        }
                        // The generated temporary cover is deleted after the listener has been
                        // told, on success and on failure alike.
                        if (genCoverPath) {
                            deleteFile(_realCoverPath);
                        }
                    }

                    @Override
                    public void onFailure(VidInfo.ErrorCode errorCode) {
                        LogHelper.d(TAG, "onFailure errorCode = " + errorCode);
                        if (listener != null) {
                            // Every upload error is reported as code 7, with the error code's
                            // text, or the empty string when it is null.
                            listener.onFailure(7, _uri, errorCode == null ? "" : errorCode.toString());
                        }
                        if (genCoverPath) {
                            deleteFile(_realCoverPath);
                        }
                    }

                    @Override
                    public void onFileNotExist(String msg) {
                        // Only logs the message; onUploadComplete below likewise only logs.
                        LogHelper.d(TAG, "onFileNotExist msg = " + msg);
                    }

                    public void onUploadComplete() {
                        LogHelper.d(TAG, "onUploadComplete");
                    }
                });
            }
        }
    }

    /**
     * Builds a JPEG path in a covers subdirectory of the temporary cover directory, creating that
     * directory if needed. mkdirs returns false when the directory already exists, hence the
     * isDirectory fallback. If both fail, this only logs and still returns the path, so the
     * caller's later file write fails and is caught there.
     */
    private static String makeCoverPath(String name) {
        String path = BaseMediaHelper.getTmpCoverPath(ApplicationDelegate.getContext()) + File.separator + "covers";
        File dir = new File(path);
        boolean result = dir.mkdirs() || dir.isDirectory();
        if (!result) {
            LogHelper.d(TAG, "----- makeDirs fail -----path : " + dir.getAbsolutePath());
        }
        return path + File.separator + name + ".jpg";
    }

    /**
     * Takes a frame from the video as a bitmap of the given kind and writes it to coverPath as a
     * JPEG at quality 100. When no frame can be taken nothing is written and nothing is reported;
     * write errors are only logged.
     */
    private static void saveSmallCover(String videoPath, String coverPath, int _kind) {
        FileOutputStream fos = null;
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, _kind);
        if (bitmap != null) {
            try {
                fos = new FileOutputStream(coverPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.d(TAG, "saveSmallCover: Exception = " + e);
            } finally {
                if (fos != null) {
                    try {
                        // Flushing before close pushes any pending bytes to the file before the
                        // stream is released.
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Returns at once. On BackgroundThread it re-encodes the image into a temporary JPEG, checks
     * its size, asks the server for an upload address and then PUTs the file there. The temporary
     * file is removed on each later failure path and after the PUT, whatever its outcome.
     */
    public static void selectImage(final Uri imageUri, final UploadCallback listener) {
        LogHelper.d(TAG, "onImageSelect: imageUri = " + imageUri);
        BackgroundThread.post(new Runnable() {

            @Override
            public void run() {
                if (imageUri == null) {
                    if (listener != null) {
                        listener.onFailure(1, null, "imageUri == null");
                    }
                    LogHelper.d(TAG, "run: imageUri == null");
                    return;
                }

                String imagePathTmp = "";
                try {
                    // Always produces a new temporary JPEG, so the size limits below apply to the
                    // re-encoded file, not to the picked original.
                    imagePathTmp = compressImage(imageUri);
                    LogHelper.d(TAG, "compressFileByUri: imagePath = " + imagePathTmp);

                    if (TextUtils.isEmpty(imagePathTmp)) {
                        if (listener != null) {
                            listener.onFailure(1, imageUri, "imagePath empty");
                        }
                        return;
                    }
                    File file = new File(imagePathTmp);
                    if (!file.exists() || !file.isFile()) {
                        if (listener != null) {
                            listener.onFailure(1, imageUri, "onImageSelect file not exist");
                        }
                        LogHelper.d(TAG, "onImageSelect: file not exist");
                        return;
                    }

                    long fileLength = file.length();
                    // The limit is 5 * 1024 * 1024 = 5,242,880 bytes, checked against the
                    // quality-50 JPEG; a result outside the range is deleted and reported with
                    // code 2.
                    if (fileLength <= 0 || fileLength > 5 * 1024 * 1024) {
                        if (listener != null) {
                            listener.onFailure(2, imageUri, "onImageSelect failed fileLength = " + fileLength);
                        }
                        deleteFile(imagePathTmp);
                        LogHelper.d(TAG, "onImageSelect failed fileLength = " + fileLength);
                        return;
                    }


                    final String imagePath = imagePathTmp;
                    // Success means result 1 together with a Result object; any other result or
                    // parameter type falls to the else branch and is reported as code 5.
                    RequestImageUploadAddressMessage message = new RequestImageUploadAddressMessage(new AsyncActionCallback() {
                        @Override
                        public void onResult(int result, final Object objParam) {
                            if (result == 1 && objParam instanceof RequestImageUploadAddressMessage.Result) {
                                RequestImageUploadAddressMessage.Result uploadAddressResult = (RequestImageUploadAddressMessage.Result) objParam;
                                // Both URLs are needed: putUrl receives the file, and cdnUrl is
                                // what the listener is given as the cover URL.
                                if (TextUtils.isEmpty(uploadAddressResult.putUrl) || TextUtils.isEmpty(uploadAddressResult.cdnUrl)) {
                                    if (listener != null) {
                                        listener.onFailure(6, imageUri, "request upload url success but url empty");
                                    }
                                    deleteFile(imagePath);
                                    LogHelper.d(TAG, "onResult: request upload url success but url empty");
                                    return;
                                }

                                // The transfer runs as a new BackgroundThread task rather than on
                                // the thread that delivers onResult.
                                BackgroundThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        /**
                                         * 上传
                                         */
                                        final String putUrl = uploadAddressResult.putUrl;
                                        String cdnUrl = uploadAddressResult.cdnUrl;

                                        String filePath = imagePath;
                                        HttpURLConnection conn = null;
                                        OutputStream os = null;
                                        long fileLength = 0;
                                        long uploadedLength = 0;
                                        int chunkSize = 0;
                                        if (TextUtils.isEmpty(putUrl)) {
                                            if (listener != null) {
                                                listener.onFailure(6, imageUri, "uploadImage uploadUrl empty");
                                            }
                                            deleteFile(imagePath);
                                            LogHelper.d(TAG, "uploadImage uploadUrl empty");
                                            return;
                                        }
                                        // The file is checked again because time passes during the
                                        // address request; a missing file is reported as code 1.
                                        File file = new File(filePath);
                                        if (!file.exists() || !file.isFile()) {
                                            if (listener != null) {
                                                listener.onFailure(1, imageUri, "uploadImage file not exist");
                                            }
                                            LogHelper.d(TAG, "uploadImage: file not exist");
                                            return;
                                        }

                                        fileLength = file.length();
                                        if (fileLength <= 0 || fileLength > 5 * 1024 * 1024) {
                                            if (listener != null) {
                                                listener.onFailure(2, imageUri, "uploadImage failed fileLength = " + fileLength);
                                            }
                                            deleteFile(imagePath);
                                            LogHelper.d(TAG, "uploadImage failed fileLength = " + fileLength);
                                            return;
                                        }

                                        // Reads and writes in 64 KiB chunks. For example, a
                                        // 150,000-byte file goes out as 65,536 + 65,536 + 18,928
                                        // bytes in three writes, after which uploadedLength equals
                                        // fileLength and the loop ends.
                                        byte[] bytes = new byte[64 * 1024];


                                        try {
                                            // Nothing is sent until the output stream is opened
                                            // below; the timeouts are 15 seconds to connect and 20
                                            // seconds per read.
                                            conn = (HttpURLConnection) new URL(putUrl).openConnection();
                                            if (conn == null) {
                                                if (listener != null) {
                                                    listener.onFailure(7, imageUri, "uploadImage conn == null");
                                                }
                                                LogHelper.d(TAG, "uploadImage: conn == null");
                                                return;
                                            }
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            conn.setUseCaches(false);
                                            // The body is the raw JPEG bytes with no multipart
                                            // wrapping, written straight to putUrl.
                                            conn.setRequestMethod("PUT");
                                            conn.setConnectTimeout(15000);
                                            conn.setReadTimeout(20000);

                                            conn.setRequestProperty("Connection", "close");
                                            conn.setRequestProperty("Charset", "UTF-8");
                                            conn.setRequestProperty("accept", "*/*");
                                            conn.setRequestProperty("user-agent",
                                                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322;");
                                            conn.setRequestProperty("Pragma", "no-cache");
                                            conn.setRequestProperty("Cache-Control", "no-cache");
                                            conn.setRequestProperty("Accept-Encoding", "gzip");
                                            // The file is opened in its own try so that a failure
                                            // is reported as code 7 rather than code 4. The return
                                            // below still passes through the outer finally, which
                                            // disconnects and deletes the temporary file.
                                            FileInputStream in = null;
                                            try {
                                                in = new FileInputStream(file);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (in == null) {
                                                if (listener != null) {
                                                    listener.onFailure(7, imageUri, "FileInputStream == null");
                                                }
                                                LogHelper.d(TAG, "uploadImage: FileInputStream == null");
                                                return;
                                            }

                                            try {
                                                // For HttpURLConnection, getOutputStream opens the
                                                // connection; if it fails, the input stream is
                                                // closed here and the failure is reported as code 7.
                                                os = conn.getOutputStream();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (os == null) {
                                                try {
                                                    in.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (listener != null) {
                                                    listener.onFailure(7, imageUri, "getOutputStream == null");
                                                }
                                                LogHelper.d(TAG, "uploadImage: getOutputStream == null");
                                                return;
                                            }

                                            // a failed read or write ends the loop; the response is still checked
                                            while (uploadedLength < fileLength) {
                                                try {
                                                    chunkSize = in.read(bytes);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                                if (chunkSize == -1) {
                                                    break;
                                                }
                                                // A zero-length read adds nothing, and the loop
                                                // reads again.
                                                if (chunkSize != 0) {
                                                    try {
                                                        os.write(bytes, 0, chunkSize);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        break;
                                                    }
                                                    uploadedLength += chunkSize;
                                                }
                                            }

                                            // Closing the output ends the request body;
                                            // getResponseCode then waits for the server's reply.
                                            in.close();
                                            os.close();

                                            int resultCode = conn.getResponseCode();
                                            // Only status 200 counts as success; any other status,
                                            // including 201 or 204, is reported as code 7 with the
                                            // status.
                                            if (resultCode == HttpURLConnection.HTTP_OK) {
                                                if (listener != null) {
                                                    // Images have no video URL, so the empty string
                                                    // fills that slot and cdnUrl fills the cover slot.
                                                    listener.onSuccess(imageUri, "", cdnUrl);
                                                }
                                                LogHelper.d(TAG, "uploadImage: onSuccess");
                                            } else {
                                                if (listener != null) {
                                                    listener.onFailure(7, imageUri, "resultCode = " + resultCode);
                                                }
                                                LogHelper.d(TAG, "uploadImage: onFailed code = " + resultCode);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (listener != null) {
                                                listener.onFailure(4, imageUri, "Exception = " + e);
                                            }
                                            LogHelper.d(TAG, "uploadImage: Exception = " + e);
                                        } finally {
                                            if (conn != null) {
                                                try {
                                                    conn.disconnect();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Runs on every exit from the try, so the temporary
                                            // JPEG is removed after a successful PUT as well as
                                            // after any failure.
                                            deleteFile(imagePath);
                                        }


                                    }
                                });
                            } else {
                                if (listener != null) {
                                    listener.onFailure(5, imageUri, "request upload url failed result = " + result + ", objParam = " + objParam);
                                }
                                // A failed address request means no upload will run, so the
                                // temporary file is removed here.
                                deleteFile(imagePath);
                                LogHelper.d(TAG, "onResult: request upload url failed result = " + result + ", objParam = " + objParam);
                            }
                        }
                    });

                    // 发起请求
                    // Only starts the request; the temporary file is then owned by the callback
                    // above, which deletes it on every failure path.
                    HttpManager.send(message);
                } catch (Exception e) {
                    // Covers exceptions from compression, the checks and HttpManager.send,
                    // reporting them as code 4 and removing any temporary JPEG.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(4, imageUri, e.toString());
                    }
                    deleteFile(imagePathTmp);
                    LogHelper.d(TAG, "Exception = " + e);
                }

            }
        });

    }

    /**
     * Decodes the picked image in full and re-encodes it as a JPEG at quality 50 into a new file
     * under the covers directory. It returns that path, or the empty string on any failure. The
     * output file is opened before decoding, so a stream that cannot be decoded leaves an empty
     * file, which is deleted at once.
     */
    private static String compressImage(Uri imageUri) {
        if (imageUri == null) {
            return "";
        }
        ContentResolver cr = ApplicationDelegate.getContext().getContentResolver();
        if (cr == null) {
            return "";
        }

        InputStream is = null;
        BufferedOutputStream bos = null;
        Bitmap bitmap = null;

        String imageFileStr = "";
        try {
            is = cr.openInputStream(imageUri);
            if (is != null) {
                String filename = "" + System.currentTimeMillis();
                imageFileStr = makeCoverPath(filename);
                File imageFile = new File(imageFileStr);
                bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                // decodeStream returns null for data it cannot decode, such as a stream that is
                // not an image.
                bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                } else {
                    deleteFile(imageFileStr);
                    imageFileStr = "";
                }
            } else {
                imageFileStr = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The partly written file is removed, and the empty return value makes selectImage
            // report code 1.
            deleteFile(imageFileStr);
            imageFileStr = "";
            LogHelper.d(TAG, "compressFileByUri: Exception = " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing the buffered stream also flushes the JPEG bytes to the file; selectImage
            // checks the file's length only after this method returns.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return imageFileStr;
    }

    /**
     * Package-private wrapper that swallows any exception from the delete, so cleanup never throws
     * into a caller that is already reporting a result.
     */
    static void deleteFile(String filePath) {
        try {
            UIUtil.FileUtils.deleteFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
