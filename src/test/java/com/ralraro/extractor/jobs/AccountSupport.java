package com.ralraro.extractor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the start, Mine-tab, update and purchase tests. */
final class AccountSupport {
    private AccountSupport() {}

    /** MainActivity as its starters open it (SplashActivity, LoginActivity), or with intent. */
    static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static MainActivity startMain() {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Taps bottom item i (0 创作, 1 台词, 2 我的) and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, int i) {
        BottomNavigationView nav = main.findViewById(R.id.bnve);
        nav.setSelectedItemId(nav.getMenu().getItem(i).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.container_view);
        return (T) pager.getAdapter().instantiateItem(pager, i);
    }

    /**
     * Taps v and runs the main looper: ButterKnife's click listeners ignore further taps until the
     * looper has run once.
     */
    static void tap(android.view.View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of class cls, skipping the others started before it; null if none. */
    static Intent nextStarted(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * The stand-in's in-memory record of user id, for a test to change (e.g. to make a member; the
     * app never can). Reached through the handler the stand-in keeps for /getConsumerInfo.
     */
    static JSONObject serverRecord(int id) {
        try {
            Field routes = StandIns.SERVER.getClass().getDeclaredField("routes");
            routes.setAccessible(true);
            Object handler = ((java.util.Map<?, ?>) routes.get(StandIns.SERVER)).get("/getConsumerInfo");
            Object api = null;
            for (Field f : handler.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getType().getSimpleName().equals("AppApi")) {
                    api = f.get(handler);
                }
            }
            Field users = api.getClass().getDeclaredField("users");
            users.setAccessible(true);
            Object user = ((java.util.Map<?, ?>) users.get(api)).get(id);
            Field rec = user.getClass().getDeclaredField("rec");
            rec.setAccessible(true);
            return (JSONObject) rec.get(user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The stand-in's current release (its app_version.json record, held in memory). Tests change it to
     * offer an update and put it back after.
     */
    static JSONObject currentRelease() {
        try {
            Field data = StandIns.SERVER.getClass().getDeclaredField("data");
            data.setAccessible(true);
            Object d = data.get(StandIns.SERVER);
            Field appVersion = d.getClass().getDeclaredField("appVersion");
            appVersion.setAccessible(true);
            return ((JSONObject) appVersion.get(d)).getJSONArray("releases").getJSONObject(0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
