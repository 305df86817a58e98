package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  DESCRIPTION
 *  This class extracts into a hashtable the configuration information of the license
 *  of the XenDesktop farm.
 *
 */

public class XenDesktpTest_cf extends XenDDCConfigBase
{

	public XenDesktpTest_cf(String args[])
	{
		super(args);
		setMeasureCount(6);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable application)
	{
		collectMetrics();
		
		Hashtable localCfHash = null;
		
		localCfHash = (Hashtable)XenDDCConfigBaseHash.get(reportingName);
		if(localCfHash == null || localCfHash.size() == 0){
			return;
		}else{
			
			ArrayList licenses = null;
			String configKey = "XenDesktop Licenses";
			
			if(localCfHash.containsKey(configKey)){
				// only licenses for XenDesktop checked
				licenses = (ArrayList)localCfHash.get(configKey);
			}
			if(licenses == null || licenses.size() == 0){
				return;
			}
			
			String productName = "";
			String productModel = "";
			// license settings collected after the product name
			String expDate  = "";
			String subDate = "";
			String licenseType = "";
			String licenseCount = "";
			
			ArrayList licenseSettings = new ArrayList();
			Hashtable licensesHash = new Hashtable();
			
			int size = licenses.size();
			for(int i = 0; i < size; i++){
				String licenseLine = (String)licenses.get(i);
				if(licenseLine == null || licenseLine.length() == 0){
					continue;
				}
				licenseLine = licenseLine.trim(); //clean up before use
				
				// Product Name sets the key but is not stored in the settings list; the next five
				// known fields fill the list.
				if(licenseLine.indexOf("Product Name :") != -1){
					productName = licenseLine.substring(licenseLine.indexOf(":")+1,licenseLine.length()); //string after the first ':'
				}else if(licenseLine.indexOf("Model :") != -1){
					productModel = licenseLine.substring(licenseLine.indexOf(":")+1,licenseLine.length()); //string after the first ':'
					if(productModel == null || productModel.length() == 0){
						productModel = "-";
					}
					licenseSettings.add(productModel);
				}else if(licenseLine.indexOf("Expiration Date :") != -1){
					expDate = licenseLine.substring(licenseLine.indexOf(":")+1,licenseLine.length()); //string after the first ':'
					if(expDate == null || expDate.length() == 0){
						expDate = "-";
					}
					licenseSettings.add(expDate);
				}else if(licenseLine.indexOf("Subscription Advantage Date :") != -1){
					subDate = licenseLine.substring(licenseLine.indexOf(":")+1,licenseLine.length()); //string after the first ':'
					if(subDate == null || subDate.length() == 0){
						subDate = "-";
					}
					licenseSettings.add(subDate);
				}else if(licenseLine.indexOf("License Type :") != -1){
					licenseType = licenseLine.substring(licenseLine.indexOf(":")+1,licenseLine.length()); //string after the first ':'
					if(licenseType == null || licenseType.length() == 0){
						licenseType = "-";
					}
					licenseSettings.add(licenseType);
				}else if(licenseLine.indexOf("Total :") != -1){
					// "Total :" is also found inside longer labels such as "Grand Total :", which
					// would add an extra value.
					licenseCount = licenseLine.substring(licenseLine.indexOf(":")+1,licenseLine.length());
					if(licenseCount == null || licenseCount.length() == 0){
						licenseCount = "-";
					}
					licenseSettings.add(licenseCount);
				}
				
				String licenseName = "";
				if(productName == null || productName.length() == 0){
					continue; // do nothing if productName is empty
				}else if(productName != null && licensesHash.containsKey(productName)){
					licenseName = productName + productModel;
					if(licenseName == null){
						continue; // do nothing if licenseName is null
					}else if(licenseSettings.size() == 5){ // product name is not in the settings; the other 5 values are expected
						licensesHash.put(licenseName,licenseSettings);
						licenseSettings = new ArrayList();
					}
				}else{
					licenseName = productName;
					if(licenseName == null){
						continue; // do nothing if licenseName is null
					}else if(licenseSettings.size() == 5){ // product name is not in the settings; the other 5 values are expected
						licensesHash.put(licenseName,licenseSettings);
						licenseSettings = new ArrayList();
					}
				}
			} // for loop
			
			if(licensesHash == null || licensesHash.size() == 0){
				return;
			}			
			// A license is reported only if all five values were collected for it.
			Enumeration licenseNames = licensesHash.keys();
			while(licenseNames.hasMoreElements()){
				String key = (String)licenseNames.nextElement();
				if(key != null && key.length() != 0){
					ArrayList values = (ArrayList)licensesHash.get(key);
					if(values != null && values.size() != 0){
						addNewMeasure(key,values);						
					}
				}
			}
		}// else
	}
	
	public static void main(String[] args)
	{
		XenDesktpTest_cf tResult = new XenDesktpTest_cf(args);
		Hashtable application = new Hashtable();
		tResult.computeMeasures(application);
	}

}
