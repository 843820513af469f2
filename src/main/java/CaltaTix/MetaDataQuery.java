/*
 * Base of the INFORMATION_SCHEMA queries: it shares the connection context, the query's columns, a
 * logger for that context and the subclass name as query id, and reports a single schema.
 */
package CaltaTix;

import java.util.Collections;

/** A query of the INFORMATION_SCHEMA tables over the connection's schema. */
abstract class MetaDataQuery {
    protected final ConnectionContext context;
    protected final ConnectionParameter[] columns;
    protected final LogUtil logger;
    protected final String queryId;

    public MetaDataQuery(ConnectionContext context, ConnectionParameter[] columns) {
        this.context = context;
        this.columns = columns;
        this.logger = EngineLog.forContext(context);
        this.queryId = getClass().getSimpleName();
    }

    public SchemaInfo getSchemas() {
        // The cast requires the context to be a ConnectionSession; any other ConnectionContext
        // throws ClassCastException.
        return new SchemaInfo(Collections.singletonList(new SchemaEntry("GoogleDirectory", new Catalog((ConnectionSession) context))));
    }

    public abstract RowSetResult getTables() throws Exception;
}
