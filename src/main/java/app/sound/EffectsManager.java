/*
 * Holds the audio effects of one player session, keyed by integer type, and persists each effect's
 * enabled flag and parameter array in a per-session preference store. The constructor builds the
 * effects and also registers types 5, 6, 7 and 9 to 12 in exclusiveEffects. It then loads saved
 * state through isEnabled and getValues, which read preferences while initialized is false and the
 * live effects afterwards. Setters push values into an effect, write them to preferences and
 * report a bitmask of non-default settings to listeners through notifyChanged, either at once or
 * delayed on the main thread.
 */
package app.sound;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.appcompat.widget.u0_2;

import app.audio.fx.AudioEffect;
import app.audio.fx.AutoWahEffect;
import app.audio.fx.ChorusEffect;
import app.audio.fx.DampEffect;
import app.audio.fx.EchoEffect;
import app.audio.fx.FilterEffect;
import app.audio.fx.ParamEqEffect;
import app.audio.fx.PeakEqEffect;
import app.audio.fx.PhaserEffect;
import app.audio.fx.ReverbEffect;
import app.audio.fx.RotateEffect;
import app.audio.fx.TempoEffect;
import app.audio.fx.VisualizerEffect;
import app.audio.fx.VolumeEffect;
import app.audio.fx.VolumeFadeEffect;
import app.callbacks.MultiTaskRunnable;
import app.media.CallbackList;
import app.media.PlayerManager;
import app.preference.PreferenceStore;
import text.StringUtils;
import app.threads.MainThreadHandler;
import app.util.AppUtils;
import audio.wave.SampleBuffer;
import prefs.MmkvPreferences;

import java.util.Arrays;

public final class EffectsManager {
    public final int sessionId;
    public final PreferenceStore prefs;
    public final SparseArray<AudioEffect> effects;
    /**
     * Effects in this map are mutually exclusive: selectEffectType switches on at most the one
     * whose key matches.
     */
    public final SparseArray<AudioEffect> exclusiveEffects;
    public final CallbackList<EffectListener> listeners;
    /**
     * Because it is only assigned at the end of the constructor, the getValues and isEnabled calls
     * made during construction see false and read preferences.
     */
    public final boolean initialized;

    public EffectsManager(int sessionId, PlayerManager playerManager) {
        this.sessionId = sessionId;
        this.effects = new SparseArray<>();
        this.exclusiveEffects = new SparseArray<>();
        this.listeners = new CallbackList<>();
        this.prefs = new PreferenceStore(new MmkvPreferences(android.support.v4.media.a_2.d("fx_preference_", sessionId), false));
        AutoWahEffect autoWah = new AutoWahEffect(playerManager);
        EchoEffect echo = new EchoEffect(playerManager);
        DampEffect damp = new DampEffect(playerManager);
        ReverbEffect reverb = new ReverbEffect(playerManager);
        ChorusEffect chorus = new ChorusEffect(playerManager);
        PhaserEffect phaser = new PhaserEffect(playerManager);
        RotateEffect rotate = new RotateEffect(playerManager);
        this.effects.put(0, new PeakEqEffect(playerManager));
        this.effects.put(1, new ParamEqEffect(playerManager));
        this.effects.put(2, new FilterEffect(playerManager));
        this.effects.put(3, new VolumeFadeEffect(playerManager));
        this.effects.put(4, new TempoEffect(playerManager));
        this.effects.put(5, autoWah);
        this.effects.put(6, echo);
        this.effects.put(7, damp);
        this.effects.put(9, reverb);
        this.effects.put(10, chorus);
        this.effects.put(11, phaser);
        this.effects.put(12, rotate);
        this.effects.put(13, new VisualizerEffect(sessionId));
        this.effects.put(15, new VolumeEffect(playerManager));
        this.exclusiveEffects.put(5, autoWah);
        this.exclusiveEffects.put(6, echo);
        this.exclusiveEffects.put(7, damp);
        this.exclusiveEffects.put(9, reverb);
        this.exclusiveEffects.put(10, chorus);
        this.exclusiveEffects.put(11, phaser);
        this.exclusiveEffects.put(12, rotate);
        boolean globalEnabled = this.prefs.getBoolean("enable_fx", false);
        // With no saved choice, type 5 is the selected exclusive effect.
        int selectedType = this.prefs.getInt("select_fx_effect_type", 5);
        for (int i7 = 0; i7 < this.effects.size(); i7++) {
            int type = this.effects.keyAt(i7);
            AudioEffect effect = this.effects.valueAt(i7);
            // Types 5 to 12 are on only when enable_fx is set and the type is the selected one.
            // For example, with enable_fx true and selection 9, reverb is on and the others are
            // off. Types 0 to 4, 13 and 15 use their own saved enable flag.
            effect.setEnabled(type >= 5 && type <= 12 ? (globalEnabled && selectedType == type) : this.isEnabled(type));
            effect.setValues(this.getValues(type));
        }
        this.initialized = true;
    }

