/*
 * Reports the "MS - Databases Backup Status" section of the mailbox configuration data as one
 * measure row. collectMetrics fills XchgMailBoxConfigBaseHash, and the table under reportingName
 * plus ":MBXInformation" is read. The text after the first colon of each line in that section
 * becomes one value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Backup status check built on XchgMailBoxConfigBase, which supplies collectMetrics and the shared
 * table.
 */
public class XchgMBXDBStatus_cf extends XchgMailBoxConfigBase{

    /**
     * <p>
     * Constructor for the XchgMBXDBStatus_cf.
     * </p>
     *
     * @param args ,String[],Required Parameter.
     */
    public XchgMBXDBStatus_cf(String[] args){
        super(args);
        // Eleven measures are declared for the row, and the test is flagged as configuration
        // information.
        setMeasureCount(11);
        setConfigInfoTestFlag(true);
    }

    /**
     * <p>
     * Implementation of parent abstract method.
     * </p>
     *
     * @param dataStore ,Hashtable,
     */
    public void computeMeasures(Hashtable dataStore){

        try{
           collectMetrics();
           Hashtable MBXInformation = (Hashtable)XchgMailBoxConfigBaseHash.get(reportingName+":MBXInformation");
            // Nothing is reported when collectMetrics left no table for this reportingName.
            if (MBXInformation == null || MBXInformation.size() == 0) return;

            String Metricgetkey = "MS - Databases Backup Status";
            ArrayList AddBookList  = new ArrayList();
            if(MBXInformation.containsKey(Metricgetkey)){
                ArrayList lineList = (ArrayList)MBXInformation.get(Metricgetkey);
                if (lineList == null || lineList.size() == 0) return;
                int lineListSz = lineList.size();

                for (int i=0; i<lineListSz; i++) {
                    String listLine = (String) lineList.get(i);
                    if (listLine == null || listLine.length() == 0) continue;

                    listLine = listLine.trim();

                    int index_ = listLine.indexOf(":");

                    // A colon at position 0, or no colon at all, drops the line. A line with
                    // nothing after the colon gives "-", and values are kept in line order.
                    if(index_ >  0){
                        String listLineKey =  listLine.substring(index_ + 1,listLine.length());
                        if(listLineKey == null || listLineKey.length() == 0 ) listLineKey = "-";
                        listLineKey = listLineKey.trim();
                        AddBookList.add(listLineKey);
                    }
                }
            }
            
            // The whole list is added as a single row; an empty list adds nothing.
            if(AddBookList == null || AddBookList.size() == 0) return;
            addNewMeasure(AddBookList);
        } catch (Exception e) {
            // Failures are logged with the stack trace.
            String msg = EgInstallInfo.getStackTraceAsString(e);

            logToErrorFile("ERROR", entity, msg);
        }
    }
}
