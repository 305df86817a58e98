/*
 * Produces detail rows for the counts of VCDataCenterTest by reading the public tables that its
 * computeMeasures filled, so each method needs a pass that stored vectors under the data center
 * name. Every method casts the passed test, takes the key from info, and turns each stored string
 * into one line of three fields joined by fieldSep through addLine. Host and VM entries are split
 * with myTokenizer on the #~# marker, while cluster, network and data store entries are used
 * whole. uploadResults then runs, except that the two VM methods return first when showDDForVM is
 * off. Any exception is printed and logged with one shared message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the list rows for each count of VCDataCenterTest. Each method reads the table that the
 * test filled for the data center named in info, and then uploads whatever lines were added.
 */
public class VCDataCenterTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest uploadResults call from any method here, and an exception or
	 * an early return leaves the previous value in place.
	 */
	boolean uploadStatus = false;

	public VCDataCenterTest_DD(String mgrName) {
		super(mgrName);
	}


	/**
	 * Lists directly connected hosts from ht_DirectHostDt, where each entry is read as
	 * name#~#count and gives a row of -, name and count. An entry with fewer than two parts gives
	 * -, - and -.
	 */
	public void Directly_connected_esx_servers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {

			// A test of any other class throws ClassCastException here, which the catch below
			// logs, and nothing is uploaded.
			VCDataCenterTest objTest = (VCDataCenterTest)test;

			// The first character of info is dropped, and the rest must equal the data center name
			// used as the key in computeMeasures. An empty info throws here, and the catch below
			// only logs it.
			String ddKey = info.substring(1);

			Hashtable <String, Vector> htDt = objTest.ht_DirectHostDt;

			// With no entry for the key, no lines are added, yet uploadResults below still runs
			// for this call.
			if(htDt != null && htDt.containsKey(ddKey)) {

				Vector measureValues = htDt.get(ddKey);
				if(measureValues != null && measureValues.size() > 0) {			 	

					int counter = measureValues.size();					
					for(int i=0; i<counter;i++) {
						// Elements must be strings, because any other type throws in this cast and
						// stops both the remaining rows and the upload.
						String data_each = (String)measureValues.get(i);

						if(data_each != null) {
							String directHostName = "";
							String directHostCount = "";
							ArrayList tempList = myTokenizer(data_each, "#~#");

							if(tempList != null && tempList.size() >= 2) {
								directHostName = (String)tempList.get(0);
								directHostCount = (String)tempList.get(1);								
							}
							if(directHostName == null || directHostName.length() == 0)
								directHostName = "-";
							if(directHostCount == null || directHostCount.length() == 0)
								directHostCount = "-";

							// Both fields go through getValidValue with 128 before they are joined
							// behind the fixed first field -.
							directHostName = EgTest.getValidValue(directHostName, 128);
							directHostCount = EgTest.getValidValue(directHostCount, 128);

							addLine("-"+ fieldSep + directHostName + fieldSep + directHostCount);
						}//data_each
					}//for
				}
			}			

			// Runs whether or not any line was added above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {
			e.printStackTrace();
			String logStr = "Exception while uploading For " +"VCDataCenterTest_DD";
			logToErrorFile("Error", logStr);
		}

	}

	/**
	 * Uses the same row layout as the direct host rows but reads from ht_HostDt, the vectors that
	 * computeMeasures counted as host_count.
	 */
	public void Esx_servers_under_cluster_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {

			VCDataCenterTest objTest = (VCDataCenterTest)test;

			String ddKey = info.substring(1);

			Hashtable <String, Vector> htDt = objTest.ht_HostDt;

			if(htDt != null && htDt.containsKey(ddKey)) {

				Vector measureValues = htDt.get(ddKey);
				if(measureValues != null && measureValues.size() > 0) {			 	

					int counter = measureValues.size();					
					for(int i=0; i<counter;i++) {
						String data_each = (String)measureValues.get(i);

						if(data_each != null) {
							String esxServerName = "";
							String esxServerCount = "";
							ArrayList tempList = myTokenizer(data_each, "#~#");

							if(tempList != null && tempList.size() >= 2) {
								esxServerName = (String)tempList.get(0);
								esxServerCount = (String)tempList.get(1);								
							}
							if(esxServerName == null || esxServerName.length() == 0)
								esxServerName = "-";
							if(esxServerCount == null || esxServerCount.length() == 0)
								esxServerCount = "-";

							esxServerName = EgTest.getValidValue(esxServerName, 128);
							esxServerCount = EgTest.getValidValue(esxServerCount, 128);

							addLine("-"+ fieldSep + esxServerName + fieldSep + esxServerCount);
						}//data_each
					}//for
				}
			}			

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {
			e.printStackTrace();
			String logStr = "Exception while uploading For " +"VCDataCenterTest_DD";
			logToErrorFile("Error", logStr);
		}

	}


	/**
	 * Lists directly connected VMs from ht_DirectVms as name#~#host#~#status rows, with the VM
	 * name passed through getValidIndex to form the first field.
	 */
	public void Directly_connected_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {

			VCDataCenterTest objTest = (VCDataCenterTest)test;

			// With showDDForVM off, the method returns before uploadResults, so no rows at all are
			// sent for this count.
			if(!objTest.showDDForVM) {
				return;
			}

			String ddKey = info.substring(1);

			Hashtable <String, Vector> htDt = objTest.ht_DirectVms;

			if(htDt != null && htDt.containsKey(ddKey)) {

				Vector measureValues = htDt.get(ddKey);
				if(measureValues != null && measureValues.size() > 0) {			 	

					int counter = measureValues.size();					
					for(int i=0; i<counter;i++) {
						String data_each = (String)measureValues.get(i);

						if(data_each != null) {
							String vmName = "";
							String hostName = "";
							String vmStatus = "";
							ArrayList tempList = myTokenizer(data_each, "#~#");

							// Fewer than three parts leave all three fields empty, so each becomes
							// -, and parts past the third are ignored. For example,
							// vm1#~#esx2#~#on gives vm1, esx2 and on, while vm1#~#esx2 gives -, -
							// and -.
							if(tempList != null && tempList.size() >= 3) {
								vmName = (String)tempList.get(0);
								hostName = (String)tempList.get(1);
								vmStatus = (String)tempList.get(2);								
							}
							if(vmName == null || vmName.length() == 0)
								vmName = "-";
							if(hostName == null || hostName.length() == 0)
								hostName = "-";
							if(vmStatus == null || vmStatus.length() == 0)
								vmStatus = "-";

							vmName = EgTest.getValidValue(vmName, 128);
							hostName = EgTest.getValidValue(hostName, 128);
							vmStatus = EgTest.getValidValue(vmStatus, 128);

							addLine(EgTest.getValidIndex(vmName)+ fieldSep + hostName + fieldSep + vmStatus);
						}//data_each
					}//for
				}
			}			

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {
			e.printStackTrace();
			String logStr = "Exception while uploading For " +"VCDataCenterTest_DD";
			logToErrorFile("Error", logStr);
		}

	}


	/**
	 * Works the same as the direct VM rows but reads from ht_VmDt, under the same showDDForVM
	 * switch.
	 */
	public void VMs_under_cluster_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {

			VCDataCenterTest objTest = (VCDataCenterTest)test;

			if(!objTest.showDDForVM) {
				return;
			}

			String ddKey = info.substring(1);

			Hashtable <String, Vector> htDt = objTest.ht_VmDt;

			if(htDt != null && htDt.containsKey(ddKey)) {

				Vector measureValues = htDt.get(ddKey);
				if(measureValues != null && measureValues.size() > 0) {			 	

					int counter = measureValues.size();					
					for(int i=0; i<counter;i++) {
						String data_each = (String)measureValues.get(i);

						if(data_each != null) {
							String vmName = "";
							String hostName = "";
							String vmStatus = "";
							ArrayList tempList = myTokenizer(data_each, "#~#");

							if(tempList != null && tempList.size() >= 3) {
								vmName = (String)tempList.get(0);
								hostName = (String)tempList.get(1);
								vmStatus = (String)tempList.get(2);								
							}
							if(vmName == null || vmName.length() == 0)
								vmName = "-";
							if(hostName == null || hostName.length() == 0)
								hostName = "-";
							if(vmStatus == null || vmStatus.length() == 0)
								vmStatus = "-";

							vmName = EgTest.getValidValue(vmName, 128);
							hostName = EgTest.getValidValue(hostName, 128);
							vmStatus = EgTest.getValidValue(vmStatus, 128);

							addLine(EgTest.getValidIndex(vmName)+ fieldSep + hostName + fieldSep + vmStatus);
						}//data_each
					}//for
				}
			}			

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {
			e.printStackTrace();
			String logStr = "Exception while uploading For " +"VCDataCenterTest_DD";
			logToErrorFile("Error", logStr);
		}

	}

	/**
	 * Lists cluster names from ht_ClusterDt, one row per entry: the whole string passed through
	 * getValidValue and getValidIndex, then two fixed - fields.
	 */
	public void No_of_clusters_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {

			VCDataCenterTest objTest = (VCDataCenterTest)test;

			String ddKey = info.substring(1);

			Hashtable <String, Vector> htDt = objTest.ht_ClusterDt;

			if(htDt != null && htDt.containsKey(ddKey)) {

				Vector measureValues = htDt.get(ddKey);
				if(measureValues != null && measureValues.size() > 0) {			 	

					int counter = measureValues.size();					
					for(int i=0; i<counter;i++) {
						String data_each = (String)measureValues.get(i);

						String impl_name = "";
						String resource_name = "";
						String resource_state = "";
						// Unlike the host and VM methods, a null entry is not skipped here but
						// becomes a row named -.
						if(data_each == null || data_each.length() == 0)
							data_each = "-";

						impl_name = EgTest.getValidValue(data_each, 128);
						resource_name = "-";
						resource_state= "-";
						addLine(EgTest.getValidIndex(impl_name)+ fieldSep + resource_name + fieldSep + resource_state);
					}//for
				}
			}			

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {
			e.printStackTrace();
			String logStr = "Exception while uploading For " +"VCDataCenterTest_DD";
			logToErrorFile("Error", logStr);
		}

	}


	/**
	 * Uses the same row layout as the cluster rows, read from ht_NetworkDt.
	 */
	public void No_of_networks_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {

			VCDataCenterTest objTest = (VCDataCenterTest)test;

			String ddKey = info.substring(1);

			Hashtable <String, Vector> htDt = objTest.ht_NetworkDt;

			if(htDt != null && htDt.containsKey(ddKey)) {

				Vector measureValues = htDt.get(ddKey);
				if(measureValues != null && measureValues.size() > 0) {			 	

					int counter = measureValues.size();					
					for(int i=0; i<counter;i++) {
						String data_each = (String)measureValues.get(i);

						String impl_name = "";
						String resource_name = "";
						String resource_state = "";
						if(data_each == null || data_each.length() == 0)
							data_each = "-";

						impl_name = EgTest.getValidValue(data_each, 128);
						resource_name = "-";
						resource_state= "-";
						addLine(EgTest.getValidIndex(impl_name)+ fieldSep + resource_name + fieldSep + resource_state);
					}//for
				}
			}			

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {
			e.printStackTrace();
			String logStr = "Exception while uploading For " +"VCDataCenterTest_DD";
			logToErrorFile("Error", logStr);
		}

	}


	/**
	 * Uses the same row layout as the cluster rows, read from ht_DatastoreDt.
	 */
	public void No_of_datastores_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {

			VCDataCenterTest objTest = (VCDataCenterTest)test;

			String ddKey = info.substring(1);

			Hashtable <String, Vector> htDt = objTest.ht_DatastoreDt;

			if(htDt != null && htDt.containsKey(ddKey)) {

				Vector measureValues = htDt.get(ddKey);
				if(measureValues != null && measureValues.size() > 0) {			 	

					int counter = measureValues.size();					
					for(int i=0; i<counter;i++) {
						String data_each = (String)measureValues.get(i);

						String impl_name = "";
						String resource_name = "";
						String resource_state = "";
						if(data_each == null || data_each.length() == 0)
							data_each = "-";

						impl_name = EgTest.getValidValue(data_each, 128);
						resource_name = "-";
						resource_state= "-";
						addLine(EgTest.getValidIndex(impl_name)+ fieldSep + resource_name + fieldSep + resource_state);
					}//for
				}
			}			

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {
			e.printStackTrace();
			String logStr = "Exception while uploading For " +"VCDataCenterTest_DD";
			logToErrorFile("Error", logStr);
		}

	}



	/**
	 * Splits str at each exact occurrence of delimiter and trims every part. For example, a #~# 4
	 * gives a and 4, a#~# gives a and an empty string, and text without the marker gives one part.
	 * A null or empty str gives an empty list, which the callers treat as too few parts.
	 */
	private static ArrayList myTokenizer(String str, String delimiter) {
		if(str != null && str.length() != 0) {
			ArrayList list = null;
			list = new ArrayList();
			int i = 0;
			// i marks where the current part starts. Each marker found ends that part and moves i
			// past the marker's full length, so the next search begins after it.
			for(int j = str.indexOf(delimiter); j >= 0; j = str.indexOf(delimiter, i))
			{
				list.add(str.substring(i, j).trim());
				i = j + delimiter.length();
			}

			// The text after the last marker is always added, even when empty, so n markers give
			// n+1 parts.
			list.add(str.substring(i).trim());
			return list;
		} else {
			ArrayList list1 = new ArrayList();
			return list1;
		}
	}

}
