/*
 * No methods are declared; implementing it gives a class only this type.
 */
package CaltaTix;

public interface RuntimeInfo {
}
