package video.transition.decoder;

public class FilterMap {
}
