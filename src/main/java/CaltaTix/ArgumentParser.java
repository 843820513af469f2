/*
 * One method turning text, a prefix and a suffix, with session context, into strings.
 */
package CaltaTix;

public interface ArgumentParser {
   String[] parseArguments(ConnectionSession connection, QueryContext queryContext, String text, String prefix, String suffix);
}
