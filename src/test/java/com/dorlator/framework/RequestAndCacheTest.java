/*
 * Checks two framework pieces under Robolectric. The first is FileUtils.dataCache, which creates a
 * cache file and refuses an empty folder. The second is HttpAccess.doHttpRequest, which turns a
 * login answer into success or failure calls on a callback. Recorder writes every callback into
 * one string, so a single assertion checks both which calls came and their order.
 */
package com.dorlator.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorlator.framework.common.QJNetUICallback;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.exception.CreateFileEorrException;
import com.dorlator.framework.http.HttpAccess;
import com.dorlator.framework.utils.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.utls.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The local cache file and the request wrapper to the typed callback. */
@RunWith(RobolectricTestRunner.class)
public class RequestAndCacheTest {

    /**
     * Gives each test a new folder on disk, removed afterwards, so the cache file never outlives
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dataCacheMakesFolderAndFileAndRefusesAnEmptyFolder() throws Exception {
        // The folders under the temporary root do not exist yet, so the check covers their
        // creation as well as the file's.
        String dir = tmp.getRoot().getAbsolutePath() + "/cache/json/";
        File file = FileUtils.dataCache(dir, "a.json");
        assertTrue(file.isFile());
        assertEquals(new File(dir, "a.json"), file);
        try {
            FileUtils.dataCache("", "a.json");
            fail("an empty folder path must throw");
        } catch (CreateFileEorrException expected) {
            // refused before touching the disk
        }
    }

    /** Records what reaches the callback, in order. */
    static class Recorder implements QJNetUICallback {
        /**
         * Every call except completed appends a trailing space. A login that succeeds therefore
         * reads exactly "success:login completed".
         */
        final StringBuilder calls = new StringBuilder();
        QjResult result;

        @Override public void onSuccess(QjResult r, String flg) { result = r; calls.append("success:").append(flg).append(' '); }
        @Override public void onFailure(QjResult r, String flg) { result = r; calls.append("failure:").append(flg).append(' '); }
        @Override public void onError(Exception e, Object o, String flg) { calls.append("error "); }
        @Override public void onHttpError(int code) { calls.append("http").append(code).append(' '); }
        @Override public void onCompleted(Exception e, String flg) { calls.append("completed"); }
    }

    @Test
    public void doHttpRequestBringsTypedResultsOrTheFailure() {
        TestSupport.freshServer();
        Map<String, Object> form = new HashMap<>();
        form.put("username", TestSupport.MOBILE);
        form.put("password", TestSupport.PASSWORD);
        Recorder ok = new Recorder();
        HttpAccess.doHttpRequest(RuntimeEnvironment.getApplication(), Constants.doLogin, form,
                new TypeToken<QjResult<Map<String, String>>>() {}, ok, "login");
        // Answers come from other threads, so waitFor runs the main looper until onCompleted has
        // been recorded. It fails after 10 s.
        TestSupport.waitFor(() -> ok.calls.toString().endsWith("completed"));
        assertEquals("success:login completed", ok.calls.toString());
        Map<String, String> user = (Map<String, String>) ok.result.getResults();
        assertEquals("张医生", user.get("name"));

        // The same form map is reused with only the password changed, so the second request
        // differs from the first in that one field alone.
        form.put("password", "wrong");
        Recorder refused = new Recorder();
        HttpAccess.doHttpRequest(RuntimeEnvironment.getApplication(), Constants.doLogin, form,
                new TypeToken<QjResult<Map<String, String>>>() {}, refused, "login");
        TestSupport.waitFor(() -> refused.calls.toString().endsWith("completed"));
        assertEquals("failure:login completed", refused.calls.toString());
        assertEquals("用户名或密码错误", refused.result.getErrorMsg());
        // A refused login still ends in onCompleted, after onFailure, and carries the server's
        // message with no results.
        assertNull(refused.result.getResults());
    }
}
