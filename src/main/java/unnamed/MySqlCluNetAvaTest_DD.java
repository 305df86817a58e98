/*
 * Turns the error strings gathered by a MySqlCluNetAvaTest run into report lines through addLine,
 * then uploads the result through uploadResults with the given measurement details.
 */
package unnamed;

import java.util.ArrayList;

public class MySqlCluNetAvaTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	ArrayList measureList = new ArrayList();
	String className = this.getClass().getName();

	public MySqlCluNetAvaTest_DD(String iName) {
		super(iName);
		System.out.println(className + " constructor");
	}

	public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		String logMessage = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";

		System.out.println(logMessage + "  called ...");
		try {
			// Add each collected error as a line
			ArrayList errorList = null;
			errorList=((MySqlCluNetAvaTest)test).errorList;
			// With no collected errors the method returns here, so nothing is uploaded for that
			// run.
			if ( errorList==null || errorList.size()<1)  {
				return;
                        }
			for(int i=0;i<errorList.size();i++) {
				addLine((String)errorList.get(i));
                        }
		} catch (Exception e) {
			System.out.println(logMessage + "Exception in " + className + ".availability_dd():" + e.toString());
			e.printStackTrace();
		}
		// A failure while adding lines, such as test not being a MySqlCluNetAvaTest, is only
		// printed and the upload below still runs; upload failures go to the error file.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
			if(uploadStatus == true){
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
}
