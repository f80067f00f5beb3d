/*
 * Holds four untyped slots whose contents are fixed by the integer kind that each constructor
 * sets, so one class serves as several unrelated helpers: a PGS bitmap-subtitle decoder, fragment
 * bookkeeping, an action-mode callback adapter, spider jar failure tracking, a sample statistics
 * accumulator, an audio volume controller, list dialogs, an mpv config editor dialog and emoji
 * metadata loading. Every method casts the slots to the types its kind expects, so calling a
 * method on a holder built for another kind fails at the first cast. Constructors must therefore
 * fill the slots in the layout the later calls read. Several kinds only store values handed in and
 * have no logic here.
 */
package app.misc

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.AudioManager
import android.util.AtomicFile
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.view.ActionMode.Callback as ActionModeCallback
import androidx.appcompat.view.ActionMode as ActionModeCompat
import actionmode.ActionModeWrapper
import androidx.appcompat.app.AlertDialog as CompatAlertDialog
import androidx.appcompat.app.AppCompatDialog as CompatDialog
import binding.ViewBindingHolder
import callback.ChooserCallback
import callback.HomeMenuListener
import callback.OptionCallback
import callback.PickerCallback
import callback.SelectionCallback
import androidx.core.os.CancellationSignal.OnCancelListener as CancelListener
import check.Checks
import androidx.collection.ArrayMap as IndexedMap
import androidx.collection.LongSparseArray as LongKeyedArray
import androidx.collection.SimpleArrayMap as SimpleMap
import cues.SubtitleCue
import binding.ListDialogBinding
import app.ui.binding.RecyclerDialogBinding
import decoration.SpaceItemDecoration
import dialogs.AlertDialogBuilder
import dlna.TagLogger
import emojidata.MetadataEntry
import emojimeta.MetadataTable
import androidx.media3.extractor.ExtractorOutput as ExtractionOutput
import home.HomeDialog
import immutable.ArraySeq
import immutable.ImmutableSeq
import jar.JarLoader
import androidx.media3.datasource.DataSource as LoadSource
import androidx.media3.datasource.DataSpec as LoadSpec
import media.ByteReader
import media.MediaUtil
import media.ResultConsumer
import androidx.core.internal.view.SupportMenuItem as CompatMenuItem
import androidx.core.internal.view.SupportMenu as CompatMenu
import androidx.appcompat.view.menu.MenuItemWrapperICS as MenuItemWrapper
import androidx.appcompat.view.menu.MenuWrapperICS as MenuWrapper
import pgs.PgsCueBuilder
import androidx.core.util.Pools.SimplePool as InstancePool
import prefs.Settings
import res.QrCodes
import res.ResUtils
import app.server.AppServer as ServerHolder
import sources.SourceDialog
import spider.Clock
import spider.SpiderLoader
import spider.SpiderTask
import strings.StringBuilders
import subtitle.CueParser
import androidx.media3.extractor.text.SubtitleParser.OutputOptions as ParseOptions
import subtitle.ParsedSubtitle
import subtitle.TimedCues
import tracks.TrackEntry
import androidx.media3.exoplayer.source.TrackGroupArray as TrackGroupList
import util.Helpers

import com.github.ralmelia.utils.Logs
import com.github.ralmelia.utils.NetUtil
import com.github.tvbox.osc.App
import com.github.tvbox.osc.ui.activity.HistoryActivity
import com.github.tvbox.osc.ui.activity.HomeActivity
import com.github.tvbox.osc.ui.activity.KeepActivity
import com.github.tvbox.osc.ui.activity.LiveActivity
import com.github.tvbox.osc.ui.activity.PushActivity
import com.github.tvbox.osc.ui.activity.SearchActivity
import com.github.tvbox.osc.ui.activity.SettingActivity
import com.github.tvbox.osc.ui.activity.SettingCustomActivity
import com.github.tvbox.osc.ui.adapter.DialogItemAdapter
import com.github.tvbox.osc.ui.adapter.DispatchRunnable
import com.github.tvbox.osc.ui.adapter.ListDialogAdapter
import com.github.tvbox.osc.ui.adapter.PlayerOptionAdapter
import com.github.tvbox.osc.ui.adapter.SelectionAdapter
import com.github.tvbox.osc.ui.custom.CustomRecyclerView
import com.github.tvbox.osc.ui.dialog.DialogButtonsOnShowListener
import com.github.tvbox.osc.ui.dialog.DialogUtils

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.Inflater

import org.jupnp.model.types.UnsignedIntegerTwoBytes

import tv.danmaku.ijk.media.player.ui.MpvConfig

/**
 * Multi-purpose holder of four slots whose meaning depends on [kind].
 */
@Suppress("UNCHECKED_CAST")
class ComponentHolder : ViewBindingHolder, CancelListener, ActionModeCallback, CueParser {
    /**
     * Chooses the slot layout; the constructors, getRoot, toString, onItemSelected and show branch
     * on it, and it never changes after construction.
     */
    @JvmField
    val kind: Int

    /**
     * First slot, for example the added-fragment list (kind 12), the PGS input reader (28), the
     * running maximum (3), the wrapped ActionMode.Callback (23) or the dialog binding (16 to 20).
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second slot, for example the active-state map (12), the inflate target reader (28), the
     * running total (3), the Context used for menu wrappers (23), the AudioManager (22) or the
     * activity callback (16 to 18, 20).
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Third slot, for example the PgsCueBuilder (28), the sample count (3), the ActionModeWrapper
     * list (23), the failure counts per jar (4) or the last volume set (22).
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Fourth slot, for example the lazily created Inflater (28), the sum of squared deviations
     * (3), the menu wrapper cache (23), the last reload times per jar (4) or a dialog.
     */
    @JvmField
    var quaternary: Any? = null

