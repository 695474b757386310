/*
 * Holds a room's plates twice: as a list in the server's order and as a map by type, built either
 * from the server's JSON or from a Parcel. Only the list, the free flag and the status are written
 * to a Parcel. Reading rebuilds the map from the list.
 */
package com.cmcm.game.turnplate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A room's turnplates as the room's plate query answers them: the plates by their type, their
 * lucky values in type order (luckyList), whether the viewer has a free turn, and the status
 * (2 once the plate is finished).
 */
public class TurnPlateData implements Parcelable {
    public SparseArray<TurnplateBo> plates = new SparseArray<>();
    public List<TurnplateBo> luckyList = new ArrayList<>();
    public boolean hasFreeChance;
    public int status;

    public TurnPlateData() {
    }

    protected TurnPlateData(Parcel in) {
        in.readTypedList(luckyList, TurnplateBo.CREATOR);
        for (TurnplateBo bo : luckyList) {
            // Keeps plates in step with luckyList after reading from a Parcel; when two plates
            // share a type, the later one wins in the map.
            plates.put(bo.type, bo);
        }
        hasFreeChance = in.readInt() == 1;
        status = in.readInt();
    }

    public static TurnPlateData parse(JSONObject json) {
        TurnPlateData data = new TurnPlateData();
        if (json == null) {
            return data;
        }
        JSONArray array = json.optJSONArray("plates");
        // A missing "plates" array leaves both collections empty, and a null entry still yields a
        // plate with every field 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            TurnplateBo bo = TurnplateBo.parse(array.optJSONObject(i));
            data.luckyList.add(bo);
            data.plates.put(bo.type, bo);
        }
        data.hasFreeChance = json.optInt("free") == 1;
        data.status = json.optInt("status");
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: list, free flag, status.
        dest.writeTypedList(luckyList);
        dest.writeInt(hasFreeChance ? 1 : 0);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TurnPlateData> CREATOR = new Creator<TurnPlateData>() {
        @Override
        public TurnPlateData createFromParcel(Parcel in) {
            return new TurnPlateData(in);
        }

        @Override
        public TurnPlateData[] newArray(int size) {
            return new TurnPlateData[size];
        }
    };
}
