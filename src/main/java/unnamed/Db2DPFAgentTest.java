package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads per-partition agent counts from the DB2 database manager snapshot and reports five
 * measures for each partition, keyed by server name and partition number, through addNewMeasure.
 */
public class Db2DPFAgentTest extends GenericTest {

	private String user;
	private String password;
	private String dbName;
	private String dbInfo;
	private boolean isValid = false;
	/**
	 * Maps each partition key to a three-element list of the previous cumulative counters
	 * (from-pool, created-on-empty-pool, stolen) so the next run can compute deltas; it lives for
	 * the whole object, so the first sample of each key yields no rates.
	 */
	private Hashtable lastValues;
	private static final int MEASURES_COUNT = 5;
    /**
     * Rebuilt on each getTransactionStats call from the rows actually returned; computeMeasures
     * reads it afterwards, so it must run after that call.
     */
    private ArrayList activeDatabases;
    
	public Db2DPFAgentTest(String []arguments) 
	{
		super(arguments);
		isDynamicInfoTest = true;
		// The five-value lists built below and in getNotAvailableMeasures must keep this length
		// and order.
		setMeasureCount(MEASURES_COUNT);
	       
	    user      = this.getValueForParam("user");
	    password  = this.getValueForParam("password");
	    dbName    = this.getValueForParam("database");
	    
	    // Debug output is enabled only for "true" or "yes" in any case; any other value leaves
	    // debug false.
	    String tmpDebug = this.getValueForParam("debug");
	    if (tmpDebug == null)
	      debug = false;
	 
	    if (tmpDebug != null && (tmpDebug.equalsIgnoreCase("true") || tmpDebug.equalsIgnoreCase("yes"))) {
	    	debug = true;
	    }
	    
	    lastValues = new Hashtable();
		
	}
	
	public static void main(String args[]) {
		new Db2DPFAgentTest(args).computeMeasures(new Hashtable());
	}
	/**
	 * Adds new Measures .....................
	 */
	public void computeMeasures(Hashtable ruleParams) {
		
		// Returns null when no connection could be opened and an empty table when the query fails
		// before any row, so both cases end the run with no measures added.
		Hashtable measureDt = getTransactionStats();
				
		if (debug) {
			System.out.println("[Db2DPFTransTest]measureDt=========>"+measureDt);
			
		}
		
		if (measureDt == null || measureDt.size() == 0)
			return;
				
		ArrayList alTmp = null;
        String strDbName  = null;
        
        for (Enumeration e2 = measureDt.keys(); e2.hasMoreElements();) {
        	strDbName = (String) e2.nextElement();
        	alTmp =(ArrayList) measureDt.get(strDbName);
        	if(debug){
        		System.out.println("[Db2DPFAgentTest]strDbName======>"+strDbName);
        		System.out.println("[Db2DPFAgentTest]activeDatabases======>"+activeDatabases);
        	}
        	// Every key of measureDt was added to activeDatabases in the same call, so the
        	// snapshot list is used; otherwise a list of five -5 values is reported instead.
        	if(activeDatabases.contains(strDbName))
        		addNewMeasure(strDbName, alTmp);
        	else
        		addNewMeasure(strDbName, getNotAvailableMeasures());
        	
        }

	}

