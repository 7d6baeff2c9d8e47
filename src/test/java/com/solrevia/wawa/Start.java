/*
 * Launches MainActivity against a freshly started local server and pumps the main looper for about
 * a second so its first requests can answer. It then prints every visible, non-empty text in the
 * window and draws the window into a PNG. It asserts nothing and stops the server at the end.
 */
package com.solrevia.wawa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevia.wawa.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start under the host (Robolectric): the stand-in server on loopback, the server setting
 * pointed at it, the launcher activity started; prints the first screen's text and saves
 * target/start.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Port 0 lets the server take a free port, which is read back for serverUrl before the
        // activity is built.
        StandInServer server = StandInServer.start(0);
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of idle plus 50 ms, about one second, let network answers post back and
        // run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("First screen:");
        print(root);
        // The bitmap takes the decor view's laid-out size. The NATIVE graphics mode on the class
        // is what lets draw render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory. Opening the stream fails if the
        // target directory does not exist.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints each visible TextView's text, indented, in child
     * order.
     */
    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree, even when
        // its children are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
