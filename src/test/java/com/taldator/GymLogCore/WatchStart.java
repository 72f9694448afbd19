/*
 * Starts the watch MainActivity in a round 240 dp watch configuration, prints its title and the
 * text of every visible TextView, and saves a PNG rendering of its window under target. It asserts
 * nothing, so it fails only when startup, drawing or writing the file throws.
 */
package com.taldator.GymLogCore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the watch app as a device would (MainActivity under AppBaseWear) and shows its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppBaseWear.class, qualifiers = "w240dp-h240dp-round-watch")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStart {

    private static void texts(View v, StringBuilder out) {
        // A hidden view skips its whole subtree, empty TextViews add nothing, and each text goes
        // on its own line indented by two spaces.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void start() throws Exception {
        MainActivity watch = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle();
        View root = watch.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Watch: " + watch.getTitle() + "\n");
        texts(root, out);
        // createBitmap fails on a zero width or height, so the decor view must already be laid
        // out; native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/watch-start.png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.print(out + "Screenshot: " + png.getAbsolutePath() + "\n");
    }
}
