/*
 * Builds one measure row from the "MS - Summary Information" section of the mailbox tables that
 * the base class caches per reporting name. It first calls collectMetrics, which may rerun the
 * PowerShell scripts or may leave the tables from an earlier run. It then keeps the text after the
 * first colon of each "label: value" line, in the order the lines appear. If no line yields a
 * value, no row is emitted. Any exception is written to the error log and is not rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgMBXInfo_cf extends XchgMailBoxConfigBase {
    public XchgMBXInfo_cf(final String[] args) {
        super(args);
        this.setMeasureCount(10);
        this.setConfigInfoTestFlag(true);
    }
    
    @Override
    public void computeMeasures(final Hashtable params) {
        try {
            // This returns early without rerunning the scripts when the last run was less than 90%
            // of the measure period ago, so the table read next can come from that earlier run.
            this.collectMetrics();
            final Hashtable sections = (Hashtable)XchgMailBoxConfigBase.XchgMailBoxConfigBaseHash.get(this.reportingName + ":MBXInformation");
            if (sections == null || sections.size() == 0) {
                return;
            }
            final String section = "MS - Summary Information";
            final ArrayList<String> values = new ArrayList<String>();
            // If the section is missing, values stays empty and the check further down returns
            // without emitting a row.
            if (sections.containsKey(section)) {
                final ArrayList<String> lines = (ArrayList<String>)sections.get(section);
                if (lines == null || lines.size() == 0) {
                    return;
                }
                for (int size = lines.size(), i = 0; i < size; ++i) {
                    final String line = lines.get(i);
                    if (line != null && line.length() != 0) {
                        final String trimmedLine = line.trim();
                        final int index = trimmedLine.indexOf(":");
                        // A colon at position 0 leaves no label, so that line is skipped. Only the
                        // first colon splits the line: "Last Backup: 10:30" yields "10:30".
                        if (index > 0) {
                            String value = trimmedLine.substring(index + 1, trimmedLine.length());
                            if (value == null || value.length() == 0) {
                                // A line that ends right at the colon, such as "Name:", still
                                // takes a column and gets the placeholder "-".
                                value = "-";
                            }
                            values.add(value.trim());
                        }
                    }
                }
            }
            if (values == null || values.size() == 0) {
                return;
            }
            this.addNewMeasure(values);
        }
        catch (Exception ex) {
            final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(ex);
            this.logToErrorFile("ERROR", this.entity, stackTraceAsString);
        }
    }
}
