package CaltaTix;

/** Marker for the session a statement runs in (Connection2 implements it). */
public interface ConnectionContext {
}
