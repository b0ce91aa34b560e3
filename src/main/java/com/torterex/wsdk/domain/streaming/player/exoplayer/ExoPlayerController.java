/*
 * Drives one ExoPlayer instance over a single sample source. It builds a video renderer, an audio
 * renderer or both, depending on the factory, and prepares the player only after every renderer
 * exists and a valid surface has been supplied. prepare() creates the player and renderers,
 * surfaceReady() supplies the surface and usually triggers the real player preparation, and
 * surfaceDestroyed() disables the video renderer until the next surface arrives. Play and pause
 * requests are not applied directly: they go through a task observable keyed by two task names,
 * and the completable registered at that moment toggles playWhenReady. Player state changes also
 * gate those requests and are forwarded to an optional listener.
 */
package com.torterex.wsdk.domain.streaming.player.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.torterex.common.Log;
import com.torterex.common.MultiSubjectObservable;
import com.torterex.common.contract.ICompletable;
import com.torterex.wsdk.domain.streaming.contract.ICanvasHolder;
import com.torterex.wsdk.domain.streaming.contract.IVideoStatusObserver;

/**
 * Acts as the player listener and is also passed to both renderer factory methods as their event
 * listener.
 */
public class ExoPlayerController implements ExoPlayer.Listener, MediaCodecVideoTrackRenderer.EventListener
{
    public static final String TAG = ExoPlayerController.class.getSimpleName();
    /**
     * Registered by onPlayerStateChanged while the player reports state 3 and completed in every
     * other state.
     */
    private static final String READY_FOR_PAUSE_RESUME_TASK = "ready_for_pause_resume";
    /**
     * Registered and completed again on each pause or resume call; play and pause share this one
     * name.
     */
    private static final String PAUSE_RESUME_REQUESTED_TASK = "pause_resume_requested";

    /**
     * Controller-side build states, separate from ExoPlayer's playback state numbers; pushSurface
     * and pushTrackSelection act only in STATE_READY.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_READY = 3;

    private final Handler eventHandler;
    private final SampleSource sampleSource;
    private final IVideoStatusObserver statusObserver;

    private final IRendererFactory rendererFactory;
    /**
     * Sized once in the constructor to 0, 1 or 2 slots; video takes slot 0 when present, and audio
     * takes the next slot. release() empties the slots but never resizes the array.
     */
    private final TrackRenderer[] renderers;
    private final IVideoResolutionObserver resolutionObserver;

    private ICanvasHolder canvasHolder;
    private ExoPlayer player;
    /**
     * Moves from IDLE to PREPARING to READY inside createRenderers; release() leaves it unchanged.
     */
    private int playerState;
    /**
     * True once player.prepare(renderers) has run, so later surfaces only re-enable the video
     * renderer instead of preparing again; createRenderers resets it.
     */
    private boolean prepared;
    /**
     * Default no-op listener, replaced through setOnPlayerEventListener; it is never null, so the
     * forwarding calls need no check.
     */
    private ExoPlayer.Listener playerListener = new ExoPlayer.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { /* Do nothing */ }

        @Override
        public void onPlayWhenReadyCommitted() { /* Do nothing */ }

