/*
 * Builds, once, a two-level table of group tags from fixed id arrays and localized name arrays,
 * and looks up tag names by id. Creating the singleton through getInstance runs loadTagConfig,
 * which fills the static expandableInfos list. getTagName only searches that list, so it returns
 * an empty string for every id until getInstance has been called.
 */
package com.cmcm.letter.view.chat;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.view.BO.GroupTagInfo;
import com.cmcm.livesdk.R;

import java.util.ArrayList;
import java.util.List;

public class GroupTagLocalConfig {

    /**
     * Top-level ids, one per category; the i-th entry pairs with the i-th name in group_tags_name
     * and with case i in loadTagConfig.
     */
    public static final int[] mainTagIds = {

            100,200,300,400,500,600,700

    };

    /**
     * Child ids follow the parent id plus a running index, such as 101 to 108 under 100. Each id
     * array is matched by position to its name array.
     */
    public static final int[] makeFriendsTagIds = {

            101,102,103,104,105,106,107,108

    };

    public static final int[] livingTagIds = {

            201,202,203,204,205,206,207,208,209,210,211,212,213,214

    };

    public static final int[] interestsTagIds = {

            301,302,303,304,305,306,307,308,309,310,311,312

    };

    public static final int[] funsTagIds = {

            401,402,403,404,405,406,407,408

    };

    public static final int[] sportsTagIds = {

            501,502,503,504,505,506,507,508

    };

    public static final int[] outdoorTagIds = {

            601,602,603,604,605,606,607

    };

    public static final int[] industriesTagIds = {

            701,702,703,704,705,706,707,708,709,710

    };

    /**
     * Filled only by loadTagConfig, which runs in the constructor.
     */
    public static List<GroupTagExpandableInfo> expandableInfos = new ArrayList<>();

    private GroupTagLocalConfig() {
        loadTagConfig();
    }

    public static GroupTagLocalConfig getInstance() {
        return GroupTagLocalConfig.InnerClass.instance;
    }

    /**
     * The holder class creates the instance on first access, and the class loader initializes it
     * only once.
     */
    public static class InnerClass {
        public static GroupTagLocalConfig instance = new GroupTagLocalConfig();
    }

    private static void loadTagConfig() {

        String[] mainName = ApplicationDelegate.getAppContext().getResources().getStringArray(R.array.group_tags_name);

        String[] makeFriends = ApplicationDelegate.getAppContext().getResources().getStringArray(R.array.group_tags_name_make_friends_array);

        String[] living = ApplicationDelegate.getAppContext().getResources().getStringArray(R.array.group_tags_name_living_array);

        String[] interests = ApplicationDelegate.getAppContext().getResources().getStringArray(R.array.group_tags_name_interests_array);

        String[] fun = ApplicationDelegate.getAppContext().getResources().getStringArray(R.array.group_tags_name_funs_array);

        String[] sports = ApplicationDelegate.getAppContext().getResources().getStringArray(R.array.group_tags_name_sports_array);

        String[] outdoor = ApplicationDelegate.getAppContext().getResources().getStringArray(R.array.group_tags_name_outdoor_array);

        String[] industries = ApplicationDelegate.getAppContext().getResources().getStringArray(R.array.group_tags_name_industries_array);

        // The loop follows the main name array, so that array may hold at most seven names, one
        // per entry of mainTagIds; a longer array would index past it.
        int len = mainName.length;
        for (int i = 0; i < len; i++) {
            GroupTagExpandableInfo expandableInfo = new GroupTagExpandableInfo();

            GroupTagInfo groupTagInfo = new GroupTagInfo();
            groupTagInfo.id = mainTagIds[i];
            groupTagInfo.name = mainName[i];
            expandableInfo.parent = groupTagInfo;
            // Index i picks the category, from 0 for make friends through 6 for industries. An
            // index with no case leaves children null, which getTagName tolerates.
            switch (i) {
                case 0:
                    expandableInfo.children = createTagInfos(makeFriends, makeFriendsTagIds);
                    break;

                case 1:
                    expandableInfo.children = createTagInfos(living, livingTagIds);
                    break;

                case 2:
                    expandableInfo.children = createTagInfos(interests, interestsTagIds);
                    break;

                case 3:
                    expandableInfo.children = createTagInfos(fun, funsTagIds);
                    break;

                case 4:
                    expandableInfo.children = createTagInfos(sports, sportsTagIds);
                    break;

                case 5:
                    expandableInfo.children = createTagInfos(outdoor, outdoorTagIds);
                    break;

                case 6:
                    expandableInfo.children = createTagInfos(industries, industriesTagIds);
                    break;

                default:
                    break;
            }

            expandableInfos.add(expandableInfo);
        }

    }

    private static List<GroupTagInfo> createTagInfos(String[] make_friends, int[] make_friends_ids) {
        List<GroupTagInfo> tagInfos = new ArrayList<>();
        // A null array on either side gives an empty list instead of failing.
        if (null == make_friends || null == make_friends_ids) {
            return  tagInfos;
        }

        // Iterates over the names, so the id array must be at least as long. For example, 8 names
        // with the 8 ids 101 to 108 yield eight tags.
        for (int i = 0; i < make_friends.length; i++) {
            GroupTagInfo tagInfo = new GroupTagInfo();
            tagInfo.id = make_friends_ids[i];
            tagInfo.name = make_friends[i];
            tagInfos.add(tagInfo);
        }

        return tagInfos;
    }

    public static String getTagName(int tagId) {

        // Checks each parent before its children, in list order, and returns the first match. 205
        // finds the fifth living tag, while an unknown id falls through to the empty string.
        for (GroupTagExpandableInfo tagExpandableInfo : expandableInfos) {
            GroupTagInfo tagInfo = tagExpandableInfo.parent;
            if (tagInfo.id == tagId) {
                return  tagInfo.name;
            } else {
                List<GroupTagInfo> tagInfos = tagExpandableInfo.children;
                if (null != tagInfos) {
                    for (GroupTagInfo child : tagInfos)  {
                        if (child.id == tagId) {
                            return child.name;
                        }
                    }
                }
            }
        }

        return "";
    }
}
