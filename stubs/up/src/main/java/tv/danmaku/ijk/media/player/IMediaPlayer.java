// Stand-in for ijkplayer's player interface (ijkplayer-java is not served): the members the app calls.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void setLooping(boolean looping);

    boolean isLooping();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }
}
