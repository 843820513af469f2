/*
 * Parses a table's or procedure's XML script once, in the constructor, into a column list, a
 * case-insensitive property map and one settings map per HTTP method; the getters only read these.
 * Later entries win: an rsb:set overrides an rsb:info attribute of the same name, and a second
 * block for a method replaces the first. getBlock picks the block a request runs.
 */
package CaltaTix;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A table's or procedure's script: its columns, inputs and outputs, its settings, and per HTTP method the
 * operation to call with that block's settings.
 */
public class TableSchema {
    private final String name;
    private final boolean procedure;
    private final ArrayList<ConnectionParameter> parameters = new ArrayList<ConnectionParameter>();
    private final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /** method (GET, POST, MERGE, DELETE; "" for a block without one) -> its rsb:set values and "op". */
    private final Hashtable<String, TreeMap<String, String>> blocks = new Hashtable<String, TreeMap<String, String>>();

    public TableSchema(String name, String script, boolean procedure) throws DirectoryException {
        this.procedure = procedure;
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(script))).getDocumentElement();
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, new ErrorDetail(ErrorCategory.CORE, 0, "The script of '" + name + "' cannot be read:"));
        }
        String[] kinds = { "attr", "input", "output" };
        for (Element child : children(root)) {
            String tag = child.getTagName();
            if (tag.equals("rsb:info")) {
                copyAttributes(child, properties);
                // Columns are grouped by kind, not document order: info children output a, attr b,
                // input c give the list b, c, a; other tags inside rsb:info are ignored.
                for (String kind : kinds) {
                    for (Element column : children(child)) {
                        if (column.getTagName().equals(kind)) {
                            parameters.add(new ColumnParameter(column));
                        }
                    }
                }
            } else if (tag.equals("rsb:set")) {
                properties.put(child.getAttribute("attr"), child.getAttribute("value"));
            } else if (tag.equals("rsb:script")) {
                TreeMap<String, String> block = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Element item : children(child)) {
                    if (item.getTagName().equals("rsb:set")) {
                        block.put(item.getAttribute("attr"), item.getAttribute("value"));
                    } else if (item.hasAttribute("op")) {
                        block.put("op", item.getAttribute("op"));
                    }
                }
                // Upper-casing lets "post" and "POST" share a key; a script without a method
                // attribute gets the key "", since DOM returns an empty string for a missing
                // attribute.
                blocks.put(child.getAttribute("method").toUpperCase(), block);
            } else if (child.hasAttribute("op")) {
                TreeMap<String, String> block = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                block.put("op", child.getAttribute("op"));
                blocks.put("", block);
            }
        }
        // A title property, from rsb:info or rsb:set, replaces the name passed in, which is kept
        // only when title is absent or empty.
        this.name = StringUtil.orDefault(properties.get("title"), name);
    }

    /**
     * Only element children are kept, dropping text and comment nodes such as the whitespace
     * between tags.
     */
    private static ArrayList<Element> children(Element parent) {
        ArrayList<Element> list = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static void copyAttributes(Element element, TreeMap<String, String> to) {
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            to.put(element.getAttributes().item(i).getNodeName(), element.getAttributes().item(i).getNodeValue());
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        // desc is preferred; description is used only when desc is absent or empty.
        return StringUtil.orDefault(properties.get("desc"), properties.get("description"));
    }

    public boolean isView() {
        // A table counts as a view when no block handles POST, MERGE or DELETE; a procedure never
        // does.
        return !procedure && !blocks.containsKey("POST") && !blocks.containsKey("MERGE") && !blocks.containsKey("DELETE");
    }

    public boolean isProcedure() {
        return procedure;
    }

    public boolean isHidden() {
        // Either flag hides the table; toBoolean lets "yes" or "1" count, and an unknown value
        // counts as false.
        return StringUtil.toBoolean(properties.get("other:ishidden"), false)
                || StringUtil.toBoolean(properties.get("other:isinternal"), false);
    }

    public ConnectionParameter[] getParameters() {
        return parameters.toArray(new ConnectionParameter[0]);
    }

    public ColumnParameter getColumn(String columnName) {
        for (ConnectionParameter parameter : parameters) {
            if (parameter.getName().equalsIgnoreCase(columnName)) {
                // The cast holds because the constructor adds only ColumnParameter instances; the
                // first case-insensitive name match wins.
                return (ColumnParameter) parameter;
            }
        }
        return null;
    }

    TreeMap<String, String> getProperties() {
        return properties;
    }

    /** The block run for an HTTP method (a procedure's or system table's one block for GET), null if none. */
    TreeMap<String, String> getBlock(String method) {
        // A procedure ignores the method and uses its "" block; e.g. on a table with only a
        // method-less block, getBlock("POST") returns null while getBlock("GET") falls back to it.
        TreeMap<String, String> block = blocks.get(procedure ? "" : method);
        return block == null && method.equals("GET") ? blocks.get("") : block;
    }
}
