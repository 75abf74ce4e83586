/*
 * Parses on whatever thread runs it, then posts to the main thread to swap the parsed list into
 * manager.tutorials, so that list is replaced only on the main thread. If another project became
 * current in the meantime, the parsed list is dropped, but callback still runs. Either way,
 * callback runs after the swap decision.
 */
package manager;

import com.prisario.beatmaker.entity.Project;
import com.prisario.beatmaker.entity.Tutorial;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.headset.util.MainThread;
import engine.FxEffectManager;

/**
 * Reads a project's lesson list from its data (after a download) into the beat maker engine, then
 * runs callback on the main thread. The lessons are kept only if the project is still the current
 * one.
 */
public final class TutorialLoadTask implements Runnable {

    public final FxEffectManager manager;
    public final Object host;
    public final Project project;
    public final Runnable callback;
    public final int code;

    public TutorialLoadTask(FxEffectManager manager, Object host, Project project, Runnable callback, int code) {
        this.manager = manager;
        this.host = host;
        this.project = project;
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        final List<Tutorial> tutorials = new ArrayList<>();
        JSONObject data = FxEffectManager.readData(project);
        // Missing or unreadable data leaves the list empty, so the current project's tutorials end
        // up cleared.
        if (data != null) {
            FxEffectManager.readTutorials(data, tutorials);
        }
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the result arrives, not when parsing began, so a
                // late result cannot replace a newer project's lessons.
                if (project.equals(manager.getProject())) {
                    manager.tutorials.clear();
                    manager.tutorials.addAll(tutorials);
                }
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
