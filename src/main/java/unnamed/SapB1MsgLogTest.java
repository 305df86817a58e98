/*
 * Counts message-log entries by status since the previous measurement and records each failure as
 * a detail row. computeMeasures calls freeTest to reset the buffers, then calls
 * debugComputeMeasures. That method picks a start time, queries MSGLOG for rows starting at or
 * after it, and tallies four statuses. It also turns the processing and failure counts into
 * per-minute rates. Failure rows are joined with fieldSep into ddFMsgList, which
 * SapB1MsgLogTest_DD reads afterwards; the list is set to null when nothing failed. The static
 * separator is filled once, under the sync0 lock, by the first constructor that finds it empty.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapB1MsgLogTest 
	extends SapB1Base
	{
	private String query;

	private Connection conn;

	private Statement stmt;

	private ResultSet rs;

	private ResultSetMetaData rsmd;

	/**
	 * Empty until a constructor loads it. It is shared by all instances and used between the
	 * columns of every failure row.
	 */
	protected static String fieldSep = new String("");

	/**
	 * Lock object held only while the shared separator is being filled.
	 */
	protected static String sync0 = new String("x");

	ArrayList elemList = null;
	String prevMeasTime = null;
	boolean isFirstTime = true;
	

	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	public ArrayList ddFMsgList = new ArrayList();
	public ArrayList ddSMsgList = new ArrayList();

	ArrayList outList = new ArrayList();
	ArrayList rowList = null;
	/**
	 * Length of the measurement period in minutes; it is the divisor for both rate measures.
	 */
	double measPeriodMins = 0;
	
