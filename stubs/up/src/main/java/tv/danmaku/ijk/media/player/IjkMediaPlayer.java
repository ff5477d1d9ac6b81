// Stand-in for ijkplayer's native player (not served; no native video engine runs here): it decodes
// nothing; the VideoView of the app drives playback time itself.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    private boolean looping;

    public static void loadLibrariesOnce(Object loader) {
    }

    public static void native_profileBegin(String name) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }
}
