/*
 * Finds the app's launcher activity by resolving a MAIN/LAUNCHER intent limited to the app's own
 * package, builds it through Robolectric and runs the main looper until idle. It then draws the
 * window's decor view into an ARGB bitmap saved as a PNG, and walks the view tree with
 * collectOnScreen to gather the non-empty texts on screen. The test fails only when no text was
 * found. Native graphics mode makes the drawing produce real pixels.
 */
package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app from its manifest's launcher, writes target/first-screen.png and prints the
 * texts the first screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void startsFromTheLauncher() throws Exception {
        // Limiting the intent to the app's package keeps resolveActivity from picking another
        // launcher; if the manifest declared none, launcher would be null and the next line would
        // throw.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().resolveActivity(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity first = Robolectric.buildActivity(cls, main).setup().get();
        // Idling the main looper lets posted work run before the screen is captured.
        shadowOf(Looper.getMainLooper()).idle();

        View root = first.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/first-screen.png");
        // mkdirs creates the target directory when it is missing; the quality value 100 is ignored
        // for PNG, which is lossless.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> shown = new ArrayList<>();
        collectOnScreen(root, shown);
        System.out.println("First screen: " + cls.getSimpleName() + " (" + png.getPath() + ")");
        for (String t : shown) {
            System.out.println("  " + t);
        }
        assertFalse(shown.isEmpty());
    }

    /** Texts of the views that stand on the screen (a pager's neighbour pages are laid out off it). */
    private static void collectOnScreen(View v, List<String> out) {
        // Returning here prunes the whole subtree, so children of a hidden or off-screen parent
        // are never visited even if they are visible themselves.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Buttons and EditTexts are TextView subclasses, so their labels are collected too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectOnScreen(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
