/*
 * Lets the app run from the command line: main stores the first argument in a system property,
 * runs the start test through JUnitCore, prints each failure's trace and exits with 0 on success,
 * else 1. The test reads the property back, builds ActivityMain under Robolectric with a matching
 * intent, prints every row's text and saves a picture of the window.
 */
package com.JalnoVo.XmlViewer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.JalnoVo.Android.Widget.AutoSizeText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the app's host here. Runs ActivityMain with the intent of the command
 * line (none: MAIN and the intro; a path or URL: VIEW), grants what the user would grant, waits until
 * the document has loaded, prints the node rows and writes a PNG of the window.
 * Run through start.sh; surefire's name patterns don't pick this class up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp")
public class StartApp
{
    public static void main(String[] args)
    {
        // A system property carries the argument because JUnitCore creates the test class itself;
        // an empty string means no argument.
        System.setProperty("start.target", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        String target = System.getProperty("start.target", "");
        android.content.Intent intent = new android.content.Intent(app, ActivityMain.class);
        // A target beginning with lowercase letters and a colon, such as https:… or content:…, is
        // parsed as a URI; any other target, such as docs/a.xml or C:\a.xml (its drive letter is
        // uppercase), becomes a file URI of its absolute path.
        if (target.isEmpty())
            intent.setAction(android.content.Intent.ACTION_MAIN);
        else
            intent.setAction(android.content.Intent.ACTION_VIEW).setData(target.matches("^[a-z]+:.*")
                    ? Uri.parse(target) : Uri.fromFile(new File(target).getAbsoluteFile()));

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        AppTest.awaitLoaded(activity);
        for (KnotenZeile row : AppTest.zeilen(activity))
            System.out.println(((AutoSizeText) row.findViewById(R.id.kz_text)).getText());

        View window = activity.getWindow().getDecorView();
        // The ARGB_8888 bitmap has the decor view's size, and in native graphics mode draw
        // produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The start.png property picks the file; without it the file is target/start.png, relative
        // to the working directory.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs the main looper's pending tasks before the test returns.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + png);
    }
}
