package com.example.weijiaxiao.util;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the XML replies of the device web services, e.g.
 * {@code <string xmlns="http://tempuri.org/">{"state":100}</string>}.
 */
public class ReadXML {

    /**
     * The text of the reply's root element (the service's answer); null when the reply is no XML.
     */
    public static String getXMLResult(String xml) {
        Element root = parse(xml);
        // Whitespace around the answer is trimmed.
        return root == null ? null : root.getTextContent().trim();
    }

    /**
     * The reply as JSON text: the root's text when it holds the answer itself, else an object of
     * the root's child elements (name to text).
     */
    public static String xmlToJson(String xml) {
        Element root = parse(xml);
        if (root == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        NodeList children = root.getChildNodes();
        try {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                // Only element children count. A root holding only text yields an empty object.
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    // JSONObject.put replaces, so a repeated child name keeps its last value.
                    json.put(child.getNodeName(), child.getTextContent().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A root with no child elements gives its own text, e.g. {"state":100} for the reply in
        // the class comment.
        return json.length() == 0 ? root.getTextContent().trim() : json.toString();
    }

    private static Element parse(String xml) {
        try {
            // A null or malformed reply ends in the catch and gives null.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
