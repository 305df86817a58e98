/*
 * Collects Oracle Data Guard status messages from the last five minutes and reports, for each
 * archive destination, how many were Informational, Warning, Fatal and Error. The constructor
 * reads and normalizes the connection parameters and loads the shared field separator.
 * computeMeasures first runs a one-time check of Data Guard availability and database version. On
 * each later call it queries the status views, tallies severities in errorDetailHt and adds one
 * four-value measure per destination. Error-severity messages are also stored as separator-joined
 * lines in the public ddHash, which the detail class reads after a run and freeTest clears.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraDgErrorTest extends GenericTest{
	private  String oraSid ="";
	private  String username ="";
	private  String password ="";
	/**
	 * Set once by the init check when the major version is 12 or above; isCDB is set when the
	 * second version-detail entry is "true".
	 */
	private  boolean isOracle12c=false;
	private  boolean isCDB=false;
	
	
	/**
	 * Shared by every instance. An empty value means it is not loaded yet, and the constructor
	 * tests for that before and after taking the lock.
	 */
	private static String fieldSep=new String("");
	/**
	 * Lock object used only to guard the one-time load of fieldSep.
	 */
	private static String  syncLock = new String("x");
	/**
	 * Maps each archive destination name to its list of Error-severity detail lines from the
	 * latest query. It is replaced before each query and by freeTest.
	 */
	public Hashtable ddHash=new Hashtable();
	
	private boolean isDataguardEnabled=false;
	private boolean isMultitenantDb=false;
	/**
	 * Counts runs on a database without Data Guard, so the notice about skipping is logged only
	 * every fourth call.
	 */
	private int msgLogCounter=0;
	/**
	 * Cleared only after the version detail is found, so a failed lookup is tried again on the
	 * next call.
	 */
	private boolean isInitCheckNeeded=true;
	/**
	 * Public because the detail class reads it to choose how to parse its info argument.
	 */
	public boolean isOracleOnCloud=false;
	
	public OraDgErrorTest(String[] args) {
		     super(args);	     
		     this.setMeasureCount(measureCount);
		     // A value for "username" takes precedence; "user" is read only when "username" is
		     // absent.
		     username=getValueForParam("username");
		     if(username==null){
		    	  username=getValueForParam("user");
		     }
		     password=getValueForParam("password");
		     // The "info" parameter takes precedence over "oracle_sid".
		     oraSid=getValueForParam("info");		     
		     if(oraSid==null){
		     oraSid=getValueForParam("oracle_sid");
		     }
		     String cloudHostedStr=getValueForParam("cloud_hosted"); 
		    
		     // A missing value, or the literal NULL or none in any case, becomes an empty string,
		     // so later code never handles null for these three fields.
		     if(username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")){
		    	 username="";
		     }
		     if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
		    	  password="";
		     }
		     if(oraSid==null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")){
		    	  oraSid="";
		     }
		    
		     if(cloudHostedStr!=null){
		    	// Only true, yes or y (trimmed, any case) mark the database as cloud hosted; any
		    	// other value, or no value, leaves the flag false.
		    	if( cloudHostedStr.trim().equalsIgnoreCase("true") ||  cloudHostedStr.trim().equalsIgnoreCase("yes") || cloudHostedStr.trim().equalsIgnoreCase("y")){
		        	     isOracleOnCloud = true;
		        }    	
		     }
		     // The SID is registered only for targets that are not cloud hosted.
		     if(!isOracleOnCloud){	    		   
		    		   setSid(oraSid);
		       }
		     isNewDynamicInfoTest=true;
		     
		     // field separator is shared by all instances and loaded once
		     if(fieldSep.length()==0){
		    	 synchronized(syncLock){
		    		 // The second check inside the lock ensures that only the first instance to
		    		 // acquire it loads the separator, even if several constructors pass the outer
		    		 // check together.
		    		 if(fieldSep.length()==0){
		    		    EgTesterInfo einfo = new EgTesterInfo("agent");
		    		    fieldSep = einfo.getDDSeparator1();
		    		}
		    	 }
		     }
		    
		     needAgentlessDD=true;
	    }

	    @Override
	    public void computeMeasures(Hashtable prevHash) {
	    	// One-time setup. It caches Data Guard availability in isDataguardEnabled and reads
	    	// the version detail that later decides which connection method is used.
	    	if(isInitCheckNeeded){	    		
	    		isDataguardEnabled=ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo, oraSid, username, password,debug,reportingName);
	    		
	    		ArrayList oraVerDetail=new ArrayList();
	    		oraVerDetail=ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
	    		// The version detail needs at least three entries: the major version as an
	    		// Integer, the CDB flag, and a third flag that is read only for version 12 and
	    		// above. With fewer entries the method returns while isInitCheckNeeded is still
	    		// true.
	    		if(oraVerDetail==null || oraVerDetail.size()<=2){
	    			logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
	    			return;
	    		}
		        int oracleMajVersion=(Integer)oraVerDetail.get(0);
		        String isCdbStr=(String)oraVerDetail.get(1);
		        if(isCdbStr.equalsIgnoreCase("true")){
	        		isCDB=true;
	        	}
		        
		        if(oracleMajVersion>=12){
		            isOracle12c=true;
		            String EMLevelHCStr=(String)oraVerDetail.get(2);
		            // With isCDB false, this flag makes the query below use the service connection
		            // instead of the plain one.
		            if(EMLevelHCStr.equalsIgnoreCase("true")){
		                 isMultitenantDb=true;
		              }
	             }
	    	    isInitCheckNeeded=false;
	    	}	    	
	    	if(isDataguardEnabled){
	    	    ArrayList dataGuardStatusData=new ArrayList();
	    		Hashtable DgStatusHt=new Hashtable();
	    		DgStatusHt=ConnectionManager.getDataGuardStatus(entity,targetHost, portNo, oraSid, username, password,debug,reportingName);	    		
	    		// A null or empty status result ends the run quietly, without logging and without
	    		// adding a measure.
	    		if(DgStatusHt==null || DgStatusHt.size()==0){
	    			return;	    			
	    		}
	    	    // The status is keyed by reportingName:oraSid, the same form as the version
	    	    // lookup. Entries 2 and 3 of the list are the database role and the open mode.
	    	    dataGuardStatusData=(ArrayList)DgStatusHt.get(reportingName+":"+oraSid);
	    	    if(dataGuardStatusData==null || dataGuardStatusData.size()<=0){
	    	   	 return;
	    	   	}
	  	        String DbRole=(String)dataGuardStatusData.get(2);
	  	        String DbOpenMode=(String)dataGuardStatusData.get(3);
	  	        // a standby database that is only mounted is skipped
	  	        if(!DbRole.equalsIgnoreCase("PRIMARY")){
	  	        	if(DbOpenMode.equalsIgnoreCase("MOUNTED")){
	  	        		return;
	  	        		}
	  	        }
	    	    // Replaced before querying, so the detail lines reflect only this run. The early
	    	    // returns above leave the previous run's lines in place.
	    	    ddHash=new Hashtable();
	    		// sysdate - 5/1440 is five minutes ago because Oracle date arithmetic counts in
	    		// days. The join on dest_id supplies each message's destination name. Column 7 is
	    		// selected but never read.
	    		String query="select b.dest_name,a.facility,a.severity,a.dest_id,a.message_num,a.error_code,to_char(a.timestamp,'dd-mm-yyyy hh24:mi:ss') msg_timestamp,a.message from v$dataguard_status a, v$archive_dest b where  a.dest_id=b.dest_id and a.timestamp >= sysdate - (5/1440)";
	    		   Connection con=null;
	    		   Statement st=null;
	    		   ResultSet rs=null;
	    		     try{
	    		        // The service connection is used only for a multitenant database that is
	    		        // not the container; every other case uses the plain connection.
	    		        if(isMultitenantDb && !isCDB){
	    					con=ConnectionManager.getOraServiceConn(entity,targetHost, portNo, oraSid, username, password,debug);
	    				}else{
	    					con=ConnectionManager.getConnection(entity,targetHost, portNo, oraSid, username, password,debug);
	    				}	    		  
	    			// Returning here still runs the finally block below.
	    			if(con==null){
	    				logToErrorFile("Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
	    				return;
	    			}
	    			try{
	    			   st = con.createStatement();
	    		  	}catch(Exception ex){
	    		        logToErrorFile("Error :", "OraDgErrorTest Failed to Create Statement"+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, ex.toString());
	    		        ex.printStackTrace();
	    			    closeConn(con);
	    			    return;
	    		     }
	    		 
	    			rs=st.executeQuery(query);		
	                // errorDetailHt maps each destination name to a four-slot count list.
	                // errorDetail starts as four zeros so that the case with no counted rows still
	                // has values to report.
	                Hashtable errorDetailHt=new Hashtable();
	                // counts per archive destination: informational, warning, fatal, error
	                ArrayList errorDetail=new ArrayList();
	                errorDetail.add(new Double(0));
	                errorDetail.add(new Double(0));
	                errorDetail.add(new Double(0));
	                errorDetail.add(new Double(0));
	                
	                   while(rs.next()){	            
			        		String ARCHIVE_DEST=rs.getString(1);
			        		// A destination not yet seen gets a fresh zeroed list. For a known
			        		// destination errorDetail is left as it is, and the stored list is
			        		// updated instead.
			        		if(!errorDetailHt.containsKey(ARCHIVE_DEST)){
			        			errorDetail=new ArrayList();
			        			errorDetail.add(new Double(0));
			        			errorDetail.add(new Double(0));
			        			errorDetail.add(new Double(0));
			        			errorDetail.add(new Double(0));
			        		}
			        		String FACILITY=rs.getString(2);
			        		String SEVERITY=rs.getString(3);
			                int DEST_ID=rs.getInt(4);
			                int MESSAGE_NUM=rs.getInt(5);
			                int ERROR_CODE=rs.getInt(6);
			                String MESSAGE=rs.getString(8);
			                ArrayList msgList=new ArrayList();
			                // Rows with a null or empty severity, or a severity other than the
			                // four handled here, are not counted.
			                if(SEVERITY !=null && SEVERITY.length()>0){
				        		 if(SEVERITY.equalsIgnoreCase("Informational")){
		                        		 // If a stored list exists, its slot is incremented.
		                        		 // Otherwise this is the destination's first counted row,
		                        		 // so the slot in the new errorDetail is set to 1 and the
		                        		 // list is stored. For example, rows (A, Warning), (A,
		                        		 // Error), (B, Fatal) give A=[0,1,0,1] and B=[0,0,1,0].
		                        		 if(errorDetailHt!=null && errorDetailHt.size()>0){
		                        			 ArrayList oldData=(ArrayList)errorDetailHt.get(ARCHIVE_DEST);
		                        		     if(oldData !=null && oldData.size()==4){ 
		                        		         double newSeverityCount=(Double)oldData.get(0);//for Informational
		                        		         newSeverityCount=newSeverityCount+1;
		                                    	 oldData.set(0, new Double(newSeverityCount));
		                                    	 errorDetailHt.put(ARCHIVE_DEST,oldData); 
		                                     }else{
		                                    	 errorDetail.set(0, new Double(1));
		                                    	 errorDetailHt.put(ARCHIVE_DEST,errorDetail);
		                                     }
		                                 }else{
		                                	 errorDetail.set(0, new Double(1));
			                        		 errorDetailHt.put(ARCHIVE_DEST,errorDetail);
		                                 }
			
				        		 }else if(SEVERITY.equalsIgnoreCase("Warning")){
		                        		 // Same pattern as Informational, using slot 1.
		                        		 if(errorDetailHt!=null && errorDetailHt.size()>0){
		                        			ArrayList oldData=(ArrayList)errorDetailHt.get(ARCHIVE_DEST);
		                        		    if(oldData !=null && oldData.size()==4){ 
		                                    	 double newSeverityCount=(Double)oldData.get(1);
		                                    	 newSeverityCount=newSeverityCount+1;
		                                    	 oldData.set(1, new Double(newSeverityCount));
		                                    	 errorDetailHt.put(ARCHIVE_DEST,oldData); 
		                                     }else{
		                                    	 errorDetail.set(1, new Double(1));
		                                    	 errorDetailHt.put(ARCHIVE_DEST,errorDetail);
		                                     } 
		                                 }else{
		                                	errorDetail.set(1, new Double(1));
		                                	 errorDetailHt.put(ARCHIVE_DEST,errorDetail);
		                                 }
				        		 }else if(SEVERITY.equalsIgnoreCase("Fatal")){
		                        		 // Same pattern as Informational, using slot 2.
		                        		 if(errorDetailHt!=null && errorDetailHt.size()>0){
		                        			 ArrayList oldData=(ArrayList)errorDetailHt.get(ARCHIVE_DEST);
		                        		     if(oldData !=null && oldData.size()==4){ 
		                                    	 double newSeverityCount=(Double)oldData.get(2);
		                                    	 newSeverityCount=newSeverityCount+1;
		                                    	 oldData.set(2, new Double(newSeverityCount));
		                                    	 errorDetailHt.put(ARCHIVE_DEST,oldData); 
		                                     }else{
		                                    	 errorDetail.set(2, new Double(1));
		                                    	 errorDetailHt.put(ARCHIVE_DEST,errorDetail);
		                                     } 
		                                 }else{
		                                	 errorDetail.set(2, new Double(1));
		                                	 errorDetailHt.put(ARCHIVE_DEST,errorDetail);
		                                 }
				        		 }else if(SEVERITY.equalsIgnoreCase("Error")){
		                        		 // Same pattern as Informational, using slot 3.
		                        		 if(errorDetailHt!=null && errorDetailHt.size()>0){
		                        			 ArrayList oldData=(ArrayList)errorDetailHt.get(ARCHIVE_DEST);
		                        		     if(oldData !=null && oldData.size()==4){ 
		                                    	 double newSeverityCount=(Double)oldData.get(3);
		                                    	 newSeverityCount=newSeverityCount+1;
		                                    	 oldData.set(3, new Double(newSeverityCount));
		                                    	 errorDetailHt.put(ARCHIVE_DEST,oldData); 
		                                     }else{
		                                    	 errorDetail.set(3, new Double(1));
		                                    	 errorDetailHt.put(ARCHIVE_DEST,errorDetail);
		                                     } 
		                                 }else{
		                                	 errorDetail.set(3, new Double(1));
		                                	 errorDetailHt.put(ARCHIVE_DEST,errorDetail);
		                                 }
		                        		 
			                        	     // Only Error rows produce a detail line: DEST_ID,
			                        	     // FACILITY, MESSAGE_NUM, ERROR_CODE and MESSAGE
			                        	     // joined by fieldSep, appended under the destination
			                        	     // name in ddHash.
			                        	     String newMsgLine=DEST_ID+fieldSep+FACILITY+fieldSep+MESSAGE_NUM+fieldSep+ERROR_CODE+fieldSep+MESSAGE; 
			                        		 String oldMsgLine="";
			                        		 if(ddHash.containsKey(ARCHIVE_DEST)){
			                        			 ArrayList oldMsgList=(ArrayList)ddHash.get(ARCHIVE_DEST);
			                        			 oldMsgList.add(newMsgLine);
			                        			 ddHash.put(ARCHIVE_DEST, oldMsgList);
				                        	 }else{
				                        		 msgList.add(newMsgLine);
				                        		 ddHash.put(ARCHIVE_DEST, msgList);
				                        	 }
				        		}
				        		 
			                }
			               }//while-end
	                // Adds one measure per destination, keyed by its name, in the order info,
	                // warning, fatal, error. When no row was counted, a single unkeyed measure of
	                // four zeros is added.
	                if(errorDetailHt!=null && errorDetailHt.size()>0){
	                	Enumeration keysEnum=errorDetailHt.keys();
	                	while(keysEnum.hasMoreElements()){
	                		String arcHiveDest=(String)keysEnum.nextElement();
	                		ArrayList errorData=(ArrayList)errorDetailHt.get(arcHiveDest);
		               	 	ArrayList measureValue=new ArrayList();
		               	 	
		               	 	double info=(Double)errorData.get(0);
		               	 	double warning=(Double)errorData.get(1);
		               	 	double fatal=(Double)errorData.get(2);
		               	 	double errorCount=(Double)errorData.get(3);
		               	 	
		               	 	measureValue.add(new Double(info));
		               	 	measureValue.add(new Double(warning));
		               	 	measureValue.add(new Double(fatal));
		               	 	measureValue.add(new Double(errorCount));
		               	 	
		               	 	addNewMeasure(arcHiveDest,measureValue);
	                	}
	                }else{
	                	 addNewMeasure(errorDetail);
	                }
	              
	                // Closes the resources on the success path; the finally block closes them
	                // again afterwards.
	                closeRs(rs);
	    		    closeStmt(st);
	    		    closeConn(con);
	    		   }//try-end
	    		   catch (Exception ex){
	    		    System.out.println("Exception Occured in ["+this.getClass().getName()+"].computeMeasures():"+ex.toString());
	    		    ex.printStackTrace();		    		    
	    		     ArrayList values=new ArrayList();
	    		     // The value -5 in all four slots marks a run that failed with an exception.
	    		     values.add(new Double(-5));
	    		     values.add(new Double(-5));
	    		     values.add(new Double(-5));
	    		     values.add(new Double(-5));
	    		     addNewMeasure(values);
	    		      logToErrorFile("Error  :", entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, ex.toString());
	    		}
	    		   
	    		    finally {
	    		   	 // Runs after every path, including the early returns inside the try. Any
	    		   	 // close error is printed and otherwise ignored.
	    		   	 try{
	    		   	 if(rs!=null)rs.close();
		    		 	if(st!=null)st.close();
		    		 	if(con!=null)con.close();
	    		   } catch (Exception exception) {
	    			   System.out.println("Exception Occured in ["+this.getClass().getName()+"].computeMeasures() - finally block :"+exception.toString());		
	    		  }
	    		}
	    	}else
	    	{
	    		// Logs on the first call and then on every fourth call. A counter of 0 logs and
	    		// becomes 1; the counter values 1, 2 and 3 skip; at 4 it logs and resets to 1. So
	    		// calls 1, 5, 9 and so on log.
	    		if(msgLogCounter>3 || msgLogCounter==0){
	    		  logToErrorFile("INFO", "OraDgErrorTest will run only for  Data guard enabled Oracle database  ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
	    		   msgLogCounter=0;
	    		 }
	    		msgLogCounter++;
	    		
	    	}
	    	
    }//method-end
   
   /**
    * Close errors are swallowed without output here, whereas closeStmt and closeConn print theirs.
    */
   private void closeRs(ResultSet ResultSet){
   	if(ResultSet!=null){
   		try{
   			ResultSet.close();
   			ResultSet=null;
   		}catch(Exception ex){
   		}
   	}
   }
   private void closeStmt(Statement Statement){
   	if(Statement!=null){
   		try{
   			Statement.close();
   			Statement=null;
   		}catch(Exception ex){
   			ex.printStackTrace();
   		}catch(Throwable th){
   			th.printStackTrace();
   		}
   	}
   }
   private void closeConn(Connection conn){
   	if(conn != null){
   		try{
   			conn.close();
   			conn=null;
   		}catch(Exception ex){
   			ex.printStackTrace();
   		}catch(Throwable th){
   			th.printStackTrace();
   		}
   	}
   }
   @Override
   public void freeTest(){
   	// Discards the detail lines from the last run.
   	ddHash= new Hashtable();
   }

   /**
    * Runs one measurement built from command-line parameters, passing an empty previous hash.
    */
   public static void main(String args[]){
	   OraDgErrorTest obj= new OraDgErrorTest(args);
	   Hashtable test_hash=new Hashtable();
	   obj.computeMeasures(test_hash);
	   
	}
   
}
