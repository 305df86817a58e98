package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects ICM_GET_INFO measures through the JCo 2 client API; values reach the framework through
 * jCo2MeasureArrayList.
 */
public class AsAbapIcmJco2Test extends AsAbapJco2Base {

    /* Instance variables */
    String sysnr;
    String user;
    String pass;

    String thisServer = null;

    /**
     * Lock for the one-time fieldSep lookup below; it is a distinct String object, so no other
     * code can hold the same monitor.
     */
    private static String sync0 = new String("x");

    ArrayList inActiveServicesDDList = null;

    ArrayList waitingThreadsDDList = null;
    protected ArrayList jCo2MeasureArrayList = new ArrayList();


    //////////////////////////////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////////////////////////////
    public AsAbapIcmJco2Test(String[] argv) {
        super(argv);

        // The measure count equals the number of debug names, so getICMInfo must add exactly that
        // many values, in that order.
        setMeasureCount(debugMeasureNames.size());

        // Double-checked so that only the first instance reads the separator from EgTesterInfo;
        // later instances reuse the value.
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
        JCO.Client thisClient = null;

        try {
            thisClient = getConnection();
        } catch (Exception e) {
            printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + e.toString());
            logToErrorFile("ERROR", entity + "  " +
                    thisServer, "Exception while getting connection from pool " + thisServer + " : " + e.toString());


            // thisClient is still null here, because getConnection threw before assigning it.
            releaseClient(thisClient);
            return null;
        }

        inActiveServicesDDList = new ArrayList();

        waitingThreadsDDList = new ArrayList();

        int noAvailThreads = 0;
        int noCurTh = 0;

        //Get the function metadata for ICM_GET_INFO
        JCO.Function iFunction = null;
        // A null function ends the run with no measures, and the connection is returned to the
        // pool first.
        iFunction = createFunction("ICM_GET_INFO");

        if (iFunction == null) {
            releaseClient(thisClient);
            return null;
        }

        long startTime = System.currentTimeMillis();

        try {
            executeFunction(iFunction, thisClient, false);
        } catch (Exception e) {
            printOut("Error : Exception while executing ICM_GET_INFO : " + e.toString());
            logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while executing ICM_GET_INFO : " + e.toString());

            e.printStackTrace();
            releaseClient(thisClient);
            return null;
        }

        printOut("DEBUG : ICM_GET_INFO successfully executed in " + (System.currentTimeMillis() - startTime) + " ms.");

        ArrayList objList = new ArrayList();
        //
        //	1) Get ICM status
        //
        JCO.Structure iStruc = null;
        // Each add to objList below must follow the order of debugMeasureNames (S0 to S9), because
        // values are matched to names by index.
        iStruc = iFunction.getExportParameterList().getStructure("INFO_DATA");
        int statusVal = 0;
        int count = 0;
        double avgThUsg = 0.0;

        //this is to capture measure "is Available?"
        statusVal = getIntFromStruct(iStruc, "STATUS");

        // S0: a STATUS of 2 reports 100 (available); any other value reports 0.
        if (statusVal == 2)
            objList.add(new Double(100));
        else
            objList.add(new Double(0));

        //		Double (MAX_THR - CUR_THR)
        //
        int maxThreads = getIntFromStruct(iStruc, "MAX_THR");
        int curThreads = getIntFromStruct(iStruc, "CUR_THR");

        //Available worker Threads
        int n_avai_WorkerTh = maxThreads - curThreads;

        //	worker thread usage percentage computation
        avgThUsg = (curThreads / (double) maxThreads) * 100;

        // S1, S2 and S3 are added in the same order as their debug names.
        objList.add(new Double(curThreads));
        objList.add(new Double(n_avai_WorkerTh));
        objList.add(new Double(avgThUsg));

        //
        //	3) Find out the number of activities waiting
        //
        JCO.Table tabInGetInfoEI = iFunction.getTableParameterList().getTable("THRLIST");

        int stat = 0;

        int threadID = 0;
        int activity = 0;

        int crt_req = 0;
        int req_type = 0;
        int req = 0;

        int access = 0;
        double idleTh = 0;

        //Number of worker threads waiting for client to send/ receive data
        int noOfWaitingThreads = 0;

        String threadid = null;
        String activityName = null;


