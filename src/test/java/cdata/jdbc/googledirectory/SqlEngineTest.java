/*
 * Tests the driver's SQL engine on the rows the GoogleDirectoryStub server returns. It covers
 * filtering, operator precedence, ordering and paging, joins and semi-joins, grouping and PIVOT,
 * and scalar, table-valued and registered functions. It also covers a caller-supplied table
 * definition and INFORMATION_SCHEMA. One stub and one connection are opened for the whole class
 * and closed after it. rows flattens a result into a single string, so each expectation is one
 * literal.
 */
package cdata.jdbc.googledirectory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CaltaTix.FunctionDefinition;
import CaltaTix.GoogleDirectorySchema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleDirectoryStub;

/** The SQL engine over the rows of the stand-in: WHERE, ORDER BY, LIMIT, joins, grouping, PIVOT, functions. */
class SqlEngineTest {
    private static GoogleDirectoryStub stub;
    private static Connection conn;

    @BeforeAll
    static void start() throws Exception {
        stub = GoogleDirectoryStub.start(0);
        conn = DriverManager.getConnection("jdbc:googledirectory:OAuthAccessToken=stub-token;baseapiurl=" + stub.getBaseUrl() + ";");
    }

    @AfterAll
    static void stop() throws Exception {
        conn.close();
        stub.stop();
    }

    /** Each row's values, joined by '|', rows joined by ','. */
    private static String rows(String sql) throws SQLException {
        // Reads every column by position with getString; a SQL NULL is appended as the text null,
        // as in the LEFT JOIN expectation.
        List<String> rows = new ArrayList<String>();
        try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= n; i++) {
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return String.join(",", rows);
    }

    @Test
    void whereIsReappliedThenOrderAndLimit() throws Exception {
        // Two of the five users are suspended, and ordering by email lists them alphabetically.
        assertEquals("ben@example.com,dev@example.org", rows("SELECT PrimaryEmail FROM Users WHERE Suspended = true ORDER BY PrimaryEmail"));
        // OFFSET 1 skips the first email in order, and LIMIT 2 keeps the next two.
        assertEquals("ben@example.com,chloe@example.com", rows("SELECT PrimaryEmail FROM Users ORDER BY PrimaryEmail LIMIT 2 OFFSET 1"));
        // A column unknown to Users fails, and the message names it.
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT Nickname FROM Users"));
        assertTrue(e.getMessage().contains("Nickname"), e.getMessage());
    }

    @Test
    void andBindsTighterThanOrNotTighterThanAndBetweenTakesItsOwnAnd() throws Exception {
        // AND binds first, so this reads Id = '1001' OR (suspended AND in /Sales), giving 1001 and
        // the suspended Sales user 1002.
        assertEquals("1001,1002", rows("SELECT Id FROM Users WHERE Id = '1001' OR Suspended = true AND OrgUnitPath = '/Sales' ORDER BY Id"));
        // NOT applies only to Suspended = true, so this gives the Sales users who are not
        // suspended: 1003 and 1005.
        assertEquals("1003,1005", rows("SELECT Id FROM Users WHERE NOT Suspended = true AND OrgUnitPath = '/Sales' ORDER BY Id"));
        // The first AND belongs to BETWEEN, so this means Id from 1002 to 1004 and suspended,
        // giving 1002 and 1004.
        assertEquals("1002,1004", rows("SELECT Id FROM Users WHERE Id BETWEEN '1002' AND '1004' AND Suspended = true ORDER BY Id"));
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT Id FROM Users WHERE Id = = 1"));
        // The second '=' is the 33rd character of the text, so positions count from 1.
        assertTrue(e.getMessage().contains("Syntax error: expected an expression near '=' at position 33."), e.getMessage());
    }

