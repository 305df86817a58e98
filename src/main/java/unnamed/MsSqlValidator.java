/*
 * Checks whether a SQL Server target can be reached and logged into with the given settings, and
 * reports the outcome as status-file entries and display messages. The constructor parses
 * "-name:value" arguments into fields, builds the status key, creates the message list and runs
 * validate(). validate() calls checkMsSqlConnectivity(), which opens a jTDS connection, optionally
 * checks the sysadmin role, and leaves a readable error under "Sql_Connectivity" in
 * validationErrorMap. validate() then adds three "Label$#$result" entries to validationMsgs, which
 * callers read through getValidationMsgs(). checkMsSqlVersion() and getNBTName() work on the same
 * parsed fields but are not called from this class.
 */
package unnamed;

import com.eg.EgSpecsInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public  class MsSqlValidator extends EgServerValidator{
	 public String reportingName="";
	  public String test="";
	  public String host ="";
	  public String port ="";
	  public String sid = "";
	  public String user = "";
	  public String password = "";
	  public String domain = "";
	  public String isAgentLess = "";
	  public String oracle_homeDir = "";
	  public String alMode = "";
	  public String alUser = "";
	  public String alPassword = "";
	  public String NTLMv2 = "";
	  public String sqlVersion ="";
	  /**
	   * Starts true and is cleared only by the two catch blocks in checkMsSqlConnectivity().
	   */
	  public boolean isConnectivityOk =true;
	  public boolean isSqlInstanceOk =false;
	  public boolean isTableInfoComing = true;
	  public boolean isExternalTest = false;
	  public boolean isAdminRole = true;
	  public boolean meAgentLess = false;
	  public boolean isNTLMv2 = false;
	  /**
	   * Set when the test name is MsSqlSpaceTest or MsSqlEngineTest, and only then is the sysadmin
	   * role query run.
	   */
	  public boolean isSystemAdminRole = false;
	  /**
	   * The values "default" and "none", or an empty value, mean no named instance, so the URL
	   * uses the host and port only.
	   */
	  private  String instance ="default";
	  private  String ssl ="false";
	  private  String dbName ="master";
	  public String connectivityMsg = "";
	  public String subject="WORKING_TESTS";
	  /**
	   * Built in the constructor as test#~#reportingName:port:instance and passed to every
	   * status-file write.
	   */
	  public String key="";
	  /**
	   * Keeps "error" until a catch block in checkMsSqlConnectivity() replaces it with "text#Stack
	   * Trace:...#time".
	   */
	  public String errorMsg="error";
	  public String validationMsg="";
	  public String validationErrorMsg="";
	  public boolean isFromManager=false;
	  public boolean isTargetIp=true;
	  public ArrayList validationMsgs=null;
	  /**
	   * Holds a single key, "Sql_Connectivity", which every path that makes
	   * checkMsSqlConnectivity() return false writes to.
	   */
	  public Hashtable validationErrorMap = new Hashtable();
	  /**
	   * Set only inside checkMsSqlConnectivity(), so it is valid only after that method has run.
	   */
	  private boolean isInstanceBased = false;
	  EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

	  /**
	   * Every outcome adds exactly three entries, for connectivity, host and port, each in the
	   * form "Label$#$result".
	   */
	  public void validate(){
		  try {
				if(!checkMsSqlConnectivity()){
					subject = "ERROR_TESTS";
					logMsgToStatusFile(subject, key, errorMsg);
					// Read here after checkMsSqlConnectivity() has set it for this run.
					if(isInstanceBased){//if instance based
						if(!isIPReachable()){
							validationMsgs.add("SQL Server Connectivity$#$Failed");
							validationMsgs.add("Host IP/Name$#$Host IP/Name  '"+host+"' is invalid or Host IP/Name is unreachable");
							// A named-instance connection can reach the server without the port,
							// so the port is not judged here.
							validationMsgs.add("Port$#$NA");
						}else{//instance based
							String errMsg = (String)validationErrorMap.get("Sql_Connectivity");
							validationMsgs.add("SQL Server Connectivity$#$"+errMsg);
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Port$#$NA");
						}
					}else{//not instance based
						if(!isIPReachable()){
							validationMsgs.add("SQL Server Connectivity$#$Failed");
							validationMsgs.add("Host IP/Name$#$Host IP/Name  '"+host+"' is invalid or Host IP/Name is unreachable");
							validationMsgs.add("Port$#$NA");
						}else if(port != null && !port.equalsIgnoreCase("NULL") && !isPortReachable()){
							validationMsgs.add("SQL Server Connectivity$#$Failed");
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Port$#$Port settings is incorrect or doesn't exist");
						}else {
							// The map always has this key when the check failed, but the value is
							// an empty string after a non-SQL exception.
							String errMsg = (String)validationErrorMap.get("Sql_Connectivity");
							validationMsgs.add("SQL Server Connectivity$#$"+errMsg);
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("Port$#$OK");
						}
					}
					
					// The constructor assigns isFromManager only after validate() returns, so on
					// this first run the flag is still false and the failure path returns before
					// the OK status line is written.
					if(!isFromManager)return;
				}else{
					validationMsgs.add("SQL Server Connectivity$#$OK");
					validationMsgs.add("Host IP/Name$#$OK");
					if(isInstanceBased){//if instance based
						validationMsgs.add("Port$#$NA");
					}else{
						validationMsgs.add("Port$#$OK");
					}
				}
				// On success subject is still "WORKING_TESTS", so the OK line goes under that
				// subject.
				logMsgToStatusFile(subject, key, "OK#"+getCurrentTime());
		
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  
	  /**
	   * Each argument is split at its first colon, so values such as IPv6 hosts can hold colons.
	   * An argument with no colon makes substring throw out of the constructor.
	   */
	  public MsSqlValidator(String[] serverArgs,Boolean isFromManager){
		  super(serverArgs);

			  if(serverArgs != null && serverArgs.length >0){
				  for(int i=0; i<serverArgs.length;i++)
				  {
					  String argStr = serverArgs[i];
					  String argName = argStr.substring(0,argStr.indexOf(":"));
					  String argValue = argStr.substring(argStr.indexOf(":")+1);
					  argName = argName.trim();

					  if(argName != null && argName.equalsIgnoreCase("-host")){
						  host = argValue ;
					  }else if(argName != null && argName.equalsIgnoreCase("-port")){
						  port = argValue;
					  }else if(argName != null && argName.equalsIgnoreCase("-instance")){
						  instance = argValue;
					  }else if(argName != null && argName.equalsIgnoreCase("-rptname")){
						  reportingName= argValue;
					  }else if(argName != null && argName.equalsIgnoreCase("-test")){
						  test = argValue;
						  // The test argument must contain "@". For example, "MsSqlSpaceTest@x"
						  // gives tName "MsSqlSpaceTest".
						  String tName = test.substring(0,test.indexOf("@"));
						  if(specsInfo.isExternalTest(test)){
							  isExternalTest = true;
						  }
						  if(tName.equalsIgnoreCase("MsSqlSpaceTest") ||tName.equalsIgnoreCase("MsSqlEngineTest") ){
							  isSystemAdminRole= true;
						  }
					  }else if(argName != null && argName.equalsIgnoreCase("-user")){
						  user = argValue ;
					  }else if(argName != null && argName.equalsIgnoreCase("-password")){
						  String tempVal = EgCrypt.decrypt(argValue);
						  int index = tempVal.indexOf("~EG~");
						  // Everything from the first "~EG~" on is dropped, so "abc~EG~1" becomes
						  // "abc".
						  if(index != -1)tempVal = tempVal.substring(0,index);
						  password=tempVal;
					  }else if(argName != null && argName.equalsIgnoreCase("-domain")){
						  domain = argValue ;
					  }else if(argName != null && argName.equalsIgnoreCase("-agentless")){
						  isAgentLess= argValue ;
						  if(isAgentLess != null && isAgentLess.equalsIgnoreCase("y")){
							  // Any value other than "y" in any case is stored as "false".
							  meAgentLess = true;
						  }else{
							  isAgentLess= "false";
						  }
					  }else if(argName != null && argName.equalsIgnoreCase("-almode")){
						  alMode = argValue ;
					  }else if(argName != null && argName.equalsIgnoreCase("-aluser")){
						  alUser = argValue ;
					  }else if(argName != null && argName.equalsIgnoreCase("-alpassword")){
						  String tempVal = EgCrypt.decrypt(argValue);
						  int index = tempVal.indexOf("~EG~");
						  if(index != -1)tempVal = tempVal.substring(0,index);
						  alPassword=tempVal;
					  }else if(argName != null && argName.equalsIgnoreCase("-ssl")){
						  ssl=argValue;
					  }else if(argName != null && argName.equalsIgnoreCase("-isntlmv2")){
						  NTLMv2=argValue;
						  if(NTLMv2!=null && (NTLMv2.trim().equalsIgnoreCase("true") 
								  	|| NTLMv2.trim().equalsIgnoreCase("yes"))){
							  isNTLMv2=true;
						  }
					  }			  
				  }//for closing
			  }//apps argument closing
		  // An empty or non-IPv4 host clears isTargetIp, which makes getNBTName() use "nbtstat -a"
		  // instead of "-A".
		  if(!isIpAddress(host))isTargetIp=false;
		  // For example, test "T@h", reportingName "r", port "1433" and instance "default" give
		  // "T@h#~#r:1433:default".
		  key=test+"#~#"+reportingName+":"+port+":"+instance;
		  // Must exist before validate(), which appends to it.
		  validationMsgs = new ArrayList();
		  validate();
		  this.isFromManager=isFromManager;
	  }
	  
	  
	  /**
	   * Returns true only if a connection opens and, when isSystemAdminRole is set, the role query
	   * does not return "0". It also normalizes host in place and sets isInstanceBased,
	   * isConnectivityOk, errorMsg and the "Sql_Connectivity" entry.
	   */
	  public boolean checkMsSqlConnectivity(){
		  host = IPV6Helper.getValidIPAddress(host);
		  int errCode=0;
		  // set when a known SQL error was mapped to a readable message
		  int msgFlag=0;
		  // cleared when the user lacks the sysadmin role
		  int flag=1;
		  String validMsgBuffer="";
		  java.sql.ResultSet rs = null;
		  java.sql.Statement stmt=null;
		  java.sql.Connection conn=null;
		  String version="";
		  String query="SELECT IS_SRVROLEMEMBER('sysadmin')";
		  try {
			  Class.forName("net.sourceforge.jtds.jdbc.Driver");
			  Properties props = new Properties();
			  // A domain other than "none" sends the domain and NTLMv2 choice to jTDS for Windows
			  // login. "none" uses SQL login only.
			  if(!domain.equalsIgnoreCase("none")){
				  props.put("user", user);
				  props.put("password", password);
				  props.put("domain", domain);
				  props.put("useNTLMv2", isNTLMv2 + "");
			  }else{
				  props.put("user", user);
				  props.put("password", password);
			  }
			  String url="";
			  if(instance!=null && instance.length()!=0 &&  !instance.equalsIgnoreCase("default") &&  !instance.equalsIgnoreCase("none")){
				  isInstanceBased = true;
				  if(port==null || port.equalsIgnoreCase("NULL")){
					  url = "jdbc:jtds:sqlserver://"+host+"/"+dbName+";INSTANCE="+instance;
				  }else{
					  url = "jdbc:jtds:sqlserver://"+host+":"+port+"/"+dbName;
					  if("true".equalsIgnoreCase(ssl))url += ";ssl=request";
					  try{
						  conn = DriverManager.getConnection(url,props);
					  }catch(Exception e){
					  }
					  // fall back to the named instance when the port connection failed
					  if(conn==null){
						  url = "jdbc:jtds:sqlserver://"+host+"/"+dbName+";INSTANCE="+instance;
					  }
				  }
			  }else{
				  // With no named instance, the port is placed in the URL when one is given.
				  if(port==null || port.equalsIgnoreCase("NULL")){
					  url = "jdbc:jtds:sqlserver://"+host+"/"+dbName;
				  }else{
					  url = "jdbc:jtds:sqlserver://"+host+":"+port+"/"+dbName;
				  }
			  }
			  // conn is non-null here only when the port attempt succeeded. Otherwise ssl is
			  // appended to the URL chosen above and a failure here goes to the catch blocks.
			  if(conn==null){
				  if("true".equalsIgnoreCase(ssl))url += ";ssl=request";
				  conn = DriverManager.getConnection(url,props);
			  }
			  // With autocommit off, the commit below ends the read transaction opened by the role
			  // query.
			  conn.setAutoCommit(false);
			  conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			  if(isSystemAdminRole){
				 	stmt =conn.createStatement();
				 	rs = stmt.executeQuery(query);
				 	if(rs.next()){
				 		String role = rs.getString(1);
				 		// A "0" result marks the user as lacking sysadmin, but it does not touch
				 		// isConnectivityOk, so the check after the finally block handles it.
				 		if(role.equalsIgnoreCase("0")){
				 			flag=0;
				 		}
				 	}
				 	rs.close();
					stmt.close();
					conn.commit();
			  }
			  conn.close();
		  }catch( SQLException ex){
			  errCode = ex.getErrorCode();
			  String errText = ex.getMessage();
			  
			  isConnectivityOk = false;
			  String exception = getStackTraceAsString(ex);
			  // Login error codes 18452 and 18456 get fixed messages. Code 0 is matched by message
			  // text, and any other code falls back to the stack-trace head.
			  switch(errCode)
			  {	
			  case 18452:
				  	validMsgBuffer="Invalid username/password; or Domain Doesn't Exist ; logon denied";
					msgFlag=1;
					break;
			  case 18456:
				  System.out.println("inside error code 18456 ");
				  	validMsgBuffer="Invalid username/password; logon denied";
					msgFlag=1;
					break;
			  case 0:
				  if(errText.indexOf("has no instance") > -1)
				  {
					  validMsgBuffer=" SQL Instance '"+instance+"' not running or unavailable";
					  msgFlag=1;
				  }else if(errText.indexOf("Unable to get information from SQL Server:") > -1)
				  {
					  validMsgBuffer=" Unable to get Infomation from SQL server due to some errors";
					  msgFlag=1;
				  }else if(errText.indexOf("DB server closed connection") > -1)
				  {
					  validMsgBuffer= "DB server closed connection due to some errors";
					  msgFlag=1;
				  }else if(errText.indexOf("SQL Server Browser service is not running") > -1)
				  {
					  validMsgBuffer= "SQL Server Browser service is not running or unavailable";
					  msgFlag=1;
				  }				  
				  break;
			  }

			  // Takes the trace text before the first "at", which can fall inside the exception
			  // message itself.
			  String ft = exception.substring(0,exception.indexOf("at"));
			  if(msgFlag!=0){
				  errText = validMsgBuffer;
				  validationErrorMsg=errText.trim();
			  }else{
				  validationErrorMsg=ft;
			  }
			  
	  		// Colons are removed by rejoining the parts with spaces, so "java.sql.SQLException:
	  		// Login failed" becomes "java.sql.SQLException Login failed".
	  		if(validationErrorMsg!=null && validationErrorMsg.indexOf(":")>0){
	  			StringTokenizer st = new StringTokenizer(validationErrorMsg,":");
	  			StringBuffer sb = new StringBuffer();
	  			while (st.hasMoreTokens()) {
	  				String tok = st.nextToken();
	  				sb.append(tok.trim()+" ");
	  			}
	  			validationErrorMsg = sb.toString();
	  			validationErrorMsg = validationErrorMsg.trim();
	  		}
	  		validationErrorMap.put("Sql_Connectivity",validationErrorMsg);
	  		
			  errorMsg = errText.trim()+"#Stack Trace:"+ex.getMessage().trim()+" "+exception.trim()+"#"+getCurrentTime();
			  if(rs!=null)try{rs.close();}catch(Exception e1){}
			  if(stmt!=null)try{stmt.close();}catch(Exception e2){}
			  try{
				  // conn is null when getConnection threw, and the resulting exception is
				  // swallowed by the empty catch.
				  conn.close();
			  }catch(Exception e3){}
			  
		  }catch(Exception e){
			isConnectivityOk = false;
			String exception = getStackTraceAsString(e);
			validMsgBuffer="";
			validationErrorMsg=validMsgBuffer;
	  		validationErrorMap.put("Sql_Connectivity",validationErrorMsg);
			errorMsg = "Stack Trace:"+e.getMessage().trim()+" "+exception.trim()+"#"+getCurrentTime();
			
		}finally{
			if(rs!=null)try{rs.close();}catch(Exception e1){}
			if(stmt!=null)try{stmt.close();}catch(Exception e2){}
			if(conn!=null)try{conn.close();}catch(Exception e3){}
		}
		// flag is cleared only after a successful connection, so the sysadmin message replaces an
		// otherwise passing result.
		if(flag==0){
			validationErrorMsg="User '"+user+"' doesn't have  SysAdmin role";
	  		validationErrorMap.put("Sql_Connectivity",validationErrorMsg);
			return false;
		}
	  	return isConnectivityOk;
	  }
	  
	  public String checkMsSqlVersion(){
		  host = IPV6Helper.getValidIPAddress(host);
		  java.sql.ResultSet rs = null;
		  java.sql.Statement stmt=null;
		  java.sql.Connection conn=null;
		  String query="select @@version";
		  String version="Microsoft SQL Server ";
		  String validMsgBuffer="";
		  try {
			  Class.forName("net.sourceforge.jtds.jdbc.Driver");
			  Properties props = new Properties();
			  if(!domain.equalsIgnoreCase("none")){
				  props.put("user", user);
				  props.put("password", password);
				  props.put("domain", domain);
				  props.put("useNTLMv2", isNTLMv2 + "");
			  }else{
				  props.put("user", user);
				  props.put("password", password);
			  }
			  String url="";
			  if(instance!=null && instance.length()!=0 &&  !instance.equalsIgnoreCase("default") &&  !instance.equalsIgnoreCase("none")){
				  if(port==null || port.equalsIgnoreCase("NULL")){
					  url = "jdbc:jtds:sqlserver://"+host+"/"+dbName+";INSTANCE="+instance;
				  }else{
					  url = "jdbc:jtds:sqlserver://"+host+":"+port+"/"+dbName;
					  if("true".equalsIgnoreCase(ssl))url += ";ssl=request";
					  try{
						  conn = DriverManager.getConnection(url,props);
					  }catch(Exception e){
					  }
					  // fall back to the named instance when the port connection failed
					  if(conn==null){
						  url = "jdbc:jtds:sqlserver://"+host+"/"+dbName+";INSTANCE="+instance;
					  }
				  }
			  }else{
				  if(port==null || port.equalsIgnoreCase("NULL")){
					  url = "jdbc:jtds:sqlserver://"+host+"/"+dbName;
				  }else{
					  url = "jdbc:jtds:sqlserver://"+host+":"+port+"/"+dbName;
				  }
			  }
			  if(conn==null){
				  if("true".equalsIgnoreCase(ssl))url += ";ssl=request";
				  conn = DriverManager.getConnection(url,props);
			  }
			  conn.setAutoCommit(false);
			  conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			  	stmt =conn.createStatement();
			  	rs = stmt.executeQuery(query);
			  	// If several rows come back, the last one wins.
			  	while(rs.next()){
			  		version=rs.getString(1);
			  	}
			 	rs.close();
				stmt.close();
				conn.commit();
				conn.close();
		  }catch( Exception e){
			  e.printStackTrace();
			if(rs!=null)try{rs.close();}catch(Exception e1){}
			if(stmt!=null)try{stmt.close();}catch(Exception e2){}
			try{
				conn.close();
			}catch(Exception e3){}
		}finally{
			if(rs!=null)try{rs.close();}catch(Exception e){}
			if(stmt!=null)try{stmt.close();}catch(Exception e){}
			if(conn!=null)try{conn.close();}catch(Exception e){}
		}
		
	  	 return version;
	  }
	  
	  /**
	   * Accepts exactly four dot-separated integers from 0 to 255. StringTokenizer drops empty
	   * tokens, so "10..0.1" has three tokens and fails, while "1.2.3.4." has four and passes.
	   */
	  public boolean isIpAddress(String ip){
		  StringTokenizer st=new StringTokenizer(ip,".");
		  if(st.countTokens()!=4)return false;
		  int count=st.countTokens();
		  for(int i=0;i<count;i++){
			  try{
				  int n=Integer.parseInt(st.nextToken());
				  if(n>255 || n<0)return false;
			  }catch(Exception e){
				  return false;
			  }
		  }
		  return true;
	  }
	  
	  /**
	   * Returns the first NetBIOS name on a "<00>" UNIQUE line without "~", trimmed and
	   * lower-cased. Otherwise it returns the input unchanged, including when the input fails
	   * isHostToken().
	   */
	  public String getNBTName(String ipAddr){
		  	if(ipAddr==null || !isHostToken(ipAddr))return ipAddr;
		  	EgUtilities eUtil = EgUtilities.createInstance();
		  	String cmd="nbtstat -A "+ipAddr;
		  	if(isTargetIp==false)cmd="nbtstat -a "+ipAddr;
		  	String nbtName=ipAddr;
			ArrayList line_list = eUtil.getExecOutputLines(cmd);
			if(line_list!=null)
			{
				int disks=0;
				String el=null;
				// The first element of the exec result holds the output lines. If it is null,
				// disks stays 0 and the loop is skipped.
				ArrayList a= (ArrayList)line_list.get(0);
				if(a!=null){
					disks=a.size();
					if(disks<=0)return nbtName;
				}
				for(int j=0;j<disks;j++){
					el=(String)a.get(j);
					// Blank lines, the "Name" header and lines starting with "-" carry no names.
					if(el==null || el.length()==0 || el.equalsIgnoreCase("Name") || el.startsWith("-")){
						el=null;
						continue;
					}
					StringTokenizer s = new StringTokenizer(el);
					// For example, "SERVER01 <00> UNIQUE Registered" yields "server01". A "<00>"
					// attached to the name token is stripped as well.
					if(s.countTokens()>=3 && el.indexOf("<00>")>0 && el.indexOf("UNIQUE")>0){
						nbtName=s.nextToken();
						if(nbtName.endsWith("<00>")) nbtName=nbtName.substring(0,nbtName.indexOf("<00>"));
						// Names containing "~" are skipped, and the search continues with the next
						// line.
						if(nbtName.indexOf("~")<0){
							nbtName.indexOf("~");
							return nbtName.toLowerCase().trim();
						}
					}
				}
			}
			return nbtName;
	  }
	  
	  private boolean isHostToken(String value){
		  // Only letters, digits and ". _ : -" are allowed, and a leading "-" is refused so the
		  // value cannot be read as an nbtstat option.
		  return value.length()>0 && value.matches("[A-Za-z0-9._:\\-]+") && !value.startsWith("-");
	  }
	  
	  /**
	   * Returns the list that validate() filled during construction, not a copy.
	   */
	  public ArrayList getValidationMsgs(){
		  System.out.println("########getting Validation Hashtable---->"+validationMsgs);
		  return validationMsgs;
	  }
}
