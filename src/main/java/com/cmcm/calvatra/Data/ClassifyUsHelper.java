/*
 * Defines the entries of a personal-page grid of shortcuts and turns them into the list the grid
 * shows. The constructor appends each entry to the inherited sourceItems with an id, icon, title,
 * group number, an in-group order value passed to setCount and a click action that calls one of
 * the open methods, and after each group it stores that group's rank in groupOrder. sortClassifies
 * then copies the entries whose hidden flag is true into items, sorts them by group rank and order
 * value, puts a separator entry between groups and counts the grid rows into level. The sort reads
 * groupOrder, so every rank must be stored before it runs.
 */
package com.cmcm.calvatra.Data;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.personal.bo.ClassifyBaseHelper;
import com.cmcm.user.personal.bo.ClassifyBo;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.LiveDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays out three groups: group 0 with rank 0, group 3 with rank 2 and group 2 with rank 4, so they
 * show in that order whatever their numbers.
 */
public class ClassifyUsHelper extends ClassifyBaseHelper {

    // Maps a category to its position when the groups are sorted
    public SparseArray<Integer> groupOrder;

    /**
     * columnCount goes only to the base constructor. The order of the add calls does not decide
     * display order; within a group the values given to setCount (0, 2, 4 and so on) do. Login
     * state and account info are read once here, so the list reflects them only as of
     * construction.
     */
    public ClassifyUsHelper(Context context, int columnCount) {
        super(context, columnCount);
        // Must exist before the groupOrder.put calls below and before sortClassifies, whose
        // comparator reads it.
        groupOrder = new SparseArray<>();

        //MainSubClassify -------------------Charge-----------------------------------------------
        sourceItems.add(new ClassifyBo.Builder(1010)
                .setHidden(true)
                .setCategory(0)
                .setIconRes(R.drawable.icon_me_classify_topfans)
                .setTitleRes(R.string.top_fans)
                .setCount(0)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopFans();
                    }
                })
                .build());
        sourceItems.add(new ClassifyBo.Builder(1001)
                .setHidden(true)
                .setCategory(0)
                .setIconRes(R.drawable.icon_me_classify_recharge)
                .setTitleRes(R.string.broadcaster_class_personal_charge)
                .setCount(2)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRecharge();
                    }
                }).build());
        // Read once and captured by the listener below, so both the title and the argument to
        // openActivity keep the login state from construction time even if the user logs in or out
        // later.
        boolean isLogin = Commons.isLoggedIn();
        sourceItems.add(new ClassifyBo.Builder(1002)
                .setHidden(true)
                .setCategory(0)
                .setIconRes(R.drawable.icon_me_classify_income)
                .setTitleRes(isLogin ? R.string.broadcaster_class_personal_my_wallet : R.string.broadcaster_class_personal_income)
                .setCount(4)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(isLogin);
                    }
                })
                .build());
        sourceItems.add(new ClassifyBo.Builder(1005)
                .setHidden(false)
                .setCategory(0)
                .setIconRes(R.drawable.icon_me_classify_vip)
                .setTitleRes(R.string.vip_item_title)
                .setCount(6)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVipUrl();
                    }
                })
                .build());
        sourceItems.add(new ClassifyBo.Builder(1007)
                .setHidden(false)
                .setCategory(0)
                .setIconRes(R.drawable.icon_me_classify_badge)
                .setTitleRes(R.string.badge_access)
                .setCount(8)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBadgeWall();
                    }
                })
                .build());

        // Listed only when the cloud config turns the transaction entry on and also gives a
        // non-empty transaction URL; if either is missing the entry is dropped.
        sourceItems.add(new ClassifyBo.Builder(1003)
                .setHidden(CloudConfigDefine.isTransactionShown() && !TextUtils.isEmpty(CloudConfigDefine.getTransactionUrl()))
                .setCategory(0)
                .setIconRes(R.drawable.icon_me_classify_record)
                .setTitleRes(R.string.personal_trading_bill)
                .setCount(10)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRechargeFragment();
                    }
                }).build());

        // Group 0 gets rank 0, so it sorts first.
        groupOrder.put(0, 0);
        //MainSubClassify -------------------Charge End-----------------------------------------------

        //MainSubClassify -------------------Bag-----------------------------------------------
        sourceItems.add(new ClassifyBo.Builder(3010)
                .setHidden(true)
                .setCategory(3)
                .setIconRes(R.drawable.icon_me_classify_level)
                .setTitleRes(R.string.level_classify_me)
                .setCount(0)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLevel();
                    }
                }).build());
        // The group comes from setCategory alone, not from the id: this 1xxx entry belongs to
        // group 3, and 3003 below belongs to group 2.
        sourceItems.add(new ClassifyBo.Builder(1008)
                .setHidden(true)
                .setCategory(3)
                .setIconRes(R.drawable.icon_me_classify_bag)
                .setTitleRes(R.string.my_bag)
                .setCount(2)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBag();
                    }
                }).build());
        sourceItems.add(new ClassifyBo.Builder(1009)
                .setHidden(true)
                .setCategory(3)
                .setIconRes(R.drawable.icon_me_classify_store)
                .setTitleRes(R.string.personal_mall_entrance)
                .setCount(4)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMarket();
                    }
                }).build());
        sourceItems.add(new ClassifyBo.Builder(3011)
                .setHidden(false)
                .setCategory(3)
                .setIconRes(R.drawable.icon_me_classify_guard)
                .setTitleRes(R.string.guard_classify_me)
                .setCount(6)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGuard();
                    }
                }).build());
        sourceItems.add(new ClassifyBo.Builder(3012)
                .setHidden(true)
                .setCategory(3)
                .setIconRes(R.drawable.icon_me_classify_subs)
                .setTitleRes(R.string.subs_classify_me)
                .setCount(8)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVip();
                    }
                }).build());

        sourceItems.add(new ClassifyBo.Builder(3004)
                .setHidden(true)
                .setCategory(3)
                .setIconRes(R.drawable.icon_me_classify_footprints)
                .setTitleRes(R.string.personal_item_my_footprints)
                .setCount(10)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFootprints();
                    }
                }).build());

        // Group 3 gets rank 2, placing it after group 0 and before group 2 although its number is
        // higher.
        groupOrder.put(3, 2);
        //MainSubClassify -------------------Bag End-----------------------------------------------

        //MainSubClassify -------------------Record-----------------------------------------------
        sourceItems.add(new ClassifyBo.Builder(2006)
                .setHidden(true)
                .setCategory(2)
                .setIconRes(R.drawable.icon_me_classify_anchorlevel)
                .setTitleRes(R.string.anchorlevel_classify_me)
                .setCount(0)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openClassLevel();
                    }
                }).build());
        sourceItems.add(new ClassifyBo.Builder(2005)
                .setHidden(true)
                .setCategory(2)
                .setIconRes(R.drawable.icon_me_classify_fangroup)
                .setTitleRes(R.string.fanstag_card)
                .setCount(2)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFansTag();
                    }
                }).build());
        // Listed when isNotSpecialUser returns true; the title switches to the high-broadcaster
        // text only when highBroadcasterFlag equals exactly 1.
        sourceItems.add(new ClassifyBo.Builder(2001)
                .setHidden(LiveDataUtil.isNotSpecialUser())
                .setCategory(2)
                .setIconRes(R.drawable.icon_me_classify_broadcastdata)
                .setTitleRes(AccountManager.getInstance().getCurrentInfo().highBroadcasterFlag == 1 ? R.string.live_data_high_broadcaster : R.string.live_data)
                .setCount(4)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWebPage();
                    }
                })
                .build());
        sourceItems.add(new ClassifyBo.Builder(3003)
                .setHidden(true)
                .setCategory(2)
                .setIconRes(R.drawable.icon_me_classify_replay)
                .setTitleRes(R.string.replay)
                .setCount(6)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLiveRecord();
                    }
                }).build());
        // Listed only when the account is a guild admin at construction time.
        sourceItems.add(new ClassifyBo.Builder(3008)
                .setHidden(AccountManager.getInstance().getCurrentInfo().isUnionAdmin())
                .setCategory(2)
                .setIconRes(R.drawable.icon_me_classify_guild)
                .setTitleRes(R.string.my_guild)
                .setCount(8)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUnionPage();
                    }
                }).build());
        sourceItems.add(new ClassifyBo.Builder(1004)
                .setHidden(true)
                .setCategory(2)
                .setIconRes(R.drawable.icon_me_classify_activitycenter)
                .setTitleRes(R.string.personal_activity_center)
                .setCount(10)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivityHome();
                    }
                }).build());
        // Group 2 gets rank 4, the last of the three; all three ranks must be stored before the
        // sort call that follows.
        groupOrder.put(2, 4);
        //MainSubClassify -------------------Record End-----------------------------------------------
        sortClassifies();

    }

    /**
     * Rebuilds items from sourceItems, clearing it first so a rerun does not duplicate entries.
     * With nothing listed, items stays empty, no separator is made and level ends at 0.
     */
    private void sortClassifies() {
        items.clear();
        for (int i = 0; i < sourceItems.size(); i++) {
            // Only entries whose hidden flag is true are copied; the rest stay in sourceItems but
            // never reach the grid.
            if (sourceItems.get(i).hidden) {
                items.add(sourceItems.get(i));
            }
        }
        // Collections.sort is stable, so entries with equal group and equal order value keep their
        // sourceItems order.
        Collections.sort(items, new Comparator<ClassifyBo>() {
            @Override
            public int compare(ClassifyBo o1, ClassifyBo o2) {
                // Within one group the setCount value decides, e.g. 1010 with 0 comes before 1001
                // with 2.
                if (o1.category == o2.category) {
                    return Integer.compare(o1.count, o2.count);
                } else {
                    // A group missing from groupOrder falls back to its own number as rank, so a
                    // group 1 would get rank 1 and sort between group 0 (rank 0) and group 3 (rank
                    // 2). Example: 3010 (group 3, rank 2) sorts before 2006 (group 2, rank 4).
                    int category1 = groupOrder.get(o1.category, o1.category);
                    int category2 = groupOrder.get(o2.category, o2.category);
                    return Integer.compare(category1, category2);
                }
            }
        });
        // Built from the sorted items, so items can only be replaced after this loop finishes.
        List<ClassifyBo> rawClassifyBos = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            rawClassifyBos.add(items.get(i));

            // Insert a separator item between two different categories
            if (i != items.size() - 1 && items.get(i).category != items.get(i + 1).category) {

                // The separator's category is the index i of the last entry of the group before
                // it, e.g. 3 when the first group holds the entries at indices 0 to 3.
                ClassifyBo span = new ClassifyBo.Builder(99998).setHidden(true).setSelected(false).setCategory(i).build();
                rawClassifyBos.add(span);
            }
        }
        // Replaces the sorted entries with the same entries plus separators, in the same order.
        items.clear();
        items.addAll(rawClassifyBos);
        // The grid's rows of entries (PersonalFixedItemCard makes the grid this many rows high):
        // each group starts a row and fills rows of spanCount; a separator line is no entry row.
        level = 0;
        // Position of the next entry within its group, counted from 0.
        int inRow = 0;
        for (ClassifyBo item : items) {
            // An item whose isFixed returns true resets the position, so the next entry begins a
            // new row.
            if (item.isFixed()) {
                inRow = 0;
            } else if (inRow++ % spanCount == 0) {
                level++;
            }
        }
    }
}
