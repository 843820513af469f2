package CaltaTix;

/**
 * The name a FROM source is known by.
 */
public class SourceLabel {
	private final String name;

	public SourceLabel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
