/*
 * Lists the client connections that have an IP address and groups them by user name. For each user
 * it uploads the total connection count and the count of connections set up within the last 300
 * seconds. It also rebuilds ddHash, which holds one separator-joined record per connection for
 * each user; ProConnectionsTest_DD reads it to answer detail requests. The field separator is
 * static and is fetched from EgTesterInfo while it is still empty.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProConnectionsTest extends ProgressBase{

	double prev_idx_create = 5.0D;					
	double prev_idx_delete = -5.0D;
	double prev_idx_find = -5.0D;
	double prev_idx_free = -5.0D;	
	double prev_idx_split = -5.0D;
	double prev_uptime = -5.0D;

	/**
	 * Read directly by ProConnectionsTest_DD, so it always reflects the most recent call.
	 */
	Hashtable ddHash = new Hashtable();
	static private String fieldSep = new String("");
	static private String sync0 = new String("x");
	/**
	 * Parses conn_time strings of the form day-name, month-name, day, time, year.
	 */
	SimpleDateFormat sf = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");
	
	public ProConnectionsTest (String args[]){
		super(args);
		setMeasureCount(measureCount);
		// Checks again inside the lock, so constructors running at the same time fetch the
		// separator only once.
		if (fieldSep.length()==0){
			synchronized(sync0){
				if (fieldSep.length()==0){
					EgTesterInfo sgti = new EgTesterInfo("agent");
					fieldSep = sgti.getDDSeparator1();
				}
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			String query = "select \"_Connect-Id\" connection_id,\"_Connect-IPAddress\" conn_ip_address,\"_Connect-Name\" user_name, \"_Connect-Pid\" conn_pid ,\"_Connect-ClientType\" conns_client_type, \"_Connect-Type\" conn_type,\"_Connect-Time\" conn_time  from PUB.\"_Connect\" where \"_Connect-IPAddress\" IS NOT NULL ";


			conn=getConnection();
			

			if (conn==null) {
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}

			try {
				//createing a statement
				stmt=conn.createStatement();
			}catch(Exception e)
			{
				logToErrorFile("Error : ",entity," Failed to create Statment targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				e.printStackTrace();
				closeStatement(stmt);
				closeConnnection(conn);
				return;
			}
			rs= stmt.executeQuery(query);
				
			Hashtable countHash = new Hashtable();
			// Replaced before rows are read, so users from an earlier call drop out of the detail
			// data.
			ddHash = new Hashtable();
			ArrayList measureList= new ArrayList();
			ArrayList measuresList = new ArrayList();
			
			while(rs.next()){
				
				String id = rs.getString("connection_id");
				String ipAdrs = rs.getString("conn_ip_address");
				String userName = rs.getString("user_name");
				String userPID = rs.getString("conn_pid");
				String clientName = rs.getString("conns_client_type");
				String connType = rs.getString("conn_type");
				String clienCnnttime = rs.getString("conn_time");
				// An unparseable time gives 0 seconds, which makes the age huge, so that
				// connection never counts as recent.
				long connEstblshdSec =	timeStampTosecond(clienCnnttime);
				long currentSec = System.currentTimeMillis() / 1000;
				double count = 0;
				double countIntvl = 0;
				//adding record for data drill
				//pid*ip_address*client_type*connection_type*connection_establish_date_time
				String rcrdForDD = userPID+fieldSep+ipAdrs+fieldSep+clientName+fieldSep+connType+fieldSep+clienCnnttime;
				ArrayList recrdDDList;
				// Index 0 holds the total and index 1 the recent count. For example, a user with
				// three connections, one of them 120 seconds old, ends as [3, 1].
				if(countHash.containsKey(userName)){
					measureList = (ArrayList) countHash.get(userName);
					double ttlCnt = (Double) measureList.get(0);
					recrdDDList = (ArrayList) ddHash.get(userName);
					double ttlcount = ttlCnt+1;
					// The age is current epoch seconds minus connection epoch seconds; at most 300
					// counts as recent.
					if((currentSec - connEstblshdSec) <= 300){
						countIntvl = (Double) measureList.get(1);
						countIntvl++;
						measureList.set(1, new Double(countIntvl));
					}
					recrdDDList.add(rcrdForDD);
					measureList.set(0,new Double(ttlcount));
				}else{
					measureList = new ArrayList();
					recrdDDList = new ArrayList();
					recrdDDList.add(rcrdForDD);
					double totlCount = count+1;	
					if((currentSec - connEstblshdSec) <= 300){
						countIntvl++;
					}
					
					measureList.add(0,new Double(totlCount));
					measureList.add(1,new Double(countIntvl));
				}
				countHash.put(userName, measureList);
				ddHash.put(userName, recrdDDList);
			}
			if(countHash!=null && countHash.size() > 0){
				Enumeration enu = countHash.keys();
				while(enu.hasMoreElements()){
					String name = (String)enu.nextElement();
					ArrayList alist = (ArrayList)countHash.get(name);
					// Each user name is uploaded as its own descriptor with its two counts.
					addNewMeasure(name,alist);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();	
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
		} finally
		{
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(conn);
			connMonitoring.remove(entity);
		}
	}
	
	/**
	 * Converts a conn_time string to epoch seconds using sf; on a parse failure it logs the error
	 * and returns 0.
	 */
	private long timeStampTosecond(String timeStamp){
		long sec = 0;
		try{
			  Date date = sf.parse(timeStamp);
			  sec = date.getTime() / 1000;
		}catch(Exception e) {
			System.out.println(reportingName+"    Error  in timeStampToMillsecond()  :"+e.getMessage().toString());
			logToErrorFile("Error  ",reportingName,"Error  in timeStampToMillsecond()  :"+e.getMessage().toString());
		}
		return sec;
	}
	
	/**
	 * Polls every 50 seconds forever with fixed arguments.
	 */
	public static void main(String[] args) throws InterruptedException{

		String targetArgs[] ={"-host","192.168.8.247","-port","8910","-database_name","oebps","-username","dbadmin","-password","<password>"};
		


		ProConnectionsTest test= new ProConnectionsTest(targetArgs);

		while(true){
			Hashtable hash = new Hashtable();
			test.computeMeasures(hash);
			Thread.sleep(50000);
		}

	}
}
