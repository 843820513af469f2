/*
 * Builds a GET request for a directory list query and turns the parsed response into result rows.
 * buildRequest starts a SELECT statement and adds filters: a customer filter, or a group or user
 * id taken from the WHERE clause, config, connection cache or a lookup, plus a page size and page
 * token. It then picks the repeat element paths, writes the url and parse settings into config and
 * runs the parser. For the privileges table the parser feeds a PrivilegeTreeHandler, which
 * flattens nested privileges; otherwise it feeds fillRows here, which appends the resolved id as
 * an extra column and moves to the next row.
 */
package CaltaTix;

import java.util.HashMap;
import java.util.Vector;

public class DirectoryListRequest extends DirectoryCommand implements RowHandler, RequestBuilder
{
  /**
   * Set by buildRequest only on the membership or parent-user branches; fillRows appends whichever
   * is non-empty, userId first, as an extra column.
   */
  private String userId = "";
  private String groupId = "";
  /**
   * Index of the appended id column, fixed on the first fillRows call as the number of response
   * columns; -1 before that.
   */
  private int keyIndex = -1;
  /**
   * True until the first fillRows call, so the id column is registered in the column map only
   * once.
   */
  private boolean needsSetup = true;
  private Vector rowValues = new Vector();
  
  @Override
  public void buildRequest(ScriptContext requestContext) throws DirectoryException
  {
    this.initStatement(requestContext, StatementType.SELECT);
    this.criteriaBuilder.applyStatement(this.queryInfo.getQuery(), StatementType.SELECT);
    // The customer filter and the group or user id resolution are exclusive; when this property is
    // true, neither id is set.
    if (StringUtil.toBoolean(requestContext.getProperty("CustomerIdRequired"), false))
    { 
    	this.addCustomerFilter();
    }
    else
    {
    	if ( tableName.toLowerCase().equals("groupmembers") || tableName.toLowerCase().equals("groupaliases")) 
    	{
    		//Get the group for membership queries
        this.groupId = this.criteriaBuilder.resolveConditionValue(tableSchema, query.getWhere(), "groupid");
        // When the WHERE clause names no group, config GroupId is used, else lookupGroupId, and it
        // is added as a filter so the request carries it.
        if(StringUtil.isEmpty(groupId))
        {
        	this.groupId = (StringUtil.isEmpty(config.get("GroupId")))?lookupGroupId():config.get("GroupId");
        	criteriaBuilder.addFilter(new Criterion("GroupId", groupId));
        }
    	}
    	else if (StringUtil.toBoolean(requestContext.getProperty("HasParentsUserId"), false))
    	{
    		//Get the user from the statement, else from the config, else from the connection cache or a lookup
        this.userId = this.criteriaBuilder.resolveConditionValue(this.tableSchema, query.getWhere(), "userid");
        // Falls back to config UserId, then to the id cached on the connection under _userId, then
        // to a lookup; the result is cached so later requests on the same connection skip the
        // lookup.
        if (StringUtil.isEmpty(this.userId))
        { 
        	this.userId = config.get("UserId");
	      	if (StringUtil.isEmpty(userId))
	     		{ //cache id
	       	this.userId = (StringUtil.isEmpty(connection.get("_userId")))?this.lookupUserId():connection.get("_userId");
	    		connection.put("_userId",userId);
	     		}
        }
	    		criteriaBuilder.addFilter(new Criterion("UserId",userId));
    	}
    }
    // Page size comes from config with 100 as the default and is sent as maxResults.
    int pageSize = StringUtil.toInt(this.config.get("pageSize"), 100);
    this.criteriaBuilder.addFilter(new Criterion("maxResults", ""+ pageSize));
    String startTkn = requestContext.getProperty("rows@next");
    // rows@next carries the continuation from a previous page; for example "200|abc" stores 200 as
    // resultsSoFar and sends abc as pageToken.
    if (!StringUtil.isEmpty(startTkn))
    {
    	//token format: resultsSoFar|pageToken
    	String[] tokenized = StringUtil.split(startTkn,"|");
    	this.config.set("resultsSoFar", tokenized[0]);
    	criteriaBuilder.addFilter(new Criterion("pageToken", tokenized[1]));
    }
    String subRepeatElement = "";
    String repeatElement;
    // An id filter returns one object, so rows are read from the JSON root; list results sit under
    // items, so the sub element gets an items/ prefix.
    if(criteriaBuilder.isIdFilter()) { 
   	 subRepeatElement = requestContext.getProperty("SubRepeatElement");
   	 repeatElement = "/json";
    } else if(!StringUtil.isEmpty(requestContext.getProperty("SubRepeatElement"))) {
   	 subRepeatElement="items/"+requestContext.getProperty("SubRepeatElement");
   	 repeatElement = requestContext.getProperty("repeatElementXPath");
    } else {
   	 repeatElement = requestContext.getProperty("repeatElementXPath");
    }
    // add everything to the request config
    ConfigParser.applyParameters(tableSchema, context, extraHeaders);
    this.criteriaBuilder.setTableName(tableName);
    // The URL is baseapiurl followed by the path and query built from the filters.
    this.config.set("url", this.config.get("baseapiurl")+criteriaBuilder.buildSql());
    this.config.set("requestType", "GET");
    this.config.set("repeatElementXPath", repeatElement);
    this.config.set("subRepeatElement", subRepeatElement);
    // Each column's XPath and aggregate paths are made relative to the repeat element.
    for (ConnectionParameter column : tableSchema.getParameters()) 
    {
		 ConfigParser.addXPath("other:internalname",this.config,column, repeatElement+"/");
		 ConfigParser.addAggregates(column, config, "other:aggregate","aggregatexpaths#","aggregatenames#",repeatElement);
    }
    // Privileges arrive as a nested tree and need the flattening handler; every other table is
    // filled by this object.
    if (StringUtil.equalsIgnoreCase(tableName, "privileges"))
       context.execute(new ResponseParser(), config, new PrivilegeTreeHandler(requestContext));
    else
      context.execute(new ResponseParser(), config, this);
  }
  
