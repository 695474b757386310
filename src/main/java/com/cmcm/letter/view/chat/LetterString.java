/*
 * Turns numeric result codes and group notification message objects into localized text, reading
 * every string through the application context from getContext(). getNotificationSpannable builds
 * the full sentence for a notification, choosing the wording by the current user's role in the
 * event. getNotificationText builds a shorter line for the same message types and leaves several
 * of them empty. The remaining methods map send-failure, family and follow codes to strings. All
 * methods are static and keep no state.
 */
package com.cmcm.letter.view.chat;

import static com.cm.common.runtime.ApplicationDelegate.getContext;

import android.text.SpannableString;
import android.text.TextUtils;

import com.cmcm.letter.message.rong.notification.AdminManageMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.message.rong.notification.CreateGroupMsgContent;
import com.cmcm.letter.message.rong.notification.DismissGroupMsgContent;
import com.cmcm.letter.message.rong.notification.GroupCardMsgContent;
import com.cmcm.letter.message.rong.notification.GroupInfoMsgContent;
import com.cmcm.letter.message.rong.notification.InviteJoinGroupMsgContent;
import com.cmcm.letter.message.rong.notification.InviteJoinGroupResultMsgContent;
import com.cmcm.letter.message.rong.notification.LeaveGroupMsgContent;
import com.cmcm.letter.message.rong.notification.LeavePrimeFamMsgContent;
import com.cmcm.letter.message.rong.notification.RequestJoinGroupMsgContent;
import com.cmcm.letter.message.rong.notification.RequestJoinGroupResultMsgContent;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;

public class LetterString {

    /**
     * Codes 261 and 281 keep the initial empty string, while any unlisted code returns null, so a
     * caller can tell a known code with no text from an unknown one. Some codes share text: 259
     * and 273, 272 and 277, 275 and 276.
     */
    public static String getSendFailMessage(int errorReason) {
        String content = "";
        switch (errorReason) {
            case 257:
                content = getContext().getString(R.string .letter_chat_send_fail_network);
                break;
            case 258:
                content = getContext().getString(R.string.letter_chat_send_fail_block_self);
                break;
            case 259:
                content = getContext().getString(R.string.letter_chat_send_fail_block_others);
                break;
            case 261:
                break;
            case 264:
                content = getContext().getString(R.string.more_than_100);
                break;
            case 272:
                content = getContext().getString(R.string.gift_no_souch_money);
                break;
            case 273:
                content = getContext().getString(R.string.letter_chat_send_fail_block_others);
                break;
            case 275:
                content = getContext().getString(R.string.letter_chat_tip_rejected);
                break;
            case 276:
                content = getContext().getString(R.string.letter_chat_tip_rejected);
                break;
            case 277:
                content = getContext().getString(R.string.gift_no_souch_money);
                break;
            case 278:
                content = getContext().getString(R.string.more_strange_2);
                break;
            case 279:
                content = getContext().getString(R.string.more_strange_3);
                break;
            case 280:
                content = getContext().getString(com.cmcm.chat.R.string.contain_bad_words);
                break;
            case 281:
                break;
            default:
                content = null;
                break;
        }
        return content;
    }

