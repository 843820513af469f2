/*
 * The categories a DirectoryException can be created with: core, SQL or HTTP.
 */
package CaltaTix;

public enum ErrorCategory {
    CORE, SQL, HTTP
}
