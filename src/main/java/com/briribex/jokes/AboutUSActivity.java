/*
 * Shows the about screen with a white action bar, a black title and a custom back indicator, and
 * opens a fixed web address through an ACTION_VIEW intent when one of three known button ids is
 * clicked.
 */
package com.briribex.jokes;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AboutUSActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_u_s);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        // The bar background is set to white just above, so the title text is colored black
        // through HTML font markup rather than a text style.
        actionBar.setTitle(Html.fromHtml("<font color = '#000000'>About US</font>"));
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back));
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs on the clicked view's id; a view whose id matches
        // none of them starts no activity.
        if (v.getId() == R.id.about_fbbtn) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapps")));
        }
        if (v.getId() == R.id.about_tlgm_btn) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplechannel")));
        }
        if (v.getId() == R.id.about_ytube_btn) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
        }
    }
}
