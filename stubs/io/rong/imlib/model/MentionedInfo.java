// Stand-in for the IM SDK's io.rong.imlib.model.MentionedInfo: who a group message mentions
// (everyone, or a list of user ids).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {
    public enum MentionedType {
        NONE, ALL, PART
    }

    private MentionedType type;
    private List<String> userIdList;
    private String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type == null ? MentionedType.NONE : type;
        this.userIdList = userIdList == null ? null : new ArrayList<String>(userIdList);
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }

    /** True when this mention names the given user, or everyone. */
    public boolean mentions(String userId) {
        return type == MentionedType.ALL || (type == MentionedType.PART && userIdList != null && userIdList.contains(userId));
    }
}
