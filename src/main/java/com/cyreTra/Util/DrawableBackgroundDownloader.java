package com.cyreTra.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cyreTra.Connect.Connect;

import java.util.HashMap;

/**
 * Downloads the trip list's pictures from the web service's image folders in the background,
 * shows the placeholder meanwhile, and keeps each loaded picture in memory until Reset.
 * Type 1 is a vehicle type's picture, type 2 a chauffeur's.
 */
public class DrawableBackgroundDownloader {
    private final Context context;
    private final HashMap<String, Drawable> cache = new HashMap<>();

    public DrawableBackgroundDownloader(Context context) {
        this.context = context;
    }

    public void Reset() {
        cache.clear();
    }

    public void loadDrawable(String name, ImageView view, Drawable placeholder, int type) {
        load(view, placeholder, folder(type) + "/" + name);
    }

    /**
     * The picture name from folder, or when it has none, the type's picture typeName.
     */
    public void loadDrawable_New(String name, String typeName, ImageView view, Drawable placeholder, int type, String folder) {
        load(view, placeholder, folder + "/" + name, folder(type) + "/" + typeName);
    }

    private static String folder(int type) {
        return type == 2 ? "EmployeeImages" : "VehicleTypeImages";
    }

    private void load(final ImageView view, Drawable placeholder, final String... paths) {
        if (cache.containsKey(paths[0])) {
            view.setImageDrawable(cache.get(paths[0]));
            return;
        }
        view.setImageDrawable(placeholder);
        view.setTag(paths[0]);
        new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... v) {
                String base = ((MyApp) context.getApplicationContext()).getURL(context).replace("service.svc", "");
                for (String path : paths) {
                    Bitmap b = Connect.DownLoadImageByURL(base + path.replace(" ", ""), context, "/" + path.replace("/", "_"));
                    if (b != null) return new BitmapDrawable(context.getResources(), b);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Drawable d) {
                if (d == null) return;
                cache.put(paths[0], d);
                if (paths[0].equals(view.getTag())) view.setImageDrawable(d);
            }
        }.execute();
    }
}
