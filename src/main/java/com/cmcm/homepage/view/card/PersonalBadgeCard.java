/*
 * Renders a profile badge card showing a title and up to three avatar images, plus three fan tags
 * for badge type 2, and opens a badge-related screen on tap. onCreateViewHolder2 inflates the
 * layout and builds a BadgeViewHolder, which stores itself as the item view's plain tag.
 * bindViewHolder reads that tag, looks up the card for the position in the home-page list for the
 * given category, and fills the views from a PersonalBadgeData nested two levels inside it. The
 * click listener reads the public accountInfo field at click time, so it must be set on the card
 * before a tap for anything to open.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.util.PostALGDataUtil;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.badge.activity.BadgeWallActivity;
import com.cmcm.user.guardin.message.GuardRequest;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.cmcm.view.AutoRtlImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PersonalBadgeCard
  extends BaseCard
{
  /**
   * Account whose badges are shown; BadgeClickListener needs it non-null with a non-empty uid,
   * otherwise taps do nothing.
   */
  public AccountInfo accountInfo;
  
  @Override
  public final View createView(int viewType, View view, String category, Context context)
  {
    // Returns null; views come from onCreateViewHolder2 instead.
    return null;
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String category)
  {
    View itemView = LayoutInflater.from(context).inflate(R.layout.other_people_page_profile_badge, parent, false);
    // The card is kept under the card_id key because the plain tag is taken by the holder.
    itemView.setTag(R.id.card_id, this);
    return new BadgeViewHolder(itemView);
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, Context context, String category)
  {
    if ((viewHolder == null) || (viewHolder.itemView == null) || (context == null)) {
      return;
    }
    // Here the category argument selects the list; positions outside 0 to size - 1 are ignored.
    int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, category).size();
    if ((position < 0) || (position > size - 1)) {
      return;
    }
    CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, category).get(position);
    View itemView = viewHolder.itemView;
    this.data = cardData;
    Object tag = itemView.getTag();
    if ((tag instanceof BadgeViewHolder))
    {
      BadgeViewHolder holder = (BadgeViewHolder)tag;
      // The card's extra is itself a CardDataBO whose own extra holds the badge data. Both casts
      // are unchecked, and a null inner extra skips every view update but still installs the click
      // listener below.
      PersonalBadgeData badgeData = (PersonalBadgeData)((CardDataBO)cardData.extra).extra;
      if (badgeData != null)
      {
        // Fan tags are hidden on every bind and shown again further down only for badge type 2.
        if ((holder.fanTags != null) && (holder.fanTags.length > 0))
        {
          ImageView[] tags = holder.fanTags;
          for (ImageView fanTag : tags)
          {
            fanTag.setVisibility(View.GONE);
          }
        }
        holder.badgeTitle.setText(badgeData.title);
        List<String> images = badgeData.images;
        // The default image depends on badge type: profile badge for type 1, round placeholder for
        // type 2 and group avatar for any other type. For types other than 2, slots past the image
        // count are not touched here.
        if (images.size() > 0)
        {
          if (badgeData.badgeType == 1)
          {
            // Shows at most three entries, since there are only three avatar
            // slots.
            for (int i = 0; i < Math.min(images.size(), holder.topFanAvatars.length); i++)
            {
              holder.topFanAvatars[i].setVisibility(View.VISIBLE);
              holder.topFanAvatars[i].displayImage(images.get(i), R.drawable.default_profile_badge);
            }
          }
          else if (badgeData.badgeType == 2)
          {
            // Type 2 always fills all three slots. Example: with one image, slot 0 loads it and
            // slots 1 and 2 show the round placeholder.
            for (int i = 0; i < 3; i++)
            {
              if (i >= images.size()) {
                holder.topFanAvatars[i].setImageResource(R.drawable.ic_default_calvatra_round);
              } else {
                holder.topFanAvatars[i].displayImage(images.get(i), R.drawable.ic_default_calvatra_round);
              }
              holder.topFanAvatars[i].setVisibility(View.VISIBLE);
            }
          }
          else
          {
            for (int i = 0; i < Math.min(images.size(), holder.topFanAvatars.length); i++)
            {
              holder.topFanAvatars[i].setVisibility(View.VISIBLE);
              holder.topFanAvatars[i].displayImage(images.get(i), com.cmcm.homepage.R.drawable.default_group_avatar);
            }
          }
        }
        else if (badgeData.badgeType == 2)
        {
          for (int i = 0; i < 3; i++)
          {
            holder.topFanAvatars[i].setVisibility(View.VISIBLE);
            holder.topFanAvatars[i].setImageResource(R.drawable.ic_default_calvatra_round);
          }
        }
        if (badgeData.badgeType == 2)
        {
          for (int i = 0; i < 3; i++)
          {
            holder.fanTags[i].setVisibility(View.VISIBLE);
          }
        }
      }
      // Installed even when badgeData is null; the listener checks for that itself.
      holder.itemView.setOnClickListener(new BadgeClickListener(this, badgeData, context));
    }
  }
  
  /**
   * Payload read by bindViewHolder and the click listener. badgeType selects the layout branch and
   * the target screen (1, 2 and 3 are handled), and images holds the values passed to displayImage
   * for the avatar slots.
   */
  public static class PersonalBadgeData
  {
    public Object extra;
    public List<String> images;
    public int badgeType;
    public String title;
  }
  
  /**
   * Non-static inner holder caching the title and the three avatar and fan-tag slots; indexes 0 to
   * 2 match img_top_fan_1 to 3 and img_fan_tag_1 to 3.
   */
  final class BadgeViewHolder
    extends RecyclerView.ViewHolder
  {
    private TextView badgeTitle;
    private AutoRtlImageView arrowIcon;
    private RoundImageView[] topFanAvatars = new RoundImageView[3];
    ImageView[] fanTags = new ImageView[3];
    
    public BadgeViewHolder(View itemView)
    {
      super(itemView);
      this.badgeTitle = ((TextView)itemView.findViewById(R.id.badge_title));
      this.arrowIcon = ((AutoRtlImageView)itemView.findViewById(R.id.right_arrow));
      
      topFanAvatars[2] = 
              ((RoundImageView)itemView.findViewById(R.id.img_top_fan_3));
      this.fanTags[2] = ((ImageView)itemView.findViewById(R.id.img_fan_tag_3));
      
      topFanAvatars[1] = 
              ((RoundImageView)itemView.findViewById(R.id.img_top_fan_2));
      this.fanTags[1] = ((ImageView)itemView.findViewById(R.id.img_fan_tag_2));
      
      topFanAvatars[0] = 
              ((RoundImageView)itemView.findViewById(R.id.img_top_fan_1));
      this.fanTags[0] = ((ImageView)itemView.findViewById(R.id.img_fan_tag_1));

      // Lets bindViewHolder recover the holder through itemView.getTag().
      itemView.setTag(this);
    }
  }

  /**
   * Sends a tap to a screen chosen by badge type, using the card's accountInfo as it is at click
   * time and the context captured at bind time.
   */
  static class BadgeClickListener implements View.OnClickListener {
      private static final JoinPoint.StaticPart onClickPoint;
      final PersonalBadgeCard personalBadgeCard;
      final PersonalBadgeCard.PersonalBadgeData badgeData;
      final Context context;

      static {
          Factory factory = new Factory("PersonalBadgeCard.java", BadgeClickListener.class);
          onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PersonalBadgeCard$BadgeClickListener", "android.view.View", "v", "", "void"), 111);
      }

      BadgeClickListener(PersonalBadgeCard card, PersonalBadgeCard.PersonalBadgeData badgeData, Context context) {
          this.personalBadgeCard = card;
          this.badgeData = badgeData;
          this.context = context;
      }

      @Override
      public void onClick(View view) {
          try {
              // The click aspect is notified in the finally block, so it runs whether or not the
              // navigation throws.
              JoinPoint onClickPointObj = Factory.makeJP(onClickPoint, this, this, view);
              try {
                  if (badgeData != null && personalBadgeCard.accountInfo != null && ! TextUtils.isEmpty(personalBadgeCard.accountInfo.uid)) {
                      // Type 1 opens the badge wall for the uid and posts 4012; type 2 opens the
                      // guard screen with the uid and nickname; type 3 opens FavorActivity in
                      // FAMILY mode with the account; any other type does nothing.
                      if (badgeData.badgeType == 1) {
                          BadgeWallActivity.launch(context, personalBadgeCard.accountInfo.uid);
                          PostALGDataUtil.post(4012);
                      } else if (badgeData.badgeType == 2) {
                          GuardRequest guardRequest = GuardRequest.INSTANCE;
                          GuardRequest.open(context, personalBadgeCard.accountInfo.uid, personalBadgeCard.accountInfo.nickname);
                      } else if (badgeData.badgeType == 3) {
                          FavorActivity.startWithAccount(context, UserUtils.PageKind.FAMILY, personalBadgeCard.accountInfo, 3);
                      }
                  }
              } finally {
                  ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(onClickPointObj);
              }
          } catch (Throwable throwable) {
              // Rethrows whatever was caught without wrapping it.
              throw sneakyThrow(throwable);
          }
      }

      // Rethrows any throwable unchecked
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
          throw (T) thrown;
      }
  }
}
