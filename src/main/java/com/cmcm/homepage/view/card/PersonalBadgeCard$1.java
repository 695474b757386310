package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cm.util.PostALGDataUtil;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.badge.activity.BadgeWallActivity;
import com.cmcm.user.guardin.message.GuardRequest;
import com.cmcm.util.UserUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Opens the page for the badge type. Does nothing when data, accountInfo or the user id is
 * missing, or when the type is not 1, 2 or 3.
 */
class PersonalBadgeCard$1 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final PersonalBadgeCard personalBadgeCard;
    final PersonalBadgeCard.PersonalBadgeData badgeData;
    final Context context;
    
    static {
        Factory factory = new Factory("PersonalBadgeCard.java", PersonalBadgeCard$1.class);
        // Static join point handed to the click tracking aspect.
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PersonalBadgeCard$1", "android.view.View", "v", "", "void"), 111);
    }
    
    PersonalBadgeCard$1(PersonalBadgeCard card, PersonalBadgeCard.PersonalBadgeData badgeData, Context context) {
        this.personalBadgeCard = card;
        this.badgeData = badgeData;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint onClickPointObj = Factory.makeJP(onClickPoint, this, this, view);
            try {
                // The account is read from the card when the click happens, so it reflects the
                // latest accountInfo rather than the value at bind time.
                if (badgeData != null && personalBadgeCard.accountInfo != null && ! TextUtils.isEmpty(personalBadgeCard.accountInfo.uid)) {
                    if (badgeData.badgeType == 1) {
                        BadgeWallActivity.launch(context, personalBadgeCard.accountInfo.uid);
                        PostALGDataUtil.post(4012);
                    } else if (badgeData.badgeType == 2) {
                        // The local is unused; open is called statically.
                        GuardRequest guardRequest = GuardRequest.INSTANCE;
                        GuardRequest.open(context, personalBadgeCard.accountInfo.uid, personalBadgeCard.accountInfo.nickname);
                    } else if (badgeData.badgeType == 3) {
                        FavorActivity.startWithAccount(context, UserUtils.PageKind.FAMILY, personalBadgeCard.accountInfo, 3);
                    }
                }
            } finally {
                // The click is reported even if launching fails.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(onClickPointObj);
            }
        } catch (Throwable throwable) {
            // Rethrows checked throwables unchanged, since onClick cannot declare them.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
