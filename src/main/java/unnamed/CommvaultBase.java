/*
 * Gathers Commvault data by logging in with qlogin and, if that succeeds, running five qlist
 * commands and qlogout, each executed from the configured install location. The output lines are
 * stored per reportingName in the static totalHash. collectMetrics limits collection to once per
 * 90% of measurePeriod for each reportingName, using timestamps in the static lastTimeHash and a
 * lock string taken from syncHash. The constructor must run first, because it creates the
 * lastTimeHash entry that collectMetrics reads.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class CommvaultBase extends GenericTest{

	private String username	= "";
	private String password = "";
	private String commvaultQLoginLocation = "";
	protected static Hashtable totalHash = new Hashtable();
	private static Hashtable lastTimeHash	= new Hashtable();
	private static Hashtable syncHash		= new Hashtable();
	private static String sync			    = new String( "Isilon_Cluster" );
	private static String gSync			    = new String( "gSync" );
	private long lastTime				    = 0L;
	private static long timeout 				 = 0L;

	public CommvaultBase(String params[]) {
		super(params);
		username 				= getValueForParam("commvault_id");
		password 				= getValueForParam("commvault_password");
		commvaultQLoginLocation	= getValueForParam("base_installed_location");
		synchronized( gSync ){
			// Under gSync, the first instance for a reportingName creates its lock string, and
			// later instances reuse it.
			String sync1 =(String)syncHash.get( reportingName );
			if( sync1 == null ){
				sync1 = new String( reportingName );
				syncHash.put( reportingName, sync1 );
				setLastExectionTime();
			}
			sync			= (String)syncHash.get( reportingName );
		}	
		// Stores lastTime, which is 0 for a new instance, so the next collectMetrics call for this
		// reportingName collects at once.
		setLastExectionTime();
	}

	private void setLastExectionTime() {
		lastTimeHash.put ( reportingName, new Long(lastTime) );
	}

	/**
	 * Throws if the constructor has not stored an entry for reportingName.
	 */
	private void getLastExectionTime() {
		Long val = (Long) lastTimeHash.get( reportingName );
		lastTime = val.longValue();
	}

	public void collectMetrics() {
		synchronized( sync ) {
			boolean doCollectMeasures = false;
			getLastExectionTime();
			long currTime = System.currentTimeMillis();
			long diff     = currTime - lastTime;
			// Example: a measurePeriod of 300000 gives 270000, so a call arriving slightly early
			// still collects.
			long collectionInterval   = (long) (0.9 * measurePeriod);
			if(diff >= collectionInterval) {
				lastTime = currTime ;
				setLastExectionTime(); 
				doCollectMeasures = true;
			}
			if( doCollectMeasures == true ){
				System.err.println("[" + entity 
							+ "] Calling every measure period for each reportingName:" + 
							reportingName + " Current TIme ::" + (new Date()).toString() );
				collectMeasures();
				// Restamped after collection so the next interval counts from the end of a
				// possibly slow run.
				lastTime = System.currentTimeMillis(); 
				setLastExectionTime();
			}
		}
	}

	public void collectMeasures(){
		try {
			// Passed as separate array elements because the String overload splits on whitespace,
			// which would break values containing spaces.
			String[] qloginCommand = { "qlogin", "-cs", targetHost, "-u", username, "-clp", password };
			String summaryCommand = "qlist jobsummary";
			String scheduleCommand = "qlist schedule";
			String jobCommand = "qlist job";
			String clientCommand = "qlist client";
			String jobhistoryCommand = "qlist jobhistory";
			String logoutCommand = "qlogout";
			ArrayList qloginOut = getCmdOutput ( qloginCommand );
			ArrayList summaryOut = new ArrayList();
			ArrayList scheduleOut = new ArrayList();
			ArrayList jobOut = new ArrayList();
			ArrayList clientOut = new ArrayList();
			ArrayList jobhistoryOut = new ArrayList();
			ArrayList qlogoutOut = new ArrayList();
			Hashtable hash  = new Hashtable();
			// Login success is judged only by text in the first output line; on failure the lists
			// stay empty.
			if (qloginOut != null && qloginOut.size() > 0 && 
					((String)qloginOut.get(0)) != null && 
					((String)qloginOut.get(0)).indexOf("logged in successfully") > -1) {
				summaryOut = getCmdOutput ( summaryCommand );
				scheduleOut = getCmdOutput ( scheduleCommand );
				jobOut = getCmdOutput ( jobCommand );
				clientOut = getCmdOutput ( clientCommand );
				jobhistoryOut = getCmdOutput ( jobhistoryCommand );
				qlogoutOut = getCmdOutput ( logoutCommand );
			}
			// Empty lists are still stored after a failed login, replacing the previous data for
			// this reportingName.
			hash.put( "SummaryList", summaryOut );
			hash.put( "ScheduleList", scheduleOut );
			hash.put( "JobList", jobOut );
			hash.put( "ClientList", clientOut );
			hash.put( "JobHistoryList", jobhistoryOut );
			if (hash != null && hash.size() > 0) {	
				totalHash.put( reportingName, hash );
			}
		} catch (Exception ex) {
			logToErrorFile("Exception:","Exception occured in collectMeasures() for",targetHost) ;

		}
	}

	private ArrayList getCmdOutput (String command) {
		// Arguments cannot contain spaces, since the whole string is split on whitespace.
		return getCmdOutput( command.trim().split( "\\s+" ) );
	}

	private ArrayList getCmdOutput (String[] commandArgs) {
		ArrayList outputList = new ArrayList();
		try {
			// Cloned so the caller's array keeps the bare command name; only the first element
			// gets the install-location prefix.
			String[] actualCommand = commandArgs.clone();
			actualCommand[0] = commvaultQLoginLocation + System.getProperty( "file.separator") + commandArgs[0];
			Process p = null;
			Runtime runtime = Runtime.getRuntime();
			p = runtime.exec(actualCommand);
			BufferedReader stdInput = new BufferedReader(new InputStreamReader( p.getInputStream() ) );
			String lineRead				    = null;
			// Reads standard output only, until end of stream. On any exception the lines read so
			// far are returned, so the result is never null.
			while( (lineRead = stdInput.readLine()) != null ){
				System.out.println( lineRead ) ;
				outputList.add(lineRead);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return outputList;
	}

}
