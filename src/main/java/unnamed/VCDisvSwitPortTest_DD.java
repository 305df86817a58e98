package unnamed;

import java.util.Hashtable;

/**
 * closer and further dissection for this test is provided to the end user
 *
 */

class VCDisvSwitPortTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public VCDisvSwitPortTest_DD(String egDir) {
		super(egDir);
	}


	/**
	 * Uploads the detail string for one port. The leading character of info is dropped and the
	 * rest is trimmed to match the keys of ht_DDvalue.
	 */
	public void Is_linkedUp_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test1) {
		
		Object instance1 = null;
		try {

			VCDisvSwitPortTest test = (VCDisvSwitPortTest) test1;
			Hashtable ht_DDvalue = test.ht_DDvalue;
			instance1 = info.substring(1).trim();

			// With no matching key, no line is added, but the upload still runs.
			if (ht_DDvalue != null && ht_DDvalue.containsKey(instance1)) {
				String ifDetails = (String) ht_DDvalue.get(instance1);				
				addLine(ifDetails);
			}
		} catch (Exception e) {
		}

        try{
		
           uploadStatus = uploadResults(methodName, measureName, reportingName,  portNo,
			                              siteName,  info,  msmtHost,  msmtTime,  state);
			

		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
		
	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}


}
