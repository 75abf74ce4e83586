/*
 * Parses the sampler version JSON into a SamplerVersion and supplies a relative, a remote and an
 * app-data location for that file. A missing "version" key or malformed JSON is swallowed and
 * yields null.
 */
package sampler;

import androidx.work.p_2;

import app.util.AppUtils;
import app.headset.util.FileUtils;

import java.io.InputStream;

import org.json.JSONObject;

public final class SamplerVersionLoader extends p_2 {

    @Override
    public Object i(InputStream stream) {
        SamplerVersion result = null;
        String content = AppUtils.readText(stream, null);
        if (content != null) {
            try {
                JSONObject object = new JSONObject(content);
                SamplerVersion version = new SamplerVersion();
                version.versionCode = object.getString("version");
                // "interval" is given in hours and defaults to 24, so 24 × 3600 × 1000 =
                // 86,400,000 ms. The long literals keep the product from overflowing int.
                version.intervalMillis = object.optInt("interval", 24) * 3600L * 1000L;
                result = version;
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public String b() {
        return "sampler/djstudio_sampler_version.json";
    }

    @Override
    public String c() {
        return "https://resources.example/djstudio/sampler/djstudio_sampler_version.json";
    }

    @Override
    public String d() {
        // The app data directory is joined directly to the same relative path that b() returns.
        return FileUtils.getAppDataDir() + "sampler/djstudio_sampler_version.json";
    }
}
