/*
 * Collects per-session Oracle wait statistics by wait class and turns the change since the
 * previous run into two measures for each class. Each computeMeasures call first settles the
 * version, container and Data Guard facts, which is retried until it succeeds, and skips a standby
 * that is only mounted. It then queries v$session_wait_class joined to v$session and groups the
 * rows as wait class to sid to row. That grouping is compared with the one kept in previous, so a
 * class yields measures only from the second successful run on. Per-session details of the same
 * run go into DDhash, which OraSesWaitEventTest_DD reads back.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraSesWaitEventTest extends GenericTest
{


    public String username = "";
    public String password = "";
    public String oraSid = "";
    /**
     * Snapshot from the last successful run, wait class to sid to row list; it is emptied after
     * any exception, so the next run starts a fresh baseline.
     */
    Hashtable previous = new Hashtable();
    /**
     * Drill-down data of the latest run, wait class to sid to [sid, class, username, program, wait
     * delta, seconds waited, seconds per wait]; rebuilt on each run that reaches the delta step.
     */
    public Hashtable DDhash ;
    /**
     * Empties the drill-down data only; the baseline in previous is kept.
     */
    public void freeTest(){
    	DDhash = new Hashtable();
    }

    /**
     * Matches the two values added for each wait class below: summed seconds per wait and the
     * count of qualifying sessions.
     */
    private static final int i_measureCount = 2;
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    /**
     * Throttles the message logged when a CDB is skipped; see the counter logic in
     * computeMeasures.
     */
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until version details are found, so a failed lookup is retried on the next run,
     * along with the Data Guard check.
     */
    private boolean isInitCheckNeeded = true;



    /**
     * Reads the connection parameters; user is the fallback for username, and a missing, NULL or
     * none value becomes an empty string.
     */
    public OraSesWaitEventTest(String[] _args)
    {
        super(_args);

        setMeasureCount(i_measureCount);


        username = getValueForParam("username");
        if(username == null)
        {
          username = getValueForParam("user");
        }
        password = getValueForParam("password");
        oraSid = getValueForParam("info");



        isNewDynamicInfoTest  = true;

        if((username == null) || (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none")) )
        {
		username = "";
        }
        if((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")) )
        {
            password = "";
        }
        if((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")) )
        {
            oraSid = "";
        }
        setSid(oraSid);


    }

    public void computeMeasures(Hashtable measures) {

	 if (isInitCheckNeeded) {

            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);

            ArrayList alOracleVersion = new ArrayList();

            // The list holds the major version at 0, a CDB flag string at 1 and a multitenant flag
            // string at 2; fewer than three entries counts as a failure.
            alOracleVersion = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);

            if ((alOracleVersion != null) && (alOracleVersion.size() > 2)) {

                int vers = (Integer) alOracleVersion.get(0);

                if (((String) alOracleVersion.get(1)).equalsIgnoreCase("true")) {

                        isCDB = true;
                }

                if (vers >= 12) {

                    isOracle12c = true;


                    // The multitenant flag is only taken for version 12 and later, so an older
                    // database always uses a plain connection.
                    if (((String) alOracleVersion.get(2)).equalsIgnoreCase("true")) {

                        isMultitenantDb = true;
                    }
                }
                isInitCheckNeeded = false;
            } else {
                // The flags keep their defaults here, so this run still goes on and queries
                // through a plain connection.
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" +targetHost+ " reportingName :" +reportingName+" Port :"+portNo+" SID :"+oraSid);

            }
        }

         // On a Data Guard setup, a missing status or a non-primary database that is only MOUNTED
         // ends the run with no measures and leaves previous unchanged.
         if (isDataguardEnabled) {

                Hashtable htDataGuardStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);

                if ((htDataGuardStatus == null) || (htDataGuardStatus.size() == 0)) {

                    return;

                } else {

                    ArrayList values = (ArrayList) htDataGuardStatus.get(reportingName + ":" + oraSid);

                    if ((values != null) && (values.size() > 0)) {

                        String databaseRole = (String) values.get(2);

                        String openMode = (String) values.get(3);

                        if ((!databaseRole.equalsIgnoreCase("PRIMARY")) && (openMode.equalsIgnoreCase("MOUNTED"))) {

                            return;

                        }
                    } else {

                        return;
                    }
                }
            }

        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;


        // wait_class# 6 is left out; rows whose username is null fail the > '0' test, so only
        // sessions with a username are kept.
        String query = "select a.sid,a.serial#,nvl(b.username,'0') username,b.machine,b.program, a.wait_class,a.total_waits,a.time_waited from v$session_wait_class a, v$session b where a.wait_class# <> 6 and a.sid=b.sid and a.serial#=b.serial# and b.username > '0' ";

        double deltawait = -5;
        double deltatime = -5;

        try
        {

		    if (isMultitenantDb)
            {
                if (isCDB)
                {
                    // Logs on the first skipped run and then once every four: the counter goes 1,
                    // 2, 3, 4, and the check fires again when it reads 4.
                    if (msgLogCounter>3 || msgLogCounter == 0 )
                    {
                        logToErrorFile("INFO", "OraSesWaitEventTest doesnot run for CDB : ","targetHost:" + targetHost + "  reportingName :" +reportingName+" Port :"+portNo+" SID :"+oraSid);
                        msgLogCounter=0;
                    }
                    msgLogCounter++;

                    // Returning here still runs the finally block, which finds nothing open.
                    return;
                } else {

                    con = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);
                }
            } else {

                con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
            }

            if(con == null)
            {
               logToErrorFile("Error :","OraSesWaitEventTest"," Connection is null "     +"targetHost:" + targetHost + "  reportingName :" +reportingName+" Port :"+portNo+" SID :"+oraSid);
               return;
            }

            try{
                stmt = con.createStatement();
            }catch(Exception ee){
                logToErrorFile("Error :","OraSesWaitEventTest Failed to Create Statement "+"targetHost:" + targetHost + "  reportingName :" +reportingName+" Port :"+portNo+" SID :"+oraSid, ee.toString());
                ee.printStackTrace();
                try{
                    if(con != null)
                    {
                        con.close();
                    }
                }catch(Exception e){}
                return;
            }

            rs = stmt.executeQuery(query);

            String waitsid="";
            String waitsName="";
            String waitsMachine="";
            String waitsProgram="";
            String waitsCls="";
            double waitsTot= 0;
            double waitsTime=0;

            Hashtable SWC = new Hashtable();
            ArrayList vec = new ArrayList();
            // Rows are grouped as wait class to sid. A later row for the same sid in the same
            // class replaces the earlier one, because serial# is read but is not part of the key.
            while(rs.next())
            {
				vec = new ArrayList();
                                waitsid = rs.getString("SID");
                                String ss = rs.getString("SERIAL#");
                                waitsName = rs.getString("USERNAME");
                                waitsProgram = rs.getString("PROGRAM");
                                waitsCls = rs.getString("WAIT_CLASS");
                                waitsTot = rs.getDouble("TOTAL_WAITS");
                                waitsTime = rs.getDouble("TIME_WAITED");
                                // A missing, blank or literal 'null' program is stored as '-'.
                                if(waitsProgram == null || waitsProgram.trim().equalsIgnoreCase("null") || waitsProgram.trim().length()==0)
                                    waitsProgram="-";

				// Index layout used by the delta step: 0 sid, 1 wait class, 2 total waits, 3 time
				// waited, 4 username, 5 program.
				vec.add(waitsid);
				vec.add(waitsCls);
				vec.add(new Double(waitsTot));
				vec.add(new Double(waitsTime));
                                vec.add(waitsName);
				vec.add(waitsProgram);

                if(SWC.containsKey(waitsCls)){
						Hashtable subhash  = (Hashtable)SWC.get(waitsCls);
						subhash.put(waitsid,vec);
						SWC.put(waitsCls,subhash);
                }else{
                    Hashtable subhash = new Hashtable();
                    subhash.put(waitsid,vec);
				    SWC.put(waitsCls,subhash);
                }
            }
            try{
                if(rs != null)
                {
                    rs.close();
                }
                if(stmt != null)
                {
                    stmt.close();
                }
                if(con != null)
                {
                    con.close();
                }
            }catch(Exception ee){}

	// Reset before the deltas are built, so the drill-down data never mixes two runs.
	DDhash = new Hashtable();
            Enumeration key = SWC.keys();
            Hashtable AWE = new Hashtable();
            while(key.hasMoreElements()){
                String wclass = (String)key.nextElement();

                Hashtable sesshot = (Hashtable)SWC.get(wclass);
                Hashtable prevsesh = (Hashtable)previous.get(wclass);

                // A class absent from the previous snapshot gets no measure and no drill-down
                // entry this run.
                if(prevsesh == null)
                     continue;

                Enumeration session = sesshot.keys();
                double waittim =0.0;
                double atomic = 0.0;
                double waitatom = 0.0;
                double wtevtotal= 0.0;
                Hashtable dddata = new Hashtable();
                while(session.hasMoreElements())
                {
                    String curtsid = (String)session.nextElement();
                    ArrayList currses = (ArrayList)sesshot.get(curtsid);
                    ArrayList prevses = (ArrayList)prevsesh.get(curtsid);
                    // Sessions that were not in the previous snapshot of this class have no
                    // baseline and are skipped.
                    if(prevses == null)
					continue;
                    double cureve=0.0;
                    double prveve=0.0;
                    double cureti=0.0;
                    double prveti=0.0;
                    double uErv = 0.0;
                    double uErt = 0.0;
                    if(prevses == null || currses==null)
        					continue;

		    cureve = (Double)currses.get(2);
                    prveve = (Double)prevses.get(2);

		    cureti = (Double)currses.get(3);
                    prveti = (Double)prevses.get(3);

                    // A negative counter on either side skips the session.
                    if(cureve < 0 || prveve < 0)
			continue;
                    if(cureti < 0 || prveti < 0)
			continue;


                    // a counter that went down leaves the delta at zero
                    if(cureve >= prveve){
                        uErv = cureve-prveve;
                    }
                    if(cureti >= prveti){
                        uErt = cureti - prveti;
                    }
				ArrayList data = new ArrayList();

                // Only sessions whose waits and time both grew are counted. Example: waits 100 to
                // 110 and time 500 to 800 give uErv 10 and uErt 300, so 3.0 seconds waited and 0.3
                // seconds per wait.
                if(uErv>0 && uErt >0.0){
					wtevtotal=wtevtotal+1.0;
					// time_waited is in hundredths of a second
					waittim = uErt/100;
					data.add(curtsid);
					data.add((String)currses.get(1));
					data.add((String)currses.get(4));
					data.add((String)currses.get(5));
					data.add(new Double(uErv));
					data.add(new Double(waittim));
					waitatom = waittim/uErv;
					data.add(new Double(waitatom));
					// atomic adds up each session's own average rather than averaging over all
					// waits, and wtevtotal counts the sessions added.
					atomic = atomic+waitatom;
					dddata.put(curtsid,data);
				}
            }

            // A class with no qualifying session gets no drill-down entry, but it still gets
            // measures of zero below.
            if(dddata.size()>0)
				DDhash.put(wclass,dddata);

            ArrayList atom = new ArrayList();
		    atom.add(new Double(atomic));
            atom.add(new Double(waittim));
            atom.add(new Double(wtevtotal));
            AWE.put(wclass,atom);
        }

        Enumeration aka = AWE.keys();

        while(aka.hasMoreElements()){

            ArrayList soo = new ArrayList();
             String ato = (String)aka.nextElement();
             ArrayList value = (ArrayList)AWE.get(ato);

             double ato2 = (Double)value.get(0);
	    double ato3 = (Double)value.get(1);
             double ato4 = (Double)value.get(2);



            soo.add(new Double(ato2));
	    soo.add(new Double(ato4));

            // Each class that had a baseline reports [summed seconds per wait, qualifying session
            // count].
            addNewMeasure(ato,soo);
	        }
                // SWC is built fresh on every call, so this shallow copy is not shared with the
                // next snapshot.
                previous = (Hashtable)SWC.clone();


        }catch(Exception e)
        {
            logToErrorFile("Error  :",  entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost + " reportingName :" +reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
                e.printStackTrace();
                errorMsg = new String("Exception while executing  OraSesWaitEventTest for target: "+targetHost);
                // A failed run drops the baseline, so the following run only rebuilds it and
                // reports nothing.
                previous = new Hashtable();
                return;
        }
        finally
        {
            try
            {
                if(rs != null)
                {
                    rs.close();
                }
                if(stmt != null)
                {
                    stmt.close();
                }
                if(con != null)
                {
                    con.close();
                }
            }
            catch(Exception e)
            {
                System.out.println("Exception Occured in [" + getClass().getName() + "].computeMeasures() in finally block :" + e.toString());
            }
        }
    }



    /**
     * Runs one collection with the given arguments; a first run only sets the baseline, so it adds
     * no measures.
     */
    public static void main(String[] args)
    {
        OraSesWaitEventTest t = new OraSesWaitEventTest(args);
        Hashtable measures = new Hashtable();
        t.computeMeasures(measures);
    }
}
