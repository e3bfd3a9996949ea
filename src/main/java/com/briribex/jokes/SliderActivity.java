package com.briribex.jokes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Splash screen shown full-screen in portrait for 1.5 seconds before handing over to MainActivity.
 */
public class SliderActivity extends AppCompatActivity {
    private boolean isStopped = false;
    private boolean timerFired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //make app portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // The stop flag keeps the timer from opening MainActivity after the user has left; onStart
        // opens it on return instead. finish() removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over

                timerFired = true;
                if (!isStopped) {
                    Intent i = new Intent(SliderActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }

            }
        }, 1500);



    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
        if (timerFired) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

}
