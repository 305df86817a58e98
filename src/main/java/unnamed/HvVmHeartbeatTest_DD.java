/*
 * Upload handlers for the five heartbeat measures. Each method casts egTest to HvVmHeartbeatTest
 * and adds every VM name from one status list as a detail line via addLine. It then calls
 * uploadResults with its own parameters and keeps the result in uploadStatus. The pairs are
 * Ok_vms_dd with okList, Error_vms_dd with errorList, Lost_conn_vms_dd with lostContList,
 * Lost_comm_vms_dd with lostCommList, and Unknown_vms_dd with unknownList. The test's
 * computeMeasures must run first, so the lists hold the current run's names.
 */
package unnamed;

import java.util.ArrayList;

public class HvVmHeartbeatTest_DD extends EgTest_DD
{
	 /**
	  * Shared by all five methods, so it holds the result of whichever upload ran last. It is left
	  * unchanged when an upload throws.
	  */
	 boolean uploadStatus = false;
	    public HvVmHeartbeatTest_DD(String configPropTableKey)
	    {
		super(configPropTableKey);
	    }

	    /**
	     * Uploads the OK count with the names of VMs whose status was OK. targetHost is accepted
	     * but not passed on.
	     */
	    public void Ok_vms_dd(String methodName,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo,
									String siteName,
									String info,
									String msmtHost,
									String msmtTime,
									String state, EgTest egTest)
	{
		// Any exception while adding detail lines, including a failed cast when egTest is not an
		// HvVmHeartbeatTest, is ignored. The upload below still runs, possibly with fewer or no
		// detail lines.
		try
			{
			    //Add data to the extra field
			    ArrayList okList =  ((HvVmHeartbeatTest) egTest).okList;
				if (okList != null && okList.size() > 0)
				{
					int size = okList.size();
					for (int ii=0; ii<size; ii++)
					{
						addLine((String) okList.get(ii));
					}

				}
			}
			catch (Exception exp3)
			{
			}
			try {
			// Runs even when the list was empty, so a zero count is uploaded with no detail lines.
			uploadStatus = super.uploadResults(methodName,
																measureName,
																reportingName,
																portNo,
																siteName,
																info,
																msmtHost,
																msmtTime, state);
			}
			catch (Exception exp2) {
			    exp2.printStackTrace();
			    logToErrorFile("Error", "Exception while uploading");
			}
	}

	/**
	 * Same steps as Ok_vms_dd, using errorList, which holds VMs whose status was Error.
	 */
	public void Error_vms_dd(String methodName,
								    String measureName,
								    String targetHost,
								    String reportingName,
								    String portNo,
								    String siteName,
								    String info,
								    String msmtHost,
								    String msmtTime,
								    String state, EgTest egTest)
	{
		try
			{
			    //Add data to the extra field
			    ArrayList errorList =  ((HvVmHeartbeatTest) egTest).errorList;
				if (errorList != null && errorList.size() > 0)
				{
					int size = errorList.size();
					for (int ii=0; ii<size; ii++)
					{
						addLine((String) errorList.get(ii));
					}

				}
			}
			catch (Exception exp3)
			{
			}
			try {
			uploadStatus = super.uploadResults(methodName,
																	measureName,
																	reportingName,
																	portNo,
																	siteName,
																	info,
																	msmtHost,
																	msmtTime, state);
			}
			catch (Exception exp2) {
			    exp2.printStackTrace();
			    logToErrorFile("Error", "Exception while uploading");
			}
	}

	/**
	 * Same steps as Ok_vms_dd, using lostContList, which holds VMs whose status was No Contact.
	 */
	public void Lost_conn_vms_dd(String methodName,
									    String measureName,
									    String targetHost,
									    String reportingName,
									    String portNo,
									    String siteName,
									    String info,
									    String msmtHost,
									    String msmtTime,
									    String state, EgTest egTest)
	{
		try
			{
			    //Add data to the extra field
			    ArrayList lostContList =  ((HvVmHeartbeatTest) egTest).lostContList;
				if (lostContList != null && lostContList.size() > 0)
				{
					int size = lostContList.size();
					for (int ii=0; ii<size; ii++)
					{
						addLine((String) lostContList.get(ii));
					}

				}
			}
			catch (Exception exp3)
			{
			}
			try {
			uploadStatus = super.uploadResults(methodName,
																	measureName,
																	reportingName,
																	portNo,
																	siteName,
																	info,
																	msmtHost,
																	msmtTime, state);
			}
			catch (Exception exp2) {
			    exp2.printStackTrace();
			    logToErrorFile("Error", "Exception while uploading");
			}
	}

	/**
	 * Same steps as Ok_vms_dd, using lostCommList, which holds VMs whose status was Lost
	 * Communication.
	 */
	public void Lost_comm_vms_dd(String methodName,
									    String measureName,
									    String targetHost,
									    String reportingName,
									    String portNo,
									    String siteName,
									    String info,
									    String msmtHost,
									    String msmtTime,
									    String state, EgTest egTest)
	{
		try
			{
			    //Add data to the extra field
			    ArrayList lostCommList =  ((HvVmHeartbeatTest) egTest).lostCommList;
				if (lostCommList != null && lostCommList.size() > 0)
				{
					int size = lostCommList.size();
					for (int ii=0; ii<size; ii++)
					{
						addLine((String) lostCommList.get(ii));
					}

				}
			}
			catch (Exception exp3)
			{
			}
			try {
			uploadStatus = super.uploadResults(methodName,
																	measureName,
																	reportingName,
																	portNo,
																	siteName,
																	info,
																	msmtHost,
																	msmtTime, state);
			}
			catch (Exception exp2) {
			    exp2.printStackTrace();
			    logToErrorFile("Error", "Exception while uploading");
			}
	}

	/**
	 * Same steps as Ok_vms_dd, using unknownList, which holds VMs with any status not matched by
	 * the other four.
	 */
	public void Unknown_vms_dd(String methodName,
									    String measureName,
									    String targetHost,
									    String reportingName,
									    String portNo,
									    String siteName,
									    String info,
									    String msmtHost,
									    String msmtTime,
									    String state, EgTest egTest)
	{
		try
			{

			    //Add data to the extra field
			    ArrayList unknownList =  ((HvVmHeartbeatTest) egTest).unknownList;
				if (unknownList != null && unknownList.size() > 0)
				{
					int size = unknownList.size();
					for (int ii=0; ii<size; ii++)
					{
						addLine((String) unknownList.get(ii));
					}

				}
			}
			catch (Exception exp3)
			{
			}
			try {
			uploadStatus = super.uploadResults(methodName,
																	measureName,
																	reportingName,
																	portNo,
																	siteName,
																	info,
																	msmtHost,
																	msmtTime, state);
			}
			catch (Exception exp2) {
			    exp2.printStackTrace();
			    logToErrorFile("Error", "Exception while uploading");
			}
	}
}
