package CaltaTix;

/** The ConnectionImpl of a GoogleDirectoryConnection, over the settings it was opened with. */
public class ConnectionBase extends ConnectionImpl {
    private final ConnectionSettings settings;

    public ConnectionBase(ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public ConnectionSettings getConnection() {
        return settings;
    }
}
