package CaltaTix;

import java.util.ArrayList;

/** A list of texts (e.g. errors collected while reading). */
class StringList extends ArrayList<String> {
}
