/*
 * Shows the jokes of one category as a numbered list and opens a chosen joke in an overlay panel
 * with copy and share actions, alongside a bottom banner ad, an interstitial ad and a rotating
 * in-app promo panel. onCreate reads the category code from the launching intent and loads joke
 * names and rowids from the shared database into two parallel lists. It also wires the list click
 * handler, which fetches the full joke by rowid. interstitialCounter rises on every load attempt
 * and is checked in onBackPressed, so the interstitial appears only after several joke opens. The
 * promo panel depends on the "appADS" flag in the "jokeSP" preferences, which stopAppAds can
 * clear; prefs is assigned inside the list click handler.
 */
package com.briribex.jokes;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.ArrayList;
import java.util.Random;

import jokes.app.support.AdDownloadClickListener;
import app.jokes.data.JokeDatabase;

/**
 * Most state lives in public fields, so the click listeners, dialog callbacks and the activity
 * passed to AdDownloadClickListener all read and write the same values.
 */
public class JokeSelectActivity extends AppCompatActivity {
    /**
     * jokeName and jokeText hold the joke currently open in the panel and feed copyShare; adUrl is
     * replaced with the promo target picked on each list click.
     */
    public String jokeName, jokeText, adUrl;
    public JokeDatabase db;
    public ListView jokeListView;
    public TextView jokeNameView, jokeTextView, titleView, adTextView;
    /**
     * jokeIds and jokeNames are parallel lists, so list position i maps to the database rowid
     * jokeIds.get(i).
     */
    public ArrayList<Integer> jokeIds;
    public ArrayList jokeNames;
    public ArrayAdapter adapter;
    public SharedPreferences prefs;
    public RelativeLayout jokeViewLayout, adLayout;
    public Button adDownloadButton;
    public ImageView adImageView;
    public MaxInterstitialAd interstitialAd;
    /**
     * Starts at 2 so that the load in onCreate lifts it to 3, one short of the threshold checked
     * in onBackPressed; the first joke opened brings it to 4.
     */
    public int interstitialCounter = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.for_adapter_select);
        jokeListView = findViewById(R.id.jokeSelect_list);
        jokeNameView = findViewById(R.id.joke_view_name);
        jokeTextView = findViewById(R.id.joke_view_joke);
        jokeViewLayout = findViewById(R.id.jokeViewLayout);
        titleView = findViewById(R.id.title_tv);
        adLayout = findViewById(R.id.appADS);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing "key2" extra falls back to "a". A code outside a to d matches no case and
        // leaves the title as the layout set it.
        String section = bundle.getString("key2", "a");
        switch (section)
        {
            case "a":
                titleView.setText(getString(R.string.category_text1));
                break;
            case "b":
                titleView.setText(getString(R.string.category_text2));
                break;
            case "c":
                titleView.setText(getString(R.string.category_text3));
                break;
            case "d":
                titleView.setText(getString(R.string.category_text4));
                break;
        }
        Context applicationContext = getApplicationContext();
        // The database object is a lazily created shared instance. It is built from the
        // application context so it does not hold on to this activity.
        if (JokeDatabase.instance == null) {
            JokeDatabase.instance = new JokeDatabase(applicationContext);
        }
        db = JokeDatabase.instance;
        // open the database for the queries below
        db.database = db.openHelper.getWritableDatabase();
        ArrayList<String> nameList = new ArrayList<>();
        int i =0;
        String query = "select name from jokes where type = ?";
        db.cursor = db.database.rawQuery(query, new String[]{section});
        while (db.cursor.moveToNext()) {
            // The counter is raised before use, so numbering is 1-based; for example, the third
            // row becomes "3. " followed by its name.
            i++;
            nameList.add(i + ". " + db.cursor.getString(0));
        }
        jokeNames = nameList;
        ArrayList<Integer> indexList = new ArrayList<>();
        // Same filter as the name query. The index in jokeIds lines up with the list position only
        // if both queries return rows in the same order.
        query = "select rowid from jokes where type = ?";
        db.cursor = db.database.rawQuery(query, new String[]{section});
        while (db.cursor.moveToNext()) {
            indexList.add(db.cursor.getInt(0));
        }
        jokeIds = indexList;
        // Each row is inflated from the given layout, and the name string is put into its
        // jokeSelectTxt text view.
        adapter = new ArrayAdapter(this, R.layout.activity_joke_select, R.id.jokeSelectTxt, jokeNames);
        jokeListView.setAdapter(adapter);
        jokeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns the clicked list position into the rowid collected in onCreate.
                int item = jokeIds.get(i);
                String query = "select name from jokes where   rowid = '"+item+"'";
                db.cursor = db.database.rawQuery(query, new String[0]);
                String name = null;
                // Each loop keeps the value from the last row returned. If the rowid matches
                // nothing, the result stays null and the panel shows empty text.
                while (db.cursor.moveToNext()) {
                    name = db.cursor.getString(0);
                }
                db.cursor.close();
                jokeName = name;
                query = "select joke from jokes where   rowid = '"+item+"'";
                db.cursor = db.database.rawQuery(query, new String[0]);
                String text = null;
                while (db.cursor.moveToNext()) {
                    text = db.cursor.getString(0);
                }
                db.cursor.close();
                jokeText = text;
                jokeNameView.setText(jokeName);
                jokeTextView.setText(jokeText);
                jokeViewLayout.setVisibility(View.VISIBLE);
                // Every opened joke counts toward the interstitial threshold and reloads the ad if
                // it is not ready yet.
                loadInterstitialAd();
                prefs = getSharedPreferences("jokeSP", MODE_PRIVATE);
                adDownloadButton = findViewById(R.id.appADSdownloadBTNx);
                adTextView = findViewById(R.id.appADStextx);
                adTextView.setSelected(true);
                adImageView  = findViewById(R.id.appAdIMGx);

                // Defaults to true, so the promo panel shows on each joke open until the flag is
                // stored as false.
                if(prefs.getBoolean("appADS", true))
                {
                    adLayout.setVisibility(View.VISIBLE);
                    // nextInt(9)+1 yields 1 to 9. Cases 1 to 8 are explicit, and 9 falls through
                    // to default, so each of the nine promos has an equal chance.
                    switch (new Random().nextInt(9)+1)
                    {
                        case 1:
                        {
                            adTextView.setText(R.string.more_apps_quran);
                            adImageView.setBackgroundResource(R.drawable.app_pashto_quran);
                            adUrl = "https://play.google.com/store/apps/details?id=com.briribex.pashtoquran&hl=en_US&gl=US";
                            break;
                        }

                        case 2:
                        {
                            adTextView.setText(R.string.more_apps_namaz);
                            adImageView.setBackgroundResource(R.drawable.app_pashto_namaz);
                            adUrl = "https://play.google.com/store/apps/details?id=com.briribex.pashtonamaz&hl=en_US&gl=US";
                            break;
                        }
                        case 3:
                        {
                            adTextView.setText(R.string.more_apps_ecg);
                            adImageView.setBackgroundResource(R.drawable.ecg_icon);
                            adUrl = "https://play.google.com/store/apps/details?id=com.pashtomedicine.ecg&hl=en_US&gl=US";
                            break;
                        }
                        case 4:
                        {
                            adTextView.setText(R.string.more_apps_short_sms);
                            adImageView.setBackgroundResource(R.drawable.app_pashto_sms);
                            adUrl = "https://play.google.com/store/apps/details?id=com.briribex.sms&hl=en_US&gl=US";
                            break;
                        }
                        case 5:
                        {
                            adTextView.setText(R.string.more_apps_dic);
                            adImageView.setBackgroundResource(R.drawable.dic);
                            adUrl = "https://play.google.com/store/apps/details?id=com.briribex.english.dictionary";
                            break;
                        }
                        case 6:
                        {
                            adTextView.setText(R.string.more_apps_larshod);
                            adImageView.setBackgroundResource(R.drawable.larshod);
                            adUrl = "https://play.google.com/store/apps/details?id=com.briribex.sex.larshod";
                            break;
                        }
                        case 7:
                        {
                            adTextView.setText(R.string.more_apps_player);
                            adImageView.setBackgroundResource(R.drawable.player);
                            adUrl = "https://play.google.com/store/apps/details?id=com.afghan.musicplayer";
                            break;
                        }
                        case 8:
                        {
                            adTextView.setText(R.string.more_apps_english);
                            adImageView.setBackgroundResource(R.drawable.english);
                            adUrl = "https://play.google.com/store/apps/details?id=com.briribex.easy.english";
                            break;
                        }
                        default:
                        {
                            adTextView.setText(R.string.more_apps_darijoke);
                            adImageView.setBackgroundResource(R.drawable.darijoke);
                            adUrl = "https://play.google.com/store/apps/details?id=com.dari.jokes";
                        }
                    }
                    // The listener gets the whole activity and is set again on every click,
                    // replacing the previous one.
                    adDownloadButton.setOnClickListener(new AdDownloadClickListener(JokeSelectActivity.this));
                }
            }
        });
        // The banner is added straight to the content root rather than to the inflated layout.
        // FrameLayout params with Gravity.BOTTOM pin it to the bottom edge at full width.
        ViewGroup rootView = findViewById(android.R.id.content);

        // Create the adView
        MaxAdView adView = new MaxAdView(getResources().getString(R.string.applovin_banner), this);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The banner height comes from a dimension resource, already converted to pixels.
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);

        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx, Gravity.BOTTOM));
        adView.setBackgroundColor(Color.WHITE);

        rootView.addView(adView);

        // Load the ad
        adView.loadAd();

        // First interstitial load; the counter moves from 2 to 3 here.
        loadInterstitialAd();
    }

    //loading in quit ad
    public void loadInterstitialAd() {
        // The counter rises even when a ready ad is kept, so it counts load attempts rather than
        // actual loads.
        interstitialCounter = interstitialCounter + 1;
        // A ready ad is left in place for onBackPressed to show. Only a missing or not-yet-ready
        // ad is replaced by a new instance and loaded.
        if (interstitialAd == null || !interstitialAd.isReady()) {

            interstitialAd = new MaxInterstitialAd( getResources().getString(R.string.applovin_interstital), this );
            interstitialAd.loadAd();
        }
    }

    /**
     * Dispatches on the clicked view's id. Both actions send the same text: name, newline, joke
     * text, a blank line, then the copy_share_details string.
     */
    public void copyShare(View ctrl){
        switch (ctrl.getId()){
            case R.id.joke_view_copy_btn: {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("joke", jokeName + "\n" + jokeText + "\n \n" + getText(R.string.copy_share_details));
                clipboard.setPrimaryClip(clip);
                String text = "\u067c\u0648\u06a9\u0647 \u06a9\u0627\u067e\u064a \u0634\u0648\u0647";
                int duration = Toast.LENGTH_SHORT;

                // A short toast follows the clipboard write.
                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
                break;
            }
            case R.id.joke_view_share_btn:{
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, jokeName + "\n" + jokeText + "\n \n" + getText(R.string.copy_share_details));
                // The plain-text send intent is wrapped in a chooser, so the user picks the target
                // app each time.
                startActivity(Intent.createChooser(shareIntent, "\u062f \u062e\u067e\u0644\u06cc \u062e\u0648\u069a\u06cc \u067c\u0648\u06a9\u0647 \u0645\u0648 \u062f \u0645\u0644\u06ab\u0631\u0648 \u0633\u0631\u0647 \u0634\u0631\u06cc\u06a9\u0647 \u06a9\u0693\u064a"));
                break;
            }
        }

    }
    /**
     * Routes through onBackPressed so the on-screen back control follows the same ad and panel
     * rules as the system back key.
     */
    public void goBack(View ctrl){
        onBackPressed();
    }


    @Override
    public void onBackPressed() {

        // The ad needs to be loaded and more than three load attempts must have passed. After
        // showing it, the counter resets to 0, so four more joke opens are needed before it can
        // show again. Showing it does not stop the panel handling below.
        if(interstitialAd != null && interstitialAd.isReady() && interstitialCounter > 3){
            interstitialCounter = 0;
            interstitialAd.showAd();
        }
        // The first back press only closes the joke panel and the promo panel. The activity
        // finishes only when no joke is open.
        if (jokeViewLayout.getVisibility() == View.VISIBLE){
            jokeViewLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        }
        else
            super.onBackPressed();
    }

    /**
     * Offers two choices: turn the promo panel off permanently, or hide it only for now.
     */
    public void stopAppAds(View view) {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setCancelable(true);
        alert_box.setTitle("\u06a9\u0627\u0631\u06cc\u0627\u0644\u0648\u0646\u0648 \u0627\u0639\u0644\u0627\u0646\u0627\u062a \u0628\u0646\u062f\u0648\u0644");
        alert_box.setMessage("\u0622\u06cc\u0627 \u063a\u0648\u0627\u0693\u064a \u0686\u06cc \u062f \u06a9\u0627\u0631\u06cc\u0627\u0644\u0648\u0646\u0648 \u0627\u0639\u0644\u0627\u0646\u0627\u062a \u062f \u0647\u0645\u06cc\u0634 \u0644\u067e\u0627\u0631\u0647 \u0628\u0646\u062f \u06a9\u0693\u064a\u061f");
        alert_box.setPositiveButton("\u0647\u0648", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Storing false makes the check in the list click handler skip the promo on every
                // later open. apply writes in the background.
                SharedPreferences.Editor pEdit = prefs.edit();
                pEdit.putBoolean("appADS", false);
                pEdit.apply();

                adLayout.setVisibility(View.GONE);
                Toast.makeText(JokeSelectActivity.this, "\u062f \u06a9\u0627\u0631\u06cc\u0627\u0644\u0648\u0646\u0648 \u0627\u0639\u0644\u0627\u0646\u0627\u062a \u062f \u062f \u0647\u0645\u06cc\u0634 \u0644\u067e\u0627\u0631\u0647 \u0628\u0646\u062f \u0633\u0648\u0644.", Toast.LENGTH_LONG).show();

            }
        });
        alert_box.setNegativeButton("\u0635\u0631\u0641 \u06cc\u0648 \u0681\u0644 \u0628\u0646\u062f \u06a9\u0693\u064a.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Only hides the panel; the stored flag stays true, so the next joke opened shows
                // a promo again.
                adLayout.setVisibility(View.GONE);
                Toast.makeText(JokeSelectActivity.this, "\u062f \u06a9\u0627\u0631\u06cc\u0627\u0644\u0648\u0646\u0648 \u0627\u0639\u0644\u0627\u0646\u0627\u062a \u062f \u06cc\u0648\u0681\u0644 \u0644\u067e\u0627\u0631\u0647 \u0628\u0646\u062f \u0633\u0648\u0644.", Toast.LENGTH_LONG).show();
            }
        });
        alert_box.show();
    }
}
