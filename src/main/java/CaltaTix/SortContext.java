package CaltaTix;

/** What a sort runs in: the statement's ExecutionContext. */
public class SortContext {
    private final Object owner;

    /**
     * The owner is stored as given, null included; only getOwner reads it back.
     */
    public SortContext(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }
}
