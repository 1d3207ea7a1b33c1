// Stand-in for the EasyPhotos image engine com.huantansheng.easyphotos.engine.Glide4Engine (the
// library is not served): the album is given this engine by the callers. The stand-in album hands
// picking over to the system picker, which draws its own thumbnails, so the app asks nothing of the
// engine beyond getInstance(); Glide itself is served and used directly by the app's ImageLoader.
package com.huantansheng.easyphotos.engine;

public class Glide4Engine {

    private static volatile Glide4Engine instance;

    private Glide4Engine() {
    }

    /** The one engine of the process, made on first use. */
    public static Glide4Engine getInstance() {
        if (instance == null) {
            synchronized (Glide4Engine.class) {
                if (instance == null) {
                    instance = new Glide4Engine();
                }
            }
        }
        return instance;
    }
}
