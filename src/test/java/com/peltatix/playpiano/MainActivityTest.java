/*
 * Robolectric tests of MainActivity's bottom tabs and its back key. The visible tab is taken from
 * whichever support fragment is not hidden, and waitFor lets the fragment transactions commit on
 * the main looper. The back-key test presses back three times to check the exit toast, the
 * two-second window between presses and the final exit.
 */
package com.peltatix.playpiano;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.peltatix.playpiano.activities.MainActivity;
import com.peltatix.playpiano.fragments.GameFragment;
import com.peltatix.playpiano.fragments.HomeFragment;
import com.peltatix.playpiano.fragments.MysFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Takes the first fragment that is not hidden, or null when all are, so it works only while
     * tabs are hidden rather than removed.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void startsOnHomeAndSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.showGame).performClick();
        waitFor(() -> shown(activity) instanceof GameFragment);
        activity.findViewById(R.id.showMys).performClick();
        waitFor(() -> shown(activity) instanceof MysFragment);
        activity.findViewById(R.id.showMusic).performClick();
        waitFor(() -> shown(activity) instanceof HomeFragment);
    }

    @Test
    public void gameTabSendsBackToHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.showGame).performClick();
        waitFor(() -> shown(activity) instanceof GameFragment);
        activity.findViewById(R.id.back_to_music).performClick();
        waitFor(() -> shown(activity) instanceof HomeFragment);
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time let the first press expire, so the second press toasts again
        // instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The exit path calls System.exit. This manager turns that call into a SecurityException
        // so the test JVM survives, and its empty checkPermission allows everything else,
        // including removing it afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Sent right after the second press, inside the window, so this press exits.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // The activity must also be finishing, not merely have reached the exit call.
        assertTrue(activity.isFinishing());
    }
}
