/*
 * Runs a live room's chat input bar: a text field with a send button, a danmaku switch, a fans-tag
 * entry that opens a fans board, a world-message input, and a horizontal row of admin quick
 * messages. The host configures it through public fields and bindChatSdk, and the fragment routes
 * touches, clicks and the keypad's send action to the host's listeners. inputMode holds the panel
 * state (0 closed, 1 keypad, 2 fans board), and setInputMode moves between these states, shows or
 * hides the keypad, board and quick-message row, and reports keypad open and close. Fans tags come
 * from the shared MyFansTagUtil instance, whose listener is added when the view is created and
 * removed in onDestroy.
 */
package com.torrovex.cmvideo.chat.emoji;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.DirectionalViewPager;
import com.cmcm.letter.view.adapter.AdminInputMsgListAdapter;
import com.cmcm.letter.view.adapter.AdminMsgListAdapter;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.fansTag.FansBoardView;
import com.cmcm.user.fansTag.FansTagView;
import com.cmcm.user.fansTag.MyFansTagUtil;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.FrescoImageWarpper;
import com.torrovex.cmvideo.chat.DanmakuManager;
import com.torrovex.cmvideo.chat.activity.CustomFrameLayout;
import com.torrovex.cmvideo.chat.emoji.view.WorldMsgInputView;
import com.torrovex.cmvideo.chat.gift_v2.GiftsListManagerV2;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.view.RecordDialog;

import java.util.List;

/**
 * Public fields such as hostId, fansTagVisible and the values passed to bindChatSdk are read in
 * onViewCreated, so the host sets them before the view is created; fansTagVisible and
 * emojiInputVisible are not applied again later.
 */
public class MsgInputFragment extends BaseFra implements View.OnClickListener {

	/**
	 * Set by bindChatSdk and may stay null; toggleDanmaku checks it before use.
	 */
	private ChatFraSdk chatSdk;
	/**
	 * bindChatSdk dereferences this at once, so a null layout there throws.
	 */
	private CustomFrameLayout resizeLayout;
	private FansBoardView fansBoardView;
	private FansTagView fansTagView;
	private FrescoImageWarpper fansTagDefaultView;

	private View fansTagLayout;
	private View emojiInputLayout;
	private View emojiInputArea;
	public EditText inputEditText;
	private CheckBox danmakuSwitchBox;
	private ImageView thinkLeafView;
	public boolean fansTagVisible;
	private boolean emojiInputVisible;
	private TextView.OnEditorActionListener editorActionListener;
	private View fansBoardLine;

	private View inputAreaView;
	private WorldMsgInputView worldMsgInput;
	private TextView sendButton;
	private int inputMode = 0; // 0 nothing, 1 keypad, 2 fans board

	/**
	 * Click listener for normal message send button.
	 */
	public View.OnClickListener sendClickListener;

	/**
	 * Click listener for danmaku send button.
	 */
	public View.OnClickListener danmakuSendListener;

	/**
	 * Enable or disable send-as-danmaku.
	 */
	public boolean danmakuEnabled = false;

	/**
	 * Listener for danmaku switch changed.
	 */
	public DanmakuSwitchListener danmakuSwitchListener;
	private AdminInputMsgListAdapter adminMsgAdapter;
	public WorldMsgInputView.WorldMsgListener msgListener;
	/** The live's id: the fans tags are loaded for it and its host. */
	public String videoId;
	public String hostId;

	/** The room's own hint for the input; the default chat hint while it is empty. */
	public String hint;

	/** Told when the panel opens the keypad and when it closes it again. */
	public IKeyboardManager.OnLiveKeyboardListener keyboardListener;

	/** The input takes the focus as soon as its view exists. */
	private boolean autoShow = true;

	/** The row above the input (the admin's quick messages) may show with the keypad. */
	private boolean panelExpanded = true;

	/**
	 * Time of the last accepted danmaku-switch tap, used for the 500 ms debounce in onClick.
	 */
	private long lastClickTime = 0;

	/**
	 * These two values only act as markers: showSendButton compares orientationInputMode with
	 * portraitInputMode, so any landscape state keeps the send button hidden.
	 */
	private static int portraitInputMode = 1;
	private static int landscapeInputMode = 0;
	private int orientationInputMode = portraitInputMode;

	/**
	 * Input source, 0: normal input, 1: world msg
	 */
	public int inputSource = 0;

