/*
 * Builds, once per class load, a static registry of script texts and table metadata for the single
 * provider name GoogleDirectory, and hands out schema objects that read from it. The static block
 * first fills the metadata list, then builds one XML script string per table, system table or
 * procedure and stores it under an upper-cased file-style key ending in .RSD or .RSB. forName and
 * getInstance are the only ways to get an instance; they attach the shared map and list for a
 * known provider and leave empty ones otherwise. Lookups upper-case the caller's name, so callers
 * must pass the full key with its extension.
 */
package CaltaTix;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the embedded RSD/RSB scripts and the table metadata of the Google Directory provider.
 */
public class GoogleDirectorySchema {
    /**
     * Maps an upper-cased provider name to its map of script texts, which in turn maps an
     * upper-cased key such as USERS.RSD to the full script. Only the static block writes to it,
     * and it holds one entry, GOOGLEDIRECTORY. This declaration must stay above the static block,
     * because static initializers run in textual order and the block would otherwise call put on a
     * null field.
     */
    private static Hashtable<String, Hashtable<String, String>> providerTables = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Maps an upper-cased provider name to its list of table metadata rows; registerTableInfos
     * adds the single GOOGLEDIRECTORY entry. Like the map above, it must be declared before the
     * static block, which calls registerTableInfos as its first step.
     */
    private static Hashtable<String, List<String[]>> providerTableInfos = new Hashtable<String, List<String[]>>();
    /**
     * Per-instance view of the script map, keyed by upper-cased resource name. It starts as a
     * fresh empty map, so a schema made by forName for an unknown provider answers null from
     * getResource and an empty array from getResourceNames. For a known provider, forName replaces
     * it with the shared static map itself, not a copy, so every such instance reads the same
     * entries.
     */
    private Hashtable<String, String> tableResources = new Hashtable<String, String>();
    /**
     * Per-instance view of the metadata rows. It starts as an empty list, which is what
     * getTableInfos returns for an unknown provider; for GoogleDirectory, forName swaps in the
     * shared static list, so a caller that changes the returned list changes it for every
     * instance.
     */
    private List<String[]> tableInfos = new ArrayList<>();

