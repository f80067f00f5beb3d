/*
 * Holds a type tag, a long and an untyped payload, and reads them differently depending on how the
 * object was built. As a bit set, bits stores positions 0 to 63 and payload may point to another
 * ChainedBitSet that holds position 64 onward, so insert and remove carry bits across the chain.
 * As an episode tap guard, payload keeps the last tapped unreleased episode and bits keeps its tap
 * time. As a wrapper, payload is an extractor input or output, or a ChunkIndex, and bits is an
 * offset that is subtracted from reported positions and times. Each method casts payload to the
 * type it needs, so a caller may use only the methods that match what the object was built with.
 */
package app.media;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.ChunkIndex;

import extractor.ExtractorInput;
import extractor.ExtractorInputWrapper;
import extractor.ExtractorOutput;
import extractor.MediaChunk;
import extractor.OutputListener;
import extractor.TrackOutput;

import android.os.SystemClock;
import android.view.ViewConfiguration;

import app.playback2.PlayerController;
import app.util.AppUtils;

import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.ui.dialog.DialogUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import range.SeekPointPair;
import segment.SeekMap;

/**
 * Multi-purpose holder selected by {@code type}: a chained 64-bit set (type 1), an episode
 * double-tap guard, and offset-shifting wrappers around an extractor input/output and a chunk index.
 */
public final class ChainedBitSet implements ExtractorInput, ExtractorOutput, SeekMap {
    /**
     * Only toString branches on this value, and ensureChild always creates type 1 links, so type 1
     * is the chained bit set form.
     */
    public final int type;
    public long bits;
    public Object payload;

    /**
     * Type 6 starts bits at a fixed nonzero value, and type 8 returns early, leaving bits at its
     * field default of 0. In every case payload stays null.
     */
    public ChainedBitSet(int type) {
        this.type = type;
        switch (type) {
            case 6:
                this.bits = 5242880L;
                return;
            case 8:
                return;
            default:
                this.bits = 0;
                return;
        }
    }

    /**
     * A blank air date counts as unreleased. Otherwise the check is a plain string comparison,
     * which matches date order only because both strings are zero-padded yyyy-MM-dd.
     */
    public static boolean isUnreleased(TmdbEpisode episode, String todayIso) {
        String airDate = episode.getAirDate().trim();
        return airDate.isEmpty() || airDate.compareTo(todayIso) > 0;
    }

    /**
     * Locale.US keeps the digits ASCII so the result compares correctly with air date strings. The
     * date comes from the device's default time zone.
     */
    public static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The first episode with a matching season and episode number decides the result, and any
     * later duplicates are ignored. A null list, no match, or a matching unreleased episode all
     * give false.
     */
    public static boolean hasReleasedEpisode(int season, int episode, List<TmdbEpisode> episodes) {
        if (episodes == null) {
            return false;
        }
        for (TmdbEpisode item : episodes) {
            if (item.getSeasonNumber() == season && item.getEpisodeNumber() == episode) {
                return !isUnreleased(item, todayDate());
            }
        }
        return false;
    }

    /**
     * For indices from 64 up, the index is reduced by 64 and passed down the chain. A missing
     * child means the bit is already clear, so no link is created here, unlike setBit.
     */
    public void clearBit(int bitIndex) {
        if (bitIndex >= 64) {
            ChainedBitSet child = (ChainedBitSet) this.payload;
            if (child != null) {
                child.clearBit(bitIndex - 64);
            }
        } else {
            long bitMask = 1L << bitIndex;
            this.bits &= ~bitMask;
        }
    }

    /**
     * Needs payload to be a ChunkIndex. Returns the index's chunk count whatever time is passed.
     */
    @Override
    public long getDuration(long timeUs) {
        return ((ChunkIndex) this.payload).length;
    }

