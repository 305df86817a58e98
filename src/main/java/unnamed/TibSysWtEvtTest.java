/*
 * On each call, computeMeasures reads the non-idle rows of v$system_event and groups them by wait
 * class into a table that maps event names to the row values. It compares each class with the
 * snapshot kept from the previous call. For every event whose wait count and time waited both
 * grew, it stores the deltas and the average time per wait in sysWaitEvntDDHash, which
 * TibSysWtEvtTest_DD reads. For each compared class it then reports, through addNewMeasure, the
 * summed wait deltas, the summed averages and the largest time-waited delta. The first call only
 * stores a baseline, because classes missing from the previous snapshot are skipped, and freeTest
 * empties the detail table.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Collects system wait event statistics of a Tibero database, grouped by wait class.
 */

public class TibSysWtEvtTest extends GenericTest{
	/**
	 * The connection settings come from the test parameters, and a missing value or "NULL" or
	 * "none" in any case becomes an empty string.
	 */
	private String tibSid="";
	private String username="";
	private String password="";
	/**
	 * Maps a wait class to a table of event name to a six-element list: name, class, wait delta,
	 * time-waited delta, average time per wait, idx.
	 */
	public Hashtable sysWaitEvntDDHash = new Hashtable();
	/**
	 * Holds the snapshot from the previous successful call, in the same shape as currentEventHash:
	 * class to event name to a five-element list.
	 */
	private Hashtable prevEventHash = new Hashtable();
	
