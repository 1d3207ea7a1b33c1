// Stand-in for the album/camera screen of EasyPhotos (the library is not served). This invisible
// activity (translucent theme, no layout) starts the system picker (ACTION_GET_CONTENT, falling back
// to ACTION_PICK on MediaStore) or the system camera (MediaStore.ACTION_IMAGE_CAPTURE into a cache
// file shared through the app's FileProvider), turns what comes back into Photo items with a readable
// file path (content the picker gives no readable file for is copied into the app cache first), and
// hands them to the SelectCallback of AlbumBuilder.start(SelectCallback) or, for
// AlbumBuilder.start(int), returns them to the caller as the "keyOfEasyPhotosResult" extra.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotosActivity extends Activity {

    private static final String TAG = "EasyPhotos";

    /** Result extra read by the callers of AlbumBuilder.start(int). */
    private static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static final String EXTRA_CAMERA = "easyPhotos.camera";
    public static final String EXTRA_SHOW_CAMERA = "easyPhotos.showCamera";
    public static final String EXTRA_MAX_COUNT = "easyPhotos.maxCount";
    public static final String EXTRA_ONLY_VIDEO = "easyPhotos.onlyVideo";
    public static final String EXTRA_AUTHORITY = "easyPhotos.authority";
    public static final String EXTRA_CALLBACK_ID = "easyPhotos.callbackId";

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final String STATE_CAMERA_FILE = "easyPhotos.cameraFile";
    /** Folder of the app cache for camera photos and copies of picked content. */
    private static final String CACHE_FOLDER = "easyPhotos";

    /** Callbacks of start(SelectCallback) waiting for their session, by id (main thread only). */
    private static final SparseArray<SelectCallback> CALLBACKS = new SparseArray<>();
    private static int nextCallbackId = 1;

    private File cameraFile;
    private boolean delivered;

    /** Keeps the callback until its session ends; the id goes into the session's intent. */
    public static int register(SelectCallback callback) {
        int id = nextCallbackId++;
        CALLBACKS.put(id, callback);
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the picker or camera was open: its result is still on its way.
            String cameraPath = savedInstanceState.getString(STATE_CAMERA_FILE);
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            openCamera();
        } else {
            openAlbum();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    private void openAlbum() {
        boolean video = getIntent().getBooleanExtra(EXTRA_ONLY_VIDEO, false);
        boolean multiple = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType(video ? "video/*" : "image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (multiple) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent launch = pick;
        if (!video && getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            Intent capture = cameraIntent();
            if (capture != null) {
                launch = Intent.createChooser(pick, null);
                launch.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
            }
        }
        if (launch(launch, REQUEST_PICK)) {
            return;
        }
        Intent fallback = new Intent(Intent.ACTION_PICK,
                video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (multiple) {
            fallback.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (!launch(fallback, REQUEST_PICK)) {
            Log.w(TAG, "no picker app for " + pick.getType());
            cancel();
        }
    }

    private void openCamera() {
        Intent capture = cameraIntent();
        if (capture == null || !launch(capture, REQUEST_CAMERA)) {
            Log.w(TAG, "no camera app, or no FileProvider for the photo file");
            cancel();
        }
    }

    /** An ACTION_IMAGE_CAPTURE intent writing into a new cache file, or null without a FileProvider. */
    private Intent cameraIntent() {
        String authority = getIntent().getStringExtra(EXTRA_AUTHORITY);
        if (TextUtils.isEmpty(authority)) {
            return null;
        }
        File dir = cacheFolder();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri output;
        try {
            output = FileProvider.getUriForFile(this, authority, cameraFile);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "FileProvider " + authority + " does not cover " + cameraFile, e);
            cameraFile = null;
            return null;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Through ClipData the write grant also reaches a camera picked from a chooser.
        capture.setClipData(ClipData.newRawUri("output", output));
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return capture;
    }

    private boolean launch(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            // The camera intent is refused while the app declares CAMERA without holding it.
            Log.w(TAG, "not allowed to start " + intent.getAction(), e);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        List<Uri> uris = requestCode == REQUEST_PICK ? pickedUris(data) : new ArrayList<Uri>();
        if (uris.isEmpty()) {
            // The camera (also the one offered next to the picker) answers without a uri: the
            // photo is in cameraFile.
            cameraResult(data);
            return;
        }
        int maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
        while (uris.size() > maxCount) {
            uris.remove(uris.size() - 1);
        }
        resolve(uris);
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private void cameraResult(Intent data) {
        if (cameraFile == null) {
            cancel();
            return;
        }
        if (cameraFile.length() == 0 && !saveReturnedThumbnail(data)) {
            cancel();
            return;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), cameraFile);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(cameraFile);
        }
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(cameraFile.getAbsolutePath(), uri));
        deliver(photos);
    }

    /** Camera apps that ignore EXTRA_OUTPUT return a small bitmap in the "data" extra instead. */
    private boolean saveReturnedThumbnail(Intent data) {
        if (data == null || data.getExtras() == null) {
            return false;
        }
        Object extra = data.getExtras().get("data");
        if (!(extra instanceof Bitmap)) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(cameraFile);
            return ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + cameraFile, e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Items that already are readable files are answered at once; the others are copied into the
     * app cache on a worker thread first.
     */
    private void resolve(final List<Uri> uris) {
        final Photo[] photos = new Photo[uris.size()];
        final List<Integer> toCopy = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            String path = readablePath(uris.get(i));
            if (path != null) {
                photos[i] = new Photo(path, uris.get(i));
            } else {
                toCopy.add(i);
            }
        }
        if (toCopy.isEmpty()) {
            deliver(collect(photos));
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i : toCopy) {
                    try {
                        photos[i] = new Photo(copyToCache(uris.get(i)), uris.get(i));
                    } catch (IOException | RuntimeException e) {
                        Log.e(TAG, "cannot read " + uris.get(i), e);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Photo> result = collect(photos);
                        if (result.isEmpty()) {
                            cancel();
                        } else {
                            deliver(result);
                        }
                    }
                });
            }
        }, "EasyPhotos-copy").start();
    }

    private static ArrayList<Photo> collect(Photo[] photos) {
        ArrayList<Photo> result = new ArrayList<>();
        for (Photo photo : photos) {
            if (photo != null) {
                result.add(photo);
            }
        }
        return result;
    }

    /** The file behind the uri when the app may read it directly, else null. */
    private String readablePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        String path = queryString(uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return null;
    }

    private String queryString(Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Providers may refuse columns they do not have.
            Log.d(TAG, "no " + column + " for " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Copies the content into the app cache, keeping its name and extension. */
    private String copyToCache(Uri uri) throws IOException {
        String name = queryString(uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "item";
        }
        name = name.replace('/', '_').replace('\\', '_');
        if (name.lastIndexOf('.') <= 0) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            if (extension != null) {
                name = name + "." + extension;
            }
        }
        File out = new File(cacheFolder(), System.currentTimeMillis() + "_" + name);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
        return out.getAbsolutePath();
    }

    private File cacheFolder() {
        File dir = new File(getCacheDir(), CACHE_FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        return dir;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that is done
        }
    }

    private void deliver(ArrayList<Photo> photos) {
        if (delivered) {
            return;
        }
        delivered = true;
        SelectCallback callback = takeCallback();
        if (callback != null) {
            callback.onResult(photos, true);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(RESULT_PHOTOS, photos);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private void cancel() {
        if (delivered) {
            return;
        }
        delivered = true;
        SelectCallback callback = takeCallback();
        if (callback != null) {
            callback.onCancel();
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private SelectCallback takeCallback() {
        int id = getIntent().getIntExtra(EXTRA_CALLBACK_ID, 0);
        if (id == 0) {
            return null;
        }
        SelectCallback callback = CALLBACKS.get(id);
        CALLBACKS.remove(id);
        return callback;
    }
}
