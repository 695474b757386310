package com.cmcm.user.tag;

/** A live tag as the tag lists give it: its id and name, and its place in the list (-1 none). */
public class TagInfo {
    public String id;
    public String name;
    public int index = -1;
}
