// Stand-in for the player of the giraffeplayer2 library (tcking.github.com.giraffeplayer2), which no
// registry here serves; it has only the members the app calls. It keeps the playing state, the
// position and the display model (0 normal, 1 full window); no video is decoded, so the position
// moves only by seekTo.
package tcking.github.com.giraffeplayer2;

public class GiraffePlayer {
    private final VideoInfo videoInfo;
    private boolean playing;
    private int position;
    private int displayModel;

    GiraffePlayer(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public GiraffePlayer start() {
        playing = videoInfo.uri != null;
        return this;
    }

    public GiraffePlayer pause() {
        playing = false;
        return this;
    }

    public GiraffePlayer stop() {
        playing = false;
        position = 0;
        return this;
    }

    public GiraffePlayer seekTo(int msec) {
        position = Math.max(0, msec);
        return this;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDisplayModel() {
        return displayModel;
    }

    public GiraffePlayer setDisplayModel(int displayModel) {
        this.displayModel = displayModel;
        return this;
    }
}
