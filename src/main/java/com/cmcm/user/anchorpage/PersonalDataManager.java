/*
 * Gathers the results of several profile requests, keyed by action number, and turns them into
 * profile cards once the last one has reported. Before requests are issued, the caller sets
 * pendingCount, startTime, listener and callback. Each onResult with non-null data lowers the
 * count and stores successful data. At zero, onResult notifies callback and then gives listener
 * either the unchanged card list, when the user function switch is off, or six newly built cards.
 * reset must run between loads, because cards are only ever appended.
 */
package com.cmcm.user.anchorpage;

import android.os.Handler;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.homepage.IDataRequestCallback;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.DynamicCommentHelper;
import com.cmcm.homepage.view.card.PersonalBadgeCard;
import com.cmcm.homepage.view.card.PersonalBoardCard;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fansTag.message.GetMyFansMessage;
import com.cmcm.user.follow.listener.DataRequestListener;
import com.cmcm.user.guardin.message.GuardFansInfo;
import com.cmcm.user.guardin.message.GuardInfos;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.request.param.RequestTopContributeList;
import com.torrovex.cmvideo.chat.request.result.IconListResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PersonalDataManager implements ProfileRequestListenr {

	/**
	 * Actions read below are 1 top contributors, 2 fans tag, 3 badges, 4 guard info and 5 the
	 * group list.
	 */
	private LinkedHashMap<Integer, Object> results = new LinkedHashMap<Integer, Object>();
	private ArrayList<CardDataBO> cards = new ArrayList<CardDataBO>();
	public List<ProfileRequestCommand> commands = new ArrayList<ProfileRequestCommand>();
	public Handler handler;
	public String userId;
	public DataRequestListener listener;
	/**
	 * Must equal the number of requests still to report; cards are built only when it reaches
	 * exactly zero.
	 */
	public int pendingCount;
	public IDataRequestCallback callback;
	public long startTime;

	public PersonalDataManager(Handler handler, String userId) {
		this.handler = handler;
		this.userId = userId;
	}

	@Override
	public final void onResult(boolean success, Object data, int action) {
		// Null data is dropped without lowering pendingCount, so the cards for that load are never
		// built.
		if (null == data) {
			return;
		}
		// A failed result still counts toward completion. It is not stored, so its card is built
		// with an empty image list.
		-- pendingCount;
		if (success) {
			results.put(action, data);
		}
		if (pendingCount == 0) {
			if (null != callback) {
				callback.onComplete();
			}
			long endTime = System.currentTimeMillis();
			StringBuilder builder = new StringBuilder();

			builder.append(endTime - startTime);

			// With the switch off, listener gets the card list as it stands, which is empty after
			// reset, and no cards are built.
			if (!ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).
					isUserFunctionSwitchOn(AccountManager.getInstance().getAccountId())) {
				if (null != listener) {
					listener.onDataLoaded(cards, false);
				}
				return;
			}

			PersonalBoardCard.PersonalBoardData items1 = new PersonalBoardCard.PersonalBoardData();
			items1.backgroundUrl = "live_gift_img.webp";
			items1.title = BloodEyeApplication.getInstance().getString(R.string.top_fans);
			items1.type = 1;
			List<String> contributeStrList = new ArrayList<String>();
			if (results.get(1) instanceof RequestTopContributeList.Result) {
				RequestTopContributeList.Result requestResult = (RequestTopContributeList.Result)results.get(1);
				if (requestResult != null) {
					items1.payload = requestResult;
					ArrayList<IconListResult.Data> dataList = requestResult.data;
					if (dataList != null && dataList.size() > 0) {
						// Every contributor's face is added here; unlike the other cards, this
						// list is not capped at three.
						for (int i = 0; i < dataList.size(); i++) {
							contributeStrList.add(requestResult.data.get(i).face);
						}
					}
				}
			}
			items1.imageUrls = contributeStrList;
			CardDataBO items1Dat = new CardDataBO();
			items1Dat.type = 1070;
			items1Dat.extra = items1;
			cards.add(items1Dat);

			PersonalBoardCard.PersonalBoardData items2 = new PersonalBoardCard.PersonalBoardData();
			items2.backgroundUrl = "live_topfans_img.webp";
			items2.title = BloodEyeApplication.getInstance().getString(R.string.fanstag_title);
			items2.type = 2;
			List<String> fansTagStrList = new ArrayList<String>();

			if (results.get(2) instanceof GetMyFansMessage.Result) {
				GetMyFansMessage.Result requestResult = (GetMyFansMessage.Result)results.get(2);
				if (requestResult != null) {
					items2.payload = requestResult;
					if (requestResult.fansList != null && requestResult.fansList.size() > 0) {
						// 最多展示 3 个
						int showCount = 3;
						// Shows at most three avatars: five fans give 3, two give 2.
						if (requestResult.fansList.size() <= showCount) {
							showCount = requestResult.fansList.size();
						}
						for (int i = 0; i < showCount; i++) {
							HeadIcon headIcon = requestResult.fansList.get(i).userInfo;
							if (headIcon != null) {
								fansTagStrList.add(headIcon.avatarUrl);
							} else {
								// An empty string keeps the avatar list aligned with the fans when
								// one has no user info.
								fansTagStrList.add("");
							}
						}
					}
				}
			}

			items2.imageUrls = fansTagStrList;
			CardDataBO items2Dat = new CardDataBO();
			items2Dat.type = 1070;
			items2Dat.extra = items2;
			cards.add(items2Dat);
			
			PersonalBoardCard.PersonalBoardData items3 = new PersonalBoardCard.PersonalBoardData();
			items3.backgroundUrl = "live_kingdom_img.webp";
			items3.title = BloodEyeApplication.getInstance().getString(R.string.other_page_profile_kingdom);
			items3.type = 3;
			List<String> kingdomStrList = new ArrayList<String>();
			List<GroupDetailBo> kingdomBoList = new ArrayList<GroupDetailBo>();
			PersonalBadgeCard.PersonalBadgeData items31 = new PersonalBadgeCard.PersonalBadgeData();
			items31.title = BloodEyeApplication.getInstance().getString(R.string.group);
			items31.badgeType = 3;
			List<String> myGroupsStrList = new ArrayList<String>();
			List<GroupDetailBo> myGroupsBolist = new ArrayList<GroupDetailBo>();
			// A single group list feeds two cards. Type 1 goes to the kingdom card and type 0 to
			// the groups badge card; other types are dropped. Each card keeps every matching group
			// but at most three avatars. For example, types [1,0,1,1,1] give the kingdom card four
			// groups and three avatars, and the groups card one of each.
			if (results.get(5) instanceof List) {
				List<GroupDetailBo> groupLists = (List<GroupDetailBo>) results.get(5);
				if (groupLists != null && groupLists.size() > 0) {
					for (int i = 0; i < groupLists.size(); i++) {
						// groupType 为 1 的群展示在 Kingdom
						if (groupLists.get(i).type == 1) {
							kingdomBoList.add(groupLists.get(i));
							if (kingdomStrList.size() < 3) {
								kingdomStrList.add(groupLists.get(i).getGroupInfo().avatar);
							}
						}
					}

					for (int i = 0; i < groupLists.size(); i++) {
						// groupType 为 0 的群展示在 myGroups
						if (groupLists.get(i).type == 0) {
							myGroupsBolist.add(groupLists.get(i));
							if (myGroupsStrList.size() < 3) {
								myGroupsStrList.add(groupLists.get(i).getGroupInfo().avatar);
							}
						}
					}
				}
			}
			items3.payload = kingdomBoList;
			items31.extra = myGroupsBolist;
			items3.imageUrls = kingdomStrList;
			items31.images = myGroupsStrList;
			CardDataBO items3Dat = new CardDataBO();
			items3Dat.type = 1070;
			items3Dat.extra = items3;
			cards.add(items3Dat);

			PersonalBadgeCard.PersonalBadgeData items4 = new PersonalBadgeCard.PersonalBadgeData();
			items4.title = BloodEyeApplication.getInstance().getString(R.string.other_page_my_badge);
			items4.badgeType = 1;
			List badgeStrList = new ArrayList();
			if (results.get(3) instanceof List) {
				List badgeBoList = (List) results.get(3);
				items4.extra = badgeBoList;
				// The badge entries are copied whole into images, with no cap.
				badgeStrList.addAll(badgeBoList);
			}
			items4.images = badgeStrList;
			CardDataBO items4Dat = new CardDataBO();
			items4Dat.type = 1071;
			items4Dat.extra = items4;
			cards.add(items4Dat);

			PersonalBadgeCard.PersonalBadgeData items5 = new PersonalBadgeCard.PersonalBadgeData();
			items5.title = BloodEyeApplication.getInstance().getString(R.string.guard_bar_title);
			items5.badgeType = 2;
			List<String> guardStrList = new ArrayList<String>();
			if (results.get(4) instanceof GuardInfos) {
				GuardInfos guardInfos = (GuardInfos) results.get(4);
				if (guardInfos != null) {
					List<GuardFansInfo> guardsInfoList = guardInfos.guardList;
					// guardList is read without a null check, and at most three guard avatars are
					// shown.
					int showGuardCount = guardsInfoList.size();
					if (showGuardCount > 3) {
						showGuardCount = 3;
					}
					for (int i = 0; i < showGuardCount; i++) {
						GuardFansInfo guard = guardsInfoList.get(i);
						guardStrList.add(guard.avatar);
					}
					items5.extra = guardInfos;
				}
			}
			items5.images = guardStrList;
			CardDataBO items5Dat = new CardDataBO();
			items5Dat.type = 1071;
			items5Dat.extra = items5;
			cards.add(items5Dat);

			// images was set to a new list above, so the groups badge card is added last, after
			// the guard card. The final order is top fans, fans tag, kingdom, badges, guard,
			// groups. Board cards are type 1070 and badge cards 1071.
			if (items31.images != null) {
				CardDataBO items22 = new CardDataBO();
				items22.type = 1071;
				items22.extra = items31;
				cards.add(items22);
			}

			if (listener != null) {
				listener.onDataLoaded(cards, false);
			}
		}
	}
	
	/**
	 * Clears everything a load fills, so the next round of requests starts from an empty card list
	 * and results map.
	 */
	public final void reset() {
		pendingCount = 0;
		commands.clear();
		results.clear();
		cards.clear();
		DynamicCommentHelper.clear();
	}
}
