/*
 * Creates an item from an INSERT. The inserted columns become the JSON body, the built path is
 * appended to baseapiurl, and the body is POSTed. Each table column is registered with
 * ConfigParser.addXPath under /json/, so the service's answer is read back into rows, which are
 * added to the context as the statement's result.
 */
package CaltaTix;

/**
 * INSERT (googledirectoryadoInsert): POST of the new item to the table's path; the answer is the new row.
 */
public class DirectoryInsertRequest extends DirectoryCommand {

   public void prepareInsertRequest(ScriptContext requestContext) throws DirectoryException {
      this.initStatement(requestContext, StatementType.INSERT);
      this.criteriaBuilder.setTableName(this.tableName);
      this.criteriaBuilder.applyStatement(this.queryInfo.getQuery(), StatementType.INSERT);
      this.config.set("postdata", this.buildJson(this.criteriaBuilder.collectColumns(((InsertStatement) this.queryInfo.getQuery()).getColumns())));
      if (StringUtil.toBoolean(requestContext.getProperty("CustomerIdRequired"), false)) {
         this.addCustomerFilter();
      }

      this.config.set("url", this.config.get("baseapiurl") + this.criteriaBuilder.buildSql());
      this.config.set("requesttype", "POST");
      this.config.set("repeatElementXPath", "/json");
      for (ConnectionParameter column : this.tableSchema.getParameters()) {
         ConfigParser.addXPath("other:internalname", this.config, column, "/json/");
      }
      for (Config row : this.context.execute(new RequestHandler(new ResponseParser()), this.config)) {
         this.context.addRow(row);
      }
   }
}
