/*
 * Classifies the running JVM's operating system by lowercase substring checks on the os.name
 * system property, returning "Windows", "Mac", "Unix", or an empty string when nothing matches.
 */
package CaltaTix;

public class OsDetector {
	
	public static String getOsFamily()
	{
		String osName = StringUtil.getSystemProperty("os.name", null).toLowerCase();
		
		if ((osName == null) || (osName.length() == 0))
			return "";
		else {
			// The checks run in order and the first match wins; for example, "Windows 10"
			// lowercases to "windows 10", contains "win" and yields "Windows".
			if (osName.indexOf("win") > -1)
				return "Windows";
			else if (osName.indexOf("mac") > -1)
				return "Mac";
			else if (osName.indexOf("linux") > -1 || osName.indexOf("solaris") > -1 || osName.indexOf("bsd") > -1)
				return "Unix";
			else 
				return "";
		}
	}
}
