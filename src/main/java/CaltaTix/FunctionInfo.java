package CaltaTix;

/** A function catalogue entry: name and argument counts. */
public interface FunctionInfo {
    String getName();

    int getArity(Object[] args);

    int getMaxArgs();

    int getMinArgs();

    boolean isVolatile();

    boolean isAggregate();

    boolean isPure();
}
