/*
 * Reports five rate values and one derived ratio from the `_Total` Availability Replica
 * performance counters of a SQL Server instance, as six measures per run. The constructor
 * normalises the connection parameters and opens a connection through ConnectionManager. Each
 * computeMeasures call first passes two gates that are checked until they succeed and then cached
 * in fields: product major version above 10, then IsHadrEnabled equal to 1. The counters are
 * cumulative, so each run divides the change since the previous run's raw values, kept in
 * prevList, by timeSinceLastTest. The first successful run has no previous values and reports -5
 * for every measure.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class MsSqlAlsNetLncyTest extends GenericTest {

    /**
     * Matches the six values passed to addNewMeasure on each reporting path.
     */
    private static final int i_measureCount = 6;

    private String user = new String("");

    private String passwd = new String("");

    private String instance = new String("");

    private String domain = new String("");

    private String ssl = "false";

    private boolean isNTLMv2 = false;

    public String     useoption         = "";

    private Properties infoProperties;

    /**
     * Shared by every instance and filled once from the agent's tester info; sync0 is the lock
     * that guards that first fill.
     */
    private static String fieldSep = new String("");

    private static String sync0 = new String("x");

    private boolean isvalidTest = false;

    private boolean validCheckDone = false;

    private boolean isMessageLogged = false;

    private boolean isAlwysOnValidTest = false;

    private boolean alwysOnCheckDone = false;

    private boolean isAlwysOnMsgLogged = false;

    private boolean gotResultSet = false;

    private boolean isFirstTme = false;

    /**
     * Raw counter values from the last successful query, five entries in counter order; empty
     * until the first run completes.
     */
    public ArrayList prevList = new ArrayList();

    /**
     * Field default only; the constructor sets it from the timeout parameter or from its own
     * fallbacks.
     */
    private int timeoutSecs = 120;



    public MsSqlAlsNetLncyTest(String[] args)
    {
        super(args);
        setMeasureCount(i_measureCount);

        isNewDynamicInfoTest = true;

        user = getValueForParam("user");
        passwd = getValueForParam("password");

        instance = getValueForParam("instance");
        domain = getValueForParam("domain");

        ssl = getValueForParam("ssl");

        // The literal values "NULL" and "none", in any case, mean that no value was given and are
        // turned into an empty string, as are missing values.
        if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
            user = "";
        }
        if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
            passwd = "";
        }

        if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
            instance = "";
        }
        if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
            domain = "";
        }
        // Double-checked so only the first instance pays for the lock and the EgTesterInfo lookup.
        if (fieldSep.length() == 0) {
           synchronized (sync0)
           {
              if (fieldSep.length() == 0)
              {
                 EgTesterInfo di = new EgTesterInfo("agent");
                 fieldSep = di.getDDSeparator1();
              }
           }
        }
        String isntlmv2 = getValueForParam("isntlmv2");
        if(isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y"))) {

        	isNTLMv2 = true;
        }else {
        	isNTLMv2 = false;
        }

        // Only "y" and "yes" are rewritten; any other value, including "true", is passed on as
        // given.
        if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
        	ssl = "true";
        }
        String timeoutSecsStr = getValueForParam("timeout(seconds)");
        // A missing timeout becomes 10 seconds, while a value that fails to parse, such as "abc",
        // falls back to 120.
        if(timeoutSecsStr == null || timeoutSecsStr.equalsIgnoreCase("NULL") || timeoutSecsStr.equalsIgnoreCase("none")){
        	timeoutSecsStr = "10";
        }
        try
        {
        	timeoutSecs = Integer.parseInt(timeoutSecsStr);
        } catch(Exception e) {
        	timeoutSecs = 120;
        }

        targetHost = IPV6Helper.getValidIPAddress(targetHost);

        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);

        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
    }




    public void computeMeasures(java.util.Hashtable measures) {
        Statement stmt = null;
        Connection conn = null;
        ResultSet rs = null;

        ArrayList resultsList = new ArrayList();
        ArrayList currResultsList = new ArrayList();

        // Each slot starts at -5, the value reported when a counter is missing or cannot be
        // computed.
        double Measure0 = -5;
        double Measure1 = -5;
        double Measure2 = -5;
        double Measure3 = -5;
        double Measure4 = -5;
        double Measure5 = -5;


        //initialized
        resultsList.add(new Double(-5));
        resultsList.add(new Double(-5));
        resultsList.add(new Double(-5));
        resultsList.add(new Double(-5));
        resultsList.add(new Double(-5));


        // The version is fetched again on every run until a map with productSeries comes back,
        // because the early returns below leave validCheckDone false. For example, "11.0.2100.60"
        // gives major 11 and passes, while "10.50.1600.1" gives 10 and fails.
        if(!validCheckDone) {

            HashMap versionMap = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties,  debug, reportingName, portNo, instance, timeoutSecs);
            System.out.println("from[ConnectionManager]--versionMap :"+versionMap);

            if (versionMap != null && versionMap.size() > 0)
            {
              if (versionMap.containsKey("productSeries"))
              {
                  String prodSeries = (String)versionMap.get("productSeries");
                  int prodMajor = Integer.parseInt(prodSeries.substring(0,prodSeries.indexOf(".")));

                  if(prodMajor > 10) {
                	  isvalidTest = true;
                  }else {
                	  isvalidTest = false;
                  }
                  validCheckDone = true;
              } else {
                return;
              }
            } else {
              return;
            }
        }

        // A failed version gate is final for this object: the message is logged once and every
        // later run returns here.
        if(isvalidTest == false) {
            if(!isMessageLogged) {
            	isMessageLogged = true;
                logToErrorFile("Info :"," MsSqlAlsNetLncyTest support from MsSql server 2012 onwards ", targetHost);
            }
        	isNewDynamicInfoTest=true;
            return;
        }


        conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);

        if ( conn == null)
        {
           logToErrorFile("ERROR:", this.entity, " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance );
           return;
        }

        try {
      	   stmt = conn.createStatement();
        } catch (Exception exeStmt){
      	   logToErrorFile("ERROR:", this.entity + " Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, exeStmt.toString());
      	   closeConn(conn);
      	   exeStmt.printStackTrace();
      	   return;
        }
        double isAlwaysOn = -5.0;
        // The AlwaysOn check also runs only once. An IsHadrEnabled value other than 1 marks the
        // test as not applicable for the life of this object; a failed query is tried again on
        // the next run.
        if(!alwysOnCheckDone && isvalidTest == true) {
			try {
			     String query_AlwayOnStatus = "";

			     query_AlwayOnStatus = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,"+
			    		 "CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
			     rs = stmt.executeQuery(query_AlwayOnStatus);
			     // The char(20) value is space padded, which Double.parseDouble tolerates; a null
			     // or unparseable value leaves isAlwaysOn at -5, which fails the check below.
			     while(rs.next()) {
			    	 String onestr = rs.getString(1);
			    	 if(onestr != null && onestr.length() > 0) {
			    		 isAlwaysOn = stringToDouble(onestr);
			    	 }
			     }
			     rs = null;
			    } catch(Exception e) {
			        logToErrorFile("Error :"," MsSqlAlsNetLncyTest Always on availability check query ",e.toString());
			        e.printStackTrace();
			        closeRs(rs);
			        closeStmt(stmt);
			        closeConn(conn);
			        return;
			    }
			    if(isAlwaysOn == 1) {
			    	isAlwysOnValidTest = true;
			    }else {
			    	isAlwysOnValidTest = false;
			    }
			    alwysOnCheckDone = true;
        }

	    // The statement and connection are closed here because this return happens outside the
	    // try/finally below.
	    if(isAlwysOnValidTest == false && isvalidTest == true) {
                if(!isAlwysOnMsgLogged) {
            	   isAlwysOnMsgLogged = true;
                  logToErrorFile("Info :"," MsSqlAlsNetLncyTest support AlwaysOn Enabled MsSql server 2012 and Above versions Only ",targetHost);
                }
                isNewDynamicInfoTest = true;
                closeStmt(stmt);
                closeConn(conn);
                return;
	    }

        try {
		   // Restricted to the _Total instance, so each counter name should appear at most once;
		   // each name maps to a fixed slot in resultsList.
		   String query = "select counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where object_name like '%:Availability Replica%' and instance_name='_Total' and  counter_name in ('Bytes Sent to Replica/sec','Bytes Sent to Transport/sec', 'Flow Control Time (ms/sec)','Flow Control/sec','Resent Messages/sec')";

		   rs = stmt.executeQuery(query);

		   while(rs.next()) {
			   gotResultSet = true;

			   String metricname = rs.getString(1).trim();

			   if(metricname.equalsIgnoreCase("Bytes Sent to Replica/sec")) {
				   // The two byte counters are divided by 1024, so their rates are in kilobytes.
				   double value = (rs.getDouble(3)/1024);
				   resultsList.set(0,new Double(value));
			   }else if(metricname.equalsIgnoreCase("Bytes Sent to Transport/sec")) {
				   double value = (rs.getDouble(3)/1024);
				   resultsList.set(1,new Double(value));
			   }else if(metricname.equalsIgnoreCase("Flow Control Time (ms/sec)")) {
				   double value = (rs.getDouble(3));
				   resultsList.set(2,new Double(value));
			   }else if(metricname.equalsIgnoreCase("Flow Control/sec")) {
				   double value = (rs.getDouble(3));
				   resultsList.set(3,new Double(value));
			   }else if(metricname.equalsIgnoreCase("Resent Messages/sec")) {
				   double value = (rs.getDouble(3));
				   resultsList.set(4,new Double(value));
			   }

		   }
		    if(isFirstTme && gotResultSet) {
		    	currResultsList.add(new Double(-5));
		    	currResultsList.add(new Double(-5));
		    	currResultsList.add(new Double(-5));
		    	currResultsList.add(new Double(-5));
		    	currResultsList.add(new Double(-5));
		    	currResultsList.add(new Double(-5));

		    	addNewMeasure(currResultsList);
		    }

		    // Reporting needs at least one row; a query that returns no rows reports nothing, but
		    // prevList is still replaced below.
		    if(gotResultSet && !isFirstTme && resultsList != null && resultsList.size() > 0) {

		    	if(prevList!=null && prevList.size() > 0) {

		    		double BytesSentToReplica_s = (Double)resultsList.get(0);
		    		double BytesSentToTransport_s = (Double)resultsList.get(1);
		    		double FlowControlTime_ms_s = (Double)resultsList.get(2);
		    		double FlowControl_s = (Double)resultsList.get(3);
		    		double ResentMessages_s = (Double)resultsList.get(4);

		    		double BytesSentToReplica_sP = (Double)prevList.get(0);
		    		double BytesSentToTransport_sP = (Double)prevList.get(1);
		    		double FlowControlTime_ms_sP = (Double)prevList.get(2);
		    		double FlowControl_sP = (Double)prevList.get(3);
		    		double ResentMessages_sP = (Double)prevList.get(4);


		    		// Each diff is -5 when the previous value is negative (missing last time) or
		    		// the counter went down; otherwise it is the increase divided by
		    		// timeSinceLastTest.
		    		double diff_BytesSentToReplica = getDiff(BytesSentToReplica_s,BytesSentToReplica_sP);
		    		double diff_BytesSentToTransport = getDiff(BytesSentToTransport_s,BytesSentToTransport_sP);
		    		double diff_FlowControlTime_ms = getDiff(FlowControlTime_ms_s,FlowControlTime_ms_sP);
		    		double diff_FlowControl = getDiff(FlowControl_s,FlowControl_sP);
		    		double diff_ResentMessages = getDiff(ResentMessages_s,ResentMessages_sP);

		    		double ratio = (double)0;
		    		// Average flow-control time per flow-control event, scaled by 1/1000; e.g.
		    		// diffs of 200 ms and 4 events give 200/4/1000 = 0.05. When either diff is
		    		// zero or -5, the ratio stays 0.
		    		if(diff_FlowControl > 0 && diff_FlowControlTime_ms > 0) {
		    			ratio=((diff_FlowControlTime_ms/diff_FlowControl)/1000);
		    		}

		    		double m0 = diff_BytesSentToReplica < 0 ? -5 : diff_BytesSentToReplica;
					double m1 = diff_BytesSentToTransport < 0 ? -5 : diff_BytesSentToTransport;
					double m2 = diff_FlowControlTime_ms < 0 ? -5 : diff_FlowControlTime_ms;
					double m3 = diff_FlowControl < 0 ? -5 : diff_FlowControl;
					double m4 = diff_ResentMessages < 0 ? -5 : diff_ResentMessages;
					double m5 = ratio < 0 ? -5 : ratio;


					// Output order differs from counter order: the ratio is the fifth measure and
					// resent messages the sixth.
					currResultsList.add(new Double(m0));
					currResultsList.add(new Double(m1));
					currResultsList.add(new Double(m2));
					currResultsList.add(new Double(m3));
					currResultsList.add(new Double(m5));
					currResultsList.add(new Double(m4));

					addNewMeasure(currResultsList);
		    	}else {
		    		// First run after construction: there is nothing to subtract from, so all six
		    		// measures are reported as -5.
		    		currResultsList.add(new Double(-5));
			    	currResultsList.add(new Double(-5));
			    	currResultsList.add(new Double(-5));
			    	currResultsList.add(new Double(-5));
			    	currResultsList.add(new Double(-5));
			    	currResultsList.add(new Double(-5));

			    	addNewMeasure(currResultsList);
		    	}

		    }

		    // A copy holds the raw cumulative values for the next run's deltas. Counters that were
		    // absent keep -5, so their next diff is -5 too.
		    prevList = (ArrayList)resultsList.clone();

		    // gotResultSet is a field, so it has to be cleared or a later run with no rows would
		    // still report.
		    gotResultSet = false;

		    isFirstTme = false;

        }catch(Exception e){
        	 logToErrorFile("Error :",this.entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
        	 e.printStackTrace();
        	 return;
        } finally {
        	if(rs != null)
        		closeRs(rs);
        	if(stmt != null)
        		closeStmt(stmt);
        	if(conn != null)
        		closeConn(conn);
        }

    }













    /**
     * Returns -5.0 for any string Double.parseDouble rejects, including null, which throws and is
     * caught.
     */
    private double stringToDouble(String dVal) {
    	double ret = -5.0;

    	try {
    		ret = Double.parseDouble(dVal);
    	}catch(Exception exe) {
    		ret = -5.0;
    	}
    	return ret;
    }


    /**
     * dQty1 is the current cumulative value and dQty2 the previous one. Example: 4000 now, 1000
     * before and timeSinceLastTest 60 give (4000 - 1000) / 60 = 50. A drop such as 900 after 1000
     * gives -5.
     */
    private double getDiff(double dQty1, double dQty2) {
    	double ret = -5.0;
    	if(dQty2 < 0) {
    		ret = -5.0;
    	}
		if (dQty2 >= 0 && dQty1 < dQty2) {
			ret = -5.0;
		} else if (dQty2 >= 0) {
			ret = (dQty1 - dQty2)/timeSinceLastTest;
		}
		return ret;
    }



    /**
     * Close errors are ignored so cleanup never throws into the caller.
     */
    private void closeRs(ResultSet rs) {
   	   if ( rs != null )
   	   {
   		   try {
   		      rs.close();
   		      rs = null;
   		   } catch( Exception exeRS){
   		   }
   	   }
   	}


    /**
     * Close failures are printed but not rethrown, including Errors caught as Throwable.
     */
    private void closeStmt(Statement stmt) {
   	   if ( stmt != null )
   	   {
   		   try {
   			   stmt.close();
   			   stmt = null;
   		   }catch( Exception exe) {
   			   exe.printStackTrace();
   		   }catch( Throwable t){
   			   t.printStackTrace();
   		   }
   	   }
   	}


    /**
     * Same pattern as closeStmt: any Throwable from close is printed and swallowed.
     */
    private void closeConn(Connection conn) {

   	 if ( conn != null ){
   		 try {
   			 conn.close();
   		     conn =null;
   		 } catch( Exception e){
   			 e.printStackTrace();
   		 } catch( Throwable t){
   			 t.printStackTrace();
   		 }

   	 }
   }



    /**
     * Runs a single collection pass; with no earlier run, prevList is empty, so any counters found
     * are reported as six -5 values.
     */
    public static void main(String[] args) {
        MsSqlAlsNetLncyTest obj = new MsSqlAlsNetLncyTest(args);
        java.util.Hashtable ht = new java.util.Hashtable();
        obj.computeMeasures(ht);
    }
}
