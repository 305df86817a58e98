/*
 * Reports per-user database, before-image and after-image read/write activity of a Progress
 * database as rates between cycles. Each cycle queries _UserIO rows, sums rows that share a user
 * name into one seven-value list, and compares each user's list with the one kept from the
 * previous cycle. Users first seen this cycle produce no measure until the next cycle.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProUserIOTest extends ProgressBase{

/**
 * User name to the seven summed counters from the previous cycle; the rates are the difference
 * from these values.
 */
Hashtable prevHash = new Hashtable();
	
    public ProUserIOTest(String args[]){
        super(args);
		setMeasureCount(measureCount);
    }

 
	public void computeMeasures(Hashtable measures){
	
		Connection conn = null;
		Statement st = null;		
		ResultSet rs = null;
		
		try{
				// get results			
				String query =  "select \"_UserIO-Name\" user_name, \"_UserIO-TenantId\" user_tenant_id,\"_UserIO-DbAccess\" db_access ,\"_UserIO-DbRead\" db_read_operation,\"_UserIO-DbWrite\" db_write_operation,\"_UserIO-BiRead\" bi_read_operation,\"_UserIO-BiWrite\" bi_write_operation,\"_UserIO-AiRead\" ai_read_operation,\"_UserIO-AiWrite\"ai_write_operation from PUB.\"_UserIO\" where \"_UserIO-Name\" IS NOT NULL";			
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
			// Placeholders only; every one is overwritten from the current row before it is used.
			double user_tenant_id 						= 5;			
			double db_access 							= -5;
			double db_read_operation 					= -5;
			double db_write_operation 					= -5;
			double bi_read_operation 					= -5;
			double bi_write_operation 					= -5;
			double ai_read_operation   					= -5;
			double ai_write_operation   				= -5;
			Hashtable userIOHash		= new Hashtable();
			while(rs.next()){
						user_name 							= rs.getString("user_name");
						user_tenant_id 						= rs.getDouble("user_tenant_id");			
						db_access 							= rs.getDouble("db_access");
						db_read_operation 					= rs.getDouble("db_read_operation");
						db_write_operation 					= rs.getDouble("db_write_operation");
						bi_read_operation 					= rs.getDouble("bi_read_operation");
						bi_write_operation 					= rs.getDouble("bi_write_operation");
						ai_read_operation   				= rs.getDouble("ai_read_operation");
						ai_write_operation   				= rs.getDouble("ai_write_operation");
						
						// The measure order is access, DB read, DB write, BI read, BI write, AI
						// read, AI write; getAddedList and getDiffMeasureList pair values by this
						// index.
						ArrayList measureList = new ArrayList();		
						measureList.add(new Double(db_access));
						measureList.add(new Double(db_read_operation));
						measureList.add(new Double(db_write_operation));
						measureList.add(new Double(bi_read_operation));
						measureList.add(new Double(bi_write_operation));
						measureList.add(new Double(ai_read_operation));
						measureList.add(new Double(ai_write_operation));

						// Several rows for the same user name are merged into one list by adding
						// them element by element.
						if(userIOHash.containsKey(user_name)){
								ArrayList prevMList = null;
								prevMList = (ArrayList)userIOHash.get(user_name);
								prevMList =	getAddedList(measureList,prevMList);
								userIOHash.put(user_name,prevMList);
						}else{
							userIOHash.put(user_name,measureList);
						}
			
			}
			if(userIOHash != null && userIOHash.size() > 0){
				Enumeration ehash = userIOHash.keys();
				while(ehash.hasMoreElements()){
					
					String currentUserName = (String)ehash.nextElement();
					ArrayList currentMList = (ArrayList)userIOHash.get(currentUserName);
						
					ArrayList previousMList = (ArrayList)prevHash.get(currentUserName);
					// A user with no previous list gets no measure this cycle but is stored for
					// the next cycle.
					if(previousMList == null) continue;
					
					ArrayList measureList = getDiffMeasureList(currentMList,previousMList);
					System.out.println(currentUserName + " : " + measureList );
					addNewMeasure(currentUserName,measureList);
				}
				// Replaced only when this cycle returned rows; an empty result keeps the old
				// baseline for the next cycle.
				prevHash =(Hashtable)userIOHash.clone();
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
		 * Adds two counter lists by index, never letting a sum drop below the previous total. For
		 * example, prev 10 plus a new -5 gives 5, so the result is kept at 10. Both lists must be
		 * the same length.
		 */
		private ArrayList getAddedList(ArrayList measureList, ArrayList prevMList)
	{
		ArrayList newMeasureList = new ArrayList();
		double value = 0.0,prev = 0.0;
		for( int i = 0 ; i < measureList.size() ; i++ ){
			
			prev = ((Double)prevMList.get(i)).doubleValue();
			value = ((Double)measureList.get(i)).doubleValue();
			value +=prev;
			if ( value < prev ) value = prev;
			newMeasureList.add(new Double(value));
		}
		
		return newMeasureList;
	}	
	/**
	 * For each index where both values are non-negative, takes current minus previous and divides
	 * it by timeSinceLastTest when that is positive. For example, 150 - 100 over 10 seconds gives
	 * 5 per second.
	 */
	private ArrayList getDiffMeasureList(ArrayList measureList, ArrayList prevMList)
	{
		ArrayList newMeasureList = new ArrayList();
		double value = -5;
		for(int i = 0 ; i < measureList.size() ; i++ ){
			
			if ( ((Double)measureList.get(i)).doubleValue() >= 0
				&& ((Double)prevMList.get(i)).doubleValue() >= 0 ) value = ((Double)measureList.get(i)).doubleValue()-((Double)prevMList.get(i)).doubleValue();
			
			if ( timeSinceLastTest > 0 )	value /= timeSinceLastTest;
			
			newMeasureList.add(new Double(value));
		}
		
		return newMeasureList;
	}	
	/**
	 * Parses a number, returning -5 when the string is null or not numeric.
	 */
	private double getDoubleValue(String strValue)
	{
		double dblValue = -5;
		
		try{ dblValue = Double.parseDouble(strValue); }catch(Exception e){} 
		return dblValue;
	}		

	/**
	 * Standalone loop that measures every 5 seconds with sample connection arguments.
	 */
	public static void main(String[] args) throws InterruptedException
	{
		 String[] toolArgs= {"-host","192.168.9.27","-port","9000","-database_name","sampledb","-username","root","-password","<password>"};
		ProUserIOTest test = new ProUserIOTest(toolArgs);
			while (true)
			{
				test.computeMeasures(new Hashtable());
				Thread.sleep(5000);
			}

    }
	
}
