/*
 * Shows the signed-in user's bag as two lists: category rows on the left, and the owned products
 * of the selected category. loadProducts asks the server for the products and stores the reply in
 * products. It then rebuilds the menu, setting red "new" dots by comparing a JSON snapshot with
 * the one saved per account. Finally it shows the selected category and starts a handler tick that
 * counts down remaining times once a second. Tapping a product opens ProductInfoDialog, and its
 * buttons go through onProductAction to server messages, recharge screens, a browser or the
 * payment manager. The payment callbacks can then consume a product. effectStates holds per-type
 * flags that are shared with the dialog, and reloadPending makes onResume reload after the user
 * returns from another screen.
 */
package com.cmcm.user.bag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.gpbilling.GPBillingHelper;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.bag.dialog.BagRenewConfirmDialog;
import com.cmcm.user.bag.dialog.ProductInfoDialog;
import com.cmcm.user.bag.dialog.ProductInfoDialog.CountDownRunnable;
import com.cmcm.user.bag.message.BagProductListMessage;
import com.cmcm.user.bag.message.ChoseEffectMessage;
import com.cmcm.user.bag.message.DelayEffectMessage;
import com.cmcm.user.bag.message.UnChoseEffectMessage;
import com.cmcm.user.bag.model.BagProduct;
import com.cmcm.user.dialog.CashDialog;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.fanscard.bean.FansCardInfo;
import com.cmcm.user.fanscard.util.FansCardUtil;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.LowMemImageView;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.GPBillingReporter;
import com.torrovex.money.GPPayMgrNew;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabResult;
import com.torrovex.money.view.RechargActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity of My Bag.
 */
