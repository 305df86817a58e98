/*
 * Polls the database's before-image log activity table and its logging table on each
 * computeMeasures call. It turns the cumulative write and wait counters into per-second rates
 * since the previous call. The prev_ fields hold the previous call's counters, so the first call
 * reports negative values for the differenced measures. One list goes to addNewMeasure: five
 * values, or seven when measureCount exceeds 5, the extra two being the log size and its growth
 * rate. Each call opens and closes its own connection.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProBILogActTest extends ProgressBase{

	/**
	 * -5 means "no previous sample"; getDiffMeasure treats any negative input as unavailable and
	 * yields -5 again.
	 */
	double prev_total_writes = -5.0D;					
	double prev_AI_writes = -5.0D;
	double prev_busy_buffwait = -5.0D;
	double prev_force_wait = -5.0D;	
	double prev_no_buff_available = -5.0D;
	double prev_partial_write = -5.0D;	
	double prev_chkpoint_marked_buffer = -5.0D;
	double prev_uptime_in_sec = -5.0D;
	/**
	 * Holds the previous size after the division by 1024, so the growth rate compares like units.
	 */
	double prevBiLogSize = -5.0D;
	
	public ProBILogActTest (String args[]){
		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			String query = "select \"_BiLog-Id\" log_id,\"_BiLog-TotalWrts\" total_writes,\"_BiLog-BIWWrites\" AI_writes,\"_BiLog-BBuffWaits\" busy_buffwait,\"_BiLog-ForceWaits\" force_wait,\"_BiLog-EBuffWaits\" partial_write,\"_BiLog-Trans\" trans_committed,\"_BiLog-UpTime\" uptime_in_sec from PUB.\"_ActBILog\"";
			String biLogSizeQuery = "select \"_Logging-BiLogSize\" from pub.\"_Logging\"";

			// Returning here still runs the finally block, which closes resources and removes
			// entity from connMonitoring.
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
            double total_writes = -5.0D;					
            double AI_writes = -5.0D;
            double busy_buffwait = -5.0D;
            double force_wait = -5.0D;	
            double no_buff_available = -5.0D;
            double partial_write = -5.0D;	
            double chkpoint_marked_buffer = -5.0D;
            double uptime_in_sec = -5.0D;
            double biLogSize = 0.0D;
            double biLogSizeGrowthRate = -5.0D;
			// If several rows come back the last row wins; with no rows the counters stay -5 and
			// every difference becomes -5.
			while(rs.next()){
				 total_writes = rs.getDouble("total_writes");
				 AI_writes = rs.getDouble("AI_writes");
				 busy_buffwait = rs.getDouble("busy_buffwait");
				 force_wait = rs.getDouble("force_wait");
			}
			closeResultSet(rs);
				
			// The same Statement runs the second query only after the first ResultSet is closed;
			// if this query returns no row, biLogSize stays 0.
			rs = stmt.executeQuery(biLogSizeQuery);
			while(rs.next()){	
				biLogSize = rs.getDouble(1);
			}
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(conn);
			// Scales the raw size down by 1024, e.g. 2048 becomes 2.
			biLogSize = biLogSize/1024;
			
			double DiffBi_total_writes = getDiffMeasure(total_writes,prev_total_writes);							
			double DiffBI_AI_writes = getDiffMeasure(AI_writes,prev_AI_writes);
			double DiffBi_busy_buffwait = getDiffMeasure(busy_buffwait,prev_busy_buffwait);
			double DiffBi_force_wait = getDiffMeasure(force_wait,prev_force_wait);	
			
			double ai_writes_pct = -5.0;		
			
			// Without a positive interval the raw differences are uploaded unscaled.
			// DiffBi_busy_buffwait is never divided and always stays a raw difference.
			if(timeSinceLastTest > 0.0){
				DiffBi_total_writes = DiffBi_total_writes/timeSinceLastTest;
				DiffBI_AI_writes = DiffBI_AI_writes/timeSinceLastTest;
				DiffBi_force_wait = DiffBi_force_wait/timeSinceLastTest;
				
				if(DiffBi_total_writes > 0){
					// Uses the per-second values, e.g. 50 AI writes/s over 200 total writes/s
					// gives 25.
					ai_writes_pct = DiffBI_AI_writes/DiffBi_total_writes *100;
				}	
				
				if(prevBiLogSize >= 0){
					// For example, a previous size of 100 and a current size of 130 over 60
					// seconds give 0.5 per second.
					biLogSizeGrowthRate = (biLogSize-prevBiLogSize)/timeSinceLastTest;
				}
			}
			
			ArrayList measureList= new ArrayList();
			measureList.add(new Double(DiffBi_total_writes));
			measureList.add(new Double(DiffBI_AI_writes));
			measureList.add(new Double(ai_writes_pct));
			measureList.add(new Double(DiffBi_busy_buffwait));
			measureList.add(new Double(DiffBi_force_wait));
			// The list order must match the order of the measures the base class expects; the size
			// values are added only for the larger measure set.
			if(measureCount > 5){
				measureList.add(new Double(biLogSize));
				measureList.add(new Double(biLogSizeGrowthRate));
			}
			System.out.println( " ProBILogActTest measureList :" + measureList);
			addNewMeasure(measureList);
			
			// The previous values are replaced only after a successful upload; an exception
			// earlier keeps the older snapshot for the next difference.
			prev_total_writes = total_writes;
			prev_AI_writes = AI_writes;
			prev_busy_buffwait = busy_buffwait;
			prev_force_wait = force_wait;
			prev_no_buff_available = no_buff_available;
			prev_partial_write = partial_write;
			prevBiLogSize= biLogSize;
			
		}catch(Exception e){
			e.printStackTrace();	
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
		} finally
		{
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(conn);
			// Runs on every exit path, including the early returns.
			connMonitoring.remove(entity);
		}
	}

	/**
	 * Returns cur minus prev when both are non-negative, otherwise -5. For example, (120, 100)
	 * gives 20 and (120, -5) gives -5. A counter that dropped yields a negative difference, which
	 * is passed on as is.
	 */
	private double getDiffMeasure(double curValue, double preVal){
		
		double diffMeasure = -5.0;
		
		if(curValue >= 0 && preVal >= 0){
			diffMeasure = curValue-preVal;
		}	
		return diffMeasure;
	}
	
	/**
	 * Runs computeMeasures in an endless loop every 5 seconds against fixed arguments, with a
	 * fresh Hashtable each time.
	 */
	public static void main(String[] args) throws InterruptedException{

		String targetArgs[] ={"-host","192.168.9.27","-port","8004","-database_name","sampledb","-username","root","-password","<password>"};


		ProBILogActTest test= new ProBILogActTest(targetArgs);

		while(true){
			Hashtable hash = new Hashtable();
			test.computeMeasures(hash);
			Thread.sleep(5000);
		}

	}
}
