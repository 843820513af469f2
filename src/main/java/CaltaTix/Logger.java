/*
 * Filters a connection's log messages by level and module, then hands each kept one, tagged with
 * its module, to a BufferedLog and flushes it at once.
 */
package CaltaTix;

/** A connection's log: messages at or below Verbosity of the LogModules (all when unset) go through BufferedLog into Logfile. */
public class Logger {
    private final BufferedLog out;
    private final int verbosity;
    private final String modules;

    Logger(ConnectionSettings settings) {
        String file = settings.getProperty("Logfile");
        String moduleList = settings.getProperty("LogModules");
        String size = StringUtil.orDefault(settings.getProperty("MaxLogFileSize"), "100MB").trim().toUpperCase();
        // The suffix picks the multiplier and only the digits are kept: "2GB" gives 2 × 2^30
        // bytes, and "500" gives 500.
        long unit = size.endsWith("GB") ? 1 << 30 : size.endsWith("MB") ? 1 << 20 : size.endsWith("KB") ? 1 << 10 : 1;
        verbosity = StringUtil.toInt(settings.getProperty("Verbosity"), 1);
        // Wrapping the list in semicolons makes contains match whole names only: "Connect;
        // Execute" becomes ";CONNECT;EXECUTE;", which matches ";EXECUTE;" but no partial name.
        modules = StringUtil.isEmpty(moduleList) ? null : ";" + moduleList.replace(" ", "").toUpperCase() + ";";
        out = new BufferedLog("GoogleDirectory", file, 1);
        out.setFileName(file);
        out.setLevel(verbosity);
        out.setMaxSize(StringUtil.toInt(size.replaceAll("[^0-9]", ""), 0) * unit);
    }

    public void log(int level, LogMessages module, String format, Object... args) {
        if (level > verbosity || modules != null && !modules.contains(";" + module + ";")) {
            return;
        }
        out.logWithTags(level, ErrorFactory.format(format, args), new String[]{module.name()}, true);
        out.flush();
    }

    public void log(int level, LogMessages module, Exception exception) {
        log(level, module, "{0}", StringUtil.describe(exception));
    }
}
