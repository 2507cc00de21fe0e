/*
 * Public class with no members beyond its implicit default constructor.
 */
package ads.overseas;

public class AdsPlaceholder {
}
