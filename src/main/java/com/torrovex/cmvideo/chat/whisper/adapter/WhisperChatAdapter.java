/*
 * Shows a private chat thread in a RecyclerView. getItemViewType turns each LetterChatInfo's
 * direction and msgType into a code, onCreateViewHolder turns the code into a left, right or tip
 * row with a holder kind, and onBindViewHolder fills that row. Each holder inflates its message
 * body into msgContainer on its first bind and reuses it on later binds. The layout id stored as
 * the row's tag tells binding which side the row is on. Tip rows carry report and block links, and
 * failed text and gift messages can be resent through inputListener.
 */
package com.torrovex.cmvideo.chat.whisper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.util.BlacklistManager;
import com.cmcm.letter.view.chat.ChatBlockadeInterface;
import com.cmcm.letter.view.chat.EmojiconTextView;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.letter.view.chat.LetterString;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.msgcontent.ForbidSpeakMsgContent;
import com.torrovex.cmvideo.chat.whisper.presenter.WhisperContracts;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class WhisperChatAdapter extends RecyclerView.Adapter {
    public ChatBlockadeInterface chatBlockade;
    /**
     * Indexed directly by adapter position in getItemViewType and onBindViewHolder, so changes to
     * this list have to be reported to the adapter.
     */
    public List<LetterChatInfo> chatInfos;
    /**
     * Keyed by uid. On a miss the avatar is left as it was, so a recycled row keeps the previous
     * avatar.
     */
    private Map<String, UserInfo> userInfos;
    Activity activity;
    /**
     * Used by WhisperReportCallback to post its success toast.
     */
    Handler handler;

    public WhisperChatAdapter(List<LetterChatInfo> chatInfos, Map<String, UserInfo> userInfos, Activity activity, Handler handler) {
        this.chatInfos = chatInfos;
        this.userInfos = userInfos;
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Set by the caller. While it is null, tapping a status icon does nothing.
     */
    public WhisperContracts.OnInputListener inputListener = null;

    // View types: 0x100 marks sent messages, 0x200 received ones
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(BloodEyeApplication.getAppContext());
        // The explicit cases are 257 (0x101), 264 (0x108), 513 (0x201), 519 (0x207) and 521
        // (0x209). Every other code falls to the default branch and is picked by its side bit. For
        // example, 258 (sent image) becomes a right NonSupportViewHolder and 528 becomes a left
        // one.
        switch (viewType) {
            case 257: // sent text
                itemView = inflater.inflate(R.layout.item_whisper_right, viewGroup, false);
                // onBindViewHolder reads this tag back as an Integer to choose the colours and
                // background for the side.
                itemView.setTag(R.layout.item_whisper_right);
                return new TextViewHolder(itemView);
            case 264: // sent gift
                itemView = inflater.inflate(R.layout.item_whisper_right, viewGroup, false);
                itemView.setTag(R.layout.item_whisper_right);
                return new GiftViewHolder(itemView);
            case 513: // received text
                itemView = inflater.inflate(R.layout.item_whisper_left, viewGroup, false);
                itemView.setTag(R.layout.item_whisper_left);
                return new TextViewHolder(itemView);
            case 519: // received tip
                itemView = inflater.inflate(R.layout.item_whisper_tip, viewGroup, false);
                // This tag is never read, because binding a TipViewHolder returns before the tag
                // is used.
                itemView.setTag(R.layout.item_whisper_left);
                return new TipViewHolder(itemView);
            case 521: // received gift
                itemView = inflater.inflate(R.layout.item_whisper_left, viewGroup, false);
                itemView.setTag(R.layout.item_whisper_left);
                return new GiftViewHolder(itemView);
            default:
                // -1, which getItemViewType returns after an exception, has every bit set and so
                // takes this sent branch. Codes with neither bit, such as direction 3, reach the
                // exception.
                if ((viewType & 0x100) != 0) {
                    itemView = inflater.inflate(R.layout.item_whisper_right, viewGroup, false);
                    itemView.setTag(R.layout.item_whisper_right);
                    return new NonSupportViewHolder(itemView);
                } else if ((viewType & 0x200) != 0) {
                    itemView = inflater.inflate(R.layout.item_whisper_left, viewGroup, false);
                    itemView.setTag(R.layout.item_whisper_left);
                    return new NonSupportViewHolder(itemView);
                } else {
                    throw new IllegalArgumentException("illegal view type");
                }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tip holders do not extend BaseViewHolder, so they are handled first and return early.
        if (holder instanceof TipViewHolder) {
            TipViewHolder tipViewHolder = (TipViewHolder) holder;
            LetterChatInfo chatInfo = chatInfos.get(position);
            UserInfo userInfo = userInfos.get(chatInfo.fromUid);

            // A LinkMovementMethod is needed for the ClickableSpans below to receive taps.
            tipViewHolder.tipText.setMovementMethod(LinkMovementMethod.getInstance());
            String tipAll = BloodEyeApplication.getAppContext().getResources().getString(R.string.letter_chat_tip_all);
            String tipReport = BloodEyeApplication.getAppContext().getResources().getString(R.string.letter_chat_tip_report);
            String tipBlock = BloodEyeApplication.getAppContext().getResources().getString(R.string.letter_chat_tip_block);
            // Both phrases must be found inside the full tip text. If either is missing, no text
            // is set and the row keeps whatever text it already had.
            int pos = tipAll.indexOf(tipReport);
            int pos1 = tipAll.indexOf(tipBlock);
            if (pos != -1 && pos1 != -1) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tipAll);
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ef58fb")), pos, pos + tipReport.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Overriding updateDrawState replaces ClickableSpan's default link colour and
                // underline. Only the underline is turned off, so the ForegroundColorSpan on the
                // same range sets the colour.
                stringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                        // userInfo is captured at bind time. If the sender was not in userInfos,
                        // the link does nothing.
                        if (userInfo != null) {
                            showReportDialog(userInfo.getmUid());
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, pos, pos + tipReport.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ef58fb")), pos1, pos1 + tipBlock.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (userInfo != null) {
                            blockUser(userInfo.getmUid());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, pos1, pos1 + tipBlock.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tipViewHolder.tipText.setText(stringBuilder);
            }
            return;
        }

        // Every holder from onCreateViewHolder other than TipViewHolder extends BaseViewHolder, so
        // this cast holds.
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        LetterChatInfo chatInfo = chatInfos.get(position);
        UserInfo userInfo = userInfos.get(chatInfo.fromUid);
        if (userInfo != null) {
            baseHolder.avatar.displayImage(userInfo.avatar, R.drawable.default_icon);
            baseHolder.avatar.setVirefiedImg(userInfo.wornBadge);
        }

        if (baseHolder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) baseHolder;
            View rootView = textViewHolder.rootView;
            int viewType = (Integer) rootView.getTag();
            rootView.setVisibility(View.VISIBLE);
            // inflate with a parent attaches the layout and returns the parent. textLayout is
            // therefore msgContainer itself, and the lookups search inside it.
            if (textViewHolder.msgContainer.getChildCount() == 0) {
                View layout = LayoutInflater.from(BloodEyeApplication.getAppContext()).inflate(R.layout.layout_whisper_text, textViewHolder.msgContainer);
                textViewHolder.textLayout = layout;
                textViewHolder.contentText = layout.findViewById(R.id.txt_content);
                textViewHolder.translateLayout = layout.findViewById(R.id.ll_translate);
                textViewHolder.translateText = layout.findViewById(R.id.txt_content_translate);
            }
            textViewHolder.contentText.setText(chatInfo.content);
            if (viewType == R.layout.item_whisper_right) {
                textViewHolder.textLayout.setBackgroundResource(R.drawable.chat_to_bg_selector);
                textViewHolder.contentText.setTextColor(Color.WHITE);

                // The translation is hidden first. bindTranslation shows it again when a
                // translation exists, and it then also resets the text colours.
                textViewHolder.translateLayout.setVisibility(View.GONE);
                bindTranslation(textViewHolder, chatInfo, viewType);
            } else if (viewType == R.layout.item_whisper_left) {
                textViewHolder.textLayout.setBackgroundResource(R.drawable.chat_from_bg_selector);
                textViewHolder.contentText.setTextColor(Color.parseColor("#333333"));
                bindTranslation(textViewHolder, chatInfo, viewType);
            }
            bindStatusIcons(textViewHolder, chatInfo);
        } else if (baseHolder instanceof GiftViewHolder) {
            GiftViewHolder giftViewHolder = (GiftViewHolder) baseHolder;
            giftViewHolder.rootView.setVisibility(View.VISIBLE);
            if (giftViewHolder.msgContainer.getChildCount() == 0) {
                View layout = LayoutInflater.from(BloodEyeApplication.getAppContext()).inflate(R.layout.layout_whisper_gift, giftViewHolder.msgContainer);
                giftViewHolder.giftImage = layout.findViewById(R.id.img_gift_item);
                giftViewHolder.giftTitle = layout.findViewById(R.id.tv_gift_title);
                giftViewHolder.giftExp = layout.findViewById(R.id.tv_gift_exp);
            }
            // If parsing yields no gift, the views keep what a recycled holder showed before.
            MessageTools.ChatGiftMsg msg = MessageTools.parseGiftMsg(chatInfo.extra);
            if (msg != null && msg.gift != null) {
                // imageUrl is preferred, iconUrl is used when imageUrl is empty, and chat_gift is
                // the placeholder.
                giftViewHolder.giftImage.displayImage(TextUtils.isEmpty(msg.gift.imageUrl) ? msg.gift.iconUrl : msg.gift.imageUrl, R.drawable.chat_gift);
                giftViewHolder.giftTitle.setText(msg.gift.name);
                giftViewHolder.giftExp.setText(msg.expText);
            }

            bindStatusIcons(giftViewHolder, chatInfo);
        } else if (baseHolder instanceof NonSupportViewHolder) {
            NonSupportViewHolder nonsupportViewHolder = (NonSupportViewHolder) baseHolder;
            // The row is made visible on every bind because a recycled holder may have been hidden
            // below.
            nonsupportViewHolder.rootView.setVisibility(View.VISIBLE);
            if (nonsupportViewHolder.msgContainer.getChildCount() == 0) {
                View layout = LayoutInflater.from(BloodEyeApplication.getAppContext()).inflate(R.layout.layout_whisper_nonsupport, nonsupportViewHolder.msgContainer);
                nonsupportViewHolder.typeIcon = layout.findViewById(R.id.img_msg_type);
                nonsupportViewHolder.hintText = layout.findViewById(R.id.tv_hint);
            }
            // Holds a drawable id taken from mediaIcons: type 14 uses video, 20 uses voice and 5
            // uses picture.
            int mediaType = -1;
            final int msgType = chatInfo.msgType;
            switch (msgType) {
                case 14:
                    mediaType = mediaIcons[0];
                    break;
                case 20:
                    mediaType = mediaIcons[1];
                    break;
                case 5:
                    mediaType = mediaIcons[2];
                    break;
            }
            if (mediaType != -1) {
                nonsupportViewHolder.typeIcon.displayImage(mediaType);
            } else {
                // Any other type hides the whole row. For example, received type 21 is code 520,
                // which gets a NonSupportViewHolder and is hidden here.
                nonsupportViewHolder.rootView.setVisibility(View.GONE);
            }

            // Direction 0 is a message this user sent, matching the 0x100 codes in
            // getItemViewType.
            if (chatInfo != null && chatInfo.direction == 0) {
                nonsupportViewHolder.hintText.setText(BloodEyeApplication.getAppContext().getString(R.string.send_a_msg, getUnsupportedTypeName(chatInfo)));
            } else {
                nonsupportViewHolder.hintText.setText(BloodEyeApplication.getAppContext().getString(R.string.whisper_nonsupport_hint, getUnsupportedTypeName(chatInfo)));
            }
            bindStatusIcons(nonsupportViewHolder, chatInfo);
        }

    }

    @Override
    public int getItemCount() {
        return chatInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception, such as a position outside the list, is printed and the method returns
        // -1.
        try {
            int dir = chatInfos.get(position).direction;
            int msgType = chatInfos.get(position).msgType;
            // Direction 3 is returned as is. So is any direction other than 0 or 1, at the final
            // return. These small values carry neither side bit, so onCreateViewHolder rejects
            // them.
            if (dir == 3) {
                return chatInfos.get(position).direction;
            }
            // Sent messages are 0x100 plus a low code: type 1 gives 1, 5 gives 2, 14 gives 3, 20
            // gives 4 and 24 gives 8. Any other type falls back to sent text (257).
            if (dir == 0) {
                if (msgType == 1) {
                    return 257;
                }
                if (msgType == 5) {
                    return 258;
                }
                if (msgType == 14) {
                    return 259;
                }
                if (msgType == 20) {
                    return 260;
                }
                if (msgType == 24) {
                    return 264;
                }
                if (msgType == 26) {
                    // Gift subtypes 1 and 2 give 272 (0x110), shown as unsupported. Other subtypes
                    // give 513, so such a sent message is drawn on the left as text.
                    int subType = MessageTools.getGiftType(chatInfos.get(position).extra);
                    if (subType == 1 || subType == 2) {
                        return 272;
                    }

                    return 513;
                }
                return 257;
            } else if (dir == 1) {
                if (msgType == 1) {
                    return 513;
                }
                if (msgType == 5) {
                    return 514;
                }
                if (msgType == 14) {
                    return 515;
                }
                if (msgType == 20) {
                    return 516;
                }
                if (msgType == 18) {
                    return 519;
                }
                if (msgType == 21) {
                    return 520;
                }
                if (msgType == 24) {
                    return 521;
                }
                if (msgType == 26) {
                    int subType = MessageTools.getGiftType(chatInfos.get(position).extra);
                    if (subType == 1 || subType == 2) {
                        return 528;
                    }

                    return 513;
                }
                return 513;
            }
            return chatInfos.get(position).direction;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Not a BaseViewHolder: tip rows have no avatar or status views.
     */
    final class TipViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tipText;

        TipViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            tipText = itemView.findViewById(R.id.tv_letter_chat_tip);
        }
    }

    /**
     * Looks up views shared by the left and right layouts. An id that is missing leaves its field
     * null, and bindStatusIcons returns early when the status views are null.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        FrameLayout userInfoLayout;
        FrameLayout msgContainer;
        RoundImageView avatar;
        ImageView statusImage;
        ImageView msgStatus;
        TextView errorText;

        BaseViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            userInfoLayout = itemView.findViewById(R.id.layout_user_info);
            msgContainer = itemView.findViewById(R.id.layout_msg_container);

            avatar = itemView.findViewById(R.id.img_avatar);
            statusImage = itemView.findViewById(R.id.img_status);
            msgStatus = itemView.findViewById(R.id.msg_status);
            errorText = itemView.findViewById(R.id.msg_error);
        }
    }

    public final class TextViewHolder extends BaseViewHolder {
        /**
         * These fields stay null until the first bind inflates layout_whisper_text.
         * bindTranslation checks for that.
         */
        View textLayout;
        EmojiconTextView contentText;

        View translateLayout;
        EmojiconTextView translateText;

        TextViewHolder(View itemView) {
            super(itemView);
        }
    }

    final class GiftViewHolder extends BaseViewHolder {
        FrescoImageWarpper giftImage;
        TextView giftTitle;
        TextView giftExp;

        GiftViewHolder(View itemView) {
            super(itemView);
        }
    }

    final class NonSupportViewHolder extends BaseViewHolder {
        LowMemImageView typeIcon;
        TextView hintText;

        NonSupportViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The order matches the indexes used in the msgType switch of onBindViewHolder.
     */
    private static final int[] mediaIcons = {R.drawable.video, R.drawable.voice, R.drawable.picture};

    /**
     * Both branches reset the translation views, so a recycled holder never keeps an old
     * translation.
     */
    public static void bindTranslation(TextViewHolder holder, LetterChatInfo chatInfo, int viewType) {
        if (holder == null || holder.translateText == null || holder.contentText == null)
            return;
        EmojiconTextView contentText = holder.contentText;
        TextView translateText = holder.translateText;
        if (chatInfo != null && !TextUtils.isEmpty(chatInfo.translation)) {
            // Measures contentText's current text, so the content must be set before this call, as
            // it is in onBindViewHolder. The returned string is not used here.
            adjustSplitWidth(holder, chatInfo, contentText, translateText);
            setTranslationColors(holder, chatInfo, viewType);
            holder.translateLayout.setVisibility(View.VISIBLE);
            translateText.setText(MessageTools.getTranslationText(chatInfo.translation));
        } else {
            translateText.setText("");
            holder.translateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On the left side the content turns #666666 while the translation is #333333, replacing the
     * colour set earlier in onBindViewHolder. On the right side both are white.
     */
    private static void setTranslationColors(TextViewHolder holder, LetterChatInfo chatInfo, int viewType) {
        if (chatInfo == null || holder == null || holder.translateText == null || holder.contentText == null) {
            return;
        }

        TextView contentText = holder.contentText;
        TextView translateText = holder.translateText;
        if (viewType == R.layout.item_whisper_right) {
            contentText.setTextColor(Color.parseColor("#FFFFFFFF"));
            translateText.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            contentText.setTextColor(Color.parseColor("#FF666666"));
            translateText.setTextColor(Color.parseColor("#FF333333"));
        }

    }


    /**
     * Sets the divider width to the wider of the two rendered texts, capped at 220dp. Example:
     * content 150px and translation 400px at density 2 give a cap of 440px, so the width is 400.
     */
    private static String adjustSplitWidth(TextViewHolder holder, LetterChatInfo chatInfo, TextView contentText, TextView translateText) {
        String contentStr = contentText.getText().toString();
        String translateStr = MessageTools.getTranslationText(chatInfo.translation);
        float contentLen = contentText.getPaint().measureText(contentStr);
        float translateLen = translateText.getPaint().measureText(translateStr);

        float longest = contentLen > translateLen ? contentLen : translateLen;
        if (longest > DimenUtils.dpToPx(220.0F)) {
            longest = DimenUtils.dpToPx(220.0F);
        }
        View split = holder.translateLayout.findViewById(R.id.view_split);
        ViewGroup.LayoutParams lp = split.getLayoutParams();
        lp.width = (int) longest;
        split.setLayoutParams(lp);
        return translateStr;
    }

    /**
     * Types 14, 20 and 5 map to the chat module's video, audio and image strings. Any other type
     * yields "", which is formatted into the hint.
     */
    private static String getUnsupportedTypeName(LetterChatInfo chatInfo) {
        String typeName = "";
        Context context = BloodEyeApplication.getAppContext();
        switch (chatInfo.msgType) {
            case 14:
                typeName = context.getString(com.cmcm.chat.R.string.video);

                break;
            case 20:
                typeName = context.getString(com.cmcm.chat.R.string.audio);
                break;
            case 5:
                typeName = context.getString(com.cmcm.chat.R.string.image);
                break;
            default:
                break;
        }
        return typeName;
    }


    /**
     * Statuses 263 and 262 hide both views. Any other status asks LetterString for a failure
     * message. An empty message shows only the icon, a non-empty one shows the icon and the text,
     * and null leaves both as they were.
     */
    private void bindStatusIcons(final BaseViewHolder holder, final LetterChatInfo chatInfo) {
        if (holder.msgStatus == null || holder.errorText == null)
            return;

        if (holder != null && chatInfo != null) {
            if (chatInfo.sendStatus == 263) {
                holder.msgStatus.setVisibility(View.GONE);
                holder.errorText.setVisibility(View.GONE);
            } else if (chatInfo.sendStatus == 262) {
                holder.msgStatus.setVisibility(View.GONE);
                holder.errorText.setVisibility(View.GONE);
            } else {
                String error = LetterString.getSendFailMessage(chatInfo.sendStatus);
                if (TextUtils.equals(error, "")) {
                    holder.msgStatus.setVisibility(View.VISIBLE);
                    holder.errorText.setVisibility(View.GONE);
                } else if (error != null) {
                    holder.msgStatus.setVisibility(View.VISIBLE);
                    holder.errorText.setVisibility(View.VISIBLE);
                    holder.errorText.setText(error);
                }
            }
        }
        // Tapping the failure icon resends text and gift messages
        holder.msgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so it always resends the chatInfo bound
                // last. Status 263 is set and the icon hidden before the listener runs, which
                // matches how binding treats 263.
                if (inputListener != null && (chatInfo.msgType == 1 || chatInfo.msgType == 24)) {
                    chatInfo.sendStatus = 263;
                    holder.msgStatus.setVisibility(View.GONE);

                    UserInfo toUser = userInfos.get(chatInfo.toUid);
                    inputListener.onSendChatInfo(chatInfo);
                }
            }
        });
    }

    /**
     * Type 1 adds uid to the blacklist and any other type removes it. userInfo may be null, and
     * the callbacks then use no name or avatar.
     */
    public final void updateBlacklist(final int type, final String uid) {
        final UserInfo userInfo = this.userInfos.get(uid);
        if (uid == null) {
            return;
        }
        if (type == 1) {
            // The result is handled on the main thread through MainThreadHandler. Result 1 posts a
            // ForbidSpeakMsgContent on EventBus, marked as mine and checked by the server. Any
            // other result shows a failure toast.
            BlacklistManager.getInstance().addToBlacklist(uid, AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                public final void onResult(final int result, final Object o) {
                    final String que_tip = "";

                    MainThreadHandler.post(new Runnable() {
                        public final void run() {
                            if (result == 1) {
                                ForbidSpeakMsgContent content = new ForbidSpeakMsgContent(userInfo != null ? userInfo.name : null, userInfo != null ? userInfo.avatar : null, uid, que_tip, type, 1, AccountManager.getInstance().getAccountId(), AccountManager.getInstance().getCurrentInfo().nickname);
                                content.setIsMine(true);
                                content.setCheckedByServer(1);
                                EventBus.getDefault().post(content);
                                return;
                            } else {
                                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.added_block_failed, 0);
                            }
                        }
                    });
                }
            });
            return;
        }
        // For removal, the result is only logged.
        BlacklistManager.getInstance().removeFromBlacklist(uid, AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
            public final void onResult(int code, Object tip) {
                KewlLiveLogger.log("WhisperChatAdapter removeFromBlacklist, result:" + code + ", errorMsg:" + tip + ", uid:" + uid + ", name:" + (userInfo != null ? userInfo.name : null));
            }
        });
    }

    /**
     * The dialog reports its outcome to WhisperReportCallback for this uid.
     */
    private void showReportDialog(String uid) {
        DialogUtils.showSdkDialog(activity, DialogSdkUtil.defaultCode, new WhisperReportCallback(this, uid)).show();
    }

    private void blockUser(String uid) {
        // The result of blocking is ignored. This tip link goes through AccountActionUtil rather
        // than updateBlacklist.
        AccountActionUtil.blockUser(uid, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object o) {
            }
        });
    }

}
