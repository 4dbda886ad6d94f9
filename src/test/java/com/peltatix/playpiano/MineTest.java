/*
 * Robolectric tests of the mine tab and the screens it opens, run against the stub server. logIn
 * registers a fresh user through the stub's HTTP API with the verification code the stub recorded,
 * then writes its uuid, name and password to the login preferences the app reads, so each test
 * gets its own user. open pops the intent an activity started and builds the target activity from
 * it, which lets a test chain screens. Results are checked through toasts, view text and
 * server.user, which returns the stub's record of what the app posted.
 */
package com.peltatix.playpiano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.peltatix.playpiano.activities.AboutpianoActivity;
import com.peltatix.playpiano.activities.ChangeNameActivity;
import com.peltatix.playpiano.activities.ChangePasswordActivity;
import com.peltatix.playpiano.activities.LoginActivity;
import com.peltatix.playpiano.activities.MainActivity;
import com.peltatix.playpiano.activities.MyMessageActivity;
import com.peltatix.playpiano.activities.MybeansActivity;
import com.peltatix.playpiano.activities.MysActivity;
import com.peltatix.playpiano.activities.MysettingActivity;
import com.peltatix.playpiano.activities.SuggestBackActivity;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {
    /**
     * Stub's default head image, copied wherever the tests need a real picture file.
     */
    private static final File PICTURE = new File("stubs/server/data/head/default.png");

    private static void post(String api, String form) throws Exception {
        // Posts a form to APP_HOST + "User/" + api.
        HttpURLConnection c = (HttpURLConnection) new URL(Url.APP_HOST + "User/" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Reading the response forces the request to run; HttpURLConnection throws here on an
        // error status, so a rejected call fails the test.
        c.getInputStream().close();
    }

    private static SharedPreferences login() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.LOGIN_FILE, 0);
    }

    /** Registers a user at the stub (with a month share's 10 beans if asked) and stores it as the logged-in user. */
    private static String logIn(boolean beans) throws Exception {
        // nanoTime modulo 10^9, zero-padded to nine digits: a remainder of 123 gives "000000123",
        // the name "u000000123" and the 11-digit mobile "13000000123". Fresh values keep each
        // test's user apart on the shared server.
        String n = String.format("%09d", System.nanoTime() % 1000000000L), name = "u" + n, mobile = "13" + n;
        post("RegisterVerifyCode", "username=" + name + "&mobile=" + mobile);
        // The stub records the code it issued for the mobile, so registration can complete without
        // an SMS.
        post("Register", "username=" + name + "&mobile=" + mobile + "&password=secret1&code=" + server.lastCode(mobile));
        String uuid = server.user(name).get("uuid");
        if (beans) post("MonthShare", "uuid=" + uuid);
        // commit writes synchronously, so the activities built next already see the user.
        login().edit().putString("user_id", uuid).putString("username", name).putString("password", "secret1").commit();
        return name;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) {
        // Fails with an exception if from started nothing, and fails the assertion if it started
        // another class.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup();
    }

    private static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.showMys).performClick();
        // The tab has loaded once tx3 shows the stub's two messages.
        waitFor(() -> "2条".equals(text(main.get(), R.id.tx3)));
        return main;
    }

    private static boolean glide(Activity a, int id) {
        // Images loaded through Glide carry a GlideDrawable, which tells a fetched avatar apart
        // from a placeholder.
        return ((ImageView) a.findViewById(id)).getDrawable() instanceof GlideDrawable;
    }

    @Test
    public void mineTabShowsPlaceholdersOrTheUserAndOpensItsPages() throws Exception {
        ActivityController<MainActivity> main = mineTab();
        MainActivity m = main.get();
        assertEquals("昵称", text(m, R.id.my_name));
        assertEquals("0个", text(m, R.id.tx1));
        // Logged out, the first three entries must lead to login, while the others open their
        // pages regardless.
        int[] ids = {R.id.my_beans, R.id.mine_msg, R.id.goGrxx, R.id.my_Message, R.id.my_setting, R.id.goRsjz, R.id.about_piano, R.id.goAbout};
        Class<?>[] pages = {LoginActivity.class, LoginActivity.class, LoginActivity.class, MyMessageActivity.class,
                MysettingActivity.class, MysettingActivity.class, AboutpianoActivity.class, AboutpianoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            m.findViewById(ids[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        String name = logIn(true);
        // Pausing and resuming makes the tab reload with the user just stored.
        main.pause().resume();
        waitFor(() -> name.equals(text(m, R.id.my_name)) && glide(m, R.id.my_headimg));
        assertEquals("10个", text(m, R.id.tx1));
        m.findViewById(R.id.mine_msg).performClick();
        assertEquals(MysActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletShowsTheBeansOfTheMineTab() throws Exception {
        logIn(true);
        MainActivity m = mineTab().get();
        waitFor(() -> "10个".equals(text(m, R.id.tx1)));
        m.findViewById(R.id.my_beans).performClick();
        assertEquals("10个", text(open(m, MybeansActivity.class).get(), R.id.beans_num));
    }

    @Test
    public void profileChangesNameAndSex() throws Exception {
        String name = logIn(false);
        ActivityController<MysActivity> c = Robolectric.buildActivity(MysActivity.class).setup();
        MysActivity p = c.get();
        // Waits for the server's profile and avatar to load before changing them.
        waitFor(() -> name.equals(text(p, R.id.tx3)) && glide(p, R.id.setting_myimg));
        assertEquals("", text(p, R.id.tx5));
        p.findViewById(R.id.change_name).performClick();
        ChangeNameActivity n = open(p, ChangeNameActivity.class).get();
        // An empty name must be rejected with a toast before anything is sent.
        n.findViewById(R.id.finish).performClick();
        assertEquals("请输入新昵称！", ShadowToast.getTextOfLatestToast());
        type(n, R.id.new_name, "钢琴手");
        n.findViewById(R.id.finish).performClick();
        waitForToast("修改成功！");
        assertTrue(n.isFinishing());
        c.pause().resume();
        waitFor(() -> "钢琴手".equals(text(p, R.id.tx3)));
        p.findViewById(R.id.change_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.woman).performClick();
        waitForToast("性别修改成功！");
        // The server stores the sex as "2" after the second choice is tapped.
        assertEquals("2", server.user(name).get("sex"));
        MysActivity again = Robolectric.buildActivity(MysActivity.class).setup().get();
        waitFor(() -> "女".equals(text(again, R.id.tx5)));
    }

    @Test
    public void profileWhosePasswordWasChangedElsewhereShowsTheFailure() throws Exception {
        String name = logIn(false);
        // Changing the password on the server leaves the app's stored one stale, so loading the
        // profile must fail with a toast.
        post("UpdatePassword", "uuid=" + server.user(name).get("uuid") + "&old_password=secret1&new_password=other12");
        Robolectric.buildActivity(MysActivity.class).setup();
        waitForToast("请求失败！");
    }

    private static void upload(MysActivity p, String name, Runnable result) {
        // Taken before the upload so the new value can be shown to differ.
        String head = server.user(name).get("head");
        result.run();
        waitForToast("修改头像成功");
        ((ImageView) p.findViewById(R.id.setting_myimg)).setImageDrawable(null);
        waitFor(() -> glide(p, R.id.setting_myimg));
        String now = server.user(name).get("head");
        // The asserted value is passed as the message, so a failure prints the head path the
        // server holds.
        assertTrue(now, now.startsWith("Uploads/head/") && !now.equals(head));
    }

    // the second round has the system recreate the profile while the camera and while the crop screen are open
    @Test
    public void profileUploadsAnAvatarFromTheCamera() throws Exception {
        String name = logIn(false);
        ActivityController<MysActivity> c = Robolectric.buildActivity(MysActivity.class).setup();
        waitFor(() -> glide(c.get(), R.id.setting_myimg));
        for (boolean recreate : new boolean[]{false, true}) {
            c.get().findViewById(R.id.setting_myimg).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
            // The camera intent carries the file uri the app chose as EXTRA_OUTPUT; the crop
            // intent must be started on that same uri.
            ShadowActivity.IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            if (recreate) c.recreate();
            // The camera result comes with null data, so the app can only go on from the output
            // uri it kept, including across the recreate.
            shadowOf(c.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
            ShadowActivity.IntentForResult crop = shadowOf(c.get()).getNextStartedActivityForResult();
            assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
            // Writes the picture where the crop intent's EXTRA_OUTPUT points, so the crop result
            // has a file to upload.
            Files.copy(PICTURE.toPath(), new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
            if (recreate) c.recreate();
            // Read after any recreate, because c.get() then returns the new activity instance.
            MysActivity p = c.get();
            upload(p, name, () -> shadowOf(p).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent()));
        }
    }

    @Test
    public void profileUploadsAnAvatarFromTheAlbum() throws Exception {
        String name = logIn(false);
        MysActivity p = Robolectric.buildActivity(MysActivity.class).setup().get();
        waitFor(() -> glide(p, R.id.setting_myimg));
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserts an image row and copies the picture to its DATA path, so the picked uri resolves
        // to a real file.
        Uri uri = p.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Cursor c = p.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File picture = new File(c.getString(0));
        picture.getParentFile().mkdirs();
        Files.copy(PICTURE.toPath(), picture.toPath());
        // Covers both result shapes the album may return: a content uri as data, and an 8×8 bitmap
        // under the "data" extra.
        for (Intent picked : new Intent[]{new Intent().setData(uri),
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))}) {
            p.findViewById(R.id.setting_myimg).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
            ShadowActivity.IntentForResult album = shadowOf(p).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, album.intent.getAction());
            // receiveResult matches the result to the started album intent by that intent.
            upload(p, name, () -> shadowOf(p).receiveResult(album.intent, Activity.RESULT_OK, picked));
        }
    }

    @Test
    public void settingsShowVersionUpdateAndStoreWifiOnly() {
        MysettingActivity s = Robolectric.buildActivity(MysettingActivity.class).setup().get();
        assertEquals("v1.1.0", text(s, R.id.tx7));
        s.findViewById(R.id.updata).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // Logged out, the log-out button is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.login_out).getVisibility());
        SharedPreferences wifi = RuntimeEnvironment.getApplication().getSharedPreferences(Constant.ISWIFI, 0);
        s.findViewById(R.id.btn_Wifi).performClick();
        // The first tap stores isWifi false and sets isKey; a new settings screen must show the
        // box checked, and a second tap must store isWifi true.
        assertTrue(!wifi.getBoolean("isWifi", true) && wifi.getBoolean("isKey", false));
        MysettingActivity again = Robolectric.buildActivity(MysettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.btn_Wifi)).isChecked());
        again.findViewById(R.id.btn_Wifi).performClick();
        assertTrue(wifi.getBoolean("isWifi", false));
    }

    @Test
    public void changePasswordNeedsLoginChecksFieldsAndKeepsTheProfileWorking() throws Exception {
        MysettingActivity s = Robolectric.buildActivity(MysettingActivity.class).setup().get();
        // Logged out, changing the password goes to login first.
        s.findViewById(R.id.change_pw).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        String name = logIn(false);
        s.findViewById(R.id.change_pw).performClick();
        ChangePasswordActivity c = open(s, ChangePasswordActivity.class).get();
        // Each case gives the old, new and repeated password and the toast expected; only the last
        // passes every check, and it finishes the screen.
        String[][] cases = {{"", "", "", "请填写完整信息！"}, {"secret1", "newpass1", "newpass2", "两次密码输入不一致！"},
                {"secret1", "abc", "abc", "密码长度不能小于6个字符！"}, {"wrong12", "newpass1", "newpass1", "原密码错误！"},
                {"secret1", "newpass1", "newpass1", "密码修改成功"}};
        for (String[] f : cases) {
            type(c, R.id.put_oldpw, f[0]);
            type(c, R.id.put_newpw, f[1]);
            type(c, R.id.put_newpw_again, f[2]);
            c.findViewById(R.id.change_finish).performClick();
            waitForToast(f[3]);
        }
        assertTrue(c.isFinishing());
        assertEquals("newpass1", server.user(name).get("password"));
        // The profile still loads the name afterwards, unlike the stale-password case above, so
        // the app must have kept the new password.
        MysActivity p = Robolectric.buildActivity(MysActivity.class).setup().get();
        waitFor(() -> name.equals(text(p, R.id.tx3)));
    }

    @Test
    public void feedbackChecksFieldsAndPosts() {
        MysettingActivity s = Robolectric.buildActivity(MysettingActivity.class).setup().get();
        s.findViewById(R.id.suggest_back).performClick();
        SuggestBackActivity f = open(s, SuggestBackActivity.class).get();
        // Each case gives the content, phone and name and the expected toast; only the valid phone
        // number posts.
        String[][] cases = {{"声音太小", "", "小明", "请填写完整信息！"}, {"声音太小", "12345", "小明", "请输入正确的电话号码！"},
                {"声音太小", "13912345678", "小明", "提交成功"}};
        // Counted first because the stub's feedback list is shared by every test on the server.
        int before = server.feedback().size();
        for (String[] c : cases) {
            type(f, R.id.suggest_countent, c[0]);
            type(f, R.id.you_Pnum, c[1]);
            type(f, R.id.you_Name, c[2]);
            f.findViewById(R.id.finished).performClick();
            waitForToast(c[3]);
        }
        assertTrue(f.isFinishing());
        assertEquals(before + 1, server.feedback().size());
        Map<String, String> sent = server.feedback().get(before);
        // The posted record carries the kind "View" with the fields typed in the last case.
        assertEquals("View 13912345678 小明 声音太小", sent.get("kind") + " " + sent.get("mobile") + " " + sent.get("name") + " " + sent.get("content"));
    }

    @Test
    public void shareRewardsOncePerMonth() throws Exception {
        String name = logIn(false);
        MysettingActivity s = Robolectric.buildActivity(MysettingActivity.class).setup().get();
        // The first share grants the reward and the second in the same month is refused, so the
        // money stays at "10" both times.
        for (String toast : new String[]{"分享成功", "本月已领取过分享奖励"}) {
            s.findViewById(R.id.share_f).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.share_sms).performClick();
            // Choosing a share target closes the dialog before the request's toast arrives.
            assertFalse(d.isShowing());
            waitForToast(toast);
            assertEquals("10", server.user(name).get("money"));
        }
    }

    @Test
    public void logOutClearsTheUserAndTheMineTabShowsPlaceholders() throws Exception {
        String name = logIn(false);
        ActivityController<MainActivity> main = mineTab();
        MainActivity m = main.get();
        waitFor(() -> name.equals(text(m, R.id.my_name)));
        m.findViewById(R.id.my_setting).performClick();
        MysettingActivity s = open(m, MysettingActivity.class).get();
        s.findViewById(R.id.login_out).performClick();
        assertTrue(s.isFinishing());
        // Log-out removes each of the three login keys, not just the user id.
        assertNull(login().getString("user_id", null));
        assertNull(login().getString("username", null));
        assertNull(login().getString("password", null));
        // On resume the tab must fall back to the placeholders.
        main.pause().resume();
        assertEquals("昵称", text(m, R.id.my_name));
        assertEquals("0个", text(m, R.id.tx1));
    }

    // Robolectric measures a character as 1 px: on a 32 px wide screen the first message takes more than two lines
    @Test
    @Config(qualifiers = "w32dp-mdpi")
    public void messagesShowDatesAndCollapseLongText() {
        MainActivity m = mineTab().get();
        m.findViewById(R.id.my_Message).performClick();
        ListView list = open(m, MyMessageActivity.class).get().findViewById(R.id.msg_list);
        // The stub serves two messages, so two child rows mean the list has loaded.
        waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // The expected date formats the stub's timestamp with the same pattern in the local time
        // zone, so it matches wherever the test runs.
        assertEquals("欢迎使用 " + new SimpleDateFormat("yyyy.MM.dd").format(1700000000000L),
                ((TextView) first.findViewById(R.id.msg_title)).getText() + " " + ((TextView) first.findViewById(R.id.msg_time)).getText());
        TextView content = first.findViewById(R.id.msg_content);
        // The long first message is collapsed to two lines with an expand button; a click raises
        // the limit to 20, and the short second message has no button.
        assertEquals(2, content.getMaxLines());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_msg).getVisibility());
        first.findViewById(R.id.btn_msg).performClick();
        assertEquals(20, content.getMaxLines());
        assertEquals(View.GONE, second.findViewById(R.id.btn_msg).getVisibility());
    }

    @Test
    public void aboutShowsTheServersText() throws Exception {
        MainActivity m = mineTab().get();
        m.findViewById(R.id.about_piano).performClick();
        AboutpianoActivity a = open(m, AboutpianoActivity.class).get();
        // The screen must show the stub's about.txt with surrounding whitespace trimmed.
        String about = new String(Files.readAllBytes(new File("stubs/server/data/about.txt").toPath()), "UTF-8").trim();
        waitFor(() -> about.equals(text(a, R.id.about_text)));
    }
}
