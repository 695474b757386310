/*
 * Binds a profile basic-info card in a RecyclerView. onCreateViewHolder2 inflates the layout and
 * wraps it in a BasicInfoHolder, and bindViewHolder fills that holder from two sources. Birthday,
 * interests and constellation come from the accountInfo field, which must be set on the card
 * before binding. The linked social accounts come from the extra of the item at the bound position
 * in HomePageDataMgr's home-page list for the given key. Each social icon keeps its account link
 * as its view tag, and its click listener reads that tag back to report the tap and open the link.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.cmcm.user.account.social.presenter.util.TransferUtil;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.view.PressAlphaImageView;

import java.util.List;

public class PersonalMsgCard extends BaseCard {
    /**
     * Profile read by bindViewHolder; when it is null, only the social section is bound.
     */
    public AccountInfo accountInfo;


    /**
     * Gives no view for the list-adapter path; this card's layout is built in onCreateViewHolder2.
     */
    @Override
    public final View createView(int i, View convertView, String from, Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String from) {
        // The parent supplies layout params, but the view is not attached to it, since
        // attachToRoot is false.
        View basicInfoView = LayoutInflater.from(context).inflate(R.layout.other_people_page_profile_basicinfo, parent, false);
        // The card is stored under the card_id key, which is separate from the plain tag that
        // BasicInfoHolder sets to itself, so both lookups keep working.
        basicInfoView.setTag(R.id.card_id, this);
        return new BasicInfoHolder(basicInfoView);

    }


    @Override
    public final void bindViewHolder(final RecyclerView.ViewHolder viewHolder, int position, final Context context, String key) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }
        // The position must lie in 0..count-1 of the home-page card list for key. With 3 items,
        // positions 0 to 2 bind and 3 returns early; an empty list rejects every position because
        // count - 1 is -1.
        int count = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).size();

        if (position < 0 || position > count - 1) {
            return;
        }

        CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).get(position);
        // Keeps the bound item as the card's data.
        data = cardDataBO;
        // The holder is read back from the item view's plain tag, which BasicInfoHolder's
        // constructor sets; a view whose tag is anything else is left unbound.
        Object tag = viewHolder.itemView.getTag();
        if (!(tag instanceof BasicInfoHolder)) {
            return;
        }

        BasicInfoHolder holder = (BasicInfoHolder) tag;
        // extra must be null or a List of SnsAccountBO, because any other object fails this cast.
        List<SnsAccountBO> mSnsAccounts = (List<SnsAccountBO>) cardDataBO.extra;
        AccountInfo accountInfo = this.accountInfo;

        if (accountInfo != null) {
            // The birthday row is shown only when showBirthday is false and the birthday text is
            // non-empty, formatted through other_page_basic_info_birth with the birthday as its
            // argument.
            if (!accountInfo.showBirthday && accountInfo.birthday != null) {
                if (!TextUtils.isEmpty(accountInfo.birthday)) {
                    holder.birthView.setVisibility(View.VISIBLE);

                    String birth = BloodEyeApplication.getAppContext().getString(com.cmcm.homepage.R.string.other_page_basic_info_birth, accountInfo.birthday);
                    holder.birthView.setText(birth);
                }
            }

            // The interest label and description are shown only when showInterest is false and the
            // list has at least one entry.
            if (!accountInfo.showInterest && (accountInfo.interests != null && accountInfo.interests.size() > 0)) {
                holder.interestView.setVisibility(View.VISIBLE);
                holder.interestDescView.setVisibility(View.VISIBLE);
                List<String> interests = accountInfo.interests;
                StringBuffer interest = new StringBuffer();
                for (String intere : interests) {
                    interest.append(intere).append(", ");
                }
                // Each interest is followed by ", " and the last two characters are then cut, so
                // ["movie", "music"] gives "movie, music, " and then "movie, music". The size
                // check above guarantees the buffer is not empty here.
                interest.delete(interest.length() - 2, interest.length());
                // The label string is formatted with an empty argument, and the joined list goes
                // to the separate description view.
                String s = BloodEyeApplication.getAppContext().getString(
                        com.cmcm.homepage.R.string.other_page_basic_info_Interest, "");
                holder.interestView.setText(s);
                holder.interestDescView.setText(interest);
            }

            // The row is shown only when isShowStar is false and constellation is positive; values
            // 1 to 12 pick the matching constellation_N string.
            if (!accountInfo.isShowStar && accountInfo.constellation > 0) {
                holder.constellationView.setVisibility(View.VISIBLE);
                String consName = null;
                if (accountInfo != null && accountInfo.constellation > 0) {
                    switch (accountInfo.constellation) {
                        case 1:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_1);
                            break;
                        case 2:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_2);
                            break;
                        case 3:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_3);
                            break;
                        case 4:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_4);
                            break;
                        case 5:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_5);
                            break;
                        case 6:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_6);
                            break;
                        case 7:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_7);
                            break;
                        case 8:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_8);
                            break;
                        case 9:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_9);
                            break;
                        case 10:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_10);
                            break;
                        case 11:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_11);
                            break;
                        case 12:
                            consName = BloodEyeApplication.getAppContext()
                                    .getString(com.cmcm.homepage.R.string.constellation_12);
                            break;
                        default:
                            break;
                    }
                }
                // A positive value above 12 leaves consName null, so the row made visible above is
                // hidden again.
                if (TextUtils.isEmpty(consName)) {
                    holder.constellationView.setVisibility(View.GONE);
                } else {
                    String cons = BloodEyeApplication.getAppContext().getString(
                            com.cmcm.homepage.R.string.other_page_basic_info_constellation, consName);
                    holder.constellationView.setText(cons);
                }


            }

        }


        //sns_account
        if (mSnsAccounts != null) {
            if (mSnsAccounts.size() > 0) {
                for (int j = 0; j < mSnsAccounts.size(); j++) {
                    // snsName must be non-null, since equals is called on it.
                    SnsAccountBO bo = mSnsAccounts.get(j);
                    String type = bo.snsName;
                    // SNS_NAMES index 0 reveals icon 2, index 1 reveals icon 1 and index 3 reveals
                    // icon 0, and each stores its link as the icon's tag for the click listener.
                    // Any other name, including SNS_NAMES[2], reveals nothing.
                    if (type.equals(SocialConst.SNS_NAMES[0])) {
                        holder.socialIcons[2].setVisibility(
                                View.VISIBLE);
                        holder.socialIcons[2].setTag(bo.snsLink);
                    } else if (type
                            .equals(SocialConst.SNS_NAMES[1])) {
                        holder.socialIcons[1].setVisibility(
                                View.VISIBLE);
                        holder.socialIcons[1].setTag(bo.snsLink);
                    }  else if (type.equals(SocialConst.SNS_NAMES[3])) {
                        holder.socialIcons[0].setVisibility(
                                View.VISIBLE);
                        holder.socialIcons[0].setTag(bo.snsLink);
                    }
                }
                // The social header appears once any of the three icons is visible.
                if (holder.socialIcons[0].getVisibility() == View.VISIBLE
                        || holder.socialIcons[1].getVisibility() == View.VISIBLE
                        || holder.socialIcons[2].getVisibility() == View.VISIBLE) {
                    holder.socialView.setVisibility(View.VISIBLE);

                }
            }
            // Listeners are attached whenever the list is non-null, even to icons left hidden.
            // Each one reports to the kewl_broadcast_profileother tracer with its own kid, opens
            // the tapped view's tag as a link using the SNS name from TransferUtil.typeToSnsName,
            // then posts event 4004.
            holder.socialIcons[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BaseTracer reportMaterial = new BaseTracerImpl(
                            "kewl_broadcast_profileother");
                    // Icon 0 reports kid 8 and uses type code "101".
                    reportMaterial.set("kid", 8);
                    reportMaterial.report();
                    // The context is the one captured from this bind call.
                    ActivityAct.openLink(context, (String) view.getTag(), TransferUtil.typeToSnsName("101"));
                    PostALGDataUtil.postEvent(4004);

                }

            });
            holder.socialIcons[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseTracer reportMaterial = new BaseTracerImpl(
                            "kewl_broadcast_profileother");
                    // Icon 1 reports kid 6 and uses type code "103".
                    reportMaterial.set("kid", 6);
                    reportMaterial.report();
                    ActivityAct.openLink(context, (String) view.getTag(), TransferUtil.typeToSnsName("103"));
                    PostALGDataUtil.postEvent(4004);

                }
            });
            holder.socialIcons[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseTracer reportMaterial = new BaseTracerImpl(
                            "kewl_broadcast_profileother");
                    // Icon 2 reports kid 2 and uses type code "105".
                    reportMaterial.set("kid", 2);
                    reportMaterial.report();
                    ActivityAct.openLink(context, (String) view.getTag(), TransferUtil.typeToSnsName("105"));
                    PostALGDataUtil.postEvent(4004);

                }
            });

        }
    }

    /**
     * Looks up the views of other_people_page_profile_basicinfo once and registers itself as the
     * item view's plain tag, which bindViewHolder relies on.
     */
    final class BasicInfoHolder extends RecyclerView.ViewHolder {

        private TextView birthView;//八月7日
        private TextView constellationView;//处女座
        private TextView interestView;//Interest
        private TextView interestDescView;//movie, telent, anything
        private TextView socialView;//social
        /**
         * Slots 0 to 3 hold the facebook, twitter, ins and youtube image views by id;
         * bindViewHolder only uses slots 0 to 2.
         */
        private PressAlphaImageView[] socialIcons = new PressAlphaImageView[4];


        public BasicInfoHolder(View itemView) {
            super(itemView);
            birthView = itemView.findViewById(R.id.basic_info_birth);
            constellationView = itemView.findViewById(R.id.basic_info_constellation);
            interestView = itemView.findViewById(R.id.basic_info_interest);
            socialView = itemView.findViewById(R.id.basic_info_social);
            interestDescView = itemView.findViewById(R.id.basic_info_interest_desc);

            socialIcons[0] = itemView.findViewById(R.id.img_facebook);
            socialIcons[1] = itemView.findViewById(R.id.img_twitter);
            // img_ins is resolved from the homepage module's R, while the other ids come from
            // com.cmcm.live.R.
            socialIcons[2] = itemView.findViewById(com.cmcm.homepage.R.id.img_ins);

            socialIcons[3] = itemView.findViewById(R.id.img_youtube);
            itemView.setTag(this);
        }
    }
}
