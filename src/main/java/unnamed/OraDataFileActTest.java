/*
 * Polls an Oracle instance for the average read and write time of each datafile and reports one
 * two-value measure per file name. The constructor gathers login and instance parameters.
 * computeMeasures repeats the Data Guard and version checks on each call until the version lookup
 * succeeds, and the flags they set carry over to later calls. It then skips the poll for a mounted
 * standby or a multitenant container database, and otherwise opens a connection, runs one query
 * and closes everything.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDataFileActTest extends GenericTest
{
	public String username = "";
	public String password = "";
	public String oraSid = "";
	/**
	 * Two values per file: average read time, then average write time.
	 */
	private static final  int i_measureCount = 2;
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles the skip notice for container databases. At 0 it logs and becomes 1, at 1 to 3 it
	 * only counts up, and at 4 it logs, resets and becomes 1 again, so the notice appears once
	 * every four skipped polls.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until the version lookup returns at least three entries, so Data Guard
	 * availability is also re-checked on every poll until then.
	 */
	private boolean isInitCheckNeeded = true;


	public OraDataFileActTest(String[] args)
	{
		super(args);
		setMeasureCount(i_measureCount);
		// "user" is read only when "username" is absent; null, "NULL" or "none" for any of the
		// three values becomes an empty string below.
		username = getValueForParam("username");
		if( username == null )
		{
			username = getValueForParam("user");
		}
		password = getValueForParam("password");
		oraSid = getValueForParam("info");

		if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
		{
			username = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password = "";
		}
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		{
			oraSid = "";
		}

		setSid(oraSid);

		isNewDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable tmp)
	{

		if(isInitCheckNeeded){

			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);

	        ArrayList oracleVersionR = new ArrayList();

	        oracleVersionR = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);


	        // Entry 0 is the version number and entry 1 the CDB flag; entry 2 is read only for
	        // version 12 or later. A failed lookup is logged, but the poll goes on with the flags
	        // it already has.
	        if(oracleVersionR != null && oracleVersionR.size() > 2){

	            int oracleVersion = (Integer) oracleVersionR.get(0);

	            String isCDBs = (String) oracleVersionR.get(1);

	            if(isCDBs.equalsIgnoreCase("true")){
	                isCDB = true;
	            }

	            if(oracleVersion >= 12){
	                isOracle12c = true;

	                String isCDBMt = (String) oracleVersionR.get(2);

	                if(isCDBMt.equalsIgnoreCase("true")){
	                    isMultitenantDb = true;
	                }
	            }
	            isInitCheckNeeded = false;
	        } else{
	        	logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
	        }
		}

		if(isDataguardEnabled){

			Hashtable dataGuardR = ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);

		    if(dataGuardR == null || dataGuardR.size() == 0) {
		    	return;
		    }

		    // Entries 2 and 3 of the list keyed "reportingName:SID" are the role and the open
		    // mode; a missing entry, or a non-primary database only MOUNTED, ends the poll without
		    // measures.
		    ArrayList dgv = (ArrayList) dataGuardR.get(reportingName+":"+oraSid);

		    if(dgv != null && dgv.size() > 0){

		    	String databaseRole = (String) dgv.get(2);
		        String openMode = (String) dgv.get(3);

		        if(!databaseRole.equalsIgnoreCase("PRIMARY")){
		        	if(openMode.equalsIgnoreCase("MOUNTED")){
		        		return;
		        	}
		        }
		    }
		    else{
		    	return;
		    }
		}


		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		String sqlStmt = "select b.name,a.average_read_time,a.average_write_time  from v$filemetric a,v$datafile b where a.file_id=b.file#";

		String sqlPDBPath = "";
		try {

			// Non-container databases in a multitenant setup use the service connection, and every
			// non-multitenant case uses the plain one.
			if(isMultitenantDb){
				if(isCDB){
					if(msgLogCounter > 3 || msgLogCounter == 0){
						logToErrorFile("INFO","[OraDataFileActTest] doesnot run for CDB : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				}
				else{
					conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);
				}

			}
			else{
				conn = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,username,password,debug);
			}


			if(conn == null) {
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return;
			}

			try {

				stmt = conn.createStatement();

			} catch (Exception e) {

				logToErrorFile("Error :","OraDataFileActTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				return;

			}

			ArrayList iList = null;
			rs = stmt.executeQuery(sqlStmt);

			String filename="";
			double rtime = -5;
			double wtime = -5;
			while(rs.next())
			{


				filename = rs.getString(1);


				// A null or unparseable column makes parseDouble throw, which records -5 for that
				// value instead of dropping the file.
				try{rtime = Double.parseDouble(rs.getString(2));}catch(Exception ae){rtime = -5;}

				try{wtime = Double.parseDouble(rs.getString(3));}catch(Exception ae){wtime = -5;}


				iList = new ArrayList();
				iList.add(new Double(rtime));
				iList.add(new Double(wtime));

				addNewMeasure(filename,iList);
				System.out.println("File name "+filename+"  Measure List " +iList);
			}//while(rs.next())

		}//try
		catch(Exception e)
		{
			logToErrorFile("Error :","OraDataFileActTest.computeMeasures()  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
			System.out.println("Exception Occured in OraDataFileActTest.computeMeasures() :"+e.toString());
		}
		finally
		{
			try
			{
				if(rs != null) rs.close();
				if(stmt != null) stmt.close();
				if(conn != null) conn.close();
			}
			catch(Exception e)
			{
				System.out.println("Exception Occured in OraDataFileActTest.computeMeasures() - finally block :"+e.toString());
			}
		}

	}//computeMeasures()


	public static void main(String[] ss)
	{
		OraDataFileActTest test = new OraDataFileActTest(ss);
		// Runs one poll with an empty table.
		test.computeMeasures(new Hashtable());

	}

}//class
