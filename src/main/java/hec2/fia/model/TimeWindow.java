/*
 * Keeps a lookback, a start and an end time and saves them as an XML document with a "TimeWindow"
 * root and one child element per time. Each setter replaces null with an undefined time and marks
 * the manager modified. loadElement reads the three children back once the base class accepts the
 * root. saveData writes the name, the optional description and the three children, and clears the
 * modified flag only when the write succeeds. readTime and writeTime are a matching pair, so an
 * undefined time is saved as a bare element and comes back undefined.
 */
package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import hec.heclib.util.HecTime;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The compute window of a simulation: the lookback, start and end times, kept in an XML file.
 */
public class TimeWindow extends AbstractXMLManager {

    /**
     * Child element names; loadElement and saveData must use the same names or a saved time reads
     * back as undefined.
     */
    private static final String LOOKBACK_ELEMENT = "LookbackTime";
    private static final String START_ELEMENT = "StartTime";
    private static final String END_ELEMENT = "EndTime";

    private HecTime _lookbackTime = new HecTime();
    private HecTime _startTime = new HecTime();
    private HecTime _endTime = new HecTime();

    public HecTime getLookbackTime() {
        return _lookbackTime;
    }

    public void setLookbackTime(HecTime time) {
        _lookbackTime = time != null ? new HecTime(time) : new HecTime();
        setModified(true);
    }

    public HecTime getStartTime() {
        return _startTime;
    }

    public void setStartTime(HecTime time) {
        _startTime = time != null ? new HecTime(time) : new HecTime();
        setModified(true);
    }

    public HecTime getEndTime() {
        return _endTime;
    }

    public void setEndTime(HecTime time) {
        _endTime = time != null ? new HecTime(time) : new HecTime();
        setModified(true);
    }

    @Override
    protected String getRootNodeName() {
        return "TimeWindow";
    }

    @Override
    public boolean loadElement(Element root) {
        // When the base class rejects the root, all three times keep their previous values.
        if (!super.loadElement(root)) {
            return false;
        }
        // A missing child gives a new undefined time rather than keeping the old one, so a
        // successful load replaces all three times.
        _lookbackTime = readTime(root.getChild(LOOKBACK_ELEMENT));
        _startTime = readTime(root.getChild(START_ELEMENT));
        _endTime = readTime(root.getChild(END_ELEMENT));
        return true;
    }

    /**
     * A missing element or attribute gives an undefined time.
     */
    private static HecTime readTime(Element elem) {
        if (elem == null) {
            return new HecTime();
        }
        String date = elem.getAttributeValue("Date");
        String time = elem.getAttributeValue("Time");
        // Only Date decides whether a time is defined: a Time attribute without a Date is ignored,
        // and a Date without a Time is passed with an empty time.
        if (date == null || date.isEmpty()) {
            return new HecTime();
        }
        return new HecTime(date, time != null ? time : "");
    }

    /**
     * Written as "ddMMMyyyy" and "HHmm", e.g. Date="02Jan2000" Time="1200"; an undefined time is
     * written without attributes.
     */
    private static Element writeTime(String name, HecTime time) {
        Element elem = new Element(name);
        if (time != null && time.isDefined()) {
            elem.setAttribute("Date", time.date(4));
            elem.setAttribute("Time", time.time().replace(":", ""));
        }
        return elem;
    }

    @Override
    public boolean saveData(RmaFile file) {
        Element root = new Element(getRootNodeName());
        root.setAttribute(getNameAttributeName(), getName());
        if (getDescription() != null) {
            root.setAttribute(getDescriptionAttributeName(), getDescription());
        }
        root.addContent(writeTime(LOOKBACK_ELEMENT, _lookbackTime));
        root.addContent(writeTime(START_ELEMENT, _startTime));
        root.addContent(writeTime(END_ELEMENT, _endTime));
        // The modified flag stays set when the write fails, so the changes still count as unsaved.
        boolean saved = writeXMLFile(new Document(root), file);
        if (saved) {
            setModified(false);
        }
        return saved;
    }
}
