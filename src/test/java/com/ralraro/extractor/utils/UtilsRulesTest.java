package com.ralraro.extractor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.mvp.model.bean.WordListBean;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on in the app's own utilities: expiry, time formats, the user record, file lists. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    private static String day(int offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    @Test
    public void expiryCountsTheExpiryDayAsStillValid() {
        String today = day(0);
        assertTrue(DateUtils.checktime(day(-1), today));
        assertFalse(DateUtils.checktime(today, today));
        assertFalse(DateUtils.checktime("not a date", today));
        assertTrue(DateUtils.getExpireTime(day(-2)) < 0);
        assertTrue(DateUtils.getExpireTime(today) > 0);
        assertTrue(DateUtils.getExpireTime(day(3) + " 10:00:00") > 2 * 86400);
        assertEquals(0, DateUtils.getExpireTime(""));
    }

    @Test
    public void durationsAreShownInTheFormsTheScreensUse() {
        assertEquals("59秒", TimeUtils.formatTime(59));
        assertEquals("1分1秒", TimeUtils.formatTime(61));
        assertEquals("1小时2分5秒", TimeUtils.formatTime(3725));
        assertEquals("1分1秒", TimeUtils.time(61900));
        assertArrayEquals(new String[]{"01", "02", "05"}, TimeUtils.timeArray(3725000));
        assertEquals("01:02:05", StringUtils.convertSecondsToTime(3725));
    }

    @Test
    public void theUserRecordIsReadBackTypedAndEditedInPlace() {
        assertEquals(400, AlterUsetInfoUtils.getIsVip());
        assertEquals("", AlterUsetInfoUtils.getVIPTime());
        SPUtil.put(MyApplication.context, "isCreate", true);
        SPUtil.put(MyApplication.context, "wpColorPg", 7);
        assertEquals(true, SPUtil.get(MyApplication.context, "isCreate", false));
        assertEquals(7, SPUtil.get(MyApplication.context, "wpColorPg", 0));
        SPUtil.put(MyApplication.context, "userInfo",
                "{\"status\":200,\"data\":{\"id\":10001,\"isVip\":0,\"expTime\":\"2030-01-01 00:00:00\",\"token\":\"t1\",\"xuanfuNum\":2}}");
        assertEquals(10001, AlterUsetInfoUtils.getId());
        assertEquals("2030-01-01 00:00:00", AlterUsetInfoUtils.getVIPTime());
        AlterUsetInfoUtils.setXuanfuNum(3);
        assertEquals(3, AlterUsetInfoUtils.getXuanfuNum());
        assertEquals("t1", AlterUsetInfoUtils.getToken());
    }

    @Test
    public void fileListsHoldPlainFilesNewestFirst() throws Exception {
        File dir = Files.createTempDirectory("list").toFile();
        File old = new File(dir, "a.mp4");
        File recent = new File(dir, "b.mp4");
        Files.write(old.toPath(), new byte[]{1});
        Files.write(recent.toPath(), new byte[]{2});
        old.setLastModified(1_000_000L);
        recent.setLastModified(2_000_000L);
        new File(dir, "sub").mkdir();
        List<File> files = new ArrayList<>(FileUtils.listFilesInDir(dir.getPath()));
        Collections.sort(files, new MusicUtils.FileComparator());
        assertEquals(Arrays.asList(recent, old), files);
        assertNull(FileUtils.listFilesInDir(new File(dir, "missing").getPath()));
    }

    @Test
    public void scriptListsParseFromTheServersShape() {
        String json = "{\"status\":200,\"msg\":\"ok\",\"pageNo\":1,\"totalRows\":1,"
                + "\"rows\":[{\"id\":5,\"classificationId\":2,\"title\":\"T\",\"context\":\"hello\",\"drawType\":0}],"
                + "\"classification\":[{\"id\":2,\"name\":\"F\"}]}";
        for (WordListBean bean : new WordListBean[]{new Gson().fromJson(json, WordListBean.class), JSON.parseObject(json, WordListBean.class)}) {
            assertEquals(200, bean.getStatus());
            assertEquals("hello", bean.getRows().get(0).getContext());
            assertEquals(0, bean.getRows().get(0).getDrawType());
            assertEquals(2, bean.getRows().get(0).getClassificationId());
            assertEquals(1, bean.getClassification().size());
        }
    }
}
