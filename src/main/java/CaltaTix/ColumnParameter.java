package CaltaTix;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * A column, input or output read from a script's attr, input or output element.
 */
public class ColumnParameter extends ConnectionParameter {

    public ColumnParameter(Element element) {
        super(element.getAttribute("name"), toJdbcType(element.getAttribute("xs:type")));
        // kind is the element's tag: attr, input or output.
        kind = element.getTagName();
        NamedNodeMap attrs = element.getAttributes();
        // Every attribute, name and xs:type included, is also copied into properties under its
        // node name.
        for (int i = 0; i < attrs.getLength(); i++) {
            properties.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
    }
}
