/*
 * Decodes an audio file with BASS on a worker thread and fills a waveform level array. When no BPM
 * is stored for the item it also detects one and, unless cancelled, writes it to the item, the
 * database and the playlist score. run checks the parameters, opens a decode stream and sizes the
 * array from the duration. It then calls analyzeBpm when the channel info is usable and
 * analyzeLevels otherwise. Every stage sends the same AnalysisResult through sendState, so the
 * receiver sees the array while it is still being filled.
 */
package app.audio.analysis;

import android.content.ContentValues;
import android.os.Handler;

import com.prisario.audio.AudioUtils;
import com.prisario.audio.BPMDetector;
import com.prisario.audio.BPMStatistics;
import com.prisario.mix.data.AudioItem;
import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassDecodeCore;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import app.audiodb.AudioDao;
import app.util.BitUtils;

import cover.PlaylistManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class BpmAnalysisTask extends AnalysisTask {

    /**
     * One-element output buffer for BASS_ChannelGetLevelEx in mono mode, reused for every level.
     */
    public final float[] levelBuffer = new float[1];

    public BpmAnalysisTask(AudioItem item, float interval, int segmentCount, Handler handler) {
        super(item, interval, segmentCount, handler);
    }

    // States: 1 prepared, 2 progress, 3 finished, 4 failed
    @Override
    public final void run() {
        final AudioItem item = this.item;
        final AnalysisResult result = new AnalysisResult(cancelFlag);
        // Both values are divisors below, so they are rejected before any decoding and the run
        // reports state 4.
        if (interval <= 0f || segmentCount <= 0) {
            sendState(4, result);
            return;
        }
        int stream = 0;
        try {
            if (!BassInitHelper.init()) {
                throw new IllegalArgumentException();
            }

            stream = BassDecodeCore.createStreamFile(item.filePath, 0, 0, BASS.BASS_STREAM_DECODE);
            float duration = BassInitHelper.getDuration(stream);
            // Falls back to item.durationMs when BASS reports no duration; the duration is used as
            // milliseconds below.
            if (duration <= 0f) {
                duration = item.durationMs;
            }
            if (duration <= 0f) {
                throw new IllegalStateException("The duration can't be <=0 !");
            }

            // There is one level per interval seconds, plus one for the partial tail: a 10000 ms
            // track with interval 0.5 gives (int)(10000 / 500) + 1 = 21 levels.
            int levelCount = (int) (duration / (interval * 1000f)) + 1;
            int realCount = segmentCount;
            // This is the number of levels per progress segment. With 21 levels and 5 segments it
            // is 4.2, so progress is sent when index / 4.2 reaches a new integer. With no more
            // levels than segments it is 1, and each level sends progress.
            float levelMultiple = realCount < levelCount ? (float) levelCount / realCount : 1f;
            result.levels = new float[levelCount];
            // The array is filled with a flat 0.15 before throwing, so the failure message still
            // carries a placeholder waveform.
            if (!BassError.isHandleValid(stream)) {
                Arrays.fill(result.levels, 0.15f);
                throw new IllegalStateException("Failed to create stream handle.");
            }

            float predefBpm = item.initialBpm;
            float predefVolume = item.bpm;
            // Detection runs only when both stored values are non-positive; otherwise item.bpm
            // is reported.
            boolean needDetectBpm = predefVolume <= 0f && predefBpm <= 0f;
            if (!needDetectBpm) {
                result.bpm = predefVolume;
            }
            // This is sent once the array and any stored bpm are set, before any level is
            // computed.
            sendState(1, result);
            BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
            BASS.BASS_ChannelGetInfo(stream, info);
            // Without a positive rate and channel count the PCM buffers in analyzeBpm cannot be
            // sized, so only BASS levels are read and no BPM is detected.
            if (info.freq <= 0 || info.chans <= 0) {
                analyzeLevels(stream, result, result.levels, levelMultiple);
            } else {
                analyzeBpm(stream, info, result, result.levels, levelMultiple, needDetectBpm);
            }
            sendState(3, result);
        } catch (Exception | OutOfMemoryError error) {
            sendState(4, result);
        } finally {
            // stream stays 0 if init or stream creation throws, and only a valid handle is freed.
            if (BassError.isHandleValid(stream)) {
                BASS.BASS_StreamFree(stream);
            }
        }
    }

    /**
     * Reads one mono level per interval seconds from BASS until the array is full, the channel
     * stops being active, or cancelFlag.b() returns true; entries not reached stay 0.
     */
    public final void analyzeLevels(int stream, AnalysisResult result, float[] levels, float levelMultiple) {
        int currentSegment = -1;
        for (int i = 0; i < levels.length && BASS.BASS_ChannelIsActive(stream) != 0 && !cancelFlag.b(); i++) {
            float level = 0;
            if (BASS.BASS_ChannelGetLevelEx(stream, levelBuffer, interval,
                    BASS.BASS_LEVEL_MONO)) {
                level = levelBuffer[0];
                if (level > 0f) {
                    // This maps amplitude to a log scale. 1 + log10 gives 1 at full level and 0 at
                    // 0.1, and lower amplitudes go negative and are clamped to 0.
                    level = (float) (1f + Math.log10(level));
                }
                level = BitUtils.clamp(level, 0f, 1f);
                // Levels above 0.3 are squared: 0.5 becomes 0.25 and 0.9 becomes 0.81, while 1
                // stays 1.
                if (level > 0.3f) {
                    level *= level;
                }
            }
            levels[i] = level;
            // Progress is sent only when the index enters a new segment, not for every level.
            int segment = (int) (i / levelMultiple);
            if (currentSegment != segment) {
                currentSegment = segment;
                sendState(2, result);
            }
        }
    }

    /**
     * Reads 16-bit PCM in blocks, downmixes each block to mono, optionally feeds it to the BPM
     * detector, and turns fixed-size chunks into averaged levels. The detector handle is released
     * in finally even if reading throws, and a zero handle fails the run.
     */
    public final void analyzeBpm(int stream,
                                 BASS.BASS_CHANNELINFO info,
                                 AnalysisResult result,
                                 float[] levels,
                                 float levelMultiple,
                                 boolean needDetectBpm) {
        long detectHandle = 0;
        try {
            detectHandle = BPMDetector.create(1, info.freq);
            if (detectHandle != 0) {
                BPMStatistics statistics = new BPMStatistics(10, Integer.MAX_VALUE);
                // This scales 100 samples at 44100 Hz to the stream rate (108 at 48000 Hz). A
                // block holds SOURCE_COUNT such chunks, so at 44100 Hz target holds the bytes of
                // 1000 mono 16-bit samples, and source holds 1000 frames of all channels.
                int correctFreq = (int) (info.freq * 100f / 44100f);
                final int SOURCE_COUNT = 10;
                int allSize = correctFreq * SOURCE_COUNT * 2;
                byte[] source = new byte[allSize * info.chans];
                byte[] target = new byte[allSize];
                ByteBuffer buffer = ByteBuffer.allocate(source.length);
                buffer.order(ByteOrder.nativeOrder());
                int read;
                int currentSegment = -1;
                long sampleOffset = 0;
                float lastLevel = -1;
                while ((read = BASS.BASS_ChannelGetData(stream, buffer, source.length)) > 0) {
                    buffer.position(0);
                    buffer.get(source, 0, read);
                    int chans = info.chans;
                    // Each frame is chans 16-bit samples, so this is the number of frames read in
                    // the block.
                    int sampleCount = read / (chans * 2);
                    AudioUtils.s16ToMonoS16(source, target, chans, sampleCount);
                    if (needDetectBpm) {
                        float bpm = BPMDetector.getBpm(detectHandle, target, sampleCount);
                        if (bpm > 0f) {
                            statistics.addBpm(bpm);
                        }
                    }
                    for (int i = 0; i < SOURCE_COUNT; i++) {
                        int length = correctFreq;
                        float level = AudioUtils.getNormalizedLevel(target, i * length, length);
                        sampleOffset += correctFreq;
                        // sampleOffset counts frames up to the end of the chunk, so index is that
                        // moment's level slot. At 44100 Hz with interval 0.5, one slot spans 22050
                        // frames, which is about 220 chunks.
                        int index = (int) (sampleOffset * 1f / (info.freq * interval));
                        if (index < levels.length) {
                            // The first chunk has no predecessor, so it is averaged with itself.
                            if (lastLevel == -1) {
                                lastLevel = level;
                            }
                            // Every chunk in a slot overwrites it, so the slot ends as the mean of
                            // its last two chunk levels.
                            levels[index] = (lastLevel + level) / 2f;
                            int segment = (int) (index / levelMultiple);
                            if (currentSegment != segment) {
                                currentSegment = segment;
                                sendState(2, result);
                            }
                            lastLevel = level;
                        }
                    }
                    // Checked once per block, so a cancel can still let one more block be
                    // processed.
                    if (cancelFlag.b() || BASS.BASS_ChannelIsActive(stream) == 0) {
                        break;
                    }
                }
                // A cancelled run keeps the stored values; otherwise the most frequent detected
                // BPM goes into the result, both item fields, the database row for mediaId and the
                // playlist score.
                if (needDetectBpm && !cancelFlag.b()) {
                    float mostBpm = statistics.getMostFrequentlyBpm();
                    result.bpm = mostBpm;
                    item.initialBpm = mostBpm;
                    item.bpm = mostBpm;
                    AudioDao dao = AudioDao.getInstance();
                    long mediaId = item.mediaId;
                    ContentValues values = new ContentValues();
                    values.put("initial_bpm", mostBpm);
                    values.put("bpm", mostBpm);
                    dao.updateAudio(mediaId, values);
                    PlaylistManager.getInstance().setScore(item, mostBpm);
                }
            } else {
                throw new IllegalStateException("Failed to create BPMDetector.");
            }
        } finally {
            if (detectHandle != 0) {
                BPMDetector.release(detectHandle);
            }
        }
    }
}
