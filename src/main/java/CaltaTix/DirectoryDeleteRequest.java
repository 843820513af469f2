/*
 * Removes the item a DELETE's WHERE points to. The statement is applied to the criteria builder,
 * and the builder's buildSql text is appended to baseapiurl to form the request URL. One DELETE
 * request is then sent through a RequestHandler.
 */
package CaltaTix;

/**
 * DELETE (googledirectoryadoDelete): DELETE on the path of the item the WHERE names.
 */
public class DirectoryDeleteRequest extends DirectoryCommand {

   public void prepareDeleteRequest(ScriptContext requestContext) throws DirectoryException {
      this.initStatement(requestContext, StatementType.DELETE);
      this.criteriaBuilder.setTableName(this.tableName);
      this.criteriaBuilder.applyStatement(this.queryInfo.getQuery(), StatementType.DELETE);
      if (StringUtil.toBoolean(requestContext.getProperty("CustomerIdRequired"), false)) {
         this.addCustomerFilter();
      }

      this.config.set("url", this.config.get("baseapiurl") + this.criteriaBuilder.buildSql());
      this.config.set("requesttype", "DELETE");
      this.context.execute(new RequestHandler(new ResponseParser()), this.config);
   }
}
