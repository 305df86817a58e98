/*
 * Answers the pre-tax cost detail request for one product. It emits the bill item lines
 * AlibabaServBillTest stored under that product name, replaces ~!~ with fieldSep when the two
 * differ, and uploads the lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlibabaServBillTest_DD extends EgTest_DD {

	public boolean uploadStatus = false;
	
	public AlibabaServBillTest_DD(String driverDir) {
		super(driverDir);
	}

	/* Bill items of the product named by the metric key */
	public void Total_pretaxcost_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest base_test) {
		try{
			String key = info;
			// A leading "+" on the metric key is dropped so the key matches a product name stored
			// in serviceDDHash.
			if (key.startsWith("+")){
				key = key.substring(1);
			}
			Hashtable instanceDD = ((AlibabaServBillTest)base_test).serviceDDHash;
			if (instanceDD == null || instanceDD.size() == 0)
				return;

			ArrayList instanceDDList = (ArrayList) instanceDD.get(key);
			// A product with no stored lines returns without uploading anything.
			if(instanceDDList == null || instanceDDList.size() == 0) {
				return;
			}
			
			int size = instanceDDList.size();
			for(int iloop = 0; iloop < size; iloop++){
				String lineToAppend = (String) instanceDDList.get(iloop);
				if(lineToAppend != null && lineToAppend.trim().length() != 0){
					lineToAppend = lineToAppend.trim();
					if(!fieldSep.equalsIgnoreCase("~!~")){
						lineToAppend = findAndReplace(lineToAppend, "~!~", fieldSep);
					}
					
					this.addLine(lineToAppend);
				}
			}
			
			 try  {  
				 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				 if(uploadStatus){
					 return;
				 }
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading");  
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
