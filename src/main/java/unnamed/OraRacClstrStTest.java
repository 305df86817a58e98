package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;

/**
 *This test displays the node wise status information of a particular Cluster.
 *This test uses the Dynamic info option of the EG test to push the instance details through discovery.
 */
public class OraRacClstrStTest extends GenericTest {
	private String oraSid = "";
	private String username  = "";
	private String password = "";
	private static String fieldSep = new String("");
    private static String sync0 = new String("x");
	private String ddLine = "";
	private boolean service = true;
	private String serviceName = "";
	private boolean isFirstTime = true;
	public  ArrayList ddList = new ArrayList();
	private HashSet instanceList = new HashSet();

	private final static double DEFAULT_MINUS_ONE = -1.0;


	/**
	 * Constructor for the Test.
	 * @param  targetStr
	 *    	   targetStr contains the usual targetHost, reportingName, entityName
	 *  	   and parameters information.
	 */
	public OraRacClstrStTest(String[] targetStr) {

		super(targetStr);
		setMeasureCount(measureCount);

		username = getValueForParam("username");
		password = getValueForParam("password");
		oraSid = getValueForParam("orasid");

		serviceName = getValueForParam("servicename");

		// Unlike the service name, an empty user, password or SID is left as an empty string here,
		// not treated as unset.
		if((username == null) || (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none")))
			 username = "";
	
		if((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")))
			 password = "";

		if((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")))
			 oraSid = "";

		if((serviceName == null) || (serviceName.equalsIgnoreCase("NULL")) || (serviceName.equalsIgnoreCase("none")) || (serviceName.length() == 0))
			service = false;

		isNewDynamicInfoTest = true;
        	// Double-checked so the separator is read once per JVM and shared by every instance of
        	// the test; sync0 is only a lock object.
        	if (fieldSep.length() == 0) {
            		synchronized (sync0) {
                		if (fieldSep.length() == 0)
                    			fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
            		}
        	}

		needAgentlessDD = true;
	}

	/** The EgMeasurePoller.run() invokes computeMeasures
	 *  which in turn retrieves Instance name Host name Instance Status(Number of Instances Up)
	 *  information.<br>
	 *	<b>The query used in this TEST is for a  Database;dictionary like the following</b><br>
	 *	 gv$instance is a RAC dictionary view which reports the status of
       *   each of the instances
	 *   
	 * If the connection or the query fails, -1 is reported for all measures.<br>
	 * <br><b>
	 *   User Needs to pass <b>SELECT ANY DICTIONARY</b> Role to login
	 * <br>
	 * @param   measures
	 *          measures contains the measures for this test.
	 */

	@Override
	public void computeMeasures(Hashtable measures) {
		double instCount =-5,availInst = -5,notAvailInst = -5,oraInstPer = -5;
		String instName = "",hostName = "",instStatus = "",startTime="";  

		ArrayList tempList = new ArrayList();

		/* GV$ dictionary gives the information of the ORACLE instance. 
	           GV$INSTANCE gives current hosts information of all instances */ 

		String sql = "select 'DB0'||inst_id,INSTANCE_NAME,host_name,status,startup_time from gv$instance";
				
		Connection con = null;    
		try{ 

		System.out.println("OraRacClstrStTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());
		con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, username, password, debug);                 
		}catch(Exception e){e.printStackTrace();return;}
		
		if (con == null) {
			System.out.println("Connection is null OraRacClstrStTest targetHost:"+targetHost+" CurrentTime:"+new Date());
                        logToErrorFile("Error  :", entity, "Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+ " SID :"+oraSid+" serviceName:"+serviceName);

			/*If connection is null then we need to set values for default information*/

	                ArrayList measureList	 = new ArrayList();
			for (int i = 0; i < measureCount; i++)
			{
				measureList.add(new Double(DEFAULT_MINUS_ONE));
			}
			System.out.println("Adding MeasureList :"+measureList);
			addNewMeasure(measureList);  

			return;
		}

		System.out.println("OraRacClstrStTest connection is established targetHost:"+targetHost+" CurrentTime:"+new Date());

		Statement 	st = null;
        	ResultSet 	rs = null;
		try{
			st = con.createStatement();

		}catch(Exception e){
			e.printStackTrace();
			// Returns without closing the connection and without reporting any measure.
			return;
		}
		System.out.println("OraRacClstrStTest statement is created targetHost:"+targetHost+" CurrentTime:"+new Date());
        	try{
			System.out.println("OraRacClstrStTest before executing query targetHost:"+targetHost+" CurrentTime:"+new Date());
			rs = st.executeQuery(sql);
			System.out.println("OraRacClstrStTest after executing query targetHost:"+targetHost+" CurrentTime:"+new Date());
			int rowCount = 0;

		       while(rs.next()){
			    // Read values using column indexes
			   String instId = rs.getString(1);
                 	   instName = rs.getString(2);
			   hostName = rs.getString(3);
			   instStatus = rs.getString(4);
			   startTime  = rs.getString(5);
			   instanceList.add(instId);

			   // One discovery line per instance, with fields joined by the agent separator and
			   // read by OraRacClstrStTest_DD.
			   ddLine =  instId+fieldSep+instName+fieldSep+hostName+fieldSep+instStatus+fieldSep+startTime;
			   ddList.add(ddLine);
			   rowCount++;
		       }
		       instCount=(double)rowCount;

		       availInst = (double) instanceList.size();
		       // Distinct ids minus rows, so this is zero or negative whenever rows repeat ids.
		       notAvailInst = availInst - instCount;

			   // Row count over distinct inst_id count times 100; with 4 rows and 4 distinct ids
			   // this gives 100. Only rows read in this poll count toward instCount.
			   oraInstPer = instCount / availInst * 100.00;


		/*First time, report -5 for all measures */

		if(isFirstTime)
		{
			tempList.add(new Double(-5.0));
	                tempList.add(new Double(-5.0));
	                tempList.add(new Double(-5.0));
	                tempList.add(new Double(-5.0));

			isFirstTime = false;
		}
		else
		{
			// Order matches the measure definitions: distinct ids, rows, the difference, then the
			// percentage.
			tempList.add(new Double(availInst));
			tempList.add(new Double(instCount));
			tempList.add(new Double(notAvailInst));
	    		tempList.add(new Double(oraInstPer));
		}

		addNewMeasure(tempList);
        	closeRs(rs);
               	closeStmt(st);
				closeConn(con);  


			}//End of try{
			catch(Exception e){
	
				logToErrorFile("Error :", " Exception Occured in OraRacClstrStTest.computeMeasures():",e.toString());
                    		System.out.println("Exception Occured in OraRacClstrStTest.computeMeasures():"+e.toString());
				e.printStackTrace();

		/*On failure, set -1 for all measures*/
					
	                ArrayList measureList	 = new ArrayList();
			for (int i = 0; i < measureCount; i++)
			{
				measureList.add(new Double(DEFAULT_MINUS_ONE));
			}
			System.out.println("Adding MeasureList :"+measureList);
			addNewMeasure(measureList);
				return;	
			
			}//End of catch(Exception e)
			finally
			{		
				closeRs(rs);
                		closeStmt(st);
							closeConn(con);  
			}
 
}							


private void closeRs(ResultSet rs){
        try{
            if(rs!=null){
                rs.close();
                 rs = null;
                 }
           }
        catch(Exception e){rs = null;}
}

private void closeStmt(Statement st){
        try{ if(st!=null){st.close(); st=null;} }
        catch(Exception e){ e.printStackTrace();}
        catch(Throwable e){ e.printStackTrace();}
}

private void closeConn(Connection con){
        try{ if(con!=null){con.close(); con=null;} }
        catch(Exception e){ e.printStackTrace();}
        catch(Throwable e){ e.printStackTrace();}
}
	
@Override
public void freeTest()
{
	// Dropping the list here is the only thing that clears the discovery lines, so they otherwise
	// build up across polls.
	ddList = new ArrayList();
}

	public static void main(String[] args) {

		new OraRacClstrStTest(args).computeMeasures (new Hashtable());
	}     
}


/*end of OraRacClstrStTest.java  */