  @Override
  public void fillRows(Config responseProps) throws DirectoryException
  {
    if (this.needsSetup)
    {
      //append the user or group id as an extra column after the response columns
      HashMap colInfo = context.getResult().getColumnIndexes();
      // The id column goes after the last response column; with 5 response columns it gets index
      // 5.
      this.keyIndex = colInfo.size();
      if (!StringUtil.isEmpty(userId))
        colInfo.put("userid", this.keyIndex);
      else if (!StringUtil.isEmpty(groupId))
        colInfo.put("groupid", this.keyIndex);
    }
    this.needsSetup = false;
    this.rowValues = context.getResult().getRowValues();
    // setSize pads or trims the row to keyIndex+1 so the id lands in the last slot.
    this.rowValues.setSize(this.keyIndex+1);
    if (!StringUtil.isEmpty(userId))
      rowValues.set(this.keyIndex, this.userId);
    else if (!StringUtil.isEmpty(groupId))
      rowValues.set(this.keyIndex, this.groupId);
    context.nextRow();
  }
  
  /**
   * Flattens a nested privilege response into rows that carry their parent's service id and
   * privilege name, using a fixed column layout at indexes 0 to 6.
   */
  class PrivilegeTreeHandler implements RowHandler
  {
    private ScriptContext request;
    private int parentServiceIdCol = 0;
    private int parentPrivilegeCol = 1;
    private int serviceIdCol = 2;
    private int privilegeNameCol = 3;
    private int serviceNameCol = 4;
    private int restrictableCol = 5;
    private int etagCol = 6;
    private HashMap columnIndexes = new HashMap();
    
    public PrivilegeTreeHandler(ScriptContext request) throws DirectoryException
    {
      this.request = request;
      this.request.getResult().setCustomColumns(true);
      columnIndexes.put("parentserviceid", parentServiceIdCol);
      columnIndexes.put("parentprivilegename", parentPrivilegeCol);
      columnIndexes.put("serviceid", serviceIdCol);
      columnIndexes.put("privilegename", privilegeNameCol);
      columnIndexes.put("servicename", serviceNameCol);
      columnIndexes.put("isorganizationunitrestrictable", restrictableCol);
      columnIndexes.put("etag", etagCol);
    }

    @Override
    public void fillRows(Config responseProps) throws DirectoryException
    {
      request.getResult().setColumnIndexes(columnIndexes);
      // Starts at the root with an empty prefix and null parents, so the top-level privilege gets
      // null parent columns.
      readPrivilege(responseProps, "", null, null);
    }
    
    //writes one row for the privilege at basePath, then recurses into its child privileges
    void readPrivilege(Config responseProps, String basePath, String parentServiceId, String parentPrivilegeName) 
    throws DirectoryException
    {
      Vector columnValues = new Vector();
      // Values are added in index order 0 to 6, so each add at an index appends.
      columnValues.add(parentServiceIdCol, parentServiceId);
      columnValues.add(parentPrivilegeCol, parentPrivilegeName);
      columnValues.add(serviceIdCol, responseProps.get(basePath+"serviceId"));
      columnValues.add(privilegeNameCol, responseProps.get(basePath+"privilegeName"));
      columnValues.add(serviceNameCol, responseProps.get(basePath+"serviceName"));
      columnValues.add(restrictableCol, responseProps.get(basePath+"isorganizationunitrestrictable"));
      columnValues.add(etagCol, responseProps.get(basePath+"etag"));
      request.getResult().setRowValues(columnValues);
      request.nextRow();
      int childIndex = 0;
      String key;
      do 
      {
        // Child keys run childPrivileges, childPrivileges_1, childPrivileges_2 and so on; the
        // root's second child uses prefix childPrivileges_1_, and that child's first child uses
        // childPrivileges_1_childPrivileges_.
        key = basePath + "childPrivileges"+((childIndex==0)?"":("_"+childIndex));
        // Stops at the first index with no serviceId, so any child after a gap in the numbering is
        // not read.
        if (responseProps.get(key+"_serviceId") == null)
          break;
        // Recurses depth first, passing this node's service id and name as the child's parent
        // values, so each row is written before its children.
        readPrivilege(responseProps, key+"_", responseProps.get(basePath+"serviceId"), responseProps.get(basePath+"privilegeName"));
        childIndex++;
      } while (true);
    }
    
  }
  
  @Override
  public String getPathSuffix() 
  {
  	return "";
  }
  
}
