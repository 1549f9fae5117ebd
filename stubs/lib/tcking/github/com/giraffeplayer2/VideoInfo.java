// Stand-in for the video settings of the giraffeplayer2 library (tcking.github.com.giraffeplayer2),
// which no registry here serves; it has only the members the app calls.
package tcking.github.com.giraffeplayer2;

public class VideoInfo {
    String uri;
    private boolean portraitWhenFullScreen = true;

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        this.portraitWhenFullScreen = portraitWhenFullScreen;
        return this;
    }
}
