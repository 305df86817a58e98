/*
 * Checks whether a DB2 database can be reached with the given credentials and whether the login
 * holds a monitoring authority, then records the outcome as display messages and a status-file
 * entry. The constructor parses "key:value" arguments into the public fields, builds the status
 * key and calls validate() itself, so constructing an instance performs the whole check.
 * validate() first calls checkDb2DPFConnectivity(), which opens and closes a connection through
 * getConnection(). On failure getConnection() has already filled errorMsg and the
 * "Db2_Connectivity" entry of validationErrorMap, and validate() reads both back. Only after a
 * successful connection does checkDB2UsersAuthority() open a second connection and query the
 * user's authorities.
 */
package unnamed;

import com.eg.EgExternalInfo;
import com.eg.EgSpecsInfo;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Db2Validator extends EgServerValidator {
	public String reportingName = "";
	public String test = "";
	public String host = "";
	public String port = "";
    public String user = "";
    public String password = "";
    public String domain = "";
    public String isAgentLess = "";
    
	public String alMode = "";
	public String alUser = "";
	public String alPassword = "";	

	public String database = "";
    
    /**
     * Set from the -agentless argument (value "y", any case) or when extInfo reports the reporting
     * name as remote based; the constructor only ever switches it from false to true.
     */
    public boolean meAgentLess = false;
    
    /**
     * Cleared by getConnection() when the driver throws an SQLException.
     */
    public boolean isConnectivityOk = true;
    
    public String connectivityMsg = "";
    
    /**
     * Status-file subject; validate() switches it to "ERROR_TESTS" when the connection fails, and
     * the final OK entry is logged under whichever value it then holds.
     */
    public String subject = "WORKING_TESTS";
    
    /**
     * Status-file key, built by the constructor as test#~#reportingName:port.
     */
    public String key = "";
    
    /**
     * On failure getConnection() replaces this with '#'-separated text: the message, then the
     * "Stack Trace:" details, then the current time. validate() logs it under the error subject.
     */
    public String errorMsg = "error";
    
    public String validationMsg = "";
    
    public String validationErrorMsg = "";
    
    public boolean isFromManager=false;
    public boolean isTargetIp = true;
    /**
     * Entries have the form "label$#$value", added by validate() in groups of three or four in
     * display order.
     */
    public ArrayList validationMsgs = null;

    /**
     * Holds the user-facing connectivity error under the "Db2_Connectivity" key; getConnection()
     * writes it and validate() reads it.
     */
    public Hashtable validationErrorMap = new Hashtable();
    
    EgSpecsInfo specsInfo = new EgSpecsInfo("agent");
    EgExternalInfo extInfo = new EgExternalInfo("agent");
    
    /**
     * JDBC driver class and URL scheme that getConnection() uses to build the connection string.
     */
    private static final String DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";
    private static final String URL_PREFIX   = "jdbc:db2://";
    
	/**
	 * Class constructor 
	 */
	public Db2Validator(String[] argv, Boolean fromManager) {
        super(argv);
        
        if (argv != null && argv.length > 0) {
	
        // Each argument must contain a colon. The key is the text before the first colon and the
        // value is everything after it, so "-host:fe80::1" gives the host "fe80::1". An argument
        // without a colon makes substring throw out of the constructor. Keys are trimmed and
        // compared ignoring case, and unknown keys are skipped. A repeated key keeps its last
        // value, and -user and -username feed the same field.
        for (int i = 0; i < argv.length; i++) {
            String str = argv[i];
            String strKey = str.substring(0,str.indexOf(":"));
            String strVal = str.substring(str.indexOf(":") + 1);
            
            if(strKey != null && strKey.trim().equalsIgnoreCase("-host") ) {
                host = strVal;
            } else if(strKey != null && strKey.trim().equalsIgnoreCase("-port") ) {
                port = strVal;
            } else if(strKey != null && strKey.trim().equalsIgnoreCase("-rptname") ) {
            	reportingName = strVal;
            } else if(strKey != null && strKey.trim().equalsIgnoreCase("-test") ) {
                test = strVal;
            } else if(strKey != null && strKey.trim().equalsIgnoreCase("-user") ) {
                user = strVal;
            } else if(strKey != null && strKey.trim().equalsIgnoreCase("-username")) {
                user = strVal;
            } else if(strKey != null && strKey.trim().equalsIgnoreCase("-password")) {
                // The password arrives encrypted; after decrypting, the text from the first "~EG~"
                // marker onward is dropped.
                String temp_password = EgCrypt.decrypt(strVal);
                if (temp_password.indexOf("~EG~")!=-1) 
                temp_password = temp_password.substring(0,temp_password.indexOf("~EG~"));                         
                
                password = temp_password;
            } else if(strKey != null && strKey.trim().equalsIgnoreCase("-domain") ) {
                domain = strVal;
            }else if(strKey != null && strKey.trim().equalsIgnoreCase("-agentless") ) {
                isAgentLess = strVal;
                if(isAgentLess != null && isAgentLess.equalsIgnoreCase("y") ) {
                    meAgentLess = true;
                }
            }
			else if (strKey != null && strKey.trim().equalsIgnoreCase ("-almode"))			
			{
				alMode = strVal;
			}
			else if (strKey != null && strKey.trim().equalsIgnoreCase ("-aluser"))			
			{
				alUser = strVal;
			}
			else if (strKey != null && strKey.trim().equalsIgnoreCase ("-alpassword"))			
			{
				// Same decryption and marker trimming as for -password.
				String temp_alPassword = EgCrypt.decrypt(strVal);
				if (temp_alPassword.indexOf("~EG~")!=-1) 
				temp_alPassword = temp_alPassword.substring(0,temp_alPassword.indexOf("~EG~"));
				
				alPassword = temp_alPassword;
			}
			else if (strKey != null && strKey.trim().equalsIgnoreCase ("-database"))			
			{
				database = strVal;
			}
        }
        
        }
        
        // A host counts as an IP only when it is a dotted quad; host names and IPv6 literals set
        // isTargetIp to false.
        if(isIpAddress(host) == false){
            isTargetIp = false;
        }
        // For example, test "Db2Test", reporting name "db1" and port "50000" give
        // "Db2Test#~#db1:50000".
        key = test+"#~#"+reportingName+":"+port;
        // The list must exist before validate() runs, because validate() appends to it.
        validationMsgs = new ArrayList();
        
        if(extInfo.isRemoteBased(reportingName)){
            meAgentLess = true;
        }
        // Validation runs as part of construction; callers read the results afterwards through
        // getValidationMsgs().
        validate();
        isFromManager = fromManager;
    }
	
    /**
     * validate database connectivity and monitoring privilege
     */
    public void validate(){
 
        try{
            
            // A failed connection leaves errorMsg and the Db2_Connectivity map entry as set by
            // getConnection(), and both are used below.
            if(!checkDb2DPFConnectivity()){
                subject = "ERROR_TESTS";
                logMsgToStatusFile(subject, key, errorMsg);
                
                /* Check whether Ip is reachable.If yes check port reachable*/
                if(!isIPReachable()){
                    validationMsgs.add("Db2 DPF Connectivity$#$Failed");
                    validationMsgs.add("Host IP/Name$#$Host IP/Name  '"+host+"' is invalid or Host IP/Name is unreachable");
                    validationMsgs.add("Port$#$NA");
                }else if(!isPortReachable()){
                    validationMsgs.add("Db2 Connectivity$#$Failed");
                    validationMsgs.add("Host IP/Name$#$OK");
                    validationMsgs.add("Port$#$Port is down or listener is down");
                }else{
                    String errorMsg = (String) validationErrorMap.get("Db2_Connectivity");
                    validationMsgs.add("Db2 Connectivity$#$"+errorMsg);
                    validationMsgs.add("Host IP/Name$#$OK");
                    validationMsgs.add("Port$#$OK");
                }
                // Unless isFromManager is set, the method stops here and writes no OK entry to the
                // status file.
                if(!isFromManager){
                    return;
                }
            }else if(!checkDB2UsersAuthority()){
                validationMsgs.add("Db2 Connectivity$#$OK");
                validationMsgs.add("Host IP/Name$#$OK");
                validationMsgs.add("Port$#$OK");
                validationMsgs.add("User Monitoring Privilege$#$User doesn't have required privilege");
                if(!isFromManager){
                    return;
                }
            }else{
                validationMsgs.add("Db2 Connectivity$#$OK");
                validationMsgs.add("Host IP/Name$#$OK");
                validationMsgs.add("Port$#$OK");
                validationMsgs.add("User Monitoring Privilege$#$OK");
            }
            
            // Reached after full success, or after a failure when isFromManager is true; in the
            // failure case subject is already "ERROR_TESTS".
            logMsgToStatusFile(subject, key, "OK#"+getCurrentTime());

        }catch(Exception err){
            err.printStackTrace();
        }
    }
    
    public ArrayList getValidationMsgs(){
        return validationMsgs;
    }
	/**
	 * checkDb2DPFConnectivity :- checks DB2 DPF connectivity
	 */
    
    public boolean checkDb2DPFConnectivity()
    {        
        int counter=0;
        String strQuery = "";
        Connection dbConn = null;
        try
        {
            // Normalizes host through IPV6Helper and stores it back in the field, so later calls
            // and messages use the normalized form.
            host=IPV6Helper.getValidIPAddress(host);
            // getConnection() returns null instead of throwing when the login fails, so a null
            // here means failure. The connection is opened only as a test and is closed in
            // finally.
            dbConn = getConnection(host, port, user, password, database);
            
            if (dbConn != null) {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
        	return false;
        }
        finally{
            try{
                if(dbConn != null){
                    dbConn.close();
                }
            }catch(Exception ee){
                ee.printStackTrace();
            }
        }
    }


	/**
	 * checkDB2UsersAuthority :- Check DB2 user authority is SYSCTRL,SYSMON,SYSADM or SYSMAINT.
	 */
    
    public boolean checkDB2UsersAuthority()
    {        
        
        boolean isFlag = false;
    	String strQuery = "";
    	Connection dbConn = null;
        Statement sqlStmt = null;
        ResultSet resultSet = null;
        try
        {

            // Opens a fresh connection; if that fails, the method returns false without running
            // the query.
            host=IPV6Helper.getValidIPAddress(host);
        	dbConn = getConnection(host, port, user, password, database);
        	
	        // The query asks the DB2 table function for the authorities held by the user as a user
	        // ("U") and keeps only SYSADM, SYSMON, SYSCTRL and SYSMAINT rows.
	        if (dbConn != null) {
	            // quotes in the user name are doubled so it stays a single SQL string literal
	            strQuery = "select substr(AUTHORITY,1,30) as Authority , D_GROUP from table(auth_list_authorities_for_authid('"+user.replace("'", "''")+"','U')) WHERE authority IN ('SYSADM','SYSMON','SYSCTRL','SYSMAINT')";
                /* 
 	               * create a SQL statement object from the connection object
                */
                sqlStmt = dbConn.createStatement();
                /*
                 * Execute the statement to get a ResultSet
                */
                resultSet = sqlStmt.executeQuery(strQuery);
                
                if(resultSet !=null){
                    while (resultSet.next()) {
                        String authority = resultSet.getString("Authority");
                        String dGroup = resultSet.getString("D_GROUP");
                        // The method returns true only when one of those rows has D_GROUP equal to
                        // "Y" (any case). A matching authority with any other D_GROUP value does
                        // not count.
                        if(dGroup != null && dGroup.equalsIgnoreCase("Y")){
                            isFlag = true;
                            break;
                        }
                    }
                    resultSet.close();
                }
	       }
        } catch(Exception err){
            err.printStackTrace();
        }finally{
            try{
                if(resultSet != null){
                    resultSet.close();
                }
                if(sqlStmt != null){
                    sqlStmt.close();
                }
                if (dbConn != null) {
                    dbConn.close();
                }
            }catch(Exception ee){
                ee.printStackTrace();
            }
        }
        return isFlag;
    }	
	

    /**
    * isIpaddress(String host) checks Ip address Validity.
    */
    public boolean isIpAddress(String ipaddr){
        StringTokenizer st = new StringTokenizer(ipaddr,".");
        if(st.countTokens()!=4) return false;
        for(int i=0,cnt=st.countTokens(); i<cnt; i++){
           try{
               int i2 = Integer.parseInt(st.nextToken());
               if(i2>255||i2<0) return false;
           }catch(Exception e){return false;}
        } 
        return true;
    } 
 
     private Connection getConnection(String _host, String _port, String _user, String _password, String _database )
     {         
        Connection conectDB = null;
        boolean _isProgramError = false;
        String _errorMsg1 = "";
        String url = "";
        long lStartTime = (new java.util.Date()).getTime();
        try
        {
        try
        {
            url = URL_PREFIX + _host + ":" + _port + "/" + _database;
            // Loading the class registers the DB2 driver with DriverManager before the connection
            // attempt.
            Class.forName(DRIVER_CLASS);
            conectDB = DriverManager.getConnection(url, _user, _password);
	          return conectDB;
        }
        catch (SQLException err) {
            // Three vendor error codes are mapped to fixed readable messages and marked as program
            // errors. For code -4499 the message chosen depends on whether the driver message
            // contains SQLSTATE=08004.
            int code=err.getErrorCode();
            String errmsg=err.getMessage();
            isConnectivityOk = false;
            switch(code){
                case -1001:
                    errmsg=" Invalid username/database; logon denied";
                    _isProgramError = true;
                    break;
                case -4214:
                    errmsg=" Invalid username/password; logon denied";
                    _isProgramError = true;
                    break;
                case -4499:
                    _isProgramError = true;
                    if(errmsg != null && errmsg.indexOf("SQLSTATE=08004") > -1){
                        errmsg=" An attempt was made to access a database, "+_database+", which was either not found or does not support transactions";
                    }else{
                        errmsg="  A communication error occurred during operations on the connection's underlying socket, socket input stream, or socket output stream.";
                    }
                    
                    break;
            }
            
            // For other codes, the message shown is the stack-trace text up to its first
            // occurrence of "at". If the text has no "at", substring throws, and the outer
            // Throwable handler returns null without updating the map; the same happens if the
            // driver message is null when trimmed.
            String tempStr = getStackTraceAsString(err);
            
            String shortErrorMsg = tempStr.substring(0,tempStr.indexOf("at"));
            
            if(_isProgramError){
            	validationErrorMsg = errmsg.trim();
            }else{
                validationErrorMsg = shortErrorMsg;
            }
            
            // Colons are removed by splitting on them and rejoining the trimmed pieces with single
            // spaces, so "Error: connection refused" becomes "Error connection refused". A colon
            // in the first position does not trigger this.
            if(validationErrorMsg != null && validationErrorMsg.indexOf(":")>0){
                StringTokenizer tempTokens = new StringTokenizer(validationErrorMsg,":");
                StringBuffer tempStrBuf = new StringBuffer();
                while(tempTokens.hasMoreTokens()){
                    String token = tempTokens.nextToken();
                    tempStrBuf.append(token.trim()+" ");
                }
                validationErrorMsg = tempStrBuf.toString();
                validationErrorMsg = validationErrorMsg.trim();
            }
            validationErrorMap.put("Db2_Connectivity",validationErrorMsg);
            // Full detail for the status file: the (possibly mapped) message, the driver message
            // and the full trace, then the time, all joined by '#'.
            errorMsg = errmsg.trim()+"#"+"Stack Trace:"+err.getMessage().trim()+" "+tempStr.trim()
                        +"#"+ getCurrentTime();
            return conectDB;
        }     
        catch (Exception ex){
            
            String tempStr = getStackTraceAsString(ex);
            validationErrorMsg = _errorMsg1;
            validationErrorMap.put("Db2_Connectivity",validationErrorMsg);
            errorMsg = "Stack Trace:"+ex.getMessage().trim()+" "+tempStr.trim()+"#"+ getCurrentTime();
            return conectDB; 
        }
        }
        catch (Throwable t) {
            // failures while building the error details are ignored
            return conectDB;
        }

    }

     /**
      * Constructing the validator runs the whole check; the instance is then discarded.
      */
     public static void main(String[] args) {
        new Db2Validator(args, new Boolean(false));
    } 
    
}
