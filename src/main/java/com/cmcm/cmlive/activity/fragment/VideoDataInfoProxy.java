/*
 * Declares typed property accessors for a video record; the methods that UserShareFragment calls
 * on VideoDataInfo's proxy match these signatures. Each method takes a value and an int mode and
 * returns the same type as that value. The types are long, int, double, String and one list of
 * accounts, and the interface extends PropertyObject. In this document, four of them are called
 * with mode 2 to fill a share record, and syncProperties is then called on the record.
 */
package com.cmcm.cmlive.activity.fragment;

import com.cmcm.user.account.AccountInfo;
import com.dotwater.propertydynimic.data.PropertyObject;

import java.util.List;

public interface VideoDataInfoProxy extends PropertyObject {
	/**
	 * vtime takes a long while videolength takes an int, so callers must pass the matching
	 * primitive.
	 */
	long access_vtime(long accessParam, int mode);
	int access_videolength(/* video length*/int accessParam, int mode);

	/**
	 * Experience and level values are long, unlike the int counters further down.
	 */
	long access_cur_exp(long accessParam, int mode);
	long access_next_exp(long accessParam, int mode);
	long access_level(long accessParam, int mode);
	String access_hot_label_v2(String accessParam, int mode);

	/**
	 * videocapture, uname, title and shareurl are the four set when building the user share card.
	 */
	String access_videocapture(String accessParam, int mode);
	String access_uname(/*UserName*/String accessParam, int mode);
	String access_vid(String accessParam, int mode);
	String access_userid(String accessParam, int mode);
	String access_uface(String accessParam, int accessMode);
	String access_smallsource(String accessParam, int accessMode);
	String access_title(String accessParam, int accessMode);
	String access_topic(String accessParam, int accessMode);
	String access_topicid(String accessParam, int accessMode);
	String access_smallcover(String accessParam, int accessMode);
	String access_videosource(String accessParam, int accessMode);
	/**
	 * access_trivia names its parameters iTrivia and iMode, but by position they play the same
	 * value and mode roles as in the other accessors.
	 */
	int access_trivia(int iTrivia, int iMode);
	int access_subtype(int accessParam, int accessMode);
	int access_status(int accessParam, int accessMode);
	int access_watchnumber(int accessParam, int accessMode);
	int access_likenum(int accessParam, int accessMode);
	int access_shareuv(int accessParam, int accessMode);
	String access_shareurl(String accessParam, int accessMode);
	int access_sharenum(int accessParam, int accessMode);
	int access_gscreen(int accessParam, int accessMode);
	int access_isTCLine(int accessParam, int accessMode);
	int access_vtype(int accessParam, int accessMode);
	int access_heat(int accessParam, int accessMode);
	int access_playnumber(int accessParam, int accessMode);
	int access_ispvt(int accessParam, int accessMode);
	String access_d(String accessParam, int accessMode);
	String access_countryCode(String accessParam, int accessMode);
	String access_area(String accessParam, int accessMode);
	String access_sex(String accessParam, int accessMode);
	String access_distance(String accessParam, int accessMode);
	String access_impression(String accessParam, int accessMode);
	/**
	 * Coordinates are the only double-typed properties.
	 */
	double access_lat(double accessParam, int accessMode);
	double access_lnt(double accessParam, int accessMode);
	String access_addr(String accessParam, int accessMode);
	String access_c(String accessParam, int accessMode);
	int access_istop(int accessParam, int accessMode);
	int access_playMode(int accessParam, int accessMode);
	int access_charades(int accessParam, int accessMode);
	int access_isOfficalLive(int accessParam, int accessMode);
	int access_shopType(int accessParam, int accessMode);
	String access_shopIcon(String accessParam, int accessMode);
	int access_shopOrH5(int accessParam, int accessMode);
	String access_shopEntryDec(String accessParam, int accessMode);
	int access_shopMsgInterval(int accessParam, int accessMode);

	String access_shop_app_android_url(String accessParam, int accessMode);
	/* H5类型商品链接-android */
	String access_shop_h5_android_url(String accessParam, int accessMode);

	String access_gzip_msgfile(String accessParam, int accessMode);

	/**
	 * access_shop_icon and access_shopIcon are separate methods, as are access_shop_entry_dec and
	 * access_shopEntryDec. Each name addresses its own property, so callers must pick the exact
	 * one they mean.
	 */
	String access_shop_icon(String accessParam, int accessMode);

	String access_shop_entry_dec(String accessParam, int accessMode);

	int access_chatSystem(int accessParam, int accessMode);

	int access_coin_task(int accessParam, int accessMode);

	int access_hasSendCastleGift(int accessParam, int accessMode);
	String access_rankgame_id(String accessParam, int accessMode);
	String access_programme_border(String accessParam, int accessMode);
	int access_programme_id(int accessParam, int accessMode);
	int access_programme_simulate(int accessParam, int accessMode);
	String access_programme_name(String accessParam, int accessMode);

	/**
	 * The only property whose value is a collection, a list of AccountInfo.
	 */
	List<AccountInfo> access_niceuser(List<AccountInfo> accessParam, int accessMode);
	int  access_is_vidcon(int accessParam, int accessMode);
	int access_roomstate(int acessParam, int accessMode);
	int access_isParticipant(int acessParam, int accessMode);

	int access_is_verified(int accessParam, int accessMode);
	String access_liveflag(String accessParam, int accessMode);

	String access_sdkstreamid(String accessParam, int accessMode);
	String access_TCRoomId(String accessParam, int accessMode);
	int access_expire_time(int accessParam, int accessMode);

	String access_idscore(String accessParam, int accessMode);
	String access_worn_badge(String accessParam, int accessMode);
	String access_tqavtype(String accessParam, int accessMode);
	int access_server_agent(int accessParam, int accessMode);

}
