package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's start for a stored user and its tab switches; the deep link to the scripts tab. */
@RunWith(RobolectricTestRunner.class)
public class MainBootstrapTest {
    static {
        // Reading the port forces StandIns and its SERVER field to initialise when this class
        // loads.
        StandIns.SERVER.getPort();
    }

    @Before
    public void clicksOn() {
        StandIns.enableClicks();
    }

    /**
     * Reads data.userName from the userInfo JSON stored in preferences.
     */
    private static String storedName() {
        return JSON.parseObject(AlterUsetInfoUtils.getUserInfo()).getJSONObject("data").getString("userName");
    }

    @Test
    public void startStoresTheTutorialAndRefreshesTheStoredUserAndTheTabsReload() {
        Context app = RuntimeEnvironment.getApplication();
        StandIns.signIn("13800000101");
        String name = storedName();
        // A stale copy of the profile: the start must replace it with the server's.
        JSONObject stale = JSON.parseObject(AlterUsetInfoUtils.getUserInfo());
        stale.getJSONObject("data").put("userName", "stale");
        // Writes the altered profile back over the stored one, so only a fresh fetch can restore
        // the real name.
        SPUtil.put(app, "userInfo", stale.toJSONString());

        MainActivity main = HomeTabSupport.main();
        // Both values arrive from the server after the start, so the test waits until curseUrl is
        // non-empty and the name is back.
        StandIns.idleUntil(() -> !"".equals(SPUtil.get(app, "curseUrl", "")) && name.equals(storedName()), 10000);
        // The tutorial URL is the server's base URL followed by the tutorial file's path.
        assertEquals(StandIns.SERVER.getBaseUrl() + "files/tutorial/t1.mp4", SPUtil.get(app, "curseUrl", ""));
        assertEquals(true, SPUtil.get(app, "old_version_user", false));

        // 台词 reloads the scripts once after a login (isCreate), then clears the flag.
        assertEquals(true, SPUtil.get(app, "isCreate", false));
        MediaJobsSupport.tab(main, 1);
        assertEquals(false, SPUtil.get(app, "isCreate", true));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container_view)).getCurrentItem());

        // 我的 fetches the profile again.
        SPUtil.put(app, "userInfo", stale.toJSONString());
        MediaJobsSupport.tab(main, 2);
        StandIns.idleUntil(() -> name.equals(storedName()), 10000);
    }

    @Test
    public void theInformLinkOpensTheScriptsTabColdAndWarm() {
        Context app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://extractormain/inform?informId=1"));
        link.setClass(app, MainActivity.class);
        // On a cold start the link's Intent already selects the scripts tab, page 1.
        MainActivity cold = HomeTabSupport.main(link);
        assertEquals(1, ((ViewPager) cold.findViewById(R.id.container_view)).getCurrentItem());

        ActivityController<MainActivity> warm = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        ViewPager pager = warm.get().findViewById(R.id.container_view);
        // Started without the link, the pager shows the home tab, page 0.
        assertEquals(0, pager.getCurrentItem());
        // isCreate is set here so the assertion at the end shows that handling the link clears it.
        SPUtil.put(app, "isCreate", true);
        // With notifications off, the link also offers their settings.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        warm.newIntent(link);
        StandIns.idleUntil(() -> true, 100);
        AccountSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(1, pager.getCurrentItem());
        // The bottom navigation's item 1 is checked too, so the tabs and the pager agree.
        assertTrue(((com.google.android.material.bottomnavigation.BottomNavigationView) warm.get().findViewById(R.id.bnve))
                .getMenu().getItem(1).isChecked());
        assertEquals(false, SPUtil.get(app, "isCreate", true));
    }
}
