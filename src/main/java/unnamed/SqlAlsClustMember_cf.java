package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Reports Always On cluster members (member type and quorum votes, keyed by member name) for SQL
 * Server 2012 and later with Always On enabled.
 */
public class SqlAlsClustMember_cf extends GenericTest {
	// Properties to connect to the sql server
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	
	public String useoption = "";
	
	private Properties infoProperties;
	/**
	 * The version and Always On checks run once per instance. Their results and the "logged" flags
	 * stay in place for the life of the object.
	 */
	private boolean isvalidTest=false;// set to true if the monitored version is from MsSql 2012 or above
    private boolean validCheckDone=false;// set to true if check for valid version already done 
	private boolean isMessageLogged=false;// set to true if not supported version message logged

	private boolean isAlwysOnValidTest=false;// set to true if the monitored version is enabled always on
    private boolean alwysOnCheckDone=false;// set to true if check for alwyson availibility done 
	private boolean isAlwysOnMsgLogged=false;// set to true if not supported always on version message logged
	private int timeoutSecs = 120;
	
	public SqlAlsClustMember_cf(String[] args) {
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);

		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance =  getValueForParam("instance");    
		domain =  getValueForParam("domain");
		ssl = getValueForParam("ssl");
 
		// Parameter values "NULL" or "none" in any case are treated as empty.
		if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) user = "";
		if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) passwd = "";
		if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) instance = "";
		if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) domain = "";

		String isntlmv2Flg = getValueForParam("isntlmv2");		
		if(isntlmv2Flg != null && (isntlmv2Flg.trim().equalsIgnoreCase("true") || isntlmv2Flg.trim().equalsIgnoreCase("yes") || isntlmv2Flg.trim().equalsIgnoreCase("y"))){
			isNTLMv2 = true;
		}else{
			isNTLMv2 = false;
		}

		// "y" or "yes" becomes "true". Any other value, including null, is passed through
		// unchanged.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "true";
		
		String timeoutstr = getValueForParam("timeout(seconds)");
		if(timeoutstr == null || timeoutstr.equalsIgnoreCase("NULL") || timeoutstr.equalsIgnoreCase("none")) timeoutstr = "120";
		try {
			timeoutSecs = Integer.parseInt(timeoutstr);
		} catch(Exception e) {
			timeoutSecs = 120;
		}
		
		//For suppport IPv6 address.
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
			// Decides the connection option string that later calls to getVersion and
			// getConnection rely on.
			useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain,debug,timeoutSecs);
				
		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		
	}
	
	public void computeMeasures(Hashtable uniqueNameInfo) {
		
		Statement stmt = null;  
		ResultSet rset = null;
		
	
		//Check for version of the  server 2012 or higher , Required only once for that instance 
		if (!validCheckDone) {	
			HashMap serverVersionmap = ConnectionManager.getVersion(entity, targetHost, useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
			// Leaves validCheckDone false, so the version lookup is tried again on the next run.
			if (serverVersionmap == null || serverVersionmap.size() <= 0) {
				//version lookup failed, try again on the next run
				return;
			} 
			String productSeries = (String) serverVersionmap.get("productSeries");
			//Major version above 10 means MsSql server 2012 or later
			String startIndex = productSeries.substring(0, productSeries.indexOf("."));
			if (Integer.parseInt(startIndex) > 10) {
				isvalidTest = true;
			} else {
				isvalidTest = false;
			}
			validCheckDone = true;
		}
		if (!isvalidTest) {// non supported versions of server 

			if (!isMessageLogged) {
				isMessageLogged = true;
				logToErrorFile("Info :", " SqlAlsClustMember_cf support from MsSql server 2012 onwards ", targetHost);
			}			
			return;
		}		
		
		
		//Create connection and statement object 
				Connection con = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties,debug,timeoutSecs);
				if (con == null) return;

				try {stmt = con.createStatement();}
				catch (Exception e) {
					e.printStackTrace(); 
					closeConn(con);
					return;
				}
		
		//Check for service feature enabled or not on server version 2012 and above , Required only once for that instance 		
		double doubleValue = -5.0;
		// The last row read decides the result. Only an IsHadrEnabled value of exactly 1 enables
		// the test, and an error in the query leaves the check to be tried again on the next run.
		if (!alwysOnCheckDone && isvalidTest) {			
			try {
				String alwysOnState = "";				
				String sql = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
				rset = stmt.executeQuery(sql);		
				while (rset.next()) {
					alwysOnState = rset.getString(1);
					if (alwysOnState != null && alwysOnState.length() > 0) {
						doubleValue = stringToDouble(alwysOnState);							
					}
				}
				rset = null;
			} catch (Exception  e) {
				logToErrorFile("Error :", " SqlAlsClustMember_cf Always on availability check query ", e.toString());
				e.printStackTrace();
				closeRs(rset);
				closeStmt(stmt);
				closeConn(con);
				return;
			}
			
			if (doubleValue == 1.0) {
				isAlwysOnValidTest = true;
			} else {
				isAlwysOnValidTest = false;
			}					
			alwysOnCheckDone = true;
		}
		// Reached when Always On is disabled. The connection and statement opened above are
		// closed before returning.
		if (!isAlwysOnValidTest && isvalidTest) {// non supported versions of server & AlwaysOn not enabled on DB Server
			
			if (!isAlwysOnMsgLogged) {
				isAlwysOnMsgLogged = true;
				logToErrorFile("Info :", " SqlAlsClustMember_cf support AlwaysOn Enabled MsSql server 2012 and Above versions Only ", targetHost);
			}
			closeStmt(stmt);
			closeConn(con);
			return;
		}

			try {
	  			String serverUpTimeQuery= "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";
	  			String upTime = "";
	  			double uptimeCollectionTime = 0;	  			
		  			
		  		rset = stmt.executeQuery(serverUpTimeQuery) ;	  			
				while (rset.next()) {			            
					upTime = rset.getString(1);							
					uptimeCollectionTime = stringToDouble(upTime);			
				}
				 
				closeRs(rset);
                // The uptime is in seconds and is converted to milliseconds here, to compare with
                // measurePeriod.
                uptimeCollectionTime = uptimeCollectionTime*1000;

				// If the server restarted within the last measure period, the run is skipped and
				// marked as a configuration error.
				if (uptimeCollectionTime <= measurePeriod) {
					closeStmt(stmt);
					closeConn(con);
					configError = true; 
                    return;
                 }
                 //Get the information for the  cluster member on server 2012 and above only , required To check because the query is not compatible with lover versions
                String alwysOnquery = "select member_name, member_type_desc,number_of_quorum_votes from sys.dm_hadr_cluster_members";
                rset = stmt.executeQuery(alwysOnquery) ;
				   

				while (rset.next()) {					
					ArrayList oneMeasList = new ArrayList();					
					String memberName = rset.getString(1);
					String memberType = rset.getString(2);
					String muberVotes = rset.getString(3);
					
										
					// Null, empty or "none" fields are reported as "-".
					if (memberName == null || memberName.length() == 0 || memberName.equalsIgnoreCase("none")) memberName = "-";	
					if (memberType == null || memberType.length() == 0 || memberType.equalsIgnoreCase("none")) memberType = "-";	
					if (muberVotes == null || muberVotes.length() == 0 || muberVotes.equalsIgnoreCase("none")) muberVotes = "-";					
					
        			oneMeasList.add(memberType);
        			oneMeasList.add(muberVotes);
																	
					addNewMeasure(memberName, oneMeasList);															 			
				}
				
			}	catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error :", this.entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
				configError = true;
				return;
				
			} finally { 
				if (rset != null) { closeRs(rset); }
				if (stmt != null) { closeStmt(stmt);}
				if (con != null) { closeConn(con);}
			}						
		}
		
		private void closeRs(ResultSet rset) {
			if (rset != null) {
				try{
				// Setting the parameter to null only changes the local copy; the caller's
				// reference is unaffected.
				rset.close(); rset = null;
				}catch (Exception e) {
					
				}
			}			
		}

		private void closeStmt(Statement stmt) {
			if (stmt != null) {
				try{
					stmt.close(); stmt = null;
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable t) {
						t.printStackTrace();
					}
			}			
		}
		
		private void closeConn(Connection con) {
			if (con != null) {
				try{
					con.close(); con = null;
					} catch (Exception e) {									
						e.printStackTrace();
					} catch (Throwable t) {
						t.printStackTrace();
					}
			}			
		}
		
		/**
		 * Returns -5.0 for null or unparseable text.
		 */
		private double stringToDouble(String oneStr){
			double returnVal = -5.0;
			try { returnVal = Double.parseDouble(oneStr);	}
			catch(Exception e) { returnVal = -5.0;	}	
			return returnVal;			
		}


	

	public static void main(String a[]) {
		SqlAlsClustMember_cf toRun = new SqlAlsClustMember_cf(a);
		toRun.computeMeasures(new Hashtable());
	}
	
	
	
}
