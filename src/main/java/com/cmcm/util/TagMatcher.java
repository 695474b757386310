package com.cmcm.util;

import android.text.TextUtils;

import com.cmcm.dynamic.presenter.bo.FeedBO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the tags in a video's text: topics written "#topic" (up to the next space or "#"), and
 * mentions written "@name" of the followed users that the text names. Each tag knows where it
 * stands in the text (start inclusive, end exclusive, the "#" or "@" included).
 */
public class TagMatcher {
    private static final Pattern TOPIC = Pattern.compile("#([^#@\\s]+)");

    public static class Tag {
        public int start;
        public int end;
        /** The topic or the name, without its "#" or "@". */
        public String text;
        public String name;
        /** For a mention, the uid of the user it names. */
        public String targetUid;

        public Tag() {
        }

        public Tag(int start, int end, String name) {
            this.start = start;
            this.end = end;
            this.text = name;
            this.name = name;
        }

        @Override
        public String toString() {
            return name + "[" + start + "," + end + ")";
        }
    }

    /** The topics of the text, in order. */
    public ArrayList<Tag> match(String text) {
        ArrayList<Tag> tags = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return tags;
        }
        Matcher m = TOPIC.matcher(text);
        while (m.find()) {
            tags.add(new Tag(m.start(), m.end(), m.group(1)));
        }
        return tags;
    }

    public ArrayList<Tag> matchTags(String text) {
        return match(text);
    }

    /** The mentions ("@name") of the given users in the text, in order. */
    public static List<Tag> matchNames(String text, List<FeedBO.FollowNameTag> follows) {
        List<Tag> tags = new ArrayList<>();
        if (TextUtils.isEmpty(text) || follows == null) {
            return tags;
        }
        for (FeedBO.FollowNameTag follow : follows) {
            if (follow == null || TextUtils.isEmpty(follow.name)) {
                continue;
            }
            String mention = "@" + follow.name;
            for (int i = text.indexOf(mention); i >= 0; i = text.indexOf(mention, i + mention.length())) {
                Tag tag = new Tag(i, i + mention.length(), follow.name);
                tag.targetUid = follow.uid;
                tags.add(tag);
            }
        }
        java.util.Collections.sort(tags, (a, b) -> a.start - b.start);
        return tags;
    }

    /** As matchNames, but null when the text mentions none of them. */
    public static List<Tag> matchFollowTags(String text, List<FeedBO.FollowNameTag> follows) {
        List<Tag> tags = matchNames(text, follows);
        return tags.isEmpty() ? null : tags;
    }
}
