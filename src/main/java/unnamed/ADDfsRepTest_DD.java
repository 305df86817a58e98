/*
 * Builds and uploads the detail rows behind five measures of a DFS replication test. Each public
 * method casts the passed test object, reads the data it collected (the lists in ddHash or the
 * nested backlog tables in backlogHash), adds one six-column line per item through addLine with
 * fieldSep between columns, and then calls uploadResults. Four methods only build rows when info,
 * after a leading character is dropped for a '+', is "Summary"; Total_backlogs_dd instead uses
 * that text as a key into backlogHash. An early return inside the first try block ends the method
 * before the upload step.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This measure is to upload details of following Dynamic Dimension tables a) ReplicationGroup - These include DFS replication group details. b)
 * ReplicationFolder : This includes replicated folder name. c) Server : This includes server details. d) FolderBacklogs : This includes list
 * of Folder and Backlogs (size 1 and above)
 */

public class ADDfsRepTest_DD extends EgTest_DD {
    /**
     * The test whose collected data is read; it is overwritten from the tObj1 argument at the
     * start of every method.
     */
    private ADDfsRepTest obj = null;
    /**
     * Holds the result of the latest uploadResults call made by any of the methods.
     */
    boolean uploadStatus = false;

    public ADDfsRepTest_DD(String eId) {
        super(eId);
    }

