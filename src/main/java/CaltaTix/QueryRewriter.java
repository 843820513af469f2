package CaltaTix;

/**
 * Rewrites a query before it runs: NestedQueryRewriter wraps a query whose select list has items that name no
 * table; TableFunctionArgs' TableFunctionRewriter takes the table-valued functions out of a query.
 */
public abstract class QueryRewriter {
    /** The query being rewritten by rewriteQuery(QueryInfo). */
    protected SelectList selectList;
    /**
     * Stays null when the protected constructor is used, and buildNestedQuery then receives null.
     */
    private RewriteContext rewriteContext;

    protected QueryRewriter() {
    }

    public QueryRewriter(RewriteContext rewriteContext) {
        this.rewriteContext = rewriteContext;
    }

    /** The query to run instead of the context's query, or null to run it as it is. */
    public SelectList rewrite(ExecutionContext executionContext) throws Exception {
        // The base buildNestedQuery returns null, so only a subclass that overrides it ever
        // replaces the query.
        return buildNestedQuery(rewriteContext, executionContext);
    }

    protected SelectList buildNestedQuery(RewriteContext rewriteContext, ExecutionContext executionContext) throws Exception {
        return null;
    }

    protected String createAlias(String name) {
        return name;
    }

    /** SELECT alias.* FROM (inner) alias. */
    protected Query wrapQuery(Query inner, String alias, String hints) {
        SelectList outer = new SelectList();
        outer.setSource(new SelectBuilder(inner, alias));
        outer.getColumns().add(new ColumnRef(alias, "*", null));
        return outer;
    }

    /** Rewrites the query in place: its FROM, select list and WHERE. */
    public void rewriteQuery(QueryInfo query) throws Exception {
        // Kept in the field so that overridden hooks can see the query while it is being
        // rewritten.
        selectList = query.getSelectList();
        SelectBuilder select = rewriteQuery(selectList.toBuilder());
        ColumnList<Column> columns = new ColumnList<Column>();
        for (Column column : select.getSelectList()) {
            Column rewritten = rewriteColumn(column);
            // A rewriteColumn that returns null drops that column from the select list.
            if (rewritten != null) {
                columns.add(rewritten);
            }
        }
        // A Condition goes to rewriteCondition, a Column goes to rewriteColumn, and anything else
        // is kept as it is.
        Expression where = select.getWhere() == null ? null : rewriteExpression(select.getWhere());
        // GROUP BY, HAVING, ORDER BY, limit, offset and the function call are carried over
        // unchanged. Only the columns and WHERE pass through the hooks.
        selectList.apply(SelectBuilder.create(columns, select.getFromList(), where).withGroupBy(select.getGroupBy())
                .withHaving(select.getHaving()).withOrderBy(select.getOrderBy()).withLimit(select.getLimit())
                .withOffset(select.getOffset()).withFunctionCall(select.getFunctionCall()).build());
    }

    protected SelectBuilder rewriteQuery(SelectBuilder select) throws Exception {
        return select;
    }

    protected Condition rewriteCondition(Condition condition) throws Exception {
        return condition;
    }

    protected Expression rewriteExpression(Expression expression) throws Exception {
        if (expression instanceof Condition) {
            return rewriteCondition((Condition) expression);
        }
        return expression instanceof Column ? rewriteColumn((Column) expression) : expression;
    }

    protected Column rewriteColumn(Column column) throws Exception {
        return column;
    }
}
