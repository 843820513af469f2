package CaltaTix;

/** Makes the rows of the metadata queries. */
public class RowFactory {
    public static Config create() {
        return new Config();
    }
}
