// Stand-in for EpMedia (VideoHandle): a source video and the edits to make to it.
package VideoHandle;

public class EpVideo {
    final String path;
    float clipStart = -1;
    float clipLength;
    int rotation;
    boolean flip;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps length seconds starting at start seconds. */
    public EpVideo clip(float start, float length) {
        clipStart = start;
        clipLength = length;
        return this;
    }

    /** Turns the picture degrees counter-clockwise; flip mirrors it left to right. */
    public EpVideo rotation(int degrees, boolean flip) {
        rotation = ((degrees % 360) + 360) % 360;
        this.flip = flip;
        return this;
    }
}