    /**
     * Adds one row per non-blank replication group name, with the name in the first column and "-"
     * in the other five.
     */
    public void No_of_rep_group_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest tObj1) {

        try {
            obj = (ADDfsRepTest) tObj1;

            String devStr = info;
            // substring(1) drops the first character whenever a '+' appears anywhere, so
            // "+Summary" and "Summary" both pass, while "a+Summary" becomes "+Summary" and fails.
            if (devStr.indexOf("+") > -1) {
                devStr = info.substring(1);
            }

            // Returning here also skips the upload below, so non-summary calls upload nothing.
            if (!devStr.equalsIgnoreCase("Summary")) return;

            ArrayList rGroupList = (ArrayList) obj.ddHash.get("ReplicationGroup");
            if (rGroupList == null || rGroupList.size() == 0) return;

            int iSize = rGroupList.size();

            for (int i = 0; i < iSize; i++) {
                String group = (String) rGroupList.get(i);
                // Null or blank names are skipped, so every row has a non-empty first column.
                if (group == null || group.trim().length() == 0) continue;
                this.addLine(group + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception while building rows is only printed, and control still reaches this upload
        // with whatever lines were added before it.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading DD for ADDfsRepTest ; measureName=" + measureName);
        }
    }

    /**
     * Same flow as No_of_rep_group_dd, but reads the "ReplicationFolder" list and puts each name
     * in the second column.
     */
    public void No_of_rep_folder_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest tObj1) {

        try {
            obj = (ADDfsRepTest) tObj1;

            String devStr = info;
            if (devStr.indexOf("+") > -1) {
                devStr = info.substring(1);
            }

            if (!devStr.equalsIgnoreCase("Summary")) return;

            ArrayList rFolderList = (ArrayList) obj.ddHash.get("ReplicationFolder");
            if (rFolderList == null || rFolderList.size() == 0) return;

            int iSize = rFolderList.size();

            for (int i = 0; i < iSize; i++) {
                String folder = (String) rFolderList.get(i);
                if (folder == null || folder.trim().length() == 0) continue;
                this.addLine("-" + fieldSep + folder + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading DD for ADDfsRepTest ; measureName=" + measureName);
        }
    }

    /**
     * Same flow again, reading the list stored under "Servers" and putting each name in the third
     * column.
     */
    public void No_of_servers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest tObj1) {

        try {
            obj = (ADDfsRepTest) tObj1;

            String devStr = info;
            if (devStr.indexOf("+") > -1) {
                devStr = info.substring(1);
            }

            if (!devStr.equalsIgnoreCase("Summary")) return;

            ArrayList rServList = (ArrayList) obj.ddHash.get("Servers");
            if (rServList == null || rServList.size() == 0) return;

            int iSize = rServList.size();

            for (int i = 0; i < iSize; i++) {
                String serv = (String) rServList.get(i);
                if (serv == null || serv.trim().length() == 0) continue;
                this.addLine("-" + fieldSep + "-" + fieldSep + serv + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading DD for ADDfsRepTest ; measureName=" + measureName);
        }
    }

    /**
     * backlogHash maps "group:rest" keys to inner tables that map "folder:rest" keys to Double
     * backlog values. Each folder with a backlog of at least 1 becomes one row.
     */
    public void Folder_with_backlogs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest tObj1) {

        try {
            obj = (ADDfsRepTest) tObj1;

            String devStr = info;
            if (devStr.indexOf("+") > -1) {
                devStr = info.substring(1);
            }

            if (!devStr.equalsIgnoreCase("Summary")) return;

            Hashtable outMain = obj.backlogHash;
            if (outMain == null || outMain.size() == 0) return;

            Enumeration outMainKeys = outMain.keys();

            while (outMainKeys.hasMoreElements()) {
                String key = (String) outMainKeys.nextElement();
                // Keys are split at the first colon, so "G1:a:b" gives group "G1" and groupRem
                // "a:b"; keys without a colon are skipped.
                if (key == null || key.indexOf(":") == -1) continue;
                String group = key.substring(0, key.indexOf(":"));
                String groupRem = key.substring(key.indexOf(":") + 1);

                Hashtable outIn = (Hashtable) outMain.get(key);
                if (outIn == null) continue;

                Enumeration outInKeys = outIn.keys();
                while (outInKeys.hasMoreElements()) {
                    String folderKey = (String) outInKeys.nextElement();
                    if (folderKey != null && folderKey.indexOf(":") != -1) {
                        String folder = folderKey.substring(0, folderKey.indexOf(":"));
                        String folderRem = folderKey.substring(folderKey.indexOf(":") + 1);
                        Double degVal = (Double) outIn.get(folderKey);
                        // A missing value counts as 0.0 and is dropped by the next check. A value
                        // of 0.5 is also dropped, while 3.0 is written as "3.0".
                        double eVal = (degVal != null) ? degVal.doubleValue() : 0.0;
                        if (eVal < 1.0) continue;

                        // Rows come out in Hashtable enumeration order, which is not defined. The
                        // columns are group, groupRem, "-", folder, folderRem, value.
                        this.addLine(group + fieldSep + groupRem + fieldSep + "-" + fieldSep + folder + fieldSep + folderRem + fieldSep + eVal);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading DD for ADDfsRepTest ; measureName=" + measureName);
        }
    }

    /**
     * Writes the folder backlogs of one entry of backlogHash, ordered for sorting by value, but
     * only when their sum reaches 1.
     */
    public void Total_backlogs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest tObj1) {

        try {
            obj = (ADDfsRepTest) tObj1;

            // Without a '+' in info, installId stays empty and the lookup below uses that empty
            // key.
            String installId = "";
            if (info.indexOf("+") > -1) {
                installId = info.substring(1);
            }

            // A null or empty inner table returns before the upload.
            Hashtable outIn = (Hashtable) obj.backlogHash.get(installId);
            if (outIn == null || outIn.size() == 0) return;

            ArrayList valList = new ArrayList();

            Enumeration folderKeys = outIn.keys();
            double totVal = 0;
            while (folderKeys.hasMoreElements()) {
                String folderKey = (String) folderKeys.nextElement();
                if (folderKey == null || folderKey.indexOf(":") == -1) continue;
                String folder = folderKey.substring(0, folderKey.indexOf(":"));
                String folderRem = folderKey.substring(folderKey.indexOf(":") + 1);
                Double degVal = (Double) outIn.get(folderKey);
                // A null value is treated as zero and still produces a row.
                if (degVal == null) degVal = new Double(0);
                totVal += degVal.doubleValue();
                String uLine = "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + folder + fieldSep + folderRem + fieldSep + degVal.doubleValue();
                // Each entry pairs the line with its numeric value so that EgSorter has a Double
                // to order by; only element 0, the line, is used afterwards.
                ArrayList al = new ArrayList();
                al.add(uLine);
                al.add(degVal);
                valList.add(al);
            }

            // The threshold applies to the sum, not to each folder. Values 0.4 and 0.5 total 0.9
            // and return with no rows and no upload. Values 0.4 and 0.7 total 1.1, so both rows
            // are written, including 0.4.
            if (totVal < 1.0) return;

            // The call asks for descending order by the Double element.
            ArrayList sortedList = (ArrayList) (new EgSorter(valList, 2)).sort(2, "Double", "desc");
            if (sortedList != null && sortedList.size() > 0) {
                int iSize = sortedList.size();
                for (int i = 0; i < iSize; i++) {
                    ArrayList inl = (ArrayList) sortedList.get(i);
                    String line = (String) inl.get(0);
                    this.addLine(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading DD for ADDfsRepTest ; measureName=" + measureName);
        }
    }

    /**
     * Splits on the literal delimiter, not a regex, and trims each piece while keeping empty ones.
     * For example, "a, b,,c" with "," gives [a, b, "", c]. Null or empty input gives an empty
     * list; input without the delimiter gives a single trimmed element.
     */
    private ArrayList myTokenizer(String input, String delim) {
        if (input == null || input.length() == 0) return (new ArrayList());
        ArrayList eArrayList = new ArrayList();
        String eString = null;
        int i = 0;
        int dIndex = input.indexOf(delim);
        while (dIndex >= 0) {
            eString = input.substring(i, dIndex).trim();
            eArrayList.add(eString);
            i = dIndex + delim.length();
            dIndex = input.indexOf(delim, i);
        }
        eString = input.substring(i).trim();
        eArrayList.add(eString);
        return eArrayList;
    }
}
