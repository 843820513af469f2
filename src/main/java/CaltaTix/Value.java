package CaltaTix;

import java.math.BigDecimal;

/**
 * A scalar value: null, String, Boolean, Long, Integer, Double or BigDecimal.
 */
public class Value implements Comparable<Value> {
	public static final Value NULL = new Value(null);

	private final Object value;

	public Value(Object value) {
		this.value = value instanceof Value ? ((Value) value).value : value;
	}

	public Object getObject() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	public String asString(String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	public int asInt(int defaultValue) {
		return (int) asLong(defaultValue);
	}

	public long asLong(long defaultValue) {
		BigDecimal number = asNumber();
		return number == null ? defaultValue : number.longValue();
	}

	/** The value as a Boolean ("true"/"false", a number other than 0), null if it is none. */
	public Boolean asBoolean() {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		if ("true".equalsIgnoreCase(asString(""))) {
			return true;
		}
		if ("false".equalsIgnoreCase(asString(""))) {
			return false;
		}
		return null;
	}

	/** The value as a number, null if it is none. */
	public BigDecimal asNumber() {
		if (value == null || value instanceof Boolean) {
			return null;
		}
		try {
			return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** True for Integer and Long values, and for text that is a whole number. */
	public boolean isIntegral() {
		BigDecimal number = asNumber();
		return value instanceof Integer || value instanceof Long
				|| (value instanceof String && number != null && number.scale() <= 0);
	}

	/**
	 * Compares two non-null values: as booleans when one is a Boolean, as numbers when both are numbers,
	 * else as text.
	 */
	@Override
	public int compareTo(Value other) {
		if (value instanceof Boolean || other.value instanceof Boolean) {
			Boolean thisBoolean = asBoolean();
			Boolean otherBoolean = other.asBoolean();
			if (thisBoolean != null && otherBoolean != null) {
				return thisBoolean.compareTo(otherBoolean);
			}
		}
		BigDecimal thisNumber = asNumber();
		BigDecimal otherNumber = other.asNumber();
		if (thisNumber != null && otherNumber != null && (value instanceof Number || other.value instanceof Number)) {
			return thisNumber.compareTo(otherNumber);
		}
		return asString("").compareTo(other.asString(""));
	}

	@Override
	public String toString() {
		return asString("NULL");
	}
}
