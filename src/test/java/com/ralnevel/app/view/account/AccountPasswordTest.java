/*
 * Drives the trade-password screens under Robolectric against TestSupport's server, signed in
 * before each test. One test checks the six-digit rule and a wrong key on the entry screen reached
 * from MainActivity. Another walks the SMS reset through the reset screen, the resend countdown
 * and the two set-password screens, then shows the new key is accepted and the old one refused.
 * The third covers a wrong SMS code and a send that fails. The helpers assert which screen an
 * intent targets before building it, so each step proves the screen that was started.
 */
package com.ralnevel.app.view.account;

import static com.ralnevel.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlator.framework.utils.SharedPreferenceUtils;
import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.view.MainActivity;
import com.ralnevel.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Trade password check and reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    /**
     * Used for sign-in and for writing the stored mobile number.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each starts from a fresh server and a signed-in user; the reset
     * test changes the key, and the others expect the seed key 123456.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(context);
    }

    @Test
    public void sixDigitsEnableTheButtonAndTheServerChecksTheKey() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountInputPwdActivity pwd = open(AccountInputPwdActivity.class, TestSupport.tapEntry(main, "我的账户"));
        EditText field = pwd.findViewById(R.id.pwd_et);
        Button button = pwd.findViewById(R.id.btn_pwd);
        // Five digits leave the button unclickable; six make it clickable, whatever the digits.
        field.setText("12345");
        assertFalse(button.isClickable());
        field.setText("000000");
        assertTrue(button.isClickable());
        // The check is asynchronous: the screen clears the field once the server refuses 000000,
        // and only then are the toast, the disabled button and the absence of a started screen
        // checked.
        button.performClick();
        TestSupport.waitFor(() -> field.length() == 0);
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isClickable());
        assertNull(shadowOf(pwd).getNextStartedActivity());

        // On a new screen the seed key starts the account screen.
        assertEquals(MyAccountActivity.class.getName(), submitKey("123456"));
    }

    @Test
    public void resetBySmsSetsANewKeyThatThePasswordScreenAccepts() {
        AccountInputPwdActivity pwd = Robolectric.buildActivity(AccountInputPwdActivity.class).setup().get();
        // Forgot-password finishes the entry screen and starts the reset screen, which shows the
        // masked mobile number.
        pwd.findViewById(R.id.tv_forgetpwd).performClick();
        assertTrue(pwd.isFinishing());
        AccountResetActivity reset = open(AccountResetActivity.class, next(pwd));
        assertEquals("138****0001", text(reset, R.id.tv_phonenum));
        // The toast is read at once, without waiting, so the empty-code check runs before any
        // server call.
        reset.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());

        TextView send = reset.findViewById(R.id.btn_getsmscode);
        send.performClick();
        TestSupport.waitFor(() -> "验证码已发送，注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        // The countdown may have ticked before it is read, hence the 58 to 60 range.
        int left = secondsLeft(send);
        assertTrue(left >= 58 && left <= 60);
        assertFalse(send.isClickable());
        // Idling the main looper 20 s lowers the count by exactly 20, e.g. 59 becomes 39.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(left - 20, secondsLeft(send));
        // 41 s more makes 61 s in all, past the 60 s start, so the label and clickability are
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());

        ((EditText) reset.findViewById(R.id.et_phonecode)).setText(StubServer.lastSms(TestSupport.MOBILE));
        // Next is pressed with the code the stub server last sent to TestSupport.MOBILE, typed
        // just above.
        reset.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor(reset::isFinishing);
        AccountSetPwd1Activity first = open(AccountSetPwd1Activity.class, next(reset));
        ((EditText) first.findViewById(R.id.pwd_et)).setText("654321");
        first.findViewById(R.id.btn_pwd).performClick();
        AccountSetPwd2Activity second = open(AccountSetPwd2Activity.class, next(first));
        EditText confirm = second.findViewById(R.id.pwd_et);
        // A confirmation that differs in its last digit is refused and the screen stays open.
        confirm.setText("654320");
        second.findViewById(R.id.btn_pwd_confirm).performClick();
        assertEquals("两次输入的密码必须一致", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        confirm.setText("654321");
        second.findViewById(R.id.btn_pwd_confirm).performClick();
        // A matching confirmation saves the key, finishes the screen and starts the account
        // screen.
        TestSupport.waitFor(second::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyAccountActivity.class.getName(), next(second).getComponent().getClassName());

        // The new key opens the account screen and the seed key is refused, so the reset reached
        // the server.
        assertEquals(MyAccountActivity.class.getName(), submitKey("654321"));
        assertNull(submitKey("123456"));
    }

    /** A wrong code is refused; a failed send unlocks the button. */
    @Test
    public void aWrongCodeIsRefusedAndAFailedSendUnlocksTheButton() {
        AccountResetActivity reset = Robolectric.buildActivity(AccountResetActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.et_phonecode)).setText("000000");
        reset.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        // The stored mobile is replaced before a new reset screen is built, so that screen sends
        // to a number whose send fails.
        SharedPreferenceUtils.getInstance(context, CommonUtils.USER_FILE).save(CommonUtils.KEY_MOBILE, "13900000009");
        AccountResetActivity unknown = Robolectric.buildActivity(AccountResetActivity.class).setup().get();
        TextView send = unknown.findViewById(R.id.btn_getsmscode);
        send.performClick();
        // After a failed send the label and clickability come back at once, with no countdown.
        TestSupport.waitFor(() -> "验证码发送失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }

    /** Types key on a new password screen; the started screen's class name, or null when refused. */
    private static String submitKey(String key) {
        AccountInputPwdActivity pwd = Robolectric.buildActivity(AccountInputPwdActivity.class).setup().get();
        EditText field = pwd.findViewById(R.id.pwd_et);
        field.setText(key);
        pwd.findViewById(R.id.btn_pwd).performClick();
        // Waits for either outcome: finishing on success, or the cleared field on refusal; next is
        // then the started intent or null.
        TestSupport.waitFor(() -> pwd.isFinishing() || field.length() == 0);
        Intent next = next(pwd);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The seconds of "n秒后重发". */
    private static int secondsLeft(TextView send) {
        String text = send.getText().toString();
        assertTrue(text, text.endsWith("秒后重发"));
        // Drops the four-character suffix, e.g. "59秒后重发" gives 59.
        return Integer.parseInt(text.substring(0, text.length() - 4));
    }

    /**
     * Fails at once if the intent targets another screen, then builds that screen from the intent
     * so its extras arrive.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Consumes the next started intent, so a second call returns a later one or null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
