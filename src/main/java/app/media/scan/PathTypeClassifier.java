package app.media.scan;

import app.storage.BitUtils;

import app.init.AppConfig;

import java.util.HashMap;

/**
 * Classifies an absolute file path by which of three storage roots it starts with,
 * falling back to the alternative roots mapped in {@link AppConfig#customRoots}
 * when no root matches.
 */
public final class PathTypeClassifier {

    public final String internalRoot;
    public final String externalRoot;
    public final String otgRoot;

    public String customInternalRoot;
    public String customExternalRoot;
    public String customOtgRoot;

    public PathTypeClassifier() {
        internalRoot = BitUtils.getInternalRoot();
        externalRoot = BitUtils.getExternalRoot();
        otgRoot = BitUtils.getOtgRoot();
        HashMap<String, String> custom = AppConfig.customRoots;
        // Alternative roots are looked up once, keyed by each primary root. A root with no mapping
        // leaves its alternative null.
        if (!custom.isEmpty()) {
            customInternalRoot = custom.get(internalRoot);
            customExternalRoot = custom.get(externalRoot);
            customOtgRoot = custom.get(otgRoot);
        }
    }

    /**
     * Returns the root code for the given file path.
     *
     * @return 1, 2 or 3 for the first, second or third root, 0 if none matches
     */
    public int classify(String path) {
        // The first matching prefix wins, so check order decides the code when one root is a
        // prefix of another. Alternative roots are consulted only when no primary root matches.
        int code = path.startsWith(internalRoot) ? 1
                 : path.startsWith(externalRoot) ? 2
                 : path.startsWith(otgRoot) ? 3
                 : 0;

        if (AppConfig.customRoots.isEmpty() || code != 0) {
            return code;
        }
        if (customInternalRoot != null && path.startsWith(customInternalRoot)) {
            return 1;
        }
        if (customExternalRoot != null && path.startsWith(customExternalRoot)) {
            return 2;
        }
        if (customOtgRoot != null && path.startsWith(customOtgRoot)) {
            return 3;
        }
        return code;
    }
}
