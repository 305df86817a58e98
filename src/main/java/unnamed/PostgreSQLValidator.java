/*
 * Checks whether a PostgreSQL server can be reached and logged into with the supplied credentials,
 * and whether that login has the superuser flag, turning the outcome into "label$#$result" lines.
 * The constructor parses "-name:value" arguments into public fields, decrypts both passwords,
 * builds the status key and then runs validate. validate first calls checkPostgreSQLConnectivity,
 * whose getConnection leaves readable error text in validationErrorMap and errorMsg when the login
 * fails. validate then narrows the cause with the inherited host and port reachability checks. On
 * success checkPostgreSQLSuperUserRole opens a second connection to query pg_roles, and the
 * results reach callers through getValidationMsgs and the status file.
 */
package unnamed;

import com.eg.EgExternalInfo;
import com.eg.EgSpecsInfo;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class PostgreSQLValidator extends EgServerValidator
{

  public String reportingName = "";
  public String test = "";
  public String host = "";
  public String port = "";
  public String user = "";
  public String password = "";
  public String domain = "";
  public String isAgentLess ="";
  public String alMode = "";
  public String alUser = "";
  public String alPassword = "";
  public String database = "";
  public String SSL = "";
  /**
   * Set from "-agentless:y" in any case, or when extInfo reports the reporting name as remote
   * based.
   */
  public boolean meAgentLess = false;
  public boolean isConnectivityOk=true;
          
  public String connectivityMsg="";
  /**
   * Status-file subject; validate switches it to "ERROR_TESTS" when the connection attempt fails.
   */
  public String subject = "WORKING_TESTS";
  /**
   * Built in the constructor as test#~#reportingName:port and used as the status-file key.
   */
  public String key = "";
  /**
   * On failure getConnection replaces this with "message#Stack Trace:... #time"; the default is
   * logged only if getConnection recorded nothing.
   */
  public String errorMsg = "error";
      
  /*for validation msgs*/
  public String validationMsg = "";
  public String validationErrorMsg = "";  
  public boolean isFromManager = false;
  public boolean isTargetIp = true;
  /**
   * Created in the constructor before validate runs; each entry is a label and a result joined by
   * "$#$", e.g. "Port$#$OK".
   */
  public ArrayList validationMsgs = null;
  /**
   * Holds at most the key "PostgreSQL_Connectivity", written by getConnection and read by validate
   * to explain a failed login.
   */
  public Hashtable validationErrorMap = new Hashtable();
  EgSpecsInfo specsInfo = new EgSpecsInfo("agent");
  EgExternalInfo extInfo = new EgExternalInfo("agent");
  
  private String pgsqlDriver = "org.postgresql.Driver";
	
	public PostgreSQLValidator(String[] args, Boolean b)
  {        
    super(args);
	    
    if(args !=null && args.length >0)
    {       
      for(int argi=0; argi<args.length; argi++)
      {
        String data=args[argi];
        // Each argument is split at its first colon, so values may contain colons: "-host:fe80::1"
        // gives name "-host" and value "fe80::1". An argument without a colon makes indexOf return
        // -1 and substring throw, failing construction. Names compare case-insensitively after
        // trimming, and unknown names are ignored.
        String argName = data.substring(0,data.indexOf(":")); 
        String  argValue = data.substring(data.indexOf(":")+1);
        if(argName!=null && argName.trim().equalsIgnoreCase("-host"))
          host = argValue;
        else if(argName!=null && argName.trim().equalsIgnoreCase("-port"))
          port = argValue;
        else if(argName!=null && argName.trim().equalsIgnoreCase("-rptname"))
          reportingName = argValue;
        else if(argName!=null && argName.trim().equalsIgnoreCase("-test"))
          test = argValue;
        else if(argName!=null && argName.trim().equalsIgnoreCase("-username"))
          user = argValue;        
        else if(argName!=null && argName.trim().equalsIgnoreCase("-password"))
        {
	          // The decrypted text is cut at the first "~EG~" marker, if present, keeping only
	          // what precedes it; -alpassword below is treated the same way.
	          String strTemp=EgCrypt.decrypt(argValue);
	          if(strTemp.indexOf("~EG~")!=-1){
	            strTemp=strTemp.substring(0,strTemp.indexOf("~EG~"));
	          }
            password = strTemp;
        }
        else if(argName!=null && argName.trim().equalsIgnoreCase("-domain"))
          domain = argValue;       
        else if(argName!=null && argName.trim().equalsIgnoreCase("-agentless"))
        {
          isAgentLess = argValue;
          if(isAgentLess !=null && isAgentLess.equalsIgnoreCase("y")) 
            meAgentLess = true;
        }
        else if(argName!=null && argName.trim().equalsIgnoreCase("-almode"))
        	alMode = argValue;
        else if(argName!=null && argName.trim().equalsIgnoreCase("-aluser"))
        	alUser = argValue;
        else if(argName!=null && argName.trim().equalsIgnoreCase("-alpassword"))
        {
          String pwd =EgCrypt.decrypt(argValue);
          if(pwd.indexOf("~EG~")!=-1)
            pwd=pwd.substring(0,pwd.indexOf("~EG~"));
          alPassword = pwd;
        }
        else if(argName!=null && argName.trim().equalsIgnoreCase("-dbName"))
        	database = argValue;
        else if(argName!=null && argName.trim().equalsIgnoreCase("-ssl"))
        	SSL = argValue;
      }    
    }
    // A host given no -host argument stays "", which has zero dot tokens and so marks the target
    // as not an IP address.
    if(!isIpAddress(host))
    	isTargetIp = false;
  
    // With test "PgTest", rptname "db1" and port "5432" the key is "PgTest#~#db1:5432".
    key = test +"#~#"+reportingName+":"+port;
    validationMsgs = new ArrayList();        
    if(extInfo.isRemoteBased(reportingName)){
      meAgentLess  = true;
    }    
    // Runs the whole validation inside the constructor; validationMsgs must already exist because
    // validate appends to it.
    validate();    
    isFromManager = b.booleanValue();         	
	}
	
	public void validate()
  {
    try
    {        
		            // The connectivity check must run first, because it fills validationErrorMap
		            // and errorMsg, which the failure branch reads.
		            if(!checkPostgreSQLConnectivity())
		            {
		              subject = "ERROR_TESTS";
		              
		              //write the message in status file
		              logMsgToStatusFile(subject,key,errorMsg); 
 
		              // Causes are tested in order, host then port, so only the first failing one
		              // is reported; when both are reachable the login error text from
		              // getConnection is used.
		              if(!isIPReachable()){
		              	  validationMsgs.add("PostgreSQL Connectivity"+"$#$"+"Failed");
		              	  validationMsgs.add("Host IP/Name"+"$#$"+"Host IP/Name  '"+host+"' is invalid or Host IP/Name is unreachable");
		              	  validationMsgs.add("Port"+"$#$"+"NA");
		              } else if(!isPortReachable()) {
		              	  validationMsgs.add("PostgreSQL Connectivity"+"$#$"+"Failed");
		              	  validationMsgs.add("Host IP/Name"+"$#$"+"OK");
		              	  validationMsgs.add("Port"+"$#$"+"Port is down or listener is down");
			          } else		              
			          {
				            // If getConnection stored nothing under this key, get returns null and
				            // the entry becomes "PostgreSQL Connectivity$#$null".
				            String connectivityValidationError  = (String)validationErrorMap.get("PostgreSQL_Connectivity");
				            validationMsgs.add("PostgreSQL Connectivity"+"$#$"+connectivityValidationError);				        	  
				        	  validationMsgs.add("Host IP/Name"+"$#$"+"OK");
				        	  validationMsgs.add("Port"+"$#$"+"OK");
			          }
		              
				      // Unless isFromManager is true, the failure path ends here and the OK line
				      // below is not written to the status file.
				      if(!isFromManager)
				      {
	   		              return;
				      }		            		            
		            }
             else //if connectivity is successful
		        {
             	
            	 // A false result covers no matching role, a role without rolsuper, and any
            	 // exception during the query; all three are reported as missing privilege.
            	 boolean postgreManager = checkPostgreSQLSuperUserRole();
            	 if(!postgreManager){
   		              validationMsgs.add("PostgreSQL Connectivity"+"$#$"+"OK");
   		              validationMsgs.add("Host IP/Name"+"$#$"+"OK");
   		              validationMsgs.add("Port"+"$#$"+"OK");
   		              validationMsgs.add("User Monitoring Privilege"+"$#$"+"User doesn't have required privilege");   		              			  		            		           		            
		              if(!isFromManager)
		              {
		  	              return;
		              }		            		            
		           }		            
		          else
                  {
                    validationMsgs.add("PostgreSQL Connectivity"+"$#$"+"OK");
                    validationMsgs.add("Host IP/Name"+"$#$"+"OK");
                    validationMsgs.add("Port"+"$#$"+"OK");
		            validationMsgs.add("User Monitoring Privilege"+"$#$"+"OK");                    		            	  			                                                	
                  }
		        }	 
 	            // write the OK message in status file
                logMsgToStatusFile(subject,key,"OK#"+getCurrentTime());
    } catch (Exception e) {
		             // Exceptions are only printed; validationMsgs keeps whatever entries were
		             // added before the failure.
		             e.printStackTrace();
		        } 
     
	}
	   public ArrayList getValidationMsgs()
	   {
	        return validationMsgs;
	   } 
	   
	     /**
	      * Opens a connection purely as a probe and closes it in finally; true only when
	      * getConnection returned a non-null connection, which happens only when no exception
	      * occurred.
	      */
	     public boolean checkPostgreSQLConnectivity(){
	       Connection connection = null;
	       String connectionURL ="";
	       int retries=0;
	       try
	       {
	         //support IPV6 address format
	         host = IPV6Helper.getValidIPAddress(host);
	         connection = getConnection(host,port,user,password,database,SSL);

	         if(connection != null)
	          return true;
	         else
	          return false;
	       }catch(Exception ex){
	         return false;
	       }finally{
	         try{
	           if(connection != null)
	               connection.close(); 
	               
	         }catch(Exception e){
	           e.printStackTrace();
	         }
	       }
	     }
	     
	     /**
	      * True only if some pg_roles row whose lower-cased rolname equals the lower-cased user
	      * has rolsuper set; uses its own connection, separate from the connectivity probe.
	      */
	     public boolean checkPostgreSQLSuperUserRole(){
	    	 boolean isSuper=false;
		       Connection connection = null;
		       PreparedStatement pgsqlStatement = null;
		       ResultSet resultSet = null;
		       try
		       {
		         // host goes through IPV6Helper.getValidIPAddress again and is stored back in the
		         // shared field, so this call receives whatever the connectivity check already
		         // produced.
		         host = IPV6Helper.getValidIPAddress(host);
		         connection = getConnection(host,port,user,password,database,SSL);
		         
		         if(connection != null){		        	 
		        	 
		        	 // Comparing lower(rolname) with the lower-cased user makes the match
		        	 // case-insensitive: roles "App" and "app" both match user "APP", and either
		        	 // having rolsuper yields true.
		        	 pgsqlStatement =connection.prepareStatement("SELECT rolname,rolsuper,rolinherit,rolcreaterole,rolcreatedb FROM pg_catalog.pg_roles where lower(rolname)=?");
		        	 pgsqlStatement.setString(1, user.toLowerCase());
                                  resultSet = pgsqlStatement.executeQuery();
		        	 
		        	 
		        	 if(resultSet!=null)
		        	 {
		        		while (resultSet.next()) 
		        		{ 
		        			resultSet.getString("rolname");
                                                boolean supRole=resultSet.getBoolean("rolsuper");
                                                
                                                if (supRole)
                                                    isSuper=true;
                                                
		        		}
		        		// Closed here and again in finally; closing an already closed JDBC
		        		// ResultSet has no effect.
		        		resultSet.close();
		        		
		        	 }		        	 
		        }
		       }catch(Exception ex)
		       {
		         ex.printStackTrace();
		       }
		       finally
		        {
		                // Closes in reverse order of opening; an exception while closing one
		                // object skips the closes after it.
		                try{
		                    if(resultSet!= null)
			            	resultSet.close();
		                    if(pgsqlStatement!= null)
		                     pgsqlStatement.close();
		                        if(connection != null)
		                                connection.close();
		                }catch(Exception e){
		                   e.printStackTrace();
		                }
		         }
		       return isSuper;
	     }
	     
	     
	     public boolean isIpAddress(String ipAddress){
			    StringTokenizer stringTokenizer = new StringTokenizer(ipAddress, ".");
			    if (stringTokenizer.countTokens() != 4) {
			        return false;
			    }
			       int tokenNum = stringTokenizer.countTokens();
                for (int i = 0; i < tokenNum; i++) {
                    try {
                        int checkIPAddress = Integer.parseInt(stringTokenizer
                        .nextToken());
                        if (checkIPAddress > 255 || checkIPAddress < 0) {
                            return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }
                return true;
		    }
	     
	    /**
	     * Returns an open connection, or null after recording why in validationErrorMsg,
	     * validationErrorMap, errorMsg and isConnectivityOk. It never throws, since the final
	     * Throwable catch absorbs failures raised while building the error text.
	     */
	    private Connection getConnection(String host,String port,String user,String password,String database,String ssl)
	    {
	             Connection connection = null;
	             String connectionURL ="";
	             Properties props = new Properties();  
	             boolean isForUserAuth=false;           
				 long pingingStartTime = System.currentTimeMillis();
		    	 String errorDesc="";
	     try
	     {
	       try
	       {  	
                   //treat NULL/none values as empty
	         	if(user==null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
	         		user="";
	         	if(database==null || database.equalsIgnoreCase("NULL") || database.equalsIgnoreCase("none"))
	         		database="";
	         	if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
	         		password="";
		        connectionURL = "jdbc:postgresql://"+host+":"+port+"/"+database;

			props.setProperty("user",user);
		         props.setProperty("password",password);
		         
		         // The ssl property is set only for "true" in any case; any other value leaves it
		         // out.
		         if(ssl != null && ssl.equalsIgnoreCase("true")){              
		             props.setProperty("ssl",ssl);
		         }
		    
		         // A missing driver class raises ClassNotFoundException, handled by the generic
		         // catch below rather than by the SQLException branch.
		         Class.forName(pgsqlDriver);
		         connection = DriverManager.getConnection(connectionURL, props);
                 return connection;
	     }
	    catch (SQLException se) {
		       int errorNum=se.getErrorCode();		       
		       String btMsg =se.getMessage();
		         isConnectivityOk = false;
		         
		         // Only error code 0 is mapped; other codes keep the driver message as btMsg and
		         // use the stack-trace prefix as the validation text.
		         switch (errorNum) {
		          
		          case 0:
		            
		            // The tests run in order, so a message mentioning both SSL support and
		            // "database" becomes the SSL text.
		            if( btMsg != null && btMsg.indexOf("does not support SSL")>-1 )
		              	        	btMsg="The server does not support SSL";
		            else if(btMsg !=null && btMsg.indexOf("password authentication failed")>-1)
		              	        	btMsg="Invalid username/password; logon denied";
		            else if(btMsg !=null && btMsg.indexOf("database")>-1)
		              	        	btMsg="Invalid username/database; logon denied";
		              	        // This assignment sits outside the if/else chain, so every code-0
		              	        // error uses btMsg, reworded or original, as the validation text.
		              	        isForUserAuth=true;
		            break;
		          default:
		            break;
		          
		         }
		          String stackTrace = getStackTraceAsString(se);
		          // Keeps the trace text before the first "at"; if "at" is absent, substring(0,-1)
		          // throws and the outer Throwable catch leaves validationErrorMap unset.
		          String sqlMsg = stackTrace.substring(0,stackTrace.indexOf("at")); 
		          if(isForUserAuth)
		        		validationErrorMsg = btMsg.trim();
		          else
		        		validationErrorMsg = sqlMsg;  
		          
		          // Colons are replaced by single spaces and the pieces trimmed: "a: b :c" becomes
		          // "a b c", and StringTokenizer drops empty pieces between adjacent colons.
		          if(validationErrorMsg!=null && validationErrorMsg.indexOf(":")>0)
		          {
			          StringTokenizer sToken = new StringTokenizer(validationErrorMsg,":");
			          StringBuffer strToken = new StringBuffer();
			          while(sToken.hasMoreTokens())
			          {
			        	  String error= sToken.nextToken();
			        	  strToken.append(error.trim()+" ");
			          }
			          validationErrorMsg=strToken.toString();
			          validationErrorMsg=validationErrorMsg.trim();
		          }
		          validationErrorMap.put("PostgreSQL_Connectivity",validationErrorMsg);		          
			      // The format is "btMsg#Stack Trace:<message> <trace>#<time>"; a null driver
			      // message makes trim throw, which the outer catch absorbs, leaving errorMsg at
			      // its previous value.
			      errorMsg = btMsg.trim()+"#"+"Stack Trace:"+se.getMessage().trim()+" "+ stackTrace.trim()+"#"+getCurrentTime();
			            
		     } catch(Exception e) {
	           			 String stackTrace = getStackTraceAsString(e);
	           			 // Failures other than SQLException store errorDesc under the connectivity
	           			 // key, and errorMsg gets only the stack trace and time.
	           			 validationErrorMsg =errorDesc;
	           			 validationErrorMap.put("PostgreSQL_Connectivity",validationErrorMsg);	           			      
	           		       errorMsg = "Stack Trace:"+e.getMessage().trim()+" "+stackTrace.trim()+"#"+getCurrentTime() ;
	     }
	     }catch(Throwable t){
			// a failure while building the error details leaves the connection as it is
		}
		return connection;
	  } 
          /**
           * Runs one validation with isFromManager false; the object is not read afterwards, so
           * results remain only in the status file.
           */
          public static void main(String[] args)
          { 
              PostgreSQLValidator obj = new PostgreSQLValidator(args,new Boolean(false));
          }
}
