package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for InfraVMsTest: each method lists the desktops stored under one endpoint
 * key and uploads them.
 */
public class InfraVMsTest_DD extends EgTest_DD {

	boolean uploaded = false;

	public InfraVMsTest_DD(String testname) {
		super(testname);
	}


	public void Total_virtual_desktops_in_provider_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {


		InfraVMsTest tests = null;
		try {
			tests = (InfraVMsTest) test;

			// Read the resource pool name 
			String poolName = info;

			// A leading "+" on the descriptor is dropped before the lookup, so "+ep1" reads the
			// key "ep1".
			if (info.startsWith("+")) {
				poolName = info.substring(1, info.length());

			}

			Hashtable hash = tests.totVmHash;

			if (hash != null) {
				// A missing key or table adds no lines, but the results are still uploaded below.
				if (hash.containsKey(poolName)) {

					// size() is called before the null check below, so a null entry throws, and
					// the exception is ignored by the catch.
					ArrayList vdsList = (ArrayList)hash.get(poolName);
					int listSize  = vdsList.size();


					// Check VDs list is not null and size > 0.
					if((vdsList != null) && (listSize > 0)) {

						// Looping the virtual desktops from list 
						for (int index = 0; index < listSize; index++) {

							// Add line to the total virtual desktops in provider.
							addLine((String)vdsList.get(index));
						}
					}
				}
			}

		}  catch(Exception e) {
			// Do nothing
		}

		try {
			uploaded = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			// The result of the upload does not change what happens next; only an exception is
			// logged.
			if (uploaded) {
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}



	public void Allocated_virtual_desktops_to_ddc_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {


		InfraVMsTest tests = null;
		try {
			tests = (InfraVMsTest) test;

			// Read the resource pool name 
			String poolName = info;

			if (info.startsWith("+")) {
				poolName = info.substring(1, info.length());

			}

			// Same-group desktops for the endpoint, taken from allocVmHash.
			Hashtable hash = tests.allocVmHash;

			if (hash != null) {
				if (hash.containsKey(poolName)) {

					ArrayList vdsList = (ArrayList)hash.get(poolName);
					int listSize  = vdsList.size();


					// Check VDs list is not null and size > 0.
					if((vdsList != null) && (listSize > 0)) {

						// Looping the virtual desktops from list 
						for (int index = 0; index < listSize; index++) {

							// Add line to the allocated virtual desktops to ddc.
							addLine((String)vdsList.get(index));
						}
					}
				}
			}

		}  catch(Exception e) {
			// Do nothing
		}

		try {
			uploaded = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploaded) {
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	public void Available_virtual_desktops_in_provider_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {


		InfraVMsTest tests = null;
		try {
			tests = (InfraVMsTest) test;

			// Read the resource pool name 
			String poolName = info;

			if (info.startsWith("+")) {
				poolName = info.substring(1, info.length());

			}

			// Different-pool desktops for the endpoint, taken from availVmHash.
			Hashtable hash = tests.availVmHash;

			if (hash != null) {
				if (hash.containsKey(poolName)) {

					ArrayList vdsList = (ArrayList)hash.get(poolName);
					int listSize  = vdsList.size();


					// Check VDs list is not null and size > 0.
					if((vdsList != null) && (listSize > 0)) {

						// Looping the virtual desktops from list 
						for (int index = 0; index < listSize; index++) {

							// Add line to the available virtual desktops in provider.
							addLine((String)vdsList.get(index));
						}
					}
				}
			}

		}  catch(Exception e) {
			// Do nothing
		}

		try {
			uploaded = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploaded) {
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
