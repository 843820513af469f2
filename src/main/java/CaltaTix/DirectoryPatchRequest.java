package CaltaTix;

public class DirectoryPatchRequest extends DirectoryCommand implements UpdateOperation {
   @Override
   public String getBody() {
      return "";
   }

   @Override
   public void preparePatchRequest(Context2 requestContext) throws DirectoryException {
      this.initStatement(requestContext, StatementType.UPDATE);
      this.criteriaBuilder.setTable(this.tableName);
      this.criteriaBuilder.addAssignments(this.queryInfo.getSetClause(), this.queryInfo.getParameters());
      this.config.set("postdata", this.toPostData(this.criteriaBuilder.buildBody(this.queryInfo.getSetClause().getItems())));
      if (StringUtil.toBoolean(requestContext.getProperty("CustomerIdRequired"), false)) {
         this.addCustomerFilter();
      }

      if (StringUtil.isNullOrEmpty(this.criteriaBuilder.findValue(this.statement, this.session.getMetadata(), "UserId")) && StringUtil.toBoolean(requestContext.getProperty("HasParentsUserId"), false) && !StringUtil.isNullOrEmpty(this.config.get("UserId"))) {
         this.criteriaBuilder.addCriterion(new Criterion("UserId", this.config.get("UserId")));
      }

      this.config.set("url", "https://www.googleapis.com/admin/directory/v1" + this.criteriaBuilder.buildPath());
      this.config.set("requesttype", "PATCH");
      this.config.set("repeatElementXPath", "/json");
      this.context.execute(new RequestHandler(new ResponseParser()), this.config);
   }
}
