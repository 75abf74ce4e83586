/*
 * Immutable pair of the starting screen and an int code, passed as the import listener so the
 * finishing task can reach the screen.
 */
package app.callbacks;

import sampler.importer.SamplerImporter;

/**
 * Import listener that carries the screen which started the import; the finishing task hands the
 * new group back to it. code tells the screen's callbacks apart.
 */
public final class TaskCallback implements SamplerImporter.ImportListener {

    public final Object target;
    public final int code;

    public TaskCallback(Object target, int code) {
        this.target = target;
        this.code = code;
    }
}
