/*
 * Turns the "Mailbox Permissions" section of the cached mailbox tables into one measure for each
 * permission-owner line. The lines are walked in order. "Mailbox Name" and "PrimarySMTPAddress"
 * lines set the current mailbox and address. Each later Send As, Full Access or Send On Behalf
 * owner line emits a row with those two values, the permission type and two fields taken from the
 * owner value. The measure's descriptor is the second "#~#"-separated field of the owner value, so
 * one mailbox can emit several rows. Because of this order, an owner line always uses the most
 * recent name and address seen before it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgMBXPermisions_cf extends XchgMailBoxConfigBase {
    public XchgMBXPermisions_cf(final String[] args) {
        super(args);
        this.setMeasureCount(6);
        this.setConfigInfoTestFlag(true);
    }
    
    @Override
    public void computeMeasures(final Hashtable params) {
        try {
            // The scripts may be skipped here when they ran recently. The section table read below
            // is then left over from that earlier run.
            this.collectMetrics();
            final Hashtable sections = (Hashtable)XchgMailBoxConfigBase.XchgMailBoxConfigBaseHash.get(this.reportingName + ":MBXInformation");
            if (sections == null || sections.size() == 0) {
                return;
            }
            // These two values carry over from line to line. An owner line that comes before any
            // "Mailbox Name" or "PrimarySMTPAddress" line gets empty strings in those columns.
            String mbxName = "";
            String smtpId = "";
            final String section = "Mailbox Permissions";
            final ArrayList<String> list = new ArrayList<String>();
            if (!sections.containsKey(section)) {
                return;
            }
            final ArrayList<String> lines = (ArrayList)sections.get(section);
            if (lines == null || lines.size() == 0) {
                return;
            }
            for (int size = lines.size(), i = 0; i < size; ++i) {
                String line = lines.get(i);
                if (line != null) {
                    if (line.length() != 0) {
                        line = line.trim();
                        final int index = line.indexOf(":");
                        if (index > 0) {
                            // The label is the trimmed text before the first colon. For example,
                            // "Send As Permission Owner : x#~#u1#~#Allow#~#False" has the label
                            // "Send As Permission Owner", and the rest of the line is the owner
                            // value.
                            final String rawLabel = line.substring(0, index);
                            if (rawLabel != null) {
                                if (rawLabel.trim().length() != 0) {
                                    final String label = rawLabel.trim();
                                    String rawValue = line.substring(index + 1, line.length());
                                    // An empty value becomes "-". That value has no "#~#", so it
                                    // splits into one field, and addToMeasureList then emits
                                    // nothing for it.
                                    if (rawValue == null || rawValue.length() == 0) {
                                        rawValue = "-";
                                    }
                                    final String value = rawValue.trim();
                                    // Labels are compared without regard to case. Lines with any
                                    // other label are ignored, apart from the name and address
                                    // updates above.
                                    if (label.equalsIgnoreCase("Mailbox Name")) {
                                        mbxName = "";
                                        mbxName = value;
                                    }
                                    else if (label.equalsIgnoreCase("PrimarySMTPAddress")) {
                                        smtpId = "";
                                        smtpId = value;
                                    }
                                    else if (label.equalsIgnoreCase("Send As Permission Owner")) {
                                        // Each owner line gets a fresh list because
                                        // addToMeasureList appends two more columns to it before
                                        // passing it to addNewMeasure.
                                        final ArrayList columns = new ArrayList<String>();
                                        columns.add(mbxName);
                                        columns.add(smtpId);
                                        columns.add("Send As Permission");
                                        this.addToMeasureList(value, columns);
                                    }
                                    else if (label.equalsIgnoreCase("Full Access Permission Owner")) {
                                        final ArrayList columns = new ArrayList<String>();
                                        columns.add(mbxName);
                                        columns.add(smtpId);
                                        columns.add("Full Access Permission");
                                        this.addToMeasureList(value, columns);
                                    }
                                    else if (label.equalsIgnoreCase("Send On Behalf Permission Owner")) {
                                        final ArrayList columns = new ArrayList<String>();
                                        columns.add(mbxName);
                                        columns.add(smtpId);
                                        columns.add("Send On Behalf Permission");
                                        this.addToMeasureList(value, columns);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(ex);
            this.logToErrorFile("ERROR", this.entity, stackTraceAsString);
        }
    }
    
    /**
     * Splits the owner value on "#~#" and needs at least four fields, otherwise nothing is
     * emitted. Field 1 becomes the descriptor, fields 2 and 3 are appended to the row, and field 0
     * and any fields after 3 are ignored. For example, "x#~#u1#~#Allow#~#False" with list [mbx,
     * smtp, "Send As Permission"] gives descriptor "u1" and the row [mbx, smtp, "Send As
     * Permission", "Allow", "False"].
     */
    private void addToMeasureList(final String owner, final ArrayList list) {
        try {
            final ArrayList fields = myTokenizer(owner, "#~#");
            if (fields == null || fields.size() < 4) {
                return;
            }
            final String descriptor = (String)fields.get(1);
            String s3 = (String)fields.get(2);
            // A blank field 2 or field 3 becomes "-", so the row always has five columns.
            if (s3 == null || s3.trim().length() == 0) {
                s3 = "-";
            }
            String s4 = (String)fields.get(3);
            if (s4 == null || s4.trim().length() == 0) {
                s4 = "-";
            }
            list.add(s3);
            list.add(s4);
            this.addNewMeasure(descriptor, list);
        }
        catch (Exception ex) {
            this.logToErrorFile("ERROR", this.entity, EgInstallInfo.getStackTraceAsString(ex));
        }
    }
    
    /**
     * Splits on the whole delimiter string, not on single characters, and trims each piece. Empty
     * pieces are kept: "a#~##~#b" gives ["a", "", "b"], and a trailing delimiter adds a trailing
     * "". Null or empty text gives an empty list, and text with no delimiter gives a one-element
     * list.
     */
    private static ArrayList myTokenizer(final String text, final String delimiter) {
        if (text == null || text.length() == 0) {
            return new ArrayList();
        }
        final ArrayList<String> list = new ArrayList<String>();
        final Object o = null;
        int index = 0;
        int index2;
        for (index2 = text.indexOf(delimiter); index2 >= 0; index2 = text.indexOf(delimiter, index)) {
            final String substring = text.substring(index, index2);
            final String trim = substring.trim();
            list.add(trim);
            // The search resumes past the full delimiter, which is three characters for "#~#".
            index = index2 + delimiter.length();
        }
        // The text after the last delimiter, or the whole text if there is none, is always added
        // as the final piece.
        final String substring = text.substring(index);
        final String trim2 = substring.trim();
        list.add(trim2);
        return list;
    }
}
