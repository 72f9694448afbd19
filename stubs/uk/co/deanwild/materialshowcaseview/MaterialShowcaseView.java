// Stand-in for MaterialShowcaseView (not served by the registry): a plain overlay with the content
// text over the activity's content; a touch dismisses it when dismiss-on-touch is set.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the library, which draws a mask with a highlighted hole around the target, this stub
 * shows only centred text over a flat background.
 */
public class MaterialShowcaseView extends FrameLayout {
    private final TextView content;
    private IShowcaseListener listener;
    private boolean dismissOnTouch;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        content = new TextView(activity);
        content.setGravity(Gravity.CENTER);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouch) dismiss();
            }
        });
    }

    private void dismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onShowcaseDismissed(this);
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialShowcaseView(activity);
        }

        /**
         * The target is ignored here, while the library uses it to place the highlight.
         */
        public Builder setTarget(View target) {
            return this;
        }

        public Builder setContentText(String text) {
            view.content.setText(text);
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.setBackgroundColor(colour);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            view.listener = listener;
            return this;
        }

        public MaterialShowcaseView show() {
            ViewGroup root = activity.findViewById(android.R.id.content);
            root.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (view.listener != null) view.listener.onShowcaseDisplayed(view);
            return view;
        }
    }
}
