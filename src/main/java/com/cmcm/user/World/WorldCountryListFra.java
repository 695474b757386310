/*
 * Shows a four-column grid of countries for one continent and passes a tapped country's code and
 * name to a listener. The factory newInstance packs the continent, the country list and the
 * current selection into the fragment arguments, and it stores the listener directly on the
 * instance. onCreateView inflates the layout once and returns the cached root view on later calls.
 * onViewCreated then reads the arguments, builds a CountryAdapter, forwards its clicks and shows
 * or hides the empty-state views by the adapter's item count.
 */
package com.cmcm.user.World;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.World.adapter.CountryAdapter;
import com.cmcm.user.World.bean.CountryBean;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.ServerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * W选区页面
 */
public class WorldCountryListFra extends BaseFra {

    private RecyclerView countryList;
    private String continent;
    private List<CountryBean> countries = new ArrayList<>();
    private View rootView;
    private ProgressBar progressBar;
    /**
     * Held only as a field and not in the arguments bundle, so it is set only when the fragment is
     * created through newInstance.
     */
    onCountrySelectListener selectListener;
    private ServerImageView blankImage;
    private TextView blankText;
    private CountryBean selectedCountry;

    /**
     * The keys written here must match the ones read back in onViewCreated: "continent",
     * "country_list" and "country".
     */
    public static WorldCountryListFra newInstance(String continent, ArrayList<CountryBean> countries, CountryBean selectedCountry, onCountrySelectListener listener) {
        WorldCountryListFra fra = new WorldCountryListFra();
        Bundle args = new Bundle();
        args.putString("continent", continent);
        args.putParcelableArrayList("country_list", countries);
        args.putParcelable("country", selectedCountry);
        fra.selectListener = listener;
        fra.setArguments(args);
        return fra;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept in a field, so a repeated onCreateView returns the same tree; inflating
        // again would also add a second item decoration and double the spacing.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_world_country_list, container, false);
            countryList = rootView.findViewById(R.id.country_list);
            progressBar = rootView.findViewById(R.id.progress_bar);
            blankImage = rootView.findViewById(R.id.country_blank_img);
            blankText = rootView.findViewById(R.id.country_blank_txt);
            progressBar.setVisibility(View.GONE);
            countryList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // Gives every grid cell 5dp on each side, so neighbouring cells end up 10dp apart and
            // the outer cells sit 5dp in from the list edge.
            countryList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getLayoutManager() instanceof GridLayoutManager) {
                        outRect.top = DimenUtils.dpToPx(5.0f);
                        outRect.left = DimenUtils.dpToPx(5.0f);
                        outRect.right = DimenUtils.dpToPx(5.0f);
                        outRect.bottom = DimenUtils.dpToPx(5.0f);
                    }
                }
            });
        }

        return rootView;
    }

    public interface onCountrySelectListener {
        void onCountrySelected(String code,String name);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read here, after the views exist; with no arguments the fields keep
        // their initial values, which are an empty list and no selection.
        Bundle args = getArguments();
        if (args != null) {
            continent = args.getString("continent");
            countries = args.getParcelableArrayList("country_list");
            selectedCountry = args.getParcelable("country");
        }

        CountryAdapter adapter = new CountryAdapter(countries, getContext(), selectedCountry);
        countryList.setAdapter(adapter);
        // A tap is forwarded as a code and name only when a listener was supplied; without one,
        // the tap only moves the highlight inside the adapter.
        adapter.itemClickListener = (code, name) -> {
            if (selectListener!=null){
                selectListener.onCountrySelected(code,name);
            }
        };

        // The adapter counts a null list as 0, so a missing list also shows the blank image and
        // text.
        if (adapter.getItemCount() <= 0){
            blankImage.setVisibility(View.VISIBLE);
            blankText.setVisibility(View.VISIBLE);
        }else {
            blankImage.setVisibility(View.GONE);
            blankText.setVisibility(View.GONE);
        }
    }
}
