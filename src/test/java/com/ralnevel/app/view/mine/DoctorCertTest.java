/*
 * Robolectric tests of the doctor certificate screen, run against reset server data with a
 * signed-in user and a device picture named cert_new.jpg. They check that a stored certificate
 * shows and opens full size. They check that picking and committing a new picture uploads it,
 * appends it to the server's certificate list and sends exactly one reminder. They also check that
 * the registration path's skip opens MainActivity, and that an upload under an expired token
 * stores and records nothing. Helpers read the certificate list through the app's own URL and
 * inspect the server's "mine" data directly.
 */
package com.ralnevel.app.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorlator.framework.bitmap.ImageItem;
import com.dorlator.framework.bitmap.PhotoActivity;
import com.dorlator.framework.config.SystemConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.UploadUtils;
import com.ralnevel.app.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The doctor certificate: the stored picture, a new one uploaded and recorded, the reminder. */
@RunWith(RobolectricTestRunner.class)
public class DoctorCertTest {

    /**
     * Shared Robolectric application, used as the context for Intents, tokens and the device
     * picture.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Besides reset and sign-in, a picture is placed on the device for pickPicture to return, and
     * its text content is later compared with the stored upload.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(app);
        TestSupport.putDevicePicture(app, "cert_new.jpg", "new certificate picture");
    }

    private DoctorCertActivity open(boolean fromRegister) {
        // "isFromRegister" chooses the registration variant, in which ll_step4 is shown.
        Intent intent = new Intent(app, DoctorCertActivity.class).putExtra("isFromRegister", fromRegister);
        return Robolectric.buildActivity(DoctorCertActivity.class, intent).setup().get();
    }

    /**
     * The commit button's label follows the state: "修改" with a stored certificate, "上传照片" without
     * one, and "提交" after a picture is picked.
     */
    private static Button commit(Activity a) {
        return a.findViewById(R.id.btn_doctorcert_commit);
    }

    @Test
    public void storedCertificateShowsAndANewPhotoIsUploadedRecordedAndReminded() throws Exception {
        DoctorCertActivity a = open(false);
        ImageView cert = a.findViewById(R.id.iv_docter_cert);
        // The stored certificate loads asynchronously, so the test waits for both the label and
        // the drawable.
        TestSupport.waitFor(() -> "修改".equals(commit(a).getText().toString()) && cert.getDrawable() != null);
        assertTrue(commit(a).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.ll_step4).getVisibility());
        cert.performClick();
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), big.getComponent().getClassName());
        // "dataChoosed" carries a list of ImageItem, and its first path ends with the stored file
        // for the signed-in account.
        @SuppressWarnings("unchecked")
        List<ImageItem> shown = (List<ImageItem>) big.getSerializableExtra("dataChoosed");
        assertTrue(shown.get(0).imagePath.endsWith("/files/cert/cert_13800000001.png"));

        // With a stored certificate the first tap starts picking, and after the device picture
        // comes back the label reads "提交" and the cancel icon shows.
        commit(a).performClick();
        TestSupport.pickPicture(a);
        assertEquals("提交", commit(a).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_cert_cancel).getVisibility());
        // The second tap uploads; on success the screen finishes with a toast and, outside
        // registration, starts no other screen.
        commit(a).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // the list call now ends with the new picture, served by the storage; one reminder went out
        JsonArray files = certFiles();
        assertEquals(2, files.size());
        String url = files.get(1).getAsJsonObject().get("absFileUrl").getAsString();
        // The URL starts with the upload host and "doc_0001_", and fetching it returns exactly the
        // content placed in setUp.
        assertTrue(url, url.startsWith(SystemConfig.uploadHost + "doc_0001_"));
        assertEquals("new certificate picture", TestSupport.get(url));
        assertEquals(1, reminders());
    }

    @Test
    public void fromRegistrationLaterOpensMain() {
        DoctorCertActivity a = open(true);
        // In the registration variant, option_view shows the reminder toast, opens MainActivity
        // and finishes the screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_step4).getVisibility());
        a.findViewById(R.id.option_view).performClick();
        assertEquals("感谢注册！请记得上传照片以完成认证。", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutACertificateAFailedUploadRecordsNothing() throws Exception {
        // Emptying certFiles in the server data before the screen opens makes it start without a
        // certificate.
        mine().add("certFiles", new JsonArray());
        DoctorCertActivity a = open(false);
        // The button only becomes usable once loading has finished.
        TestSupport.waitFor(() -> commit(a).isEnabled());
        assertEquals("上传照片", commit(a).getText().toString());
        assertNull(((ImageView) a.findViewById(R.id.iv_docter_cert)).getDrawable());

        // an expired sign-in gets no upload token: nothing is stored or recorded, the screen stays
        commit(a).performClick();
        TestSupport.pickPicture(a);
        // The real token is kept so it can be restored after expiry is simulated.
        String token = CommonUtils.getToken(app);
        TestSupport.setToken(app, "expired");
        commit(a).performClick();
        // After the failure toast the screen stays open.
        TestSupport.waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The token is restored before certFiles runs, because that request is built from the
        // current token.
        TestSupport.setToken(app, token);
        assertEquals(0, certFiles().size());
        assertEquals(0, reminders());
    }

    private JsonArray certFiles() throws Exception {
        // Requests the list the same way the app does, with the certificate URL plus the token
        // parameter, and returns results.files.
        String answer = TestSupport.get(UploadUtils.PATIENTAPP_FILE_CER_URL + CommonUtils.getTokenParam(app));
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("results").getAsJsonArray("files");
    }

    private static JsonObject mine() {
        // This is the object the server answers from, so edits to it, as in the no-certificate
        // test, change what the screen loads.
        return TestSupport.serverData().getAsJsonObject("mine");
    }

    private static int reminders() {
        // A missing "reminders" key counts as zero reminders.
        return mine().has("reminders") ? mine().getAsJsonArray("reminders").size() : 0;
    }
}