    /**
     * Picks the branch by the runtime type of content and returns a new SpannableString. A null
     * content or any unhandled type reaches the final empty result, so the return is never null.
     * Within each type the checks run in a fixed order, and the first one that is true wins.
     */
    public static SpannableString getNotificationSpannable(BaseNotificationMsgContent content) {
        if (content instanceof AdminManageMsgContent) {
            AdminManageMsgContent msg = (AdminManageMsgContent) content;
            // isOwner is tested before isMyself, so when both hold, the owner wording is used with
            // the localized "you" as the acting user.
            if (msg.isAssigned()) {
                if (msg.isOwner()) {
                    return new SpannableString(
                        getContext()
                            .getString(
                                R.string.you_assign_group_admin,
                                getContext().getString(com.cmcm.chat.R.string.chat_you),
                                msg.uname,
                                msg.gname)
                    );
                }
                // Here the current user is the one made admin, so only the group name is passed.
                if (msg.isMyself()) {
                    return new SpannableString(
                        getContext().getString(R.string.you_become_group_admin, msg.gname)
                    );
                }
                // When the user is neither owner nor self, operateUname fills the acting-user
                // slot.
                return new SpannableString(
                    getContext()
                        .getString(
                            R.string.you_assign_group_admin,
                            msg.operateUname,
                            msg.uname,
                            msg.gname)
                );
            }
            // Mirrors the assigned branch with the unassign string and the cancel-admin text for
            // the current user.
            if (msg.isOwner()) {
                return new SpannableString(
                    getContext()
                        .getString(
                            R.string.you_unassign_group_admin,
                            getContext().getString(com.cmcm.chat.R.string.chat_you),
                            msg.uname,
                            msg.gname)
                );
            }
            if (msg.isMyself()) {
                return new SpannableString(
                    getContext().getString(R.string.you_cancel_group_admin, msg.gname)
                );
            }
            return new SpannableString(
                getContext()
                    .getString(
                        R.string.you_unassign_group_admin,
                        msg.operateUname,
                        msg.uname,
                        msg.gname)
            );

        } else if (content instanceof CreateGroupMsgContent) {
            // Creation has a single wording for everyone, filled with the group name.
            CreateGroupMsgContent msg = (CreateGroupMsgContent) content;
            return new SpannableString(
                getContext()
                    .getString(
                        R.string.your_fam_created,
                        msg.gname)
            );

        } else if (content instanceof DismissGroupMsgContent) {
            DismissGroupMsgContent msg = (DismissGroupMsgContent) content;
            // Only ownership changes the wording; both versions take just the group name.
            if (msg.isOwner()) {
                return new SpannableString(
                        getContext()
                                .getString(
                                        R.string.dismiss_group_owner,
                                        msg.gname));
            } else {
                return new SpannableString(
                        getContext()
                                .getString(
                                        R.string.dismiss_group,
                                        msg.gname));
            }

        } else if (content instanceof GroupCardMsgContent) {
            // GroupCard and InviteJoinGroup produce the same invitation sentence from uname and
            // gname.
            GroupCardMsgContent msg = (GroupCardMsgContent) content;
            return new SpannableString(
                getContext()
                    .getString(
                        R.string.someone_invite_you_join_group,
                        msg.uname,
                        msg.gname)
            );

        } else if (content instanceof GroupInfoMsgContent) {
            // Group info changes give an empty span here; their text is built by
            // getNotificationText.
            return new SpannableString("");

        } else if (content instanceof InviteJoinGroupMsgContent) {
            InviteJoinGroupMsgContent msg = (InviteJoinGroupMsgContent) content;
            return new SpannableString(
                getContext()
                    .getString(
                        R.string.someone_invite_you_join_group,
                        msg.uname,
                        msg.gname)
            );

        } else if (content instanceof InviteJoinGroupResultMsgContent) {
            InviteJoinGroupResultMsgContent msg = (InviteJoinGroupResultMsgContent) content;
            // When approved, isMyself puts the localized "you" in the invitee slot, and isInviter
            // uses the inviter's own wording. Otherwise both operateUname and uname are named.
            if (msg.isApproved()) {
                if (msg.isMyself()) {
                    return new SpannableString(
                        getContext()
                            .getString(
                                R.string.someone_invite_someone_success,
                                msg.operateUname,
                                getContext().getString(com.cmcm.chat.R.string.chat_you),
                                msg.gname)
                    );
                }
                // The current user did the inviting, so only the invitee uname and the group are
                // passed.
                if (msg.isInviter()) {
                    return new SpannableString(
                        getContext().getString(
                            R.string.you_invite_someone_success,
                            msg.uname,
                            msg.gname));
                }
                return new SpannableString(
                    getContext()
                        .getString(
                            R.string.someone_invite_someone_success,
                            msg.operateUname,
                            msg.uname,
                            msg.gname)
                );

            } else {
                // On rejection the same someone_reject_me string is used either way. Only the
                // first argument changes: uname for the inviter, and the localized "you"
                // otherwise.
                if (msg.isInviter()) {
                    return new SpannableString(
                        getContext()
                            .getString(
                                R.string.someone_reject_me,
                                msg.uname,
                                msg.gname)
                    );
                }
                return new SpannableString(
                    getContext()
                        .getString(
                            R.string.someone_reject_me,
                            getContext().getString(com.cmcm.chat.R.string.chat_you),
                            msg.gname)
                );
            }
        } else if (content instanceof LeaveGroupMsgContent) {
            LeaveGroupMsgContent msg = (LeaveGroupMsgContent) content;
            // isActive picks the active strings. Among the inactive ones, isMyself is checked
            // before isAdmin, and only the last case names the operator through operateUname.
            if (msg.isActive()) {
                if (msg.isMyself()) {
                    return new SpannableString(
                            getContext()
                                    .getString(
                                            R.string.leave_group_active_myself,
                                            msg.gname));
                }
                // An active leave by someone other than the current user names that user and the
                // group.
                return new SpannableString(
                        getContext()
                            .getString(
                                R.string.leave_group_active_admin,
                                msg.uname,
                                msg.gname)
                );
            } else {
                if (msg.isMyself()) {
                    return new SpannableString(
                        getContext()
                            .getString(
                                R.string.leave_group_not_active_myself,
                                msg.gname)
                    );
                } else if (msg.isAdmin()){
                    return new SpannableString(
                        getContext()
                            .getString(
                                    R.string.leave_group_not_active_operate_admin,
                                    msg.uname,
                                    msg.gname)
                    );
                } else {
                    return new SpannableString(
                        getContext()
                            .getString(
                                R.string.leave_group_not_active_admin,
                                msg.operateUname,
                                msg.uname,
                                msg.gname)
                    );
                }
            }

        } else if (content instanceof LeavePrimeFamMsgContent) {
            LeavePrimeFamMsgContent msg = (LeavePrimeFamMsgContent) content;
            SpannableString text = null;
            // Reasons 1, 2 and 3 pick the remove, left and dismiss strings, each formatted with
            // gname and prime_family_name. Any other reason leaves text null.
            switch (msg.reason) {
                case 1:
                    text = new SpannableString(getContext()
                            .getString(R.string.change_kingdom_by_remove, msg.gname, msg.prime_family_name));
                    break;
                case 2:
                    text = new SpannableString(getContext()
                            .getString(R.string.change_kingdom_by_left, msg.gname, msg.prime_family_name));
                    break;
                case 3:
                    text = new SpannableString(getContext()
                            .getString(R.string.change_kingdom_by_dismiss, msg.gname, msg.prime_family_name));
                    break;
            }
            // Guarantees a non-null result for a reason outside 1 to 3; for example, reason 0
            // yields an empty span.
            if (text == null) {
                text = new SpannableString("");
            }
            return text;
        } else if (content instanceof RequestJoinGroupMsgContent) {
            RequestJoinGroupMsgContent msg = (RequestJoinGroupMsgContent) content;
            // Unlike the other cases, this passes a third format argument, the applicant's
            // applyReason.
            return new SpannableString(
                                getContext()
                                        .getString(
                                                R.string.someone_apply_join_group,
                                                msg.uname,
                                                msg.gname,
                                                msg.applyReason));
        } else if (content instanceof RequestJoinGroupResultMsgContent) {
            RequestJoinGroupResultMsgContent msg = (RequestJoinGroupResultMsgContent) content;
            // isMyself is checked before isJudge, so a user who is both gets the new-member
            // wording.
            if (msg.isApproved()) {
                if (msg.isMyself()) {
                    return new SpannableString(
                                  getContext()
                                          .getString(
                                                  R.string.you_become_group_member,
                                                  msg.gname));
                }
                // isJudge means the current user made the decision, so only the applicant's name
                // and the group are passed.
                if (msg.isJudge()) {
                    return new SpannableString(
                            getContext()
                                    .getString(
                                            R.string.you_approve_someone_become_group_member,
                                            msg.uname,
                                            msg.gname));
                }
                // Reached when someone else decided; operateUname names that person.
                return new SpannableString(
                        getContext()
                            .getString(
                                R.string.other_admin_approve_someone_become_group_member,
                                msg.operateUname,
                                msg.uname,
                                msg.gname)
                );
            } else {
                if (msg.isMyself()) {
                    return new SpannableString(getContext()
                            .getString(
                                    R.string.you_are_refused_become_group_member,
                                    msg.gname));
                }
                if (msg.isJudge()) {
                    return new SpannableString(
                            getContext()
                                    .getString(
                                            R.string.you_reject_someone_become_group_member,
                                            msg.uname,
                                            msg.gname));
                }
                return new SpannableString(
                        getContext()
                            .getString(
                                R.string.other_reject_approve_someone_become_group_member,
                                msg.operateUname,
                                msg.uname,
                                msg.gname)
                );
            }
        }
        return new SpannableString("");
    }

