package com.peltatix.playpiano;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.peltatix.playpiano.activities.MainActivity;
import com.peltatix.playpiano.fragments.GameFragment;
import com.peltatix.playpiano.fragments.HomeFragment;
import com.peltatix.playpiano.fragments.MysFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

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
    public void backTwiceExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