////////////////////////////////test main///////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////
	public static void main(String[] args) {

		// Stand-alone run: it resets the buffers and computes once with addMeasure false, so
		// results are only printed.
		SapB1MsgLogTest msgTest = new SapB1MsgLogTest(args);
		msgTest.freeTest();
		msgTest.debugComputeMeasures(new Hashtable(), false);
		
	}
	
	public SapB1MsgLogTest(String[] inputArgs) {
		super(inputArgs);
		// The outer check skips the lock once the separator is set. The inner check stops a thread
		// that waited on the lock from loading the separator a second time.
		if (SapB1MsgLogTest.fieldSep.length() == 0) {
			synchronized (SapB1MsgLogTest.sync0) {
				if (SapB1MsgLogTest.fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}
		// measurePeriod is divided as milliseconds, so 300000 gives 5.0 minutes.
		measPeriodMins = (this.measurePeriod / 60000.0);
	}

	//==========================================================================

	public void computeMeasures(Hashtable htblTakenAsInput) {
	
		// resets all buffers
		this.freeTest();
		this.debugComputeMeasures(htblTakenAsInput, true);

	}

	//==========================================================================
	public void freeTest() {
		super.freeTest();

		outList = new ArrayList();
		// A new list is required here because a run with no failures leaves ddFMsgList null, and
		// the next failure's add would then throw.
		ddFMsgList = new ArrayList();
		this.query = "";
		}

	//==========================================================================
	public void debugComputeMeasures(Hashtable htblTakenAsInput, boolean addMeasure) {
		this.printOut("port: " + this.portNo + " host: " + this.hostIpAddress);

		// On the first run the window starts at the current time.
		if (isFirstTime) {
			prevMeasTime = getCurrDateAndTime(System.currentTimeMillis());
			isFirstTime = false;
		}
		// timeSinceLastTest is treated as seconds, and the cast drops any fraction, so 300.7 moves
		// the start 300000 ms back. Values under 0.1 keep the previous start time.
		double tempt = timeSinceLastTest;
		if (tempt >= 0.1) {
			String newStartTime = getCurrDateAndTime(System
					.currentTimeMillis()
					- ((long) tempt) * 1000);
			printOut("Measure period:"
					+ this.measurePeriod + "new prev:"
					+ newStartTime);
			prevMeasTime = newStartTime;
		}
		// The time has the form "yyyyMMdd HHmmss". The date and time parts are rejoined without
		// the space, so "20240105 143000" becomes '20240105143000', which compares against
		// STARTTIME values in the same digit layout.
		StringTokenizer sto = new StringTokenizer(prevMeasTime, " ");
		String dateMeaTime = (String) sto.nextElement();		
		String timeMeaTime = (String) sto.nextElement();
		
		long currentTime = System.currentTimeMillis();
		double success = 0;
		double failed = 0;
		double processing = 0;
		double filtered = 0;

		query = "select * from MSGLOG where "
		     +"STARTTIME >= "+"'"+dateMeaTime+timeMeaTime+"'";
		
		// Each row is read below as a list with at least 14 entries; indexes 8 to 10 are never
		// used.
		outList = executeQuery(query, 14);
		
		try {
			 for( int x=0; x<outList.size(); x++){
				 rowList = ( ArrayList )outList.get(x);					 				 
			 
				 String MSGINSTANCE = ( String )rowList.get(0);
				 String STARTTIME = ( String )rowList.get(1);		
				 String ENDTIME = ( String )rowList.get(2);
				 String SENDER = ( String )rowList.get(3);
				 String RECEIVER = ( String )rowList.get(4);
				 String CATEGORY = ( String )rowList.get(5);
				 String CODE = ( String )rowList.get(6);
				 String STATUS = ( String )rowList.get(7);
				 String ERRORINFO = ( String )rowList.get(11);
				 String SENDERONLYINFO = ( String )rowList.get(12);
				 String RECIEVERONLYINFO = ( String )rowList.get(13);
					
				// STARTTIME is taken as yyyyMMddHHmmss..., with everything after the 12th
				// character kept as seconds. For example, "20240105143000" becomes "05/01/2024
				// 14:30:00". A null value or one shorter than 12 characters is kept as it is.
				String newStartTime = STARTTIME;
				if (STARTTIME != null && STARTTIME.length() >= 12) {
				String startTimeYr=(STARTTIME.substring(0,4)).toString();
				String startTimeMon=(STARTTIME.substring(4,6)).toString();
				String startTimeDate=(STARTTIME.substring(6,8)).toString();
				String startTimeTime=(STARTTIME.substring(8,10)).toString()+":"+STARTTIME.substring(10,12)+":"+STARTTIME.substring(12,STARTTIME.length());
				newStartTime = startTimeDate+"/"+startTimeMon+"/"+startTimeYr+" "+startTimeTime;
				}
				 
				String newEndTime = ENDTIME;
				if (ENDTIME != null && ENDTIME.length() >= 12) {
				String endTimeYr=(ENDTIME.substring(0,4)).toString();
				String endTimeMon=(ENDTIME.substring(4,6)).toString();
				String endTimeDate=(ENDTIME.substring(6,8)).toString();
				String endTimeTime=(ENDTIME.substring(8,10)).toString()+":"+ENDTIME.substring(10,12)+":"+ENDTIME.substring(12,ENDTIME.length());
				newEndTime = endTimeDate+"/"+endTimeMon+"/"+endTimeYr+" "+endTimeTime;
				}
				
				// Status matching ignores case, and a status outside the four checked is counted
				// nowhere. A null STATUS throws, and the catch keeps the counts reached so far.
				if(STATUS.equalsIgnoreCase("SUCCESS")){
					success++;
				}
				
				if(STATUS.equalsIgnoreCase("FAILURE")){
					failed++;
					// Columns of a failure row, in order: instance, start, end, sender, receiver,
					// category, error info, sender-only info, receiver-only info.
					String DDelems = MSGINSTANCE+fieldSep+newStartTime+fieldSep+newEndTime
							+fieldSep+SENDER+fieldSep+RECEIVER
							+fieldSep+CATEGORY+fieldSep+ERRORINFO
							+fieldSep+SENDERONLYINFO+fieldSep+RECIEVERONLYINFO;
					this.ddFMsgList.add(DDelems);
				}
				if(STATUS.equalsIgnoreCase("PROCESSING")){
					processing++;					
				}
				if(STATUS.equalsIgnoreCase("FILTERED")){
					filtered++;					
				}
			}	
			// Reached only when the loop finishes, so rows from a failed pass stay in outList
			// until the next freeTest.
			outList = new ArrayList();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Measure order is success, failed, processing, filtered, processing per minute, failed
		// per minute. For example, 10 processing over 5 minutes gives 2.0.
		ArrayList measList = new ArrayList();
		measList.add(new Double(success));
		measList.add(new Double(failed));
		measList.add(new Double(processing));	
		measList.add(new Double(filtered));
		// round returns text, which is parsed back into a double here.
		double messageup = Double.parseDouble(round(processing / measPeriodMins,3));
		measList.add(new Double(messageup));
		double messagedown = Double.parseDouble(round(failed / measPeriodMins,3));
		measList.add(new Double(messagedown));
		
		// A null list tells the DD class that this run has no failure rows to add.
		if (failed == 0){
			this.ddFMsgList = null;
		}
	
		this.printOut("Final MeasureList got : " + measList);
		this.printOut("addMeasure::"+addMeasure);
		this.printOut("ddFMsgList: " + ddFMsgList);
		// Only the computeMeasures path reports the measures; the debug path just prints them.
		if(addMeasure){
		this.addNewMeasure(measList);
		}
	}

	//==========================================================================
	/*
	 * Formats the given time in milliseconds as "yyyyMMdd HHmmss" for use as
	 * the start time of the query.
	 */

	public String getCurrDateAndTime(long subtractMillis) {

		String dateString2 = null;
		Date date2;
		try {

			date2 = new Date(subtractMillis);

			// HH gives a 24-hour clock, and the single space is what the caller's tokenizer splits
			// on. If formatting throws, null is returned.
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd HHmmss");
			dateString2 = sdf2.format(date2);
			printOut(dateString2);
		} catch (Exception e) {
			printOut("Got exception while converting time....");
		}
		return dateString2;
	}	
	//==========================================================================
	public void printOut(String p_msg)
	
	{
        Date nowDate = new Date();
        // Every message is prefixed with the reporting name, the entity and the current time.
        System.out.println(" >> " + this.reportingName + " : "
                + this.entity + ": [ " + nowDate + " ] : " + ">> " + p_msg
                );
	}
	}
