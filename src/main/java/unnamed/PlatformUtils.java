/*
 * Reports Android by matching the java.vendor system property against a fixed vendor string.
 */
package unnamed;

public abstract class PlatformUtils {
    public static boolean isAndroidRuntime() {
        return "The Android Project".equals(System.getProperty("java.vendor"));
    }
}
