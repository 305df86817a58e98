/*
 * Queries the ICM status of an ABAP application server through the JCo 3 library by running
 * ICM_GET_INFO on a named destination, and turns the result into ten numeric measures plus two
 * lists of detail lines. computeMeasures drives a run: it clears the measure list, calls
 * getICMInfo, and on success adds the ten values as one row that getMeasureArrayList hands back.
 * getICMInfo also replaces the fields inActiveServicesDDList and waitingThreadsDDList, which
 * callers read after the run. The order of values in that row follows debugMeasureNames.
 */
package unnamed;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapIcmJco3Test extends AsAbapJco3Base {

    /* Instance variables */
    String sysnr;
    String user;
    String pass;

    String thisServer = null;

    /**
     * Static lock shared by all instances, used only to serialize the one-time loading of fieldSep
     * in the constructor.
     */
    private static String sync0 = new String("x");

    ArrayList inActiveServicesDDList = null;

    ArrayList waitingThreadsDDList = null;
    /**
     * Holds at most one row per run: computeMeasures clears it, then adds the ten-value list from
     * getICMInfo when the query succeeds.
     */
    protected ArrayList jCo3MeasureArrayList = new ArrayList();
    //////////////////////////////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////////////////////////////
    public AsAbapIcmJco3Test(String[] argv) {
        super(argv);

        // debugMeasureNames is filled by the static block during class initialization, before any
        // constructor runs, so this passes 10.
        setMeasureCount(debugMeasureNames.size());

        // fieldSep is inherited; while it is still empty it is read from the agent's tester
        // settings, and the check is repeated inside the lock so that a value set while this
        // thread waited is kept.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }
    }


    //
    // This method returns the all the measures
    //
    ArrayList getICMInfo() {
        JCoDestination client = null;

        try {
            // destName comes from the base class; a lookup failure is printed and logged and
            // yields null, so computeMeasures adds no row.
            client = JCoDestinationManager.getDestination(destName);
        } catch (Exception e) {
            printOut(new StringBuffer().append("ERROR : ").append("Exception while getting destination with name ").append(destName).append(" : ").append(e.toString()).toString());
            logToErrorFile("ERROR", entity, new StringBuffer().append("Exception while getting destination with name ").append(destName).append(" : ").append(e.toString()).toString());
            return null;
        }

        printOut(new StringBuffer().append("DEBUG : Got destination ").append(destName).toString());

        // Fresh detail lists are built on each run that gets past the destination lookup, and are
        // filled by the two table loops below.
        inActiveServicesDDList = new ArrayList();
        waitingThreadsDDList = new ArrayList();
        int noAvailThreads = 0;
        int noCurTh = 0;

        //Get the function metadata for ICM_GET_INFO
        JCoFunction iFunction = null;
        try {
            // The function template is taken from the destination's repository; if it is missing,
            // the method returns null as it does for any error.
            iFunction = client.getRepository().getFunction("ICM_GET_INFO");
        } catch (Exception e) {
            printOut(new StringBuffer().append("ERROR : ").append("Exception while getting ICM_GET_INFO function for destination name ").append(destName).append(" : ").append(e.toString()).toString());
            return null;
        }

        if (iFunction == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();

        try {
            // setSessID comes before executeFunction, and endSession runs only once the call has
            // returned normally.
            setSessID();
            executeFunction(iFunction, false);
        } catch (Exception e) {
            printOut(new StringBuffer().append("Error : Exception while executing ICM_GET_INFO : ").append(e.toString()).toString());
            e.printStackTrace();
            return null;
        }
        endSession();
        printOut(new StringBuffer().append("DEBUG : ICM_GET_INFO successfully executed in ").append(System.currentTimeMillis() - startTime).append(" ms.").toString());

        ArrayList objList = new ArrayList();
        //
        //	1) Get ICM status
        //
        JCoStructure iStruc = null;
        // INFO_DATA is the export structure holding the scalar ICM fields read below: STATUS and
        // the thread, queue and connection counts.
        iStruc = iFunction.getExportParameterList().getStructure("INFO_DATA");
        int statusVal = 0;
        int count = 0;
        double avgThUsg = 0.0;

        //this is to capture measure "is Available?"
        statusVal = getIntFromStruct(iStruc, "STATUS");

        // S0: a STATUS of 2 is reported as 100 (available), and any other value as 0.
        if (statusVal == 2)
            objList.add(new Double(100));
        else
            objList.add(new Double(0));

        //		Double (MAX_THR - CUR_THR)
        //
        int maxThreads = getIntFromStruct(iStruc, "MAX_THR");
        // Example: MAX_THR 10 and CUR_THR 4 give S1 = 4, S2 = 6 free threads and S3 = 4 / 10.0 *
        // 100 = 40.0. Because the divisor is cast to double, a MAX_THR of 0 gives Infinity or NaN
        // instead of an exception.
        int curThreads = getIntFromStruct(iStruc, "CUR_THR");

        //Available worker Threads
        int n_avai_WorkerTh = maxThreads - curThreads;

        //	worker thread usage percentage computation
        avgThUsg = (curThreads / (double) maxThreads) * 100;

        // The add order here fixes the indices S1 to S3; the debug loop in computeMeasures pairs
        // each index with the name at the same position in debugMeasureNames.
        objList.add(new Double(curThreads));
        objList.add(new Double(n_avai_WorkerTh));
        objList.add(new Double(avgThUsg));

        //
        //	3) Find out the number of activities waiting
        //
        JCoTable tabInGetInfoEI = iFunction.getTableParameterList().getTable("THRLIST");

        int stat = 0;
        int access = 0;
        double idleTh = 0;

        //Number of worker threads waiting for client to send/ receive data
        int noOfWaitingThreads = 0;

        String activityName = null;

        // Each row of THRLIST describes one worker thread; only REQ_TYPE 5, 16 and 17 count as
        // waiting, while -5 and every other code are skipped.
        for (int j = 0; j < tabInGetInfoEI.getNumRows(); j++) {
            tabInGetInfoEI.setRow(j);

            activityName = null;
            // this is to capture measure "Number of worker threads waiting"

            int req_type = getIntFromTable(tabInGetInfoEI, "REQ_TYPE");

            if (req_type == -5) {
                ;
            } else if (req_type == 5) {
                activityName = "Waiting for data";
                ++noOfWaitingThreads;
            } else if (req_type == 16) {
                activityName = "Waiting for response from the application server";
                ++noOfWaitingThreads;
            } else if (req_type == 17) {
                activityName = "Waiting for new request from the application server";
                ++noOfWaitingThreads;
            }

            //Creating DDLine for all waiting threads
            //only if not NULL
            if (activityName != null) {
                // Builds an eight-field line: six '-' placeholders, then the thread id and the
                // activity text, joined by fieldSep.
                String threadid2 = getDDStringFromTable(tabInGetInfoEI, "THR_ID");
                StringBuffer DDLine = new StringBuffer();
                DDLine.append("-").append(fieldSep);//Server
                DDLine.append("-").append(fieldSep);//ServiceName
                DDLine.append("-").append(fieldSep);//PidThreadID
                DDLine.append("-").append(fieldSep);//AppServer
                DDLine.append("-").append(fieldSep);//User
                DDLine.append("-").append(fieldSep);//Request
                DDLine.append(threadid2);//threadid
                DDLine.append(fieldSep).append(activityName);
                waitingThreadsDDList.add(DDLine.toString());
            }
        }

        //	Compute the percentage of waiting worker threads
        double per_n_wait_WorkerTh = (((double) noOfWaitingThreads / (double) maxThreads) * (100));
        // S4: for example, 3 waiting threads with MAX_THR 10 give 30.0; like S3, it divides by
        // MAX_THR as a double.
        objList.add(new Double(per_n_wait_WorkerTh));

        //
        //	Queue usage percentage and current queue entries
        //  ( Double )( CUR_QUEUE / MAX_QUEUE * 100 )
        //
        int maxQueue = getIntFromStruct(iStruc, "MAX_QUEUE");

        int curQueue = getIntFromStruct(iStruc, "CUR_QUEUE");

        // S5 is the count and S6 the percentage, as in debugMeasureNames.
        objList.add(new Double(curQueue));

        // S6 is computed in double arithmetic; for example, 5 of 50 entries gives 10.0.
        objList.add(new Double((double) curQueue / maxQueue * 100));

        int maxConn = getIntFromStruct(iStruc, "MAX_CONN");
        int curConn = getIntFromStruct(iStruc, "CUR_CONN");

        // S7 is the count and S8 the percentage, as in debugMeasureNames.
        objList.add(new Double(curConn));
        // S8: for example, 20 of 200 allowed connections gives 10.0; S9, the inactive service
        // count, is added after the SERVLIST loop.
        objList.add(new Double(curConn / (double) maxConn * 100));

        //
        //   This table returns the list of all the services registered with the ICM
        //
        JCoTable tabServiceList = null;
        tabServiceList = iFunction.getTableParameterList().getTable("SERVLIST");

        String protocol = null;

        String inactive = null;

        int noInactive = 0;

        // A service counts as inactive unless its ACTIVE field, trimmed, equals X in either case,
        // so an empty flag also counts as inactive.
        for (int m = 0; m < tabServiceList.getNumRows(); m++) {
            tabServiceList.setRow(m);
            inactive = tabServiceList.getString("ACTIVE");
            if (!inactive.trim().equalsIgnoreCase("X")) {
                ++noInactive;

                String protID = tabServiceList.getString("PROTOCOL");
                // PROTOCOL is mapped to a name; getProtocolName falls back to HTTPS for unknown
                // codes.
                protocol = getProtocolName(protID);

                String keepAlive = getDDStringFromTable(tabServiceList, "KEEPALIVE");
                String procTimeout = getDDStringFromTable(tabServiceList, "PROC_TIMEOUT");
                String service = getDDStringFromTable(tabServiceList, "SERVICE");
                String hostname = getDDStringFromTable(tabServiceList, "HOSTNAME");
                String extBind = getDDStringFromTable(tabServiceList, "EXTBIND");

                //Creating DDLine for all services which are inactive
                StringBuffer ddLine = new StringBuffer();
                // The line has eight fields: protocol, keep-alive, processing timeout, service,
                // host name, the EXTBIND value and two '-' placeholders.
                ddLine.append(protocol);
                ddLine.append(fieldSep).append(keepAlive);
                ddLine.append(fieldSep).append(procTimeout);
                ddLine.append(fieldSep).append(service);
                ddLine.append(fieldSep).append(hostname);
                ddLine.append(fieldSep).append(extBind);
                ddLine.append(fieldSep).append("-");
                ddLine.append(fieldSep).append("-");

                inActiveServicesDDList.add(ddLine.toString());

            }
        }

        // This is the last value, S9; objList now holds exactly ten Doubles in debugMeasureNames
        // order.
        objList.add(new Double(noInactive));

        return objList;
    }

    //
    // Given a Protocol-Code it returns the name of the protocol
    //
    String getProtocolName(String protocol) {
        // Maps a trimmed protocol code: '1' gives HTTP, '4' gives SMTP, and any other text,
        // including an empty string, gives HTTPS; only null gives N/A. Example: ' 4 ' trims to '4'
        // and returns SMTP.
        if (protocol == null)
            return "N/A";

        protocol = protocol.trim();

        if (protocol.equals("1"))
            return "HTTP";
        else if (protocol.equals("4"))
            return "SMTP";

        return "HTTPS";
    }

    ////////////////////////////////////////////
    // free test
    ////////////////////////////////////////////
    public void freeTest() {
        // Only the inactive-services list is replaced with an empty one; waitingThreadsDDList
        // keeps its lines until the next getICMInfo run.
        inActiveServicesDDList = new ArrayList();
    }


    //
    // When called by the agent framework, this function
    // computes the measurements and stores them in jCo3MeasureArrayList.
    //
    public void computeMeasures(Hashtable props) {

        // The rows of earlier runs are dropped first, so a failed query reports none of them again.
        jCo3MeasureArrayList.clear();
        ArrayList icmList = getICMInfo();

        // On failure the measure list stays empty, so callers reading getMeasureArrayList find no
        // row for this run.
        if (icmList == null) {
            return;
        }
        //Printing out the result for debug
        for (int i = 0; i < debugMeasureNames.size(); i++) {
            // Casts each of the first ten entries to Double, which relies on getICMInfo adding one
            // Double per name in the same order.
            printOut(new StringBuffer().append(debugMeasureNames.get(i)).append(" : ").append(((Double) icmList.get(i)).toString()).toString());
        }

        // The list was emptied above, so it holds only this run's row.
        jCo3MeasureArrayList.add(icmList);

        //For debugging purpose, printing out all the DDLines
        printOut("===========================================================");

        printOut("Inactive services DD : ");

        String line = null;
        for (int i = 0; i < inActiveServicesDDList.size(); i++) {
            line = (String) inActiveServicesDDList.get(i);
            printOut(new StringBuffer().append(i + 1).append(".) ").append(line).toString());
        }

        printOut("Waiting threads DD : ");

        for (int i = 0; i < waitingThreadsDDList.size(); i++) {
            line = (String) waitingThreadsDDList.get(i);
            printOut(new StringBuffer().append(i + 1).append(".) ").append(line).toString());
        }

    }

    /**
     * Returns the field itself, so a later computeMeasures call clears and refills the very list a
     * caller holds.
     */
    protected ArrayList getMeasureArrayList() {
        return jCo3MeasureArrayList;

    }


    //
    // debugMeasureNames
    //
    public static final ArrayList debugMeasureNames = new ArrayList();
    // S0
    static {
        // The position of each name is its measure index, S0 to S9, and the list size sets the
        // measure count in the constructor.
        debugMeasureNames.add("is Available?");
        // S1
        debugMeasureNames.add("number of  worker threads created");
        // S2
        debugMeasureNames.add("number of  free worker threads");
        // S3
        debugMeasureNames.add("Worker thread usage percent");
        // S4
        debugMeasureNames.add("Waiting worker threads percentage");
        // S5
        debugMeasureNames.add("Current queue entries");
        // S6
        debugMeasureNames.add("current Queue entries percentage");
        // S7
        debugMeasureNames.add("Connections established");
        // S8
        debugMeasureNames.add("connection established percentage");
        // S9
        debugMeasureNames.add("Number of inactive services");
    }

    public static void main(String argv[]) {
        for (int i = 0; i < argv.length; i++) {
            // The value after -password is replaced in place by its decrypted form before the
            // arguments reach the constructor; one run with null properties follows.
            if (argv[i].equalsIgnoreCase("-password")) {
                argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
                break;
            }
        }
        AsAbapIcmJco3Test obj = new AsAbapIcmJco3Test(argv);
        obj.computeMeasures(null);
    }
}
