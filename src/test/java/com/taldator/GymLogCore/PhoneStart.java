/*
 * Launches StartActivity the way a device would and waits until it shows a dialog or queues an
 * activity. If a dialog shows, its first item is tapped, and DrawerActivity is then built from the
 * queued intent. show prints each screen's title and visible texts through texts, and saves a PNG
 * of the window and of any showing dialog through shot.
 */
package com.taldator.GymLogCore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the phone app as a device would, prints each screen and writes target/start-*.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {
    @Test
    public void start() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Polls until start either shows a dialog or has queued the next activity, whichever
        // happens first.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null || shadowOf(start).peekNextStartedActivity() != null);
        show("start", start);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            ListView items = ((AlertDialog) dialog).getListView();
            System.out.println("tap: " + items.getItemAtPosition(0));
            // Taps the first list item; the drawer intent read next is expected to be queued after
            // this choice.
            items.performItemClick(items.getChildAt(0), 0, items.getItemIdAtPosition(0));
        }
        Intent next = shadowOf(start).getNextStartedActivity();
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
        AppTest.settle();
        show("drawer", drawer);
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " title=\"" + activity.getTitle() + "\"");
        texts(activity.getWindow().getDecorView(), "  ");
        shot(activity.getWindow().getDecorView(), "target/start-" + name + ".png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            texts(dialog.getWindow().getDecorView(), "    ");
            shot(dialog.getWindow().getDecorView(), "target/start-" + name + "-dialog.png");
        }
    }

    private static void texts(View view, String indent) {
        // A view that is not shown is skipped along with its whole subtree, and empty texts are
        // not printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), indent);
    }

    private static void shot(View view, String file) throws Exception {
        // createBitmap rejects a zero width or height, so a view never laid out still gets a
        // one-pixel bitmap; the target directory must already exist for the stream to open.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
