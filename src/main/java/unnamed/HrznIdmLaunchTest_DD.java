/*
 * Writes drill-down rows for the launch test's success and failure measures from the records
 * HrznIdmLaunchTest stored in its ddHash. Successful_launch_dd reads the reportingName+":success"
 * list and Failure_launch_dd the reportingName+":failure" list. Each record becomes one
 * "~!~"-joined line via addLine, and uploadResults then sends them. Both methods share the same
 * flow and differ only in that key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//The Data Drill Down class for Launch Activities Test.
public class HrznIdmLaunchTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	HrznIdmLaunchTest idmObj  = null;

	//Constructor
	public HrznIdmLaunchTest_DD(String folderPath){
		super(folderPath);
	}

	//Constructs an ASCII file in the data drill down file format and uploads it to the server.
	public void Successful_launch_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			idmObj = (HrznIdmLaunchTest)obj;
			Hashtable details = idmObj.ddHash;
			if (details == null || details.size() == 0){
				if (idmObj.isDebugOn){System.out.println("[HrznIdmLaunchTest_DD] details is null so return!");}
				return;
			}
			
			String pnValue = info;
			if (pnValue.startsWith("+")){
				pnValue.substring(1);
			}

			// The key must match the one HrznIdmLaunchTest builds; a missing or empty list returns
			// before any upload, so a measure with no matching records sends nothing.
			ArrayList aList = (ArrayList) details.get(reportingName+":success");
			if (aList == null || aList.size() == 0){return;}
			
			if (idmObj.isDebugOn){
				System.out.println("[HrznIdmLaunchTest_DD] Succesful_launch aList==>"+aList);
			}		

			//Each entry holds: dateAndTime, domainName, sourceIp, deviceType, objectName, resourceType
			int size = aList.size();
			for (int i = 0; i < size; i++){
				ArrayList gList = (ArrayList)aList.get(i);
				// Records with fewer than six fields are skipped instead of failing on a missing
				// index.
				if (gList == null || gList.size() < 6){
					continue;
				}

				String cdateAndTime = (String)gList.get(0);
				String cdomainName = (String)gList.get(1);
				String csourceIp = (String)gList.get(2);
				String cdomainName1 = (String)gList.get(3);
				String cobjectName = (String)gList.get(4);
				String cresourceType = (String)gList.get(5);

				// Field order must stay aligned with the order HrznIdmLaunchTest adds them, e.g.
				// time, domain, source IP, device type, object name, resource type.
				String ddLine = cdateAndTime+"~!~"+cdomainName+"~!~"+csourceIp+"~!~"+cdomainName1+"~!~"+cobjectName+"~!~"+cresourceType;
				addLine(ddLine);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Returns above skip this, but an exception in the first block is only printed and this
		// upload still runs with whatever lines were added before it.
		try{
		  uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		  if (uploadStatus == false){
		  }
		}catch(Exception e){
		  logToErrorFile("Error","Exception while uploading");
		}
	}
	
	
	//Constructs an ASCII file in the data drill down file format and uploads it to the server.
	public void Failure_launch_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			idmObj = (HrznIdmLaunchTest)obj;
			Hashtable details = idmObj.ddHash;
			if (details == null || details.size() == 0){
				if (idmObj.isDebugOn){System.out.println("[HrznIdmLaunchTest_DD] details is null so return!");}
				return;
			}
			
			String pnValue = info;
			if (pnValue.startsWith("+")){
				pnValue.substring(1);
			}

			// Same flow as Successful_launch_dd, reading the failure list built from records whose
			// success value was "false".
			ArrayList aList = (ArrayList) details.get(reportingName+":failure");
			if (aList == null || aList.size() == 0){return;}
			
			if (idmObj.isDebugOn){
				System.out.println("[HrznIdmLaunchTest_DD] Failed_launch aList==>"+aList);
			}		

			//Each entry holds: dateAndTime, domainName, sourceIp, deviceType, objectName, resourceType
			int size = aList.size();
			for (int i = 0; i < size; i++){
				ArrayList gList = (ArrayList)aList.get(i);
				if (gList == null || gList.size() < 6){
					continue;
				}

				String cdateAndTime = (String)gList.get(0);
				String cdomainName = (String)gList.get(1);
				String csourceIp = (String)gList.get(2);
				String cdomainName1 = (String)gList.get(3);
				String cobjectName = (String)gList.get(4);
				String cresourceType = (String)gList.get(5);

				String ddLine = cdateAndTime+"~!~"+cdomainName+"~!~"+csourceIp+"~!~"+cdomainName1+"~!~"+cobjectName+"~!~"+cresourceType;
				addLine(ddLine);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// As in the success method, this runs after an exception in the block above but not after
		// its early returns.
		try{
		  uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		  if (uploadStatus == false){
		  }
		}catch(Exception e){
		  logToErrorFile("Error","Exception while uploading");
		}
	}

}
