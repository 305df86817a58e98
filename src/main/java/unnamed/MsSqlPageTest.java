/*
 * Collects seven buffer-node page counters for a SQL Server instance. They come either from
 * Windows performance counters through EgJNIUtil or, when those are unavailable, from
 * sys.dm_os_performance_counters over JDBC. The constructor reads the test parameters and picks
 * the path: usePerfmon stays true only for a Windows host, judged by the agentless OS setting or
 * by the local os.name. Otherwise it prepares the connection options once through
 * ConnectionManager. Each computeMeasures call then reports one value list per instance in the
 * order of the counters array, with -5 for negative or missing values. perfUtil, instances and
 * discovered carry state between calls, and stopTest releases the counter handle.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

 public class MsSqlPageTest extends GenericTest {
	    /**
	     * Generic object name, used when no named instance is set or when discovery under the
	     * named-instance object finds nothing.
	     */
	    private static String obj = "SQLServer:Buffer Node";
	    /**
	     * Prefix and suffix placed around a named instance to build its object name; each part is
	     * passed through EgLangInfo.getPerfmonObject first.
	     */
	    private static final String firstobj = "MSSQL$";
	    private static final String restobj = ":Buffer Node";
	    private String realobj = obj;
	    /**
	     * Set once discovery succeeds. After that, realobj is no longer rebuilt, so a fallback to
	     * obj stays in effect, and a later discovery failure returns without trying the fallback
	     * again.
	     */
	    private boolean discovered = false;
	    /**
	     * Result slots 0 to 6 on both collection paths follow this order, so index 0 is Database
	     * pages and index 3 is Page life expectancy.
	     */
	    private static final String[] counters = {
	        "Database pages",
	        "Foreign pages",
	        "Free pages",
	        "Page life expectancy",
	        "Stolen pages",
	        "Target pages",
	        "Total pages"
	    };
	    /**
	     * Instances from the last successful discovery, kept across calls so a NetBIOS failure can
	     * still report -5 for them.
	     */
	    private String []instances = null;
	    private EgJNIUtil perfUtil = null;
	    private int defValue = -1;
	    public String instanceName ="default";
	     private String user = "";
	    private String passwd = "";
	    private String instance="";
	    private String domain="";
	    private String ssl="false";
	    private Connection con=null;
	    private boolean isNTLMv2=false;
	    /**
	     * Connection option returned by ConnectionManager.establishConnection; it is built only on
	     * the JDBC path and reused by every later call.
	     */
	    private String useoption="";
	    private boolean usePerfmon=true;
	    private ArrayList prevList=new ArrayList();
	    private Properties config;
	    /**
	     * isvalidTest records whether the version check returned 1. validCheckDone becomes true
	     * only when the check returned data, so an empty result repeats the check on the next
	     * call.
	     */
	    private boolean isvalidTest=false;
	    private boolean validCheckDone = false;
	    /**
	     * Keeps the unsupported-version message to a single log entry.
	     */
	    private boolean isMessageLogged = false;
	    /**
	     * Remains true until a non-blank version string has been read, so the Azure probe repeats
	     * on later calls until then.
	     */
	    private boolean isCloudAzureDbCheck = true;
	    private boolean isCloudAzureDb = false;
	    private String cloudInstanceName = "default";
	    /**
	     * Timeout in seconds passed to every ConnectionManager call; it is 120 when the parameter
	     * is absent, NULL, none or not an integer.
	     */
	    private int timeoutSecs = 120;

	    public MsSqlPageTest(String[] args) {
	        super(args);
	        // One measure per counter name.
	        setMeasureCount(counters.length);
	        isDynamicInfoTest = true;
	        String str = null;
	        str = getValueForParam("instance");
	        // Only a real instance name changes realobj; default, none and null leave the generic
	        // object name in place.
	        if (str != null && !str.equalsIgnoreCase("default") && !str.equalsIgnoreCase("none")) {
	            instanceName = str;
	            realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+ EgLangInfo.getPerfmonObject(restobj);
	        }
	        // instance keeps the raw parameter, so a value of default is not cleared below. It
	        // then appears in the named-instance object name of the SQL query, next to the
	        // SQLServer:Buffer Node name also listed there.
	        instance = str;

	        user = getValueForParam("user");
	        passwd = getValueForParam("password");
	        domain = getValueForParam("domain");
	        ssl = getValueForParam("ssl");
	        portNo = getValueForParam("port");
	        String value = getValueForParam("usePerfmon");

	        // NULL or none, in any letter case, means empty for each of these four parameters.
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

	        // Perfmon stays on unless the parameter is false or no, in any case, ignoring
	        // surrounding spaces.
	        if (value != null && (value.trim().equalsIgnoreCase("false") || value.trim().equalsIgnoreCase("no"))) {
	            usePerfmon = false;
	        }
	        
	        String isntlmv2=getValueForParam("isntlmv2");
	        
	        // true, yes or y in any case enables NTLMv2; anything else, including a missing value,
	        // disables it.
	        if (isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y"))) {
	              isNTLMv2=true;
	        }else{
	        	isNTLMv2=false;
	        }
	        // y or yes become true; other values pass to ConnectionManager unchanged.
	        if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
	        	ssl = "true";
	        }
	        if(usePerfmon)
	        {
	        	// Agentless monitoring judges the host by the uppercased alos parameter and drops
	        	// perfmon unless alos starts with WIN and aluser is not NONE. Otherwise the
	        	// os.name of the local JVM decides.
	        	if(meAgentless)
	        	{
	        		String  alosStr=getValueForParam("alos");
	        		if(alosStr != null)
	        		{
	        			alos = alosStr.trim().toUpperCase();
	        		}
	        		System.out.println(entity +" meAgentless:"+meAgentless+"alos::"+alos+"");
	        		if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !(alos.startsWith("WIN")))
	        		{
	        			usePerfmon = false;
	        			System.out.println(entity +" Manually usePerfmon::"+usePerfmon);
	        		}
	        		
	        	}
	        	else
	        	{
			        String osName = System.getProperty("os.name");
			        if(osName != null)
			        {
			        	osName = osName.trim().toUpperCase();
			        }
			        System.out.println(entity +" meAgentless:"+meAgentless+"osName::"+osName+"");
			        if (!(osName.startsWith("WIN"))) {
			            usePerfmon = false;
			            System.out.println(entity +" Manually usePerfmon::"+usePerfmon);
			        }
	        	}
	        }
	            
	        String tmpTimeStr = getValueForParam("timeout(seconds)");
	        if(tmpTimeStr == null || tmpTimeStr.equalsIgnoreCase("NULL") || tmpTimeStr.equalsIgnoreCase("none"))
	        	tmpTimeStr = "120";
	        try
	        {
	        	// A value that is not an integer, such as 2m, falls back to 120.
	        	timeoutSecs = Integer.parseInt(tmpTimeStr);
	        }
	        catch(Exception e)
	        {
	        	timeoutSecs = 120;
	        }
	        
	        // The JDBC path resolves the target address and builds the connection option and
	        // properties once, here; computeMeasures reuses them on every call.
	        if((!usePerfmon) )
	        {
	        	 targetHost =IPV6Helper.getValidIPAddress(targetHost);
	        	 useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
		         config = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
	        }
	        
	         if(isPassive)defValue =-5;
	    }

	    /**
	     * Runs one collection pass and reports through addNewMeasure, keyed by instance name.
	     * Every failure returns early, and on the perfmon path it also stops and drops perfUtil,
	     * so the next call creates a fresh one.
	     */
	    public void computeMeasures(Hashtable dependencies) {
	        double[][] allvalues = null;
	        if(usePerfmon)
	        {
		            // Until discovery succeeds, realobj is rebuilt each pass, so a fallback to obj
		            // left by an earlier failed pass starts again from the named-instance object.
		            if (!discovered) {
		                if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {

		                    realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+ EgLangInfo.getPerfmonObject(restobj);
		                } else {
		                    realobj = obj;
		                }
		            }
	
		            // With isPerfmon, counters are read remotely through the host's NetBIOS name;
		            // otherwise they are read locally unless the test is agentless. In that case
		            // allvalues stays null and the failure branch below reports -5.
		            if (isPerfmon) {
		                checkNbt();
		                // Without a NetBIOS name, each instance from the last discovery gets a
		                // single -5 value; on a first call instances is still null, so nothing is
		                // reported.
		                if (nbtName == null) {
		                    errorMsg = "MsSqlPageTest: Failed to get the NETBios name for  " + targetHost;
		                    setErrorMessage(errorMsg);
		                    if (instances != null) {
		                        for (int i = 0; i < instances.length; i++) {
		                            ArrayList values = new ArrayList();
		                            values.add(new Double(-5));
		                            addNewMeasure(instances[i], values);
		                        }
		                    }

		                    if (perfUtil != null){ perfUtil.stop();}
		                    perfUtil = null;
		                    return;
		                }

		                // The handle is created once and reused while calls succeed;
		                // isHostAvailable runs on the NetBIOS name first, and its result is not
		                // checked.
		                if (perfUtil == null) {
		                    EgJNIUtil.isHostAvailable(nbtName);
		                    perfUtil = new EgJNIUtil();
		                }
		                instances = EgJNIUtil.discoverPdhInstancesWithTotal(realobj, nbtName);
		                // A null discovery ends the pass when an earlier pass succeeded or no
		                // named instance is set. Only a named instance that was never found
		                // retries under the generic obj, and success there makes obj the object
		                // for later passes.
		                if(instances == null){
		                    if(discovered || instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none"))
		                    {if (perfUtil != null) {perfUtil.stop();}perfUtil = null;return;}
		                    else
		                    {
		                        realobj = obj;
		                        instances = EgJNIUtil.discoverPdhInstancesWithTotal(realobj, nbtName);
		                        if(instances == null)
		                        {if (perfUtil != null) {perfUtil.stop();}perfUtil = null;return;}
		                        else {discovered = true;}
		                    }
		                }else discovered = true;

		                // Rows of allvalues follow instances and columns follow counters.
		                allvalues = perfUtil.getCounterValue(realobj, instances, counters, nbtName,"perfmon");
		            } else if(! meAgentless) {

		                if (perfUtil == null) {
		                    perfUtil = new EgJNIUtil();
		                }
		                // Local discovery repeats the remote branch above, including the one-time
		                // fallback to obj.
		                instances = EgJNIUtil.discoverInstances(realobj);
		                if (instances == null) {
		                    if (discovered || instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none")) {if (perfUtil != null) {perfUtil.stop();}perfUtil = null;return;}
		                    else {
		                        realobj = obj;
		                        instances = EgJNIUtil.discoverInstances(realobj);
		                        if (instances == null) {
		                        	if (perfUtil != null) {perfUtil.stop();}
		                            perfUtil = null;
		                            return;
		                        } else {
		                            discovered = true;
		                        }
		                    }
		                } else {
		                    discovered = true;
		                }


		                allvalues = perfUtil.getCounterValue(realobj, instances, counters);
		            }
		            
		          
		            // On failure, each instance receives seven separate one-value lists of -5, one
		            // per counter, rather than one seven-value list.
		            if (allvalues == null) {
		                if (instances != null) {
		                    for (int i = 0; i < instances.length; i++) {
		                        for (int c = 0; c < counters.length; c++) {
		                            ArrayList values = new ArrayList();
		                            values.add(new Double(-5));
		                            addNewMeasure(instances[i], values);
		                        }
		                    }
		                }
		               if (perfUtil != null) {perfUtil.stop();}
		                perfUtil = null;
		                return;
		            } else {

		                if (instances != null) {
		                    for (int i = 0; i < instances.length; i++) {
		                        ArrayList values = new ArrayList();

		                        for (int j = 0; j < counters.length; j++) {

		                        	// Any negative reading becomes -5, and both branches below add
		                        	// this adjusted value, so readings 100, -1, 20 become 100, -5,
		                        	// 20.
		                        	double  value = (allvalues[i][j] <0 ) ? -5 : allvalues[i][j];
		                           if(j==0 || j==3){
		                            if (allvalues[i][j] < 0) {

		                                values.add(new Double(-5));
		                            } else {
	
		                                values.add(new Double(value));
		                            }
		                           } else {
		                        	   values.add(new Double(value));
		                           }
		                    }

		                        addNewMeasure(instances[i], values);
		                    }
		                }

		            }
	        }
	        else
	        {
	        	// The version check runs until it returns data. Its first element equal to 1 marks
	        	// the server as supported, and a null or empty result returns with no measures.
	        	if(!validCheckDone)
				{
	        		/*First validate whether the instantiation is correct are not 
	                  For 2005 and above versions continue to fetch metrics,else not.*/

					ArrayList hostVersion = ConnectionManager.checkVersion(entity, targetHost, useoption, config, debug, timeoutSecs);
					if(hostVersion != null && hostVersion.size() > 0){
						validCheckDone = true;
						String value = (String)hostVersion.get(0);
						if (value.equalsIgnoreCase("1"))
						{
						 	isvalidTest = true;
						}
					}else{
						return;
					}
				}
				
				// For an unsupported server, every call sets isNewDynamicInfoTest and reports
				// nothing.
				if(!isvalidTest)
				{
					if(!isMessageLogged)
					{
						isMessageLogged = true;
						logToErrorFile("Info :", " MsSqlPageTest support from MsSql server 2005 onwards ", targetHost);
					}
					isNewDynamicInfoTest = true;
					return;
				}
				
	        	ResultSet rs = null;
	            Statement stmt = null;
	        	// A new connection is opened on each pass and closed at its end.
	        	con= ConnectionManager.getConnection(entity, targetHost, useoption, config, debug, timeoutSecs);
	        	if(con==null){
	        		   logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
	        		   return;
	        	  }
	            String query1="";
	        	try
	        	{
	        		stmt = con.createStatement();
	        		
	        	}
	        	catch(Exception e)
	        	{
	        	       logToErrorFile("ERROR:",entity+" Failed to Create Statement"+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
	        	       closeStmt(stmt);
	        	       closeConn(con);
	        	       e.printStackTrace();
	        	       return;
	        	}
				

	        	// The Azure probe reads one performance-counter row and takes the instance name
	        	// from its object_name, so MSSQL$PROD:Buffer Manager gives PROD. A probe failure
	        	// closes everything and returns while isCloudAzureDbCheck is still true, so the
	        	// probe is retried.
	        	if (isCloudAzureDbCheck) 
	        	{
					HashMap hm = ConnectionManager.getVersion(entity, targetHost, useoption, config, debug, reportingName,portNo,instance,timeoutSecs);
					if (hm != null && hm.size() > 0 && hm.containsKey("versionString")) 
					{
						String versionString = (String) hm.get("versionString");
						if(versionString != null && versionString.trim().length() > 0)
						{
							if (versionString.toUpperCase().indexOf("AZURE") > -1) 
							{
								String qry = "select top 1 * from sys.dm_os_performance_counters";
	
								try 
								{
									rs = stmt.executeQuery(qry);
									while (rs.next()) 
									{
										cloudInstanceName = findInstance(rs.getString(1));
									} 
									closeRs(rs);
								} 
								catch (SQLException e) 
								{
									e.printStackTrace();
									closeRs(rs);
									closeStmt(stmt);
									closeConn(con);
									return;
								}
								isCloudAzureDb = true;
							}
							isCloudAzureDbCheck = false;
						}
					}
				}
	        	// Both queries list the named-instance object and SQLServer:Buffer Node, so rows
	        	// under either object name are collected; only the instance name inside the first
	        	// object name differs.
	        	if(isCloudAzureDb)
				{
					query1 = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in "
	            	+ "('Database pages','Foreign pages','Free pages','Page life expectancy','Stolen pages','Target pages','Total pages') "
	            	+ "and object_name in('MSSQL$"+cloudInstanceName+":Buffer Node','SQLServer:Buffer Node')";
				}
	        	else
	        	{
		            query1 = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in "
		            + "('Database pages','Foreign pages','Free pages','Page life expectancy','Stolen pages','Target pages','Total pages') "
		            + "and object_name in('MSSQL$"+instance+":Buffer Node','SQLServer:Buffer Node')";
	        	}
	            String counterName;
	            // This local shadows the instanceName field, so assignments in the loops below
	            // leave the field unchanged.
	            String instanceName;


	            try
	            {
	                rs = stmt.executeQuery(query1);
	                // Rows are grouped by instance_name: each new name gets seven -5 slots in
	                // counters order, and each row fills the slot for its counter_name. For rows
	                // (Free pages, A, 120) and (Total pages, A, 900), A ends as -5, -5, 120, -5,
	                // -5, -5, 900, and a later row for the same name and counter overwrites the
	                // earlier value.
	                Hashtable hashtable = new Hashtable();
	                while(rs.next())
	                {
	                    // Both values are trimmed so the name comparisons below and the table keys
	                    // do not depend on trailing spaces.
	                    counterName= rs.getString(2).trim();
	                    instanceName =  rs.getString(3).trim();
	                    ArrayList al = (ArrayList)hashtable.get(instanceName);
	                    if(al == null)
	                    {
	                        al = new ArrayList();
	                        al.add(new Double(-5));
	                        al.add(new Double(-5));
	                        al.add(new Double(-5));
	                        al.add(new Double(-5));
	                        al.add(new Double(-5));
	                        al.add(new Double(-5));
	                        al.add(new Double(-5));
	                        if(counterName.equalsIgnoreCase("Database pages")){
	                            double val = rs.getDouble(4);
	                            al.set(0,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Foreign pages")){
	                            double val = rs.getDouble(4);
	                            al.set(1,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Free pages")){
	                            double val = rs.getDouble(4);
	                            al.set(2,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Page life expectancy")){
	                            double val = rs.getDouble(4);
	                            al.set(3,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Stolen pages")){
	                            double val = rs.getDouble(4);
	                            al.set(4,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Target pages")){
	                            double val = rs.getDouble(4);
	                            al.set(5,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Total pages")){
	                            double val = rs.getDouble(4);
	                            al.set(6,new Double(val));}
	                        hashtable.put(instanceName, al);
	                    }
	                    else
	                    {
	                        if(counterName.equalsIgnoreCase("Database pages")){
	                            double val = rs.getDouble(4);
	                            al.set(0,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Foreign pages")){
	                            double val = rs.getDouble(4);
	                            al.set(1,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Free pages")){
	                            double val = rs.getDouble(4);
	                            al.set(2,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Page life expectancy")){
	                            double val = rs.getDouble(4);
	                            al.set(3,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Stolen pages")){
	                            double val = rs.getDouble(4);
	                            al.set(4,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Target pages")){
	                            double val = rs.getDouble(4);
	                            al.set(5,new Double(val));}
	                        else if(counterName.equalsIgnoreCase("Total pages")){
	                            double val = rs.getDouble(4);
	                            al.set(6,new Double(val));}
	                        hashtable.put(instanceName, al);
	                    }
	                }
	                // Resources are closed before reporting. The finally block closes them again,
	                // and JDBC treats close on an already closed object as a no-op.
	                closeRs(rs);
	                closeStmt(stmt);
	                closeConn(con);
	                // Each instance is reported once with its seven-value list; Hashtable key
	                // order is not defined, so the report order can vary.
	                Enumeration k = hashtable.keys();
	                while(k.hasMoreElements())
	                {
	                    instanceName = (String)k.nextElement();
	                    ArrayList aList = (ArrayList)hashtable.get(instanceName);
	                    if(aList == null)
	                    {
	                        aList = new ArrayList();
	                        aList.add(new Double(-5));
	                        aList.add(new Double(-5));
	            	        aList.add(new Double(-5));
	            	        aList.add(new Double(-5));
	            	        aList.add(new Double(-5));
	            	        aList.add(new Double(-5));
	            	        aList.add(new Double(-5));
	            	    }
	                    addNewMeasure(instanceName,aList);
	                }
	            }
	            catch(Exception exc)
	            {                
	                 // Any error while reading rows drops all results for the pass, because
	                 // nothing is reported until every row has been read.
	                 logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, exc.toString());
	            	 exc.printStackTrace();
	            	 return;
	            }finally{
	            	closeRs(rs);
					closeStmt(stmt);
	        		closeConn(con);
				}
	        }
	    }
	    
	    /**
	     * Returns the text between the first $ and the first colon, trimmed. It returns an empty
	     * string when there is no $, and returns a null or blank input unchanged.
	     */
	    private String findInstance(String instanceName) {

			if (instanceName != null && (instanceName.trim().length() > 0)) {
				if (instanceName.indexOf("$") > -1) {
					instanceName = instanceName.substring(
							instanceName.indexOf("$") + 1,
							instanceName.indexOf(":")).trim();
				} else {
					instanceName = "";
				}
			}
			return instanceName;
		}
	    
		/**
		 * Stops the counter handle; the next perfmon pass creates a new one.
		 */
		public void stopTest() {
	        if (perfUtil != null) {perfUtil.stop();}
	        perfUtil = null;
	    }
		  /**
		   * The three close helpers only print failures, or for result sets ignore them, so
		   * cleanup does not throw.
		   */
		  private void closeRs(ResultSet rs){
		    	if(rs != null){
		    		try{
		    			rs.close();
		    			rs = null;
		    		}catch(Exception e){
		    		}
		    	}
		    }
		    
		    private void closeStmt (Statement stmt){
		    	if(stmt != null){
		    		try
		    		{
		    			stmt.close();
		    			stmt = null;
		    		}
		    		catch(Exception ex)
		    		{
		    			ex.printStackTrace();
		    		}
		    		catch(Throwable e)
		    		{
		    			e.printStackTrace();
		    		}
		    	}
		    }
		    
		    private void closeConn(Connection con){
		    	if(con != null){
		    		try
		    		{
		    			con.close();
		    			con = null;
		    		}
		    		catch(Exception ex)
		    		{
		    			ex.printStackTrace();
		    		}
		    		catch(Throwable e)
		    		{
		    			e.printStackTrace();
		    		}

		    	}
		    }

	    /**
	     * Runs a single pass with the command-line arguments and an empty dependency table.
	     */
	    public static void main(String[] args) {
	        MsSqlPageTest test = new MsSqlPageTest(args);
	        test.computeMeasures(new java.util.Hashtable());
	    }
	}
