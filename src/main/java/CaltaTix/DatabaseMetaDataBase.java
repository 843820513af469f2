package CaltaTix;

import java.sql.*;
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
    private static final String CAT = "CData", SCH = "GoogleDirectory";
    /** The columns of getBestRowIdentifier and getVersionColumns. */
    private static final String ROW_COLUMNS = "#SCOPE,COLUMN_NAME,#DATA_TYPE,TYPE_NAME,#COLUMN_SIZE,#BUFFER_LENGTH,#DECIMAL_DIGITS,#PSEUDO_COLUMN";
    private final ConnectionImpl con;

    public DatabaseMetaDataBase(ConnectionImpl con) {
        this.con = con;
    }

    /** A name against a JDBC pattern (% any text, _ one character, \ escapes; null matches all), case-insensitive. */
    static boolean like(String value, String pattern) {
        if (pattern == null) return true;
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\\' && i + 1 < pattern.length()) r.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            else r.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(r.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    private List<TableSchema> tables(String catalog, String schema, String pattern, boolean procedures) throws SQLException {
        List<TableSchema> result = new ArrayList<>();
        if (!like(CAT, catalog) || !like(SCH, schema)) return result;
        try {
            Connection2 c = con.newSession();
            for (String name : procedures ? SchemaCatalog.getProcedureNames(c) : SchemaCatalog.getTableNames(c)) {
                if (like(name, pattern)) result.add(SchemaCatalog.getTable(c, name));
            }
        } catch (Exception e) {
            throw DriverHelper.toSQLException(e);
        }
        return result;
    }

    /** A result of text columns; a name starting with # is an INTEGER column, one starting with ? a BOOLEAN column. */
    private static ResultSet rs(String columns, List<Object[]> rows) throws SQLException {
        String[] names = columns.split(",");
        ConnectionParameter[] cols = new ConnectionParameter[names.length];
        for (int i = 0; i < names.length; i++) {
            int type = names[i].startsWith("#") ? Types.INTEGER : names[i].startsWith("?") ? Types.BOOLEAN : Types.VARCHAR;
            cols[i] = new ConnectionParameter(names[i].substring(type == Types.VARCHAR ? 0 : 1), type);
        }
        return DriverHelper.toResultSet(cols, rows);
    }

    /** A result with the columns and no rows. */
    private static ResultSet empty(String columns) throws SQLException {
        return rs(columns, new ArrayList<>());
    }

    public ResultSet getTables(String a, String b, String c, String[] d) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema t : tables(a, b, c, false)) {
            String type = t.isView() ? "VIEW" : "TABLE";
            if (d == null || Arrays.asList(d).contains(type)) rows.add(new Object[]{CAT, SCH, t.getName(), type, t.getDescription(), null, null, null, null, null});
        }
        return rs("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION", rows);
    }

    public ResultSet getColumns(String a, String b, String c, String d) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema t : tables(a, b, c, false)) {
            int position = 0;
            for (ConnectionParameter p : t.getParameters()) {
                if (p.isOutput()) continue;
                position++;
                if (!like(p.getName(), d)) continue;
                boolean notNull = p.isKey() || p.isRequired();
                rows.add(new Object[]{CAT, SCH, t.getName(), p.getName(), p.getType(), JDBCType.valueOf(p.getType()).getName(), null, null, null, null,
                        notNull ? columnNoNulls : columnNullable, p.getProperty("desc"), p.getProperty("default"), null, null, null, position,
                        notNull ? "NO" : "YES", null, null, null, null, "NO", "NO"});
            }
        }
        return rs("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,#DATA_TYPE,TYPE_NAME,#COLUMN_SIZE,#BUFFER_LENGTH,#DECIMAL_DIGITS,#NUM_PREC_RADIX,#NULLABLE,"
                + "REMARKS,COLUMN_DEF,#SQL_DATA_TYPE,#SQL_DATETIME_SUB,#CHAR_OCTET_LENGTH,#ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,"
                + "SCOPE_TABLE,#SOURCE_DATA_TYPE,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN", rows);
    }

    public ResultSet getPrimaryKeys(String a, String b, String c) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema t : tables(a, b, c, false)) {
            int seq = 0;
            for (ConnectionParameter p : t.getParameters()) if (p.isKey()) rows.add(new Object[]{CAT, SCH, t.getName(), p.getName(), ++seq, null});
        }
        return rs("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,#KEY_SEQ,PK_NAME", rows);
    }

    /** Foreign keys from the columns' references="Table.Column", of the foreign table fk to the primary table pk. */
    private ResultSet keys(String a, String b, String pk, String fk) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema t : tables(a, b, fk, false)) {
            for (ConnectionParameter p : t.getParameters()) {
                String ref = p.getProperty("references");
                int dot = ref == null ? -1 : ref.lastIndexOf('.');
                if (dot > 0 && like(ref.substring(0, dot), pk)) rows.add(new Object[]{CAT, SCH, ref.substring(0, dot), ref.substring(dot + 1),
                        CAT, SCH, t.getName(), p.getName(), 1, importedKeyNoAction, importedKeyNoAction, null, null, importedKeyNotDeferrable});
            }
        }
        return rs("PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,#KEY_SEQ,"
                + "#UPDATE_RULE,#DELETE_RULE,FK_NAME,PK_NAME,#DEFERRABILITY", rows);
    }

    public ResultSet getImportedKeys(String a, String b, String c) throws SQLException {return keys(a, b, null, c);}
    public ResultSet getExportedKeys(String a, String b, String c) throws SQLException {return keys(a, b, c, null);}
    public ResultSet getCrossReference(String a, String b, String c, String d, String e, String f) throws SQLException {return keys(d, e, c, f);}

    public ResultSet getProcedures(String a, String b, String c) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema t : tables(a, b, c, true)) rows.add(new Object[]{CAT, SCH, t.getName(), null, null, null, t.getDescription(), procedureReturnsResult, t.getName()});
        return rs("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,#PROCEDURE_TYPE,SPECIFIC_NAME", rows);
    }

    public ResultSet getProcedureColumns(String a, String b, String c, String d) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema t : tables(a, b, c, true)) {
            int position = 0;
            for (ConnectionParameter p : t.getParameters()) {
                position++;
                if (!like(p.getName(), d)) continue;
                rows.add(new Object[]{CAT, SCH, t.getName(), p.getName(), p.isInput() ? procedureColumnIn : procedureColumnResult, p.getType(),
                        JDBCType.valueOf(p.getType()).getName(), null, null, null, null, p.isRequired() ? procedureNoNulls : procedureNullable,
                        p.getProperty("desc"), p.getProperty("default"), null, null, null, position, p.isRequired() ? "NO" : "YES", t.getName()});
            }
        }
        return rs("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,#COLUMN_TYPE,#DATA_TYPE,TYPE_NAME,#PRECISION,#LENGTH,#SCALE,#RADIX,"
                + "#NULLABLE,REMARKS,COLUMN_DEF,#SQL_DATA_TYPE,#SQL_DATETIME_SUB,#CHAR_OCTET_LENGTH,#ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME", rows);
    }

    public ResultSet getSchemas() throws SQLException {return getSchemas(null, null);}
    public ResultSet getSchemas(String a, String b) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        if (like(CAT, a) && like(SCH, b)) rows.add(new Object[]{SCH, CAT});
        return rs("TABLE_SCHEM,TABLE_CATALOG", rows);
    }
    public ResultSet getCatalogs() throws SQLException {return rs("TABLE_CAT", List.<Object[]>of(new Object[]{CAT}));}
    public ResultSet getTableTypes() throws SQLException {return rs("TABLE_TYPE", List.of(new Object[]{"TABLE"}, new Object[]{"VIEW"}));}
    public ResultSet getAttributes(String a, String b, String c, String d) throws SQLException {return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,#DATA_TYPE,ATTR_TYPE_NAME,#ATTR_SIZE,#DECIMAL_DIGITS,#NUM_PREC_RADIX,#NULLABLE,REMARKS,ATTR_DEF,#SQL_DATA_TYPE,#SQL_DATETIME_SUB,#CHAR_OCTET_LENGTH,#ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,#SOURCE_DATA_TYPE");}
    public ResultSet getBestRowIdentifier(String a, String b, String c, int d, boolean e) throws SQLException {return empty(ROW_COLUMNS);}
    public ResultSet getClientInfoProperties() throws SQLException {return empty("NAME,#MAX_LEN,DEFAULT_VALUE,DESCRIPTION");}
    public ResultSet getColumnPrivileges(String a, String b, String c, String d) throws SQLException {return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");}
    public ResultSet getFunctionColumns(String a, String b, String c, String d) throws SQLException {return empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,#COLUMN_TYPE,#DATA_TYPE,TYPE_NAME,#PRECISION,#LENGTH,#SCALE,#RADIX,#NULLABLE,REMARKS,#CHAR_OCTET_LENGTH,#ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME");}
    public ResultSet getFunctions(String a, String b, String c) throws SQLException {return empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,#FUNCTION_TYPE,SPECIFIC_NAME");}
    public ResultSet getPseudoColumns(String a, String b, String c, String d) throws SQLException {return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,#DATA_TYPE,#COLUMN_SIZE,#DECIMAL_DIGITS,#NUM_PREC_RADIX,COLUMN_USAGE,REMARKS,#CHAR_OCTET_LENGTH,IS_NULLABLE");}
    public ResultSet getSuperTables(String a, String b, String c) throws SQLException {return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME");}
    public ResultSet getSuperTypes(String a, String b, String c) throws SQLException {return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME");}
    public ResultSet getTablePrivileges(String a, String b, String c) throws SQLException {return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");}
    public ResultSet getUDTs(String a, String b, String c, int[] d) throws SQLException {return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,#DATA_TYPE,REMARKS,#BASE_TYPE");}
    public ResultSet getVersionColumns(String a, String b, String c) throws SQLException {return empty(ROW_COLUMNS);}

    /** The key columns of the tables, as Sys_Indexes lists them: one unique index PrimaryKey a table. */
    public ResultSet getIndexInfo(String a, String b, String c, boolean d, boolean e) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        for (TableSchema t : tables(a, b, c, false)) {
            int seq = 0;
            for (ConnectionParameter p : t.getParameters()) if (p.isKey()) rows.add(new Object[]{CAT, SCH, t.getName(), false, null, "PrimaryKey", tableIndexOther, ++seq, p.getName(), "A", null, null, null});
        }
        return rs("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,?NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,#TYPE,#ORDINAL_POSITION,COLUMN_NAME,ASC_OR_DESC,#CARDINALITY,#PAGES,FILTER_CONDITION", rows);
    }

    /** The SQL types the columns, inputs and outputs of the tables and procedures have, in DATA_TYPE order. */
    public ResultSet getTypeInfo() throws SQLException {
        TreeSet<Integer> types = new TreeSet<>();
        for (boolean procedures : new boolean[]{false, true}) {
            for (TableSchema t : tables(null, null, null, procedures)) for (ConnectionParameter p : t.getParameters()) types.add(p.getType());
        }
        List<Object[]> rows = new ArrayList<>();
        for (int type : types) {
            String quote = type == Types.VARCHAR || type == Types.DATE || type == Types.TIMESTAMP ? "'" : null;
            rows.add(new Object[]{JDBCType.valueOf(type).getName(), type, null, quote, quote, null, typeNullable, type == Types.VARCHAR, typeSearchable,
                    false, false, false, null, 0, 0, null, null, quote == null && type != Types.BOOLEAN ? 10 : null});
        }
        return rs("TYPE_NAME,#DATA_TYPE,#PRECISION,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,#NULLABLE,?CASE_SENSITIVE,#SEARCHABLE,?UNSIGNED_ATTRIBUTE,"
                + "?FIXED_PREC_SCALE,?AUTO_INCREMENT,LOCAL_TYPE_NAME,#MINIMUM_SCALE,#MAXIMUM_SCALE,#SQL_DATA_TYPE,#SQL_DATETIME_SUB,#NUM_PREC_RADIX", rows);
    }

    public Connection getConnection() {return con.getOwner();}
    public String getURL() {return con.getConnection().getProperty("URL");}
    public String getUserName() {return con.getConnection().getProperty("UserId");}
    public RowIdLifetime getRowIdLifetime() {return RowIdLifetime.ROWID_UNSUPPORTED;}
    public String getCatalogSeparator() {return ".";}
    public String getCatalogTerm() {return "catalog";}
    public String getSchemaTerm() {return "schema";}
    public String getProcedureTerm() {return "procedure";}
    public String getIdentifierQuoteString() {return "\"";}
    public String getSearchStringEscape() {return "\\";}
    public String getExtraNameCharacters() {return "";}
    public String getSQLKeywords() {return "";}
    public String getNumericFunctions() {return "";}
    public String getStringFunctions() {return "";}
    public String getSystemFunctions() {return "";}
    public String getTimeDateFunctions() {return "";}
    public int getDatabaseMajorVersion() {return 26;}
    public int getDatabaseMinorVersion() {return 0;}
    public int getJDBCMajorVersion() {return 4;}
    public int getJDBCMinorVersion() {return 2;}
    public int getDefaultTransactionIsolation() {return Connection.TRANSACTION_NONE;}
    public int getResultSetHoldability() {return ResultSet.HOLD_CURSORS_OVER_COMMIT;}
    public int getSQLStateType() {return sqlStateSQL;}
    public boolean supportsResultSetType(int t) {return t != ResultSet.TYPE_SCROLL_SENSITIVE;}
    public boolean supportsResultSetConcurrency(int t, int c) {return t != ResultSet.TYPE_SCROLL_SENSITIVE && c == ResultSet.CONCUR_READ_ONLY;}
    public boolean supportsResultSetHoldability(int h) {return h == ResultSet.HOLD_CURSORS_OVER_COMMIT;}
    public boolean supportsTransactionIsolationLevel(int l) {return l == Connection.TRANSACTION_NONE;}
    public <T> T unwrap(Class<T> c) throws SQLException {return DriverHelper.unwrap(this, c);}
    public boolean isWrapperFor(Class<?> c) {return c.isInstance(this);}
    public boolean allProceduresAreCallable() {return true;}
    public boolean allTablesAreSelectable() {return true;}
    public boolean autoCommitFailureClosesAllResultSets() {return false;}
    public boolean dataDefinitionCausesTransactionCommit() {return false;}
    public boolean dataDefinitionIgnoredInTransactions() {return false;}
    public boolean deletesAreDetected(int a) {return false;}
    public boolean doesMaxRowSizeIncludeBlobs() {return false;}
    public boolean generatedKeyAlwaysReturned() {return false;}
    public boolean insertsAreDetected(int a) {return false;}
    public boolean isCatalogAtStart() {return false;}
    public boolean isReadOnly() {return false;}
    public boolean locatorsUpdateCopy() {return false;}
    public boolean nullPlusNonNullIsNull() {return false;}
    public boolean nullsAreSortedAtEnd() {return false;}
    public boolean nullsAreSortedAtStart() {return false;}
    public boolean nullsAreSortedHigh() {return false;}
    public boolean nullsAreSortedLow() {return false;}
    public boolean othersDeletesAreVisible(int a) {return false;}
    public boolean othersInsertsAreVisible(int a) {return false;}
    public boolean othersUpdatesAreVisible(int a) {return false;}
    public boolean ownDeletesAreVisible(int a) {return false;}
    public boolean ownInsertsAreVisible(int a) {return false;}
    public boolean ownUpdatesAreVisible(int a) {return false;}
    public boolean storesLowerCaseIdentifiers() {return false;}
    public boolean storesLowerCaseQuotedIdentifiers() {return false;}
    public boolean storesMixedCaseIdentifiers() {return true;}
    public boolean storesMixedCaseQuotedIdentifiers() {return true;}
    public boolean storesUpperCaseIdentifiers() {return false;}
    public boolean storesUpperCaseQuotedIdentifiers() {return false;}
    public boolean supportsANSI92EntryLevelSQL() {return false;}
    public boolean supportsANSI92FullSQL() {return false;}
    public boolean supportsANSI92IntermediateSQL() {return false;}
    public boolean supportsAlterTableWithAddColumn() {return false;}
    public boolean supportsAlterTableWithDropColumn() {return false;}
    public boolean supportsBatchUpdates() {return false;}
    public boolean supportsCatalogsInDataManipulation() {return false;}
    public boolean supportsCatalogsInIndexDefinitions() {return false;}
    public boolean supportsCatalogsInPrivilegeDefinitions() {return false;}
    public boolean supportsCatalogsInProcedureCalls() {return false;}
    public boolean supportsCatalogsInTableDefinitions() {return false;}
    public boolean supportsColumnAliasing() {return true;}
    public boolean supportsConvert() {return false;}
    public boolean supportsConvert(int a, int b) {return false;}
    public boolean supportsCoreSQLGrammar() {return false;}
    public boolean supportsCorrelatedSubqueries() {return false;}
    public boolean supportsDataDefinitionAndDataManipulationTransactions() {return false;}
    public boolean supportsDataManipulationTransactionsOnly() {return false;}
    public boolean supportsDifferentTableCorrelationNames() {return false;}
    public boolean supportsExpressionsInOrderBy() {return false;}
    public boolean supportsExtendedSQLGrammar() {return false;}
    public boolean supportsFullOuterJoins() {return false;}
    public boolean supportsGetGeneratedKeys() {return true;}
    public boolean supportsGroupBy() {return true;}
    public boolean supportsGroupByBeyondSelect() {return false;}
    public boolean supportsGroupByUnrelated() {return false;}
    public boolean supportsIntegrityEnhancementFacility() {return false;}
    public boolean supportsLikeEscapeClause() {return false;}
    public boolean supportsLimitedOuterJoins() {return true;}
    public boolean supportsMinimumSQLGrammar() {return true;}
    public boolean supportsMixedCaseIdentifiers() {return false;}
    public boolean supportsMixedCaseQuotedIdentifiers() {return false;}
    public boolean supportsMultipleOpenResults() {return false;}
    public boolean supportsMultipleResultSets() {return false;}
    public boolean supportsMultipleTransactions() {return false;}
    public boolean supportsNamedParameters() {return true;}
    public boolean supportsNonNullableColumns() {return true;}
    public boolean supportsOpenCursorsAcrossCommit() {return true;}
    public boolean supportsOpenCursorsAcrossRollback() {return true;}
    public boolean supportsOpenStatementsAcrossCommit() {return true;}
    public boolean supportsOpenStatementsAcrossRollback() {return true;}
    public boolean supportsOrderByUnrelated() {return true;}
    public boolean supportsOuterJoins() {return true;}
    public boolean supportsPositionedDelete() {return false;}
    public boolean supportsPositionedUpdate() {return false;}
    public boolean supportsSavepoints() {return false;}
    public boolean supportsSchemasInDataManipulation() {return false;}
    public boolean supportsSchemasInIndexDefinitions() {return false;}
    public boolean supportsSchemasInPrivilegeDefinitions() {return false;}
    public boolean supportsSchemasInProcedureCalls() {return false;}
    public boolean supportsSchemasInTableDefinitions() {return false;}
    public boolean supportsSelectForUpdate() {return false;}
    public boolean supportsStatementPooling() {return false;}
    public boolean supportsStoredFunctionsUsingCallSyntax() {return false;}
    public boolean supportsStoredProcedures() {return true;}
    public boolean supportsSubqueriesInComparisons() {return false;}
    public boolean supportsSubqueriesInExists() {return false;}
    public boolean supportsSubqueriesInIns() {return true;}
    public boolean supportsSubqueriesInQuantifieds() {return false;}
    public boolean supportsTableCorrelationNames() {return true;}
    public boolean supportsTransactions() {return false;}
    public boolean supportsUnion() {return false;}
    public boolean supportsUnionAll() {return false;}
    public boolean updatesAreDetected(int a) {return false;}
    public boolean usesLocalFilePerTable() {return false;}
    public boolean usesLocalFiles() {return false;}
    public int getMaxBinaryLiteralLength() {return 0;}
    public int getMaxCatalogNameLength() {return 0;}
    public int getMaxCharLiteralLength() {return 0;}
    public int getMaxColumnNameLength() {return 0;}
    public int getMaxColumnsInGroupBy() {return 0;}
    public int getMaxColumnsInIndex() {return 0;}
    public int getMaxColumnsInOrderBy() {return 0;}
    public int getMaxColumnsInSelect() {return 0;}
    public int getMaxColumnsInTable() {return 0;}
    public int getMaxConnections() {return 0;}
    public int getMaxCursorNameLength() {return 0;}
    public int getMaxIndexLength() {return 0;}
    public int getMaxProcedureNameLength() {return 0;}
    public int getMaxRowSize() {return 0;}
    public int getMaxSchemaNameLength() {return 0;}
    public int getMaxStatementLength() {return 0;}
    public int getMaxStatements() {return 0;}
    public int getMaxTableNameLength() {return 0;}
    public int getMaxTablesInSelect() {return 0;}
    public int getMaxUserNameLength() {return 0;}
}
