package CaltaTix;

/** A SQL function written by the caller (GoogleDirectoryConnection.registerFunction); the engine calls it by name. */
public interface FunctionDefinition {
    String getName();

    /** The function's value for the evaluated arguments (null, String, Long, Double, Boolean, BigDecimal). */
    Object evaluate(Object[] arguments) throws Exception;
}
