package com.ralraro.extractor.jobs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The platform's media player under Robolectric, given each source's real length by ffprobe. */
final class DubSupport {
    private DubSupport() {}

    /**
     * Robolectric starts no services: FileDownloader's download service (its own process on a
     * phone) is created here and handed to whoever binds it.
     */
    static void downloaderServiceRuns() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        FileDownloadService service = org.robolectric.Robolectric.buildService(type).create().get();
        android.os.IBinder binder = service.onBind(new android.content.Intent(app, type));
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, type), binder);
    }

    /**
     * Config keeps the external storage folder of the first test in its static paths, while
     * Robolectric gives every test a new one and the FileProvider caches the roots it saw first:
     * point both at the app's folder again.
     */
    static void storageWhereTheAppKeepsIt() {
        java.io.File root = new java.io.File(com.ralraro.extractor.Config.ROOT_PATH).getParentFile();
        root.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        try {
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void playersKnowRealLengths() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(lengthMs(ds), 0));
    }

    private static int lengthMs(DataSource ds) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String where = String.valueOf(f.get(ds));
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", where).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IOException("ffprobe failed on " + where + ": " + out);
            }
            return (int) Math.round(Double.parseDouble(out) * 1000);
        } catch (ReflectiveOperationException | IOException | InterruptedException | NumberFormatException e) {
            throw new IllegalStateException(e);
        }
    }
}