    /**
     * Returns whether the click may proceed. A released episode always proceeds. An unreleased one
     * proceeds only on a confirming second tap; on the first tap it is stored with the tap time
     * and a toast is shown.
     */
    public boolean onEpisodeClick(TmdbEpisode episode) {
        String todayIso = todayDate();
        long now = SystemClock.uptimeMillis();
        long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        boolean unreleased = isUnreleased(episode, todayIso);

        // An unreleased episode only goes through on a second tap of the same episode within the double-tap timeout.
        if (unreleased) {
            boolean sameEpisode = this.payload != null
                    && ((TmdbEpisode) this.payload).getId() == episode.getId()
                    && ((TmdbEpisode) this.payload).getSeasonNumber() == episode.getSeasonNumber()
                    && ((TmdbEpisode) this.payload).getEpisodeNumber() == episode.getEpisodeNumber();
            // Example with a 300 ms timeout: first tap at 1000, so bits is 1000. A second tap at
            // 1250 gives a difference of 250, which is within 300, so it proceeds. A tap at 1400
            // instead restarts the window at 1400. The now >= bits check rejects a stored time
            // that lies in the future.
            boolean isDoubleTap = sameEpisode
                    && now >= this.bits
                    && now - this.bits <= doubleTapTimeout;
            if (!isDoubleTap) {
                this.payload = episode;
                this.bits = now;
                // A blank air date uses a generic message resource. Otherwise the trimmed date is
                // formatted into the other resource.
                String msg = episode.getAirDate().trim().isEmpty()
                        ? AppUtils.getString2(2131952458)
                        : AppUtils.getFormattedString(2131952454, episode.getAirDate().trim());
                DialogUtils.showToast(msg);
                return false;
            }
        }

        // Clearing the pending episode means the next unreleased episode needs two taps again.
        this.payload = null;
        return true;
    }

    @Override
    public long getDurationUsAt(long positionUs, long durationUs) {
        return ((ChunkIndex) this.payload).length;
    }

    /**
     * Counts the set bits at positions strictly below bitIndex across the chain. Example: bits
     * 0b1011 and bitIndex 3 give mask 0b111, so the count is bitCount(0b011) = 2. An index of 64
     * or more adds this link's full count to the child's count for the reduced index. With no
     * child, it is just this link's full count.
     */
    public int countSetBefore(int bitIndex) {
        ChainedBitSet child = (ChainedBitSet) this.payload;
        int count;

        if (child != null) {
            if (bitIndex >= 64) {
                count = child.countSetBefore(bitIndex - 64);
                count += Long.bitCount(this.bits);
                return count;
            }
            long mask = (1L << bitIndex) - 1;
            return Long.bitCount(this.bits & mask);
        } else {
            if (bitIndex >= 64) {
                return Long.bitCount(this.bits);
            }
            long mask = (1L << bitIndex) - 1;
            return Long.bitCount(this.bits & mask);
        }
    }

    /**
     * Appends a link lazily. getBit, setBit, insertBit and removeBit all call this, so even
     * reading a high index grows the chain.
     */
    public void ensureChild() {
        if ((ChainedBitSet) this.payload == null) {
            this.payload = new ChainedBitSet(1);
        }
    }

    public boolean getBit(int bitIndex) {
        if (bitIndex >= 64) {
            ensureChild();
            return ((ChainedBitSet) this.payload).getBit(bitIndex - 64);
        }
        long bitMask = 1L << bitIndex;
        return (this.bits & bitMask) != 0;
    }

    /**
     * Shifts every bit at bitIndex and above up one place, then writes value at bitIndex. Example:
     * bits 0b101, insert true at 1. The mask is 0b1, the upper part 0b100 shifted left gives
     * 0b1000, OR the lower part gives 0b1001, and setting bit 1 gives 0b1011.
     */
    public void insertBit(int bitIndex, boolean value) {
        if (bitIndex >= 64) {
            ensureChild();
            ((ChainedBitSet) this.payload).insertBit(bitIndex - 64, value);
            return;
        }
        // The bit shifted out of the top carries over into the child set.
        boolean isSigned = (0x8000000000000000L & this.bits) != 0;
        long mask = (1L << bitIndex) - 1;
        this.bits = ((~mask & this.bits) << 1) | (this.bits & mask);
        if (value) {
            setBit(bitIndex);
        } else {
            clearBit(bitIndex);
        }
        // When a child exists, a zero is still inserted at its position 0, because the whole child
        // must shift up by one to stay aligned. With no child and a clear top bit there is nothing
        // to carry.
        if (isSigned || (ChainedBitSet) this.payload != null) {
            ensureChild();
            ((ChainedBitSet) this.payload).insertBit(0, isSigned);
        }
    }

