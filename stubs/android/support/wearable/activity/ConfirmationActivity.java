// Stand-in for the Wear support library's ConfirmationActivity (not served by the registry): shows
// the message (or a mark for the animation type) briefly, then finishes.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final String EXTRA_MESSAGE = "message";
    public static final int SUCCESS_ANIMATION = 1;
    public static final int FAILURE_ANIMATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (message == null)
            message = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION) == FAILURE_ANIMATION ? "\u2717" : "\u2713";
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(message);
        setContentView(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
}
