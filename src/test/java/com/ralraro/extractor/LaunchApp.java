package com.ralraro.extractor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.SplashActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: launches SplashActivity on Robolectric against the servers' stand-in, as a new
 * user would, and writes what the screen shows to a PNG (-Dapp.screenshot=FILE, default
 * target/app.png). On a first run that is the consent dialog; -Dapp.accept=true agrees to it and
 * goes on to MainActivity, and -Dapp.tab=0|1|2 picks its tab (创作, 台词, 我的). Not a test: its name
 * keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        System.out.println("servers' stand-in: " + StandIns.SERVER.getBaseUrl());
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (Boolean.getBoolean("app.accept") && consent != null && consent.isShowing()) {
            ((CheckBox) consent.findViewById(R.id.cb_chexbox)).setChecked(true);
            consent.findViewById(R.id.tv_ok).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                BottomNavigationView nav = main.findViewById(R.id.bnve);
                int tab = Integer.getInteger("app.tab", 0);
                nav.setSelectedItemId(nav.getMenu().getItem(tab).getItemId());
                StandIns.idleUntil(() -> true, 1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                shown = main;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        File png = Screenshots.capture(shown, new File(System.getProperty("app.screenshot", "target/app.png")));
        System.out.println("Launched " + shown.getComponentName().flattenToShortString() + "; screenshot: " + png.getAbsolutePath());
    }
}
