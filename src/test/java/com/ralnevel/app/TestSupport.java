package com.ralnevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlator.framework.bitmap.ImageGridActivity;
import com.dorlator.framework.widget.PullToRefreshView;

import com.dorlator.framework.utils.SharedPreferenceUtils;
import com.google.gson.JsonObject;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.stub.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the server replacement, waiting for answers, signing in. */
public final class TestSupport {

    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Starts the server replacement (once) and puts its state back to the seed. */
    public static void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds (requests answer from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 10 s");
    }

    /** Lets pending requests finish for a moment, for checks that nothing changed. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the seed doctor in on the server and stores the session as LoginActivity does. */
    public static void signIn(Context context) throws Exception {
        JSONObject results = new JSONObject(post(Constants.doLogin, "username=" + MOBILE + "&password=" + PASSWORD))
                .getJSONObject("results");
        SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance(context, CommonUtils.USER_FILE);
        prefs.save(CommonUtils.KEY_MOBILE, results.getString("username"));
        prefs.save(CommonUtils.KEY_TOKEN, results.getString("token"));
        prefs.save(CommonUtils.KEY_NAME, results.getString("name"));
    }

    /** Stores token as the app's sign-in, e.g. one the server no longer knows. */
    public static void setToken(Context context, String token) {
        SharedPreferenceUtils.getInstance(context, CommonUtils.USER_FILE).save(CommonUtils.KEY_TOKEN, token);
    }

    /** What the server keeps for the seed doctor (session.data), for setting up and checking its state. */
    public static JsonObject serverData() {
        return StubServer.doctor(MOBILE).data;
    }

    /** Taps MainActivity's entry with this label; the screen it started. */
    public static Intent tapEntry(Activity main, String label) {
        ViewGroup entries = main.findViewById(R.id.main_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (label.contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Types words into the search field and presses the keyboard's search key. */
    public static void search(EditText field, String words) {
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A plain form POST to the server, outside the app's code, for test setup and checks. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    /** A plain GET to the server, for test checks of its state. */
    public static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Puts one picture on the device: a file, listed by the media store in one album. */
    public static void putDevicePicture(Context context, String name, String content) throws Exception {
        File picture = new File(context.getCacheDir(), name);
        Files.write(picture.toPath(), content.getBytes(StandardCharsets.UTF_8));
        DevicePictures.path = picture.getAbsolutePath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DevicePictures());
    }

    /** Picks the device's picture in the ImageGridActivity the screen just opened; hands the result back. */
    public static void pickPicture(Activity screen) {
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("phone_need_sum", 0));
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, open).setup().get();
        GridView gridView = grid.findViewById(com.dorlator.framework.R.id.gridview);
        assertEquals(1, gridView.getAdapter().getCount());
        gridView.performItemClick(null, 0, 0);
        grid.findViewById(com.dorlator.framework.R.id.bt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
    }

    /** Scrolls the list to its end and pulls up past the footer, as a finger does. */
    public static void pullUp(ListView list, PullToRefreshView refresh) {
        list.setSelection(list.getCount() - 1);
        settle();
        long t = SystemClock.uptimeMillis();
        float[] ys = {400, 350, -400, -400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            refresh.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** The position of the row whose tv_city shows label, as its adapter renders it. */
    public static int rowOf(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.tv_city)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Taps the row whose tv_city shows label. */
    public static void clickRow(ListView list, String label) {
        int i = rowOf(list, label);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The device's media store for the picker: one picture in one album. */
    public static class DevicePictures extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path : "1";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
