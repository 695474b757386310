/*
 * Runs a floating chat panel in its own window through WindowManager. It inflates the panel,
 * attaches a ChatMessageListController to the chat list, and switches between a collapsed strip
 * and an expanded panel with a text input. layoutParams must be set and rootView added to
 * windowManager before any touch or click arrives, because those handlers update and re-add the
 * window using them. Typed text is posted as a plain String on the default EventBus, and dragging
 * the toggle button or the collapsed list moves the window.
 */
package com.cmcm.record.game;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.msgcontent.BonusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChatMessageListController;
import com.torrovex.cmvideo.chat.util.ChatInfocUtil;
import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;

import de.greenrobot.event.EventBus;

import io.rong.imlib.model.MessageContent;

public class GameFloatViewController implements View.OnClickListener, View.OnTouchListener {

    private String source;

    private View listLayout;
    private ChatMsgRelativeLayout chatLayout;
    private View inputArea;
    private EditText inputView;
    private TextView sendButton;
    private LowMemImageView toggleButton;

    private VideoDataInfo videoInfo;

    protected ChatMessageListController messageListController;

    /**
     * While true, touches on the chat list drag the window instead of going to the list.
     */
    private boolean collapsed = true;

    private int panelHeight;

    private Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;

    public GameFloatViewController(Context context, String source, boolean tabletSmallScreen, VideoDataInfo videoInfo) {
        this.context = context;
        this.source = source;

        if (tabletSmallScreen) {
            // On small tablet screens the height is the screen width minus 71dp and 28dp, capped
            // at 224dp. For example, if width minus 99dp comes to 180dp, 180dp is used; if it
            // comes to 300dp, 224dp is used.
            panelHeight = this.context.getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(71F) - DimenUtils.dp2px(28F);
            panelHeight = panelHeight > DimenUtils.dp2px(224F) ? DimenUtils.dp2px(224F) : panelHeight;
        } else {
            panelHeight = DimenUtils.dp2px(224F);
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.videoInfo = videoInfo;
        rootView = View.inflate(this.context, R.layout.float_game_video_list, null);
        listLayout = rootView.findViewById(R.id.ll_list_layout);
        chatLayout = (ChatMsgRelativeLayout) rootView.findViewById(R.id.chat_fra_scroll);
        // While collapsed, chat-list touches are handed to this controller's drag logic and
        // consumed. Once expanded, it returns false and leaves them unhandled here.
        chatLayout.setCallBack(new ChatMsgRelativeLayout.TouchCallBack() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (collapsed) {
                    GameFloatViewController.this.onTouch(v, event);
                    return true;
                }
                return false;
            }
        });
        messageListController = new ChatMessageListController((Activity) this.context, videoInfo);
        messageListController.setHostInfo(true, source);
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
        messageListController.hostUid = accountInfo.uid;

        messageListController.attachView(chatLayout);

        inputArea = rootView.findViewById(R.id.input_area);
        inputView = (EditText) rootView.findViewById(R.id.emoji_input_view);
        inputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // On the first touch the window is moved to y = 0 and the soft keyboard is
                // requested. Returning false still lets the EditText handle the touch itself.
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    layoutParams.y = 0;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    try {
                        InputMethodManager imm = (InputMethodManager) GameFloatViewController.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputView.requestFocus();
                        imm.showSoftInput(inputView, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action sends the text, and returning false keeps the default action
                // handling.
                sendMessage();
                return false;
            }
        });
        sendButton = (TextView) rootView.findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        toggleButton =  (LowMemImageView) rootView.findViewById(R.id.iv_down_up);
        toggleButton.setOnClickListener(this);
        toggleButton.setOnTouchListener(this);
    }


    public final void addMessage(MessageContent msg) {
        if (msg instanceof BonusMsgContent) {
            return;
        }
        messageListController.addMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            sendMessage();
        } else if (v == toggleButton) {
            // Expanding shows the input row, restores the full list height and sets
            // FLAG_NOT_TOUCH_MODAL. The window can then take focus for typing while touches
            // outside it still reach windows behind.
            if(collapsed) {
                collapsed = false;
                toggleButton.displayImage(R.drawable.game_popup_browser_up);
                inputArea.setVisibility(View.VISIBLE);
                setPanelHeight(panelHeight);
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                collapse();
            }
            // Removing and re-adding the root view applies the new flags and height. removeView
            // requires rootView to be attached at this point.
            windowManager.removeView(rootView);
            windowManager.addView(rootView, layoutParams);
        }
    }

    /**
     * Shrinks the list to 54dp, hides the input and sets FLAG_NOT_FOCUSABLE so key input goes
     * elsewhere. It only edits layoutParams, so the window changes only when the view is re-added
     * or updated, as onClick does.
     */
    public final void collapse() {
        collapsed = true;
        toggleButton.displayImage(R.drawable.game_popup_browser_down);
        inputArea.setVisibility(View.GONE);
        setPanelHeight(DimenUtils.dp2px(54F));
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void setPanelHeight(int height) {
        ViewGroup.LayoutParams layoutParams = chatLayout.getLayoutParams();
        layoutParams.height = height;
        chatLayout.setLayoutParams(layoutParams);
    }

    private void sendMessage() {
        // trim() only removes characters up to U+0020, so in CJK locales the ideographic space
        // U+3000 is stripped separately. Text made only of such spaces becomes empty and nothing
        // is sent.
        String content = inputView.getText().toString().trim();
        if (GlobalEnv.isCjkLocale(GlobalEnv.getAppContext())) {
            content = content.replaceAll("\u3000", "");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            content = StringUtil.removeInvalidChars(content);
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        inputView.setText("");

        // Subscribers to String events on the default bus receive the text, and the send is then
        // reported with this panel's source.
        EventBus.getDefault().post(content);

        ChatInfocUtil.reportSend(source, 0);
    }

    /**
     * Drag state: the pointer position at ACTION_DOWN and the window position recorded whenever
     * dragged is 0.
     */
    float touchDownX;
    float touchDownY;
    int initialX;
    int initialY;
    int dragged = 0;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        float rawX = event.getX();
        float rawY = event.getY();

        if(dragged == 0) {
            initialX = layoutParams.x;
            initialY = layoutParams.y;
        }

        if(action == MotionEvent.ACTION_DOWN) {
            touchDownX = rawX;
            touchDownY = rawY;
        } else if(action == MotionEvent.ACTION_MOVE) {
            int dx = (int)(rawX - touchDownX);
            int dy = (int)(rawY - touchDownY);
            // Each move shifts the window by a third of the pointer's offset from the down point;
            // for example, a 30px offset moves it 10px. The offset is measured again on every move
            // event.
            dx = dx / 3;
            dy = dy / 3;

            layoutParams.x += dx;
            layoutParams.y += dy;
            dragged = 1;
            windowManager.updateViewLayout(rootView, layoutParams);
        } else if(action == MotionEvent.ACTION_UP) {
            int X = layoutParams.x;
            int Y = layoutParams.y;
            // Window movement of at most 20px on both axes counts as a tap and calls performClick,
            // which runs onClick for the toggle button. A larger move resets dragged so the next
            // gesture records a new start.
            if(Math.abs(initialX - X) <= 20 && Math.abs(initialY - Y) <= 20) {
                view.performClick();
            } else {
                dragged = 0;
            }
        }
        // Every event is consumed, so the toggle button receives clicks only through performClick
        // above.
        return true;
    }
}
