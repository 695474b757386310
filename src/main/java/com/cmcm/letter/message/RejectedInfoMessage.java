/*
 * Looks up the chat state between the current user and receiver rid with a signed POST and parses
 * it into a ChatInfo, including an optional first-chat gift. getPostTextParam merges rid with
 * LetterUtilSDK.buildCommonParams before signing. onRawResultContent returns 4 for status 404; 2
 * for empty input, any other non-200 status, or any exception; and 1 after setting the ChatInfo.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.util.LetterUtilSDK;
import com.cmcm.letter.view.BO.ChatInfo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RejectedInfoMessage extends SessionManager.BaseSessionHttpMsg2
{
  private String rid;

  public RejectedInfoMessage(String rid, AsyncActionCallback callback)
  {
    super(false);
    this.rid = rid;
    setCallback(callback);
    addSignature();
    build();
  }

  @Override
  public String getBaseUrl()
  {
    return ServerAddressUtils.getApiHost() + "/converse/selruidoff";
  }

  @Override
  public String getPostTextParam()
  {
    HashMap<String, String> params = new HashMap<String, String>();		
		params.put("rid", rid);
		// putAll runs after rid is put, so a "rid" key in the common params would replace it.
		params.putAll(LetterUtilSDK.buildCommonParams());

		return SignatureGen.sign(params);
  }

  @Override
	public Map<String, String> getGetTextParam() {
		return null;
	}
  
  @Override
	public int onRawResultContent(String resultSrc) {
		if (TextUtils.isEmpty(resultSrc)) {
			return 2;
		}
		
		try {
			JSONObject root = new JSONObject(resultSrc);
			if (root.optInt("status") == 404) {
				return 4;
			}
			if (root.optInt("status") != 200) {
				return 2;
			}
			JSONObject data = root.optJSONObject("data");
			// firstChatGift stays null when "first_chat_gift" is absent or is not an object.
			JSONObject firstGiftObject = data.optJSONObject("first_chat_gift");
			GiftV2 firstChatGift = null;
			if (firstGiftObject != null) {
				firstChatGift = new GiftV2();
				firstChatGift.id = firstGiftObject.optString("id");
				// gold, expAdd and diamondAdd are read as strings and then parsed, so an empty or
				// non-numeric value throws NumberFormatException, which the catch turns into 2.
				firstChatGift.gold = Integer.parseInt(firstGiftObject.optString("gold"));
				firstChatGift.name = firstGiftObject.optString("name");
				firstChatGift.imageUrl = firstGiftObject.optString("img");
				firstChatGift.expAdd = Double.parseDouble(firstGiftObject.optString("expAdd"));
				firstChatGift.diamondAdd = Integer.parseInt(firstGiftObject.optString("diamondAdd"));
			}
			ChatInfo info = new ChatInfo();
			int isblack = data.optInt("isblack");
			int followoff = data.optInt("followoff");
			int sid_hasChat_rid = data.optInt("sid_hasChat_rid");
			int rid_hasChat_sid = data.optInt("rid_hasChat_sid");
			int relation = data.optInt("relation");
			int sendStrangerGT20 = data.optInt("sendStrangerGT20");
			int isfirstChat = data.optInt("isfirstchat");
			int inbubble = data.optInt("inbubble");
      int allow_newuser_onetime_msg = data.optInt("allow_newuser_onetime_msg");
			String wornBadge = data.optString("worn_badge");
			info.isBlack = isblack;
			info.followOff = followoff;
			// Each flag becomes true only for the value 1; for example, sid_hasChat_rid 2 or a
			// missing key (0) gives false.
			info.senderChattedReceiver = sid_hasChat_rid == 1 ? true : false;
			info.receiverChattedSender = rid_hasChat_sid == 1 ? true : false;
			info.relation = relation;
			info.sentToStrangersOver20 = sendStrangerGT20 == 1 ? true : false;
			info.isFirstChat = isfirstChat == 1 ? true : false;
			info.inBubble = inbubble;
			info.wornBadge = wornBadge;
      info.allowNewUserOneTimeMsg = allow_newuser_onetime_msg;
      // transStatusNormal is true only when trans_status is 0, and that includes the default 0
      // when the key is missing.
      info.transStatusNormal = data.optInt("trans_status") == 0 ? true:false;
      info.firstChatGift = firstChatGift;
			setResultObject(info);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 2;
	}
}
