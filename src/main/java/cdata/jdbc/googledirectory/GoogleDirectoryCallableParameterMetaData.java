/*
 * Exposes JDBC parameter metadata for callable statements by passing the statement's parameters to
 * the shared base class, adding no behavior.
 */
package cdata.jdbc.googledirectory;

import CaltaTix.CallableParameterMetaDataBase;
import CaltaTix.StatementParameters;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class GoogleDirectoryCallableParameterMetaData extends CallableParameterMetaDataBase implements ParameterMetaData {

    public GoogleDirectoryCallableParameterMetaData(StatementParameters statementParameters) throws SQLException {
        super(statementParameters);
    }
}
