/*
 * Runs a search screen that keeps recent queries in the default shared preferences as a JSON array
 * under a key chosen by the subclass. It shows those queries filtered by what is typed, and on
 * submit saves the query and opens the result activity the subclass names. onResume reloads the
 * stored list into originalSearchHistoryList, and each text edit refilters it into
 * searchHistoryList, which the inner adapter reads directly for its count and items. Submitting
 * the search action or tapping a history row forwards the query, buid and cardId to the result
 * screen and finishes this one.
 */
package com.dradatro.onepass.abstractclass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_search)
public abstract class AbstractSearchActivity extends AbstractSpiceShowKeyboardActivity implements TextWatcher, TextView.OnEditorActionListener {

    /**
     * Read from the launching intent with a default of 0 and passed on unchanged to the result
     * activity.
     */
    int buid;
    /**
     * Stays null when the launching intent has no such extra; it is still put on the result intent
     * in that case.
     */
    String cardId;
    @InjectView(R.id.btn_cancel) Button btn_cancel;
    @InjectView(R.id.et_search) EditText et_search;
    @InjectView(R.id.list) ListView listview;
    /**
     * Does not hold its own items; its count and rows come from searchHistoryList, so every change
     * to that list must be followed by notifyDataSetChanged.
     */
    SearchHistoryAdapter adapter;
    /**
     * Filtered view of originalSearchHistoryList for the current text; this is what the list
     * shows.
     */
    ArrayList<String> searchHistoryList;
    /**
     * Unfiltered history as last read from preferences; it is null until onResume, or when nothing
     * parseable is stored.
     */
    ArrayList<String> originalSearchHistoryList;

    @Inject LayoutInflater layoutInflater;

    protected abstract Class getSearchResultActivityClass();

    protected abstract String getPreferenceKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        buid = i.getIntExtra("buid", 0);
        if (i.getStringExtra("cardId") != null) {
            cardId = i.getStringExtra("cardId");
        }

        // Resource 0 is harmless here because getView inflates its own row layout, and getCount
        // and getItem bypass the adapter's internal array.
        adapter = new SearchHistoryAdapter(this, 0);
        listview.setAdapter(adapter);
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so entries saved while this screen was away appear. If the read
        // gives null, searchHistoryList keeps whatever it held before.
        originalSearchHistoryList = getSearchHistoryList();
        if (originalSearchHistoryList != null) {
            // Pattern.quote makes the typed text match literally, and containsPattern matches
            // anywhere in the entry. For example, "a.b" matches "xa.by" but not "axb", and empty
            // text keeps every entry. Matching is case-sensitive.
            searchHistoryList = Lists.newArrayList(
                    Collections2.filter(originalSearchHistoryList, Predicates.containsPattern(Pattern.quote(et_search.getText().toString())))
            );
        }
        adapter.notifyDataSetChanged();
    }

    // 綁定 text change event
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without a loaded history there is nothing to filter, so typing leaves the list as it is.
        if (originalSearchHistoryList != null) {
            searchHistoryList = Lists.newArrayList(
                    Collections2.filter(originalSearchHistoryList, Predicates.containsPattern(Pattern.quote(s.toString())))
            );
            adapter.notifyDataSetChanged();
        }
    }


    // 綁定 editor event
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.v("ANNA", "onEditorAction");
        // Only the IME search action saves and navigates, and empty text is ignored. Returning
        // true for every action tells the editor that each action was handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchString = et_search.getText().toString();
            if (searchString != null && !searchString.equals("")) {
                addSearchHistoryToList(et_search.getText().toString());
                startSearchResultActivity(et_search.getText().toString());
            }
        }
        return true;
    }


    /**
     * The extra keys must match the names the result activity reads, such as "searchString".
     * finish() removes this screen, so Back from the results skips it.
     */
    protected void startSearchResultActivity(String searchString) {
        Intent i = new Intent(this, getSearchResultActivityClass());
        i.putExtra("searchString", searchString);
        i.putExtra("buid", buid);
        i.putExtra("cardId", cardId);
        startActivity(i);
        finish();
    }


    /**
     * Gson decodes into a raw ArrayList, so the elements come back as whatever Gson makes of the
     * JSON values; entries written by addSearchHistoryToList are strings.
     */
    protected ArrayList<String> getSearchHistoryList() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        ArrayList<String> searchHistoryList = new Gson().fromJson(sp.getString(getPreferenceKey(), ""), ArrayList.class);
        return searchHistoryList;
    }

    /**
     * Reads the stored list fresh rather than using the in-memory lists, then moves the query to
     * the front without duplicates. For example, stored [b, a, c] plus "a" gives [a, b, c]. The
     * list has no size limit, and commit writes synchronously.
     */
    protected void addSearchHistoryToList(String searchString) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        ArrayList<String> searchHistoryList = new Gson().fromJson(sp.getString(getPreferenceKey(), ""), ArrayList.class);
        if (searchHistoryList == null) {
            searchHistoryList = new ArrayList<String>();
        }
        if (searchHistoryList.contains(searchString)) {
            searchHistoryList.remove(searchString);
        }
        searchHistoryList.add(0, searchString);
        editor.putString(getPreferenceKey(), new Gson().toJson(searchHistoryList));
        editor.commit();
    }

    /**
     * Has the View-argument signature that a layout onClick attribute needs. It stores an empty
     * string rather than removing the key, and it replaces both lists with empty non-null lists so
     * later typing still filters instead of being skipped.
     */
    public void onClearAllHistoryButtonClick(View view) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getPreferenceKey(), "");
        editor.commit();
        originalSearchHistoryList = new ArrayList<String>();
        searchHistoryList = new ArrayList<String>();
        adapter.notifyDataSetChanged();
    }



    /**
     * Adapter whose data lives in the enclosing activity's searchHistoryList rather than in
     * ArrayAdapter storage.
     */
    public class SearchHistoryAdapter extends ArrayAdapter<String> {

        public SearchHistoryAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // Reports zero while the list is null, so getItem and getView are not asked for rows
            // then.
            return searchHistoryList == null ? 0 : searchHistoryList.size();
        }

        @Override
        public String getItem(int position) {
            return searchHistoryList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_search_history, parent, false);
            }
            // A new holder is built on every call because the view's tag is used for the query
            // string, not for caching the holder.
            SearchHistoryViewHolder viewHolder = new SearchHistoryViewHolder(convertView);

            viewHolder.tv_history.setText(getItem(position));

            // Storing the query on the view lets the shared click listener read the row's current
            // text even after the view is recycled for another position. History taps open results
            // without re-saving the query.
            convertView.setTag(getItem(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String searchString = (String) v.getTag();
                    startSearchResultActivity(searchString);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the history row's text view, declared for injection from the row's root view.
     */
    public class SearchHistoryViewHolder extends RoboViewHolder {

        @InjectView(R.id.tv_history) TextView tv_history;

        public SearchHistoryViewHolder(View rootView) {
            super(rootView);
        }
    }
}
