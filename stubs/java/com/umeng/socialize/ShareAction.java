// Stand-in for Umeng share com.umeng.socialize.ShareAction (the library is not served): shares an
// image or a text by handing it to Android's share intent (ACTION_SEND). When the platform's app
// (WeChat or QQ) is installed the intent goes straight to it, otherwise to the system share sheet.
// The image travels as a content uri of the app's FileProvider (<package>.fileprovider).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    /** Text to share (alone, or along with the image). */
    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Opens the share: onStart first, then onResult once the intent was started, or onError when
     * there was nothing to share, the image could not be written, or no app takes the intent.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            Intent send = buildSendIntent();
            activity.startActivity(target(send));
        } catch (IOException | IllegalArgumentException | IllegalStateException | ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private Intent buildSendIntent() throws IOException {
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        if (image != null) {
            Uri stream = uriOf(image);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, stream);
            // The share sheet previews the first ClipData item; the read grant covers every item.
            UMImage preview = image.getThumb() != null ? image.getThumb() : image;
            Uri previewUri = preview == image ? stream : uriOf(preview);
            ClipData clip = ClipData.newRawUri(image.getTitle(), previewUri);
            if (!previewUri.equals(stream)) {
                clip.addItem(new ClipData.Item(stream));
            }
            send.setClipData(clip);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (image.getTitle() != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, image.getTitle());
                send.putExtra(Intent.EXTRA_TITLE, image.getTitle());
            }
            if (image.getDescription() != null) {
                body.append(image.getDescription());
            }
        } else if (text != null) {
            send.setType("text/plain");
        } else {
            throw new IllegalStateException("nothing to share: neither withMedia nor withText was given");
        }
        if (text != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(text);
        }
        if (body.length() > 0) {
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        return send;
    }

    private Uri uriOf(UMImage media) throws IOException {
        File file = media.asFile();
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /** Straight to the platform's app when it takes the intent, else the system share sheet. */
    private Intent target(Intent send) {
        if (platform != null) {
            Intent direct = new Intent(send);
            direct.setPackage(platform.getPackageName());
            if (direct.resolveActivity(activity.getPackageManager()) != null) {
                return direct;
            }
        }
        Intent chooser = Intent.createChooser(send, image != null ? image.getTitle() : null);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return chooser;
    }
}
