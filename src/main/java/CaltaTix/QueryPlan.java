/*
 * Holds four text buffers named for select, from, where and order lists, each created empty by the
 * constructor; getText returns the order buffer's string.
 */
package CaltaTix;

public class QueryPlan extends SqlNode{
	private TextBuffer selectList;
	private TextBuffer fromList;
	private TextBuffer whereList;
	private TextBuffer orderList;
	
	public QueryPlan()
	{
		selectList = new TextBuffer();
		fromList = new TextBuffer();
		whereList = new TextBuffer();
		orderList = new TextBuffer();
	}
	
	public String getText()
	{
		return orderList.getString();
	}
}
