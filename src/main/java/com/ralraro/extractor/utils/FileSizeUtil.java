package com.ralraro.extractor.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size of a file, or of everything under a directory, in a chosen unit.
 */
public class FileSizeUtil {

    /**
     * 获取文件大小单位为B
     */
    public static final int SIZETYPE_B = 1;
    /**
     * 获取文件大小单位为KB
     */
    public static final int SIZETYPE_KB = 2;
    /**
     * 获取文件大小单位为MB
     */
    public static final int SIZETYPE_MB = 3;
    /**
     * 获取文件大小单位为GB
     */
    public static final int SIZETYPE_GB = 4;

    /**
     * Size of the file or directory at filePath in sizeType units (1 B, 2 KB, 3 MB, 4 GB, powers of
     * 1024), rounded half up to two decimals; 0 when nothing is there. Another sizeType gives
     * bytes.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long blockSize = 0;
        if (filePath != null) {
            blockSize = getSize(new File(filePath));
        }
        return formatFileSize(blockSize, sizeType);
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static double formatFileSize(long fileS, int sizeType) {
        return inUnit(fileS, sizeType).doubleValue();
    }

    private static BigDecimal inUnit(long fileS, int sizeType) {
        double divisor;
        switch (sizeType) {
            case SIZETYPE_KB:
                divisor = 1024d;
                break;
            case SIZETYPE_MB:
                divisor = 1024d * 1024d;
                break;
            case SIZETYPE_GB:
                divisor = 1024d * 1024d * 1024d;
                break;
            case SIZETYPE_B:
            default:
                divisor = 1d;
                break;
        }
        return new BigDecimal(fileS).divide(new BigDecimal(divisor), 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Bytes in the largest fitting unit with two decimals, e.g. 1536 gives "1.50KB"; 0 gives "0B".
     */
    static String formetFileSize(long fileS) {
        if (fileS <= 0) {
            return "0B";
        }
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1024L * 1024L) {
            return inUnit(fileS, SIZETYPE_KB).toPlainString() + "KB";
        } else if (fileS < 1024L * 1024L * 1024L) {
            return inUnit(fileS, SIZETYPE_MB).toPlainString() + "MB";
        }
        return inUnit(fileS, SIZETYPE_GB).toPlainString() + "GB";
    }
}
