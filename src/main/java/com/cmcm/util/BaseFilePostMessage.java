/*
 * Base for signed session POST requests that may also upload files. Subclasses add form fields
 * with addParam and put entries in fileParts. Without files, getPostTextParam sends the signed
 * merge of those fields with common app parameters. With files, beforeRequestStart creates a
 * random boundary, switches the request to multipart, and sends a binary body built from the same
 * merged fields plus each file. getGetTextParam returns null, so no query parameters are supplied.
 */
package com.cmcm.util;

import com.cmcm.letter.util.LetterUtilSDK;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public abstract class BaseFilePostMessage extends SessionManager.BaseSessionHttpMsg2 {

    /**
     * Package-visible so subclasses in this package can fill it; any entry switches the request to
     * multipart.
     */
    HashMap<String, FilePart> fileParts = new HashMap<String, FilePart>();
    /**
     * Empty until beforeRequestStart creates it, so buildMultipartBody must run after that
     * assignment.
     */
    private String boundary = "";
    private HashMap<String, String> params = new HashMap<String, String>();

    public BaseFilePostMessage() {
        super(true);
    }

    @Override
    public boolean beforeRequestStart() {
        boolean superReturn = super.beforeRequestStart();
        // When the session base class refuses to start, no body is built.
        if (!superReturn) {
            return false;
        }
        if (fileParts.size() > 0) {
            StringBuilder rs = new StringBuilder(16);
            Random RANDOM = new Random();
            String base = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            for (int i = 0; i < 16; i++) {
                // Each of the 16 boundary characters is picked at random from the 62 letters and
                // digits.
                rs.append(base.charAt(Math.abs(RANDOM.nextInt()) % base.length()));
            }
            boundary = rs.toString();
            enableMultipartMode(boundary);
            // The text payload is emptied, and the multipart bytes become the binary payload.
            setReqTextData("");
            setReqBinaryData(buildMultipartBody());
        }
        return true;
    }

    /**
     * Returns null for a null or empty file and when reading throws; otherwise returns an array
     * sized to the file length.
     */
    static byte[] readFileBytes(File file) {
        byte[] result = null;
        if (file == null || file.length() <= 0) {
            return null;
        }
        try {
            byte buf[] = new byte[(int) file.length()];
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(buf);
            inputStream.close();
            result = buf;
        } catch (Exception ex) {

        }
        return result;
    }

    public final BaseFilePostMessage addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Own params are merged first, then app params, then common params, so on a duplicate key the
     * later source wins.
     */
    private HashMap<String, String> collectParams() {
        HashMap<String, String> commParam = new HashMap<String, String>();
        commParam.putAll(params);
        //common
        HashMap<String, String> acParams = AppUtil.getAppParams();
        if (acParams != null) {
            commParam.putAll(acParams);
        }
        commParam.putAll(LetterUtilSDK.buildCommonParams());

        return commParam;
    }

    @Override
    public String getPostTextParam() {
        return SignatureGen.sign(collectParams());
    }

    /**
     * Builds every part and sums their sizes, then copies them into one array of exactly that
     * size. Each text part is "\n--boundary\nContent-Disposition…name=\"key\"\n\nvalue\n". Each
     * file part is its header lines followed by raw bytes, and the body ends with
     * "\n--boundary--\n". Parts follow HashMap iteration order, and strings are encoded with the
     * platform default charset.
     */
    private byte[] buildMultipartBody() {

        int totalSize = 0;

        // textPart
        byte textParts[][];
        {
            ArrayList<byte[]> parts = new ArrayList<byte[]>();
            HashMap<String, String> textParams = collectParams();
            for (String key : textParams.keySet()) {
                String part = String.format(Locale.US, "\n--%s\n" +
                        "Content-Disposition: form-data; name=\"%s\"" +
                        "\n\n" +
                        "%s" +
                        "\n", boundary, key, textParams.get(key));
                byte[] bytes = part.getBytes();
                totalSize += bytes.length;
                parts.add(bytes);
            }
            textParts = parts.toArray(new byte[][]{});
        }

        // fileParts
        byte fileParts[][];
        {
            ArrayList<byte[]> parts = new ArrayList<byte[]>();
            for (FilePart filePart : this.fileParts.values()) {
                String descLine = String.format(Locale.US, "\n--%s\n" +
                                "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"",
                        boundary, filePart.fieldName, filePart.fileName);

                String typeLine = String.format("\nContent-Type: %s\n\n", filePart.contentType);

                // cat lines together
                byte[] lineBytes = (descLine + typeLine).getBytes();

                // merge binary data into line data
                byte[] partBytes = new byte[lineBytes.length + filePart.bytes.length];
                System.arraycopy(lineBytes, 0, partBytes, 0, lineBytes.length);
                // A FilePart whose bytes are null throws NullPointerException here, earlier at the
                // array size.
                System.arraycopy(filePart.bytes, 0, partBytes, lineBytes.length, filePart.bytes.length);
                totalSize += partBytes.length;
                parts.add(partBytes);
            }
            fileParts = parts.toArray(new byte[][]{});
        }

        // finalPart
        byte[] finalPart = String.format(Locale.US, "\n--%s--\n", boundary).getBytes();
        totalSize += finalPart.length;

        // merge all
        byte[] body = new byte[totalSize];

        // merge text parts
        int posIndex = 0;
        for (byte[] part : textParts) {
            System.arraycopy(part, 0, body, posIndex, part.length);
            posIndex += part.length;
        }

        // merge file parts
        for (byte[] part : fileParts) {
            System.arraycopy(part, 0, body, posIndex, part.length);
            posIndex += part.length;
        }

        // merge final part
        System.arraycopy(finalPart, 0, body, posIndex, finalPart.length);

        return body;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    /**
     * Plain holder whose fields are set directly by code in the package; fieldName, fileName and
     * contentType go into the part header as given.
     */
    static final class FilePart {
        String fieldName;
        String fileName;
        String contentType;
        byte[] bytes;
    }
}
