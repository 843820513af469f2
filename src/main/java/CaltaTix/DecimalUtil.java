package CaltaTix;

import java.math.BigDecimal;

/** Decimal text for the text functions. */
public class DecimalUtil {
    /** The number in the text, defValue for no text; an error for text that is not a number. */
    public static BigDecimal parse(String text, BigDecimal defValue) throws DirectoryException {
        try {
            return StringUtil.isEmpty(text) ? defValue : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw ErrorFactory.create("'{0}' is not a number.", text);
        }
    }

    public static String format(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}
