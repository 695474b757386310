package com.cmcm.user.social.bean;

import com.cmcm.game.match.dao.GameBean;

import java.util.ArrayList;

/**
 * The games of the social page's playground section.
 */
public class SocialPlaygroundResult {
    public ArrayList<GameBean> games = new ArrayList<>();
}
