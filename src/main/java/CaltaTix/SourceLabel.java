package CaltaTix;

/**
 * The name a FROM source is known by (TableRef, SelectBuilder.withSourceLabel); nothing makes one so far.
 */
public class SourceLabel {
}