    /**
     * Returns a plain String that is mostly shorter than the spannable text. Several types return
     * "", and a null or unknown content also ends at "", so the result is never null.
     */
    public static String getNotificationText(BaseNotificationMsgContent content) {
        if (content instanceof AdminManageMsgContent) {
            AdminManageMsgContent msg = (AdminManageMsgContent) content;
            // Both branches name only the target user; whoever made the change is not included.
            if (msg.isAssigned()) {
                return
                        getContext()
                                .getString(
                                        R.string.someone_become_admin_new,
                                        msg.uname);
            } else {
                return
                        getContext()
                                .getString(
                                        R.string.someone_remove_admin,
                                        msg.uname);
            }
        } else if (content instanceof CreateGroupMsgContent) {
            return
                    getContext()
                            .getString(R.string.create_group_successfully);
        } else if (content instanceof DismissGroupMsgContent) {
            return "";
        } else if (content instanceof GroupCardMsgContent) {
            return "";
        } else if (content instanceof GroupInfoMsgContent) {
            GroupInfoMsgContent msg = (GroupInfoMsgContent) content;
            // chInfo lists the changed fields: 1 = name, 2 = cover, 3 = introduction
            do {
                // An empty or null chInfo skips parsing and goes to the generic text.
                if (TextUtils.isEmpty(msg.chInfo)) {
                    break;
                }
                // A chInfo of "," splits into an empty array, because trailing empty strings are
                // dropped; that is why the length-0 check follows.
                String[] infos = msg.chInfo.split(",");
                if (infos.length == 0) {
                    break;
                }

                // Only lists in ascending order are matched. For example, "1,3" becomes
                // change_grp_info for opName, then " ", grp_name, ", " and grp_introduce. "3,1",
                // repeated entries or more than three fields fall back to the generic text.
                switch (infos.length) {
                    case 1:
                        if (TextUtils.equals(infos[0], "1")) {
                            // A lone name change uses its own string, filled with both the
                            // operator and the new group name, instead of the field-list wording.
                            return getStringWithArgs(R.string.change_grp_name, msg.opName, msg.gname);
                        } else if (TextUtils.equals(infos[0], "2")) {
                            // Cover and introduction changes build their phrase from the generic
                            // change text, a space and the field label.
                            return "" + getStringWithArgs(R.string.change_grp_info, msg.opName) + " "
                                    + getStringWithArgs(R.string.grp_cover);
                        } else if (TextUtils.equals(infos[0], "3")) {
                            return "" + getStringWithArgs(R.string.change_grp_info, msg.opName) + " "
                                    + getStringWithArgs(R.string.grp_introduce);
                        }
                        break;
                    case 2:
                        // Pairs are compared by exact position, so the two entries must appear in
                        // this order to match.
                        if (TextUtils.equals(infos[0], "1") && TextUtils.equals(infos[1], "2")) {
                            return  getStringWithArgs(R.string.change_grp_info, msg.opName)
                                    + " " + getStringWithArgs(R.string.grp_name)
                                    + ", " + getStringWithArgs(R.string.grp_cover);
                        } else if ((TextUtils.equals(infos[0], "1") && TextUtils.equals(infos[1], "3"))) {
                            return  getStringWithArgs(R.string.change_grp_info, msg.opName)
                                    + " " + getStringWithArgs(R.string.grp_name)
                                    + ", " + getStringWithArgs(R.string.grp_introduce);
                        } else if ((TextUtils.equals(infos[0], "2") && TextUtils.equals(infos[1], "3"))) {
                            return  getStringWithArgs(R.string.change_grp_info, msg.opName)
                                    + " " + getStringWithArgs(R.string.grp_cover)
                                    + ", " + getStringWithArgs(R.string.grp_introduce);
                        }
                        break;
                    case 3:
                        // Three fields match only in the exact order 1,2,3, giving the generic
                        // phrase with all three labels joined by ", ".
                        if (TextUtils.equals(infos[0], "1") && TextUtils.equals(infos[1], "2") && TextUtils.equals(infos[2], "3")) {
                            return  getStringWithArgs(R.string.change_grp_info, msg.opName)
                                    + " " + getStringWithArgs(R.string.grp_name)
                                    + ", " + getStringWithArgs(R.string.grp_cover)
                                    + ", " + getStringWithArgs(R.string.grp_introduce);
                        }
                        break;
                }
            } while (false);
            // Reached when chInfo is empty or is not one of the recognized combinations.
            return
                    getStringWithArgs(R.string.update_fam_profile);

        } else if (content instanceof InviteJoinGroupMsgContent) {
            return "";
        } else if (content instanceof InviteJoinGroupResultMsgContent) {
            InviteJoinGroupResultMsgContent msg = (InviteJoinGroupResultMsgContent) content;
            // Rejected invitations produce no text.
            if (msg.isApproved()) {
                if (msg.isMyself()) {
                    // The current user joining gets the join hint; anyone else joining gets a
                    // greeting that names them.
                    return getContext().getString(R.string.chat_hint_join_group);
                } else {
                    return getContext().getString(R.string.say_hi_new, msg.uname);
                }
            } else {
                return "";
            }
        } else if (content instanceof LeaveGroupMsgContent) {
            LeaveGroupMsgContent msg = (LeaveGroupMsgContent) content;
            // Only a non-active leave produces text, naming the operator and the removed user.
            if (!msg.isActive()) {
                return
                        getContext()
                                .getString(
                                        R.string.admin_remove_someone,
                                        msg.operateUname,
                                        msg.uname);
            } else {
                return "";
            }
        } else if (content instanceof LeavePrimeFamMsgContent) {
            return "";
        } else if (content instanceof RequestJoinGroupMsgContent) {
            return "";
        } else if (content instanceof RequestJoinGroupResultMsgContent) {
            RequestJoinGroupResultMsgContent msg = (RequestJoinGroupResultMsgContent) content;
            // A refused request drops out of this block to the empty string at the end.
            if (msg.isApproved()) {
                if (msg.isMyself()) {
                    return getContext().getString(R.string.chat_hint_join_group);
                } else {
                    return getContext().getString(R.string.say_hi_new, msg.uname);
                }
            }
        }
        return "";
    }

