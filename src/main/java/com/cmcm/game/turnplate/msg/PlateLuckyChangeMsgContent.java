package com.cmcm.game.turnplate.msg;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;
import com.cmcm.game.turnplate.data.TurnplateBo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message with a turnplate's new lucky value: the plate's type (0 plain, 1 diamond), the
 * value and the result index the plate turns to next. The room also makes one from its own plate
 * data.
 */
@CMMessageTag("calvatra:plateluckychangemsgcontent")
public class PlateLuckyChangeMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private int plateType;
    private int lucky;
    private int nextTo;

    public PlateLuckyChangeMsgContent(String content) {
        try {
            json = new JSONObject(content);
            plateType = json.optInt("type");
            lucky = json.optInt("lucky");
            nextTo = json.optInt("nextto");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /** The lucky value of the given plate, as its type. */
    public PlateLuckyChangeMsgContent(TurnplateBo plate, int plateType) {
        this.plateType = plateType;
        if (plate != null) {
            this.lucky = plate.lucky;
            this.nextTo = plate.nextTo;
        }
        try {
            json.put("type", this.plateType).put("lucky", this.lucky).put("nextto", this.nextTo);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public int getPlateType() {
        return plateType;
    }

    public int getLucky() {
        return lucky;
    }

    public int getNextTo() {
        return nextTo;
    }

    /**
     * The lucky points still needed to reach nextTo; a large value (a new round just began after
     * a full plate) lets the room drop the finished plate's card.
     */
    public int getNext() {
        return nextTo - lucky;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
