/*
 * Reports the values of one section of the mailbox configuration data as a single measure row.
 * collectMetrics fills XchgMailBoxConfigBaseHash. computeMeasures then takes the table stored
 * under reportingName plus ":MBXInformation" and reads the "MS - Offline Address Book" lines from
 * it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * XchgMBXAddBookDet_cf class used to get the offline address book details.
 */
public class XchgMBXAddBookDet_cf extends XchgMailBoxConfigBase {

    /**
     * <p>
     * Constructor for the XchgMBXAddBookDet_cf.
     * </p>
     *
     * @param args ,String[],Required Parameter.
     */
    public XchgMBXAddBookDet_cf(String[] args) {
        super(args);
        // Eight measures are declared, and the test is flagged as a configuration-information
        // test.
        setMeasureCount(8);
        setConfigInfoTestFlag(true);
    }

    /**
     * <p>
     * Implementation of parent abstract method.
     * </p>
     *
     * @param dataStore ,Hashtable,
     */
    public void computeMeasures(Hashtable dataStore) {

        try {
            collectMetrics();
            // No table, or an empty one, means nothing is reported this run.
            Hashtable MBXInformation = (Hashtable) XchgMailBoxConfigBaseHash.get(reportingName + ":MBXInformation");
            if (MBXInformation == null || MBXInformation.size() == 0) {
                return;
            }

            String Metricgetkey = "MS - Offline Address Book";
            ArrayList AddBookList = new ArrayList();
            if (MBXInformation.containsKey(Metricgetkey)) {
                ArrayList lineList = (ArrayList) MBXInformation.get(Metricgetkey);
                if (lineList == null || lineList.size() == 0) {
                    return;
                }
                int lineListSz = lineList.size();

                for (int i = 0; i < lineListSz; i++) {
                    String listLine = (String) lineList.get(i);
                    if (listLine == null || listLine.length() == 0) {
                        continue;
                    }

                    listLine = listLine.trim();

                    // Only lines with a colon after the first character count. The value is
                    // everything after the first colon, so "Name : Book : A" gives "Book : A", and
                    // a line with nothing after the colon gives "-".
                    int index_ = listLine.indexOf(":");

                    if (index_ > 0) {
                        String listLineKey = listLine.substring(index_ + 1, listLine.length());
                        if (listLineKey == null || listLineKey.length() == 0) {
                            listLineKey = "-";
                        }
                        listLineKey = listLineKey.trim();
                        AddBookList.add(listLineKey);
                    }
                }
            }

            // The values go out in line order as one row; a missing section or no usable lines
            // adds nothing.
            if (AddBookList == null || AddBookList.size() == 0) {
                return;
            }
            addNewMeasure(AddBookList);
        } catch (Exception e) {
            // Any failure is logged to the error file with its stack trace.
            String msg = EgInstallInfo.getStackTraceAsString(e);

            logToErrorFile("ERROR", entity, msg);
        }
    }

}
