/*
 * Lazily created singleton that holds UI colors and drawables for dialogs. Its constructor needs
 * ActivityTracker's application to be set. Besides loading the progress drawable, it opens the
 * private "my_preference" shared preferences and stores them, along with an editor, in
 * PrefsHolder. getBackground falls back to the default dialog drawable while no background has
 * been assigned.
 */
package media;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.headset.util.ActivityTracker;
import res.DrawableLoader;
import app.storage.PrefsHolder;
import audio.dj.mixer.music.mixer.R;

import java.util.concurrent.Executor;

public final class AppPreferences {

    public int primaryColor = 0xFF000000;
    public int secondaryColor = 0xFF666666;
    // 强调色
    public int accentColor = 0xFF007AFF;
    public Drawable background;
    public Drawable progressDrawable;


    public Executor executor ;


    static public AppPreferences instance = null ;

    public AppPreferences() {

        // Every resource and preference lookup here goes through tracker.application, so it must
        // be set before the first getInstance call.
        ActivityTracker tracker = ActivityTracker.getInstance() ;

        progressDrawable =
                tracker.application
                        .getResources()
                        .getDrawable(R.drawable.libfile_progress_drawable) ;

        PrefsHolder holder = PrefsHolder.getInstance() ;
        // This fills PrefsHolder as a side effect, so its preferences and editor are set only once
        // AppPreferences has been constructed.
        holder.preferences =
                tracker.application.getSharedPreferences("my_preference", Context.MODE_PRIVATE) ;
        holder.editor = holder.preferences.edit() ;
    }

    static public AppPreferences getInstance() {
        // The first check avoids taking the lock once an instance exists; the second stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }


    // 未设置背景时返回默认的对话框背景
    public Drawable getBackground() {
        Drawable background = this.background;
        // The fallback is never stored in the field, so every call made while background is null
        // loads the drawable again through DrawableLoader.
        if (background == null) {
            ActivityTracker tracker = ActivityTracker.getInstance() ;
            return DrawableLoader.loadDrawable(tracker.application, R.drawable.libfile_dialog_background) ;
        }

        return background;
    }
}
