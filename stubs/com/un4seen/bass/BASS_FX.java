/*
 * Stand-in for the BASS_FX add-on (com.un4seen.bass.BASS_FX, un4seen.com): tempo streams and the
 * BFX effect types with their parameter structures. Works with the BASS stand-in beside it; it
 * processes no sound, but a tempo stream plays its source at the speed its tempo and rate
 * attributes give. Only the members the program calls are here.
 */
package com.un4seen.bass;

/** Tempo channels and BFX effect definitions for the BASS stand-in. */
public class BASS_FX {

    public static final int BASS_FX_FREESOURCE = 0x10000;

    // Tempo attributes
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_TEMPO_FREQ = 0x10002;

    // BFX effect types
    public static final int BASS_FX_BFX_ROTATE = 0x10000;
    public static final int BASS_FX_BFX_VOLUME = 0x10003;
    public static final int BASS_FX_BFX_PEAKEQ = 0x10004;
    public static final int BASS_FX_BFX_DAMP = 0x10008;
    public static final int BASS_FX_BFX_AUTOWAH = 0x10009;
    public static final int BASS_FX_BFX_PHASER = 0x1000b;
    public static final int BASS_FX_BFX_CHORUS = 0x1000d;
    public static final int BASS_FX_BFX_BQF = 0x10013;
    public static final int BASS_FX_BFX_ECHO4 = 0x10014;

    /** lChannel value that applies an effect to all channels. */
    public static final int BASS_BFX_CHANALL = -1;

    /** Stereo rotation. */
    public static class BASS_BFX_ROTATE {
        public float fRate;
        public int lChannel;
    }

    /** Volume. */
    public static class BASS_BFX_VOLUME {
        public int lChannel;
        public float fVolume;
    }

    /** Peaking equaliser band. */
    public static class BASS_BFX_PEAKEQ {
        public int lBand;
        public float fBandwidth;
        public float fCenter;
        public float fGain;
        public int lChannel;
    }

    /** Dynamic amplification. */
    public static class BASS_BFX_DAMP {
        public float fTarget;
        public float fQuiet;
        public float fRate;
        public float fGain;
        public float fDelay;
        public int lChannel;
    }

    /** Auto wah. */
    public static class BASS_BFX_AUTOWAH {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public float fRange;
        public float fFreq;
        public int lChannel;
    }

    /** Phaser. */
    public static class BASS_BFX_PHASER {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public float fRange;
        public float fFreq;
        public int lChannel;
    }

    /** Chorus / flanger. */
    public static class BASS_BFX_CHORUS {
        /**
         * BASS_FX's own class also has fMinSweep and fMaxSweep fields, which this stub leaves out.
         */
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public int lChannel;
    }

    /** Biquad filter. */
    public static class BASS_BFX_BQF {
        /**
         * BASS_FX's own class also has fQ and fS fields, which this stub leaves out.
         */
        public int lFilter;
        public float fCenter;
        public float fGain;
        public float fBandwidth;
        public int lChannel;
    }

    /** Echo. */
    public static class BASS_BFX_ECHO4 {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fDelay;
        public boolean bStereo;
        public int lChannel;
    }

    /**
     * Creates a tempo channel over a decoding channel, which then belongs to it and can no longer
     * be played by itself. BASS_FX_FREESOURCE frees the source with the tempo channel;
     * BASS_STREAM_DECODE makes the tempo channel decode too.
     */
    public static int BASS_FX_TempoCreate(int chan, int flags) {
        synchronized (BASS.LOCK) {
            BASS.Channel source = BASS.channel(chan);
            if (source == null) return 0;
            if (!source.decode || source.owned) {
                BASS.error(BASS.BASS_ERROR_DECODE);
                return 0;
            }
            BASS.Channel ch = BASS.addChannel(source.wave,
                    (flags & ~BASS_FX_FREESOURCE) | (source.flags & BASS.BASS_SAMPLE_FLOAT));
            ch.tempo = true;
            ch.source = source;
            ch.freeSource = (flags & BASS_FX_FREESOURCE) != 0;
            ch.position = source.position / source.frameBytes() * ch.frameBytes();
            source.owned = true;
            BASS.ok();
            return ch.handle;
        }
    }
}
