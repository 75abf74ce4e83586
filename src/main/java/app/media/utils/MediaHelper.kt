/*
 * MediaHelper gathers unrelated helpers behind one class: the companion holds attribute-id arrays,
 * shared instances used as mode markers, a zoom-factor table and static helpers, and an instance
 * implements several interfaces. The static helpers convert a character to formatted pinyin
 * readings, start and resume tasks on dispatchers and event loops, build paths under the app data
 * directory, decode an audio file into a target handle, and copy collections into arrays. The
 * instance methods read stream text, parse a JSON color, delete a media-store row after a scan,
 * build compact and expanded notification views, and write a GIF's bytes to a file. convertPinyin
 * compares its format fields against modeStripTones and modeTonesToMarks by reference, so those
 * instances are shared state. dispatchResume pairs each event-loop use-count increment with a
 * decrement on every exit path.
 */
package app.media.utils

import adapter.DeferredCompletionHandler
import adapter.DeferredFutures
import adconfig.AdConfig as AdState
import app.ads.AdManager as AdController
import app.adv.screen.InterstitialAdShower
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import audio.dj.mixer.music.mixer.R
import com.bumptech.glide.util.ByteBufferUtil
import com.prisario.audio.AudioCodec
import com.prisario.base.activity.BActivity
import core.ResultChecks
import core.UnitValue
import sampler.importer.SamplerImporter as DecodeTask
import dispatch.ContextDiagnosticException
import dispatch.DispatchedResume
import dispatch.ExceptionHandlers
import dispatch.TaskScope
import dispatch.ThreadContexts
import app.encode.EncodeStrategy as EncodeMode
import app.encode.Options as EncodeOptions
import app.encode.ResourceEncoder as ResourceFileEncoder
import enums.EnumOrdinals
import filetask.AccessTarget as FileItem
import model.PlayableBase
import functions.CancelCallback
import functions.SuspendBlock
import futures.CompleterFuture
import futures.FutureCompleter
import futures.SettableFutureBase
import com.bumptech.glide.load.resource.gif.GifDrawable as AnimatedGif
import app.callback.ActionRunnable as TaskHandle
import intrinsics.SuspendMarker
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern
import com.airbnb.lottie.parser.moshi.JsonReader as JsonTokenReader
import app.listener.ScanCallback
import media.FileTypes
import media.MediaQuery as MediaStoreHelper
import app.playback.WeightedLabel
import app.notification.NotificationState
import app.notification.NotificationViewFactory
import app.notification.PendingIntents
import http.ResponseParser as StreamDecoder
import parser.ValueParser as JsonValueParser
import pinyin.PinyinTable
import pinyinformat.BadFormatCombinationException
import java.util.ArrayDeque as TaskQueue
import resource.Resource as ResourceHolder
import runtime.Arity
import runtime.ValueRef
import app.headset.util.FileUtils
import taskcontext.EmptyContext
import taskcontext.Interceptor
import taskcontext.Resumable
import taskcontext.TaskContext
import tasks.AsyncDeferred
import tasks.CompletedWithCallback
import tasks.ContextMerger
import tasks.CoreUtils
import tasks.DispatchedJob
import tasks.DispatcherHolder
import tasks.EventLoops
import tasks.FailedResult
import tasks.HasCopyableFold
import tasks.MergeFold
import kotlin.NoWhenBranchMatchedException as NoBranchMatchedException
import tasks.TaskJob
import tasks.UndispatchedJob
import tasks.UndispatchedSupport
import symbols.Symbol as NamedToken
import app.util.AppUtils

/**
 * One class implements encoder, scan callback, notification factory, stream parser and JSON value
 * parser, so a single instance can be handed to any of these roles.
 */
class MediaHelper() : ResourceFileEncoder<Any?>, ScanCallback, NotificationViewFactory, StreamDecoder<Any?>, JsonValueParser<Int> {

    /**
     * The Int argument is discarded; this builds the same object as the no-argument constructor.
     */
    constructor(ignored: Int) : this()

