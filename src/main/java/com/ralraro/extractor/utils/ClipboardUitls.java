package com.ralraro.extractor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ralraro.extractor.MyApplication;

/**
 * Reads and writes the system clipboard through the application context.
 */
public class ClipboardUitls {

    /**
     * Text of the first clipboard item (coerced to text, so URIs and intents give their string
     * form), or "" when the clipboard is empty or unreadable.
     */
    public static String getCopy() {
        try {
            ClipboardManager cm = (ClipboardManager) MyApplication.context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null || !cm.hasPrimaryClip()) {
                return "";
            }
            ClipData clip = cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return "";
            }
            CharSequence text = clip.getItemAt(0).coerceToText(MyApplication.context);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            LogUtils.e("getCopy " + e.getMessage());
            return "";
        }
    }

    /**
     * Puts text on the clipboard. Returns false when there was nothing to copy or the clipboard
     * could not be written.
     */
    public static boolean setClipboard(String text) {
        if (text == null) {
            return false;
        }
        try {
            ClipboardManager cm = (ClipboardManager) MyApplication.context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return false;
            }
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            LogUtils.e("setClipboard " + e.getMessage());
            return false;
        }
    }
}
