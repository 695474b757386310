/*
 * Completes the part of an email after its first "@" against a fixed list of domains. After every
 * edit the field builds a new adapter from suggestions() on the current text, and the view's
 * dropdown shows its entries. Threshold 1 lets the dropdown open after a single typed character.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An email field that offers the common mail domains once "@" is typed: "ann@g" offers
 * "ann@gmail.com".
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    static final String[] DOMAINS = {"gmail.com", "hotmail.com", "yahoo.com", "outlook.com", "icloud.com"};

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One character is enough for the dropdown to filter and show.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new adapter is set on each edit, built from the whole current text. An empty
                // list leaves the dropdown with no entries.
                setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                        suggestions(s.toString())));
            }
        });
    }

    /** The addresses the text may be meant as; none before "@" or once a domain is complete. */
    static List<String> suggestions(String text) {
        List<String> list = new ArrayList<>();
        // at is -1 with no "@" and 0 for a leading "@" with no name, so "@g" gets no suggestions.
        int at = text.indexOf('@');
        if (at <= 0) {
            return list;
        }
        String name = text.substring(0, at);
        String typed = text.substring(at + 1);
        for (String domain : DOMAINS) {
            if (domain.startsWith(typed) && !domain.equals(typed)) {
                list.add(name + "@" + domain);
            }
        }
        return list;
    }
}
