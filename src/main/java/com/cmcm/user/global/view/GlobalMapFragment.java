/*
 * Shows a Google map with one marker per country, each labelled with that country's live count,
 * and opens GlobalVideoListActivity for a country when its marker is tapped. Two asynchronous
 * results must both arrive before markers are drawn: the map from onMapReady and the country list
 * from GlobalPresenter. They share the map and countries fields, and whichever arrives second
 * calls addMarkers and then moveCameraToCountry. addMarkers also records each marker id against
 * its country so the click listener can find it. It then reports how long the map and the data
 * took to load, measured from a click time passed in the arguments.
 */
package com.cmcm.user.global.view;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.global.presenter.GlobalPresenter;
import com.cmcm.user.global.presenter.bo.CountryBo;
import com.cmcm.util.LocationUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GlobalMapFragment extends BaseFra implements OnMapReadyCallback {
    GoogleMap map;
    List<CountryBo> countries;
    /**
     * Keyed by the id the map gives each marker. It is created on the first addMarkers call and
     * stays null until then, which the click listener checks for.
     */
    private HashMap<String, CountryBo> markerCountries;
    private TextView noPlayServiceView;
    /**
     * Taken from the "global_click_time" argument. It defaults to the current time when that
     * argument is absent, and stays 0 when there are no arguments at all.
     */
    private long startTime;
    /**
     * Set when onMapReady fires. It is always set before addMarkers runs, because addMarkers needs
     * a non-null map.
     */
    private long mapReadyTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused, so recreating the fragment's view does
        // not inflate the layout again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_global_map, container, false);
            // An empty click listener makes the root view clickable, so taps on blank areas are
            // consumed instead of passing through to views beneath.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noPlayServiceView = (TextView)rootView.findViewById(R.id.tv_no_play_service);
        // The map fragment is only created when Play services report SUCCESS; otherwise a notice
        // is shown and no map or countries are ever loaded.
        boolean hasPlayService = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(BloodEyeApplication.getAppContext()) == ConnectionResult.SUCCESS;
        if (hasPlayService) {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            // Registering the callback before the commit means onMapReady is delivered once the
            // child fragment's map is ready.
            mapFragment.getMapAsync(GlobalMapFragment.this);
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.add(R.id.map_layout, mapFragment);
            transaction.commitAllowingStateLoss();
        } else {
            noPlayServiceView.setVisibility(View.VISIBLE);
        }

        if (getArguments() != null) {
            startTime =  getArguments().getLong("global_click_time", System.currentTimeMillis());
        }

        // Countries are only fetched when a map will exist to show them.
        if (hasPlayService) {
            GlobalPresenter.getInstance().loadCountries(new AsyncActionCallback() {
                @Override
                public void onResult(int code, Object obj) {
                    if (!isActivityAlive()) {
                        return;
                    }

                    // Only result code 1 with a non-null list is handled; any other code, or a
                    // result after the activity is gone, is dropped.
                    if (code == 1) {
                        if (obj == null) {
                            return;
                        }

                        handler3.post(new Runnable() {
                            @Override
                            public void run() {
                                countries = (List<CountryBo>) obj;
                                // If the map is not ready yet, the list stays stored in countries
                                // and onMapReady draws it later.
                                if (map != null && countries.size() > 0) {
                                    addMarkers(countries);
                                    moveCameraToCountry(countries);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Adds one custom-icon marker per country, in list order, and stores marker id → country so a
     * tap can be resolved back to its country.
     */
    private void addMarkers(List<CountryBo> lstCountry) {
        if (markerCountries == null) {
            markerCountries = new HashMap<>();
        }
        Iterator<CountryBo> iterator = lstCountry.iterator();
        while (iterator.hasNext()) {
            CountryBo country = iterator.next();
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(country.latitude, country.longitude));
            int userCount = country.liveCount;
            String people;
            // Counts up to 10 use the plain lives string and larger counts use the superstars
            // string; for example 10 gives the first text with "10 ", and 11 gives the second with
            // "11 ".
            if (userCount <= 10)
                people = BloodEyeApplication.getAppContext().getString(R.string.global_new_map_lives, userCount + " ");
            else
                people = BloodEyeApplication.getAppContext().getString(R.string.global_new_map_lives_superstars, userCount + " ");
            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(
                    Commons.createMarkerBitmap(people, DimenUtils.spToPx(14.0F)));
            Marker marker = map.addMarker(markerOptions.icon(markerIcon));
            markerCountries.put(marker.getId(), country);
        }

        // Both durations are measured from startTime. With startTime 1000, mapReadyTime 1800 and
        // the markers drawn at 2500, the report carries length 800 and length2 1500.
        long loadMapTime = mapReadyTime - startTime;
        long loadDataTime = System.currentTimeMillis() - startTime;

        new BaseTracerImpl("kewl_global_time").putLong("length", loadMapTime).putLong("length2", loadDataTime).putString("userid2", AccountManager.getInstance().getAccountId()).report();
    }

    /**
     * Chooses the camera target in order: last known GPS fix, then the country whose code matches
     * the account's country code, then a fixed coordinate. Only the centre moves; the zoom is left
     * unchanged.
     */
    void moveCameraToCountry(List<CountryBo> countries) {
        //定位到current gps
        //定位不到，定位到account country
        //定位不到，定位到默认位置
        Location currentLocation = LocationUtil.getInstance().lastLocation;
        if (currentLocation != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));
            return;
        }

        CountryBo accountCountry = null;
        Iterator<CountryBo> iterator = countries.iterator();
        while (iterator.hasNext()) {
            CountryBo country = iterator.next();
            // Takes the first country whose code equals the account's country code;
            // TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(country.code, AccountManager.getInstance().getCurrentInfo().countryCode)) {
                accountCountry = country;
                break;
            }
        }

        if (accountCountry != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(accountCountry.latitude, accountCountry.longitude)));
            return;
        }

        // Fixed fallback position, used when there is no location fix and no country matches.
        map.moveCamera(CameraUpdateFactory.newLatLng(
                new LatLng(38.91, -77.01)));
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The ready time is recorded before any markers are drawn, so the timing report can use
        // it.
        mapReadyTime = System.currentTimeMillis();
        map = googleMap;
        // Covers the case where the countries finished loading first: the handler stored them but
        // skipped drawing because map was still null.
        if (countries != null && countries.size() > 0) {
            addMarkers(countries);
            moveCameraToCountry(countries);
        }
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A marker with no recorded country, or a tap before any markers were added, does
                // nothing.
                if (markerCountries != null
                        && markerCountries.size() > 0
                        && markerCountries.get(marker.getId()) != null) {

                    CountryBo country = markerCountries.get(marker.getId());
                    GlobalVideoListActivity.launch(getContext(), country);
                }
                // Returning false keeps the map's default marker behaviour, so the camera centres
                // on the marker and its info window opens.
                return false;
            }
        });
    }


}
