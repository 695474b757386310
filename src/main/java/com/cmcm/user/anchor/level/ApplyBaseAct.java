/*
 * Base activity for the anchor application screens that hosts the social-account connect list and
 * the crop callbacks. initSnsConnect loads the locally bound accounts, drops phone and email
 * entries, renders them as rows with dividers, then refreshes them from the server. Bind results
 * from SnsConnectAdapter come back through resultCallback and update the same list. Activity and
 * permission results go either to CropHelper or to the adapter's current bind presenter. On
 * destroy, an InsBindEvent is posted if the Instagram bind state differs from the one recorded in
 * initSnsConnect.
 */
package com.cmcm.user.anchor.level;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.InsBindEvent;
import com.cmcm.user.account.social.model.db.DBSnsAcPo;
import com.cmcm.user.account.social.presenter.IBindPresenter;
import com.cmcm.user.account.social.presenter.SnsBindPresenter;
import com.cmcm.user.account.social.presenter.email.EmailBindPresenter;
import com.cmcm.user.account.social.presenter.phone.PhoneBindPresenter;
import com.cmcm.user.account.social.presenter.util.BeanUtil;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.cmcm.user.account.social.presenter.youtube.YoutubeBindPresenter;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.account.social.view.adapter.SnsConnectAdapter;
import com.cmcm.util.PermissionUtil;
import com.torrovex.db.DBInstanceController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class ApplyBaseAct extends BaseActivity implements CropHandler {

    protected CropParams cropParams;

    protected List<SnsAccountBO> snsAccounts;
    protected SnsConnectAdapter snsAdapter;
    /**
     * Captured by initSnsConnect. If that is never called it stays false, so onDestroy then posts
     * an event whenever Instagram is bound.
     */
    protected boolean initiallyBound; // 记录Instagram绑定状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropParams = new CropParams(BloodEyeApplication.getAppContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // For example, unbound at start and bound now posts InsBindEvent(true); equal states post
        // nothing.
        boolean isBound = isInstagramBound();
        if (isBound != initiallyBound) {
            EventBus.getDefault().post(new InsBindEvent(isBound));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the loading indicator shows, such as between a bind start
        // (callback code 3) and its result.
        if (isLoadingShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 0 is handled. If any account permission is still denied, a
        // denied-permission dialog is posted to the main handler; otherwise a pending YouTube bind
        // is prepared and reported.
        if (requestCode != 0) {
            return;
        }

        if (PermissionUtil.hasDeniedPermission(PermissionUtil.accountPermissions)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PermissionUtil.showPermissionDeniedDialog(ApplyBaseAct.this, PermissionUtil.accountPermissions, false, 291);
                }
            });
        } else if (snsAdapter != null) {
            IBindPresenter presenter = snsAdapter.bindPresenter;
            if (presenter != null && presenter instanceof YoutubeBindPresenter) {
                presenter.prepare();
                IBindPresenter.reportConnected(2, 3);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 127, 128 and 129 go to CropHelper.a; 127 is also the code a(Intent) uses when it
        // starts an activity. Every other code goes to the adapter's bind presenter, if there is
        // one.
        if (requestCode == 128) {
            CropHelper.a(this, requestCode, resultCode, data);
        } else if (requestCode == 127 || requestCode == 129) {
            CropHelper.a(this, requestCode, resultCode, data);
        } else {
            if (snsAdapter != null) {
                IBindPresenter presenter = snsAdapter.bindPresenter;
                if (presenter != null) {
                    // For phone and email binds the rows are rebuilt from the local account store
                    // before the presenter sees the result. updateSnsAccounts then filters phone
                    // and email rows back out.
                    if (presenter instanceof PhoneBindPresenter || presenter instanceof EmailBindPresenter) {
                        List list = new ArrayList();
                        final ArrayList<DBSnsAcPo> accounts = DBInstanceController.getSnsAcManager().loadAccounts();
                        if (accounts != null) {
                            for (int i = 0; i < accounts.size(); i++) {
                                list.add(BeanUtil.toSnsAccountBO(accounts.get(i)));
                            }
                        }
                        updateSnsAccounts(list);
                    }
                    presenter.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Runs on the main thread and ignores results once the activity is finishing. Code 1 hides
     * loading and replaces the list with rsp, which must then be a List; code 3 shows loading; any
     * other code hides loading and shows a connect-failure toast.
     */
    protected AsyncActionCallback resultCallback = new AsyncActionCallback() {
        @Override
        public void onResult(final int code, final Object rsp) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (code == 1) {
                        onBindResult(false);
                        updateSnsAccounts(rsp);
                    } else if (code == 3) {
                        onBindResult(true);
                    } else {
                        onBindResult(false);
                        ToastUtils.show(BloodEyeApplication.getAppContext(), getString(R.string.connect_failure), 1);
                    }
                }
            });
        }
    };

    private View createDivider() {
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.select_country_item_divider_color));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(1));
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Reads the local account store and returns true if any entry is Instagram with bindStatus
     * "1". A null or empty store gives false.
     */
    private static boolean isInstagramBound() {
        ArrayList<DBSnsAcPo> dbAccounts = DBInstanceController.getSnsAcManager().loadAccounts();
        boolean isBound = false;
        if (dbAccounts != null && !dbAccounts.isEmpty()) {
            for (int k = 0; k < dbAccounts.size(); k++) {
                SnsAccountBO snsAccountBO = BeanUtil.toSnsAccountBO(dbAccounts.get(k));
                if (snsAccountBO.snsName.equals(SocialConst.SnsName.Instagram.value) && snsAccountBO.bindStatus.equals("1")) {
                    isBound = true;
                }
            }
        }
        return isBound;
    }

    /**
     * Rebuilds the container from scratch with a divider between rows but not after the last, so 3
     * accounts give row, divider, row, divider, row. Does nothing before initSnsConnect creates
     * the adapter, or when the layout lacks the container.
     */
    private void refreshSnsList() {
        if (snsAdapter != null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_sns_container);
            if (layout != null) {
                layout.removeAllViews();
                for (int i = 0; i < snsAdapter.getCount(); i++) {
                    layout.addView(snsAdapter.getView(i, null, null));
                    if (i != snsAdapter.getCount() - 1) {
                        layout.addView(createDivider());
                    }
                }
            }
        }
    }

    /**
     * Keeps every account except phone and email ones, in their original order; null input gives
     * an empty list.
     */
    private static List filterSnsAccounts(List<SnsAccountBO> list) {
        List filterList = new ArrayList();
        if (list == null) return filterList;

        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).snsName.equals(SocialConst.SnsName.Phone.value)
                    && !list.get(i).snsName.equals(SocialConst.SnsName.Email.value)) {
                filterList.add(list.get(i));
            }
        }
        return filterList;
    }

    /**
     * Replaces the contents of the list the adapter already holds, not the reference, so the
     * adapter sees the change. Ignored until initSnsConnect sets snsAccounts.
     */
    protected final void updateSnsAccounts(Object rsp) {
        if (snsAccounts != null) {
            List filterList = filterSnsAccounts((List) rsp);
            snsAccounts.clear();
            snsAccounts.addAll(filterList);
            refreshSnsList();
        }
    }

    protected final void onBindResult(boolean binding) {
        if (binding) {
            showLoading2();
        } else {
            hideLoading2();
        }
    }


    /**
     * Order matters: the Instagram state is recorded before any refresh, and the adapter and list
     * must exist before fetchBindInfo's callback calls updateSnsAccounts.
     */
    protected final void initSnsConnect() {
        initiallyBound = isInstagramBound();

        snsAccounts = filterSnsAccounts(SnsBindPresenter.getInstance().getLocalBindList());
        snsAdapter = new SnsConnectAdapter(this, snsAccounts, 0);
        snsAdapter.callback = resultCallback;
        refreshSnsList();

        // Only code 1 with a List response updates the rows; any other outcome keeps the local
        // list.
        SnsBindPresenter.getInstance().fetchBindInfo(AccountManager.getInstance().getCurrentInfo(),
                new AsyncActionCallback() {
                    @Override
                    public void onResult(int code, final Object rsp) {
                        if (isFinishing()) {
                            return;
                        }
                        if (code == 1) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (rsp != null && rsp instanceof List) {
                                        updateSnsAccounts(rsp);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void a(Uri uri) {
        // While cropParams.l is true, this callback does not reach onImageCropped, whereas b(Uri)
        // always does.
        if (!cropParams.l) {
            onImageCropped(uri);
        }
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onImageCropped(Uri uri) {

    }

    @Override
    public final void b(Uri uri) {
        onImageCropped(uri);
    }

    @Override
    public void a(String msg) {

    }

    @Override
    public void b() {

    }

    @Override
    public void a(Intent intent) {
        // Exceptions from starting the activity are printed and swallowed.
        try {
            startActivityForResult(intent, 127);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final CropParams c() {
        return cropParams;
    }
}
