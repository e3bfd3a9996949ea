/*
 * Displays numbered joke images downloaded one at a time, each captioned from the des column of
 * the img table, which is read once when the activity is created. nextIMG chooses the image number
 * from a typed value, the next number in sequence or a random one, depending on the Shuffle
 * preference. It then starts JokeImageTask, which fetches the image in the background and shows it
 * on the UI thread with the caption at position number − 1. isLoading, set before a download and
 * cleared after it, makes nextIMG refuse new requests while one runs, and inputHidden records
 * whether the number entry row is showing. A banner ad sits at the bottom of the screen, and each
 * accepted tap shows an interstitial ad or starts loading one.
 */
package com.briribex.jokes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.jokes.data.JokeDatabase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

public class ImageViewActivity extends AppCompatActivity {

    public RelativeLayout inputLayout;
    public TextView jokeNumber;
    public TextView jokeText;
    public ImageView jokeImage;
    public EditText numberInput;
    public Button nextButton;
    public LottieAnimationView loadingAnimation;
    public ImageView shuffleImage;

    /**
     * One-based number of the image to show; it stays 0 until the first request, so the first
     * sequential tap moves it to 1.
     */
    public int jokeIndex = 0;

    public SharedPreferences prefs;
    /**
     * True from onPreExecute until onPostExecute of the running download; nextIMG checks it to
     * refuse overlapping requests.
     */
    public boolean isLoading;
    /**
     * Sequential mode wraps back to 1 on reaching this value; it is overwritten in onCreate from
     * the MaxCount preference, which also defaults to 75.
     */
    public long maxCount = 75;
    public int chosenIndex;
    /**
     * True while the number entry row is hidden; it decides whether a tap reads the typed number
     * or picks the next image.
     */
    public boolean inputHidden;
    public MaxInterstitialAd interstitialAd;
    /**
     * Captions in the order the query returned them; the caption for image n is element n − 1.
     */
    public ArrayList<String> jokeDescriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_view);
        jokeNumber = findViewById(R.id.imgCodeNum);
        inputLayout = findViewById(R.id.editText);
        jokeText = findViewById(R.id.imgTEXT);
        jokeImage = findViewById(R.id.jokeViewIMG);
        nextButton = findViewById(R.id.nextIMGbtn);
        numberInput = findViewById(R.id.mainEdit);
        loadingAnimation = findViewById(R.id.imageViewLottie);
        Button appDownloadButton = findViewById(R.id.appADSdownloadBTN);
        shuffleImage = findViewById(R.id.shuffleIMG);
        isLoading = false;

        jokeText.setMovementMethod(new ScrollingMovementMethod());

        prefs = getSharedPreferences("jokeSP", MODE_PRIVATE);
        maxCount = prefs.getInt("MaxCount", 75);


        ArrayList<String> arrayList;
        Context context = getApplicationContext();
        // The shared database instance is created on first use with the application context and
        // reused after that.
        if (JokeDatabase.instance == null) {
            JokeDatabase.instance = new JokeDatabase(context);
        }

        JokeDatabase db = JokeDatabase.instance;
        // Every row's des value is read into memory, so the database can be closed right after the
        // loop.
        db.database = db.openHelper.getWritableDatabase();
        arrayList = new ArrayList<>();
        db.cursor = db.database.rawQuery("select des from img ", new String[]{});
        while (db.cursor.moveToNext()) {
            arrayList.add(db.cursor.getString(0));
        }
        jokeDescriptions = arrayList;
        if (db.database != null)
            db.database.close();

        // The icon shows the current mode; an unset preference counts as shuffle on.
        if (prefs.getBoolean("Shuffle", true))
            shuffleImage.setBackgroundResource(R.drawable.shuffle_img);
        else
            shuffleImage.setBackgroundResource(R.drawable.shuffle_disable_img);

        ViewGroup content = findViewById(android.R.id.content);

        // The banner spans the full width at the banner_height dimension and is added to the
        // activity's root content view with bottom gravity, so it overlays the bottom of the
        // layout.
        final MaxAdView adView = new MaxAdView(getResources().getString(R.string.applovin_banner), this);
        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        final int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM));
        adView.setBackgroundColor(Color.WHITE);
        content.addView(adView);

        adView.loadAd();
    }

    /**
     * Only mobile or Wi-Fi in the CONNECTED state counts as online. A device may lack either.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Because && binds tighter than ||, each network type is null-checked before its state is
        // read.
        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||
                wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else
            return false;
    }

    public void goBackIMG(View view) {
        onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the activity starts, the entry row counts as hidden and the idle animation is
        // set.
        inputHidden = true;
        loadingAnimation.setAnimation(R.raw.image_lottie);
        // Orientation is locked to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void shuffleClick(View view) {
        String str;
        // Toggles the stored Shuffle flag and its icon, then shows one of two fixed toast messages
        // matching the new state.
        if (prefs.getBoolean("Shuffle", true)) {
            SharedPreferences.Editor sP_editor = prefs.edit();
            sP_editor.putBoolean("Shuffle", false);
            sP_editor.apply();
            shuffleImage.setBackgroundResource(R.drawable.shuffle_disable_img);
            str = "\u0627\u0648\u0633 \u0628\u0647 \u0627\u0646\u0681\u0648\u0631\u0648\u0646\u0647 \u067e\u0647 \u0645\u0646\u0638\u0645 \u062a\u0631\u062a\u06cc\u0628 \u0631\u0627\u0633\u06cc.";
        } else {
            SharedPreferences.Editor sP_editor = prefs.edit();
            sP_editor.putBoolean("Shuffle", true);
            sP_editor.apply();
            shuffleImage.setBackgroundResource(R.drawable.shuffle_img);
            str = "\u0627\u0648\u0633 \u0628\u0647 \u0627\u0646\u0681\u0648\u0631\u0648\u0646\u0647 \u067e\u0647 \u063a\u06cc\u0631 \u0645\u0646\u0638\u0645 \u062a\u0631\u062a\u06cc\u0628 \u0631\u0627\u0633\u06cc.";
        }
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }


    public void nextIMG(View view) {

        try {
            if (!isLoading && isNetworkConnected()) {

                // A ready interstitial is shown; otherwise a new one is created and starts loading
                // so that a later tap can show it. This runs even when the tap only opens or
                // closes the entry row.
                if (interstitialAd != null && interstitialAd.isReady())
                    interstitialAd.showAd();
                else if (interstitialAd == null || !interstitialAd.isReady()) {
                    interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.applovin_interstital), this);
                    interstitialAd.loadAd();
                }

                // Both operands of & are evaluated, but on booleans the result is the same as &&.
                // The search button with the row hidden only reveals the row and loads nothing.
                if (view.getId() == R.id.searchBTN & inputHidden) {
                    inputLayout.setVisibility(View.VISIBLE);
                    inputHidden = false;
                    return;
                } else if (!inputHidden) {
                    if (numberInput.getText().toString().trim().length() == 0) {
                        inputLayout.setVisibility(View.INVISIBLE);
                        inputHidden = true;
                        return;
                    } else {
                        // The text is parsed as entered; anything that is not a plain integer
                        // throws, the catch below logs it, and nothing loads.
                        chosenIndex = Integer.parseInt(numberInput.getText().toString());
                        // Only 1 to 248 is accepted; for example 0 or 249 shows a toast and leaves
                        // the row open with the index unchanged.
                        if (chosenIndex > 0 & chosenIndex <= 248) {
                            jokeIndex = chosenIndex;
                        } else {
                            Toast.makeText(this, "\u0645\u0647\u0631\u0628\u0627\u0646\u06cc \u0648\u06a9\u0693\u064a \u062f 1 \u0627\u0648 " + Integer.toString(248) + " \u062a\u0631 \u0645\u0646\u0681 \u0634\u0645\u06cc\u0631\u0647 \u062f\u0627\u062e\u0644 \u06a9\u0693\u064a.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {
                    if (!prefs.getBoolean("Shuffle", true)) {
                        int i = jokeIndex;
                        // The wrap happens on an exact match with maxCount, or at the last
                        // image 248 after a searched number past maxCount. Example with
                        // maxCount 75: 74 → 75, 75 → 1. The first tap from 0 gives 1.
                        if (i == maxCount || i >= 248) {
                            jokeIndex = 1;
                        } else {
                            jokeIndex = i + 1;
                        }
                    } else {
                        // nextInt(248) yields 0 to 247, so adding 1 gives an image number from 1
                        // to 248.
                        jokeIndex = new Random().nextInt(248) + 1;
                    }
                }

                inputLayout.setVisibility(View.INVISIBLE);
                inputHidden = true;
                // The argument is ignored by doInBackground, which reads jokeIndex from the
                // activity instead.
                new JokeImageTask().execute((String) null);

            } else {
                String str;
                if (isLoading) {
                    str = "\u0627\u0646\u0681\u0648\u0631 \u062f \u06a9\u069a\u062a\u0647 \u06a9\u06cc\u062f\u0644\u0648 \u067e\u0647 \u062d\u0627\u0644 \u06a9\u06d0 \u062f\u064a\u060c \u0644\u0637\u0641\u0627\u064b \u0635\u0628\u0631 \u0648\u06a9\u0693\u064a.";
                } else if (isNetworkConnected()) {
                    return;
                } else {
                    str = "\u062a\u0627\u0633\u0648 \u062f \u0627\u0646\u067c\u0631\u0646\u06cc\u067c \u0633\u0631\u0647 \u0646\u0647 \u06cc\u0627\u0633\u062a \u0648\u0635\u0644\u060c \u0645\u0647\u0631\u0628\u0627\u0646\u064a \u0648\u06a9\u0693\u064a \u0644\u0648\u0645\u0693\u064a \u062f \u0627\u0646\u067c\u0631\u0646\u06cc\u067c \u0633\u0631\u0647 \u0648\u0635\u0644 \u0633\u064a.";
                }
                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception, including a failed parse, is only logged under the tag error.
            Log.d("error", e.getMessage());
        }
    }

    /**
     * Runs one image download; it reads jokeIndex when it runs and writes the activity's views and
     * isLoading.
     */
    public class JokeImageTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background work starts, so taps that arrive during
            // the download are refused.
            isLoading = true;
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.setAnimation(R.raw.lottie_loading);
            loadingAnimation.playAnimation();
            jokeImage.setVisibility(View.INVISIBLE);
            nextButton.setText("\u0628\u0644 \u0627\u0646\u0681\u0648\u0631");
            jokeText.setText("\u0644\u0637\u0641\u0627\u064b \u0635\u0628\u0631 \u0648\u06a9\u0693\u064a\u060c \u0627\u0646\u0681\u0648\u0631 \u062f \u06a9\u069a\u062a\u0647 \u06a9\u06cc\u062f\u0644\u0648 \u067e\u0647 \u062d\u0627\u0644 \u06a9\u064a \u062f\u064a.");
            jokeNumber.setText("\u062f \u0646\u0648\u064a \u0627\u0646\u0681\u0648\u0631 \u067e\u0647 \u0644\u067c\u0647 \u06a9\u06d0 \u06cc\u0648\u0648.");
        }

        @Override
        public Bitmap doInBackground(String... strArr) {
            Bitmap bitmap = null;
            try

            {
                // The address is a fixed base path followed by jokeIndex and .jpg; for example,
                // index 12 requests 12.jpg.
                URL url = new URL("https://images.example/assets/jokes/" + jokeIndex + ".jpg");
                URLConnection httpURLConnection = url.openConnection();
                httpURLConnection.connect();
                Log.d("XXZZ", "https://images.example/assets/jokes/" + jokeIndex + ".jpg");
                BufferedInputStream bufferedInputStream = new BufferedInputStream(url.openStream(), 8192);
                File file = new File(getFilesDir() + "/");
                if (!file.exists()) {
                    file.mkdir();
                    file.setExecutable(true);
                    file.setReadable(true);
                    file.setWritable(true);
                    Log.d("XXZZ", "NOT EXIST");
                }
                httpURLConnection = url.openConnection();
                httpURLConnection.connect();
                InputStream inputStream = httpURLConnection.getInputStream();
                // The bitmap is decoded from the stream of a fresh connection; data that cannot be
                // decoded gives null.
                bitmap = BitmapFactory.decodeStream(inputStream);

            } catch ( Exception e) {
                // On any exception bitmap keeps its initial null, and that null is returned.
                Log.e("Error: ", e.getMessage());
                Log.d("XXZZ", "e.getMessage()");
            }
            return bitmap;
        }

        @Override
        public void onProgressUpdate(Integer... numArr) {
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // Clearing the flag here, back on the UI thread, lets the next tap start a new
            // download.
            isLoading = false;
            loadingAnimation.setVisibility(View.INVISIBLE);
            // Image 1 takes element 0; the caption is chosen by jokeIndex alone, whether or not
            // the download succeeded.
            jokeText.setText(jokeDescriptions.get(jokeIndex - 1));
            jokeImage.setVisibility(View.VISIBLE);
            // A null bitmap from a failed download leaves the image view empty.
            jokeImage.setImageBitmap(bitmap);
            jokeNumber.setText("\u062f \u0627\u0646\u0681\u0648\u0631 \u0634\u06cc\u0645\u0631\u0647: " + Integer.toString(jokeIndex));
        }
    }

}
