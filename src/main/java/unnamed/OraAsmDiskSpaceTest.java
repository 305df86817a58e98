/*
 * Collects free and used space for each Oracle ASM disk group on every computeMeasures call,
 * either by running a helper script under the Oracle home or by querying v$asm_diskgroup over a
 * database connection. A one-time initial check reads the version and Data Guard details, and
 * later calls skip mounted standbys, pluggable databases and hosts where no ASM instance was
 * found. The ASM SID is discovered once from the operating system's service or process list and
 * kept in oraAsmSid for the script command and the connection. Each sample becomes five values per
 * disk group (used MB, free MB, free percent, used percent, growth rate), compared against
 * prevHash, the previous sample, so the first sample after start reports -5 for every value.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Extends the generic test, which supplies entity, targetHost, portNo, reportingName, debug,
 * timeSinceLastTest and the logging and addNewMeasure calls used below.
 */
class OraAsmDiskSpaceTest extends GenericTest {

    private String sys_OS = "";
    private String oracle_home = "";
    private String oraSid = "";
    /**
     * ASM instance SID found by windowsGetSid or linuxGetSid on the first call that needs it;
     * stays empty until then and feeds both the script command line and the ASM connection.
     */
    public String oraAsmSid = "";
    private String exeCmc = "";
    /**
     * Environment for the Unix script run, filled with one PATH and one LD_LIBRARY_PATH entry only
     * when the Unix command is built.
     */
    private String[] envp = null;
    private String userName = "";
    private String userPasswd = "";
    private boolean useAsmInstance = true;
    /**
     * Set once SID discovery has run so it is not repeated; with isAsmInstanceAvailable false it
     * makes every later call return early.
     */
    private boolean flag = false;
    public Hashtable curHash = new Hashtable();
    /**
     * Previous sample keyed by disk group name, where the first element of each list is the used
     * megabytes that growth is measured against; empty until the first sample is stored.
     */
    public Hashtable prevHash = new Hashtable();
    EgUtilities egutil = null;
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isAsmInstanceAvailable = true;
    /**
     * Throttles repeated info messages, shared by the no-ASM-instance and PDB skip paths.
     */
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true, and the version lookup is retried on each call, until the version details are
     * read successfully.
     */
    private boolean isInitCheckNeeded = true;
    private boolean isOracleHomeAvailable = true;


