package com.ralraro.extractor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the jobs that start on MainActivity's home tab. */
final class HomeTabSupport {
    private HomeTabSupport() {}

    /** MainActivity as its starters open it (SplashActivity, LoginActivity), or with intent. */
    static MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    static MainActivity main() {
        return main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static HomeFragment home(MainActivity main) {
        return MediaJobsSupport.tab(main, 0);
    }

    static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void click(Fragment f, int id) {
        view(f, id).performClick();
        idle();
    }

    /**
     * ButterKnife's click guard (StandIns.enableClicks). The app's ClickUtil keeps its last click
     * time statically too, while each test's clock starts anew: both go back to their first-start
     * values.
     */
    static void clicksEnabled() {
        StandIns.enableClicks();
        try {
            java.lang.reflect.Field last = com.ralraro.extractor.utils.ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String startedClass(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
