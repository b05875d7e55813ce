/*
 * Robolectric tests of start-up and sign-in against the test server. The launcher intent resolves
 * to `MainActivity`, which, with no session, starts `LoginActivity` and finishes. The login screen
 * sends the typed mobile and password; once the server accepts them it stores the user and opens
 * the next screen. Sign-in completes off the main thread, so the tests wait with
 * `TestSupport.waitFor` for a toast or for the screen to finish.
 */
package com.ralnevel.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.view.login.LoginActivity;
import com.ralnevel.app.view.patient.PatientSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen sends a new user to sign in; the server checks the password. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @Test
    public void launcherSendsToLoginWhichChecksThePasswordOnTheServer() {
        // The launch intent comes from the manifest's launcher entry, so this also checks which
        // screen the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // With no user stored, the home screen hands over to login and finishes itself.
        assertTrue(main.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(TestSupport.MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText("000000");
        // "000000" is not the test user's password, so the server answers with the
        // wrong-name-or-password toast.
        login.findViewById(R.id.btn_login).performClick();
        // `String.valueOf` turns the toast's `CharSequence` into a `String`; `equals` against a
        // `String` would otherwise fail even for the same text.
        TestSupport.waitFor(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A rejected sign-in stores no session.
        assertFalse(CommonUtils.isLogin(context));

        ((EditText) login.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // A successful sign-in finishes the login screen once the server has answered.
        TestSupport.waitFor(login::isFinishing);
        assertEquals(TestSupport.MOBILE, CommonUtils.getMobile(context));
        // The display name comes from the server's answer, not from anything typed.
        assertEquals("张医生", CommonUtils.getUserName(context));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // With a session stored, the home screen stays open instead of redirecting.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertFalse(signedIn.isFinishing());
        // one entry for each screen that no other screen opens (the other tests tap theirs)
        LinearLayout entries = signedIn.findViewById(R.id.main_entries);
        assertEquals(10, entries.getChildCount());
    }

    @Test
    public void loginOpensTheScreenNamedInClassname() throws Exception {
        // `classname` names the screen to open after sign-in, and other extras such as `id` are
        // passed on to it.
        Intent intent = new Intent(context, LoginActivity.class)
                .putExtra("classname", PatientSearchActivity.class.getName()).putExtra("id", "7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(TestSupport.MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PatientSearchActivity.class.getName(), next.getComponent().getClassName());
        // The extra arrives unchanged on the started screen.
        assertEquals("7", next.getStringExtra("id"));
    }
}
