package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's player interface, which can't be had here; video plays with the
 * platform's MediaPlayer, and nothing calls a member of this.
 */
public interface IMediaPlayer {
}
