/*
 * Holds one fixed, read-only-by-convention lookup table that maps an operation key (a resource
 * name followed by SELECT, INSERT, UPDATE or DELETE) to the URL path templates for that operation.
 * The table is filled once in the static initializer and published through a public static field.
 * Templates carry brace-wrapped placeholders such as {userid} that callers must substitute before
 * use.
 */
package CaltaTix;

import java.util.Hashtable;

public class ApiEndpointRegistry {
   /**
    * Keys are matched exactly and case-sensitively. A key that is not listed yields null from
    * Hashtable.get, and a null key throws NullPointerException. The returned arrays are shared, so
    * writing into one changes it for every caller.
    */
   public static final Hashtable<String, String[]> ENDPOINTS;
   /**
    * Public so that outside code can synchronize on the same monitor the initializer used.
    */
   public static final Object LOCK = new Object();

   static {
      synchronized (LOCK) {
         // Built in a local first and assigned to ENDPOINTS only after every put, so the field
         // never refers to a partly filled table.
         Hashtable endpoints = new Hashtable();
         // SELECT entries may list two templates, one for a single item and one for the whole
         // collection. Here the item path comes first; the domains, group members and later SELECT
         // entries put the collection path first. Any caller that picks a template by position
         // depends on this order.
         endpoints.put("usersSELECT", new String[]{"/users/{id}", "/users"});
         endpoints.put("usersINSERT", new String[]{"/users"});
         endpoints.put("usersUPDATE", new String[]{"/users/{id}"});
         endpoints.put("usersDELETE", new String[]{"/users/{id}"});
         // Several user sub-resources share the plain user path because they are read as part of
         // the user record rather than from a path of their own.
         endpoints.put("useraddressesSELECT", new String[]{"/users/{userid}"});
         endpoints.put("userorganizationsSELECT", new String[]{"/users/{userid}"});
         endpoints.put("userwebsitesSELECT", new String[]{"/users/{userid}"});
         endpoints.put("userlocationsSELECT", new String[]{"/users/{userid}"});
         endpoints.put("useremailsSELECT", new String[]{"/users/{userid}"});
         endpoints.put("userphonesSELECT", new String[]{"/users/{userid}"});
         endpoints.put("userinstantmessagingaccountsSELECT", new String[]{"/users/{userid}"});
         // Unlike the sub-resources above, aliases have their own path segment, and deletion needs
         // the alias value in the path.
         endpoints.put("useraliasesSELECT", new String[]{"/users/{userid}/aliases"});
         endpoints.put("useraliasesINSERT", new String[]{"/users/{userid}/aliases"});
         endpoints.put("useraliasesDELETE", new String[]{"/users/{userid}/aliases/{alias}"});
         endpoints.put("domainsSELECT", new String[]{"/customer/{customerid}/domains", "/customer/{customerid}/domains/{domainname}"});
         endpoints.put("domainsINSERT", new String[]{"/customer/{customerid}/domains"});
         endpoints.put("domainsDELETE", new String[]{"/customer/{customerid}/domains/{domainname}"});
         endpoints.put("domainaliasesSELECT", new String[]{"/customer/{customerid}/domainaliases"});
         endpoints.put("domainaliasesINSERT", new String[]{"/customer/{customerid}/domainaliases"});
         endpoints.put("domainaliasesDELETE", new String[]{"/customer/{customerid}/domainaliases/{domainaliasname}"});
         endpoints.put("groupsSELECT", new String[]{"/groups/{id}", "/groups"});
         endpoints.put("groupsINSERT", new String[]{"/groups"});
         endpoints.put("groupsDELETE", new String[]{"/groups/{id}"});
         endpoints.put("groupsUPDATE", new String[]{"/groups/{id}"});
         endpoints.put("groupmembersSELECT", new String[]{"/groups/{groupid}/members", "/groups/{groupid}/members/{id}"});
         endpoints.put("groupmembersINSERT", new String[]{"/groups/{groupid}/members"});
         endpoints.put("groupmembersUPDATE", new String[]{"/groups/{groupid}/members/{id}"});
         endpoints.put("groupmembersDELETE", new String[]{"/groups/{groupid}/members/{id}"});
         endpoints.put("groupaliasesSELECT", new String[]{"/groups/{groupid}/aliases"});
         endpoints.put("groupaliasesINSERT", new String[]{"/groups/{groupid}/aliases"});
         endpoints.put("groupaliasesDELETE", new String[]{"/groups/{groupid}/aliases/{alias}"});
         endpoints.put("organizationunitsSELECT", new String[]{"/customer/{customerid}/orgunits", "/customer/{customerid}/orgunits/{id}"});
         endpoints.put("organizationunitsINSERT", new String[]{"/customer/{customerid}/orgunits"});
         endpoints.put("organizationunitsUPDATE", new String[]{"/customer/{customerid}/orgunits/{id}"});
         endpoints.put("organizationunitsDELETE", new String[]{"/customer/{customerid}/orgunits/{id}"});
         endpoints.put("notificationsSELECT", new String[]{"/customer/{customerid}/notifications", "/customer/{customerid}/notifications/{id}"});
         endpoints.put("notificationsUPDATE", new String[]{"/customer/{customerid}/notifications/{id}"});
         endpoints.put("notificationsDELETE", new String[]{"/customer/{customerid}/notifications/{id}"});
         // The placeholder here is {customerId}, with a capital I, unlike the {customerid} used
         // elsewhere. Substitution code must match each spelling exactly.
         endpoints.put("rolesSELECT", new String[]{"/customer/{customerId}/roles", "/customer/{customerId}/roles/{id}"});
         endpoints.put("appspecificpasswordsSELECT", new String[]{"/users/{userid}/asps", "/users/{userid}/asps/{id}"});
         // ALL is a literal path segment, not a placeholder, so this template needs only the
         // customer id.
         endpoints.put("privilegesSELECT", new String[]{"/customer/{customerid}/roles/ALL/privileges"});
         // This key starts with a capital R, so a lookup that builds keys from lowercase resource
         // names will not find it.
         endpoints.put("ResourceCalendarsSELECT", new String[]{"/customer/{customerid}/resources/calendars", "/customer/{customerid}/resources/calendars/{id}"});
         endpoints.put("ResourceCalendarsINSERT", new String[]{"/customer/{customerid}/resources/calendars"});
         endpoints.put("ResourceCalendarsUPDATE", new String[]{"/customer/{customerid}/resources/calendars/{id}"});
         endpoints.put("ResourceCalendarsDELETE", new String[]{"/customer/{customerid}/resources/calendars/{id}"});
         endpoints.put("roleassignmentsSELECT", new String[]{"/customer/{customerid}/roleassignments", "/customer/{customerid}/roleassignments/{id}"});
         endpoints.put("roleassignmentsINSERT", new String[]{"/customer/{customerid}/roleassignments"});
         endpoints.put("roleassignmentsDELETE", new String[]{"/customer/{customerid}/roleassignments/{id}"});
         endpoints.put("mobiledevicesSELECT", new String[]{"/customer/{customerid}/devices/mobile", "/customer/{customerid}/devices/mobile/{id}"});
         endpoints.put("chromeosdevicesSELECT", new String[]{"/customer/{customerid}/devices/chromeos", "/customer/{customerid}/devices/chromeos/{id}"});
         endpoints.put("verificationcodesSELECT", new String[]{"/users/{userid}/verificationCodes"});
         endpoints.put("tokensSELECT", new String[]{"/users/{userid}/tokens", "/users/{userid}/tokens/{id}"});
         endpoints.put("tokensDELETE", new String[]{"/users/{userid}/tokens/{id}"});
         // This key and rolesSELECT share the same customer-and-role path prefix but use different
         // placeholder names for the role id.
         endpoints.put("roleprivilegesSELECT", new String[]{"/customer/{customerId}/roles/{roleid}"});
         ENDPOINTS = endpoints;
      }
   }
}
