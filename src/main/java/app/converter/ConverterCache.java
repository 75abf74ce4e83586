/*
 * Maps each combination of input, output and convert classes to a converter. Writes to the map are
 * guarded by locking on the map itself, so other code that touches converters needs the same lock
 * to stay consistent.
 */
package app.converter;

import app.util.AppUtils;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import collection.CompactMap;
import key.ClassTriple;
import pipeline.Converter;
import pipeline.ConverterInfo;

public final class ConverterCache {

    public final CompactMap<ClassTriple, Converter<?, ?, ?>> converters = new CompactMap<>();
    public final AtomicReference<ClassTriple> lastKey = new AtomicReference<>();
    /**
     * A shared fallback that uses Object for all three types and has a single converter info;
     * register stores it in place of a null converter.
     */
    public static final Converter<?, ?, ?> defaultConverter = new Converter(Object.class, Object.class, Object.class, Collections.singletonList(new ConverterInfo(Object.class, Object.class, Object.class, Collections.emptyList(), new AppUtils(), null)), null);

    public final void register(Class<?> inputType, Class<?> outputType, Class<?> convertType, Converter<?, ?, ?> converter) {
        synchronized (converters) {
            converters.put(new ClassTriple(inputType, outputType, convertType), converter != null ? converter : defaultConverter);
        }
    }

}
