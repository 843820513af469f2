/*
 * Item kinds; this one names a select-list item with no table.
 */
package CaltaTix;

public enum ItemType {
    NoTableSelectListItem
}