    /**
     * Forwards the varargs array as the format arguments; the fixed labels call it with no
     * arguments.
     */
    private static String getStringWithArgs(int id, Object...args) {
        return getContext().getString(id, args);
    }

    /**
     * Four codes share the family activity text, and any code not listed gives "".
     */
    public static String getFamilyTip(int code) {
        switch (code) {
            case 1048616:
            case 1048617:
            case 11:
            case 10:
                return getContext().getString(R.string.family_activity);
            case 1048608:
                // Formats with the nickname from AccountManager's current account info.
                return getContext().getString(R.string.create_kingdom, AccountManager.getInstance().getCurrentInfo().nickname);
            case 1048610:
                return getContext().getString(R.string.group_beam_bonus_receive);
            case 1048611:
                return getContext().getString(R.string.kingdom_letter_box_title);
            case 1048614:
                return getContext().getString(R.string.family_daily);
            default:
                return "";

        }
    }

    /**
     * Type 2 formats with the given userName. Any other type ignores userName and uses the current
     * account's nickname. In both cases error code 50008 chooses the _self string instead of the
     * plain follow string.
     */
    public static String getFollowMessage(int type, int errRorCode, String userName) {
        if (type == 2) {
            if (errRorCode == 50008) {
                return getContext().getString(R.string.letter_follow_self, userName);
            } else {
                return getContext().getString(R.string.letter_follow, userName);
            }
        } else {
            if (errRorCode == 50008) {
                return getContext().getString(R.string.letter_follow_self, AccountManager.getInstance().getCurrentInfo().nickname);
            } else {
                return getContext().getString(R.string.letter_follow, AccountManager.getInstance().getCurrentInfo().nickname);
            }
        }
    }
}
