// Stand-in for the Wear support library's WearableActivity (not served by the registry): a plain
// Activity; ambient mode is never entered.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    public void setAmbientEnabled() {
    }

    public boolean isAmbient() {
        return false;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }
}
