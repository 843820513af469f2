package CaltaTix;

/**
 * The name a FROM source is known by: the type TableRef keeps and SelectBuilder.withSourceLabel takes.
 */
public class SourceLabel {
}
