/*
 * Sends an UPDATE as a PATCH call. The criteria builder reads the query, and the SET columns
 * become JSON post data in config. Optional customer and UserId filters are added. The URL is then
 * baseapiurl plus the builder's SQL, and config goes to the context to run.
 */
package CaltaTix;

public class DirectoryPatchRequest extends DirectoryCommand implements UpdateOperation {
   @Override
   public String getBody() {
      return "";
   }

   @Override
   public void preparePatchRequest(ScriptContext requestContext) throws DirectoryException {
      this.initStatement(requestContext, StatementType.UPDATE);
      this.criteriaBuilder.setTableName(this.tableName);
      this.criteriaBuilder.applyStatement(this.queryInfo.getQuery(), StatementType.UPDATE);
      this.config.set("postdata", this.buildJson(this.criteriaBuilder.collectColumns(this.queryInfo.getSetClause())));
      if (StringUtil.toBoolean(requestContext.getProperty("CustomerIdRequired"), false)) {
         this.addCustomerFilter();
      }

      // The configured UserId is added only when the WHERE clause yields none, HasParentsUserId is
      // true and config holds a non-empty UserId.
      if (StringUtil.isEmpty(this.criteriaBuilder.resolveConditionValue(this.tableSchema, this.query.getWhere(), "UserId")) && StringUtil.toBoolean(requestContext.getProperty("HasParentsUserId"), false) && !StringUtil.isEmpty(this.config.get("UserId"))) {
         this.criteriaBuilder.addFilter(new Criterion("UserId", this.config.get("UserId")));
      }

      // Built after every filter so the URL includes them.
      this.config.set("url", this.config.get("baseapiurl") + this.criteriaBuilder.buildSql());
      this.config.set("requesttype", "PATCH");
      this.config.set("repeatElementXPath", "/json");
      this.context.execute(new RequestHandler(new ResponseParser()), this.config);
   }
}
