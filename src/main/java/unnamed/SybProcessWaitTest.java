/*
 * Samples per-process wait counters from the server's monitoring tables and turns two successive
 * samples into per-description measures. Each computeMeasures call resolves the character set if
 * needed and opens a fresh connection. It groups the query rows by wait description, subtracts the
 * matching rows of the sample held in previous, and reports each description's added waits and its
 * fraction of the total added wait time. Per-process differences are left in DDhash for
 * SybProcessWaitTest_DD, and the current sample becomes the next baseline.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/* 
 * Collects the waits of the user processes per wait event and reports, for each wait description,
 * the number of waits and the share of the total wait time since the previous run.
 */

public class SybProcessWaitTest extends GenericTest{
	
	private String user;
	private String passwd;
	private String ddRowCount;
	private String s_debug="false";
	private boolean isDebug=false;
	
	
	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
	
	private static final int i_measureCount=2;	
	
	/**
	 * Holds the previous sample, laid out like HashWait: wait description to a table of
	 * SPID_WaitEventID to row list. It is empty until the first successful query and is reset to
	 * empty after a failure, so reporting resumes only after two good runs.
	 */
	Hashtable previous = new Hashtable() ;

	private int i_ddrowCount=0;
    /**
     * Maps each description to its rows with a positive change in the last interval, as nine-entry
     * lists whose positions SybProcessWaitTest_DD reads by index; it is rebuilt on each
     * collection.
     */
    public Hashtable DDhash=null;
	
    private boolean isFirstTime = true;
	private String defaultCharSet = "iso_1";
	private String charSet = "";
	private String encryptPassword = "false";
	private boolean isCharsetProcNeeded = false;

	@Override
	public void freeTest(){
		// Clears the detail rows so SybProcessWaitTest_DD finds nothing until the next collection.
		DDhash =  new Hashtable();
	}
	
	
	private String query= "";
	
