/*
 * Splits the select list of a non-compound query that holds no-table items into an outer query
 * over an aliased inner one. Those items stay outside and the other columns go, cloned, inside. If
 * nothing goes inside, a warning is logged and the inner list is filled from the first table
 * source findTable reaches. The outer list is then rebuilt from distinct item columns.
 */
package CaltaTix;

import java.util.HashSet;
import java.util.List;

public class NestedQueryRewriter extends QueryRewriter {
   public NestedQueryRewriter(RewriteContext rewriteContext) {
      super(rewriteContext);
   }

   @Override
   protected SelectList buildNestedQuery(RewriteContext rewriteContext, ExecutionContext executionContext) throws Exception {
      List items = rewriteContext.getItems(ItemType.NoTableSelectListItem);
      // With no such items, or with a compound query, null is returned and nothing is rewritten.
      if (items != null && !items.isEmpty()) {
         if (rewriteContext.getQuery() instanceof CompoundQuery) {
            return null;
         } else {
            ColumnList columns = rewriteContext.getQuery().getColumns();
            ColumnList innerColumns = new ColumnList();
            // The inner query wraps a clone of the original, with its columns replaced by
            // innerColumns, which the loop below fills.
            Query inner = new QueryWrapper((Query)rewriteContext.getQuery().clone(), true, QueryWrapper.Mode.Full);
            inner.setColumns(innerColumns);
            Query outer = this.wrapQuery(inner, this.createAlias("NESTED_QUERY_mq1234567890"), null);
            ColumnList outerColumns = outer.getColumns();

            // Example: columns a, b, c with items holding only b give an outer list of b and an
            // inner list of clones of a and c.
            for (Column column : (ColumnList<Column>) columns) {
               if (items.contains(column)) {
                  outerColumns.add(column);
               } else {
                  innerColumns.add((Column)column.clone());
               }
            }

            if (innerColumns.isEmpty()) {
               LogSink log = EngineLog.forContext(executionContext);
               log.log(LogMessage.EMPTY_SELECT_LIST, LogType.WARNING);
               // Outer columns are rebuilt below from the items alone, without duplicates.
               outerColumns.clear();
               SelectBuilder table = findTable(inner.getSource());
               if (table != null) {
                  ColumnList tableColumns = ColumnResolver.getColumns(rewriteContext.getCatalog(), table);
                  innerColumns.addAll(tableColumns);
                  // The column listing is built only when the log is not a SilentLog and there are
                  // columns to name.
                  if (!(log instanceof SilentLog) && tableColumns != null && !tableColumns.isEmpty()) {
                     Formatter formatter = Formatter.getInstance();
                     StringBuilder message = new StringBuilder(LogMessage.DEFAULT_COLUMNS.text());

                     for (Column column : (ColumnList<Column>) tableColumns) {
                        message.append(LogMessage.ITEM_PREFIX.text()).append(formatter.format(column));
                        message.append(LogMessage.ITEM_SUFFIX.text());
                     }

                     log.log(LogMessage.DEFAULT_COLUMNS.format(message.toString()), LogType.WARNING);
                  }
               }

               HashSet seen = new HashSet();
               for (Object item : items) {
                  if (item instanceof Column && !seen.contains(item)) {
                     outerColumns.add((Column)item);
                     seen.add(item);
                  }
               }
            }

            return new QueryWrapper(outer, false, QueryWrapper.Mode.None);
         }
      } else {
         return null;
      }
   }

   /**
    * Null, excluded or virtual sources give null, and a base table is returned as-is. A source
    * with children that is not nested is returned itself; a nested one has its group items
    * searched first, then its inner source.
    */
   private static SelectBuilder findTable(SelectBuilder source) {
      if (source != null && !source.isExcluded() && !source.isVirtual()) {
         if (source.isBaseTable()) {
            return source;
         } else {
            if (source.hasChildren()) {
               if (!source.isNested()) {
                  return source;
               }

               SelectBuilder found = findTableIn(source.getGroup().getItems());
               if (found != null) {
                  return found;
               }
            }

            if (source.hasInner()) {
               SelectBuilder found = findTable(source.getInner());
               if (found != null) {
                  return found;
               }
            }

            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Returns the first hit in list order; a null list yields null.
    */
   private static SelectBuilder findTableIn(ColumnList<SelectBuilder> sources) {
      if (sources == null) {
         return null;
      } else {
         for (SelectBuilder source : sources) {
            SelectBuilder found = findTable(source);
            if (found != null) {
               return found;
            }
         }

         return null;
      }
   }
}
