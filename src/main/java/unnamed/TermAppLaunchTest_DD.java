/*
 * Turns process records gathered by TermAppLaunchTest into detailed-diagnosis lines. For the
 * search string "Total", with a leading "+" dropped, it walks every entry of ddHash; otherwise it
 * walks only the entry under that key. Each record is a list of at least eight strings. The line
 * carries the user and session names looked up by the record's third field, then the process user,
 * memory and CPU value. Missing names become "-" and an unparsable CPU value becomes -5.0. The
 * lines are then uploaded with the caller's arguments.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TermAppLaunchTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public TermAppLaunchTest_DD(String async_option) {
        super(async_option);
    }

    public void No_of_processes_dd(String entity, String tname, String category, String ttype, String sort, String searchtype,
                                   String search_str, String ipaddress, String user,
                                   String password, EgTest Obj) {

        TermAppLaunchTest accTest = (TermAppLaunchTest) Obj;
        Hashtable mainHT = accTest.ddHash;
        // A missing or empty ddHash ends the call with no lines and no upload.
        if (mainHT == null || mainHT.size() == 0) return;
        Hashtable sessionUserHT = accTest.sessionIdUsernameHash;
        // Missing session maps are replaced by empty ones, so every lookup below falls back to
        // "-".
        if (sessionUserHT == null) sessionUserHT = new Hashtable();
        Hashtable sessionNameHT = accTest.sessionIdSessionNameHash;
        if (sessionNameHT == null) sessionNameHT = new Hashtable();

        String mainHashKey = search_str;
        // For example, "+Total" becomes "Total". The original search_str is still what gets
        // uploaded.
        if (mainHashKey.startsWith("+")) {
            mainHashKey = mainHashKey.substring(1);
        }
        if (mainHashKey.equalsIgnoreCase("Total")) {
            Enumeration keys = mainHT.keys();
            while (keys.hasMoreElements()) {
                String k = (String) keys.nextElement();
                ArrayList Infos = (ArrayList) mainHT.get(k);
                if (Infos == null || Infos.size() == 0) continue;
                int s = Infos.size();
                for (int i = 0; i < s; i++) {
                    ArrayList cpuInfo = (ArrayList) Infos.get(i);
                    // Records with fewer than eight fields are skipped.
                    if (cpuInfo == null || cpuInfo.size() < 8) continue;
                    String process = (String) cpuInfo.get(0);
                    String pid = (String) cpuInfo.get(1);
                    String ppid = (String) cpuInfo.get(2);
                    String procUser = (String) cpuInfo.get(3);
                    String startTime = (String) cpuInfo.get(4);
                    String memoryInfo = (String) cpuInfo.get(5);
                    String cpuInfo_p = (String) cpuInfo.get(6);
                    String command = (String) cpuInfo.get(7);
                    // Both session maps are keyed by the record's third field, ppid.
                    String user_name = (String) sessionUserHT.get(ppid);
                    if ((user_name == null) || (user_name.trim().length() == 0)) {
                        user_name = "-";
                    }
                    String session_name = (String) sessionNameHT.get(ppid);
                    if ((session_name == null) || (session_name.trim().length() == 0)) {
                        session_name = "-";
                    }
                    double cpuInfoV = -5.0;
                    try {
                        // Any exception from getDoubleValue leaves the CPU value at -5.0.
                        double tmp = EgLangInfo.getDoubleValue(cpuInfo_p);
                        cpuInfoV = tmp;
                    } catch (Exception e) {
                        cpuInfoV = -5.0;
                    }
                    // Line layout: user name, session name, ppid, process user, memory and CPU,
                    // joined by fieldSep.
                    addLine(user_name + fieldSep + session_name + fieldSep + ppid +
                            fieldSep + procUser + fieldSep + memoryInfo + fieldSep + cpuInfoV);


                }
            }
        } else {
            ArrayList Infos = (ArrayList) mainHT.get(mainHashKey);
            // An unknown key, or a key with no records, returns without uploading.
            if (Infos == null || Infos.size() == 0) return;
            int s = Infos.size();
            for (int i = 0; i < s; i++) {
                ArrayList cpuInfo = (ArrayList) Infos.get(i);
                if (cpuInfo == null || cpuInfo.size() < 8) continue;
                String process = (String) cpuInfo.get(0);
                String pid = (String) cpuInfo.get(1);
                String ppid = (String) cpuInfo.get(2);
                String procUser = (String) cpuInfo.get(3);
                String startTime = (String) cpuInfo.get(4);
                String memoryInfo = (String) cpuInfo.get(5);
                String cpuInfo_p = (String) cpuInfo.get(6);
                String command = (String) cpuInfo.get(7);

                String user_name = (String) sessionUserHT.get(ppid);
                if ((user_name == null) || (user_name.trim().length() == 0)) {
                    user_name = "-";
                }
                String session_name = (String) sessionNameHT.get(ppid);
                if ((session_name == null) || (session_name.trim().length() == 0)) {
                    session_name = "-";
                }
                double cpuInfoV = -5.0;
                try {
                    double tmp = EgLangInfo.getDoubleValue(cpuInfo_p);
                    cpuInfoV = tmp;
                } catch (Exception e) {
                    cpuInfoV = -5.0;
                }
                addLine(user_name + fieldSep + session_name + fieldSep + ppid +
                        fieldSep + procUser + fieldSep + memoryInfo + fieldSep + cpuInfoV);
            }
        }
        try {
            // Upload exceptions are logged and not rethrown.
            uploadStatus = uploadResults(entity, tname, ttype, sort,
                    searchtype, search_str, ipaddress, user, password);

            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    }//End of No_of_processes_dd
}
