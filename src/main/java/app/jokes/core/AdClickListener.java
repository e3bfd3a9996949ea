package app.jokes.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.briribex.jokes.JokeViewActivity;

/** The promotion panel's download button on the joke screen: opens the promoted app's adUrl. */
public class AdClickListener implements View.OnClickListener {
    private final JokeViewActivity activity;

    public AdClickListener(JokeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.adUrl)));
    }
}