    public OraAsmDiskSpaceTest(String argString[]) {
        super(argString);

        // Five measures per disk group, matching the five values in every list handed to
        // addNewMeasure.
        setMeasureCount(5);

        oracle_home = getValueForParam("oracle_home");

        // The info parameter is the database SID; it keys the version and Data Guard lookups as
        // reportingName:SID.
        oraSid = getValueForParam("info");
        envp = new String[2];

        egutil = EgUtilities.createInstance();

        // The username parameter wins; user is read only when username is absent.
        userName = getValueForParam("username");
        if (userName == null) {
            userName = getValueForParam("user");
        }
        userPasswd = getValueForParam("password");
        String asmInstance = getValueForParam("use_Asm_Instance");
        if (asmInstance == null) {
            asmInstance = getValueForParam("useAsmInstance");
        }
        // The literals NULL and none, in any case, count as not set and become empty strings.
        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")) {
            userPasswd = "";
        }
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }
        setSid(oraSid);

		
		// Recorded once here and used later to choose between the script path and the query path.
		if(oracle_home==null || oracle_home.trim().equalsIgnoreCase("NULL")||oracle_home.equalsIgnoreCase("none") || oracle_home.trim().length() == 0){
			isOracleHomeAvailable = false;
		}
		
        // ASM is used unless the parameter is exactly false or no after trimming, ignoring case; a
        // missing parameter or a value such as yes keeps it true.
        if (asmInstance == null || (!asmInstance.trim().equalsIgnoreCase("false") && !asmInstance.trim().equalsIgnoreCase("no"))) {
            useAsmInstance = true;
        } else {
            useAsmInstance = false;
        }

        isNewDynamicInfoTest = true;

    }

    @Override
    public void computeMeasures(Hashtable ht) {
        if (isInitCheckNeeded) {

            // ASM access needs a SYSDBA login, so the suffix is appended; the endsWith check stops
            // it being added twice, and an empty user name becomes " as sysdba".
            if (useAsmInstance && !userName.endsWith("as sysdba")) {
                userName = userName + " as sysdba";
            }

            ArrayList tmpList = null;
            // Data Guard availability is read only during the initial check, so a change on the
            // database side is not seen while this test runs.
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);

            tmpList = new ArrayList();
            // The version detail list is expected as version number, CDB flag and multitenant
            // flag; fewer than three entries is treated as a failed lookup.
            tmpList = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            if (tmpList != null && tmpList.size() > 2) {
                int oraVer = ((Integer) tmpList.get(0)).intValue();
                String isCDBStr = (String) tmpList.get(1);
                if (isCDBStr.equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                // The multitenant flag is read only for version 12 and above; older versions keep
                // isMultitenantDb false.
                if (oraVer >= 12) {
                    isOracle12c = true;
                    isMultitenantDb = ((String)tmpList.get(2)).equalsIgnoreCase("true");
                }
                isInitCheckNeeded = false;
            }else{
                // Returning here leaves isInitCheckNeeded true, so the next call retries the whole
                // initial check.
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
        }

        // Each call re-reads the role and open mode, so a switchover is picked up without
        // restarting.
        if (isDataguardEnabled) {
            Hashtable dbStatusHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);

            if (null == dbStatusHash || dbStatusHash.size() == 0) {
                return;
            }

            ArrayList statusList = (ArrayList) dbStatusHash.get(reportingName + ":" + oraSid);
            if (null != statusList && statusList.size() > 0) {

                // Index 2 holds the database role and index 3 the open mode; a missing or empty
                // status list ends the call without measures.
                String dbRole = (String) statusList.get(2);
                String dbOpenmode = (String) statusList.get(3);

                // Only a non-primary database in MOUNTED mode returns; a primary, or a standby
                // opened read only, goes on to be measured.
                if (dbRole.equalsIgnoreCase("PRIMARY") || !dbOpenmode.equalsIgnoreCase("MOUNTED")) {
                    // a mounted standby is skipped, everything else is measured
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        // Reached only after discovery has run and found no SID, so each later call stops here.
        if (flag && useAsmInstance && !isAsmInstanceAvailable) {
            // Logs when the counter is 0 or above 3; starting from 0 that is the 1st, 5th, 9th
            // call and so on, since the reset to 0 is followed by the increment to 1.
            if (msgLogCounter > 3 || msgLogCounter == 0) {
                String errMsg1 = " OraAsmDiskSpaceTest Oracle instance is not configured with ASM instance ";
                logToErrorFile("Info :", errMsg1, "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                msgLogCounter = 0;
            }
            msgLogCounter++;
            return;
        }


        Hashtable outlinehash = new Hashtable();
        // The OS name decides both the SID discovery method and whether a batch file or a shell
        // script is run.
        sys_OS = System.getProperty("os.name").toUpperCase();

        // A multitenant database that is not a container is a PDB, whose disk groups are not
        // measured; the throttled message follows the same counter pattern as above.
        if(isMultitenantDb && !isCDB){
            if(msgLogCounter > 3 || msgLogCounter == 0){
                logToErrorFile("INFO", "OraAsmDiskSpaceTest doesnot run for PDB : ",  "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                msgLogCounter = 0;
            }
            msgLogCounter++;
            return;
        }

        // Discovery runs at most once; flag is set even when nothing is found so the process list
        // is not scanned again.
        if (useAsmInstance && !flag) {
            if (sys_OS.trim().startsWith("WIN")) {
                oraAsmSid = windowsGetSid();
                System.out.println("[OraAsmDiskSpaceTest]windows winSID========>" + oraAsmSid + " targetHost:" + targetHost + " currentTime:" + new Date());
            } else {

                oraAsmSid = linuxGetSid();

                System.out.println("[OraAsmDiskSpaceTest]linux sid========>" + oraAsmSid + " targetHost:" + targetHost + " currentTime:" + new Date());

            }
            flag = true;

            // An empty SID marks ASM as unavailable, which sends every later call out through the
            // early return above.
            if(oraAsmSid.length() == 0){
                isAsmInstanceAvailable = false;
                String errMsg1 = " OraAsmDiskSpaceTest Oracle instance is not configured with ASM instance ";
                logToErrorFile("Info :", errMsg1, "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
        }
        System.out.println("[OraAsmDiskSpaceTest]ORACLE HOME--------->:" + oracle_home + " targetHost:" + targetHost + " currentTime:" + new Date());
        System.out.println("[OraAsmDiskSpaceTest]oraAsmSid--------->:" + oraAsmSid + " targetHost:" + targetHost + " currentTime:" + new Date());
        // The command is built only with a usable Oracle home; otherwise exeCmc keeps its earlier
        // value.
        if (oracle_home != null && !oracle_home.equalsIgnoreCase("NULL") && !oracle_home.equalsIgnoreCase("none") && oracle_home.trim().length() > 0) {
            if (sys_OS.trim().startsWith("WIN")) {
                oracle_home.replace('/', '\\');
                // The script receives the Oracle home and the ASM SID as its two arguments.
                exeCmc = EgInstallInfo.getInstallDir() + "\\lib\\asmtest.bat" + " " + oracle_home + " " + oraAsmSid;
                System.out.println("[OraAsmDiskSpaceTest]windows exeCmc========>" + exeCmc);
            } else {
                oracle_home.replace('\\', '/');
                envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
                envp[1] = "LD_LIBRARY_PATH=/usr/lib";
                exeCmc = EgInstallInfo.getInstallDir() + "/bin/asmtest.sh" + " " + oracle_home + " " + oraAsmSid;
                System.out.println("[OraAsmDiskSpaceTest]linux exeCmc========>" + exeCmc);
            }
        }

        System.out.println("ORACLE HOME-outside-------->:" + oracle_home);
        // With ASM enabled and an Oracle home the script is run; in every other case the disk
        // groups are read with a SQL query instead.
        if (useAsmInstance && isOracleHomeAvailable) {

            System.out.println("[OraAsmDiskSpaceTest]entering Script Concept--------->");
            ArrayList output = new ArrayList();

            ArrayList tempArrayList = new ArrayList();

            if (sys_OS.trim().startsWith("WIN")) {
                // Windows runs the command directly, while Unix passes the prepared PATH and
                // LD_LIBRARY_PATH environment.
                tempArrayList = egutil.getExecOutputLines(exeCmc);
                System.out.println("inside of Windows========>");
            } else {
                tempArrayList = egutil.getExecOutputLinesForUnix(exeCmc, envp);
                System.out.println("inside of Linux========>");
            }
            System.out.println("[OraAsmDiskSpaceTest]tempArrayList========>" + tempArrayList);

            if (tempArrayList == null || tempArrayList.size() == 0) {
                return;
            }

            // The first element of the result is itself a list of output lines, whose first line
            // is the column heading row.
            output = (ArrayList) tempArrayList.get(0);

            System.out.println("[OraAsmDiskSpaceTest]out========>" + output);
            if (output == null || output.size() == 0) {
                return;
            }

            double totalMB = 0.0, freeMB = 0.0, fs_usedMB = 0.0, fs_freePercentage = 0.0, fs_usedPercentage = 0.0;


            String index = "-5";
            double totMB = 0, freeMB2 = 0, usedMB = 0, freePer = 0, usedPer = 0;
            String infoName = "";

            double growthRate = 0;


            Enumeration enumeration = null;

            int headingCount = 0;

            double previousUsedValue = 0.0;
            double tempGrowthValue = 0.0;

            // -5 marks a column that was not found in the heading row, so no token position can
            // match it.
            int totMBIndex = -5;
            int freemMBIndex = -5;
            int nameIndex = -5;

            // first line holds the column headings
            String temp1 = (String) output.get(0);

            // Positions count from 1; for a heading row "State Type Total_MB Free_MB Name" the
            // indexes become totMBIndex 3, freemMBIndex 4 and nameIndex 5.
            StringTokenizer st = new StringTokenizer(temp1, " ");
            headingCount = st.countTokens();
            int c = 0;
            while (st.hasMoreElements()) {
                c++;
                temp1 = st.nextToken().trim();
                temp1 = temp1.toUpperCase();

                if (temp1.equalsIgnoreCase("Total_MB")) {
                    totMBIndex = c;
                } else if (temp1.equalsIgnoreCase("Free_MB")) {
                    freemMBIndex = c;
                } else if (temp1.equalsIgnoreCase("Name")) {
                    nameIndex = c;
                }
            }

            // Starts at 1 to skip the heading row; blank lines are passed over.
            for (int i = 1; i < output.size(); i++) {
                temp1 = (String) output.get(i);

                if (temp1 == null || temp1.trim().length() == 0) {
                    continue;
                }

                st = new StringTokenizer(temp1, " ");
                int curCountToken = st.countTokens();
                // All values are reset per line so one row's figures cannot leak into the next.
                index = "-5";
                totMB = -5;
                freeMB2 = -5;
                usedMB = -5;
                freePer = -5;
                usedPer = -5;
                infoName = "";
                growthRate = -5;
                String total_mb = "";
                String free_mb = "";

                int j = 0;
                // A row is parsed only when it has exactly as many tokens as the heading, because
                // tokens are matched to columns by position.
                if (curCountToken == headingCount) {
                    while (st.hasMoreElements()) {
                        j++;

                        if (j == totMBIndex) {
                            total_mb = st.nextToken();
                        } else if (j == freemMBIndex) {
                            free_mb = st.nextToken();
                        } else if (j == nameIndex) {
                            infoName = st.nextToken();
                        } else {
                            st.nextToken();
                        }
                    }

                    // Drops the text from the last slash onward, so "DATA/" becomes "DATA" and
                    // "A/B" becomes "A"; a name with no slash is kept as is.
                    int dotIndex = infoName.lastIndexOf('/');
                    if (dotIndex != -1) {
                        infoName = infoName.substring(0, dotIndex);
                    }


                    // For Total_MB 1000 and Free_MB 250: used 750, free 25 percent, used 75
                    // percent.
                    totMB = Double.parseDouble(total_mb);
                    freeMB2 = Double.parseDouble(free_mb);
                    usedMB = totMB - freeMB2;
                    freePer = freeMB2 / totMB * 100;
                    usedPer = usedMB / totMB * 100;

                    ArrayList infoList = new ArrayList();
                    infoList.add(new Double(usedMB));
                    infoList.add(new Double(freeMB2));
                    infoList.add(new Double(freePer));
                    infoList.add(new Double(usedPer));

                    // Keyed by disk group name, so a repeated name keeps only the last row.
                    outlinehash.put(infoName, infoList);

                    st = null;
                } else {

                    // Mismatched rows are logged and produce no measure for that line.
                    String errorFor = "OraAsmDiskSpaceTest";
                    String errMessage = "Column Heading token count and outline token count got difference curCountToken " + curCountToken + " headingCount:" + headingCount + " targetHost :" + targetHost;
                    logToErrorFile("ERROR", errorFor, errMessage);
                }
            }

            if (outlinehash != null && outlinehash.size() > 0) {
                enumeration = outlinehash.keys();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();

                    ArrayList valueList = (ArrayList) outlinehash.get(key);

                    // With an earlier sample, each group is compared to its old used value; with
                    // none, the else branch reports placeholders.
                    if (prevHash != null && prevHash.size() > 0) {
                        ArrayList dataList = new ArrayList(7);
                        ArrayList tempList = (ArrayList) prevHash.get(key);
                        // A group absent from the previous sample is skipped this time and
                        // measured from the next call on.
                        if (tempList == null) continue;

                        // Despite the variable name, element 0 holds the used megabytes of the
                        // current sample.
                        totalMB = (Double) valueList.get(0);
                        freeMB = (Double) valueList.get(1);
                        fs_freePercentage = (Double) valueList.get(2);
                        fs_usedPercentage = (Double) valueList.get(3);
                        previousUsedValue = (Double) tempList.get(0);
                        index = "-5";
                        // Growth per unit of timeSinceLastTest; for used 750 now, 700 before and a
                        // timeSinceLastTest of 10 it is 5.0, rounded to 4 places, while a shrink
                        // leaves -5.
                        tempGrowthValue = (totalMB - previousUsedValue) / timeSinceLastTest;
                        if (tempGrowthValue >= 0) {
                            index = round(tempGrowthValue, 4);
                        }
                        // Any negative figure is normalised to the -5 sentinel before reporting.
                        if (totalMB < 0) {
                            totalMB = -5;
                        }
                        if (freeMB < 0) {
                            freeMB = -5;
                        }
                        if (fs_freePercentage < 0) {
                            fs_freePercentage = -5;
                        }
                        if (fs_usedPercentage < 0) {
                            fs_usedPercentage = -5;
                        }
                        dataList.add(new Double(totalMB));
                        dataList.add(new Double(freeMB));
                        dataList.add(new Double(fs_freePercentage));
                        dataList.add(new Double(fs_usedPercentage));
                        // The rounded growth text is parsed back into a Double for the measure
                        // list.
                        dataList.add(new Double(index));
                        System.out.println("[OraAsmDiskSpaceTest]key if====>" + key + " MeasureList " + dataList + " targetHost:" + targetHost + " currentTime:" + new Date());
                        addNewMeasure(key, dataList);
                    } else {

                        // First sample: all five values are -5 because there is nothing yet to
                        // measure growth against.
                        ArrayList valueList1 = new ArrayList(7);
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));
                        valueList1.add(new Double(-5));

                        System.out.println("[OraAsmDiskSpaceTest]key1=========>" + key + "valueList===========>" + valueList1 + " targetHost:" + targetHost + " currentTime:" + new Date());


                        addNewMeasure(key, valueList1);
                    }
                }
                // The current sample becomes the baseline for the next call's growth values.
                prevHash = (Hashtable) outlinehash.clone();
            }
            tempArrayList = null;
            output = null;
        } else {


            // Reached when ASM is disabled or no Oracle home was given; the query connects to the
            // ASM SID when ASM is enabled, otherwise to the database SID.
            System.out.println("[OraAsmDiskSpaceTest] entring Query concept=======>");

            Connection conn = null;
            Statement st = null;
            ResultSet rs = null;

            String index = "";

            String infoName = "";
            String mount = "";
            String total_mb = "";
            String free_mb = "";

            double totMB = 0.0, freeMB = 0.0, usedMB = 0.0, freePer = 0.0, usedPer = 0.0;


            double tempUsedValue = 0, previousUsedValue = 0, tempGrowtValue = 0;

            String useGrowth = "0.0";

            double value = 0.0;

            try {

                infoName = "";
                total_mb = "";
                free_mb = "";

                if (useAsmInstance) {
                    conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraAsmSid, userName, userPasswd, debug);
                } else {
                    conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
                }
                // A failed connection is logged and the call ends without measures; prevHash is
                // left as it was.
                if (conn == null) {
                    logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

                    System.out.println("[OraAsmDiskSpaceTest] connection is null for:" + targetHost + " currentTime:" + new Date());
                    return;
                }
                // Reads name, total and free megabytes for every disk group from the ASM disk
                // group view.
                String qryString = "select name,total_mb total_mb,free_mb free_mb from v$asm_diskgroup";

                System.out.println("[OraAsmDiskSpaceTest]qryString========>" + qryString);

                try
                {
                    // A statement failure closes the connection here before returning, since this
                    // return happens inside the outer try and the finally also closes it.
                    st = conn.createStatement();
                } catch (Exception error) {
                    logToErrorFile("Error :", "OraAsmDiskSpaceTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, error.toString());
                    error.printStackTrace();
                    closeConn(conn);
                    return;
                }
                rs = st.executeQuery(qryString);

                // Each row becomes one entry in outlinehash keyed by the trimmed group name; a
                // repeated name overwrites the earlier row.
                while (rs.next()) {

                    infoName = (rs.getString(1)).trim();
                    total_mb = rs.getString(2);
                    free_mb = rs.getString(3);

                    System.out.println("infoName-------->" + infoName);
                    System.out.println("totalMB-------->" + total_mb);
                    System.out.println("freeMB-------->" + free_mb);

                    // An unparsable total or free value becomes -5, which the check below turns
                    // into -5 for used space and both percentages.
                    try {
                        totMB = Double.parseDouble(total_mb);
                    } catch (Exception e) {
                        totMB = -5;
                    }

                    try {
                        freeMB = Double.parseDouble(free_mb);
                    } catch (Exception e) {
                        freeMB = -5;
                    }

                    // The total must be positive and free not negative to derive percentages. A
                    // full group with free_mb of 0 reports 100 percent used.
                    if (totMB > 0 && freeMB >= 0) {
                        usedMB = totMB - freeMB;
                        freePer = freeMB / totMB * 100;
                        usedPer = usedMB / totMB * 100;
                    } else {
                        usedMB = -5;
                        freePer = -5;
                        usedPer = -5;
                    }

                    // Same layout as the script path: used MB, free MB, free percent, used
                    // percent.
                    ArrayList dataList = new ArrayList();

                    dataList.add(new Double(usedMB));
                    dataList.add(new Double(free_mb));
                    dataList.add(new Double(freePer));
                    dataList.add(new Double(usedPer));

                    outlinehash.put(infoName, dataList);

                }


                System.out.println("[OraAsmDiskSpaceTest]curHash========>" + outlinehash + " targetHost:" + targetHost + " currentTime:" + new Date());

                if (outlinehash != null && outlinehash.size() > 0) {
                    Enumeration keys = outlinehash.keys();
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        ArrayList valueList = (ArrayList) outlinehash.get(key);
                        // Groups missing from the previous sample are skipped, as in the script
                        // path.
                        if (prevHash != null && prevHash.size() > 0) {
                            ArrayList dataList = new ArrayList(7);
                            ArrayList tempList = (ArrayList) prevHash.get(key);
                            if (tempList == null) continue;
                            // Element 0 is the used megabytes, so tempUsedValue below is the
                            // current used space.
                            totMB = (Double) valueList.get(0);
                            freeMB = (Double) valueList.get(1);
                            freePer = (Double) valueList.get(2);
                            usedPer = (Double) valueList.get(3);

                            tempUsedValue = totMB;
                            previousUsedValue = (Double) tempList.get(0);

                            // Growth is counted only when used space did not shrink and the old
                            // value is valid. Otherwise the growth is -5.
                            tempGrowtValue = -1;
                            useGrowth = "-5";
                            if (previousUsedValue >= 0 && tempUsedValue >= previousUsedValue) {
                                tempGrowtValue = tempUsedValue - previousUsedValue;
                            }

                            value = -5;

                            if (tempGrowtValue >= 0) {
                                // For used 750 now, 700 before and a timeSinceLastTest of 10, the
                                // growth is 50 / 10 = 5.0, rounded to 4 places.
                                value = tempGrowtValue / timeSinceLastTest;
                            }

                            if (value >= 0) {
                                useGrowth = round(value, 4);
                            }

                            if (totMB < 0) {
                                totMB = -5;
                            }
                            if (freeMB < 0) {
                                freeMB = -5;
                            }
                            if (freePer < 0) {
                                freePer = -5;
                            }
                            if (usedPer < 0) {
                                usedPer = -5;
                            }

                            // A negative first value also forces the growth to -5.
                            if (totMB < 0) {
                                useGrowth = "-5";
                            }

                            dataList.add(new Double(totMB));
                            dataList.add(new Double(freeMB));
                            dataList.add(new Double(freePer));
                            dataList.add(new Double(usedPer));
                            dataList.add(new Double(useGrowth));
                            System.out.println("[OraAsmDiskSpaceTest]key if====>" + key + " MeasureList " + dataList + " targetHost:" + targetHost + " currentTime:" + new Date());
                            addNewMeasure(key, dataList);

                        } else {

                            ArrayList valueList1 = new ArrayList(7);
                            valueList1.add(new Double(-5));
                            valueList1.add(new Double(-5));
                            valueList1.add(new Double(-5));
                            valueList1.add(new Double(-5));
                            valueList1.add(new Double(-5));

                            System.out.println("[OraAsmDiskSpaceTest]key1=========>" + key + "valueList===========>" + valueList1);
                            addNewMeasure(key, valueList1);
                        }
                    }
                    // Stored only when at least one row was read, so an empty result keeps the
                    // older baseline.
                    prevHash = (Hashtable) outlinehash.clone();
                }

            } catch (SQLException e) {
                logToErrorFile("Error :", "OraAsmDiskSpaceTest computeMeasures() targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
                System.out.println("SQL Error  " + e);
            } catch (Exception e) {
                logToErrorFile("Error :", "OraAsmDiskSpaceTest computeMeasures() targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
                System.out.println("Error " + e);
            } finally {
                try {
                    closeRs(rs);
                    closeSt(st);
                    closeConn(conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs net start and looks for a service name containing OracleASMService+; the SID is the
     * text from the + onward, so OracleASMService+ASM yields +ASM, and an empty result means no
     * ASM instance.
     */
    private String windowsGetSid() {
        String winSID = "";
        String cmd = "cmd.exe /c net start" ;
        System.out.println("windowsGetSid Command=======>"+cmd+ " targetHost:" + targetHost + " currentTime:" + new Date());
        ArrayList temp = new ArrayList();
        temp = egutil.getExecOutputLines(cmd);
        System.out.println("windowsGetSid Command output=======>"+temp+ " targetHost:" + targetHost + " currentTime:" + new Date());

        for (int k1 = 0; k1 < temp.size(); k1++)

        {
            ArrayList tempsi = (ArrayList) temp.get(k1);
            System.out.println("windowsGetSid temp=======>"+tempsi+ " targetHost:" + targetHost + " currentTime:" + new Date());
            for(int adb = 0; adb < tempsi.size(); adb++){
                String gettemp = (String) tempsi.get(adb);
                System.out.println("windowsGetSid getTemp=======>"+gettemp+ " targetHost:" + targetHost + " currentTime:" + new Date());
                // The inner break stops scanning the current output list once a non-empty SID is
                // taken.
                if (gettemp.indexOf("OracleASMService+") != -1) {
                    winSID = gettemp.substring(gettemp.indexOf("+"));
                    if (winSID != null && winSID.length() > 0) {
                        winSID = winSID.trim();
                    }
                    System.out.println("windowsGetSid asmSid====>" + winSID);
                    if (winSID.length() > 0) break;
                }
            }
        }
        return winSID;
    }

    /**
     * Runs the ps and grep pipeline and takes the SID from the ASM process monitor line; an empty
     * result means no ASM instance was found.
     */
    private String linuxGetSid() {
        String linuxSid = "";
        String cmd = "ps -aef | grep asm_pmon_+";
        System.out.println("linuxGetSid Command=======>"+cmd+ " targetHost:" + targetHost + " currentTime:" + new Date());
        ArrayList temp = new ArrayList();
        temp = egutil.getCommandOutputLines(cmd,true);
        System.out.println("linuxGetSid Command output=======>"+temp+ " targetHost:" + targetHost + " currentTime:" + new Date());


        for (int k1 = 0; k1 < temp.size(); k1++)

        {
               String tempSid = (String) temp.get(k1);
                System.out.println("linuxGetSid tempSid=======>"+tempSid+ " targetHost:" + targetHost + " currentTime:" + new Date());

                        // Lines containing grep are ignored so the grep process itself, whose
                        // command line also contains asm_pmon_+, is not mistaken for the monitor.
                        if ( tempSid.indexOf("asm_pmon_+") != -1 && tempSid.indexOf("grep") == -1) {
                            System.out.println("linuxGetSid tempSid.indexOf(asm_pmon_+) tempSid=======>"+tempSid+ " targetHost:" + targetHost + " currentTime:" + new Date());
                            // Takes everything from the first + in the line, so a line ending in
                            // asm_pmon_+ASM gives +ASM.
                            linuxSid = tempSid.substring(tempSid.indexOf("+"));
                            if (linuxSid != null && linuxSid.length() > 0) {
                                linuxSid = linuxSid.trim();
                            }
                            System.out.println("linuxGetSid asmSid====>" + linuxSid + " targetHost:" + targetHost + " currentTime:" + new Date());
                            if (linuxSid.length() > 0)
                                break;
                        }
        }
        return linuxSid;
    }

    /**
     * Close helpers accept null and ignore any close error, so cleanup in the finally block cannot
     * throw.
     */
    private void closeRs(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            resultSet = null;
        } catch (Exception e) {

        }
    }

    private void closeSt(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
            statement = null;
        } catch (Exception e) {

        }
    }

    private void closeConn(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
            connection = null;
        } catch (Exception e) {

        }
    }


    /**
     * Runs the test standalone: a fresh Hashtable each pass, a one-second pause, and any exception
     * printed without ending the loop.
     */
    public static void main(String argv[]) {
        OraAsmDiskSpaceTest osTest = new OraAsmDiskSpaceTest(argv);
        while (true) {
            try {
                osTest.computeMeasures(new Hashtable());
                Thread.sleep(1000);

            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

}
