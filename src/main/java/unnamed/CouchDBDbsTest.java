/*
 * Reports each CouchDB database's size, its growth rate and its share of the disk holding the
 * configured CouchDB directory, but only when meAgentless is false. Each cycle reads database
 * names, sizes and a boolean flag from getData and compares the sizes with prevHash from the
 * previous cycle. It then measures the disk through getDiskDetails and getWindowsDetails on
 * Windows, or through a 'df -k' run elsewhere. One row of seven values is added per database,
 * keyed by its name; computeMeasures runs this for real and main polls it without adding the
 * computed rows.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CouchDBDbsTest extends CouchDBBase {


    /**
     * Maps each database name to [size as Long, flag as Boolean] from the last cycle that reached
     * the history update; it is the baseline for the growth rate.
     */
    public Hashtable prevHash = new Hashtable();
    private String sys_OS = "";

    private boolean isWindows = false;
    private boolean isLinux = false;


    public CouchDBDbsTest(String[] args) {
        super(args);

        // Any os.name containing WIN selects the Windows disk path; every other system goes
        // through df.
        sys_OS = System.getProperty("os.name").toUpperCase();

        try {
            if (sys_OS.indexOf("WIN") > -1) {
                printOut("This is windows operating sysytem");
                isWindows = true;


            } else {
                printOut("This is unix operating system");
                isLinux = true;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        printOut("systemOS :" + sys_OS);
    }

    public void debugComputeMeasures(Hashtable hash, boolean testing) {
        // When meAgentless is true the method does nothing at all, not even placeholder values.
        if (!meAgentless) {

            printOut("Entered as meAgentBased");

            String methodName = "[debugComputeMeasures] ";
            Hashtable dataHash = new Hashtable();

            try {
                collectCouchDbMetrics();

                Hashtable statusHash = new Hashtable();
                ArrayList dbMetricsList = new ArrayList();
                Hashtable currHash = new Hashtable();
                dataHash = getData(reportingName + ":" + targetHost + ":" + portNo);
                Hashtable dbSizeDetailsHash = new Hashtable();
                if (dataHash != null) {


                    if (dataHash != null && dataHash.size() > 0) {
                        if (dataHash.containsKey("CouchDB_Database_Name_List")) {
                            statusHash = (Hashtable) dataHash.get(
                                    "CouchDB_Database_Name_List");
                            if (statusHash != null && statusHash.size() > 0 &&
                                    statusHash.containsKey("CouchDB_Database_Details")) {
                                dbMetricsList = (ArrayList) statusHash.get(
                                        "CouchDB_Database_Details");
                            }
                        }
                    }

                        printOut("dbMetricsList :" + dbMetricsList);
                        if (dbMetricsList != null && dbMetricsList.size() > 0) {
                            // Each entry is read as [name, size as Long, flag as Boolean]; a
                            // repeated name overwrites the earlier entry in currHash, so the last
                            // one wins.
                            for (int i = 0; i < dbMetricsList.size(); i++) {
                                ArrayList list = (ArrayList) dbMetricsList.get(i);
                                if (list != null && list.size() > 0) {
                                    ArrayList valuesList = new ArrayList();
                                    String dbName = (String) list.get(0);
                                    long size = (Long) list.get(1);
                                    valuesList.add(new Long(size));
                                    valuesList.add((Boolean) list.get(2));
                                    currHash.put(dbName, valuesList);

                                }
                            }
                        }
                        printOut(" currHash :" + currHash);
                        printOut(" prevHash :" + prevHash);
                        // The growth comparison runs only when this cycle read at least one
                        // database.
                        if (currHash != null && currHash.size() > 0) {
                            Enumeration combinedKeys = currHash.keys();


                            // Every database first gets [size, -5, flag]; the -5 growth
                            // placeholder stays when prevHash is empty or has no entry for that
                            // name, as on the first cycle or for a newly listed database.
                            dbSizeDetailsHash = new Hashtable();
                            while (combinedKeys.hasMoreElements()) {

                                String dbName = (String) combinedKeys.nextElement();
                                ArrayList tempList = new ArrayList();
                                ArrayList currList = new ArrayList();
                                double defaultStatus = -5;

                                if (dbName != null && dbName.trim().length() > 0) {
                                    currList = (ArrayList) currHash.get(dbName);
                                }

                                if (currList != null && currList.size() != 0) {
                                    // The raw size is divided by 1024 cubed, so 2147483648 gives
                                    // 2.0; the flag maps true to 1 and false to 0.
                                    double size = longToDouble((Long) currList.get(
                                            0)) / (1024 * 1024 * 1024);

                                    double status = 0;
                                    if (((Boolean) currList.get(1)))
                                        status = 1;
                                    ArrayList values = new ArrayList();
                                    values.add(new Double(size));
                                    values.add(new Double(defaultStatus));
                                    values.add(new Double(status));
                                    dbSizeDetailsHash.put(dbName, values);

                                    if (prevHash != null && prevHash.size() > 0) {
                                        if (dbName != null &&
                                                dbName.trim().length() > 0) {
                                            tempList = (ArrayList) prevHash.get(dbName);

                                        }


                                        if (tempList != null &&
                                                tempList.size() != 0) {

                                            if (dbName != null &&
                                                    dbName.trim().length() > 0) {
                                                currList =
                                                        (ArrayList) currHash.get(dbName);
                                            }

                                            if (currList != null &&
                                                    currList.size() != 0) {
                                                // For the rate both sizes are divided by 1024
                                                // squared instead, so 10485760 becomes 10.0, and the
                                                // current value is passed to getDiff first.
                                                double currValue =
                                                        longToDouble((Long) currList.get(0)) /
                                                                (1024 * 1024);
                                                double prevValue =
                                                        longToDouble((Long) tempList.get(0)) /
                                                                (1024 * 1024);


                                                double sizePerSec =
                                                        perSecCalc(getDiff(currValue,
                                                                prevValue));
                                                ArrayList list = new ArrayList();
                                                list.add(new Double(size));
                                                list.add(new Double(sizePerSec));
                                                list.add(new Double(status));
                                                // This row replaces the placeholder row stored above
                                                // for the same name.
                                                dbSizeDetailsHash.put(dbName, list);
                                            }
                                        }
                                    }


                                }

                            }


                        }


                        // The history is replaced even when no databases were read, so an empty
                        // cycle makes the next one report -5 growth for every database; databases
                        // absent now drop out of the baseline.
                        prevHash = (Hashtable) currHash.clone();
                        printOut("dbSizeDeatailsHash :" + dbSizeDetailsHash);


                        // Element 1 of the config details is used as the CouchDB directory on both
                        // systems; with no config details the disk values stay 0.
                        ArrayList configDetailsList = new ArrayList();
                        if (dataHash.containsKey("Config_Metrics")) {
                            Hashtable configStatusHash = (Hashtable) dataHash.get("Config_Metrics");
                            if (configStatusHash != null && configStatusHash.size() > 0 && configStatusHash.containsKey("Couchdb_Config_Details")) {
                                configDetailsList = (ArrayList) configStatusHash.get("Couchdb_Config_Details");

                            }


                        }

                        ArrayList perfList = new ArrayList();
                        ArrayList lastLineInListAlist = new ArrayList();

                        double totalSize = 0;
                        double freeSize = 0;
                        double usedSize = 0;

                        if (isWindows) {
                            printOut(entity + " Entered in to Windows box");
                            String drive = "";
                            if (configDetailsList != null && configDetailsList.size() > 0) {
                                String repName = (String) configDetailsList.get(1);
                                System.out.println("installedDirectory ==>" + repName);
                                if (repName != null && repName.trim().length() > 0)
                                    drive = repName.substring(0, repName.indexOf(":"));

                                if (drive != null && drive.trim().length() > 0) {
                                    drive = drive.trim();
                                }

                            }

                            ArrayList windowsList = new ArrayList();
                            windowsList = getDiskDetails();
                            // Only the first element of the getDiskDetails result is searched; the
                            // fields found are read as [name, total, free, used] and divided by
                            // 1024.
                            if (windowsList != null && windowsList.size() > 0) {
                                ArrayList firstList = (ArrayList) windowsList.get(0);
                                if (firstList != null && firstList.size() > 0) {
                                    ArrayList list = getWindowsDetails(firstList, drive);
                                    String diskName = "";

                                    double usedDiskSpace = 0;
                                    double freeDiskSpace = 0;
                                    double totalDiskSpace = 0;

                                    if (list != null && list.size() > 0) {
                                        diskName = (String) list.get(0);
                                        totalDiskSpace = Double.parseDouble((String) list.get(1));
                                        freeDiskSpace = Double.parseDouble((String) list.get(2));
                                        usedDiskSpace = Double.parseDouble((String) list.get(3));

                                    }
                                    totalSize = totalDiskSpace / 1024;
                                    freeSize = freeDiskSpace / 1024;
                                    usedSize = usedDiskSpace / 1024;

                                }

                            }

                        } else {
                            printOut(entity + " Entered in to linux box");
                            if (configDetailsList != null && configDetailsList.size() > 0) {
                                String repName = (String) configDetailsList.get(1);
                                if (repName != null && repName.trim().length() > 0) {
                                    // pathCmd is only logged; getDiskUsageLines runs df with the
                                    // path as a separate argument.
                                    String pathCmd = "df -k " + repName + "";
                                    printOut("pathCmd :" + pathCmd);
                                    perfList = getDiskUsageLines(repName);
                                }

                            }

                            if (perfList != null && perfList.size() > 0) {
                                // The first df output line is its header, so the figures come from
                                // the second, read as filesystem, total, used and available;
                                // output with fewer than two lines throws and ends the cycle in
                                // the catch.
                                String sizeDetails = (String) perfList.get(1);
                                printOut(entity + " sizeDetails :" + sizeDetails);
                                double total = 0;
                                double used = 0;
                                double free = 0;
                                double availPer = 0;
                                double percUsed = 0;
                                String mount = "";
                                StringTokenizer stkzr = new StringTokenizer(sizeDetails);
                                if (stkzr.hasMoreElements()) {
                                    mount = stkzr.nextToken();
                                    total = Double.parseDouble(stkzr.nextToken());
                                    used = Double.parseDouble(stkzr.nextToken());
                                    free = Double.parseDouble(stkzr.nextToken());

                                }

                                // df -k reports kilobytes, so the values are divided by 1024
                                // squared to give GB.
                                double totalDiskSize = total / (1024 * 1024);
                                double usedDiskSize = used / (1024 * 1024);
                                double freeDiskSize = free / (1024 * 1024);

                                totalSize = totalDiskSize;
                                usedSize = usedDiskSize;
                                freeSize = freeDiskSize;

                            }

                        }

                        double currDbSize = 0;
                        double dbPerSec = 0;
                        double status = 0;
                        ArrayList currDbArray = new ArrayList();

                        if (dbSizeDetailsHash != null && dbSizeDetailsHash.size() > 0) {

                            Enumeration enumr = dbSizeDetailsHash.keys();

                            while (enumr.hasMoreElements()) {
                                String dbName = (String) enumr.nextElement();
                                if (dbName != null && dbName.trim().length() > 0) {
                                    currDbArray = (ArrayList) dbSizeDetailsHash.get(dbName);
                                }

                                if (currDbArray != null && currDbArray.size() > 0) {

                                    currDbSize = ((Double) currDbArray.get(0)).doubleValue();
                                    dbPerSec = ((Double) currDbArray.get(1)).doubleValue();
                                    status = ((Double) currDbArray.get(2)).doubleValue();


                                }
                                double perUsedofCurrDb = 0;
                                // The database share is (size / total) * 100 only when the total
                                // is positive and larger than the size, so 5 on a total of 50
                                // gives 10.0; otherwise it is 0.
                                if (totalSize > 0 && totalSize > currDbSize)
                                    perUsedofCurrDb = (currDbSize / totalSize) * 100;
                                double perFreeofCurrDb = 0;
                                // The free share depends only on the disk, so every database row
                                // in a cycle carries the same value, as it does for usedSize and
                                // freeSize.
                                if (totalSize > 0) perFreeofCurrDb = (freeSize / totalSize) * 100;

                                // Row order: size, growth rate, flag, database share, used disk,
                                // free disk, free share.
                                ArrayList values = new ArrayList();
                                values.add(new Double(currDbSize));
                                values.add(new Double(dbPerSec));
                                values.add(new Double(status));
                                values.add(new Double(perUsedofCurrDb));
                                values.add(new Double(usedSize));
                                values.add(new Double(freeSize));
                                values.add(new Double(perFreeofCurrDb));
                                if (!testing) addNewMeasure(dbName, values);
                                printOut(methodName + " info " + dbName +
                                        ", measurelist " + values);
                            }
                        }

                } else {

                    // A null getData result emits -1 for every measure without a database key,
                    // even when testing.
                    ArrayList values = new ArrayList();
                    for (int i = 0; i < measureCount; i++) {
                        values.add(new Double(-1));
                    }
                    addNewMeasure(values);

                    putErrorMessageToLogfile(methodName +
                            " Data from getData() is null");
                    return;
                }

            } catch (Exception e) {
                // Exceptions are only logged: no placeholder row is emitted, and prevHash keeps
                // whatever state it reached before the failure.
                e.printStackTrace();
                putErrorMessageToLogfile(methodName +
                        " Exception while uploading targetHost:" +
                        reportingName + ":" + targetHost + ":" + portNo +
                        e.toString());
            }
        }


    }

    /**
     * Scans every line for drive and, on a match, splits the text from the drive's first
     * occurrence onward with myTokenizer on '#~#'. When several lines match the last one wins, an
     * empty drive matches every non-blank line, and no match returns an empty list.
     */
    public ArrayList getWindowsDetails(ArrayList disklist, String drive) {
        ArrayList list = new ArrayList();
        if (disklist != null && disklist.size() > 0) {
            for (int i = 0; i < disklist.size(); i++) {
                String line = (String) disklist.get(i);
                if (line != null && line.trim().length() > 0) {
                    if (line.indexOf(drive) > -1) {
                        String subString = line.substring(line.indexOf(drive), line.length());
                        list = myTokenizer(subString, "#~#");

                    }
                }

            }
        }
        return list;

    }

    /**
     * Runs a real cycle, so computed rows are added.
     */
    @Override
    public void computeMeasures(Hashtable hash) {
        debugComputeMeasures(hash, false);
    }


    /**
     * Runs 'df -k path' directly without a shell, collects standard output line by line, closes
     * the reader, then waits for the process to end; error output is not read.
     */
    private static ArrayList getDiskUsageLines(String path) throws Exception {
        ArrayList lines = new ArrayList();
        Process process = new ProcessBuilder("df", "-k", path).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        process.waitFor();
        return lines;
    }

    /**
     * Splits on the exact delimiter text and trims each piece, keeping empty pieces:
     * 'C#~#100#~#40#~#60' gives [C, 100, 40, 60], a trailing delimiter adds a final empty string,
     * and null or empty input gives an empty list.
     */
    private static ArrayList myTokenizer(String strData, String strDelimiter) {
        if (strData == null || strData.length() == 0)
            return new ArrayList();

        ArrayList       vecTemp = new ArrayList();
        String          strRes  = null;
        int             intIndx = 0;
        int             intDIndx  = strData.indexOf(strDelimiter);

        while (intDIndx >= 0)
        {
            strRes = strData.substring(intIndx, intDIndx).trim();
            vecTemp.add(strRes);
            intIndx = intDIndx + strDelimiter.length();
            intDIndx = strData.indexOf(strDelimiter, intIndx);
        }

        strRes = strData.substring(intIndx).trim();
        vecTemp.add(strRes);
        return vecTemp;
    }

    /**
     * Polls every three seconds with testing set; interruptions of the sleep are ignored and the
     * loop never ends.
     */
    public static void main(String[] args) {
        CouchDBDbsTest couchDBTest = new CouchDBDbsTest(args);
        int count = 0;
        while (true) {
            count++;
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }
            couchDBTest.debugComputeMeasures(new Hashtable(), true);

        }


    }

}
