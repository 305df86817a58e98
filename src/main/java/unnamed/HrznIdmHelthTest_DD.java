/*
 * Builds the drill-down upload for the health test's overall status measure from the line that
 * HrznIdmHelthTest stored in its ddHash under reportingName. It writes that one line with addLine
 * and then calls uploadResults.
 */
package unnamed;

import java.util.Hashtable;

//The Data Drill Down class for IdmHelth Test.
public class HrznIdmHelthTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	HrznIdmHelthTest idmObj  = null;

	//Constructor
	public HrznIdmHelthTest_DD(String folderPath){
		super(folderPath);
		System.out.println(" [HrznIdmHelthTest] constructor called --->");
	}
	
	//Constructs an ASCII file in the data drill down file format and uploads it to the server.
	public void Overall_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			idmObj = (HrznIdmHelthTest)obj;
			Hashtable details = idmObj.ddHash;
			System.out.println(" Overall_status details --->"+details);
			if (details == null || details.size() == 0){
				if (idmObj.isDebugOn){System.out.println("[HrznIdmHelthTest_DD] details is null so return!");}
				return;
			}

			// The lookup needs the same reportingName that computeMeasures used as the key; a
			// missing or blank line returns before any upload.
			String ddLine = (String)details.get(reportingName);
			System.out.println(" Overall_status ddLine --->"+ddLine);
			if (ddLine == null || ddLine.trim().length() == 0){return;}
			
			addLine(ddLine);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Returns in the block above skip the upload, but an exception there, such as obj not
		// being a HrznIdmHelthTest, is only printed and the upload still runs.
		try{
		  uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		  if (uploadStatus == false){
		  }
		}catch(Exception e){
		  logToErrorFile("Error","Exception while uploading");
		}
	}

}
