/*
 * Shrinks encoded images to fit a byte limit and dimension caps, keeps each result in memory under
 * a caller-given key, and later exports them as a JSON array. clipImage decodes the bytes and
 * hands the bitmap to clipBitmap. clipBitmap tries a descending ladder of edge sizes and JPEG
 * qualities until an encoding fits. It stores the JPEG bytes in images and their metadata in
 * imageInfos under the same key, so a new clip with an existing key replaces the old one.
 * buildImageJson joins the two maps by that key and attaches each JPEG as Base64, while the static
 * getJson helpers read typed values from a Gson object without throwing.
 */
package com.cmcm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CMImageClipper {

    /**
     * Metadata per key: name, size, width, height and quality, all stored as strings; its "name"
     * entry equals the key, which is what buildImageJson matches on.
     */
    private Map<String, Map<String, String>> imageInfos = null;
    private Map<String, byte[]> images = null;

    public CMImageClipper() {
        images = new HashMap<String, byte[]>();
        imageInfos = new HashMap<String, Map<String, String>>();
    }

    /**
     * Returns null for a null object or an empty key. A missing key makes json.get return null,
     * and the resulting exception is caught, so absent and unconvertible values both yield null.
     */
    public static String getJsonString(JsonObject json, String key) {
        if (null == json)
            return null;
        if (TextUtils.isEmpty(key))
            return null;
        try {
            JsonElement element = json.get(key);
            return element.getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * Follows the same pattern as getJsonString, but 0 stands for every failure, so a stored 0 and
     * a missing key can't be told apart.
     */
    public static int getJsonInt(JsonObject json, String key) {
        if (null == json)
            return 0;
        if (TextUtils.isEmpty(key))
            return 0;
        try {
            JsonElement element = json.get(key);
            return element.getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.getStackTrace();
        }
        return 0;
    }

    public static JsonArray getJsonArray(JsonObject json, String key) {
        if (null == json)
            return null;
        if (TextUtils.isEmpty(key))
            return null;
        try {
            JsonElement element = json.get(key);
            return element.getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * Returns null when either map is empty. The array order follows HashMap iteration, not the
     * order in which images were clipped.
     */
    public final JsonArray buildImageJson() {
        if (null == images || images.size() <= 0)
            return null;

        if (null == imageInfos || imageInfos.size() <= 0)
            return null;

        JsonArray result = new JsonArray();

        // First pass builds one object per metadata entry, with every value added as a JSON
        // string, e.g. "width":"1920".
        for (String name : imageInfos.keySet()) {
            Map<String, String> imageInfo = imageInfos.get(name);
            JsonObject object = new JsonObject();

            for (String key : imageInfo.keySet()) {
                String value = imageInfo.get(key);
                object.addProperty(key, value);
            }

            result.add(object);
        }

        // Second pass puts each image's bytes into the object whose name equals its key; an image
        // with no such object makes the whole result null.
        for (String name : images.keySet()) {
            byte[] imageData = images.get(name);

            int count = result.size();
            for (int i = 0; i < count; ++i) {
                JsonElement element = result.get(i);

                if (!element.isJsonObject())
                    return null;

                JsonObject object = element.getAsJsonObject();
                if (null == object)
                    return null;

                String curName = object.get("name").getAsString();
                if (TextUtils.isEmpty(curName))
                    return null;
                if (!name.contentEquals(curName))
                    continue;

                // Base64.DEFAULT wraps lines, so the data string contains newlines that any
                // decoder must accept.
                String imageText = Base64.encodeToString(imageData, Base64.DEFAULT);
                if (TextUtils.isEmpty(imageText))
                    return null;

                object.addProperty("data", imageText);

                // Nulling the local marks this image as matched for the check after the loop.
                imageData = null;
                break;
            }

            if (null != imageData)
                return null;
        }

        return result;
    }


    /**
     * Returns -101 for null or empty data and -102 if the bytes don't decode to a bitmap;
     * otherwise it returns clipBitmap's code, where 0 means the result was stored.
     */
    public final int clipImage(String key, byte[] data, int sizeMax, int widthMax, int heightMax, int qualityMax) {
        if (null == data) {
            return -101;
        }
        if (data.length <= 0) {
            return -101;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.getStackTrace();
        }
        if (null == bitmap) {
            return -102;
        }
        int ret = clipBitmap(key, bitmap, sizeMax, widthMax, heightMax, qualityMax);
        if (0 != ret) {
            return ret;
        }
        return 0;
    }

    /**
     * Quality ladder tried at each size pair, highest first. Entries above qualityMax are skipped,
     * so a qualityMax under 80 leaves none and the clip ends with -50.
     */
    private static final int[] qualities = {90, 80};
    /**
     * Candidate edge lengths, largest first. Since the smallest is 240, a width or height cap that
     * ends up below 240 skips every candidate.
     */
    private static final int[] edgeSizes = {1920, 1280, 1080, 960, 720, 540, 480, 320, 240};

    /**
     * @param key        图片的关键字，必须要有
     * @param bitmap     需要裁剪的图片, 由调用处负责回收
     * @param sizeMax    限制的最大的文件大小
     * @param widthMax   限制的最大的图片宽度
     * @param heightMax  限制的最大的图片高度
     * @param qualityMax 图片压缩质量的最大值
     * @return 返回0表示成功，否则返回错误码
     */
    private int clipBitmap(String key, Bitmap bitmap, int sizeMax, int widthMax, int heightMax, int qualityMax) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        if (null == bitmap) {
            return -2;
        }
        if (bitmap.isRecycled()) {
            return -3;
        }
        if (sizeMax <= 0) {
            return -4;
        }
        if (widthMax <= 0) {
            return -5;
        }
        if (heightMax <= 0) {
            return -6;
        }

        // Caps are clamped into 32..4096 only after the positive checks, so 10000 becomes 4096 and
        // 10 becomes 32.
        if (widthMax < 32) {
            widthMax = 32;
        } else if (widthMax > 4096) {
            widthMax = 4096;
        }

        if (heightMax < 32) {
            heightMax = 32;
        } else if (heightMax > 4096) {
            heightMax = 4096;
        }

        /** 获取图片的最大值 */
        int bitmapMax = 0;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            bitmapMax = bitmap.getWidth();
        } else {
            bitmapMax = bitmap.getHeight();
        }

        /** 找到仍大于图片最大边的最小尺寸 */
        int first = 0;
        // Stops at the first size not above the long side, leaving first on the entry before it,
        // the smallest size still larger. For a 1000-pixel long side, 1920, 1280 and 1080 exceed
        // it and 960 does not, so first is index 2 (1080). A side of 1920 or more gives index 0,
        // and one under 240 gives the last index.
        for (int index = 0; index < edgeSizes.length; ++index) {
            if (bitmapMax >= edgeSizes[index]) {
                break;
            }
            first = index;
        }

        /** 第一个边的大小循环 */
        for (; first < edgeSizes.length; ++first) {
            /** 第一个边的大小 */
            int edge0 = edgeSizes[first];
            /** 跳过大于允许的第一个边 */
            if (edge0 > widthMax) {
                // edge0 is checked only against widthMax, even though for a portrait bitmap it is
                // applied to the height below.
                continue;
            }

            /** 第二个边的大小循环 */
            for (int second = first; second < first + 3; ++second) {
                // The second edge ranges over the same size and the next two smaller ones, e.g. a
                // first edge of 1080 pairs with 1080, 960 and 720.
                if (second >= edgeSizes.length) {
                    /** 调整的数组下标已经越界了，直接退出 */
                    break;
                }

                /** 第二个边的大小 */
                int edge1 = edgeSizes[second];
                /** 跳过大于允许的第二个边 */
                if (edge1 > heightMax) {
                    // edge1 is checked only against heightMax.
                    continue;
                }

                /** 压缩质量循环 */
                for (int quality_index = 0; quality_index < qualities.length; ++quality_index) {
                    /** 当前的压缩质量 */
                    float quality = qualities[quality_index];
                    /** 跳过大于允许的压缩质量 */
                    if (quality > qualityMax) {
                        continue;
                    }

                    /** 计算缩放比例 */
                    float scale = 0.0f;
                    // Each factor stays 1.0 unless its side exceeds its edge, so a bitmap already
                    // inside both edges is redrawn at scale 1.0. The smaller factor fits both
                    // sides: for 4000x3000 with edges 1920 and 1920, 1920/4000 is 0.48 and
                    // 1920/3000 is 0.64, so the scale is 0.48, giving 1920x1440.
                    float scale1 = 1.0f;
                    float scale2 = 1.0f;

                    /** 第一个边是宽 */
                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                        /** 当前图片宽度大于第一个边 */
                        if (bitmap.getWidth() > edge0) {
                            scale1 = (float) edge0 / (float) bitmap.getWidth();
                        }

                        /** 当前图片高度大于第二个边 */
                        if (bitmap.getHeight() > edge1) {
                            scale2 = (float) edge1 / (float) bitmap.getHeight();
                        }
                    }

                    /** 第一个边是高 */
                    else {
                        /** 当前图片宽度大于第二个边 */
                        if (bitmap.getWidth() > edge1) {
                            scale1 = (float) edge1 / (float) bitmap.getWidth();
                        }

                        /** 当前图片高度大于第一个边 */
                        if (bitmap.getHeight() > edge0) {
                            scale2 = (float) edge0 / (float) bitmap.getHeight();
                        }
                    }

                    /** 取较小的值作为缩放比例 */
                    if (scale1 < scale2) {
                        scale = scale1;
                    } else {
                        scale = scale2;
                    }

                    /** 初始化矩阵 */
                    Matrix matrix = new Matrix();
                    /** 设置变换 */
                    matrix.postScale(scale, scale);
                    /** 临时图片 */
                    Bitmap temp = null;

                    try {
                        // Filtered scaling of the whole source; the source bitmap is left to the
                        // caller, and only temp is recycled here.
                        temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.getStackTrace();
                    }

                    // A failed scale aborts with -10 rather than trying smaller sizes.
                    if (null == temp) {
                        return -10;
                    }

                    int tempWidth = temp.getWidth();
                    int tempHeight = temp.getHeight();

                    // The quality picked in this loop is used for the encoding and is stored in
                    // "quality".
                    byte[] tempData = compressBitmap(temp, (int) quality);
                    // temp is recycled right after encoding because only its dimensions, read
                    // above, are needed later.
                    temp.recycle();
                    if (null == tempData) {
                        return -11;
                    } else if (tempData.length > sizeMax) {
                        // An oversized result moves on to the next quality, then the next second
                        // edge, then the next first edge.
                        continue;
                    }

                    /** 存储图片信息 */
                    Map<String, String> info = new HashMap<String, String>();

                    info.put("name", key);
                    info.put("size", "" + tempData.length);
                    info.put("width", String.valueOf(tempWidth));
                    info.put("height", String.valueOf(tempHeight));
                    // quality is a float, so this stores e.g. "90.0" rather than "90".
                    info.put("quality", String.valueOf(quality));

                    // Replaces any earlier entry for the same key in both maps.
                    imageInfos.put(key, info);
                    images.put(key, tempData);
                    return 0;
                }
            }
        }

        // No size and quality combination produced an encoding within sizeMax.
        return -50;
    }

    /**
     * Encodes as JPEG, returning null on a null or recycled bitmap, quality <= 0, or a failed
     * encode. The quality argument is passed on to the JPEG encoder.
     */
    private static byte[] compressBitmap(Bitmap bitmap, int quality) {
        if (null == bitmap) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }
        if (quality <= 0) {
            return null;
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.getStackTrace();
        }
        if (null == out) {
            return null;
        }
        boolean ret = false;
        try {
            ret = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.getStackTrace();
        }
        if (!ret) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        byte[] result = null;
        try {
            result = out.toByteArray();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.getStackTrace();
        }
        return result;
    }

}
