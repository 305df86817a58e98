/*
 * Copies alert message strings from an OraExaAlertTest into this reporter's output lines, then
 * uploads a result for the measurement. The four _dd methods work the same way and differ only in
 * which alert list they read: info, warning, critical or other. Each one casts the supplied
 * EgTest, adds every non-empty string in the chosen list with addLine, and only then calls
 * uploadResults. The casting and uploading steps sit in separate try blocks, so the upload is
 * attempted even when reading the list fails. The fields obj and uploadStatus are overwritten by
 * every call, so they only reflect the most recent one.
 */
package unnamed;

import java.util.ArrayList;

public class OraExaAlertTest_DD extends OraExaBase_DD{
	
	  /**
	   * Holds the boolean returned by the most recent uploadResults call from any of the four
	   * methods.
	   */
	  boolean uploadStatus = false;
	  /**
	   * Resolved at runtime with getClass(), so a subclass instance logs its own class name in the
	   * prefixes.
	   */
	  String className = getClass().getName();
	  /**
	   * Set by each _dd method to the casted test and left in place after the call returns.
	   */
	  OraExaAlertTest obj = null;
	
	  /**
	   * The base constructor reads the debug log size limit before the log line below is printed,
	   * so this message already goes through printOut under that limit.
	   */
	  public OraExaAlertTest_DD(String propExperName){
	    super( propExperName );
	    String prefixDebug = "[ "+className+" ] : [Constructor] ";
	    printOut(prefixDebug+":calling constructor");
	  }

	  
	  /**
	   * Handles the info list; targetHost is accepted but not passed to uploadResults, which
	   * receives the other nine string arguments in the order they are declared here.
	   */
	  public void infos_dd(
	      String methodName,
	      String measureName,
	      String targetHost,
	      String reportingName,
	      String portNo,
	      String siteName,
	      String info,
	      String msmtHost,
	      String msmtTime,
	      String state,
	      EgTest test) {
	    
	    // With reportingName "db1" and methodName "infos", this gives "[ db1 ] : [
	    // unnamed.OraExaAlertTest_DD ] : [ DEBUG     ] : >> [infos_dd] ", using the base class
	    // DEBUG constant.
	    String prefixDebug = "[ "+reportingName+" ] : [ "+className+" ] : [ "+DEBUG+" ] : >> [" +methodName+"_dd] ";
	    String prefixError = "[ "+reportingName+" ] : [ "+className+" ] : [ "+ERROR+" ] : >> [" +methodName+"_dd] ";
	    
	    try{
	    	
	    	// Throws ClassCastException if test is not an OraExaAlertTest; the catch below logs it
	    	// and processing continues to the upload.
	    	obj = (OraExaAlertTest)test;
	    	// Reads the list field directly from the test object rather than copying it.
	    	ArrayList infoAlertsDDArrayList = obj.infoAlertsDDArrayList;
	    	
	        // A null or empty list adds no lines and only logs a message, and the upload below
	        // still runs.
	        if ( infoAlertsDDArrayList != null && !infoAlertsDDArrayList.isEmpty() && infoAlertsDDArrayList.size() > 0 ){
	            int sizeofArrayList = infoAlertsDDArrayList.size();
	            String alertMsg = "";
	            for(int outer = 0; outer < sizeofArrayList; outer++){
	                // Each element is cast to String; a non-String element throws, which ends the
	                // loop early, but the lines already added stay.
	                alertMsg = (String)infoAlertsDDArrayList.get(outer);
	                // Null and zero-length entries are not added but are still logged below, so
	                // the log can show "null".
	                if( alertMsg != null && alertMsg.length() > 0 ){
	                	this.addLine(alertMsg);
	                }//no else
	                printOut(prefixDebug+":addLine  :"+alertMsg);
	            }
	        } else {
	            printOut(prefixDebug+":DD ArrayList empty or null");
	        }
	    } catch (Exception e){
	      // Covers a failed cast of test as well as a failure inside the loop; it is logged and
	      // execution carries on to the upload.
	      putErrorMessageToLogfile( prefixError+":Exception :"+e.toString() );
	      e.printStackTrace();
	    }//end try catch
	    // Kept in its own try block so that an alert-reading failure above does not stop the
	    // measurement from being uploaded.
	    try{
	      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	    	          							siteName,info,msmtHost, msmtTime, state);
	      if ( uploadStatus ){
        } else {
        
        }
	    } catch (Exception e){
	      // Only a fixed message is logged here; the exception text is not included.
	      putErrorMessageToLogfile( prefixError+":Exception while uploading ");
	    }//end try catch
	  }

	  /**
	   * Same flow as infos_dd but reads warningAlertsDDArrayList.
	   */
	  public void warning_dd(
		      String methodName,
		      String measureName,
		      String targetHost,
		      String reportingName,
		      String portNo,
		      String siteName,
		      String info,
		      String msmtHost,
		      String msmtTime,
		      String state,
		      EgTest test) {
		    
		    String prefixDebug = "[ "+reportingName+" ] : [ "+className+" ] : [ "+DEBUG+" ] : >> [" +methodName+"_dd] ";
		    String prefixError = "[ "+reportingName+" ] : [ "+className+" ] : [ "+ERROR+" ] : >> [" +methodName+"_dd] ";
		    
		    try{
		    	obj = (OraExaAlertTest)test;
		    	ArrayList warningAlertsDDArrayList = obj.warningAlertsDDArrayList;
		    	
		        if ( warningAlertsDDArrayList != null && !warningAlertsDDArrayList.isEmpty() && warningAlertsDDArrayList.size() > 0 ){
		            int sizeofArrayList = warningAlertsDDArrayList.size();
		            String alertMsg = "";
		            for(int outer = 0; outer < sizeofArrayList; outer++){
		                alertMsg = (String)warningAlertsDDArrayList.get(outer);
		                if( alertMsg != null && alertMsg.length() > 0 ){
		                  this.addLine(alertMsg);
		                }//no else
		                printOut(prefixDebug+":addLine  :"+alertMsg);
		            }
		        } else {
		            printOut(prefixDebug+":DD ArrayList empty or null");
		        }
		    } catch (Exception e){
		      putErrorMessageToLogfile( prefixError+":Exception :"+e.toString() );
		      e.printStackTrace();
		    }//end try catch
		    try{
		      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		    	          							siteName,info,msmtHost, msmtTime, state);
		      if ( uploadStatus ){
	        } else {
	        
	        }
		    } catch (Exception e){
		      putErrorMessageToLogfile( prefixError+":Exception while uploading ");
		    }//end try catch
		  }//end warning_dd
	  
	  /**
	   * Same flow as infos_dd but reads criticalAlertsDDArrayList.
	   */
	  public void critical_dd(
		      String methodName,
		      String measureName,
		      String targetHost,
		      String reportingName,
		      String portNo,
		      String siteName,
		      String info,
		      String msmtHost,
		      String msmtTime,
		      String state,
		      EgTest test) {
		    
		    String prefixDebug = "[ "+reportingName+" ] : [ "+className+" ] : [ "+DEBUG+" ] : >> [" +methodName+"_dd] ";
		    String prefixError = "[ "+reportingName+" ] : [ "+className+" ] : [ "+ERROR+" ] : >> [" +methodName+"_dd] ";
		    
		    try{
		    	obj = (OraExaAlertTest)test;
		    	ArrayList criticalAlertsDDArrayList = obj.criticalAlertsDDArrayList;
		    	
		        if ( criticalAlertsDDArrayList != null && !criticalAlertsDDArrayList.isEmpty() && criticalAlertsDDArrayList.size() > 0 ){
		            int sizeofArrayList = criticalAlertsDDArrayList.size();
		            String alertMsg = "";
		            for(int outer = 0; outer < sizeofArrayList; outer++){
		                alertMsg = (String)criticalAlertsDDArrayList.get(outer);
		                if( alertMsg != null && alertMsg.length() > 0 ){
		                	this.addLine(alertMsg);
		                }//no else
		                printOut(prefixDebug+":addLine  :"+alertMsg);
		            }
		        } else {
		            printOut(prefixDebug+":DD ArrayList empty or null");
		        }
		    } catch (Exception e){
		      putErrorMessageToLogfile( prefixError+":Exception :"+e.toString() );
		      e.printStackTrace();
		    }//end try catch
		    try{
		      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		    	          							siteName,info,msmtHost, msmtTime, state);
		      if ( uploadStatus ){
	        } else {
	        
	        }
		    } catch (Exception e){
		      putErrorMessageToLogfile( prefixError+":Exception while uploading ");
		    }//end try catch
		  }//end critical_dd
	  
	  
	  /**
	   * Same flow as infos_dd but reads otherAlertsDDArrayList.
	   */
	  public void other_dd(
		      String methodName,
		      String measureName,
		      String targetHost,
		      String reportingName,
		      String portNo,
		      String siteName,
		      String info,
		      String msmtHost,
		      String msmtTime,
		      String state,
		      EgTest test) {
		    
		    String prefixDebug = "[ "+reportingName+" ] : [ "+className+" ] : [ "+DEBUG+" ] : >> [" +methodName+"_dd] ";
		    String prefixError = "[ "+reportingName+" ] : [ "+className+" ] : [ "+ERROR+" ] : >> [" +methodName+"_dd] ";
		    
		    try{
		    	// If test is not an OraExaAlertTest, obj keeps the value from the previous call
		    	// because the assignment never completes.
		    	obj = (OraExaAlertTest)test;
		    	ArrayList otherAlertsDDArrayList = obj.otherAlertsDDArrayList;
		        if ( otherAlertsDDArrayList != null && !otherAlertsDDArrayList.isEmpty() && otherAlertsDDArrayList.size() > 0 ){
		            int sizeofArrayList = otherAlertsDDArrayList.size();
		            String alertMsg = "";
		            for(int outer = 0; outer < sizeofArrayList; outer++){
		                alertMsg = (String)otherAlertsDDArrayList.get(outer);
		                if( alertMsg != null && alertMsg.length() > 0 ){
		                	this.addLine(alertMsg);
		                }//no else
		                printOut(prefixDebug+":addLine  :"+alertMsg);
		            }
		        } else {
		            printOut(prefixDebug+":DD ArrayList empty or null");
		        }
		    } catch (Exception e){
		      putErrorMessageToLogfile( prefixError+":Exception :"+e.toString() );
		      e.printStackTrace();
		    }//end try catch
		    try{
		      // Runs after any lines from the other list have been added, whether or not that step
		      // succeeded.
		      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		    	          							siteName,info,msmtHost, msmtTime, state);
		      if ( uploadStatus ){
	        } else {
	        
	        }
		    } catch (Exception e){
		      putErrorMessageToLogfile( prefixError+":Exception while uploading ");
		    }//end try catch
		  }//end other_dd

}