	public SybProcessWaitTest(String [] arrDescription)
	{
		super(arrDescription);
		setMeasureCount(i_measureCount);
		user =  getValueForParam("user");
		passwd = getValueForParam("password");
		ddRowCount = getValueForParam("dd_row_count");
		s_debug = getValueForParam("isdebug");
		charSet = getValueForParam("charset");
		encryptPassword = getValueForParam("encrypt_password");

		try {
			// Boolean(String) is true only for "true" in any case; any other text, or null, gives
			// false without throwing.
			isDebug =new Boolean(s_debug).booleanValue();
		} catch(Exception ee) {
			ee.printStackTrace();
			isDebug = false;
		}
		
		
		// An unset charset falls back to iso_1 and marks the name for one lookup against the
		// server on the first computeMeasures call.
		if(charSet == null || charSet.trim().length() == 0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none")){
			charSet = defaultCharSet;
			isCharsetProcNeeded = true;
		}
		
		if(encryptPassword != null && 
				(encryptPassword.trim().equalsIgnoreCase("y") || 
						encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true"))){
			encryptPassword = "true";
		} else {
			encryptPassword = "false";
		}

		if (ddRowCount == null || ddRowCount.length() == 0){
			ddRowCount = "5";
		}
		
		// The column order fixes the indexes read below: 1 SPID, 2 KPID, 3 Login, 4 DBName, 5
		// WaitEventID, 6 Description, 7 wait time, 8 waits. Only rows with WaitTime above 0 whose
		// SPID and KPID match a monProcess row with a login are returned.
		StringBuffer sb = new StringBuffer();
		sb.append(" Select x.SPID, x.KPID, y.Login, y.DBName, x.WaitEventID,  ");
		sb.append("  x.Description, x.WaitTimeMillSec, x.Waits From ( Select a.SPID, a.KPID, ");
		sb.append(" a.WaitEventID, b.Description, a.WaitTime as WaitTimeMillSec, ");
		sb.append("  a.Waits From monProcessWaits a,  monWaitEventInfo b  ");
		sb.append(" Where a.WaitEventID = b.WaitEventID ");
		sb.append(" and a.WaitTime > 0 ) x, ( Select SPID, KPID, DBName, ");
		sb.append("  Login, Application From monProcess ) y ");
		sb.append(" Where x.SPID = y.SPID and x.KPID = y.KPID ");
		sb.append(" and y.Login <> null order by x.WaitEventID ");
		query = new String(sb);
	}

	@Override
	public void computeMeasures(Hashtable prevRH){
		// If the lookup returns nothing, the call collects no data and leaves isFirstTime set, so
		// the lookup is retried next time.
		if(isCharsetProcNeeded && isFirstTime){
			String tempCharsetName = SybDbStats.getCharSetName(targetHost, portNo, user, passwd,
					 charSet, encryptPassword, driver,false);
			System.out.println(" charSetName :"+tempCharsetName);
			if(tempCharsetName == null || tempCharsetName.length() <= 0){
				isFirstTime = true;
				return;
			}
			charSet = tempCharsetName;
			isFirstTime = false;
		}
		
		
		try{
			// This is parsed on every call; a non-numeric value falls back to 5.
			i_ddrowCount = Integer.parseInt(ddRowCount);
		} catch (Exception e) {
			i_ddrowCount = 5; //default value of ddRowCount
		}
		
		SybConnection con = this.getConnection(targetHost,portNo,user,passwd,
				charSet,encryptPassword);
		SybStatement stmt = null;
		ResultSet rs = null;
		if(isDebug)
			System.out.println("[SybProcessWaitTest]-Query String :"+query);

		// Without a connection nothing is collected and previous is left untouched, so the next
		// good run still compares against the last sample.
		if(con == null){
			return;
		}
		
		try{
			stmt = (SybStatement) con.createStatement();
		} catch(Exception exc){
			closeConn(con);
			exc.printStackTrace();
			return;
		}

		try {
			
			
			//-----------------------------------------------------------------
			/**
			 * The rows of the query are stored in the hashtable HashWait, grouped by
			 * wait description and keyed within a group by SPID_WaitEventID.
			 */

			
			String spid = "";
			String kpid = "";
			String login = "";
			String dbname = "";
			String waitEventID = "";
			String description =  "";
			
			double waits = 0.0;
			double waittimeMillSec = 0.0;
			Hashtable HashWait = new Hashtable();
			ArrayList alValues =  new ArrayList();
			
			rs = stmt.executeQuery(query);
			
			while(rs.next()) {
				alValues = new ArrayList();

				spid = rs.getString(1);
				kpid = rs.getString(2);
				login = rs.getString(3);
				dbname = rs.getString(4);
				waitEventID = rs.getString(5);
				description = rs.getString(6);
				waittimeMillSec = rs.getDouble(7);
				waits = rs.getDouble(8);
				
				alValues.add(spid);
				alValues.add(kpid);
				alValues.add(login);
				alValues.add(dbname);
				alValues.add(waitEventID);
				alValues.add(description);
				alValues.add(new Double(waittimeMillSec));
				alValues.add(new Double(waits));
				
				// KPID is not part of the key, so two rows with the same SPID and wait event in
				// one description leave only the later row.
				String spid_waitID = spid+"_"+waitEventID;
				
				if(!HashWait.containsKey(description)){
					Hashtable tmp = new Hashtable();
					tmp.put(spid_waitID, alValues);
					HashWait.put(description, tmp);
				}
				else{
					Hashtable tmp = (Hashtable) HashWait.get(description);
					tmp.put(spid_waitID, alValues);
					HashWait.put(description, tmp);
				}	
			}
		
			
//------------------------------------------------MEASURE PROCESS-----------------------------------*/
			
			Hashtable temp = null;
			ArrayList mydata =  null;
			Hashtable oldWait = null;
			double wttime = 0.0;
			double waitdiff = 0.0;
			double WaitsDiff = 0.0;
			
			double sum_WaitsAll = 0.0;

			
			double perWait = 0.0;
			double avgwaits = 0.0;
			
			DDhash =  new Hashtable();
			
			
			Enumeration e = HashWait.keys();
			Hashtable waitforDesc = new Hashtable();
			while(e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				temp = (Hashtable)HashWait.get(key);
				oldWait = (Hashtable) previous.get(key);
				Object[] keys = null;
				
				Object[] ss = temp.keySet().toArray();
				Object spidWaitKey = null;
				
				
				double wTimeDiffForGroup = 0.0;
				avgwaits = 0.0;
				WaitsDiff = 0.0;
				
				int counterOfTopRows = 0;
				Hashtable tempSpidWaitFinal = new Hashtable();
				
				// Without a previous sample no difference can be computed
				if(oldWait == null) 
					continue;
				{
					// A description that is new in this sample gets neither a measure nor detail
					// rows in this run.
					keys = temp.keySet().toArray();
					for (int i=0;i<ss.length;i++)
					{
						spidWaitKey = keys[i];
						
						// Processes that were not in the previous sample are skipped; their
						// counters become the baseline for the next call.
						if(oldWait.get(spidWaitKey)==null){
							continue;
						}
						mydata =  (ArrayList)temp.get(spidWaitKey);
						ArrayList oldData = null;
						if(oldWait != null) 
							oldData  = (ArrayList)oldWait.get(spidWaitKey);
						
						
						/**
						 * The previous values are subtracted from the current values.
						 */
						
						if(oldData == null){
							continue;
						}
						WaitsDiff=waitdiff=0.0;
						
						if(mydata!=null) //current data
						{
							double dWaitTime_new = 0.0;
							double dWaitTime_old = 0.0;
							
							double dWaits_new = 0.0;
							double dWaits_old = 0.0;
							
							if(mydata!=null && oldData!=null)
							{
								dWaitTime_new = ((Double)mydata.get(6)).doubleValue();
								dWaitTime_old = ((Double)oldData.get(6)).doubleValue();
								
								dWaits_new = ((Double)mydata.get(7)).doubleValue();
								dWaits_old = ((Double)oldData.get(7)).doubleValue();
								
								// A current value below the previous one, as after the counters
								// were reset, leaves the difference at 0 for this row.
								if(dWaitTime_new >=0 && dWaitTime_old >= 0){
									if(dWaitTime_new >= dWaitTime_old){
										waitdiff = dWaitTime_new -dWaitTime_old;
									} else {
										wttime = dWaitTime_old;
									}
								}
								
								if(dWaits_new >=0 && dWaits_old >= 0){
									if(dWaits_new>= dWaits_old){
										WaitsDiff = dWaits_new - dWaits_old;
									} else {
										wttime = dWaits_old;
									}
								}
								
									ArrayList spidWaitDesc = new ArrayList();
									
									String spid_final = (String) mydata.get(0);
									String kpid_final = (String) mydata.get(1);
									String loginfinal = (String) mydata.get(2);
									String dbname_final = (String) mydata.get(3);
									String waitEvent_final = (String) mydata.get(4);
									String description_final = (String) mydata.get(5);
									// Rows where neither the wait time nor the wait count grew are
									// dropped from both the totals and the detail rows.
									if(!((waitdiff>0.0)||(WaitsDiff>0.0))){
										continue;
									}
									// Sums the time and waits differences of the description's
									// rows; the two totals become its measure.
									wTimeDiffForGroup += waitdiff;
									avgwaits += WaitsDiff;
									// Waits per millisecond for the interval, e.g. 40 waits over
									// 200 ms gives 0.2; with no added time the rate is stored
									// as 0.
									perWait = (waitdiff>0.0) ? (WaitsDiff/waitdiff) : 0.0;
									spidWaitDesc.add(spid_final);
									spidWaitDesc.add(kpid_final);
									spidWaitDesc.add(loginfinal);
									spidWaitDesc.add(dbname_final);
									spidWaitDesc.add(waitEvent_final);
									spidWaitDesc.add(description_final);
									spidWaitDesc.add(new Double(waitdiff));
									spidWaitDesc.add(new Double(WaitsDiff));
									
									spidWaitDesc.add(new Double(perWait));
									

									// The post-increment lets counter values 0 through
									// i_ddrowCount pass, so up to i_ddrowCount + 1 rows are kept,
									// e.g. 6 with the default 5. Rows come in Hashtable key order,
									// not ranked by size.
									if((counterOfTopRows++)<=i_ddrowCount) 
									tempSpidWaitFinal.put(spidWaitKey,spidWaitDesc);

							}
						}
					}
					
					if(tempSpidWaitFinal.size()>0)
						DDhash.put(key,tempSpidWaitFinal);
				}
				
				// This is the total added wait time over every description that had a previous
				// sample, and it is the divisor for each description's share below.
				sum_WaitsAll += wTimeDiffForGroup;
				
				ArrayList spidDescriptionList = new ArrayList();
				spidDescriptionList.add(new Double(avgwaits)); //No of waits
				spidDescriptionList.add(new Double(wTimeDiffForGroup)); // wait time
				waitforDesc.put(key,spidDescriptionList);
			}

		
			if(isDebug){
				System.out.println("["+getClass().getName()+"]-DD hash table  ==>"+DDhash);
			}
			
			Enumeration enu = waitforDesc.keys();
			
			while(enu.hasMoreElements()){
				
				double waitV = 0.0;
				double waitState = 0.0;
				ArrayList finalList2 = new ArrayList();
				
				String keyWait = (String) enu.nextElement();
				finalList2 = (ArrayList) waitforDesc.get(keyWait);
				if(finalList2 != null){
					
					waitV = ((Double)finalList2.get(0)).doubleValue();
					waitState = ((Double)finalList2.get(1)).doubleValue();
					
					// Turns the description's time into a fraction of the total, e.g. 300 ms out
					// of 400 ms gives 0.75. With a total of 0 each description's time is also 0,
					// so the share stays 0.
					if(sum_WaitsAll>0){
						waitState = (waitState/sum_WaitsAll);
					}
				}
				ArrayList finalList3 = new ArrayList();
				finalList3.add(new Double(waitV));
				finalList3.add(new Double(waitState));
				
				
				if(isDebug){
					System.out.println("["+getClass().getName()+"]-Final Measure List  ==>"+keyWait+"-->"+finalList3);
				}

				// Adds one measure per description key, carrying added waits and then time share.
				addNewMeasure(keyWait,finalList3);
			}
			
			// Reached only when the whole collection succeeded; the current sample becomes the
			// baseline for the next call.
			previous = (Hashtable) HashWait.clone();
			
		} catch(Exception exe) {
			logToErrorFile("Error :"," SybProcessWaitTest execute query ",exe.toString());
			exe.printStackTrace();
			errorMsg = new String("Exception while executing  SybProcessWaitTest for target: "+targetHost);
			previous = new Hashtable();
		} finally {
			if(rs != null)
				closeRs(rs);
			if (stmt != null) 
				closeStmt(stmt);
			if(con != null)
				closeConn(con);
		}
	}//End of computeMeasures

	private SybConnection getConnection(String target, String port, String user, String passwd,
			String charSet,String encryptPassword) {
		
		try{
			 
			// Registers the driver class before DriverManager opens the Tds URL. Any failure is
			// logged and yields null, which computeMeasures checks before using the connection.
			Class.forName(driver);
				String url = "jdbc:sybase:Tds:"+target+":"+port;
				Properties propSyb = new Properties(); 
				propSyb.put("user",user); 
				propSyb.put("password",passwd);
				propSyb.put("charset",charSet);
				propSyb.put("IS_CLOSED_TEST","INTERNAL");
				 propSyb.put("REPEAT_READ", "false");
				 propSyb.put("ENCRYPT_PASSWORD",encryptPassword);
				SybConnection conn =  (SybConnection) DriverManager.getConnection(url, propSyb);
				conn.setAutoCommit(false);
			
			return conn;
		} catch(Exception excon) {
			logToErrorFile("Error :","Exception while Connection ",excon.toString());
			excon.printStackTrace();
			return null;
		}
	}
	
	private void closeRs(ResultSet rs) {
		if(rs != null) {
			try {
				rs.close();
				rs = null;
			} catch(Exception ecl) {
			}

		}
	}

	private void closeStmt(SybStatement stmt){
		if(stmt != null){
			try {
			stmt.close();
			stmt = null;
			} catch(Exception ex){
				ex.printStackTrace();
			} catch(Throwable tex) {
				tex.printStackTrace();
			}

		}
	}
	
	private void closeConn(SybConnection conn){
		if(conn != null){
			try {
				conn.close();
				conn = null;
			} catch(Exception ex){
				ex.printStackTrace();
			} catch(Throwable tex) {
				tex.printStackTrace();
			}

		}
	}
	
	/**
	 * Measures appear only after the second call, once a five-second interval of counter growth
	 * can be differenced.
	 */
	public static void main(String[] arg){
		
	    SybProcessWaitTest sptt = new SybProcessWaitTest(arg);
	    (sptt).computeMeasures(new Hashtable()); //call the method once to populate the previous sample
	 
	      try { 
	        Thread.sleep(5000); 
	      } catch (Exception err) { 
	        } 
	     
	    (sptt).computeMeasures(new Hashtable());
	  }

}
