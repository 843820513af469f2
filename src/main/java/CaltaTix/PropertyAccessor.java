package CaltaTix;

/**
 * One configuration setting: "Name" reads it, "Name=Value" sets it.
 */
public class PropertyAccessor
{
    private final String name;
    private final String value;

    public PropertyAccessor(String setting)
    {
        // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c"; both parts are
        // trimmed.
        int separator = setting.indexOf('=');
        this.name = (separator < 0 ? setting : setting.substring(0, separator)).trim();
        // A null value marks a read. "Name=" gives an empty value, which still counts as a set.
        this.value = separator < 0 ? null : setting.substring(separator + 1).trim();
    }

    public String getName()
    {
        return this.name;
    }

    /**
     * Whether the setting has this name (case-insensitive).
     */
    public boolean hasName(String name)
    {
        return this.name.equalsIgnoreCase(name);
    }

    /**
     * Whether the setting is read (no value given).
     */
    public boolean isRead()
    {
        return this.value == null;
    }

    /**
     * The value as a string.
     */
    public String getValue()
    {
        return this.value;
    }

    /**
     * The value as a boolean.
     */
    public boolean getBooleanValue()
    {
        return StringUtil.toBoolean(this.value, false);
    }

    /**
     * The value as an int.
     */
    public int getIntValue()
    {
        return StringUtil.toInt(this.value, 0);
    }
}
