package CaltaTix;

/**
 * Utility class for rewriting table-valued functions.
 */
class TableFunctionArgs {

    /**
     * Returns the first function argument, which is expected to be a column reference.
     *
     * @param functionRef The table-valued function.
     *
     * @return {@code null} if no first argument is found.
     */
    public static Expression getFirstArgument(FunctionReference functionRef) throws Exception {
        // Nothing here checks that the result is a column reference, so callers that need one must
        // check the returned expression.
        return getArgument(functionRef, 0);
    }

    /**
     * Returns the optional RootPath argument, as specified by the second function argument.
     *
     * @param functionRef The table-valued function.
     *
     * @return {@code null} if no root path is specified.
     */
    public static String getRootPath(FunctionReference functionRef) throws Exception {
        Expression arg = getArgument(functionRef, 1);
        if (arg != null) {
            // A non-constant RootPath is an error, not a fallback to null.
            if (!arg.isConstant()) {
                throw ErrorFactory.create("Argument '{0}' to table-valued function '{1}' must be a constant expression.", "RootPath", getFunctionName(functionRef));
            } else {
                return arg.getValue().asString("");
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the optional flags argument, as specified by the third function argument.
     *
     * @param functionRef The table-valued function.
     *
     * @return 0 if no flags are specified.
     */
    public static int getFlags(FunctionReference functionRef) throws Exception {
        Expression arg = getArgument(functionRef, 2);
        if (arg != null) {
            if (!arg.isConstant()) {
                throw ErrorFactory.create("Argument '{0}' to table-valued function '{1}' must be a constant expression.", "Flags", getFunctionName(functionRef));
            } else {
                return arg.getValue().asInt(0);
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the argument in the position specified by {@code index}.
     *
     * @param functionRef The table-valued function.
     * @param index       The argument's zero-based position.
     *
     * @return {@code null} if an argument with the specified index does not exist.
     */
    public static Expression getArgument(FunctionReference functionRef, int index) {
        EvalContext evalContext = functionRef.getEvalContext();
        // An index at or beyond the argument count yields null, so optional trailing arguments may
        // be left out.
        if (evalContext.getArguments().size() > index) {
            return (Expression) evalContext.getArguments().get(index);
        } else {
            return null;
        }
    }

    /**
     * Returns the name of a table-valued function.
     *
     * @param functionRef The table-valued function.
     *
     * @return The function's name.
     */
    public static String getFunctionName(FunctionReference functionRef) {
        return functionRef.getEvalContext().getName();
    }

    /**
     * Adds columns to a rewritten copy of the query for the first arguments of the table-valued functions in its FROM
     * source. After invocation, the SELECT list includes one additional column per function.
     *
     * @param tableRef A table reference, which represents a table-valued function invocation.
     * @param counts   An array whose first element is set to the number of columns in the rewritten query's SELECT
     *                 list before the argument columns are added.
     */
    public static TableRef addArgumentColumns(TableRef tableRef, int[] counts) throws Exception {
        // The rewrite runs on a clone. The function chain is read from the original query below,
        // because the rewriter clears the function call from each rewritten SELECT.
        QueryInfo query = (QueryInfo) tableRef.getQuery().clone();
        TableFunctionRewriter rewriter = new TableFunctionRewriter();
        rewriter.rewriteQuery(query);

        // This count is taken before the argument columns are added, so callers can split each
        // row. With 3 selected columns and 2 chained functions, counts[0] is 3 and rows carry 5
        // columns. counts needs at least one element.
        counts[0] = query.getSelectList().getColumns().size();
        QueryInfo rewrittenQuery = prependColumnArguments(tableRef.getQuery(), query);

        // The alias, source and hints come from the incoming reference; only the query is
        // replaced.
        TableRef argumentTableRef = new TableRef(rewrittenQuery, tableRef.getAlias(), null, tableRef.getSource());
        argumentTableRef.setHints(tableRef.getHints());
        return argumentTableRef;
    }

    private static QueryInfo prependColumnArguments(QueryInfo original, QueryInfo target) throws Exception {
        SelectList selectList = target.getSelectList();
        FunctionReference function = original.getSelectList().getSource().getFunctionCall();
        int index = 0;
        ColumnList columns = selectList.getColumns();
        // This adds one column per function, in chain order, aliased __ca__1, __ca__2 and so on. A
        // function without a first argument aborts the whole rewrite.
        while (function != null) {
            index++;
            Expression expr = getFirstArgument(function);
            if (expr == null) {
                throw ErrorFactory.create("Table-valued function '{0}' requires a column reference as the first argument.", getFunctionName(function));
            }

            columns.add(copyWithAlias(expr, "__ca__" + index));
            function = function.next();
        }

        selectList.setColumns(columns);

        return new QueryInfo(selectList);
    }

    /**
     * This rebuilds the argument expression under the given alias. Branches are tried in order, so
     * the first matching type decides the copy, and any other expression type is an error.
     */
    private static Column copyWithAlias(Expression expr, String alias) throws Exception {
        if (expr instanceof ColumnRef) {
            ColumnRef columnRef = (ColumnRef) expr;
            return new ColumnRef(columnRef.getTable(), columnRef.getColumnName(), alias);
        } else if (expr instanceof DerivedColumn) {
            DerivedColumn derived = (DerivedColumn) expr;
            return new DerivedColumn(alias, derived.getExpression());
        } else if (expr instanceof AggregateColumn) {
            AggregateColumn aggregate = (AggregateColumn) expr;

            return new AggregateColumn(aggregate.getType(), alias, aggregate.getExpression(),
                true, aggregate.isDistinct(), aggregate.getCondition());
        } else if (expr instanceof EvalContext) {
            EvalContext evalContext = (EvalContext) expr;
            return new EvalContext(evalContext.getSource(), alias, evalContext.getArguments(), evalContext.getOptions());
        } else if (expr instanceof ExpressionColumn) {
            ExpressionColumn exprColumn = (ExpressionColumn) expr;
            return new ExpressionColumn(alias, exprColumn.getExpression());
        } else if (expr instanceof ExpressionValue) {
            ExpressionValue value = (ExpressionValue) expr;
            return new ExpressionColumn(alias, value);
        } else if (expr instanceof ValueExpression) {
            ValueExpression valueExpr = (ValueExpression) expr;
            return new DerivedColumn(alias, valueExpr);
        } else if (expr instanceof SubqueryColumn) {
            SubqueryColumn subquery = (SubqueryColumn) expr;
            return new SubqueryDerivedColumn(alias, subquery);
        } else {
            throw ErrorFactory.create(ErrorCategory.CORE, "Invalid expression type");
        }
    }

    /**
     * This rewriter keeps state, namely the last function call seen by rewriteQuery.
     * addArgumentColumns creates a fresh instance for each call.
     */
    static class TableFunctionRewriter extends QueryRewriter {

        private FunctionReference functionCall;

        private TableFunctionRewriter() {
        }

        @Override
        protected SelectBuilder rewriteQuery(SelectBuilder select) throws Exception {
            // The call is saved before it is cleared, because getFunctionCall falls back to it
            // once the rewritten SELECT no longer carries one. Every other clause is kept as is.
            if (select.hasFunctionCall()) {
                functionCall = select.getFunctionCall();
                return SelectBuilder.create(select.getSelectList(), select.getFromList(), select.getWhere())
                        .withGroupBy(select.getGroupBy())
                        .withHaving(select.getHaving())
                        .withOrderBy(select.getOrderBy())
                        .withLimit(select.getLimit())
                        .withOffset(select.getOffset())
                        .withFunctionCall(null)
                        .withSourceLabel(null)
                        .build();
            } else {
                return select;
            }
        }

        /**
         * Rewrites conditions to remove references to table-valued function arguments.
         *
         * @param condition A condition.
         *
         * @return Either a new condition or the condition passed as {@code condition}.
         */
        @Override
        protected Condition rewriteCondition(Condition condition) throws Exception {
            if (condition instanceof LogicalCondition) {
                return this.rewriteLogicalCondition((LogicalCondition) condition);
            } else if (condition instanceof UnaryCondition) {
                UnaryCondition unary = (UnaryCondition) condition;
                Expression expr = rewriteExpression(unary.getExpression());
                // A null result means the condition is dropped from the query. The identity check
                // below avoids rebuilding unchanged conditions.
                if (expr == null) {
                    return null;
                }

                if (expr != unary.getExpression()) {
                    return new UnaryCondition(expr, unary.getOperator(), unary.getOperand(), unary.getEscape());
                }
            } else if (condition instanceof BetweenCondition) {
                BetweenCondition between = (BetweenCondition) condition;
                Expression expr = rewriteExpression(between.getExpression());
                // With no lower bound, only the expression is rewritten and the upper bound is
                // kept unchanged.
                if (between.getLower() == null) {
                    if (expr == null) {
                        return null;
                    } else if (expr != between.getExpression()) {
                        return new BetweenCondition(expr, between.getOperator(), between.isNegated(), null, between.getUpper());
                    }
                } else {
                    Expression lower = rewriteExpression(between.getLower());
                    Expression upper = rewriteExpression(between.getUpper());
                    // Losing the expression or either bound drops the whole condition.
                    if (expr == null || lower == null || upper == null) {
                        return null;
                    } else if (expr != between.getExpression() || lower != between.getLower() || upper != between.getUpper()) {
                        return new BetweenCondition(expr, between.getOperator(), between.isNegated(), lower, upper);
                    }
                }
            }

            // Unchanged unary and between conditions, and all other kinds, go to the base
            // rewriter.
            return super.rewriteCondition(condition);
        }

        private Condition rewriteLogicalCondition(LogicalCondition logical) throws Exception {
            Expression left = this.rewriteExpression(logical.getLeft());
            Expression right = this.rewriteExpression(logical.getRight());
            // && binds before ||, so an AND always proceeds and an OR proceeds only when both
            // sides survive. Removal only ever loosens the filter: an AND keeps its surviving
            // side, while a partial OR is dropped entirely, because keeping one side would narrow
            // it.
            if (left != null && right != null || logical.getOperator() == LogicalOperator.And) {
                if (left == null) {
                    // If both sides of an AND are removed, this path returns null and the AND is
                    // dropped too.
                    if (right instanceof Condition) {
                        return (Condition) right;
                    } else {
                        return null;
                    }
                } else if (right == null) {
                    if (left instanceof Condition) {
                        return (Condition) left;
                    } else {
                        return null;
                    }
                } else if (left == logical.getLeft() && right == logical.getRight()) {
                    return logical;
                } else {
                    return new LogicalCondition(left, logical.getOperator(), right);
                }
            } else {
                return null;
            }
        }

        /**
         * Rewrites columns to remove references to table-valued function arguments.
         *
         * @param column A column.
         *
         * @return {@code null} if the column is a column reference contained in the function call; otherwise, the
         * column passed as {@code column} will be returned.
         */
        @Override
        protected Column rewriteColumn(Column column) throws Exception {
            return this.isFunctionColumn(column) ? null : column;
        }

        private boolean isFunctionColumn(Column column) {
            // Only plain column references are ever removed; other column kinds pass through.
            if (column instanceof ColumnRef) {
                FunctionReference functionRef = this.getFunctionCall();
                if (functionRef != null) {
                    return functionRef.containsColumn(column, true);
                }
            }
            return false;
        }

        private FunctionReference getFunctionCall() {
            // The current select list's own call takes precedence over the one saved by
            // rewriteQuery.
            FunctionReference functionRef = selectList.getSource().getFunctionCall();
            return functionRef != null ? functionRef : functionCall;
        }
    }
}
