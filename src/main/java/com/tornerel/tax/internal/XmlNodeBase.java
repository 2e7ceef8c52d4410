package com.tornerel.tax.internal;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A DOM node read the way a VAST document is read: attributes, trimmed text and child elements by
 * name.
 */
public class XmlNodeBase {
    public final Node node;

    public XmlNodeBase(Node node) {
        this.node = node;
    }

    /** The attribute's value, or null when the node has no such attribute. */
    public String getAttribute(String name) {
        Node attr = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
        return attr == null ? null : attr.getNodeValue();
    }

    /** The node's text (CDATA included), trimmed. */
    public String getText() {
        String text = node.getTextContent();
        return text == null ? "" : text.trim();
    }

    /** The direct child elements with this name, in document order. */
    public List<XmlElement> getChildren(String name) {
        List<XmlElement> children = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                children.add(new XmlElement(child));
            }
        }
        return children;
    }

    /** The first direct child element with this name, or null. */
    public XmlElement getChild(String name) {
        List<XmlElement> children = getChildren(name);
        return children.isEmpty() ? null : children.get(0);
    }
}
