/*
 * Reads "-name:value" arguments into SQL Server connection settings, then tests at once whether
 * the database can be reached through the jTDS JDBC driver, and records the result. The
 * constructor fills the fields, builds the status key and calls validate, which calls
 * checkMsSqlConnectivity. That method sets isInstanceBased and stores a readable failure text in
 * validationErrorMap under "Sql_Connectivity". validate reads both to build "label$#$result" lines
 * in validationMsgs, and probes host and port reachability only after a failed connection.
 * checkMsSqlVersion and getNBTName are separate lookups that reuse the parsed fields.
 */
package unnamed;

import com.eg.EgSpecsInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 *  This class is used to validate all inputs
 */

public class SPDBValidator extends EgServerValidator {
	
	public String reportingName="";
	public String test="";
	public String host="";
	public String port="";
	public String sid="";
	public String user="";
	public String password="";
	public String domain="";
	public String isAgentLess="";
	public String oracle_homeDir="";
	public String alMode="";
	public String alUser="";
	public String alPassword="";
	public String NTLMv2="";
	public String sqlVersion = "";
	
	/**
	 * Starts true; only the catch blocks of checkMsSqlConnectivity set it to false.
	 */
	public boolean isConnectivityOk=true;
	public boolean isSqlInstanceOk=false;
	public boolean isTableInfoComing=true;
	public boolean isExternalTest=false;
	public boolean isAdminRole=true;
	public boolean meAgentLess=false;
	public boolean isNTLMv2=false;
	/**
	 * Set when the test name is MsSqlSpaceTest or MsSqlEngineTest; it makes the connectivity check
	 * also require sysadmin role membership.
	 */
	public boolean isSystemAdminRole=false;
	
	/**
	 * "default" (like empty or "none") makes the connection URL use host and port rather than a
	 * named instance.
	 */
	private String instance="default";
	private String ssl = "false";
	private String dbName="master";
	public String connectivityMsg="";
	/**
	 * Switched to "ERROR_TESTS" by validate when the connection check fails; used as the subject
	 * of every status-file entry.
	 */
	public String subject="WORKING_TESTS";
	public String key="";
	/**
	 * On failure replaced by "message#Stack Trace:...#time", which validate writes to the status
	 * file.
	 */
	public String errorMsg="error";
	public String validationMsg="";
	public String validationErrorMsg="";
	
	public boolean isFromManager=false;
	public boolean isTargetIp=true;
	
	/**
	 * Created in the constructor before validate runs; each entry has the form "label$#$result".
	 */
	public ArrayList validationMsgs=null ;
	public Hashtable validationErrorMap= new Hashtable();
	
	private boolean isInstanceBased=false;
	EgSpecsInfo specsInfo=new EgSpecsInfo("manager");
	 
