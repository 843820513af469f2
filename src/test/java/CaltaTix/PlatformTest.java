/*
 * Checks that AzureEndpoints builds login and Graph URLs from the cloud name, tenant and version,
 * and that OsDetector maps the os.name property to an OS family.
 */
package CaltaTix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PlatformTest {
   @Test
   void azureUrlsFollowCloudTenantAndVersion() {
      assertEquals("https://login.chinacloudapi.cn/contoso/oauth2/v2.0/token", AzureEndpoints.tokenUrl("CHINA", "contoso", 2));
      // An empty tenant leaves out the tenant segment, and version 1 has no "v2.0" segment.
      assertEquals("https://login.microsoftonline.com/oauth2/authorize", AzureEndpoints.authorizeUrl("GLOBAL", "", 1));
      assertEquals("https://login.microsoftonline.us/t/v2.0/adminconsent", AzureEndpoints.adminConsentUrl("USGOVT", "t", 2));
      assertEquals("https://dod-graph.microsoft.us/", AzureEndpoints.graphHost("USGOVTDOD"));
   }

   @Test
   void osFamilyComesFromOsName() {
      String saved = System.getProperty("os.name");
      try {
         // An unrecognized name such as "z/OS" gives an empty family.
         String[][] cases = {{"Windows 11", "Windows"}, {"Mac OS X", "Mac"}, {"FreeBSD", "Unix"}, {"z/OS", ""}};
         for (String[] c : cases) {
            System.setProperty("os.name", c[0]);
            assertEquals(c[1], OsDetector.getOsFamily());
         }
      } finally {
         // os.name is restored in finally so that later tests see the real value even when an
         // assertion fails.
         System.setProperty("os.name", saved);
      }
   }
}
