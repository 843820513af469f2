/*
 * Settings object built with the base class's DEFAULT_VALUE and nothing else.
 */
package CaltaTix;

class DefaultSettings extends DefaultBase {
    public DefaultSettings() {
        super(DEFAULT_VALUE);
    }
}
