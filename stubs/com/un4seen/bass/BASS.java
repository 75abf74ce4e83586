/*
 * Stand-in for the BASS audio library (com.un4seen.bass.BASS, un4seen.com), whose native engine is
 * not served by any registry. It is the device and the engine, so it plays no sound, but it keeps
 * real channel state: handles, playing / paused / stopped, attributes, FX slots with their
 * parameters, sync callbacks, and a position that moves with the wall clock while a channel plays.
 * Streams are read from PCM WAV files, recognised by their RIFF/WAVE header, and from MP3 files,
 * through the codec stand-in's decoded copy (com.prisario.audio.Mp3), for lengths, levels and
 * sample data; other files fail with BASS's error codes (BASS_ErrorGetCode). Only the members the
 * program calls are here.
 */
package com.un4seen.bass;

import com.prisario.audio.Mp3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The BASS engine stand-in: channels, attributes, FX, syncs and WAV / MP3 decoding. */
public class BASS {

    // Error codes
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_FORMAT = 6;
    public static final int BASS_ERROR_POSITION = 7;
    public static final int BASS_ERROR_INIT = 8;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_ILLTYPE = 19;
    public static final int BASS_ERROR_ILLPARAM = 20;
    public static final int BASS_ERROR_NOPLAY = 24;
    public static final int BASS_ERROR_NOTAVAIL = 37;
    public static final int BASS_ERROR_DECODE = 38;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_ENDED = 45;

    // Channel / stream flags
    public static final int BASS_SAMPLE_LOOP = 4;
    public static final int BASS_SAMPLE_FLOAT = 256;
    public static final int BASS_STREAM_DECODE = 0x200000;

    // Channel types
    public static final int BASS_CTYPE_STREAM = 0x10000;
    public static final int BASS_CTYPE_STREAM_WAV_PCM = 0x50001;
    public static final int BASS_CTYPE_STREAM_WAV_FLOAT = 0x50003;

    // BASS_ChannelIsActive
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;

    // Attributes
    public static final int BASS_ATTRIB_FREQ = 1;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_ATTRIB_PAN = 3;

    // Positions
    public static final int BASS_POS_BYTE = 0;

    // BASS_ChannelGetData
    public static final int BASS_DATA_FFT256 = 0x80000000;
    public static final int BASS_DATA_FLOAT = 0x40000000;

    // BASS_ChannelGetLevelEx
    public static final int BASS_LEVEL_MONO = 1;
    public static final int BASS_LEVEL_STEREO = 2;
    public static final int BASS_LEVEL_RMS = 4;

    // Syncs
    public static final int BASS_SYNC_END = 2;
    public static final int BASS_SYNC_FREE = 8;
    public static final int BASS_SYNC_SETPOS = 11;
    public static final int BASS_SYNC_ONETIME = 0x80000000;

    // FX types
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;
    public static final int BASS_FX_VOLUME = 9;

    /** Called when a sync set with BASS_ChannelSetSync is triggered. */
    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    /** Holder for a float read back by BASS_ChannelGetAttribute. */
    public static class FloatValue {
        public float value;
    }

