/*
 * Plain value holder for a data, resource and transcode class triple, its list of ConverterInfo
 * paths and a pool object; it does no conversion itself.
 */
package pipeline;

import java.util.List;

/**
 * All the ways (ConverterInfo) to get from data of dataClass to transcodeClass, tried in order.
 */
public final class Converter<Data, ResourceType, Transcode> {
    public final Class<Data> dataClass;
    public final Class<ResourceType> resourceClass;
    public final Class<Transcode> transcodeClass;
    public final List<ConverterInfo<Data, ResourceType, Transcode>> paths;
    public final Object listPool;

    public Converter(Class<Data> dataClass, Class<ResourceType> resourceClass, Class<Transcode> transcodeClass,
                     List<ConverterInfo<Data, ResourceType, Transcode>> paths, Object listPool) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        // The list is kept by reference, not copied, so later changes to it show through here.
        this.paths = paths;
        this.listPool = listPool;
    }
}
