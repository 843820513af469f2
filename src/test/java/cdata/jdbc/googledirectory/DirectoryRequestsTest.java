/*
 * Drives the JDBC driver through DriverManager against a GoogleDirectoryStub server, checking that
 * SQL turns into the right requests and answers. It covers filtered and paged SELECTs, INSERT,
 * UPDATE and DELETE with their counts and error messages, stored procedures, and the OAuth sign-in
 * calls. connect builds the URL from the stub's base, token and authorization addresses plus any
 * extra options. column reads one column from a query, and error returns the message of the
 * SQLException a statement must throw. One stub serves every test of the class.
 */
package cdata.jdbc.googledirectory;

import static org.junit.jupiter.api.Assertions.*;

import CaltaTix.Config;
import CaltaTix.Response;
import CaltaTix.ResponseParser;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.*;
import stubs.GoogleDirectoryStub;

/** The request path (script, REST call, answer) for SELECT, INSERT/UPDATE/DELETE and the procedures, against the stand-in. */
class DirectoryRequestsTest {
    /**
     * Shared by all tests; started in start and stopped in stop.
     */
    static GoogleDirectoryStub stub;

    @BeforeAll
    static void start() throws Exception {
        stub = GoogleDirectoryStub.start(0);
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    static Connection connect(String extra) throws SQLException {
        // extra is appended last, after a ';', so it can add options such as pageSize=2.
        return DriverManager.getConnection("jdbc:googledirectory:OAuthAccessToken=stub-token;baseapiurl=" + stub.getBaseUrl()
                + ";OAuthClientId=cid;OAuthClientSecret=secret;OAuthAccessTokenURL=" + stub.getTokenUrl()
                + ";OAuthAuthorizationURL=" + stub.getAuthorizationUrl() + ";" + extra);
    }

    /** The named column's values. */
    static List<String> column(Connection c, String sql, String name) throws SQLException {
        // Collects the named column from every row in result order; a SQL NULL becomes a null
        // entry.
        List<String> values = new ArrayList<>();
        try (ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) values.add(rs.getString(name));
        }
        return values;
    }

    static String error(Connection c, String sql) {
        // Fails the test unless execute throws SQLException, and returns the message so callers
        // can check which name or value it reports.
        return assertThrows(SQLException.class, () -> c.createStatement().execute(sql)).getMessage();
    }

    @Test
    void selectPushesFiltersLooksUpIdsAndPages() throws Exception {
        try (Connection c = connect("")) {
            assertEquals(List.of("ana@example.com"), column(c, "SELECT Id, PrimaryEmail FROM Users WHERE Id = '1001'", "PrimaryEmail"));
            List<String> groups = column(c, "SELECT Id FROM Groups", "Id");
            // Filters members by the first group's Id; every returned row must carry that GroupId.
            List<String> members = column(c, "SELECT GroupId FROM GroupMembers WHERE GroupId = '" + groups.get(0) + "'", "GroupId");
            assertFalse(members.isEmpty());
            assertTrue(members.stream().allMatch(groups.get(0)::equals));
            // no UserId: the first user is looked up, and the extra column carries it
            List<String> emailsOf = column(c, "SELECT UserId FROM UserEmails", "UserId");
            assertFalse(emailsOf.isEmpty());
            assertTrue(emailsOf.stream().allMatch("1001"::equals));
            // children of a privilege name their parent
            List<String> parents = column(c, "SELECT ParentPrivilegeName FROM Privileges", "ParentPrivilegeName");
            // Both a null and a non-null parent must appear among the privileges.
            assertTrue(parents.contains(null) && parents.stream().anyMatch(p -> p != null));
            // a key '=' reads the one item, also where the key is no path parameter or another '=' follows it
            assertEquals(List.of("example.org"), column(c, "SELECT DomainName FROM Domains WHERE DomainName = 'example.org'", "DomainName"));
            assertEquals(List.of("1004"), column(c, "SELECT Id FROM Users WHERE Id = '1004' AND Suspended = true", "Id"));
        }
        try (Connection c = connect("pageSize=2")) {
            // With pageSize=2 the five users span three pages (2, 2, 1), so getting all 5 shows
            // the pages are followed to the end.
            assertEquals(5, column(c, "SELECT Id FROM Users", "Id").size());
        }
        // a null nextPageToken on the last page ends the paging as a missing one does
        assertDoesNotThrow(() -> new ResponseParser().parse(new Config(), new Response(200, "{\"users\": [], \"nextPageToken\": null}", null)));
    }

