/*
 * Drives the piano-score app's screens under Robolectric against a local test server: search
 * results, the online detail screen, downloading score books and the cover, updating a download,
 * the local detail screen, opening book rows in the PDF viewer, and sending feedback. The helpers
 * build each screen from an intent that carries the piece id in "m_id" and wait for asynchronous
 * loads to show. The tests then read back files under external storage, rows through DbManager and
 * counters kept by the server. Several tests stop the server and set it to null mid-test, so every
 * later request fails. The local-screen tests first download the piece through the detail screen,
 * so the data that screen lists exists.
 */
package com.peltatix.playpiano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.peltatix.playpiano.activities.LocalMusicDeatail;
import com.peltatix.playpiano.activities.MainActivity;
import com.peltatix.playpiano.activities.MusicDetailActivity;
import com.peltatix.playpiano.activities.SearchResultActivity;
import com.peltatix.playpiano.kinds.DataBase.DataPath;
import com.peltatix.playpiano.kinds.DataBase.DbManager;
import com.peltatix.playpiano.kinds.DataBase.OnlineData;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PieceTest extends AppTest {

    /**
     * Each detail screen reads the piece id from the "m_id" extra; the intent targets the test
     * application context.
     */
    private static Intent intent(Class<?> c, String mId) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("m_id", mId);
    }

    /**
     * Runs the activity through setup() and then blocks until allLayout becomes visible, which the
     * tests treat as the sign that the piece data has loaded; asserting earlier would see empty
     * views.
     */
    private static MusicDetailActivity detail(Intent i) {
        MusicDetailActivity a = Robolectric.buildActivity(MusicDetailActivity.class, i).setup().get();
        waitFor(() -> a.findViewById(R.id.allLayout).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Returns the controller rather than the activity, so tests can later call pause() and
     * resume() on it; listId travels as an extra beside m_id.
     */
    private static ActivityController<LocalMusicDeatail> local(String mId, int listId) {
        return Robolectric.buildActivity(LocalMusicDeatail.class,
                intent(LocalMusicDeatail.class, mId).putExtra("listId", listId)).setup();
    }

    /** Records every text the view shows. */
    private static List<String> texts(TextView v) {
        // The listener must be added before the click, so that every setText during a download,
        // progress steps included, is kept in order.
        List<String> shown = new ArrayList<>();
        v.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            // onTextChanged receives the whole new text, so each entry is the full label and not
            // just the changed span.
            public void onTextChanged(CharSequence s, int a, int b, int c) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });
        return shown;
    }

    private static boolean percent(List<String> shown) {
        // Matches 1% to 99%, e.g. "7%" or "42%", but not "0%" or "100%", so a match proves that an
        // intermediate progress step was shown and not only the start or end.
        return shown.stream().anyMatch(s -> s.matches("[1-9][0-9]?%"));
    }

    private static MusicDetailActivity download(Intent i) {
        MusicDetailActivity a = detail(i);
        // Clearing old toasts keeps waitForToast from matching an earlier "下载已完成" left by a
        // previous download.
        ShadowToast.reset();
        a.music_download.performClick();
        waitForToast("下载已完成");
        return a;
    }

    /**
     * Clicks the row at position and returns the intent the click started without launching it;
     * tests launch it themselves when the viewer must run.
     */
    private static Intent row(Activity a, int position) {
        ListView list = a.findViewById(R.id.pdfList);
        list.getAdapter().getView(position, null, list).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static long size(String path) {
        // Length of the file the test server serves at path, read from stubs/server/data relative
        // to the working directory; equal lengths show that a download copied the whole file.
        return new File("stubs/server/data/" + path).length();
    }

    @Test
    public void searchListsMatchesOrSaysNone() {
        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("search", "小")).setup().get();
        waitFor(() -> text(a, R.id.tx1).equals("小（2）"));
        ListView list = a.findViewById(R.id.resultList);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("G大调小步舞曲", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_name)).getText().toString());
        SearchResultActivity none = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("search", "无此曲")).setup().get();
        waitForToast("没有找到相关曲谱");
        assertEquals(View.VISIBLE, none.findViewById(R.id.search_result).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.resultList).getVisibility());
        assertEquals("无此曲（0）", text(none, R.id.tx1));
        // Stopping the server makes the third search fail to connect, and it must still hide the
        // progress bar and show the result view.
        server.stop();
        server = null;
        SearchResultActivity failed = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("search", "小")).setup().get();
        waitForToast("请求失败！");
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.search_result).getVisibility());
    }

    @Test
    public void searchRowOpensPieceDetail() {
        SearchResultActivity s = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("search", "欢乐")).setup().get();
        waitFor(() -> text(s, R.id.tx1).equals("欢乐（1）"));
        ListView list = s.findViewById(R.id.resultList);
        list.getAdapter().getView(0, null, list).performClick();
        // The row click only records an intent; detail() launches it, so this checks that the row
        // passes the right m_id.
        MusicDetailActivity a = detail(shadowOf(s).getNextStartedActivity());
        assertEquals("欢乐颂", text(a, R.id.music_name));
        assertEquals(2, ((RatingBar) a.findViewById(R.id.ratingbar)).getNumStars());
        assertEquals("0.1M", text(a, R.id.music_size));
        assertEquals("贝多芬第九交响曲中的旋律，右手五指练习。", text(a, R.id.music_content));
        ListView books = a.findViewById(R.id.pdfList);
        assertEquals(3, books.getAdapter().getCount());
        assertEquals("欢乐颂下", ((TextView) books.getAdapter().getView(1, null, books).findViewById(R.id.book_name)).getText().toString());
        // The cover loads separately from the text fields, so it gets its own wait.
        waitFor(() -> ((ImageView) a.findViewById(R.id.music_picture)).getDrawable() != null);
    }

    @Test
    public void downloadSavesBooksCoverAndRows() throws Exception {
        // The per-piece download counter is read first, so the check below is relative: one
        // download adds exactly 1.
        int before = server.downloads("3");
        // "updata" set to "11" is the value these tests use for a first download; the update test
        // passes "updata" instead.
        MusicDetailActivity a = detail(intent(MusicDetailActivity.class, "3").putExtra("updata", "11"));
        List<String> shown = texts(a.music_download);
        a.music_download.performClick();
        waitForToast("下载已完成");
        assertTrue(percent(shown));
        String[] books = {"致爱丽丝一", "致爱丽丝二", "致爱丽丝三"};
        // Server books 3a, 3b and 3c map in order to 致爱丽丝一 to 三, e.g. i = 2 gives book/3c.pdf
        // saved as 致爱丽丝三.
        for (int i = 0; i < 3; i++)
            assertEquals(size("book/3" + "abc".charAt(i) + ".pdf"), external("/.QuTanQin/Download/致爱丽丝/" + books[i]).length());
        File cover = external("/.QuTanQin/img/致爱丽丝/致爱丽丝");
        assertEquals(size("cover/3.png"), cover.length());
        DbManager m = DbManager.newInstance(a);
        // One DataPath row holds all the book names and paths; getLength is the book count as the
        // string "3", and each path keeps the full Url.IMAGE_HOST address.
        DataPath path = m.getAllDataPath().get(0);
        assertEquals("3", path.getLength());
        assertEquals("致爱丽丝三", path.getNameThree());
        assertEquals(Url.IMAGE_HOST + "book/3c.pdf", path.getPathThree());
        OnlineData row = m.getAllOnlineData().get(0);
        assertEquals("3", row.getM_id());
        assertEquals("2", row.getUpdateNum());
        assertEquals(cover.getAbsolutePath(), row.getCover_img());
        assertEquals(before + 1, server.downloads("3"));
        // A fresh MainActivity must show the download in its grid, which the test expects to hold
        // 4 items.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.gridview_music)).getAdapter().getItemCount());
    }

    @Test
    public void downloadOffWifiOnlyWhenAllowed() {
        // With a mobile connection and the wifi-only preference not turned off, the click only
        // toasts and writes nothing.
        network(ConnectivityManager.TYPE_MOBILE);
        MusicDetailActivity a = detail(intent(MusicDetailActivity.class, "1").putExtra("updata", "11"));
        a.music_download.performClick();
        assertEquals("请在WIFI状态下下载，如需继续下载，请到设置中更改下载状态", ShadowToast.getTextOfLatestToast());
        assertFalse(external("/.QuTanQin/Download/小星星").exists());
        // commit() writes synchronously, so the next click already sees isWifi false and downloads
        // over mobile.
        a.getSharedPreferences(Constant.ISWIFI, 0).edit().putBoolean("isWifi", false).commit();
        a.music_download.performClick();
        waitForToast("下载已完成");
        assertTrue(external("/.QuTanQin/Download/小星星/小星星").exists());
    }

    @Test
    public void updateReplacesTheDownload() throws Exception {
        int before = server.downloads("2");
        download(intent(MusicDetailActivity.class, "2").putExtra("updata", "11"));
        // A stray file is added to the piece folder to show that the update clears the folder and
        // does not just overwrite the known names.
        File stale = external("/.QuTanQin/Download/欢乐颂/旧谱");
        assertTrue(stale.createNewFile());
        // History prefs name this piece at slot 1; after the update that entry is expected to be
        // removed.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.HOSTROY_FILE, 0).edit()
                .putString("MUSICE_NAME1", "欢乐颂").putInt("MUSICE_POSITION1", 0).putString("I", "2").commit();
        // "updata" with listId 0 takes the update path; afterwards the stale file is gone, the
        // files are fetched again, and the database still holds one row of each kind, not two.
        MusicDetailActivity a = download(intent(MusicDetailActivity.class, "2").putExtra("updata", "updata").putExtra("listId", 0));
        assertFalse(stale.exists());
        assertTrue(external("/.QuTanQin/Download/欢乐颂/欢乐颂下").exists());
        assertTrue(external("/.QuTanQin/img/欢乐颂/欢乐颂").exists());
        DbManager m = DbManager.newInstance(a);
        assertEquals(1, m.getAllOnlineData().size());
        assertEquals(1, m.getAllDataPath().size());
        // Two completed downloads of piece 2: the first one and the update.
        assertEquals(before + 2, server.downloads("2"));
        assertNull(a.getSharedPreferences(Constant.HOSTROY_FILE, 0).getString("MUSICE_NAME1", null));
    }

    @Test
    public void downloadCutOffByTheNetworkCanBeTriedAgain() throws Exception {
        MusicDetailActivity a = detail(intent(MusicDetailActivity.class, "2").putExtra("updata", "11"));
        // The server stops only after the screen has loaded, so only the download request fails.
        server.stop();
        server = null;
        a.music_download.performClick();
        waitForToast("下载失败！");
        // After the failure the button stays clickable and no rows are written, so nothing partial
        // is recorded.
        assertTrue(a.music_download.isClickable());
        DbManager m = DbManager.newInstance(a);
        assertEquals(0, m.getAllDataPath().size());
        assertEquals(0, m.getAllOnlineData().size());
        // setUpApp() runs again so that the retry succeeds through the same button on the same
        // screen.
        setUpApp();
        a.music_download.performClick();
        waitForToast("下载已完成");
        assertEquals(1, m.getAllDataPath().size());
        assertEquals(size("book/2b.pdf"), external("/.QuTanQin/Download/欢乐颂/欢乐颂下").length());
    }

    @Test
    public void localPieceListsBooksFromPrefsAndFetchesMissingOnes() {
        download(intent(MusicDetailActivity.class, "5").putExtra("updata", "11"));
        File dir = external("/.QuTanQin/Download/拜厄钢琴基本教程");
        // Deleting every book file keeps the piece's stored data but leaves the local screen with
        // nothing on disk.
        for (File f : dir.listFiles()) assertTrue(f.delete());
        ActivityController<LocalMusicDeatail> c = local("5", 0);
        LocalMusicDeatail a = c.get();
        assertEquals("拜厄钢琴基本教程", text(a, R.id.music_name));
        assertEquals("0.1M", text(a, R.id.music_size));
        // The local screen's description is expected with eight leading spaces, unlike the online
        // screen's.
        assertEquals("        从认识键盘开始的二十二课练习。", text(a, R.id.music_content));
        assertEquals(1, ((RatingBar) a.findViewById(R.id.ratingbar)).getNumStars());
        assertTrue(((BitmapDrawable) ((ImageView) a.findViewById(R.id.music_picture)).getDrawable()).getBitmap() != null);
        ListView books = a.findViewById(R.id.pdfList);
        // 23 rows are listed even though no file is on disk; row 21 is 第22课.
        assertEquals(23, books.getAdapter().getCount());
        assertEquals("第22课", ((TextView) books.getAdapter().getView(21, null, books).findViewById(R.id.book_name)).getText().toString());
        // The button starts unclickable; it becomes usable only after opening a missing book sets
        // ISDOWNLODA to 1 and the screen resumes.
        assertFalse(a.findViewById(R.id.music_download).isClickable());
        // The viewer stub finds no file for row 0, toasts and sets LocalMusicDeatail.ISDOWNLODA to
        // 1.
        Robolectric.buildActivity(MuPDFActivity.class, row(a, 0)).setup();
        assertEquals(1, LocalMusicDeatail.ISDOWNLODA);
        // Pausing and resuming lets the screen act on ISDOWNLODA and enable the button.
        c.pause().resume();
        TextView button = a.findViewById(R.id.music_download);
        List<String> shown = texts(button);
        button.performClick();
        // ISDOWNLODA drops back to 0 when the fetch ends; the folder then holds 22 files, against
        // 23 rows.
        waitFor(() -> LocalMusicDeatail.ISDOWNLODA == 0);
        assertTrue(percent(shown));
        assertEquals(22, dir.list().length);
        // Row 3's intent names one book, and deleting just that file repeats the cycle to show
        // that a single missing book is fetched again.
        Intent open = row(a, 3);
        File missing = new File(dir, open.getStringExtra("title"));
        assertTrue(missing.delete());
        Robolectric.buildActivity(MuPDFActivity.class, open).setup();
        assertEquals(1, LocalMusicDeatail.ISDOWNLODA);
        c.pause().resume();
        button.performClick();
        waitFor(() -> LocalMusicDeatail.ISDOWNLODA == 0);
        assertTrue(missing.isFile());
        // Once the file is back, the button shows the btn_yixiazai background and turns
        // unclickable.
        assertEquals(R.mipmap.btn_yixiazai, shadowOf(button.getBackground()).getCreatedFromResId());
        assertFalse(button.isClickable());
    }

    @Test
    public void localPieceDropsABookCutOffMidway() throws Exception {
        download(intent(MusicDetailActivity.class, "5").putExtra("updata", "11"));
        File book = external("/.QuTanQin/Download/拜厄钢琴基本教程/第1课");
        assertTrue(book.delete());
        // path0 in the piece's own prefs is pointed at a local server from dropping(book) that
        // cuts the transfer of 第1课 midway.
        RuntimeEnvironment.getApplication().getSharedPreferences("拜厄钢琴基本教程", 0).edit()
                .putString("path0", "http://127.0.0.1:" + dropping(book).getLocalPort() + "/book/5a.pdf").commit();
        ActivityController<LocalMusicDeatail> c = local("5", 0);
        Robolectric.buildActivity(MuPDFActivity.class, row(c.get(), 0)).setup();
        c.pause().resume();
        TextView button = c.get().findViewById(R.id.music_download);
        button.performClick();
        waitForToast("下载失败！");
        // A cut-off fetch must leave no partial file and restore the btn_xiazai button as
        // clickable, with ISDOWNLODA left at 1 so the user can retry.
        assertFalse(book.exists());
        assertEquals(R.mipmap.btn_xiazai, shadowOf(button.getBackground()).getCreatedFromResId());
        assertTrue(button.isClickable());
        assertEquals(1, LocalMusicDeatail.ISDOWNLODA);
    }

    @Test
    public void bookRowsOpenTheScoreOnlineAndLocal() {
        MusicDetailActivity a = download(intent(MusicDetailActivity.class, "2").putExtra("updata", "11"));
        // Online rows pass a relative url, the row position as a string and isLocal false; the
        // viewer prefixes Url.IMAGE_HOST.
        Intent online = row(a, 1);
        assertEquals(MuPDFActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("book/2b.pdf", online.getStringExtra("url"));
        assertEquals("欢乐颂下", online.getStringExtra("title"));
        assertEquals("2", online.getStringExtra("m_id"));
        assertEquals("欢乐颂", online.getStringExtra("musice_title"));
        assertEquals("1", online.getStringExtra("position"));
        assertFalse(online.getBooleanExtra("isLocal", true));
        // Local rows carry the full URL and isLocal true; title and musice_title locate the
        // downloaded file under /.QuTanQin/Download.
        Intent local = row(local("2", 0).get(), 0);
        assertEquals(Url.IMAGE_HOST + "book/2a.pdf", local.getStringExtra("url"));
        assertEquals("0", local.getStringExtra("position"));
        assertEquals("2", local.getStringExtra("m_id"));
        assertTrue(local.getBooleanExtra("isLocal", false));
        assertTrue(external("/.QuTanQin/Download/" + local.getStringExtra("musice_title") + "/" + local.getStringExtra("title")).isFile());
    }

    /**
     * Opens the more menu and then its feedback entry; an empty submit must toast and keep the
     * dialog open.
     */
    private static void feedback(Activity a, String mId) {
        a.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.suggest_back1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.finish).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // The server's feedback count is read before sending, so the new entry is found at index
        // sent.
        int sent = server.feedback().size();
        ((EditText) d.findViewById(R.id.suggest)).setText("第二页太难 " + mId);
        d.findViewById(R.id.finish).performClick();
        waitForToast("提交成功！");
        List<Map<String, String>> all = server.feedback();
        assertEquals(sent + 1, all.size());
        assertEquals(mId, all.get(sent).get("m_id"));
        assertEquals("第二页太难 " + mId, all.get(sent).get("content"));
    }

    @Test
    public void feedbackFromBothDetailScreens() {
        feedback(download(intent(MusicDetailActivity.class, "1").putExtra("updata", "11")), "1");
        // Resetting toasts makes the second waitForToast wait for the local screen's own success.
        ShadowToast.reset();
        feedback(local("1", 0).get(), "1");
    }
}
