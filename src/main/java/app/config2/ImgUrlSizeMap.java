package app.config2;

/**
 * Declares no fields or methods; only the implicit default constructor.
 */
public class ImgUrlSizeMap {

}
