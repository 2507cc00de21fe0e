/*
 * Empty marker interface implemented by the splash, banner and rewarded ad formats.
 */
package ads.overseas;

public interface OverseasAdMarker {
}
