/*
 * Shows a centered, cancelable dialog that announces a family's new level. It fills the badge, the
 * title and up to two privilege rows from FamilyPrivilegeConfig for that level. All views are
 * bound and filled in the constructor, which also sends a report, so creating an instance reports
 * even if show is never called. Tapping the confirm view reports, runs the callback and dismisses;
 * tapping the close image reports and dismisses without the callback.
 */
package com.cmcm.letter.view.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.report.GroupReport;
import com.cmcm.view.ServerImageView;
import com.keniu.security.util.MemoryDialog;

public class FamilyUpgradeDialog implements View.OnClickListener {

  public interface CallBack {
    void onConfirm();
  }

  private CallBack callBack;
  private View closeView;
  private ServerImageView badgeImage;
  private TextView levelText;
  private TextView firstText;
  private TextView secondText;
  private ImageView firstIcon;
  private ImageView secondIcon;
  private View secondLayout;
  private View divider;
  private MemoryDialog dialog;
  private View confirmButton;

  private String groupId;
  private int level;

  public FamilyUpgradeDialog(Context context, String groupId, int level, CallBack callBack) {
    this.callBack = callBack;
    this.groupId = groupId;
    this.level = level;

    dialog = new MemoryDialog(context, R.style.PhoneEmailDialog);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_family_upgrade);
    dialog.setCancelable(true);
    // set window params
    Window window = dialog.getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // set gravity to center
    window.setGravity(Gravity.CENTER);
    // set x y width height
    params.x = 0;
    params.y = 0;
    // Fixed width of 288 dp converted to pixels, with the height following the content.
    params.width = DimenUtils.dpToPx(288);
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // set window
    window.setAttributes(params);

    confirmButton = dialog.findViewById(R.id.txt_view);
    closeView = dialog.findViewById(R.id.img_close);

    badgeImage = (ServerImageView) dialog.findViewById(R.id.img_badge);
    levelText = (TextView) dialog.findViewById(R.id.txt_fam_level);
    secondLayout = dialog.findViewById(R.id.layout_2);
    divider = dialog.findViewById(R.id.line);
    firstText = (TextView) dialog.findViewById(R.id.txt_1);
    secondText = (TextView) dialog.findViewById(R.id.txt_2);
    firstIcon = (ImageView) dialog.findViewById(R.id.img_1);
    secondIcon = (ImageView) dialog.findViewById(R.id.img_2);

    confirmButton.setOnClickListener(this);
    closeView.setOnClickListener(this);

    // level must be at least 1, since the FamilyPrivilegeConfig lookups throw for 0 or below;
    // levels above 5 show the level 5 content.
    badgeImage.displayImageByTag(FamilyPrivilegeConfig.getLevelIconName(level));
    levelText.setText(FamilyPrivilegeConfig.getLevelTitle(level));

    int textIds[] = FamilyPrivilegeConfig.getPrivilegeTexts(level);
    int iconIds[] = FamilyPrivilegeConfig.getPrivilegeIcons(level);

    // Every level's row has at least one privilege, so index 0 always exists.
    firstText.setText(textIds[0]);
    firstIcon.setImageResource(iconIds[0]);

    // Only the level 5 row, reached by any level of 5 or more, has a single entry.
    if (textIds.length == 1) {
      // 只有一项特权时隐藏第二项
      secondLayout.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
    } else {
      secondText.setText(textIds[1]);
      secondIcon.setImageResource(iconIds[1]);
    }

    // Sent on construction, not on show, with the same group id and level as the click reports
    // below.
    GroupReport.reportFamClick(groupId, level, 6, 1);
  }

  public final void show() {
    // Skips a dialog that is already showing; the instance is kept after dismissal, so it can be
    // shown again.
    if (dialog != null && !dialog.isShowing()) {
      dialog.show();
    }
  }

  public final boolean isShowing() {
    return dialog != null && dialog.isShowing();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.txt_view) {
      GroupReport.reportFamClick(groupId, level, 7, 2);
      // The callback runs before dismissal. callBack must be non-null, since it is called without
      // a check.
      callBack.onConfirm();
      dialog.dismiss();
    } else if (id == R.id.img_close) {
      GroupReport.reportFamClick(groupId, level, 8, 2);
      dialog.dismiss();
    }
  }
}
