/*
 * load turns a kit folder into a SamplerGroup in one pass. It reads kit.json, builds the group
 * from its name and bpm, lets readPads fill the two fixed-size pad arrays by position, then parses
 * each lesson into a list of LessonStep. Any parse error discards the whole kit, while missing
 * optional fields fall back to defaults.
 */
package com.prisario.drumpad.entity;

import com.prisario.drumpad.model.core.Scene;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import lesson.LessonData;
import lesson.LessonStep;

/**
 * A drum kit: twelve pad sounds in each of the two scenes, the tempo its loops run at and its
 * lessons. A kit lives in its own folder with a "kit.json" that names the sound files:
 * <pre>
 * {"name": "...", "bpm": 120,
 *  "scenes": {"A": [{"file": "kick.wav", "color": "red", "loop": false}, ...], "B": [...]},
 *  "lessons": [{"scene": "A", "tempo": 100, "steps": [{"delay": 500, "pads": [0, 4]}, ...]}]}
 * </pre>
 */
public class SamplerGroup {

    public static final int PAD_COUNT = 12;

    /**
     * Set to the folder's name when read through load.
     */
    public final String id;
    public final String name;
    public final String folder;
    public final int bpm;
    public final SamplerItem[] padsA = new SamplerItem[PAD_COUNT];
    public final SamplerItem[] padsB = new SamplerItem[PAD_COUNT];
    public final List<LessonData> lessons = new ArrayList<>();

    public SamplerGroup(String id, String name, String folder, int bpm) {
        this.id = id;
        this.name = name;
        this.folder = folder;
        // A bpm of zero or less becomes 120, whether passed in or read from the file.
        this.bpm = bpm > 0 ? bpm : 120;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getBpm() {
        return bpm;
    }

    /**
     * The twelve pads of a scene; a pad without a sound is null.
     */
    public SamplerItem[] getPads(Scene scene) {
        return scene == Scene.B ? padsB : padsA;
    }

    /**
     * Reads the kit in folder, or returns null when its kit.json is missing or unreadable. Pads
     * whose sound file is missing stay empty.
     */
    public static SamplerGroup load(File folder) {
        File data = new File(folder, "kit.json");
        if (!data.isFile()) {
            return null;
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(data);
            String text = AppUtils.readText(input, null);
            if (text == null) {
                return null;
            }
            JSONObject json = new JSONObject(text);
            // The name falls back to the folder name, and folder gets a trailing "/" so file names
            // can be appended to it.
            SamplerGroup group = new SamplerGroup(folder.getName(), json.optString("name", folder.getName()),
                    folder.getAbsolutePath() + "/", json.optInt("bpm", 120));
            JSONObject scenes = json.optJSONObject("scenes");
            if (scenes != null) {
                readPads(folder, scenes.optJSONArray("A"), group.padsA);
                readPads(folder, scenes.optJSONArray("B"), group.padsB);
            }
            JSONArray lessons = json.optJSONArray("lessons");
            for (int i = 0; lessons != null && i < lessons.length(); i++) {
                JSONObject lesson = lessons.getJSONObject(i);
                // Any value other than B, in either case, means scene A: "b" gives B, "C" gives A.
                Scene scene = "B".equalsIgnoreCase(lesson.optString("scene", "A")) ? Scene.B : Scene.A;
                JSONArray stepArray = lesson.optJSONArray("steps");
                List<LessonStep> steps = new ArrayList<>();
                for (int j = 0; stepArray != null && j < stepArray.length(); j++) {
                    JSONObject step = stepArray.getJSONObject(j);
                    JSONArray pads = step.optJSONArray("pads");
                    // A step without pads gets an empty index array. A non-numeric index makes
                    // getInt throw, which drops the whole kit in the catch below.
                    int[] indices = new int[pads == null ? 0 : pads.length()];
                    for (int k = 0; k < indices.length; k++) {
                        indices[k] = pads.getInt(k);
                    }
                    // Negative delays become 0.
                    steps.add(new LessonStep(indices, Math.max(0, step.optInt("delay", 0))));
                }
                group.lessons.add(new LessonData(scene, lesson.optInt("tempo", 100), steps));
            }
            return group;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every exit, the early returns included; input is still null if opening the
            // file failed.
            AppUtils.closeQuietly(input);
        }
    }

    public static void readPads(File folder, JSONArray array, SamplerItem[] pads) throws Exception {
        // Entry i goes to pad i, so a skipped entry leaves a null gap; entries past the twelfth
        // are ignored.
        for (int i = 0; array != null && i < array.length() && i < pads.length; i++) {
            JSONObject pad = array.optJSONObject(i);
            if (pad == null) {
                continue;
            }
            // Without a file key the path is the kit folder itself, which isFile rejects, so the
            // pad stays empty.
            File sound = new File(folder, pad.optString("file", ""));
            if (sound.isFile()) {
                // The display name defaults to the sound file's name, the colour to "blue" and
                // loop to false.
                pads[i] = new SamplerItem(sound.getAbsolutePath(), pad.optString("name", sound.getName()),
                        pad.optString("color", "blue"), pad.optBoolean("loop", false));
            }
        }
    }
}
