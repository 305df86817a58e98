/*
 * Collects per-user session memory figures from an SAP server by running the /SDF/MON_USER_MEMORY
 * function over a pooled connection. The constructor reads comma-separated include and exclude
 * user patterns and other settings. getSessionMeasures then reads the MODES table one session row
 * at a time, filters each row's user against those patterns, and adds the row's memory values into
 * a per-user list indexed by the constants below. Rows that raise a user's running maximum are
 * also stored in the matching detail table. Averages are computed in a second pass over the users.
 * freeTest resets the five detail tables so the next run starts empty.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * get measurements for session memory utilization for an SAP server
 * specified in the config file, using a connection pool
 */

public class AsAbapSessMemJco2Test extends AsAbapJco2Base {

    /**
     * Static lock object shared by all instances, so the fieldSep check and fill in the
     * constructor runs under one monitor across every tester in the JVM.
     */
    private static String sync0 = new String("x"); // lock for initializing fieldSep
    /**
     * include user list
     */
    public ArrayList /*<String>*/ inclUsrList = new ArrayList();
    /**
     * exclude user list
     */
    public ArrayList /*<String>*/ exclUsrList = new ArrayList();

    /**
     * detailed diagnosis per user: sorted lists of session info rows
     */
    public Hashtable rollDDTbl = new Hashtable();
    /**
     * The page, extended, private and total tables follow the same layout as rollDDTbl: user name
     * maps to a list of detail rows, one list per measure.
     */
    public Hashtable pageDDTbl = new Hashtable();
    public Hashtable extMemDDTbl = new Hashtable();
    public Hashtable privMemDDTbl = new Hashtable();
    public Hashtable totMemDDTbl = new Hashtable();


    /**
     * Indexes into each user's 16-element measure list; they must match the order in which
     * initMeasList is filled.
     */
    public static final int NUM_SESS = 0;
    public static final int USR_TOT_MEM = 1;
    public static final int USR_ROLL = 2;
    public static final int USR_PAGE = 3;
    public static final int USR_EXT_MEM = 4;
    public static final int USR_PRIV_MEM = 5;

    /**
     * The MAX slots hold the largest single-session value seen for the user, compared with a
     * strict greater-than.
     */
    public static final int MAX_TOT_MEM = 6;
    public static final int MAX_ROLL = 7;
    public static final int MAX_PAGE = 8;
    public static final int MAX_EXT_MEM = 9;
    public static final int MAX_PRIV_MEM = 10;
    /**
     * The AVG slots hold running sums while rows are read and are divided by NUM_SESS after the
     * loop.
     */
    public static final int AVG_TOT_MEM = 11;
    public static final int AVG_ROLL = 12;
    public static final int AVG_PAGE = 13;
    public static final int AVG_EXT_MEM = 14;
    public static final int AVG_PRIV_MEM = 15;

    // initial per-user measures, cloned for every new user
    public static final ArrayList initMeasList =
            new ArrayList();

    static {
        // Exactly one zero is added per index constant, 0 through 15, so every get or set on a
        // cloned list stays in range.
        initMeasList.add(new Double(0)); // NUM_SESS
        initMeasList.add(new Double(0)); //USR_TOT_MEM
        initMeasList.add(new Double(0)); // USR_ROLL

        initMeasList.add(new Double(0)); //USR_PAGE
        initMeasList.add(new Double(0)); // USR_EXT_MEM
        initMeasList.add(new Double(0)); // USR_PRIV_MEM

        initMeasList.add(new Double(0)); // MAX_TOT_MEM
        initMeasList.add(new Double(0)); // MAX_ROLL
        initMeasList.add(new Double(0)); // MAX_PAGE
        initMeasList.add(new Double(0)); // MAX_EXT_MEM
        initMeasList.add(new Double(0)); // MAX_PRIV_MEM

        initMeasList.add(new Double(0)); // AVG_TOT_MEM
        initMeasList.add(new Double(0)); // AVG_ROLL

        initMeasList.add(new Double(0)); // AVG_PAGE
        initMeasList.add(new Double(0)); // AVG_EXT_MEM
        initMeasList.add(new Double(0)); // AVG_PRIV_MEM

    }



    /**
     * include eG SAP user in the report
     */
    public boolean includeeGSAPUser = false;

    /**
     * @param args args
     */

