/*
 * Runs the app's home screen, where each button opens a joke collection or another screen. On
 * launch it also starts the ad SDK, asks for an in-app review and checks for an app update. Two
 * shared preference files carry state across launches: one marks the first run, which skips the
 * review request, and the other holds a launch counter and an opt-out flag. Shortly after
 * creation, a timer may show a full-screen popup that promotes one of several other apps, picked
 * at random, and the pick is kept in fields so popUPad can later open the matching store link.
 * Update progress arrives through a listener that onCreate registers and onDestroy removes, and it
 * offers an install snackbar once the download is done.
 */
package com.briribex.jokes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.jokes.listeners.AppUpdateInfoListener;
import app.jokes.listeners.InstallUpdateClickListener;
import app.jokes.listeners.PopupLayoutClickListener;
import app.jokes.listeners.ReviewFlowListener;

/**
 * Serves as its own click listener, so onClick receives taps from any view that is given this
 * activity as its listener.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by the delayed popup task and popUPad, and each of them reloads the same preferences
     * file before using it.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Copy of the stored launch counter; only the timer task uses it, and it reloads the value on
     * each run.
     */
    int showCount=0;
    /**
     * Used both as the counter's reset value and as the lower bound of the random app pick, since
     * the pick range is computed from it.
     */
    int  zeroValue=0 ;
    Intent appLinkIntent ;
     /**
      * These three are filled by the popup's switch: the name and text are shown at once, while
      * the store link is opened only when popUPad handles a download tap.
      */
     public String moreAppUrl;
     public String moreAppText;
     public String moreAppName;
    /**
     * A new window is created each time the popup is shown, and popUPad dismisses whichever
     * instance was assigned last.
     */
    PopupWindow popupWindow;
    private Intent targetIntent;
    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo;
    public AppUpdateManager appUpdateManager;
    /**
     * Set in onStop and cleared in onCreate; the delayed task checks it so the popup is not shown
     * once the screen has stopped.
     */
    private boolean isStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isStopped = false;
        // Sets the mediation provider on the SDK instance before initializeSdk is called on the
        // next line.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized
            }
        } );

        //checking RatingBox

        SharedPreferences sharedPreferences = getSharedPreferences("ratingSP", MODE_PRIVATE);
        // The flag defaults to true, so the first run skips the review request and stores the flag
        // as false; every later launch takes the else branch and asks for the review flow.
        if (sharedPreferences.getBoolean("my_first_time", true)) {

            Log.d("Comments", "First time");
            sharedPreferences.edit().putBoolean("my_first_time", false).apply();
        } else {
            // Falls back to the activity itself when no application context is returned.
            Context context = getApplicationContext();
            if (context == null) {
                context = this;
            }
            reviewManager = ReviewManagerFactory.create(context);

            // Request the in-app review flow. Without the Play Store the library's task fails
            // with error -1, and the listener then shows nothing.
            reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(this));

        }

        //App Update
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The lookup is asynchronous and nothing here waits on it; AppUpdateInfoListener receives
        // the result along with a reference to this activity.
        Task<AppUpdateInfo> updateInfoTask = appUpdateManager.getAppUpdateInfo();
        updateInfoTask.addOnSuccessListener(new AppUpdateInfoListener(this));
        // installStateListener is a field initializer, so it is already assigned when onCreate
        // registers it here. onDestroy unregisters it.
        appUpdateManager.registerListener(installStateListener);

            // Defers the popup by 800 ms. The Handler is built on the main thread in onCreate, so
            // the task also runs there and may touch views.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    if (!isStopped) {
                        prefs = getSharedPreferences("pashtoSMSsp", MODE_PRIVATE);
                        prefsEditor = prefs.edit();

                        // Reads the counter with a default of 1 and stores it plus one, so a fresh
                        // install reaches 2 and shows the popup on its first run. After a popup
                        // the counter is reset to 0, which gives 1 (no popup) on the next run and
                        // 2 (popup) on the one after, so the popup appears every second completed
                        // run.
                        showCount = prefs.getInt("timesCound", 1);
                        showCount = showCount + 1;
                        prefsEditor.putInt("timesCound", showCount);
                        prefsEditor.apply();


                        // Stays true until the user taps foreverStop in popUPad. After that the
                        // popup never shows again, and the counter keeps rising without being
                        // reset.
                        boolean isPOPhaveTOShow = prefs.getBoolean("isPOPhaveTOShow", true);

                        if (showCount >= 2 && isPOPhaveTOShow) {
                            showCount = zeroValue;

                            // Overwrites the increment stored just above, so after a shown popup
                            // the saved value is 0.
                            prefsEditor.putInt("timesCound", zeroValue);
                            prefsEditor.apply();

                            // Math.random() returns a value in [0, 1), so this spans [0, 11) and
                            // the cast yields 0 to 10. For example, 0.5 gives 5.5, which is
                            // truncated to 5 and selects case 5.
                            double randomValue = (10 - zeroValue + 1) * Math.random();
                            int appChoice = (int) randomValue + zeroValue;

                            // inflate the layout of the popup window
                            LayoutInflater inflater = getLayoutInflater();
                            // Inflated with no parent because the view becomes the popup's content
                            // rather than part of the activity's layout.
                            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.start_up_show_ad, null);

                            // create the popup window
                            int width = LinearLayout.LayoutParams.MATCH_PARENT;
                            int height = LinearLayout.LayoutParams.MATCH_PARENT;
                            boolean focusable = true; // lets taps outside the popup also dismiss it
                            // Width and height both match the parent, so the popup covers the
                            // whole window.
                            popupWindow = new PopupWindow(popupView, width, height, focusable);
                            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

                            // show the popup window
                            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

                            //Try finding Attributes
                            LinearLayout popuplayout = popupView.findViewById(R.id.popuplayout);
                            LinearLayout popUpContainer = popupView.findViewById(R.id.popUpContainer);
                            TextView viewText = popupView.findViewById(R.id.viewText);
                            TextView popUpTitle = popupView.findViewById(R.id.popUPTitle);
                            TextView popHeading = popupView.findViewById(R.id.popHeading);
                            TextView subHeading = popupView.findViewById(R.id.subHeading);
                            TextView foreverStop = popupView.findViewById(R.id.foreverStop);
                            TextView downloadTXT = popupView.findViewById(R.id.downloadTXT);
                            TextView stopIT = popupView.findViewById(R.id.stopIT);
                            ImageView popIMG = popupView.findViewById(R.id.popIMG);

                            // This placeholder is replaced a few lines below by moreAppText, once
                            // the switch has picked an app.
                            viewText.setText("this is title");

                            // Every value from 0 to 10 has a case, so the three moreApp fields and
                            // the image are always set before use. Cases 0 and 4, 7 and 8, and 9
                            // and 10 each share an app, which gives those three apps twice the
                            // chance of the others.
                            switch (appChoice) {
                                case 0:
                                case 4:
                                    moreAppUrl="https://play.google.com/store/apps/details?id=com.example.quran&hl=en_US&gl=US";
                                    moreAppText=getResources().getString(R.string.more_apps_quran);
                                    moreAppName=getResources().getString(R.string.more_apps_name_quran);
                                    popIMG.setImageDrawable(getResources().getDrawable(R.drawable.app_pashto_quran));
                                    break;
                                case 1:
                                    moreAppUrl="https://play.google.com/store/apps/details?id=com.example.sms&hl=en_US&gl=US";
                                    moreAppText=getResources().getString(R.string.more_apps_short_sms);
                                    moreAppName=getResources().getString(R.string.more_apps_name_joke);
                                    popIMG.setImageDrawable(getResources().getDrawable(R.drawable.app_pashto_sms));
                                    break;
                                case 2:
                                    moreAppUrl="https://play.google.com/store/apps/details?id=com.example.namaz&hl=en_US&gl=US";
                                    moreAppText=getResources().getString(R.string.more_apps_namaz);
                                    moreAppName=getResources().getString(R.string.more_apps_name_namaz);
                                    popIMG.setImageDrawable(getResources().getDrawable(R.drawable.namaz));
                                    break;
                                case 3:
                                    moreAppUrl="https://play.google.com/store/apps/details?id=com.example.ecg&hl=en_US&gl=US";
                                    moreAppText=getResources().getString(R.string.more_apps_ecg);
                                    moreAppName=getResources().getString(R.string.more_apps_name_ecg);
                                    popIMG.setImageDrawable(getResources().getDrawable(R.drawable.ecg_icon));
                                    break;
                                case 5:
                                    moreAppUrl="https://play.google.com/store/apps/details?id=com.example.terminology";
                                    moreAppText=getResources().getString(R.string.more_apps_terminology);
                                    moreAppName=getResources().getString(R.string.more_apps_name_terminology);
                                    popIMG.setImageDrawable(getResources().getDrawable(R.drawable.terminology));
                                    break;
                                case 6:
                                    moreAppUrl="https://play.google.com/store/apps/details?id=com.example.english";
                                    moreAppText=getResources().getString(R.string.more_apps_english);
                                    moreAppName=getResources().getString(R.string.more_apps_name_english);
                                    popIMG.setImageDrawable(getResources().getDrawable(R.drawable.english));
                                    break;
                                case 7:
                                case 8:
                                    moreAppUrl="https://play.google.com/store/apps/details?id=com.example.larshod";
                                    moreAppText=getResources().getString(R.string.more_apps_larshod);
                                    moreAppName=getResources().getString(R.string.more_apps_name_larshod);
                                    popIMG.setImageDrawable(getResources().getDrawable(R.drawable.larshod));
                                    break;
                                case 9:
                                case 10:
                                    moreAppUrl="https://play.google.com/store/apps/details?id=com.example.azkar";
                                    moreAppText=getResources().getString(R.string.more_apps_azkar);
                                    moreAppName=getResources().getString(R.string.more_apps_name_azkar);
                                    popIMG.setImageDrawable(getResources().getDrawable(R.drawable.app_azkar));
                                    break;



                            }

                            // Shows the picked app's name and description; the image was already
                            // set inside the switch.
                            popUpTitle.setText(moreAppName);
                            viewText.setText(moreAppText);




                            // Taps on the popup's outer layout go to PopupLayoutClickListener,
                            // which is given this activity.
                            popuplayout.setOnClickListener(new PopupLayoutClickListener(MainActivity.this));

                            //Section:-  Changing Colors


                            viewText.setTextColor(Color.BLACK);
                            popUpTitle.setTextColor(Color.BLACK);
                            foreverStop.setTextColor(Color.GRAY);
                            stopIT.setTextColor(Color.GRAY);
                            subHeading.setTextColor(Color.BLACK);

                            popUpContainer.setBackgroundResource(R.drawable.pop_up_container);


                        }

                    }

                }
            }, 800);


        }





    @Override
    public void onClick(View v) {
        // Starts as the joke list intent, and the four collection ids only add a "key2" letter
        // from a to d. The other ids replace the intent outright, and an id that matches no case
        // still opens the joke list without the extra.
        targetIntent = new Intent(this, JokeSelectActivity.class);
        switch (v.getId()) {
            case R.id.joke_collection_1: {
                targetIntent.putExtra("key2", "a");
                break;
            }
            case R.id.joke_collection_2: {
                targetIntent.putExtra("key2", "b");
                break;
            }
            case R.id.joke_collection_3: {
                targetIntent.putExtra("key2", "c");
                break;
            }
            case R.id.joke_collection_4: {
                targetIntent.putExtra("key2", "d");

                break;
            }
            case R.id.aboutUs: {
                targetIntent = new Intent( this, AboutUSActivity.class);
                break;
            }
            case R.id.about_us_homescreen: {
                targetIntent = new Intent( this, ImageViewActivity.class);
                break;
            }
            case R.id.moreAPPText: {
                targetIntent = new Intent( this, MoreApps.class);
                break;
            }
            case R.id.telegram: {
                // Uses an implicit view intent, so the system picks the app that handles the link.
                targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
                break;
            }
        }
                // Runs for every id, including ids that match no case.
                startActivity(targetIntent);
    }
    /**
     * Handles taps inside the promo popup. A download tap opens moreAppUrl from the last popup,
     * foreverStop stores the opt-out flag the timer checks, and any other id only dismisses the
     * window. It relies on the timer task having already set popupWindow and moreAppUrl.
     */
    public void popUPad(View view) {
        prefs = getSharedPreferences("pashtoSMSsp", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        switch (view.getId()) {

            // Both ids lead to the same download action.
            case R.id.moreAppBtn4:
            case R.id.downloadTXT: {
                appLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreAppUrl));
                startActivity(appLinkIntent);
                popupWindow.dismiss();
                break;

            }
            case R.id.foreverStop: {
                // The timer reads this key before deciding on a popup, so the popup stays off on
                // all later launches.
                prefsEditor.putBoolean("isPOPhaveTOShow", false);
                prefsEditor.apply();
                popupWindow.dismiss();
                break;
            }
            default: {
                popupWindow.dismiss();

                break;
            }
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the pending popup task see that the screen is no longer visible.
        isStopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the listener does not outlive the activity.
        appUpdateManager.unregisterListener(installStateListener);
    }


    //App Update
// Displays the snackbar notification and call to action.
    private void
    popupSnackbarForCompleteUpdateAndInstall() {
        // Indefinite length keeps the prompt on screen until the user acts on it or it is
        // dismissed. The Install action is handled by InstallUpdateClickListener, which is given
        // this activity.
        Snackbar snackbar =
                Snackbar.make(findViewById(android.R.id.content), "New App is ready", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", new InstallUpdateClickListener(this));
        snackbar.show();

    }

    // Create a listener to track request state updates.
    InstallStateUpdatedListener installStateListener = installState -> {
        // Runs for each install state update while the listener is registered. Only the DOWNLOADED
        // status brings up the prompt, and other states are ignored.
        if (installState.installStatus() == InstallStatus.DOWNLOADED){
            // After the update is downloaded, show a notification
            // and request user confirmation to restart the app.

            popupSnackbarForCompleteUpdateAndInstall();

        }
    };


}
