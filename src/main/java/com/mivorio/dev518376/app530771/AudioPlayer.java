/*
 * Holds only the PlaybackState enum, whose ordinals run Stopped, Playing, Paused.
 */
package com.mivorio.dev518376.app530771;

/**
 * Only the playback states that the audio broadcasts name; the player itself is not part of this
 * program.
 */
public final class AudioPlayer {
    public enum PlaybackState {
        Stopped,
        Playing,
        Paused
    }
}