    @Test
    void orderByTwoKeys() throws Exception {
        // Ascending by OrgUnitPath, then descending by email within each path.
        assertEquals("/|dev@example.org,/|ana@example.com,/Sales|eve@example.com,/Sales|chloe@example.com,/Sales|ben@example.com",
                rows("SELECT OrgUnitPath, PrimaryEmail FROM Users ORDER BY OrgUnitPath, PrimaryEmail DESC"));
        // The bound NaN is the same for every row, so the order falls to Id and 1001 comes first.
        PreparedStatement notANumber = conn.prepareStatement("SELECT Id FROM Users ORDER BY ?, Id");
        notANumber.setDouble(1, Double.NaN);
        try (ResultSet rs = notANumber.executeQuery()) {
            assertTrue(rs.next());
            assertEquals("1001", rs.getString(1));
        }
    }

    @Test
    void joins() throws Exception {
        // The inner join keeps only members whose email matches a user, sorted by email.
        assertEquals("ben@example.com|MANAGER,chloe@example.com|MEMBER,eve@example.com|MEMBER",
                rows("SELECT u.PrimaryEmail, m.Role FROM GroupMembers m JOIN Users u ON u.PrimaryEmail = m.Email "
                        + "WHERE m.GroupId = '03x8tuzt2' ORDER BY u.PrimaryEmail"));
        // LEFT JOIN keeps all five users, and users with no role assignment show null for
        // ScopeType.
        assertEquals("1001|CUSTOMER,1002|null,1003|ORG_UNIT,1004|null,1005|null",
                rows("SELECT u.Id, r.ScopeType FROM Users u LEFT JOIN RoleAssignments r ON r.UserId = u.Id ORDER BY u.Id"));
        // RIGHT JOIN is not accepted, and the error names the RIGHT token.
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT COUNT(*) FROM Users RIGHT JOIN Groups ON RIGHT.Id = Groups.Id"));
        assertTrue(e.getMessage().contains("unexpected 'RIGHT'"), e.getMessage());
    }

    @Test
    void semiJoins() throws Exception {
        // IN with a subquery keeps the users whose Id appears in RoleAssignments.
        assertEquals("ana@example.com,chloe@example.com",
                rows("SELECT PrimaryEmail FROM Users WHERE Id IN (SELECT UserId FROM RoleAssignments) ORDER BY PrimaryEmail"));
        // The subquery refers to the outer alias u; only 1003 has an ORG_UNIT assignment, as the
        // LEFT JOIN result above shows.
        assertEquals("chloe@example.com", rows("SELECT PrimaryEmail FROM Users u WHERE EXISTS "
                + "(SELECT * FROM RoleAssignments r WHERE r.UserId = u.Id AND r.ScopeType = 'ORG_UNIT')"));
    }

    @Test
    void groupByAndPivot() throws Exception {
        assertEquals("/|2|ana@example.com,/Sales|3|ben@example.com",
                rows("SELECT OrgUnitPath, COUNT(*), MIN(PrimaryEmail) FROM Users GROUP BY OrgUnitPath ORDER BY OrgUnitPath"));
        // Five users and two distinct org unit paths.
        assertEquals("5|2", rows("SELECT COUNT(*), COUNT(DISTINCT OrgUnitPath) FROM Users"));
        // PIVOT turns each listed OrgUnitPath into a column counting its rows, one row per
        // Suspended value; for example, the false row has 1 in '/' and 2 in '/Sales'.
        assertEquals("false|1|2,true|1|1", rows("SELECT Suspended, \"/\", \"/Sales\" FROM Users "
                + "PIVOT (COUNT(*) FOR OrgUnitPath IN ('/', '/Sales')) ORDER BY Suspended"));
    }

    @Test
    void selectListItemsThatNameNoTable() throws Exception {
        // A literal with an alias, an expression and a column share one select list; the unaliased
        // expression is looked up by its text, 1 + 2.
        try (ResultSet rs = conn.createStatement().executeQuery("SELECT 'x' AS Tag, 1 + 2, PrimaryEmail FROM Users WHERE Id = '1001'")) {
            assertTrue(rs.next());
            assertEquals("x", rs.getString("Tag"));
            assertEquals(3, rs.getInt("1 + 2"));
            assertEquals("ana@example.com", rs.getString("PrimaryEmail"));
        }
        // A literal on its own is repeated once for each of the five user rows.
        assertEquals("x,x,x,x,x", rows("SELECT 'x' AS Tag FROM Users"));
    }

