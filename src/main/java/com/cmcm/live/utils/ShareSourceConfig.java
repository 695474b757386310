/*
 * Maps a numeric share scene and a layout format to the share entries on offer. buildShareConfig
 * fills a new ShareTargets holder with three int arrays: target type ids, label string resources
 * and icon drawable resources. An entry at one index in one array goes with the entry at the same
 * index in the other two. Some scenes also branch on the format argument, or on region checks that
 * GlobalEnv makes against the application context. No state is kept between calls, so each call
 * returns a fresh holder that the caller owns.
 */
package com.cmcm.live.utils;

import com.cmcm.GlobalEnv;
import com.cmcm.livesdk.R;

/**
 * Declares no fields of its own, and buildShareConfig is static, so no instance is needed to use
 * it.
 */
public class ShareSourceConfig extends ShareMgr {

    // Picks the share targets (type ids, labels, icons) offered for a share source and layout
    public static ShareTargets buildShareConfig(int scene, int format) {
        // A new holder is made on each call, so a caller can change the returned arrays without
        // affecting any other call's result. Each branch that fills the holder assigns all three
        // arrays together.
        ShareTargets config = new ShareTargets();
        // Scene ids listed one after another share a single case body. Any id that is not matched
        // falls to default, which offers one entry. The orders differ between scenes and are not
        // sorted: for scene 520, index 0 is type 100 and index 3 is type 111.
        switch (scene) {
            case 544:
                config.shareTypes = new int[]{100, 106, 109, 103};
                config.labelIds = new int[]{
                        R.string.facebook, R.string.instagram, R.string.messenger,
                        R.string.share_dialog_copy_link};
                config.iconIds = new int[]{
                        R.drawable.share_facebook, R.drawable.share_instagram,
                        R.drawable.share_messenger, R.drawable.share_icon_link};
                break;
            case 517:
            case 527:
            case 529:
                // Format 0 gets five entries ending with copy link (103). Any other format gets a
                // shorter list of three, led by the group entry (114).
                if (format == 0) {
                    config.shareTypes = new int[]{100, 106, 109, 114, 103};
                    config.labelIds = new int[]{
                            R.string.facebook, R.string.instagram,
                            R.string.messenger, R.string.group, R.string.share_dialog_copy_link};
                    config.iconIds = new int[]{
                            R.drawable.share_facebook, R.drawable.share_instagram,
                            R.drawable.share_messenger, R.drawable.live_fam_share_ico,
                            R.drawable.share_icon_link};
                } else {
                    config.shareTypes = new int[]{114, 100, 106};
                    config.labelIds = new int[]{
                            R.string.group, R.string.facebook, R.string.instagram};
                    config.iconIds = new int[]{
                            R.drawable.live_fam_share_ico, R.drawable.share_facebook, R.drawable.share_instagram};
                }
                break;
            case 519:
                // The region checks run in order, so a context that passes both the first and the
                // second check gets the first list. The first and last branches build the same
                // list; only the second region moves messenger (109) ahead of instagram (106).
                // This scene uses the alpha icon drawables instead of the share_ ones.
                if (GlobalEnv.isFirstRegion(GlobalEnv.getContext())) {
                    config.shareTypes = new int[]{100, 106, 109};
                    config.labelIds = new int[]{R.string.facebook, R.string.instagram, R.string.messenger};
                    config.iconIds = new int[]{R.drawable.fb_alpha, R.drawable.ins_alpha, R.drawable.message_alpha};
                } else if (GlobalEnv.isSecondRegion(GlobalEnv.getContext())) {
                    config.shareTypes = new int[]{100, 109, 106};
                    config.labelIds = new int[]{R.string.facebook, R.string.messenger, R.string.instagram};
                    config.iconIds = new int[]{R.drawable.fb_alpha, R.drawable.message_alpha, R.drawable.ins_alpha};
                } else {
                    config.shareTypes = new int[]{100, 106, 109};
                    config.labelIds = new int[]{R.string.facebook, R.string.instagram, R.string.messenger};
                    config.iconIds = new int[]{R.drawable.fb_alpha, R.drawable.ins_alpha, R.drawable.message_alpha};
                }
                break;
            case 520:
                // Four entries with whatsapp (111) last. Labels and icons follow the type order
                // 100, 109, 106, 111, one index at a time.
                config.shareTypes = new int[]{100, 109, 106, 111};
                config.labelIds = new int[]{
                        R.string.facebook, R.string.messenger,
                        R.string.instagram, R.string.whatsapp};
                config.iconIds = new int[]{
                        R.drawable.share_facebook, R.drawable.share_messenger,
                        R.drawable.share_instagram, R.drawable.share_whatsapp};
                break;
            case 521:
                // Leads with group (114) and uses the video_end icons for instagram and facebook.
                // So its icons differ from scene 522, even though both contain types 114, 100 and
                // 106.
                config.shareTypes = new int[]{114, 106, 100, 109};
                config.labelIds = new int[]{
                        R.string.group, R.string.instagram,
                        R.string.facebook, R.string.messenger};
                config.iconIds = new int[]{
                        R.drawable.live_fam_share_ico, R.drawable.video_end_ins_share,
                        R.drawable.video_end_fb_share, R.drawable.share_messenger};
                break;
            // The braces only scope the body; the break after them still ends the case.
            case 522: {
                config.shareTypes = new int[]{114, 100, 106};
                config.labelIds = new int[]{
                        R.string.group, R.string.facebook, R.string.instagram};
                config.iconIds = new int[]{
                        R.drawable.live_fam_share_ico, R.drawable.share_facebook, R.drawable.share_instagram};
            }
            break;
            case 523:
                // Type 116 appears only here, paired with the save label and the local-save icon.
                config.shareTypes = new int[]{100, 106, 109, 114, 116};
                config.labelIds = new int[]{
                        R.string.facebook, R.string.instagram,
                        R.string.messenger, R.string.group, R.string.save};
                config.iconIds = new int[]{
                        R.drawable.video_end_fb_share, R.drawable.video_end_ins_share,
                        R.drawable.share_messenger, R.drawable.live_fam_share_ico,
                        R.drawable.share_save_local};
                break;
            case 524:
                // Only format 0 is handled. For any other format this case assigns nothing, and
                // the three arrays of the returned holder stay null.
                if (format == 0) {
                    // Passing any one of the three region checks selects the list that has group
                    // (114) and no copy link. A context that passes none of them gets the
                    // copy-link list instead.
                    if (GlobalEnv.isFirstRegion(GlobalEnv.getContext()) || GlobalEnv.isSecondRegion(GlobalEnv.getContext())
                            || GlobalEnv.isThirdRegion(GlobalEnv.getContext())) {
                        config.shareTypes = new int[]{100, 106, 114, 109};
                        config.labelIds = new int[]{
                                R.string.facebook, R.string.instagram,
                                R.string.group, R.string.messenger};
                        config.iconIds = new int[]{
                                R.drawable.share_facebook, R.drawable.share_instagram,
                                R.drawable.live_fam_share_ico, R.drawable.share_messenger};
                    } else {
                        config.shareTypes = new int[]{100, 106, 109, 103};
                        config.labelIds = new int[]{
                                R.string.facebook, R.string.instagram,
                                R.string.messenger,
                                R.string.share_dialog_copy_link, R.string.group};
                        config.iconIds = new int[]{
                                R.drawable.share_facebook, R.drawable.share_instagram,
                                R.drawable.share_messenger, R.drawable.share_copy_link};
                    }
                }
                break;
            case 525:
                if (format == 0) {
                    if (!GlobalEnv.isFirstRegion(GlobalEnv.getContext()) && !GlobalEnv.isSecondRegion(GlobalEnv.getContext())
                            && !GlobalEnv.isThirdRegion(GlobalEnv.getContext())) {
                        config.shareTypes = new int[]{100, 111, 105};
                        config.labelIds = new int[]{R.string.facebook, R.string.whatsapp, R.string.snapchat};
                        config.iconIds = new int[]{
                                R.drawable.share_facebook, R.drawable.share_whatsapp, R.drawable.share_snapchat};
                    } else {
                        config.shareTypes = new int[]{100, 111, 105};
                        config.labelIds = new int[]{R.string.facebook, R.string.whatsapp, R.string.snapchat};
                        config.iconIds = new int[]{
                                R.drawable.share_facebook, R.drawable.share_whatsapp, R.drawable.share_snapchat};
                    }
                } else {
                    // Any format other than 0 gets four entries including twitter (101) and wechat
                    // (112), types that no other scene in this method offers.
                    config.shareTypes = new int[]{100, 106, 101, 112};
                    config.labelIds = new int[]{
                            R.string.facebook, R.string.instagram, R.string.twitter, R.string.wechat};
                    config.iconIds = new int[]{
                            R.drawable.share_facebook, R.drawable.share_instagram,
                            R.drawable.share_twitters, R.drawable.share_wechat};
                }
                break;
            case 526:
                config.shareTypes = new int[]{100, 111, 103};
                config.labelIds = new int[]{R.string.facebook, R.string.whatsapp, R.string.share_dialog_copy_link};
                config.iconIds = new int[]{R.drawable.share_facebook, R.drawable.share_whatsapp, R.drawable.share_copy_link};
                break;
            case 531:
                if (format == 0) {
                    if (!GlobalEnv.isFirstRegion(GlobalEnv.getContext()) && !GlobalEnv.isSecondRegion(GlobalEnv.getContext())
                            && !GlobalEnv.isThirdRegion(GlobalEnv.getContext())) {
                        config.shareTypes = new int[]{100, 106, 109};
                        config.labelIds = new int[]{R.string.facebook, R.string.instagram, R.string.messenger};
                        config.iconIds = new int[]{
                                R.drawable.share_facebook, R.drawable.share_instagram, R.drawable.share_messenger};
                    } else {
                        config.shareTypes = new int[]{100, 106, 109};
                        config.labelIds = new int[]{R.string.facebook, R.string.instagram, R.string.messenger};
                        config.iconIds = new int[]{
                                R.drawable.share_facebook, R.drawable.share_instagram, R.drawable.share_messenger};
                    }
                } else {
                    // Formats other than 0 drop messenger and keep only types 100 and 106.
                    config.shareTypes = new int[]{100, 106};
                    config.labelIds = new int[]{R.string.facebook, R.string.instagram};
                    config.iconIds = new int[]{R.drawable.share_facebook, R.drawable.share_instagram};
                }
                break;
            case 532:
                config.shareTypes = new int[]{100, 114, 111};
                config.labelIds = new int[]{R.string.facebook, R.string.group, R.string.whatsapp};
                config.iconIds = new int[]{
                        R.drawable.share_facebook, R.drawable.live_fam_share_ico, R.drawable.share_whatsapp};
                break;
            case 533:
                config.shareTypes = new int[]{100, 111};
                config.labelIds = new int[]{R.string.facebook, R.string.whatsapp};
                config.iconIds = new int[]{R.drawable.share_facebook, R.drawable.share_whatsapp};
                break;
            case 534:
                config.shareTypes = new int[]{100, 111};
                config.labelIds = new int[]{R.string.facebook, R.string.whatsapp};
                config.iconIds = new int[]{R.drawable.share_facebook, R.drawable.share_whatsapp};
                break;
            case 535:
            // Scenes 535 and 536 share this body. Scene 537 below has its own copy of the same
            // lists, so a change here does not reach 537.
            case 536: {
                config.shareTypes = new int[]{100, 106, 109, 114};
                config.labelIds = new int[]{R.string.facebook, R.string.instagram, R.string.messenger, R.string.group};
                config.iconIds = new int[]{R.drawable.share_facebook, R.drawable.share_instagram, R.drawable.share_messenger, R.drawable.live_fam_share_ico};
            }
            break;
            case 537:
                config.shareTypes = new int[]{100, 106, 109, 114};
                config.labelIds = new int[]{R.string.facebook, R.string.instagram, R.string.messenger, R.string.group};
                config.iconIds = new int[]{R.drawable.share_facebook, R.drawable.share_instagram, R.drawable.share_messenger, R.drawable.live_fam_share_ico};
                break;
            case 513:
            case 514:
            case 518:
            case 528:
            case 530:
                // Five scenes share this body. Format 0 gives the longest list in the method, six
                // entries from facebook (100) to copy link (103). Other formats give the same
                // three-entry, group-first list as scene 522.
                if (format == 0) {
                    config.shareTypes = new int[]{100, 106, 114, 109, 111, 103};
                    config.labelIds = new int[]{
                            R.string.facebook, R.string.instagram, R.string.group,
                            R.string.messenger,
                            R.string.whatsapp, R.string.share_dialog_copy_link};
                    config.iconIds = new int[]{
                            R.drawable.share_facebook, R.drawable.share_instagram,
                            R.drawable.live_fam_share_ico, R.drawable.share_messenger,
                            R.drawable.share_whatsapp, R.drawable.share_icon_link};
                } else {
                    config.shareTypes = new int[]{114, 100, 106};
                    config.labelIds = new int[]{
                            R.string.group, R.string.facebook, R.string.instagram};
                    config.iconIds = new int[]{
                            R.drawable.live_fam_share_ico, R.drawable.share_facebook, R.drawable.share_instagram};
                }
                break;
            default:
                // Every unmatched scene, including zero or negative ids, gets one facebook entry,
                // drawn with the video_end icon rather than share_facebook.
                config.shareTypes = new int[]{100};
                config.labelIds = new int[]{R.string.facebook};
                config.iconIds = new int[]{R.drawable.video_end_fb_share};
                break;
        }
        // Each case builds its arrays with new, so the returned arrays are not shared with any
        // earlier result.
        return config;
    }


    /**
     * A mutable holder with three public arrays. The class and its constructor are
     * package-private, so only code in this package can create one. The fields start as null and
     * stay null unless buildShareConfig assigns them.
     */
    static final class ShareTargets {
        public int[] shareTypes;
        public int[] labelIds;
        public int[] iconIds;

        ShareTargets() {
        }
    }

}
