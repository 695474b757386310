/*
 * Builds a debug screen of switches, spinners and buttons that read and write developer settings
 * and drive message stress tests. onCreate loads each control's state from ServiceConfigManager,
 * ConfigManager, the IM client or static flags, and then attaches a listener. Most controls get a
 * dedicated TestSwitchAct* listener class, while a few switches and the copy, send, receive, ad
 * and follow views route through this activity's onCheckedChanged and onClick by view id. The send
 * and receive loops run on BackgroundThreadPool and keep going while static LetterVersionUtil
 * flags stay true. They report counts to the UI through uiHandler, and onDestroy clears those
 * flags so the loops wind down.
 */
package com.cmcm.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cm.common.http.HttpManager;
import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.InfocUtil;
import com.cm.network.NetworkModule;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.GlobalEnvUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.CampaignAdMessage;
import com.cmcm.letter.data.DataDef;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.LetterTxtMsgContent;
import com.cmcm.letter.util.LetterVersionUtil;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.CpuUtil;
import com.cmcm.shortvideo.presenter.BaseUploader;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.config.TestCountManager;
import com.torrovex.push.fcmpush.report.FcmPushReport;
import com.calvatra.imutil.CMIMCalvatraClient;
import com.sensorsdata.analytics.android.runtime.CheckBoxOnCheckedChangedAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves as the shared listener for the five switches and nine clickable views that onCreate
 * registers with this, and each callback dispatches on getId.
 */
