/*
 * Fixed holder for one decode-then-transform path: the three classes, the decoders list, the
 * ResourceTransformer and a pool object, all stored as given.
 */
package pipeline;

import java.util.List;

import transcode.ResourceTransformer;

/**
 * One way to turn data of dataClass into a resourceClass resource (through decoders) and that into
 * transcodeClass (through transformer). listPool lends the lists used while decoding.
 */
public final class ConverterInfo<Data, ResourceType, Transcode> {
    public final Class<Data> dataClass;
    public final Class<ResourceType> resourceClass;
    public final Class<Transcode> transcodeClass;
    /**
     * The element type is unchecked (List<?>), and the list is shared with the caller rather than
     * copied.
     */
    public final List<?> decoders;
    public final ResourceTransformer transformer;
    public final Object listPool;

    public ConverterInfo(Class<Data> dataClass, Class<ResourceType> resourceClass, Class<Transcode> transcodeClass,
                         List<?> decoders, ResourceTransformer transformer, Object listPool) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.decoders = decoders;
        this.transformer = transformer;
        this.listPool = listPool;
    }
}
