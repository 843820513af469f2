/*
 * Supplies fixed driver and product identification to JDBC callers by overriding the metadata
 * base's name and version getters, while the connection goes to that base.
 */
package cdata.jdbc.googledirectory;

import CaltaTix.ConnectionImpl;
import CaltaTix.DatabaseMetaDataBase;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class GoogleDirectoryDatabaseMetaData extends DatabaseMetaDataBase implements DatabaseMetaData {

    public GoogleDirectoryDatabaseMetaData(ConnectionImpl con) {
        super(con);
    }

    @Override
    public String getDriverName() throws SQLException {
        return "CData JDBC Driver for Google Directory 2026";
    }

    @Override
    public String getDatabaseProductName() throws SQLException {
        return "Google Directory";
    }

    /**
     * The version strings and the integer getters are separate literals, so a version change must
     * update all of them by hand.
     */
    @Override
    public String getDatabaseProductVersion() throws SQLException {
        return "26.0.9770";
    }

    @Override
    public int getDriverMajorVersion() {
        // Matches the first part of the version strings; the minor number matches the second.
        return 26;
    }

    @Override
    public int getDriverMinorVersion() {
        return 0;
    }

    @Override
    public String getDriverVersion() throws SQLException {
        return "26.0.9770.0";
    }
}
