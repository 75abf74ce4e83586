/*
 * An event pairing a project with the path of its album art; both fields are fixed at construction
 * and passed on as given.
 */
package event;

import com.prisario.beatmaker.entity.Project;

/**
 * Broadcast when a project's album art is available at albumPath.
 */
public final class AlbumChangedEvent {

    public final Project project;
    public final String albumPath;

    public AlbumChangedEvent(Project project, String albumPath) {
        this.project = project;
        this.albumPath = albumPath;
    }
}
