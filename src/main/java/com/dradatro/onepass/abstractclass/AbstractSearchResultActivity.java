/*
 * Base for search result screens: it receives the query in the "searchString" extra and replaces
 * the action bar with a custom view. That view has a search-result title and a back button that
 * finishes the activity. It then attaches the adapter supplied by the subclass to the list, and
 * the subclass uses searchString and the injected user to fill that adapter.
 */
package com.dradatro.onepass.abstractclass;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_search_result)
public abstract class AbstractSearchResultActivity extends AbstractSpiceActionBarActivity {

    /**
     * RoboGuice treats this extra as required by default; AbstractSearchActivity always puts it on
     * the intent.
     */
    @InjectExtra("searchString") public String searchString;
    @Inject protected User user;
    @Inject protected LayoutInflater layoutInflater;
    @InjectView(R.id.progressbar) protected ProgressBar progressbar;
    @InjectView(android.R.id.empty) public TextView empty;
    @InjectView(R.id.list) public ListView listView;


    protected abstract ListAdapter getAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // Passing only DISPLAY_SHOW_CUSTOM replaces all display flags, so the home-as-up flag set
        // by the parent class is cleared and only the custom view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


        final View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        // The title is looked up with an id from the cardsui library's R class, so the action bar
        // layout must use that id.
        TextView title = (TextView) customNav.findViewById(com.fima.cardsui.R.id.title);
        ImageButton backButton = (ImageButton) customNav.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.bu_search_result__title));
        title.setSelected(true);

        actionBar.setCustomView(customNav);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getAdapter is called once per creation and runs after super.onCreate, by which point the
        // @ContentView layout and injected views exist.
        listView.setAdapter(getAdapter());
    }

}
