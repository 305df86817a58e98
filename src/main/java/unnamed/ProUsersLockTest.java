/*
 * Counts the record locks held by each Progress database user and reports how the count changed
 * since the last cycle, plus that change per second. Each cycle queries _UserLock rows and builds
 * a user-name-to-count table. Users that held locks last cycle but are missing now are set to 0 so
 * the drop is reported. Each user's count is then compared with the previous table.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProUsersLockTest extends ProgressBase{

/**
 * User name to lock count from the previous cycle, used as the baseline for each cycle's change.
 */
Hashtable prevHash = new Hashtable();
	
    public ProUsersLockTest(String args[]){
        super(args);
		setMeasureCount(measureCount);
    }

 
	public void computeMeasures(Hashtable measures){
	
		Connection conn = null;
		Statement st = null;		
		ResultSet rs = null;
		
		try{
				// get results			
				String query =  "select \"_UserLock-Name\" user_name,\"_UserLock-Recid\" record_id, \"_UserLock-Table\" table_no,\"_UserLock-TenantId\" tenant_id,\"_UserLock-Type\" lock_type,\"_UserLock-Usr\" user_number from PUB.\"_UserLock\" WHERE \"_UserLock-Name\" IS NOT NULL ";			
				conn = getConnection();
				if(conn==null){
					logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					return ;
				}
				try{
					st = conn.createStatement();
				}catch(Exception e){
					logToErrorFile("Error : ",entity," Failed to create Statment targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					e.printStackTrace();		
					closeStatement(st);
					closeConnnection(conn);
					return ;
				}
				rs = st.executeQuery(query);
			String user_name = "";
			String lock_type 					= "";
			Hashtable countHash = new Hashtable();

			// Each row with a non-null lock type adds 1 to its user's count; a user whose rows all
			// have a null type still gets an entry of 0.
			while(rs.next()){
				user_name 					= rs.getString("user_name");
				lock_type 					= rs.getString("lock_type");	
				if( countHash.containsKey(user_name)){
					double tmpcount=((Double)countHash.get(user_name)).doubleValue();

					// A null lock type adds nothing to that user's running count.
					if(lock_type!=null){
						tmpcount += 1;
					}
					countHash.put(user_name,new Double(tmpcount));
				}else{
					double count=0;
					if(lock_type==null){
						count += 0;
					}else{
						count += 1;
					}
					countHash.put(user_name,new Double(count));
				}
			}
			// A user who had locks last cycle but returned no rows now is given 0 so the fall is
			// reported; a previous count of 0 is not carried forward, so that user drops out of
			// the table.
			Enumeration eprev = prevHash.keys();
			while(eprev.hasMoreElements()){
				Object prevUser = eprev.nextElement();
				if(!countHash.containsKey(prevUser) && ((Double)prevHash.get(prevUser)).doubleValue() > 0){
					countHash.put(prevUser,new Double(0));
				}
			}
			if(countHash != null){
				Enumeration ehash = countHash.keys();
				while(ehash.hasMoreElements()){
					
					String currentLock_type_name = (String)ehash.nextElement();
					double currentCount = ((Double)countHash.get(currentLock_type_name)).doubleValue();
					// No baseline on the first cycle, so no measures are sent until the second
					// one.
					if( prevHash  == null || prevHash.size() ==0 ) 	continue;
					Double prevEntry = (Double)prevHash.get(currentLock_type_name);
					// A user not in the previous table gets no measure this cycle and becomes part
					// of the baseline for the next one.
					if( prevEntry == null ) continue;
					double prevCount = prevEntry.doubleValue();	
					
					double value = -5;
					double mcpusec = 0;
					
					// Change in lock count with its rate. For example, previous 3 and now 1 give
					// -2, and over 60 seconds about -0.033 per second. The rate stays 0 when
					// timeSinceLastTest is not positive.
					if ( currentCount < 0 || prevCount < 0 ) value = -5;
					else value = currentCount-prevCount;
					
					if ( timeSinceLastTest > 0 )	mcpusec = value/timeSinceLastTest;
						
					ArrayList measureList = new ArrayList();		
					measureList.add(new Double(value));
					measureList.add(new Double(mcpusec));
					
					System.err.println("lock_type_name::"+currentLock_type_name+" measureList:"+measureList);
					addNewMeasure(currentLock_type_name,measureList);
				}
				// This cycle's counts, including the 0 entries added above, become the next
				// cycle's baseline.
				prevHash =(Hashtable)countHash.clone();
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());						
			return ;
		}finally{
					closeResultSet(rs);
					closeStatement(st);
					closeConnnection(conn);
					connMonitoring.remove(entity);
				}

	}
	/**
	 * Standalone loop that measures every 5 seconds with sample connection arguments.
	 */
	public static void main(String[] args) throws InterruptedException
	{
		 String[] toolArgs= {"-host","192.168.8.247","-port","8910","-database_name","oebps","-username","dbadmin","-password","<password>"};
		ProUsersLockTest test = new ProUsersLockTest(toolArgs);
			while (true)
			{
				test.computeMeasures(new Hashtable());
				Thread.sleep(5000);
			}

    }
}
