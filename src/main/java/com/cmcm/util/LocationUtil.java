/*
 * Keeps one process-wide helper that reads the device's last known location, turns coordinates
 * into a "country,area" string and reports both to the server on a repeating schedule.
 * updateProviders fills the provider list that getLastLocation and getLocationStatus read, so a
 * location can only be found after it has run; startReporting calls it while no providers have
 * been recorded. Scheduled work runs on the background thread's handler. reportRunnable re-posts
 * itself every ten minutes while the user is logged in, and clearLocationRunnable drops the cached
 * location thirty minutes after each fresh read. The last complete geocoded address is cached and
 * reused for points within 10 km.
 */
package com.cmcm.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.message.LocationReportMessage;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocationUtil {

    /**
     * Created eagerly at class load, so ApplicationDelegate must already return the application
     * when getInstance is first called.
     */
    private static LocationUtil instance = new LocationUtil();
    private String tag = "LocationUtil";
    private final long reportIntervalMs = 600 * 1000;//10分钟
    private final long locationIntervalMs = 1800 * 1000;//30分钟
    private final int nearbyRadiusMeters = 10000;
    public Location lastLocation = null;
    /**
     * Stays true after stopReporting, so a later startReporting re-arms with a full-interval delay
     * instead of reporting at once.
     */
    private boolean reportScheduled = false;//是否已经定时上报位置消息
    /**
     * Set true once updateProviders sees a non-empty provider list and cleared only by reset;
     * while it is true, startReporting skips the provider refresh.
     */
    private boolean providersAvailable = false;

    private CachedAddress addressCache;
    private Handler handler = BackgroundThread.getHandler();

    private Runnable clearLocationRunnable = new Runnable() {
        @Override
        public void run() {
            lastLocation = null;
        }
    };

    private Runnable reportRunnable = new Runnable() {

        @Override
        public void run() {
            if (AccountManager.getInstance().isLoggedIn()) {
                Location location = getLastLocation();
                // When no location is known, 404 is sent for both coordinates together with an
                // empty place.
                double latitude = 404;
                double longitude = 404;
                String countryWithCity = "";
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    countryWithCity = getCountryAndCity(latitude, longitude);
                }
                LocationReportMessage msg = new LocationReportMessage(latitude, longitude, countryWithCity, new LocationReportMessage.Callback() {
                    @Override
                    public void onResult(boolean isSuccess, int resultCode) {
                        // On success the local time is stored as the last update time in HH:mm
                        // form, so 9:05 is stored as "09:05"; failures store nothing.
                        if (isSuccess) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                            calendar.setTime(new Date(System.currentTimeMillis()));
                            String lastUpdate = String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                            ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).putString(ServiceConfigManager.KEY_LAST_UPDATE_TIME, lastUpdate);
                        }
                    }
                });
                HttpManager.getInstance().send(msg);
                // Re-posting happens only in the logged-in branch, so a logged-out run ends the
                // cycle until startReporting is called again.
                handler.postDelayed(reportRunnable, reportIntervalMs);
            }
        }
    };
    private List<String> providers = new ArrayList<String>();
    private Context appContext;
    private LocationManager locationManager;

    public static LocationUtil getInstance() {
        return instance;
    }

    private LocationUtil() {
        appContext = ApplicationDelegate.getApplication();
        locationManager = (LocationManager) appContext.getSystemService(appContext.LOCATION_SERVICE);
    }

    public final void updateProviders() {
        synchronized (this) {
            // The list is emptied first, so a missing permission or a null provider list leaves no
            // providers.
            providers.clear();
            if (!PermissionUtil.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                    && !PermissionUtil.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LogHelper.d(tag, "connect no permission");
                return;
            }
            List<String> availableProviders = locationManager.getProviders(true);
            if (availableProviders == null) {
                return;
            }
            if (!availableProviders.isEmpty()) {
                providersAvailable = true;
            }
            // Only GPS and network providers are kept, in the order the system lists them; other
            // providers are dropped.
            for (String p : availableProviders) {
                if (p.equals(LocationManager.GPS_PROVIDER)) {
                    providers.add(LocationManager.GPS_PROVIDER);
                } else if (p.equals(LocationManager.NETWORK_PROVIDER)) {
                    providers.add(LocationManager.NETWORK_PROVIDER);
                }
            }
        }
    }

    private void reset() {
        synchronized (this) {
            providersAvailable = false;
            providers.clear();
        }
    }

    @SuppressLint("MissingPermission")
    public final Location getLastLocation() {
        // A cached location is returned without any permission check until clearLocationRunnable
        // nulls it.
        if (lastLocation != null) {
            return lastLocation;
        }
        if (PermissionUtil.isAnyDeniedPermissionRequired(PermissionUtil.locationPermissions, null)) {
            LogHelper.d(tag, "getLocationSync no permission");
            return lastLocation;
        }
        synchronized (this) {
            Location loc = null;
            // Two entries mean both GPS and network were enabled. The first one listed is tried,
            // and the second only when the first has no fix; with no providers, loc stays null.
            if (providers.size() > 1) {// 有GPS
                loc = locationManager.getLastKnownLocation(providers.get(0));
                if (loc == null) {// 安全起见判定一下
                    loc = locationManager.getLastKnownLocation(providers.get(1));
                } else {
                    LogHelper.d(tag, "getLocationSync locationProvider.get(0) = " + providers.get(0));
                }
            } else if (providers.size() == 1) {
                loc = locationManager.getLastKnownLocation(providers.get(0));
            }
            if (loc == null) {
                return lastLocation;
            } else {
                lastLocation = loc;
                if (lastLocation != null) {
                    double lat = lastLocation.getLatitude();
                    double lon = lastLocation.getLongitude();
                    // The coordinates are saved as "lat,lon" text, for example "12.5,-3.25".
                    ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).putString("location_info", lat + "," + lon);
                }
                // Removing before posting restarts the 30-minute expiry from this read, instead of
                // stacking several pending clears.
                handler.removeCallbacks(clearLocationRunnable);
                handler.postDelayed(clearLocationRunnable, locationIntervalMs);
                return loc;
            }
        }
    }

    public final void startReporting() {
        if (!providersAvailable) updateProviders();
        // If a report is already scheduled, the pending run is replaced by one a full interval
        // away, so repeated calls push the next report later instead of duplicating it. On the
        // first call the report runs at once.
        if (reportScheduled) {
            handler.removeCallbacks(reportRunnable);
            handler.postDelayed(reportRunnable, reportIntervalMs);
        } else {
            handler.post(reportRunnable);
            reportScheduled = true;
        }
    }

    public final void stopReporting() {
        // Providers are cleared so the next start refreshes them; reportScheduled and the cached
        // location are left as they are.
        reset();
        handler.removeCallbacks(reportRunnable);
    }

    public final int getLocationStatus() {
        // Returns 3 when neither GPS nor network is enabled or no provider was recorded, 2 when
        // location permission is missing, and 0 otherwise. The enabled check comes first, so a
        // device with location off reports 3 even without permission.
        if (!isLocationEnabled()) {
            return 3;
        }
        if (PermissionUtil.isAnyDeniedPermissionRequired(PermissionUtil.locationPermissions, null)) {
            return 2;
        }
        if (providers.size() <= 0) return 3;
        return 0;
    }

    private static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) ApplicationDelegate.getApplication().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    public final String getCountryAndCity(double latitude, double longitude) {
        if (addressCache != null) {
            // distanceKm takes longitude before latitude. A point less than 10 km from the cached
            // one reuses the cached text: for example, 3.2 km gives 3200 m, which is below 10000
            // m.
            double des = distanceKm(longitude, latitude, addressCache.longitude, addressCache.latitude);
            if (des >= 0 && des * 1000 < nearbyRadiusMeters) {
                return addressCache.countryAndCity;
            }
        }
        List<Address> addresses;
        StringBuilder addressBuilder = new StringBuilder();
        String countryName = "", countryCode = "", adminArea = "";
        try {
            Geocoder geocoder = new Geocoder(appContext);
            // Asks for up to 10 candidate addresses; on any exception the result is "" and the
            // cache is left unchanged.
            addresses = geocoder.getFromLocation(latitude, longitude, 10);
            if (addresses != null && addresses.size() > 0) {

                // Later addresses override earlier ones. A non-empty country name replaces the
                // current one together with its country code, while the locale's country is used
                // only while no name has been found and sets no code. Likewise the admin area
                // always wins, and the locality is taken only while no area is set.
                for (int index = 0; index < addresses.size(); index++) {
                    Address address = addresses.get(index);
                    if (address.getCountryName() != null && !TextUtils.isEmpty(address.getCountryName())) {
                        countryName = address.getCountryName();
                        countryCode = address.getCountryCode();
                    } else if (TextUtils.isEmpty(countryName)) {
                        countryName = address.getLocale().getCountry();
                    }
                    if (!TextUtils.isEmpty(address.getAdminArea())) {
                        adminArea = address.getAdminArea();
                    } else if (TextUtils.isEmpty(adminArea) && !TextUtils.isEmpty(address.getLocality())) {
                        adminArea = address.getLocality();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d(tag, "getCountryandCtiy e = " + e.toString());
            return "";
        }
        if (countryName == null) countryName = "";
        if (adminArea == null) adminArea = "";
        if (countryCode == null) countryCode = "";
        addressBuilder.append(countryName).append(",").append(adminArea);
        StringBuilder countyCodeBulider = new StringBuilder();
        countyCodeBulider.append(countryCode).append(",").append(adminArea);
        // The cache is refreshed only when both parts are known; a partial result such as
        // "Canada," is returned but not cached.
        if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(adminArea)) {
            if (addressCache == null) {
                addressCache = new CachedAddress();
            }
            addressCache.latitude = latitude;
            addressCache.longitude = longitude;
            addressCache.countryAndCity = addressBuilder.toString();
            addressCache.countryCodeAndCity = countyCodeBulider.toString();
        }
        return addressBuilder.toString();
    }

    public final String getCountryCodeAndCity(double latitude, double longitude) {
        // Called for its effect on the cache. If this lookup failed or was partial, the code
        // string from the last complete lookup is returned, possibly for another place, or "" if
        // no lookup has succeeded.
        getCountryAndCity(latitude, longitude);
        return addressCache != null ? addressCache.countryCodeAndCity : "";
    }

    final class CachedAddress {
        public double latitude;
        public double longitude;
        public String countryAndCity = "";
        public String countryCodeAndCity = "";
    }

    public static double distanceKm(double longitude1, double latitude1, double longitude2, double latitude2) {
        double radLat1 = toRadians(latitude1);
        double radLat2 = toRadians(latitude2);
        double a = radLat1 - radLat2;
        double b = toRadians(longitude1) - toRadians(longitude2);

        // Haversine formula: the central angle in radians is multiplied by the equatorial radius
        // in metres and then converted to kilometres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        double EARTH_RADIUS = 6378137.0;
        s = s * EARTH_RADIUS / 1000;
        // whole kilometres stay as they are, otherwise two decimals
        if (Math.round(s) - s == 0) {
            return Math.round(s);
        }
        // Example: 3.14159 km becomes round(314.159) / 100 = 3.14.
        return Math.round(s * 100) / 100.0;
    }

    private static double toRadians(double value) {
        return value * Math.PI / 180.0;
    }
}