    public static void main(String args[]) {
        // the password is passed encrypted
        for (int i = 0; i < args.length; i++) {
            // The value after -password is replaced in place by its decrypted form, so the
            // constructor sees plain text; only the first -password flag is handled.
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        // Construction reads the settings. The timer starts afterwards, so the reported time
        // covers only the measurement call.
        AsAbapSessMemJco2Test tester =
                new AsAbapSessMemJco2Test(args);

        long startTime = System.currentTimeMillis();

        // The result is keyed by user name in natural String order because it is a TreeMap. Each
        // value is that user's measure list.
        TreeMap measures = tester.getSessionMeasures();

        System.out.println("Measures : ");
        System.out.println(measures.toString());
        // The detail tables are filled as a side effect of getSessionMeasures, so they must be
        // printed after that call.
        System.out.println("DD :");
        System.out.println("rollDDTbl : ");
        System.out.println(tester.rollDDTbl.toString());
        System.out.println("pageDDTbl : ");
        System.out.println(tester.pageDDTbl.toString());
        System.out.println("extMemDDTbl : ");
        System.out.println(tester.extMemDDTbl.toString());
        System.out.println("privMemDDTbl : ");
        System.out.println(tester.privMemDDTbl.toString());
        System.out.println("totMemDDTbl : ");
        System.out.println(tester.totMemDDTbl.toString());

        long elapsedTime = System.currentTimeMillis() - startTime;
        System.out.println("getSessionMeasures took " + elapsedTime + " ms.");


    } // main()

    /**
     * @param args
     */
    public AsAbapSessMemJco2Test(String args[]) {
        super(args);

        // Passes measureCount, which is not defined in this class, to the base setter before any
        // settings are read.
        setMeasureCount(measureCount);

        Object excptMsg = null;
        Object logMsg = null;


        // A missing value or the word none (any case) leaves the include list empty, which changes
        // how rows are filtered later.
        String inclUsr = getValueForParam("Include_users");

        if (inclUsr != null && !inclUsr.equalsIgnoreCase("none")) {
            // user(s) may be specified separated by comma
            StringTokenizer inclUsrSt =
                    new StringTokenizer(inclUsr, ",");
            while (inclUsrSt.hasMoreTokens()) {
                // Patterns are upper-cased and every asterisk is removed, so "*sap*" becomes
                // "SAP". Matching is then a plain substring test on the upper-cased user name.
                String usr = inclUsrSt.nextToken().toUpperCase();
                usr = replaceAll(usr, "*", "");
                inclUsrList.add(usr);
            }
        }

        printOut("User patterns to include by default : " + inclUsrList.toString());

        // Parsed the same way as Include_users: comma-separated, upper-cased, asterisks stripped,
        // with none meaning an empty list.
        String exclUsr = getValueForParam("Exclude_users");

        if (exclUsr != null && !exclUsr.equalsIgnoreCase("none")) {
            // user(s) may be specified separated by comma
            StringTokenizer exclUsrSt =
                    new StringTokenizer(exclUsr, ",");
            while (exclUsrSt.hasMoreTokens()) {
                String usr = exclUsrSt.nextToken().toUpperCase();

                usr = replaceAll(usr, "*", "");

                exclUsrList.add(usr);
            }
        }

        printOut("User patterns to exclude by default : " + exclUsrList.toString());

        String includeeGSAPUsrStr = getValueForParam("Include_eG_SAP_User");

        // Only the text yes, in any case, turns the flag on; any other value or a missing one
        // leaves it false.
        if (includeeGSAPUsrStr != null && includeeGSAPUsrStr.equalsIgnoreCase("yes")) {
            includeeGSAPUser = true;

        }

        printOut("includeeGSAPUser : " + includeeGSAPUser);

        // The length is checked again inside the lock, so only a thread that still finds it empty
        // builds EgTesterInfo and assigns the separator.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    // get the test field delim
                    EgTesterInfo egTesterInfo1 = new EgTesterInfo("agent");

                    fieldSep = egTesterInfo1.getDDSeparator1();

                } // if (fieldSep.length()==0)

            } // synchronized (sync0)
        } // if (fieldSep.length()==0)


        // Sets the inherited isDynamicInfoTest flag to true for this test.
        isDynamicInfoTest = true;

    } // AsAbapSessMemJco2Test

    /**
     * Fresh tables replace the old ones rather than being cleared, so any caller still holding the
     * previous tables keeps their contents.
     */
    @Override
    public void freeTest() {
        rollDDTbl = new Hashtable();
        pageDDTbl = new Hashtable();
        extMemDDTbl = new Hashtable();
        privMemDDTbl = new Hashtable();
        totMemDDTbl = new Hashtable();

    }

    /**
     * Returns true as soon as any include pattern occurs anywhere in the upper-cased name. For
     * example, the pattern "ADM" matches "XADMIN". An empty list always gives false.
     */
    boolean includeUser(String usr) {

        Object excptMsg = null;
        Object logMsg = null;

        String usrUpper = usr.toUpperCase();
        String inclUsr;
        for (int i = 0; i < inclUsrList.size(); i++) {
            inclUsr = (String) inclUsrList.get(i);
            if (usrUpper.indexOf(inclUsr) > -1)
                return true;
        } // for i
        return false;

    } // includeUser

    /**
     * Works like includeUser but against the exclude patterns. An empty list gives false, so no
     * user is excluded.
     */
    boolean excludeUser(String usr) {
        String usrUpper = usr.toUpperCase();
        String exclUsr;
        Object excptMsg = null;
        Object logMsg = null;

        for (int i = 0; i < exclUsrList.size(); i++) {
            exclUsr = (String) exclUsrList.get(i);
            if (usrUpper.indexOf(exclUsr) > -1) {
                return true;
            } // if
        } // for i
        return false;

    }

    /**
     * retrieves a treeMap of user and its session memory measures,
     * read with /SDF/MON_USER_MEMORY; also fills the detailed diagnosis tables.
     */

    TreeMap getSessionMeasures() {
        Object jcoException = null;

        JCO.Client mo = null;
        Object jcoServer = null;
        Object excptMsg = null;
        String logMsg = null;

        ArrayList measureVect = null;
        TreeMap retVal = new TreeMap();


        Object functionTemplate = null;

        try {
            mo = getConnection();
        } catch (Exception e) {
            printOut("ERROR : Exception while getting connection from pool for monitoring user session memory : " +
                    thisServer + " : " + e.toString());
            logMsg = "Exception while getting connection from pool for monitoring user session memory : " +
                    thisServer + " : " + e.toString();
            logToErrorFile("ERROR", entity + "  " + thisServer, logMsg);


            releaseClient(mo);
            return retVal;
        }

        // A null function means it could not be created. The client is released and the empty map
        // is returned without executing anything.
        JCO.Function execFun =
                createFunction("/SDF/MON_USER_MEMORY");
        if (execFun == null) {
            releaseClient(mo);
            return retVal;


        }


        try {
            executeFunction(execFun, mo, false);
        } catch (Exception e) {
            printOut("Error : Exception while executing /SDF/MON_USER_MEMORY : " + e.toString());
            logMsg = "Exception while executing /SDF/MON_USER_MEMORY : " + e.toString();
            logToErrorFile("ERROR", entity + " : " + reportingName, logMsg);
            e.printStackTrace();
            releaseClient(mo);

            return retVal;

        }


        // Each row of MODES describes one session, so one user can appear on many rows.
        JCO.Table modesTbl =
                execFun.getTableParameterList().getTable("MODES");


        printOut("modesTbl is " + modesTbl.toString());


        ArrayList curMeas = null;

        measureVect = null;

        Object field = null;

        int c6 = 0;
        int i = 0;
        int j = 0;
        int k = 0;
        int cmdc = 0;

        double measureVal1 = 0d;
        double measureVal2 = 0d;
        double measureVal3 = 0d;
        double measureVal4 = 0d;
        double measureVal5 = 0d;


        int c1 = 0;
        int c5 = 0;
        int c2 = 0;
        int c3 = 0;
        int c4 = 0;


        int numRows = modesTbl.getNumRows();
        String user = null;
        Object sysTimeStampHr = null;
        Object sdate = null;
        Object instanceName = null;
        int sessNo = 0;

        printOut("Total sessions is " + numRows);

        // For each row, the user is filtered, its memory values are added into the user's list,
        // and the detail tables are updated. Averages are computed in a separate loop afterwards.
        for (i = 0; i < numRows; i++) {
            boolean chkUsr = false;
            modesTbl.setRow(i);

            user = modesTbl.getString("UNAME").trim();

            // user has to be included, and no exclusion is specified
            if (inclUsrList.size() > 0 && includeUser(user))
                chkUsr = true;
            else
                // no inclusion is specified, exclusion is specified
                if (inclUsrList.size() == 0 && exclUsrList.size() > 0 && !excludeUser(user))
                    chkUsr = true;
                else
                    // no exclusion, no inclusion is specified
                    if (inclUsrList.size() == 0 && exclUsrList.size() == 0)
                        chkUsr = true;

            // The user this test connects as is always skipped, compared without regard to case,
            // whatever the include and exclude lists say.
            if (user.equalsIgnoreCase(this.sapUser)) {
                printOut("Debug : Skipping eG agent user " + user);
                chkUsr = false;         // always skip our user
            }

            if (chkUsr) {
                // now gather user stats

                String handle = modesTbl.getString("HANDLE");

                String tCode = modesTbl.getString("TCODE");

                String ipAddress = modesTbl.getString("IP_ADDRESS");

                String terminal = modesTbl.getString("TERMINAL");

                String attached = modesTbl.getString("ATTACHED");


                // The table's integer values are divided by 1000, so 2500 becomes 2.5. The 0
                // passed to getIntFromTable is given to that helper along with each field name.
                double extMemDbl =
                        getIntFromTable(modesTbl,
                                "MEMSUMKB", 0) / 1000d;
                double rollMemDbl =
                        getIntFromTable(modesTbl,
                                "ROLL", 0) / 1000d;
                double pageMemDbl =
                        getIntFromTable(modesTbl,
                                "PAGE", 0) / 1000d;

                double privMemDbl =
                        getIntFromTable(modesTbl,
                                "PRIVSUM", 0) / 1000d;


                // The session total is the sum of the four components. For example, ext 1.0, roll
                // 0.5, page 0.2 and priv 0.3 give 2.0.
                double totMemDbl =
                        extMemDbl + rollMemDbl +
                                pageMemDbl + privMemDbl;

                curMeas = (ArrayList) retVal.get(user);

                if (curMeas == null) {
                    // A shallow clone is enough here. The Double elements are immutable and every
                    // update replaces an element with set, so the shared template is never
                    // changed.
                    curMeas =
                            (ArrayList) initMeasList.clone();
                    retVal.put(user, curMeas);
                }

                // update measures


                double measureDbl;
                double sessCount;
                measureDbl = 0d;

                Double sessDbl;
                // NUM_SESS counts the user's sessions that passed the filters, as a Double to fit
                // the list's type.
                sessDbl = (Double) curMeas.get(NUM_SESS);
                sessCount = sessDbl.doubleValue();
                sessDbl = new Double(sessCount + 1);
                curMeas.set(NUM_SESS, sessDbl);


                // sums are kept in the AVG slots and divided by the session count later
                measureDbl =
                        ((Double) curMeas.get(AVG_TOT_MEM)).
                                doubleValue() + totMemDbl;

                sessDbl = new Double(measureDbl);

                curMeas.set(USR_TOT_MEM, sessDbl);
                curMeas.set(AVG_TOT_MEM, sessDbl);

                measureDbl =
                        ((Double) curMeas.get(AVG_ROLL)).
                                doubleValue() + rollMemDbl;
                sessDbl = new Double(measureDbl);

                curMeas.set(USR_ROLL, sessDbl);
                curMeas.set(AVG_ROLL, sessDbl);

                measureDbl =
                        ((Double) curMeas.get(AVG_PAGE)).
                                doubleValue() + pageMemDbl;
                sessDbl = new Double(measureDbl);

                curMeas.set(USR_PAGE, sessDbl);
                curMeas.set(AVG_PAGE, sessDbl);

                measureDbl =
                        ((Double) curMeas.get(AVG_EXT_MEM)).
                                doubleValue() + extMemDbl;
                sessDbl = new Double(measureDbl);

                curMeas.set(USR_EXT_MEM, sessDbl);
                curMeas.set(AVG_EXT_MEM, sessDbl);

                measureDbl =
                        ((Double) curMeas.get(AVG_PRIV_MEM)).
                                doubleValue() + privMemDbl;
                sessDbl = new Double(measureDbl);

                curMeas.set(USR_PRIV_MEM, sessDbl);
                curMeas.set(AVG_PRIV_MEM, sessDbl);


                // Field order matters. Position 4 holds the total memory, the same index passed to
                // addToSortedList below.
                ArrayList ddInfo = new ArrayList();
                // handle, IP Address, terminal, transaction,
                // total mem, ext mem, roll mem, page mem, priv mem, attached

                ddInfo.add(handle);
                ddInfo.add(ipAddress);
                ddInfo.add(terminal);
                ddInfo.add(tCode);
                ddInfo.add(new Double(totMemDbl));
                ddInfo.add(new Double(extMemDbl));
                ddInfo.add(new Double(rollMemDbl));
                ddInfo.add(new Double(pageMemDbl));
                ddInfo.add(new Double(privMemDbl));
                ddInfo.add(attached);

                // determine MAX_TOT_MEM for user
                if (totMemDbl > ((Double) curMeas.get(MAX_TOT_MEM)).
                        doubleValue()) {

                    curMeas.set(MAX_TOT_MEM, new Double(totMemDbl));

                    ArrayList arrList = (ArrayList) totMemDDTbl.get(user);
                    if (arrList == null) {
                        arrList = new ArrayList();
                        totMemDDTbl.put(user, arrList);

                    }

                    // The detail list is created lazily per user, and the row is added to it
                    // through addToSortedList.
                    addToSortedList(arrList, 4, ddInfo, 2);


                }


                // determine MAX_ROLL for user
                if (rollMemDbl > ((Double) curMeas.get(MAX_ROLL)).
                        doubleValue()) {
                    curMeas.set(MAX_ROLL, new Double(rollMemDbl));

                    ArrayList arrList = (ArrayList) rollDDTbl.get(user);
                    if (arrList == null) {
                        arrList = new ArrayList();
                        rollDDTbl.put(user, arrList);

                    }

                    addToSortedList(arrList, 4, ddInfo, 2);


                }

                // determine MAX_PAGE for user
                if (pageMemDbl > ((Double) curMeas.get(MAX_PAGE)).
                        doubleValue()) {

                    curMeas.set(MAX_PAGE, new Double(pageMemDbl));

                    ArrayList arrList = (ArrayList) pageDDTbl.get(user);
                    if (arrList == null) {
                        arrList = new ArrayList();
                        pageDDTbl.put(user, arrList);

                    }

                    addToSortedList(arrList, 4, ddInfo, 2);

                }


                // determine MAX_EXT_MEM for user
                if (extMemDbl > ((Double) curMeas.get(MAX_EXT_MEM)).
                        doubleValue()) {

                    curMeas.set(MAX_EXT_MEM, new Double(extMemDbl));

                    ArrayList arrList = (ArrayList) extMemDDTbl.get(user);
                    if (arrList == null) {
                        arrList = new ArrayList();
                        extMemDDTbl.put(user, arrList);

                    }

                    addToSortedList(arrList, 4, ddInfo, 2);

                }


                // determine MAX_PRIV_MEM for user
                if (privMemDbl > ((Double) curMeas.get(MAX_PRIV_MEM)).
                        doubleValue()) {

                    curMeas.set(MAX_PRIV_MEM, new Double(privMemDbl));

                    ArrayList arrList = (ArrayList) privMemDDTbl.get(user);
                    if (arrList == null) {
                        arrList = new ArrayList();
                        privMemDDTbl.put(user, arrList);

                    }

                    addToSortedList(arrList, 4, ddInfo, 2);

                }

                // Logs the values of every row that passed the filters.
                printOut("DEEP_DEBUG : User = " + user + ",\t handle = " + handle + ",\t tCode = " + tCode +
                        ",\t extMemDbl = " + extMemDbl + ",\t rollMemDbl = " + rollMemDbl + ",\t pageMemDbl = " + pageMemDbl
                        + ",\t privMemDbl = " + privMemDbl + ",\t totMemDbl = " + totMemDbl);


            } // if chkUsr

        } // for i

        Object entry;

// calc and assign avg for applicable measures
        for (Iterator it =
                retVal.entrySet().iterator(); it.hasNext();) {
            measureVect = null;

            entry = it.next();

            user = (String) ((Map.Entry) entry).getKey();


            measureVect =
                    (ArrayList) ((Map.Entry) entry).getValue();

            Double sessDbl =
                    (Double) measureVect.get(NUM_SESS);

            double sessCount = sessDbl.doubleValue();
            // Every entry in the map was counted at least once when it was created, so the count
            // is at least 1 here. The guard still prevents division by zero.
            if (sessCount > 0) {

                // Covers indexes 11 through 15, the five AVG slots, each divided by the user's
                // session count.
                for (c1 = AVG_TOT_MEM; c1 < (AVG_PRIV_MEM + 1); c1++) {

                    sessDbl =
                            (Double) measureVect.get(c1);

                    measureVal1 = sessDbl.doubleValue() / sessCount;

                    sessDbl = new Double(measureVal1);

                    measureVect.set(c1, sessDbl);


                } // for c1 measures

            } // if sessCount>0


        } // for user's


        printOut("Measures : ");
        printOut(retVal.toString());

        printOut("DD :");

        printOut("rollDDTbl : ");
        printOut(rollDDTbl.toString());
        printOut("pageDDTbl : ");
        printOut(pageDDTbl.toString());
        printOut("extMemDDTbl : ");
        printOut(extMemDDTbl.toString());
        printOut("privMemDDTbl : ");
        printOut(privMemDDTbl.toString());
        printOut("totMemDDTbl : ");
        printOut(totMemDDTbl.toString());


        // The client is released only after the table has been fully read and processed.
        releaseClient(mo);
        return retVal;


    } // getSessionMeasures


} // AsAbapSessMemJco2Test
