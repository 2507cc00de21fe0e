package video.transition.decoder;

//class pair facility
public class ClassPair {
    /**
     * A plain holder for two Class references, both null until assigned.
     */
    public Class firstClass = null;
    public Class secondClass = null;
}
