/*
 * Shows one joke, loaded by row id from the local jokes database, and lets the user copy or share
 * it as plain text. onCreate first sets up an optional banner promoting another app, chosen at
 * random and gated by the appADS preference. It then reads the joke text and its name in two
 * separate queries on the row id passed in the intent. onClick handles the copy and share buttons,
 * and both rebuild the same text from the two text views. stopAppAds hides the banner either for
 * this screen only or for good, by writing the preference that onCreate checks.
 */
package com.briribex.jokes;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.jokes.core.AdClickListener;
import app.jokes.data.JokeDatabase;
import app.ads.core.AdsTracker;

import java.util.Random;

public class JokeViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared helper from getInstance; each query below assigns its cursor field, so the second
     * query replaces the first cursor.
     */
    public JokeDatabase dbHelper;

    /**
     * Assigned in onCreate only when the banner is enabled, which is why stopAppAds looks it up
     * again before its dialog callbacks use it.
     */
    public RelativeLayout adsLayout;

    public Button appDownloadButton;

    public ImageView appIcon;

    public TextView appNameText;

    /**
     * Target of the promoted app; every branch of the switch in onCreate sets it before the
     * download button gets its listener.
     */
    public String adUrl;
    /**
     * Private preferences file holding the appADS flag, which onCreate reads and the positive
     * choice in stopAppAds clears.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joke_view);
        AdsTracker.init(this);
        prefs = getSharedPreferences("jokeSP", MODE_PRIVATE);
        appDownloadButton = findViewById(R.id.appADSdownloadBTNx);
        appNameText = findViewById(R.id.appADStextx);
        appNameText.setSelected(true);
        appIcon = findViewById(R.id.appAdIMGx);

        // A missing key defaults to true, so the banner shows until the user turns it off for
        // good.
        if (prefs.getBoolean("appADS", true)) {
            adsLayout = findViewById(R.id.appADS);
            adsLayout.setVisibility(View.VISIBLE);

            // Promote one of the other apps, picked at random
            Random random = new Random();
            // nextInt(9) returns 0 to 8, so adNumber runs from 1 to 9. For example, 0 becomes 1
            // and 8 becomes 9, and 9 falls to the default branch because the cases cover only 1 to
            // 8.
            int adNumber = random.nextInt(9) + 1;

            switch (adNumber) {
                case 1:
                    appNameText.setText(R.string.more_apps_quran);
                    appIcon.setBackgroundResource(R.drawable.app_pashto_quran);
                    adUrl = "https://play.google.com/store/apps/details?id=com.briribex.pashtoquran&hl=en_US&gl=US";
                    break;
                case 2:
                    appNameText.setText(R.string.more_apps_namaz);
                    appIcon.setBackgroundResource(R.drawable.app_pashto_namaz);
                    adUrl = "https://play.google.com/store/apps/details?id=com.briribex.pashtonamaz&hl=en_US&gl=US";
                    break;
                case 3:
                    appNameText.setText(R.string.more_apps_ecg);
                    appIcon.setBackgroundResource(R.drawable.ecg_icon);
                    adUrl = "https://play.google.com/store/apps/details?id=com.pashtomedicine.ecg&hl=en_US&gl=US";
                    break;
                case 4:
                    appNameText.setText(R.string.more_apps_short_sms);
                    appIcon.setBackgroundResource(R.drawable.app_pashto_sms);
                    adUrl = "https://play.google.com/store/apps/details?id=com.briribex.sms&hl=en_US&gl=US";
                    break;
                case 5:
                    appNameText.setText(R.string.more_apps_dic);
                    appIcon.setBackgroundResource(R.drawable.dic);
                    adUrl = "https://play.google.com/store/apps/details?id=com.briribex.english.dictionary";
                    break;
                case 6:
                    appNameText.setText(R.string.more_apps_larshod);
                    appIcon.setBackgroundResource(R.drawable.larshod);
                    adUrl = "https://play.google.com/store/apps/details?id=com.briribex.sex.larshod";
                    break;
                case 7:
                    appNameText.setText(R.string.more_apps_player);
                    appIcon.setBackgroundResource(R.drawable.player);
                    adUrl = "https://play.google.com/store/apps/details?id=com.afghan.musicplayer";
                    break;
                case 8:
                    appNameText.setText(R.string.more_apps_english);
                    appIcon.setBackgroundResource(R.drawable.english);
                    adUrl = "https://play.google.com/store/apps/details?id=com.briribex.easy.english";
                    break;
                default:
                    appNameText.setText(R.string.more_apps_darijoke);
                    appIcon.setBackgroundResource(R.drawable.darijoke);
                    adUrl = "https://play.google.com/store/apps/details?id=com.dari.jokes";
                    break;
            }


            // The listener receives this activity, and by this point adUrl has been set by the
            // switch.
            appDownloadButton.setOnClickListener(new AdClickListener(this));


        }
        findViewById(R.id.joke_view_mother_layout);
        TextView nameView = findViewById(R.id.joke_view_name);
        TextView jokeView = findViewById(R.id.joke_view_joke);
        // Row id of the joke to show; if the extra is absent, row 1 is used.
        int i = getIntent().getIntExtra("key", 1);
        this.dbHelper = JokeDatabase.getInstance(getApplicationContext());
        String name = null;
        // Opened before the queries below read dbHelper.database.
        dbHelper.open();
        // The row id is inlined into the SQL as a quoted literal, and an empty selection argument
        // array is passed.
        dbHelper.cursor = dbHelper.database.rawQuery("select joke from jokes where   rowid = '" + i + "'", new String[0]);
        String joke = null;
        // If several rows match, the last one wins. If none match, joke stays null.
        while (dbHelper.cursor.moveToNext()) {
            joke = dbHelper.cursor.getString(0);
        }
        jokeView.setText(joke);
        // Second query, on the same row, for the title. If no row matches, name stays null and the
        // name view ends up empty.
        dbHelper.cursor = dbHelper.database.rawQuery("select name from jokes where   rowid = '" + i + "'", new String[0]);
        while (dbHelper.cursor.moveToNext()) {
            name = dbHelper.cursor.getString(0);
        }
        nameView.setText(name);


    }

    @Override
    public void onClick(View view) {
        // Views other than the copy and share buttons are ignored.
        switch (view.getId()) {
            case R.id.joke_view_copy_btn:
                TextView textView = findViewById(R.id.joke_view_name);
                String charSequence = getText(R.string.copy_share_details).toString();
                TextView textView2 = findViewById(R.id.joke_view_joke);
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("joke", textView.getText().toString() + "\n" + textView2.getText().toString() + "\n \n" + charSequence));
                Toast.makeText(this, "ټوکه کاپي سوه", Toast.LENGTH_SHORT).show();
                return;
            case R.id.joke_view_share_btn:
                TextView textView3 = findViewById(R.id.joke_view_name);
                String charSequence2 = getText(R.string.copy_share_details).toString();
                TextView textView4 = findViewById(R.id.joke_view_joke);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Uses the same text layout as the copy branch, sent through a chooser so the user
                // picks the receiving app.
                intent.putExtra(Intent.EXTRA_TEXT, textView3.getText().toString() + "\n" + textView4.getText().toString() + "\n \n" + charSequence2);
                startActivity(Intent.createChooser(intent, "د خپلی خوښی ټوکه مو د ملګرو سره شریکه کړي"));
                return;
            default:
                return;
        }

    }


    /**
     * Asks whether to hide the promo banner permanently or just this once.
     */
    public void stopAppAds(View view) {
        adsLayout = findViewById(R.id.appADS);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("کاریالونو اعلانات بندول");
        builder.setMessage("آیا غواړي چی د کاریالونو اعلانات د همیش لپاره بند کړي؟");
        builder.setPositiveButton("هو", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("appADS", false);
                // apply writes the flag in the background. The next onCreate reads false and skips
                // the whole banner setup, so the layout stays in its default state.
                editor.apply();
                adsLayout.setVisibility(View.GONE);
                Toast.makeText(JokeViewActivity.this, "د کاریالونو اعلانات د د همیش لپاره بند سول.", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton("صرف یو ځل بند کړي.", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides only this screen's banner and leaves the preference untouched, so the
                // banner shows again the next time this activity is created.
                adsLayout.setVisibility(View.GONE);
                Toast.makeText(JokeViewActivity.this, "د کاریالونو اعلانات د یوځل لپاره بند سول.", Toast.LENGTH_LONG).show();
            }
        });
        builder.show();
    }

}
