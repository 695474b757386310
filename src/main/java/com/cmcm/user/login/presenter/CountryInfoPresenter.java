/*
 * Loads the country list from the countrylist.xml app asset and hands copies of it to callers
 * through AsyncActionCallback with result code 1. getCountries answers at once from the static
 * cache when the cache holds entries. Otherwise it posts loadCountries to a background thread,
 * which rebuilds the cache under the class lock and then calls back.
 */
package com.cmcm.user.login.presenter;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.BackgroundThread;
import com.cmcm.BloodEyeApplication;
import com.cmcm.user.login.view.BO.CountryBean;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 功能描述：国家信息 数据类 <br>
 */
public class CountryInfoPresenter {

    /**
     * Shared cache of parsed countries. It is null until the first load, and an empty list still
     * counts as not loaded, so getCountries runs the parse again on its next call.
     */
    private static ArrayList<CountryBean> countries;
    private static void loadCountries(AsyncActionCallback callback) {
        synchronized (CountryInfoPresenter.class) {
            // The list is replaced before parsing, so a failed parse leaves it empty or partly
            // filled, and that is what the callback receives.
            countries = new ArrayList<>();
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dbf.newDocumentBuilder();
                Document document = builder.parse(BloodEyeApplication.getContext().getAssets().open("countrylist.xml"));

                Element rootElement = document.getDocumentElement();

                NodeList array = rootElement.getElementsByTagName("array");
                // Only the first array element under the root is read, and each dict inside it
                // becomes one country.
                NodeList dicts = ((Element) array.item(0)).getElementsByTagName("dict");

                for (int i = 0; i < dicts.getLength(); i++) {
                    Element element = (Element) dicts.item(i);
                    CountryBean c = new CountryBean();
                    // Strings are taken by position: the first is the name, the second the code
                    // and the third the area code.
                    c.name = element.getElementsByTagName("string").item(0).getTextContent();
                    c.code = element.getElementsByTagName("string").item(1).getTextContent();
                    c.areaCode = element.getElementsByTagName("string").item(2).getTextContent();
                    c.sortKey = c.name;
                    countries.add(c);
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (callback!= null) {
                // ArrayList.clone gives a shallow copy, so callers can change their list without
                // touching the cache, though the CountryBean objects are shared.
                callback.onResult(1, countries.clone());
            }
        }
    }

    public static void getCountries(final AsyncActionCallback callback) {
        if (countries != null && countries.size() > 0) {
            callback.onResult(1, countries.clone());
            return;
        }
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                loadCountries(callback);
            }
        });

    }


}
