/*
 * Base class wrapping one value that anyone can read but only subclasses or same-package code can
 * replace.
 */
package CaltaTix;

abstract class Holder<T> {

	  private T value;

	  protected Holder(T value) {
	    this.value = value;
	  }

	  public T getValue() {
	    return this.value;
	  }

	  protected void setValue(T value) {
	    this.value = value;
	  }
}
