/*
 * Answers JDBC metadata calls for one fixed catalog and one fixed schema. Each listing call
 * filters names through matchesPattern. It gets TableSchema objects from SchemaCatalog through
 * matchingTables, using a new session of the wrapped ConnectionImpl, and turns the rows into a
 * ResultSet with buildResultSet, whose column list marks INTEGER and BOOLEAN columns with # and ?
 * prefixes. Primary keys, indexes and foreign keys come from the parameters' key flags and their
 * references property. Calls for features with no data return the standard column shape with no
 * rows, and the capability methods return constants.
 */
package CaltaTix;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * DatabaseMetaData of the driver: one catalog (CData) with one schema (GoogleDirectory) holding the tables and views of
 * the scripts (or the caller's schema definition) and the stored procedures of the .RSB scripts. No transactions.
 */
public abstract class DatabaseMetaDataBase implements DatabaseMetaData {
    /**
     * Every row's catalog column carries this value. Catalog filters are matched against it as
     * patterns, so a filter of null or % passes, and any filter that does not match yields no
     * rows.
     */
    private static final String CATALOG = "CData";
    /**
     * Schema filters are matched against this value the same way. Every row's schema column
     * carries it.
     */
    private static final String SCHEMA = "GoogleDirectory";
    /** The columns of getBestRowIdentifier and getVersionColumns. */
    private static final String ROW_IDENTIFIER_COLUMNS = "#SCOPE,COLUMN_NAME,#DATA_TYPE,TYPE_NAME,#COLUMN_SIZE,#BUFFER_LENGTH,#DECIMAL_DIGITS,"
            + "#PSEUDO_COLUMN";
    /**
     * Provides the sessions for SchemaCatalog lookups, the properties behind getURL and
     * getUserName, and the owning java.sql.Connection.
     */
    private final ConnectionImpl connection;

    public DatabaseMetaDataBase(ConnectionImpl connection) {
        this.connection = connection;
    }

    /** A name against a JDBC pattern (% any text, _ one character, \ escapes; null matches all), case-insensitive. */
    static boolean matchesPattern(String value, String pattern) {
        // A null pattern means no filter, as JDBC metadata arguments use it.
        if (pattern == null) {
            return true;
        }
        // Builds the regex one pattern character at a time. Each literal is wrapped in
        // Pattern.quote, so a name character such as . or $ matches only itself. Example: Us_r%
        // becomes \QU\E\Qs\E.\Qr\E.* and matches users.
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char character = pattern.charAt(i);
            // A backslash escapes the next character, so User\_Id matches User_Id but not UserXId.
            // A backslash as the last character has nothing to escape, falls to the last branch
            // and matches a literal backslash.
            if (character == '\\' && i + 1 < pattern.length()) {
                i++;
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(i))));
            } else if (character == '%') {
                regex.append(".*");
            } else if (character == '_') {
                regex.append(".");
            } else {
                regex.append(Pattern.quote(String.valueOf(character)));
            }
        }
        // matches() requires the whole name to fit, so Us% matches Users but not MyUsers.
        // CASE_INSENSITIVE lets users match Users, and DOTALL lets % and _ span line breaks.
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    /** The tables and views (or the procedures) whose names match, when the catalog and schema match. */
    private List<TableSchema> matchingTables(String catalog, String schemaPattern, String namePattern, boolean procedures) throws SQLException {
        List<TableSchema> result = new ArrayList<>();
        // Both fixed names are tested as patterns. A catalog or schema filter of null, % or a
        // differently cased name passes, and any other filter returns an empty list without
        // calling SchemaCatalog.
        if (!matchesPattern(CATALOG, catalog) || !matchesPattern(SCHEMA, schemaPattern)) {
            return result;
        }
        try {
            // One session serves the whole listing. It is built from the connection's settings, so
            // its lookups share the cached values of that pool key.
            ConnectionSession session = connection.newSession();
            // The flag picks the procedure list or the table list. Each matching name is then
            // resolved to its TableSchema by a second lookup.
            for (String name : procedures ? SchemaCatalog.getProcedureNames(session) : SchemaCatalog.getTableNames(session)) {
                if (matchesPattern(name, namePattern)) {
                    result.add(SchemaCatalog.getTable(session, name));
                }
            }
        } catch (Exception e) {
            // Any failure while listing or resolving, checked or unchecked, reaches the caller as
            // a SQLException through DriverHelper.
            throw DriverHelper.toSQLException(e);
        }
        return result;
    }

    /** A result of text columns; a name starting with # is an INTEGER column, one starting with ? a BOOLEAN column. */
    private static ResultSet buildResultSet(String columns, List<Object[]> rows) throws SQLException {
        // The list is split on commas, so no column name may contain one. Each row array must give
        // one value per name, in the same order.
        String[] names = columns.split(",");
        ConnectionParameter[] resultColumns = new ConnectionParameter[names.length];
        for (int i = 0; i < names.length; i++) {
            int type = Types.VARCHAR;
            if (names[i].startsWith("#")) {
                type = Types.INTEGER;
            } else if (names[i].startsWith("?")) {
                type = Types.BOOLEAN;
            }
            // Only the type prefix is dropped. #DATA_TYPE becomes an INTEGER column named
            // DATA_TYPE and ?NON_UNIQUE a BOOLEAN column named NON_UNIQUE, while TABLE_NAME keeps
            // its full name as VARCHAR.
            resultColumns[i] = new ConnectionParameter(names[i].substring(type == Types.VARCHAR ? 0 : 1), type);
        }
        return DriverHelper.toResultSet(resultColumns, rows);
    }

    /** A result with the columns and no rows. */
    private static ResultSet emptyResultSet(String columns) throws SQLException {
        // Clients that read these results by column name still find every expected column, with
        // zero rows.
        return buildResultSet(columns, new ArrayList<>());
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        // The types argument filters by exact, case-sensitive equality with TABLE or VIEW. Null
        // keeps both, and an empty array keeps none.
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema table : matchingTables(catalog, schemaPattern, tableNamePattern, false)) {
            String type = table.isView() ? "VIEW" : "TABLE";
            if (types == null || Arrays.asList(types).contains(type)) {
                // Ten values for the ten columns; the type columns and the self-referencing
                // columns stay null.
                rows.add(new Object[]{CATALOG, SCHEMA, table.getName(), type, table.getDescription(), null, null, null, null, null});
            }
        }
        return buildResultSet("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,"
                + "REF_GENERATION", rows);
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema table : matchingTables(catalog, schemaPattern, tableNamePattern, false)) {
            // position counts every non-output parameter before the name filter runs, so
            // ORDINAL_POSITION keeps the column's place in the table even when columnNamePattern
            // hides other columns. For parameters A, output X and B, the pattern B yields B at
            // position 2.
            int position = 0;
            for (ConnectionParameter column : table.getParameters()) {
                // Output parameters are left out of the column list and take no position.
                if (column.isOutput()) {
                    continue;
                }
                position++;
                if (!matchesPattern(column.getName(), columnNamePattern)) {
                    continue;
                }
                // A key or required column is reported as not nullable in both NULLABLE and
                // IS_NULLABLE. Every other column is reported as nullable.
                boolean notNull = column.isKey() || column.isRequired();
                // DATA_TYPE is the parameter's java.sql.Types code and TYPE_NAME its JDBCType
                // name, so the code must be one that JDBCType.valueOf accepts. The desc and
                // default properties fill REMARKS and COLUMN_DEF. The 24 values line up with the
                // 24 column names below.
                rows.add(new Object[]{CATALOG, SCHEMA, table.getName(), column.getName(), column.getType(), JDBCType.valueOf(column.getType()).getName(),
                        null, null, null, null, notNull ? columnNoNulls : columnNullable, column.getProperty("desc"), column.getProperty("default"),
                        null, null, null, position, notNull ? "NO" : "YES", null, null, null, null, "NO", "NO"});
            }
        }
        return buildResultSet("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,#DATA_TYPE,TYPE_NAME,#COLUMN_SIZE,#BUFFER_LENGTH,#DECIMAL_DIGITS,"
                + "#NUM_PREC_RADIX,#NULLABLE,REMARKS,COLUMN_DEF,#SQL_DATA_TYPE,#SQL_DATETIME_SUB,#CHAR_OCTET_LENGTH,#ORDINAL_POSITION,IS_NULLABLE,"
                + "SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,#SOURCE_DATA_TYPE,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN", rows);
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema tableSchema : matchingTables(catalog, schema, table, false)) {
            // KEY_SEQ starts again at 1 for each table and follows parameter order. A table whose
            // second and fourth parameters are keys reports them as 1 and 2. The table argument is
            // matched as a pattern, not as an exact name.
            int keySequence = 0;
            for (ConnectionParameter column : tableSchema.getParameters()) {
                if (column.isKey()) {
                    keySequence++;
                    // PK_NAME is left null.
                    rows.add(new Object[]{CATALOG, SCHEMA, tableSchema.getName(), column.getName(), keySequence, null});
                }
            }
        }
        return buildResultSet("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,#KEY_SEQ,PK_NAME", rows);
    }

    /**
     * Foreign keys from the columns' references="Table.Column", of the foreign tables matching foreignTablePattern to
     * the primary tables matching primaryTablePattern.
     */
    private ResultSet foreignKeys(String catalog, String schema, String primaryTablePattern, String foreignTablePattern) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema foreignTable : matchingTables(catalog, schema, foreignTablePattern, false)) {
            for (ConnectionParameter column : foreignTable.getParameters()) {
                String reference = column.getProperty("references");
                // The reference is split at its last dot. Users.Id gives table Users and column
                // Id, and a.b.Id gives table a.b. A value with no dot gives -1 and a leading dot
                // gives 0, so neither passes the dot > 0 test.
                int dot = reference == null ? -1 : reference.lastIndexOf('.');
                // Only the referenced table name is matched against primaryTablePattern. Whether
                // that table appears in the catalog is not checked here.
                if (dot > 0 && matchesPattern(reference.substring(0, dot), primaryTablePattern)) {
                    // Each referencing column forms its own one-column key, so KEY_SEQ is 1 in
                    // every row. Update and delete rules are no-action, the key is not deferrable,
                    // and both key names are null.
                    rows.add(new Object[]{CATALOG, SCHEMA, reference.substring(0, dot), reference.substring(dot + 1), CATALOG, SCHEMA,
                            foreignTable.getName(), column.getName(), 1, importedKeyNoAction, importedKeyNoAction, null, null,
                            importedKeyNotDeferrable});
                }
            }
        }
        return buildResultSet("PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,"
                + "#KEY_SEQ,#UPDATE_RULE,#DELETE_RULE,FK_NAME,PK_NAME,#DEFERRABILITY", rows);
    }

    @Override
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        // The given table is the referencing side. A null primary pattern keeps references to any
        // table.
        return foreignKeys(catalog, schema, null, table);
    }

    @Override
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        // A null foreign pattern scans every table and keeps the columns that reference a table
        // matching the given one.
        return foreignKeys(catalog, schema, table, null);
    }

    @Override
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
                                       String foreignSchema, String foreignTable) throws SQLException {
        // Only the foreign catalog and schema reach the filter. With a single catalog and a single
        // schema, the parent pair is not read.
        return foreignKeys(foreignCatalog, foreignSchema, parentTable, foreignTable);
    }

    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        // Procedures come from the same lookup with the flag set. Each row repeats the name as
        // SPECIFIC_NAME, leaves the three reserved columns null and reports that the procedure
        // returns a result.
        for (TableSchema procedure : matchingTables(catalog, schemaPattern, procedureNamePattern, true)) {
            rows.add(new Object[]{CATALOG, SCHEMA, procedure.getName(), null, null, null, procedure.getDescription(), procedureReturnsResult,
                    procedure.getName()});
        }
        return buildResultSet("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,#PROCEDURE_TYPE,SPECIFIC_NAME", rows);
    }

    @Override
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
            throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema procedure : matchingTables(catalog, schemaPattern, procedureNamePattern, true)) {
            // Unlike getColumns, position counts every parameter, outputs included, and it
            // advances before the name filter runs.
            int position = 0;
            for (ConnectionParameter column : procedure.getParameters()) {
                position++;
                if (!matchesPattern(column.getName(), columnNamePattern)) {
                    continue;
                }
                // Input parameters are reported as IN columns and all others as result columns.
                // Nullability here follows only the required flag, not the key flag. The 20 values
                // match the 20 column names.
                rows.add(new Object[]{CATALOG, SCHEMA, procedure.getName(), column.getName(), column.isInput() ? procedureColumnIn : procedureColumnResult,
                        column.getType(), JDBCType.valueOf(column.getType()).getName(), null, null, null, null,
                        column.isRequired() ? procedureNoNulls : procedureNullable, column.getProperty("desc"), column.getProperty("default"), null,
                        null, null, position, column.isRequired() ? "NO" : "YES", procedure.getName()});
            }
        }
        return buildResultSet("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,#COLUMN_TYPE,#DATA_TYPE,TYPE_NAME,#PRECISION,#LENGTH,#SCALE,"
                + "#RADIX,#NULLABLE,REMARKS,COLUMN_DEF,#SQL_DATA_TYPE,#SQL_DATETIME_SUB,#CHAR_OCTET_LENGTH,#ORDINAL_POSITION,IS_NULLABLE,"
                + "SPECIFIC_NAME", rows);
    }

    @Override
    public ResultSet getSchemas() throws SQLException {
        // Delegates with null filters, which match everything, so exactly one row comes back.
        return getSchemas(null, null);
    }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        // Yields one row or none. The values go schema first, then catalog, to follow the column
        // order TABLE_SCHEM, TABLE_CATALOG.
        if (matchesPattern(CATALOG, catalog) && matchesPattern(SCHEMA, schemaPattern)) {
            rows.add(new Object[]{SCHEMA, CATALOG});
        }
        return buildResultSet("TABLE_SCHEM,TABLE_CATALOG", rows);
    }

    @Override
    public ResultSet getCatalogs() throws SQLException {
        // The explicit Object[] type argument makes the list's single element one row array, so
        // the result is one row with one column.
        return buildResultSet("TABLE_CAT", List.<Object[]>of(new Object[]{CATALOG}));
    }

    @Override
    public ResultSet getTableTypes() throws SQLException {
        // Two rows, TABLE then VIEW: the two values getTables writes to TABLE_TYPE.
        return buildResultSet("TABLE_TYPE", List.of(new Object[]{"TABLE"}, new Object[]{"VIEW"}));
    }

    @Override
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        // Returns the attribute columns with no rows. The empty results that follow differ only in
        // their column lists, and their # prefixes still make the numeric columns INTEGER.
        return emptyResultSet("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,#DATA_TYPE,ATTR_TYPE_NAME,#ATTR_SIZE,#DECIMAL_DIGITS,#NUM_PREC_RADIX,"
                + "#NULLABLE,REMARKS,ATTR_DEF,#SQL_DATA_TYPE,#SQL_DATETIME_SUB,#CHAR_OCTET_LENGTH,#ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATALOG,"
                + "SCOPE_SCHEMA,SCOPE_TABLE,#SOURCE_DATA_TYPE");
    }

    @Override
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        // Returns no rows whatever table, scope or nullable flag is given, even though
        // getPrimaryKeys reports key columns.
        return emptyResultSet(ROW_IDENTIFIER_COLUMNS);
    }

    @Override
    public ResultSet getClientInfoProperties() throws SQLException {
        return emptyResultSet("NAME,#MAX_LEN,DEFAULT_VALUE,DESCRIPTION");
    }

    @Override
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        // No rows for any table or column pattern.
        return emptyResultSet("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
    }

    @Override
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)
            throws SQLException {
        return emptyResultSet("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,#COLUMN_TYPE,#DATA_TYPE,TYPE_NAME,#PRECISION,#LENGTH,#SCALE,"
                + "#RADIX,#NULLABLE,REMARKS,#CHAR_OCTET_LENGTH,#ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME");
    }

    @Override
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        // The function calls return no rows, so only the procedures from getProcedures are listed
        // as callable routines.
        return emptyResultSet("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,#FUNCTION_TYPE,SPECIFIC_NAME");
    }

    @Override
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        return emptyResultSet("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,#DATA_TYPE,#COLUMN_SIZE,#DECIMAL_DIGITS,#NUM_PREC_RADIX,COLUMN_USAGE,"
                + "REMARKS,#CHAR_OCTET_LENGTH,IS_NULLABLE");
    }

    @Override
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        // No rows, so no table is reported as having a supertable.
        return emptyResultSet("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME");
    }

    @Override
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        return emptyResultSet("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME");
    }

    @Override
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return emptyResultSet("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
    }

    @Override
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        // The types filter is not read; the result is empty for any codes.
        return emptyResultSet("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,#DATA_TYPE,REMARKS,#BASE_TYPE");
    }

    @Override
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        // Same column list and the same empty result as getBestRowIdentifier.
        return emptyResultSet(ROW_IDENTIFIER_COLUMNS);
    }

    /** The key columns of the tables, as Sys_Indexes lists them: one unique index PrimaryKey a table. */
    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema tableSchema : matchingTables(catalog, schema, table, false)) {
            // unique and approximate are not read. Every row sets NON_UNIQUE to false, so the
            // result is the same either way. Ordinal positions restart at 1 for each table, in
            // parameter order.
            int ordinalPosition = 0;
            for (ConnectionParameter column : tableSchema.getParameters()) {
                if (column.isKey()) {
                    ordinalPosition++;
                    // Each key column becomes one row of a single index named PrimaryKey, with
                    // type tableIndexOther and ascending order A. Cardinality, pages and filter
                    // condition stay null.
                    rows.add(new Object[]{CATALOG, SCHEMA, tableSchema.getName(), false, null, "PrimaryKey", tableIndexOther, ordinalPosition,
                            column.getName(), "A", null, null, null});
                }
            }
        }
        return buildResultSet("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,?NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,#TYPE,#ORDINAL_POSITION,COLUMN_NAME,"
                + "ASC_OR_DESC,#CARDINALITY,#PAGES,FILTER_CONDITION", rows);
    }

    /** The SQL types the columns, inputs and outputs of the tables and procedures have, in DATA_TYPE order. */
    @Override
    public ResultSet getTypeInfo() throws SQLException {
        TreeSet<Integer> types = new TreeSet<>();
        // Null filters match every table and then every procedure. The TreeSet drops repeated
        // codes and sorts them, so rows come out by ascending code, for example INTEGER (4), then
        // VARCHAR (12), then BOOLEAN (16).
        for (boolean procedures : new boolean[]{false, true}) {
            for (TableSchema table : matchingTables(null, null, null, procedures)) {
                for (ConnectionParameter column : table.getParameters()) {
                    types.add(column.getType());
                }
            }
        }
        List<Object[]> rows = new ArrayList<>();
        for (int type : types) {
            // VARCHAR, DATE and TIMESTAMP literals are written in single quotes, so ' is both
            // their prefix and their suffix. Other types have neither.
            String quote = type == Types.VARCHAR || type == Types.DATE || type == Types.TIMESTAMP ? "'" : null;
            // Only VARCHAR is marked case-sensitive. NUM_PREC_RADIX is 10 for unquoted types other
            // than BOOLEAN, so INTEGER gets 10 while VARCHAR and BOOLEAN get null. The 18 values
            // match the 18 columns.
            rows.add(new Object[]{JDBCType.valueOf(type).getName(), type, null, quote, quote, null, typeNullable, type == Types.VARCHAR, typeSearchable,
                    false, false, false, null, 0, 0, null, null, quote == null && type != Types.BOOLEAN ? 10 : null});
        }
        return buildResultSet("TYPE_NAME,#DATA_TYPE,#PRECISION,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,#NULLABLE,?CASE_SENSITIVE,#SEARCHABLE,"
                + "?UNSIGNED_ATTRIBUTE,?FIXED_PREC_SCALE,?AUTO_INCREMENT,LOCAL_TYPE_NAME,#MINIMUM_SCALE,#MAXIMUM_SCALE,#SQL_DATA_TYPE,"
                + "#SQL_DATETIME_SUB,#NUM_PREC_RADIX", rows);
    }

    @Override
    public Connection getConnection() {
        // Returns the java.sql.Connection given to the wrapped connection through setOwner, or
        // null if none was set.
        return connection.getOwner();
    }

    @Override
    public String getURL() {
        // ConnectionSettings looks property names up case-insensitively. A missing URL or UserId
        // gives null.
        return connection.getConnection().getProperty("URL");
    }

    @Override
    public String getUserName() {
        return connection.getConnection().getProperty("UserId");
    }

    @Override
    public RowIdLifetime getRowIdLifetime() {
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    @Override
    public String getCatalogSeparator() {
        return ".";
    }

    @Override
    public String getCatalogTerm() {
        return "catalog";
    }

    @Override
    public String getSchemaTerm() {
        return "schema";
    }

    @Override
    public String getProcedureTerm() {
        return "procedure";
    }

    @Override
    public String getIdentifierQuoteString() {
        return "\"";
    }

    @Override
    public String getSearchStringEscape() {
        // The backslash given here is the same escape that matchesPattern honors in name patterns.
        return "\\";
    }

    @Override
    public String getExtraNameCharacters() {
        return "";
    }

    @Override
    public String getSQLKeywords() {
        return "";
    }

    @Override
    public String getNumericFunctions() {
        return "";
    }

    @Override
    public String getStringFunctions() {
        return "";
    }

    @Override
    public String getSystemFunctions() {
        return "";
    }

    @Override
    public String getTimeDateFunctions() {
        return "";
    }

    @Override
    public int getDatabaseMajorVersion() {
        // These are fixed constants. The JDBC version reported is 4.2.
        return 26;
    }

    @Override
    public int getDatabaseMinorVersion() {
        return 0;
    }

    @Override
    public int getJDBCMajorVersion() {
        return 4;
    }

    @Override
    public int getJDBCMinorVersion() {
        return 2;
    }

    @Override
    public int getDefaultTransactionIsolation() {
        // With no transactions, TRANSACTION_NONE is both the default and the only level that
        // supportsTransactionIsolationLevel accepts.
        return Connection.TRANSACTION_NONE;
    }

    @Override
    public int getResultSetHoldability() {
        // Only this holdability is accepted by supportsResultSetHoldability.
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public int getSQLStateType() {
        return sqlStateSQL;
    }

    @Override
    public boolean supportsResultSetType(int type) {
        // Every type code except TYPE_SCROLL_SENSITIVE is accepted, so forward-only and
        // scroll-insensitive both pass.
        return type != ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) {
        // Only read-only concurrency is accepted, for any type except scroll-sensitive.
        return type != ResultSet.TYPE_SCROLL_SENSITIVE && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public boolean supportsResultSetHoldability(int holdability) {
        return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public boolean supportsTransactionIsolationLevel(int level) {
        return level == Connection.TRANSACTION_NONE;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap goes through DriverHelper, while isWrapperFor below checks only whether this
        // object is an instance of the interface.
        return DriverHelper.unwrap(this, iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    @Override
    public boolean allProceduresAreCallable() {
        return true;
    }

    @Override
    public boolean allTablesAreSelectable() {
        return true;
    }

    @Override
    public boolean autoCommitFailureClosesAllResultSets() {
        return false;
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() {
        return false;
    }

    @Override
    public boolean dataDefinitionIgnoredInTransactions() {
        return false;
    }

    @Override
    public boolean deletesAreDetected(int type) {
        return false;
    }

    @Override
    public boolean doesMaxRowSizeIncludeBlobs() {
        return false;
    }

    @Override
    public boolean generatedKeyAlwaysReturned() {
        return false;
    }

    @Override
    public boolean insertsAreDetected(int type) {
        return false;
    }

    @Override
    public boolean isCatalogAtStart() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean locatorsUpdateCopy() {
        return false;
    }

    @Override
    public boolean nullPlusNonNullIsNull() {
        return false;
    }

    @Override
    public boolean nullsAreSortedAtEnd() {
        return false;
    }

    @Override
    public boolean nullsAreSortedAtStart() {
        return false;
    }

    @Override
    public boolean nullsAreSortedHigh() {
        return false;
    }

    @Override
    public boolean nullsAreSortedLow() {
        return false;
    }

    @Override
    public boolean othersDeletesAreVisible(int type) {
        return false;
    }

    @Override
    public boolean othersInsertsAreVisible(int type) {
        return false;
    }

    @Override
    public boolean othersUpdatesAreVisible(int type) {
        return false;
    }

    @Override
    public boolean ownDeletesAreVisible(int type) {
        return false;
    }

    @Override
    public boolean ownInsertsAreVisible(int type) {
        return false;
    }

    @Override
    public boolean ownUpdatesAreVisible(int type) {
        return false;
    }

    @Override
    public boolean storesLowerCaseIdentifiers() {
        return false;
    }

    @Override
    public boolean storesLowerCaseQuotedIdentifiers() {
        return false;
    }

    /**
     * Identifiers are stored in mixed case but compared without regard to case. That is why
     * supportsMixedCaseIdentifiers returns false and why name patterns match case-insensitively.
     */
    @Override
    public boolean storesMixedCaseIdentifiers() {
        return true;
    }

    @Override
    public boolean storesMixedCaseQuotedIdentifiers() {
        return true;
    }

    @Override
    public boolean storesUpperCaseIdentifiers() {
        return false;
    }

    @Override
    public boolean storesUpperCaseQuotedIdentifiers() {
        return false;
    }

    @Override
    public boolean supportsANSI92EntryLevelSQL() {
        return false;
    }

    @Override
    public boolean supportsANSI92FullSQL() {
        return false;
    }

    @Override
    public boolean supportsANSI92IntermediateSQL() {
        return false;
    }

    @Override
    public boolean supportsAlterTableWithAddColumn() {
        return false;
    }

    @Override
    public boolean supportsAlterTableWithDropColumn() {
        return false;
    }

    @Override
    public boolean supportsBatchUpdates() {
        return false;
    }

    @Override
    public boolean supportsCatalogsInDataManipulation() {
        return false;
    }

    @Override
    public boolean supportsCatalogsInIndexDefinitions() {
        return false;
    }

    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions() {
        return false;
    }

    @Override
    public boolean supportsCatalogsInProcedureCalls() {
        return false;
    }

    @Override
    public boolean supportsCatalogsInTableDefinitions() {
        return false;
    }

    @Override
    public boolean supportsColumnAliasing() {
        return true;
    }

    @Override
    public boolean supportsConvert() {
        return false;
    }

    @Override
    public boolean supportsConvert(int fromType, int toType) {
        return false;
    }

    @Override
    public boolean supportsCoreSQLGrammar() {
        return false;
    }

    @Override
    public boolean supportsCorrelatedSubqueries() {
        return false;
    }

    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions() {
        return false;
    }

    @Override
    public boolean supportsDataManipulationTransactionsOnly() {
        return false;
    }

    @Override
    public boolean supportsDifferentTableCorrelationNames() {
        return false;
    }

    @Override
    public boolean supportsExpressionsInOrderBy() {
        return false;
    }

    @Override
    public boolean supportsExtendedSQLGrammar() {
        return false;
    }

    @Override
    public boolean supportsFullOuterJoins() {
        return false;
    }

    @Override
    public boolean supportsGetGeneratedKeys() {
        // Reports generated keys as supported, while batches, savepoints and positioned updates
        // are reported as unsupported.
        return true;
    }

    @Override
    public boolean supportsGroupBy() {
        return true;
    }

    @Override
    public boolean supportsGroupByBeyondSelect() {
        return false;
    }

    @Override
    public boolean supportsGroupByUnrelated() {
        return false;
    }

    @Override
    public boolean supportsIntegrityEnhancementFacility() {
        return false;
    }

    @Override
    public boolean supportsLikeEscapeClause() {
        return false;
    }

    @Override
    public boolean supportsLimitedOuterJoins() {
        return true;
    }

    @Override
    public boolean supportsMinimumSQLGrammar() {
        return true;
    }

    @Override
    public boolean supportsMixedCaseIdentifiers() {
        return false;
    }

    @Override
    public boolean supportsMixedCaseQuotedIdentifiers() {
        return false;
    }

    @Override
    public boolean supportsMultipleOpenResults() {
        return false;
    }

    @Override
    public boolean supportsMultipleResultSets() {
        return false;
    }

    @Override
    public boolean supportsMultipleTransactions() {
        return false;
    }

    @Override
    public boolean supportsNamedParameters() {
        return true;
    }

    @Override
    public boolean supportsNonNullableColumns() {
        return true;
    }

    @Override
    public boolean supportsOpenCursorsAcrossCommit() {
        return true;
    }

    @Override
    public boolean supportsOpenCursorsAcrossRollback() {
        return true;
    }

    @Override
    public boolean supportsOpenStatementsAcrossCommit() {
        return true;
    }

    @Override
    public boolean supportsOpenStatementsAcrossRollback() {
        return true;
    }

    @Override
    public boolean supportsOrderByUnrelated() {
        return true;
    }

    @Override
    public boolean supportsOuterJoins() {
        return true;
    }

    @Override
    public boolean supportsPositionedDelete() {
        return false;
    }

    @Override
    public boolean supportsPositionedUpdate() {
        return false;
    }

    @Override
    public boolean supportsSavepoints() {
        return false;
    }

    @Override
    public boolean supportsSchemasInDataManipulation() {
        return false;
    }

    @Override
    public boolean supportsSchemasInIndexDefinitions() {
        return false;
    }

    @Override
    public boolean supportsSchemasInPrivilegeDefinitions() {
        return false;
    }

    @Override
    public boolean supportsSchemasInProcedureCalls() {
        return false;
    }

    @Override
    public boolean supportsSchemasInTableDefinitions() {
        return false;
    }

    @Override
    public boolean supportsSelectForUpdate() {
        return false;
    }

    @Override
    public boolean supportsStatementPooling() {
        return false;
    }

    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax() {
        return false;
    }

    @Override
    public boolean supportsStoredProcedures() {
        // Consistent with the procedures listed by getProcedures and getProcedureColumns.
        return true;
    }

    @Override
    public boolean supportsSubqueriesInComparisons() {
        return false;
    }

    @Override
    public boolean supportsSubqueriesInExists() {
        return false;
    }

    @Override
    public boolean supportsSubqueriesInIns() {
        return true;
    }

    @Override
    public boolean supportsSubqueriesInQuantifieds() {
        return false;
    }

    @Override
    public boolean supportsTableCorrelationNames() {
        return true;
    }

    @Override
    public boolean supportsTransactions() {
        // Consistent with TRANSACTION_NONE above, transactions are reported as unsupported.
        return false;
    }

    @Override
    public boolean supportsUnion() {
        return false;
    }

    @Override
    public boolean supportsUnionAll() {
        return false;
    }

    @Override
    public boolean updatesAreDetected(int type) {
        return false;
    }

    @Override
    public boolean usesLocalFilePerTable() {
        return false;
    }

    @Override
    public boolean usesLocalFiles() {
        return false;
    }

    @Override
    public int getMaxBinaryLiteralLength() {
        // Zero from each getMax method means no limit is known.
        return 0;
    }

    @Override
    public int getMaxCatalogNameLength() {
        return 0;
    }

    @Override
    public int getMaxCharLiteralLength() {
        return 0;
    }

    @Override
    public int getMaxColumnNameLength() {
        return 0;
    }

    @Override
    public int getMaxColumnsInGroupBy() {
        return 0;
    }

    @Override
    public int getMaxColumnsInIndex() {
        return 0;
    }

    @Override
    public int getMaxColumnsInOrderBy() {
        return 0;
    }

    @Override
    public int getMaxColumnsInSelect() {
        return 0;
    }

    @Override
    public int getMaxColumnsInTable() {
        return 0;
    }

    @Override
    public int getMaxConnections() {
        return 0;
    }

    @Override
    public int getMaxCursorNameLength() {
        return 0;
    }

    @Override
    public int getMaxIndexLength() {
        return 0;
    }

    @Override
    public int getMaxProcedureNameLength() {
        return 0;
    }

    @Override
    public int getMaxRowSize() {
        return 0;
    }

    @Override
    public int getMaxSchemaNameLength() {
        return 0;
    }

    @Override
    public int getMaxStatementLength() {
        return 0;
    }

    @Override
    public int getMaxStatements() {
        return 0;
    }

    @Override
    public int getMaxTableNameLength() {
        return 0;
    }

    @Override
    public int getMaxTablesInSelect() {
        return 0;
    }

    @Override
    public int getMaxUserNameLength() {
        return 0;
    }}
