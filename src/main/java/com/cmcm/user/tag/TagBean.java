package com.cmcm.user.tag;

/**
 * One "#tag" found in a text: the tag without its "#" (name and content hold the same), and the
 * index of its "#" and of its last character in the text.
 */
public class TagBean {
    public String name;
    public String content;
    public int startIndex;
    public int endIndex;
}
