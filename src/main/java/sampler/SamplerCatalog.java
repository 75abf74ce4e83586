/*
 * Holds the groups in one list, server groups first and imported ones after them.
 */
package sampler;

import com.prisario.mix.samples.SamplerGroup;

import java.util.ArrayList;

/**
 * The sampler store's catalog as parsed by SamplerDataLoader: the server's groups followed by the
 * groups the user imported.
 */
public final class SamplerCatalog {

    public final ArrayList<SamplerGroup> groups = new ArrayList<>();
}