    companion object {

        // Any lookup by index into one of these attribute arrays depends on the order shown, so
        // ids must not be reordered or inserted without updating such lookups.
        @JvmField
        val lottieAttrs: IntArray = intArrayOf(R.attr.lottie_asyncUpdates, R.attr.lottie_autoPlay, R.attr.lottie_cacheComposition, R.attr.lottie_clipToCompositionBounds, R.attr.lottie_colorFilter, R.attr.lottie_defaultFontFileExtension, R.attr.lottie_enableMergePathsForKitKatAndAbove, R.attr.lottie_fallbackRes, R.attr.lottie_fileName, R.attr.lottie_ignoreDisabledSystemAnimations, R.attr.lottie_imageAssetsFolder, R.attr.lottie_loop, R.attr.lottie_progress, R.attr.lottie_rawRes, R.attr.lottie_renderMode, R.attr.lottie_repeatCount, R.attr.lottie_repeatMode, R.attr.lottie_speed, R.attr.lottie_url, R.attr.lottie_useCompositionFrameRate)

        @JvmField
        val recyclerViewAttrs: IntArray = intArrayOf(android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd)

        // Each marker is created once here, so code holding it can compare by reference.
        @JvmField
        val undefinedState: NamedToken = NamedToken("UNDEFINED", 1)

        @JvmField
        val reusableClaimedState: NamedToken = NamedToken("REUSABLE_CLAIMED", 1)

        @JvmField
        val fadeDrawableAttrs: IntArray = intArrayOf(android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding, android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration)

        @JvmField
        val idDrawableAttrs: IntArray = intArrayOf(android.R.attr.id, android.R.attr.drawable)

        @JvmField
        val transitionAttrs: IntArray = intArrayOf(android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId, android.R.attr.reversible)

        // convertPinyin tests format.e against these instances with ===, so they must remain
        // single shared objects. A format whose field is modeNone matches neither branch, which
        // leaves tone digits in place.
        @JvmField
        val modeNone = MediaHelper()

        @JvmField
        val modeStripTones = MediaHelper()

        @JvmField
        val modeTonesToMarks = MediaHelper()

        @JvmField
        val textAttrs: IntArray = intArrayOf(R.attr.textPadding, R.attr.textSize)

        @JvmField
        val bpmLineAttrs: IntArray = intArrayOf(R.attr.bpmLineErrorColor, R.attr.bpmLineNormalColor, R.attr.bpmLineSelectedColor, R.attr.bpmLineSpacing)

        @JvmField
        val slideAttrs: IntArray = intArrayOf(R.attr.contact_slide_text_size, R.attr.slide_bg_offset, R.attr.slide_item_height, R.attr.slide_select_bg_color, R.attr.slide_select_text_color, R.attr.slide_unselect_bg_color, R.attr.slide_unselect_text_color)

        @JvmField
        val seekAttrs: IntArray = intArrayOf(R.attr.seekAdsorptionProgress, R.attr.seekAdsorptionRadius, R.attr.seekAllowClick, R.attr.seekProgress, R.attr.seekProgressBgColor, R.attr.seekProgressColor, R.attr.seekProgressColorLeftBottom, R.attr.seekProgressColorRightTop, R.attr.seekProgressDisableColor, R.attr.seekProgressMax, R.attr.seekProgressSize, R.attr.seekProgressThumb, R.attr.seekRoundSize, R.attr.seekScaleLineColor, R.attr.seekScaleLinePressedColor, R.attr.seekScaleLineShortColor, R.attr.seekScaleLineShortPressedColor, R.attr.seekScaleLineShortRatio, R.attr.seekScaleLineShortWidth, R.attr.seekScaleLineSpacing, R.attr.seekScaleLineWidth, R.attr.seekScaleNum, R.attr.seekScaleShortNum, R.attr.seekSymmetryMode, R.attr.seekTextSize, R.attr.seekThumbEdgeAlign, R.attr.seekThumbEdgeShadowRatio, R.attr.seekVerticalMode)

        @JvmField
        val downloadAttrs: IntArray = intArrayOf(R.attr.downloadBackgroundColor, R.attr.downloadDefaultColor, R.attr.downloadDrawablePadding, R.attr.downloadDrawableTint, R.attr.downloadIdleDrawable, R.attr.downloadProgressColor, R.attr.downloadProgressWidth, R.attr.downloadTextColor, R.attr.downloadTextSize, R.attr.downloadWaitDrawable)

        @JvmField
        val fxBoardAttrs: IntArray = intArrayOf(R.attr.fxBoardGridLineColor, R.attr.fxBoardGridLineWidth, R.attr.fxBoardGridMinSpace, R.attr.fxBoardGuidColor, R.attr.fxBoardGuidLineWidth, R.attr.fxBoardGuidStrokeDrawable, R.attr.fxBoardGuidTextSize, R.attr.fxBoardLineColor, R.attr.fxBoardLineWidth, R.attr.fxBoardThumbAnimDrawable, R.attr.fxBoardThumbAnimDuration, R.attr.fxBoardThumbAnimMaxSize, R.attr.fxBoardThumbSize)

        @JvmField
        val minSquareAttrs: IntArray = intArrayOf(R.attr.minSquareSizeOffset)

        @JvmField
        val slideItemAttrs: IntArray = intArrayOf(R.attr.item_height, R.attr.select_text_color, R.attr.slide_text_size, R.attr.unselect_text_color)

        @JvmField
        val preferenceItemAttrs: IntArray = intArrayOf(R.attr.preference_item_check_drawable, R.attr.preference_item_default, R.attr.preference_item_file_name, R.attr.preference_item_icon, R.attr.preference_item_key, R.attr.preference_item_summary_off, R.attr.preference_item_summary_on, R.attr.preference_item_title)

        @JvmField
        val radiusAttrs: IntArray = intArrayOf(R.attr.bottomLeftRadius, R.attr.bottomRightRadius, R.attr.radius, R.attr.topLeftRadius, R.attr.topRightRadius)

        @JvmField
        val roundRadiusAttrs: IntArray = intArrayOf(R.attr.RoundBottomLeftRadius, R.attr.RoundBottomRightRadius, R.attr.RoundRadius, R.attr.RoundTopLeftRadius, R.attr.RoundTopRightRadius)

        @JvmField
        val shineAttrs: IntArray = intArrayOf(R.attr.hideRectWhenNotShine, R.attr.shineBackground, R.attr.shineImage, R.attr.shineRectDrawable)

        @JvmField
        val visualizerAttrs: IntArray = intArrayOf(R.attr.visualizer_column, R.attr.visualizer_default_color, R.attr.visualizer_gradient_colors, R.attr.visualizer_line_width, R.attr.visualizer_linear_color, R.attr.visualizer_overlay_color, R.attr.visualizer_row_index, R.attr.visualizer_space_factor_h, R.attr.visualizer_space_factor_v)

        @JvmField
        val waveAttrs: IntArray = intArrayOf(R.attr.waveDrawMuteLine, R.attr.waveHeightFactor, R.attr.waveLoopEndColor, R.attr.waveLoopLineWidth, R.attr.waveLoopOverlayColor, R.attr.waveLoopStartColor, R.attr.waveOverlayColor, R.attr.waveProgressColor, R.attr.waveProgressLineWidth, R.attr.waveTriangleHeightFactor, R.attr.waveTriangleWidth, R.attr.waveWaveLineColor)

        @JvmField
        val wavAttrs: IntArray = intArrayOf(R.attr.wavCuesLineWidth, R.attr.wavDurationPerScale, R.attr.wavLoopOverlayColor, R.attr.wavScaleBaseLineColor, R.attr.wavScaleBaseLineWidth, R.attr.wavScaleLineColor, R.attr.wavScaleLineFactor, R.attr.wavScaleLineWidth, R.attr.wavScaleWidth, R.attr.wavShortScaleLineColor, R.attr.wavShortScaleLineFactor, R.attr.wavShortScaleLineWidth, R.attr.wavTopDirection, R.attr.wavWaveHeightFactor, R.attr.wavWaveLineColor)

        @JvmField
        val backgroundDrawableAttrs: IntArray = intArrayOf(R.attr.bg_drawable, R.attr.bg_drawable_land)

        // One shared instance for callers that need any of the interface implementations without
        // building their own.
        @JvmField
        val sharedInstance = MediaHelper()

        @JvmField
        val cardViewAttrs: IntArray = intArrayOf(android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop)

        @JvmField
        val rotateStepAttrs: IntArray = intArrayOf(R.attr.rotateStep, R.attr.rotateStepAdsorptionProgress, R.attr.rotateStepAdsorptionRadius, R.attr.rotateStepBackgroundColor, R.attr.rotateStepDegreesRange, R.attr.rotateStepDisableColor, R.attr.rotateStepExtraGraduationDrawable, R.attr.rotateStepExtraGraduationSize, R.attr.rotateStepGraduationCount, R.attr.rotateStepGraduationStyle, R.attr.rotateStepIndicatorDrawable, R.attr.rotateStepIndicatorOverlayDrawable, R.attr.rotateStepMainGraduationDrawable, R.attr.rotateStepMax, R.attr.rotateStepPlugDrawable, R.attr.rotateStepPlugPadding, R.attr.rotateStepProgress, R.attr.rotateStepProgressColor, R.attr.rotateStepProgressWidth)

        @JvmField
        val seekBarAttrs: IntArray = intArrayOf(R.attr.seekCalculateMethod, R.attr.seekClickDirectly, R.attr.seekDrawGraduation, R.attr.seekIsVertical, R.attr.seekMax, R.attr.seekOverlayTextSize, R.attr.seekProgress, R.attr.seekProgressDrawable, R.attr.seekProgressHeight, R.attr.seekThumb, R.attr.seekThumbOverlay, R.attr.seekThumbOverlayPadding)

        @JvmField
        val orientationAttrs: IntArray = intArrayOf(android.R.attr.orientation)

        // There are fourteen entries, from 1/64 up to 128, each double the one before, and each
        // label matches its float weight.
        @JvmField
        val zoomFactors: Array<WeightedLabel> = arrayOf(WeightedLabel("1/64", 1f / 64f), WeightedLabel("1/32", 1f / 32f), WeightedLabel("1/16", 1f / 16f), WeightedLabel("1/8", 1f / 8f), WeightedLabel("1/4", 1f / 4f), WeightedLabel("1/2", 1f / 2f),
            WeightedLabel(1.toString(), 1f), WeightedLabel(2.toString(), 2f), WeightedLabel(4.toString(), 4f), WeightedLabel(8.toString(), 8f), WeightedLabel(16.toString(), 16f), WeightedLabel(32.toString(), 32f), WeightedLabel(64.toString(), 64f), WeightedLabel(128.toString(), 128f))

        // This is the zero-length result that toObjectArray returns for empty collections, shared
        // so no new array is allocated.
        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

        @JvmField
        var pendingCount: Int = 0

        /**
         * Looks up the readings of [c] in the pinyin table and formats each one
         * according to the tone, ü and case settings of [format].
         */
        @JvmStatic
        @Throws(BadFormatCombinationException::class)
        fun convertPinyin(c: Char, format: androidx.viewpager2.widget.d_2): Array<String>? {
            // The table is a properties lookup keyed by the upper-case hex code of the character.
            val pinyinTable = PinyinTable.Holder.INSTANCE
            // For example 'a' (code 0x61) becomes the key "61".
            val code = Integer.toHexString(c.code).uppercase(Locale.getDefault())
            var tones: String? = pinyinTable.table.getProperty(code)
            // Only a value wrapped in parentheses, other than "(none0)", is accepted. Anything
            // else leaves tones null, so the method returns null without reaching the loop or the
            // format check.
            val isValid = tones != null && tones != "(none0)" && tones.startsWith("(") && tones.endsWith(")")
            if (!isValid) {
                tones = null
            }
            // strips the surrounding parentheses and splits the comma-separated readings
            val split = tones?.let { Pattern.compile(",").split(it.substring(it.indexOf("(") + 1, it.lastIndexOf(")"))) }
            // Each reading is rewritten in place, and the same array is the return value.
            split?.let { pinyinArray ->
                for (i in pinyinArray.indices) {
                    var pinyin = pinyinArray[i]
                    // This check sits inside the loop, so the exception is thrown only when at
                    // least one reading exists.
                    if (modeTonesToMarks === format.e && (AppUtils.WITH_V === format.c || AppUtils.WITH_U_AND_COLON === format.c)) {
                        throw BadFormatCombinationException()
                    }
                    // Tone digits are removed, so "zhong1" becomes "zhong".
                    if (modeStripTones === format.e) {
                        pinyin = pinyin.replace("[1-5]".toRegex(), "")
                    } else if (modeTonesToMarks === format.e) {
                        // After "u:" becomes "v" and the reading is lower-cased, the regexes below
                        // see only a-z plus an optional digit. A reading with any other character
                        // passes through unchanged.
                        pinyin = pinyin.replace("u:", "v").lowercase(Locale.getDefault())
                        if (pinyin.matches("[a-z]*[1-5]?".toRegex())) {
                            // Only a reading ending in a tone digit 1-5 gets a mark. Without a
                            // digit, only v becomes ü.
                            if (pinyin.matches("[a-z]*[1-5]".toRegex())) {
                                // The last character is the tone digit, so tune is in 1..5.
                                val tune = Character.getNumericValue(pinyin[pinyin.length - 1])
                                // The mark goes on 'a' if present. Otherwise it goes on 'e', then
                                // on the 'o' of "ou", and last on the right-most vowel.
                                var idx = pinyin.indexOf('a')
                                val indexOfE = pinyin.indexOf('e')
                                val indexOfOu = pinyin.indexOf("ou")
                                val toneLetter: Char
                                if (-1 != idx) {
                                    toneLetter = 'a'
                                } else if (-1 != indexOfE) {
                                    idx = indexOfE
                                    toneLetter = 'e'
                                } else if (-1 != indexOfOu) {
                                    idx = indexOfOu
                                    toneLetter = "ou"[0]
                                } else {
                                    // This scans backwards, so the last vowel among a, e, i, o, u,
                                    // v is chosen.
                                    var charIdx = pinyin.length - 1
                                    var found = -1
                                    while (charIdx >= 0) {
                                        if (pinyin[charIdx].toString().matches("[aeiouv]".toRegex())) {
                                            found = charIdx
                                            break
                                        }
                                        charIdx--
                                    }
                                    if (found != -1) {
                                        idx = found
                                        toneLetter = pinyin[idx]
                                    } else {
                                        // '$' means no vowel was found, and the reading is then
                                        // left as it was, digit included.
                                        toneLetter = '$'
                                        idx = -1
                                    }
                                }
                                if ('$' != toneLetter && -1 != idx) {
                                    // Each vowel of "aeiouv" owns five consecutive entries in the
                                    // table below, one per tune 1..5. For example 'e' with tune 2
                                    // gives 5*1+1 = 6.
                                    val letterOffset = "aeiouv".indexOf(toneLetter)
                                    val unicodePos = 5 * letterOffset + (tune - 1)
                                    val newVowel = "\u0101\u00e1\u0103\u00e0a\u0113\u00e9\u0115\u00e8e\u012b\u00ed\u012d\u00eci\u014d\u00f3\u014f\u00f2o\u016b\u00fa\u016d\u00f9u\u01d6\u01d8\u01da\u01dc\u00fc"[unicodePos]
                                    // The result is the prefix before the vowel, then the marked
                                    // vowel, then the rest up to but excluding the final digit,
                                    // with v turned into ü on both sides. For example "lv4" has no
                                    // a, e or "ou", so it marks 'v' at index 1 (table index 5*5+3
                                    // = 28) and gives "l" plus that entry.
                                    pinyin = StringBuffer(pinyin.substring(0, idx).replace("v", "\u00fc")).append(newVowel).append(pinyin.substring(idx + 1, pinyin.length - 1).replace("v", "\u00fc")).toString()
                                }
                            } else {
                                pinyin = pinyin.replace("v", "\u00fc")
                            }
                        }
                    }
                    // WITH_U_AND_COLON matches neither branch, so "u:" stays as written.
                    if (AppUtils.WITH_V === format.c) {
                        pinyin = pinyin.replace("u:", "v")
                    } else if (AppUtils.WITH_U_UNICODE === format.c) {
                        pinyin = pinyin.replace("u:", "\u00fc")
                    }
                    // Upper-casing runs last, after marks and ü have been placed.
                    if (CoreUtils.UPPERCASE === format.d) {
                        pinyin = pinyin.uppercase(Locale.getDefault())
                    }
                    pinyinArray[i] = pinyin
                }
            }
            return split
        }

        @JvmStatic
        fun asListenableFuture(deferred: AsyncDeferred<*>): CompleterFuture<Any?> {
            // The completer and the returned future reference each other. The tag first holds the
            // class for diagnostics and is replaced by a descriptive string only after
            // registration succeeds.
            val tag = FutureCompleter<Any?>()
            val multiplex = CompleterFuture(tag)
            tag.future = multiplex
            tag.tag = DeferredFutures::class.java
            try {
                // The handler completes the completer when the deferred finishes, whether with a
                // value or an error.
                deferred.onCompletion(DeferredCompletionHandler(tag, deferred))
                tag.tag = "Deferred.asListenableFuture"
            } catch (error: Exception) {
                // If registration throws, the future is failed directly. The CAS succeeds only
                // while no value is set yet, and only then are listeners run by complete.
                val prev = multiplex.delegate
                if (SettableFutureBase.ATOMIC_HELPER.casValue(prev, null, SettableFutureBase.Failure(error))) {
                    SettableFutureBase.complete(prev)
                }
            }
            return multiplex
        }

        @JvmStatic
        fun startCoroutine(continuationFactory: TaskScope, receiver: SuspendBlock): AsyncDeferred<Any?> {
            // This builds the context of the new task from the scope's context before the task
            // object is created.
            var emptyContext: TaskContext = EmptyContext.INSTANCE
            val hasCopyable = false
            var context = continuationFactory.context
            // The fold returns true when some element of the context is copyable. Since the local
            // flag is false, the merge below runs only when the fold reports true.
            val removed = context.fold(hasCopyable, HasCopyableFold.INSTANCE) as Boolean
            if (removed || hasCopyable) {
                val reference = ValueRef<Any?>()
                reference.value = emptyContext
                // ContextMerger accumulates into the reference, and the fold returns the context
                // that remains, which is joined with the accumulated part afterwards.
                context = context.fold(emptyContext, ContextMerger(reference))
                if (hasCopyable) {
                    reference.value = (reference.value as TaskContext).fold(emptyContext, MergeFold.INSTANCE)
                }
                emptyContext = reference.value as TaskContext
            }
            val combined = context.plus(emptyContext)
            val defaultDispatcher = DispatcherHolder.DEFAULT
            // fall back to the default dispatcher when no interceptor is present
            val finalContext = if (combined !== defaultDispatcher && combined.get(Interceptor.Key.INSTANCE) == null) combined.plus(defaultDispatcher) else combined
            // The deferred is both the task's completion and its result handle, so every start
            // mode below completes it.
            val deferred = AsyncDeferred<Any?>(finalContext, true)
            // The start mode is taken by ordinal. For ordinal 1 the when does nothing, and the
            // deferred is returned without the block having run here.
            val startMode = EnumOrdinals.ordinalOf(1)
            val unit = UnitValue.INSTANCE
            when (startMode) {
                0 -> {
                    try {
                        // Mode 0 starts through dispatchResume. If creating or dispatching fails,
                        // the deferred is completed with the failure and the error is still
                        // rethrown to the caller.
                        dispatchResume(AppUtils.intercepted(AppUtils.createTask(deferred, deferred, receiver)), null)
                    } catch (error: Throwable) {
                        deferred.resumeWith(AppUtils.failureOf(error))
                        throw error
                    }
                }
                1 -> {}
                2 -> {
                    // Mode 2 resumes the intercepted task immediately on the calling thread,
                    // without the event-loop handling in dispatchResume.
                    AppUtils.intercepted(AppUtils.createTask(deferred, deferred, receiver)).resumeWith(unit)
                }
                3 -> {
                    // Mode 3 runs the block inline, with the deferred's context installed on the
                    // thread and restored afterwards. A thrown error becomes a failure result
                    // instead of propagating.
                    val result: Any? = try {
                        val saved = deferred.parentContext
                        val previous = ThreadContexts.update(saved, null)
                        try {
                            Arity.check(receiver)
                            receiver.invoke(deferred, deferred)
                        } finally {
                            ThreadContexts.restore(saved, previous)
                        }
                    } catch (error: Throwable) {
                        AppUtils.failureOf(error)
                    }
                    // The suspended marker means the block will complete the deferred itself
                    // later, so it must not be resumed here.
                    if (result === SuspendMarker.COROUTINE_SUSPENDED) {
                        return deferred
                    }
                    deferred.resumeWith(result)
                }
                else -> {
                    // This branch is reached only for an ordinal outside 0..3.
                    throw NoBranchMatchedException()
                }
            }
            return deferred
        }

        @JvmStatic
        fun handleMusicIntent(i: Intent?) {
            // A null intent or any other action leaves the flag untouched.
            if (i == null) {
                return
            }
            val action = i.action
            val view = "android.intent.action.VIEW" == action
            val send = "android.intent.action.SEND" == action
            val player = "android.intent.action.MUSIC_PLAYER" == action
            if (view || player || send) {
                AdController.getInstance()
                // The flag is set once and never cleared here, so repeated intents after the first
                // have no further effect.
                if (AdState.openedExternally.not()) {
                    AdController.getInstance()
                    AdState.openedExternally = true
                }
            }
        }

        @JvmStatic
        fun isManufacturer(string: String): Boolean {
            val manufacturer = Build.MANUFACTURER
            // Only the manufacturer string is lower-cased, not the argument, so an argument with
            // upper-case letters never matches. A null manufacturer gives false.
            return manufacturer?.lowercase(Locale.getDefault())?.contains(string) == true
        }

        @JvmStatic
        fun checkParallelism(i: Int) {
            // The lambda builds the message only on failure; zero or a negative value throws
            // IllegalArgumentException.
            require(i >= 1) { android.support.v4.media.a_2.d("Expected positive parallelism level, but got ", i) }
        }

        @JvmStatic
        fun requireKey(b: Bundle, key: String) {
            // containsKey passes even when the key maps to null; only an absent key throws.
            require(b.containsKey(key)) { "Bundle must contain $key" }
        }

        @JvmStatic
        fun samplerPath(path: String): String {
            // The part from "sampler/" onward is kept. For example "/x/y/sampler/kick.wav" gives
            // the data dir plus "sampler/kick.wav". Without "sampler/", the index is -1 and
            // substring throws.
            val index = path.indexOf("sampler/")
            return FileUtils.getAppDataDir().plus(path.substring(index))
        }

        @JvmStatic
        fun importPath(): String {
            // Plain concatenation is used, so no separator is inserted between the data dir and
            // "import".
            return FileUtils.getAppDataDir().plus("import")
        }

        // Imported samples live under importPath(), so "import/x" resolves like any other
        // base-relative path.
        @JvmStatic
        fun getFilename(path: String): String {
            return basePathOf(path)
        }

        @JvmStatic
        fun basePathOf(path: String): String {
            // The path is appended to the data dir as is. A leading separator in the argument is
            // not removed.
            return FileUtils.getAppDataDir().plus(path)
        }

        @JvmStatic
        fun handleCoroutineException(context: TaskContext, exception: Throwable) {
            // Every handler is tried. A failing handler does not stop the loop, but its failure is
            // reported to the thread's uncaught handler right away.
            for (handler in ExceptionHandlers.HANDLERS) {
                try {
                    handler.handleException(context, exception)
                } catch (handlerError: Throwable) {
                    // When the handler rethrows the same exception it is reported as is. Otherwise
                    // a wrapper carries the handler's error as cause and the original as
                    // suppressed.
                    val cause = if (exception === handlerError) {
                        exception
                    } else {
                        RuntimeException("Exception while trying to handle coroutine exception", handlerError).also {
                            CoreUtils.addSuppressed(it, exception) }
                    }
                    val t = Thread.currentThread()
                    t.uncaughtExceptionHandler.uncaughtException(t, cause)
                }
            }
            try {
                // The context diagnostic is attached as suppressed to help tracing, and any
                // failure while attaching is ignored.
                CoreUtils.addSuppressed(exception, ContextDiagnosticException(context))
            } catch (ignored: Throwable) {}
            val t = Thread.currentThread()
            // The original exception is always reported after the loop, so the uncaught handler
            // can be called more than once for one exception.
            t.uncaughtExceptionHandler.uncaughtException(t, exception)
        }

        @JvmStatic
        fun indexOfFloat(array: FloatArray?, value: Float): Int {
            // This is a linear scan returning the first match. Float == never matches NaN and
            // treats -0f and 0f as equal; null or empty input gives -1.
            if (array != null && array.size != 0) {
                for (i in array.indices) {
                    if (value == array[i]) {
                        return i
                    }
                }
            }
            return -1
        }

        @JvmStatic
        fun decodeToFile(target: Long, file: File, taskHandle: TaskHandle) {
            // The handle stays 0 until creation succeeds, and the finally block uses that to
            // decide whether to release.
            var handle = 0L
            try {
                handle = AudioCodec.create(false)
                if (handle == 0L) throw IllegalStateException()
                // The decoder output is resampled to 44100 Hz with two channels before reading.
                AudioCodec.setParami(handle, "key_resample_sample_rate", 44100)
                AudioCodec.setParami(handle, "key_resample_channels", 2)
                if (!AudioCodec.openDecoder(handle, file.absolutePath)) throw IllegalStateException()
                val frameSize = AudioCodec.getParami(handle, "key_frame_size")
                // The buffer holds frameSize*2*2 bytes, so a frame size of 1024 gives 4096 bytes.
                val byteBuffer = ByteArray(frameSize * 2 * 2)
                // The loop stops when the task is cancelled or a read returns zero or less. Each
                // positive read is written to the target handle before the next read.
                while (!(taskHandle.target as DecodeTask).cancelled && AudioCodec.read(handle, byteBuffer, frameSize).also { br ->
                        if (br > 0) {
                            AudioCodec.write(target, byteBuffer, br)
                        }
                    } > 0) { }
                // close runs only on the normal path. Errors are printed and swallowed, and
                // release runs in every case where a handle was created.
                AudioCodec.close(handle)
            } catch (ne: Exception) {
                ne.printStackTrace()
            } finally {
                if (handle != 0L) {
                    AudioCodec.release(handle)
                }
            }
        }

        @JvmStatic
        fun requiresBody(i: String): Boolean {
            // The comparison is case-sensitive, so "get" counts as needing a body.
            return i != "GET" && i != "HEAD"
        }

        @JvmStatic
        fun resumeWith(item: DispatchedJob<*>, continuation: Resumable<Any?>, isSameThread: Boolean) {
            // The state is taken once and turned into either a success value or a failure wrapper.
            val state = item.takeState()
            val exception = item.exceptionOf(state)
            var result: Any? = when (exception) {
                null -> item.successOf(state)
                else -> AppUtils.failureOf(exception)
            }
            // On the same thread the continuation must be a DispatchedResume, and the cast fails
            // otherwise. Its thread context is installed around the resume and restored in
            // finally.
            if (isSameThread) {
                val delegate = continuation as DispatchedResume<Any?>
                val location = delegate.continuation
                val intercepted2 = location
                val originalContext = location.getContext()
                val countOrElement = ThreadContexts.update(originalContext, delegate.countOrElement)
                var newContext: UndispatchedJob<*>? = null
                if (countOrElement !== ThreadContexts.NO_ELEMENTS) {
                    newContext = UndispatchedSupport.updateCompletion(intercepted2, originalContext)
                }
                try {
                    delegate.continuation.resumeWith(result)
                } finally {
                    if (newContext != null) {
                        throw NullPointerException()
                    }
                    ThreadContexts.restore(originalContext, countOrElement)
                }
            } else {
                continuation.resumeWith(result)
            }
        }

        @JvmStatic
        fun dispatchResume(resumption: Resumable<Any?>, context: CancelCallback?) {
            // Resumption always carries Unit; the cancel callback only changes the state stored
            // for later dispatch.
            val returnValue = UnitValue.INSTANCE
            if (resumption is DispatchedResume<*>) {
                val re = ResultChecks.failureCause(returnValue)
                // With a cancel callback the stored state wraps Unit together with the callback,
                // so cancellation can invoke it.
                val carryOver = if (re == null) { if (context != null) CompletedWithCallback(
                    returnValue,
                    context
                ) else returnValue } else
                    FailedResult(false, re)
                val currIntercepted = resumption.continuation
                resumption.getContext()
                val currD = resumption.dispatcher
                // When the dispatcher needs to dispatch, the state and mode are stored on the
                // resumption and the dispatcher runs it later. Nothing runs inline.
                if (currD.isDispatchNeeded()) {
                    resumption.state = carryOver
                    resumption.resumeMode = 1
                    currD.dispatch(resumption.getContext(), resumption)
                    return
                }
                val eventLoop = EventLoops.current()
                // the loop is already running: queue the continuation instead of resuming it now
                if (eventLoop.useCount >= 0x100000000L) {
                    resumption.state = carryOver
                    resumption.resumeMode = 1
                    // The queue is created lazily on first use and drained by
                    // processUnconfinedEvent in the outer call.
                    var queue = eventLoop.unconfinedQueue
                    if (queue == null) {
                        queue = TaskQueue()
                        eventLoop.unconfinedQueue = queue
                    }
                    queue.addLast(resumption)
                    return
                }
                // The use count is raised before resuming inline, so nested resumptions on this
                // thread take the queue branch above.
                eventLoop.incrementUseCount(true)
                try {
                    val job = resumption.getContext().get(TaskJob.Key.INSTANCE)
                    var handled = false
                    // If the task's job is no longer active, the resumption receives the
                    // cancellation failure instead of Unit.
                    if (job != null && !job.isActive()) {
                        val cancellationException = job.cancellationException()
                        resumption.cancelCompletedResult(carryOver, cancellationException)
                        resumption.resumeWith(AppUtils.failureOf(cancellationException))
                        handled = true
                    }
                    if (!handled) {
                        val typedArray = resumption.countOrElement
                        val localContext = currIntercepted.getContext()
                        // The thread context is swapped in for the resume and restored in finally,
                        // even when the resume throws.
                        val time = ThreadContexts.update(localContext, typedArray)
                        val undispatched = if (time === ThreadContexts.NO_ELEMENTS) null else UndispatchedSupport.updateCompletion(currIntercepted, localContext)
                        try {
                            currIntercepted.resumeWith(returnValue)
                        } finally {
                            if (undispatched != null) {
                                throw NullPointerException()
                            }
                            ThreadContexts.restore(localContext, time)
                        }
                    }
                    // After the inline resume, queued resumptions run one by one until the queue
                    // reports none left.
                    while (eventLoop.processUnconfinedEvent()) { }
                } catch (ex: Throwable) {
                    // Errors go to handleFatalException. If that throws too, the use count is
                    // decremented before rethrowing, so the count stays balanced.
                    try {
                        resumption.handleFatalException(ex, null)
                    } catch (inner: Throwable) {
                        eventLoop.decrementUseCount()
                        throw inner
                    }
                }
                eventLoop.decrementUseCount()
            } else {
                // A plain resumable has no dispatcher or event-loop handling and is resumed
                // immediately.
                resumption.resumeWith(returnValue)
            }
        }

        @JvmStatic
        fun showInterstitialAd(mainActivity: BActivity, then: Runnable?) {
            // then is stored as the shower's callback and is not run here.
            AdController.getInstance().run {
                // The shower is configured with minCount, intervalCount and callback before show
                // receives it under this placement key.
                show("ADMOB_INTERSTITIAL_FEATURES", InterstitialAdShower(mainActivity).apply {
                    minCount = 1
                    intervalCount = 5
                    callback = then
                })
            }
        }

        @JvmStatic
        fun Collection<*>.toObjectArray(): Array<Any?> {
            val elements = this
            val size = elements.size
            // A snapshot sized from size() still copes with a collection that changes during
            // iteration.
            if (size == 0) return EMPTY_ARRAY
            val iterator = elements.iterator()
            if (!iterator.hasNext()) {
                return EMPTY_ARRAY
            }
            var result = arrayOfNulls<Any>(size)
            var index = 0
            while (true) {
                // nextIndex is the count of elements copied so far, and is used both to detect a
                // full array and to trim.
                val nextIndex = index + 1
                result[index] = iterator.next()
                if (nextIndex >= result.size) {
                    if (!iterator.hasNext()) return result
                    // the collection grew while iterating: enlarge by about half
                    val newCapacity = (nextIndex * 3 + 1) ushr 1
                    val positiveCapacity: Int
                    // If the growth overflows or does not exceed nextIndex, capacity jumps to
                    // 2147483645. At that size no larger array is possible and OutOfMemoryError is
                    // thrown.
                    if (newCapacity > nextIndex) {
                        positiveCapacity = newCapacity
                    } else if (nextIndex < 2147483645) {
                        positiveCapacity = 2147483645
                    } else {
                        throw OutOfMemoryError()
                    }
                    result = Arrays.copyOf(result, positiveCapacity)
                } else {
                    if (!iterator.hasNext()) {
                        // Fewer elements than size() reported: the array is trimmed to exactly the
                        // number copied.
                        result = Arrays.copyOf(result, nextIndex)
                        return result
                    }
                }
                index = nextIndex
            }
        }

        @JvmStatic
        fun <T> Collection<*>.toTypedArray(typions: Array<T>): Array<T> {
            val collection = this
            var buckets = typions
            val size = collection.size
            // For an empty collection, the caller's array is returned with its first slot nulled
            // when it has one, as Collection.toArray(T[]) does.
            if (size == 0) {
                if (buckets.isNotEmpty()) {
                    buckets[0] = null as T
                }
                return buckets
            }
            val iterator = collection.iterator()
            if (!iterator.hasNext()) {
                if (buckets.isNotEmpty()) {
                    buckets[0] = null as T
                }
                return buckets
            }
            // The caller's array is reused when it is large enough. Otherwise a new array of the
            // same component type is created by reflection.
            var result = if (size <= buckets.size) {
                buckets
            } else {
                java.lang.reflect.Array.newInstance(buckets.javaClass.componentType, size) as Array<T>
            }
            var index = 0
            while (true) {
                val nextIndex = index + 1
                result[index] = iterator.next() as T
                if (nextIndex >= result.size) {
                    if (!iterator.hasNext()) return result
                    // the collection grew while iterating: enlarge by about half
                    val newCapacity = (nextIndex * 3 + 1) ushr 1
                    val positiveCapacity: Int
                    if (newCapacity > nextIndex) {
                        positiveCapacity = newCapacity
                    } else if (nextIndex < 2147483645) {
                        positiveCapacity = 2147483645
                    } else {
                        throw OutOfMemoryError()
                    }
                    result = Arrays.copyOf(result, positiveCapacity)
                } else {
                    if (!iterator.hasNext()) {
                        // A newly allocated array is trimmed to the count. For the caller's own
                        // array, the slot after the last element is set to null. For example, two
                        // elements into an array of five give [a, b, null, old, old].
                        if (result !== buckets) return Arrays.copyOf(result, nextIndex)
                        result[nextIndex] = null as T
                        return result
                    }
                }
                index = nextIndex
            }
        }
    }

