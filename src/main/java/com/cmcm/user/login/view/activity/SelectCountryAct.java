/*
 * Shows a country list for the login screens and returns the chosen country's code and name to the
 * caller. onCreate asks CountryInfoPresenter for the list, and the callback moves to the main
 * thread, sorts the list by sortKey and binds it to a SelectCountryAdapter, unless the activity
 * was destroyed meanwhile. Tapping a row marks only that row as selected, sets RESULT_OK with the
 * extras country_code_key and country_name_key, and closes. PhoneLoginAct reads these in
 * onActivityResult under request code 2305. The close icon finishes without setting a result.
 */
package com.cmcm.user.login.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.login.presenter.CountryInfoPresenter;
import com.cmcm.user.login.view.BO.CountryBean;
import com.cmcm.user.login.view.adapter.SelectCountryAdapter;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SelectCountryAct extends LoginBaseAct implements AdapterView.OnItemClickListener {
    private static final JoinPoint.StaticPart onItemClickStaticPart;
    /**
     * Set only by the loader callback. onItemClick indexes it by list position, so it must be the
     * same list, in the same order, that the adapter shows.
     */
    ArrayList<CountryBean> countries;
    SelectCountryAdapter countryAdapter;
    ListView countryListView;

    // Join point used by the Sensors Analytics item click aspect
    static {
        Factory factory = new Factory("SelectCountryAct.java", SelectCountryAct.class);
        onItemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.cmcm.user.login.view.activity.SelectCountryAct",
                        "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 86);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_country);
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new CloseClickListener(this));
        this.countryListView = (ListView) findViewById(R.id.lv_select_country);
        this.countryListView.setOnItemClickListener(this);
        CountryInfoPresenter.getCountries(new AsyncActionCallback() {
            @Override
            public void onResult(int errCode, final Object obj) {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the platform isDestroyed flag and the base class's destroyed field
                        // are checked, so a late result after leaving the screen touches no views.
                        if (!SelectCountryAct.this.isDestroyed() && !SelectCountryAct.this.destroyed) {
                            // A result that is not an ArrayList leaves any earlier list in place.
                            if (obj != null && (obj instanceof ArrayList)) {
                                SelectCountryAct.this.countries = (ArrayList) obj;
                            }
                            if (SelectCountryAct.this.countries != null) {
                                // The list is sorted in place before the adapter is built, so
                                // adapter rows and the indices used by onItemClick follow the same
                                // sortKey order.
                                Collections.sort(SelectCountryAct.this.countries, new Comparator() {
                                    @Override
                                    public final int compare(Object lhs, Object rhs) {
                                        CountryBean first = (CountryBean) lhs;
                                        CountryBean second = (CountryBean) rhs;
                                        return first.sortKey.compareTo(second.sortKey);
                                    }
                                });
                                SelectCountryAct.this.countryAdapter = new SelectCountryAdapter(SelectCountryAct.this.countries);
                                SelectCountryAct.this.countryListView.setAdapter(SelectCountryAct.this.countryAdapter);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            JoinPoint point = Factory.makeJP(onItemClickStaticPart, this, this, new Object[]{adapterView, view, Conversions.intObject(position), Conversions.longObject(id)});
            try {
                // Clearing every flag first leaves exactly one country selected when the adapter
                // redraws.
                Iterator<CountryBean> it = this.countries.iterator();
                while (it.hasNext()) {
                    it.next().selected = false;
                }
                CountryBean country = this.countries.get(position);
                String countryCode = country.code;
                String countryName = country.name;
                country.selected = true;
                this.countryAdapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra("country_code_key", countryCode);
                data.putExtra("country_name_key", countryName);
                // -1 is Activity.RESULT_OK, the only result code PhoneLoginAct acts on.
                setResult(-1, data);
                finishWithTransition();
            } finally {
                AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Uses startActivityForResult with 2305, so the pick returns to the calling activity's
     * onActivityResult; a null activity does nothing.
     */
    public static void launch(Activity activity, int from) {
        if (activity == null) {
            return;
        }
        Intent intent = BaseActivity.createIntent(activity, SelectCountryAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_FROM", from);
        activity.startActivityForResult(intent, 2305);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the activity so the close icon finishes it with the same transition as a pick. No
     * result is set, so the caller gets RESULT_CANCELED and keeps its current country.
     */
    static final class CloseClickListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart onClickStaticPart;
        final SelectCountryAct act;

        // Join point used by the Sensors Analytics click aspect
        static {
            Factory factory = new Factory("SelectCountryAct.java", CloseClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.cmcm.user.login.view.activity.SelectCountryAct$CloseClickListener", "android.view.View",
                            "v", "", "void"), 76);
        }

        CloseClickListener(SelectCountryAct act) {
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            try {
                // The click aspect is notified in the finally block even if finishing throws.
                JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
                try {
                    this.act.finishWithTransition();
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