        for (int j = 0; j < tabInGetInfoEI.getNumRows(); j++) {
            tabInGetInfoEI.setRow(j);

            activityName = null;
            // this is to capture measure "Number of worker threads waiting"


            req_type = getIntFromTable(tabInGetInfoEI, "REQ_TYPE");

            // A REQ_TYPE of -5, or any code other than 5, 16 or 17, leaves activityName null, so
            // the row is neither counted nor listed.
            if (req_type == -5) {
                // not counted as waiting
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
                String threadid2 = getDDStringFromTable(tabInGetInfoEI, "THR_ID");
                StringBuffer DDLine = new StringBuffer();
                // Six "-" placeholder columns come before the thread id, so waiting-thread lines
                // line up with the column layout used by other lines.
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
        objList.add(new Double(per_n_wait_WorkerTh));

        //
        //	Queue usage percentage and current queue entries
        //  ( Double )( CUR_QUEUE / MAX_QUEUE * 100 )
        //
        int maxQueue = getIntFromStruct(iStruc, "MAX_QUEUE");

        int curQueue = getIntFromStruct(iStruc, "CUR_QUEUE");

        // S5 is the count and S6 the percentage, as in debugMeasureNames.
        objList.add(new Double(curQueue));

        objList.add(new Double((double) curQueue / maxQueue * 100));

        //general connection related information
        int maxConn = getIntFromStruct(iStruc, "MAX_CONN");
        int curConn = getIntFromStruct(iStruc, "CUR_CONN");
        // S7 is the count and S8 the percentage, as in debugMeasureNames.
        objList.add(new Double(curConn));
        objList.add(new Double(curConn / (double) maxConn * 100));

        //
        //   This table returns the list of all the services registered with the ICM
        //
        JCO.Table tabServiceList = null;
        tabServiceList = iFunction.getTableParameterList().getTable("SERVLIST");

        String protID = null;
        String protocol = null;

        String inactive = null;

        String service = null;

        int noInactive = 0;

        for (int m = 0; m < tabServiceList.getNumRows(); m++) {

            tabServiceList.setRow(m);
            // this is to capture measure "number of InActive Services

            inactive = tabServiceList.getString("ACTIVE");

            // Any ACTIVE value other than "X" after trimming (ignoring case), including a blank
            // one, counts as inactive.
            if (!inactive.trim().equalsIgnoreCase("X")) {
                ++noInactive;

                // This finds out Protocol
                protID = tabServiceList.getString("PROTOCOL");

                protocol = getProtocolName(protID);

                service = getDDStringFromTable(tabServiceList, "SERVICE");

                String keepAlive = getDDStringFromTable(tabServiceList, "KEEPALIVE");
                String procTimeout = getDDStringFromTable(tabServiceList, "PROC_TIMEOUT");
                String hostname = getDDStringFromTable(tabServiceList, "HOSTNAME");
                String extBind = getDDStringFromTable(tabServiceList, "EXTBIND");

                //Creating DDLine for all services which are inactive


                StringBuffer ddLine = new StringBuffer();
                // Column order: protocol, keepalive, timeout, service, host, extbind, and then two
                // "-" placeholders.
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

        objList.add(new Double(noInactive));

        // The client is released only on the success path and on the early returns above.
        releaseClient(thisClient);

        return objList;
    }

    //
    // Given a Protocol-Code it returns the name of the protocol
    //
    String getProtocolName(String protocol) {
        if (protocol == null)
            return "N/A";

        protocol = protocol.trim();

        if (protocol.equals("1"))
            return "HTTP";
        else if (protocol.equals("4"))
            return "SMTP";

        // Every protocol code other than 1 or 4, including an empty one, is reported as HTTPS.
        return "HTTPS";
    }

    ////////////////////////////////////////////
    // free test
    ////////////////////////////////////////////
    @Override
    public void freeTest() {
        // Only the inactive-services list is reset; the waiting-threads list keeps its last
        // contents until the next getICMInfo call.
        inActiveServicesDDList = new ArrayList();
    }


    //
    // When called by the agent framework, this function
    // computes the measurements and stores them in jCo2MeasureArrayList.
    //
    @Override
    public void computeMeasures(Hashtable props) {

        // A null result means the query failed; in that case nothing is added, and the rows of
        // earlier runs are dropped first, so none of them is reported again.
        jCo2MeasureArrayList.clear();
        ArrayList icmList = getICMInfo();

        if (icmList == null) {
            return;
        }

        //Printing out the result for debug
        for (int i = 0; i < debugMeasureNames.size(); i++) {
            printOut(debugMeasureNames.get(i) + " : " + ((Double) icmList.get(i)).toString());
        }

        // The list was emptied above, so it holds only this run's row.
        jCo2MeasureArrayList.add(icmList);

        //For debugging purpose, printing out all the DDLines
        printOut("===========================================================");

        printOut("Inactive services DD : ");

        String line = null;
        for (int i = 0; i < inActiveServicesDDList.size(); i++) {
            line = (String) inActiveServicesDDList.get(i);
            printOut((i + 1) + ".) " + line);
        }

        printOut("Waiting threads DD : ");

        for (int i = 0; i < waitingThreadsDDList.size(); i++) {
            line = (String) waitingThreadsDDList.get(i);
            printOut((i + 1) + ".) " + line);
        }

    }

    protected ArrayList getMeasureArrayList() {
        return jCo2MeasureArrayList;
    }


    //
    // debugMeasureNames
    //
    public static final ArrayList debugMeasureNames = new ArrayList();

    static {
        // S0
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
            if (argv[i].equalsIgnoreCase("-password")) {
                // The value after -password is decrypted in place; if -password is the last
                // argument, this throws ArrayIndexOutOfBoundsException.
                argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
                break;
            }
        }

        AsAbapIcmJco2Test obj = new AsAbapIcmJco2Test(argv);

        obj.computeMeasures(null);
    }
}