    override fun parse(stream: InputStream, format: String?): Any? {
        // The stream and format are passed through unchanged; the text reading is done entirely by
        // AppUtils.readText.
        return AppUtils.readText(stream, format)
    }

    override fun parse(reader: JsonTokenReader, scale: Float): Int {
        // The color may come wrapped in an array or as bare numbers, and the array brackets are
        // consumed only when present.
        val parseColorDouble = reader.peek() == JsonTokenReader.Token.BEGIN_ARRAY
        if (parseColorDouble) {
            reader.beginArray()
        }
        var r = reader.nextDouble()
        var g = reader.nextDouble()
        var b = reader.nextDouble()
        // Alpha is read only when the next token is a number; otherwise it defaults to 1.0.
        var a = if (reader.peek() == JsonTokenReader.Token.NUMBER) reader.nextDouble() else 1.0
        if (parseColorDouble) {
            reader.endArray()
        }
        // When r, g and b are all at most 1.0, the values are treated as fractions and scaled to
        // 0..255. toInt truncates, so [1, 0.5, 0] gives (255, 127, 0) with alpha 255.
        if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
            r *= 255.0
            g *= 255.0
            b *= 255.0
            if (a <= 1.0) {
                a *= 255.0
            }
            return Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
        }
        // When any component is above 1.0, all values are passed to Color.argb as read, including
        // alpha.
        return Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
    }

    override fun startScan(context: Context?, item: FileItem<out PlayableBase>, success: Boolean) {
        // A failed operation deletes nothing.
        if (success) {
            val instance = MediaStoreHelper.getInstance()
            val path = item.path
            try {
                val resolver: ContentResolver = instance.resolver
                val extension = FileTypes.getFileType(path)
                // The table is chosen from the file category: 1 is audio, 2 is video and 4 is
                // images. Any other category uses the general files table.
                val which = when (extension.category) {
                    1 -> MediaStoreHelper.audioUri
                    2 -> MediaStoreHelper.videoUri
                    4 -> MediaStoreHelper.imagesUri
                    else -> MediaStoreHelper.filesUri
                }
                // Rows are matched on the _data column against the exact path, and errors are
                // printed, not thrown.
                resolver.delete(which, "_data=?", arrayOf(path))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun createExpandedView(requireContext: Context, state: NotificationState): RemoteViews {
        // The expanded layout shows the current item in row 1 and the next item in row 2. Only row
        // 1 gets the play/pause click intent.
        val remoteViews = RemoteViews(requireContext.packageName, R.layout.notify_layout_large)
        val pendingIntent = PendingIntents.playPausePendingIntent(requireContext)
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause_1, pendingIntent)
        if (state.hasCurrent()) {
            remoteViews.setViewVisibility(R.id.notify_layout_1, View.VISIBLE)
            remoteViews.setTextViewText(R.id.notify_text_1, state.currentTitle())
            remoteViews.setTextViewText(R.id.notify_sub_text_1, " - ${state.currentArtist()}")
            // The icon shows pause while the current item is ready and play otherwise.
            remoteViews.setImageViewResource(R.id.notify_play_pause_1, if (state.currentReady) R.drawable.selector_notification_pause else R.drawable.selector_notification_play)
        } else {
            remoteViews.setViewVisibility(R.id.notify_layout_1, View.GONE)
        }
        if (state.hasNext()) {
            remoteViews.setViewVisibility(R.id.notify_layout_2, View.VISIBLE)
            remoteViews.setTextViewText(R.id.notify_text_2, state.nextTitle())
            remoteViews.setTextViewText(R.id.notify_sub_text_2, " - ${state.nextArtist()}")
        } else {
            // With no next item, row 2 is removed from the layout and its button is made
            // invisible.
            remoteViews.setViewVisibility(R.id.notify_play_pause_2, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.notify_layout_2, View.GONE)
        }
        val color: Int
        val alpha: Int
        // There are two palettes: white-based colors when current audio is present, and
        // black-based ones otherwise. In each, the secondary texts use lower alpha values of the
        // same base color.
        if (state.hasCurrentAudio) {
            color = Color.WHITE
            remoteViews.setTextColor(R.id.notify_text_1, Color.WHITE)
            remoteViews.setTextColor(R.id.notify_text_2, 0x80FFFFFF.toInt())
            remoteViews.setTextColor(R.id.notify_sub_text_1, 0xB3FFFFFF.toInt())
            alpha = 0x66FFFFFF
        } else {
            color = 0xDE000000.toInt()
            remoteViews.setTextColor(R.id.notify_text_1, color)
            remoteViews.setTextColor(R.id.notify_text_2, 0x4D000000)
            // Int.MIN_VALUE is the ARGB value with alpha 0x80 and RGB 0, which is half-transparent
            // black.
            remoteViews.setTextColor(R.id.notify_sub_text_1, Int.MIN_VALUE)
            alpha = 0x33000000
        }
        remoteViews.setTextColor(R.id.notify_sub_text_2, alpha)
        // The play/pause icon is tinted with the same color as the main title.
        remoteViews.setInt(R.id.notify_play_pause_1, "setColorFilter", color)
        return remoteViews
    }

    override fun encode(resource: ResourceHolder<Any?>, file: File, options: EncodeOptions): Boolean {
        // The resource must hold the GIF drawable type, and the cast throws otherwise.
        val gifDrawable = (resource as ResourceHolder<*>).get() as AnimatedGif
        // A read-only view has its own position, so writing it out does not move the drawable's
        // buffer.
        val buffer = gifDrawable.buffer.asReadOnlyBuffer()
        return try {
            ByteBufferUtil.toFile(buffer, file)
            true
        } catch (e: IOException) {
            // The warning is logged only when the tag is loggable at WARN; either way the result
            // is false.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
    }

    override fun stop() {

    }

    override fun getEncodeStrategy(options: EncodeOptions): EncodeMode {
        // SOURCE is returned whatever the options are.
        return EncodeMode.SOURCE
    }

    override fun createCompactView(context: Context, state: NotificationState): RemoteViews {
        // The compact layout has one row. It shows the current item if present, otherwise the next
        // item, otherwise it is hidden.
        val smallContentView = RemoteViews(context.packageName, R.layout.notify_layout_small)
        val playPausePendingIntent = PendingIntents.playPausePendingIntent(context)
        smallContentView.setOnClickPendingIntent(R.id.notify_play_pause_1, playPausePendingIntent)
        if (state.hasCurrent()) {
            smallContentView.setViewVisibility(R.id.notify_layout_1, View.VISIBLE)
            smallContentView.setTextViewText(R.id.notify_text_1, state.currentTitle())
            smallContentView.setTextViewText(R.id.notify_sub_text_1, " - ${state.currentArtist()}")
            // The icon reflects the readiness of whichever item is shown: currentReady for the
            // current item, nextReady for the next.
            if (!state.currentReady) {
                smallContentView.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_play)
            } else {
                smallContentView.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_pause)
            }
        } else if (state.hasNext()) {
            smallContentView.setViewVisibility(R.id.notify_layout_1, View.VISIBLE)
            smallContentView.setTextViewText(R.id.notify_text_1, state.nextTitle())
            smallContentView.setTextViewText(R.id.notify_sub_text_1, " - ${state.nextArtist()}")
            if (!state.nextReady) {
                smallContentView.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_play)
            } else {
                smallContentView.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_pause)
            }
        } else {
            smallContentView.setViewVisibility(R.id.notify_layout_1, View.GONE)
        }
        val alpha: Int
        val color: Int
        // With current audio present the title is white and the subtitle is white with alpha 0xB3.
        // Otherwise the title is near-black and the subtitle is half-transparent black.
        if (state.hasCurrentAudio) {
            color = Color.WHITE
            smallContentView.setTextColor(R.id.notify_text_1, color)
            alpha = 0xB3FFFFFF.toInt()
        } else {
            color = 0xDE000000.toInt()
            smallContentView.setTextColor(R.id.notify_text_1, color)
            alpha = Int.MIN_VALUE
        }
        smallContentView.setTextColor(R.id.notify_sub_text_1, alpha)
        smallContentView.setInt(R.id.notify_play_pause_1, "setColorFilter", color)
        return smallContentView
    }
}