	 /**
	  * Each argument must contain a colon. The name is the trimmed text before the first colon and
	  * is matched case-insensitively; the value is everything after it, untrimmed. For example
	  * "-SQL_Port_number:1433" sets port to "1433". Names that match no branch are ignored.
	  */
	 public SPDBValidator(String[] args,Boolean fromManager){
		
		super(args);
		if(args!=null && args.length >0)
		{
			for(int i = 0; i < args.length;i++)
			{
				String temp = args[i];
				
				int pos = temp.indexOf(":");
				String parameterName = temp.substring(0,pos);
				String parameterValue = temp.substring(pos+1);
				
				String argName=parameterName.trim();

	            if(argName!=null && argName.equalsIgnoreCase("-Database_Server")){
					host=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-SQL_Port_number")){
					port=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-instance")){
					instance=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-Database_name")){
					dbName=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-rptname")){
					reportingName=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-test")){
					test=parameterValue;
					// The test name is the part of the value before the first "@";
					// "MsSqlSpaceTest@host" gives "MsSqlSpaceTest".
					String testName=parameterValue.substring(0,parameterValue.indexOf("@"));
					if(specsInfo.isExternalTest(test)){
						isExternalTest=true; //Changed this property for all External Tests
				  }
					if(testName.equalsIgnoreCase("MsSqlSpaceTest") || testName.equalsIgnoreCase("MsSqlEngineTest")){
		           	 isSystemAdminRole=true;
		            }
				}else if(argName!=null && argName.equalsIgnoreCase("-Database_User_name")){
					user=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-Database_password")){
					// The value is decrypted with EgCrypt.decrypt, and anything from the first
					// "~EG~" onward is dropped. A decrypted "abc~EG~xyz" gives "abc".
					String passwd=EgCrypt.decrypt(parameterValue);
					if(passwd.indexOf("~EG~")!=-1) {
						passwd = passwd.substring(0,passwd.indexOf("~EG~"));
						
					}
					password = passwd;
				}else if(argName!=null && argName.equalsIgnoreCase("-Database_Domain")){
					domain=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-agentless")){
					isAgentLess=parameterValue;
					// Only "y", in any case, turns agentless mode on; any other value rewrites
					// isAgentLess to "false".
					if(isAgentLess!=null && isAgentLess.equalsIgnoreCase("y")) {
						meAgentLess=true; 
	                }else{
	                	isAgentLess="false";
	                }
				}else if(argName!=null && argName.equalsIgnoreCase("-almode")){
					alMode=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-aluser")){
					alUser=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-alpassword")){
					String passwd=EgCrypt.decrypt(parameterValue);
					if(passwd.indexOf("~EG~")!=-1) {
						passwd = passwd.substring(0,passwd.indexOf("~EG~"));
					}
					alPassword = passwd;
				}else if(argName!=null && argName.equalsIgnoreCase("-ssl")){
					ssl=parameterValue;
				}else if(argName!=null && argName.equalsIgnoreCase("-isntlmv2")){
					NTLMv2=parameterValue;
					// "true" or "yes", trimmed and in any case, turn NTLMv2 on; all other values
					// leave it false.
					if(NTLMv2!=null && (NTLMv2.trim().equalsIgnoreCase("true") || NTLMv2.trim().equalsIgnoreCase("yes"))) {
						isNTLMv2=true;
					}
				}
	            
       		}// for loop for arguments
       	}
		// isTargetIp becomes false when host is not a dotted IPv4 address; getNBTName uses it to
		// pick the nbtstat flag.
		if(!isIpAddress(host))
			isTargetIp=false;
		// With test "T@h", rptname "r", port "1433" and instance "default", the key is
		// "T@h#~#r:1433:default".
		key = test + "#~#" + reportingName + ":" + port + ":"+instance;
		
		validationMsgs = new ArrayList();
		
		// validate runs before isFromManager is assigned, so during construction validate sees
		// that field's initial false.
		validate();
		isFromManager=fromManager;
	}
		  
