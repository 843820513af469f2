/*
 * Builds Azure sign-in and Microsoft Graph URLs for a named national cloud. loginHost picks the
 * sign-in host, and tenantBaseUrl adds an optional tenant segment and the oauth2 path. The
 * authorize and token URLs each add their last segment to that base, while the admin-consent URL
 * is built without oauth2.
 */
package CaltaTix;

public class AzureEndpoints {
	
	private static String loginHost(String AzureCloudName) {
		String host = "https://login.microsoftonline.com/";

		// Names match case-sensitively, and any other name keeps the public-cloud host; a null
		// name throws NullPointerException.
		if (AzureCloudName.equals("CHINA")) 
		    host = "https://login.chinacloudapi.cn/";
		else if (AzureCloudName.equals("GERMANY")) 
			host = "https://login.microsoftonline.de/";
		else if (AzureCloudName.equals("USGOVT")) 
			host = "https://login.microsoftonline.us/";
		else if (AzureCloudName.equals("USGOVTDOD")) 
			host = "https://login.microsoftonline.us/";
		return host;
	}
	
	public static String authorizeUrl(String AzureCloudName, String AzureTenant, int AzureOAuthVersion) {
		return tenantBaseUrl(AzureCloudName, AzureTenant, AzureOAuthVersion) + "authorize";
	}
	
	public static String tokenUrl(String AzureCloudName, String AzureTenant, int AzureOAuthVersion) {
		return tenantBaseUrl(AzureCloudName, AzureTenant, AzureOAuthVersion) + "token";
	}
		
	private static String tenantBaseUrl(String AzureCloudName, String AzureTenant, int AzureOAuthVersion) {
		String url = loginHost(AzureCloudName);
		if (!StringUtil.isEmpty(AzureTenant)) url += AzureTenant + "/";
		url += "oauth2/";
		if (AzureOAuthVersion == 2) url += "v2.0/";
		return url;
	}

	public static String adminConsentUrl(String AzureCloudName, String AzureTenant, int AzureOAuthVersion) {
		String url = loginHost(AzureCloudName);
		if (!StringUtil.isEmpty(AzureTenant)) url += AzureTenant + "/";
		// With no oauth2/ segment here, version 2 yields .../abc/v2.0/adminconsent.
		if (AzureOAuthVersion == 2) url += "v2.0/";
		url += "adminconsent";
		return url;
	}
	

	public static String graphHost(String AzureCloudName) {
		String host = "https://graph.microsoft.com/";

		// The two US government names share a sign-in host but get different Graph hosts.
		if (AzureCloudName.equals("CHINA")) 
		    host = "https://microsoftgraph.chinacloudapi.cn/";
		else if (AzureCloudName.equals("GERMANY")) 
			host = "https://graph.microsoft.de/";
		else if (AzureCloudName.equals("USGOVT")) 
			host = "https://graph.microsoft.us/";
		else if (AzureCloudName.equals("USGOVTDOD")) 
			host = "https://dod-graph.microsoft.us/";
		return host;
	}
	
}