        @Override
        public void onPlayerError(ExoPlaybackException error) { /* Do nothing */ }
    };
    /**
     * Slot of the video renderer in renderers, or -1 when the factory builds no video renderer or
     * after release().
     */
    private int videoRendererIndex = -1;

    /**
     * Holds the two named tasks and whichever play or pause completable is current; those
     * completables are what finally change playWhenReady.
     */
    private final MultiSubjectObservable taskObservable = new MultiSubjectObservable(true);

    /**
     * Starts playback once all registered tasks have completed.
     */
    private final ICompletable playCompletable = new ICompletable() {
        @MainThread
        @Override
        public void onComplete() {
            // The player may have been released in the meantime
            if (player != null) {
                Log.d(TAG, "setPlayWhenReady true");
                // The only place in this class that starts playback; it is reached through
                // taskObservable, never called directly.
                player.setPlayWhenReady(true);
            }
        }
    };

    /**
     * Counterpart of playCompletable; pause() registers it in place of playCompletable and
     * resume() removes it.
     */
    private final ICompletable pauseCompletable = new ICompletable() {
        @MainThread
        @Override
        public void onComplete() {
            if (player != null) {
                Log.d(TAG, "setPlayWhenReady false");
                player.setPlayWhenReady(false);
            }
        }
    };

    /**
     * Creates a controller for the given sample source, building renderers through the given factory
     */
    public ExoPlayerController(
            SampleSource source,
            IVideoResolutionObserver videoMetadataObserver,
            IVideoStatusObserver videoStatusObserver,
            IRendererFactory rendererFactory,
            Handler eventHandler) {
        this.eventHandler = eventHandler;
        // A null resolution observer is replaced by the no-op EMPTY so onVideoSizeChanged can call
        // it unconditionally.
        this.resolutionObserver = videoMetadataObserver != null ? videoMetadataObserver : IVideoResolutionObserver.EMPTY;
        this.statusObserver = videoStatusObserver;
        this.rendererFactory = rendererFactory;
        this.sampleSource = source;

        boolean videoEnabled = this.rendererFactory instanceof IVideoRendererFactory;
        // One slot for each factory interface implemented. For example, a factory implementing
        // both interfaces gives 2 slots, while one implementing only IAudioRendererFactory gives 1
        // slot and leaves videoRendererIndex at -1.
        renderers = new TrackRenderer[(videoEnabled ? 1 : 0) + (this.rendererFactory instanceof IAudioRendererFactory ? 1 : 0)];
        playerState = STATE_IDLE;
    }

    /**
     * Create ExoPlayer instance and renderers
     */
    public void prepare()
    {
        Log.d(TAG, "prepare");
        // The player is sized to the renderer count; the two zero arguments are the minimum buffer
        // and rebuffer durations in milliseconds for this ExoPlayer API.
        player = ExoPlayer.Factory.newInstance(renderers.length, 0, 0);
        // Routes player state changes and errors to onPlayerStateChanged and onPlayerError below.
        player.addListener(this);

        // Runs after the player exists because createRenderers ends in maybePreparePlayer, which
        // calls player.prepare if a valid surface is already attached.
        createRenderers();

        /**
         * Register blocking tasks, which must be completed through taskCompleted() for
         * playback methods to take effect.  Play/pause carries the same token since they're
         * mutually exclusive!
         */
        taskObservable.registerTask(PAUSE_RESUME_REQUESTED_TASK);
        taskObservable.registerTask(READY_FOR_PAUSE_RESUME_TASK);
    }

    @MainThread
    public void resume() {
        Log.d(TAG, "resume");
        // resume and pause differ only in which completable they install.
        updatePauseResumeCommand(true);
    }

    @MainThread
    public void pause() {
        Log.d(TAG, "pause");
        updatePauseResumeCommand(false);
    }

    @MainThread
    private void updatePauseResumeCommand(boolean playing) {
        Log.d(TAG, "updatePauseResumeCommand," + playing);
        // Removing the opposite completable first means alternating calls leave just one of the
        // two registered, so the latest request is the one that acts.
        taskObservable.unregister(playing ? pauseCompletable : playCompletable);
        taskObservable.register(playing ? playCompletable : pauseCompletable);
        // Registering before completing lets every call complete the task anew, including repeated
        // calls in the same direction.
        taskObservable.registerTask(PAUSE_RESUME_REQUESTED_TASK);
        taskObservable.taskCompleted(PAUSE_RESUME_REQUESTED_TASK);
    }


    @MainThread
    public void release() {
        Log.d(TAG, "release");
        if (player != null) {
            // Once player is null, the completables skip their work and getCurrentPosition returns
            // 0.
            player.release();
            player = null;
        }

        // With the slots cleared, maybePreparePlayer stops at its null-renderer check.
        videoRendererIndex = -1;
        for (int i = 0; i < renderers.length; i++) {
            renderers[i] = null;
        }
    }

    public void seekTo(long positionMs) {
        // Needs prepare() to have run and release() not yet, since player is used without a null
        // check.
        player.seekTo(positionMs);
    }

    public Handler getEventHandler() {
        return eventHandler;
    }

    private Surface getSurface()
    {
        // With no holder this returns null, and pushSurface then sends null as the renderer's
        // surface.
        return canvasHolder != null ? canvasHolder.getSurface() : null;
    }

    private void clearSurface() {
        canvasHolder = null;
        // Blocking push so the renderer has dropped the surface before returning
        pushSurface(true);
    }

    private void detachSurface() {
        // Used by surfaceDestroyed. Clearing the holder first makes pushSurface send a null
        // surface, and maybePreparePlayer re-enables video once a new valid surface arrives.
        canvasHolder = null;
        // Disables the video renderer, then sends it a null surface and waits until it is delivered.
        pushTrackSelection(videoRendererIndex, false);
        pushSurface(true);
    }

    private void createRenderers()
    {
        // On the first call playerState is still STATE_IDLE, so only a rebuild of an already built
        // player stops it.
        if (playerState == STATE_READY) {
            player.stop();
        }
        // Forces the next valid surface to run player.prepare again with the new renderers.
        prepared = false;
        playerState = STATE_PREPARING;

        int rendererIndex = 0;
        if (rendererFactory instanceof IVideoRendererFactory)
        {
            videoRendererIndex = rendererIndex;
            // Passing this controller is how onVideoSizeChanged and onDroppedFrames get called.
            renderers[videoRendererIndex] = ((IVideoRendererFactory) rendererFactory).createVideoRenderer(sampleSource, this);
            ++rendererIndex;
        }
        if (rendererFactory instanceof IAudioRendererFactory)
        {
            renderers[rendererIndex++] = ((IAudioRendererFactory) rendererFactory).createAudioRenderer(sampleSource, this);
        }
        // Set before maybePreparePlayer because its push calls do nothing in any other state.
        playerState = STATE_READY;
        maybePreparePlayer();
    }

    /**
     * Push the current surface to the video renderer, optionally waiting until it has been delivered.
     */
    private void pushSurface(boolean blockingForSurfaceDestruction) {
        if (playerState != STATE_READY) {
            // Renderers are not built yet; nothing to push
        } else if (player == null) {
            Log.w(TAG, "pushSurface: null player");
        } else {
            Surface surface = getSurface();
            TrackRenderer videoRenderer = getVideoRenderer();

            if (videoRenderer != null) {
                if (blockingForSurfaceDestruction) {
                    // Message 1 carries the surface, or null. The blocking send waits until the
                    // renderer has taken it, while the non-blocking send only queues it.
                    player.blockingSendMessage(videoRenderer, 1, surface);
                } else {
                    player.sendMessage(videoRenderer, 1, surface);
                }
            }
        }
    }

    private void pushTrackSelection(int trackIndex, boolean clearSelection) {
        Log.d(TAG, "pushTrackSelection type/state/allow, " + trackIndex + "," + playerState + "," + clearSelection);
        if (playerState != STATE_READY) {
            // Renderers are not built yet; nothing to select
        } else if (player == null) {
            Log.w(TAG, "pushTrackSelection: null player");
        } else {
            // The boolean is passed as the enabled flag: true enables the renderer at trackIndex
            // and false disables it.
            player.setRendererEnabled(trackIndex, clearSelection);
        }
    }
    
    private void maybePreparePlayer() {
        Log.d(TAG, "maybePreparePlayer");
        Surface surface = canvasHolder != null ? canvasHolder.getSurface() : null;
        Log.d(TAG, "surface, " + (surface != null ? surface.toString() : "null"));

        // Wait until every supported renderer has been instantiated.
        for (TrackRenderer track : renderers) {
            // After release() every slot is null, so this check also keeps a released controller
            // from preparing.
            if (track == null) {
                Log.d(TAG, "maybePreparePlayer: supported renderer not yet constructed");
                return;
            }
        }

        // Only prepare once a valid surface is available
        if (surface != null && surface.isValid()) {
            // Sent before the enable and prepare steps so the video renderer already holds its
            // surface.
            pushSurface(false);

            if (!prepared) {
                // Enable every renderer before preparing
                for (int i = 0; i < renderers.length; i++) {
                    // Index i here matches renderers[i] because the same array is passed to
                    // player.prepare.
                    pushTrackSelection(i, true);
                }

                Log.d(TAG, "ExoPlayer.prepare");
                player.prepare(renderers);
                // Typical order: prepare() with no surface stops at "not ready yet",
                // surfaceReady() then reaches this line once, and a later
                // surfaceDestroyed()/surfaceReady() pair only re-enables video.
                prepared = true;
            } else if (videoRendererIndex != -1) {
                // Re-enable the video renderer disabled by detachSurface
                pushTrackSelection(videoRendererIndex, true);
            }
        } else {
            Log.d(TAG, "maybePreparePlayer: not ready yet");
        }
    }

    private void logPlaybackError(Exception e) {
        Log.e(TAG, "Playback failed", e);
    }

    private TrackRenderer getVideoRenderer() {
        return videoRendererIndex != -1 ? renderers[videoRendererIndex] : null ;
    }

    public void setOnPlayerEventListener(ExoPlayer.Listener listener) {
        if (listener != null) {
            playerListener = listener;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // EVENTS (ExoPlayer):
    @MainThread
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
        Log.d(TAG, "onPlayerStateChanged playWhenReady/playbackState, " + playWhenReady + "," + playbackState);

        // Block pause/resume commands in this state, release them in every other state
        if (playbackState == 3) {
            taskObservable.registerTask(READY_FOR_PAUSE_RESUME_TASK);
        } else {
            taskObservable.taskCompleted(READY_FOR_PAUSE_RESUME_TASK);
        }
        // Forwarded after the task gate has been updated for the same state.
        playerListener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlayWhenReadyCommitted()
    {
        // Do nothing
    }

    @Override
    public void onPlayerError(ExoPlaybackException e)
    {
        // Errors are logged and forwarded to playerListener.
        logPlaybackError(e);
        // The error is logged before the listener sees it.
        playerListener.onPlayerError(e);
    }


    //////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////
    // EVENTS (Media Renderer):


    /**
     * Invoked when the size (width, height) and/or pixel aspect ratio of the video being rendered
     * changes.
     */
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "onVideoSizeChanged res w/h, " + width + "," + height);
        // Only width and height reach the observer; the rotation and pixel ratio are dropped.
        resolutionObserver.onVideoResolution(width, height);
    }

    public void onDrawnToSurface(Surface surface) {}

    public void onDroppedFrames(int count, long elapsedMs) {
        // Forwarded unchanged to the status observer given to the constructor.
        statusObserver.onDroppedFrames(count, elapsedMs);
    }

    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {}

    public void onCryptoError(final MediaCodec.CryptoException e) {}

    public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {}


    public void surfaceReady(ICanvasHolder holder) {
        Log.d(TAG, "surfaceReady");
        this.canvasHolder = holder;
        // Pushed here and again inside maybePreparePlayer, which pushes only once the surface is
        // valid and all renderers exist.
        pushSurface(false);
        maybePreparePlayer();
    }

    public void surfaceDestroyed() {
        Log.d(TAG, "surfaceDestroyed");
        detachSurface();
    }


    public long getCurrentPosition() {
        long position;
        // Returns 0 instead of failing before prepare() or after release().
        if (player == null) {
            Log.w(TAG, "null exoplayer instance");
            position = 0;
        } else {
            position = player.getCurrentPosition();
        }
        return position;
    }

    public boolean isPlaying() {
        // Playing means the player reports state 4 with playWhenReady set; state 4 with
        // playWhenReady false counts as not playing. This needs a live player.
        return player.getPlaybackState() == 4 && player.getPlayWhenReady();
    }

    public boolean getPlayWhenReady()
    {
        return this.player.getPlayWhenReady();
    }

    public long getDuration() {
        return player.getDuration();
    }
    //////////////////////////////////////////////////////////////////////////////////


    /**
     * Notified when the resolution of the video becomes known.
     */

    public interface IVideoResolutionObserver
    {
        /**
         * Used by the constructor when no resolution observer is given.
         */
        IVideoResolutionObserver EMPTY = new IVideoResolutionObserver() {
            @Override
            public void onVideoResolution(int width, int height) {}
        };

        void onVideoResolution(int width, int height);
    }


}
