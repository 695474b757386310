/*
 * Turns the country-picker JSON into the current country and a list of continents, each holding
 * its own countries. The two getters never return null: an unset field yields a fresh empty object
 * or list, which is not stored back into the field.
 */
package com.cmcm.user.World.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorldCountryBean {
    private CountryBean currentCountry;
    private List<ContinentBean> continents;


    public final CountryBean getCurrentCountry() {
        // When currentCountry is unset, each call makes a new CountryBean, so changes to the
        // returned object are not kept.
        return currentCountry == null ? new CountryBean() : currentCountry;
    }

    public final List<ContinentBean> getContinents() {
        return continents == null ? new ArrayList<ContinentBean>() : continents;
    }

    /**
     * A null object gives null. Otherwise the result always has both fields set, even if they are
     * empty.
     */
    public static WorldCountryBean parse(JSONObject object) {
        if (object == null){
            return null;
        }
        WorldCountryBean worldCountryBean = new WorldCountryBean();
        JSONObject currentCountry = object.optJSONObject("current_country");
        CountryBean countryBean = new CountryBean();
        List<ContinentBean> continentBeanList = new ArrayList<>();
        // Continents are read only when current_country is present. Without it, the result holds a
        // default CountryBean and an empty continent list, even if country_list exists.
        if(currentCountry != null){
            // The same value goes into both the code and countryCode aliases, and likewise into
            // name and countryName on the next line.
            countryBean.code = countryBean.countryCode = currentCountry.optString("country_code");
            countryBean.name = countryBean.countryName = currentCountry.optString("country_name");
            countryBean.interName = currentCountry.optString("inter");
            // The single is_hot int fills both hotFlag and isHot.
            countryBean.hotFlag = countryBean.isHot = currentCountry.optInt("is_hot");
            countryBean.interId = currentCountry.optInt("inter_id");
            JSONArray jsonArray = object.optJSONArray("country_list");
            if (jsonArray != null && jsonArray.length() > 0){
                for (int i = 0 ; i < jsonArray.length(); i ++){
                    JSONObject data = jsonArray.optJSONObject(i);
                    ContinentBean continentBean = new ContinentBean();
                    continentBean.interName = data.optString("inter");
                    continentBean.interRank = data.optInt("inter_rank");
                    continentBean.interId = data.optInt("inter_id");
                    // A continent's countries come from its "data" array. A missing or empty array
                    // leaves that continent with an empty country list.
                    JSONArray countryArray = data.optJSONArray("data");
                    ArrayList<CountryBean> countries = new ArrayList<>();
                    if (countryArray != null && countryArray.length() > 0){
                        for (int j = 0 ;  j < countryArray.length(); j ++){
                            JSONObject countryJson = countryArray.optJSONObject(j);
                            CountryBean listedCountry = new CountryBean();
                            listedCountry.code = listedCountry.countryCode = countryJson.optString("country_code");
                            listedCountry.name = listedCountry.countryName = countryJson.optString("country_name");
                            listedCountry.interName = countryJson.optString("inter");
                            listedCountry.hotFlag = listedCountry.isHot = countryJson.optInt("is_hot");
                            // count is read only for listed countries. The current country keeps
                            // its default count.
                            listedCountry.count = countryJson.optInt("count");
                            listedCountry.interId = countryJson.optInt("inter_id");
                            countries.add(listedCountry);
                        }
                    }
                    continentBean.countries = countries;
                    continentBeanList.add(continentBean);
                }
            }
        }
        worldCountryBean.currentCountry = countryBean;
        worldCountryBean.continents = continentBeanList;
        return worldCountryBean;
    }
}