	public TibSysWtEvtTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");
		if(username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			username="";
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if(tibSid==null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none"))
			tibSid = "";
	}
	
	/*
	 * Main function called by the framework. It reads the wait events from the Tibero Database and reports,
	 * per wait class, the changes since the previous run.
	 */	
	public void computeMeasures(Hashtable measures){
		Connection conn=null;
		Statement stmt=null;
		ResultSet rs=null;
		String query=null;
		
		// Idle waits are excluded by the class filter, so they never reach either snapshot.
		query = "select idx,name,total_waits,time_waited,class from v$system_event where class !='STAT_CLASS_IDLE' order by class DESC";
		//Get the Connection and Create Statement
		try{
			
			
			// The URL takes the form host:port:sid, so an empty SID leaves it ending in a colon.
			String connectionUrl = "jdbc:tibero:thin:@" + "" + this.targetHost + ":" + this.portNo + ":" + tibSid;
			System.out.println("URL::" + connectionUrl);
			com.tmax.tibero.jdbc.ext.TbDataSource ds = new com.tmax.tibero.jdbc.ext.TbDataSource();
			ds.setURL(connectionUrl);
			ds.setUser(this.username); 
			ds.setPassword(this.password);
			
			System.out.println("Bef Connection");
			// A failed connect is only printed, and the null check below logs it and ends the
			// call.
			try{
				conn = ds.getConnection();
			}catch(Exception e){
				
				e.printStackTrace();
			}
			if (conn == null){
				this.logToErrorFile("Error  :", entity, "Connection is null targetHost:"+this.targetHost+" reportingName :"
						+this.reportingName+" Port :"+this.portNo+" SID :"+this.tibSid);
				return;
			}
			try{
				stmt = conn.createStatement();	
			}catch(Exception e){
				this.logToErrorFile("Error :", entity+" Failed to Create Statement"+" targetHost:"+
						this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+
						this.tibSid, e.toString());
				e.printStackTrace();
				closeConn(conn);
				return;
			}
			String name="";
			String wtClassName="";
			String idx ="";
			double totWait=0,timeWait=0;
			ArrayList tempArrayList = new ArrayList();
			Hashtable currentEventHash = new Hashtable();
			Hashtable evntRow = null;
			ArrayList sysWaitlist=null;
			rs = stmt.executeQuery(query);
			while(rs.next()){
				tempArrayList = new ArrayList();
				idx = rs.getString(1);
				name = rs.getString(2);
				totWait = rs.getDouble(3);
				timeWait = rs.getDouble(4);
				wtClassName = rs.getString(5);
				
				// The list positions are 0 name, 1 class, 2 total waits, 3 time waited, 4 idx, and
				// the comparison loop reads them by these indexes.
				tempArrayList.add(name);
				tempArrayList.add(wtClassName);
				tempArrayList.add(new Double(totWait));
				tempArrayList.add(new Double(timeWait));
				tempArrayList.add(idx);
				
				// Rows are grouped under their wait class, and a repeated event name within a
				// class overwrites the earlier row.
				if(!currentEventHash.containsKey(wtClassName)){
					evntRow = new Hashtable();
					evntRow.put(name,tempArrayList);
					currentEventHash.put(wtClassName,evntRow);
				}else{
					evntRow = (Hashtable)currentEventHash.get(wtClassName);
					evntRow.put(name,tempArrayList);
					currentEventHash.put(wtClassName,evntRow);
				}
			}
			// The finally block closes these again, which JDBC treats as a no-op on closed
			// objects.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			
			if(currentEventHash!=null && currentEventHash.size()>0){								
				Enumeration classKey = currentEventHash.keys();
				while(classKey.hasMoreElements()){
					wtClassName = (String)classKey.nextElement();
					evntRow = (Hashtable)currentEventHash.get(wtClassName);
					// A class with no previous snapshot gets no measure this time, as happens on
					// the first call or when a class first appears.
					Hashtable prevEvntHash = (Hashtable)prevEventHash.get(wtClassName);
					if(prevEvntHash==null)
						continue;
					ArrayList prevArlist = null;
					// Per class, totWtOnEvent sums the wait deltas, tempTotWtSum sums the
					// per-event averages and eventTot keeps the largest time-waited delta.
					double totalWait=0,timeWtd=0,diffTotalWait=0,diffTimeWtd=0,avgTimewt=0,eventWtTime=0;
					double totWtOnEvent=0,tempTotWtSum=0,eventTot=0;
					Hashtable tempHash = new Hashtable();
					double diffAvgTimePerWait=0;
					Enumeration evntCl = evntRow.keys();
					while(evntCl.hasMoreElements()){
						name = (String)evntCl.nextElement();
						tempArrayList = (ArrayList)evntRow.get(name);
						
						prevArlist=(ArrayList)prevEvntHash.get(name);
						//continue processing next value if previous values are empty.
						if(prevArlist==null)
							continue;
						totalWait = 0;timeWtd=0;diffTotalWait=0;diffTimeWtd=0;avgTimewt=0;eventWtTime=0;diffAvgTimePerWait=0;
						if(prevArlist!=null){
							// getDiff returns 0 when a counter fell below its previous value, so
							// that event fails the positive-delta check below.
							totalWait=getDiff((Double)tempArrayList.get(2),(Double)prevArlist.get(2));
							timeWtd=getDiff((Double)tempArrayList.get(3),(Double)prevArlist.get(3));
							sysWaitlist = new ArrayList();
							String evntClass=(String)tempArrayList.get(1);
							idx = (String)tempArrayList.get(4);
							// Only events where both deltas are positive count. Example: previous
							// waits 100 and time 400, current 110 and 460, give deltas 10 and 60
							// and an average of 6.0.
							if(totalWait > 0 && timeWtd > 0){
								if(timeWtd > eventTot){
									eventTot = timeWtd;
								}
								totWtOnEvent = totWtOnEvent+totalWait;
								sysWaitlist.add(name);sysWaitlist.add(evntClass);sysWaitlist.add(new Double(totalWait));sysWaitlist.add(new Double(timeWtd));
								diffAvgTimePerWait = timeWtd / totalWait;
								tempTotWtSum+=diffAvgTimePerWait;
								sysWaitlist.add(new Double(diffAvgTimePerWait));
								sysWaitlist.add(idx);
								tempHash.put(name,sysWaitlist);
							}
							// A class with no qualifying event does not touch its entry in
							// sysWaitEvntDDHash.
							if(tempHash.size()>0)
								sysWaitEvntDDHash.put(wtClassName,tempHash);
						}
					}
					// Each compared class gets the list [summed wait deltas, summed averages,
					// largest time delta], even when all three are 0.
					sysWaitlist = new ArrayList();
					sysWaitlist.add(new Double(totWtOnEvent));
					sysWaitlist.add(new Double(tempTotWtSum));
					sysWaitlist.add(new Double(eventTot));
					addNewMeasure(wtClassName,sysWaitlist);
				}
			}
			// The snapshot is replaced only when the whole try block succeeds, so after an
			// exception the next deltas span two intervals; the copy is shallow, but
			// currentEventHash is rebuilt as a new local each call.
			prevEventHash = (Hashtable)currentEventHash.clone();
		}catch(Exception e){
			this.logToErrorFile("Error :", entity+"  computeMeasures()"+" targetHost:"+
					this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+
					this.tibSid, e.toString());
			e.printStackTrace();
		}finally{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
	}
	
	/*	 
	 * Utility Function to get the difference of the current and the previous value.
	 * Returns 0 if the previous value is less than 0 or the current value is less than the previous one.
	 */
	private double getDiff(double currentRes, double prevRes){
		// Worked cases: previous 150 and current 120 give 0, previous 120 and current 150 give 30,
		// and a negative previous value gives 0.
		double difference = 0;
		
		//if prevres < 0 no previous data point is present, so the difference stays 0.
		if(prevRes >= 0){
			if(currentRes < prevRes){   //current value dropped below the previous one..difference stays 0.
                return difference;
            }else{
				difference = currentRes - prevRes;
				if(difference < 0){
					difference = -5;
				}
			}	
		}
		
		return difference;
		
	}
	
	
	
	/**
	 * Function to free test attributes before the test is queued
	 */
	public void freeTest(){
		
		// The new empty table makes the detail class see no events until computeMeasures fills it
		// again.
		sysWaitEvntDDHash = new Hashtable<String,Hashtable<String,ArrayList>>();
	}
	
	/**
	 * Any close failure is ignored silently, while closeStmt and closeConn print theirs.
	 */
	private void closeRs(ResultSet rs){
		if(rs!=null){
			try{
				rs.close();
				rs=null;
			}catch(Exception ex){
				
			}
		}
	}
	
	private void closeStmt(Statement st){
		if(st!=null){
			try{
				st.close();
				st=null;
			}catch(Exception ex){
				ex.printStackTrace();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn){
		if(conn!=null){
			try{
				conn.close();
				conn=null;
			}catch(Exception ex){
				ex.printStackTrace();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
	
	/**
	*Runs the test five times, five seconds apart.
	*/
	public static void main(String args[]){
		// The loop runs five calls 5000 ms apart; the first only builds the baseline, so deltas
		// appear from the second call on.
		TibSysWtEvtTest obj = new TibSysWtEvtTest(args);
		for(int i=0;i<5;i++){
			Hashtable measures = new Hashtable();
			obj.computeMeasures(measures);
			
			try{
			Thread.sleep(5000);
			}catch(InterruptedException ex){
				ex.printStackTrace();
			}
		}
		
	}
}
