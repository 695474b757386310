/*
 * Keeps one shared instance that asks for the first page of the global country list (direction 1,
 * request id 0). It hands the callback only each country's CountryBo, dropping the lives.
 */
package com.cmcm.user.global.presenter;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.global.model.GlobalCountry3Message;
import com.cmcm.user.global.presenter.bo.CountryBo;
import com.cmcm.user.global.presenter.bo.GlobalCountry3BO;

import java.util.ArrayList;
import java.util.List;

/** Loads the countries that the global map marks. */
public class GlobalPresenter {
    private static final GlobalPresenter instance = new GlobalPresenter();

    public static GlobalPresenter getInstance() {
        return instance;
    }

    /** The countries of the global list as a List of CountryBo; failures pass on the code. */
    public final void loadCountries(final AsyncActionCallback callback) {
        HttpManager.sendRequest(new GlobalCountry3Message(1, new AsyncActionCallback() {
            @Override
            public void onResult(int resultCode, Object result) {
                // With no callback the reply is simply dropped.
                if (callback == null) {
                    return;
                }
                // A success code whose result is not a Result becomes failure code 2, and other
                // codes pass through as they are; for example, (1, null) reaches the callback as
                // (2, null).
                if (resultCode != 1 || !(result instanceof GlobalCountry3Message.Result)) {
                    callback.onResult(resultCode == 1 ? 2 : resultCode, null);
                    return;
                }
                List<CountryBo> countries = new ArrayList<CountryBo>();
                for (GlobalCountry3BO country : ((GlobalCountry3Message.Result) result).countries) {
                    // Entries without a CountryBo are skipped, so the list can be shorter than the
                    // page or empty, which is still reported with code 1.
                    if (country != null && country.countryInfo != null) {
                        countries.add(country.countryInfo);
                    }
                }
                callback.onResult(1, countries);
            }
        }, 0));
    }
}
