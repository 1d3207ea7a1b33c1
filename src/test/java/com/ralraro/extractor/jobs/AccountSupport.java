package com.ralraro.extractor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ralraro.extractor.StandIns;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the start, Mine-tab, update and purchase tests. */
final class AccountSupport {
    private AccountSupport() {}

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
