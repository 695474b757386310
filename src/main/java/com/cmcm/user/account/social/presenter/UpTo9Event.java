package com.cmcm.user.account.social.presenter;

/**
 * Posted when the account reaches level 9 at the end of a live, so the home screen shows its new
 * entries.
 */
public class UpTo9Event {
}
