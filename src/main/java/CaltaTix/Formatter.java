package CaltaTix;

/** Writes model objects for the log: a column by its name. */
public class Formatter {
    private static final Formatter INSTANCE = new Formatter();

    public static Formatter getInstance() {
        return INSTANCE;
    }

    public String format(Object item) {
        return item instanceof Column ? ((Column) item).getName() : String.valueOf(item);
    }
}
