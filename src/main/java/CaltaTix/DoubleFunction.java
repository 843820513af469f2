/*
 * Multiplies the decimal input by a factor and returns the formatted product. Input that fails to
 * parse counts as zero. The factor is 2 unless a first argument parses to another value.
 */
package CaltaTix;

import java.math.BigDecimal;

public class DoubleFunction extends AbstractFunction implements Function {

    @Override
    public String apply(String input, String[] args) throws DirectoryException {
        BigDecimal decimalInput = DecimalUtil.parse(input, BigDecimal.ZERO);
        BigDecimal factor = BigDecimal.valueOf(2L);

        if (args != null && args.length > 0) {
            factor = DecimalUtil.parse(args[0], factor);
        }

        return DecimalUtil.format(decimalInput.multiply(factor));
    }

}
