/*
 * Checks that a Cassandra node answers CQL. It opens a driver session to a keyspace, runs a
 * configured query, and counts the rows the query returns. The constructor settles the
 * credentials, keyspace, query and port, and it fills a field separator shared by all instances.
 * Each computeMeasures run times the connect and query steps and always adds one row of seven
 * values. The row holds availability, total time, connect status and time, query status and time,
 * and row count, with -5 for any step that did not succeed. Connection stack traces are kept in
 * cassAvailDDList, and CassSqlNetTest_DD reads that list to upload detailed diagnosis.
 */
package unnamed;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class CassSqlNetTest extends GenericTest 
{
	private String username = "";
	private String password = "";
	private int cqlPort = 9042;
	private String query = "";
	private String keySpaceName = "";
	/**
	 * fieldSep is shared by all instances and is filled once, from the first constructor call that
	 * finds it empty.
	 */
	private  static String fieldSep = new String("");
	private static String separatorLock = new String("x");
	/**
	 * This list is public because CassSqlNetTest_DD reads it straight from the test object.
	 */
	public ArrayList cassAvailDDList = new ArrayList();

	
	public CassSqlNetTest(String [] testParameters) 
	{
		super(testParameters);
		
		username = getValueForParam("Cql_user");//user name for the CQL connection
		password = getValueForParam("Cql_password");//password for the CQL connection
		keySpaceName = getValueForParam("keyspace_name");
		query = getValueForParam("query");
		// A parameter given as "NULL" or "none", in any case, is treated as unset.
		if (username == null || username.equalsIgnoreCase("NULL") ||username.equalsIgnoreCase("none")) 
        {
            username = "";
        }

        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) 
        {
            password = "";
        }

        // Unset values fall back to the keyspace system_schema and the query "select * from
        // keyspaces".
        if (keySpaceName == null || keySpaceName.equalsIgnoreCase("NULL") || keySpaceName.equalsIgnoreCase("none")) 
        {
        	keySpaceName = "system_schema";
        }
        
        if (query == null || query.equalsIgnoreCase("NULL") || query.equalsIgnoreCase("none")) 
        {
        	query = "select * from keyspaces";
        }
		
        try
        {
        	// A port that is null or not a number falls back to 9042.
        	cqlPort=Integer.parseInt(portNo);
        } 
        catch (Exception ex) 
        {
        	cqlPort = 9042;
        }
        
       
		 // The outer check skips the lock once the separator is set. The inner check stops a
		 // second thread from filling it again after waiting on the lock.
		 if (fieldSep.length() == 0){
	            synchronized (CassSqlNetTest.separatorLock) {
	                if (CassSqlNetTest.fieldSep.length() == 0) {
	                    final EgTesterInfo tInfo = new EgTesterInfo("agent");
	                    CassSqlNetTest.fieldSep = tInfo.getDDSeparator1();
	                }
	            }
	        }
		
		// The stored password is the value EgCrypt.encrypt returns, and computeMeasures passes
		// that value to withCredentials.
		password=EgCrypt.encrypt(password, true);		
    }

	@Override
	public void computeMeasures(Hashtable prevMsgFields) 
	{
		double availFail = 0;
		// -5 marks a step that was not measured. The row count starts at 0 and is added to once
		// per row.
		double avlbtime = -5;
		double cntSts = -5;
		double cntTime = -5;
		double qrySts = -5;
		double qryTime = -5;
		double rowCnt = 0;
		
		Cluster cluster = null;
		Session session =  null;
		// The list is cleared so that diagnosis reflects only the current run.
		cassAvailDDList.clear();
		
			try 
			{
				long strtTime = System.currentTimeMillis();
				System.out.println("startTime::" + strtTime);
				try 
				{
					cluster = Cluster.builder().addContactPoints(targetHost).withPort(cqlPort).withCredentials(username, password).build();
					session = cluster.connect(keySpaceName);
				}
				catch(Exception e1)
				{
					// A failed connect closes whatever was already opened before recording the
					// trace, so nothing stays open.
					if(session != null)
					{
						try
						{
							session.close();
						}
						catch(Exception e)
						{
						}
					}
					if(cluster != null)
					{
						try
						{
							cluster.close();
						}
						catch(Exception e)
						{
						}
					}
					String strStkTrc = EgInstallInfo.getStackTraceAsString(e1);
					// The connection stack trace is kept for the detailed-diagnosis upload. The
					// list is cleared at the start of each run, so it holds only this run's entries.
					cassAvailDDList.add(strStkTrc);
					
				}
				
				long enDtTime = 0;
				if(session != null)
				{
					cntSts = 100;
					long cntDtTime = System.currentTimeMillis();
					// Times are in seconds. For example, 1500 ms gives 1.5.
					cntTime = (cntDtTime-strtTime)/1000.0;
					long queryStrtTime = System.currentTimeMillis();
					boolean isCompltd = true;
					try
					{
						 // This first execute is used only for timing and status. Its result is
						 // not read.
						 session.execute(query);
						qrySts = 100;	
						long queryEndTime = System.currentTimeMillis();
						qryTime = (queryEndTime - queryStrtTime)/1000.0;
					}	
					catch(Exception ex)
					{
						isCompltd = false;
					}
				if(isCompltd)
				{
					try 
					{
						// The query runs a second time to count rows, so each cycle executes it
						// twice. A failure while counting leaves the count at 0.
						ResultSet result = session.execute(query);
						Iterator r1 =  result.iterator();
						Row row = null;
						while(r1.hasNext())
						{
							row =(Row) r1.next();
							rowCnt += 1;	
						}
					} 
					catch (Exception e) 
					{
						rowCnt = 0;
					}
				}
				else
				{
					qrySts = -5;
					qryTime = -5;
					
				}
			}
			// Availability is 100 only when both the connect and the query succeed. Otherwise the
			// row count becomes -5.
			if (cntSts == 100 && qrySts ==100) {
				availFail = 100;
			} else {
				availFail = 0;
				rowCnt = -5;

			}
			
			long endDatetime = System.currentTimeMillis();
	
			if (availFail == 100) {
				// The total time runs from before the connect until after the row counting.
				double totTime = (endDatetime - strtTime) / 1000.0;
				avlbtime = (totTime);
			} else {
				avlbtime = -5;
			}
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error  :", entity
						+ " ComputeMeasures() exception while uploading targetHost:" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo, e.toString());
			} finally {
				// The session is closed before the cluster. Both helpers skip null and ignore any
				// close error.
				closeSession(session);
				closeClust(cluster);
			}
			
			// The list is built outside the try block, so a row is added even after an exception.
			// A failed connect gives [0, -5, -5, -5, -5, -5, -5].
			ArrayList list = new ArrayList();
			list.add(new Double(availFail));
			list.add(new Double(avlbtime));
			list.add(new Double(cntSts));
			list.add(new Double(cntTime));
			list.add(new Double(qrySts));
			list.add(new Double(qryTime));
			list.add(new Double(rowCnt));
			addNewMeasure(list);	
			
			
}
	
	private void closeSession(Session session) {
		if (session != null) {
			try {
				session.close();
			} catch (Exception ex) {
			}
		}
	}
	
	private void closeClust(Cluster cluster) {
		if (cluster != null) {
			try {
				cluster.close();
			}catch(Exception e)
			{
				
			}
		}
	}
	/**
	 * Runs three cycles, 5 seconds apart. Exceptions are ignored.
	 */
	public static void main(String s[]) throws Exception
	{
		CassSqlNetTest object = new CassSqlNetTest(s);
		try
		{
			for(int i =0;i<3;i++)
			{
				
				object.computeMeasures(new Hashtable());
				Thread.sleep(5000);
				
			}
		}
		catch(Exception c)
		{
			
		}
		
	}
}
