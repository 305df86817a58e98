/*
 * Builds detail lines for DiskHMonitorTest. For the call named by info, each stored entry becomes
 * one line of host, date, event and message joined by fieldSep, and uploadResults then sends the
 * results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

/**
* Operation DD class for DiskHMonitorTest.
*/

public class DiskHMonitorTest_DD extends EgTest_DD {

    /**
     * Holds what the last uploadResults call returned; an exception before the upload leaves it
     * unchanged.
     */
    boolean uploadStatus = false;

    public DiskHMonitorTest_DD(String line) {
        super(line);
    }

/**
* Adds a detail line for each stored entry of the matching call and
* uploads the results. Logs an error if an exception occurs.
*/
    public void Num_messages_dd(String methodName,String measureName,
                                    String targetHost, String reportingName,
                                     String portNo, String siteName,
                                    String info,String msmtHost,String msmtTime,String state,EgTest testObject) {
        // testObject must be a DiskHMonitorTest; any other type throws here and ends in the catch,
        // with no upload.
        DiskHMonitorTest dhmTest = (DiskHMonitorTest)testObject;
        String dat = "";
        String msgStr = "";
        String valueStr = "";
        String pref = "";
        ArrayList htSnmpData = null;
        String getValueStr = "";
        try {
            // Retrieves data from 2D array.
            if(dhmTest.al_StoreOutput != null) {
                for(int i=0; i<dhmTest.al_StoreOutput.length; i++) {
                    // The first character of info is dropped and the rest compared
                    // case-insensitively, so "xabc" matches "ABC".
                    if(dhmTest.callName[i].equalsIgnoreCase((info.substring(1)))) {
                        if(dhmTest.al_StoreOutput[i] != null) {
                            int count = dhmTest.al_StoreOutput[i].size();
                            if(count > 0) {
                                // Adds a line for each entry, in reverse order.
                                for(int m=count-1; m>=0; m--) {
                                    msgStr = "";
                                    ArrayList al_TrapData = (ArrayList)dhmTest.al_StoreOutput[i].get(m);
                                    if(al_TrapData != null) {
                                        int size = al_TrapData.size();
                                        if(size > 0) {
                                            // Entry layout: index 0 is the host name, 1 a Date, 2
                                            // the event text, and 3 onward the message parts.
                                            String hostName = (String)al_TrapData.get(0);
                                            Date date = (Date)al_TrapData.get(1);
                                            String eventStr = (String)al_TrapData.get(2);
                                            // A part equal to the event text followed by "=any" is
                                            // left out of the message; the other parts are joined
                                            // with no separator.
                                            String search = eventStr+ "=any";

                                            for(int n=3; n<al_TrapData.size(); n++) {
                                                String data3 = (String)al_TrapData.get(n);
                                                // The last part loses its final two characters
                                                // before the comparison, so "abcd" becomes "ab"; a
                                                // last part shorter than two characters throws and
                                                // ends in the catch.
                                                if((n+1 == al_TrapData.size())) {
                                                    data3 = data3.substring(0, data3.length()-2);
                                                }
                                                if(!data3.equalsIgnoreCase(search)) {
                                                    msgStr = msgStr + data3;
                                                }
                                            }

                                            if(msgStr == null || msgStr.length() == 0) {
                                                msgStr = "-";
                                            }
                                            String subChild = hostName + fieldSep + date + fieldSep + eventStr + fieldSep + msgStr;
                                            addLine(subChild);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //Calls function to upload data to server.
            uploadStatus = uploadResults(methodName,measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        } catch(Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            logToErrorFile("Error","Exception while uploading");
        }
    }
}
