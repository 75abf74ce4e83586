/*
 * A lazy singleton made with double-checked locking on the volatile instance field, so every
 * thread gets the same LessonController. The current project is not stored here; each call reads
 * it from SamplerManager's current group.
 */
package manager;

import com.prisario.drumpad.entity.SamplerGroup;

import lesson.LessonController;
import padmanager.SamplerManager;

/**
 * Entry point of the drum pad lessons: the one lesson controller, and the kit ("project") whose
 * lessons it plays.
 */
public final class AppManager {

    public static volatile AppManager instance;

    public final LessonController lessonController = new LessonController();

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public SamplerGroup getCurrentProject() {
        return SamplerManager.getInstance().getCurrentGroup();
    }
}
