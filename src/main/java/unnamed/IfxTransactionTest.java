/*
 * Reports the commit rate, the rollback rate and the summed long-transaction count. Rates come
 * from the change in the cumulative iscommits and isrollbacks counters of sysprofile between runs.
 * The previous readings are therefore kept in prev_values, and the first run only records a
 * baseline.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxTransactionTest extends GenericTest {

	 private  static final int i_measureCount = 3;
     /**
      * Index 0 holds the last commit counter and index 1 the last rollback counter.
      */
     private double[] prev_values = new double[2];
     private String instance;
     private String user;
     private String pwd 	   = "";
     private boolean isFirstTime = true;
     public String dblocale;
     public String clientlocale="none";
     


	public IfxTransactionTest(String[] fieldNames) {
		super(fieldNames);
		setMeasureCount(i_measureCount);
		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		dblocale=getValueForParam("dblocale");
	   clientlocale=getValueForParam("clientlocale");
	      if(dblocale==null)
	    	   dblocale="none";
	       if (clientlocale==null)
	    	   clientlocale="none";

	}

	public void computeMeasures(Hashtable params) {
	
		//SQL STATEMENTS
		String query1 = "SELECT * FROM sysprofile WHERE name='iscommits' OR name='isrollbacks'";
		String query2 = "SELECT SUM(longtxs) FROM syssesprof";
		
		Statement stmt = null;
        ResultSet rs = null;
        double commitVal = 0.0,commrate=-1.0,rollrate=-1.0;
        double rollbackVal = 0.0,long_tx=-1.0;
       	       
        InformixDbHelper ify=new InformixDbHelper(targetHost, portNo, instance, user, pwd,dblocale, clientlocale);
		Connection con = ify.getConnection();
		// Without a connection, no measures are added and the stored baseline is left unchanged.
		if (con == null) {
			System.out.println("Informix database connection is null");
			return;
		}
		try{
			stmt = con.createStatement();
			try{
				rs = stmt.executeQuery(query1);				 				
				while (rs.next()){
					// The counter name is trimmed before comparison so that padded values still
					// match.
					String nameOfT = rs.getString(1).trim();
					if (nameOfT.equals("iscommits")){
						commitVal =  rs.getDouble(2);
					}else if(nameOfT.equals("isrollbacks")){
						rollbackVal = rs.getDouble(2);
					}
				}
			}catch(Exception ex){
				 ex.printStackTrace();
            }finally{
            	ify.closeRs(rs);
            }			
			try{
				rs = stmt.executeQuery(query2);				 				
				if (rs.next()){
					long_tx = rs.getDouble(1);
				}
			}catch(Exception ex){
				 ex.printStackTrace();
            }finally{
            	ify.closeRs(rs);
            }
			if(!isFirstTime){
				
				// Rates stay -1 unless time has passed; for example, 1000 then 1300 commits over a
				// timeSinceLastTest of 60 gives 5.0 per unit of that interval.
				if(timeSinceLastTest > 0){
					commrate = (commitVal-prev_values[0]) / timeSinceLastTest;
					rollrate = (rollbackVal-prev_values[1]) / timeSinceLastTest;
				}
				
				// A negative delta, where a counter fell below its stored value, is reported as
				// -1.
				if(commrate < 0)
							commrate = -1;
				if(rollrate < 0)
					rollrate = -1;
				
			}
			
			//Copy the current values for next time use
			prev_values[0] = commitVal;
			prev_values[1] = rollbackVal;
			
			if(isFirstTime)
				isFirstTime = false;							
			
		}catch(Exception ex){   ex.printStackTrace(); }
		
		ify.closeStmt(stmt);
		ify.closeConn(con);
    	ArrayList dataList = new ArrayList(i_measureCount);
		dataList.add(new Double(commrate));
		dataList.add(new Double(rollrate));
		dataList.add(new Double(long_tx));         
		addNewMeasure(dataList);
		       
	}		
	
	
}
