package CaltaTix;

import java.util.ArrayList;

/**
 * A list of items, e.g. the transforms of an XML signature reference.
 */
class ItemList extends ArrayList<Object> {
}
