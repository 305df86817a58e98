package unnamed;

import java.util.ArrayList;

/**
 * This file processes the data required to be uploaded to the datastore.
 * It sends the data in ArrayList
 * 
 */
public class PepPrsSerStatTest_DD extends EgTest_DD {
	/** Upload status */
	boolean uploadStatus = false;
	/**
	 * count is reset at the start of each list loop in all four methods, so at most ten lines are
	 * added from each list per call.
	 */
	int count = 0;

	/**
	 * This is the class constructor.
	 * 
	 * @param str1 String
	 */
	public PepPrsSerStatTest_DD(String str1) {

		// Call the super class constructor
		super(str1);
	}

	/**
	 * @param egTest EgTest This object is used for accessing the datastructure
	 *        which the measures are stored.
	 */
	public void Active_server_dd(String methodName, String measureName, 
								 String targetHost, String reportingName, String portNo, String siteName,
								 String info, String msmtHost, String msmtTime,
								 String state, EgTest egTest) {

		try {

			// The cast assumes egTest is a PepPrsSerStatTest; any other type is caught below and
			// only printed.
			PepPrsSerStatTest dTest = (PepPrsSerStatTest) egTest;
			ArrayList activeList =dTest.activeList;
			if (activeList == null || activeList.size() < 1)
				return;
			 			
			// Lines are added only while count is below ten; at most ten lines are added from
			// this list.
			count = 0;
			for (int i = 0; i < activeList.size() && (count < 10)  ; i++) {
				String group = (String)activeList.get(i);
				 addLine(group);
				 count ++;				
			}

			// targetHost is not passed to uploadResults, which takes the remaining arguments in order.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {

			} else {
			}

		} catch (Exception exp) {
			System.out.println("Exception in PepPrsSerStatTest_DD:"
					+ exp.toString());
			exp.printStackTrace();
		}

	}

	public void Running_server_dd(String methodName, String measureName, 
								 String targetHost, String reportingName, String portNo, String siteName,
								 String info, String msmtHost, String msmtTime,
								 String state, EgTest egTest) {

		try {

			PepPrsSerStatTest dTest = (PepPrsSerStatTest) egTest;
			ArrayList runningList =dTest.runningList;

			if (runningList == null || runningList.size() < 1)
				return;
			
			count = 0;
			for (int i = 0; i < runningList.size() && (count < 10)  ; i++) {
				String group = (String)runningList.get(i);
				 addLine(group);
				 count ++;				
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {

			} else {
			}

		} catch (Exception exp) {
			System.out.println("Exception in PepPrsSerStatTest_DD:"
					+ exp.toString());
			exp.printStackTrace();
		}

	}

	
  
	public void Idle_server_dd(String methodName, String measureName, 
								 String targetHost, String reportingName, String portNo, String siteName,
								 String info, String msmtHost, String msmtTime,
								 String state, EgTest egTest) {

		try {

			PepPrsSerStatTest dTest = (PepPrsSerStatTest) egTest;
			ArrayList idleList =dTest.idleList;
			if (idleList == null || idleList.size() < 1)
				return;
			
			count = 0;
			for (int i = 0; i < idleList.size() && (count < 10)  ; i++) {
				String group = (String)idleList.get(i);
				 addLine(group);
				 count ++;				
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {
				 
			} else {
				 
			}

		} catch (Exception exp) {
			System.out.println("Exception in PepPrsSerStatTest_DD:"
					+ exp.toString());
			exp.printStackTrace();
		}

	}

	
	public void In_active_server_dd(String methodName, String measureName, 
								 String targetHost, String reportingName, String portNo, String siteName,
								 String info, String msmtHost, String msmtTime,
								 String state, EgTest egTest) {

		try {

			PepPrsSerStatTest dTest = (PepPrsSerStatTest) egTest;
			ArrayList inActiveList =dTest.inActiveList;

			if (inActiveList == null || inActiveList.size() < 1)
				return;
			
			count = 0;
			for (int i = 0; i < inActiveList.size() && (count < 10)  ; i++) {
				String group = (String)inActiveList.get(i);
				 addLine(group);
				 count ++;				
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {

			} else {

			}

		} catch (Exception exp) {
			System.out.println("Exception in PepPrsSerStatTest_DD:"
					+ exp.toString());
			exp.printStackTrace();
		}

	}

	
}