public class MyBagActivity extends BaseActivity
    implements View.OnClickListener, BasePayMgr.UICallback {

    // Data context for billing statistics.
    private GPBillingReporter.GPBillingUIDataContext billingContext;
    /**
     * Opened when a purchase starts and not already paying; kept in a field so its callback can be
     * attached after creation.
     */
    CashDialog cashDialog;

    /**
     * Set to this in onCreate; used by anonymous listeners for dialogs and cast to Activity in
     * renewProduct, which holds because it is always this activity.
     */
    Context context;
    MyBagAdapter bagAdapter;
    private MenuAdapter menuAdapter;
    private RecyclerView productRecycler;
    private RecyclerView menuRecycler;
    private View emptyView;
    private View loadingView;

    /**
     * The product list from the last non-empty server reply, null before that. Menu filtering, the
     * expiry tick and the payment callbacks all read and change this same list, and all of them
     * run on the main thread.
     */
    ArrayList<BagProduct> products;
    /**
     * At most one info dialog is tracked. Opening another dismisses the previous one, and
     * refreshInfoDialog and the expiry tick update whichever dialog this field holds.
     */
    ProductInfoDialog productInfoDialog;
    /**
     * True while the expiry tick should keep rescheduling itself; a tick that finds no timed
     * products sets it to false.
     */
    AtomicBoolean refreshing = new AtomicBoolean(true);
    /**
     * Set before leaving for a browser or recharge screen; onResume clears it and reloads, so the
     * bag reflects what changed elsewhere.
     */
    AtomicBoolean reloadPending = new AtomicBoolean(false);

    /**
     * menuTypes, menuTitleIds and MenuAdapter.colorIds are matched by index, and their order is
     * the order of the menu rows. An entry added to or removed from one array must be mirrored in
     * the other two; each currently holds 12 entries.
     */
    private int[] menuTypes = new int[] { 0, 13, 1, 5, 15, 14, 3, 12, 18, 20, 23, 16 };
    private int[] menuTitleIds = new int[] { R.string.bagproduct_item_gift,
            R.string.bagproduct_item_freedanmaku, R.string.bagproduct_item_danmakustyle,
            R.string.bagproduct_item_cards, R.string.bagproduct_item_joinstyle,
            R.string.bagproduct_item_dialogborder, R.string.bagproduct_item_headborder,
            R.string.bagproduct_item_chatpop, R.string.bagproduct_item_fragment,
            R.string.feature_card_bag_menu_name, R.string.feature_constel_menu_name,
            R.string.bagproduct_item_other };
    /**
     * The first menu is the default; onCreate replaces it with the intent's menu_type extra when
     * an intent is present.
     */
    private int selectedMenu = menuTypes[0];

    /**
     * Tapping a product whose type is in this list opens the info dialog; tapping any other type
     * only shows a toast. Each of these types gets its own flag in effectStates.
     */
    private int[] effectTypeIds = new int[] { 5, 4, 15, 12, 10, 14, 3, 1, 16, 21, 23, 26, 28 };
    /**
     * Filled on the first loadProducts call, which onCreate makes before any tap can arrive. The
     * same AtomicBoolean objects are kept across reloads, so a dialog bound to a flag sees later
     * changes to it.
     */
    HashMap<Integer, AtomicBoolean> effectStates;

    /**
     * Created in onCreate with this activity as its UI callback and with the handler, so its
     * callbacks land in the on* methods below.
     */
    BasePayMgr payManager = null;

    /**
     * Show product list of type
     * @param menuType  Menu type.
     */
    final void selectMenu(final int menuType) {
        // Sets the activity field and the adapter's highlight together so the highlighted row
        // matches the list. notifyDataSetChanged rebinds every row, and rebinding the selected row
        // also clears its red dot.
        selectedMenu = menuType;
        menuAdapter.selectedType = menuType;
        menuAdapter.notifyDataSetChanged();

        // Null when nothing is loaded and empty when nothing matches; showProducts treats both as
        // empty.
        ArrayList<BagProduct> productList = productsOfType(menuType);
        showProducts(productList);

        // Report the fans cards of the card bag menu
        if (menuType == 20) {
            // This report is sent each time the card bag menu is selected, even when it holds no
            // products.
            FansCardUtil.reportBagShow("0", "0", "0");

            // Same filter as productList above, because menuType is 20 here. Only entries that are
            // fans cards with card info are reported, one report per card, carrying its status.
            ArrayList<BagProduct> products = productsOfType(20);
            if (products == null || products.isEmpty()) {
                return;
            }

            for (int i = 0; i < products.size(); i++) {
                BagProduct bagProduct = products.get(i);
                if (bagProduct != null) {

                    if (bagProduct.isFansCard() && bagProduct.fansCardInfo != null) {
                        FansCardInfo card = bagProduct.fansCardInfo;
                        FansCardUtil.report(1, FansCardUtil.toReportType(card.status),
                            card.cardId, card.ownerId, 0);
                    }
                }
            }
        }
    }

    /**
     * On null or empty input the adapter keeps its previous list and is only hidden, so whatever
     * was shown before stays in the adapter until a non-empty list arrives.
     */
    private void showProducts(ArrayList<BagProduct> bagProducts) {
        if (bagProducts != null && bagProducts.size() > 0) {
            bagAdapter.setProducts(bagProducts);
            productRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            productRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Search products of menu specified by type
     * @param menuType Product type, like menuTypes
     * @return The products belong to the menu.
     */
    private ArrayList<BagProduct> productsOfType(int menuType) {
        // Returns null when no products are loaded, but an empty list when products exist and none
        // match. For example, with products of types 0 and 5 and menuType 13, the result is an
        // empty list, as long as neither product maps to 13.
        ArrayList<BagProduct> menuProducts = null;
        if (products != null && products.size() > 0) {
            menuProducts = new ArrayList<>();
            for (BagProduct product : products) {
                if (menuTypeOf(product.type) == menuType) {
                    menuProducts.add(product);
                }
            }
        }
        return menuProducts;
    }

    /**
     * Refresh the product list on UI if the same menu type selected.
     * @param productType The changed product type.
     */
    final void refreshIfSelected(int productType) {
        // Only redraws when the change affects the visible category. For example, a product of a
        // card type that changes while menu 5 is shown is redrawn, but not while menu 0 is shown.
        int menuType = menuTypeOf(productType);
        if (menuType == selectedMenu) {
            showProducts(productsOfType(selectedMenu));
        }
    }

    /**
     * The menu to display of product.
     * @param productType The product data type.
     * @return The type of menu.
     */
    static int menuTypeOf(int productType) {
        // The checks run in this order and the first match wins, so a type that fits several
        // predicates goes to the earliest one. A type that fits none is used as its own menu type.
        if (BagProduct.isGiftType(productType)) {
            return 0;
        }
        if (BagProduct.isCardType(productType)) {
            return 5;
        }
        if (BagProduct.isCardBagType(productType)) {
            return 20;
        }
        if (BagProduct.isFreeDanmakuType(productType) || BagProduct.isFreeDanmakuCardType(productType)) {
            return 13;
        }

        return productType;
    }

    public static void startWithMenu(Context context, int menuType) {
        // The type is mapped to its menu first and then checked against the allowed set. Any other
        // result falls back to 0, so an unknown type that maps to itself, such as 99, opens the
        // first menu.
        Intent intent = new Intent(context, MyBagActivity.class);
        menuType = menuTypeOf(menuType);
        if (menuType != 0 && menuType != 13 && menuType != 1 && menuType != 5 && menuType != 15
                && menuType != 14 && menuType != 3 && menuType != 12 && menuType != 16
                && menuType != 21 && menuType != 23) {
            menuType = 0;
        }
        intent.putExtra("menu_type", menuType);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFromSource(Context context) {
        Intent intent = new Intent(context, MyBagActivity.class);
        // Fixed source extras and a launch timestamp are set on the intent. No menu_type is given,
        // so onCreate falls back to the first menu.
        intent.putExtra("srcType", 0);
        intent.putExtra("srcName", "");
        intent.putExtra("launchBeginTime", System.currentTimeMillis());

        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built from the launching intent before anything else; onPayResult later stamps its
        // resultTime and passes it to the billing reports.
        billingContext = new GPBillingReporter.GPBillingUIDataContext();
        billingContext.initFromIntent(getIntent());

        // The layout must be set before the findViewById calls below. The EventBus registration
        // that follows lets onEventMainThread receive FansCardInfo posts until onDestroy
        // unregisters.
        setContentView(R.layout.bag_my_layout);

        //注册
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Callers other than startWithMenu can pass any int here. A value that matches no menu
            // row shows the empty list with no row highlighted.
            selectedMenu = intent.getIntExtra("menu_type", menuTypes[0]);
        }

        context = this;

        // The manager can call onLoadingChanged before loadingView is looked up below, which is
        // why that callback checks for null.
        payManager = new GPPayMgrNew(6, this, this, handler, true);
        payManager.onInit();
        payManager.setActivity(this);

        ImageView backButton = (ImageView) findViewById(R.id.mybag_back);
        backButton.setOnClickListener(this);
        emptyView = findViewById(R.id.mybag_empty);

        loadingView = findViewById(R.id.mybag_loading);
        productRecycler = (RecyclerView) findViewById(R.id.mybag_recycler_view);
        // Types listed in effectStates open the info dialog bound to that type's shared flag.
        // Every other type shows one of three toast texts chosen by its exact type value.
        bagAdapter = new MyBagAdapter(this, new MyBagAdapter.MyBagClickItemListener(){
            @Override
            public void onItemClick(final BagProduct product) {
                if (product == null) {
                    return;
                }
                String text = null;
                int type = product.type;
                // effectStates is already built at this point because loadProducts ran at the end
                // of onCreate, before any tap is possible.
                if (effectStates.containsKey(product.type)) {
                    // The old dialog is dismissed before the field is overwritten, so only one
                    // info dialog is on screen and the refresh and countdown code always target
                    // the visible one.
                    if (productInfoDialog != null) {
                        productInfoDialog.dismiss();
                    }
                    productInfoDialog = ProductInfoDialog.newInstance(context);
                    productInfoDialog.bind(product, getEffectFlag(product.type),
                        new MyBagActivityProductBtnClickListener(MyBagActivity.this));
                    productInfoDialog.setOnDismissListener(new MyBagActivityInfoDialogDismissListener(MyBagActivity.this));

                    productInfoDialog.show();

                    return;
                } else {
                    // For example, type 18 gets the fragment tip, type 2 the general click tip,
                    // and a type such as 30 the unknown-type text.
                    switch (type) {
                        case 0:
                        case 2:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 11:
                        case 13:
                        case 16:
                        case 22:
                        case 24:
                        case 25:
                            text = BloodEyeApplication.getContext().getString(R.string.bagproduct_click_tip);
                            break;
                        case 18:
                            text = BloodEyeApplication.getContext().getString(R.string.bagproduct_fragment_tip);
                            break;
                        default:
                            text = BloodEyeApplication.getContext().getString(R.string.bagproduct_typename_unknow);
                            break;
                    }
                }

                showToast(text);
            }
        });
        productRecycler.setAdapter(bagAdapter);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));

        menuRecycler = (RecyclerView) findViewById(R.id.mybag_menu);
        // Menu rows carry a BagProduct whose type is already a menu type; it still passes through
        // menuTypeOf before selection.
        menuAdapter = new MenuAdapter(new MenuAdapter.MenuClickItemListener(){
            @Override
            public void onItemClick(BagProduct product) {
                if (product == null) {
                    return;
                }

                int type = product.type;
                selectMenu(menuTypeOf(type));
            }
        });
        menuRecycler.setAdapter(menuAdapter);
        menuRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Runs last because the reply handler uses both adapters and loadingView, which must
        // already exist.
        loadProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // compareAndSet reads and clears the flag in one step, so a single departure causes
        // exactly one reload on return.
        boolean shouldReload = reloadPending.compareAndSet(true, false);
        if (shouldReload) {
            loadProducts();
        }
    }

    @Override
    public void onStatusChanged(final boolean isInitSuc, final boolean isInitRetry,
        String text) {
        // The work is posted to the handler, which was created on the main thread, so the list and
        // views are only touched there. The check skips posting once the activity is destroyed.
        if (!destroyed && !isDestroyed()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only when both flags are true, this consumes one unit of the first product
                    // with type 5 and goodsId 8020, with the same steps as consumeProduct. For
                    // example, a count of 3 becomes 2 and the product stays, while a count of 1
                    // becomes 0 and the product is removed and the list redrawn.
                    if (isInitSuc && isInitRetry) {

                        BagProduct success = null;
                        ArrayList<BagProduct> products = MyBagActivity.this.products;
                        if (products != null && products.size() > 0) {
                            for (BagProduct p : products) {
                                if (p != null && p.type == 5
                                    && p.goodsId == 8020) {
                                    success = p;
                                    break;
                                }
                            }
                        }

                        if (success != null) {
                            if (--success.count <= 0) {
                                MyBagActivity.this.products.remove(success);
                                refreshIfSelected(success.type);
                            }
                            if (bagAdapter != null) {
                                bagAdapter.notifyDataSetChanged();
                            }
                            refreshInfoDialog(success, success.type);
                        }

                        // The account's optional info is cleared after this path, whether or not a
                        // matching product was found.
                        AccountManager.getInstance().clearOptionalInfo();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadingChanged(boolean isStart, String reason) {
        // Null until onCreate looks the view up, which happens after the payment manager is
        // created and could already report loading.
        if (loadingView != null) {
            loadingView.setVisibility(isStart ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPurchaseResult(final boolean isPaySuc, IabResult result,
        final int payChannel, String payChannelName,
        BasePayMgr.PayTransBean payTransBean) {
        if (!destroyed && !isDestroyed()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The result toast is shown for every purchase result. The product is consumed
                    // only for a successful result on payChannel 1, using the same type 5 and
                    // goodsId 8020 lookup as onStatusChanged.
                    boolean success = isPaySuc;
                    ToastUtils.show(BloodEyeApplication.getContext(),
                        success ? BloodEyeApplication.getContext().getString(R.string.time_limit_buy_success_toast)
                            : BloodEyeApplication.getContext().getString(R.string.recharge_failed), 0);

                    if (success && payChannel == 1) {

                        BagProduct product = null;
                        ArrayList<BagProduct> products = MyBagActivity.this.products;
                        if (products != null && products.size() > 0) {
                            for (BagProduct p : products) {
                                if (p != null && p.type == 5
                                    && p.goodsId == 8020) {
                                    product = p;
                                    break;
                                }
                            }
                        }

                        if (product != null) {
                            if (--product.count <= 0) {
                                MyBagActivity.this.products.remove(product);
                                refreshIfSelected(product.type);
                            }
                            if (bagAdapter != null) {
                                bagAdapter.notifyDataSetChanged();
                            }
                            refreshInfoDialog(product, product.type);
                        }

                        AccountManager.getInstance().clearOptionalInfo();
                    }
                }
            });
        }
    }

    @Override
    public void onError(String msg, int code) {
    }

    @Override
    public void onPayResult(boolean result, int billingResult, int resultCode, String debugMessage) {

        // Stamped before both branches so the success report and the failure report carry the same
        // completion time.
        billingContext.resultTime = System.currentTimeMillis();

        if (payManager != null) {
            // The readiness of the billing service is reported either way: a success with zero
            // codes, or a failure with code 5001 plus the billing and response codes and the debug
            // message.
            if (result) {
                // # Billing service ready
                payManager.reportBilling(true, billingContext, 0, 0, 0, null, null);
            } else {
                // # Billing service failed to initialize
                final int kErrorPaymentFailed = 5001;
                payManager.reportBilling(false, billingContext,
                    kErrorPaymentFailed,
                    billingResult,
                    resultCode,
                    "Failed to initialize Google payment service.",
                    debugMessage);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the payment manager can finish any purchase flow it started through
        // startActivityForResult.
        super.onActivityResult(requestCode, resultCode, data);
        if (payManager != null) {
            payManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadProducts() {

        // The map is built once; later reloads reuse the same flag objects so dialogs that hold
        // them stay in sync.
        if (effectStates == null) {
            effectStates = new HashMap<>();
            for (int type : effectTypeIds) {
                effectStates.put(type, new AtomicBoolean(false));
            }
        }

        loadingView.setVisibility(View.VISIBLE);

        BagProductListMessage bagProductListMessage = new BagProductListMessage(
                AccountManager.getInstance().getAccountId(),
                new AsyncActionCallback() {
                    @Override
                    public void onResult(final int resultCode, final Object data) {
                        // The network callback may arrive off the main thread, so the reply is
                        // handled through the handler. The destroyed check drops replies that
                        // arrive after teardown.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (destroyed) {
                                    return;
                                }

                                ArrayList<BagProduct> dataProducts = null;
                                // The instanceof test also fails for null, so success needs
                                // resultCode 1 and a Result object.
                                boolean success = resultCode == 1 && data != null
                                        && (data instanceof BagProductListMessage.Result);
                                if (success) {
                                    BagProductListMessage.Result result = (BagProductListMessage.Result) data;
                                    dataProducts = result.productList;
                                }

                                loadingView.setVisibility(View.GONE);
                                // A failed or empty reply keeps the previous products, so the
                                // screen goes on showing the last good list rather than clearing
                                // it.
                                if (dataProducts != null && dataProducts.size() > 0) {
                                    products = dataProducts;
                                }

                                // The snapshot is taken from products after the update above, so a
                                // failed load compares the previous data against the stored
                                // snapshot.
                                JSONObject newProductInfo = getAllProducts();
                                JSONObject oldProductInfo = null;
                                try {
                                    // If reading or parsing the stored value throws, the exception
                                    // is swallowed and oldProductInfo stays null.
                                    // hasUpdatedProducts then marks every category present in the
                                    // new snapshot as new.
                                    String value = ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).getString("bag_product_list_" + AccountManager.getInstance().getAccountId(), "");
                                    oldProductInfo = new JSONObject(value);
                                } catch (Exception e) {
                                }

                                // The menu is rebuilt on every load. Each row is a BagProduct used
                                // only as a holder for a menu type, a title and a red-dot flag.
                                ArrayList<BagProduct> menuList = new ArrayList<>();
                                for (int i = 0; i < menuTypes.length; ++i) {
                                    int menuType = menuTypes[i];
                                    int titleRes = menuTitleIds[i];
                                    BagProduct menuItem = new BagProduct();
                                    menuItem.type = menuType;
                                    menuItem.name = BloodEyeApplication.getContext().getString(titleRes);
                                    boolean hasUpdatedProducts = hasUpdatedProducts(menuType, newProductInfo, oldProductInfo);

                                    menuItem.hasNew = hasUpdatedProducts;
                                    menuList.add(menuItem);
                                }

                                menuAdapter.menuItems = menuList;
                                menuAdapter.notifyDataSetChanged();

                                // Reselects the current menu so the product list and the card bag
                                // reports reflect the new data.
                                selectMenu(selectedMenu);

                                // Starts the once-a-second expiry tick; see handleMessage below.
                                handler.sendEmptyMessage(MSG_UPDATE_EXPIRE);
                                // Saved after the comparison, so the next load compares against
                                // this snapshot. When the snapshot is null, an empty string is
                                // stored.
                                ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).putString("bag_product_list_" + AccountManager.getInstance().getAccountId(), newProductInfo != null ? newProductInfo.toString() : "");
                            }
                        });
                    }
                });

        HttpManager.getInstance().send(bagProductListMessage);
    }

    /**
     * A category is new when any current item has an id missing from the old snapshot, a higher
     * count or a later out_time. For example, old {id a, count 2, out_time 100} against new {id a,
     * count 3} gives true; new {id a, count 2, out_time 100} gives false; new {id b} gives true. A
     * null new snapshot gives false, and a missing old snapshot gives true whenever the category
     * key exists.
     */
    private static boolean hasUpdatedProducts(int menuType, JSONObject newData, JSONObject oldData) {
        try {
            String type_ = "type_" + menuType;
            if (newData == null) {
                return false;
            } else if (oldData == null) {
                return newData.has(type_);
            } else {
                JSONArray newItems = newData.optJSONArray(type_);
                JSONArray oldItems = oldData.optJSONArray(type_);
                if (newItems != null && newItems.length() > 0) {
                    // The category has items now but had none or no entry before, so it counts as
                    // new.
                    if (!(oldItems != null && oldItems.length() > 0)) {
                        return true;
                    }
                    for (int i = 0; i < newItems.length(); i++) {
                        boolean same = false;
                        JSONObject newItem = newItems.optJSONObject(i);
                        for (int j = 0; j < oldItems.length(); j++) {
                            JSONObject oldItem = oldItems.optJSONObject(j);
                            // Only the first old item with the same id is compared. A lower count
                            // or an earlier out_time is not treated as new.
                            if (oldItem != null && newItem != null && TextUtils.equals(oldItem.optString("id"), newItem.optString("id"))) {
                                int newCount = newItem.optInt("count");
                                int oldCount = oldItem.optInt("count");
                                if (newCount > oldCount) {
                                    return true;
                                }

                                long newOutTime = newItem.optLong("out_time");
                                long oldOutTime = oldItem.optLong("out_time");
                                if (newOutTime > oldOutTime) {
                                    return true;
                                }
                                same = true;
                                break;
                            }
                        }

                        // A null entry in the new array is ignored rather than counted as new.
                        if (!same && newItem != null) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON error is logged and the category is reported as not new.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Produces {"type_<menu>": [{id, count, out_time}, ...]} for each category in menuTypes that
     * has products. For example, two gifts produce one type_0 array with two objects. Products
     * whose menu type is not in menuTypes are left out. A JSONException makes the method return
     * null.
     */
    private JSONObject getAllProducts() {
        try {
            JSONObject result = new JSONObject();
            for (int i = 0; i < menuTypes.length; ++i) {
                int menuType = menuTypes[i];
                ArrayList<BagProduct> products = productsOfType(menuType);
                if (products != null && !products.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (BagProduct product : products) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", product.id);
                        jsonObject.put("count", product.count);
                        jsonObject.put("out_time", product.outTime);
                        jsonArray.put(jsonObject);
                    }
                    if (jsonArray.length() > 0) {
                        result.put("type_" + menuType, jsonArray);
                    }
                }
            }
            return result;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * State 2 also zeroes remainTime. The expiry tick calls this with 2 and saveToDb true, while
     * switchActiveProduct saves only the newly activated product.
     */
    void updateProductState(BagProduct product, int state, boolean saveToDb) {
        if (product == null) {
            return;
        }

        if (state == 2) {
            product.state = state;
            product.remainTime = 0;
        } else {
            product.state = state;
        }

        // The whole list and any open dialog are redrawn, since the state change can alter both.
        bagAdapter.notifyDataSetChanged();
        refreshInfoDialog(product, product.type);

        if (saveToDb) {
            // The effect is stored by its type as a string and its goodsId, so products sharing a
            // type and goodsId share one stored entry.
            EffectListManager.getInstance().updateEffect(String.valueOf(product.type), product.goodsId, state);
        }
    }

    void refreshInfoDialog(BagProduct product, int type) {
        if (productInfoDialog != null) {
            productInfoDialog.refresh(product, getEffectFlag(type));
        }
    }

    final AtomicBoolean getEffectFlag(int type) {
        // Types in effectTypeIds return the shared flag from the map. Any other type gets a new
        // false flag that is not put into the map.
        AtomicBoolean flag = effectStates.get(type);
        if (flag == null) {
            flag = new AtomicBoolean(false);
        }
        return flag;
    }

    void setEffectFlag(int type, boolean use) {
        // For types in effectTypeIds this sets the same flag object the info dialog was bound to
        // through getEffectFlag.
        AtomicBoolean flag = effectStates.get(type);
        if (flag == null) {
            flag = new AtomicBoolean(false);
        }

        flag.set(use);
    }

    /**
     * Handles a button of the product info dialog.
     */
    void onProductAction(int action, BagProduct product, Dialog dialog) {
        // With no dialog nothing happens; with no product the dialog is just closed.
        if (dialog == null) {
            return;
        }
        if (product == null) {
            dialog.dismiss();
            return;
        }

        int type = product.type;
        String id = product.id;
        // The key and type are captured now and handed to the async callbacks, which run after the
        // dialog may have closed.
        String activeKey = product.getKey();

        // Action 2 branches on type and goodsId: type 5 with 8020 starts a purchase, other type 5
        // products open a URL, type 21 with 10001 opens recharge, and every other type sends a use
        // request. Action 3 sends a deactivate request, 6 asks to confirm a renewal and 8 only
        // closes the dialog. Every action except 6 closes the dialog.
        switch (action) {
            case 2:
                if (type == 5) {
                    if (product.goodsId == 8020) {

                        Commodity commodity = new Commodity();
                        // The purchasable item id comes from the account's optional info. When it
                        // is empty, nothing else happens and the dialog is just closed.
                        commodity.productId = AccountManager.getInstance().getOptionalInfo().firstRecharge.itemId;
                        if (!TextUtils.isEmpty(commodity.productId)) {
                            // When billing is unavailable, the failure is only reported with code
                            // 5901 and the helper's error code; no purchase is started.
                            if (!GPBillingHelper.isAvailable(this, true)) {

                                // # GP Billing Init Error
                                if (payManager != null) {
                                    int ecode = GPBillingHelper.getErrorCode(this);
                                    payManager.getBillingReporter().reportError(
                                        commodity.productId,
                                        commodity.gold,
                                        commodity.money,
                                        commodity.moneyDesc,
                                        5901L,
                                        payManager.errorCode,
                                        "Google service is unavailable!"
                                            + " ECODE(" + ecode + ") "
                                            + getClass().getCanonicalName());
                                }
                            } else {

                                // The cash dialog opens only when no payment is already in
                                // progress, or when there is no payment manager at all.
                                if (payManager == null || !payManager.paying) {
                                    cashDialog = BasePayMgr.createInitFailedDialog(this);
                                    cashDialog.callBack = new MyBagActivityCashDialogCallback(this);
                                    cashDialog.open();
                                }
                                if (payManager != null) {
                                    payManager.setSource(804, "背包首冲");
                                    // Passing the commodity starts the purchase; the result comes
                                    // back through onPurchaseResult.
                                    payManager.onCommodityLoaded(commodity);
                                }
                            }
                        }
                    } else {
                        // Set before leaving for the browser so onResume reloads the bag on
                        // return.
                        reloadPending.compareAndSet(false, true);

                        // urlFormat is filled in order with the account id, session token and
                        // IMEI. String.format ignores extra arguments but throws when the pattern
                        // asks for more than three.
                        String url = String.format(product.urlFormat,
                            AccountManager.getInstance().getAccountId(),
                            SessionManager.getInstance().getToken(),
                            Commons.getImei(getApplicationContext()));
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Without this check, startActivity would throw ActivityNotFoundException
                        // when no app can handle the URI.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                } else if (type == 21) {
                    if (product.goodsId == 10001) {
                        // Set before opening recharge so the bag reloads when this screen resumes.
                        reloadPending.compareAndSet(false, true);

                        RechargActivity.startRechargeWithSource(this, -1, 7, 0, "我的背包-充值红包");
                    }
                } else {

                    // Use the product
                    setEffectFlag(type, true);
                    ChoseEffectMessage message = new ChoseEffectMessage(id,
                        new MyBagActivityChoseEffectCallback(this, type, activeKey));
                    HttpManager.getInstance().send(message);
                }

                // Returns here so the shared dismiss at the end of the method is not reached a
                // second time.
                dialog.dismiss();
                return;

            case 3:

                // Inactive a product
                setEffectFlag(type, true);
                UnChoseEffectMessage msg = new UnChoseEffectMessage(id,
                    new MyBagActivityUnChoseEffectCallback(this, type, activeKey));
                HttpManager.getInstance().send(msg);
                break;

            case 6:

                // The info dialog stays open and is passed to the renew callback along with the
                // product data; that is why this branch returns without dismissing.
                BagRenewConfirmDialog renewDialog = BagRenewConfirmDialog.create(context, product.renewPrice);
                renewDialog.confirmCallBack = new MyBagActivityRenewConfirmCallback(this, product, type, id, activeKey, dialog);
                renewDialog.show();
                return;

            case 8:

                dialog.dismiss();

                // Only goodsId 9800 marks the bag for a reload when it next resumes.
                if (product.goodsId == 9800) {
                    reloadPending.compareAndSet(false, true);
                }
                return;

            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * Returns the first product whose getKey equals key, or null when the key is empty, nothing is
     * loaded or nothing matches.
     */
    BagProduct findProductByKey(String key) {
        if (products != null && products.size() > 0 && !TextUtils.isEmpty(key)) {
            for (BagProduct p : products) {
                if (p != null && TextUtils.equals(p.getKey(), key)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Removes one unit. For example, a count of 2 becomes 1 and the product stays listed; a count
     * of 1 becomes 0, the product is dropped from products and the visible category is redrawn.
     */
    void consumeProduct(BagProduct product) {
        if (product != null) {
            // Remove it once no quantity is left
            if (--product.count <= 0) {
                products.remove(product);
                refreshIfSelected(product.type);
            }
            if (bagAdapter != null) {
                bagAdapter.notifyDataSetChanged();
            }
            refreshInfoDialog(product, product.type);
        }
    }

    /**
     * Among products of the given type, any active one is reset to state 0 without saving, and the
     * one matching activeKey is set to 1 and saved. A product that is already active is reset and
     * skipped by continue, even when its key matches.
     */
    void switchActiveProduct(String activeKey, int type) {
        if (products != null && products.size() > 0 && !TextUtils.isEmpty(activeKey)) {
            for (BagProduct u : products) {
                if (u.type == type) {
                    if (u.isActive()) {
                        updateProductState(u, 0, false);
                        continue;
                    }
                    if (TextUtils.equals(u.getKey(), activeKey)) {
                        updateProductState(u, 1, true);
                    }
                }
            }
        }
    }

    void renewProduct(BagProduct product, int type, String id, String activeKey) {
        // When gold is below the price, for example 50 gold against a price of 100, recharge opens
        // and no renewal request or flag change happens.
        if (AccountManager.getInstance().getCurrentInfo().goldCount < product.renewPrice) {
            RechargActivity.startRechargeWithSource((Activity) context, -1, 7, 901, null);
            return;
        }
        // The flag is raised only after the balance check passes, just before the renewal request
        // is sent.
        setEffectFlag(type, true);
        DelayEffectMessage msg = new DelayEffectMessage(id, new MyBagActivityDelayEffectCallback(this, type, activeKey));
        HttpManager.getInstance().send(msg);
    }

    void useFansCard(FansCardInfo info, int useType) {
        if (info != null) {
            String cardId = info.cardId;
            if (!TextUtils.isEmpty(cardId)) {
                // The loading indicator is shown before the async call; the callback receives the
                // card id, the info and the useType.
                showLoading2();
                FansCardUtil.useCard(cardId, useType, new MyBagActivityUseFansCardCallback(this, cardId, info, useType));
            }
        }
    }

    void markFansCardUsed(String cardId) {
        if (!TextUtils.isEmpty(cardId)) {
            // Searches the adapter's current list, which is the shown category, not all products.
            // Only the first card with a matching id gets status 2, and the list is redrawn
            // whenever that list is non-empty.
            ArrayList<BagProduct> adapterProducts = bagAdapter.products;
            if (adapterProducts != null && !adapterProducts.isEmpty()) {
                for (int i = 0; i < adapterProducts.size(); i++) {
                    BagProduct product = adapterProducts.get(i);
                    if (product != null && product.isFansCard()) {
                        FansCardInfo info = product.fansCardInfo;
                        if (info != null && TextUtils.equals(info.cardId, cardId)) {
                            info.status = 2;
                            break;
                        }
                    }
                }
                bagAdapter.notifyDataSetChanged();
            }
        }
    }

    void confirmFansCardUse(FansCardInfo info) {
        // info must be non-null, because its fields are read for the report right after the dialog
        // is shown.
        DialogUtils.showFansCardConfirmDialog(this, 2, new MyBagActivityFansCardConfirmCallback(this, info)).show();
        FansCardUtil.report(1, 28, info.cardId, info.ownerId, 0);
    }

    void showFansCardUseTips(FansCardInfo info) {
        // The tips dialog is shown even when info is null; only the report depends on it.
        DialogUtils.showFansCardTipsDialog(this, new MyBagActivityFansCardTipsCallback(this, info)).show();
        if (info != null) {
            FansCardUtil.report(1, 32, info.cardId, info.ownerId, 0);
        }
    }

    static void showToastRes(int resId) {
        ToastUtils.showResource(BloodEyeApplication.getContext(), resId, 0);
    }

    private static final int MSG_UPDATE_EXPIRE = 1;
    /**
     * Created while the activity is constructed on the main thread, so it runs there.
     * MSG_UPDATE_EXPIRE drives a countdown that reschedules itself about once a second while timed
     * products remain.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_UPDATE_EXPIRE) {
                int count = 0;
                long start = System.currentTimeMillis();

                // Update expire time and fresh product list if an product expired
                if (bagAdapter != null && products != null && products.size() > 0) {
                    Iterator<BagProduct> it = products.iterator();
                    while (it.hasNext()) {

                        BagProduct product = it.next();
                        // Permanent, count-based and fans card products have no countdown and do
                        // not keep the tick alive.
                        if (product == null || product.isPermanent() || product.isCountBased()
                            || product.isFansCard()) {
                            continue;
                        }

                        count++;
                        // A remaining time of 1 or 0 counts as expired. For example, 3 goes to 2
                        // and then 1, and the next tick marks the product state 2 and saves it.
                        if (product.remainTime != 1 && product.remainTime != 0) {
                            --product.remainTime;
                            if (productInfoDialog != null) {
                                ProductInfoDialog infoDialog = productInfoDialog;
                                if (TextUtils.equals(product.getKey(), infoDialog.product.getKey())) {
                                    // The dialog's countdown update is posted to its content view,
                                    // and only when the dialog shows this same product.
                                    infoDialog.contentView.post(new CountDownRunnable(infoDialog, product));
                                }
                            }
                        } else {
                            final int t = product.type;
                            updateProductState(product, 2, true);
                            if (BagProduct.shouldRemoveOnExpire(product)) {
                                // The iterator's remove is used because products.remove during
                                // this loop would throw ConcurrentModificationException. The
                                // redraw is posted so it runs after the loop finishes.
                                it.remove();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshIfSelected(t);
                                    }
                                });
                            }
                        }
                    }
                }

                // No timed products were found, so the tick stops. It starts again only when a
                // later load sends a new message.
                if (count == 0) {
                    refreshing.set(false);
                }

                if (refreshing.get()) {
                    bagAdapter.notifyDataSetChanged();
                    int elapsed = (int) (System.currentTimeMillis() - start);
                    // The delay takes off the time this tick used. For example, a 120 ms pass
                    // waits 880 ms, and any pass over 1000 ms reschedules at once.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_EXPIRE, elapsed > 1000 ? 0L : 1000 - elapsed);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the handler stops touching views and the adapter after
        // teardown.
        handler.removeMessages(MSG_UPDATE_EXPIRE);
        handler.removeCallbacks(null);

        EventBus.getDefault().unregister(this);

        if (payManager != null) {
            payManager.onDestroy();
        }
    }

    /**
     * EventBus calls this on the main thread for each FansCardInfo post while the activity is
     * registered. A dialog result of 1 uses the card with useType 1, and results 2 and 5 only send
     * reports; any other result does nothing.
     */
    public void onEventMainThread(final FansCardInfo info) {
        if (!isFinishing() && !isDestroyed() && info != null) {
            DialogUtils.showFansCardConfirmDialog(this, 1, new AsyncActionCallback() {
                @Override
                public void onResult(int result, Object data) {
                    if (result == 1) {
                        useFansCard(info, 1);
                        return;
                    }
                    if (result == 2) {
                        FansCardUtil.report(2, 27, info.cardId, info.ownerId, 0);
                        return;
                    }
                    if (result == 5) {
                        FansCardUtil.report(2, 26, info.cardId, info.ownerId, 0);
                    }
                }
            }).show();
            // This report is sent when the dialog is shown, separate from the reports sent for the
            // dialog results.
            FansCardUtil.report(1, 24, info.cardId, info.ownerId, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mybag_back) {
            finish();
        }
    }

    /**
     * Binds the menu rows from menuItems. The row matching selectedType is highlighted, and its
     * color is taken from colorIds by position, so colorIds must follow the order of menuTypes.
     */
    static final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int selectedType = -1;
        int[] colorIds = new int[] { R.color.bag_menu_gift, R.color.bag_menu_freedanmaku,
                R.color.bag_menu_danmakucolor, R.color.bag_menu_card,
                R.color.bag_menu_join, R.color.bag_menu_dialogborder,
                R.color.bag_menu_headborder, R.color.bag_menu_popstyle,
                R.color.bag_menu_card, R.color.bag_menu_others,
                R.color.bag_menu_dialogborder, R.color.bag_menu_others };
        ArrayList<BagProduct> menuItems = null;

        private MenuClickItemListener itemListener;

        public interface MenuClickItemListener {
            void onItemClick(BagProduct product);
        }

        MenuAdapter(MenuClickItemListener listener) {
            this.itemListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bag_title_item, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding only happens for positions below getItemCount, which is 0 while menuItems is
            // null.
            BagProduct menuItem = menuItems.get(position);
            if (holder instanceof MenuViewHolder) {
                MenuViewHolder viewHolder = (MenuViewHolder) holder;
                if (menuItem != null) {
                    viewHolder.rootView.setTag(menuItem);

                    // Binding the selected row clears its hasNew, so its red dot hides and stays
                    // hidden until the next load rebuilds the rows.
                    if (selectedType == menuItem.type) {
                        menuItem.hasNew = false;

                        viewHolder.titleView.setTextColor(BloodEyeApplication.getContext()
                            .getResources().getColor(colorIds[position]));

                        viewHolder.indexView.setBackgroundColor(BloodEyeApplication.getContext()
                            .getResources().getColor(colorIds[position]));
                        viewHolder.indexView.setVisibility(View.VISIBLE);
                    } else {
                        // Unselected rows use a fixed gray text color and hide the index bar.
                        viewHolder.titleView.setTextColor(0xff666666);
                        viewHolder.indexView.setVisibility(View.GONE);
                    }

                    viewHolder.titleView.setText(menuItem.name);
                    viewHolder.redDotView.setVisibility(menuItem.hasNew ? View.VISIBLE : View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return menuItems != null ? menuItems.size() : 0;
        }

        /**
         * Each row's BagProduct is stored as the view tag in onBindViewHolder, and a click passes
         * that tag to the listener.
         */
        class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View rootView;
            TextView titleView;
            ImageView indexView;
            LowMemImageView redDotView;

            public MenuViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                itemView.setOnClickListener(this);
                titleView = (TextView) itemView.findViewById(R.id.bag_title);
                indexView = (ImageView) itemView.findViewById(R.id.bag_menu_index);

                redDotView = (LowMemImageView) itemView.findViewById(R.id.red_dot);
            }

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick((BagProduct) v.getTag());
                }
            }
        }
    }
}
