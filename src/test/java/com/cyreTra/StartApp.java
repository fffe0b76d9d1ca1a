/*
 * Runs the app's start outside a device. It launches the splash activity, then starts the activity
 * it asked for with that same Intent. It prints the visible text of the new screen and renders its
 * window into a 480 by 800 PNG. The NATIVE graphics mode makes draw() produce real pixels in the
 * bitmap.
 */
package com.cyreTra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreTra.Main_elite.A1_Splash_Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README command 2): the stand-in web service, then the launcher; the screen it
 * opens is printed and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        // setup() runs the activity through create, start and resume, so the splash has already
        // requested its next screen.
        Activity splash = Robolectric.buildActivity(A1_Splash_Theme.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Building the screen with the recorded Intent passes along any extras the splash put on
        // it.
        Activity screen = Robolectric.buildActivity(c, next).setup().get();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + c.getSimpleName());
        print(root);
        // Measuring and laying out at exactly 480 by 800 gives the view tree the bitmap's size
        // before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Try-with-resources closes the stream even if compress throws. The path is relative to
        // the working directory, so a target directory must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped along with all of its
     * children.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Prints the text, or else the hint in brackets; an empty field with the hint Code
            // prints as "[Code]", and a view with neither prints nothing.
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!s.isEmpty()) System.out.println("  " + s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
