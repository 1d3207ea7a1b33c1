package com.ralraro.extractor;

import android.os.Environment;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Absolute paths on external storage, all inside one folder named "extractor".
 * <p>
 * ROOT_PATH, AUDIO_PATH and EXCEL_PATH end with a separator: most callers append "/" + name, but
 * DubActivity and the table export append the file name directly, and both forms must land inside
 * the folder ("a//b" is the same file as "a/b"). The other folders are used only as a directory,
 * a MediaStore DATA prefix or with File.separator, so they carry no trailing separator.
 */
public class Config {

    private static final String STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 根目录: saved videos, dubbed audio, cut clips.
     */
    public static final String ROOT_PATH = STORAGE + File.separator + "extractor" + File.separator;

    /**
     * 音频目录: wav files extracted from videos or synthesized for dubbing.
     */
    public static final String AUDIO_PATH = ROOT_PATH + "audio" + File.separator;

    /**
     * 下载目录: downloaded videos and album pictures; also the MediaStore prefix the local lists
     * query with "DATA LIKE PATH_VIDEOFILE%".
     */
    public static final String PATH_VIDEOFILE = ROOT_PATH + "video";

    /**
     * 表格目录: xlsx files exported by table recognition.
     */
    public static final String EXCEL_PATH = ROOT_PATH + "excel" + File.separator;

    /**
     * 转换目录: mp4/mp3 files written by video cut and transform.
     */
    public static final String TRANSFORM_PATH = ROOT_PATH + "transform";

    /**
     * JVM system property naming the server every request is sent to instead, e.g.
     * "http://127.0.0.1:8080/".
     */
    private static final String SERVER_PROPERTY = "extractor.server";

    private static final Pattern ORIGIN = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*/?");

    /**
     * Returns named unchanged unless the system property "extractor.server" is set; then its
     * scheme://host[:port]/ part is replaced by that value. For example
     * "http://upload.example:8081/upload" with "http://127.0.0.1:8080/" gives
     * "http://127.0.0.1:8080/upload".
     */
    public static String url(String named) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (named == null || server == null || server.trim().isEmpty()) {
            return named;
        }
        Matcher matcher = ORIGIN.matcher(named);
        if (!matcher.find()) {
            return named;
        }
        String base = server.trim();
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + named.substring(matcher.end());
    }
}
