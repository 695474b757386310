/*
 * Opens the family chat or family info page when the anchor header's family entry is tapped.
 * handleClick scans the layout's group list for the group whose id equals the account's
 * primeFamilyId, and opens that group's chat when the viewer's role there is non-negative,
 * otherwise its info page. onClick wraps handleClick in an AspectJ join point so that the click
 * aspect is notified in a finally block even if the handler throws, and any throwable is rethrown
 * unwrapped. The listener reads groupList, accountInfo and context straight from the layout, so
 * these must be set before a click.
 */
package com.cmcm.user.view;

import android.app.Activity;
import android.view.View;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.activity.GroupInfoActivity;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cm.util.PostALGDataUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AnchorHeaderClickListener implements View.OnClickListener {
  /**
   * Built once in the static block and shared by every click; the join point itself is created per
   * click in onClick.
   */
  private static final JoinPoint.StaticPart clickJoinPoint;
  
  final AnchorHeaderLayout layout;
  
  static {
    Factory localFactory = new Factory("AnchorHeaderLayout.java", AnchorHeaderClickListener.class);
    
    clickJoinPoint = localFactory.makeSJP("method-execution", localFactory.
              makeMethodSig("1", "onClick", "com.cmcm.user.view.AnchorHeaderClickListener", "android.view.View", "v", "", "void"), 462);
  }
  
  public AnchorHeaderClickListener(AnchorHeaderLayout layout) { this.layout = layout; }
  
  @Override
  public void onClick(View v) {
    try {
      JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
      try {
        handleClick(v);
      } finally {
        // Runs in finally so the aspect records the click whether or not handleClick threw.
        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  // Opens the family group chat when the user is a member, otherwise the group info page.
  final void handleClick(View v) {
    // A null list makes the click a no-op, including the event post below.
    if (layout.groupList != null) {
      GroupDetailBo groupDetailBo = null;
      boolean isHasFamily = false;
      for (int i = 0; i < layout.groupList.size(); i++) {
        if ((layout.groupList.get(i)).getGroupInfo().groupId.equals(layout.accountInfo.primeFamilyId)) {
          // A matching group with a negative role still ends the loop, but isHasFamily stays
          // false, so the info page opens instead of the chat.
          if ((layout.groupList.get(i)).myRole >= 0)
            isHasFamily = true;
          groupDetailBo = layout.groupList.get(i);
          break;
        } 
      } 
      PostALGDataUtil.postEvent(2000);
      if (isHasFamily && groupDetailBo != null) {
        // The group's UserInfo is filled in place from the detail before it is handed to the chat
        // screen, which is launched with request code 201.
        UserInfo user = groupDetailBo.getGroupInfo();
        user.groupType = 4;
        user.role = groupDetailBo.role;
        user.memberCount = groupDetailBo.memberCount;
        user.ownerUid = groupDetailBo.ownerUid;
        LetterChatAct.launchForResult((Activity)layout.context, 201, user, 10);
      } else {
        GroupInfoActivity.start(layout.context, layout.accountInfo.primeFamilyId, 8);
      } 
    } 
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so the compiler accepts a checked
    // throwable here; the cast is erased and checks nothing at runtime.
    throw (T) thrown;
  }
}