    /**
     * Pre-fills the slots for the kinds that own plain containers; kinds not listed in the when
     * get the four keyed collections of the else branch.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 3: max, total, count and squared-deviation accumulators read by addSample; all
            // start at zero.
            3 -> {
                primary = AtomicLong()
                secondary = AtomicLong()
                tertiary = AtomicLong()
                quaternary = AtomicLong()
            }
            // Kind 12: added list, active map keyed by the fragment's who string, and one more
            // map; the fourth slot stays null here.
            12 -> {
                primary = ArrayList<Any?>()
                secondary = HashMap<Any?, Any?>()
                tertiary = HashMap<Any?, Any?>()
            }
            // Primary and quaternary share one instance and secondary and tertiary share another,
            // so a change through either name of a pair shows through both; toString prints
            // secondary as horizontal and primary as vertical.
            13 -> {
                val vertical = androidx.leanback.widget.v0_2()
                primary = vertical
                secondary = androidx.leanback.widget.v0_2()
                tertiary = secondary
                quaternary = vertical
            }
            // Kind 14: three empty strings and a list.
            14 -> {
                primary = ""
                secondary = ""
                tertiary = ""
                quaternary = ArrayList<Any?>()
            }
            // Kind 28: the input reader, a second reader as inflate target, and the cue builder
            // that parse reuses on every call; the Inflater is added by parse when first needed.
            28 -> {
                primary = ByteReader()
                secondary = ByteReader()
                tertiary = PgsCueBuilder()
            }
            // Kind 29: a pool of up to 10 instances, the dependency map that visit reads, and a
            // list and set that fit visit's result and visiting arguments.
            29 -> {
                primary = InstancePool<Any?>(10)
                secondary = SimpleMap<Any?, Any?>()
                tertiary = ArrayList<Any?>()
                quaternary = HashSet<Any?>()
            }
            else -> {
                // Fallback layout of two ArrayMaps, a SparseArray and a LongSparseArray.
                primary = IndexedMap<Any?, Any?>()
                secondary = SparseArray<Any?>()
                tertiary = LongKeyedArray<Any?>()
                quaternary = IndexedMap<Any?, Any?>()
            }
        }
    }

    /**
     * Copies only the length bytes starting at offset, so the subtitle built by Helpers.toSubtitle
     * never sees bytes outside the range.
     */
    override fun parseSubtitle(data: ByteArray, offset: Int, length: Int): ParsedSubtitle {
        return Helpers.toSubtitle(this, data.copyOfRange(offset, offset + length), length)
    }

