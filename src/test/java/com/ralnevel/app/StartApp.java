/*
 * launch builds the launcher activity and keeps following any screen that finishes while starting
 * another. With -Dstart.signin=true on the login screen, it fills the fields, taps login and
 * follows the result too. print then walks the visible view tree and writes each text or hint. The
 * decor view is drawn into a PNG whose path -Dstart.png can change.
 */
package com.ralnevel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralnevel.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the server replacement, launches
 * the manifest's launcher activity as the system does, follows the screens it opens, prints what
 * the screen shows and saves a PNG under target/. -Dstart.signin=true signs the seed doctor in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = launch(intent);
        // Boolean.getBoolean reads a system property and is false when it is absent. Sign-in is
        // tried only if the screen reached has et_mobile.
        if (Boolean.getBoolean("start.signin") && screen.findViewById(R.id.et_mobile) != null) {
            ((EditText) screen.findViewById(R.id.et_mobile)).setText(TestSupport.MOBILE);
            ((EditText) screen.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
            screen.findViewById(R.id.btn_login).performClick();
            final Activity login = screen;
            TestSupport.waitFor(login::isFinishing);
            // Login finishes after starting its next screen, which launch then builds and follows
            // in turn.
            screen = launch(shadowOf(login).getNextStartedActivity());
        }
        TestSupport.settle();
        System.out.println("=== " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // A view that was never laid out has size 0, and createBitmap rejects a zero width or
        // height, hence a minimum of 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + png.getAbsolutePath());
    }

    /** Creates the activity; when it hands straight on to another screen, follows it. */
    private static Activity launch(Intent intent) throws Exception {
        // The component's class name is loaded and checked to be an Activity before Robolectric
        // builds it with the same intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // peek leaves the started intent in place. It is taken with getNextStartedActivity only
        // when the activity is also finishing, so a screen that stays open is returned as is.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            return launch(shadowOf(activity).getNextStartedActivity());
        }
        return activity;
    }

    private static void print(View view) {
        // GONE and INVISIBLE views are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint. An empty field with hint "手机号" prints as "(手机号)", and a view
            // with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
