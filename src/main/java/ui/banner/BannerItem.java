/*
 * Holds the image URL that the banner adapter loads for one slot.
 */
package ui.banner;

public class BannerItem {
    public String imageUrl;
}