    /**
     * Returns the removed bit and moves every higher bit down one place. The child's lowest bit
     * refills position 63.
     */
    public boolean removeBit(int bitIndex) {
        if (bitIndex >= 64) {
            ensureChild();
            return ((ChainedBitSet) this.payload).removeBit(bitIndex - 64);
        }
        long mask = 1L << bitIndex;
        boolean value = (this.bits & mask) != 0;
        this.bits &= ~mask;
        mask--;
        // The removed bit was cleared first, so rotating the upper part right moves bits above
        // bitIndex down by one and leaves bit 63 at zero. Example: bits 0b1011, remove 1. This
        // returns true, bits becomes 0b1001, the upper part 0b1000 rotates to 0b100, and OR the
        // lower part 0b1 gives 0b101.
        this.bits = (this.bits & mask) | Long.rotateRight(this.bits & ~mask, 1);
        ChainedBitSet child = (ChainedBitSet) this.payload;
        if (child != null) {
            // The child's bit 0 becomes this link's top bit, then it is removed from the child,
            // which pulls in its own child's bit recursively. Emptied links are kept.
            if (child.getBit(0)) {
                setBit(63);
            }
            ((ChainedBitSet) this.payload).removeBit(0);
        }
        return value;
    }

    /**
     * Zeroes every link but keeps the chain's length.
     */
    public void clearAll() {
        this.bits = 0L;
        ChainedBitSet child = (ChainedBitSet) this.payload;
        if (child != null) {
            child.clearAll();
        }
    }

    public void setBit(int bitIndex) {
        if (bitIndex >= 64) {
            ensureChild();
            ((ChainedBitSet) this.payload).setBit(bitIndex - 64);
        } else {
            this.bits |= 1L << bitIndex;
        }
    }

    /**
     * Needs payload to be a ChunkIndex. The argument is a chunk index, and the result is that
     * chunk's start time shifted back by the offset in bits.
     */
    @Override
    public long getTimeUs(long index) {
        return ((ChunkIndex) this.payload).timesUs[(int) index] - this.bits;
    }

    /**
     * Reads pass straight through. Only the position and length getters apply the offset.
     */
    @Override
    public boolean readFullyOrEnd(byte[] buffer, int offset, int length, boolean allowEnd) throws IOException {
        return ((ExtractorInput) this.payload).readFullyOrEnd(buffer, offset, length, allowEnd);
    }

    @Override
    public void endTracks() {
        ((ExtractorOutput) this.payload).endTracks();
    }

    /**
     * The offset is added back before searching, so the caller's time frame maps onto the index's.
     * Example: timesUs {0, 2000000, 4000000}, bits 1000000, request 2500000. The search value is
     * 3500000, which floors to index 1. Inclusive search with stayInBounds clamps an early time to
     * index 0.
     */
    @Override
    public long getSeekIndex(long durationUs, long positionUs) {
        return Util.binarySearchFloor(((ChunkIndex) this.payload).timesUs, durationUs + this.bits, true, true);
    }

    /**
     * Reports the wrapped input's length relative to the offset, so byte bits of the wrapped
     * stream appears as byte 0.
     */
    @Override
    public long getLength() {
        return ((ExtractorInput) this.payload).getLength() - this.bits;
    }

    @Override
    public long getPosition() {
        // Same offset as getLength and getPeekPosition, so positions stay consistent with each
        // other.
        return ((ExtractorInput) this.payload).getPosition() - this.bits;
    }

    @Override
    public void resetPeekPosition() {
        ((ExtractorInput) this.payload).resetPeekPosition();
    }

