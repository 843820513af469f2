package CaltaTix;

/**
 * STAND-IN for the maker's licence check: it accepts no licence, makes no key and
 * recognises none. setRTK only stores the key it is given.
 */
public class LicenseChecker {
    private static String runtimeKey;

    public static void setRTK(String key) {
        runtimeKey = key;
    }

    /** Fills the licence family, trial flags and days left, and says whether a licence is active: never, here. */
    public static boolean a(String[] licenseFamily, boolean[] hasTrial, boolean[] isTrial, int[] daysRemaining) {
        return false;
    }

    /** SYS_ACTIVATELICENSE / SYS_INSTALLTRIALLICENSE: refused, nothing is written. */
    public static void installLicense(String productKeyOrName, String fileLocation) throws DirectoryException {
        throw ErrorFactory.create(0, "No licence can be installed: this build's licence check accepts no licence.");
    }
}
