/*
 * Builds a plain list of promoted apps in code and opens the tapped app's store link with an
 * ACTION_VIEW intent. Two parallel arrays hold the entries. APP_NAMES gives the string resources
 * in display order, and APP_URLS gives the link at the same index. The list position therefore
 * picks the URL directly.
 */
package com.briribex.jokes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the other apps that the home screen's popup promotes. A tapped app opens its store page
 * through ACTION_VIEW.
 */
public class MoreApps extends AppCompatActivity {
    /**
     * Must stay the same length and order as APP_URLS. For example, the fourth name at position 3
     * opens the fourth URL. A name without a matching URL throws ArrayIndexOutOfBoundsException
     * when it is tapped.
     */
    private static final int[] APP_NAMES = {R.string.more_apps_name_quran, R.string.more_apps_name_joke,
            R.string.more_apps_name_namaz, R.string.more_apps_name_ecg, R.string.more_apps_name_terminology,
            R.string.more_apps_name_english, R.string.more_apps_name_larshod, R.string.more_apps_name_azkar};
    private static final String[] APP_URLS = {
            "https://play.google.com/store/apps/details?id=com.example.quran&hl=en_US&gl=US",
            "https://play.google.com/store/apps/details?id=com.example.sms&hl=en_US&gl=US",
            "https://play.google.com/store/apps/details?id=com.example.namaz&hl=en_US&gl=US",
            "https://play.google.com/store/apps/details?id=com.example.ecg&hl=en_US&gl=US",
            "https://play.google.com/store/apps/details?id=com.example.terminology",
            "https://play.google.com/store/apps/details?id=com.example.english",
            "https://play.google.com/store/apps/details?id=com.example.larshod",
            "https://play.google.com/store/apps/details?id=com.example.azkar"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are resolved to strings here because ArrayAdapter shows each item's toString,
        // and an int would print the resource id.
        String[] names = new String[APP_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(APP_NAMES[i]);
        }
        // The ListView is the whole content view, with no layout file, so it is the first child of
        // android.R.id.content.
        ListView appList = new ListView(this);
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position of the tapped row is used as the index into APP_URLS.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URLS[position])));
            }
        });
        setContentView(appList);
    }
}
