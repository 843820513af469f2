package CaltaTix;

public interface ArgumentParser {
   String[] parseArguments(Connection2 connection, QueryContext queryContext, String text, String prefix, String suffix);
}
