/*
 * Groups converter entries under string target types and keeps those types in the order they were
 * first requested. entriesFor hands out the live list that callers fill, and findTargets scans
 * every list for entries that accept one class and produce a type assignable to another. Each
 * matching output class is returned once.
 */
package app.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.encode.ConvertFunction;

public final class ConverterRegistry {

    public final ArrayList<String> targetTypes = new ArrayList<>();
    public final HashMap<String, List<ConverterEntry<?, ?>>> convertersByTarget = new HashMap<>();

    public final synchronized List<ConverterEntry<?, ?>> entriesFor(String targetType) {
        if (!targetTypes.contains(targetType)) {
            targetTypes.add(targetType);
        }

        // The same list object comes back on each call for a target, so entries a caller adds are
        // seen by later findTargets scans.
        var list = convertersByTarget.get(targetType);
        if (list == null) {
            list = new ArrayList<>();
            convertersByTarget.put(targetType, list);
        }

        return list;
    }

    public final synchronized ArrayList<Class<?>> findTargets(Class<?> output, Class<?> inputType) {
        var result = new ArrayList<Class<?>>();
        for (var targetType : targetTypes) {
            var list = convertersByTarget.get(targetType);
            if (list == null) continue;

            for (var entry : list) {
                // Example: an entry from Object to String matches findTargets(Integer.class,
                // CharSequence.class), since an Integer can be passed as an Object and a String is
                // a CharSequence.
                boolean canInput = entry.inputType.isAssignableFrom(output);
                boolean canOutput = inputType.isAssignableFrom(entry.outputType);

                if (canInput && canOutput) {
                    if (!result.contains(entry.outputType)) {
                        result.add(entry.outputType);
                    }
                }
            }
        }

        return result;
    }

    public static final class ConverterEntry<T, R> {
        public final Class<T> inputType;
        public final Class<R> outputType;
        public final ConvertFunction<T, R> converter;

        public ConverterEntry(Class<T> inputType, Class<R> outputType, ConvertFunction<T, R> converter) {
            this.inputType = inputType;
            this.outputType = outputType;
            this.converter = converter;
        }
    }

}
