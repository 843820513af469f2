/*
 * Lists the kinds of schema object the code tells apart: tables, functions and procedures.
 */
package CaltaTix;

enum SchemaObjectType {
    TABLE,
    FUNCTION,
    PROCEDURE
}
