package video.transition.decoder;

public class FaceSlot {
}
