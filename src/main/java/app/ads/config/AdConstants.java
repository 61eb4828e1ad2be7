/*
 * Shared static values: integer counters starting at zero, a preference key, a site URL, and the
 * placement tags that the ad dialogs compare against to pick analytics events.
 */
package app.ads.config;

public class AdConstants {
    public static int fourKBackCount = 0;
    public static int threeDBackCount = 0;
    public static int lightingBackCount = 0;
    public static int cameraBackCount = 0;
    public static String removeAdsKey = "remove_all_ads";
    public static String websiteUrl = "https://www.appsite.example/";



    public static String tag3d = "3d";
    public static String tag4k = "4k";
    public static String tagLighting = "lighting";

}
