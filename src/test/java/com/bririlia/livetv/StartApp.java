/*
 * Starts BackendStandIn and then the app's launcher activity under Robolectric with native
 * graphics. It then prints every visible non-empty text in the view tree and draws the window into
 * a PNG. The launcher activity is found by name through the package manager, so no screen class is
 * named in the code.
 */
package com.bririlia.livetv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * README's start command (mvn test -Dtest=StartApp): the backend stand-in and the launcher
 * activity, printing the texts on the screen and saving a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server must be up before the activity starts, because setup() runs onCreate and any
        // requests it makes.
        backend.BackendStandIn.start();
        // The launch intent comes from the manifest's launcher entry for the package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bririlia.livetv");
        // The class name in the intent is loaded and checked as an Activity subclass; setup()
        // drives it through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        StandIn.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's measured size after setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void print(View view) {
        // Texts are printed depth-first in child order, so the output follows the view tree, not
        // the screen position.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
