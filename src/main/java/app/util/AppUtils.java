/*
 * Gathers static helpers for an audio mixing app: sharing, downloading and deleting audio files,
 * HTTP reads with retries and a watchdog timeout, image loading through Glide or an in-memory and
 * disk cache, color math in linear sRGB, and tolerant parsing of numbers, trial periods and system
 * properties. The largest part lays out constraint-layout chains. applyChainConstraints first
 * links each chain's widgets and records counts, weights and end widgets in its ChainInfo. It then
 * either places the chain directly, when both of its ends already have resolved positions, or
 * passes it to applyChainSegment, which turns it into solver equations. Static state includes
 * lastClickTime for click throttling, debugLog for logging and the download task list in
 * ImageDownloader. Instances of the class act as a cache that stores nothing, an identity resource
 * transform and an integer value parser for animation JSON.
 */
package app.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import androidx.appcompat.widget.WithHint;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.android.billingclient.api.v_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.SettingActivity;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.RotateAlbumVisualizerView;
import com.prisario.ringtone.entity.Audio;

import audio.dj.mixer.music.mixer.R;

import animatable.IntAnimatable;
import animatable.PointAnimatable;
import animatable.ValueAnimatable;
import app.init.AppConfig;
import app.sound.IndexedName;
import app.billing.ProductInfo;
import kotlin.jvm.internal.ClassReference;
import common.BitUtils;
import config.ConfigHolder;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import intrinsics.SuspendMarker;
import taskcontext.Interceptor;
import taskcontext.Resumable;
import taskcontext.TaskContext;
import app.threads.ExecutorPools;
import http.HttpResponseReader;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import imageload.RotateTarget;
import images.BitmapLoader;
import images.ImageCache;
import images.ImageDownloader;
import images.ImageTarget;
import audio.util.CommonUtils;
import media.MediaQuery;
import app.headset.util.DensityUtils;
import app.net.HttpClient;
import options.CacheRequest;
import app.encode.Options;
import parser.AnimatableParser;
import parser.JsonValues;
import parser.PointParser;
import parser.ValueParser;
import period.DurationParser;
import playqueue.PlayOrder;
import kotlin.ranges.IntRange;
import kotlin.reflect.KClass;
import remote.ServerConfig;
import requests.RequestTask;
import resource.CacheWriter;
import resource.Resource;
import res.DrawableLoader;
import kotlin.Result;
import solver.ArrayRow;
import solver.LinearSystem;
import solver.SolverVariable;
import solver.VariableList;
import symbols.Symbol;
import filetask.FileTask;
import text.StringUtils;
import app.timeout.ConnectionCloser;
import app.timeout.TimeoutHandler;
import app.headset.util.ActivityTracker;
import app.headset.util.DisplayUtils;
import app.headset.util.FileUtils;
import app.headset.util.Logger;
import app.headset.util.SdkVersion;
import app.headset.util.ToastUtils;
import transcode.ResourceTransformer;
import values.Parsers;
import sound.AudioClip;
import app.wave.SoundFile;
import audio.wave.SampleBuffer;
import widgets.ChainInfo;
import widgets.ConstraintAnchor;
import widgets.ConstraintContainer;
import widgets.ConstraintWidget;
import widgets.ResolutionAnchor;
import widgets.ResolutionDimension;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用工具类，包含各种常用工具方法
 */
public class AppUtils implements FileCache, ResourceTransformer, ValueParser {

    public static int selectedPosition = -1;
    public static AbstractCollection cachedItems;

    /**
     * Five separate instances that behave the same way: each answers FileCache lookups with null,
     * stores nothing, returns resources unchanged from transform and parses JSON numbers as
     * rounded ints. They differ only by identity.
     */
    public static final AppUtils CACHE_INSTANCE = new AppUtils();
    public static final AppUtils TRANSFORM_INSTANCE = new AppUtils();
    public static final AppUtils DEFAULT_INSTANCE = new AppUtils();
    public static final AppUtils SHARED_INSTANCE = new AppUtils();
    public static final AppUtils INTEGER_PARSER = new AppUtils();

    public AppUtils() {
    }

    /**
     * The int argument is ignored; this builds the same stateless instance as the no-argument
     * constructor.
     */
    public AppUtils(int i) {
    }

    /**
     * audioItem.filePath is the file shared. Nothing happens when it is empty. Any failure,
     * including having no app to take the share, shows a toast instead of throwing.
     */
    public static void shareAudio(Context context, AudioItem audioItem) {
        if (audioItem != null && !TextUtils.isEmpty(audioItem.filePath)) {
            try {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("audio/*");
                Uri uri;
                if (SdkVersion.isNougatOrLater()) {
                    File file = new File(audioItem.filePath);
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                } else {
                    uri = null;
                }
                // Falls back to a plain file uri when no content uri was built, which only happens
                // below N.
                shareIntent.putExtra("android.intent.extra.STREAM", uri == null ? Uri.fromFile(new File(audioItem.filePath)) : uri);
                // The app's own MainActivity is left out of the chooser so it is not offered as a
                // share target.
                ComponentName[] excludeComponents = {new ComponentName(context, MainActivity.class)};
                Intent chooserIntent = Intent.createChooser(shareIntent, context.getString(R.string.share));
                chooserIntent.putExtra("android.intent.extra.EXCLUDE_COMPONENTS", excludeComponents);
                context.startActivity(chooserIntent);
            } catch (Exception e2) {
                ToastUtils.showResource(context, R.string.failed);
                e2.printStackTrace();
            }
        }
    }


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the call also works from a non-activity context such as the
     * application. The flag is added to the caller's intent object itself. Any failure, for
     * example no activity to handle the intent, is reported as false rather than thrown.
     */
    public static boolean startActivityInNewTask(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same pattern for an explicit component: a missing component or a refused launch returns
     * false instead of throwing.
     */
    public static boolean startComponentInNewTask(SettingActivity settingActivity, ComponentName componentName) {
        try {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Describes clip spans of soundFile. With fullInsert, a single clip starts at frame cut and
     * runs max - cut frames. Otherwise the span cut..max is left out and two clips remain, 0..cut
     * and max..gap. Example: gap 1000, cut 200, max 600 and fullInsert false give clips (start 0,
     * length 200) and (start 600, length 400). Start and end values are read through
     * soundFile.valueAt.
     */
    public static ArrayList splitRange(SoundFile soundFile, int gap, int cut, int max, boolean fullInsert) {
        ArrayList arrayList = new ArrayList();
        if (fullInsert) {
            AudioClip audioClip = new AudioClip();
            audioClip.startFrame = cut;
            audioClip.startValue = soundFile.valueAt(cut);
            int length = max - cut;
            audioClip.endValue = soundFile.valueAt(length);
            audioClip.length = length;
            arrayList.add(audioClip);
        } else {
            AudioClip audioClip2 = new AudioClip();
            audioClip2.startFrame = 0;
            audioClip2.startValue = 0;
            audioClip2.endValue = soundFile.valueAt(cut);
            audioClip2.length = cut;
            arrayList.add(audioClip2);
            AudioClip audioClip3 = new AudioClip();
            audioClip3.startFrame = max;
            audioClip3.startValue = soundFile.valueAt(max);
            int length = gap - max;
            audioClip3.endValue = soundFile.valueAt(length);
            audioClip3.length = length;
            arrayList.add(audioClip3);
        }
        return arrayList;

    }

    /**
     * Splits the span 0..gap at cut and puts the clips from insert between the halves: a head clip
     * 0..cut, every inserted clip in list order, then a tail clip from frame cut with gap - cut
     * frames. Example: gap 900, cut 300 and two inserted clips give four clips, with a head of
     * length 300 and a tail of length 600. The inserted clip objects are added as they are, not
     * copied.
     */
    public static ArrayList insertSegment(SoundFile soundFile, int gap, int cut, ArrayList insert) {
        ArrayList arrayList = new ArrayList();

        AudioClip startSeg = new AudioClip();
        startSeg.startFrame = 0;
        startSeg.startValue = 0;
        startSeg.endValue = soundFile.valueAt(cut);
        startSeg.length = cut;
        arrayList.add(startSeg);

        arrayList.addAll(insert);

        AudioClip endSeg = new AudioClip();
        endSeg.startFrame = cut;
        // The tail starts with the head's end value, so both halves meet on the same value at the
        // cut.
        endSeg.startValue = startSeg.endValue;
        int length = gap - cut;
        endSeg.endValue = soundFile.valueAt(length);
        endSeg.length = length;
        arrayList.add(endSeg);

        return arrayList;
    }


    public static final float[][] xyzToLmsMatrix = {
            {0.401288F, 0.650173F, -0.051461F},
            {-0.250268F, 1.204414F, 0.045854F},
            {-0.002079F, 0.048952F, 0.953127F}
    };

    public static final float[][] lmsToXyzMatrix = {
            {1.8620678F, -1.0112547F, 0.14918678F},
            {0.38752654F, 0.62144744F, -0.00897398F},
            {-0.0158415F, -0.03412294F, 1.0499644F}
    };

    public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};

    public static final float[][] srgbToXyzMatrix = {
            {0.41233894f, 0.35762063f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.9503448f}
    };

    /**
     * Blends two colors. Red, green and blue are interpolated in linear RGB, alpha is interpolated as is.
     */
    public static int blendColors(int fromColor, float ratio, int toColor) {
        // If both colors are the same, report one of them back
        if (fromColor == toColor) return fromColor;

        // Channels are unpacked from ARGB (alpha bits 24..31, red 16..23, green 8..15, blue 0..7)
        // and scaled to 0..1.
        float floatingFromAlpha = (fromColor >> 24 & 0xff) / 255.0F;
        // The color channels are converted to linear light before mixing. A half-way mix of black
        // and white therefore comes back near sRGB 188 instead of 128, which keeps blends from
        // going muddy and dark.
        float floatingFromRed = srgbToLinear((fromColor >> 16 & 0xff) / 255.0F),
                floatingFromGreen = srgbToLinear((fromColor >> 8 & 0xff) / 255.0F),
                floatingFromBlue = srgbToLinear((fromColor & 0xff) / 255.0F);
        float floatingToRed = srgbToLinear((toColor >> 16 & 0xff) / 255.0F),
                floatingToGreen = srgbToLinear((toColor >> 8 & 0xff) / 255.0F),
                floatingToBlue = srgbToLinear((toColor & 0xff) / 255.0F);

        // Interpolate alpha/red/green/blue directly here
        float blendedFloatingAlpha = CommonUtils.scaleOffset((toColor >> 24 & 0xff) / 255.0F, floatingFromAlpha, ratio, floatingFromAlpha),
                blendedFloatingRed = CommonUtils.scaleOffset(floatingToRed, floatingFromRed, ratio, floatingFromRed),
                blendedFloatingGreen = CommonUtils.scaleOffset(floatingToGreen, floatingFromGreen, ratio, floatingFromGreen),
                blendedFloatingBlue = CommonUtils.scaleOffset(floatingToBlue, floatingFromBlue, ratio, floatingFromBlue);
        // The mixed channels go back through the sRGB curve and are rounded to 0..255 before
        // repacking.
        float blendedRed = linearToSrgb(blendedFloatingRed) * 255f,
                blendedGreen = linearToSrgb(blendedFloatingGreen) * 255f,
                blendedBlue = linearToSrgb(blendedFloatingBlue) * 255f;

        // Compute the blended color directly here
        return (Math.round(blendedFloatingAlpha * 255f) << 24)
                | (Math.round(blendedRed) << 16)
                | (Math.round(blendedGreen) << 8)
                | Math.round(blendedBlue);
    }

    /**
     * Linearizes one 8-bit sRGB component and scales it to 0..100.
     */
    public static float toLinearComponent(int component) {
        float value = component / 255f;
        // Piecewise sRGB decoding: a straight line up to 0.04045 and the 2.4 power curve above it.
        // Example: 255 gives 100; 10 gives 0.0392 / 12.92 × 100 ≈ 0.30; 128 gives about 21.6.
        return (value <= 0.04045f ? value / 12.92f : (float) Math.pow((value + 0.055f) / 1.055f, 2.4f)) * 100f;
    }

    /**
     * Same curve without the ×100 scaling, for channels already in 0..1. It inverts linearToSrgb,
     * so 0.5 maps to about 0.214 and back.
     */
    public static float srgbToLinear(float rgb) {
        return (rgb <= 0.04045f ? rgb / 12.92f : (float) Math.pow((rgb + 0.055f) / 1.055f, 2.4f));
    }

    /**
     * Encoding direction: linear values at or below 0.0031308 are multiplied by 12.92, and larger
     * ones take the 1/2.4 power curve. 0.214 comes back as about 0.5.
     */
    public static float linearToSrgb(float linear) {
        return (linear <= 0.0031308f ? 12.92f * linear : (float) (1.055f * Math.pow(linear, 1f / 2.4f) - 0.055f));
    }

    /**
     * Time of the last accepted click on the elapsedRealtime clock, which keeps running in deep
     * sleep and ignores wall-clock changes. Every caller of shouldTriggerClick and canClick shares
     * it.
     */
    public static long lastClickTime;
    public static boolean enabled = true;

    /**
     * Throttles clicks app-wide. A call is accepted only when more than 680 ms have passed since
     * the last accepted one, and only accepted calls move lastClickTime. Example: after a click
     * accepted at 1000 ms, a call at 1500 ms is refused and one at 1700 ms is accepted.
     */
    public static boolean shouldTriggerClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > 680L) {
            lastClickTime = now;
            return true;
        }
        return false;
    }


