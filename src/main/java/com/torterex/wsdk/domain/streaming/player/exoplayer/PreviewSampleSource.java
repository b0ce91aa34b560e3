package com.torterex.wsdk.domain.streaming.player.exoplayer;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.SampleHolder;
import com.torterex.common.Log;
import com.torterex.common.VersionUtil;
import com.torterex.wsdk.domain.streaming.ByteBufferPool;
import com.torterex.wsdk.domain.streaming.contract.IVideoStatusObserver;

/**
 * Rewrites stream timestamps into a timeline that increases monotonically, starting at the enable
 * position. It speeds up playback when too much media is buffered ahead, and reports large jumps
 * in the source time.
 */
public class PreviewSampleSource extends ExtractorSampleSource implements IVideoStatusObserver
{
    private static final String TAG = PreviewSampleSource.class.getSimpleName();
    /**
     * A gap between samples larger than this, in either direction, is a discontinuity. Example:
     * last sample at 10,000,000 us and next at 13,000,000 us gives a gap of 3,000,000 us, which is
     * over 2,500,000, so readData returns -5.
     */
    private static final long DISCONTINUITY_THRESHOLD_US = 2500000; // 2.5s

    /**
     * Amount of buffered-ahead media beyond which playback is sped up.
     */
    private final long bufferingThresholdUs;

    /**
     * Original stream timestamp of the last sample read, or -1 if none.
     */
    private long lastSampleTimeUs = -1;

    /**
     * Monotonically increasing timestamp handed to ExoPlayer in place of the original stream time.
     */
    private long timestampOffsetUs = -1;

    /**
     * Format expected by renderers.
     */
    private MediaFormat currentFormat;

    /**
     * Create a new generic-stream sample source
     *
     * @param extractor       Internal extractor where formats and data will be obtained
     * @param downstreamRendererCount         The number of downstream renderers.
     * @param bufferingThresholdUs Buffered-ahead amount above which playback is sped up.
     */
    public PreviewSampleSource(
            SampleExtractor extractor,
            int downstreamRendererCount,
            long bufferingThresholdUs) {
        super(extractor, downstreamRendererCount);
        this.bufferingThresholdUs = bufferingThresholdUs;

        // Seed a default video format until the stream reports its own.
        MediaFormat format = MediaFormat.createVideoFormat(-1, "video/avc",
                -1, VersionUtil.hasJellyBeanMR2() ? ByteBufferPool.DEFAULT_BUFFER_SIZE : 0,
                -1L, 432, 240, null);
        currentFormat = format;
    }

    @Override
    public MediaFormat getFormat(int track) {
        // The same format is returned for every track index.
        return currentFormat;
    }

    @Override
    public void enable(int track, long positionUs) {
        super.enable(track, positionUs);
        // Cleared so the first format the extractor reports counts as a change. The rewritten
        // timeline starts at positionUs.
        currentFormat = null;

        lastSampleTimeUs = -1;
        timestampOffsetUs = positionUs;
    }

    @Override
    public void disable(int track) {
        super.disable(track);
        // -1 in both fields means there is no timing state.
        lastSampleTimeUs = -1;
        timestampOffsetUs = -1;
    }