    /**
     * Adapts the compat callback to the framework ActionMode.Callback in primary: the mode is
     * mapped to a cached wrapper, while the item gets a new wrapper on every click.
     */
    override fun onActionItemClicked(mode: ActionModeCompat?, item: MenuItem?): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val wrappedItem = MenuItemWrapper(secondary as Context, item as CompatMenuItem?)
        return (primary as ActionMode.Callback).onActionItemClicked(wrapper, wrappedItem)
    }

    /**
     * Adds a fragment to the kind 12 added list; adding the same fragment twice throws
     * IllegalStateException before any change is made.
     */
    fun addFragment(fragment: androidx.fragment.app.u_2) {
        val added = primary as ArrayList<Any?>
        if (added.contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        // The list is locked for the write, and getFragments takes the same lock for its snapshot.
        synchronized(added) {
            added.add(fragment)
        }
        // The flag v is set only after the fragment is in the list.
        fragment.v = true
    }

    /**
     * Decodes one PGS sample: the bytes from offset to offset + length are read as sections, each
     * a type byte, a 16-bit length and a body. Palette, bitmap and position sections fill the
     * reused builder, an end section turns a complete builder into one bitmap cue, and every cue
     * found goes to output as one TimedCues.
     */
    override fun parse(data: ByteArray, offset: Int, length: Int, options: ParseOptions?, output: ResultConsumer) {
        val buffer = primary as ByteReader
        // The reader's limit is set to offset + length so sections never run past this sample,
        // even though the array is shared.
        buffer.resetData(offset + length, data)
        buffer.setPosition(offset)
        // The Inflater is created on the first compressed call and kept in quaternary for reuse by
        // later calls.
        if (quaternary as Inflater? == null) {
            quaternary = Inflater()
        }
        val inflater = quaternary as Inflater
        // 0x78 is the first byte of a zlib header.
        if (buffer.bytesLeft() > 0 && buffer.peekUnsignedByte() == 120) {
            // On successful inflation the reader is pointed at the inflated bytes; if inflation
            // fails, the raw bytes are parsed as they are.
            val inflated = secondary as ByteReader
            if (MediaUtil.inflate(buffer, inflated, inflater)) {
                buffer.resetData(inflated.limit, inflated.data)
            }
        }
        // Builder state is cleared at the start of each call, so a display set cut off in an
        // earlier sample never leaks into this one.
        val builder = tertiary as PgsCueBuilder
        builder.planeWidth = 0
        builder.planeHeight = 0
        builder.bitmapX = 0
        builder.bitmapY = 0
        builder.bitmapWidth = 0
        builder.bitmapHeight = 0
        val bitmapData = builder.bitmapData
        bitmapData.resetLimit(0)
        builder.colorsSet = false
        // A fresh list per call; it may stay empty, and output still receives a TimedCues with no
        // cues.
        val cues = ArrayList<SubtitleCue>()
        // Three bytes is the smallest section header, so any trailing 1 or 2 bytes are ignored.
        while (buffer.bytesLeft() >= 3) {
            val limit = buffer.limit
            val sectionType = buffer.readUnsignedByte()
            val sectionLength = buffer.readUnsignedShort()
            // The body length comes from the header, not from how much the handler below reads, so
            // the position is realigned to this value after every section.
            val nextSectionPosition = buffer.position + sectionLength
            val cue: SubtitleCue?
            if (nextSectionPosition > limit) {
                // A section whose declared length runs past the limit ends parsing: moving to the
                // limit makes the loop condition fail.
                buffer.setPosition(limit)
                cue = null
            } else {
                val colors = builder.colors
                // Any type other than 128 only updates the builder and yields no cue; types other
                // than 20, 21 and 22 are skipped through nextSectionPosition.
                if (sectionType != 128) {
                    when (sectionType) {
                        // Palette: YCbCr entries converted to ARGB.
                        20 -> if (sectionLength % 5 == 2) {
                            // The two bytes before the 5-byte entries are skipped, which is why
                            // the length must leave a remainder of 2 when divided by 5.
                            buffer.skipBytes(2)
                            Arrays.fill(colors, 0)
                            // For example, sectionLength 12 gives 12 / 5 = 2 entries: 2 header
                            // bytes + 2 × 5 = 12.
                            val entryCount = sectionLength / 5
                            for (entry in 0 until entryCount) {
                                val index = buffer.readUnsignedByte()
                                val y = buffer.readUnsignedByte()
                                val cr = buffer.readUnsignedByte()
                                val cb = buffer.readUnsignedByte()
                                val alpha = buffer.readUnsignedByte()
                                // Each entry is index, Y, Cr, Cb and alpha; Cr and Cb are centered
                                // on 128 before the conversion.
                                val yValue = y.toDouble()
                                val crDelta = (cr - 128).toDouble()
                                val cbDelta = (cb - 128).toDouble()
                                // Alpha goes to bits 24 to 31, red to 16 to 23 and green to 8 to
                                // 15, each color channel clamped to 0..255; for example Y 128, Cr
                                // 128, Cb 128 gives R = G = B = 128.
                                val upperChannels = (alpha shl 24) or
                                        (MediaUtil.clamp((1.402 * crDelta + yValue).toInt(), 0, 255) shl 16) or
                                        (MediaUtil.clamp((yValue - 0.34414 * cbDelta - crDelta * 0.71414).toInt(), 0, 255) shl 8)
                                // Blue fills the low byte; entries not listed in this section stay
                                // 0 because the whole table was cleared above.
                                colors[index] = MediaUtil.clamp((cbDelta * 1.772 + yValue).toInt(), 0, 255) or upperChannels
                            }
                            // The end section emits a cue only once this flag is set.
                            builder.colorsSet = true
                        }
                        // Bitmap data, possibly split over several sections.
                        21 -> if (sectionLength >= 4) {
                            // Skips three bytes; the next byte's top bit marks the first fragment,
                            // which carries the size header.
                            buffer.skipBytes(3)
                            val isFirstFragment = (buffer.readUnsignedByte() and 0x80) != 0
                            var remaining = sectionLength - 4
                            var valid = true
                            // A first fragment needs 7 more bytes: a 24-bit total length, then
                            // 16-bit width and height.
                            if (isFirstFragment) {
                                if (remaining < 7) {
                                    valid = false
                                } else {
                                    // The total includes the 4 bytes of width and height, so for
                                    // example a total of 1004 leaves 1000 bytes of run-length
                                    // data.
                                    val totalLength = buffer.readUnsignedInt24()
                                    if (totalLength < 4) {
                                        valid = false
                                    } else {
                                        builder.bitmapWidth = buffer.readUnsignedShort()
                                        builder.bitmapHeight = buffer.readUnsignedShort()
                                        // Resetting the limit also sizes the buffer that the
                                        // following fragments append to.
                                        bitmapData.resetLimit(totalLength - 4)
                                        // 4 bytes of flags plus 7 bytes of header are used, so for
                                        // example sectionLength 100 leaves 89 data bytes.
                                        remaining = sectionLength - 11
                                    }
                                }
                            }
                            // Continuation fragments start with remaining = sectionLength - 4 and
                            // append at bitmapData.position; after an invalid first fragment
                            // nothing is copied.
                            if (valid) {
                                val position = bitmapData.position
                                val dataLimit = bitmapData.limit
                                if (position < dataLimit && remaining > 0) {
                                    // Copies no more than the section holds or the declared total
                                    // still allows; bytes beyond the total are dropped.
                                    val min = Math.min(remaining, dataLimit - position)
                                    buffer.readBytes(bitmapData.data, position, min)
                                    bitmapData.setPosition(position + min)
                                }
                            }
                        }
                        // Plane size and bitmap position.
                        22 -> if (sectionLength >= 19) {
                            // Type 22 carries the plane size, then 11 skipped bytes, then the
                            // bitmap's x and y inside the plane.
                            builder.planeWidth = buffer.readUnsignedShort()
                            builder.planeHeight = buffer.readUnsignedShort()
                            buffer.skipBytes(11)
                            builder.bitmapX = buffer.readUnsignedShort()
                            builder.bitmapY = buffer.readUnsignedShort()
                        }
                        else -> {}
                    }
                    // Non-end sections only change the builder.
                    cue = null
                } else {
                    // An end section builds a cue only when the plane and bitmap sizes are
                    // non-zero, the bitmap data has been received in full (position equals limit)
                    // and a palette arrived.
                    if (builder.planeWidth != 0 && builder.planeHeight != 0 && builder.bitmapWidth != 0
                            && builder.bitmapHeight != 0 && bitmapData.limit != 0
                            && bitmapData.position == bitmapData.limit && builder.colorsSet) {
                        // Rewinds so the run-length decoder reads the stored data from its start.
                        bitmapData.setPosition(0)
                        // The bitmap is filled row by row as a single array of width × height ARGB
                        // pixels.
                        val pixelCount = builder.bitmapWidth * builder.bitmapHeight
                        val pixels = IntArray(pixelCount)
                        var pixelIndex = 0
                        // Run-length decoding of the palette indices.
                        while (pixelIndex < pixelCount) {
                            // A non-zero byte is one pixel whose color is that palette entry.
                            val colorIndex = bitmapData.readUnsignedByte()
                            if (colorIndex != 0) {
                                pixels[pixelIndex] = colors[colorIndex]
                                pixelIndex++
                                continue
                            }
                            // After a zero byte, a zero switch byte writes no pixels; only the two
                            // bytes are consumed.
                            val switchBits = bitmapData.readUnsignedByte()
                            if (switchBits != 0) {
                                // Bit 0x40 selects a 14-bit run taken from the low 6 bits plus one
                                // more byte; for example switch 0x41 followed by 0x10 gives a run
                                // of (1 shl 8) or 16 = 272.
                                val runLength = if ((switchBits and 0x40) == 0) switchBits and 0x3f
                                        else ((switchBits and 0x3f) shl 8) or bitmapData.readUnsignedByte()
                                // Bit 0x80 means a color byte follows; without it the run uses
                                // palette entry 0.
                                val color = if ((switchBits and 0x80) == 0) colors[0] else colors[bitmapData.readUnsignedByte()]
                                // Runs are clamped so a long run at the end of the data cannot
                                // write past the pixel array.
                                val end = Math.min(runLength + pixelIndex, pixelCount)
                                Arrays.fill(pixels, pixelIndex, end, color)
                                pixelIndex = end
                            }
                        }
                        // Bitmap.createBitmap copies the pixels into a new bitmap of the stored
                        // size.
                        val bitmap = Bitmap.createBitmap(pixels, builder.bitmapWidth, builder.bitmapHeight, Bitmap.Config.ARGB_8888)
                        val bitmapX = builder.bitmapX.toFloat()
                        val planeWidth = builder.planeWidth.toFloat()
                        val bitmapY = builder.bitmapY.toFloat()
                        val planeHeight = builder.planeHeight.toFloat()
                        // Width and height are given as fractions of the plane; for example a
                        // 960-pixel-wide bitmap on a 1920-pixel-wide plane gives 0.5.
                        val widthFraction = builder.bitmapWidth / planeWidth
                        val heightFraction = builder.bitmapHeight / planeHeight
                        // bitmapY / planeHeight and bitmapX / planeWidth give the bitmap's
                        // top-left corner as fractions of the plane.
                        cue = SubtitleCue(null, null, null, bitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0,
                                Int.MIN_VALUE, -3.4028235E38f, widthFraction, heightFraction, false, -16777216,
                                Int.MIN_VALUE, 0.0f, 0)
                    } else {
                        cue = null
                    }
                    // Builder state is cleared after every end section, whether or not it produced
                    // a cue, so each display set starts empty.
                    builder.planeWidth = 0
                    builder.planeHeight = 0
                    builder.bitmapX = 0
                    builder.bitmapY = 0
                    builder.bitmapWidth = 0
                    builder.bitmapHeight = 0
                    bitmapData.resetLimit(0)
                    builder.colorsSet = false
                }
                // Jumps to the next header no matter how much the handler above read.
                buffer.setPosition(nextSectionPosition)
            }
            if (cue != null) {
                cues.add(cue)
            }
        }
        // Both times are Long.MIN_VALUE + 1, so no start or end time is attached to the cues.
        output.accept(TimedCues(-9223372036854775807L, -9223372036854775807L, cues))
    }

    /**
     * Cancel hook for a view animation: clears the animation on the view in primary, ends the view
     * transition in the container held in secondary, then calls d() on tertiary.
     */
    override fun onCancel() {
        val view = primary as View
        view.clearAnimation()
        (secondary as ViewGroup).endViewTransition(view)
        (tertiary as androidx.fragment.app.f_2).d()
        // The verbose message is built only when verbose logging is enabled for the
        // FragmentManager tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager",
                    "Animation from operation " + (quaternary as androidx.fragment.app.a0_2?) + " has been cancelled.")
        }
    }

    /**
     * The first two slots are replaced on every call with the type useCaches picks, while the last
     * two are created only when still null, so repeated calls keep them.
     */
    fun setUp(useCaches: Boolean) {
        primary = if (useCaches) ObjectCache() else com.bumptech.glide.manager.t_2(6)
        secondary = if (useCaches) ObjectCache() else com.bumptech.glide.manager.t_2(6)
        if (tertiary as SizedCache? == null) {
            tertiary = SizedCache(6)
        }
        if (quaternary as ObjectCache? == null) {
            quaternary = ObjectCache()
        }
    }

    /**
     * Always returns 2.
     */
    override fun replacementBehavior(): Int {
        return 2
    }

    /**
     * Kind 7 holds a FrameLayout root and every other kind a LinearLayout; the cast throws if
     * primary holds another type.
     */
    override fun getRoot(): View {
        return when (kind) {
            5 -> primary as LinearLayout
            6 -> primary as LinearLayout
            7 -> primary as FrameLayout
            8 -> primary as LinearLayout
            else -> primary as LinearLayout
        }
    }

    /**
     * The menu wrapper is looked up in the cache first, so onCreateActionMode and
     * onPrepareActionMode pass the framework callback the same wrapper for the same compat menu.
     */
    override fun onCreateActionMode(mode: ActionModeCompat?, menu: Menu?): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = quaternary as SimpleMap<Any?, Any?>
        // A null menu is used as a key too; getOrDefault returns null when nothing is stored.
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(secondary as Context, menu as CompatMenu?)
            menus.put(menu, wrappedMenu)
        }
        return (primary as ActionMode.Callback).onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Calls a() on each slot that is not null; the casts expect the same types that setUp stores.
     */
    fun clearAll() {
        val first = primary as com.bumptech.glide.manager.t_2?
        first?.a()
        val second = secondary as com.bumptech.glide.manager.t_2?
        second?.a()
        val third: com.bumptech.glide.manager.t_2? = tertiary as SizedCache?
        third?.a()
        val fourth = quaternary as ObjectCache?
        fourth?.a()
    }

    /**
     * Same lookup and caching as onCreateActionMode, so a menu made in create is reused in
     * prepare.
     */
    override fun onPrepareActionMode(mode: ActionModeCompat?, menu: Menu?): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = quaternary as SimpleMap<Any?, Any?>
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(secondary as Context, menu as CompatMenu?)
            menus.put(menu, wrappedMenu)
        }
        return (primary as ActionMode.Callback).onPrepareActionMode(wrapper, wrappedMenu)
    }

    /**
     * Passes the wrapper of the ending mode to the framework callback; the wrapper stays in the
     * tertiary list.
     */
    override fun onDestroyActionMode(mode: ActionModeCompat?) {
        val wrapper = getActionModeWrapper(mode)
        (primary as ActionMode.Callback).onDestroyActionMode(wrapper)
    }

    // Depth-first visit that appends nodes after their dependencies.
    fun visit(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        // Nodes already placed are skipped, so shared dependencies appear once; for example A -> B
        // and C -> B, visited as A then C, give [B, A, C].
        if (result.contains(node)) {
            return
        }
        // A node met again while its own visit is still open means a cycle, for example A -> B ->
        // A.
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        // The node stays in visiting only while its edges are walked and is removed before it is
        // appended.
        visiting.add(node)
        // The secondary map gives each node its list of dependencies; a node with no entry is a
        // leaf.
        val edges = (secondary as SimpleMap<Any?, Any?>).getOrDefault(node, null) as ArrayList<Any?>?
        if (edges != null) {
            val size = edges.size
            for (index in 0 until size) {
                visit(edges[index], result, visiting)
            }
        }
        // Appending after all edges puts each node after everything it depends on.
        visiting.remove(node)
        result.add(node)
    }

    /**
     * Direct lookup in the active map by who; returns null both when the key is absent and when
     * makeInactive left a null value under it.
     */
    fun findActiveFragment(who: String): androidx.fragment.app.u_2? {
        val stateManager = (secondary as HashMap<String?, androidx.fragment.app.U_2?>)[who]
        if (stateManager != null) {
            return stateManager.c
        }
        return null
    }

    /**
     * Walks every active entry: it returns the entry's fragment when its who matches, otherwise it
     * asks candidate.E.c's findFragmentByWho; the first non-null result wins.
     */
    fun findFragmentByWho(who: String): androidx.fragment.app.u_2? {
        for (stateManager in (secondary as HashMap<String?, androidx.fragment.app.U_2?>).values) {
            if (stateManager != null) {
                val candidate = stateManager.c
                val fragment = if (who != candidate.p_2) candidate.E.c.findFragmentByWho(who) else candidate
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Linear search by identity (===) of the wrapped mode, so equal but different mode objects get
     * separate wrappers.
     */
    fun getActionModeWrapper(mode: ActionModeCompat?): ActionModeWrapper {
        val wrappers = tertiary as ArrayList<Any?>
        val size = wrappers.size
        for (index in 0 until size) {
            val wrapper = wrappers[index] as ActionModeWrapper?
            if (wrapper != null && wrapper.wrappedMode === mode) {
                return wrapper
            }
        }
        // A new wrapper for an unseen mode is added, so later callbacks for that mode reuse it.
        val wrapper = ActionModeWrapper(secondary as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * Skips the keys that makeInactive left with a null value.
     */
    fun getActiveStateManagers(): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (stateManager in (secondary as HashMap<String?, androidx.fragment.app.U_2?>).values) {
            if (stateManager != null) {
                list.add(stateManager)
            }
        }
        return list
    }

    /**
     * Unlike getActiveStateManagers, keys left null by makeInactive add a null entry to the
     * result.
     */
    fun getActiveFragments(): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (stateManager in (secondary as HashMap<String?, androidx.fragment.app.U_2?>).values) {
            list.add(stateManager?.c)
        }
        return list
    }

    /**
     * Returns a snapshot, so callers can iterate while fragments are added.
     */
    fun getFragments(): List<Any?> {
        val added = primary as ArrayList<Any?>
        // The empty case returns the shared immutable empty list without locking.
        if (added.isEmpty()) {
            return Collections.emptyList()
        }
        // Copies under the same lock that addFragment uses for its writes.
        synchronized(added) {
            return ArrayList(added)
        }
    }

    /**
     * Does nothing.
     */
    override fun reset() {}

    /**
     * Registers a state manager under its fragment's who string; if a non-null entry already
     * exists, nothing changes and nothing is logged.
     */
    fun makeActive(stateManager: androidx.fragment.app.U_2) {
        val fragment = stateManager.c
        val who = fragment.p_2
        val active = secondary as HashMap<String?, androidx.fragment.app.U_2?>
        // A key whose value is null counts as free, so a manager removed by makeInactive can be
        // registered again.
        if (active[who] != null) {
            return
        }
        active[fragment.p_2] = stateManager
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    /**
     * Calls e on quaternary first when flag L is set, then clears the entry for the fragment's
     * who.
     */
    fun makeInactive(stateManager: androidx.fragment.app.U_2) {
        val fragment = stateManager.c
        if (fragment.L) {
            (quaternary as androidx.fragment.app.Q_2).e(fragment)
        }
        // The key is kept with a null value, not removed; when no non-null value was stored there,
        // the method returns without logging.
        if ((secondary as HashMap<String?, androidx.fragment.app.U_2?>).put(fragment.p_2, null) == null) {
            return
        }
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    /**
     * Only kind 13 has its own text; every other kind uses the default Object text.
     */
    override fun toString(): String {
        return when (kind) {
            13 -> "horizontal=" + (secondary as androidx.leanback.widget.v0_2?) + "; vertical=" +
                    (primary as androidx.leanback.widget.v0_2?)
            else -> super.toString()
        }
    }

    /**
     * Handles a pick in a home-menu list: kind 19 dismisses its dialog and opens the screen at
     * that position, and any other kind dismisses its dialog and stores the choice.
     */
    fun onItemSelected(position: Int) {
        when (kind) {
            // Kind 19 dropped the first array entry in its constructor, so position 0 here is the
            // array's second entry.
            19 -> {
                val dialog: CompatDialog? = tertiary as CompatAlertDialog?
                dialog?.dismiss()
                val activity = quaternary as Activity
                // Positions 0 and 1 work only when the activity is a HomeActivity; positions
                // outside 0..7 only dismiss the dialog.
                if (position == 0 && activity is HomeActivity) {
                    HomeDialog(activity, 2).open()
                } else if (position == 1 && activity is HomeActivity) {
                    val sourceDialog = SourceDialog(activity)
                    sourceDialog.mode = 0
                    sourceDialog.open()
                } else if (position == 2) {
                    LiveActivity.start(activity)
                } else if (position == 3) {
                    activity.startActivity(Intent(activity, HistoryActivity::class.java))
                } else if (position == 4) {
                    activity.startActivity(Intent(activity, SearchActivity::class.java))
                } else if (position == 5) {
                    PushActivity.start(activity, 2)
                } else if (position == 6) {
                    activity.startActivity(Intent(activity, KeepActivity::class.java))
                } else if (position == 7) {
                    activity.startActivity(Intent(activity, SettingActivity::class.java))
                }
            }
            else -> {
                // The dialog slot may be null, in which case nothing is dismissed.
                val dialog: CompatDialog? = quaternary as CompatAlertDialog?
                dialog?.dismiss()
                val activity = secondary as SettingCustomActivity
                // Passes the position and the key home_menu_key to com.bumptech.glide.d_2.M.
                com.bumptech.glide.d_2.M(position, "home_menu_key")
                // The row text shows the string array entry at the index Settings.homeMenuIndex()
                // returns.
                activity.binding.row10Text.setText(ResUtils.getStringArray(2130903060)[Settings.homeMenuIndex()])
            }
        }
    }

    /**
     * Reads the mpv.conf asset from the Context in primary in 4096-byte chunks and decodes it as
     * UTF-8; use closes both streams even when a read throws.
     */
    fun readDefaultConfig(): String {
        return try {
            (primary as Context).assets.open("mpv.conf").use { input ->
                ByteArrayOutputStream().use { output ->
                    val chunk = ByteArray(4096)
                    // read returns -1 only at end of stream; a read of 0 just continues the loop.
                    while (true) {
                        val read = input.read(chunk)
                        if (read == -1) {
                            break
                        }
                        output.write(chunk, 0, read)
                    }
                    // The result of use is the string, so it becomes the method's return value.
                    output.toString(StandardCharsets.UTF_8.name())
                }
            }
        } catch (e: IOException) {
            // Any I/O failure shows a toast and returns an empty string.
            DialogUtils.showToastResource(2131952280)
            ""
        }
    }

    /**
     * Synchronized so the count check and the reload decision happen together for concurrent
     * callers; a null jar is ignored.
     */
    @Synchronized
    fun recordSpiderFailure(jar: String?, site: String?, action: String?, reason: String?) {
        if (jar == null) {
            return
        }
        val failures = tertiary as ConcurrentHashMap<String, Int>
        val previous = failures[jar]
        // A jar seen for the first time starts at 0, so its first failure records 1.
        var count: Int = previous ?: 0
        count++
        failures[jar] = count
        // The first two failures are only logged; the third in a row leads to a reload attempt.
        if (count < 3) {
            Logs.log("SpiderReload jar=" + jar + " site=" + site + " " + action + " fails=" + count
                    + "/3 reason=" + reason)
            return
        }
        // Wall-clock time is used for the one-minute spacing between reloads.
        val now = System.currentTimeMillis()
        val lastReloads = quaternary as ConcurrentHashMap<String, Long>
        val lastReload = lastReloads[jar]
        // At most one reload per jar per minute.
        if (lastReload != null && now - lastReload < 60000L) {
            // During the cooldown the count is not reset, so every further failure tries again
            // until a minute has passed since the last reload.
            return
        }
        // The time is stored and the count reset before the task is queued, so failures reported
        // while it runs start a new count.
        lastReloads[jar] = now
        failures[jar] = 0
        Logs.log("SpiderReload jar=" + jar + " continuous failures reached, reloading (last site="
                + site + " " + action + " reason=" + reason + ")")
        // The reload runs on App.execute as a SpiderTask for this jar; the cast throws if the
        // loader's jarLoader is not a JarLoader.
        val loader = (primary as SpiderLoader).jarLoader as JarLoader
        App.execute(SpiderTask(loader, jar, 20))
    }

    /**
     * Records one sample: the total and count are updated atomically, a squared deviation is added
     * from the second sample on, and the running maximum is raised with a compare-and-set loop.
     */
    fun addSample(value: Long) {
        // The total and count are separate atomics, so a concurrent caller may see one updated
        // before the other.
        val total = (secondary as AtomicLong).addAndGet(value)
        val count = (tertiary as AtomicLong).incrementAndGet()
        // The deviation uses the mean including this sample, scaled by 10; for example samples 5
        // then 15 give total 20, count 2, deviation 150 - 200 / 2 = 50, adding 2500.
        if (count > 1L) {
            val deviation = 10L * value - total * 10L / count
            (quaternary as AtomicLong).addAndGet(deviation * deviation)
        }
        // primary holds the running maximum, which starts at zero.
        val max = primary as AtomicLong
        var current: Long
        // The loop stops once the stored value is at least the sample or the swap succeeds; for
        // example with max 5 and sample 15, 5 is swapped for 15 unless another thread changed it
        // first.
        do {
            current = max.get()
        } while (value > current && !max.compareAndSet(current, value))
    }

    /**
     * Takes the volume as a percentage, stores the new value in tertiary and sets the real stream
     * volume scaled to the stream's maximum.
     */
    fun setVolume(channelName: String, desiredVolume: UnsignedIntegerTwoBytes) {
        val message = "setVolume: " + desiredVolume.value
        TagLogger.debug(quaternary as TagLogger, message)
        // The requested value is kept even though the device may round the applied volume.
        tertiary = desiredVolume
        val volume = desiredVolume.value.toInt()
        val audioManager = secondary as AudioManager
        // Integer scaling of the percentage: for example with a maximum of 15 and 40 requested, 15
        // × 40 / 100 = 6.
        audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3) * volume / 100, 5)
    }

    /**
     * Wires the list into the dialog and shows it; kind 18 uses a single-list layout and the other
     * list kinds a two-column grid.
     */
    fun show() {
        when (kind) {
            // Kind 18 keeps its adapter in tertiary and its dialog in quaternary.
            18 -> {
                val binding = primary as RecyclerDialogBinding
                val list: RecyclerView = binding.list
                val adapter = tertiary as ListDialogAdapter
                list.adapter = adapter
                val recycler = binding.list
                recycler.setHasFixedSize(true)
                recycler.itemAnimator = null
                recycler.addItemDecoration(SpaceItemDecoration(1, 16))
                // The posted runnable runs after the list is laid out.
                recycler.post(DispatchRunnable(11, this))
                // With no items the dialog is never shown.
                if (adapter.items.size != 0) {
                    val dialog: Dialog = quaternary as CompatAlertDialog
                    val attributes = dialog.window!!.attributes
                    // The dialog is 40% of the display width; for example 1920 pixels gives 768.
                    attributes.width = (ResUtils.displayMetrics().widthPixels * 0.4f).toInt()
                    dialog.window!!.attributes = attributes
                    dialog.window!!.setDimAmount(0.0f)
                    dialog.show()
                }
            }
            else -> {
                // Kinds 17, 19 and 20 all use a ListDialogBinding in primary.
                val binding = primary as ListDialogBinding
                // Kind 19 holds its adapter and dialog one slot before kinds 17 and 20.
                binding.list.adapter = (if (kind == 19) secondary else tertiary) as SelectionAdapter
                val recycler = binding.list
                recycler.setHasFixedSize(true)
                recycler.itemAnimator = null
                recycler.addItemDecoration(SpaceItemDecoration(2, 16))
                // The dialog's context builds the two-column grid.
                val dialog: Dialog = (if (kind == 19) tertiary else quaternary) as CompatAlertDialog
                recycler.layoutManager = GridLayoutManager(dialog.context, 2)
                recycler.post(DispatchRunnable(12, this))
                val attributes = dialog.window!!.attributes
                // Gives 60% of the display width; for example 1920 pixels gives 1152.
                attributes.width = ((1 * 0.2f + 0.4f) * ResUtils.displayMetrics().widthPixels).toInt()
                dialog.window!!.attributes = attributes
                dialog.window!!.setDimAmount(0.0f)
                dialog.show()
                // Focus is requested after the dialog is shown so the list takes the first key
                // presses.
                recycler.requestFocus()
            }
        }
    }

    /**
     * Sets only the kind; all four slots stay null and flag is ignored.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 4, used by recordSpiderFailure: failure counts and last reload times per jar, both
     * concurrent maps.
     */
    constructor(loader: SpiderLoader, clock: Clock) {
        kind = 4
        tertiary = ConcurrentHashMap<String, Int>()
        quaternary = ConcurrentHashMap<String, Long>()
        primary = loader
        secondary = clock
    }

    /**
     * Kind 0: two new flag arrays with one entry per track group, all false at the start.
     */
    constructor(groups: TrackGroupList, flags: BooleanArray) {
        kind = 0
        primary = groups
        secondary = flags
        val count = groups.length
        tertiary = BooleanArray(count)
        quaternary = BooleanArray(count)
    }

    /**
     * Builds one of the list dialogs: primary holds the binding and the other slots the callback,
     * adapter and dialog, their order depending on kind as show and onItemSelected expect.
     */
    constructor(activity: Activity, kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
                secondary = activity as PickerCallback
                // The layout is inflated without a parent, so the dialog's setView gives it one.
                val view: View? = LayoutInflater.from(activity).inflate(2131624060, null, false)
                // A missing root is reported as NullPointerException naming rootView, before any
                // cast.
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val list = view as CustomRecyclerView
                // The recycler view serves as both the root and the list of the binding.
                primary = RecyclerDialogBinding(list, list, 1)
                tertiary = AlertDialogBuilder(activity, 0).setView(list).create()
                // The DoH entries (built in and the config's); ActionClickListener 2 takes a pick.
                quaternary = PlayerOptionAdapter(this).apply { items = app.async.AppHolder.shared.dohAll }
            }
            17 -> {
                // All array entries become the options here; kind 19 drops the first one.
                val items = ResUtils.getStringArray(2130903063)
                val list = ArrayList(Arrays.asList(*items))
                secondary = activity as OptionCallback
                tertiary = SelectionAdapter(this, list, 4)
                val view = LayoutInflater.from(activity).inflate(2131624065, null, false)
                // The required list view is looked up by id inside the inflated layout.
                val recycler = com.bumptech.glide.c.w(view, 2131428153) as CustomRecyclerView?
                if (recycler == null) {
                    // The error names the missing view's resource.
                    val resourceName = view.resources.getResourceName(2131428153)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val layout = view as LinearLayout
                primary = ListDialogBinding(layout, recycler, 3)
                quaternary = AlertDialogBuilder(activity, 0).setView(layout).create()
            }
            // Kind 18: adapter in tertiary and dialog in quaternary, the order show reads.
            18 -> {
                tertiary = ListDialogAdapter(this)
                secondary = activity as SelectionCallback
                val view: View? = LayoutInflater.from(activity).inflate(2131624066, null, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val list = view as CustomRecyclerView
                primary = RecyclerDialogBinding(list, list, 3)
                quaternary = AlertDialogBuilder(activity, 0).setView(list).create()
            }
            // Kind 19 keeps the adapter in secondary, the dialog in tertiary and the activity in
            // quaternary, one slot earlier than kinds 17 and 20.
            19 -> {
                val items = ResUtils.getStringArray(2130903060)
                val list = ArrayList(Arrays.asList(*items))
                // The first array entry is dropped, shifting every position by one.
                list.removeAt(0)
                secondary = SelectionAdapter(this, list, 5)
                quaternary = activity
                val binding = ListDialogBinding.inflate(LayoutInflater.from(activity))
                primary = binding
                tertiary = AlertDialogBuilder(activity, 0).setView(binding.root).create()
            }
            // Kind 20 keeps the full array, so positions match the array index stored by
            // onItemSelected.
            20 -> {
                val items = ResUtils.getStringArray(2130903060)
                val list = ArrayList(Arrays.asList(*items))
                secondary = activity as HomeMenuListener
                tertiary = SelectionAdapter(this, list, 5)
                val binding = ListDialogBinding.inflate(LayoutInflater.from(activity))
                primary = binding
                quaternary = AlertDialogBuilder(activity, 0).setView(binding.root).create()
            }
            else -> {
                // Every other kind: a chooser list dialog with its adapter in quaternary.
                secondary = activity as ChooserCallback
                val view: View? = LayoutInflater.from(activity).inflate(2131624049, null, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val list = view as CustomRecyclerView
                primary = RecyclerDialogBinding(list, list, 0)
                tertiary = AlertDialogBuilder(activity, 0).setView(list).create()
                quaternary = DialogItemAdapter(this)
            }
        }
    }

    /**
     * Kind 22 builds the volume controller; any other kind builds the mpv config editor dialog and
     * throws when a required view is missing.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 22 keeps the AudioManager in secondary and the current volume as a percentage
            // in tertiary.
            22 -> {
                primary = UnsignedIntegerTwoBytes(0L)
                val systemService = context.getSystemService("audio")
                val manager = systemService as AudioManager
                secondary = manager
                val streamMaxVolume = manager.getStreamMaxVolume(3)
                val streamVolume = manager.getStreamVolume(3)
                // For example a volume of 6 with a maximum of 15 gives 600 / 15 = 40.
                tertiary = UnsignedIntegerTwoBytes(streamVolume * 100L / streamMaxVolume)
                // The logger is what setVolume writes its debug line to.
                quaternary = TagLogger("AudioRenderController", 3, false)
            }
            else -> {
                // The editor stores the Context, the view holder, the dialog and the config file
                // in its slots.
                primary = context
                val builder = AlertDialogBuilder(context, 2132018040)
                val view = LayoutInflater.from(builder.context).inflate(2131624068, null, false)
                // missingId always names the next view looked up, so the exception below reports
                // the first one not found.
                var missingId = 2131427415
                val urlText = com.bumptech.glide.c.w(view, 2131427415) as TextView?
                if (urlText != null) {
                    missingId = 2131427852
                    val editor = com.bumptech.glide.c.w(view, 2131427852) as AppCompatEditText?
                    if (editor != null) {
                        missingId = 2131427868
                        val layout = com.bumptech.glide.c.w(view, 2131427868) as LinearLayout?
                        if (layout != null) {
                            missingId = 2131428136
                            val qrImage = com.bumptech.glide.c.w(view, 2131428136) as ImageView?
                            if (qrImage != null) {
                                // The found views are kept in a kind 9 holder: root, URL text,
                                // editor and QR image.
                                secondary = ComponentHolder(view as LinearLayout, urlText, editor, layout, qrImage)
                                // AtomicFile is used for reading the user config file.
                                val file = AtomicFile(MpvConfig.file(context))
                                quaternary = file
                                // The server is started before its port is put into the URL.
                                ServerHolder.instance.start()
                                val ip = NetUtil.localIp()
                                val empty = ip.isEmpty()
                                var content = ""
                                val url: String
                                // Only offer the remote editing address for a reachable, non-loopback address.
                                if (!empty && !ip.startsWith("127.") && "0.0.0.0" != ip) {
                                    url = Helpers.concat(StringBuilders.of("http://", ip, ":"), ServerHolder.instance.port, "/mpvconf")
                                } else {
                                    url = ""
                                }
                                // FileNotFoundException must be caught before IOException because
                                // it is a subclass; a missing file falls back to the asset
                                // default.
                                try {
                                    content = String(file.readFully(), StandardCharsets.UTF_8)
                                } catch (e: FileNotFoundException) {
                                    // A missing user file loads the bundled default text.
                                    content = readDefaultConfig()
                                } catch (e: IOException) {
                                    // Any other read error shows a toast and leaves the editor
                                    // empty.
                                    DialogUtils.showToastResource(2131952280)
                                }
                                editor.setText(content)
                                // Moves the cursor to the end of the loaded text.
                                val editText = (secondary as ComponentHolder).tertiary as AppCompatEditText
                                editText.setSelection(editText.length())
                                val views = secondary as ComponentHolder
                                (views.quaternary as ImageView).visibility = if (url.isEmpty()) 8 else 0
                                // With no URL the QR image is hidden and the text shows a fixed
                                // string instead of the address.
                                val summary = if (url.isEmpty()) (primary as Context).getString(2131952286) else url
                                (views.secondary as TextView).setText(summary)
                                if (!url.isEmpty()) {
                                    // The QR code encodes the URL at size 200.
                                    val bitmap = QrCodes.create(200, 1, url)
                                    (views.quaternary as ImageView).setImageBitmap(bitmap)
                                }
                                builder.setTitle(2131952277)
                                // The message repeats either the no-address text or the address
                                // after a fixed label.
                                val message = StringBuilder().append(context.getString(2131952279)).append("\n\n")
                                        .append(if (url.isEmpty()) context.getString(2131952286)
                                        else context.getString(2131952283) + " " + url).toString()
                                builder.setMessage(message)
                                // All three buttons get null listeners;
                                // DialogButtonsOnShowListener is set once the dialog is created.
                                val configured = builder.setView((secondary as ComponentHolder).primary as LinearLayout)
                                        .setPositiveButton(2131951728, null)
                                        .setNegativeButton(2131951726, null)
                                configured.setNeutralButton(2131952281, null)
                                val dialog = configured.create()
                                tertiary = dialog
                                // The listener receives this holder, whose slots hold the context,
                                // views, dialog and file.
                                dialog.setOnShowListener(DialogButtonsOnShowListener(1, this))
                                // Returns early on success so the missing-view exception below
                                // runs only when a lookup failed.
                                return
                            }
                        }
                    }
                }
                // Reached only when a view lookup returned null; getResourceName names the missing
                // id.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }

    /**
     * Kind 23 adapts the compat ActionMode.Callback to a framework callback: secondary supplies
     * the Context for wrappers, tertiary caches mode wrappers and quaternary caches menu wrappers.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        kind = 23
        secondary = context
        primary = callback
        tertiary = ArrayList<Any?>()
        quaternary = SimpleMap<Any?, Any?>()
    }

    /**
     * Kind 10 reads the emoji metadata table: each entry's codepoint is written into a char array
     * and each entry is added to the structure in tertiary.
     */
    constructor(typeface: Typeface, metadata: MetadataTable) {
        kind = 10
        quaternary = typeface
        primary = metadata
        tertiary = androidx.emoji2.text.q_2(1024)
        // Reads the length of the vector in field 6: the field holds a relative offset to the
        // vector, and the vector starts with its element count; an absent field gives 0.
        val listOffset = metadata.fieldOffset(6)
        val length: Int
        if (listOffset != 0) {
            val fieldPos = listOffset + metadata.tablePos
            // The int stored in the field is added to its own position to reach the vector.
            val vectorPos = (metadata.buffer as ByteBuffer).getInt(fieldPos) + fieldPos
            length = (metadata.buffer as ByteBuffer).getInt(vectorPos)
        } else {
            length = 0
        }
        // Two chars per entry, since Character.toChars writes one char or a surrogate pair; for
        // example 10 entries reserve 20 chars.
        secondary = CharArray(length * 2)
        // The count is read again the same way and bounds the loop below.
        val countOffset = metadata.fieldOffset(6)
        val count: Int
        if (countOffset != 0) {
            val fieldPos = countOffset + metadata.tablePos
            val vectorPos = (metadata.buffer as ByteBuffer).getInt(fieldPos) + fieldPos
            count = (metadata.buffer as ByteBuffer).getInt(vectorPos)
        } else {
            count = 0
        }
        // Each entry is reached through a new androidx.emoji2.text.t_2 built with this holder and
        // the index.
        for (index in 0 until count) {
            val rasterizer = androidx.emoji2.text.t_2(this, index)
            val entry: MetadataEntry = rasterizer.c()
            val idOffset = entry.fieldOffset(4)
            // An entry without field 4 uses codepoint 0.
            val codepoint = if (idOffset != 0) (entry.buffer as ByteBuffer).getInt(idOffset + entry.tablePos) else 0
            // Each codepoint starts at its own two-char offset, so a supplementary character's
            // surrogate pair never overwrites the next entry.
            val charIndex = index * 2
            Character.toChars(codepoint, secondary as CharArray, charIndex)
            // Throws when rasterizer.b() is not positive; the value minus one is then passed to
            // a().
            Checks.checkArgument("invalid metadata codepoint length", rasterizer.b() > 0)
            val end = rasterizer.b() - 1
            (tertiary as androidx.emoji2.text.q_2).a(rasterizer, 0, end)
        }
    }

    /**
     * Kind 9 holds the config editor's views: root, URL text, editor and QR image; layout is not
     * stored.
     */
    constructor(root: LinearLayout, urlText: TextView, editor: AppCompatEditText, layout: LinearLayout, qrImage: ImageView) {
        kind = 9
        primary = root
        secondary = urlText
        tertiary = editor
        quaternary = qrImage
    }

    /**
     * Kind 25 keeps the track entries and an immutable sequence of the source entries.
     */
    constructor(source: ArraySeq?, first: TrackEntry, second: TrackEntry, third: TrackEntry) {
        kind = 25
        val entries: ImmutableSeq
        // A null source becomes the shared empty sequence; otherwise the entries are copied into
        // an ImmutableSeq.
        if (source != null) {
            entries = ImmutableSeq.copyOf(source)
        } else {
            entries = ArraySeq.EMPTY
        }
        primary = entries
        secondary = first
        tertiary = second
        quaternary = third
    }

    /**
     * Stores the four values as given under any kind, so the caller must match the slot layout
     * that kind's methods expect.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }

    /**
     * Kind 1 keeps the data source, its spec and the extractor output; quaternary stays null.
     */
    constructor(source: LoadSource, spec: LoadSpec, output: ExtractionOutput) {
        kind = 1
        primary = source
        secondary = spec
        tertiary = output
    }
}