    /**
     * Only BActivity contexts can report that they are destroyed. Any other context, the
     * application included, counts as alive, so image loads go ahead for it.
     */
    public static boolean isActivityDestroyed(Context mContext) {
        if (mContext instanceof BActivity) {
            return ((BActivity) mContext).isDestroyed();
        }
        return false;
    }


    /**
     * Matches uris with scheme content and authority media, the MediaStore provider; a null uri
     * gives false.
     */
    public static boolean isMediaUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Null-safe equality: two nulls are equal, null never equals a non-null value, and otherwise
     * object.equals decides.
     */
    public static boolean equalsNullable(Object object, Object other) {
        if (object == null) {
            return other == null;
        }
        return object.equals(other);
    }

    /**
     * The app's own package is reported as installed without asking PackageManager. For any other
     * package, getPackageInfo throws NameNotFoundException when it is absent; that is caught and
     * leaves the result false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            if (context.getPackageName().equals(packageName)) {
                installed = true;
            } else {
                installed = null != context.getPackageManager().getPackageInfo(packageName, 16384);
            }
        } catch (Exception ignore) {
            // can't find app
        }
        return installed;
    }

    /**
     * Null, empty and whitespace-only strings all count as blank, so "  " returns true.
     */
    public static boolean isBlank(String s) {
        return s == null || "".equals(s.trim());
    }

    /**
     * AudioItem.defaultItem is rejected by identity, so a different item with equal fields still
     * counts as valid.
     */
    public static boolean isValidAudioItem(AudioItem audioItem) {
        return audioItem != null && audioItem != AudioItem.defaultItem;
    }


    /**
     * Named marker objects, each a distinct instance, so code can tell them apart by reference.
     */
    public static final Symbol removedTaskSymbol = new Symbol("REMOVED_TASK", 1);
    public static final Symbol closedEmptySymbol = new Symbol("CLOSED_EMPTY", 1);
    public static final Symbol conditionFalseSymbol = new Symbol("CONDITION_FALSE", 1);


    /**
     * Warms the disk cache. The file path is derived from the url, and nothing is downloaded when
     * that file already exists. No target is passed to the download.
     */
    public static void preloadImage(String imageUrl) {
        if (debugLog) Log.i("AppWallBitmapLoader", "url:" + imageUrl);
        String imageFilePath = BitUtils.cachePath(imageUrl);
        if (FileUtils.exists2(imageFilePath)) {
            return;
        }
        BitmapLoader.download(null, imageUrl, imageFilePath);
    }


    /**
     * Gates every debug log call in this class. It is false by default, so logError and the
     * request logging stay silent unless something sets it.
     */
    public static boolean debugLog;

    /**
     * Logs the full stack trace of e under tag when debugLog is on; otherwise does nothing.
     */
    public static void logError(String tag, Exception e) {
        if (debugLog)
            Log.e(tag, stackTraceOf(e));
    }

    /**
     * Returns an immutable one-entry map holding the first entry in the map's iteration order,
     * which for a LinkedHashMap is insertion order by default. An empty map makes
     * iterator().next() throw NoSuchElementException.
     */
    public static final Map firstEntryMap(LinkedHashMap map) {
        Map.Entry<?, ?> firstEntry = (Map.Entry<?, ?>) map.entrySet().iterator().next();
        return Collections.singletonMap(firstEntry.getKey(), firstEntry.getValue());
    }

    /**
     * Identity transform: the resource comes back unchanged and options are ignored.
     */
    @Override
    public Resource transform(Resource resource, Options options) {
        return resource;
    }

    /**
     * A cache that never hits: every lookup returns null.
     */
    @Override
    public File get(CacheRequest request) {
        return null;
    }

    /**
     * Writes are dropped: writer is never called and nothing is stored.
     */
    @Override
    public void put(CacheRequest request, CacheWriter writer) {
    }

    public static String getAudioMimeType(String path) {
        String ext = FileUtils.getExtension(path, true);
        if (ext.equalsIgnoreCase(".wav")) {
            return "audio/wav";
        }
        if (ext.equalsIgnoreCase(".aac")) {
            return "audio/aac";
        }
        if (ext.equalsIgnoreCase(".mp3")) {
            return "audio/mpeg";
        }
        if (ext.equalsIgnoreCase(".flac")) {
            return "audio/flac";
        }
        return "audio/*";
    }


