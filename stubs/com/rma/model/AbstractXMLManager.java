/* Stand-in for the host framework's com.rma.model.AbstractXMLManager: a manager kept in an XML file, read and written through jdom. */
package com.rma.model;

import com.rma.io.RmaFile;

import java.io.Writer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class AbstractXMLManager extends AbstractManager {

    private static final String DESCRIPTION_ELEMENT = "Description";

    protected AbstractXMLManager() {
    }

    protected AbstractXMLManager(String name, String description) {
        super(name, description);
    }

    /** Parses the manager's file and hands the document to loadDocument. */
    @Override
    public boolean readData() {
        RmaFile file = getFile();
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            return loadDocument(new SAXBuilder().build(file));
        } catch (Exception e) {
            addMessage("could not read " + file.getPath() + ": " + e.getMessage());
            return false;
        }
    }

    public boolean loadDocument(Document document) {
        return document != null && loadElement(document.getRootElement());
    }

    /** Takes name and description from the root element's attributes; false if the root is not this manager's. */
    public boolean loadElement(Element root) {
        if (!getRootNodeName().equals(root.getName())) {
            return false;
        }
        String name = root.getAttributeValue(getNameAttributeName());
        if (name != null) {
            setName(name);
        }
        String description = root.getAttributeValue(getDescriptionAttributeName());
        if (description != null) {
            setDescription(description);
        }
        return true;
    }

    protected String getRootNodeName() {
        return getClass().getSimpleName();
    }

    protected String getNameAttributeName() {
        return "Name";
    }

    protected String getDescriptionAttributeName() {
        return "Description";
    }

    public String getMapPathAttributeName() {
        return "MapPath";
    }

    /** Writes the description as a child element (it may run over several lines). */
    protected void saveDescription(Element element) {
        element.removeChildren(DESCRIPTION_ELEMENT);
        element.addContent(new Element(DESCRIPTION_ELEMENT).setText(getDescription() == null ? "" : getDescription()));
    }

    /** Reads the description written by saveDescription, if there is one. */
    protected void setDescription(Element element) {
        Element child = element.getChild(DESCRIPTION_ELEMENT);
        if (child != null) {
            setDescription(child.getText());
        }
    }

    /** Writes the document to file (folders are made as needed). */
    protected boolean writeXMLFile(Document document, RmaFile file) {
        if (file == null) {
            return false;
        }
        try (Writer writer = file.getBufferedWriter()) {
            if (writer == null) {
                return false;
            }
            new XMLOutputter(Format.getPrettyFormat()).output(document, writer);
            return true;
        } catch (Exception e) {
            addMessage("could not write " + file.getPath() + ": " + e.getMessage());
            return false;
        }
    }
}
