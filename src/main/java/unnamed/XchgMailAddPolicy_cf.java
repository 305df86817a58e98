/*
 * Builds one measure row from the "EMail Address Policy settings" section. Unlike the
 * mailbox-based tests, it reads the table stored under the ":EmailAddressPolicy" key, which comes
 * from the second script that executePSScript runs. After collectMetrics, each line's text after
 * the first colon is trimmed and appended in line order, and an empty value becomes "-". A missing
 * table, section or value list yields no row. Exceptions are logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgMailAddPolicy_cf extends XchgMailBoxConfigBase {
    public XchgMailAddPolicy_cf(final String[] args) {
        super(args);
        this.setMeasureCount(12);
        this.setConfigInfoTestFlag(true);
    }
    
    @Override
    public void computeMeasures(final Hashtable params) {
        try {
            this.collectMetrics();
            // This key is filled from the EmailAddressPolicy script output, not from the
            // MBXInformation output that the other configuration tests read.
            final Hashtable sections = (Hashtable)XchgMailBoxConfigBase.XchgMailBoxConfigBaseHash.get(this.reportingName + ":EmailAddressPolicy");
            if (sections == null || sections.size() == 0) {
                return;
            }
            final String section = "EMail Address Policy settings";
            final ArrayList<String> values = new ArrayList<String>();
            // The header "EMail Address Policy settings" is stored under this exact key by
            // getParsedOutput.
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
                        if (index > 0) {
                            // Only the first colon splits the line, so a value that contains
                            // colons is kept whole. For example, "Priority: Lowest" adds "Lowest".
                            String value = trimmedLine.substring(index + 1, trimmedLine.length());
                            if (value == null || value.length() == 0) {
                                value = "-";
                            }
                            values.add(value.trim());
                        }
                    }
                }
            }
            // The row is only added when at least one line produced a value.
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