    static {
        // Runs first so the metadata list exists before any script is stored; the two registries
        // are independent, so this order is kept only to have both filled by the time the class
        // finishes loading.
        registerTableInfos();
        // Builds the per-provider script map that every later put in this block writes to.
        Hashtable<String, String> tables = new Hashtable<String, String>();
        // The map is registered before it is filled; this works because providerTables holds a
        // reference to the same Hashtable, so each later tables.put is visible through
        // providerTables without a second registration.
        providerTables.put("GoogleDirectory".toUpperCase(), tables);
        // Reused buffer for each script. Every block below starts it afresh, either by assigning
        // the opening tag or by resetting to the empty string, so no text from the previous script
        // is carried into the next key.
        String script;

        // AppSpecificPasswords script: a read-only listing. The outer rsb:script holds an rsb:info
        // header whose attr elements declare the columns with their xs:type, and a single nested
        // GET block; there are no POST, MERGE or DELETE blocks, which matches the all-false flags
        // for this view in fillTableInfos.
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        script += "<rsb:info title=\"AppSpecificPasswords\" desc=\"Lists all Application Specific Passwords (passwords that are used with applications that do not accept verification codes) issued by a user.\">";
        // Id is the key column and carries other:internalname codeId, so the column name seen by
        // callers differs from the name paired with it here. All three isRequired, isInsertable
        // and isUpdateable flags are false, as for every column in this read-only script.
        script += "<attr name=\"Id\" xs:type=\"string\" key=\"true\" other:internalname=\"codeId\" desc=\"The unique identifier of the ASP.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // UserId declares references to Users.Id, marking it as pointing at the Id key column of
        // the Users script below; internalname userKey pairs it with a different field name, the
        // same pairing the Tokens script uses for its UserId.
        script += "<attr name=\"UserId\" xs:type=\"string\" other:internalname=\"userKey\" desc=\"The unique identifier of the user who issued the ASP.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" references=\"Users.Id\" />";
        script += "<attr name=\"Name\" xs:type=\"string\" desc=\"Name of the ASP.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"CreationDate\" xs:type=\"datetime\" other:internalname=\"creationTime\" desc=\"The date when the ASP was created.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"LastTimeUsed\" xs:type=\"datetime\" desc=\"The time when the ASP was last used.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Etag\" xs:type=\"string\" desc=\"Etag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        // Set at script level, outside the method block, so the value reaches every method block
        // of this script; the scripts whose results sit under a generic array use /json/items,
        // while the others name a specific element such as /json/users.
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/items\" />";
        // HasParentsUserId is set to true only on scripts that have a UserId column and no
        // customerIdRequired setting, such as this one, Tokens, the User* listings and
        // VerificationCodes. GroupAliases and GroupMembers set neither flag.
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        // The only method block here. With no rsb:set of action before the call, this GET passes
        // no action value, unlike scripts such as ChromeOsDevices that set action to Get first.
        script += "<rsb:script method=\"GET\">";
        // Calls the shared select operation and pushes each item it yields with a bare rsb:push;
        // scripts that name an out item use the form out toout plus push item toout instead.
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        // Stores the script under its upper-cased key with the .RSD extension; getResource
        // upper-cases its argument, so a lookup of appspecificpasswords.rsd finds this entry,
        // while AppSpecificPasswords without the extension does not.
        tables.put("APPSPECIFICPASSWORDS.RSD", script);

        // ChromeOsDevices script: supports GET and MERGE only, matching its metadata row with
        // isUpdateable true and isInsertable and isDeletable false. Unlike the first script,
        // columns here also carry an explicit readonly attribute that agrees with each column's
        // isUpdateable flag.
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        script += "<rsb:info title=\"ChromeOsDevices\" desc=\"Retrieve all Chrome devices for an account.\">";
        // The key column Id is paired with internalname deviceId and is read-only; it is the only
        // key, so any MERGE must identify a device by it.
        script += "<attr name=\"Id\" xs:type=\"string\" key=\"true\" other:internalname=\"deviceId\" readonly=\"true\" desc=\"The unique ID of the Chrome device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"SerialNumber\" xs:type=\"string\" readonly=\"true\" desc=\"The Chrome device serial number entered when the device was enabled. This value is the same as the Admin console's Serial Number in the Chrome OS Devices tab.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Model\" xs:type=\"string\" readonly=\"true\" desc=\"The device's model information. If the device does not have this information, this property is not included in the response.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"MEID\" xs:type=\"string\" readonly=\"true\" desc=\"The Mobile Equipment Identifier (MEID) for the 3G mobile card in a mobile device. A MEID is typically used when adding a device to a wireless carrier's post-pay service plan. If the device does not have this information, this property is not included in the response.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"LastSync\" xs:type=\"datetime\" readonly=\"true\" desc=\"The date and time the device was last enrolled.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // AnnotatedUser, AnnotatedLocation, AnnotatedAssetId, Notes and OrgUnitPath are the five
        // columns with readonly false and isUpdateable true; they are the only columns a MERGE on
        // this script is declared to change, and none of them is insertable because the script has
        // no POST block.
        script += "<attr name=\"AnnotatedUser\" xs:type=\"string\" readonly=\"false\" desc=\"The user of the device as noted by the administrator. Maximum length is 100 characters. Empty values are allowed.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"true\" />";
        script += "<attr name=\"AnnotatedLocation\" xs:type=\"string\" readonly=\"false\" desc=\"The address or location of the device as noted by the administrator. Maximum length is 200 characters. Empty values are allowed.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"true\" />";
        script += "<attr name=\"AnnotatedAssetId\" xs:type=\"string\" readonly=\"false\" desc=\"The asset identifier as noted by an administrator or specified during enrollment.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"true\" />";
        script += "<attr name=\"Notes\" xs:type=\"string\" readonly=\"false\" desc=\"Notes about this device added by the administrator. This property can be searched with the list method's query parameter. Maximum length is 500 characters. Empty values are allowed.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"true\" />";
        script += "<attr name=\"OrgUnitPath\" xs:type=\"string\" readonly=\"false\" desc=\"The full parent path with the organizational unit's name associated with the device. Path names are case insensitive. If the parent organizational unit is the top-level organization, it is represented as a forward slash, /. This property can be updated using the API\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"true\" />";
        script += "<attr name=\"OrderNumber\" xs:type=\"string\" readonly=\"true\" desc=\"The device's order number. Only devices directly purchased from Google have an order number.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"MacAddress\" xs:type=\"string\" readonly=\"true\" desc=\"The device's wireless MAC address. If the device does not have this information, it is not included in the response.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"WillAutoRenew\" xs:type=\"boolean\" readonly=\"true\" desc=\"Determines if the device will auto renew its support after the support end date. This is a read-only property.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"OsVersion\" xs:type=\"string\" readonly=\"true\" desc=\"The Chrome device's operating system version.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"PlatformVersion\" xs:type=\"string\" readonly=\"true\" desc=\"The Chrome device's platform version.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"FirmwareVersion\" xs:type=\"string\" readonly=\"true\" desc=\"The Chrome device's firmware version.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"BootMode\" xs:type=\"string\" readonly=\"true\" desc=\"The boot mode for the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"LastEnrollmentTime\" xs:type=\"string\" readonly=\"true\" desc=\"The date and time the device was last enrolled.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // Columns carrying other:aggregate name a path under the device record, here
        // /tpmVersionInfo; they are typed string, so the nested content is exposed as one text
        // value rather than split into its own columns.
        script += "<attr name=\"TmpVersionInfoAggr\" xs:type=\"string\" readonly=\"true\" desc=\"Trusted Platform Module (TPM).\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/tpmVersionInfo\" />";
        script += "<attr name=\"ActiveTimeRangesAggr\" xs:type=\"string\" readonly=\"true\" desc=\"List of active time ranges.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/activeTimeRanges\" />";
        script += "<attr name=\"RecentUsersAggr\" xs:type=\"string\" readonly=\"true\" desc=\"List of recent device users, in descending order, by last login time.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/recentUsers\" />";
        script += "<attr name=\"DeviceFilesAggr\" xs:type=\"string\" readonly=\"true\" desc=\"List of device files to download.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/deviceFiles\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" desc=\"ETag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Status\" xs:type=\"string\" readonly=\"true\" desc=\"The status of the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"SupportEndDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"The final date the device will be supported. This is applicable only for devices purchased directly from Google. The value is in ISO 8601 date format.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Kind\" xs:type=\"string\" readonly=\"true\" desc=\"The type of the API resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"EthernetMacAddress\" xs:type=\"string\" readonly=\"true\" desc=\"The MAC address on the ethernet network interface.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"DiskVolumeReports\" xs:type=\"string\" readonly=\"true\" desc=\"Reports of disk space and other info about mounted/connected volumes.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/diskVolumeReports\" />";
        script += "<attr name=\"SystemRamTotal\" xs:type=\"string\" readonly=\"true\" desc=\"Total RAM on the device in bytes.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"CpuStatusReports\" xs:type=\"string\" readonly=\"true\" desc=\"Reports of CPU utilization and temperature.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/cpuStatusReports\" />";
        script += "<attr name=\"CpuInfo\" xs:type=\"string\" readonly=\"true\" desc=\"Information regarding CPU specs in the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/cpuInfo\" />";
        script += "<attr name=\"SystemRamFreeReports\" xs:type=\"string\" readonly=\"true\" desc=\"Reports of amounts of available RAM memory.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/systemRamFreeReports\" />";
        script += "<attr name=\"LastKnownNetwork\" xs:type=\"string\" readonly=\"true\" desc=\"Contains last known network information.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/lastKnownNetwork\" />";
        script += "<attr name=\"EthernetMacAddress0\" xs:type=\"string\" readonly=\"true\" desc=\"The MAC address used by the Chromebook's internal ethernet port. The format is twelve hexadecimal digits without any delimiter, using uppercase letters.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"DockMacAddress\" xs:type=\"string\" readonly=\"true\" desc=\"Built-in MAC address for the docking station that the device connected to. The format is twelve hexadecimal digits without any delimiter, using uppercase letters.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ManufactureDate\" xs:type=\"date\" readonly=\"true\" desc=\"The date the device was manufactured in yyyy-mm-dd format.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ScreenshotFiles\" xs:type=\"string\" readonly=\"true\" desc=\"List of screenshot files to download.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/screenshotFiles\" />";
        script += "<attr name=\"OrgUnitId\" xs:type=\"string\" readonly=\"true\" desc=\"The unique ID of the organizational unit.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // Internal names with a slash, such as osUpdateStatus/state, pair each flat column with a
        // nested field; the six OsUpdateStatus columns all share the osUpdateStatus parent in this
        // way.
        script += "<attr name=\"OsUpdateStatusState\" xs:type=\"string\" other:internalname=\"osUpdateStatus/state\" readonly=\"true\" desc=\"The update state of an OS update.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"OsUpdateStatusTargetOsVersion\" xs:type=\"string\" other:internalname=\"osUpdateStatus/targetOsVersion\" readonly=\"true\" desc=\"New platform version of the OS image being downloaded and applied. It is only set when update status is UPDATE_STATUS_DOWNLOAD_IN_PROGRESS or UPDATE_STATUS_NEED_REBOOT.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"OsUpdateStatusTargetKioskAppVersion\" xs:type=\"string\" other:internalname=\"osUpdateStatus/targetKioskAppVersion\" readonly=\"true\" desc=\"New required platform version from the pending updated kiosk app.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"OsUpdateStatusUpdateTime\" xs:type=\"string\" other:internalname=\"osUpdateStatus/updateTime\" readonly=\"true\" desc=\"Date and time of the last successful OS update.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"OsUpdateStatusUpdateCheckTime\" xs:type=\"string\" other:internalname=\"osUpdateStatus/updateCheckTime\" readonly=\"true\" desc=\"Date and time of the last update check.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"OsUpdateStatusRebootTime\" xs:type=\"string\" other:internalname=\"osUpdateStatus/rebootTime\" readonly=\"true\" desc=\"Date and time of the last reboot.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"FirstEnrollmentTime\" xs:type=\"string\" readonly=\"true\" desc=\"Date and time for the first time the device was enrolled.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"LastDeprovisionTimestamp\" xs:type=\"string\" readonly=\"true\" desc=\"Date and time for the last deprovision of the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"DeprovisionReason\" xs:type=\"string\" readonly=\"true\" desc=\"The deprovision reason of the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"DeviceLicenseType\" xs:type=\"string\" readonly=\"true\" desc=\"Device license type.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"BacklightInfo\" xs:type=\"string\" readonly=\"true\" desc=\"Contains backlight information for the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/backlightInfo\" />";
        script += "<attr name=\"AutoUpdateThrough\" xs:type=\"string\" readonly=\"true\" desc=\"The timestamp after which the device will stop receiving Chrome updates or support.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ExtendedSupportEligible\" xs:type=\"boolean\" readonly=\"true\" desc=\"Whether or not the device requires the extended support opt in.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ExtendedSupportStart\" xs:type=\"string\" readonly=\"true\" desc=\"Date of the device when extended support policy for automatic updates starts.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ExtendedSupportEnabled\" xs:type=\"boolean\" readonly=\"true\" desc=\"Whether extended support policy is enabled on the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"FanInfo\" xs:type=\"string\" readonly=\"true\" desc=\"Fan information for the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/fanInfo\" />";
        script += "<attr name=\"ChromeOsType\" xs:type=\"string\" readonly=\"true\" desc=\"Chrome OS type of the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // The two disk-space columns use the same slash form as the OS update columns, pairing
        // flat names with fields under diskSpaceUsage, and are typed string even though they hold
        // byte counts.
        script += "<attr name=\"DiskSpaceUsageCapacityBytes\" xs:type=\"string\" other:internalname=\"diskSpaceUsage/capacityBytes\" readonly=\"true\" desc=\"The total capacity value, in bytes.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"DiskSpaceUsageUsedBytes\" xs:type=\"string\" other:internalname=\"diskSpaceUsage/usedBytes\" readonly=\"true\" desc=\"The current usage value, in bytes.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"OsVersionCompliance\" xs:type=\"string\" readonly=\"true\" desc=\"Device policy compliance status of the OS version.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"BluetoothAdapterInfo\" xs:type=\"string\" readonly=\"true\" desc=\"Information about Bluetooth adapters of the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/bluetoothAdapterInfo\" />";
        // CustomerId is declared as an input, not an attr, so it is a parameter of the query
        // rather than a returned column; isPathParameter true marks it as a path value, and the
        // script-level customerIdRequired setting below goes with it.
        script += "<input name=\"CustomerId\" xs:type=\"string\" readonly=\"true\" desc=\"Id of the customer.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:isPathParameter=\"true\" />";
        script += "</rsb:info>";
        // Chrome device rows are read from /json/chromeosdevices; customerIdRequired true is set
        // alongside it at script level so both apply to the GET and the MERGE block alike.
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/chromeosdevices\" />";
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        // Each method block sets its own action before calling, so the shared operation receives
        // Get here and Update in the MERGE block below.
        script += "<rsb:set attr=\"action\" value=\"Get\" />";
        // Names the call's output item toout and pushes that same item; the two names must match,
        // or the push refers to an item the call did not produce.
        script += "<rsb:call op=\"googledirectoryadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        // MERGE passes action Update, as the Notifications script also does, whereas GroupMembers,
        // Groups, OrganizationUnits and Users pass Merge for the same method.
        script += "<rsb:script method=\"MERGE\">";
        script += "<rsb:set attr=\"action\" value=\"Update\" />";
        script += "<rsb:call op=\"googledirectoryadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";
        // Registered as CHROMEOSDEVICES.RSD.
        tables.put("CHROMEOSDEVICES.RSD", script);

        // Reset before the next script; from here on every block starts by clearing the buffer and
        // then appending the opening tag.
        script = "";

        // DomainAliases script: GET, POST and DELETE blocks with no MERGE, matching its metadata
        // row with isInsertable and isDeletable true and isUpdateable false.
        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        script += "<rsb:info title=\"DomainAliases\" desc=\"Create, update, and query aliases of a domain.\">";
        // The key DomainAliasName is required and insertable but not updatable, and carries
        // other:postdataName domainAliasName, the lower-case field name paired with it for
        // inserts. ParentDomain below follows the same pattern with both a postdataName and an
        // internalname, parentDomainName.
        script += "<attr name=\"DomainAliasName\" xs:type=\"string\" readonly=\"false\" key=\"true\" required=\"true\" other:postdataName=\"domainAliasName\" desc=\"The domain alias name.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ParentDomain\" xs:type=\"string\" readonly=\"false\" required=\"true\" other:postdataName=\"parentDomainName\" desc=\"The parent domain name that the domain alias is associated with.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:internalname=\"parentDomainName\" />";
        script += "<attr name=\"IsVerified\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates the verification state of a domain alias.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"verified\" />";
        script += "<attr name=\"CreationDate\" xs:type=\"timestamp\" readonly=\"true\" desc=\"Creation date timestamp of the domain alias in milliseconds.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"creationTime\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" desc=\"ETag of the resource\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // CustomerId again appears as a path-parameter input and not as a column, so it never
        // shows up in result rows.
        script += "<input name=\"CustomerId\" xs:type=\"string\" readonly=\"true\" desc=\"Id of the customer\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:isPathParameter=\"true\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/domainAliases\" />";
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        // POST uses the bare call-and-push form with no action set, while the DELETE block below
        // sets action Delete and names its output toout.
        script += "<rsb:script method=\"POST\">";
        script += "<rsb:call op=\"googledirectoryadoInsert\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        // Every DELETE block in this class sets action Delete and uses the out toout form; the key
        // column is what identifies the row to remove.
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("DOMAINALIASES.RSD", script);

        script = "";
        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Domains script: GET, POST and DELETE, matching isInsertable and isDeletable true. Only
        // DomainName is writable; it is the key, required on insert and not updatable, which
        // agrees with the absence of a MERGE block.
        script += "<rsb:info title=\"Domains\" desc=\"Create, delete, and query the domains for a user.\">";
        script += "<attr name=\"DomainName\" xs:type=\"string\" required=\"true\" readonly=\"false\" key=\"true\" other:postdataName=\"domainName\" desc=\"The domain name.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsPrimary\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates if the domain is a primary domain.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsVerified\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates the verification state of a domain.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"verified\" />";
        script += "<attr name=\"CreationDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"The creation date of the domain.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"creationTime\" />";
        // Aliases pairs with internalname domainAliases and is read-only, so domain aliases are
        // read here as one text column and are managed as rows through the DomainAliases script
        // instead.
        script += "<attr name=\"Aliases\" xs:type=\"string\" readonly=\"true\" desc=\"The aliases of the domain.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"domainAliases\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" desc=\"ETag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<input name=\"CustomerId\" xs:type=\"string\" readonly=\"true\" desc=\"Id of the customer\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:isPathParameter=\"true\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/domains\" />";
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        // Unlike DomainAliases, this script sets action explicitly for every method: Get, Post and
        // Delete.
        script += "<rsb:set attr=\"action\" value=\"Get\" />";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"POST\">";
        script += "<rsb:set attr=\"action\" value=\"Post\" />";
        script += "<rsb:call op=\"googledirectoryadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("DOMAINS.RSD", script);

        script = "";
        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // GroupAliases script: GET, POST and DELETE with no customer or user scoping setting; rows
        // are scoped by the GroupId path parameter instead.
        script += "<rsb:info title=\"GroupAliases\" desc=\"Create, delete, and query aliases for a group.\">";
        script += "<attr name=\"Alias\" xs:type=\"string\" key=\"true\" required=\"true\" other:postdataName=\"alias\" desc=\"The alias email address.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" />";
        // GroupId is required and insertable, marked as a path parameter, references Groups.Id and
        // carries other:mirror true; it is an attr rather than an input, so it is both sent as a
        // path value and returned as a column.
        script += "<attr name=\"GroupId\" xs:type=\"string\" required=\"true\" desc=\"Id of the group.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" readonly=\"false\" other:mirror=\"true\" other:isPathParameter=\"true\" references=\"Groups.Id\" />";
        script += "<attr name=\"PrimaryEmail\" xs:type=\"string\" desc=\"PrimaryEmail of the group.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" readonly=\"true\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" desc=\"ETag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" readonly=\"true\" />";
        script += "</rsb:info>";
        // Only repeatElementXPath is set at script level here; neither customerIdRequired nor
        // HasParentsUserId is set, leaving the group id path value as the only scoping in this
        // script.
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/aliases\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"POST\">";
        script += "<rsb:call op=\"googledirectoryadoInsert\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("GROUPALIASES.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // GroupMembers script: the full GET, POST, MERGE and DELETE set, each block setting its
        // own action, matching all three flags true in the metadata row.
        script += "<rsb:info title=\"GroupMembers\" desc=\"Create, update, delete, and query the members for a group.\">";
        script += "<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" other:isPathParameter=\"true\" desc=\"The unique identifier for the member.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // GroupId is required, insertable, a mirrored path parameter and references Groups.Id, as
        // in GroupAliases; its desc repeats the member text, but its references attribute ties it
        // to groups.
        script += "<attr name=\"GroupId\" xs:type=\"string\" readonly=\"false\" other:isPathParameter=\"true\" desc=\"The unique identifier for the member.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" required=\"true\" other:mirror=\"true\" references=\"Groups.Id\" />";
        // Email and Role are the only columns that are both insertable and updatable; Email is
        // also required, and both carry a lower-case postdataName, while Status and Type are
        // read-only.
        script += "<attr name=\"Email\" xs:type=\"string\" readonly=\"false\" desc=\"The email of the member.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" required=\"true\" other:postdataName=\"email\" />";
        script += "<attr name=\"Role\" xs:type=\"string\" readonly=\"false\" desc=\"The name of the member.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"role\" />";
        script += "<attr name=\"Status\" xs:type=\"string\" readonly=\"true\" desc=\"The status of the member.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Type\" xs:type=\"string\" readonly=\"true\" desc=\"The type of members.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" desc=\"ETag of the resource\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/members\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:set attr=\"action\" value=\"Get\" />";
        script += "<rsb:call op=\"googledirectoryadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"POST\">";
        script += "<rsb:set attr=\"action\" value=\"Post\" />";
        script += "<rsb:call op=\"googledirectoryadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        // MERGE passes action Merge to the shared update operation; only columns flagged
        // isUpdateable, here Email and Role, are declared changeable.
        script += "<rsb:script method=\"MERGE\">";
        script += "<rsb:set attr=\"action\" value=\"Merge\" />";
        script += "<rsb:call op=\"googledirectoryadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("GROUPMEMBERS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Groups script: full GET, POST, MERGE and DELETE. Id is the read-only key and path
        // parameter, so a new group gets its Id from the service rather than from the insert.
        script += "<rsb:info title=\"Groups\" desc=\"Create, update, delete, and query groups.\">";
        script += "<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" other:isPathParameter=\"true\" desc=\"The unique identifier for the group.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Email\" xs:type=\"string\" readonly=\"false\" desc=\"The email of the group.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"email\" required=\"true\" />";
        script += "<attr name=\"Name\" xs:type=\"string\" readonly=\"false\" desc=\"The name of the group.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"name\" />";
        // MembersCount is one of the few long-typed columns and is paired with internalname
        // directMembersCount.
        script += "<attr name=\"MembersCount\" xs:type=\"long\" readonly=\"true\" desc=\"The number of members.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"directMembersCount\" />";
        script += "<attr name=\"Description\" xs:type=\"string\" readonly=\"false\" desc=\"Description of the group.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"description\" />";
        script += "<attr name=\"Aliases\" xs:type=\"string\" readonly=\"true\" desc=\"Aliases of the group.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"AdminCreated\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates if the group was created by an admin.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" desc=\"ETag of the resource\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // CustomerId and Domain are inputs with other:filterParam customer and domain; unlike the
        // path-parameter inputs elsewhere, they carry a filter parameter name instead of
        // isPathParameter.
        script += "<input name=\"CustomerId\" xs:type=\"string\" desc=\"The customer Id of the group.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:filterParam=\"customer\" />";
        script += "<input name=\"Domain\" xs:type=\"string\" desc=\"Domain name.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:filterParam=\"domain\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/groups\" />";
        // customerIdRequired is set here even though CustomerId is declared only as an optional
        // filter input.
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:set attr=\"action\" value=\"Get\" />";
        script += "<rsb:call op=\"googledirectoryadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"POST\">";
        script += "<rsb:set attr=\"action\" value=\"Post\" />";
        script += "<rsb:call op=\"googledirectoryadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"MERGE\">";
        script += "<rsb:set attr=\"action\" value=\"Merge\" />";
        script += "<rsb:call op=\"googledirectoryadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("GROUPS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // MobileDevices script: GET only, matching the all-false VIEW row; every column omits
        // readonly and has all three write flags false.
        script += "<rsb:info title=\"MobileDevices\" desc=\"Lists mobile devices for an account.\">";
        script += "<attr name=\"Id\" xs:type=\"string\" key=\"true\" other:internalname=\"deviceId\" desc=\"The serial number for a Google Sync mobile device. For Android and iOS devices, this is a software generated unique identifier.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ResourceId\" xs:type=\"string\" desc=\"The unique ID the API service uses to identify the mobile device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Name\" xs:type=\"string\" desc=\"List of the owner's usernames.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // AccountsList is paired with internalname otherAccountsInfo; FirstSyncDate and
        // LastSyncDate below likewise pair with firstSync and lastSync.
        script += "<attr name=\"AccountsList\" xs:type=\"string\" other:internalname=\"otherAccountsInfo\" desc=\"List of accounts added on device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Email\" xs:type=\"string\" desc=\"List of the owner's emails.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Model\" xs:type=\"string\" desc=\"The mobile device's model name.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"OS\" xs:type=\"string\" desc=\"The mobile device's operating system\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Type\" xs:type=\"string\" desc=\"The type of mobile device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Status\" xs:type=\"string\" desc=\"The device's status. \" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"HardwareId\" xs:type=\"string\" desc=\"The IMEI/MEID unique identifier for Android hardware.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"FirstSyncDate\" xs:type=\"datetime\" other:internalname=\"firstSync\" desc=\"The date and time the device was initially synchronized with the policy settings in the Admin console.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"LastSyncDate\" xs:type=\"datetime\" other:internalname=\"lastSync\" desc=\"The date and time the device was last synchronized with the policy settings in the Admin console.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"UserAgent\" xs:type=\"string\" desc=\"Gives information about the device such as os version.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"SerialNumber\" xs:type=\"string\" desc=\"The device's serial number.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IMEI\" xs:type=\"string\" desc=\"The device's IMEI number.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"MEID\" xs:type=\"string\" desc=\"The device's MEID number.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"WiFiMacAddress\" xs:type=\"string\" desc=\"The device's MAC address on Wi-Fi networks.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"NetworkOperator\" xs:type=\"string\" desc=\"Mobile Device mobile or network operator.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"DefaultLanguage\" xs:type=\"string\" desc=\"The default langauge used on the device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"DeviceCompromisedStatus\" xs:type=\"string\" desc=\"The compromised device status.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"BuildNumber\" xs:type=\"string\" desc=\"The device's operating system build number.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"KernelVersion\" xs:type=\"string\" desc=\"The device's kernel version.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"BasebandVersion\" xs:type=\"string\" desc=\"The device's baseband version.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Manufacturer\" xs:type=\"string\" desc=\"The device's manufacturer.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ReleaseVersion\" xs:type=\"string\" desc=\"Mobile Device release version version.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"SecurityPatchLevel\" xs:type=\"string\" desc=\"The device's security patch level.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Brand\" xs:type=\"string\" desc=\"The device's brand.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"BootloaderVersion\" xs:type=\"string\" desc=\"The device's bootloader version.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Hardware\" xs:type=\"string\" desc=\"The device's hardware.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"EncryptionStatus\" xs:type=\"string\" desc=\"The device's encryption status.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"DevicePasswordStatus\" xs:type=\"string\" desc=\"The device's password status\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Privilege\" xs:type=\"string\" desc=\"DMAgentPermission.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"UnknownSourcesStatus\" xs:type=\"boolean\" desc=\"Indicates if unknown sources are enabled or disabled on device\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"AdbStatus\" xs:type=\"boolean\" desc=\"Indicates if adb(USB debugging) is enabled or disabled on device\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsOnOwnerProfile\" xs:type=\"boolean\" other:internalname=\"managedAccountIsOnOwnerProfile\" desc=\"Indicates if this account is on owner/primary profile or not.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"SupportsWorkProfile\" xs:type=\"boolean\" desc=\"Indicates if work profile is supported on device.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Etag\" xs:type=\"string\" desc=\"Etag of the resource\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // CustomerId is a path-parameter input here without a readonly attribute, unlike the same
        // input in ChromeOsDevices; its write flags are all false either way.
        script += "<input name=\"CustomerId\" xs:type=\"string\" desc=\"The Id of the customer\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:isPathParameter=\"true\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/mobiledevices\" />";
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("MOBILEDEVICES.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Notifications script: GET, MERGE and DELETE with no POST, matching isInsertable false
        // and the other two flags true.
        script += "<rsb:info title=\"Notifications\" desc=\"Update, delete, and query notifications for a customer.\">";
        script += "<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" other:internalname=\"notificationId\" other:isPathParameter=\"true\" desc=\"Id of the notification\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // Subject and IsUnread are the two updatable columns; IsUnread carries readonly false and
        // a postdataName of isUnread, while Subject has internalname subject and no readonly
        // attribute.
        script += "<attr name=\"Subject\" xs:type=\"string\" other:internalname=\"subject\" desc=\"Subject of the notification\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"true\" />";
        script += "<attr name=\"Body\" xs:type=\"string\" readonly=\"true\" desc=\"The body of the notification\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"SendDate\" xs:type=\"datetime\" readonly=\"true\" other:internalname=\"sendTime\" desc=\"The date when the notification was sent\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"FromAddress\" xs:type=\"string\" readonly=\"true\" desc=\"The address from which the notification is recieved\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsUnread\" xs:type=\"boolean\" readonly=\"false\" desc=\"Indicates wether the notification is unread or not\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"true\" other:postdataName=\"isUnread\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" desc=\"ETag of the resource\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<input name=\"CustomerId\" xs:type=\"string\" readonly=\"true\" other:isPathParameter=\"true\" desc=\"Id of the customer\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/items\" />";
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:set attr=\"action\" value=\"Get\" />";
        script += "<rsb:call op=\"googledirectoryadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        // As in ChromeOsDevices, MERGE passes action Update rather than Merge.
        script += "<rsb:script method=\"MERGE\">";
        script += "<rsb:set attr=\"action\" value=\"Update\" />";
        script += "<rsb:call op=\"googledirectoryadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("NOTIFICATIONS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // OrganizationUnits script: full GET, POST, MERGE and DELETE. Id pairs with internalname
        // orgUnitId and is a read-only path parameter, so updates and deletes locate the unit by
        // it.
        script += "<rsb:info title=\"OrganizationUnits\" desc=\"Create, update, delete, and query the organization units for a customer.\">";
        script += "<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" other:internalname=\"orgUnitId\" other:isPathParameter=\"true\" desc=\"Id of the Organization Unit.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // Name is required and both insertable and updatable; it and Description are the only
        // columns that can change on MERGE.
        script += "<attr name=\"Name\" xs:type=\"string\" desc=\"Name of the Organization Unit.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"name\" required=\"true\" />";
        script += "<attr name=\"Description\" xs:type=\"string\" readonly=\"false\" desc=\"Description of the Organization Unit.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"description\" />";
        // OrgUnitPath carries a postdataName but is read-only and not insertable, so that name is
        // declared without being writable through this script.
        script += "<attr name=\"OrgUnitPath\" xs:type=\"string\" readonly=\"true\" desc=\"Path of the OrgOrganization Unit.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:postdataName=\"orgUnitPath\" />";
        // ParentOrgUnitPath and ParentOrgUnitId are insertable but not updatable, so a unit's
        // parent can be given at creation and not changed by MERGE; ParentOrgUnitId is also marked
        // required.
        script += "<attr name=\"ParentOrgUnitPath\" xs:type=\"string\" readonly=\"false\" desc=\"Path of the Organization Unit's parent.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:postdataName=\"parentOrgUnitPath\" />";
        script += "<attr name=\"ParentOrgUnitId\" xs:type=\"string\" readonly=\"false\" desc=\"Id of the Organization Unit's parent\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:postdataName=\"parentOrgUnitId\" required=\"true\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" desc=\"ETag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Kind\" xs:type=\"string\" readonly=\"true\" desc=\"The type of the API resource. For Org Unit resources, the value is admin#directory#orgUnit.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<input name=\"CustomerId\" xs:type=\"string\" readonly=\"true\" other:isPathParameter=\"true\" desc=\"Id of the customer.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/organizationUnits\" />";
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:set attr=\"action\" value=\"Get\" />";
        script += "<rsb:call op=\"googledirectoryadoSelect\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"POST\">";
        script += "<rsb:set attr=\"action\" value=\"Post\" />";
        script += "<rsb:call op=\"googledirectoryadoInsert\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"MERGE\">";
        script += "<rsb:set attr=\"action\" value=\"Merge\" />";
        script += "<rsb:call op=\"googledirectoryadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("ORGANIZATIONUNITS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Privileges script: GET only, rows read from /json/items.
        script += "<rsb:info title=\"Privileges\" desc=\"Lists all Privileges.\">";
        // ServiceId and ServiceName are both marked key, giving this script a two-column key;
        // neither is writable.
        script += "<attr name=\"ServiceId\" xs:type=\"string\" key=\"true\" desc=\"The obfuscated ID of the service this privilege is for.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ServiceName\" xs:type=\"string\" key=\"true\" desc=\"The name of the service this privilege is for.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"PrivilegeName\" xs:type=\"string\" desc=\"The name of the privilege.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ParentServiceId\" xs:type=\"string\" desc=\"The service Id of the parent privilege.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ParentPrivilegeName\" xs:type=\"string\" desc=\"The privilege name of the parent privilege.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // IsOrganizationUnitRestrictable pairs with internalname isOuScopable, so the boolean
        // column name differs from the field name.
        script += "<attr name=\"IsOrganizationUnitRestrictable\" xs:type=\"boolean\" desc=\"Indicates if the privilege can be restricted to an organization unit.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"isOuScopable\" />";
        script += "<attr name=\"Etag\" xs:type=\"string\" desc=\"Etag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<input name=\"CustomerId\" xs:type=\"string\" desc=\"Id of the customer\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:isPathParameter=\"true\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/items\" />";
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("PRIVILEGES.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // RoleAssignments script: GET, POST and DELETE, no MERGE, matching isUpdateable false;
        // every writable column is insertable only.
        script += "<rsb:info title=\"RoleAssignments\" desc=\"Create, delete, and query roles assigned to users.\">";
        script += "<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" other:isPathParameter=\"true\" other:internalname=\"roleAssignmentId\" desc=\"The unique identifier of the role assignment.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // RoleId references Roles.Id and UserId below references Users.Id, so an assignment links
        // rows of those two scripts; both are required on insert.
        script += "<attr name=\"RoleId\" xs:type=\"string\" readonly=\"false\" desc=\"The Id of the role that is assigned.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:postdataName=\"roleId\" required=\"true\" references=\"Roles.Id\" />";
        // UserId pairs with internalname assignedTo and postdataName assignedTo, the same field
        // name on read and on insert.
        script += "<attr name=\"UserId\" xs:type=\"string\" readonly=\"false\" other:internalname=\"assignedTo\" desc=\"The Id of the user this role is assigned to.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:postdataName=\"assignedTo\" required=\"true\" references=\"Users.Id\" />";
        script += "<attr name=\"OrgUnitId\" xs:type=\"string\" readonly=\"false\" desc=\"If the role is restricted to an organizational unit, this contains the ID for the organizational unit the exercise of this role is restricted to.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:postdataName=\"orgUnitId\" />";
        // ScopeType is required on insert; its desc lists CUSTOMER and ORG_UNIT, and OrgUnitId
        // above is the optional column used with the second value.
        script += "<attr name=\"ScopeType\" xs:type=\"string\" readonly=\"false\" desc=\"The scope in which this role is assigned. Acceptable values are 'CUSTOMER' and 'ORG_UNIT'.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:postdataName=\"scopeType\" required=\"true\" />";
        script += "<attr name=\"Etag\" xs:type=\"string\" readonly=\"true\" desc=\"Etag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<input name=\"CustomerId\" xs:type=\"string\" other:isPathParameter=\"true\" desc=\"Id of the customer\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/items\" />";
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"POST\">";
        // Insert and select both use the bare call form here, while delete sets action Delete.
        script += "<rsb:call op=\"googledirectoryadoInsert\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("ROLEASSIGNMENTS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Roles script: GET only. Id is marked required and key but all its write flags are false,
        // so required here has no insert to apply to.
        script += "<rsb:info title=\"Roles\" desc=\"Lists roles in a domain.\">";
        script += "<attr name=\"Id\" xs:type=\"string\" required=\"true\" key=\"true\" other:internalname=\"roleId\" desc=\"The unique identifier for the role.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Name\" xs:type=\"string\" other:internalname=\"roleName\" desc=\"Name of the role.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Description\" xs:type=\"string\" other:internalname=\"roleDescription\" desc=\"A short description of the role.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // PrivilegeName and ServiceId pair with internal names under rolePrivileges/, the same
        // element named by the subRepeatElement setting below; the other columns pair with fields
        // of the role itself.
        script += "<attr name=\"PrivilegeName\" xs:type=\"string\" other:internalname=\"rolePrivileges/privilegeName\" desc=\"The name of the privilege.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ServiceId\" xs:type=\"string\" other:internalname=\"rolePrivileges/serviceId\" desc=\"The ID of the service the privilege is for.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsSystemRole\" xs:type=\"boolean\" other:internalname=\"isSystemRole\" desc=\"Indicates if it is a pre-defined system role.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsSuperAdminRole\" xs:type=\"boolean\" other:internalname=\"isSuperAdminRole\" desc=\"Indicates if the role is a super admin role.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Etag\" xs:type=\"string\" desc=\"Etag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<input name=\"CustomerId\" xs:type=\"string\" desc=\"Id of the customer\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:isPathParameter=\"true\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/items/\" />";
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        // Roles is the only script that sets subRepeatElement, and its value rolePrivileges
        // matches the prefix of the two privilege columns above.
        script += "<rsb:set attr=\"subRepeatElement\" value=\"rolePrivileges\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("ROLES.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Sys_Connect script: a system entry with an empty info header and no columns; it uses a
        // description attribute rather than desc, as the other system and procedure scripts do.
        script += "<rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\">";
        script += "</rsb:info>";
        // The call sits directly in the outer script with no method block, so it is not tied to
        // GET, POST, MERGE or DELETE.
        script += "<rsb:call op=\"googledirectoryadoTestConnection\" />";
        script += "</rsb:script>";
        tables.put("SYS_CONNECT.RSD", script);

        script = "";
        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Sys_Indexes script: columns here carry no xs:type except the two boolean flags, and
        // results come from a push of coreListIndexes rather than from a provider call.
        script += "<rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">";
        script += "<attr name=\"IndexName\" desc=\"The name of the index.\" />";
        script += "<attr name=\"ColumnName\" desc=\"The name of the column.\" />";
        script += "<attr name=\"CatalogName\" desc=\"The name of the catalog.\" />";
        script += "<attr name=\"SchemaName\" desc=\"The name of the schema.\" />";
        script += "<attr name=\"TableName\" desc=\"The name of the table.\" />";
        script += "<attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" />";
        script += "<attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" />";
        script += "<attr name=\"Type\" desc=\"The type of the column.\" />";
        script += "<attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" />";
        // TableName is declared both as a column and as an input, so the same name is a returned
        // value and the parameter naming the table to list.
        script += "<input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />";
        script += "</rsb:info>";
        // rsb:push with op pushes the operation's results directly, without the separate rsb:call
        // and out item used by the data scripts.
        script += "<rsb:push op=\"coreListIndexes\" />";
        script += "</rsb:script>";
        tables.put("SYS_INDEXES.RSD", script);


        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Tokens script: GET and DELETE only, matching its TABLE row whose only true flag is
        // isDeletable.
        script += "<rsb:info title=\"Tokens\" desc=\"Query and delete tokens for a user.\">";
        script += "<attr name=\"Id\" xs:type=\"string\" key=\"true\" other:internalname=\"clientId\" desc=\"The Client ID of the application the token is issued to.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // Id pairs with internalname clientId and UserId with userKey; UserId is a path parameter
        // referencing Users.Id, and HasParentsUserId is set below, as in AppSpecificPasswords.
        script += "<attr name=\"UserId\" xs:type=\"string\" other:internalname=\"userKey\" desc=\"Aggregate of child privileges.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:isPathParameter=\"true\" references=\"Users.Id\" />";
        script += "<attr name=\"DisplayText\" xs:type=\"string\" desc=\"The displayable name of the application the token is issued to.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsAnonymous\" xs:type=\"boolean\" other:internalname=\"anonymous\" desc=\"Indicates if the name of the privilege.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsNativeApp\" xs:type=\"boolean\" other:internalname=\"nativeApp\" desc=\"Indicates if the token is issued to an installed application.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // ScopesAggregate gathers the /scopes path into one string column, the same aggregate
        // pattern used in ChromeOsDevices.
        script += "<attr name=\"ScopesAggregate\" xs:type=\"string\" desc=\"Aggregate of child privileges.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/scopes\" />";
        script += "<attr name=\"Etag\" xs:type=\"string\" desc=\"Etag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/items\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("TOKENS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // UserAddresses script: GET only. Each column pairs with a lower-case internal name of the
        // same word, for example FormattedAddress with formatted and IsPrimary with primary.
        script += "<rsb:info title=\"UserAddresses\" desc=\"Lists the addresses for a user.\">";
        // UserId is the mirrored path parameter referencing Users.Id; none of this script's
        // columns is marked key.
        script += "<attr name=\"UserId\" xs:type=\"string\" references=\"Users.Id\" other:isPathParameter=\"true\" other:mirror=\"true\" desc=\"The unique identifier for the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Type\" xs:type=\"string\" desc=\"The address type.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"type\" />";
        script += "<attr name=\"CustomType\" xs:type=\"string\" desc=\"The custom type of the address.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"customType\" />";
        script += "<attr name=\"FormattedAddress\" xs:type=\"string\" desc=\"The full unstructured postal address.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"formatted\" />";
        script += "<attr name=\"PoBox\" xs:type=\"string\" desc=\"Post office box of the address.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"poBox\" />";
        script += "<attr name=\"ExtendedAddress\" xs:type=\"string\" desc=\"The extended address\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"extendedAddress\" />";
        script += "<attr name=\"StreetAddress\" xs:type=\"string\" desc=\"The street address\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"streetAddress\" />";
        script += "<attr name=\"Locality\" xs:type=\"string\" desc=\"The town or city of the address.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"locality\" />";
        script += "<attr name=\"Region\" xs:type=\"string\" desc=\"The abbreviated province or state.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"region\" />";
        script += "<attr name=\"PostalCode\" xs:type=\"string\" desc=\"The ZIP or postal code, if applicable.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"postalCode\" />";
        script += "<attr name=\"Country\" xs:type=\"string\" desc=\"Country in the address.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"country\" />";
        script += "<attr name=\"CountryCode\" xs:type=\"string\" desc=\"The country code. Uses the ISO 3166-1 standard.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"countryCode\" />";
        script += "<attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates if this is the primary address of the user\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"primary\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/addresses\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("USERADDRESSES.RSD", script);

        script = "";
        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // UserAliases script: GET, POST and DELETE, the user-level counterpart of GroupAliases
        // with the same column layout, UserId in place of GroupId and HasParentsUserId set instead
        // of no scoping.
        script += "<rsb:info title=\"UserAliases\" desc=\"Lists aliases, which are alternative email addresses for a user.\">";
        script += "<attr name=\"Alias\" xs:type=\"string\" required=\"true\" key=\"true\" other:postdataName=\"alias\" desc=\"The alias email address.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" />";
        // UserId is insertable and marked isRequired but, unlike Alias above, has no plain
        // required attribute; it is also the mirrored path parameter.
        script += "<attr name=\"UserId\" xs:type=\"string\" desc=\"Id of the user.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" readonly=\"false\" other:mirror=\"true\" other:isPathParameter=\"true\" references=\"Users.Id\" />";
        script += "<attr name=\"PrimaryEmail\" xs:type=\"string\" desc=\"PrimaryEmail of the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" readonly=\"true\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" desc=\"ETag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" readonly=\"true\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/aliases\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"POST\">";
        script += "<rsb:call op=\"googledirectoryadoInsert\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("USERALIASES.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // UserEmails script: GET only, read from /json/emails.
        script += "<rsb:info title=\"UserEmails\" desc=\"Query the emails for a user.\">";
        // Address pairs with a path that starts with a slash, /emails/address, while UserId below
        // pairs with ../id, a path that steps up one level; these are the only two internal names
        // of that form in the class.
        script += "<attr name=\"Address\" xs:type=\"string\" other:internalname=\"/emails/address\" desc=\"The user's email address\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // UserId is the mirrored path parameter referencing Users.Id, with internal name ../id.
        script += "<attr name=\"UserId\" xs:type=\"string\" other:internalname=\"../id\" desc=\"The unique identifier for the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:mirror=\"true\" other:isPathParameter=\"true\" references=\"Users.Id\" />";
        script += "<attr name=\"IsPrimary\" xs:type=\"string\" other:internalname=\"primary\" desc=\"Indicates if this is the user's primary email.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"CustomType\" xs:type=\"string\" desc=\"The custom type of the email.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Type\" xs:type=\"string\" other:internalname=\"type\" desc=\"The type of the email account.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/emails\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("USEREMAILS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // UserInstantMessagingAccounts script: GET only, read from /json/ims; IsPrimary here is
        // typed string, as in UserEmails and UserPhones.
        script += "<rsb:info title=\"UserInstantMessagingAccounts\" desc=\"Query the IM accounts for a user.\">";
        script += "<attr name=\"IM\" xs:type=\"string\" desc=\"The user's IM network ID.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // UserId is a path parameter referencing Users.Id but, unlike the other User* listings,
        // carries no other:mirror attribute.
        script += "<attr name=\"UserId\" xs:type=\"string\" desc=\"The unique identifier for the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:isPathParameter=\"true\" references=\"Users.Id\" />";
        script += "<attr name=\"Protocol\" xs:type=\"string\" desc=\"The IM protocol identifies the IM network. \" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"CustomProtocol\" xs:type=\"string\" desc=\"The custom type of the IM protcol.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsPrimary\" xs:type=\"string\" desc=\"Indicates if this is the user's primary IM.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"primary\" />";
        script += "<attr name=\"CustomType\" xs:type=\"string\" desc=\"The custom type of the IM account.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Type\" xs:type=\"string\" desc=\"The type of the IM account.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/ims\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("USERINSTANTMESSAGINGACCOUNTS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // UserLocations script: GET only, read from /json/locations; UserId is mirrored but,
        // unlike most User* scripts, declares no references.
        script += "<rsb:info title=\"UserLocations\" desc=\"Query the locations for a user.\">";
        script += "<attr name=\"Area\" xs:type=\"string\" desc=\"Textual location of the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"UserId\" xs:type=\"string\" desc=\"The unique identifier for the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:mirror=\"true\" other:isPathParameter=\"true\" references=\"Users.Id\" />";
        script += "<attr name=\"BuildingId\" xs:type=\"string\" desc=\"The building identifier.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"DeskCode\" xs:type=\"string\" desc=\"The desk location.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"FloorName\" xs:type=\"string\" desc=\"The floor name/number\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"FloorSection\" xs:type=\"string\" desc=\"The floor section.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"CustomType\" xs:type=\"string\" desc=\"The custom type of the location.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Type\" xs:type=\"string\" desc=\"The type of the location.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/locations\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("USERLOCATIONS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // UserOrganizations script: GET only. Every column other than UserId pairs with an
        // explicit internal name, mostly the lower-case form of the column name, and
        // OrganizationDomain pairs with domain.
        script += "<rsb:info title=\"UserOrganizations\" desc=\"Query the organizations for a user.\">";
        script += "<attr name=\"Name\" xs:type=\"string\" other:internalname=\"name\" desc=\"The name of the organization.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"UserId\" xs:type=\"string\" desc=\"The unique identifier for the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:mirror=\"true\" other:isPathParameter=\"true\" references=\"Users.Id\" />";
        script += "<attr name=\"OrganizationDomain\" xs:type=\"string\" other:internalname=\"domain\" desc=\"The domain the organization belongs to.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Department\" xs:type=\"string\" other:internalname=\"department\" desc=\"Specifies the department within the organization.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Description\" xs:type=\"string\" other:internalname=\"description\" desc=\"The description of the organization.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Title\" xs:type=\"string\" other:internalname=\"title\" desc=\"The user's title within the organization.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"CostCenter\" xs:type=\"string\" other:internalname=\"costcenter\" desc=\"The cost center of the user's organization.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Location\" xs:type=\"string\" other:internalname=\"location\" desc=\"The physical location of the organization.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsPrimary\" xs:type=\"boolean\" other:internalname=\"primary\" desc=\"Indicates if this is the user's primary organization.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Symbol\" xs:type=\"string\" other:internalname=\"symbol\" desc=\"Text string symbol of the organization.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Type\" xs:type=\"string\" other:internalname=\"type\" desc=\"Country in the address.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"CustomType\" xs:type=\"string\" other:internalname=\"customType\" desc=\"If the value of type is custom, this property contains the custom type.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/organizations\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("USERORGANIZATIONS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // UserPhones script: GET only, read from /json/phones.
        script += "<rsb:info title=\"UserPhones\" desc=\"Query the phone numbers for a user.\">";
        // PhoneNumber pairs with internalname value, the same field name that URL uses in
        // UserWebsites.
        script += "<attr name=\"PhoneNumber\" xs:type=\"string\" other:internalname=\"value\" desc=\"The user's phone number.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"UserId\" xs:type=\"string\" desc=\"The unique identifier for the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:mirror=\"true\" other:isPathParameter=\"true\" references=\"Users.Id\" />";
        script += "<attr name=\"IsPrimary\" xs:type=\"string\" other:internalname=\"primary\" desc=\"Indicates if this is the user's primary IM.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"CustomType\" xs:type=\"string\" desc=\"The custom type of the phone number.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Type\" xs:type=\"string\" desc=\"The type of the phone number.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/phones\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("USERPHONES.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Users script: full GET, POST, MERGE and DELETE. Other scripts point at its Id through
        // references Users.Id, so renaming this script or its Id column affects those links.
        script += "<rsb:info title=\"Users\" desc=\"Query user information.\">";
        script += "<attr name=\"Id\" xs:type=\"string\" readonly=\"true\" key=\"true\" other:isPathParameter=\"true\" desc=\"The unique identifier for the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // CustomerId is a column here, a path parameter and a filter parameter at once, whereas
        // the other customer-scoped scripts declare it as an input.
        script += "<attr name=\"CustomerId\" xs:type=\"string\" readonly=\"true\" other:isPathParameter=\"true\" desc=\"The customer Id of the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:filterParam=\"customer\" />";
        // PrimaryEmail, FirstName and Surname are the three required columns; each is insertable
        // and updatable.
        script += "<attr name=\"PrimaryEmail\" xs:type=\"string\" readonly=\"false\" desc=\"The primary email of the user.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"primaryEmail\" required=\"true\" />";
        // FirstName pairs one nested field with three names: postdataName and internalname
        // name/givenName, and filterParam givenName; Surname below does the same with familyName.
        script += "<attr name=\"FirstName\" xs:type=\"string\" readonly=\"false\" desc=\"The first name of the user.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"name/givenName\" other:internalname=\"name/givenName\" other:filterParam=\"givenName\" required=\"true\" />";
        script += "<attr name=\"Surname\" xs:type=\"string\" readonly=\"false\" desc=\"The surname of the user.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"name/familyName\" other:internalname=\"name/familyName\" other:filterParam=\"familyName\" required=\"true\" />";
        script += "<attr name=\"Aliases\" xs:type=\"string\" readonly=\"true\" desc=\"The aliases of the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsAdmin\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates if the user is an admin.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsDelegatedAdmin\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates if the user is a delegated admin.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // The three date columns carry postdataName values but are read-only with all write flags
        // false.
        script += "<attr name=\"LastLoginDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"Last time the user logged on.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:postdataName=\"lastLoginTime\" other:internalname=\"lastLoginTime\" />";
        script += "<attr name=\"CreationDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"Creation date of the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:postdataName=\"creationTime\" other:internalname=\"creationTime\" />";
        script += "<attr name=\"DeletionDate\" xs:type=\"datetime\" readonly=\"true\" desc=\"Deletion date of the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:postdataName=\"deletionTime\" other:internalname=\"deletionTime\" />";
        script += "<attr name=\"AgreedToTerms\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates if the user agreed to the terms or not.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // Suspended is insertable and updatable, while SuspensionReason next to it is read-only.
        script += "<attr name=\"Suspended\" xs:type=\"boolean\" readonly=\"false\" desc=\"Indicates if the user got Suspended.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"suspended\" />";
        script += "<attr name=\"SuspensionReason\" xs:type=\"string\" readonly=\"true\" desc=\"The reason the user got Suspended.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"OrgUnitPath\" xs:type=\"string\" readonly=\"false\" desc=\"The full path of the parent organization associated with the user. If the parent organization is the top-level, it is represented as a forward slash (/).\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"orgUnitPath\" other:filterParam=\"orgUnitPath\" />";
        script += "<attr name=\"IsMailBoxSetup\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates if the user's Google mailbox is created. This property is only applicable if the user has been assigned a Gmail license.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsEnrolledIn2Sv\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates if the user is enrolled in 2-step verification.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsEnforcedIn2Sv\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates if the user is enforced in 2-step verification.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IncludeInGlobalAddressList\" xs:type=\"boolean\" readonly=\"true\" desc=\"Indicates if the user's profile is visible in the G Suite global address list when the contact sharing feature is enabled for the domain.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ThumbnailPhotoUrl\" xs:type=\"string\" readonly=\"true\" desc=\"Photo Url of the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ChangePasswordAtNextLogin\" xs:type=\"boolean\" readonly=\"false\" desc=\"Indicates if the user is forced to change their password at next login.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"changePasswordAtNextLogin\" />";
        script += "<attr name=\"IpWhitelisted\" xs:type=\"boolean\" readonly=\"false\" desc=\"If true, the user's IP address is subject to a deprecated IP address allowlist configuration.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"ipWhitelisted\" />";
        script += "<attr name=\"Kind\" xs:type=\"string\" readonly=\"true\" desc=\"The type of the API resource. For Users resources, the value is admin#directory#user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"ETag\" xs:type=\"string\" readonly=\"true\" desc=\"ETag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // These aggregate columns differ from those in ChromeOsDevices: they are writable, with
        // readonly false, insertable and updatable flags true and a postdataName, so each whole
        // list is handled as one string in both directions.
        script += "<attr name=\"ExternalIds\" xs:type=\"string\" readonly=\"false\" desc=\"The list of external IDs for the user, such as an employee or network ID.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"externalIds\" other:aggregate=\"/externalIds\" />";
        script += "<attr name=\"Relations\" xs:type=\"string\" readonly=\"false\" desc=\"The list of the user's relationships to other users.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"relations\" other:aggregate=\"/relations\" />";
        script += "<attr name=\"Languages\" xs:type=\"string\" readonly=\"false\" desc=\"The list of the user's languages.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"languages\" other:aggregate=\"/languages\" />";
        script += "<attr name=\"PosixAccounts\" xs:type=\"string\" readonly=\"false\" desc=\"The list of POSIX account information for the user.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"posixAccounts\" other:aggregate=\"/posixAccounts\" />";
        script += "<attr name=\"NonEditableAliases\" xs:type=\"string\" readonly=\"true\" desc=\"The list of the user's non-editable alias email addresses.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:aggregate=\"/nonEditableAliases\" />";
        script += "<attr name=\"SshPublicKeys\" xs:type=\"string\" readonly=\"false\" desc=\"A list of SSH public keys.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"sshPublicKeys\" other:aggregate=\"/sshPublicKeys\" />";
        script += "<attr name=\"Notes\" xs:type=\"string\" readonly=\"false\" desc=\"Notes for the user.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"notes\" other:aggregate=\"/notes\" />";
        script += "<attr name=\"Keywords\" xs:type=\"string\" readonly=\"false\" desc=\"The list of the user's keywords.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"keywords\" other:aggregate=\"/keywords\" />";
        script += "<attr name=\"Gender\" xs:type=\"string\" readonly=\"false\" desc=\"A nested object containing the user's gender.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"gender\" other:aggregate=\"/gender\" />";
        script += "<attr name=\"ThumbnailPhotoEtag\" xs:type=\"string\" readonly=\"true\" desc=\"ETag of the user's photo.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"CustomSchemas\" xs:type=\"string\" readonly=\"false\" desc=\"Custom fields of the user. The key is a schemaName and its values are field data.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"customSchemas\" other:aggregate=\"/customSchemas\" />";
        script += "<attr name=\"Archived\" xs:type=\"boolean\" readonly=\"false\" desc=\"Indicates if user is archived.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"archived\" />";
        script += "<attr name=\"RecoveryEmail\" xs:type=\"string\" readonly=\"false\" desc=\"Recovery email of the user.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"recoveryEmail\" />";
        script += "<attr name=\"RecoveryPhone\" xs:type=\"string\" readonly=\"false\" desc=\"Recovery phone of the user. The phone number must be in the E.164 format, starting with the plus sign (+).\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"recoveryPhone\" />";
        script += "<attr name=\"HashFunction\" xs:type=\"string\" readonly=\"false\" desc=\"Stores the hash format of the password property. The following hashFunction values are allowed: MD5, SHA-1, crypt.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"hashFunction\" />";
        // FullName is read-only, while DisplayName below is writable; both pair with fields under
        // name/.
        script += "<attr name=\"FullName\" xs:type=\"string\" readonly=\"true\" desc=\"The user's full name formed by concatenating the first and last name values.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:postdataName=\"name/fullName\" other:internalname=\"name/fullName\" />";
        script += "<attr name=\"DisplayName\" xs:type=\"string\" readonly=\"false\" desc=\"The user's display name. Limit: 256 characters.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"name/displayName\" other:internalname=\"name/displayName\" />";
        script += "<attr name=\"Emails\" xs:type=\"string\" readonly=\"false\" desc=\"The list of the user's email addresses.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"emails\" other:aggregate=\"/emails\" />";
        script += "<attr name=\"Addresses\" xs:type=\"string\" readonly=\"false\" desc=\"The list of the user's addresses.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"addresses\" other:aggregate=\"/addresses\" />";
        script += "<attr name=\"Organizations\" xs:type=\"string\" readonly=\"false\" desc=\"The list of organizations the user belongs to.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"organizations\" other:aggregate=\"/organizations\" />";
        script += "<attr name=\"Websites\" xs:type=\"string\" readonly=\"false\" desc=\"The list of the user's websites.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"websites\" other:aggregate=\"/websites\" />";
        script += "<attr name=\"Locations\" xs:type=\"string\" readonly=\"false\" desc=\"The list of the user's locations.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"locations\" other:aggregate=\"/locations\" />";
        script += "<attr name=\"Ims\" xs:type=\"string\" readonly=\"false\" desc=\"The user's Instant Messenger (IM) accounts.\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"ims\" other:aggregate=\"/ims\" />";
        // Password is an input, not a column, so it is never returned in rows; it is the only
        // input marked isRequired, insertable and updatable.
        script += "<input name=\"Password\" xs:type=\"string\" readonly=\"false\" desc=\"The password of the user. It is required for insert and optional for update.\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:postdataName=\"password\" />";
        // Domain is a read-only filter input mapped to the domain filter parameter, as in the
        // Groups script.
        script += "<input name=\"Domain\" xs:type=\"string\" readonly=\"true\" desc=\"Domain name.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:filterParam=\"domain\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/users\" />";
        // Users sets customerIdRequired at script level, and the GET and POST blocks below use the
        // bare call form with no action, while MERGE and DELETE set theirs.
        script += "<rsb:set attr=\"customerIdRequired\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"POST\">";
        script += "<rsb:call op=\"googledirectoryadoInsert\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"MERGE\">";
        script += "<rsb:set attr=\"action\" value=\"Merge\" />";
        script += "<rsb:call op=\"googledirectoryadoUpdate\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "<rsb:script method=\"DELETE\">";
        script += "<rsb:set attr=\"action\" value=\"Delete\" />";
        script += "<rsb:call op=\"googledirectoryadoDelete\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("USERS.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // UserWebsites script: GET only. URL pairs with internalname value, and IsPrimary here is
        // boolean, unlike the string-typed IsPrimary columns in UserEmails and UserPhones.
        script += "<rsb:info title=\"UserWebsites\" desc=\"Retrieve a list of the websites of a user.\">";
        script += "<attr name=\"URL\" xs:type=\"string\" other:internalname=\"value\" desc=\"The URL of the website.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        // UserId is a mirrored path parameter but declares no references, unlike UserAddresses and
        // UserPhones.
        script += "<attr name=\"UserId\" xs:type=\"string\" desc=\"The unique identifier for the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:mirror=\"true\" other:isPathParameter=\"true\" />";
        script += "<attr name=\"CustomType\" xs:type=\"string\" desc=\"The custom type of the website.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Type\" xs:type=\"string\" desc=\"The type of the website.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"IsPrimary\" xs:type=\"boolean\" other:internalname=\"primary\" desc=\"Indicates if this is the user's primary website or not\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/websites\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("USERWEBSITES.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // VerificationCodes script: GET only; UserId is a path parameter without mirror or
        // references, and the rows are read from /json/items.
        script += "<rsb:info title=\"VerificationCodes\" desc=\"Query verification codes for a user.\">";
        script += "<attr name=\"UserId\" xs:type=\"string\" other:isPathParameter=\"true\" desc=\"The unique ID of the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"VerificationCode\" xs:type=\"string\" desc=\"A current verification code for the user.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "<attr name=\"Etag\" xs:type=\"string\" desc=\"Etag of the resource.\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"repeatElementXPath\" value=\"/json/items\" />";
        script += "<rsb:set attr=\"HasParentsUserId\" value=\"true\" />";
        script += "<rsb:script method=\"GET\">";
        script += "<rsb:call op=\"googledirectoryadoSelect\"><rsb:push /></rsb:call>";
        script += "</rsb:script>";
        script += "</rsb:script>";

        tables.put("VERIFICATIONCODES.RSD", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // ChangeAdminStatus procedure, stored with an .RSB key. It declares only inputs, UserId
        // and Status, both required, and no columns or method blocks; it uses a description
        // attribute like the other procedures.
        script += "<rsb:info title=\"ChangeAdminStatus\" description=\"Change the admin status of a user.\">";
        script += "<input name=\"UserId\" desc=\"Id of the user. The value can be the user's primary email address, alias email address, or unique user ID.\" required=\"true\" />";
        script += "<input name=\"Status\" desc=\"New admin status of the user.\" required=\"true\" />";
        script += "</rsb:info>";
        // operationName carries the procedure's title; ChangeAdminStatus,
        // GenerateVerificationCodes, InvalidateVerificationCodes and StopChannel all call the same
        // execute operation, and this value is the only set attribute that tells them apart.
        script += "<rsb:set attr=\"operationName\" value=\"ChangeAdminStatus\" />";
        // Names the output item out and pushes it; the same out name is used by every
        // execute-operation procedure here.
        script += "<rsb:call op=\"googledirectoryadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call>";
        script += "</rsb:script>";

        tables.put("CHANGEADMINSTATUS.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // GenerateVerificationCodes procedure: one required UserId input and the same execute
        // call, with operationName set to its title.
        script += "<rsb:info title=\"GenerateVerificationCodes\" description=\"Generate verification codes for a user.\">";
        script += "<input name=\"UserId\" desc=\"Id of the user.\" required=\"true\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"operationName\" value=\"GenerateVerificationCodes\" />";
        script += "<rsb:call op=\"googledirectoryadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call>";
        script += "</rsb:script>";

        tables.put("GENERATEVERIFICATIONCODES.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // GetOAuthAccessToken procedure. AuthMode lists APP and WEB and defaults to WEB, and
        // Verifier applies to WEB mode; Prompt and AccessType carry defaults and are marked
        // required, so the defaults supply them when a caller omits them.
        script += "<rsb:info title=\"GetOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">";
        script += "<input name=\"AuthMode\" desc=\"The type of authentication mode to use.\" values=\"APP, WEB\" default=\"WEB\" required=\"true\" />";
        script += "<input name=\"Verifier\" desc=\"The verifier code returned by Google after permission for the app to connect has been granted.  WEB AuthMode only.\" />";
        // The Scope default is a space-separated list of nine read-only directory scopes;
        // GetOAuthAuthorizationURL declares the identical default, so changing one list without
        // the other makes the two steps request different scopes.
        script += "<input name=\"Scope\" desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/admin.directory.rolemanagement.readonly https://www.googleapis.com/auth/admin.directory.domain.readonly https://www.googleapis.com/auth/admin.directory.user.readonly https://www.googleapis.com/auth/admin.directory.user.alias.readonly https://www.googleapis.com/auth/admin.directory.group.member.readonly https://www.googleapis.com/auth/admin.directory.group.readonly https://www.googleapis.com/auth/admin.directory.orgunit.readonly https://www.googleapis.com/auth/admin.directory.device.chromeos.readonly https://www.googleapis.com/auth/admin.directory.device.mobile.readonly\" required=\"true\" />";
        script += "<input name=\"CallbackURL\" desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console, including the HTTP or HTTPS schemes, capitalization, and trailing forward slash ('/').\" />";
        script += "<input name=\"Prompt\" desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\" default=\"SELECT_ACCOUNT\" required=\"true\" />";
        script += "<input name=\"AccessType\" desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to OFFLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=\"true\" />";
        script += "<input name=\"State\" desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />";
        // An input named with a bare asterisk, declared after the named inputs; the same wildcard
        // input appears in both other OAuth procedures.
        script += "<input name=\"*\" />";
        // Three outputs are declared: the access token, the refresh token and the remaining
        // lifetime; RefreshOAuthAccessToken declares the same three names.
        script += "<output name=\"OAuthAccessToken\" desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.' />";
        script += "<output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.' />";
        script += "<output name=\"ExpiresIn\" desc='The remaining lifetime on the access token.' />";
        script += "</rsb:info>";
        // grant_type CODE and the token operation name set here are what separate this procedure
        // from RefreshOAuthAccessToken, which calls the same OAuth operation with grant_type
        // REFRESH.
        script += "<rsb:set attr=\"grant_type\" value=\"CODE\" />";
        script += "<rsb:set attr=\"operation\" value=\"googleauthGetOAuthAccessToken\" />";
        // Calls the shared OAuth operation, passing ignoreprefix ggl, names the output toout and
        // pushes it; the other two OAuth procedures make the same call.
        script += "<rsb:call op=\"googledirectoryadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";

        tables.put("GETOAUTHACCESSTOKEN.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // GetOAuthAuthorizationURL procedure: the same Scope, CallbackURL, Prompt, AccessType,
        // State and wildcard inputs as the access-token procedure, minus AuthMode and Verifier,
        // with one URL output.
        script += "<rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Obtains the OAuth authorization URL used for authentication with various Google services.\">";
        script += "<input name=\"Scope\" desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/admin.directory.rolemanagement.readonly https://www.googleapis.com/auth/admin.directory.domain.readonly https://www.googleapis.com/auth/admin.directory.user.readonly https://www.googleapis.com/auth/admin.directory.user.alias.readonly https://www.googleapis.com/auth/admin.directory.group.member.readonly https://www.googleapis.com/auth/admin.directory.group.readonly https://www.googleapis.com/auth/admin.directory.orgunit.readonly https://www.googleapis.com/auth/admin.directory.device.chromeos.readonly https://www.googleapis.com/auth/admin.directory.device.mobile.readonly\" required=\"true\" />";
        script += "<input name=\"CallbackURL\" desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console, including the HTTP or HTTPS schemes, case, and trailing forward slash ('/').\" />";
        script += "<input name=\"Prompt\" desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\" default=\"SELECT_ACCOUNT\" required=\"true\" />";
        script += "<input name=\"AccessType\" desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to OFFLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=\"true\" />";
        script += "<input name=\"State\" desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Possible uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />";
        script += "<input name=\"*\" />";
        script += "<output name=\"URL\" desc='The URL to complete user authentication.' />";
        script += "</rsb:info>";
        // response_type CODE and an operation name of googleauthGetOAuthAuthorizationURL select
        // the authorization-URL step in the shared OAuth call below.
        script += "<rsb:set attr=\"response_type\" value=\"CODE\" />";
        script += "<rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAuthorizationURL\" />";
        script += "<rsb:call op=\"googledirectoryadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";

        tables.put("GETOAUTHAUTHORIZATIONURL.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // InvalidateVerificationCodes procedure: the same shape as GenerateVerificationCodes, one
        // required UserId input, with operationName set to its own title.
        script += "<rsb:info title=\"InvalidateVerificationCodes\" description=\"Invalidate verification codes for a user.\">";
        script += "<input name=\"UserId\" desc=\"Id of the user.\" required=\"true\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"operationName\" value=\"InvalidateVerificationCodes\" />";
        script += "<rsb:call op=\"googledirectoryadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call>";
        script += "</rsb:script>";

        tables.put("INVALIDATEVERIFICATIONCODES.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // RefreshOAuthAccessToken procedure: one required input, the refresh token, plus the
        // wildcard input, and the same three outputs as GetOAuthAccessToken.
        script += "<rsb:info title=\"RefreshOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">";
        script += "<input name=\"OAuthRefreshToken\" desc=\"The refresh token returned from the original authorization code exchange.\" required='true' />";
        script += "<input name=\"*\" />";
        script += "<output name=\"OAuthAccessToken\" desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.' />";
        script += "<output name=\"OAuthRefreshToken\" desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.' />";
        script += "<output name=\"ExpiresIn\" desc='The remaining lifetime on the access token.' />";
        script += "</rsb:info>";
        // grant_type REFRESH with the same googleauthGetOAuthAccessToken operation name as
        // GetOAuthAccessToken; only the grant type and inputs differ between the two calls.
        script += "<rsb:set attr=\"grant_type\" value=\"REFRESH\" />";
        script += "<rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAccessToken\" />";
        script += "<rsb:call op=\"googledirectoryadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\"><rsb:push item=\"toout\" /></rsb:call>";
        script += "</rsb:script>";

        tables.put("REFRESHOAUTHACCESSTOKEN.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // StopChannel procedure: two required inputs, Id and ResourceId, and a Success output, run
        // through the shared execute operation with operationName StopChannel.
        script += "<rsb:info title=\"StopChannel\" description=\"Stops watching resources through a channel.\">";
        script += "<input name=\"Id\" desc=\"A UUID or similar unique string that identifies this channel.\" required=\"true\" />";
        script += "<input name=\"ResourceId\" desc=\"An opaque ID that identifies the resource being watched on the channel.\" required=\"true\" />";
        script += "<output name=\"Success\" desc=\"Whether watching resources through the channel was successfully stopped.\" />";
        script += "</rsb:info>";
        script += "<rsb:set attr=\"operationName\" value=\"StopChannel\" />";
        script += "<rsb:call op=\"googledirectoryadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call>";
        script += "</rsb:script>";

        tables.put("STOPCHANNEL.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Hidden system procedure marked other:ishidden true; with SYS_CLEARMETADATACACHE and
        // SYS_INSTALLTRIALLICENSE, it is one of the three hidden system procedures.
        script += "<rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">";
        script += "<input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" />";
        script += "<input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" />";
        script += "</rsb:info>";
        // Pushes coreInstallLicense directly; SYS_INSTALLTRIALLICENSE pushes the same operation,
        // and the two differ only in their inputs, ProductKey here against Name and Email there.
        script += "<rsb:push op=\"coreInstallLicense\" />";
        script += "</rsb:script>";

        tables.put("SYS_ACTIVATELICENSE.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Hidden procedure that pushes coreClearMetadataCache; both inputs are optional.
        script += "<rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">";
        // CacheType lists six allowed values, All, Tables, Views, TableColumns, Procedures and
        // ProcedureParameters, and Name names the table or procedure whose entry is meant.
        script += "<input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />";
        script += "<input name=\"Name\" desc=\"The table or procedure name.\" />";
        script += "</rsb:info>";
        script += "<rsb:push op=\"coreClearMetadataCache\" />";
        script += "</rsb:script>";

        tables.put("SYS_CLEARMETADATACACHE.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // Hidden procedure: three required inputs, Name, Email and FileLocation, passed to the
        // same license operation as SYS_ACTIVATELICENSE.
        script += "<rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">";
        script += "<input name=\"Name\" required=\"true\" desc=\"The user name.\" />";
        script += "<input name=\"Email\" required=\"true\" desc=\"The user email address.\" />";
        script += "<input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" />";
        script += "</rsb:info>";
        script += "<rsb:push op=\"coreInstallLicense\" />";
        script += "</rsb:script>";

        tables.put("SYS_INSTALLTRIALLICENSE.RSB", script);

        script = "";

        script += "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
        // sys_extensionColumns is marked other:isinternal true and has only an info header, with
        // no call or push, so it only declares a column.
        script += "<rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">";
        // NextPageToken is the single extension column, a string sized 255 and tagged
        // other:extension api_call.
        script += "<attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />";
        script += "</rsb:info>";
        script += "</rsb:script>";

        // Last entry: after this put the map holds 37 scripts, 27 under .RSD keys and 10 under
        // .RSB keys, while fillTableInfos lists only the 24 data scripts and none of the system or
        // procedure entries.
        tables.put("SYS_EXTENSIONCOLUMNS.RSD", script);

    }

    /**
     * Private, so instances come only from forName or getInstance; a schema built here keeps its
     * empty field initializers until forName swaps in the shared map and list.
     */
    private GoogleDirectorySchema() {

    }

    /**
     * Returns the script text stored under the upper-cased form of table, or null when table is
     * null, empty or not a stored key. The key must include its extension: users.rsd becomes
     * USERS.RSD and is found, while users becomes USERS and returns null.
     */
    public String getResource(String table) {
        String resource = null;
        // Guards null and empty names before toUpperCase, which would throw on null, and before
        // the Hashtable lookup, which rejects null keys.
        if (table != null && table.length() > 0) {
            // Upper-casing makes the lookup case-insensitive, because every key in the static
            // block was stored in upper case.
            String tableUpper = table.toUpperCase();
            if (tableResources.containsKey(tableUpper))
                resource = tableResources.get(tableUpper);
        }
        // Null here means no match; a stored script is never null, because Hashtable rejects null
        // values on put.
        return resource;
    }

    /**
     * True when getResource finds a script, so it accepts the same names, case-insensitive with
     * extension, and returns false for null or empty input.
     */
    public boolean hasResource(String table) {
        return (getResource(table) != null);
    }

    /**
     * Lists every stored key, so for GoogleDirectory the result holds the 37 upper-cased names
     * including the system and procedure entries; for an unknown provider it returns an empty
     * array. Hashtable enumeration order is unspecified, so callers must not rely on the order of
     * the names.
     */
    public String[] getResourceNames() {
        Enumeration<String> enumeration = tableResources.keys();
        // Sized from the current map size before enumerating; the map is filled only during class
        // loading, so the count matches the number of keys enumerated below.
        String[] tables = new String[tableResources.size()];
        int i = 0;
        // Copies each key into the next slot; i ends equal to the array length once the
        // enumeration is exhausted.
        while (enumeration.hasMoreElements()) {
            tables[i++] = enumeration.nextElement();
        }
        return tables;
    }

    /**
     * Shortcut for forName with the single registered provider name; declared to throw
     * DirectoryException, so callers must handle that checked type even though the body only
     * delegates.
     */
    public static GoogleDirectorySchema getInstance() throws DirectoryException {
        return forName("GoogleDirectory");
    }

    /**
     * Upper-cases the name and checks the static map, so googledirectory and GoogleDirectory both
     * return true; a null name throws NullPointerException from toUpperCase.
     */
    public static boolean hasProvider(String name) {
        String nameUpper = name.toUpperCase();
        return providerTables.containsKey(nameUpper);
    }

    /**
     * Builds a new schema and, when the upper-cased name is registered, attaches the shared static
     * script map and metadata list to it. An unknown name does not fail: the schema keeps its
     * empty map and list, so getResource returns null and getTableInfos an empty list. A null name
     * throws NullPointerException.
     */
    public static GoogleDirectorySchema forName(String name) throws DirectoryException {
        String nameUpper = name.toUpperCase();
        // Each call creates a fresh object, but for a known provider every object shares the same
        // map and list underneath.
        GoogleDirectorySchema schema = new GoogleDirectorySchema();
        if (providerTables.containsKey(nameUpper)) {
            // Assigns the shared Hashtable by reference, so all schemas for this provider see one
            // map.
            schema.tableResources = providerTables.get(nameUpper);
            schema.tableInfos = providerTableInfos.get(nameUpper);
        }
        // Returned even when no provider matched; use hasProvider first to tell the two cases
        // apart.
        return schema;
    }

    /**
     * Returns the list itself, not a copy, so for a known provider a caller that adds or removes
     * rows changes them for every schema instance.
     */
    public List<String[]> getTableInfos() {
        return tableInfos;
    }

    /**
     * Creates the metadata list, registers it under the upper-cased provider name, then fills it;
     * like the script map, it is stored before being filled, which works because the stored
     * reference is the same list.
     */
    private static void registerTableInfos() {
        List<String[]> tableinfos = new ArrayList<String[]>();
        // Key upper-cased to match the lookups in forName and hasProvider.
        providerTableInfos.put("GoogleDirectory".toUpperCase(), tableinfos);
        fillTableInfos(tableinfos);
    }

    /**
     * Adds one row per data script, 24 in all, in the same order as the scripts are stored. Every
     * row is an 11-element array: element 0 is TABLE or VIEW, followed by five name and value
     * pairs, title, desc, other:isInsertable, other:isUpdateable and other:isDeletable.
     */
    private static void fillTableInfos(List<String[]> tableinfos) {
        // Example layout: index 2 holds the title AppSpecificPasswords and index 6 the
        // isInsertable value false. Every VIEW row has all three flags false, and each flag
        // matches a method block in the script, POST for insertable, MERGE for updatable and
        // DELETE for deletable, so adding or removing a block means changing the row too.
        tableinfos.add(new String[]{"VIEW", "title", "AppSpecificPasswords", "desc", "Lists all Application Specific Passwords (passwords that are used with applications that do not accept verification codes) issued by a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // ChromeOsDevices is a TABLE with only isUpdateable true, matching its GET and MERGE
        // blocks.
        tableinfos.add(new String[]{"TABLE", "title", "ChromeOsDevices", "desc", "Retrieve all Chrome devices for an account.", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "false"});
        tableinfos.add(new String[]{"TABLE", "title", "DomainAliases", "desc", "Create, update, and query aliases of a domain.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"TABLE", "title", "Domains", "desc", "Create, delete, and query the domains for a user.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"TABLE", "title", "GroupAliases", "desc", "Create, delete, and query aliases for a group.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"TABLE", "title", "GroupMembers", "desc", "Create, update, delete, and query the members for a group.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"TABLE", "title", "Groups", "desc", "Create, update, delete, and query groups.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        // MobileDevices is a VIEW with all flags false, matching a script with only a GET block.
        tableinfos.add(new String[]{"VIEW", "title", "MobileDevices", "desc", "Lists mobile devices for an account.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableinfos.add(new String[]{"TABLE", "title", "Notifications", "desc", "Update, delete, and query notifications for a customer.", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"TABLE", "title", "OrganizationUnits", "desc", "Create, update, delete, and query the organization units for a customer.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"VIEW", "title", "Privileges", "desc", "Lists all Privileges.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableinfos.add(new String[]{"TABLE", "title", "RoleAssignments", "desc", "Create, delete, and query roles assigned to users.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"VIEW", "title", "Roles", "desc", "Lists roles in a domain.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Tokens is a TABLE whose only true flag is isDeletable, matching its GET and DELETE
        // blocks; this shows that TABLE marks any write support, not necessarily full insert,
        // update and delete.
        tableinfos.add(new String[]{"TABLE", "title", "Tokens", "desc", "Query and delete tokens for a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"VIEW", "title", "UserAddresses", "desc", "Lists the addresses for a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableinfos.add(new String[]{"TABLE", "title", "UserAliases", "desc", "Lists aliases, which are alternative email addresses for a user.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"VIEW", "title", "UserEmails", "desc", "Query the emails for a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableinfos.add(new String[]{"VIEW", "title", "UserInstantMessagingAccounts", "desc", "Query the IM accounts for a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableinfos.add(new String[]{"VIEW", "title", "UserLocations", "desc", "Query the locations for a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableinfos.add(new String[]{"VIEW", "title", "UserOrganizations", "desc", "Query the organizations for a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableinfos.add(new String[]{"VIEW", "title", "UserPhones", "desc", "Query the phone numbers for a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Users is one of the four rows, with GroupMembers, Groups and OrganizationUnits, that
        // have all three flags true, matching scripts with POST, MERGE and DELETE blocks.
        tableinfos.add(new String[]{"TABLE", "title", "Users", "desc", "Query user information.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
        tableinfos.add(new String[]{"VIEW", "title", "UserWebsites", "desc", "Retrieve a list of the websites of a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        tableinfos.add(new String[]{"VIEW", "title", "VerificationCodes", "desc", "Query verification codes for a user.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});

    }
}
