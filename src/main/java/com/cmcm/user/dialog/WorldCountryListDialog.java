/*
 * Shows a cancelable, bottom-anchored dialog of countries grouped by continent, with one tab and
 * one ViewPager page per continent. onCreateDialog builds the window from the activity saved in
 * onAttach. onCreateView inflates the layout once and caches it. onViewCreated reads the shared
 * WorldListParameter singleton to fill the pager. Each page is a WorldCountryListFra built by the
 * inner adapter, and a country chosen on any page is passed back through countrySelectCallback to
 * the public listener field, which the caller sets.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.World.WorldCountryListFra;
import com.cmcm.user.World.bean.ContinentBean;
import com.cmcm.user.World.bean.CountryBean;
import com.cmcm.user.World.bean.WorldCountryBean;
import com.cmcm.user.World.bean.WorldListParameter;
import com.cmcm.view.RTLDialogFragment;
import com.cmcm.view.ServerFrescoImage;
import com.keniu.security.util.MemoryDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家
 */
public class WorldCountryListDialog extends RTLDialogFragment {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private ServerFrescoImage noDataLogo;
    private TextView noResultText;

    private WorldCountryBean countryBean;
    private Activity activity;
    private Dialog dialog;
    private View rootView;
    private View tabDivider;

    private String[] defaultCountryCodes = {"ES", "CN", "IN"};

    /**
     * May stay null; selections made while it is null are dropped by countrySelectCallback.
     */
    public onCountrySelectListener listener;

    public interface onCountrySelectListener {
        void onCountrySelected(String countryId, String countryLabel);
    }

    public static WorldCountryListDialog newInstance() {
        WorldCountryListDialog worldCountryListDialog = new WorldCountryListDialog();
        return worldCountryListDialog;
    }

    @Override
    public void onAttach(Activity testActivity) {
        super.onAttach(testActivity);
        activity = testActivity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on the activity stored in onAttach, which the fragment lifecycle runs before
        // onCreateDialog.
        dialog = new MemoryDialog(activity, R.style.AdminManageDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();

        if (window != null) {
            // A transparent window background lets the layout's own background show; the window
            // spans the full width at a fixed 382dp height, converted to pixels.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.live_choice_dialog_anim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = DimenUtils.dpToPx(382.0f);
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so a repeated onCreateView returns the same views and the
        // fields found below stay bound to them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_world_select_country, container, false);
            tabLayout = (SmartTabLayout) rootView.findViewById(R.id.audience_tabs_layout);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

            noDataLogo = (ServerFrescoImage) rootView.findViewById(R.id.nodata_logo);
            noResultText = (TextView) rootView.findViewById(R.id.no_result);
            tabDivider = rootView.findViewById(R.id.tab_divider);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int selectedPosition = 0;
        List<String> names = new ArrayList<>();
        WorldListParameter worldListParameter = WorldListParameter.getInstance();
        // Falls back to an empty WorldCountryBean when the singleton holds none, so the code below
        // always has a bean to read.
        countryBean = worldListParameter.countryBean == null ? new WorldCountryBean() : worldListParameter.countryBean;
        if (countryBean == null) {
            tabDivider.setVisibility(View.INVISIBLE);
            noDataLogo.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.VISIBLE);
            return;
        } else {
            tabDivider.setVisibility(View.VISIBLE);
            noDataLogo.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
        }
        // The tab to open is the continent whose interId equals the current country's interId; for
        // example, with continent ids [1, 5, 9] and currentId 5, selectedPosition becomes 1.
        int currentId = countryBean.getCurrentCountry().interId;
        List<ContinentBean> continents = countryBean.getContinents();
        if (!continents.isEmpty()) {
            for (int i = 0; i < continents.size(); i++) {
                ContinentBean bean = continents.get(i);
                if (bean != null) {
                    names.add(bean.interName);
                    if (currentId == bean.interId) {
                        selectedPosition = i;
                    }
                }
            }
        }
        // The adapter receives the name list for page count and titles, and the full continent
        // list for page content.
        CountryPagerAdapter adapter = new CountryPagerAdapter(getChildFragmentManager(), names, countryBean.getContinents(), countryBean.getCurrentCountry());
        viewPager.setAdapter(adapter);
        // The tab layout is bound after the adapter is set, so it builds its tabs from the
        // adapter's page titles; setCurrentItem then opens the matched continent.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(selectedPosition);
    }

    /**
     * Creates one WorldCountryListFra per continent name, giving each page the same current
     * country and the shared selection callback.
     */
    class CountryPagerAdapter extends FragmentPagerAdapter {

        public CountryPagerAdapter(FragmentManager fragmentManager, List<String> names, List<ContinentBean> continents, CountryBean country) {
            super(fragmentManager);
            this.continentNames = names;
            this.continents = continents;
            this.country = country;
        }

        private List<String> continentNames;
        private List<ContinentBean> continents;
        private CountryBean country;

        @Override
        public final Fragment getItem(int position) {
            // A null continent is replaced by an empty bean, and null countries by an empty list,
            // so every page gets a non-null list.
            ContinentBean bean = continents.get(position);
            if (bean == null) {
                bean = new ContinentBean();
            }
            return WorldCountryListFra.newInstance(continentNames.get(position), bean.countries == null ? new ArrayList<CountryBean>() : bean.countries, country, countrySelectCallback);
        }

        @Override
        public final int getCount() {
            // The page count follows the name list, and getItem indexes the continent list by the
            // same position.
            return continentNames.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return continentNames.get(position);
        }
    }

    /**
     * Sent to every page, this forwards a selection to the dialog's listener when one is set.
     */
    private WorldCountryListFra.onCountrySelectListener countrySelectCallback = new WorldCountryListFra.onCountrySelectListener() {
        @Override
        public final void onCountrySelected(String name, String code) {
            if (listener != null) {
                listener.onCountrySelected(name, code);
            }

        }
    };

}
