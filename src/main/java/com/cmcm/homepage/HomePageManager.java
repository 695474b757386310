/*
 * Holds one process-wide instance, created lazily under the class lock, whose homePage and
 * socialPage fields callers assign and read; TabType.getTitle reads homePage, so it must be set
 * first.
 */
package com.cmcm.homepage;

import com.cmcm.user.social.SocialPageInterface;

/**
 * Holds the home page and social page implementations
 */

public class HomePageManager {
    private static HomePageManager instance;

    public static HomePageManager getInstance() {
        if (instance == null) {
            synchronized (HomePageManager.class) {
                if (null == instance) {
                    instance = new HomePageManager();
                }
            }
        }
        return instance;
    }

    public HomePageInterface homePage;

    public SocialPageInterface socialPage;

}
