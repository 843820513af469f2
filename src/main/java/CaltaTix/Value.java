package CaltaTix;

import java.math.BigDecimal;

/**
 * A scalar value: null, String, Boolean, Long, Integer, Double or BigDecimal.
 */
public class Value implements Comparable<Value> {
	public static final Value NULL = new Value(null);

	private final Object value;

	public Value(Object value) { this.value = value instanceof Value ? ((Value) value).value : value; }
	public Object getObject() { return value; }
	public boolean isNull() { return value == null; }
	public String asString(String def) { return value == null ? def : value.toString(); }
	public int asInt(int def) { return (int) asLong(def); }

	public long asLong(long def) {
		BigDecimal n = asNumber();
		return n == null ? def : n.longValue();
	}

	/** The value as a Boolean ("true"/"false", a number other than 0), null if it is none. */
	public Boolean asBoolean() {
		if (value instanceof Boolean) return (Boolean) value;
		if (value instanceof Number) return ((Number) value).doubleValue() != 0;
		if ("true".equalsIgnoreCase(asString(""))) return true;
		if ("false".equalsIgnoreCase(asString(""))) return false;
		return null;
	}

	/** The value as a number, null if it is none. */
	public BigDecimal asNumber() {
		if (value == null || value instanceof Boolean) return null;
		try {
			return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** True for Integer and Long values, and for text that is a whole number. */
	public boolean isIntegral() {
		BigDecimal n = asNumber();
		return value instanceof Integer || value instanceof Long
				|| (value instanceof String && n != null && n.scale() <= 0);
	}

	/**
	 * Compares two non-null values: as booleans when one is a Boolean, as numbers when both are numbers,
	 * else as text.
	 */
	@Override
	public int compareTo(Value other) {
		if (value instanceof Boolean || other.value instanceof Boolean) {
			Boolean a = asBoolean(), b = other.asBoolean();
			if (a != null && b != null) return a.compareTo(b);
		}
		BigDecimal a = asNumber(), b = other.asNumber();
		if (a != null && b != null && (value instanceof Number || other.value instanceof Number))
			return a.compareTo(b);
		return asString("").compareTo(other.asString(""));
	}

	@Override
	public String toString() { return asString("NULL"); }
}