    /** Channel information filled by BASS_ChannelGetInfo. */
    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
        public int flags;
        public int ctype;
        public int origres;
        public int plugin;
        public int sample;
        public String filename;
    }

    /** Parameters of the DX8 parametric equaliser (BASS_FX_DX8_PARAMEQ). */
    public static class BASS_DX8_PARAMEQ {
        public float fCenter;
        public float fBandwidth;
        public float fGain;
    }

    /** Parameters of the DX8 reverb (BASS_FX_DX8_REVERB). */
    public static class BASS_DX8_REVERB {
        public float fReverbMix;
    }

    /** Parameters of the volume effect (BASS_FX_VOLUME). */
    public static class BASS_FX_VOLUME_PARAM {
        public float fTarget;
        public float fCurrent;
        public float fTime;
        public int lCurve;
    }

    // ------------------------------------------------------------------------------------------
    // Engine state

    static final Object LOCK = new Object();
    static final HashMap<Integer, Channel> CHANNELS = new HashMap<>();
    static final HashMap<Integer, Fx> EFFECTS = new HashMap<>();
    static final HashMap<Integer, Sync> SYNCS = new HashMap<>();
    static final ThreadLocal<Integer> ERROR = new ThreadLocal<>();
    static boolean initialized;
    static int initFreq = 44100;
    static int nextHandle = 0x10001;
    static ScheduledExecutorService clock;

    /** A PCM WAV file: where its sample data lies and how it is laid out. */
    static final class Wave {
        String path;
        long dataOffset;
        long dataLength;
        int format;
        int chans;
        int freq;
        int bits;
        int blockAlign;

        long frames() {
            return dataLength / blockAlign;
        }

        /** Reads frames from startFrame as interleaved samples in -1..1; past the end reads 0. */
        float[] read(long startFrame, int frameCount) {
            float[] out = new float[frameCount * chans];
            long total = frames();
            if (startFrame < 0 || startFrame >= total || frameCount <= 0) return out;
            int count = (int) Math.min(frameCount, total - startFrame);
            byte[] raw = new byte[count * blockAlign];
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(path, "r");
                file.seek(dataOffset + startFrame * blockAlign);
                file.readFully(raw);
            } catch (IOException e) {
                return out;
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            int bytes = bits / 8;
            int n = count * chans;
            for (int i = 0; i < n; i++) {
                int p = i * bytes;
                float v;
                if (format == 3) {
                    if (bits == 64) {
                        long l = 0;
                        for (int b = 7; b >= 0; b--) l = (l << 8) | (raw[p + b] & 0xff);
                        v = (float) Double.longBitsToDouble(l);
                    } else {
                        int x = (raw[p] & 0xff) | (raw[p + 1] & 0xff) << 8
                                | (raw[p + 2] & 0xff) << 16 | (raw[p + 3] & 0xff) << 24;
                        v = Float.intBitsToFloat(x);
                    }
                } else if (bits == 8) {
                    v = ((raw[p] & 0xff) - 128) / 128f;
                } else if (bits == 16) {
                    v = (short) ((raw[p] & 0xff) | raw[p + 1] << 8) / 32768f;
                } else if (bits == 24) {
                    v = ((raw[p] & 0xff) | (raw[p + 1] & 0xff) << 8 | raw[p + 2] << 16) / 8388608f;
                } else {
                    v = ((raw[p] & 0xff) | (raw[p + 1] & 0xff) << 8 | (raw[p + 2] & 0xff) << 16
                            | raw[p + 3] << 24) / 2147483648f;
                }
                out[i] = v;
            }
            return out;
        }
    }

    /** A stream and its state. Positions are in bytes of the channel's output format. */
    static final class Channel {
        int handle;
        Wave wave;
        int flags;
        boolean decode;
        boolean tempo;
        Channel source;
        boolean freeSource;
        boolean owned;
        int state = BASS_ACTIVE_STOPPED;
        long position;
        long playStartPosition;
        long playStartTime;
        int ended;
        int endedReported;
        final HashMap<Integer, Float> attributes = new HashMap<>();
        final List<Integer> fx = new ArrayList<>();
        ScheduledFuture<?> endTask;

        int sampleBytes() {
            return (flags & BASS_SAMPLE_FLOAT) != 0 ? 4 : 2;
        }

        int frameBytes() {
            return sampleBytes() * wave.chans;
        }

        long length() {
            return wave.frames() * frameBytes();
        }

        /** Playback speed relative to the file's own rate. */
        double speed() {
            Float freq = attributes.get(tempo ? BASS_FX.BASS_ATTRIB_TEMPO_FREQ : BASS_ATTRIB_FREQ);
            double s = freq != null && freq > 0 ? freq / (double) wave.freq : 1.0;
            if (tempo) {
                Float t = attributes.get(BASS_FX.BASS_ATTRIB_TEMPO);
                s *= 1.0 + (t != null ? t : 0f) / 100.0;
            }
            return Math.max(0.0, s);
        }
    }

    /** An effect set on a channel, with its current parameters. */
    static final class Fx {
        int handle;
        int channel;
        int type;
        Object params;
    }

    /** A sync set on a channel. */
    static final class Sync {
        int handle;
        int channel;
        int type;
        long param;
        SYNCPROC proc;
        Object user;
    }

    static boolean error(int code) {
        ERROR.set(code);
        return false;
    }

    static void ok() {
        ERROR.set(BASS_OK);
    }

    static Channel channel(int handle) {
        Channel ch = CHANNELS.get(handle);
        if (ch == null) error(BASS_ERROR_HANDLE);
        return ch;
    }

    static int newHandle() {
        return nextHandle++;
    }

    static ScheduledExecutorService clock() {
        if (clock == null) {
            clock = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "BASS sync");
                t.setDaemon(true);
                return t;
            });
        }
        return clock;
    }

    /** Brings a playing channel's position up to the wall clock; an end stops it or loops it. */
    static void advance(Channel ch) {
        if (ch.state != BASS_ACTIVE_PLAYING || ch.decode) return;
        long now = System.nanoTime();
        double seconds = (now - ch.playStartTime) / 1e9;
        long bytes = (long) (seconds * ch.wave.freq * ch.speed()) * ch.frameBytes();
        long pos = ch.playStartPosition + bytes;
        long length = ch.length();
        if (pos >= length) {
            if ((ch.flags & BASS_SAMPLE_LOOP) != 0 && length > 0) {
                ch.ended += (int) (pos / length);
                pos %= length;
                ch.playStartPosition = pos;
                ch.playStartTime = now;
            } else {
                pos = length;
                ch.state = BASS_ACTIVE_STOPPED;
                ch.ended++;
            }
        }
        ch.position = pos;
    }

    /** Restarts the clock of a playing channel from its current position. */
    static void rebase(Channel ch) {
        advance(ch);
        ch.playStartPosition = ch.position;
        ch.playStartTime = System.nanoTime();
    }

    /** Schedules the END check of a playing channel for when its position reaches the end. */
    static void schedule(final Channel ch) {
        if (ch.endTask != null) {
            ch.endTask.cancel(false);
            ch.endTask = null;
        }
        if (ch.state != BASS_ACTIVE_PLAYING || ch.decode) return;
        double speed = ch.speed();
        if (speed <= 0) return;
        long frames = (ch.length() - ch.position) / ch.frameBytes();
        long millis = (long) Math.ceil(frames * 1000.0 / (ch.wave.freq * speed)) + 1;
        ch.endTask = clock().schedule(() -> {
            List<Object[]> fire;
            synchronized (LOCK) {
                if (CHANNELS.get(ch.handle) != ch) return;
                advance(ch);
                fire = pendingEnds(ch);
                schedule(ch);
            }
            fire(fire);
        }, Math.max(1, millis), TimeUnit.MILLISECONDS);
    }

    /** The END syncs owed for ends reached since the last report. */
    static List<Object[]> pendingEnds(Channel ch) {
        List<Object[]> list = new ArrayList<>();
        while (ch.endedReported < ch.ended) {
            ch.endedReported++;
            list.addAll(syncsOf(ch, BASS_SYNC_END, 0));
        }
        return list;
    }

    static List<Object[]> syncsOf(Channel ch, int type, int data) {
        List<Object[]> list = new ArrayList<>();
        Iterator<Sync> it = SYNCS.values().iterator();
        while (it.hasNext()) {
            Sync s = it.next();
            if (s.channel == ch.handle && (s.type & 0xffffff) == type) {
                list.add(new Object[]{s, data});
                if ((s.type & BASS_SYNC_ONETIME) != 0) it.remove();
            }
        }
        return list;
    }

    static void fire(List<Object[]> list) {
        for (Object[] entry : list) {
            Sync s = (Sync) entry[0];
            s.proc.SYNCPROC(s.handle, s.channel, (Integer) entry[1], s.user);
        }
    }

    static Wave openWave(String path, long offset, long length) {
        File file = new File(path);
        if (!file.isFile()) {
            error(BASS_ERROR_FILEOPEN);
            return null;
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            long end = length > 0 ? Math.min(file.length(), offset + length) : file.length();
            byte[] head = new byte[12];
            in.seek(offset);
            if (end - offset < 12) {
                error(BASS_ERROR_FILEFORM);
                return null;
            }
            in.readFully(head);
            if (!tag(head, 0, "RIFF") || !tag(head, 8, "WAVE")) {
                // An MP3 is opened only when offset is 0, and then through its decoded WAV copy
                // with the length argument dropped, so an offset into an MP3 fails with
                // BASS_ERROR_FILEFORM. BASS itself opens MP3 files at any offset and honours
                // length.
                File mp3 = offset == 0 ? Mp3.decoded(path) : null;
                if (mp3 != null) {
                    return openWave(mp3.getPath(), 0, 0);
                }
                error(BASS_ERROR_FILEFORM);
                return null;
            }
            Wave wave = null;
            long pos = offset + 12;
            byte[] chunk = new byte[8];
            while (pos + 8 <= end) {
                in.seek(pos);
                in.readFully(chunk);
                long size = le32(chunk, 4) & 0xffffffffL;
                long body = pos + 8;
                if (tag(chunk, 0, "fmt ") && size >= 16) {
                    byte[] fmt = new byte[(int) Math.min(size, 40)];
                    in.readFully(fmt);
                    wave = new Wave();
                    wave.path = file.getAbsolutePath();
                    wave.format = le16(fmt, 0);
                    wave.chans = le16(fmt, 2);
                    wave.freq = le32(fmt, 4);
                    wave.blockAlign = le16(fmt, 12);
                    wave.bits = le16(fmt, 14);
                    if (wave.format == 0xFFFE && fmt.length >= 26) {
                        wave.format = le16(fmt, 24);
                    }
                } else if (tag(chunk, 0, "data")) {
                    if (wave == null) break;
                    wave.dataOffset = body;
                    wave.dataLength = Math.min(size, end - body);
                    boolean pcm = wave.format == 1
                            && (wave.bits == 8 || wave.bits == 16 || wave.bits == 24 || wave.bits == 32);
                    boolean flt = wave.format == 3 && (wave.bits == 32 || wave.bits == 64);
                    if (!(pcm || flt) || wave.chans <= 0 || wave.freq <= 0
                            || wave.blockAlign != wave.chans * wave.bits / 8) {
                        error(BASS_ERROR_FORMAT);
                        return null;
                    }
                    return wave;
                }
                pos = body + size + (size & 1);
            }
            error(BASS_ERROR_FILEFORM);
            return null;
        } catch (IOException e) {
            error(BASS_ERROR_FILEOPEN);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static boolean tag(byte[] b, int at, String tag) {
        for (int i = 0; i < 4; i++) {
            if (b[at + i] != tag.charAt(i)) return false;
        }
        return true;
    }

    static int le16(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    static int le32(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    static Channel addChannel(Wave wave, int flags) {
        Channel ch = new Channel();
        ch.handle = newHandle();
        ch.wave = wave;
        ch.flags = flags;
        ch.decode = (flags & BASS_STREAM_DECODE) != 0;
        CHANNELS.put(ch.handle, ch);
        return ch;
    }

    /** Frees a channel with its FX and syncs; FREE syncs are returned to be called. */
    static List<Object[]> free(Channel ch) {
        List<Object[]> list = syncsOf(ch, BASS_SYNC_FREE, 0);
        if (ch.endTask != null) ch.endTask.cancel(false);
        CHANNELS.remove(ch.handle);
        for (Integer fx : ch.fx) EFFECTS.remove(fx);
        Iterator<Sync> it = SYNCS.values().iterator();
        while (it.hasNext()) {
            if (it.next().channel == ch.handle) it.remove();
        }
        if (ch.source != null && ch.freeSource && CHANNELS.get(ch.source.handle) == ch.source) {
            list.addAll(free(ch.source));
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------
    // API

    public static int BASS_ErrorGetCode() {
        Integer code = ERROR.get();
        return code != null ? code : BASS_OK;
    }

    /**
     * The device and flags are ignored and no output is opened, so the only failure is
     * BASS_ERROR_ALREADY on a second call. The real BASS_Init opens the chosen device and can
     * fail, for example with BASS_ERROR_DEVICE.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        synchronized (LOCK) {
            if (initialized) return error(BASS_ERROR_ALREADY);
            initialized = true;
            if (freq > 0) initFreq = freq;
            ok();
            return true;
        }
    }

    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        synchronized (LOCK) {
            if (!initialized) {
                error(BASS_ERROR_INIT);
                return 0;
            }
            if (file == null) {
                error(BASS_ERROR_FILEOPEN);
                return 0;
            }
            Wave wave = openWave(file, offset, length);
            if (wave == null) return 0;
            Channel ch = addChannel(wave, flags);
            ok();
            return ch.handle;
        }
    }

    public static boolean BASS_StreamFree(int handle) {
        List<Object[]> list;
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return false;
            list = free(ch);
            ok();
        }
        fire(list);
        return true;
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        List<Object[]> list;
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return false;
            if (ch.decode || ch.owned) return error(BASS_ERROR_DECODE);
            advance(ch);
            list = pendingEnds(ch);
            if (restart) {
                ch.position = 0;
            } else if (ch.state == BASS_ACTIVE_PLAYING) {
                ok();
                return true;
            } else if (ch.position >= ch.length()) {
                ch.position = 0;
            }
            ch.state = BASS_ACTIVE_PLAYING;
            ch.playStartPosition = ch.position;
            ch.playStartTime = System.nanoTime();
            schedule(ch);
            ok();
        }
        fire(list);
        return true;
    }

    public static boolean BASS_ChannelPause(int handle) {
        List<Object[]> list;
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return false;
            if (ch.decode) return error(BASS_ERROR_DECODE);
            advance(ch);
            list = pendingEnds(ch);
            if (ch.state != BASS_ACTIVE_PLAYING) {
                error(BASS_ERROR_NOPLAY);
            } else {
                ch.state = BASS_ACTIVE_PAUSED;
                schedule(ch);
                ok();
            }
        }
        fire(list);
        return BASS_ErrorGetCode() == BASS_OK;
    }

    public static int BASS_ChannelIsActive(int handle) {
        List<Object[]> list;
        int state;
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return BASS_ACTIVE_STOPPED;
            if (ch.decode) {
                ok();
                return ch.position < ch.length() ? BASS_ACTIVE_PLAYING : BASS_ACTIVE_STOPPED;
            }
            advance(ch);
            list = pendingEnds(ch);
            state = ch.state;
            ok();
        }
        fire(list);
        return state;
    }

    public static int BASS_ChannelFlags(int handle, int flags, int mask) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return -1;
            rebase(ch);
            // Every bit in mask is written, including BASS_SAMPLE_FLOAT, which here changes the
            // byte sizes of length and position, and BASS_STREAM_DECODE, which changes the flags
            // but not the cached decode state. BASS lets this call change only a limited set of
            // flags, such as BASS_SAMPLE_LOOP.
            ch.flags = (ch.flags & ~mask) | (flags & mask);
            schedule(ch);
            ok();
            return ch.flags;
        }
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return false;
            // Only FREQ, VOL and PAN are accepted, plus the three tempo attributes on a tempo
            // stream. Other attributes that BASS has, such as BASS_ATTRIB_BUFFER, give
            // BASS_ERROR_ILLTYPE here.
            if (!attributeAllowed(ch, attrib)) return error(BASS_ERROR_ILLTYPE);
            rebase(ch);
            if (attrib == BASS_ATTRIB_VOL) value = Math.max(0f, value);
            ch.attributes.put(attrib, value);
            schedule(ch);
            ok();
            return true;
        }
    }

    public static boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return false;
            if (!attributeAllowed(ch, attrib)) return error(BASS_ERROR_ILLTYPE);
            Float v = ch.attributes.get(attrib);
            if (v == null) {
                if (attrib == BASS_ATTRIB_VOL) v = 1f;
                else if (attrib == BASS_ATTRIB_FREQ || attrib == BASS_FX.BASS_ATTRIB_TEMPO_FREQ) {
                    v = (float) ch.wave.freq;
                } else v = 0f;
            }
            value.value = v;
            ok();
            return true;
        }
    }

    static boolean attributeAllowed(Channel ch, int attrib) {
        if (attrib == BASS_ATTRIB_FREQ || attrib == BASS_ATTRIB_VOL || attrib == BASS_ATTRIB_PAN) return true;
        return ch.tempo && (attrib == BASS_FX.BASS_ATTRIB_TEMPO || attrib == BASS_FX.BASS_ATTRIB_TEMPO_PITCH
                || attrib == BASS_FX.BASS_ATTRIB_TEMPO_FREQ);
    }

    public static long BASS_ChannelGetLength(int handle, int mode) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return -1;
            if (mode != BASS_POS_BYTE) {
                error(BASS_ERROR_NOTAVAIL);
                return -1;
            }
            ok();
            return ch.length();
        }
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        List<Object[]> list;
        long pos;
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return -1;
            if (mode != BASS_POS_BYTE) {
                error(BASS_ERROR_NOTAVAIL);
                return -1;
            }
            advance(ch);
            list = pendingEnds(ch);
            pos = ch.position;
            ok();
        }
        fire(list);
        return pos;
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        List<Object[]> list;
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return false;
            if (mode != BASS_POS_BYTE) return error(BASS_ERROR_NOTAVAIL);
            if (pos < 0 || pos > ch.length()) return error(BASS_ERROR_POSITION);
            advance(ch);
            list = pendingEnds(ch);
            ch.position = pos - pos % ch.frameBytes();
            ch.playStartPosition = ch.position;
            ch.playStartTime = System.nanoTime();
            schedule(ch);
            list.addAll(syncsOf(ch, BASS_SYNC_SETPOS, 0));
            ok();
        }
        fire(list);
        return true;
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return -1;
            ok();
            return pos / (double) ch.frameBytes() / ch.wave.freq;
        }
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return -1;
            ok();
            return (long) (pos * ch.wave.freq) * ch.frameBytes();
        }
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return false;
            info.freq = ch.wave.freq;
            info.chans = ch.wave.chans;
            info.flags = ch.flags;
            // For a stream opened from an MP3, the channel reads the decoded copy. It therefore
            // reports a WAV ctype and the copy's path, where BASS gives BASS_CTYPE_STREAM_MP3 and
            // the file name that was passed in.
            info.ctype = ch.tempo ? BASS_CTYPE_STREAM
                    : ch.wave.format == 3 ? BASS_CTYPE_STREAM_WAV_FLOAT : BASS_CTYPE_STREAM_WAV_PCM;
            info.origres = ch.wave.bits;
            info.plugin = 0;
            info.sample = 0;
            info.filename = ch.tempo ? null : ch.wave.path;
            ok();
            return true;
        }
    }

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return 0;
            int kind = type & 0xffffff;
            // Only END, SETPOS and FREE syncs are kept. Other kinds that BASS has, such as
            // BASS_SYNC_POS, give BASS_ERROR_ILLTYPE here, flags above the low 24 bits other than
            // ONETIME (such as BASS_SYNC_MIXTIME) have no effect, and param is stored but never
            // read.
            if (proc == null || (kind != BASS_SYNC_END && kind != BASS_SYNC_SETPOS && kind != BASS_SYNC_FREE)) {
                error(BASS_ERROR_ILLTYPE);
                return 0;
            }
            Sync s = new Sync();
            s.handle = newHandle();
            s.channel = handle;
            s.type = type;
            s.param = param;
            s.proc = proc;
            s.user = user;
            SYNCS.put(s.handle, s);
            ok();
            return s.handle;
        }
    }

    public static boolean BASS_ChannelRemoveSync(int handle, int sync) {
        synchronized (LOCK) {
            if (channel(handle) == null) return false;
            Sync s = SYNCS.get(sync);
            if (s == null || s.channel != handle) return error(BASS_ERROR_HANDLE);
            SYNCS.remove(sync);
            ok();
            return true;
        }
    }

    /**
     * priority is ignored, and the effect only holds its parameters. No effect here changes the
     * data given by BASS_ChannelGetData or BASS_ChannelGetLevelEx, whereas BASS applies FX to a
     * channel's decoded and played data.
     */
    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return 0;
            Class<?> params = paramsClass(type);
            if (params == null) {
                error(BASS_ERROR_ILLTYPE);
                return 0;
            }
            Fx fx = new Fx();
            fx.handle = newHandle();
            fx.channel = handle;
            fx.type = type;
            fx.params = defaults(type, params);
            EFFECTS.put(fx.handle, fx);
            ch.fx.add(fx.handle);
            ok();
            return fx.handle;
        }
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fxHandle) {
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return false;
            Fx fx = EFFECTS.get(fxHandle);
            if (fx == null || fx.channel != handle) return error(BASS_ERROR_HANDLE);
            EFFECTS.remove(fxHandle);
            ch.fx.remove(Integer.valueOf(fxHandle));
            ok();
            return true;
        }
    }

    public static boolean BASS_FXSetParameters(int fxHandle, Object params) {
        synchronized (LOCK) {
            Fx fx = EFFECTS.get(fxHandle);
            if (fx == null) return error(BASS_ERROR_HANDLE);
            // Parameters are copied as given, with no range check. BASS rejects invalid values
            // with BASS_ERROR_ILLPARAM.
            if (params == null || params.getClass() != fx.params.getClass()) return error(BASS_ERROR_ILLPARAM);
            copyFields(params, fx.params);
            ok();
            return true;
        }
    }

    public static boolean BASS_FXGetParameters(int fxHandle, Object params) {
        synchronized (LOCK) {
            Fx fx = EFFECTS.get(fxHandle);
            if (fx == null) return error(BASS_ERROR_HANDLE);
            if (params == null || params.getClass() != fx.params.getClass()) return error(BASS_ERROR_ILLPARAM);
            copyFields(fx.params, params);
            ok();
            return true;
        }
    }

    static Class<?> paramsClass(int type) {
        switch (type) {
            case BASS_FX_DX8_PARAMEQ: return BASS_DX8_PARAMEQ.class;
            case BASS_FX_DX8_REVERB: return BASS_DX8_REVERB.class;
            case BASS_FX_VOLUME: return BASS_FX_VOLUME_PARAM.class;
            case BASS_FX.BASS_FX_BFX_ROTATE: return BASS_FX.BASS_BFX_ROTATE.class;
            case BASS_FX.BASS_FX_BFX_VOLUME: return BASS_FX.BASS_BFX_VOLUME.class;
            case BASS_FX.BASS_FX_BFX_PEAKEQ: return BASS_FX.BASS_BFX_PEAKEQ.class;
            case BASS_FX.BASS_FX_BFX_DAMP: return BASS_FX.BASS_BFX_DAMP.class;
            case BASS_FX.BASS_FX_BFX_AUTOWAH: return BASS_FX.BASS_BFX_AUTOWAH.class;
            case BASS_FX.BASS_FX_BFX_PHASER: return BASS_FX.BASS_BFX_PHASER.class;
            case BASS_FX.BASS_FX_BFX_CHORUS: return BASS_FX.BASS_BFX_CHORUS.class;
            case BASS_FX.BASS_FX_BFX_BQF: return BASS_FX.BASS_BFX_BQF.class;
            case BASS_FX.BASS_FX_BFX_ECHO4: return BASS_FX.BASS_BFX_ECHO4.class;
            default: return null;
        }
    }

    /** A new effect's parameters: the documented defaults where the effect has them. */
    static Object defaults(int type, Class<?> cls) {
        try {
            Object p = cls.getDeclaredConstructor().newInstance();
            if (p instanceof BASS_DX8_PARAMEQ) {
                BASS_DX8_PARAMEQ q = (BASS_DX8_PARAMEQ) p;
                q.fCenter = 8000f;
                q.fBandwidth = 12f;
            } else if (p instanceof BASS_FX_VOLUME_PARAM) {
                BASS_FX_VOLUME_PARAM v = (BASS_FX_VOLUME_PARAM) p;
                v.fTarget = 1f;
                v.fCurrent = 1f;
            }
            try {
                Field channel = cls.getField("lChannel");
                channel.setInt(p, BASS_FX.BASS_BFX_CHANALL);
            } catch (NoSuchFieldException ignored) {
            }
            return p;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void copyFields(Object from, Object to) {
        for (Field f : from.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.set(to, f.get(from));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Sample data. A decoding channel hands out its next bytes (16-bit, or float with
     * BASS_SAMPLE_FLOAT) and moves on; a playing channel gives the data at its position. With a
     * BASS_DATA_FFTn flag, the magnitudes of an n-point FFT of the mono mix are written as floats.
     */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        List<Object[]> list;
        int result;
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return -1;
            advance(ch);
            list = pendingEnds(ch);
            long total = ch.length();
            int frameBytes = ch.frameBytes();
            int chans = ch.wave.chans;
            long frame = ch.position / frameBytes;
            if (ch.decode && ch.position >= total) {
                error(BASS_ERROR_ENDED);
                result = -1;
            } else if ((length & BASS_DATA_FFT256) != 0) {
                int n = 256 << (length & 7);
                float[] samples = ch.wave.read(frame, n);
                float[] mono = new float[n];
                for (int i = 0; i < n; i++) {
                    float sum = 0;
                    for (int c = 0; c < chans; c++) sum += samples[i * chans + c];
                    mono[i] = sum / chans;
                }
                float[] bins = fft(mono, (length & 0x20) == 0);
                for (int i = 0; i < bins.length && (i + 1) * 4 <= buffer.capacity(); i++) {
                    buffer.putFloat(i * 4, bins[i]);
                }
                long used = Math.min((long) n * frameBytes, Math.max(0, total - ch.position));
                if (ch.decode) {
                    ch.position += used;
                    list.addAll(decodeEnd(ch, total));
                }
                result = (int) Math.max(used, n * frameBytes);
                ok();
            } else {
                boolean asFloat = (length & BASS_DATA_FLOAT) != 0 || ch.sampleBytes() == 4;
                int bytes = length & 0x0fffffff;
                bytes = Math.min(bytes, buffer.capacity());
                int sampleBytes = asFloat ? 4 : 2;
                int frames = bytes / (sampleBytes * chans);
                if (ch.decode) frames = (int) Math.min(frames, (total - ch.position) / frameBytes);
                // Samples come straight from the file. Volume, pan and FX are not applied, and on
                // a tempo stream neither are tempo and pitch, unlike BASS and BASS_FX, whose
                // decoded data carries them.
                float[] samples = ch.wave.read(frame, frames);
                for (int i = 0; i < frames * chans; i++) {
                    if (asFloat) {
                        buffer.putFloat(i * 4, samples[i]);
                    } else {
                        float v = Math.max(-1f, Math.min(1f, samples[i]));
                        buffer.putShort(i * 2, (short) Math.round(v * 32767f));
                    }
                }
                result = frames * chans * sampleBytes;
                if (ch.decode) {
                    ch.position += (long) frames * frameBytes;
                    list.addAll(decodeEnd(ch, total));
                }
                ok();
            }
        }
        fire(list);
        return result;
    }

    /**
     * Peak (or RMS with BASS_LEVEL_RMS) levels over length seconds: one value with
     * BASS_LEVEL_MONO, else one per channel. A decoding channel consumes the data it measured.
     */
    public static boolean BASS_ChannelGetLevelEx(int handle, float[] levels, float length, int flags) {
        List<Object[]> list;
        synchronized (LOCK) {
            Channel ch = channel(handle);
            if (ch == null) return false;
            if (length <= 0 || length > (ch.decode ? 30f : 1f)) return error(BASS_ERROR_ILLPARAM);
            advance(ch);
            list = pendingEnds(ch);
            long total = ch.length();
            if (ch.decode && ch.position >= total) return error(BASS_ERROR_ENDED);
            int chans = ch.wave.chans;
            int frameBytes = ch.frameBytes();
            long frame = ch.position / frameBytes;
            int frames = Math.max(1, (int) (length * ch.wave.freq));
            if (!ch.decode) frame = Math.max(0, frame - frames);
            // Levels are measured on raw file samples, so as in BASS_ChannelGetData, no volume,
            // pan, FX or tempo processing shows in them, unlike BASS.
            float[] samples = ch.wave.read(frame, frames);
            boolean mono = (flags & BASS_LEVEL_MONO) != 0;
            boolean rms = (flags & BASS_LEVEL_RMS) != 0;
            int outs = mono ? 1 : (flags & BASS_LEVEL_STEREO) != 0 ? 2 : chans;
            double[] acc = new double[outs];
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < chans; c++) {
                    float s = samples[i * chans + c];
                    int o = mono ? 0 : (outs == chans ? c : Math.min(c, outs - 1));
                    if (rms) acc[o] += s * s;
                    else acc[o] = Math.max(acc[o], Math.abs(s));
                }
            }
            for (int o = 0; o < outs && o < levels.length; o++) {
                double v = acc[o];
                if (rms) {
                    int count = frames * (mono ? chans : Math.max(1, chans / outs));
                    v = Math.sqrt(v / count);
                }
                levels[o] = (float) Math.min(1.0, v);
            }
            if (ch.decode) {
                ch.position = Math.min(total, ch.position + (long) frames * frameBytes);
                list.addAll(decodeEnd(ch, total));
            }
            ok();
        }
        fire(list);
        return true;
    }

    /** A decoding channel that has just reached its end calls its END syncs. */
    static List<Object[]> decodeEnd(Channel ch, long total) {
        if (ch.position >= total && ch.endedReported == ch.ended) {
            ch.ended++;
            return pendingEnds(ch);
        }
        return new ArrayList<>();
    }

    /** Magnitudes of the first n/2 bins of a real FFT, scaled so a full-scale sine gives about 1. */
    static float[] fft(float[] input, boolean window) {
        int n = input.length;
        double[] re = new double[n];
        double[] im = new double[n];
        double gain = 0;
        for (int i = 0; i < n; i++) {
            double w = window ? 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1)) : 1.0;
            re[i] = input[i] * w;
            gain += w;
        }
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) j ^= bit;
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double cr = Math.cos(ang * k), ci = Math.sin(ang * k);
                    int a = i + k, b = i + k + len / 2;
                    double xr = re[b] * cr - im[b] * ci;
                    double xi = re[b] * ci + im[b] * cr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
        float[] out = new float[n / 2];
        for (int k = 0; k < n / 2; k++) {
            out[k] = (float) (2 * Math.hypot(re[k], im[k]) / gain);
        }
        return out;
    }
}
