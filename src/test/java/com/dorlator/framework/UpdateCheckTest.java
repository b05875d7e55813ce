/*
 * Starts MainActivity against the server replacement with a signed-in doctor and checks the dialog
 * UpdateUtils shows. There is none when the version is not newer, a dismissable one with a later
 * button, and a forced one. setFlag and flag reach UpdateUtils' private static fields by
 * reflection. Their names must match that class, or setUp fails with NoSuchFieldException.
 */
package com.dorlator.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.dorlator.framework.utils.UpdateUtils;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.view.MainActivity;
import com.ralnevel.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** MainActivity's update check against the server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        // The sign-in is stored before MainActivity is built, so each case starts as a signed-in
        // doctor.
        TestSupport.signIn(RuntimeEnvironment.getApplication());
        // The check's flags are static for the whole process: start each case from "not checked".
        setFlag("isNeedUpdate", 0);
        setFlag("isDownLoading", false);
        setFlag("isNotForce", false);
    }

    private static void setFlag(String name, Object value) throws Exception {
        Field f = UpdateUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        // The first argument of set and get is null because the fields are static. The value must
        // fit the field's type, e.g. an Integer for isNeedUpdate.
        f.set(null, value);
    }

    private static Object flag(String name) throws Exception {
        Field f = UpdateUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void noNewerVersionStaysSilent() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> {
            try {
                // flag returns the boxed value, so it is compared as Integer 2. The reflection's
                // checked exceptions are rethrown as AssertionError because a BooleanSupplier
                // cannot throw them.
                return Integer.valueOf(2).equals(flag("isNeedUpdate"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void optionalUpdateOffersLaterAndRefusesAForeignApk() {
        // The server now reports version 2, not forced, so the check offers an update that can be
        // put off.
        StubServer.setAppVersion(2, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("稍后更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the download. The test passes once the "Download apk fail"
        // toast appears.
        TestSupport.waitFor(() -> "Download apk fail".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The download was not this app's apk: it is deleted, not installed.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "MYZD.apk").exists());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        StubServer.setAppVersion(2, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A forced dialog may have no negative button at all or a hidden one; either counts as no
        // way to dismiss it.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE) == null
                || dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != android.view.View.VISIBLE);
        assertFalse(shadowOf(dialog).isCancelable());
        // The activity is still open, so showing the forced dialog did not close the app.
        assertFalse(main.isFinishing());
    }
}