public class TestSwitchAct extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Join point descriptors are created once in the static block and reused on every call of
     * onCheckedChanged and onClick, which hand them to Factory.makeJP for the analytics aspect.
     */
    private static final JoinPoint.StaticPart onCheckedChangedPoint;
    private static final JoinPoint.StaticPart onClickPoint;
    /**
     * The three parallel arrays are indexed together. startReceiveLoops reads indices 0 to
     * 9, so all three must keep at least ten entries.
     */
    public static final String[] testUids = new String[] {"99901", "99902", "99903", "99904", "99905", "99906", "99907", "99908", "99909", "99910"};
    public static final String[] testTags = new String[] {"test_001", "test_002", "test_003", "test_004", "test_005", "test_006", "test_007", "test_008", "test_009", "test_010"};

    /**
     * sendFollowRequests reads this array with i % 8, so follow and unfollow letters cycle through
     * the first eight types: the ninth user (i = 8) gets type 11 again, and 19 and 20 are never
     * used there.
     */
    public static final int[] testTypes = new int[] {11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

    /**
     * Icon address placed into every synthetic letter built by startReceiveLoops and
     * sendFollowRequests.
     */
    private static final String TEST_ICON_URL = "http://img.store.example/small/icon/d049baf8a1c8f1acd63abe22992f0b16_icon.jpeg";

    static {
        // The signature strings describe onCheckedChanged(CompoundButton, boolean) and
        // onClick(View), so renaming or reshaping those methods leaves these descriptors naming
        // the old form.
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchAct.class);
        onCheckedChangedPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCheckedChanged", "com.cmcm.user.TestSwitchAct",
                "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 614);
        onClickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.TestSwitchAct", "android.view.View", "v", "", "void"), 638);
    }

    TextView apkInfoTv;
    /**
     * Static, so the block made by TestSwitchActAllocateRunnable stays reachable after this
     * activity is gone; allocateMemory sets it to null before each new allocation.
     */
    static byte[] leakedBuffer;

    /**
     * Returns without doing anything for a null context; otherwise it launches this activity
     * through the inherited createIntent helper.
     */
    public static void start(final Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(createIntent(context, TestSwitchAct.class, (byte) 0));
    }

    /**
     * Its layout text gets the upload service name appended once per onCreate.
     */
    private TextView vidServiceTv = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.act_test_switch);
        ((TextView)findViewById(R.id.cpu_info_tv)).setText(Commons.getCpuInfo());

        final View apkInfoMore = findViewById(R.id.apk_info_more);
        findViewById(R.id.gc_btn).setOnClickListener(new TestSwitchActGcClickListener(this));
        apkInfoMore.setOnClickListener(new TestSwitchActApkInfoClickListener(this));
        apkInfoTv = (TextView) findViewById(R.id.apk_info_tv);
        // Three labelled lines, installer, arch_bit and cpu_family, are followed by whatever
        // Commons.getApkInfo returns, all joined with newlines.
        apkInfoTv.setText("installer : " + Commons.getInstaller() + "\narch_bit : " + CpuUtil.getArchBit() + "\ncpu_family : " + CpuUtil.getCpuFamilyName(CpuUtil.getCpuFamily()) + "\n" + Commons.getApkInfo());

        SwitchCompat batchSwit = findViewById(R.id.btn_batch);
        // Each switch below gets setChecked before its listener is attached, so loading the stored
        // value does not call the listener, rewrite the same key or show its toast.
        batchSwit.setChecked(ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getBoolean("batch_call", true));
        batchSwit.setOnCheckedChangeListener(new TestSwitchActBatchCallSwitchListener(this));
        findViewById(R.id.layout_pre_publish);

        SwitchCompat leakCanarySwit = findViewById(R.id.switch_leak_canary);
        leakCanarySwit.setChecked(ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getBoolean("leak_canary_switch", false));
        leakCanarySwit.setOnCheckedChangeListener(new TestSwitchActLeakCanarySwitchListener(this));
        networkRequestCountSwitch = (SwitchCompat) findViewById(R.id.network_request_count);

        infocSwitchRl = findViewById(R.id.infoc_switch_rl);
        // CommonConflict.isDebug decides which developer-only rows are shown; the same check
        // repeats for the network switch, the send and receive rows and the memory tools.
        if (CommonConflict.isDebug) {
            infocSwitchRl.setVisibility(View.VISIBLE);
        } else {
            infocSwitchRl.setVisibility(View.GONE);
        }
        SwitchCompat tokenSwitch = findViewById(R.id.switch_websocket_token);
        tokenSwitch.setChecked(ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getBoolean("web_socket_token_expire", false));
        tokenSwitch.setOnCheckedChangeListener(new TestSwitchActTokenExpireSwitchListener(this));
        SwitchCompat rongyunMsgReportSwitch = findViewById(R.id.switch_rongyun_report);
        rongyunMsgReportSwitch.setChecked(ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getBoolean("rongyun_msg_report", false));
        rongyunMsgReportSwitch.setOnCheckedChangeListener(new TestSwitchActMsgReportSwitchListener(this));

        SwitchCompat pushNoAckSwitch = findViewById(R.id.switch_websocket_no_ack);
        pushNoAckSwitch.setChecked(ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getBoolean("web_socket_push_no_ack", false));
        pushNoAckSwitch.setOnCheckedChangeListener(new TestSwitchActPushNoAckSwitchListener(this));

        SwitchCompat cmmTesMode = findViewById(R.id.switch_cmim_test_mode);
        // The three IM switches reflect the client singleton's live state rather than a stored
        // preference, and their listeners write back to that singleton.
        cmmTesMode.setChecked(CMIMCalvatraClient.sharedInstance().isDebugMode());
        cmmTesMode.setOnCheckedChangeListener(new TestSwitchActImDebugSwitchListener(this));

        SwitchCompat cmmPrivateSwitch = findViewById(R.id.switch_cmim_private);
        cmmPrivateSwitch.setChecked(CMIMCalvatraClient.sharedInstance().isPrivateEnabled());
        cmmPrivateSwitch.setOnCheckedChangeListener(new TestSwitchActPrivateSwitchListener(this));

        SwitchCompat cmmGroupSwitch = findViewById(R.id.switch_cmim_group);
        cmmGroupSwitch.setChecked(CMIMCalvatraClient.sharedInstance().isGroupEnabled());
        cmmGroupSwitch.setOnCheckedChangeListener(new TestSwitchActGroupSwitchListener(this));

        SwitchCompat exportImage = findViewById(R.id.export_big_size_image);
        exportImage.setChecked(ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getBoolean("export_big_size_image", false));
        exportImage.setOnCheckedChangeListener(new TestSwitchActBigImageSwitchListener(this));
        networkEnvSwitch = (SwitchCompat) findViewById(R.id.network_env_switch);
        if (CommonConflict.isDebug) {
            networkEnvSwitch.setVisibility(View.VISIBLE);
        } else {
            networkEnvSwitch.setVisibility(View.GONE);
        }
        // The checked state is still loaded when the switch is hidden in non-debug builds, with
        // default true.
        networkEnvSwitch.setChecked(ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getBoolean("network_env", true));
        networkEnvSwitch.setOnCheckedChangeListener(new TestSwitchActNetworkEnvSwitchListener(this));
        SwitchCompat onoff = (SwitchCompat) findViewById(R.id.sensor_switch);
        onoff.setChecked(ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getBoolean("sensor_debug_switch", true));
        onoff.setOnCheckedChangeListener(new TestSwitchActSensorDebugSwitchListener(this));
        SwitchCompat httpsPackCapture = (SwitchCompat) findViewById(R.id.package_capture_switch);
        // The initial state comes from NetworkModule, while this switch's listener writes the
        // "https_pack_capture" key to ServiceConfigManager.
        httpsPackCapture.setChecked(NetworkModule.isHttpsCaptureEnabled());
        httpsPackCapture.setOnCheckedChangeListener(new TestSwitchActPackCaptureSwitchListener(this));
        infocSwitch = (SwitchCompat) findViewById(R.id.infoc_switch);
        infocSwitch.setChecked(InfocUtil.enabled);
        // infocSwitch, networkRequestCountSwitch and the three ConfigManager switches further down
        // use this activity as their listener and are told apart by id in onCheckedChanged.
        infocSwitch.setOnCheckedChangeListener(this);
        // Checked means "Test_Count_close" is true; onCheckedChanged passes the checked state
        // straight to setCountClosed.
        networkRequestCountSwitch.setChecked(TestCountManager.getInstance().config.getBoolean("Test_Count_close", false));
        networkRequestCountSwitch.setOnCheckedChangeListener(this);
        notifySpinner = (Spinner) findViewById(R.id.notifi_switch);
        uidTv = (TextView) findViewById(R.id.uidTv);
        copyUidTv = (TextView) findViewById(R.id.copyTv);
        copyUidTv.setOnClickListener(this);
        xdInfoTv = (TextView) findViewById(R.id.xd_tv);
        copyXdTv = (TextView) findViewById(R.id.copy_xd_tv);
        copyXdTv.setOnClickListener(this);
        final TextView copyPushInfoTv = (TextView) findViewById(R.id.copy_push_info_tv);
        copyPushInfoTv.setOnClickListener(this);

        countryCodeInput = (EditText) findViewById(R.id.country_code_et);
        // String concatenation converts the stored code for the EditText; the country spinner
        // listener later overwrites this field as well.
        String cc = "" + GlobalEnv.getCountryCode();
        countryCodeInput.setText(cc);
        sendCountryCodeTv = (TextView) findViewById(R.id.send_country_code_tv);
        sendCountryCodeTv.setOnClickListener(this);
        View sendContainer = findViewById(R.id.sendContainer);
        View receiveContainer = findViewById(R.id.receiveContainer);
        if(CommonConflict.isDebug) {
            sendContainer.setVisibility(View.VISIBLE);
            receiveContainer.setVisibility(View.VISIBLE);
        }else {
            sendContainer.setVisibility(View.GONE);
            receiveContainer.setVisibility(View.GONE);
        }
        sendTv = (TextView) findViewById(R.id.send);
        // The label comes from the static LetterVersionUtil.isDebugEnabled flag, so it reads
        // "stop" only while a send loop is flagged to run.
        updateSendButtonText();
        sendTv.setOnClickListener(this);
        receiveUidInput = (EditText) findViewById(R.id.receiveUid);
        sendNumTv = (TextView) findViewById(R.id.sendNum);
        receiveTv = (TextView) findViewById(R.id.receiveTv);
        receiveTv.setOnClickListener(this);
        receiveNumTv = (TextView) findViewById(R.id.receiveNum);
        finalAreaTv = (TextView) findViewById(R.id.finalAreaTv);
        bcastSpinner = (Spinner) findViewById(R.id.bcast_spin);
        adCampaignInput = (EditText) findViewById(R.id.ad_campaign);
        requestAdTv = (TextView) findViewById(R.id.request_ad_tv);
        requestAdTv.setOnClickListener(this);
        gameLiveSwitch = (SwitchCompat) findViewById(R.id.game_live_switch);

        // Stored as an int where 1 means on; any other value leaves the switch off.
        gameLiveSwitch.setChecked(ConfigManager.getInstance().getIntValue("config_game_live_switch", 0) == 1);
        gameLiveSwitch.setOnCheckedChangeListener(this);

        breakpadSwitch = (SwitchCompat) findViewById(R.id.switch_breakpad);
        // Defaults to true when the key is missing.
        breakpadSwitch.setChecked(ConfigManager.getInstance().getBooleanValue("config_open_breakpad", true));
        breakpadSwitch.setOnCheckedChangeListener(this);

        videoInfoDebugSwitch = (SwitchCompat) findViewById(R.id.video_info_debug_switch);
        videoInfoDebugSwitch.setChecked(ConfigManager.getInstance().isVideoInfoSwitchOn());
        videoInfoDebugSwitch.setOnCheckedChangeListener(this);

        vidServiceTv = (TextView) findViewById(R.id.txt_vid_service);
        lanSpinner = (Spinner) findViewById(R.id.lan_spinner);

        Button btn_act = (Button) findViewById(R.id.bt_gen_activity);
        btn_act.setOnClickListener(new TestSwitchActGenActivitiesClickListener(this));

        Button btn_dialog = (Button) findViewById(R.id.bt_gen_dialog);
        btn_dialog.setOnClickListener(new TestSwitchActDialogsClickListener(this));

        Button btn_crash = (Button) findViewById(R.id.btn_crash);
        btn_crash.setOnClickListener(new TestSwitchActCrashClickListener(this));

        // The memory allocation and low-memory rows exist only in debug builds, and their
        // listeners are never attached otherwise.
        if (CommonConflict.isDebug) {
            View memView = findViewById(R.id.layout_mem);
            memView.setVisibility(View.VISIBLE);
            final EditText numberInput = (EditText) findViewById(R.id.et_mem);
            TextView okBtn = (TextView) findViewById(R.id.tv_set_mem);
            okBtn.setOnClickListener(new TestSwitchActAllocateClickListener(this, numberInput));

            findViewById(R.id.layout_low_mem_config).setVisibility(View.VISIBLE);
            final SwitchCompat switc_low_mem = (SwitchCompat) findViewById(R.id.sc_low_mem_config);
            // No initial checked state is loaded for this switch, so it always opens at the
            // layout's default.
            switc_low_mem.setOnCheckedChangeListener(new TestSwitchActLowMemSwitchListener(this));
        }

        final View sendFollowBtn = findViewById(R.id.send_follow);
        sendFollowBtn.setOnClickListener(this);
        userNumInput = (EditText) findViewById(R.id.userNum);
        sendFollowNumTv = (TextView) findViewById(R.id.sendFollowNum);
        final View sendUnfollowBtn = findViewById(R.id.send_unfollow);
        sendUnfollowBtn.setOnClickListener(this);
        unfollowUserNumInput = findViewById(R.id.unfollowUserNum);
        sendUnfollowNumTv = findViewById(R.id.sendUnfollowNum);
        notifySpinner.setPopupBackgroundResource(R.drawable.area_drop_bg);
        // Android reports the first selection after layout, so this listener also runs for the
        // position set below and stores that area's code through GlobalEnvUtil.
        notifySpinner.setOnItemSelectedListener(new TestSwitchActCountrySelectedListener(this));

        areaAdapter = new AreaAdapter(this);
        areaList = new ArrayList<>();
        areaList.add(new CountryArea("Canada", "CA"));
        areaList.add(new CountryArea("China", "CN"));
        areaList.add(new CountryArea("Hong Kong", "HK"));
        areaList.add(new CountryArea("Taiwan", "TW"));
        areaList.add(new CountryArea("United Kingdom", "GB"));
        // Index 5: selectByCode returns this row when no code matches, so inserting rows above it
        // changes the fallback country.
        areaList.add(new CountryArea("United States", "US"));
        areaList.add(new CountryArea("Japan", "JP"));
        areaList.add(new CountryArea("Indonesia", "ID"));
        areaList.add(new CountryArea("Korea", "KR"));
        // Must be assigned before setAdapter, since getCount dereferences areas and would throw on
        // null.
        areaAdapter.areas = areaList;

        notifySpinner.setAdapter(areaAdapter);

        //当配置文件中已经存在数据时，设置选中
        String areaValue = GlobalEnv.getCountryCode();

        // For a stored code missing from the list, such as "FR", no row is ticked and the spinner
        // still lands on row 5.
        int position = areaAdapter.selectByCode(areaValue);
        notifySpinner.setSelection(position);

        uidTv.setText(getResources().getString(R.string.my_uid, AccountManager.getInstance().getAccountId()));
        xdInfoTv.setText("xd:" + CommonsSDK.getDeviceInfoEncoded());
        finalAreaTv.setText(AccountManager.getInstance().getCurrentInfo().area);

        bcastSpinner.setOnItemSelectedListener(new TestSwitchActForceBcastSelectedListener(this));
        // Stored value -1 maps to spinner row 0. TestSwitchActForceBcastSelectedListener subtracts 1
        // back, so for example row 3 is stored as 2.
        bcastSpinner.setSelection(ConfigManager.getInstance().getIntValue("config_force_bcast", -1) + 1);
        // Appends to whatever text the layout gave the view, so the service name follows the
        // layout's own label.
        String vidTxt = vidServiceTv.getText().toString() + BaseUploader.SERVICE.SERVICE_TENCENT.serviceName;
        vidServiceTv.setText(vidTxt);
        lanSpinner.setOnItemSelectedListener(new TestSwitchActLanguageSelectedListener(this));

        // The stored "app_lan" int is used directly as the row index, with default 0.
        lanSpinner.setSelection(ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getInt("app_lan", 0));
    }

    /**
     * Matches only when the whole string is one or more ASCII digits 0–9: "123" gives true, "" and
     * "12a" give false, and null throws from Pattern.matcher. The pattern is compiled again on
     * every call.
     */
    public static boolean isDigits(String str){
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // The join point is built before the switch so the finally block can report every
            // toggle to the aspect, including ones whose handler throws.
            JoinPoint point = Factory.makeJP(onCheckedChangedPoint, this, this, buttonView, Conversions.booleanObject(isChecked));
            try {
                switch (buttonView.getId()) {
                    case R.id.game_live_switch:
                        // Stored as 1 or 0 because onCreate reads it with getIntValue and compares
                        // it to 1.
                        ConfigManager.getInstance().setIntValue("config_game_live_switch", isChecked ? 1 : 0);
                        break;
                    case R.id.switch_breakpad:
                        ConfigManager.getInstance().setBooleanValue("config_open_breakpad", isChecked);
                        showToast("测试环境才有用!!   kill app!");
                        break;
                    case R.id.video_info_debug_switch:
                        // Written as an int under "config_video_info_switch"; onCreate reads it
                        // back through isVideoInfoSwitchOn.
                        ConfigManager.getInstance().setIntValue("config_video_info_switch", isChecked ? 1 : 0);
                        break;
                    case R.id.infoc_switch:
                        // Assigns the static field directly; nothing in this method persists it.
                        InfocUtil.enabled = isChecked;
                        break;
                    case R.id.network_request_count:
                        TestCountManager.getInstance().setCountClosed(isChecked);
                        break;
                    default:
                        break;
                }
            } finally {
                CheckBoxOnCheckedChangedAspectj.aspectOf().onCheckedChangedAOP(point);
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this throw is never reached at run time; it only lets
            // the compiler see that the catch block ends.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Row model for AreaAdapter; selected drives the tick in the drop-down and, after
     * construction, is written only by selectByCode.
     */
    public static class CountryArea {
        public String name;
        public String code;
        public boolean selected;

        public CountryArea(String name, String code) {
            this.name = name;
            this.code = code;
            this.selected = false;
        }
    }

    private SwitchCompat gameLiveSwitch;
    private SwitchCompat videoInfoDebugSwitch;
    private SwitchCompat breakpadSwitch;
    private SwitchCompat infocSwitch;
    private SwitchCompat networkRequestCountSwitch;
    private SwitchCompat networkEnvSwitch;
    private Spinner notifySpinner;
    private TextView uidTv;
    private TextView copyUidTv;
    private TextView copyXdTv;
    private TextView xdInfoTv;
    EditText countryCodeInput;
    private TextView sendCountryCodeTv;
    private TextView sendTv;
    private EditText receiveUidInput;
    private TextView sendNumTv;
    private TextView receiveTv;
    private TextView receiveNumTv;
    private TextView finalAreaTv;
    private Spinner lanSpinner;
    private Spinner bcastSpinner;
    private TextView requestAdTv;
    private EditText adCampaignInput;
    private EditText userNumInput;
    private TextView sendFollowNumTv;
    private EditText unfollowUserNumInput;
    private TextView sendUnfollowNumTv;
    private View infocSwitchRl;

    /**
     * The last area picked in the spinner, set by TestSwitchActCountrySelectedListener; it is null
     * until the first selection callback.
     */
    CountryArea selectedArea;
    AreaAdapter areaAdapter;
    private List<CountryArea> areaList;
    /**
     * Package-visible because TestSwitchActSendLoopRunnable resets and increments it on a pool
     * thread; uiHandler only reads it for display.
     */
    int sendCount = 0;
    /**
     * Touched only on the main thread by uiHandler, once per message 68.
     */
    private int receiveCount = 0;

    /**
     * The last code applied, from either applyCountryCode or the spinner listener.
     */
    String countryCode;

    private int sendFollowCount = 0;
    private int sendUnfollowCount = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. This initializer
     * runs while the activity is constructed on the main thread, so handleMessage can touch views
     * on behalf of the background loops.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 51 comes from each send-loop iteration and shows sendCount as it stands
                // rather than adding one per message.
                case 51:
                    sendNumTv.setText(String.valueOf(sendCount));
                    break;
                case 68:
                    // Post-increment: the first message 68 displays 0, and after n messages the
                    // view shows n - 1.
                    receiveNumTv.setText(String.valueOf(receiveCount++));
                    break;
                case 69:
                    // The follow and unfollow counters behave the same way, with the shown value
                    // one behind the number of messages; the null checks skip the update if the
                    // view was never found.
                    if (sendFollowNumTv != null) {
                        sendFollowNumTv.setText(String.valueOf(sendFollowCount++));
                    }
                    break;
                case 70:
                    if (sendUnfollowNumTv != null) {
                        sendUnfollowNumTv.setText(String.valueOf(sendUnfollowCount++));
                    }
                    break;
            }
        }
    };

    /**
     * Drop-down source backed by the areas list instead of ArrayAdapter's own storage: getCount,
     * getItem and both view methods read areas, which must be set before the adapter is attached.
     */
    public static class AreaAdapter extends ArrayAdapter {
        List<CountryArea> areas;
        private Context context;

        public AreaAdapter(Context context) {
            // Resource ids of 0 are passed because both view methods inflate their own layouts and
            // the superclass list is never filled.
            super(context, 0, 0);
            this.context = context;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return getArea(position);
        }

        public final CountryArea getArea(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // CountryArea keeps Object.hashCode, so ids follow object identity rather than the
            // name or code.
            return areas.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryArea area = areas.get(position);

            // Inflates a fresh view on every call, and the collapsed spinner shows only the code
            // formatted by R.string.add_area.
            View categoryLabel = LayoutInflater.from(this.context).inflate(R.layout.cash_area_list_text, null);
            if (area != null) {
                ((TextView) categoryLabel).setText(context.getString(R.string.add_area, area.code));
            }
            return categoryLabel;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            CountryArea area = areas.get(position);

            ViewHolder holder;
            // Rows are recycled through the ViewHolder stored as the view's tag, so every newly
            // inflated row must set the tag or the cast on reuse fails.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.cash_area_list, null);
                holder = new ViewHolder();
                holder.selectView = convertView.findViewById(R.id.area_choose);
                holder.nameView = (TextView) convertView.findViewById(R.id.area_name);
                holder.areaView = (TextView) convertView.findViewById(R.id.area_area);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (area != null) {
                holder.nameView.setText(area.name);
                holder.areaView.setText(context.getString(R.string.add_area, area.code));
                // INVISIBLE rather than GONE keeps the tick's space in the row layout.
                if (area.selected) {
                    holder.selectView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectView.setVisibility(View.INVISIBLE);
                }
                if (position == getCount() - 1) {
                    //最后一个iten
                    holder.dividerView.setVisibility(View.INVISIBLE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Marks only the area matching code as selected and clears all the others, and returns the
         * match's position.
         */
        public final int selectByCode(String code) {
            // -1 marks no match until the loop finds one; a null areas list also ends at the
            // fallback.
            int position = -1;
            if (areas != null) {
                int len = areas.size();

                // Every row is visited and rewritten, so only matching rows stay selected; with
                // duplicate codes all of them are ticked and the last index wins. Example: "JP"
                // ticks row 6 and returns 6.
                for (int i = 0; i < len; i++) {
                    CountryArea countryArea = areas.get(i);
                    // TextUtils.equals treats two nulls as equal, so a null code would match only
                    // an area whose code is null, and none of the listed areas has one.
                    if (TextUtils.equals(code, countryArea.code)) {
                        countryArea.selected = true;
                        position = i;
                    } else {
                        countryArea.selected = false;
                    }
                }
                // Refreshes the shown rows so the tick moves at once.
                notifyDataSetChanged();
            }

            // Falls back to index 5 when no area matches
            if (position < 0) {
                position = 5;
            }
            return position;
        }

        static final class ViewHolder {
            View selectView;
            TextView nameView;
            TextView areaView;
            View dividerView;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Uses the same join point wrapping as onCheckedChanged, so the aspect hears about
            // every click in the finally block.
            JoinPoint point = Factory.makeJP(onClickPoint, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.copyTv: {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText(AccountManager.getInstance().getAccountId()); //将内容放入粘贴管理器
                        showToastRes(R.string.clipped);
                    }
                    break;
                    case R.id.copy_xd_tv: {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText(CommonsSDK.getDeviceInfoEncoded());
                        showToastRes(R.string.clipped);
                    }
                    break;
                    case R.id.copy_push_info_tv: {
                        String gcmId = FcmPushReport.getInstance().getFcmToken();
                        String aid = Commons.getImei(BloodEyeApplication.getAppContext());
                        String openId = AccountManager.getInstance().getAccountId();
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Labels and values alternate on separate lines: the push token first,
                        // then the device id and the account id.
                        cmb.setText("gcm_regid:\n" +gcmId + "\naid:\n" + aid + "\nopenid:\n" + openId);
                        showToastRes(R.string.clipped);
                    }
                    break;
                    case R.id.send_country_code_tv:
                        applyCountryCode();
                        break;
                    case R.id.send: {
                        // Toggles the send loop. When no loop is running and the receiver box is
                        // non-empty, it starts one; when a loop is running, it clears the flag. An
                        // empty receiver starts nothing and the label stays "send".
                        if (!LetterVersionUtil.isDebugEnabled) {
                            if (!LetterVersionUtil.isDebugEnabled) {
                                String receiveUid = receiveUidInput.getText().toString().trim();
                                if (!TextUtils.isEmpty(receiveUid)) {
                                    // The flag is set before the task is queued, so the loop's
                                    // first condition check sees true.
                                    LetterVersionUtil.isDebugEnabled = true;
                                    final String accountId = AccountManager.getInstance().getAccountId();
                                    // The account id is read once here, so a later account change
                                    // does not affect the running loop.
                                    BackgroundThreadPool.execute(new TestSwitchActSendLoopRunnable(this, accountId, receiveUid), "sendMessageInfinite");
                                }
                            }
                        } else {
                            // The loop notices at its next check, after at most one more letter.
                            LetterVersionUtil.isDebugEnabled = false;
                        }
                        updateSendButtonText();
                    }
                    break;
                    case R.id.receiveTv: {
                        if (!LetterVersionUtil.isPreviewEnabled) {
                            // startReceiveLoops sets isPreviewEnabled itself, and the label below
                            // then reads it.
                            startReceiveLoops();
                        } else {
                            // Clearing the flag stops all ten receive loops at their next check.
                            LetterVersionUtil.isPreviewEnabled = false;
                        }
                        if (receiveTv != null) {
                            receiveTv.setText(LetterVersionUtil.isPreviewEnabled ? "stop" : "start");
                        }
                    }
                    break;
                    case R.id.request_ad_tv: {
                        String campaign = adCampaignInput.getText().toString().trim();
                        if (TextUtils.isEmpty(campaign)) {
                            showToast("campaign is empty");
                            // break leaves the switch, and the finally block still reports the
                            // click.
                            break;
                        }
                        // Hidden again by TestSwitchActCampaignResultRunnable, but only if the
                        // activity is still alive when the result arrives.
                        showLoading2();
                        CampaignAdMessage campaignAdMessage = new CampaignAdMessage(campaign, new TestSwitchActCampaignCallback(this));
                        HttpManager.getInstance().send(campaignAdMessage);
                    }
                    break;
                    case R.id.send_follow:
                        sendFollowRequests(true);
                        break;
                    case R.id.send_unfollow:
                        sendFollowRequests(false);
                        break;

                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Called from onCreate and after every send toggle, so the label matches the flag whenever
     * this activity changes it.
     */
    private void updateSendButtonText() {
        if (sendTv != null) {
            sendTv.setText(LetterVersionUtil.isDebugEnabled ? "stop" : "send");
        }
    }

    /**
     * Uppercases the typed code, ticks and selects the matching spinner row when the code is one
     * of the listed areas, and stores it through GlobalEnvUtil either way. Example: "jp" becomes
     * "JP", selects row 6 and is stored; "fr" becomes "FR" and is stored while the spinner stays
     * where it is.
     */
    private void applyCountryCode() {
        String code = countryCodeInput.getText().toString().toUpperCase();
        List<String> codeList = new ArrayList<>();
        for (int i = 0; i < areaList.size(); i++) {
            codeList.add(areaList.get(i).code);
        }
        // Only the exact empty string is rejected; the text is not trimmed, so "  " passes and is
        // stored.
        if ("".equals(code)) {
            ToastUtils.show(this, "You did not enter anything!", 0);
            return;
        }

        // setSelection on a different row triggers the country listener, which stores the same
        // code again; selecting the row already shown does not trigger it.
        if (codeList.contains(code)) {
            int position = areaAdapter.selectByCode(code);
            notifySpinner.setSelection(position);
        }
        countryCode = code;
        GlobalEnvUtil.setCountryCode(countryCode);
        ToastUtils.show(this, "you have set the country code to " + code, 0);
    }

    /**
     * Starts ten receive simulators, one per testUids entry, and clearing isPreviewEnabled stops
     * all of them. Each sleeps 30 ms per iteration, so together they can feed roughly 330 letters
     * a second.
     */
    private void startReceiveLoops() {
        // Guards against a second start, which would double the number of running loops.
        if (LetterVersionUtil.isPreviewEnabled) {
            return;
        }
        // Set before any task is queued, so every loop's first check sees true.
        LetterVersionUtil.isPreviewEnabled = true;
        for (int i = 0; i < 10; i++) {
            // Copied into finals so the anonymous Runnable captures the values for index i.
            final String uid = testUids[i];
            final String tag = testTags[i];
            final int type = testTypes[i];
            BackgroundThreadPool.execute(new Runnable() {
                @Override
                public final void run() {
                    // A per-loop sequence number starting at 1, used as the letter body.
                    int count = 1;
                    while (LetterVersionUtil.isPreviewEnabled) {
                        SystemClock.sleep(30);
                        LetterTxtMsgContent content = new LetterTxtMsgContent(uid,
                                AccountManager.getInstance().getAccountId(),
                                String.valueOf(System.currentTimeMillis()),
                                1,
                                String.valueOf(count), "", tag,
                                type, String.valueOf(DataDef.DEFAULT_VALUE), TEST_ICON_URL, 3, 50008, "", 1, 1);

                        io.rong.imlib.model.Message message = new io.rong.imlib.model.Message();
                        message.setSentTime(System.currentTimeMillis());
                        message.setReceivedTime(System.currentTimeMillis());
                        // Passes the synthetic message through the letter's own receive handling
                        // as though it had arrived.
                        content.letterMsg.onReceiveMessage(message);
                        // One message 68 per letter, so uiHandler advances the shared receive
                        // counter.
                        uiHandler.sendEmptyMessage(68);
                        count++;
                    }
                }
            }, "receiveMessageInfinite");
        }
    }

    /**
     * Injects userNum synthetic letters on the calling thread. Follow letters use msgId from
     * 100001, uid follow_i and subtype 50008; unfollow letters use msgId from 200001, uid
     * unfollow_i and subtype 50009. Example: follow with 3 gives msgId 100001 to 100003, uid
     * follow_0 to follow_2 and types 11, 12, 13.
     */
    private void sendFollowRequests(boolean isFollow) {
        EditText userNumView = isFollow ? userNumInput : unfollowUserNumInput;
        String userNumStr = userNumView.getText().toString().trim();
        int userNum = 0;
        try{
            userNum = Integer.parseInt(userNumStr);
        }catch (Exception e){}
        if (userNum <= 0) {
            return;
        }
        int beginId = isFollow? 100001 : 200001;
        for (int i = 0; i < userNum; i++) {

            String msgId = (beginId + i) + "";
            String uid = isFollow?("follow_"+i):("unfollow_"+i);
            // i % 8 keeps the index inside the first eight entries of testTypes.
            int msgType = testTypes[i%8];
            String content = isFollow?("我是好友"+i):("我是陌生人"+i);
            int msgSubType = isFollow? 50008 : 50009;

            LetterTxtMsgContent txtMsgContent = new LetterTxtMsgContent(msgId,
                    AccountManager.getInstance().getAccountId(),
                    String.valueOf(System.currentTimeMillis()),
                    1,
                    content, "", uid,
                    msgType, String.valueOf(DataDef.DEFAULT_VALUE), TEST_ICON_URL, 3, msgSubType, "", 1, 1);

            io.rong.imlib.model.Message message = new io.rong.imlib.model.Message();
            message.setSentTime(System.currentTimeMillis());
            message.setReceivedTime(System.currentTimeMillis());
            txtMsgContent.letterMsg.onReceiveMessage(message);
            // One count message per letter; with the counter's post-increment, three letters leave
            // the view showing 2.
            uiHandler.sendEmptyMessage( isFollow ? 69 : 70);
        }
    }

    /**
     * Clearing both static flags lets any running send and receive loops exit, since they check
     * only these flags. Removing queued messages keeps count updates that were already posted from
     * reaching views after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LetterVersionUtil.isDebugEnabled = false;
        LetterVersionUtil.isPreviewEnabled = false;
        uiHandler.removeCallbacksAndMessages(null);
    }

    static void allocateMemory(TestSwitchAct activity, int megabytes) {
        // Dropping the old reference first lets that block be collected before the next
        // allocation.
        leakedBuffer = null;
        System.gc();
        // After a one-second delay the allocation runs on the main thread through mainHandler.
        activity.mainHandler.postDelayed(new TestSwitchActAllocateRunnable(activity, megabytes), 1000L);
    }

    /**
     * Stamps sendTime with the current wall-clock millis.
     */
    static SendLetterMessage createSendMessage(String senderId, String receiverId, String content) {
        SendLetterMessage sendLetterMessage = new SendLetterMessage(senderId, receiverId, content);
        sendLetterMessage.sendTime = System.currentTimeMillis();
        return sendLetterMessage;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /** Shows the string as a short toast. */
    final void showToastRes(int resId) {
        showToast(resId);
    }
}
