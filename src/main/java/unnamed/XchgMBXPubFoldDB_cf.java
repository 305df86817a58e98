package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports one measure row from the "Public Folder Databases" section of the shared mailbox-script
 * output for this server.
 */
public class XchgMBXPubFoldDB_cf extends XchgMailBoxConfigBase {
    public XchgMBXPubFoldDB_cf(final String[] array) {
        super(array);
        this.setMeasureCount(13);
        this.setConfigInfoTestFlag(true);
    }
    
    @Override
    public void computeMeasures(final Hashtable hashtable) {
        try {
            this.collectMetrics();
            // Reads the cache filled by collectMetrics; if the script produced no data for this
            // server, nothing is reported.
            final Hashtable hashtable2 = (Hashtable)XchgMailBoxConfigBase.XchgMailBoxConfigBaseHash.get(this.reportingName + ":MBXInformation");
            if (hashtable2 == null || hashtable2.size() == 0) {
                return;
            }
            final String s = "Public Folder Databases";
            final ArrayList<String> list = new ArrayList<String>();
            if (hashtable2.containsKey(s)) {
                final ArrayList<String> list2 = (ArrayList<String>)hashtable2.get(s);
                if (list2 == null || list2.size() == 0) {
                    return;
                }
                for (int size = list2.size(), i = 0; i < size; ++i) {
                    final String trim = list2.get(i);
                    if (trim != null && trim.length() != 0) {
                        final String trim2 = trim.trim();
                        final int index = trim2.indexOf(":");
                        // Lines without a colon, or with the colon first, are skipped; only the
                        // text after the first colon becomes a column value.
                        if (index > 0) {
                            String substring = trim2.substring(index + 1, trim2.length());
                            if (substring == null || substring.length() == 0) {
                                // An empty value becomes "-" so that the columns after it keep
                                // their positions in the measure row.
                                substring = "-";
                            }
                            list.add(substring.trim());
                        }
                    }
                }
            }
            if (list == null || list.size() == 0) {
                return;
            }
            this.addNewMeasure(list);
        }
        catch (Exception ex) {
            final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(ex);
            this.logToErrorFile("ERROR", this.entity, stackTraceAsString);
        }
    }
}
