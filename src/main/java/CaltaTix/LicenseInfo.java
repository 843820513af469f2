/*
 * Turns a license check into a small hand-built JSON string. LicenseChecker.a gets single-element
 * arrays whose first elements are read afterwards as license family, trial flag and days
 * remaining. The boolean result decides whether the JSON holds only active or also an expiration
 * date and a license type.
 */
package CaltaTix;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LicenseInfo {
	public static String getLicenseJson() {
		int [] daysRemaining = new int[]{-1};
		String [] licenseFamily = new String[]{""};
		boolean [] hasTrial = new boolean[]{false};
		boolean [] isTrial = new boolean[]{false};
        boolean isLicensed = false;
        try {
        	// Any exception is swallowed and isLicensed stays false, so the output is just active
        	// false.
        	isLicensed = LicenseChecker.a(licenseFamily, hasTrial, isTrial, daysRemaining);
        } catch (Exception e) {
            // License check error
        }
        // Build JSON response
        StringBuilder json = new StringBuilder();
        json.append("{\n");
        if (isLicensed) {
        	String type;
        	LocalDate tempDate = null;
        	// A positive count gives a future date, e.g. 30 means today plus 30; a non-trial with
        	// zero or less gets no expiration_date.
        	if (daysRemaining[0] > 0) {
        		tempDate = LocalDate.now().plusDays(daysRemaining[0]);
        	}
        	if (isTrial[0]) {
        		type = "Trial";
            	// Trials always get a date, so the initial -1 shows yesterday.
            	if (daysRemaining[0] <= 0) {
            		tempDate = LocalDate.now().plusDays(daysRemaining[0]);
            	}
        	}
            else if (StringUtil.equalsIgnoreCase(licenseFamily[0], "ENTERPRISE")) {
            	type = "Enterprise";
            }
            else if (StringUtil.equalsIgnoreCase(licenseFamily[0], "DEVELOPER")) {
                type = "Developer";
            }
            else {
            	type = "Standard";
            }
        	json.append("  \"active\": ").append(isLicensed).append(",\n");
        	if (tempDate != null) {
        		json.append("  \"expiration_date\": \"").append(tempDate.format(DateTimeFormatter.ISO_LOCAL_DATE)).append("\",\n");
        	}
        	json.append("  \"license_type\": \"").append(type).append("\"\n");
        } else {
        	json.append("  \"active\": ").append(isLicensed).append("\n");
        }
        json.append("}");
        return json.toString();
    }
}
