// Stand-in for the Wear support library's WearableActivity (not served by the registry): a plain
// Activity; ambient mode changes only through setAmbient, which plays the system's part.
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

    // Test hook: as the system does, the mode changes before the callback runs.
    public void setAmbient(boolean on) {
        ambient = on;
        if (on) onEnterAmbient(new Bundle());
        else onExitAmbient();
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }
}
