/*
 * Robolectric tests of the home tab in MainActivity: the online catalogue list and recommendation
 * cards loaded from the stub server, the local shelf grid, search history and recent plays. Most
 * tests first place pieces on the shelf with shelve, which writes database rows through DbManager,
 * one-byte book files on external storage, shared preferences and optionally a copied cover. Each
 * test then builds the activity with start and clicks views. Clicks are checked through the intent
 * that next pops from the application's started-activity queue. back stands for returning from an
 * opened screen by pausing and resuming the same controller, and AppTest.waitFor drives the main
 * looper until asynchronous loads land.
 */
package com.peltatix.playpiano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltatix.playpiano.activities.LocalMusicDeatail;
import com.peltatix.playpiano.activities.MainActivity;
import com.peltatix.playpiano.activities.MusicDetailActivity;
import com.peltatix.playpiano.activities.SearchResultActivity;
import com.peltatix.playpiano.kinds.DataBase.DataPath;
import com.peltatix.playpiano.kinds.DataBase.DbManager;
import com.peltatix.playpiano.kinds.DataBase.OnlineData;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;
import com.peltatix.playpiano.widgets.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {
    /**
     * Catalogue piece n has title TITLES[n - 1]; shelve, the file paths and the slot assertions
     * all index this array that way.
     */
    private static final String[] TITLES = {"小星星", "欢乐颂", "致爱丽丝", "G大调小步舞曲", "拜厄钢琴基本教程"};
    /**
     * Kept so back can pause and resume the very activity the test is holding.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Leaves catalogue piece n on the shelf as a download does: rows, books (22 in prefs for piece 5) and maybe the cover. */
    private static void shelve(int n, String edition, boolean cover) throws Exception {
        String title = TITLES[n - 1];
        // The cover lives at img/<title>/<title> under external storage; the cover tests check
        // this exact path.
        File img = external("/.QuTanQin/img/" + title + "/" + title);
        OnlineData d = new OnlineData();
        d.setM_id(String.valueOf(n));
        d.setTitle(title);
        d.setIntroduction("intro");
        d.setRecommend_grade("2");
        d.setSize("0.1M");
        // The edition stored locally; a shelved piece whose edition differs from the server's row
        // is expected to show the update label.
        d.setUpdateNum(edition);
        d.setImgUrl(Url.IMAGE_HOST + "cover/" + n + ".png");
        d.setCover_img(img.getAbsolutePath());
        DataPath p = new DataPath();
        p.setPath_Id(String.valueOf(n));
        // Piece 5 gets 22 books and every other piece gets 1, so only piece 5 takes the
        // more-than-20 branch that also writes name<i> and path<i> preferences.
        int books = n == 5 ? 22 : 1;
        p.setLength(String.valueOf(books));
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences(title, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < books; i++) {
            File book = external("/.QuTanQin/Download/" + title + "/book" + i);
            book.getParentFile().mkdirs();
            Files.write(book.toPath(), new byte[]{1});
            if (books > 20) e.putString("name" + i, "book" + i).putString("path" + i, Url.IMAGE_HOST + "book/1.pdf");
        }
        // length holds the book count only above 20 and is -1 otherwise: piece 5 stores 22, piece
        // 1 stores -1. After the app deletes piece 5, the test expects it back at -1.
        e.putInt("length", books > 20 ? books : -1).commit();
        p.setPathOne(Url.IMAGE_HOST + "book/1.pdf");
        p.setNameOne("book0");
        DbManager m = DbManager.newInstance(RuntimeEnvironment.getApplication());
        m.addOnlineData(d);
        m.addDataPath(p);
        if (cover) {
            img.getParentFile().mkdirs();
            // With cover false no image file exists, so the shelf must fetch it from the ImgUrl
            // set above.
            Files.copy(new File("stubs/server/data/cover/" + n + ".png").toPath(), img.toPath());
        }
    }

    private void start() {
        // setup drives the activity through create, start and resume, so the fragment has loaded
        // before the test clicks.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Comes back to the home screen from a screen it opened. */
    private void back() {
        // Resuming again makes the home fragment refresh its lists, as it would after another
        // screen closes.
        controller.pause().resume();
    }

    private <T extends View> T v(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private static Intent next(Class<? extends Activity> screen) {
        // Returns null when nothing was started; i.getComponent() then throws and fails the test.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private View cell(int position) {
        RecyclerView grid = v(R.id.gridview_music);
        // Scrolling first makes the RecyclerView bind the holder; waitFor keeps idling the looper
        // until layout has produced it.
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(int position) {
        ListView list = v(R.id.listView);
        // Builds a fresh row from the adapter with no convertView, so it reflects adapter state
        // without the ListView laying itself out.
        return list.getAdapter().getView(position, null, list);
    }

    private String rowState(int position) {
        return ((TextView) row(position).findViewById(R.id.download)).getText().toString();
    }

    private void showOnline() {
        v(R.id.showOnline).performClick();
        ListView list = v(R.id.listView);
        // Ready means six rows from the stub catalogue and a filled first card. The extra second
        // of looper time lets delayed posts run before assertions.
        waitFor(() -> list.getAdapter().getCount() == 6 && !text(R.id.recm_music_name1).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void search(String query) {
        SearchView box = v(R.id.text_search);
        // Typing and then firing IME_ACTION_SEARCH mirrors pressing search on the keyboard; the
        // query must arrive as the "search" extra.
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(query, next(SearchResultActivity.class).getStringExtra("search"));
    }

    @Test
    public void onlineTabListsTheCatalogueAndOpensAPiece() throws Exception {
        start();
        // Before the catalogue has loaded, a card click must start nothing.
        v(R.id.recm_one).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        showOnline();
        assertEquals(View.VISIBLE, v(R.id.online).getVisibility());
        assertEquals("欢乐颂", ((TextView) row(1).findViewById(R.id.list_name)).getText().toString());
        assertEquals("小星星", text(R.id.recm_music_name4));
        assertEquals("G大调小步舞曲", text(R.id.recm_music_name1));
        row(1).performClick();
        Intent i = next(MusicDetailActivity.class);
        assertEquals("2", i.getStringExtra("m_id"));
        // m_id and updata come from the stub server's catalogue row for piece 2.
        assertEquals("11", i.getStringExtra("updata"));
        back();
        waitFor(() -> ((ListView) v(R.id.listView)).getAdapter().getCount() == 6 && !text(R.id.recm_music_name1).isEmpty());
        assertEquals(View.VISIBLE, v(R.id.online).getVisibility());
        // The server drops piece 1: the next load moves every card on by one.
        File data = Files.createTempDirectory("data").toFile();
        for (String f : new String[]{"messages.txt", "about.txt"})
            Files.copy(new File("stubs/server/data", f).toPath(), new File(data, f).toPath());
        List<String> pieces = Files.readAllLines(new File("stubs/server/data/catalogue.txt").toPath());
        // Drops the first two lines of the catalogue. messages.txt and about.txt are copied so the
        // restarted server still answers the other endpoints.
        Files.write(new File(data, "catalogue.txt").toPath(), pieces.subList(2, pieces.size()));
        int port = server.port();
        // The app's host setting fixes the port, so the new server must reuse it.
        server.stop();
        try {
            server = StubServer.start(port, data);
            v(R.id.showOnline).performClick();
            waitFor(() -> text(R.id.recm_music_name4).equals("欢乐颂"));
            assertEquals("拜厄钢琴基本教程", text(R.id.recm_music_name1));
        } finally {
            server.stop();
            // Clearing the field makes the next test's setUpApp start a server on the default data
            // again.
            server = null;
        }
    }

    @Test
    public void onlineRowsAndCardsFollowTheLocalCopy() throws Exception {
        // Piece 3 is shelved before piece 1, so piece 3 takes shelf index 0 and piece 1 index 1;
        // the listId extras below follow that order.
        shelve(3, "1", true);
        shelve(1, "1", true);
        start();
        showOnline();
        assertEquals("已下载", rowState(0));
        assertEquals("", rowState(1));
        assertEquals("更新", rowState(2));
        ListView list = v(R.id.listView);
        // Row 5 built over row 0's view as convertView must clear the label that row 0 set, so
        // recycled rows do not keep a stale state.
        assertEquals("", ((TextView) list.getAdapter().getView(5, row(0), list).findViewById(R.id.download)).getText().toString());
        row(0).performClick();
        assertEquals(1, next(LocalMusicDeatail.class).getIntExtra("listId", -1));
        row(2).performClick();
        Intent update = next(MusicDetailActivity.class);
        // A row needing an update opens the detail screen marked "updata" with the shelf index of
        // the local copy.
        assertEquals("updata", update.getStringExtra("updata"));
        assertEquals(0, update.getIntExtra("listId", -1));
        v(R.id.recm_two).performClick();
        Intent card = next(LocalMusicDeatail.class);
        assertEquals("3", card.getStringExtra("m_id"));
        assertEquals(0, card.getIntExtra("listId", -1));
        v(R.id.recm_one).performClick();
        assertEquals("4", next(MusicDetailActivity.class).getStringExtra("m_id"));
        // With no connected network, a card for a piece not on the shelf only toasts and opens
        // nothing.
        network(-1);
        v(R.id.recm_three).performClick();
        assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchRecordsTheQueryAndHistorySearchesAgain() {
        start();
        v(R.id.toSearch).performClick();
        // Two seconds of looper time let the switch to the search panel finish before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, v(R.id.search).getVisibility());
        search("欢乐");
        back();
        assertEquals(View.VISIBLE, v(R.id.text_search).getVisibility());
        assertEquals("欢乐", text(R.id.musicT1));
        v(R.id.musicT1).performClick();
        assertEquals("欢乐", next(SearchResultActivity.class).getStringExtra("search"));
    }

    @Test
    public void searchHistoryRotatesThroughThreeSlotsAndClears() throws Exception {
        shelve(1, "1", true);
        start();
        // Opening a shelf piece first means the search history is tested with the recent-plays
        // area already filled.
        cell(0).performClick();
        next(LocalMusicDeatail.class);
        v(R.id.toSearch).performClick();
        // The expected d, e, c follows if a repeated query is skipped and writing wraps to slot 1
        // after slot 3: a→1, b→2, a skipped, c→3, d→1, e→2.
        for (String q : new String[]{"a", "b", "a", "c", "d", "e"}) search(q);
        back();
        assertArrayEquals(new String[]{"d", "e", "c"}, new String[]{text(R.id.musicT1), text(R.id.musicT2), text(R.id.musicT3)});
        v(R.id.clearHistory).performClick();
        assertEquals("", text(R.id.musicT1) + text(R.id.musicT2) + text(R.id.musicT3));
        assertTrue(prefs(Constant.SEARCH_HISTORY).getAll().isEmpty());
        assertNull(prefs(Constant.HOSTROY_FILE).getString("MUSICE_NAME1", null));
        // After clearing, the next query must start again at slot 1.
        search("f");
        assertEquals("f", prefs(Constant.SEARCH_HISTORY).getString("History_text1", null));
    }

    @Test
    public void shelfOpensAPieceAndRecordsIt() throws Exception {
        // With invalid image data disallowed, undecodable bytes yield no bitmap, so the bitmap
        // check below proves a real PNG was loaded.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shelve(1, "1", true);
        shelve(2, "1", false);
        start();
        // Switching to the online tab and back exercises the shelf's reload when it is shown
        // again.
        v(R.id.showOnline).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v(R.id.showLocation).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, v(R.id.gridview_music).getVisibility());
        assertEquals("欢乐颂", ((TextView) cell(1).findViewById(R.id.music_name)).getText().toString());
        waitFor(() -> ((BitmapDrawable) ((ImageView) cell(1).findViewById(R.id.music_picture)).getDrawable()).getBitmap() != null);
        // Piece 2 was shelved without a cover, so an equal length shows the app downloaded the
        // stub's cover to the expected path.
        assertEquals(new File("stubs/server/data/cover/2.png").length(), external("/.QuTanQin/img/欢乐颂/欢乐颂").length());
        cell(1).performClick();
        Intent i = next(LocalMusicDeatail.class);
        LocalMusicDeatail detail = Robolectric.buildActivity(LocalMusicDeatail.class, i).setup().get();
        assertEquals("欢乐颂", ((TextView) detail.findViewById(R.id.music_name)).getText().toString());
        back();
        // One play fills slot 4 first.
        assertEquals("欢乐颂", text(R.id.use_music_name4));
        v(R.id.use_four).performClick();
        Intent card = next(LocalMusicDeatail.class);
        assertEquals(1, card.getIntExtra("listId", -1));
        assertEquals("2", card.getStringExtra("m_id"));
    }

    @Test
    public void shelfDropsACoverCutOffMidway() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Piece 2 has no cover, so the shelf has to download it, here from the dropping server.
        shelve(2, "1", false);
        File img = external("/.QuTanQin/img/欢乐颂/欢乐颂");
        ServerSocket drop = dropping(img);
        DbManager m = DbManager.newInstance(RuntimeEnvironment.getApplication());
        OnlineData d = m.getAllOnlineData().get(0);
        // The row is deleted and added again with the new URL, so the shelf reads the dropping
        // server's address.
        m.delOnlineData(2);
        d.setImgUrl("http://127.0.0.1:" + drop.getLocalPort() + "/cover/2.png");
        m.addOnlineData(d);
        start();
        v(R.id.showOnline).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v(R.id.showLocation).performClick();
        assertEquals("欢乐颂", ((TextView) cell(0).findViewById(R.id.music_name)).getText().toString());
        // Passes only once the server has closed after the cut and the app has removed the partial
        // cover file.
        waitFor(() -> drop.isClosed() && !img.exists());
    }

    @Test
    public void recentPlaysRotateThroughFourSlots() throws Exception {
        for (int n = 1; n <= 5; n++) shelve(n, "1", true);
        start();
        // With five pieces, position 5 is past the last piece, so clicking it must start nothing.
        cell(5).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Plays pieces 1, 2, 1, 3, 4, 5. The expected slots follow if writes go from slot 4 down
        // to slot 1, skip a repeat and wrap to slot 4: 1→4, 2→3, 1 skipped, 3→2, 4→1, 5→4.
        for (int p : new int[]{0, 1, 0, 2, 3, 4}) {
            cell(p).performClick();
            next(LocalMusicDeatail.class);
        }
        back();
        assertArrayEquals(new String[]{TITLES[3], TITLES[2], TITLES[1], TITLES[4]}, new String[]{
                text(R.id.use_music_name1), text(R.id.use_music_name2), text(R.id.use_music_name3), text(R.id.use_music_name4)});
        v(R.id.use_one).performClick();
        // Slot 1 holds piece 4, which is shelf index 3.
        assertEquals(3, next(LocalMusicDeatail.class).getIntExtra("listId", -1));
    }

    @Test
    public void deletingAPieceRemovesItEverywhere() throws Exception {
        shelve(1, "1", true);
        shelve(5, "1", true);
        start();
        // These plays put piece 1 in recent slot 4 and piece 5 in slot 3, so the deletion below
        // must also update recent plays.
        cell(0).performClick();
        cell(1).performClick();
        back();
        cell(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete dialog dims the window; once it closes, alpha must be back at 1.
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
        DbManager m = DbManager.newInstance(main);
        assertEquals(1, m.getAllOnlineData().size());
        assertEquals(1, m.getAllDataPath().size());
        assertEquals(TITLES[4], m.getAllOnlineData().get(0).getTitle());
        assertFalse(external("/.QuTanQin/Download/小星星").exists());
        assertFalse(external("/.QuTanQin/img/小星星").exists());
        assertEquals(4, ((RecyclerView) v(R.id.gridview_music)).getAdapter().getItemCount());
        assertEquals(TITLES[4], ((TextView) cell(0).findViewById(R.id.music_name)).getText().toString());
        // With piece 1 gone, piece 5 moves up to slot 4, slot 3 is emptied, and its listId becomes
        // 0.
        assertEquals(TITLES[4], text(R.id.use_music_name4));
        assertEquals("", text(R.id.use_music_name3));
        v(R.id.use_four).performClick();
        assertEquals(0, next(LocalMusicDeatail.class).getIntExtra("listId", -1));
        cell(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
        assertEquals(-1, prefs(TITLES[4]).getInt("length", 0));
        // Piece 5 had the 22-book preference entries, so deleting it must reset length to -1 and
        // blank the name entries.
        assertEquals("", prefs(TITLES[4]).getString("name21", null));
        assertFalse(external("/.QuTanQin/Download/" + TITLES[4]).exists());
        assertEquals(View.GONE, v(R.id.history).getVisibility());
        assertTrue(m.getAllDataPath().isEmpty());
    }
}
