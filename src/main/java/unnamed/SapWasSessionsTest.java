/*
 * Reports eleven security and session-manager counters per descriptor, each poll against the
 * previous one. Each poll stores measures, fetches the counters named in keysList grouped by
 * descriptor, and then keeps the hash as prevHash. The first poll that finds data only sets
 * prevHash and returns. Later polls pass each descriptor's previous and current lists to
 * returnDiffMeasures with skippedIndicesList, print the eleven results and optionally add them.
 * main shows the needed order: two polls with a forced repoll between them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapWasSessionsTest extends SapWasGenericTest {

    private static final String FAILED_LOGON_ATTEMPTS = "\"/Services/Security/Aggregated Data/UnsuccessfulLogonAttemptsCount\"";
    private static final String TOTAL_SESSIONS = "\"/Services/Security/Aggregated Data/TotalSessionsCount\"";
    private static final String ACTIVE_SESSIONS = "\"/Services/Security/Aggregated Data/ActiveSessionsCount\"";
    private static final String INVALID_SESSIONS = "\"/Services/Security/Aggregated Data/InvalidSessionsCount\"";
    private static final String LOGGED_OFF_SESSIONS = "\"/Services/Security/Aggregated Data/LoggedOffSessionsCount\"";
    private static final String TIMED_OUT_SESSIONS = "\"/Services/Security/Aggregated Data/TimedOutSessionsCount\"";
    private static final String LOGGED_IN_USERS = "\"/Kernel/Session Manager/Logged-In Users Count\"";
    private static final String OPENED_WEB_SESSIONS = "\"/Kernel/Session Manager/Opened Web Sessions Count\"";
    private static final String ACTIVE_WEB_SESSIONS = "\"/Kernel/Session Manager/Active Web Sessions Count\"";
    private static final String SECURITY_SESSIONS = "\"/Kernel/Session Manager/Opened Security Sessions Count\"";
    private static final String EJB_SESSIONS = "\"/Kernel/Session Manager/Opened EJB Sessions Count\"";
    /**
     * Order of keys fixes the index of each counter in the lists, which the print statements below
     * read as 0 to 10.
     */
    ArrayList keysList;
    /**
     * Last poll's descriptor-to-list hash; empty until the first poll that returns data.
     */
    private Hashtable prevHash = new Hashtable();
    /**
     * Holds indices 1 to 10; index 0, the failed logon count, is the only index not listed.
     */
    private ArrayList skippedIndicesList;

    public SapWasSessionsTest(String[] args) {
        super(args);
        // Must match the eleven entries added to keysList.
        setMeasureCount(11);
        isDynamicInfoTest = true;

        if (keysList == null) {
            keysList = new ArrayList();
            skippedIndicesList = new ArrayList();

            keysList.add(FAILED_LOGON_ATTEMPTS);
            keysList.add(TOTAL_SESSIONS);
            skippedIndicesList.add(new Integer(1));
            keysList.add(ACTIVE_SESSIONS);
            skippedIndicesList.add(new Integer(2));
            keysList.add(INVALID_SESSIONS);
            skippedIndicesList.add(new Integer(3));
            keysList.add(LOGGED_OFF_SESSIONS);
            skippedIndicesList.add(new Integer(4));
            keysList.add(TIMED_OUT_SESSIONS);
            skippedIndicesList.add(new Integer(5));
            keysList.add(LOGGED_IN_USERS);
            skippedIndicesList.add(new Integer(6));
            keysList.add(OPENED_WEB_SESSIONS);
            skippedIndicesList.add(new Integer(7));
            keysList.add(ACTIVE_WEB_SESSIONS);
            skippedIndicesList.add(new Integer(8));
            keysList.add(SECURITY_SESSIONS);
            skippedIndicesList.add(new Integer(9));
            keysList.add(EJB_SESSIONS);
            skippedIndicesList.add(new Integer(10));

        }
    }

    /**
     * Computes the measures and adds them.
     */
    public void computeMeasures(Hashtable behaviorHash) {

        debugComputeMeasures(behaviorHash, true);

    }

    public void debugComputeMeasures(Hashtable behaviorHash, boolean addMeasures) {
        printOut("Compute measures : ");
        ArrayList measureList = null;
        Hashtable allServerResponseCountHash = new Hashtable();
        try {
            storeMeasures();

            // Each descriptor maps to an ArrayList of values in keysList order.
            allServerResponseCountHash = getMeasures(keysList, 2);
            procHash(allServerResponseCountHash);

            // No earlier values to compare with, so the first poll that returns data only records
            // a baseline. If this poll returns nothing, prevHash stays empty and the next poll is
            // the baseline again.
            if (prevHash == null || prevHash.size() == 0) {
                prevHash = allServerResponseCountHash;
                printOut("Set prevHash for first time. Returning.");
                return;
            }

            ArrayList diffList = null;
            String curDescr = null;
            ArrayList curList = null;

            Enumeration descriptorEnum = allServerResponseCountHash.keys();
            while (descriptorEnum.hasMoreElements()) {
                diffList = new ArrayList();
                curDescr = (String) descriptorEnum.nextElement();
                ArrayList prevList = (ArrayList) prevHash.get(curDescr);
                curList = (ArrayList) allServerResponseCountHash.get(curDescr);

                // A descriptor new in this poll reports nothing now, but it is in prevHash after
                // this poll and reports on the next one.
                if (prevList == null) {
                    printOut("Got new measure for descriptor " + curDescr + " measures : " + curList);
                    continue;
                }

                diffList = returnDiffMeasures(prevList, curList, skippedIndicesList);

                //print the measures added
                printOut("Adding new measure for descriptor " + curDescr);
                // These reads assume at least eleven entries; fewer throws, and the catch then
                // skips the prevHash update below.
                printOut("FAILED_LOGON_ATTEMPTS = " + diffList.get(0));
                printOut("TOTAL_SESSIONS = " + diffList.get(1));
                printOut("ACTIVE_SESSIONS = " + diffList.get(2));
                printOut("INVALID_SESSIONS = " + diffList.get(3));
                printOut("LOGGED_OFF_SESSIONS = " + diffList.get(4));
                printOut("TIMED_OUT_SESSIONS = " + diffList.get(5));
                printOut("LOGGED_IN_USERS = " + diffList.get(6));
                printOut("OPENED_WEB_SESSIONS = " + diffList.get(7));
                printOut("ACTIVE_WEB_SESSIONS = " + diffList.get(8));
                printOut("SECURITY_SESSIONS = " + diffList.get(9));
                printOut("EJB_SESSIONS = " + diffList.get(10));
                if (addMeasures) {
                    addNewMeasure(curDescr, diffList);
                }
            }

            // Replaced only when the whole loop succeeds; after an exception the next poll is
            // compared against older values.
            prevHash = allServerResponseCountHash;

        } catch (Exception ex) {
            printOut("Error in computeMeasures() : " + ex.toString());
            logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + ex.toString());
            ex.printStackTrace();
        }


    }

    public static void main(String[] args) {

        SapWasSessionsTest dfcre = new SapWasSessionsTest(args);
        dfcre.decryptPassword();

        // The first call only sets the baseline; forceRepoll makes the second call fetch fresh
        // values so there is a difference to print.
        dfcre.debugComputeMeasures(null, false);
        dfcre.forceRepoll();
        dfcre.debugComputeMeasures(null, false);

    }
}
