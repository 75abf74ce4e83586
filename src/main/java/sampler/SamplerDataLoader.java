/*
 * Parses the sampler catalog JSON into a SamplerCatalog and supplies a relative, a remote and an
 * app-data location for that file. Each "samplers" entry becomes a SamplerGroup whose preview,
 * image and item URLs are the server prefix plus a folder plus a file name, with defaults for
 * absent keys. VIP groups from SamplerDataManager are appended after the parsed ones. Any parse
 * failure yields null.
 */
package sampler;

import androidx.work.p_2;

import app.util.AppUtils;
import core.SamplerDataManager;
import app.headset.util.FileUtils;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SamplerDataLoader extends p_2 {

    @Override
    public Object i(InputStream is) {
        String jsonString = AppUtils.readText(is, null);
        if (jsonString != null) {
            try {
                SamplerCatalog catalog = new SamplerCatalog();
                ArrayList<SamplerGroup> groups = catalog.groups;

                JSONObject jsonObject = new JSONObject(jsonString);
                // If "server" is absent, optString gives an empty prefix, so the URLs begin with
                // the folder name.
                String mServer = jsonObject.optString("server");
                // optJSONArray gives null when "samplers" is absent; the length() call then
                // throws, and the catch turns that into a null result.
                final JSONArray mSamplers = jsonObject.optJSONArray("samplers");

                for (int i = 0; i < mSamplers.length(); i++) {
                    JSONObject sampler = mSamplers.getJSONObject(i);

                    SamplerGroup group1 = new SamplerGroup();
                    // "id" and "title" are required, so one missing key discards the whole catalog
                    // rather than skipping the group.
                    group1.name = sampler.getString("id");
                    group1.description = sampler.getString("title");
                    group1.tag = sampler.optString("des", "");

                    // For example, id "drums" with no "folder" gives folder "group_drums", so the
                    // preview becomes server + "group_drums/preview.mp3".
                    String folder = sampler.optString("folder", "group_" + group1.name);
                    group1.fileName = mServer + folder + "/" + sampler.optString("preview", "preview.mp3");
                    group1.imagePath = mServer + folder + "/" + sampler.optString("image", "icon.webp");

                    JSONArray items = sampler.getJSONArray("items");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        SamplerItem item1 = new SamplerItem();
                        String itemId = item.getString("id");
                        item1.title = item.getString("title");
                        // An item with id "7" and no "file" resolves to server + folder +
                        // "/item_7.wav".
                        item1.url = mServer + folder + "/" + item.optString("file", "item_" + itemId + ".wav");
                        group1.items.add(item1);
                    }
                    groups.add(group1);
                }

                // VIP groups are added after all parsed groups, so they always come last in the
                // list.
                List<SamplerGroup> vipGroups = SamplerDataManager.getVipSamplerGroups();
                for (SamplerGroup group : vipGroups) {
                    groups.add(group);
                }
                return catalog;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public String b() {
        // Relative location of the catalog; d() uses the same relative part under the app data
        // directory.
        return "sampler/djstudio_sampler_data.json";
    }

    @Override
    public String c() {
        return "https://resources.example/djstudio/sampler/djstudio_sampler_data.json";
    }

    @Override
    public String d() {
        return FileUtils.getAppDataDir() + "sampler/djstudio_sampler_data.json";
    }
}
