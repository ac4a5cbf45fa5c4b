/*
 * Shows the more-games titles from R.array.more_games_titles in the widget newWidget returns. A
 * tap starts a view intent for the link at the same position in R.array.more_games_links.
 * Subclasses change only the widget. The two arrays must line up entry for entry, since the
 * position is the only link between them.
 */
package com.dalrilor.btr2plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * More games: lists the entries' titles; a tap opens the entry's link.
 */
public class Slide extends Activity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdapterView<? super ArrayAdapter<String>> games = newWidget();
        games.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.more_games_titles)));
        games.setOnItemClickListener(this);
        setContentView(games);
    }

    /** The widget that shows the entries: a list here, a horizontal gallery in CoverFlowExample. */
    protected AdapterView<? super ArrayAdapter<String>> newWidget() {
        return new ListView(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // E.g. tapping position 1 opens the second link.
        String link = getResources().getStringArray(R.array.more_games_links)[position];
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
