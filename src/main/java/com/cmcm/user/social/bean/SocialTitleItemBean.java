package com.cmcm.user.social.bean;

/**
 * The heading of a section of the social page: its type (1 playground, 2 PK lives, 3 multi-beam
 * lives) and, for the PK section, whether the user is in a PK now.
 */
public class SocialTitleItemBean {
    public int type;
    public boolean inPk;
}
