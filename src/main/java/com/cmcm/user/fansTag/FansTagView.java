/*
 * Displays a fan tag as a level badge on an icon beside a gradient pill that holds the tag text.
 * The text is a read-only label by default, or an editable field after setTextWatcher. initViews
 * inflates the layout into this view and keeps its children, and bind fills them from a BaseTag.
 * onMeasure rescales the icon, margins and text sizes to the measured height. The static
 * createTagBitmap draws a similar tag onto a new bitmap with Canvas, needs no view instance, and
 * sizes it from the fixed dimension constants.
 */
package com.cmcm.user.fansTag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.fansTag.bean.BaseTag;
import com.cmcm.view.ServerFrescoImage;

public class FansTagView extends LinearLayout {
    private View rootView;
    private ServerFrescoImage tagIcon;
    private TextView levelText;
    private ViewGroup contentLayout;
    //渐变背景条高度
    private final static int gradientHeight = DimenUtils.dpToPx(14);
    //整个tag View高度
    private final static int tagHeight = DimenUtils.dpToPx(24);
    /**
     * Text size and border width used only by createTagBitmap; the view itself scales its text in
     * onMeasure and uses a 1dp stroke in bind.
     */
    private final static int textSize = DimenUtils.spToPx(9);
    private final static int strokeWidth = DimenUtils.dpToPx(0.5f);
    TextView contentText;
    EditText editText;
    /**
     * Caller's watcher from setTextWatcher; editWatcher forwards every callback to it when it is
     * set.
     */
    private TextWatcher userWatcher;
    /**
     * Registered on editText. After forwarding, afterTextChanged shows the mytag_tips hint only
     * while the field is empty and clears it once text is typed, checking the current hint first
     * so setHint runs only on a change.
     */
    TextWatcher editWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if(userWatcher != null)
                userWatcher.beforeTextChanged(s, start, count, after);
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            if(userWatcher != null)
                userWatcher.onTextChanged(s, start, before, count);
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            if(userWatcher != null)
                userWatcher.afterTextChanged(editable);
            if(editText != null) {
                if (!TextUtils.isEmpty(editable)) {
                    if(!TextUtils.isEmpty(editText.getHint())) editText.setHint("");
                } else {
                    if (TextUtils.isEmpty(editText.getHint()))
                        editText.setHint(R.string.mytag_tips);
                }
            }
        }
    };

    /**
     * Every constructor ends with initViews, so the child references exist whichever constructor
     * the framework or calling code uses.
     */
    public FansTagView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FansTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FansTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FansTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflating with this as the root attaches the layout's views as children of this LinearLayout
     * and returns this, so rootView is the view itself; the casts rely on these ids having these
     * types in fans_tag_view.
     */
    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fans_tag_view, this);
        tagIcon = (ServerFrescoImage) rootView.findViewById(R.id.tag_iv);
        levelText = (TextView) rootView.findViewById(R.id.tag_level);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.tag_content_layout);
        contentText = (TextView) rootView.findViewById(R.id.tag_content);
        editText = (EditText) rootView.findViewById(R.id.tag_edit);
    }

    /**
     * Does nothing for a null tag or before initViews has found the icon.
     */
    public final void bind(BaseTag tag) {
        if(tag == null || tagIcon == null) return;
        // A level of zero or below is shown as "1"; e.g. level 0 gives "1", level 4 gives "4".
        levelText.setText(tag.getTagLevel() <= 0 ? "1" : tag.getTagLevel()+"");
        contentLayout.setBackground(null);
        // Builds a fresh diagonal gradient from the tag's start and end colors on each bind,
        // passing red as the fallback when a color can't be parsed; the large corner radius rounds
        // the background's ends.
        GradientDrawable mGroupDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                BaseTag.parseColorOrDefault(tag.getTagColorStart(), Color.RED),
                BaseTag.parseColorOrDefault(tag.getTagColorEnd(), Color.RED)
        });
        mGroupDrawable.setShape(GradientDrawable.RECTANGLE);
        mGroupDrawable.setCornerRadius(DimenUtils.dpToPx(50));
        // -1 acts as the no-border value here, so the 1dp stroke is added only when the border
        // color parses to something else; as an int, opaque white is also -1 and gets no stroke.
        if(BaseTag.parseColorOrDefault(tag.getTagBorderColor(), -1) != -1)
            mGroupDrawable.setStroke(DimenUtils.dpToPx(1), BaseTag.parseColorOrDefault(tag.getTagBorderColor(), -1));
        contentLayout.setBackground(mGroupDrawable);
        tagIcon.displayImage(tag.getTagUrl(), 0);
        contentText.setText(tag.getTagTxt());
        // Both views get the text so it shows in either mode; the label's hint is set here, while
        // the edit field's hint is handled by editWatcher.
        editText.setText(tag.getTagTxt());
        if(TextUtils.isEmpty(tag.getTagTxt())){
            contentText.setHint(R.string.mytag_tips);
        }else{
            contentText.setHint("");
        }
    }

    /**
     * Switches to edit mode: hides the label, shows editText and routes its changes to watcher,
     * replacing any earlier userWatcher; the watcher is not stored when editText is missing.
     */
    public final void setTextWatcher(TextWatcher watcher){
        if(contentText != null) contentText.setVisibility(GONE);
        if(editText != null) {
            editText.setVisibility(VISIBLE);
            this.userWatcher = watcher;
            editText.addTextChangedListener(editWatcher);
        }
    }

    public void setContentTextViewColor(int color) {
        if (contentText != null) {
            contentText.setTextColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures first, then resizes the children's layout params from the height spec's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size1 = MeasureSpec.getSize(widthMeasureSpec);
        int size2 = MeasureSpec.getSize(heightMeasureSpec);
        new StringBuilder("onMeasure: ").append(size1).append(" ").append(size2);
        // A zero height size leaves the layout params untouched.
        if(size2 <= 0 || tagIcon == null) return;
        // Scale factor taken from the height; e.g. a 27dp height gives 0.5, so the icon is 27dp
        // square, the content strip is 15dp tall and starts 13.5dp in (half the icon, so the icon
        // overlaps its left end), and text is 7sp.
        float deltaRate = (size2*1.f)/DimenUtils.dpToPx(54);
        tagIcon.getLayoutParams().width = size2;
        tagIcon.getLayoutParams().height = size2;
        ((FrameLayout.LayoutParams)contentLayout.getLayoutParams()).leftMargin = (int) ((size2*1f)/2);
        ((FrameLayout.LayoutParams)contentLayout.getLayoutParams()).height = (int) (DimenUtils.dpToPx(30)*deltaRate);
        ((FrameLayout.LayoutParams)contentText.getLayoutParams()).leftMargin = (int) ((size2*1f)/2.8f) + (int) (DimenUtils.dpToPx(10) * deltaRate);
        ((FrameLayout.LayoutParams)contentText.getLayoutParams()).rightMargin = (int) (DimenUtils.dpToPx(10) * deltaRate);
        ((FrameLayout.LayoutParams)editText.getLayoutParams()).leftMargin = (int) ((size2*1f)/2.8f) + (int) (DimenUtils.dpToPx(10) * deltaRate);
        ((FrameLayout.LayoutParams)editText.getLayoutParams()).rightMargin = (int) (DimenUtils.dpToPx(10) * deltaRate);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * deltaRate);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * deltaRate);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * deltaRate);
    }

    /**
     * Renders a tag without a view: a 14dp gradient strip centred in a 24dp-tall bitmap, an
     * optional border, white text, then iconBitmap with the level on top; iconBitmap must be
     * non-null. A null tag yields a 1x1 alpha-only bitmap rather than null.
     */
    public static Bitmap createTagBitmap(BaseTag tag, Bitmap iconBitmap){
        if(tag == null){
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        String text = tag.getTagTxt();
        int color = BaseTag.parseColorOrDefault(tag.getTagColorStart(), Color.RED);
        int color1 = BaseTag.parseColorOrDefault(tag.getTagColorEnd(), Color.RED);
        int color2 = BaseTag.parseColorOrDefault(tag.getTagBorderColor(), -1);
        // An empty text becomes one space so getTextBounds and drawText get a non-empty string.
        if(TextUtils.isEmpty(text)) text = " ";
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Width is the icon square (tagHeight) plus 10dp of padding plus the text width; e.g. at
        // density 1 with 30px of text, 24 + 10 + 30 = 64px wide and 24px tall.
        int waterfallWidth = tagHeight + DimenUtils.dpToPx(10) + bounds.width();
        Bitmap bitmap = Bitmap.createBitmap(waterfallWidth, tagHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The strip runs from the icon's centre (x = tagHeight/2) to the right edge less the
        // stroke width and is centred vertically; with the numbers above it spans x 12 to 63.5 and
        // y 5 to 19. The corner radius equals the bitmap width, so both ends come out fully
        // rounded.
        paint.setShader(new LinearGradient(tagHeight/2, (tagHeight - gradientHeight)/2, waterfallWidth - strokeWidth, (tagHeight + gradientHeight)/2, color, color1, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(tagHeight/2, (tagHeight - gradientHeight)/2, waterfallWidth - strokeWidth, (tagHeight + gradientHeight)/2);
        canvas.drawRoundRect(rectF, waterfallWidth, waterfallWidth, paint);
        // Shader cleared so the border and text use plain colors.
        paint.setShader(null);
        if(color2 != -1) {
            paint.setColor(color2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(rectF, waterfallWidth, waterfallWidth, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Text starts 2dp to the right of the icon; the baseline centres the glyphs'
        // ascent-to-descent span inside the strip, then shifts it down by the strip's top offset.
        canvas.drawText(text, tagHeight + DimenUtils.dpToPx(2), (gradientHeight - (fm.ascent + fm.descent))/2f + (tagHeight - gradientHeight)/2, paint);
        // The icon is drawn after the strip so it covers the strip's left rounded end, scaled into
        // the left square.
        canvas.drawBitmap(iconBitmap, null, new RectF(0, 0, tagHeight, tagHeight), paint);
        // The level is centred on the icon, with its baseline tagHeight/9 below the middle, in the
        // same white paint.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(tag.getTagLevel()+"", tagHeight/2, tagHeight/2 + tagHeight/9, paint);
        return bitmap;
    }
}