    /**
     * Copies in 8 KB chunks until read returns -1, then flushes once. Neither stream is closed;
     * that stays with the caller. A null stream on either side makes the call a silent no-op.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        if (inputStream == null || outputStream == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        int readBytes;
        while ((readBytes = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readBytes);
        }
        outputStream.flush();
    }

    public static void copyStreamCancelable(InputStream inputStream, OutputStream outputStream, v_2 cancelledFlag) throws IOException {
        if (inputStream == null || outputStream == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        int readBytes;
        boolean cancelable = cancelledFlag != null;
        while ((readBytes = inputStream.read(buffer)) != -1) {
            // The flag is checked after each read and before that chunk is written, so the chunk
            // read when cancellation is seen is dropped. Whatever was written before is still
            // flushed. A null flag means the copy cannot be cancelled.
            if (!cancelable || !cancelledFlag.b()) {
                outputStream.write(buffer, 0, readBytes);
            } else break;
        }
        outputStream.flush();
    }

    /**
     * Encodes the string with the platform default charset through getBytes(). With append true
     * the text is added to the end of an existing file; with false the file is replaced. An
     * IOException, such as a missing parent folder, returns false, and both streams are closed in
     * every case.
     */
    public static boolean writeStringToFile(String string, File file, boolean append) {
        ByteArrayInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] data = string.getBytes();
            inputStream = new ByteArrayInputStream(data);
            outputStream = new FileOutputStream(file, append);
            copyStream(inputStream, outputStream);
            return true;
        } catch (IOException ignored) {
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }


    /**
     * Throws with template as the message exactly as given; nothing is formatted into it.
     */
    public static void checkArgument(String template, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(template);
        }
    }

    /**
     * Disconnects and swallows any exception; null is allowed.
     */
    public static void closeQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * A non-empty folder is returned as the art location. Otherwise a MediaStore album-art uri is
     * built from albumId.
     */
    public static String getAlbumArtUrl(AudioItem audioItem) {
        if (!TextUtils.isEmpty(audioItem.folder)) {
            return audioItem.folder;
        }
        return "content://media/external/audio/albumart/" + audioItem.albumId;
    }

    /**
     * Parses base 10 through BigInteger, so values outside int range do not fail but keep only
     * their low 32 bits: "4294967297" gives 1. Null, empty or non-numeric input keeps intDefault.
     */
    public static int parseIntOrDefault(int intDefault, String string) {
        try {
            intDefault = new BigInteger(string, 10).intValue();
        } catch (Exception ignore) {
        }
        return intDefault;
    }

    /**
     * Null, empty or non-numeric input returns valueDefault. Float.parseFloat also accepts forms
     * such as "1e3" (1000.0) and trims surrounding whitespace.
     */
    public static float parseFloatOrDefault(String value, float valueDefault) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Float.parseFloat(value);
            }
        } catch (NumberFormatException ignore) {
        }
        return valueDefault;
    }

    /**
     * ARGB values: translucent black (alpha 0x1A) when flag is true, translucent white (alpha
     * 0x26) when false.
     */
    public static int colorForFlag(boolean flag) {
        return flag ? 0x1A000000 : 0x26FFFFFF;
    }


    /**
     * Collapses the play order into one code. randomFlag 0 gives 3 whatever the loop mode.
     * Otherwise loopMode 1 gives 2, 0 gives 0, 3 gives 4, and any other mode gives 1. Example:
     * randomFlag 1 with loopMode 2 returns 1.
     */
    public static int mapStateToCode(PlayOrder playOrder) {
        if (playOrder.randomFlag == 0) {
            return 3;
        }
        int loopMode = playOrder.loopMode;
        if (loopMode == 1) {
            return 2;
        } else if (loopMode == 0) {
            return 0;
        } else if (loopMode == 3) {
            return 4;
        }
        return 1;
    }

    /**
     * Builds the 24 bundled beat assets beat_01..beat_24, pairing each with one of the ten
     * background selectors in turn: beat n uses beatBackgroundIds[(n - 1) % 10], so beat_11 and
     * beat_21 share the first selector. It then returns a page of at most 12 entries.
     */
    public static ArrayList<IndexedName> getBeatList(boolean hasJam) {
        ArrayList<IndexedName> result = new ArrayList();
        result.add(new IndexedName(beatBackgroundIds[0], "beat/beat_01.mp3"));
        result.add(new IndexedName(beatBackgroundIds[1], "beat/beat_02.mp3"));
        result.add(new IndexedName(beatBackgroundIds[2], "beat/beat_03.mp3"));
        result.add(new IndexedName(beatBackgroundIds[3], "beat/beat_04.mp3"));

        result.add(new IndexedName(beatBackgroundIds[4], "beat/beat_05.mp3"));
        result.add(new IndexedName(beatBackgroundIds[5], "beat/beat_06.mp3"));
        result.add(new IndexedName(beatBackgroundIds[6], "beat/beat_07.mp3"));
        result.add(new IndexedName(beatBackgroundIds[7], "beat/beat_08.mp3"));

        result.add(new IndexedName(beatBackgroundIds[8], "beat/beat_09.mp3"));
        result.add(new IndexedName(beatBackgroundIds[9], "beat/beat_10.mp3"));
        result.add(new IndexedName(beatBackgroundIds[0], "beat/beat_11.mp3"));
        result.add(new IndexedName(beatBackgroundIds[1], "beat/beat_12.mp3"));

        result.add(new IndexedName(beatBackgroundIds[2], "beat/beat_13.mp3"));
        result.add(new IndexedName(beatBackgroundIds[3], "beat/beat_14.mp3"));
        result.add(new IndexedName(beatBackgroundIds[4], "beat/beat_15.mp3"));
        result.add(new IndexedName(beatBackgroundIds[5], "beat/beat_16.mp3"));

        result.add(new IndexedName(beatBackgroundIds[6], "beat/beat_17.mp3"));
        result.add(new IndexedName(beatBackgroundIds[7], "beat/beat_18.mp3"));
        result.add(new IndexedName(beatBackgroundIds[8], "beat/beat_19.mp3"));
        result.add(new IndexedName(beatBackgroundIds[9], "beat/beat_20.mp3"));

        result.add(new IndexedName(beatBackgroundIds[0], "beat/beat_21.mp3"));
        result.add(new IndexedName(beatBackgroundIds[1], "beat/beat_22.mp3"));
        result.add(new IndexedName(beatBackgroundIds[2], "beat/beat_23.mp3"));
        result.add(new IndexedName(beatBackgroundIds[3], "beat/beat_24.mp3"));

        ArrayList<IndexedName> arrayList = new ArrayList();
        // The page starts at index 12 when hasJam is true and at 0 otherwise, and stops after 12
        // items. hasJam false therefore yields beats 1..12 and true yields 13..24, and the two
        // pages never overlap.
        int i = hasJam ? 12 : 0;
        while (i < result.size()) {
            arrayList.add(result.get(i));
            if (arrayList.size() >= 12) {
                break;
            }
            i++;
        }
        return arrayList;
    }

    public static final boolean[] panelFlags = new boolean[3];

    /**
     * Ten selectors that getBeatList reuses in a cycle. It indexes 0..9, so the array must keep at
     * least ten entries.
     */
    public static final int[] beatBackgroundIds = new int[]{
            R.drawable.beat_bg_selector_01, R.drawable.beat_bg_selector_02,
            R.drawable.beat_bg_selector_03, R.drawable.beat_bg_selector_04,
            R.drawable.beat_bg_selector_05, R.drawable.beat_bg_selector_06,
            R.drawable.beat_bg_selector_07, R.drawable.beat_bg_selector_08,
            R.drawable.beat_bg_selector_09, R.drawable.beat_bg_selector_10
    };

    public static final int[] fastScrollAttrs = {
            R.attr.fastScrollAutoHide,
            R.attr.fastScrollAutoHideDelay,
            R.attr.fastScrollEnableThumbInactiveColor,
            R.attr.fastScrollPopupBackgroundSize,
            R.attr.fastScrollPopupBgColor,
            R.attr.fastScrollPopupPosition,
            R.attr.fastScrollPopupTextColor,
            R.attr.fastScrollPopupTextSize,
            R.attr.fastScrollPopupTextVerticalAlignmentMode,
            R.attr.fastScrollThumbColor,
            R.attr.fastScrollThumbEnabled,
            R.attr.fastScrollThumbInactiveColor,
            R.attr.fastScrollTrackColor
    };

    public static final int[] roundedImageViewAttrs = {
            android.R.attr.scaleType,
            R.attr.rivBorderColor,
            R.attr.rivBorderWidth,
            R.attr.rivCornerRadius,
            R.attr.rivCornerRadiusBottomLeft,
            R.attr.rivCornerRadiusBottomRight,
            R.attr.rivCornerRadiusTopLeft,
            R.attr.rivCornerRadiusTopRight,
            R.attr.rivMutateBackground,
            R.attr.rivOval, R.attr.rivTileMode,
            R.attr.rivTileModeX, R.attr.rivTileModeY};

    public static final int[] cornerRadiusAttrs = {
            R.attr.corner_radius,
            R.attr.corner_radiusBottomLeft,
            R.attr.corner_radiusBottomRight,
            R.attr.corner_radiusTopLeft,
            R.attr.corner_radiusTopRight
    };

    /**
     * The five square arrays hold the same two attribute ids; floatAlignRatioAttrs below refers to
     * this first array object itself.
     */
    public static final int[] squareAttrs = {
            R.attr.squareFactory,
            R.attr.squareRatio
    };
    public static final int[] squareAttrsTwo = {
            R.attr.squareFactory,
            R.attr.squareRatio
    };
    public static final int[] squareAttrsThree = {
            R.attr.squareFactory,
            R.attr.squareRatio
    };
    public static final int[] squareAttrsFour = {
            R.attr.squareFactory,
            R.attr.squareRatio
    };
    public static final int[] squareAttrsFive = {
            R.attr.squareFactory,
            R.attr.squareRatio
    };


    /**
     * obj is ignored. fn must be a compiled suspend lambda (a BaseContinuationImpl), or a
     * ClassCastException is thrown.
     */
    public static final Continuation startCoroutine(Object obj, Continuation cont, Function1 fn) {
        // create(cont) builds a fresh continuation of the lambda that will report to cont. The
        // lambda body does not run until that continuation is resumed.
        BaseContinuationImpl cs = (BaseContinuationImpl) fn;
        return cs.create(cont);
    }

    /**
     * Uses the first character of each set's title as its cover text, so "Rock" gives "R" and a
     * null or empty title gives "". Every element has to be an AudioItemSet, or the loop throws
     * ClassCastException.
     */
    public static void setAudioSetInitials(ArrayList audioSets) {
        for (AudioItemSet audioItemSet : (ArrayList<AudioItemSet>) audioSets) {
            String title = audioItemSet.title;
            audioItemSet.coverPath = !TextUtils.isEmpty(title) ? title.substring(0, 1) : "";
        }
    }

    /**
     * A plain GET using the connect and read timeouts carried by httpResponseReader; the reader
     * turns the open connection into the result. Any failure, including a malformed url, a timeout
     * or an error inside loadResponse, yields null, and the connection is disconnected whenever
     * one was opened.
     */
    public static Object fetchUrlData(HttpResponseReader httpResponseReader) {
        HttpURLConnection urlConnection = null;
        Object result = null;
        try {
            String urlString = httpResponseReader.url;
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(httpResponseReader.connectTimeout);
            urlConnection.setReadTimeout(httpResponseReader.readTimeout);
            urlConnection.connect();
            result = httpResponseReader.loadResponse(urlConnection);
        } catch (Exception exception) {
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Appends dir to the app folder inside public Music with no separator between them, so
     * "Output" becomes that folder's path followed by Output, with no trailing slash.
     */
    public static String getAppFilePath(String dir) {
        return getAppMusicDirectory() + dir;
    }

    /**
     * Clears any earlier Glide request on the view first, so a slower old load cannot overwrite
     * the new art. The art is cropped to a circle sized at 78% of the smaller screen side.
     */
    public static void loadRotateAlbum(RotateAlbumVisualizerView albumView, AudioItem audioItem) {
        Context context = albumView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }

        Glide.with(context).clear(albumView);

        // rounded down to an even size
        int size = (int) (DisplayUtils.getMinScreenSize(context) * 0.78F) / 2 * 2;
        // Example: a 1080 px short side gives 842, and a 1081 px side gives 843, then 842 after
        // the even rounding. A null item loads an empty model. The fixed signature keys these
        // cache entries apart from other loads of the same art.
        Glide.with(context)
                .load(audioItem != null ? AppUtils.getAlbumArtUrl(audioItem) : "").transform(new CircleCrop()).override(size)
                .signature(new com.bumptech.glide.signature.ObjectKey("loadRotateAlbum"))
                .into(new RotateTarget(albumView));
    }

    /**
     * Lays out every chain of the container along one axis. orientation 0 uses the horizontal
     * chains and anchor slots 0 and 1; any other value uses the vertical chains and slots 2 and 3.
     * For each chain, a first pass links the widgets and gathers counts, weights and end widgets
     * into chainInfo; it is skipped once visited is set. With container flag 4 set, a chain whose
     * two ends already have resolved positions is placed directly and gets no solver equations;
     * every other chain goes to applyChainSegment.
     */
    public static void applyChainConstraints(ConstraintContainer container, LinearSystem linearSystem, int orientation) {
        int offset;
        int chainsSize;
        ChainInfo[] chains;
        if (orientation == 0) {
            chainsSize = container.horizontalChainCount;
            chains = container.horizontalChains;
            offset = 0;
        } else {
            chainsSize = container.verticalChainCount;
            chains = container.verticalChains;
            offset = 2;
        }

        // Leaving a chain through continue chainLoop skips applyChainSegment for it; breaking out
        // of the inner loop runs it.
        chainLoop:
        for (int i = 0; i < chainsSize; ++i) {
            ChainInfo chainInfo = chains[i];
            boolean visited = chainInfo.visited;
            ConstraintWidget first = chainInfo.head;
            // The first pass runs once per ChainInfo while visited stays set. Its results
            // (firstWidget, tail, lastWidget, matchList and the counters) are reused on later
            // calls.
            if (!visited) {
                // 访问第一层，获取整个链的关键信息
                final int dimensionIndex = chainInfo.dimensionIndex;
                // Anchors come in begin/end pairs per axis, so the begin anchor sits at 2 ×
                // dimensionIndex and the end anchor right after it.
                final int widgetIndex = 2 * dimensionIndex;
                ConstraintWidget widget = first;
                ConstraintWidget last = widget;
                boolean isRepeat = false;

                // Walks forward through end-anchor targets. It stops at the first widget whose end
                // points nowhere, or whose successor's begin anchor does not point back. That
                // widget is left in widget and becomes lastWidget.
                while (!isRepeat) {
                    // count includes gone widgets; matchCount below counts visible ones only.
                    chainInfo.count++;
                    // Old links are cleared first so nothing from an earlier chain shape survives.
                    // Each widget's forward link is set when its successor is reached.
                    widget.nextInChain[dimensionIndex] = null;
                    widget.nextMatchInChain[dimensionIndex] = null;

                    int visibility = widget.visibility;
                    // Visibility 8 is View.GONE. Gone widgets are left out of firstWidget, tail
                    // and the match accounting, but they stay in the nextInChain links.
                    if (visibility != 8) {
                        // firstWidget is the first visible widget and tail the last visible one.
                        // Both are set for the same visible widgets, so tail is non-null whenever
                        // firstWidget is.
                        if (chainInfo.firstWidget == null) {
                            chainInfo.firstWidget = widget; //本链的表头
                        }
                        chainInfo.tail = widget; //本链的表尾
                        int behavior = widget.dimensionBehaviours[dimensionIndex];
                        // Only widgets with dimension behaviour 3 and constraint type 0, 2 or 3
                        // join the match accounting. Only types 0 and 3 enter matchList, and only
                        // positive weights add to totalWeight.
                        if (behavior == 3) {
                            int constraint = widget.constraintTypes[dimensionIndex];
                            if (constraint == 0 || constraint == 3 || constraint == 2) {
                                chainInfo.matchCount++;
                                float weight = widget.chainWeights[dimensionIndex];
                                if (weight > 0.0F) {
                                    chainInfo.totalWeight += weight;
                                }

                                if (visibility != 8 && behavior == 3 && (constraint == 0 || constraint == 3)) {
                                    // The sign of each weight is recorded so applyChainSegment can
                                    // treat negative weights differently when the chain also holds
                                    // non-negative ones.
                                    if (weight < 0.0F) {
                                        chainInfo.hasNegative = true;
                                    } else {
                                        chainInfo.hasPositive = true;
                                    }

                                    if (chainInfo.matchList == null) {
                                        chainInfo.matchList = new ArrayList<>();
                                    }

                                    chainInfo.matchList.add(widget);
                                }

                                if (chainInfo.lastMatchable == null) {
                                    chainInfo.lastMatchable = widget;
                                }

                                // nextMatchInChain links each match widget to the next match
                                // widget along the chain.
                                ConstraintWidget lastMatch = chainInfo.lastMatch;
                                if (lastMatch != null) {
                                    lastMatch.nextMatchInChain[dimensionIndex] = widget;
                                }

                                chainInfo.lastMatch = widget;
                            }
                        }
                    }

                    // last equals widget only on the first step, so the head gets no predecessor
                    // link.
                    if (last != widget) {
                        last.nextInChain[dimensionIndex] = widget;
                    }

                    ConstraintAnchor nextTarget = widget.anchors[widgetIndex + 1].target;
                    ConstraintWidget next;
                    if (nextTarget != null) {
                        next = nextTarget.owner;
                        ConstraintAnchor backTarget = next.anchors[widgetIndex].target;
                        // A successor counts only when the link is mutual; a one-way reference
                        // ends the chain here.
                        if (backTarget == null || backTarget.owner != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    // Pointing next back at widget leaves the last widget in place for the code
                    // after the loop, and isRepeat ends the loop.
                    if (next == null) {
                        next = widget;
                        isRepeat = true;
                    }
                    last = widget;
                    widget = next;
                }

                // For dimension 0 with centerChain set, the chain's style and bias are read from
                // its last widget; otherwise they come from the head.
                chainInfo.lastWidget = widget;
                if (dimensionIndex == 0 && chainInfo.centerChain) {
                    chainInfo.chainStart = widget;
                } else {
                    chainInfo.chainStart = first;
                }

                // Balanced means the match list mixes negative and non-negative weights.
                chainInfo.isBalanced = chainInfo.hasPositive && chainInfo.hasNegative;
            }

            chainInfo.visited = true;
            // Flag 4 turns on direct placement. The pass below collects sizes and counts, and it
            // can only succeed when both chain ends are already resolved.
            if (container.hasFlag(4)) {
                ConstraintWidget lastWidget = chainInfo.lastWidget;
                ConstraintWidget firstWidget = chainInfo.firstWidget;
                ConstraintWidget tail = chainInfo.tail;
                ConstraintWidget chainStart = chainInfo.chainStart;
                float mTotalWeight = chainInfo.totalWeight;
                int behavior = container.dimensionBehaviours[orientation];
                boolean isSpread;
                boolean isSpreadInside;
                boolean isPacked;
                if (orientation == 0) {
                    int chainStyle = chainStart.horizontalChainStyle;
                    isSpread = chainStyle == 0;
                    isSpreadInside = chainStyle == 1;
                    isPacked = chainStyle == 2;
                } else {
                    int chainStyle = chainStart.verticalChainStyle;
                    isSpread = chainStyle == 0;
                    isSpreadInside = chainStyle == 1;
                    isPacked = chainStyle == 2;
                }

                ConstraintWidget widget = first;
                int visibleCount = 0;
                int matchCount = 0;
                boolean done = false;
                float totalSize = 0.0F;
                float totalMargins = 0.0F;

                // Works in two phases. While done is false, each iteration measures one widget and
                // moves to its successor. Once the last widget is reached, the next iteration
                // tries to place the chain. Leaving the labelled block with resolved false
                // abandons direct placement.
                while (true) {
                    boolean resolved;
                    measure:
                    {
                        if (!done) {
                            ConstraintAnchor[] anchors = widget.anchors;
                            if (widget.visibility != 8) {
                                ++visibleCount;
                                // totalSize holds widget sizes plus inner margins only: the begin
                                // margin of the first visible widget and the end margin of the
                                // tail are left out. totalMargins counts every margin of every
                                // visible widget.
                                totalSize += (float) (orientation == 0 ? widget.getWidth() : widget.getHeight());
                                if (widget != firstWidget) {
                                    totalSize += (float) anchors[offset].getMargin();
                                }
                                if (widget != tail) {
                                    totalSize += (float) anchors[offset + 1].getMargin();
                                }
                                totalMargins = totalMargins + anchors[offset].getMargin() + anchors[offset + 1].getMargin();
                            }

                            // A visible match widget with a margin, end padding or a dimension
                            // ratio on this axis cannot be sized directly, so the whole chain
                            // falls back to the solver.
                            if (widget.visibility != 8 && widget.dimensionBehaviours[orientation] == 3) {
                                ++matchCount;
                                if ((orientation == 0
                                        ? widget.leftMargin != 0 || widget.rightMargin != 0 || widget.rightPadding != 0
                                        : widget.topMargin != 0 || widget.bottomMargin != 0 || widget.bottomPadding != 0)
                                        || widget.dimensionRatio != 0.0F) {
                                    resolved = false;
                                    break measure;
                                }
                            }

                            ConstraintAnchor nextTarget = anchors[offset + 1].target;
                            ConstraintWidget next;
                            if (nextTarget != null) {
                                next = nextTarget.owner;
                                ConstraintAnchor backTarget = next.anchors[offset].target;
                                if (backTarget == null || backTarget.owner != widget) {
                                    next = null;
                                }
                            } else {
                                next = null;
                            }
                            if (next != null) {
                                widget = next;
                                continue;
                            }
                            done = true;
                            continue;
                        }

                        ResolutionAnchor firstResolution = first.anchors[offset].resolution;
                        ConstraintAnchor[] lastAnchors = lastWidget.anchors;
                        int endOffset = offset + 1;
                        ResolutionAnchor lastResolution = lastAnchors[endOffset].resolution;
                        ResolutionDimension firstDimension = firstResolution.dimension;
                        ResolutionDimension lastDimension;
                        // Direct placement needs both outer anchors resolved (state 1), and either
                        // no match widgets or only match widgets among the visible ones. A mix
                        // goes to the solver.
                        if (firstDimension != null && (lastDimension = lastResolution.dimension) != null
                                && (firstDimension.state == 1 && lastDimension.state == 1
                                && (matchCount <= 0 || matchCount == visibleCount))) {
                            float totalChainMargin;
                            // totalChainMargin is the outer margin pair that totalSize left out.
                            // For any style other than spread, spread inside or packed it stays 0.
                            if (!isPacked && !isSpread && !isSpreadInside) {
                                totalChainMargin = 0.0F;
                            } else {
                                if (firstWidget != null) {
                                    totalChainMargin = firstWidget.anchors[offset].getMargin();
                                } else {
                                    totalChainMargin = 0.0F;
                                }
                                if (tail != null) {
                                    totalChainMargin += (float) tail.anchors[endOffset].getMargin();
                                }
                            }
                            float start = firstResolution.dimension.value;
                            float end = lastResolution.dimension.value;
                            // distance is the free space between the resolved ends after the
                            // widgets and inner margins. Example: ends at 0 and 300 with two
                            // 100-wide widgets and no margins leave 100.
                            float distance = (start < end ? end - start : start - end) - totalSize;
                            float bias = -1.0F;
                            // All-match chains divide the space among themselves. A parent with
                            // dimension behaviour 2, which applyChainSegment treats as wrap
                            // content, cannot give them a fixed size, so the solver takes over.
                            if (matchCount > 0 && matchCount == visibleCount) {
                                ConstraintWidget parentWidget = widget.parent;
                                if (parentWidget != null && parentWidget.dimensionBehaviours[orientation] == 2) {
                                    resolved = false;
                                } else {
                                    // extraSpace adds the widget sizes back and removes every
                                    // margin, giving the space the match widgets divide. Without
                                    // weights each gets an equal share. With weights each gets
                                    // weight × extraSpace / totalWeight: 300 split by weights 1
                                    // and 2 gives 100 and 200, and a weight of -1 gets 0.
                                    float extraSpace = distance + totalSize - totalMargins;
                                    ConstraintWidget nextInChain;
                                    for (; first != null; first = nextInChain) {
                                        nextInChain = first.nextInChain[orientation];
                                        if (nextInChain != null || first == lastWidget) {
                                            float size = extraSpace / matchCount;
                                            if (mTotalWeight > 0.0F) {
                                                float chainWeight = first.chainWeights[orientation];
                                                size = chainWeight == -1.0F ? 0.0F : chainWeight * extraSpace / mTotalWeight;
                                            }
                                            if (first.visibility == 8) {
                                                size = 0.0F;
                                            }
                                            ConstraintAnchor[] anchors = first.anchors;
                                            // Each widget's begin is placed after its begin margin
                                            // and its end size further on, and the next widget
                                            // starts after the end margin. Both anchors are
                                            // resolved against the first anchor's target and then
                                            // added to the linear system.
                                            float position = start + anchors[offset].getMargin();
                                            anchors[offset].resolution.resolve(firstResolution.target, position);
                                            ResolutionAnchor endResolution = anchors[endOffset].resolution;
                                            ResolutionAnchor target = firstResolution.target;
                                            float endPosition = position + size;
                                            endResolution.resolve(target, endPosition);
                                            anchors[offset].resolution.addTo(linearSystem);
                                            anchors[endOffset].resolution.addTo(linearSystem);
                                            start = endPosition + anchors[endOffset].getMargin();
                                        }
                                    }
                                    resolved = true;
                                }
                            } else {
                                // A chain that does not fit is laid out packed whatever its style,
                                // so it overflows around its bias instead of getting negative
                                // gaps.
                                if (distance < 0.0F) {
                                    isSpread = false;
                                    isSpreadInside = false;
                                    isPacked = true;
                                }
                                // Packed: the free space minus the outer margins is split by the
                                // head's bias. Example: 100 free, no margins and bias 0.5 put the
                                // first widget at 50, so two 100-wide widgets take 50..150 and
                                // 150..250.
                                if (isPacked) {
                                    float remaining = distance - totalChainMargin;
                                    if (orientation == 0) {
                                        bias = first.horizontalBias;
                                    } else if (orientation == 1) {
                                        bias = first.verticalBias;
                                    }
                                    float position = remaining * bias + start;
                                    ConstraintWidget nextInChain;
                                    for (; first != null; first = nextInChain) {
                                        nextInChain = first.nextInChain[orientation];
                                        if (nextInChain != null || first == lastWidget) {
                                            float size = orientation == 0 ? first.getWidth() : first.getHeight();
                                            ConstraintAnchor[] anchors = first.anchors;
                                            float begin = position + anchors[offset].getMargin();
                                            anchors[offset].resolution.resolve(firstResolution.target, begin);
                                            ResolutionAnchor endResolution = anchors[endOffset].resolution;
                                            ResolutionAnchor target = firstResolution.target;
                                            float endPosition = begin + size;
                                            endResolution.resolve(target, endPosition);
                                            anchors[offset].resolution.addTo(linearSystem);
                                            anchors[endOffset].resolution.addTo(linearSystem);
                                            position = endPosition + anchors[endOffset].getMargin();
                                        }
                                    }
                                } else if (isSpread || isSpreadInside) {
                                    if (isSpread || isSpreadInside) {
                                        distance -= totalChainMargin;
                                    }
                                    // Spread puts equal gaps before, between and after the visible
                                    // widgets. 100 free for two widgets gives gaps of 100/3 ≈
                                    // 33.3, so the widgets land at 33.3..133.3 and 166.7..266.7.
                                    // Spread inside puts gaps only between widgets: 100 divided by
                                    // visibleCount - 1, or half the space for a single visible
                                    // widget.
                                    float gap = distance / (visibleCount + 1);
                                    if (isSpreadInside) {
                                        gap = distance / (visibleCount > 1 ? visibleCount - 1 : 2.0F);
                                    }
                                    float position;
                                    if (first.visibility != 8) {
                                        position = start + gap;
                                    } else {
                                        position = start;
                                    }
                                    // With several visible widgets, spread inside starts flush at
                                    // the first widget's begin margin, so the same example gives
                                    // 0..100 and 200..300.
                                    if (isSpreadInside && visibleCount > 1) {
                                        position = firstWidget.anchors[offset].getMargin() + start;
                                    }
                                    if (isSpread && firstWidget != null) {
                                        position += (float) firstWidget.anchors[offset].getMargin();
                                    }
                                    ConstraintWidget nextInChain;
                                    for (; first != null; first = nextInChain) {
                                        nextInChain = first.nextInChain[orientation];
                                        if (nextInChain != null || first == lastWidget) {
                                            float size = orientation == 0 ? first.getWidth() : first.getHeight();
                                            ConstraintAnchor[] anchors = first.anchors;
                                            if (first != firstWidget) {
                                                position += (float) anchors[offset].getMargin();
                                            }
                                            anchors[offset].resolution.resolve(firstResolution.target, position);
                                            anchors[endOffset].resolution.resolve(firstResolution.target, position + size);
                                            anchors[offset].resolution.addTo(linearSystem);
                                            anchors[endOffset].resolution.addTo(linearSystem);
                                            position += size + anchors[endOffset].getMargin();
                                            // A gap is added only before a visible successor, so
                                            // gone widgets take no space.
                                            if (nextInChain != null && nextInChain.visibility != 8) {
                                                position += gap;
                                            }
                                        }
                                    }
                                }
                                resolved = true;
                            }
                        } else {
                            resolved = false;
                        }
                    }
                    if (!resolved) {
                        break;
                    }
                    // Placed directly: the solver equations for this chain are skipped.
                    continue chainLoop;
                }
            }
            // Reached when direct placement is off or was abandoned.
            applyChainSegment(container, linearSystem, orientation, offset, chainInfo);
        }

    }


    /**
     * Expresses one chain as solver constraints along orientation. widgetIndex is the begin-anchor
     * slot (0 or 2), and the end anchor is the slot after it. It depends on the fields filled by
     * the first pass of applyChainConstraints. It links each widget to its predecessor and keeps
     * the chain inside its outer targets, and inside the container when that wraps. It then ties
     * match widget sizes together by weight, and finally positions the chain by its style: packed
     * by bias, spread and spread inside by centering widgets between their neighbours.
     */
    public static void applyChainSegment(ConstraintContainer container, LinearSystem linearSystem, int orientation, int widgetIndex, ChainInfo chainInfo) {
        ConstraintWidget lastWidget = chainInfo.lastWidget;
        ConstraintWidget firstWidget = chainInfo.firstWidget;
        ConstraintWidget tail = chainInfo.tail;
        ConstraintWidget chainStart = chainInfo.chainStart;
        float mTotalWeight = chainInfo.totalWeight;
        // Behaviour 2 on the container's axis is treated as wrap content; extra constraints then
        // keep the chain inside the container's own anchors.
        boolean isWrapContent = container.dimensionBehaviours[orientation] == 2;
        boolean isSpread;
        boolean isSpreadInside;
        boolean isPacked;
        if (orientation == 0) {
            int chainStyle = chainStart.horizontalChainStyle;
            isSpread = chainStyle == 0;
            isSpreadInside = chainStyle == 1;
            isPacked = chainStyle == 2;
        } else {
            int chainStyle = chainStart.verticalChainStyle;
            isSpread = chainStyle == 0;
            isSpreadInside = chainStyle == 1;
            isPacked = chainStyle == 2;
        }

        ConstraintWidget first = chainInfo.head;
        ConstraintWidget widget = first;
        ConstraintAnchor[] containerAnchors = container.anchors;
        boolean done = false;
        while (!done) {
            ConstraintAnchor begin = widget.anchors[widgetIndex];
            // Default link strength is 4, or 1 when the container wraps or the chain is packed.
            // Packed widgets after the head and the first visible widget are raised to 6, and
            // spread chains in a wrapping container use 4.
            int strength = !isWrapContent && !isPacked ? 4 : 1;
            int margin = begin.getMargin();
            // For widgets after the head, the margin of the anchor they attach to is added too, so
            // both sides' margins separate neighbours.
            if (begin.target != null && widget != first) {
                margin = begin.target.getMargin() + margin;
            }
            if (isPacked && widget != first && widget != firstWidget) {
                strength = 6;
            } else if (isSpread && isWrapContent) {
                strength = 4;
            }
            // Each attached begin anchor must stay at least margin past its target, at strength 5
            // for the first visible widget and 6 for the rest. It is also asked to equal that
            // position at the chosen strength.
            if (begin.target != null) {
                if (widget == firstWidget) {
                    linearSystem.addGreaterThan(begin.solverVariable, begin.target.solverVariable, margin, 5);
                } else {
                    linearSystem.addGreaterThan(begin.solverVariable, begin.target.solverVariable, margin, 6);
                }
                linearSystem.addEquality(begin.solverVariable, begin.target.solverVariable, margin, strength);
            }
            ConstraintAnchor[] anchors = widget.anchors;
            // In a wrapping container, visible match widgets may not get a negative size, and
            // every widget must start no earlier than the container's begin.
            if (isWrapContent) {
                if (widget.visibility != 8 && widget.dimensionBehaviours[orientation] == 3) {
                    linearSystem.addGreaterThan(anchors[widgetIndex + 1].solverVariable, anchors[widgetIndex].solverVariable, 0, 5);
                }
                linearSystem.addGreaterThan(anchors[widgetIndex].solverVariable, containerAnchors[widgetIndex].solverVariable, 0, 6);
            }
            // The next widget is chosen by the same mutual-link rule as in the first pass.
            ConstraintWidget next = null;
            ConstraintAnchor nextTarget = anchors[widgetIndex + 1].target;
            if (nextTarget != null) {
                ConstraintWidget candidate = nextTarget.owner;
                ConstraintAnchor backTarget = candidate.anchors[widgetIndex].target;
                if (backTarget != null && backTarget.owner == widget) {
                    next = candidate;
                }
            }
            if (next != null) {
                widget = next;
            } else {
                done = true;
            }
        }

        // The tail's end must stay at or before the chain's outer end target, less the tail's end
        // margin.
        if (tail != null) {
            ConstraintAnchor[] lastAnchors = lastWidget.anchors;
            int endIndex = widgetIndex + 1;
            ConstraintAnchor endTarget = lastAnchors[endIndex].target;
            if (endTarget != null) {
                ConstraintAnchor end = tail.anchors[endIndex];
                linearSystem.addLowerThan(end.solverVariable, endTarget.solverVariable, -end.getMargin(), 5);
            }
        }
        // A wrapping container's end must lie at least the margin past the last widget's end, so
        // the container grows to fit the chain.
        if (isWrapContent) {
            int endIndex = widgetIndex + 1;
            SolverVariable containerEnd = containerAnchors[endIndex].solverVariable;
            ConstraintAnchor end = lastWidget.anchors[endIndex];
            linearSystem.addGreaterThan(containerEnd, end.solverVariable, end.getMargin(), 6);
        }

        ArrayList<ConstraintWidget> matchList = chainInfo.matchList;
        if (matchList != null) {
            int size = matchList.size();
            // Weights matter only with two or more match widgets. Each weighted widget is tied to
            // the previous weighted one.
            if (size > 1) {
                // In an unbalanced chain with negative weights, those weights count as 1 and
                // matchCount replaces the total.
                if (chainInfo.hasNegative && !chainInfo.isBalanced) {
                    mTotalWeight = chainInfo.matchCount;
                }
                ConstraintWidget lastMatch = null;
                float lastWeight = 0.0F;
                for (int j = 0; j < size; j++) {
                    ConstraintWidget match = matchList.get(j);
                    float weight = match.chainWeights[orientation];
                    ConstraintAnchor[] matchAnchors = match.anchors;
                    if (weight < 0.0F) {
                        // In a balanced chain, a negative-weight widget is pinned to size 0 at
                        // strength 4 and takes no part in the ratios.
                        if (chainInfo.isBalanced) {
                            linearSystem.addEquality(matchAnchors[widgetIndex + 1].solverVariable, matchAnchors[widgetIndex].solverVariable, 0, 4);
                            continue;
                        }
                        weight = 1.0F;
                    }
                    // Weight 0 pins the size to 0 at strength 6 and does not become the reference
                    // for the next ratio.
                    if (weight == 0.0F) {
                        linearSystem.addEquality(matchAnchors[widgetIndex + 1].solverVariable, matchAnchors[widgetIndex].solverVariable, 0, 6);
                    } else {
                        if (lastMatch != null) {
                            ConstraintAnchor[] lastAnchors = lastMatch.anchors;
                            SolverVariable lastBegin = lastAnchors[widgetIndex].solverVariable;
                            int endIndex = widgetIndex + 1;
                            SolverVariable lastEnd = lastAnchors[endIndex].solverVariable;
                            SolverVariable begin = matchAnchors[widgetIndex].solverVariable;
                            SolverVariable end = matchAnchors[endIndex].solverVariable;
                            ArrayRow row = linearSystem.createRow();
                            row.constantValue = 0.0F;
                            VariableList variables = row.variables;
                            // The row reads lastBegin - lastEnd + ratio × (end - begin) = 0, that
                            // is previous size = (lastWeight / weight) × current size. Example:
                            // weights 1 then 2 give ratio 0.5, so the first widget is half the
                            // size of the second. Equal weights, or a total of 0, use ratio 1 and
                            // make the sizes equal.
                            if (mTotalWeight != 0.0F && lastWeight != weight) {
                                if (lastWeight == 0.0F) {
                                    variables.put(lastBegin, 1.0F);
                                    variables.put(lastEnd, -1.0F);
                                } else if (weight == 0.0F) {
                                    variables.put(begin, 1.0F);
                                    variables.put(end, -1.0F);
                                } else {
                                    float ratio = lastWeight / mTotalWeight / (weight / mTotalWeight);
                                    variables.put(lastBegin, 1.0F);
                                    variables.put(lastEnd, -1.0F);
                                    variables.put(end, ratio);
                                    variables.put(begin, -ratio);
                                }
                            } else {
                                variables.put(lastBegin, 1.0F);
                                variables.put(lastEnd, -1.0F);
                                variables.put(end, 1.0F);
                                variables.put(begin, -1.0F);
                            }
                            linearSystem.addConstraint(row);
                        }
                        lastWeight = weight;
                        lastMatch = match;
                    }
                }
            }
        }

        // A chain with a single visible widget, or a packed chain, is centered as a whole between
        // the head's begin target and the last widget's end target, using chainStart's bias.
        if (firstWidget != null && (firstWidget == tail || isPacked)) {
            ConstraintAnchor begin = first.anchors[widgetIndex];
            ConstraintAnchor[] lastAnchors = lastWidget.anchors;
            int endIndex = widgetIndex + 1;
            ConstraintAnchor end = lastAnchors[endIndex];
            SolverVariable beginTarget = begin.target != null ? begin.target.solverVariable : null;
            SolverVariable endTarget = end.target != null ? end.target.solverVariable : null;
            // With one visible widget, that widget's own anchors are the ones centered.
            if (firstWidget == tail) {
                ConstraintAnchor[] firstAnchors = firstWidget.anchors;
                begin = firstAnchors[widgetIndex];
                end = firstAnchors[endIndex];
            }
            if (beginTarget != null && endTarget != null) {
                float bias = orientation == 0 ? chainStart.horizontalBias : chainStart.verticalBias;
                int beginMargin = begin.getMargin();
                int endMargin = end.getMargin();
                linearSystem.addCentering(begin.solverVariable, beginTarget, beginMargin, bias, endTarget, end.solverVariable, endMargin, 5);
            }
        } else if (isSpread && firstWidget != null) {
            int matchCount = chainInfo.matchCount;
            // When the chain has no gone widgets and all of them are match widgets, centering uses
            // strength 6 instead of 4.
            boolean applyFixedEquality = matchCount > 0 && chainInfo.count == matchCount;
            ConstraintWidget current = firstWidget;
            ConstraintWidget previous = current;
            ConstraintWidget next;
            for (; current != null; current = next) {
                // Skips gone widgets to reach the next visible successor.
                for (next = current.nextInChain[orientation]; next != null && next.visibility == 8; next = next.nextInChain[orientation]) {
                }
                if (next != null || current == tail) {
                    ConstraintAnchor[] anchors = current.anchors;
                    ConstraintAnchor begin = anchors[widgetIndex];
                    SolverVariable beginVariable = begin.solverVariable;
                    SolverVariable beginTarget = begin.target != null ? begin.target.solverVariable : null;
                    if (previous != current) {
                        beginTarget = previous.anchors[widgetIndex + 1].solverVariable;
                    } else if (current == firstWidget && previous == current) {
                        ConstraintAnchor firstTarget = first.anchors[widgetIndex].target;
                        beginTarget = firstTarget == null ? null : firstTarget.solverVariable;
                    }
                    int beginMargin = begin.getMargin();
                    int endIndex = widgetIndex + 1;
                    int endMargin = anchors[endIndex].getMargin();
                    ConstraintAnchor nextAnchor;
                    SolverVariable nextVariable;
                    if (next != null) {
                        nextAnchor = next.anchors[widgetIndex];
                        nextVariable = nextAnchor.solverVariable;
                    } else {
                        nextAnchor = lastWidget.anchors[endIndex].target;
                        nextVariable = nextAnchor != null ? nextAnchor.solverVariable : null;
                    }
                    SolverVariable endVariable = anchors[endIndex].solverVariable;
                    if (nextAnchor != null) {
                        endMargin += nextAnchor.getMargin();
                    }
                    if (previous != null) {
                        beginMargin += previous.anchors[endIndex].getMargin();
                    }
                    if (beginVariable != null && beginTarget != null && nextVariable != null && endVariable != null) {
                        if (current == firstWidget) {
                            beginMargin = firstWidget.anchors[widgetIndex].getMargin();
                        }
                        linearSystem.addCentering(beginVariable, beginTarget, beginMargin, 0.5F, nextVariable, endVariable,
                                current == tail ? tail.anchors[endIndex].getMargin() : endMargin, applyFixedEquality ? 6 : 4);
                    }
                }
                // A gone widget never becomes previous, so the next visible widget links to the
                // last visible one before it.
                if (current.visibility == 8) {
                    current = previous;
                }
                previous = current;
            }
        } else if (isSpreadInside && firstWidget != null) {
            int matchCount = chainInfo.matchCount;
            boolean applyFixedEquality = matchCount > 0 && chainInfo.count == matchCount;
            ConstraintWidget current = firstWidget;
            ConstraintWidget previous = current;
            ConstraintWidget next;
            for (; current != null; current = next) {
                for (next = current.nextInChain[orientation]; next != null && next.visibility == 8; next = next.nextInChain[orientation]) {
                }
                if (current != firstWidget && current != tail && next != null) {
                    // The widget just before the tail centers against its own end target rather
                    // than the tail's begin anchor.
                    if (next == tail) {
                        next = null;
                    }
                    ConstraintAnchor[] anchors = current.anchors;
                    ConstraintAnchor begin = anchors[widgetIndex];
                    SolverVariable beginVariable = begin.solverVariable;
                    int endIndex = widgetIndex + 1;
                    SolverVariable previousEnd = previous.anchors[endIndex].solverVariable;
                    int beginMargin = begin.getMargin();
                    int endMargin = anchors[endIndex].getMargin();
                    ConstraintAnchor nextAnchor;
                    SolverVariable nextVariable;
                    SolverVariable endVariable;
                    if (next != null) {
                        nextAnchor = next.anchors[widgetIndex];
                        nextVariable = nextAnchor.solverVariable;
                        ConstraintAnchor nextTarget = nextAnchor.target;
                        endVariable = nextTarget != null ? nextTarget.solverVariable : null;
                    } else {
                        ConstraintAnchor end = anchors[endIndex];
                        nextAnchor = end.target;
                        nextVariable = nextAnchor != null ? nextAnchor.solverVariable : null;
                        endVariable = end.solverVariable;
                    }
                    int totalEndMargin = nextAnchor != null ? nextAnchor.getMargin() + endMargin : endMargin;
                    int totalBeginMargin = previous.anchors[endIndex].getMargin() + beginMargin;
                    int strength = applyFixedEquality ? 6 : 4;
                    if (beginVariable != null && previousEnd != null && nextVariable != null && endVariable != null) {
                        linearSystem.addCentering(beginVariable, previousEnd, totalBeginMargin, 0.5F, nextVariable, endVariable, totalEndMargin, strength);
                    }
                }
                if (current.visibility == 8) {
                    current = previous;
                }
                previous = current;
            }
            // Pins the first visible widget to the chain's begin target and the tail to the outer
            // end target, each with its margin and at strength 5.
            ConstraintAnchor begin = firstWidget.anchors[widgetIndex];
            ConstraintAnchor beginTarget = first.anchors[widgetIndex].target;
            ConstraintAnchor[] tailAnchors = tail.anchors;
            int endIndex = widgetIndex + 1;
            ConstraintAnchor end = tailAnchors[endIndex];
            ConstraintAnchor endTarget = lastWidget.anchors[endIndex].target;
            if (beginTarget != null) {
                if (firstWidget != tail) {
                    linearSystem.addEquality(begin.solverVariable, beginTarget.solverVariable, begin.getMargin(), 5);
                } else if (endTarget != null) {
                    linearSystem.addCentering(begin.solverVariable, beginTarget.solverVariable, begin.getMargin(), 0.5F,
                            end.solverVariable, endTarget.solverVariable, end.getMargin(), 5);
                }
            }
            if (endTarget != null && firstWidget != tail) {
                linearSystem.addEquality(end.solverVariable, endTarget.solverVariable, -end.getMargin(), 5);
            }
        }

        // For both spread styles, the run from firstWidget to tail is also centered at 0.5 between
        // the outer targets. When gone widgets follow the tail, the end target is taken from the
        // last widget instead.
        if ((isSpread || isSpreadInside) && firstWidget != null) {
            ConstraintAnchor[] firstAnchors = firstWidget.anchors;
            ConstraintAnchor begin = firstAnchors[widgetIndex];
            ConstraintAnchor[] tailAnchors = tail.anchors;
            int endIndex = widgetIndex + 1;
            ConstraintAnchor end = tailAnchors[endIndex];
            SolverVariable beginTarget = begin.target != null ? begin.target.solverVariable : null;
            SolverVariable endTarget = end.target != null ? end.target.solverVariable : null;
            if (lastWidget != tail) {
                ConstraintAnchor lastTarget = lastWidget.anchors[endIndex].target;
                endTarget = lastTarget != null ? lastTarget.solverVariable : null;
            }
            if (firstWidget == tail) {
                end = firstAnchors[endIndex];
            }
            if (beginTarget != null && endTarget != null) {
                int beginMargin = begin.getMargin();
                int endMargin = tail.anchors[endIndex].getMargin();
                linearSystem.addCentering(begin.solverVariable, beginTarget, beginMargin, 0.5F, endTarget, end.solverVariable, endMargin, 5);
            }
        }
    }

    /**
     * True only for a widget with dimension behaviour 3 on that axis, no dimension ratio, and no
     * margins or end padding on that axis. This is the same test applyChainConstraints applies
     * before sizing match widgets directly.
     */
    public static boolean isMatchConstraintSpread(int orientation, ConstraintWidget widget) {
        int[] behaviours = widget.dimensionBehaviours;
        if (behaviours[orientation] != 3) {
            return false;
        }
        float ratio = widget.dimensionRatio;
        int other = 1;
        if (ratio != 0.0F) {
            int otherBehaviour = behaviours[orientation != 0 ? 0 : other];
            return false;
        }
        if (orientation == 0) {
            if (widget.leftMargin != 0) {
                return false;
            }
            if (widget.rightMargin != 0 || widget.rightPadding != 0) {
                return false;
            }
        } else {
            if (widget.topMargin != 0) {
                return false;
            }
            if (widget.bottomMargin != 0 || widget.bottomPadding != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fixes a widget's position on one axis without the solver. The begin anchor resolves at
     * position relative to the parent's origin, and the end at the widget's length past the begin.
     * Both are marked state 1, the resolved state that direct chain placement checks for. Example:
     * orientation 1 and position 40 use anchors 2 and 3, giving begin 40 and an end 100 past it
     * for a 100-tall widget.
     */
    public static void setOptimizedPosition(ConstraintWidget widget, int orientation, int position) {
        int beginIndex = orientation * 2;
        int endIndex = beginIndex + 1;
        ConstraintAnchor[] anchors = widget.anchors;
        ResolutionAnchor begin = anchors[beginIndex].resolution;
        begin.target = widget.parent.originAnchor.resolution;
        begin.value = position;
        begin.state = 1;
        ResolutionAnchor end = anchors[endIndex].resolution;
        end.target = begin;
        end.value = widget.getLength(orientation);
        widget.anchors[endIndex].resolution.state = 1;
    }

    /**
     * Reads a long from a Java system property. A property that is absent, or that cannot be read
     * because of a SecurityException, keeps defaultValue. Otherwise the value must be a base-10
     * long with an optional sign, or IllegalStateException is thrown; so is a value outside
     * minValue..maxValue. Example: "7" with range 0..10 returns 7, and "-5" throws.
     */
    public static final long getSystemLong(long defaultValue, long minValue, long maxValue, String propertyName) {
        int configValue = ConfigHolder.value;
        String value = null;
        try {
            value = System.getProperty(propertyName);
        } catch (SecurityException ignore) {
        }
        if (value != null) {
            if (!(10 <= new IntRange(2, 36).getLast())) {
                throw new IllegalArgumentException("radix 10 was not in valid range " + new IntRange(2, 36));
            }
            int length = value.length();
            Long parsed = null;
            parse:
            {
                if (length == 0) {
                    break parse;
                }
                char firstChar = value.charAt(0);
                long limit;
                int start;
                boolean negative;
                // A character below '0' can only be a sign; a sign on its own, or any other
                // leading symbol, is rejected.
                if (firstChar < '0') {
                    if (length == 1) {
                        break parse;
                    }
                    if (firstChar == '-') {
                        // A negative number may reach Long.MIN_VALUE; a positive one is limited to
                        // -Long.MAX_VALUE in the negated form.
                        limit = Long.MIN_VALUE;
                        start = 1;
                        negative = true;
                    } else if (firstChar == '+') {
                        start = 1;
                        limit = -9223372036854775807L;
                        negative = false;
                    } else {
                        break parse;
                    }
                } else {
                    start = 0;
                    limit = -9223372036854775807L;
                    negative = false;
                }
                // accumulated negatively so that Long.MIN_VALUE can be parsed
                long result = 0L;
                long limitBeforeMul = -256204778801521550L;
                for (int index = start; index < length; index++) {
                    int digit = Character.digit((int) value.charAt(index), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    // result is compared with a bound before each multiplication. The first time
                    // it falls below the starting bound, the bound is tightened to limit / 10 and
                    // checked again, so result × 10 cannot overflow.
                    if (result < limitBeforeMul) {
                        if (limitBeforeMul != -256204778801521550L) {
                            break parse;
                        }
                        limitBeforeMul = limit / 10;
                        if (result < limitBeforeMul) {
                            break parse;
                        }
                    }
                    long scaled = result * 10;
                    long digitValue = digit;
                    // Subtracting the digit must not pass limit. This rejects a value one step
                    // beyond the range, such as 9223372036854775808 without a minus sign.
                    if (scaled < limit + digitValue) {
                        break parse;
                    }
                    result = scaled - digitValue;
                }
                // Example: "42" accumulates 0, -4, -42 and is negated to 42; "-42" keeps -42.
                parsed = negative ? result : -result;
            }
            if (parsed == null) {
                throw new IllegalStateException("System property '" + propertyName + "' has unrecognized value '" + value + "'");
            }
            defaultValue = parsed;
            if (!(minValue <= defaultValue && defaultValue <= maxValue)) {
                throw new IllegalStateException("System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue
                        + ", but is '" + defaultValue + "'");
            }
        }
        return defaultValue;
    }

    /**
     * Bit 4 of mask forces the lower bound to 1, and bit 8 forces the upper bound to
     * Integer.MAX_VALUE; the parsed long is then cast to int. Example: mask 12 accepts
     * 1..Integer.MAX_VALUE whatever minValue and maxValue say.
     */
    public static int getSystemInt(String propertyName, int defaultValue, int minValue, int maxValue, int mask) {
        return (int) getSystemLong(defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue, propertyName);
    }

    /**
     * Hashes the normalized, lower-cased path, so "Music/A.mp3" and "music//a.mp3" give the same
     * value. Lower-casing uses the default locale.
     */
    public static int getPathHash(String path) {
        return new File(path).getPath().toLowerCase().hashCode();
    }

    /**
     * A failed Result has its exception thrown as it is, checked exceptions included, through
     * sneakyThrow; any other value returns normally.
     */
    public static final void throwOnFailure(Object value) {
        if (value instanceof Result.Failure) {
            throw AppUtils.<RuntimeException>sneakyThrow(((Result.Failure) value).exception);
        }
    }

    /**
     * Tries the plain column name first, then the same name inside backticks. If both are missing,
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static int getColumnIndex(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        return cursor.getColumnIndexOrThrow("`" + column + "`");
    }

    /**
     * Turns the product's free-trial period into a day count and formats it into
     * purchase_free_tip. A missing product, an empty period, a period the pattern rejects, or a
     * total that is not positive gives "".
     */
    public static String getFreeTrialTip(BActivity activity, ProductInfo productInfo) {
        if (productInfo != null && !TextUtils.isEmpty(productInfo.freeTrialPeriod)) {
            String period = productInfo.freeTrialPeriod.toUpperCase();
            Pattern pattern = DurationParser.PATTERN;
            DurationParser duration = DurationParser.ZERO;
            if (!TextUtils.isEmpty(period)) {
                Matcher matcher = pattern.matcher(period);
                if (matcher.matches()) {
                    int sign;
                    if ("-".equals(matcher.group(1))) {
                        sign = -1;
                    } else {
                        sign = 1;
                    }
                    String years = matcher.group(2);
                    String months = matcher.group(3);
                    String weeks = matcher.group(4);
                    String days = matcher.group(5);
                    // With no unit group present, duration stays ZERO and the result is "".
                    if (years != null || months != null || days != null || weeks != null) {
                        try {
                            int yearCount = DurationParser.parseUnit(period, sign, years);
                            int monthCount = DurationParser.parseUnit(period, sign, months);
                            int weekCount = DurationParser.parseUnit(period, sign, weeks);
                            int dayCount = DurationParser.parseUnit(period, sign, days);
                            // The week days and the day total are checked for int overflow. The
                            // resulting ArithmeticException is not caught here and leaves the
                            // method, while a NumberFormatException from parseUnit keeps the zero
                            // duration.
                            long weekDays = (long) weekCount * 7;
                            long weekDaysInt = (int) weekDays;
                            if (weekDays != weekDaysInt) {
                                throw new ArithmeticException();
                            }
                            long totalDays = dayCount + weekDaysInt;
                            int totalDaysInt = (int) totalDays;
                            if (totalDays != totalDaysInt) {
                                throw new ArithmeticException();
                            }
                            duration = new DurationParser(yearCount, monthCount, totalDaysInt);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
            // Months count as 30 days and years as 12 such months: (years × 12 + months) × 30 +
            // days. One week gives 7, one month 30, and one year plus two weeks gives 360 + 14 =
            // 374.
            long days = (duration.years * 12L + duration.months) * 30L + duration.days;
            if (days > 0L) {
                return activity.getString(R.string.purchase_free_tip, String.valueOf(days));
            }
        }
        return "";
    }

    /**
     * audio.year is used as a type code: 8, 4 and 2 each select their own drawable id, and any
     * other value selects a fallback.
     */
    public static int getTypeIcon(Audio audio) {
        int type = audio.year;
        if (type == 8) {
            return 2131231623;
        }
        if (type == 4) {
            return 2131231601;
        }
        if (type == 2) {
            return 2131231453;
        }
        return 2131231593;
    }

    /**
     * Maps a primitive class to its box, such as int to Integer and void to Void; reference
     * classes come back unchanged. The KClass has to be a ClassReference, or the cast throws.
     */
    public static final Class toJavaObjectType(KClass kClass) {
        Class c = ((ClassReference) kClass).getJClass();
        if (!c.isPrimitive()) {
            return c;
        }
        switch (c.getName()) {
            case "double":
                c = Double.class;
                break;
            case "int":
                c = Integer.class;
                break;
            case "byte":
                c = Byte.class;
                break;
            case "char":
                c = Character.class;
                break;
            case "long":
                c = Long.class;
                break;
            case "void":
                c = Void.class;
                break;
            case "boolean":
                c = Boolean.class;
                break;
            case "float":
                c = Float.class;
                break;
            case "short":
                c = Short.class;
                break;
            default:
                break;
        }
        return c;
    }

    /**
     * Public Music directory on external storage, always ending in "/".
     */
    public static String getMusicDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/";
    }

    /**
     * Relative luminance (0..100) of the lightness L* = 50.
     */
    public static float getMidLuminance() {
        // (50 + 16) / 116, cubed and multiplied by 100, is about 18.42.
        return (float) Math.pow((50.0F + 16.0) / 116.0, 3.0) * 100.0F;
    }

    /**
     * The app folder inside public Music, ending in "/" so getAppFilePath can append names
     * directly.
     */
    public static String getAppMusicDirectory() {
        return getMusicDirectory() + "DJStudio/";
    }

    /**
     * Activities other than the audio library give 0. A library activity without options gets
     * default ones (folder "Output", type 0) stored on it, so later calls see the same object.
     */
    public static int getLibraryIndex(BActivity activity) {
        if (activity instanceof ActivityAudioLibrary) {
            ActivityAudioLibrary library = (ActivityAudioLibrary) activity;
            if (library.options == null) {
                library.options = new LibraryOptions("Output", 0, false);
            }
            return library.options.type;
        }
        return 0;
    }

    /**
     * Renders the full stack trace, causes included, as text. null, or a failure while printing,
     * gives "Unknown error!".
     */
    public static String stackTraceOf(Throwable throwable) {
        if (throwable == null) {
            return "Unknown error!";
        }
        PrintWriter writer = null;
        try {
            StringWriter stringWriter = new StringWriter();
            writer = new PrintWriter(stringWriter);
            throwable.printStackTrace(writer);
            return stringWriter.toString();
        } catch (Exception e) {
            return "Unknown error!";
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Reads a static field of the platform's hidden QueuedWork class by reflection. A missing
     * class, a missing field or a refused access all return null.
     */
    public static Object getQueuedWorkField(String fieldName) {
        Object value = null;
        try {
            Class c = Class.forName("android.app.QueuedWork");
            try {
                Field declaredField = c.getDeclaredField(fieldName);
                declaredField.setAccessible(true);
                value = declaredField.get(c);
            } catch (Exception e) {
            }
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs the getprop command and returns the first line of its output. It returns null when the
     * command cannot start, prints nothing or the read fails. The process is not waited for.
     */
    public static String getSystemProperty(String key) {
        String value = null;
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop ".concat(key));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            value = reader.readLine();
        } catch (IOException e) {
        } finally {
            closeQuietly(reader);
        }
        return value;
    }

    /**
     * A continuation that is not a ContinuationImpl is returned unchanged.
     */
    public static final Continuation intercepted(Continuation continuation) {
        ContinuationImpl impl;
        if (continuation instanceof ContinuationImpl) {
            impl = (ContinuationImpl) continuation;
        } else {
            impl = null;
        }
        if (impl != null) {
            // The impl asks its context's ContinuationInterceptor once and keeps the result.
            continuation = impl.intercepted();
        }
        return continuation;
    }

    /**
     * Skipped for destroyed activities. The placeholder shows while loading and also on error, and
     * GIFs are not center-cropped.
     */
    public static void loadImage(ImageView view, String url, int placeholder) {
        Context context = view.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }
        // urls ending with "_gif" are loaded as animated images
        if (url != null && url.endsWith("_gif")) {
            Glide.with(context).asGif().load(url).placeholder(placeholder).error(placeholder).into(view);
        } else {
            Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop().into(view);
        }
    }

    /**
     * Loads server settings from a properties file in the app's assets. The four base keys are
     * always assigned, as null when absent; the optional keys overwrite the ServerConfig defaults
     * only when present. Boolean.parseBoolean treats anything other than "true", in any case, as
     * false. Any failure, such as a missing asset, is logged when debugLog is on and gives a fresh
     * default ServerConfig.
     */
    public static ServerConfig loadServerConfig(Application application, String fileName) {
        InputStream stream = null;
        try {
            stream = application.getAssets().open(fileName);
            Properties properties = new Properties();
            properties.load(stream);
            ServerConfig config = new ServerConfig();
            config.baseUrl = properties.getProperty("BASE_URL");
            config.secondBaseUrl = properties.getProperty("SECOND_BASE_URL");
            config.listFileName = properties.getProperty("LIST_FILE_NAME");
            config.secondListFileName = properties.getProperty("SECOND_LIST_FILE_NAME");
            if (properties.containsKey("THIRD_BASE_URL")) {
                config.thirdBaseUrl = properties.getProperty("THIRD_BASE_URL");
            }
            if (properties.containsKey("THIRD_LIST_FILE_NAME")) {
                config.thirdListFileName = properties.getProperty("THIRD_LIST_FILE_NAME");
            }
            if (properties.containsKey("ADJUST_COUNTRY")) {
                config.adjustCountry = Boolean.parseBoolean(properties.getProperty("ADJUST_COUNTRY"));
            }
            if (properties.containsKey("SECOND_ADJUST_COUNTRY")) {
                config.secondAdjustCountry = Boolean.parseBoolean(properties.getProperty("SECOND_ADJUST_COUNTRY"));
            }
            if (properties.containsKey("THIRD_ADJUST_COUNTRY")) {
                config.thirdAdjustCountry = Boolean.parseBoolean(properties.getProperty("THIRD_ADJUST_COUNTRY"));
            }
            if (properties.containsKey("CAMPAIGN_SOURCE")) {
                config.campaignSource = properties.getProperty("CAMPAIGN_SOURCE");
            }
            if (properties.containsKey("CAMPAIGN")) {
                config.campaign = properties.getProperty("CAMPAIGN");
            }
            "pop_game.properties".equals(fileName);
            return config;
        } catch (Exception e) {
            logError("PropertiesUtils", e);
        } finally {
            closeQuietly(stream);
        }
        return new ServerConfig();
    }

    /**
     * Checks two cache levels: the in-memory ImageCache first, then a decode of the disk file
     * whose path is derived from the url. A decoded bitmap is put in memory so the next call hits
     * the first level.
     */
    public static Bitmap loadCachedBitmap(String url) {
        Bitmap bitmap = ImageCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        Bitmap decoded = ImageDownloader.decodeFile(url, BitUtils.cachePath(url));
        if (decoded != null) {
            ImageCache.put(url, decoded);
        }
        return decoded;
    }

    /**
     * Uses gift_default_icon as both the placeholder and the fallback image.
     */
    public static void loadGiftIcon(ImageView view, String url) {
        loadGiftImage(view, url, DrawableLoader.getDrawable(view.getContext(), R.drawable.gift_default_icon));
    }

    /**
     * Tags the view with url before loading. A null url fails at once, and a memory hit is
     * delivered synchronously. Otherwise the placeholder is shown and the bitmap comes either from
     * the disk file, decoded on the image pool, or from a download when the file is missing.
     */
    public static void loadGiftImage(ImageView view, String url, Drawable drawable) {
        ImageTarget target = new ImageTarget(view, drawable);
        View targetView = target.viewRef.get();
        if (targetView != null) {
            targetView.setTag(R.id.appwall_load_tag_id, url);
        }
        if (url == null) {
            target.onFailed(url);
            return;
        }
        Bitmap bitmap = ImageCache.get(url);
        if (bitmap != null) {
            target.onLoaded(url, bitmap);
            return;
        }
        ImageView imageView = target.viewRef.get();
        if (imageView != null) {
            imageView.setImageDrawable(target.placeholder);
        }
        String path = BitUtils.cachePath(url);
        if (FileUtils.exists2(path)) {
            // Requests for the same url and path share one decode task. A task that already exists
            // only gains another target, so one decode serves every view waiting for that image.
            ImageDownloader.DownloadTask task = ImageDownloader.findTask(url, path);
            if (task == null) {
                ImageDownloader.DownloadTask newTask = new ImageDownloader.DownloadTask(url, path);
                newTask.addTarget(target);
                ArrayList tasks = ImageDownloader.tasks;
                // The shared task list is guarded by its own monitor.
                synchronized (tasks) {
                    tasks.add(newTask);
                }
                ExecutorPools.getImagePool().execute(newTask);
            } else {
                task.addTarget(target);
            }
        } else {
            BitmapLoader.download(target, url, path);
        }
    }

    /**
     * Compares the paging extras of two media-browse option bundles. A missing value counts as -1,
     * so a null bundle equals one without paging: null against an empty bundle is true, and null
     * against a bundle with PAGE 0 is false.
     */
    public static boolean hasSamePage(Bundle bundle, Bundle other) {
        if (bundle == other) {
            return true;
        }
        if (bundle == null) {
            return other.getInt("android.media.browse.extra.PAGE", -1) == -1
                    && other.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1;
        }
        if (other == null) {
            return bundle.getInt("android.media.browse.extra.PAGE", -1) == -1
                    && bundle.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1;
        }
        return bundle.getInt("android.media.browse.extra.PAGE", -1) == other.getInt("android.media.browse.extra.PAGE", -1)
                && bundle.getInt("android.media.browse.extra.PAGE_SIZE", -1) == other.getInt("android.media.browse.extra.PAGE_SIZE", -1);
    }

    /**
     * Repeats the task's GET until task.shouldRetry() returns false and returns the last attempt's
     * result. Each attempt calls onStart, then connects with a 15 s connect timeout and a 451 s
     * read timeout. A watchdog message due after 466 s can close the connection meanwhile. On
     * failure, onError supplies the result; onFinish runs after every attempt.
     */
    public static Object loadDataFromUrl(RequestTask task) {
        Object result = null;
        do {
            int messageId = 0;
            HttpURLConnection connection = null;
            try {
                task.onStart();
                String url = task.getUrl();
                if (debugLog) {
                    Log.i("GiftHttpManager", "loadDataFromUrl:" + url);
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(451000);
                TimeoutHandler timeoutHandler = TimeoutHandler.getInstance();
                ConnectionCloser closer = new ConnectionCloser(connection);
                // the connection is closed by the handler if the request takes too long
                int id = timeoutHandler.threadCount.incrementAndGet();
                Handler handler = timeoutHandler.getHandler();
                handler.sendMessageDelayed(handler.obtainMessage(id, new TimeoutHandler.TimeoutMessage(closer)), 466000L);
                // messageId stays 0 if setup failed before the message was posted, so only a
                // watchdog that was actually posted gets removed.
                messageId = id;
                task.setupConnection(connection);
                connection.connect();
                result = task.readResponse(connection);
            } catch (Exception e) {
                logError("GiftHttpManager", e);
                result = task.onError(e);
            } finally {
                if (messageId > 0) {
                    // Removing the message by its id cancels the watchdog for this attempt only;
                    // ids come from a shared counter, so concurrent requests do not cancel each
                    // other's watchdogs.
                    TimeoutHandler.getInstance().getHandler().removeMessages(messageId);
                }
                closeQuietly(connection);
                task.onFinish();
                if (debugLog) {
                    Log.i("GiftHttpManager", "loadDataFromUrl result:" + result);
                }
            }
        } while (task.shouldRetry());
        return result;
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
    }

    /**
     * Capacity for a hash map that must hold expectedSize entries without resizing at the default
     * load factor of 0.75. Sizes below 3 get one extra slot (2 gives 3), larger sizes get size /
     * 0.75 + 1 (12 gives 17), and huge ones get Integer.MAX_VALUE. Negative input is returned
     * unchanged.
     */
    public static final int mapCapacity(int expectedSize) {
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                expectedSize++;
            } else if (expectedSize < 1073741824) {
                expectedSize = (int) (expectedSize / 0.75F + 1.0F);
            } else {
                expectedSize = Integer.MAX_VALUE;
            }
        }
        return expectedSize;
    }

    /**
     * An IOException from close is logged and dropped; null is allowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.logError("IOUtil", e);
            }
        }
    }

    /**
     * Runs only when there is a connection and no hint has been set yet. The hint comes from the
     * nearest ancestor of type WithHint, and the walk stops at the first non-View parent.
     */
    public static void setHintFromParent(View view, EditorInfo info, InputConnection connection) {
        if (connection != null && info.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof WithHint) {
                    info.hintText = ((WithHint) parent).getHint();
                    return;
                }
            }
        }
    }

    /**
     * Opens the store's subscription management page for sku and this package in a new task. With
     * no app to handle it, startActivity throws ActivityNotFoundException to the caller.
     */
    public static void openSubscriptionPage(BActivity activity, String sku) {
        String url = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", sku,
                activity.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * A null or already closed cursor is skipped.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static SampleBuffer createSampleBuffer(float[] values, int position, int count) {
        // maps the range -12..12 to 0..1
        for (int i = 0; i < values.length; i++) {
            // values is rescaled in place, so the caller's array changes: -12 becomes 0, 0 becomes
            // 0.5 and 6 becomes 0.75.
            values[i] = (values[i] - -12.0F) / 24.0F;
        }
        return new SampleBuffer(values, position, count);
    }

    /**
     * Parses a Lottie animatable value with scale 1 and the default value parser, reading from the
     * reader's current position.
     */
    public static ValueAnimatable parseAnimatableValue(JsonReader reader, LottieComposition composition) throws IOException {
        return new ValueAnimatable(AnimatableParser.parse(reader, composition, 1.0F, Parsers.DEFAULT, false), 0);
    }

    /**
     * Delegates to Lottie's float parser; isDp asks it to scale the values by screen density.
     */
    public static AnimatableFloatValue parseFloatValue(JsonReader reader, LottieComposition composition, boolean isDp) throws IOException {
        return AnimatableValueParser.parseFloat(reader, composition, isDp);
    }

    /**
     * Wraps exception as a failed Result, the form that resumeWith takes for errors.
     */
    public static final Result.Failure createFailure(Throwable exception) {
        return new Result.Failure(exception);
    }

    /**
     * Integer keyframes use INTEGER_PARSER, whose parse rounds each float: 2.6 becomes 3 and 2.4
     * becomes 2.
     */
    public static IntAnimatable parseIntegerValue(JsonReader reader, LottieComposition composition) throws IOException {
        return new IntAnimatable(AnimatableParser.parse(reader, composition, 1.0F, INTEGER_PARSER, false), 0);
    }

    /**
     * Titles come from the application held by ActivityTracker, so no activity is needed.
     */
    public static AudioItemSet createQueueSet(int type) {
        Context context = ActivityTracker.getInstance().application;
        AudioItemSet set = new AudioItemSet();
        // The two queue types are told apart by setId and playlistId: -8 for type 0, -9 for any other
        // type.
        set.setId = type == 0 ? -8 : -9;
        set.title = context.getString(R.string.queue);
        set.playlistId = type == 0 ? -8L : -9L;
        return set;
    }

    /**
     * Point values are scaled by DensityUtils.dpScale() while parsing.
     */
    public static PointAnimatable parsePointValue(JsonReader reader, LottieComposition composition) throws IOException {
        return new PointAnimatable(AnimatableParser.parse(reader, composition, DensityUtils.dpScale(), PointParser.INSTANCE, true), 1);
    }

    /**
     * Builds a folder set with id -7. "Output" is titled my_mixer and any other name
     * my_recordings, and the description is the folder's path under the app folder.
     */
    public static AudioItemSet createFolderSet(String folderName) {
        Context context = ActivityTracker.getInstance().application;
        AudioItemSet set = new AudioItemSet();
        set.setId = -7;
        String[] folders = AppConfig.FOLDERS;
        int titleId;
        if ("Output".equals(folderName)) {
            titleId = R.string.my_mixer;
        } else {
            "Beat".equals(folderName);
            titleId = R.string.my_recordings;
        }
        set.title = context.getString(titleId);
        set.description = getAppFilePath(folderName);
        return set;
    }

    /**
     * The all-tracks set, with id -1 and no description.
     */
    public static AudioItemSet createTracksSet() {
        Context context = ActivityTracker.getInstance().application;
        AudioItemSet set = new AudioItemSet();
        set.setId = -1;
        set.title = context.getString(R.string.tracks);
        return set;
    }

    public static final void probeSuspended(Continuation frame) {
    }

    /**
     * A plain file is deleted directly with deleteFile. For a directory, the paths inside come
     * from MediaQuery's bucket query, not from a disk listing, and each one is deleted in turn.
     * Before each delete the loop waits while task is paused, and it stops with false once task is
     * cancelled. Returns true when at least one file was deleted; a missing path, an empty bucket
     * or no successful delete gives false.
     */
    public static boolean deletePath(String path, FileTask task) {
        File file = new File(path);
        boolean exists = file.exists();
        if (exists) {
            if (!file.isDirectory()) {
                return deleteFile(path);
            }
            ArrayList list = MediaQuery.getInstance().queryBucketPaths(path);
            if (!list.isEmpty()) {
                Iterator iterator = list.iterator();
                int deleted = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        return deleted > 0;
                    }
                    String child = (String) iterator.next();
                    SparseArray<FileTask> tasks = FileTask.tasks;
                    boolean cancelled;
                    if (task != null) {
                        task.waitIfPaused();
                        v_2 cancelFlag = task.cancelFlag;
                        cancelled = cancelFlag != null && cancelFlag.b();
                    } else {
                        cancelled = false;
                    }
                    if (cancelled) {
                        return false;
                    }
                    if (deleteFile(child)) {
                        deleted++;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the stream line by line and joins the lines, each ending in "\n", so "a\r\nb" becomes
     * "a\nb\n". A null charsetName uses the platform default, and an unknown name throws from
     * Charset.forName. An IOException returns null and drops any text already read; once the
     * reader exists, it is closed in every case.
     */
    public static String readText(InputStream stream, String charsetName) {
        String text = null;
        BufferedReader reader = null;
        try {
            Charset charset = charsetName == null ? Charset.defaultCharset() : Charset.forName(charsetName);
            reader = new BufferedReader(new InputStreamReader(stream, charset));
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
                buffer.append("\n");
            }
            text = buffer.toString();
        } catch (IOException e) {
        } finally {
            closeQuietly(reader);
        }
        return text;
    }

    /**
     * Deletes one file, then deletes its parent folder if that folder is left empty, so removing
     * the last file also removes its folder. Returns true once the file itself is gone, even if
     * the folder cleanup fails; empty paths and missing files return false.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            try {
                if (file.delete()) {
                    // removes the parent folder once it is empty
                    try {
                        File parent = new File(file.getParent());
                        if (parent.exists()) {
                            File[] files = parent.listFiles();
                            if (files == null || files.length == 0) {
                                parent.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String fixPrefixCase(String prefix, String text) {
        if (!text.startsWith(prefix) && text.startsWith(prefix.toLowerCase())) {
            return StringUtils.builderOf(prefix).append(text.substring(prefix.length())).toString();
        }
        return text;
    }

    /**
     * Downloads through HttpClient into path + ".download" and replaces path by renaming only
     * after the copy completes, so a download that fails or is cancelled leaves any earlier file
     * at path in place. HTML responses count as failures. The cancel flag is checked after the
     * response arrives, during the copy and after it, and any exception returns false.
     */
    public static boolean downloadFile(String url, String path, v_2 cancelFlag) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        Response response = null;
        try {
            File file = new File(path);
            File tempFile = new File(path + ".download");
            response = HttpClient.getInstance().execute(url);
            if (cancelFlag.b()) {
                return false;
            }
            ResponseBody body = response.body();
            if (body == null) {
                return false;
            }
            MediaType contentType = body.contentType();
            if (contentType != null && "html".equals(contentType.subtype())) {
                return false;
            }
            tempFile.delete();
            inputStream = body.source().inputStream();
            outputStream = new FileOutputStream(tempFile);
            copyStreamCancelable(inputStream, outputStream, cancelFlag);
            if (cancelFlag.b()) {
                return false;
            }
            file.delete();
            return tempFile.renameTo(file);
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            closeQuietly(response);
        }
    }

    /**
     * Ends a transaction only when one is open, so the call can sit in a finally block even after
     * beginTransaction failed.
     */
    public static void endTransaction(SQLiteDatabase database) {
        if (database != null && database.inTransaction()) {
            database.endTransaction();
        }
    }

    /**
     * Splits on runs of non-digits and parses each part: "12x34" gives [12, 34] and "1, 2, 3"
     * gives [1, 2, 3]. A leading non-digit leaves an empty first part, so "a12" and "-5" fail, as
     * do "", null and numbers beyond int range. Every failure returns null.
     */
    public static int[] parseInts(String text) {
        try {
            String[] parts = text.split("\\D+");
            int length = parts.length;
            if (length > 0) {
                int[] values = new int[length];
                for (int i = 0; i < length; i++) {
                    values[i] = Integer.parseInt(parts[i]);
                }
                return values;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Value parser used by INTEGER_PARSER. The float read from reader is multiplied by scale,
     * rounded to the nearest int with halves going up, and returned boxed.
     */
    @Override
    public Object parse(JsonReader reader, float scale) throws IOException {
        return Math.round(JsonValues.readFloat(reader) * scale);
    }

    /**
     * Pinyin spellings of ü, told apart by identity: "u:", "v" or the letter ü itself.
     */
    public static final AppUtils WITH_U_AND_COLON = new AppUtils();
    public static final AppUtils WITH_V = new AppUtils();
    public static final AppUtils WITH_U_UNICODE = new AppUtils();

    /**
     * The square layout attributes (alignment, ratio) under the name the square views use.
     */
    public static final int[] floatAlignRatioAttrs = squareAttrs;

    /**
     * The player panel's time display mode, read from preferences on first use; -1 until then.
     */
    public static int unsetIndex = -1;

    /**
     * A task that, once resumed, runs block with receiver and hands its outcome to completion: the
     * value, or the failure it threw. A block that returns SuspendMarker.COROUTINE_SUSPENDED
     * resumes completion itself later. A failed resume goes straight to completion.
     */
    public static Resumable createTask(final Object receiver, final Resumable completion, final Function2 block) {
        // Nothing runs when the task is created; the first resumeWith does the work.
        return new Resumable() {
            @Override
            public TaskContext getContext() {
                // The task runs in completion's context, so interceptors and other context
                // elements carry over.
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                // A failed start is forwarded as it is, and block never runs.
                if (result instanceof Result.Failure) {
                    completion.resumeWith(result);
                    return;
                }
                Object outcome;
                try {
                    // completion is passed as block's continuation, so a block that suspends
                    // reports straight to it later.
                    outcome = block.invoke(receiver, completion);
                } catch (Throwable error) {
                    // An exception thrown by block becomes a failed result instead of propagating.
                    outcome = createFailure(error);
                }
                if (outcome != SuspendMarker.COROUTINE_SUSPENDED) {
                    completion.resumeWith(outcome);
                }
            }
        };
    }

    /**
     * resumable as its context's Interceptor wraps it, or unchanged when the context has none.
     */
    public static Resumable intercepted(Resumable resumable) {
        Interceptor interceptor = resumable.getContext().get(Interceptor.Key.INSTANCE);
        return interceptor != null ? interceptor.interceptResumable(resumable) : resumable;
    }

    /**
     * The failed result that resumeWith takes for exception.
     */
    public static Object failureOf(Throwable exception) {
        return createFailure(exception);
    }

    /**
     * The text of exception, or its class name when it has none.
     */
    public static String getErrorMessage(Exception exception) {
        // A null exception gives "Unknown error!", the same text stackTraceOf uses.
        if (exception == null) {
            return "Unknown error!";
        }
        String message = exception.getMessage();
        return message != null ? message : exception.getClass().getName();
    }

    /**
     * The root of the external storage, ending in "/".
     */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * Loads a gift image, showing the drawable placeholderId until it arrives or if it fails.
     */
    public static void loadImageWithPlaceholder(ImageView view, String url, int placeholderId) {
        loadGiftImage(view, url, DrawableLoader.getDrawable(view.getContext(), placeholderId));
    }

    /**
     * Same 680 ms throttle as shouldTriggerClick, sharing its lastClickTime.
     */
    public static boolean canClick() {
        return shouldTriggerClick();
    }

    /**
     * Returns value after checkNotNull, which throws NullPointerException for null.
     */
    public static Object requireNonNull(Object value) {
        checkNotNull(value);
        return value;
    }

    public static String readStreamToString(InputStream stream, String charsetName) {
        return readText(stream, charsetName);
    }

    public static Bitmap loadBitmap(String url) {
        return loadCachedBitmap(url);
    }

    public static void loadImageInto(ImageView view, String url, int placeholder) {
        loadImage(view, url, placeholder);
    }

    public static boolean isValidItem(AudioItem audioItem) {
        return isValidAudioItem(audioItem);
    }

    /**
     * True for null and for AudioItem.defaultItem.
     */
    public static boolean isEmptyItem(AudioItem audioItem) {
        return !isValidAudioItem(audioItem);
    }

    public static int getQualityIcon(Audio audio) {
        return getTypeIcon(audio);
    }

    public static int getLibraryOutputPosition(BActivity activity) {
        return getLibraryIndex(activity);
    }

    public static String getFreeTipText(BActivity activity, ProductInfo productInfo) {
        return getFreeTrialTip(activity, productInfo);
    }

    /**
     * Same in-place rescaling as createSampleBuffer, so the caller's array changes.
     */
    public static SampleBuffer createNormalizedPalette(float[] values, int position, int count) {
        return createSampleBuffer(values, position, count);
    }

    /**
     * Delegates to deletePath; its rules for directories, pausing and cancellation apply.
     */
    public static boolean deleteRecursively(String path, FileTask task) {
        return deletePath(path, task);
    }

    public static int pathHash(String path) {
        return getPathHash(path);
    }

    /**
     * The default comes first, as in parseIntOrDefault.
     */
    public static int parseInt(int intDefault, String string) {
        return parseIntOrDefault(intDefault, string);
    }

    /**
     * Not a match test: returns text with prefix's capitalization restored, as fixPrefixCase does.
     */
    public static String lowercasePrefixMatch(String prefix, String text) {
        return fixPrefixCase(prefix, text);
    }

    public static void openSubscriptionSettings(BActivity activity, String sku) {
        openSubscriptionPage(activity, sku);
    }

    public static String getStackTraceString(Throwable throwable) {
        return stackTraceOf(throwable);
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        closeQuietly(connection);
    }

    public static void endTransactionIfOpen(SQLiteDatabase database) {
        endTransaction(database);
    }

    /**
     * Both this method and createNamedSet delegate to createFolderSet, so the result depends only
     * on folderName.
     */
    public static AudioItemSet createOutputSet(String folderName) {
        return createFolderSet(folderName);
    }

    public static AudioItemSet createNamedSet(String folderName) {
        return createFolderSet(folderName);
    }

    /**
     * Relies on erasure: the cast to T is unchecked, so thrown leaves unchanged, even when it is a
     * checked exception. Callers write throw sneakyThrow(...) so that the compiler sees a throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
