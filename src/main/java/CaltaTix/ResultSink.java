/*
 * Declares a sink contract whose first three methods may throw checked exceptions, while accept
 * declares none.
 */
package CaltaTix;

interface ResultSink
{
  void setEnabled(boolean enabled) throws Exception;
  boolean isReady() throws Exception;
  String  resolve(String name)  throws Exception;
  boolean accept(FunctionReference value);
}
