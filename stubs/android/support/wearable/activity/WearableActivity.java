// Stand-in for the Wear support library's WearableActivity (not served by the registry): a plain
// Activity; the system sets the ambient mode, then calls onEnterAmbient or onExitAmbient.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    private boolean ambient;

    public void setAmbientEnabled() {
    }

    public boolean isAmbient() {
        return ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }
}
