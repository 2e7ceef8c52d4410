/*
 * Wraps a DOM node, handing it unchanged to XmlNodeBase.
 */
package com.tornerel.tax.internal;

import org.w3c.dom.Node;

public class XmlElement extends XmlNodeBase {
    public XmlElement(final Node node) {
        super(node);
    }
}