    /**
     * Read the next format or sample for the given track, rewriting sample timestamps so they
     * increase monotonically and reporting a discontinuity when the original stream jumps.
     */
    @Override
    public int readData(int track, long playbackPositionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder, boolean onlyReadDiscontinuity) {
        long position = sampleExtractor.peekTimeUs();
        if (position == -1) {
            return -2;
        }

        if (lastSampleTimeUs != -1) {
            long sinceLastUs = position - lastSampleTimeUs;

            if (sinceLastUs < -DISCONTINUITY_THRESHOLD_US || sinceLastUs > DISCONTINUITY_THRESHOLD_US) {
                // Take discontinuity
                Log.d(TAG, "DISCONTINUITY, peekOrig/lastOrig/since," + position + "," + lastSampleTimeUs + "," + sinceLastUs);
                // With the reference cleared, the next sample skips the gap check and the offset
                // does not advance. That sample therefore gets the same rewritten time as the one
                // before it.
                lastSampleTimeUs = -1;
                return -5;
            }
        }

        // The gap check runs first, so a read that asks only for a discontinuity can still get -5.
        if (onlyReadDiscontinuity) {
            return -2;
        }

        int readTrack = sampleExtractor.getSampleTrackIndex();
        if (readTrack == track) {

            // The format always comes from extractor track 0, whatever track was requested.
            MediaFormat format = sampleExtractor.getTrackFormat(0);
            if (hasFormatChanged(format)) {
                formatHolder.format = format;
                currentFormat = format;
                // Report format change.
                return -4;
            }

            // Try and read a sample.
            int result = sampleExtractor.read(sampleHolder);

            // Timestamps are rewritten only when the result is -3.
            if (result == -3) {
                if (lastSampleTimeUs != -1) {
                    // Example: last sample at 1,000,000 us and new one at 1,033,333 us gives a
                    // step of 33,333 us. When the buffer is over the threshold, the step becomes
                    // 16,667 us instead.
                    long nextIncrementUs = sampleHolder.timeUs - lastSampleTimeUs;

                    // Too much buffered: advance by a single 60fps frame to catch up
                    long bufferAmountUs = getBufferedAheadUs();
                    if (bufferAmountUs > bufferingThresholdUs) {
                        nextIncrementUs = 16667; // in us this is 1 / 60fps (16.66 ms)
                        Log.d(TAG, "speedup bufamt/thresh/next," + bufferAmountUs + "," + bufferingThresholdUs + "," + nextIncrementUs);
                    }
                    // Deltas could be negative; default to a reasonable constant
                    if (nextIncrementUs < 0) {
                        Log.d(TAG, "forcing nextIncrementUs");
                        nextIncrementUs = 16667; // in us this is 1 / 60fps (16.66 ms)
                    }
                    timestampOffsetUs += nextIncrementUs;
                }

                // The original time must be stored before it is overwritten, because the next step
                // is measured from it.
                lastSampleTimeUs = sampleHolder.timeUs;

                // Convert the original sample time to the rewritten one.
                sampleHolder.timeUs = timestampOffsetUs;
            }

            return result;

        } else {
            if (readTrack < 0) {
                Log.w(TAG, "END_OF_STREAM");
            }

            // A negative track index is logged as end of stream and returns -1. A sample waiting
            // on another track returns -2.
            return readTrack < 0 ? -1 : -2;
        }
    }


    private boolean hasFormatChanged(MediaFormat format) {
        // Only width and height are compared, so other format changes are not reported; a null
        // format never counts as a change.
        return format != null && (
                currentFormat == null ||
                format.width != currentFormat.width ||
                        format.height != currentFormat.height);
    }

    /**
     * Returns the position up to which data has been buffered.
     *
     * @return The position in microseconds, or -1 if no data is buffered.
     */
    @Override
    public long getBufferedPositionUs() {
        long bufferAmountUs = getBufferedAheadUs();
        // The buffered amount is measured in source time but added to the rewritten offset.
        // Example: extractor buffered to 5,400,000 us with the last sample at 5,000,000 us gives
        // 400,000 us ahead. With an offset of 2,000,000 us this returns 2,400,000 us.
        return bufferAmountUs < 0 ? -1 : bufferAmountUs + timestampOffsetUs;
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        Log.i(TAG, "onDroppedFrames,count/elapsed," + count + "," + elapsedMs);
    }

    private long getBufferedAheadUs() {
        // -1 before the first sample, after a discontinuity, and after disable.
        if (lastSampleTimeUs != -1) {
            return sampleExtractor.getBufferedPositionUs() - lastSampleTimeUs;
        }

        return -1;
    }
}