	/**
	 * Reset to 0 whenever the panel closes.
	 */
	public int lastTabIndex = 0;

	/** Whether the panel offers the gift entry; the host's audio room turns it off. */
	public boolean showGift = true;

	/** The host room's recorder callbacks, for the panel's record entry. */
	public RecordDialog.DialogRecordCallback recordListener;

	/** The record entry's state as the host room's recorder reports it (0 ready, 4 paused). */
	public int recordState;

	/**
	 * Only stores the value; nothing here redraws the record entry.
	 */
	public final void setRecordState(int state) {
		recordState = state;
	}

	/**
	 * An absent listener counts as danmaku level 0 in both updateDanmakuStyle and updateInputHint.
	 */
	public interface DanmakuSwitchListener {
		void onDanmakuChanged(boolean enabled);

		int getDanmakuLevel();
	}

	/**
	 * getMsgList may be called up to three times in one updateAdminMsgList pass, so it should
	 * return the same list each time.
	 */
	public interface AdminInputMsgCallBack {
		boolean hasMsgList();

		List<AdminMsgListAdapter.MsgItem> getMsgList();
	}

	private RecyclerView msgRecyclerView = null;
	public AdminInputMsgCallBack adminMsgCallback;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// View.inflate with a null root drops the root's layout_ attributes; the fragment
		// container supplies the layout params.
		return View.inflate(getActivity(), R.layout.emoj_input_view_constraint, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		thinkLeafView = (ImageView) view.findViewById(R.id.emoji_think_leaf);
		// ImageView.setAlpha(int) takes 0 to 255, so 20 leaves the leaf nearly transparent.
		thinkLeafView.setAlpha(20);

		danmakuSwitchBox = (CheckBox) view.findViewById(R.id.danmaku_switch_checkbox);
		danmakuSwitchBox.setOnClickListener(this);
		// Applies any visibility stored by a setCheckBoxVisible call made before the view existed.
		setCheckBoxVisible(checkBoxVisible);

		fansBoardLine = view.findViewById(R.id.fansBoardLine);

		emojiInputArea = view.findViewById(R.id.emoji_input_area_layout);
		inputEditText = (EditText) view.findViewById(R.id.emoji_input_view);
		inputEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN opens the keypad mode; returning false lets the EditText still
				// handle the touch itself, such as placing the cursor.
				if (null != event && event.getAction() == MotionEvent.ACTION_DOWN) {
					DirectionalViewPager.class.getSimpleName();
					new StringBuilder("onTouch ==  ").append(System.currentTimeMillis());
					setInputMode(1);
				}
				return false;
			}
		});
		// The IME send key follows the same routing as the send button: the normal listener when
		// danmaku is off, the danmaku listener when on. The normal path clears the text only when
		// a listener exists.
		editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (!danmakuEnabled) {
						if (sendClickListener != null) {
							sendClickListener.onClick(sendButton);
							inputEditText.setText("");
						}
					}

					if (danmakuEnabled) {
						if (danmakuSendListener != null) {
							danmakuSendListener.onClick(sendButton);
						}
					}

					// clear input that holds nothing but whitespace
					if (TextUtils.isEmpty(getInputText())) {
						inputEditText.setText("");
					}
				}

				// Returning false does not consume the action, so the editor's default handling
				// still runs.
				return false;
			}
		};
		inputEditText.setOnEditorActionListener(editorActionListener);
		// With autoShow false the field gets no focus here, so the keypad stays down until the
		// user touches the input.
		if (autoShow) {
			inputEditText.requestFocus();
		}

		sendButton = (TextView) view.findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);

		fansTagLayout = view.findViewById(R.id.fans_tag_view_layout);
		fansTagLayout.setVisibility(fansTagVisible ? View.VISIBLE : View.GONE);

		fansTagView = (FansTagView) view.findViewById(R.id.fans_tag_view);
		fansTagDefaultView = (FrescoImageWarpper) view.findViewById(R.id.fans_tag_default);
		fansBoardView = (FansBoardView) view.findViewById(R.id.fans_board_view);
		fansBoardView.setOnFansBoardListener(new FansBoardView.OnFansBoardListener() {
			@Override
			public void onQaClick(String question) {
				if (msgListener != null) {
					msgListener.onQuestionSelected(question);
				}
			}
		});
		// Uses hostId as it stands now; a later change to the field does not reach the board.
		fansBoardView.setHostId(hostId);

		fansTagView.setOnClickListener(this);
		fansTagDefaultView.setOnClickListener(this);
		// Chooses between the placeholder image and the bound tag for the current selection.
		refreshFansTag();

		// Paired with removeListener in onDestroy; the listener itself returns early once the
		// activity is gone.
		MyFansTagUtil.getInstance().addListener(fansTagDataListener);

		emojiInputLayout = view.findViewById(R.id.emoji_input_view_layout);

		// A recreated view always starts closed, and setInputMode's early return for an unchanged
		// mode relies on this value matching what is shown.
		inputMode = 0;

		if (!emojiInputVisible) {
			setEmojiInputVisibility(View.GONE);
		}

		inputAreaView = view.findViewById(R.id.input_area);
		worldMsgInput = (WorldMsgInputView) view.findViewById(R.id.worldmsg_input);
		worldMsgInput.setMsgListener(new WorldMsgInputView.WorldMsgListener() {
			@Override
			public void onSendMessage(String msg) {
				if (msgListener != null) {
					msgListener.onSendMessage(msg);
				}

				// Closing also resets inputSource to 0, so the next keypad opening uses the normal
				// input unless the host sets it again.
				setInputMode(0);
			}

			@Override
			public void onQuestionSelected(String question) {
				if (msgListener != null) {
					msgListener.onQuestionSelected(question);
				}
			}
		});

		msgRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_msg);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		msgRecyclerView.setLayoutManager(layoutManager);
		adminMsgAdapter = new AdminInputMsgListAdapter(getContext(), new AdminInputMsgListAdapter.OnItemClickCallBack() {
			@Override
			public void onItemClick(AdminMsgListAdapter.MsgItem itemMsg) {
				if (itemMsg != null) {
					// Tapping a quick message replaces the whole input text rather than appending
					// to it.
					setInputText(itemMsg.text);
				}
			}
		});
		msgRecyclerView.setAdapter(adminMsgAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tags are reloaded on every resume and again each time the keypad opens, using hostId and
		// videoId as set by the caller.
		MyFansTagUtil.getInstance().loadTags(hostId, videoId);
	}

	/**
	 * Only redraws when the activity is still alive, since the shared tag source may call back
	 * after the screen has gone.
	 */
	private MyFansTagUtil.MyFansTagDataListener fansTagDataListener = new MyFansTagUtil.MyFansTagDataListener() {
		@Override
		public final void onDataChanged() {
			if (!isActivityAlive()) {
				return;
			}

			refreshFansTag();
		}
	};

	/**
	 * Read by every background reset: chat_edittext_bg replaces chat_edittext_bg_1, and in
	 * updateDanmakuStyle it overrides all danmaku backgrounds.
	 */
	private boolean transparentBg = false;

	/**
	 * Does nothing before the views exist. No selected tag shows the default image; a selected tag
	 * is bound into a view fixed at 36dp tall. The fans board is refreshed in both cases.
	 */
	private void refreshFansTag() {
		if (fansTagDefaultView == null || fansTagView == null) {
			return;
		}

		MyFansTag tag = MyFansTagUtil.getInstance().getSelectedTag();
		if (tag == null) {
			fansTagDefaultView.setVisibility(View.VISIBLE);
			fansTagView.setVisibility(View.GONE);
		} else {
			fansTagDefaultView.setVisibility(View.GONE);
			fansTagView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = fansTagView.getLayoutParams();
			layoutParams.height = DimenUtils.dpToPx(36.0F);
			fansTagView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, layoutParams.height);
			fansTagView.bind(tag);
		}

		if (fansBoardView != null) {
			fansBoardView.refresh();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Any orientation other than landscape counts as portrait here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationInputMode = landscapeInputMode;
		} else {
			orientationInputMode = portraitInputMode;
		}
	}

	/**
	 * Stores the room's SDK and the resize layout, and turns layout resizes into orientation hints
	 * for the player's current fragment.
	 */
	public final void bindChatSdk(ChatFraSdk chatSdk, CustomFrameLayout resizeLayout, boolean emojiInputVisible) {
		this.chatSdk = chatSdk;
		this.resizeLayout = resizeLayout;
		this.emojiInputVisible = emojiInputVisible;

		this.resizeLayout.setOnResizeListener(new CustomFrameLayout.OnResizeListener() {
			@Override
			public final void onResize(int w, int h) {
				FragmentActivity act = getActivity();
				// Narrower than tall reports false and wider than tall reports true; a square size
				// reports nothing. For example 1080 by 1920 gives false.
				if (w < h) {
					if (act != null && act instanceof CMVideoPlayerActivity) {
						((CMVideoPlayerActivity) act).currentFragment.onChatLayoutResize(false);
					}
				}

				if (w > h) {
					if (act != null && act instanceof CMVideoPlayerActivity) {
						((CMVideoPlayerActivity) act).currentFragment.onChatLayoutResize(true);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// A send click routes to exactly one listener by danmakuEnabled; in danmaku mode an open
		// keypad or fans board is hidden first.
		int id = view.getId();

		if (id == R.id.send_button) {
			// hideKeyboard does not change inputMode, so the panel state stays as it was.
			if (danmakuEnabled) {
				if (inputMode != 0) {
					hideKeyboard();
				}
			}

			if (!danmakuEnabled) {
				if (sendClickListener != null) {
					sendClickListener.onClick(sendButton);
				}
			}

			if (danmakuEnabled) {
				if (danmakuSendListener != null) {
					danmakuSendListener.onClick(sendButton);
				}
			}

			// clear the input unless a danmaku text is still pending
			if (!danmakuEnabled || TextUtils.isEmpty(getInputText())) {
				// In danmaku mode a text the danmaku listener left in place stays so it can be
				// sent again; an empty or whitespace-only text is cleared.
				inputEditText.setText("");
			}
		} else if (id == R.id.danmaku_switch_checkbox) {
			// For example taps at t and t+300 ms: the second is dropped and lastClickTime stays at
			// t, so a tap at t+520 ms is accepted.
			if (System.currentTimeMillis() - lastClickTime < 500) {
				return;
			}

			lastClickTime = System.currentTimeMillis();
			toggleDanmaku();
		} else if (id == R.id.fans_tag_view || id == R.id.fans_tag_default) {
			// Both the tag view and its placeholder open the fans board.
			setInputMode(2);
		}
	}

	/**
	 * Does nothing while the fragment is detached. The listener hears the new state before the
	 * style and hint change, so getDanmakuLevel already answers for it.
	 */
	public final void toggleDanmaku() {
		if (!isAdded()) {
			return;
		}

		danmakuEnabled = !(danmakuEnabled);

		if (danmakuSwitchListener != null) {
			danmakuSwitchListener.onDanmakuChanged(danmakuEnabled);
		}

		if (danmakuEnabled) {
			updateDanmakuStyle();

			// Turning danmaku on while the panel is closed also calls the SDK's onGuestJoin.
			if (inputMode == 0) {
				if (chatSdk != null) {
					chatSdk.onGuestJoin();
				}
			}

			updateInputHint();
		} else {
			danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_off_1);

			updateInputHint();

			// Switching off restores the plain background for the current transparency.
			emojiInputArea.setBackgroundResource(transparentBg ? R.drawable.chat_edittext_bg : R.drawable.chat_edittext_bg_1);
			thinkLeafView.setVisibility(View.GONE);
		}
	}

	/**
	 * The hint text is formatted with the gift list manager's pageSize value.
	 */
	private String getDanmakuHint() {
		return getString(R.string.danmaku_hint, GiftsListManagerV2.getInstance().pageSize);
	}

	/**
	 * Also false before the view exists, since the board is null then.
	 */
	public final boolean isFansBoardShowing() {
		return fansBoardView != null && inputMode == 2;
	}

	/**
	 * May be called before the view exists: the views are skipped but transparentBg is kept for
	 * later styling. Turning transparency off does not show the send button here; switchInputMode
	 * does so when the keypad next opens.
	 */
	public final void setTransparentMode(boolean isTransparent) {
		transparentBg = isTransparent;
		if (emojiInputLayout != null) {
			emojiInputLayout.setBackgroundResource(isTransparent ? R.drawable.transparent_drawable
					: R.drawable.letter_act_dialog_title_bg);
		}

		if (fansBoardLine != null) {
			fansBoardLine.setVisibility(isTransparent ? View.GONE : View.VISIBLE);
		}

		if (isTransparent) {
			if (emojiInputArea != null) {
				emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg);
			}

			if (sendButton != null) {
				hideSendButton();
			}
		}
	}

	/**
	 * Style is chosen in order: danmaku levels 175 and 176, then level 1, then the effect id for
	 * key "1", then VIP and account level. Transparent mode overrides last, so a level 0 user with
	 * effect 3030 gets the lv100 background, replaced by chat_edittext_bg when transparent.
	 */
	private void updateDanmakuStyle() {
		int danmakuLevel = (danmakuSwitchListener == null) ? 0 : danmakuSwitchListener.getDanmakuLevel();
		if (danmakuLevel == 175 || danmakuLevel == 176) {
			if (danmakuLevel == 175) {
				danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_normal);
				thinkLeafView.setVisibility(View.GONE);
				emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_valentine1_danmaku);
			} else if (danmakuLevel == 176) {
				danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_normal);
				thinkLeafView.setVisibility(View.GONE);
				emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_valentine2_danmaku);
			}
		} else if (danmakuLevel == 1) { // free danmaku
			danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_colorful);
			thinkLeafView.setVisibility(View.GONE);
			emojiInputArea.setBackgroundResource(transparentBg ? R.drawable.chat_edittext_bg : R.drawable.chat_edittext_bg_1);
		} else {
			int type = EffectListManager.getInstance().getEffectId("1");

			if (type == 3003) {
				emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_vip_danmaku);
				danmakuSwitchBox.setButtonDrawable(R.drawable.vip_live_input_barrage_open);
				thinkLeafView.setVisibility(View.GONE);
			} else if (type == 3020) {
				danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_normal);
				thinkLeafView.setVisibility(View.GONE);
				emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_lv9_danmaku);
			} else if (type == 3030) {
				danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_normal);
				thinkLeafView.setVisibility(View.GONE);
				emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_lv100_danmaku);
			} else if (type == 3050) {
				danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_normal);
				thinkLeafView.setVisibility(View.GONE);
				emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_lv115_danmaku);
			} else if (type == 3040) {
				danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_normal);
				thinkLeafView.setVisibility(View.GONE);
				emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_fans_danmaku);
			} else if (type == 0 || type == 3010) {
				danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_colorful);
				thinkLeafView.setVisibility(View.GONE);
				emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_danmaku);
			} else {
				// getCurrentInfo is dereferenced without a check, so this path needs a current
				// account.
				if (AccountManager.getInstance().getCurrentInfo().isVip()) {
					emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_vip_danmaku);
					danmakuSwitchBox.setButtonDrawable(R.drawable.vip_live_input_barrage_open);
					thinkLeafView.setVisibility(View.GONE);
				} else if (DanmakuManager.getEffectIdByLevel(AccountManager.getInstance().getCurrentInfo().level)
						== 3020) {
					danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_normal);
					thinkLeafView.setVisibility(View.GONE);
					emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_lv9_danmaku);
				} else {
					danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_colorful);
					thinkLeafView.setVisibility(View.GONE);
					emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg_danmaku);
				}
			}
		}

		// In transparent mode 175 and 176 swap to the colorful horn, and every branch ends on the
		// plain transparent field background.
		if (transparentBg) {
			if (danmakuLevel == 175 || danmakuLevel == 176) {
				danmakuSwitchBox.setButtonDrawable(R.drawable.live_chat_horn_on_colorful);
			}

			emojiInputArea.setBackgroundResource(R.drawable.chat_edittext_bg);
		}
	}

	/**
	 * Resets the text colour first so white text set for levels 175 and 176 does not remain after
	 * danmaku is off. For example level 176 gives white text and, being positive, the free hint.
	 */
	private void updateInputHint() {
		inputEditText.setTextColor(0xFF171717);
		if (!danmakuEnabled) {
			if (TextUtils.isEmpty(hint)) {
				inputEditText.setHint(R.string.chat_hint);
			} else {
				inputEditText.setHint(hint);
			}
		} else {
			int danmakuLevel = (danmakuSwitchListener != null) ? danmakuSwitchListener.getDanmakuLevel() : 0;

			if (danmakuLevel == 175 || danmakuLevel == 176) {
				inputEditText.setTextColor(-1);
			} else if (danmakuLevel == 1) { // free danmaku
				inputEditText.setTextColor(0xFF171717);
			} else {
				// Effect 3030 keeps the dark colour; other effect ids leave the colour set at the
				// top of this method.
				int type = EffectListManager.getInstance().getEffectId("1");
				if (type == 3030) {
					inputEditText.setTextColor(0xFF171717);
				}
			}

			// A positive danmaku level shows the free hint,
			// otherwise the default danmaku hint is shown.
			if (danmakuLevel > 0) {
				inputEditText.setHint(R.string.danmaku_hint_free);
			} else {
				inputEditText.setHint(getDanmakuHint());
			}
		}
	}

	/**
	 * An unchanged mode returns at once, so no listener call repeats. keypadWasOpen is read before
	 * the change, so the hide callback fires only when leaving mode 1: 1 to 2 reports hide, 0 to 2
	 * reports nothing.
	 */
	public final void setInputMode(int mode) {
		if (inputMode == mode) {
			return;
		}
		boolean keypadWasOpen = inputMode == 1;

		if (mode == 1) {
			showKeyboard();
			inputMode = 1;

			// Picks the world-message or normal input by inputSource, which the host sets before
			// opening the keypad.
			switchInputMode();
			// Tags are reloaded each time the keypad opens, as well as on resume.
			MyFansTagUtil.getInstance().loadTags(hostId, videoId);
		} else if (mode == 0) {
			hideKeyboard();
			inputMode = 0;
			// Closing always returns to the normal input source.
			inputSource = 0;

			if (danmakuEnabled) {
				updateDanmakuStyle();
			} else {
				emojiInputArea.setBackgroundResource(transparentBg ? R.drawable.chat_edittext_bg : R.drawable.chat_edittext_bg_1);
			}

			lastTabIndex = 0;

			if (fansBoardView != null) {
				fansBoardView.setVisibility(View.GONE);
			}

			// 清空管理员消息列表
			updateAdminMsgList(false);
		} else if (mode == FANS_BOARD_MODE) {
			hideKeyboard();
			inputMode = FANS_BOARD_MODE;

			if (fansBoardView != null) {
				fansBoardView.setVisibility(View.VISIBLE);
			}

			// 清空管理员消息列表
			updateAdminMsgList(false);
		}

		if (keyboardListener != null) {
			if (mode == 1) {
				keyboardListener.onKeyboardShow();
			} else if (keypadWasOpen) {
				keyboardListener.onKeyboardHide();
			}
		}
	}

	/**
	 * Same value as the fans-board state in the inputMode field's comment.
	 */
	private static final int FANS_BOARD_MODE = 2;

	/**
	 * Any exception, for example getActivity() returning null after detaching, is printed and
	 * ignored, so the keypad just does not show.
	 */
	private void showKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			updateInputHint();

			// A world-message source focuses that view's field instead; SHOW_FORCED asks the IME
			// to show even without a user tap.
			if (inputSource == 1 && worldMsgInput != null) {
				worldMsgInput.getEditText().requestFocus();
				imm.showSoftInput(worldMsgInput.getEditText(), InputMethodManager.SHOW_FORCED);
			} else {
				inputEditText.requestFocus();
				imm.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			updateInputHint();
			// The main field's window token serves for the world-message field too, as both sit in
			// the same window.
			imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideSendButton() {
		if (sendButton.getVisibility() == View.VISIBLE) {
			sendButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Only restores a GONE button and only in portrait; an INVISIBLE button is left alone.
	 */
	private void showSendButton() {
		if (sendButton.getVisibility() == View.GONE) {
			if (orientationInputMode == portraitInputMode) {
				sendButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns "" while detached or before the view exists; otherwise the text with newlines
	 * removed and ends trimmed.
	 */
	public final String getInputText() {
		if (isAdded()) {
			String s = "";
			if (inputEditText != null) {
				s = inputEditText.getText().toString();
				if (skipTrim || TextUtils.isEmpty(s)) {
					return trimMessage(s);
				} else {
					return trimMessage(s);
				}
			}

			return s;
		} else {
			return "";
		}
	}

	public boolean skipTrim;

	/**
	 * Null passes through unchanged. For example "  a\nb " becomes "ab": newlines are removed
	 * before the ends are trimmed.
	 */
	public static String trimMessage(String s) {
		return s == null ? s : s.replace("\n", "").trim();
	}

	/** Shows or hides the whole input bar (a View visibility). */
	public final void setPanelVisibility(int visibility) {
		// Does nothing before the view exists, and the choice is not kept for a view created
		// later.
		View root = getView();
		if (root != null) {
			root.setVisibility(visibility);
		}
	}

	/** The room's hint for the input; "" brings back the default chat hint. */
	public final void setHint(String hint) {
		// Before the view exists the hint is only stored, and the next updateInputHint applies it.
		this.hint = hint;
		if (inputEditText != null) {
			updateInputHint();
		}
	}

	/** Whether the input takes the focus when its view is created; set before it is shown. */
	public final void setAutoShow(boolean autoShow) {
		this.autoShow = autoShow;
	}

	/**
	 * A collapsed panel keeps to the input line: the admin's quick messages stay hidden while the
	 * keypad is open; expanding shows them again.
	 */
	public final void setPanelExpanded(boolean expanded) {
		// The row shows only when expanded and the keypad is open; collapsing hides it and clears
		// the adapter at once.
		panelExpanded = expanded;
		updateAdminMsgList(expanded && inputMode == 1);
	}

	/** A landscape room has no send button beside the input (the keypad's send action sends). */
	public final void setLandscape(boolean landscape) {
		// Before the view exists only the orientation marker is stored.
		orientationInputMode = landscape ? landscapeInputMode : portraitInputMode;
		if (sendButton == null) {
			return;
		}
		if (landscape) {
			hideSendButton();
		} else if (inputMode == 1 && inputSource == 0) {
			showSendButton();
		}
	}

	public final void setEmojiInputVisibility(int visible) {
		if (emojiInputLayout != null) {
			emojiInputLayout.setVisibility(visible);
		}
	}

	public final void setInputText(String text) {
		// A null text is ignored and leaves the field as it was, while "" clears it.
		if (inputEditText != null && text != null) {
			inputEditText.setText(text);
		}
	}

	public final void setWorldMsgText(String text) {
		if (worldMsgInput != null) {
			worldMsgInput.setText(text);
		}
	}

	/**
	 * True for both the keypad and the fans board.
	 */
	public final boolean isInputActive() {
		return inputMode != 0;
	}

	/**
	 * Shows the row only when asked to, the panel is expanded, and the callback reports a
	 * non-empty list. Every other case, such as an empty list, hides the row and clears the
	 * adapter so stale items are not kept.
	 */
	private void updateAdminMsgList(boolean visibility) {
		if (msgRecyclerView == null) {
			return;
		}
		if (visibility && panelExpanded && adminMsgCallback != null && adminMsgCallback.hasMsgList()
				&& adminMsgCallback.getMsgList() != null && adminMsgCallback.getMsgList().size() > 0) {
			msgRecyclerView.setVisibility(View.VISIBLE);
			adminMsgAdapter.setItems(adminMsgCallback.getMsgList());
		} else {
			msgRecyclerView.setVisibility(View.GONE);
			adminMsgAdapter.clearItems();
		}
	}

	/**
	 * 0: danmaku input view
	 * 1: world message view
	 */
	private void switchInputMode() {
		// The world-message source hides the normal input area and its danmaku styling entirely.
		if (inputSource == 1) {
			if (inputAreaView != null) {
				inputAreaView.setVisibility(View.GONE);
			}

			if (worldMsgInput != null) {
				worldMsgInput.setVisibility(View.VISIBLE);
			}
		} else {
			if (inputAreaView != null) {
				inputAreaView.setVisibility(View.VISIBLE);
			}

			if (worldMsgInput != null) {
				worldMsgInput.setVisibility(View.GONE);
			}

			if (danmakuEnabled) {
				updateDanmakuStyle();
			} else {
				emojiInputArea.setBackgroundResource(transparentBg ? R.drawable.chat_edittext_bg : R.drawable.chat_edittext_bg_1);
			}

			// Restores the send button in portrait, in case landscape or transparent mode hid it.
			showSendButton();
		}

		// Opening the keypad always closes the fans board.
		if (fansBoardView != null) {
			fansBoardView.setVisibility(View.GONE);
		}

		// 恢复消息列表
		updateAdminMsgList(true);
	}

	/**
	 * Package-private and true by default; onViewCreated applies it to the switch.
	 */
	boolean checkBoxVisible = true;

	public final void setCheckBoxVisible(boolean visible) {
		this.checkBoxVisible = visible;
		if (danmakuSwitchBox != null) {
			danmakuSwitchBox.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		// The 6dp left margin is set whether the switch is shown or hidden, and only when the
		// field sits in a RelativeLayout.
		if (inputEditText != null && inputEditText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) inputEditText.getLayoutParams()).leftMargin = DimenUtils.dpToPx(6.0F);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removed in onDestroy rather than onDestroyView, so the listener stays registered while
		// the view is gone; its callback then checks only that the activity is alive.
		MyFansTagUtil.getInstance().removeListener(fansTagDataListener);
	}
}
