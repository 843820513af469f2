package CaltaTix;

class DefaultSettings extends DefaultBase {
    public DefaultSettings() {
        super(c);
    }
}
