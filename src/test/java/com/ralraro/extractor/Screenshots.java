/*
 * Renders an activity's decor view into an ARGB_8888 bitmap the size of that view. If
 * Robolectric's latest dialog is showing, it dims the picture and draws the dialog's decor view
 * centred on top. It then writes the bitmap as a PNG to the given file, creating its folder first.
 */
package com.ralraro.extractor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws an activity's window, and the dialog showing over it, into a PNG (needs NATIVE graphics). */
public final class Screenshots {
    private Screenshots() {}

    public static File capture(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dv = dialog.getWindow().getDecorView();
            // A dialog window that was never laid out has zero width, so it is measured to at most
            // nine tenths of the root's width (972 px for a 1080 px root) and at most the root's
            // height.
            if (dv.getWidth() == 0) {
                dv.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: a 972 px dialog on a 1080 px root starts (1080 - 972) / 2 = 54
            // px in.
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // getAbsoluteFile gives a bare name such as "shot.png" a parent folder that can be checked
        // and created.
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
