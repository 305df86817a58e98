/*
 * Writes detail lines for the machines that CtxCdServersTest reported. Power_state_dd takes the
 * test object and removes a leading "+" from the info name. It then has setUploadData look that
 * name up in the test's machHash and add one line of 26 fieldSep-joined values per matching row,
 * and it calls uploadResults with its original arguments. setUploadData parses numbers through the
 * obj field, so it depends on Power_state_dd having set obj first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxCdServersTest_DD extends EgTest_DD
{
  /**
   * Starts false and nothing in this class sets it, so a name ending in ":All" takes the direct
   * lookup.
   */
  private boolean reportDDForAllInfo = false;
  /**
   * Set on each Power_state_dd call; setUploadData uses it to parse numbers.
   */
  private CtxCdServersTest obj=null;
  boolean uploadStatus=false;
  public CtxCdServersTest_DD(String fileName) {
	super(fileName);
  }

  /**
   * An empty or missing machHash returns before the upload, so nothing is uploaded. Any other
   * failure in the lookup is swallowed and the upload still runs, even when testObj is not a
   * CtxCdServersTest.
   */
  public void Power_state_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

  try {
	obj = (CtxCdServersTest)testObj;
	Hashtable machHash = obj.machHash;
	if(machHash==null||machHash.size()==0)
		return;
	String machName = info;
	// A leading "+" on info is removed before the lookup; the untouched info is still
	// passed to uploadResults.
	if(info.startsWith("+")){
		machName = info.substring(1,info.length());
	}
	setUploadData(machHash,machName,"PowerState");
  }catch(Exception e) {
  }

    try{
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus){
		}
    }
    catch(Exception e)
    {
	e.printStackTrace();
	logToErrorFile("Error", "Exception while uploading");
    }
  }

 /**
  * With reportDDForAllInfo set, a name like "Pool1:All" gives a line for every machHash key
  * starting with "Pool1:"; otherwise the name must itself be a key. An exception is printed and
  * ends the method, so any remaining lines are not added.
  */
 private void setUploadData(Hashtable machHash,String machineName, String metricName) {
	try {
		if(machineName.endsWith(":All") && reportDDForAllInfo){
			// Everything before the first ":All" is the group, so "Pool1:All" yields "Pool1"; the
			// trailing ":" in the search string keeps keys such as "Pool10:x" from matching.
			String delGroup = machineName.substring(0,machineName.indexOf(":All"));
			Enumeration enumeration = machHash.keys();
			String delGroupSearchString = delGroup+":";
			while(enumeration.hasMoreElements()){
				String metricKey = (String)enumeration.nextElement();
				if(metricKey.startsWith(delGroupSearchString)){
					ArrayList aList = (ArrayList)machHash.get(metricKey);
					if(aList==null||aList.size()<44)
						continue ;
					// Columns are read by fixed position in the same rows computeMeasures stored,
					// covering many more fields than the measures use.
					String  ipAddress = (String)aList.get(0);
					String AvailabilityZone = (String) aList.get(1);
					String  broker = (String)aList.get(2);
					String  controllerServer = (String) aList.get(3);
					String  powerStateS = (String)aList.get(4);
					String serverVersion = (String)aList.get(5);
					String  serverOsTypeS = (String) aList.get(7);
					String maintenanceModeS = (String)aList.get(8);
					String privateIpV4Address=(String)aList.get(9);
					String  havingErrors = (String)aList.get(11);
					String  isMaintenanceModeS = (String)aList.get(12);
					String  machineUIDs = (String)aList.get(16);
					String  machineSID = (String) aList.get(19);
					String  ipV6Address = (String)aList.get(21);
					String  machineRegisteredState = (String)aList.get(26);
					String  machineUCID = (String)aList.get(27);
					String  lastDRUser = (String) aList.get(30);
					String  machineDesktopUsersSID = (String)aList.get(33);
					String  isPreparingForMaintenanceModeS = (String)aList.get(34);
					String  delGroupUID = (String)aList.get(38);
					String  totalSessionCountS = (String)aList.get(39);
					String  metrics = (String)aList.get(40);
					String  sessionSupport = (String)aList.get(42);
					aList = null;

					// "On" or "Off" depends only on field 12 being "true" in any case; a null
					// field gives "-". Field 34 maps to "Yes" or "No" the same way.
					String poweredState = "-";
					if(isMaintenanceModeS!=null){
						if(isMaintenanceModeS.equalsIgnoreCase("true")){
							poweredState = "On";
						}else{
							poweredState = "Off";
						}
					}
					String isPrepareForMaintenanceModeS = "-";
					if(isPreparingForMaintenanceModeS!=null){
						if(isPreparingForMaintenanceModeS.equalsIgnoreCase("true")){
							isPrepareForMaintenanceModeS = "Yes";
						}else{
							isPrepareForMaintenanceModeS = "No";
						}
					}
					// A group UID of "None" turns both it and lastDRUser into "-"; a null UID
					// throws here and stops the loop.
					if(delGroupUID.equalsIgnoreCase("None")){
						delGroupUID = "-";
						lastDRUser ="-";
					}

					// Codes in field 19 are matched ignoring case and replaced by the labels
					// below; any other value passes through as it is.
					if(machineSID.equalsIgnoreCase("PVS")){
						machineSID="Provisioning Services";
					}else if(machineSID.equalsIgnoreCase("MCS")){
						machineSID = "Machine Creation Services";
					}else if(machineSID.equalsIgnoreCase("Manual")){
						machineSID = "Manual";
					}
					double sessionCount=0.0;
					double cpuUsage=0.0;
					double memoryUsage=0.0;
					double diskUsage =0.0;
					// Parsed the same way as in computeMeasures: "#"-separated name:value pairs,
					// with the first matching name substring taking the value and negatives
					// skipped.
					double totalSCount=obj.getDoubleValueOfString(totalSessionCountS);
					if(metrics!=null && metrics.length()>0 && !metrics.equals("-")) {
						StringTokenizer metricsTokens = new StringTokenizer(metrics, "#");
						int tokensCount = metricsTokens.countTokens();
						if(tokensCount>0){
							while(metricsTokens.hasMoreTokens()) {
								String tempString = metricsTokens.nextToken();
								int idx = tempString.indexOf(":");
								if(idx == -1)
								continue;
								String metricNameLocal = tempString.substring(0, idx);
								String metricValue = tempString.substring(idx+1);
								if(metricValue != null && metricValue.length() > 0) {
									double metricValueDbl = obj.getDoubleValueOfString(metricValue);
									if (metricValueDbl < 0) continue;

									String mName = metricNameLocal.toLowerCase();
									if(mName.indexOf("sessioncount")>=0){
										sessionCount = metricValueDbl;
									}else if(mName.indexOf("cpu")>=0) {
											cpuUsage = metricValueDbl;
									}else if(mName.indexOf("memory")>=0){
										memoryUsage = metricValueDbl;
									}else if(mName.indexOf("disk")>=0){
										diskUsage = metricValueDbl;
									}
								}// if ends
							}//while close
						}
					}
					// Divided by 100 and capped at 100, as in the per-machine measures, so a cpu
					// of 2500 prints as 25.0.
					if(totalSCount>0){
						totalSCount=totalSCount/100;
					}
					if(cpuUsage > 0 ){
						cpuUsage = cpuUsage/100;
					}
					if(memoryUsage > 0){
						memoryUsage = memoryUsage/100;
					}
					if(diskUsage > 0){
						diskUsage = diskUsage/100;
					}
					if(sessionCount > 0){
						sessionCount = sessionCount/100;
					}
					if(cpuUsage > 100){
						cpuUsage = 100;
					}
					if(totalSCount > 100){
						totalSCount = 100;
					}
					if(cpuUsage > 100){
						cpuUsage = 100;
					}
					if(memoryUsage > 100){
						memoryUsage = 100;
					}
					if(diskUsage > 100){
						diskUsage = 100;
					}
					if(sessionCount > 100){
						sessionCount = 100;
					}
					// One line of 26 values joined by fieldSep in this fixed order; the numbers
					// print as Java doubles such as 25.0.
					addLine(controllerServer+fieldSep+serverOsTypeS+fieldSep+machineRegisteredState+fieldSep+machineUIDs+fieldSep+machineUCID+fieldSep+privateIpV4Address+fieldSep+havingErrors+fieldSep+delGroupUID+fieldSep+lastDRUser+fieldSep+machineDesktopUsersSID+fieldSep+poweredState+fieldSep+isPrepareForMaintenanceModeS+fieldSep+serverVersion+fieldSep+powerStateS+fieldSep+ipV6Address+fieldSep+totalSCount+fieldSep+cpuUsage+fieldSep+memoryUsage+fieldSep+diskUsage+fieldSep+sessionCount+fieldSep+sessionSupport+fieldSep+maintenanceModeS+fieldSep+AvailabilityZone+fieldSep+ipAddress+fieldSep+machineSID+fieldSep+broker);
				}
			}
		}else{
			// The name must equal a key computeMeasures stored, such as an OS type or "group:OS
			// type"; a missing key or a row under 44 fields writes nothing.
			ArrayList aList=(ArrayList)machHash.get(machineName);
			if(aList==null||aList.size()<44)
				return ;
			String  ipAddress = (String)aList.get(0);
			String AvailabilityZone = (String) aList.get(1);
			String  broker = (String)aList.get(2);
			String  controllerServer = (String) aList.get(3);
			String  powerStateS = (String)aList.get(4);
			String serverVersion = (String)aList.get(5);
			String  serverOsTypeS = (String) aList.get(7);
			String maintenanceModeS = (String)aList.get(8);
			String privateIpV4Address = (String)aList.get(9);
			String  havingErrors = (String)aList.get(11);
			String  isMaintenanceModeS = (String)aList.get(12);
			String  machineUIDs = (String)aList.get(16);
			String  machineSID = (String) aList.get(19);
			String  ipV6Address = (String)aList.get(21);
			String  machineRegisteredState = (String)aList.get(26);
			String  machineUCID = (String)aList.get(27);
			String  lastDRUser = (String) aList.get(30);
			String  machineDesktopUsersSID = (String)aList.get(33);
			String  isPreparingForMaintenanceModeS = (String)aList.get(34);
			String  delGroupUID = (String)aList.get(38);
			String  totalSessionCountS = (String)aList.get(39);
			String  metrics = (String)aList.get(40);
			String  sessionSupport = (String)aList.get(42);
			aList = null;

			// Same labels, blanking and code mapping as in the group branch above.
			String poweredState = "-";
			if(isMaintenanceModeS!=null){
				if(isMaintenanceModeS.equalsIgnoreCase("true")){
					poweredState = "On";
				}else{
					poweredState = "Off";
				}
			}
			String isPrepareForMaintenanceModeS = "-";
			if(isPreparingForMaintenanceModeS!=null){
				if(isPreparingForMaintenanceModeS.equalsIgnoreCase("true")){
					isPrepareForMaintenanceModeS = "Yes";
				}else{
					isPrepareForMaintenanceModeS = "No";
				}
			}
			if(delGroupUID.equalsIgnoreCase("None")){
				delGroupUID = "-";
				lastDRUser ="-";
			}

			if(machineSID.equalsIgnoreCase("PVS")){
				machineSID="Provisioning Services";
			}else if(machineSID.equalsIgnoreCase("MCS")){
				machineSID = "Machine Creation Services";
			}else if(machineSID.equalsIgnoreCase("Manual")){
				machineSID = "Manual";
			}
			double sessionCount=0.0;
			double cpuUsage=0.0;
			double memoryUsage=0.0;
			double diskUsage =0.0;
			// Same parsing, division by 100 and cap at 100 as in the group branch.
			double totalSCount=obj.getDoubleValueOfString(totalSessionCountS);
			if(metrics!=null && metrics.length()>0 && !metrics.equals("-")) {
				StringTokenizer metricsTokens = new StringTokenizer(metrics, "#");
				int tokensCount = metricsTokens.countTokens();
				if(tokensCount>0){
					while(metricsTokens.hasMoreTokens()) {
						String tempString = metricsTokens.nextToken();
						int idx = tempString.indexOf(":");
						if(idx == -1)
						continue;
						String metricNameLocal = tempString.substring(0, idx);
						String metricValue = tempString.substring(idx+1);
						if(metricValue != null && metricValue.length() > 0) {
							double metricValueDbl = obj.getDoubleValueOfString(metricValue);
							if (metricValueDbl < 0) continue;

							String mName = metricNameLocal.toLowerCase();
							if(mName.indexOf("sessioncount")>=0){
								sessionCount = metricValueDbl;
							}else if(mName.indexOf("cpu")>=0) {
								cpuUsage = metricValueDbl;
							}else if(mName.indexOf("memory")>=0){
								memoryUsage = metricValueDbl;
							}else if(mName.indexOf("disk")>=0){
								diskUsage = metricValueDbl;
							}
						}// if ends
					}//while close
				}
			}
			if(totalSCount>0){
				totalSCount=totalSCount/100;
			}
			if(cpuUsage > 0 ){
				cpuUsage = cpuUsage/100;
			}
			if(memoryUsage > 0){
				memoryUsage = memoryUsage/100;
			}
			if(diskUsage > 0){
				diskUsage = diskUsage/100;
			}
			if(sessionCount > 0){
				sessionCount = sessionCount/100;
			}
			if(totalSCount > 100){
				totalSCount = 100;
			}
			if(cpuUsage > 100){
				cpuUsage = 100;
			}
			if(memoryUsage > 100){
				memoryUsage = 100;
			}
			if(diskUsage > 100){
				diskUsage = 100;
			}
			if(sessionCount > 100){
				sessionCount = 100;
			}
			addLine(controllerServer+fieldSep+serverOsTypeS+fieldSep+machineRegisteredState+fieldSep+machineUIDs+fieldSep+machineUCID+fieldSep+privateIpV4Address+fieldSep+havingErrors+fieldSep+delGroupUID+fieldSep+lastDRUser+fieldSep+machineDesktopUsersSID+fieldSep+poweredState+fieldSep+isPrepareForMaintenanceModeS+fieldSep+serverVersion+fieldSep+powerStateS+fieldSep+ipV6Address+fieldSep+totalSCount+fieldSep+cpuUsage+fieldSep+memoryUsage+fieldSep+diskUsage+fieldSep+sessionCount+fieldSep+sessionSupport+fieldSep+maintenanceModeS+fieldSep+AvailabilityZone+fieldSep+ipAddress+fieldSep+machineSID+fieldSep+broker);
		}
	} catch (Exception e) {
		// The stack trace goes to standard error, and no line is added for the failing row or for
		// any rows after it.
		e.printStackTrace();
	}
 }
}
