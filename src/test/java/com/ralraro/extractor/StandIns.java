package com.ralraro.extractor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The servers' stand-in for tests and the start command: started once per class loader on a free
 * port, with the app pointed at it through the extractor.server setting before any app class
 * reads it.
 */
public final class StandIns {
    public static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start(0, new File("stubs/server/data"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("extractor.server", SERVER.getBaseUrl());
    }

    private StandIns() {}

    /** Runs the main looper (where the app's callbacks land) until cond holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** POSTs to the stand-in as the app does (query parameters, a body of contentType if given); returns its answer. */
    public static String post(String pathAndQuery, String contentType, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.getBaseUrl() + pathAndQuery).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (contentType != null) {
                c.setRequestProperty("Content-Type", contentType);
            }
            try (OutputStream os = c.getOutputStream()) {
                os.write(body == null ? new byte[0] : body);
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String post(String pathAndQuery) {
        return post(pathAndQuery, null, null);
    }

    /** The last sign-in code the stand-in "sent" to phone, read from its log. */
    public static String lastCodeFor(String phone) {
        String code = null;
        for (String line : SERVER.logLines()) {
            int i = line.indexOf("verification code for " + phone + ": ");
            if (i >= 0) {
                code = line.substring(i + ("verification code for " + phone + ": ").length()).trim();
            }
        }
        return code;
    }

    /**
     * Signs phone in the way a person does on LoginActivity: asks for a code, types the one the
     * stand-in "sent", ticks the agreement and logs in; returns when the profile is stored.
     */
    public static void signIn(String phone) {
        enableClicks();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        login.findViewById(R.id.tv_getCode).performClick();
        idleUntil(() -> lastCodeFor(phone) != null, 10000);
        ((EditText) login.findViewById(R.id.edit_code)).setText(lastCodeFor(phone));
        ((CheckBox) login.findViewById(R.id.cb_chexbox)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.tv_alter).performClick();
        idleUntil(() -> !TextUtils.isEmpty(AlterUsetInfoUtils.getToken()), 10000);
        controller.pause().stop().destroy();
    }

    /**
     * ButterKnife's click listeners share one static flag that a posted task turns back on; a test
     * that ended right after a click leaves it off, and the next click would be ignored.
     */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
