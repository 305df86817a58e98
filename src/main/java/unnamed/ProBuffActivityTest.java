/*
 * Reads the buffer activity table, which has one row per buffer pool. For each pool it uploads
 * per-second rates of logical reads, logical writes, OS reads and OS writes, plus the current
 * cache hit percentage. Each call's raw values are kept in prevHash under the pool's label. A pool
 * is reported only if the previous call also saw it, so the first call uploads nothing.
 * getDiffMeasureList turns each pair of current and previous lists into the uploaded list.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProBuffActivityTest extends ProgressBase{

	/**
	 * Maps each pool label to the raw five-value list from the last call that reached the end of
	 * the try block.
	 */
	Hashtable prevHash = new Hashtable();
	
	public ProBuffActivityTest(String args[]){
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
			String query = "select \"_Buffer-LogicRds\" buffer_logicRds ,\"_Buffer-LogicWrts\" buffer_logicWrts, \"_Buffer-OSRds\" buffer_OSRds, \"_Buffer-OSWrts\"buffer_OSWrts from PUB.\"_actbuffer\"";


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
			
			double logicRead;
            double prevLogicRead = 5;		
            double logicWrite;
            double prevlogicWrite = -5;
            double OSRead;
            double prevOSRead = -5;
            double OSWrite;
            double prevOSWrite = -5;
            String poolName = null;
            // Counts rows from 1 to choose a label by position; a fourth or later row keeps the
            // third label and replaces that entry in currentHash.
            int poolID = 1;
            
            Hashtable currentHash = new Hashtable();
           
			while(rs.next()){
				
				logicRead = rs.getDouble("buffer_logicRds");
				logicWrite = rs.getDouble("buffer_logicWrts");
				OSRead = rs.getDouble("buffer_OSRds");
				OSWrite = rs.getDouble("buffer_OSWrts");
				// For example, 900 logical reads plus 100 logical writes with 50 OS reads gives
				// (1000-50)*100/1000 = 95. With no logical activity the double division yields
				// NaN.
				double cacheHit = (((logicRead+logicWrite)-OSRead)*100)/(logicRead+logicWrite);
				
				ArrayList measureList = new ArrayList();
				
				measureList.add(new Double(logicRead));
				measureList.add(new Double(logicWrite));
				measureList.add(new Double(OSRead));
				measureList.add(new Double(OSWrite));
				measureList.add(new Double(cacheHit));
		
				if(poolID == 1){
					poolName = "Summary";
				}
				if(poolID == 2){
					poolName = "Primary buffer pool";
				}
				if(poolID == 3){
					poolName = "Alternate buffer pool";
				}
				currentHash.put(poolName, measureList);
				poolID++;
			}
			
			// Hashtable enumeration order is unspecified, so pools are uploaded in no fixed order.
			if(currentHash!=null && currentHash.size() > 0){
				Enumeration enu = currentHash.keys();
				while(enu.hasMoreElements()){
					String name = (String)enu.nextElement();
					ArrayList alist = (ArrayList)currentHash.get(name); 
					ArrayList prevList = (ArrayList)prevHash.get(name);
					// A pool missing from the previous call has no baseline and is skipped until
					// the next call.
					if(prevList==null)
						continue;
					ArrayList listToUpload= new ArrayList();
					listToUpload = getDiffMeasureList(alist,prevList);
					System.out.println("name::"+name+" measuresList::"+listToUpload);
					addNewMeasure(name,listToUpload);
				}
			}
			// The clone copies only the map, not its lists; each call builds new lists, so the
			// stored snapshot is not changed afterwards.
			prevHash = (Hashtable) currentHash.clone();
			
			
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
	 * Both lists must have the same length and order; a shorter prevList throws, and the caller's
	 * catch handles it.
	 */
	private ArrayList getDiffMeasureList(ArrayList uploadList, ArrayList prevList){
		double diffMeasure = -5.0;
		ArrayList listToUpload = new ArrayList();
		
		for(int i=0; i < uploadList.size() ; i++){
			Double cur = (Double) uploadList.get(i);
			Double prev = (Double) prevList.get(i);
			double curValue = cur.doubleValue();
			double preVal = prev.doubleValue();
			diffMeasure = -5.0;
			
			// For example, logical reads going from 1000 to 1600 over 60 seconds give 600, then 10
			// per second below.
			if(curValue >= 0 && preVal >= 0){
				diffMeasure = curValue-preVal;
			}
			//converting to a per-second rate for measures except cache hit
			if(i==4){
				// Index 4 is the cache hit percentage, which is reported as the current value
				// rather than a difference.
				listToUpload.add(new Double(curValue >= 0 ? curValue : -5.0));
			}else{
					if(timeSinceLastTest > 0){
						diffMeasure = diffMeasure/timeSinceLastTest;
					}
				listToUpload.add(new Double(diffMeasure));
			}
		}
		return listToUpload;
		
	}

	/**
	 * Polls every 5 seconds forever with fixed arguments.
	 */
	public static void main(String[] args) throws InterruptedException{

		String targetArgs[] ={"-host","192.168.9.27","-port","9000","-database_name","sampledb","-username","root","-password","<password>"};


		ProBuffActivityTest test= new ProBuffActivityTest(targetArgs);

		while(true){
			Hashtable hash = new Hashtable();
			test.computeMeasures(hash);
			Thread.sleep(5000);
		}

	}
}
