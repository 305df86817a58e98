/*
 * Emits per-user process detail lines for the active, idle and inactive measures of
 * MySQLCluUsrPrsTest. Each method casts the passed test to MySQLCluUsrPrsTest, takes the matching
 * map, looks up the lines stored under the key derived from info, adds each one through addLine,
 * and then calls uploadResults. The maps are filled only by that test's computeMeasures. When no
 * lines are found for the key, the method returns before any upload; after an exception in the
 * lookup part, the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLCluUsrPrsTest_DD extends EgTest_DD{

    boolean uploadStatus = false;
    /**
     * Runtime class name, used as a prefix in the console and log messages.
     */
    String className = this.getClass().getName();

    public MySQLCluUsrPrsTest_DD(String sAttCol){
        super(sAttCol);
        System.out.println(className +" constructor");
    }

    /**
     * Adds the stored Query-row lines of the user named by info, then uploads them with the
     * measurement's identifiers.
     */
    public void Active_process_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egTest){
        String debug = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        System.out.println(debug+"  called ...");
        try{
            // A test of any other class makes this cast throw; the catch below prints the
            // exception, and the upload still runs.
            Hashtable ddHashtable = ((MySQLCluUsrPrsTest)egTest).activeHash;
            System.out.println("ddHashtable :"+ddHashtable);

            String key = "";
            // The key is info without a leading "+", matching "host/user" keys such as "+db1/app"
            // becoming "db1/app". Without "+", the key stays "" and no lines are found.
            if (info.startsWith("+")){
                key = info.substring(1, info.length());
            }
            ArrayList measureList = (ArrayList)ddHashtable.get(key);
            // No lines for this key returns here, inside the try, so uploadResults is never
            // reached for that call.
            if(measureList == null || measureList.size()<1) {
                return;
            } else {
				// Lines are added in the order they were appended to the list, which may cover
				// several computeMeasures calls.
				for (int i = 0; i < measureList.size(); i++) {
    				System.out.println("measureList [inside an dd]:"+measureList);
					addLine((String) measureList.get(i));
				}
            }
			} catch (Exception exp) {
				// After any failure, the lines added so far remain and control falls through to
				// the upload.
				System.out.println(debug + "Exception in " +className + ".Active_process_dd():" + exp.toString());
				exp.printStackTrace();
		    }
			

        try{
            // Upload failures are logged to the error file and printed, not thrown to the caller.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus){
                return;
            }
            else{
                return;
            }
        } catch (Exception se){
            logToErrorFile("Error","Exception while uploading " +className);
            se.printStackTrace();
            return;
        }
    }

    /**
     * Same flow as Active_process_dd, reading idleHash: non-Query rows whose time reached the
     * threshold.
     */
    public void Idle_process_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egTest){
        String debug = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        System.out.println(debug+"  called ...");
        try{
            Hashtable ddHashtable = ((MySQLCluUsrPrsTest)egTest).idleHash;
            String key = "";
            if (info.startsWith("+")){
                key = info.substring(1, info.length());
            }
            ArrayList measureList = (ArrayList)ddHashtable.get(key);
            // A key with no idle lines ends the call before any upload.
            if(measureList == null || measureList.size()<1) {
                return;
            } else {
				for (int i = 0; i < measureList.size(); i++) {
				addLine((String) measureList.get(i));
				}
            }
			} catch (Exception exp) {
				// The exception is only printed; the upload below still runs with any lines
				// already added.
				System.out.println(debug + "Exception in " +className + ".Idle_process_dd():" + exp.toString());
				exp.printStackTrace();
		    }
			
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus){
                return;
            }
            else{
                return;
            }
        } catch (Exception se){
            logToErrorFile("Error","Exception while uploading " +className);
            se.printStackTrace();
            return;
        }
    }
    
    /**
     * Same flow as Active_process_dd, reading inactiveHash: non-Query rows whose time is below the
     * threshold.
     */
    public void Inactive_process_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egTest){
        String debug = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        System.out.println(debug+"  called ...");
        try{
            Hashtable ddHashtable = ((MySQLCluUsrPrsTest)egTest).inactiveHash;
            String key = "";
            if (info.startsWith("+")){
                key = info.substring(1, info.length());
            }
            ArrayList measureList = (ArrayList)ddHashtable.get(key);
            // A key with no inactive lines ends the call before any upload.
            if(measureList == null || measureList.size()<1) {
                return;
            } else {
				for (int i = 0; i < measureList.size(); i++) {
				addLine((String) measureList.get(i));
				}
            }
			} catch (Exception exp) {
				System.out.println(debug + "Exception in " +className + ".Inactive_process_dd():" + exp.toString());
				exp.printStackTrace();
		    }
			
        try{
            // Upload failures are logged and printed, not thrown.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus){
                return;
            }
            else{
                return;
            }
        } catch (Exception se){
            logToErrorFile("Error","Exception while uploading " +className);
            se.printStackTrace();
            return;
        }
    }

}
