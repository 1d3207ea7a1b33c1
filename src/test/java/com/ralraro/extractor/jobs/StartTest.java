/*
 * Drives SplashActivity and then MainActivity under Robolectric to check how the app starts. On a
 * fresh run, the splash shows a consent dialog. Agreeing only takes effect with the checkbox
 * ticked; it then stores first_open_hint as false and starts MainActivity, whose three tabs are
 * each selected and checked. Refusing through tv_close changes the button's label until the third
 * tap finishes the splash. With first_open_hint already false, the splash starts MainActivity
 * after a delay without a dialog.
 */
package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.SplashActivity;
import com.ralraro.extractor.ui.fragment.HomeFragment;
import com.ralraro.extractor.ui.fragment.MimeFragment;
import com.ralraro.extractor.ui.fragment.WordFragment;
import com.ralraro.extractor.utils.SPUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: consent on a first run, then MainActivity's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        // Runs once when the class loads, so StandIns.SERVER is touched before any test body
        // executes.
        StandIns.SERVER.getPort();
    }

    @Test
    public void consentThenMainActivityWithItsThreeTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs posted work so the consent dialog shown after setup is the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Agreeing needs the box ticked: without it nothing starts.
        consent.findViewById(R.id.tv_ok).performClick();
        // 400 ms of looper time lets any delayed start run, and none is expected while the box is
        // unticked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        ((CheckBox) consent.findViewById(R.id.cb_chexbox)).setChecked(true);
        consent.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Agreeing stores first_open_hint as false, the same value the third test sets in order to
        // skip the dialog.
        assertFalse((Boolean) SPUtil.get(RuntimeEnvironment.getApplication(), "first_open_hint", true));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.container_view);
        BottomNavigationView nav = main.findViewById(R.id.bnve);
        Class<?>[] tabs = {HomeFragment.class, WordFragment.class, MimeFragment.class};
        // Counts down from index 2, so each selection moves away from the page shown before it.
        for (int i = 2; i >= 0; i--) {
            nav.setSelectedItemId(nav.getMenu().getItem(i).getItemId());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem on a page that already exists returns that page's fragment, so this
            // is the fragment shown at index i.
            Object shown = pager.getAdapter().instantiateItem(pager, i);
            assertTrue(tabs[i].isInstance(shown));
            assertNotNull(((androidx.fragment.app.Fragment) shown).getView());
        }
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        // 不同意, then 仍不同意 ("要不要再想想？"), then 退出应用.
        consent.findViewById(R.id.tv_close).performClick();
        consent.findViewById(R.id.tv_close).performClick();
        assertTrue(consent.isShowing());
        assertFalse(splash.isFinishing());
        assertEquals("退出应用", ((android.widget.TextView) consent.findViewById(R.id.tv_close)).getText().toString());
        consent.findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSecondStartGoesStraightToMainActivity() {
        SPUtil.put(RuntimeEnvironment.getApplication(), "first_open_hint", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by 2100 ms, enough for the splash's delayed start when no
        // consent is needed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