    @Test
    void tableValuedFunction() throws Exception {
        // JSON_TABLE expands each user's Emails into rows tied to u, and the filter keeps the work
        // address.
        assertEquals("ana@example.com|ana.lima@example.org", rows("SELECT u.PrimaryEmail, e.address FROM Users u, "
                + "JSON_TABLE(u.Emails, '$', 0) e WHERE e.type = 'work'"));
        // After the cross join there are six email entries across the five users.
        assertEquals("6", rows("SELECT COUNT(*) FROM Users u CROSS JOIN JSON_TABLE(u.Emails) e"));
    }

    @Test
    void functions() throws Exception {
        // NEGATE flips the sign, and DOUBLE with a second argument multiplies by it: 2 gives -2
        // and 6, and 3 gives -3 and 9.
        assertEquals("Engineering|-2|6,Sales|-3|9", rows("SELECT Name, NEGATE(MembersCount), DOUBLE(MembersCount, 3) FROM Groups ORDER BY Name"));
        assertEquals("4,6", rows("SELECT DOUBLE(MembersCount) FROM Groups ORDER BY Name"));
        // Too many arguments and a non-numeric argument both fail; the messages name the function
        // and the bad value.
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT DOUBLE(1, 2, 3) FROM Groups"));
        assertTrue(e.getMessage().contains("DOUBLE"), e.getMessage());
        e = assertThrows(SQLException.class, () -> rows("SELECT DOUBLE('abc') FROM Groups"));
        assertTrue(e.getMessage().contains("abc"), e.getMessage());
    }

    @Test
    void registeredFunction() throws Exception {
        // Registered through a static method, then called in lower case below, so function names
        // match regardless of case.
        GoogleDirectoryConnection.registerFunction(new FunctionDefinition() {
            public String getName() {
                return "SHOUT";
            }

            public Object evaluate(Object[] args) {
                return String.valueOf(args[0]).toUpperCase() + "!";
            }
        });
        assertEquals("BEN@EXAMPLE.COM!", rows("SELECT shout(PrimaryEmail) FROM Users WHERE Id = '1002'"));
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT WHISPER(PrimaryEmail) FROM Users"));
        assertTrue(e.getMessage().contains("WHISPER"), e.getMessage());
    }

    @Test
    void callerDefinedTable() throws Exception {
        String users = GoogleDirectorySchema.getInstance().getResource("USERS.RSD");
        // Removes every self-closing attr and input element except those named Id and
        // PrimaryEmail, leaving a Users script with two columns.
        final String script = users.replaceAll("<(attr|input) name=\"(?!Id\"|PrimaryEmail\")[^>]*/>", "");
        // A separate connection is used, so setting a schema definition leaves the shared conn
        // untouched.
        Connection own = DriverManager.getConnection("jdbc:googledirectory:OAuthAccessToken=stub-token;pageSize=50;baseapiurl=" + stub.getBaseUrl());
        GoogleDirectoryConnection c = own.unwrap(GoogleDirectoryConnection.class);
        // Returns the trimmed script for Users and null for any other name.
        c.setSchemaDefinition(new ISchemaDefinition() {
            public String getScript(String tableName) {
                return tableName.equalsIgnoreCase("Users") ? script : null;
            }

            public String[] getTableNames() {
                return new String[] {"Users"};
            }
        });
        try (ResultSet rs = own.createStatement().executeQuery("SELECT * FROM Users WHERE Id = '1003'")) {
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(2, md.getColumnCount());
            assertTrue(rs.next());
            assertEquals("chloe@example.com", rs.getString("PrimaryEmail"));
        } finally {
            // Cleared in finally, so the check below sees the full set of Users columns again.
            c.setSchemaDefinition((ISchemaDefinition) null);
        }
        assertTrue(own.createStatement().executeQuery("SELECT * FROM Users").getMetaData().getColumnCount() > 2);
        own.close();
    }

    @Test
    void informationSchemaTables() throws Exception {
        // Users is reported as BASE TABLE and UserEmails as VIEW.
        assertEquals("Users|BASE TABLE", rows("SELECT TABLE_NAME, TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'Users'"));
        assertEquals("VIEW", rows("SELECT DISTINCT TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'UserEmails'"));
    }
}
