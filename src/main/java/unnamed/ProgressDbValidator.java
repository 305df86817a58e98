/*
 * Validates connection settings for a Progress database. The constructor parses "name:value"
 * arguments into fields and then calls validate, so results exist as soon as the object is built.
 * validate asks checkProgressDbConnectivity to open a JDBC connection, which in turn probes SELECT
 * access on a fixed set of system tables. Failures are recorded in the shared fields
 * isConnectivityOk, validationErrorMap and previlegeDeniedTables. validate then combines that
 * state with inherited host and port reachability checks into three "label$#$status" entries in
 * validationMsgs, which callers read through getValidationMsgs.
 */
package unnamed;

import com.eg.EgSpecsInfo;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProgressDbValidator extends EgServerValidator{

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
    /**
     * Starts true and is only ever set to false, by a connection, statement or query failure.
     */
    public boolean isConnectivityOk = true;
    public boolean isExternalTest = false;
    public boolean meAgentLess = false;
    private String ssl = "false";
    private String dbName = "";
    public String validationErrorMsg = "";
    /**
     * Entries are "label$#$status" strings; the list is created just before validate runs in the
     * constructor.
     */
    public ArrayList validationMsgs = null;
    /**
     * Holds the latest connection or privilege error text under the single key
     * "Progressdb_Connectivity"; validate reads it back when host and port are both reachable.
     */
    public Hashtable validationErrorMap = new Hashtable();
    private boolean isUserPrevilegeDenied = false;
    /**
     * Names of tables whose probe query failed, in probe order; validate lists them numbered in
     * the error message.
     */
    private ArrayList previlegeDeniedTables = new ArrayList();
    EgSpecsInfo specsInfo = new EgSpecsInfo("manager");


    /**
     * Each argument is split at its first colon, so "-port:5162" gives name "-port" and value
     * "5162". Only the name is trimmed and matched case-insensitively, unknown names are ignored,
     * and a later duplicate overwrites an earlier one. An argument without a colon makes substring
     * throw, which aborts construction. exTemplate is not read.
     */
    public ProgressDbValidator(String[] args, Boolean exTemplate)  {
        super(args);
        if (args != null && args.length > 0) {
              for (int i=0;i < args.length;i++) {
                     String arg=args[i];
                     String fName=arg.substring(0,arg.indexOf(":"));
                     String fValue=arg.substring(arg.indexOf(":")+1);
                     String fNameTrim=fName.trim();
                     if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-host")) {
                            host = fValue;
                     } else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-port")) {
                            port = fValue;
                     } else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-database_name")) {//Database name
                            dbName = fValue;
                     } else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-rptname")) {
                            reportingName = fValue;
                     } else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-test")) {
                            test = fValue;
                            if(specsInfo.isExternalTest(test)) {
                                   isExternalTest = true;
                            }
                     } else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-username")) {
                            user = fValue;
                     } else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-password")) {
                            // The decrypted text is cut at the first "~EG~" marker, so
                            // "secret~EG~x" yields "secret"; text without the marker is kept
                            // whole.
                            String dPwd = EgCrypt.decrypt(fValue);
                            int idx = dPwd.indexOf("~EG~");
                            if (idx != -1) {
                            	dPwd = dPwd.substring(0, idx);
         		            }
                            password = dPwd;
                     }else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-agentless")) {
                         isAgentLess = fValue;
                             // Any value other than "y" in any case is replaced by the string
                             // "false", and meAgentLess stays false.
                             if (isAgentLess != null && isAgentLess.equalsIgnoreCase("y")) {
                                 meAgentLess = true;
                             } else {
                                 isAgentLess = "false";
                             }
                     } else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-almode")) {
                         alMode = fValue;
                     } else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-aluser")) {
                         alUser = fValue;
                     }else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-alpassword")) {
                         String dPwd = EgCrypt.decrypt(fValue);
                         int idx = dPwd.indexOf("~EG~");
         		 	   	 if (idx != -1) {
         		 		 dPwd = dPwd.substring(0, idx);
         		 	   	 }
                         alPassword = dPwd;
                     }else if (fNameTrim != null && fNameTrim.equalsIgnoreCase("-ssl")) {
                         ssl = fValue;
                     }
            }
      }
        validationMsgs = new ArrayList();
		// Must follow the assignment above, since validate appends to validationMsgs.
		validate();

    }

    /**
     * Chooses one of three diagnoses: the connection failed and the host is unreachable, the host
     * is reachable but the port is not, or both are reachable so the stored database error is
     * reported. Any exception is printed and swallowed, which can leave validationMsgs partly
     * filled.
     */
    public void validate()  {
        try {
                // The reachability checks run only after the connection attempt has failed, to
                // explain why it failed.
                if(!checkProgressDbConnectivity()) {
                     if (!isIPReachable()) {
                        validationMsgs.add("Progress Database Server Connectivity" + "$#$" + "Failed");
                        validationMsgs.add("Host IP/Name$#$" + "Host IP/Name  '" + this.host + "' is invalid or Host IP/Name is unreachable");
                        validationMsgs.add("Port" + "$#$" + "NA");
                    } else if (!isPortReachable()) {
                        validationMsgs.add("Progress Database Connectivity" + "$#$" + "Failed");
                        validationMsgs.add("Host IP/Name" + "$#$" + "OK");
                        validationMsgs.add("Port" + "$#$" + "Port settings is incorrect");
                    } else {
                    	 String errorMsg=(String)validationErrorMap.get("Progressdb_Connectivity");
                         if(isUserPrevilegeDenied)
                         {
                         	String PrevilegeErrorMsg="";
                         	// With two denied tables A and B, the text becomes errorMsg, then the
                         	// permission sentence, then " (1).A,(2).B", with a comma between
                         	// entries but none after the last.
                         	StringBuffer errorMsgBfer=new StringBuffer(errorMsg);
                         	int size=previlegeDeniedTables.size();
                         	errorMsgBfer.append(" due to : [ \"User '" + this.user
     								 + "' doesn't have SELECT permission to the following tables:\" ]");
                         	int cnt=0;
     						for (int j = 0; j < size; j++) {
                         		cnt++;
     							String tabelName = (String) previlegeDeniedTables.get(j);
     							errorMsgBfer.append(" ("+cnt+")." + tabelName);
     		                    if((j+1)!=size)
     		                    {
     		                    	errorMsgBfer.append(",");	
     		                    }
     						}	
     						errorMsg=errorMsgBfer.toString();
     						System.out.println("TESTING ::" + errorMsg);
                         }
                         validationMsgs.add("Progress Database Server Connectivity"+"$#$"+ errorMsg);
                        	validationMsgs.add("Host IP/Name"+"$#$OK");
                            validationMsgs.add("Port"+"$#$OK");
                        }
                	}else{
	            		//Report no errors
	                	validationMsgs.add("Progress Database Connectivity"+"$#$"+ "OK");
	                    validationMsgs.add("Host IP/Name"+"$#$OK");
	                    validationMsgs.add("Port"+"$#$OK");
	            	 }
        } catch (Exception e) {
               e.printStackTrace();
        }
    }



    /**
     * Returns isConnectivityOk, which stays true only when the driver connected and every
     * privilege probe succeeded. Two known SQL error codes get fixed wording, and other SQL errors
     * are cut down from the stack trace. The finally block closes the connection even though the
     * privilege check already closes it; the close helpers tolerate this.
     */
    public boolean checkProgressDbConnectivity() {
        boolean advancedMsg = false;
        String msg = "";
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        String jdbcDriver = "com.ddtek.jdbc.openedge.OpenEdgeDriver";
        String jdbcURL = "jdbc:datadirect:openedge://" + this.host + ":"
               + this.port + ";databaseName=" + this.dbName;
        try {
               host = IPV6Helper.getValidIPAddress(this.host);
               /* Load the driver class */
               Class.forName(jdbcDriver);
               /* Establish the connection - get the Connection object. */
               con = DriverManager.getConnection(jdbcURL,this.user,this.password);
               if(con!=null)
               {
            	   // A null connection skips the privilege probe and leaves isConnectivityOk
            	   // unchanged.
            	   checkProgressDBUserprivilege(con);
               }
               
         } catch (SQLException eSql) {
        	 eSql.printStackTrace();
              int error = eSql.getErrorCode();
              String exceptionMsg = eSql.getMessage();
              isConnectivityOk = false;
              if (error == -20228) { //Getting the error code for authorization failure
                     advancedMsg = true;
                     exceptionMsg = "Access denied Authorization failed";
              }else if (error == -20109) { //Getting the error for Cannot open database
                     advancedMsg = true;
                     exceptionMsg = "Remote Database Name not valid";
              }

              // For other codes, the stack trace is reduced to the text after "OpenEdge]" up to
              // and including the first ")". For example, "x [OpenEdge] Bad name (42) at ..."
              // becomes " Bad name (42)". A trace that starts with "[OpenEdge]" at index 0 is kept
              // whole, and if no ")" follows, indexOf returns -1 and the message becomes empty.
              if (advancedMsg) {
                     msg = exceptionMsg.trim();
              } else {
            	  String stackTrace=getStackTraceAsString(eSql);
            	  if(stackTrace!= null && stackTrace.indexOf("[OpenEdge]")>0)
            	  {
            		  stackTrace=stackTrace.substring(stackTrace.indexOf("OpenEdge]")+9,stackTrace.length());
            		  stackTrace=stackTrace.substring(0,stackTrace.indexOf(")")+1);
            	  }
                    msg = stackTrace;

              }
              validationErrorMsg = msg;
              validationErrorMap.put("Progressdb_Connectivity", validationErrorMsg);
        } catch (Exception e) {
               e.printStackTrace();
               isConnectivityOk = false;
               validationErrorMsg = String.valueOf(e);
               validationErrorMap.put("Progressdb_Connectivity", validationErrorMsg);
        } finally {
               closeResultSet(rs);
               closeStatement(stmt);
               closeConnnection(con);
        }
        return isConnectivityOk;
   }

   /**
    * Runs "select top 1 * from" on each of fourteen PUB system tables, reusing one Statement. Each
    * failing query sets isUserPrevilegeDenied, records the table name and overwrites the stored
    * message, and the loop then continues with the next table. The connection passed in is closed
    * in the finally block before the method returns.
    */
   private void checkProgressDBUserprivilege(Connection con) {
	      Statement stmt = null;
	      ResultSet rs = null;
	        
	      boolean advancedMsg = false;
	      String msg = "";
	      try {
	    	 String tableName="";
	    	 ArrayList tableList=new ArrayList();
	    	 tableList.add("PUB.\"_ActAILog\"");
			 tableList.add("PUB.\"_ActBILog\"");
			 tableList.add("PUB.\"_ActIOFile\"");
			 tableList.add("PUB.\"_ActIndex\"");
			 tableList.add("PUB.\"_ActServer\"");	
			 tableList.add("PUB.\"_Actbuffer\"");
			 tableList.add("PUB.\"_Area\"");
			 tableList.add("PUB.\"_AreaStatus\"");
			 tableList.add("PUB.\"_BuffStatus\"");
			 tableList.add("PUB.\"_Connect\"");
			 tableList.add("PUB.\"_Latch\"");
			 tableList.add("PUB.\"_LockReq\"");
			 tableList.add("PUB.\"_UserIO\"");
			 tableList.add("PUB.\"_UserLock\"");
	         System.out.println("ProgressDbValidator tableList::"+tableList);
	    	  // If no Statement can be created, only validationErrorMsg is set, not
	    	  // validationErrorMap. The method then returns before any table is probed, and the
	    	  // finally block still runs.
	    	  try {
		               stmt = con.createStatement();
		               tableName="";
		         } catch (Exception eSql) {
			             String stackTrace=getStackTraceAsString(eSql); 
		                 if(stackTrace!= null && stackTrace.indexOf("[OpenEdge]")>0)
		                  {
			            	 stackTrace=stackTrace.substring(stackTrace.indexOf("OpenEdge]")+9,stackTrace.length());
		            		 stackTrace=stackTrace.substring(0,stackTrace.indexOf(")")+1);
		                 }
		                   validationErrorMsg=stackTrace;
		                   closeConnnection(con);
		                   isConnectivityOk = false;
		                   return;
		           }
	    	  for(int i=0;i<tableList.size();i++)
	    	  {
		    	  try {
		    		  tableName=(String)tableList.get(i);
		               rs = stmt.executeQuery("select top 1 * from "+tableName);
		         } catch (SQLException eSql) {
		        	  eSql.printStackTrace();
		              int error = eSql.getErrorCode();
		              String exceptionMsg = eSql.getMessage();
		               isConnectivityOk = false;
		               isUserPrevilegeDenied=true;
		              // advancedMsg is not reset inside the loop, so after one authorization
		              // failure, later failures use the trimmed driver message instead of the cut
		              // stack trace.
		              if (error == -20228) { //Getting the error code for authorization failure
		                     advancedMsg = true;
		                     exceptionMsg = "Access denied Authorization failed";
		              }
		              
		              if (advancedMsg) {
		                     msg = exceptionMsg.trim();
		              } else {
		            	  String stackTrace=getStackTraceAsString(eSql); 
			            	  
			                 if(stackTrace!= null && stackTrace.indexOf("[OpenEdge]")>0)
			                 {
			                	 stackTrace=stackTrace.substring(stackTrace.indexOf("OpenEdge]")+9,stackTrace.length());
			                     stackTrace=stackTrace.substring(0,stackTrace.indexOf(")")+1);
			                 }
		                    msg = stackTrace;
		              }
		               validationErrorMsg = msg;
		               validationErrorMap.put("Progressdb_Connectivity", validationErrorMsg);
		               previlegeDeniedTables.add(tableName);
		        } 
	        }
	     } catch (Exception e) {
	    	   e.printStackTrace();
	    	   String exceptionMsg = e.getMessage();
	           isConnectivityOk = false;
	           String stackTrace=getStackTraceAsString(e);
	           if(stackTrace!= null && stackTrace.indexOf("[OpenEdge]")>0)
	           {
	        	   stackTrace=stackTrace.substring(stackTrace.indexOf("OpenEdge]")+9,stackTrace.length());
	        	   stackTrace=stackTrace.substring(0,stackTrace.indexOf(")")+1);
	           }
	           msg=stackTrace;
	           validationErrorMsg = msg;
	           return;
	     } finally {
	             closeResultSet(rs);
	             closeStatement(stmt);
	             closeConnnection(con);
	     }
  }

  /**
   * Returns the list built during construction; the list is not rebuilt on each call.
   */
  public ArrayList getValidationMsgs() {
        System.out.println("########getting Validation Hashtable---->"+validationMsgs);
        return validationMsgs;
  }

    /**
     * Each close helper ignores null and swallows exceptions from close, so a finally block can
     * call all three without one failure stopping the rest.
     */
    public void closeConnnection(Connection con) {
        try {
               if (con != null)
                     con.close();
        } catch (Exception e) {
        }
    }

    public void closeStatement(Statement stmt) {
        try {
               if (stmt != null)
                     stmt.close();
        } catch (Exception e) {
        }
    }

    public void closeResultSet(ResultSet rs) {
        try {
               if (rs != null)
                     rs.close();
        } catch (Exception e) {
        }
    }

	 public static void main(String[] args) {

	 }

}