	public Hashtable getTransactionStats() {
		// Every measure starts at -5, which is the value reported whenever it cannot be computed.
		double curr_Total_agents                 = -5;
		double curr_Agents_waiting_on_token      = -5;
		double curr_Agents_idle                  = -5;
		double curr_Agents_From_Pool             = -5;
		double curr_Agents_Created_Empty_Pool    = -5;
		double curr_Agents_Stolen                = -5;
		double curr_Agents_stolen_rate           = -5;
		double prev_Agents_stolen                = -5;
		double curr_Agents_waiting_on_token_per  = -5;
		double curr_Agents_creation_rate         = -5;
		double prev_Agents_Created_Empty_Pool    = -5;
		double prev_Agent_From_Pool              = -5;
		
		Statement  stmt        = null;
		ResultSet  rs          = null;
		Hashtable returnTable = new Hashtable();
		
		DB2JdbcHelper dBDataBaseLoad = new DB2JdbcHelper(this.targetHost,
				this.portNo, this.user, this.password, this.dbName);
		Connection connection = dBDataBaseLoad.getConnection();

		if (connection == null) {
			System.out.println("Error in getting database connection");
			return null;
		}
		String dbPartitionNumber = null;
		
		// The server name is fetched only once per object; isValid is set before the query runs,
		// so even if it fails it is not retried and dbInfo keeps whatever value it had.
		if (!isValid) {
			try {
				
				String query1 = "SELECT CURRENT SERVER FROM SYSIBM.SYSDUMMY1";
				isValid = true;
				
				stmt = connection.createStatement();
				rs = stmt.executeQuery(query1);
								
				while (rs.next()) {
					this.dbInfo = rs.getString(1);
				}
			} catch (Exception ex) {
				System.out
						.println("Exception1 occured in Db2DPFAgentTest " + ex);
			} finally {
				dBDataBaseLoad.closeStatement(stmt);
				dBDataBaseLoad.closeResultSet(rs);
			}
		}
		
		// One row per partition, ordered by partition number; the three pool and stolen counters
		// are cumulative, so rates come from differences between runs.
		String query = "SELECT DBPARTITIONNUM,AGENTS_REGISTERED,AGENTS_WAITING_ON_TOKEN,IDLE_AGENTS,"
			+ "AGENTS_FROM_POOL,AGENTS_CREATED_EMPTY_POOL,AGENTS_STOLEN FROM table(SNAP_GET_DBM()) DBM order by DBPARTITIONNUM" ;
		
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(query);
			
			if(debug)
				System.out.println("[Db2DPFAgentTest]query=======>"+query);

			activeDatabases = new ArrayList();
			ArrayList tmpDetailsList = null;
			
			
			while (rs.next()) {
				dbPartitionNumber = rs.getString("DBPARTITIONNUM");

				// Partition key such as "SAMPLE_1" for server SAMPLE, partition 1; the same key
				// indexes lastValues, activeDatabases and the returned table.
				String strInfo = dbInfo + "_" + dbPartitionNumber;
				
				curr_Total_agents            = rs.getDouble("AGENTS_REGISTERED");
				curr_Agents_waiting_on_token = rs.getDouble("AGENTS_WAITING_ON_TOKEN");
				curr_Agents_idle             = rs.getDouble("IDLE_AGENTS");
				curr_Agents_From_Pool        = rs.getDouble("AGENTS_FROM_POOL");
				curr_Agents_Created_Empty_Pool = rs.getDouble("AGENTS_CREATED_EMPTY_POOL");
				curr_Agents_Stolen             = rs.getDouble("AGENTS_STOLEN");
				
				// Share of registered agents waiting on a token, e.g. 5 waiting of 20 registered
				// gives 25.
				curr_Agents_waiting_on_token_per =(curr_Agents_waiting_on_token/curr_Total_agents) * 100;
				
				if(debug){
					System.out.println("[Db2DPFAgentTest]curr AGENTS_REGISTERED===>"+curr_Total_agents+"  info====>"+strInfo);
		    		System.out.println("[Db2DPFAgentTest]curr AGENTS_WAITING_ON_TOKEN===>"+curr_Agents_waiting_on_token+"  info====>"+strInfo);
		    		System.out.println("[Db2DPFAgentTest]curr IDLE_AGENTS===>"+curr_Agents_idle+"  info====>"+strInfo);
		    		System.out.println("[Db2DPFAgentTest]curr AGENTS_FROM_POOL===>"+curr_Agents_From_Pool+"  info====>"+strInfo);
		    		System.out.println("[Db2DPFAgentTest]curr AGENTS_CREATED_EMPTY_POOL===>"+curr_Agents_Created_Empty_Pool+"  info====>"+strInfo);
		    		System.out.println("[Db2DPFAgentTest]curr AGENTS_STOLEN===>"+curr_Agents_Stolen+"  info====>"+strInfo);
				}
				
				activeDatabases.add(strInfo);
				
				// Each row starts from -5, so no rate is carried over from an earlier row.
				curr_Agents_creation_rate = -5;
				curr_Agents_stolen_rate = -5;
				ArrayList list = (ArrayList)lastValues.get(strInfo);
				
				// On the first sample for a key only the baseline counters are stored, leaving the
				// creation and stolen rates at -5.
				if (list == null) {
					// First time ......
					list = new ArrayList(3);
					list.add(new Double(curr_Agents_From_Pool));
					list.add(new Double(curr_Agents_Created_Empty_Pool));
					list.add(new Double(curr_Agents_Stolen));
					
				} else {
					
					Double dData = (Double) list.get(0);
					prev_Agent_From_Pool = dData.doubleValue();

					dData = (Double) list.get(1);					
					prev_Agents_Created_Empty_Pool = dData.doubleValue();
					
					dData = (Double) list.get(2);
					prev_Agents_stolen = dData.doubleValue();
					
					// Differences since the previous run, e.g. from-pool 100 to 110 and
					// created-on-empty-pool 30 to 40 give deltas of 10 and 10.
					double tempAgent_From_Pool = curr_Agents_From_Pool - prev_Agent_From_Pool;					
					double tempAgnt_crtd_empty_pool = curr_Agents_Created_Empty_Pool - prev_Agents_Created_Empty_Pool;
					double tempAgents_Stolen = curr_Agents_Stolen - prev_Agents_stolen;
					double total_agents_creation = tempAgent_From_Pool + tempAgnt_crtd_empty_pool;
					
					if(total_agents_creation > 0.0)
					{
						// Percentage of new agents taken from the pool; with the deltas above, 10
						// / 20 * 100 = 50.
						curr_Agents_creation_rate = ((tempAgent_From_Pool/total_agents_creation) * 100);					
					}
					else
					{
						// With no new agents in the interval, the ratio is reported as 100.
						curr_Agents_creation_rate = 100;
					
					}
					
				 
					// otherwise the stolen rate stays -5
					if(tempAgents_Stolen >= 0.0 && timeSinceLastTest > 0.0)
					{
						// Stolen agents per unit of timeSinceLastTest, e.g. a delta of 6 over 3
						// gives 2; a negative delta keeps -5.
						curr_Agents_stolen_rate = tempAgents_Stolen/timeSinceLastTest;
					}
					
					if(debug){
						System.out.println("[Db2DPFAgentTest]prev AGENTS_FROM_POOL===>"+prev_Agent_From_Pool+"  info====>"+strInfo);
			    		System.out.println("[Db2DPFAgentTest]prev AGENTS_CREATED_EMPTY_POOL===>"+prev_Agents_Created_Empty_Pool+"  info====>"+strInfo);
			    		System.out.println("[Db2DPFAgentTest]prev AGENTS_STOLEN===>"+prev_Agents_stolen+"  info====>"+strInfo);			    		
					}
					
					// Current counters become the baseline for the next run, overwriting the list
					// in place at indexes 0, 1 and 2.
					list.set(0, new Double(curr_Agents_From_Pool));
					list.set(1, new Double(curr_Agents_Created_Empty_Pool));
					list.set(2, new Double(curr_Agents_Stolen));
				}
				
				if(debug){
					System.out.println("[Db2DPFAgentTest]Total_agents===>"+curr_Total_agents+"  info====>"+strInfo);
					System.out.println("[Db2DPFAgentTest]Agents_idle===>"+curr_Agents_idle+"  info====>"+strInfo);
					System.out.println("[Db2DPFAgentTest]Agents_waiting_on_token===>"+curr_Agents_waiting_on_token_per+"  info====>"+strInfo);
					System.out.println("[Db2DPFAgentTest]Agents_creation_ratio===>"+curr_Agents_creation_rate+"  info====>"+strInfo);
					System.out.println("[Db2DPFAgentTest]Agents_stolen===>"+curr_Agents_stolen_rate+"  info====>"+strInfo);
				}
				
				lastValues.put(strInfo, list);
				
				// Order here is registered, idle, waiting percent, creation ratio, stolen rate,
				// the same five slots filled with -5 by getNotAvailableMeasures.
				tmpDetailsList = new ArrayList(MEASURES_COUNT);
				tmpDetailsList.add(new Double(curr_Total_agents));
				tmpDetailsList.add(new Double(curr_Agents_idle));
				tmpDetailsList.add(new Double(curr_Agents_waiting_on_token_per));
				tmpDetailsList.add(new Double(curr_Agents_creation_rate));
				tmpDetailsList.add(new Double(curr_Agents_stolen_rate));
	
				returnTable.put(strInfo, tmpDetailsList);
			}
		} catch (Exception ex) {
			// Rows already processed stay in returnTable, so a failure mid-loop still returns the
			// partitions read so far.
			System.out.println("Exception occured in Db2DPFAgentTest " + ex);
		} finally {
			dBDataBaseLoad.closeStatement(stmt);
			dBDataBaseLoad.closeResultSet(rs);
		}
		// The connection is closed only on this path; the early return above happens before it was
		// obtained.
		dBDataBaseLoad.closeConnection(connection);
		return returnTable;
	}
	
	 /**
	  * Builds a list of MEASURES_COUNT values, each -5, matching the length and slot order of the
	  * lists built in getTransactionStats.
	  */
	 private ArrayList getNotAvailableMeasures(){
	    	if(debug)
	    		System.out.println("[Db2DPFAgentTest]getNotAvailableMeasures........");
	    	ArrayList retVal = new ArrayList(MEASURES_COUNT);
	    	for (int i = 0; i < MEASURES_COUNT; i++) {
	    		retVal.add(new Double(-5));
	    	}
	    	return retVal;
	    }

}
