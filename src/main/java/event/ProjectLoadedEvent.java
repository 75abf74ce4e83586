package event;

/**
 * Broadcast when the beat maker has loaded a project: tracks, loops and tempo are new.
 */
public final class ProjectLoadedEvent {
}
