package com.cmcm.letter.data;

import android.os.Parcel;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a list of users inside the app as one string (the parcelled list in Base64), for the
 * requests and answers of the letter store that pass users as text.
 */
public class DataExchangeUtil {

    public static String encodeUserList(List<UserInfo> users) {
        if (users == null) {
            return "";
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeTypedList(users);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    /** The users of an encoded list; empty when the text is empty or not such a list. */
    public static ArrayList<UserInfo> decodeUserList(String text) {
        ArrayList<UserInfo> users = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return users;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            parcel.readTypedList(users, UserInfo.CREATOR);
        } catch (RuntimeException e) {
            users.clear();
        } finally {
            parcel.recycle();
        }
        return users;
    }

    public static String serialize(List<UserInfo> users) {
        return encodeUserList(users);
    }

    public static ArrayList<UserInfo> parseList(String text) {
        return decodeUserList(text);
    }
}
