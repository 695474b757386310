/*
 * Pairs a top-level group tag with its list of child tags.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.letter.view.BO.GroupTagInfo;

import java.util.List;

public class GroupTagExpandableInfo {
    public GroupTagInfo parent;
    public List<GroupTagInfo> children;
}