    /**
     * The listener is handed to the wrapped output wrapped together with this object, not passed
     * on as it is.
     */
    @Override
    public void setListener(OutputListener listener) {
        ExtractorInputWrapper wrapper = new ExtractorInputWrapper(this, listener, listener);
        ((ExtractorOutput) this.payload).setListener(wrapper);
    }

    @Override
    public void skipFully(int length) throws IOException {
        ((ExtractorInput) this.payload).skipFully(length);
    }

    /**
     * Reads the chunk's entry from the index's durationsUs array.
     */
    @Override
    public long getSize(long index, long defaultSize) {
        return ((ChunkIndex) this.payload).durationsUs[(int) index];
    }

    @Override
    public boolean peekFullyOrEnd(byte[] buffer, int offset, int length, boolean allowEnd) throws IOException {
        return ((ExtractorInput) this.payload).peekFullyOrEnd(buffer, offset, length, allowEnd);
    }

    /**
     * Shifted by the same offset as getPosition.
     */
    @Override
    public long getPeekPosition() {
        return ((ExtractorInput) this.payload).getPeekPosition() - this.bits;
    }

    @Override
    public long getSeekOffset(long durationUs, long positionUs) {
        return 0L;
    }

    /**
     * This value equals media3's C.TIME_UNSET, Long.MIN_VALUE + 1.
     */
    @Override
    public long getTimeUnset(long positionUs, long defaultUnset) {
        return -9223372036854775807L;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return ((ExtractorInput) this.payload).read(buffer, offset, length);
    }

    @Override
    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        ((ExtractorInput) this.payload).readFully(buffer, offset, length);
    }

    /**
     * The argument is used as a chunk index, so a value outside the arrays throws
     * ArrayIndexOutOfBoundsException. The pair carries that chunk's byte offset and size.
     */
    @Override
    public SeekPointPair getSeekPoints(long timeUs) {
        int index = (int) timeUs;
        ChunkIndex chunkIndex = (ChunkIndex) this.payload;
        return new SeekPointPair(null, chunkIndex.offsets[index], chunkIndex.sizes[index]);
    }

    @Override
    public TrackOutput track(int trackId, int trackType) {
        return ((ExtractorOutput) this.payload).track(trackId, trackType);
    }

    /**
     * For type 1, the chain is printed from the deepest link back to this one, joined by "xx".
     * Leading zeros are dropped, so bits 0b101 with a child holding 0b1 prints "1xx101".
     */
    @Override
    public String toString() {
        switch (this.type) {
            case 1:
                if ((ChainedBitSet) this.payload == null) {
                    return Long.toBinaryString(this.bits);
                }
                return ((ChainedBitSet) this.payload).toString() + "xx" + Long.toBinaryString(this.bits);
            default:
                return super.toString();
        }
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public void peekFully(byte[] buffer, int offset, int length) throws IOException {
        ((ExtractorInput) this.payload).peekFully(buffer, offset, length);
    }

    @Override
    public void skip(int length) throws IOException {
        ((ExtractorInput) this.payload).skip(length);
    }

    @Override
    public long getFirstOffset() {
        return 0L;
    }

    /**
     * Sets all three fields directly with no checks. The constructor at the end does the same with
     * the arguments in another order.
     */
    public ChainedBitSet(long bits, Object payload, int type) {
        this.type = type;
        this.bits = bits;
        this.payload = payload;
    }

    /**
     * checkArgument throws IllegalArgumentException if the chunk's position is before seekTarget,
     * so the offset can never exceed the chunk's position.
     */
    public ChainedBitSet(MediaChunk mediaChunk, long seekTarget) {
        this.type = 2;
        this.payload = mediaChunk;
        Assertions.checkArgument(mediaChunk.position >= seekTarget);
        this.bits = seekTarget;
    }

    public ChainedBitSet(PlayerController controller) {
        this.type = 5;
        this.bits = 0L;
        this.payload = controller;
    }

    public ChainedBitSet(Object payload, long bits, int type) {
        this.type = type;
        this.payload = payload;
        this.bits = bits;
    }
}
