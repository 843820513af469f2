package CaltaTix;

/** Marker for the session a statement runs in (ConnectionSession implements it). */
public interface ConnectionContext {
}
