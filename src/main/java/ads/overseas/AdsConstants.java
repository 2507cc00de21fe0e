/*
 * Final class in the overseas ads package that declares no members.
 */
package ads.overseas;

public final class AdsConstants {
}