    @Test
    void everyTableAndViewReturnsRows() throws Exception {
        try (Connection c = connect("")) {
            List<String> tables = column(c, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES", "TABLE_NAME");
            // Each of the 24 listed tables and views must then return at least one row.
            assertEquals(24, tables.size());
            for (String table : tables) {
                try (ResultSet rs = c.createStatement().executeQuery("SELECT * FROM " + table)) {
                    assertTrue(rs.next(), table);
                }
            }
        }
    }

    @Test
    void selectErrorsSayWhich() throws Exception {
        try (Connection c = connect("")) {
            assertTrue(error(c, "SELECT * FROM NoSuchTable").contains("NoSuchTable"));
            // An unknown key value fails instead of giving an empty result, and the message names
            // the value.
            assertTrue(error(c, "SELECT * FROM Users WHERE Id = 'nobody'").contains("nobody"));
        }
        // There are no token or OAuth settings here, so the query must fail on missing
        // credentials.
        try (Connection c = DriverManager.getConnection("jdbc:googledirectory:baseapiurl=" + stub.getBaseUrl() + ";")) {
            assertTrue(error(c, "SELECT * FROM Users").contains("authentication credential"));
        }
    }

    @Test
    void insertUpdateDeleteRoundTrip() throws Exception {
        try (Connection c = connect("")) {
            Statement s = c.createStatement();
            // No Id is supplied; it is read back by email on the next line.
            assertEquals(1, s.executeUpdate("INSERT INTO Users (PrimaryEmail, FirstName, Surname, Password) VALUES ('zoe@example.com', 'Zoe', 'Ng', 'Secret-123')"));
            String id = column(c, "SELECT Id FROM Users WHERE PrimaryEmail = 'zoe@example.com'", "Id").get(0);
            // Mixes a literal and bound values; the parameters are numbered by their order in the
            // text.
            PreparedStatement update = c.prepareStatement("UPDATE Users SET Suspended = true, FirstName = ? WHERE Id = ?");
            update.setString(1, "Zoey");
            update.setString(2, id);
            assertEquals(1, update.executeUpdate());
            try (ResultSet rs = s.executeQuery("SELECT FirstName, Suspended FROM Users WHERE Id = '" + id + "'")) {
                assertTrue(rs.next());
                assertEquals("Zoey", rs.getString(1));
                assertTrue(rs.getBoolean(2));
            }
            // a WHERE beyond the key changes just the rows that match it, and counts them
            assertEquals(0, s.executeUpdate("UPDATE Users SET FirstName = 'x' WHERE Id = '" + id + "' AND OrgUnitPath = '/Nowhere'"));
            // Here there is no Id at all, yet the email and Suspended filter still finds the one
            // row and counts 1.
            assertEquals(1, s.executeUpdate("UPDATE Users SET FirstName = 'Zo' WHERE PrimaryEmail = 'zoe@example.com' AND Suspended = true"));
            assertEquals(List.of("Zo"), column(c, "SELECT FirstName FROM Users WHERE Id = '" + id + "'", "FirstName"));
            // Three refusals follow: a read-only column, an UPDATE with no WHERE, and an unknown
            // column; each message names the cause.
            assertTrue(error(c, "UPDATE Users SET IsAdmin = true WHERE Id = '" + id + "'").contains("IsAdmin is read only"));
            assertTrue(error(c, "UPDATE Users SET FirstName = 'x'").contains("'id'"));
            assertTrue(error(c, "UPDATE Users SET Bogus = 1 WHERE Id = '" + id + "'").contains("Column 'Bogus' does not exist"));
            assertEquals(1, s.executeUpdate("DELETE FROM Users WHERE Id = '" + id + "'"));
            // After DELETE the same Id lookup fails, like the 'nobody' case in
            // selectErrorsSayWhich.
            assertTrue(error(c, "SELECT * FROM Users WHERE Id = '" + id + "'").contains(id));

            String group = column(c, "SELECT Id FROM Groups", "Id").get(0);
            // A member row is addressed by GroupId and Email together, as the DELETE below shows.
            assertEquals(1, s.executeUpdate("INSERT INTO GroupMembers (GroupId, Email, Role) VALUES ('" + group + "', 'eve@example.com', 'MEMBER')"));
            assertTrue(column(c, "SELECT Email FROM GroupMembers WHERE GroupId = '" + group + "'", "Email").contains("eve@example.com"));
            assertEquals(1, s.executeUpdate("DELETE FROM GroupMembers WHERE GroupId = '" + group + "' AND Email = 'eve@example.com'"));
            assertFalse(column(c, "SELECT Email FROM GroupMembers WHERE GroupId = '" + group + "'", "Email").contains("eve@example.com"));
        }
    }

    @Test
    void proceduresAndSystemTables() throws Exception {
        try (Connection c = connect("")) {
            Statement s = c.createStatement();
            // Procedure arguments are given as Name = 'value' pairs after EXECUTE.
            s.execute("EXECUTE ChangeAdminStatus UserId = '1003', Status = 'true'");
            assertEquals(List.of("true"), column(c, "SELECT IsAdmin FROM Users WHERE Id = '1003'", "IsAdmin"));
            s.execute("EXECUTE GenerateVerificationCodes UserId = '1003'");
            // Generating codes and then invalidating them is checked through the VerificationCodes
            // table each time.
            assertFalse(column(c, "SELECT VerificationCode FROM VerificationCodes WHERE UserId = '1003'", "VerificationCode").isEmpty());
            s.execute("EXECUTE InvalidateVerificationCodes UserId = '1003'");
            assertTrue(column(c, "SELECT VerificationCode FROM VerificationCodes WHERE UserId = '1003'", "VerificationCode").isEmpty());
            assertTrue(error(c, "EXECUTE ChangeAdminStatus Status = 'true'").contains("'UserId'"));
            String stopChannel = "EXECUTE StopChannel Id = 'stub-channel', ResourceId = 'stub-resource'";
            // The first StopChannel succeeds; the same call again fails because the channel is
            // gone.
            s.execute(stopChannel);
            assertTrue(error(c, stopChannel).contains("Resource Not Found: stub-channel"));
            // Sys_Indexes lists Id as the only indexed column of Users.
            assertEquals(List.of("Id"), column(c, "SELECT ColumnName FROM Sys_Indexes WHERE TableName = 'Users'", "ColumnName"));
            // Activating a licence fails, and the licence state stays inactive.
            assertTrue(error(c, "EXECUTE SYS_ACTIVATELICENSE ProductKey = 'KEY', FileLocation = 'x.lic'").contains("licence"));
            assertTrue(CaltaTix.LicenseInfo.getLicenseJson().contains("\"active\": false"));
        }
    }

    @Test
    void oauthTokenFromTheSignInStandIn() throws Exception {
        String token;
        try (Connection c = connect("")) {
            // The URL must begin with the authorization address, client id cid and
            // response_type=code, and must carry the given state.
            String url = column(c, "EXECUTE GetOAuthAuthorizationURL CallbackURL = 'http://localhost/cb', State = 'st'", "URL").get(0);
            assertTrue(url.startsWith(stub.getAuthorizationUrl() + "?client_id=cid&response_type=code") && url.contains("state=st"));
            // issueCode hands out a code that GetOAuthAccessToken trades for a token.
            token = column(c, "EXECUTE GetOAuthAccessToken Verifier = '" + stub.issueCode() + "'", "OAuthAccessToken").get(0);
        }
        // A new connection given only that token and the base URL reads all five users, so the
        // token works on its own.
        try (Connection c = DriverManager.getConnection("jdbc:googledirectory:OAuthAccessToken=" + token + ";baseapiurl=" + stub.getBaseUrl())) {
            assertEquals(5, column(c, "SELECT Id FROM Users", "Id").size());
        }
    }
}