    /**
     * The result is an unchecked cast to the caller's type. Keys 8, 14 and any other missing type
     * throw IllegalArgumentException.
     */
    public final <T extends AudioEffect> T getEffect(int type) {
        T effect = (T) this.effects.get(type);
        if (effect == null) {
            throw new IllegalArgumentException(android.support.v4.media.a_2.d("Can't find the bass effect : ", type));
        }
        return effect;
    }

    /**
     * Bit 1 means enable_fx is saved as true. Bit 2 means tempo's first parameter differs from its
     * default, bit 4 means the param EQ array differs, and bit 8 means the filter array differs.
     * Example: a changed tempo with FX enabled gives 2 | 1 = 3.
     */
    public final int getActiveFlags() {
        int flags = 0;
        AudioEffect tempo = this.getEffect(4);
        float[] tDefaults = tempo.getDefaults();
        float[] tValues = tempo.getValues();
        if (tDefaults[0] != tValues[0]) {
            flags = 2;
        }
        AudioEffect paramEq = this.getEffect(1);
        if (!Arrays.equals(paramEq.getDefaults(), paramEq.getValues())) {
            flags |= 4;
        }
        AudioEffect fxEffect = this.getEffect(2);
        if (!Arrays.equals(fxEffect.getDefaults(), fxEffect.getValues())) {
            flags |= 8;
        }
        if (this.prefs.getBoolean("enable_fx", false)) {
            flags |= 1;
        }
        return flags;
    }

    /**
     * Before initialization, the result starts from the effect's defaults and is overlaid with the
     * saved comma-separated string under values_<type>.
     */
    public final float[] getValues(int type) {
        AudioEffect effect = this.getEffect(type);
        if (this.initialized) {
            return effect.getValues();
        }
        String key = android.support.v4.media.a_2.d("values_", type);
        String saved = this.prefs.getString(key, null);
        float[] values = effect.getDefaults();
        parseValues(saved, values);
        return values;
    }

    /**
     * Null or empty input leaves target unchanged. Parts beyond target's length are ignored,
     * entries with no matching part keep their value, and each part falls back to the entry's
     * current value.
     */
    public static void parseValues(String raw, float[] target) {
        if (TextUtils.isEmpty(raw)) return;
        String[] parts = raw.split(",");
        for (int part = 0; part < parts.length && part < target.length; ++part) {
            target[part] = AppUtils.parseFloatOrDefault(parts[part], target[part]);
        }
    }

    public final boolean isEnabled(int type) {
        AudioEffect effect = this.getEffect(type);
        if (this.initialized) {
            return this.getEffect(type).isEnabled();
        }
        String key = android.support.v4.media.a_2.d("enable_", type);
        // When no enable_<type> flag is saved, the effect's isDualValued result is used as the
        // default.
        boolean defaultValue = effect.isDualValued();
        return this.prefs.getBoolean(key, defaultValue);
    }

    /**
     * Callers pass a flags bitmask as type; it becomes the DeferredCall argument that listeners
     * receive. With debounce, the dispatch is posted under a per-session tag after 150 ms. Without
     * it, any pending tagged dispatch is cancelled and listeners run at once on the calling
     * thread.
     */
    public final void notifyChanged(int type, boolean debounce) {
        DeferredCall eventDispatch = new DeferredCall(type, 0, this);
        int sid = this.sessionId;
        if (debounce) {
            MainThreadHandler.postDelayed("notifyEffectChanged_" + sid, eventDispatch, 150L);
            return;
        }
        MainThreadHandler.cancel("notifyEffectChanged_" + sid);
        eventDispatch.run();
    }

