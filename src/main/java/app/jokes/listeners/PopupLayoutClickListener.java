package app.jokes.listeners;

import android.view.View;

import com.briribex.jokes.MainActivity;

/** A tap on the start-up popup's layout is handed to MainActivity.popUPad, which dismisses it. */
public class PopupLayoutClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public PopupLayoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.popUPad(view);
    }
}
