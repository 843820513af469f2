package CaltaTix;

/**
 * Thrown when compressed data is corrupt.
 *
 * @see DataException
 */
public class CorruptDataException extends DataException
{
    /**
     * Constructor.
     */
    public CorruptDataException()
    {
        super("Compressed data is corrupt");
    }
}
