package com.torrovex.cmvideo.chat.request.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic that a live can be started under: its id and name, its colours (hex without '#') and
 * the titles it suggests, and whether it is hot (marked in the tag list). topicId is the id as the video feed's parser fills it.
 */
public class VideoTopicInfo {
    public int id;
    public int topicId;
    public String name = "";
    public String desc = "";
    public String color = "";
    public String bgColor = "";
    public List<String> titles = new ArrayList<>();
    public int hot;

    public static VideoTopicInfo fromJson(JSONObject o) {
        VideoTopicInfo info = new VideoTopicInfo();
        info.id = o.optInt("id");
        info.topicId = info.id;
        info.name = o.optString("name");
        info.desc = o.optString("desc");
        info.color = o.optString("color");
        info.bgColor = o.optString("bgcolor");
        info.hot = o.optInt("is_hot");
        JSONArray array = o.optJSONArray("titles");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String title = array.optString(i);
                if (title != null && !title.isEmpty()) {
                    info.titles.add(title);
                }
            }
        }
        return info;
    }

    public boolean isHot() {
        return hot == 1;
    }

    /** The same topic: the same id and name, so that a saved choice is found in a list again. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoTopicInfo)) {
            return false;
        }
        VideoTopicInfo other = (VideoTopicInfo) o;
        return id == other.id && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * id + (name == null ? 0 : name.hashCode());
    }
}
