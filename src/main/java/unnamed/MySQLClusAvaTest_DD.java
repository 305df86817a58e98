/*
 * Emits the member detail lines behind MySQLClusAvaTest's primary and secondary counts. Each
 * method casts the passed test to MySQLClusAvaTest, adds every line of the matching status list
 * through addLine, and then calls uploadResults with the measurement's identifiers. An empty list
 * returns before any upload, while an exception in the first part is printed and the upload still
 * runs.
 */
package unnamed;

import java.util.ArrayList;

public class MySQLClusAvaTest_DD extends EgTest_DD{

    boolean uploadStatus = false;
    /**
     * Runtime class name, used in console and log messages.
     */
    String className = this.getClass().getName();

    public MySQLClusAvaTest_DD(String sAttCol){
        super(sAttCol);
        System.out.println(className +"constructor");
    }

    /**
     * Emits one line per primary member, each ending in the read-write mode, and then uploads
     * them.
     */
    public void primaryCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egTest){
        String debug = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        try{
            // The whole primary list is emitted regardless of info. The list must come from a
            // MySQLClusAvaTest.
            ArrayList ddHashtable = ((MySQLClusAvaTest)egTest).primaryStatusList;
            // An empty or null list ends the call inside the try, before uploadResults is reached.
            if(ddHashtable == null || ddHashtable.size()<1) {
                return;
            } else {
				for (int i = 0; i < ddHashtable.size(); i++) {
					addLine((String) ddHashtable.get(i));
				}
             }

			} catch (Exception exp) {
				// A wrong test class or a non-string item lands here; lines already added stay,
				// and the upload below still runs.
				System.out.println(debug + "Exception in " +className + ".primaryCount_dd():" + exp.toString());
				exp.printStackTrace();
		    }

        try{
            // Upload failures are logged to the error file and printed, not thrown.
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
     * Same flow as primaryCount_dd for secondary members, whose lines end in the read-only mode.
     */
    public void secondaryCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egTest){
        String debug = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        try{
            ArrayList ddHashtable = ((MySQLClusAvaTest)egTest).secondaryStatusList;
          
            // An empty or null list ends the call before any upload.
            if(ddHashtable == null || ddHashtable.size()<1) {
                return;
            } else {
				for (int i = 0; i < ddHashtable.size(); i++) {
					addLine((String) ddHashtable.get(i));
				}
            }

			} catch (Exception exp) {
				System.out.println(debug + "Exception in " +className + ".secondaryCount_dd():" + exp.toString());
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