    public final void setEnabled(int type, boolean enable) {
        this.getEffect(type).setEnabled(enable);
        this.prefs.putBoolean("enable_" + type, enable);
        // Listeners get the recomputed active flags, not the type that changed.
        this.notifyChanged(this.getActiveFlags(), false);
    }

    /**
     * Applies the saved exclusive selection, so enabling turns on only the stored type, while
     * disabling turns all exclusive effects off. When persist is false, enable_fx stays unchanged
     * and getActiveFlags may lack bit 1.
     */
    public final void setFxEnabled(boolean enable, boolean persist) {
        PreferenceStore store = this.prefs;
        int activeType = store.getInt("select_fx_effect_type", 5);
        this.selectEffectType(activeType, enable);
        if (persist) {
            store.putBoolean("enable_fx", enable);
        }
        int flags = this.getActiveFlags();
        // Forces bit 1 whenever enabling, so listeners see FX as on even if it was not persisted.
        if (enable) {
            flags |= 1;
        }
        this.notifyChanged(flags, false);
    }

    /**
     * The buffer's samples reach the peak EQ at once. A MultiTaskRunnable of kind 3 is posted
     * under a per-session tag to run one second later.
     */
    public final void applyCustomEq(SampleBuffer buffer) {
        this.getEffect(0).setValues(buffer.samples);
        MainThreadHandler.postDelayed(StringUtils.concat(new StringBuilder("task_"), this.sessionId, "_custom_eq"), new MultiTaskRunnable(3, this, buffer), 1000L);
    }

    /**
     * Acts only when effect 4 is a TempoEffect and the value changed; the follow-up task runs on
     * that effect's executor.
     */
    public final void setPlaybackRate(float boost) {
        AudioEffect tempoEffect = this.getEffect(4);
        if (tempoEffect instanceof TempoEffect) {
            TempoEffect tempo = (TempoEffect) tempoEffect;
            if (tempo.boost != boost) {
                tempo.boost = boost;
                u0_2 task = new u0_2(tempo, 14);
                tempo.executor.execute(task);
            }
        }
    }

    /**
     * Works on the array returned by getValues. A paramIndex outside that array throws
     * ArrayIndexOutOfBoundsException before anything is saved.
     */
    public final void setValue(int effectType, float value, int paramIndex) {
        float[] values = this.getValues(effectType);
        values[paramIndex] = value;
        this.saveValues(effectType, values);
    }

    /**
     * The effect is always updated. The string is written only if the store returns a non-null
     * SharedPreferences.
     */
    public final void saveValues(int type, float[] values) {
        this.getEffect(type).setValues(values);
        PreferenceStore store = this.prefs;
        String key = android.support.v4.media.a_2.d("values_", type);
        String joined = joinValues(values);
        SharedPreferences preferences = store.getPreferences();
        if (preferences != null) {
            preferences.edit().putString(key, joined).apply();
        }
        // Only tempo, param EQ and filter feed getActiveFlags, so only their changes notify,
        // debounced.
        if (type == 4 || type == 1 || type == 2) {
            this.notifyChanged(this.getActiveFlags(), true);
        }
    }

    /**
     * Example: type 9 with active true turns reverb on and the other six off. Active false, or a
     * type not in the map, turns all of them off.
     */
    public final void selectEffectType(int type, boolean active) {
        for (int i7 = 0; i7 < this.exclusiveEffects.size(); i7++) {
            int key = this.exclusiveEffects.keyAt(i7);
            AudioEffect effect = this.exclusiveEffects.valueAt(i7);
            effect.setEnabled(active && type == key);
        }
    }

    /**
     * Example: {1.0f, 0.5f} becomes "1.0,0.5"; an empty array gives an empty string. parseValues
     * reads this format back.
     */
    public static String joinValues(float[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i7 = 0; i7 < array.length; ++i7) {
            sb.append(array[i7]);
            if (i7 != array.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Listener contract for this manager. onEffectChanged receives the flags bitmask from
     * notifyChanged.
     */
    public interface EffectListener {
        void onEffectChanged(EffectsManager effectsManager, int flags);

        void onEffectsReset(EffectsManager effectsManager);
    }
}
