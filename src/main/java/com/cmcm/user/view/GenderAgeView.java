/*
 * Small badge that shows an age string and a gender icon on a gender-specific background, inflated
 * into this LinearLayout by a shared initView from every constructor. setAge and setGender touch
 * different views and can be called in any order.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.live.R;

public class GenderAgeView extends LinearLayout {
    private TextView ageText;
    private ImageView genderIcon;
    private Context context;

    public GenderAgeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GenderAgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GenderAgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.layout_view_gender_age, this);
        ageText = findViewById(R.id.txt_age);
        genderIcon = findViewById(R.id.img_gender);
    }

    public void setAge(String age){
        ageText.setText(age);
    }

    /**
     * gender must be non-null because equals is called on it. "1" and "0" show the icon with their
     * own image and background, "-1" hides the icon, and any other value leaves the background and
     * icon as they were.
     */
    public void setGender(String gender){
        if (gender.equals("1")){
            setBackgroundResource(R.drawable.bg_gender_male_us);
            genderIcon.setVisibility(VISIBLE);
            genderIcon.setImageResource(com.cmcm.chat.R.drawable.male);
        }else if (gender.equals("0")){
            setBackgroundResource(R.drawable.bg_gender_female_us);
            genderIcon.setVisibility(VISIBLE);
            genderIcon.setImageResource(com.cmcm.chat.R.drawable.female);
        }else if (gender.equals("-1")){
            setBackgroundResource(R.drawable.bg_gender_secret_us);
            genderIcon.setVisibility(GONE);
        }
    }
}
