package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The class OraRacChkPntTest monitors the checkpoint statistics of the different instances of
 * a RAC cluster.
 * Reports, per instance and statistic, the change of each checkpoint statistic between two polls.
 * Each Instance in the output will correspond to a Database server.
 */
public class OraRacChkPntTest extends GenericTest {
   private String oraSid = "";
   private String userName = "";
   private String userPasswd = "";
   private boolean service =true;
   private String serviceName = "";
   Hashtable preHash = null;		
   
private final static double DEFAULT_MINUS_ONE = -1.0;	
private ArrayList prevInfoList = new ArrayList();
	/**
	 * Constructor for Test.
	 * @param  targetStr
	 *        targetStr contains the usual targetHost, reportingName,
	 *        entityName and parameters information.
	 */
	public OraRacChkPntTest(String[] targetStr) {
		super(targetStr);
		setMeasureCount(measureCount);

		isDynamicInfoTest = true;
		oraSid = getValueForParam("orasid");

		userName = getValueForParam("username");
		if(userName == null)	
			userName = getValueForParam("user");//For other tests compatibility
		userPasswd = getValueForParam("password");
		serviceName = getValueForParam("servicename");
		preHash = new Hashtable();

		if(oraSid == null)
			oraSid = getValueForParam("sid");//For other tests compatibility

	// NULL, none (any case) and empty all count as not set; userName and oraSid fall back to the
	// alternate parameter names user and sid first.
	if((userName == null) || (userName.equalsIgnoreCase("NULL")) || (userName.equalsIgnoreCase("none")) || (userName.length() == 0))
			userName = "";//As per getValueforParam()

		if((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")) || (oraSid.length() == 0))
			oraSid = "";//As per getValueforParam()

		if((userPasswd == null) || (userPasswd.equalsIgnoreCase("NULL")) || (userPasswd.equalsIgnoreCase("none")) || (userPasswd.length() == 0))
			userPasswd = "";//As per getValueforParam()

		// Without a usable service name the connection is made by SID.
		if((serviceName == null) || (serviceName.equalsIgnoreCase("NULL")) || (serviceName.equalsIgnoreCase("none")) || (serviceName.length() == 0))
			service = false;
	}

	/** The EgMeasurePoller.run() invokes computeMeasures
	 *  which in turn retrieves the checkpoint statistics of all instances.<br>
	 *	<b>The query used in this TEST is for a  Database;dictionary like the following</b><br>
	 *	gv$sysstat is a RAC dictionary view which reports the system
	 *	statistics of all instances. where name like '%checkpoint%'
	 *	reports the check point related statistics
	 *
	 * If the connection or the query fails, -1 is reported for every previously reported instance.<br>
	 * <br>
	 *	User Needs to pass <b>SELECT ANY DICTIONARY</b> Role to login
	 * <br>
	 * @param   measures
	 *        measures contains the measures for this test.
	 */


	@Override
	public void computeMeasures(Hashtable measures) {
		Connection connection=null;
		Statement statement = null;
		ResultSet resultSet = null;		
			
		// Column 1 is 'DB0' joined with inst_id, so instance 2 appears as DB02; the ordering keeps
		// rows grouped by instance and statistic name.
		StringBuffer strBufQuery = new StringBuffer("select 'DB0'||inst_id, name, value");
		strBufQuery.append(" from gv$sysstat a where name like '%checkpoint%' order by 1, 2, 3");
		String strQuery = strBufQuery.toString();

		if(debug) 
			System.out.println("OraRacChkPntTest.............."+strQuery);         


		try 
		{	

		Hashtable curHash = new Hashtable();
		
		// Service mode is used only when a service name was given, as decided in the constructor.
		connection = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, debug);                 

		if (connection == null) {
			System.out.println("OraRacChkPntTest =>Connection is null ");
                        logToErrorFile("Error  :", entity, "Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " SID :"+oraSid+" serviceName:"+serviceName);
		/*If connection is null, report -1 for each previously reported database instance of RAC
 		to indicate that no values are available*/
                                
				for (int i = 0; i < prevInfoList.size(); i++)
                                {                                             
					ArrayList tempList	 = new ArrayList();
					String  info=(String)prevInfoList.get(i);
					for (int j = 0; j < measureCount; j++)
					{
						// Each failure row holds measureCount entries of -1, while successful rows
						// hold a single value.
						tempList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :"+tempList);
					addNewMeasure(info,tempList);  
                                }   




			return;
		}

		
			try {
				statement = connection.createStatement();
			} catch(Exception e) {
					e.printStackTrace();

				logToErrorFile("Error :", entity+" Failed to Create Statement "+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " SID :"+oraSid+" serviceName:"+serviceName, e.toString());


				// Passed on to the outer handler, which reports -1 for the previously reported
				// keys; preHash is kept.
				closeConn(connection);
				throw e;
			}

			double strvalue = 0.0;

			resultSet = statement.executeQuery(strQuery);

			while(resultSet.next() )
			{
				ArrayList tempList	 = new ArrayList();
	
                                 String instId = resultSet.getString(1).trim();
                                 String instName = resultSet.getString(2).trim();
                                 String valueStr = resultSet.getString(3);


				// Rows are stored under instId_name, while the upper-cased info built here is
				// never used, so the keys sent to addNewMeasure and kept in prevInfoList are the
				// untrimmed-case instId_name form.
				String info = instId.toUpperCase()+":"+instName.toUpperCase(); 
                                // Oracle returns the statistic as a number; parsing with
                                // Double.valueOf throws NumberFormatException on a null or
                                // non-numeric value, which sends the whole poll to the catch
                                // block.
                                strvalue  = Double.valueOf(valueStr.trim()).doubleValue();				

				tempList.add(new Double(strvalue));
				curHash.put(instId+"_"+instName,tempList);	
					
			}//End of while(resultSet.next() )

			// Reset only once the query has succeeded, so a failed connection, statement or query
			// still reports -1 for the keys reported on the last successful poll.
			prevInfoList  = new ArrayList();

			closeRS(resultSet);
			closeST(statement);
			closeConn(connection);


			if(debug)
			{
				System.out.println("[OraRacChkPntTest]==>preHash====="+preHash);	
				System.out.println("[OraRacChkPntTest]==>CurHash====="+curHash);
			}


			/*For each instance get the corresponding value and calculate the Delta for two measures*/
			if((curHash != null) && (curHash.size() > 0))
			{
				Iterator keyItr = curHash.keySet().iterator();

				while(keyItr.hasNext())
				{
					String key = (String) keyItr.next();

					if((preHash != null) && (preHash.size() > 0) && (preHash.get(key) != null))
					{
						ArrayList tempList = new ArrayList();

						ArrayList tempList1 = (ArrayList)curHash.get(key);
						ArrayList tempList2 = (ArrayList)preHash.get(key);
				
						double curVal  = ((Double)tempList1.get(0)).doubleValue();
						double preVal = ((Double)tempList2.get(0)).doubleValue();

						double diff = curVal - preVal;
						// A counter that went down (for example after an instance restart) is
						// reported as -5 rather than as a negative delta.
						if(diff < 0.0)
							diff = -5.0;
							
						// Because of the line above, diff is either positive, -5 or exactly zero here;
						// a zero delta adds no measure for that key, and the key is not placed in
						// prevInfoList, so it gets no -1 on a later failure.
						if(diff != 0.0) //Only if there is any difference we need to add it
						{
							tempList.add(new Double(diff));

							if(debug)
							{
								System.out.println("[OraRacChkPntTest]==>info====="+key);
								System.out.println("[OraRacChkPntTest]==>preVal====="+preVal);
								System.out.println("[OraRacChkPntTest]==>curVal====="+curVal);
								System.out.println("[OraRacChkPntTest]==>diff====="+diff);	
								System.out.println("[OraRacChkPntTest]==>tempList====="+tempList);
							}
					
							addNewMeasure(key, tempList);
							prevInfoList.add(key);
                        		  	}

					}//End of if((preHash != null)
					else
					{
						// A key with no value from the previous poll, including every key on the
						// first poll, reports -5 since no delta can be formed yet.
						ArrayList tempList = new ArrayList();
						tempList.add(new Double(-5.0));	
						addNewMeasure(key, tempList);
						prevInfoList.add(key);
					}
	
				}//End of while
					
			}//End of if((curHash != null)

			// The current poll becomes the baseline for the next one; a shallow clone, so the
			// value lists are shared with curHash, which is discarded after this call.
			preHash = (Hashtable)curHash.clone();

		}//End of try{
		catch(Exception e){
	

				System.out.println("OraRacChkPntTest =>Connection is null ");
				e.printStackTrace();
                        	logToErrorFile("[OraRacChkPntTest]", "Exception Occured in OraRacChkPntTest.computeMeasures():",e.toString());

		/*On failure, report -1 for each previously reported instance to indicate that no values are available*/
                                
				for (int i = 0; i < prevInfoList.size(); i++)
                                {                                             
					ArrayList tempList	 = new ArrayList();
					String  info=(String)prevInfoList.get(i);
					for (int j = 0; j < measureCount; j++)
					{
						tempList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :"+tempList);
					addNewMeasure(info,tempList);  
                                }   
                        return;                             
		}
		finally
		{
			// Resources may already be closed in the try block; the close helpers ignore a second
			// close or a null.
			closeRS(resultSet);
			closeST(statement);
			closeConn(connection);
		}
	}//End of computeMeasures

	void closeRS(ResultSet rs){
		try { if(rs!=null)  rs.close(); rs=null;} catch (Exception e) {rs=null;}

	}
	void closeST(Statement st){
		try { if(st!=null)  st.close(); st=null;} catch (Exception e) {st=null;}

	}

	void closeConn(Connection con){
		try { if(con!=null)  con.close();   con=null;} catch (Exception e) {con=null;}

	}
	public static void main(String[] args) {

		new OraRacChkPntTest(args).computeMeasures (new Hashtable());
	}     
}


/*end of OraRacChkPntTest.java*/
