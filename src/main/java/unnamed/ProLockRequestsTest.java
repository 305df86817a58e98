/*
 * Polls the database's lock-request view and reports, for each user name, how fast six lock
 * counters changed since the previous call. computeMeasures merges rows that share a user name
 * with getAddedList and compares the merged lists with prevHash from the last pass through
 * getDiffMeasureList. It passes each result to addNewMeasure. prevHash is the only state kept
 * between calls, so a user's first appearance only records a baseline. The result set, statement
 * and connection go to the close helpers in finally, including after the early returns inside the
 * try.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProLockRequestsTest extends ProgressBase
{
	/**
	 * Maps each user name to its six merged counters from the last pass that returned rows; each
	 * later pass subtracts these values from its own.
	 */
	Hashtable prevHash = new Hashtable();



	public ProLockRequestsTest (String[] args)
	{
		super (args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures (Hashtable measureHash)
	{
			Connection con = null;
			Statement stmt = null;
			ResultSet rs = null;
			String query1 = "selec _LockReq from PUB._LockReq";
		  // The column aliases are the names read by getDouble below. Rows with a null name are
		  // filtered out because the name becomes a Hashtable key, and Hashtable rejects null
		  // keys.
		  String query = "select \"_LockReq-Name\" user_name, \"_LockReq-Num\" user_number,"
      +" \"_LockReq-ExclFind\" exclusive_lock, \"_LockReq-RecLock\" record_lock, \"_LockReq-RecWait\" record_lock_wait,"
	    +" \"_LockReq-SchLock\" schema_lock,"
	    +" \"_LockReq-SchWait\" schema_lock_wait, \"_LockReq-ShrFind\" shared_lock,"
	    +" \"_LockReq-TrnLock\" trans_lock, "
	    +" \"_LockReq-TrnWait\" trans_lock_wait, \"_LockReq-TenantId\" tenant_id from PUB.\"_LockReq\" WHERE \"_LockReq-Name\" IS NOT NULL ";
	    		try
	    		{
	    				con = getConnection();
	    				// A null connection is only logged; the return still runs the finally
	    				// block, which releases resources and removes the entity from
	    				// connMonitoring.
	    				if(con == null)
	    				{
	    					logToErrorFile("Error  :",entity,"Connection is null "+"targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo);
	    					return;
	    				}
	    				try
	    				{
	    					stmt = con.createStatement();
	    				}
	    				catch(Exception e)
	    				{
	    					logToErrorFile("Error : ",entity," Failed to create Statment "+"targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo);
	    					e.printStackTrace();
	    					closeStatement(stmt);
	    					closeConnnection(con);
	    					return;
	    				}

	    				rs = stmt.executeQuery(query);

	    				String user_name = "";
	    				double user_number = 5.0;

	    				double exclusive_lock = -5.0;
							double record_lock    = -5.0;
							double record_lock_wait = -5.0;
							double schema_lock = -5.0;
							double schema_lock_wait = -5.0;
							double shared_lock = -5.0;
							double trans_lock = -5.0;
							double trans_lock_wait = -5.0;

							Hashtable lockReqHash = new Hashtable();
	    				while(rs.next())
	    				{
	    					user_name = rs.getString("user_name");
	    					exclusive_lock = rs.getDouble("exclusive_lock");
	    					record_lock = rs.getDouble("record_lock");
	    					record_lock_wait = rs.getDouble("record_lock_wait");
	    					schema_lock = rs.getDouble("schema_lock");
	    					schema_lock_wait = rs.getDouble("schema_lock_wait");
	    					shared_lock = rs.getDouble("shared_lock");
	    					trans_lock = rs.getDouble("trans_lock");
	    					trans_lock_wait = rs.getDouble("trans_lock_wait");
								// Holds six entries in a fixed order: exclusive, record, record
								// wait, shared, trans and trans wait. getAddedList,
								// getDiffMeasureList and addNewMeasure all work by position, so
								// this order must stay in step with them.
								ArrayList measureList = new ArrayList();
								measureList.add(new Double(exclusive_lock));
								measureList.add(new Double(record_lock));
								measureList.add(new Double(record_lock_wait));
								measureList.add(new Double(shared_lock));
								measureList.add(new Double(trans_lock));
								measureList.add(new Double(trans_lock_wait));
								// A user with several rows gets one element-wise sum: record_lock
								// values of 3 and 4 on two rows are stored as 7.
								if(lockReqHash.containsKey(user_name))
								{
									ArrayList prevMList = (ArrayList)lockReqHash.get(user_name);
									ArrayList finalMList = getAddedList(measureList, prevMList);
									lockReqHash.put(user_name,finalMList);
								}
								else
									lockReqHash.put(user_name,measureList);

	    				}
							if(lockReqHash != null && lockReqHash.size() > 0)
							{
								// Only users present in both this pass and the previous one are
								// reported. A user seen for the first time is skipped here but
								// enters prevHash below, so it is reported from the next pass on.
								Enumeration enum1 = lockReqHash.keys();
								while(enum1.hasMoreElements())
		    				{
		    					String userName = (String)enum1.nextElement();
									ArrayList measureList = (ArrayList)lockReqHash.get(userName);
	    				     ArrayList prevList = (ArrayList)prevHash.get (userName);
	    				     if (prevList == null)
	    				       continue;
									addNewMeasure (userName, getDiffMeasureList (measureList, prevList));
		    				}
								// A pass with no rows never reaches this point, so the older
								// baseline stays in place. Hashtable.clone is shallow, but
								// lockReqHash is rebuilt on every call, so its lists are not
								// changed after this.
								prevHash = (Hashtable)lockReqHash.clone();

							}

	    		}
	    		catch(Exception e)
	    		{
	    		  e.printStackTrace();
	    			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading "+"targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo,e.toString());
	    			return;
	    		}
	        finally
	        {
	        	closeResultSet(rs);
	        	closeStatement(stmt);
	        	closeConnnection(con);
	        	connMonitoring.remove(entity);
					}

  }
  /*
  Method : getAddedList()
  Description : Adds two lists element by element; where the sum is below the previous value
  							(negative current value), the previous value is kept
  */

private ArrayList getAddedList(
		ArrayList measureList, ArrayList prevMList) {
			// Walks measureList by index, so prevMList must be at least as long. Example: current
			// 2 and previous 5 give 7.
			ArrayList aList = new ArrayList();
			double aValue = 0.0;
			for(int i = 0; i< measureList.size();i++)
			{
				double firstValue = ((Double)measureList.get(i)).doubleValue();
				double secondValue = ((Double)prevMList.get(i)).doubleValue();
				aValue = firstValue + secondValue;
				if(aValue < secondValue)
					aValue = secondValue;
				aList.add(new Double(aValue));
			}
	return aList;
}

/*
 * Method : getDiffMeasureList()
 * Description : Change between current and previous values, per unit of time since the last test
 */
  private ArrayList getDiffMeasureList (ArrayList measureList, ArrayList prevList)
  {
    	// Each element is the current value minus the previous one, divided by timeSinceLastTest.
    	// Example: current 30, previous 10 and timeSinceLastTest 5 give 4.0.
    	double curValue = -5.0;
    	double prevValue = -5.0;
	    double diffValue = -5.0;
	    ArrayList diffMeasureList = new ArrayList ();
	    for (int i = 0 ; i < measureList.size () ; i++)
	    {
		    curValue = ((Double)measureList.get (i)).doubleValue ();
		    prevValue  = ((Double)prevList.get (i)).doubleValue ();

	    	if (curValue >= 0 && prevValue >= 0)
	      	diffValue = curValue - prevValue;
		    // When timeSinceLastTest is zero or negative, the raw difference is stored without
		    // dividing.
		    if (timeSinceLastTest > 0)
		        diffValue  = diffValue/timeSinceLastTest;
		    diffMeasureList.add (new Double (diffValue));
	    }
	    return diffMeasureList;
  }

  public static void main (String [] args) throws InterruptedException
  {

	String[] ar = {"-host","192.168.9.27","-port","9001","-database_name","egtest","-username","root","-password","<password>"};
  	ProLockRequestsTest obj = new ProLockRequestsTest  (ar);
    // Runs until the process is stopped. Because of the 5000 ms sleep, users found on the first
    // pass have a baseline and are reported from the second pass on.
    while (true)
    {
      obj.computeMeasures (new Hashtable ());
      Thread.sleep (5000);
    }
  }

}
