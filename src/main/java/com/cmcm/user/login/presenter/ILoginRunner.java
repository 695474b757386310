/*
 * Describes how a user signed in. LOGIN_TYPE carries a numeric type code plus the third-party
 * token and profile data, and it can be passed between Android components as a Parcelable. The int
 * constructor derives special and typeName from the code, and fromString and copy go through it.
 * The Parcel constructor instead reads both fields back exactly as they were written.
 */
package com.cmcm.user.login.presenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public interface ILoginRunner {
    final class LOGIN_TYPE implements Parcelable {

        /**
         * Parcelable factory the platform uses to rebuild instances from a Parcel.
         */
        public static final Creator<LOGIN_TYPE> CREATOR = new Creator<LOGIN_TYPE>() {
            @Override
            public LOGIN_TYPE createFromParcel(Parcel in) {
                return new LOGIN_TYPE(in);
            }

            @Override
            public LOGIN_TYPE[] newArray(int size) {
                return new LOGIN_TYPE[size];
            }
        };
        public int code;
        /**
         * True for type codes 101, 102, 103, 105, 110 and 111, and set by the constructor.
         */
        public boolean special = false;
        /** The name reports use for this type; the code as text. */
        public String typeName = "";
        /** The sign-in token of a third-party login, and what else its SDK handed back. */
        public String token = "";
        public String extra = "";
        /** The name and avatar the third-party account carries. */
        public String name = "";
        public String avatar = "";
        /** Set when this login created the account. */
        public boolean isNewAccount;
        public boolean needSetPassword;

        public LOGIN_TYPE(int code) {
            this.code = code;
            this.typeName = String.valueOf(code);
            if (this.code == 101 || this.code == 102 || this.code == 103 || this.code == 105 || this.code == 110
                    || this.code == 111) {
                special = true;
            } else {
                special = false;
            }
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them; booleans travel as
         * one byte each, and non-zero means true.
         */
        protected LOGIN_TYPE(Parcel in) {
            code = in.readInt();
            special = in.readByte() != 0;
            typeName = in.readString();
            token = in.readString();
            extra = in.readString();
            name = in.readString();
            avatar = in.readString();
            isNewAccount = in.readByte() != 0;
            needSetPassword = in.readByte() != 0;
        }

        public static LOGIN_TYPE fromString(String type) {
            if (!TextUtils.isEmpty(type)) {
                // Integer.parseInt throws NumberFormatException for text that is not a whole
                // number, such as "abc"; null or empty input returns null instead.
                return new LOGIN_TYPE(Integer.parseInt(type));
            }
            return null;
        }

        public static boolean isKnownType(int type) {
            // Known codes are the range 100 to 111 inclusive, plus 301; for example, 112 and 300
            // return false.
            if (type >= 100 && type <= 111) {
                return true;
            } else if (type == 301) {
                return true;
            }
            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public LOGIN_TYPE copy() {
            // Goes through the constructor, so special and typeName are derived again from code
            // rather than taken from this object.
            LOGIN_TYPE type = new LOGIN_TYPE(this.code);
            type.token = token;
            type.extra = extra;
            type.name = name;
            type.avatar = avatar;
            type.isNewAccount = isNewAccount;
            type.needSetPassword = needSetPassword;
            return type;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor's read order.
            dest.writeInt(code);
            dest.writeByte((byte) (special ? 1 : 0));
            dest.writeString(typeName);
            dest.writeString(token);
            dest.writeString(extra);
            dest.writeString(name);
            dest.writeString(avatar);
            dest.writeByte((byte) (isNewAccount ? 1 : 0));
            dest.writeByte((byte) (needSetPassword ? 1 : 0));
        }

    }
}
