/*
 * Mutable message record with public fields, where text parts are held as UTF-8 byte arrays that
 * the setters encode and the getters decode. Predicates classify msgType as private (10), public
 * (11), group (20) or notify (40) and test msgSubType; the dispatcher routes messages on these.
 * Static factories check their required arguments and return null on bad input instead of
 * throwing. Encoding failures are printed and never thrown to the caller.
 */
package com.cmcm.cmim;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public final class CMIMMsg {
    public long msgId = 0;

    public String targetId = null;

    /**
     * Starts at -1, so isEmpty reports true and no type predicate matches until a type is set.
     */
    public int msgType = -1;

    public int msgSubType = -1;

    public long createTime = 0;

    /**
     * Decoded by getBodyString; setBody stores null for an empty string, so an array set through
     * it always has length above 0.
     */
    public byte[] bodyBytes = null;

    public byte[] contentBytes = null;

    public byte[] keyBytes = null;

    public byte[] valueBytes = null;

    public byte[] tagBytes = null;

    public long sMsgId = 0;

    public String title = null;

    public String url = null;

    public byte[] attachment = null;

    public long dbId = 0;

    public long groupMsgId = 0;

    public long expireTime = 0;

    public int flags = 0;

    public byte[] extra1Bytes = null;

    public byte[] extra2Bytes = null;

    public String sessionId = null;

    public int origin = 0;

    public long extraLong1 = 0;

    public long extraLong2 = 0;

    public long extraLong3 = 0;

    public String extraInfo1 = null;

    public String extraInfo2 = null;

    public int flag1 = 0;

    public int flag2 = 0;

    /**
     * True when the type is unset (negative) or the body is missing or empty; content, key and the
     * other parts are not considered.
     */
    public final boolean isEmpty() {
        if (msgType < 0) {
            return true;
        }

        if (bodyBytes == null || bodyBytes.length <= 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns null both for a missing body and when decoding throws, so callers cannot tell these
     * apart; the dispatcher log prints null in either case.
     */
    public final String getBodyString() {
        if (bodyBytes == null || bodyBytes.length <= 0) {
            return null;
        }

        String bodyString = null;
        try {
            bodyString = new String(bodyBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodyString;
    }

    public final boolean isGroupType() {
        return (20 == msgType);
    }

    /**
     * Requires type 20, a non-empty target and a non-empty body.
     */
    public final boolean isValidGroupMsg() {
        if (20 != msgType) {
            return false;
        }

        if (targetId == null || targetId.isEmpty()) {
            return false;
        }

        if (bodyBytes == null || bodyBytes.length <= 0) {
            return false;
        }

        return true;
    }

    public final boolean isPrivateMsg() {
        return (10 == msgType);
    }

    /**
     * Accepts sub-types 0 to 3 with a non-empty target and body; msgType is not checked here.
     */
    public final boolean isValidPrivateMsg() {
        if (msgSubType < 0 || msgSubType > 3) {
            return false;
        }

        if (targetId == null || targetId.isEmpty()) {
            return false;
        }

        if (bodyBytes == null || bodyBytes.length <= 0) {
            return false;
        }

        return true;
    }

    public final boolean isPublicType() {
        return (11 == msgType);
    }

    /**
     * Applies the same three checks as isValidPrivateMsg.
     */
    public final boolean isValidPublicMsg() {
        if (msgSubType < 0 || msgSubType > 3) {
            return false;
        }

        if (targetId == null || targetId.isEmpty()) {
            return false;
        }

        if (bodyBytes == null || bodyBytes.length <= 0) {
            return false;
        }

        return true;
    }

    public final boolean isNotifyMsg() {
        return (40 == msgType);
    }

    public final boolean isSubTypeZero() {
        return (0 == msgSubType);
    }

    public final boolean isSubTypeOne() {
        return (1 == msgSubType);
    }

    public final boolean isSubTypeTwo() {
        return (2 == msgSubType);
    }

    public final boolean isSubTypeThree() {
        return (3 == msgSubType);
    }

    /**
     * Null or empty input clears the body; if encoding throws, the previous bytes are kept.
     */
    public final void setBody(String bodyString) {
        if (bodyString == null || bodyString.isEmpty()) {
            bodyBytes = null;
            return;
        }

        try {
            bodyBytes = bodyString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setBody, null or empty input leaves contentBytes as it was instead of clearing it.
     */
    private void setContent(String contentString) {
        if (contentString == null || contentString.isEmpty()) {
            return;
        }

        try {
            contentBytes = contentString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for missing content or a failed decode; the dispatcher parses this text as JSON
     * for notify sub-type 100.
     */
    public final String getContentString() {
        if (contentBytes == null || contentBytes.length <= 0) {
            return null;
        }

        String contentString = null;
        try {
            contentString = new String(contentBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return contentString;
    }

    /**
     * Follows the same rule as setValue and setTag: empty input clears the bytes.
     */
    private void setKey(String keyString) {
        if (keyString == null || keyString.length() <= 0) {
            keyBytes = null;
            return;
        }

        try {
            keyBytes = keyString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setValue(String valueString) {
        if (valueString == null || valueString.isEmpty()) {
            valueBytes = null;
            return;
        }

        try {
            valueBytes = valueString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setTag(String tagString) {
        if (tagString == null || tagString.isEmpty()) {
            tagBytes = null;
            return;
        }

        try {
            tagBytes = tagString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless group id, body and content are all non-empty. The sub-type is always 80,
     * outside the 0 to 3 range the private and public validators accept.
     */
    public static CMIMMsg createGroupMsg(String groupid, String bodyString, String contentString) {
        CMIMMsg msg = null;
        if (groupid != null && !groupid.isEmpty() && bodyString != null && !bodyString.isEmpty() && contentString != null && !contentString.isEmpty()) {
            msg = new CMIMMsg();
            msg.msgType = 20;
            msg.msgSubType = 80;
            msg.targetId = groupid;
            msg.setBody(bodyString);
            msg.setContent(contentString);
        }

        return msg;
    }

    /**
     * Returns null for a sub-type outside 0 to 3, or for an empty category id or content; body,
     * tag, value and key are optional. Example: subType 1 with a null body gives a message whose
     * bodyBytes is null, so isEmpty() is true and isValidPublicMsg() is false.
     */
    public static CMIMMsg createPublicMsg(int subType, String categoryid, String bodyString, String contentString, String tagString, String valueString, String keyString, byte[] attachmentBytes) {
        if (subType < 0 || subType > 3 || categoryid == null || categoryid.isEmpty() || contentString == null || contentString.isEmpty()) {
            return null;
        }

        CMIMMsg msg = new CMIMMsg();
        msg.msgType = 11;
        msg.msgSubType = subType;
        msg.targetId = categoryid;
        msg.setBody(bodyString);
        msg.setContent(contentString);
        msg.setValue(valueString);
        msg.setTag(tagString);
        msg.setKey(keyString);
        // The attachment array is stored by reference, exactly as passed in.
        msg.attachment = attachmentBytes;
        msg.extra1Bytes = null;
        msg.extra2Bytes = null;
        return msg;
    }

    /**
     * Uses the same checks as createPublicMsg, plus two optional extra strings. A non-empty extra
     * that fails to encode makes the whole call return null rather than a message missing that
     * part.
     */
    public static CMIMMsg createPrivateMsg(int subType, String toUIDString, String bodyString, String contentString, String tagString, String valueString, String keyString, byte[] attachmentBytes, String extra1String, String extra2String) {
        if (subType < 0 || subType > 3 || toUIDString == null || toUIDString.isEmpty() || contentString == null || contentString.isEmpty()) {
            return null;
        }

        CMIMMsg msg = new CMIMMsg();
        msg.msgType = 10;
        msg.msgSubType = subType;
        msg.targetId = toUIDString;
        msg.setBody(bodyString);
        msg.setContent(contentString);
        msg.setValue(valueString);
        msg.setTag(tagString);
        msg.setKey(keyString);
        msg.attachment = attachmentBytes;
        msg.extra1Bytes = null;
        // TextUtils.isEmpty is true for null or zero length, and either case leaves extra1Bytes
        // null.
        if (!TextUtils.isEmpty(extra1String)) {
            try {
                msg.extra1Bytes = extra1String.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (msg.extra1Bytes == null) {
                return null;
            }
        }
        msg.extra2Bytes = null;
        if (!TextUtils.isEmpty(extra2String)) {
            try {
                msg.extra2Bytes = extra2String.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (msg.extra2Bytes == null) {
                return null;
            }
        }
        return msg;
    }

}
