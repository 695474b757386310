// Stand-in for the IM SDK's io.rong.common.ParcelUtils: helpers that write nullable values to a
// Parcel behind a presence flag and read them back in the same order.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelUtils {
    private static final int EXIST = 1;
    private static final int NULL = 0;

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeInt(value);
        }
    }

    public static void writeToParcel(Parcel out, Long value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeLong(value);
        }
    }

    public static void writeToParcel(Parcel out, Double value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeDouble(value);
        }
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        if (value == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeParcelable(value, 0);
        }
    }

    public static <T> void writeToParcel(Parcel out, List<T> list) {
        if (list == null) {
            out.writeInt(NULL);
        } else {
            out.writeInt(EXIST);
            out.writeList(list);
        }
    }

    public static <T> void writeListToParcel(Parcel out, List<T> list) {
        writeToParcel(out, list);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readString() : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == EXIST ? Integer.valueOf(in.readInt()) : null;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == EXIST ? Long.valueOf(in.readLong()) : null;
    }

    public static Double readDoubleFromParcel(Parcel in) {
        return in.readInt() == EXIST ? Double.valueOf(in.readDouble()) : null;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == EXIST ? in.<T>readParcelable(cls.getClassLoader()) : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> readListFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == EXIST ? (ArrayList<T>) in.readArrayList(cls.getClassLoader()) : null;
    }
}
