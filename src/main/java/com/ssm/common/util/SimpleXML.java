package com.ssm.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A small XML element builder: a tag with attributes and either child elements or a text value.
 * Text values are written as given, so callers escape them before adding.
 */
public class SimpleXML {

    /**
     * The attributes of this element, in the order added.
     */
    public final Attributes Attribute_2 = new Attributes();

    private String tag;

    private String value;

    private List children = new ArrayList();

    public SimpleXML() {
        super();
    }

    public SimpleXML(String tag) {
        this.tag = tag;
    }

    public SimpleXML addElement(String tag) {
        SimpleXML element = new SimpleXML(tag);
        children.add(element);
        return element;
    }

    public SimpleXML addElement(String tag, Object value) {
        SimpleXML element = addElement(tag);
        // String.valueOf turns a null value into the text null.
        element.value = String.valueOf(value);
        return element;
    }

    /**
     * @return this element or the first descendant, depth first, with the tag; null when none
     */
    public SimpleXML findElement(String tag) {
        // A null tag never matches, so the search stops here.
        if (tag == null) {
            return null;
        }
        if (tag.equals(this.tag)) {
            return this;
        }
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            SimpleXML found = ((SimpleXML) iter.next()).findElement(tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        // Empty means no tag and no children. A value alone does not count.
        return tag == null && children.isEmpty();
    }

    public int size() {
        return children.size();
    }

    public String toXML() {
        StringBuffer sb = new StringBuffer();
        toXML(sb);
        return sb.toString();
    }

    private void toXML(StringBuffer sb) {
        // An element without a tag writes nothing, not even its children.
        if (tag == null) {
            return;
        }
        sb.append('<').append(tag);
        // Attributes.add keeps names and values in pairs, so the two lists walk in step.
        for (Iterator iter = Attribute_2.names.iterator(), values = Attribute_2.values.iterator(); iter.hasNext();) {
            sb.append(' ').append(iter.next()).append("=\"").append(values.next()).append('"');
        }
        sb.append('>');
        // The value is written as given, before any children. Example: <a x="1">v<b></b></a>.
        if (value != null) {
            sb.append(value);
        }
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            ((SimpleXML) iter.next()).toXML(sb);
        }
        // There is always an end tag, even for an empty element, as in <a></a>.
        sb.append("</").append(tag).append('>');
    }

    /**
     * Attribute names and values of an element.
     */
    public static class Attributes {

        private List names = new ArrayList();

        private List values = new ArrayList();

        public void add(String name, String value) {
            names.add(name);
            values.add(value);
        }
    }
}