	/**
	 * Implemented for mssql validation
	 */
	public void validate(){
		try{
			// A failed check switches the subject and logs errorMsg, then adds three lines:
			// connectivity, host and port.
			if(!checkMsSqlConnectivity() ){
				subject="ERROR_TESTS";
				logMsgToStatusFile(subject,key,errorMsg);
				// A named-instance URL carries no port, so Port is reported as NA whether or not
				// the host is reachable.
				if(isInstanceBased){
					if(!isIPReachable()){
						validationMsgs.add("SQL Server Connectivity$#$Failed");
						validationMsgs.add("Host IP/Name$#$Host IP/Name  '"+host+"' is invalid or Host IP/Name is unreachable");
						validationMsgs.add("Port$#$NA");
					}else{
						String sql_msg=(String)validationErrorMap.get("Sql_Connectivity");
						validationMsgs.add("SQL Server Connectivity$#$"+sql_msg);
						validationMsgs.add("Host IP/Name$#$OK");
						validationMsgs.add("Port$#$NA");
					}						
				}else if(!isIPReachable()){
					validationMsgs.add("SQL Server Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$Host IP/Name  '"+host+"' is invalid or Host IP/Name is unreachable");
					validationMsgs.add("Port$#$NA");
				}else if(port==null || port.equalsIgnoreCase("NULL") || isPortReachable()){
					String sql_msg=(String)validationErrorMap.get("Sql_Connectivity");
					validationMsgs.add("SQL Server Connectivity$#$"+sql_msg);
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$OK");
				}else{
					validationMsgs.add("SQL Server Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$Port settings is incorrect or doesn't exist");
				}
				// Returns before the OK entry is written, so the status file keeps only the error
				// entry; from the constructor this return is always taken.
				if(!isFromManager){
					return;
				}
			}else{
				validationMsgs.add("SQL Server Connectivity$#$OK");
				validationMsgs.add("Host IP/Name$#$OK");
				if(isInstanceBased){
					validationMsgs.add("Port$#$NA");
				}else{
					validationMsgs.add("Port$#$OK");
				}
			}
			
			// Reached on success, or after a failure when isFromManager is true; in the second
			// case the OK entry is logged under ERROR_TESTS.
			logMsgToStatusFile(subject,key,"OK#"+this.getCurrentTime());
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Implemented for checking mssql connection details are valid or not.
	 * @return boolean
	 */
	public boolean checkMsSqlConnectivity(){
		
		// host is normalized by IPV6Helper.getValidIPAddress and written back, so later calls and
		// messages use the normalized value.
		host = IPV6Helper.getValidIPAddress(host);
		boolean foundErrorCode=false;
		
		// This local, not the field with the same name, decides the final result; only a "0" from
		// the sysadmin query clears it.
		boolean isAdminRole=true;
		
		String sysadmin_query="SELECT IS_SRVROLEMEMBER('sysadmin')";
		
		ResultSet rs=null;
		Statement st=null;
	    Connection con = null;
	    String sql_msg = "";
	    
	    try {
						
					
			    String class_name = "net.sourceforge.jtds.jdbc.Driver";
				Class.forName(class_name);
				
				String url_string = "";
				// Empty, "default" or "none" as instance means connect by host:port, or by host alone
				// when no port is given; any other name connects through the named instance and
				// drops the port.
				if(instance==null || instance.length()==0 || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
					url_string="jdbc:jtds:sqlserver://"+host+((port==null || port.equalsIgnoreCase("NULL")) ? "" : ":"+port)+"/"+dbName;
				}else{
					url_string="jdbc:jtds:sqlserver://"+host+"/"+dbName+";INSTANCE="+instance;
					// validate reads this flag after the call to choose NA for the port line.
					isInstanceBased = true;
				}
				
				// "ssl=request" is added only when ssl equals "true", in any case.
				if("true".equalsIgnoreCase(ssl)){
					url_string = url_string+";ssl=request";
				}
				
				String temp_url=new String(url_string);
				
			    Properties props = new Properties();
				
				// "none" sends only user and password. Any other domain, including the empty
				// default, also sends domain and useNTLMv2 for a domain login.
				if(!domain.equalsIgnoreCase("none")) {
			    	
			    	props.put( "user", user);
			    	props.put( "password", password);
	          		props.put( "domain", domain);
	          		props.put( "useNTLMv2", isNTLMv2+"" );
				} else{
					props.put( "user", user);
			    	props.put( "password", password);
				}
				 	Driver d = (Driver)Class.forName(class_name).newInstance();
				 	DriverManager.registerDriver(d);
					con=d.connect(temp_url,props);
				
				
		         con.setAutoCommit(false);
		         con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				
			     // IS_SRVROLEMEMBER('sysadmin') returns 1 for a member and 0 otherwise; only "0"
			     // marks the user as lacking the role.
			     if(isSystemAdminRole){	         	
	                   st=con.createStatement();
				         rs=st.executeQuery(sysadmin_query);
	                   if(rs.next()){
				        	   if(rs.getString(1).equalsIgnoreCase("0"))
				        		   isAdminRole=false;
	                   }
				         rs.close();
                   st.close();
                   con.commit();
	            }
				con.close();
	            
		} catch (SQLException e) {
			// Known SQL Server error numbers get short readable texts. Code 0, used for errors
			// raised by the driver, is matched by substrings of the message.
			int errorcode = e.getErrorCode();
			String msg = e.getMessage();
			isConnectivityOk=false;
			String stackTrace = getStackTraceAsString(e);
			
			switch(errorcode)
	        {	
	              case 0:
	              		if(msg.indexOf("has no instance") >-1){
	              			foundErrorCode = true;
	              			msg=" SQL Instance '"+instance+"' not running or unavailable";
	              		}else if(msg.indexOf("Unknown server host name")>-1){
	              			foundErrorCode = true;
	              			msg=" Unknown server host name '"+host;
	              		}else if((msg.indexOf("Unable to get information from SQL Server:"))>-1){
	              			foundErrorCode = true;
	              			msg=" Unable to get Infomation from SQL server due to some errors";
	              		}else if((msg.indexOf("DB server closed connection"))>-1){
	              			foundErrorCode = true;
	              			msg="DB server closed connection due to some errors";
	              		}else if((msg.indexOf("SQL Server Browser service is not running"))>-1){
	              			foundErrorCode = true;
	              			msg="SQL Server Browser service is not running or unavailable";
	              		}
	                  	break;
	              case 18456:
	            	  System.out.println("inside error code 18456 ");
	              	  foundErrorCode = true;
	                  msg="Invalid username/password; logon denied";
	                  break;
                case 18452:
              	  foundErrorCode = true;
                    msg="Invalid username/password; or Domain Doesn't Exist ; logon denied";
                    break;
	              case 4060:
	            	  foundErrorCode = true;
	                  msg="Cannot open database "+dbName;
	            	 break;
	        }
	        
			// Without a mapped code, the readable text is the stack trace cut before its first
			// occurrence of "at".
			String errormsg=stackTrace.substring(0,stackTrace.indexOf("at"));
			if(foundErrorCode)
			{							
				errormsg = msg.trim();
			}	
			
			this.validationErrorMsg = errormsg;
			// When a colon appears after the first character, each colon-separated piece is
			// trimmed and joined with single spaces. "Network error: Connection refused" becomes
			// "Network error Connection refused".
			if(validationErrorMsg != null && validationErrorMsg.indexOf(":") >0){
				StringTokenizer st3 = new StringTokenizer(validationErrorMsg,":");
 				StringBuffer buf=new StringBuffer();
 				while(st3.hasMoreTokens()){
 					String token = st3.nextToken();
 					buf.append(token.trim()+" ");
 				}
 				validationErrorMsg = buf.toString();
 				validationErrorMsg = validationErrorMsg.trim();
			}
			validationErrorMap.put("Sql_Connectivity",validationErrorMsg);
			errorMsg = msg.trim()+"#Stack Trace:"+e.getMessage().trim()+" "+stackTrace.trim()+"#"+this.getCurrentTime();
			
			if(rs!=null){try{rs.close();}catch(Exception e1){}}
			if(st!=null){try{st.close();}catch(Exception e1){}}
			// con is still null when connect itself threw; the resulting exception is swallowed
			// here.
			try{con.close();}catch(Exception e1){}
			
		} catch (Exception e) {
			isConnectivityOk=false;
			String errormsg1=getStackTraceAsString(e);
			
			// sql_msg is still "" here, so for non-SQL failures validate reports an empty
			// connectivity result.
			this.validationErrorMsg = sql_msg;
			validationErrorMap.put("Sql_Connectivity",validationErrorMsg);
			errorMsg = "Stack Trace:"+e.getMessage().trim()+" "+errormsg1.trim()+"#"+this.getCurrentTime();
		}finally{
			   if(rs!=null){try{rs.close();}catch(Exception e){}}
		   	   if(st!=null){try{st.close();}catch(Exception e){}}
			   if(con!=null){try{con.close();}catch(Exception e){}}
		}
		// Missing sysadmin membership makes the check fail even when the connection succeeded, and
		// it replaces the stored failure text.
		if(isAdminRole==false){
			validationErrorMsg = "User '"+user+"' doesn't have  SysAdmin role";
			validationErrorMap.put("Sql_Connectivity",validationErrorMsg);
			return false;
		}else{
			return isConnectivityOk;
		}
		
		
	}
	
	/**
	 * Returns the version string reported by the SQL server
	 * @return
	 */
	public String checkMsSqlVersion(){
		// Builds the same URL as checkMsSqlConnectivity but leaves isInstanceBased untouched. It
		// returns "Microsoft SQL Server " when the query fails or returns no rows, otherwise the
		// first column of the last row.
		String verState = "";
		host = IPV6Helper.getValidIPAddress(host);
		
		
		ResultSet rs=null;
		Statement st=null;
	    Connection con = null;
	    
	    String version_query = "select @@version";
	    
	    verState = "Microsoft SQL Server ";
	    
	    try {
						
					
			    String class_name = "net.sourceforge.jtds.jdbc.Driver";
				Class.forName(class_name);
				
				String url_string = "";
				if(instance==null || instance.length()==0 || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
					url_string="jdbc:jtds:sqlserver://"+host+((port==null || port.equalsIgnoreCase("NULL")) ? "" : ":"+port)+"/"+dbName;
				}else{
					url_string="jdbc:jtds:sqlserver://"+host+"/"+dbName+";INSTANCE="+instance;
				}
				
				if("true".equalsIgnoreCase(ssl)){
					url_string = url_string+";ssl=request";
				}
				
				String temp_url=new String(url_string);
				
			    Properties props = new Properties();
				
				if(!domain.equalsIgnoreCase("none")) {
			    	
			    	props.put( "user", user);
			    	props.put( "password", password);
	          		props.put( "domain", domain);
	          		props.put( "useNTLMv2", isNTLMv2+"" );
				} else{
					props.put( "user", user);
			    	props.put( "password", password);
				}
					// DriverManager finds the jTDS driver loaded by Class.forName above.
					con=DriverManager.getConnection(temp_url,props);
				
				
		         con.setAutoCommit(false);
		         con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				 st=con.createStatement();
				 rs=st.executeQuery(version_query);
		         while(rs.next()){
		        	 verState = rs.getString(1);
		         }
		         
		         rs.close();
                 st.close();
                 con.commit();
                 con.close();
	            
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			   if(rs!=null){try{rs.close();}catch(Exception e){}}
		   	   if(st!=null){try{st.close();}catch(Exception e){}}
			   if(con!=null){try{con.close();}catch(Exception e){}}
		}
		
		return verState;
		
	}
	
	/**
	 * Implemented to check whether the host name is a IP Address or not
	 * @param host
	 * @return
	 */
	public boolean isIpAddress(String host){
		StringTokenizer hostst = new StringTokenizer(host,".");
		if(hostst.countTokens()!=4){
			return false;
		}
		int count = hostst.countTokens();
		for(int i=0;i<count;i++){
			try{
				int dot = Integer.parseInt(hostst.nextToken());
				if(dot>255 || dot<0)
					return false;
			}catch(Exception e){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns a NetBIOS name of host
	 * @param host String value of host 
	 * @return String value of host's NetBIOS name if it is not "" then NetBIOS else host itself
	 */
	public String getNBTName(String host){
		EgUtilities utilObj = EgUtilities.createInstance();
		String command="";
		
		// The flag comes from the isTargetIp field, not from the host argument: "-a" looks up a
		// name, "-A" an IP address.
		if(!isTargetIp){
				command = "nbtstat -a "+host;
		}else{
				command = "nbtstat -A "+host;
		}
			
	  String nbt_name=host;
		ArrayList output =utilObj.getExecOutputLines(command); //This is for remote NBLookUp
		String log = null;
		ArrayList commandOutput = null;
		if(output!=null){
			// Element 0 of the exec output is the list of output lines. Blank lines, "Name" and
			// lines starting with "-" are skipped. A line with at least three tokens containing
			// "<00>" and "UNIQUE" supplies its first token, minus any "<00>" suffix. Without a
			// "~", that token is returned lowercased, so "SERVER01  <00>  UNIQUE  Registered"
			// gives "server01". Otherwise scanning goes on, and the last candidate or the host is
			// returned.
			commandOutput = (ArrayList)output.get(0);			if(commandOutput!=null){				int size = commandOutput.size();				if(size<=0){					return nbt_name;				}				for(int i=0;i<size;i++){					String nbtline = (String)commandOutput.get(i);					if(nbtline!=null && nbtline.length()!=0 && !nbtline.equalsIgnoreCase("Name") && !nbtline.startsWith("-"))					{						StringTokenizer vST = new StringTokenizer(nbtline);						int noOfTokens=vST.countTokens();						if(noOfTokens>= 3){							if(nbtline.indexOf("<00>") >0 && nbtline.indexOf("UNIQUE") >0){								nbt_name = vST.nextToken();								if(nbt_name.endsWith("<00>")){									int index = nbt_name.indexOf("<00>");									nbt_name= nbt_name.substring(0,index);								}								if(nbt_name.indexOf("~")<0){									int index = nbt_name.indexOf("~");									return nbt_name.toLowerCase().trim();								}							}						}					}				}			}		}
		
		return nbt_name;				
	}

	
	/**
	 * @return Returns the validationMsgs.
	 */
	public ArrayList getValidationMsgs() {
		// Prints the list to standard output and returns the field itself, so callers see later
		// additions.
		System.out.println("########getting Validation Hashtable---->"+validationMsgs);
		return validationMsgs;
	}
	
}
