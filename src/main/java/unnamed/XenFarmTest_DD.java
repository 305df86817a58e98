/*
 * Turns per-item lists that a XenFarmTest has already collected into detail rows and uploads them,
 * with one public method per measure. Each method casts the passed test to XenFarmTest and reads
 * one list field. It cleans every field with EgTest.getValidValue and appends a seven-column row
 * joined by fieldSep through addLine. Controller rows fill the first two columns and desktop-group
 * rows fill the last five, with "-" in the rest, so all four methods share one column layout.
 * Whatever rows were added are then sent with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class  XenFarmTest_DD extends EgTest_DD {

	/**
	 * Set from the most recent uploadResults call that returned normally in any method below; it
	 * starts false.
	 */
	boolean uploadStatus = false;

	public XenFarmTest_DD(String id) {

		super(id);
	}

	/**
	 * Reads desktopControllersListDD, whose entries are strings of the form host;controller, and
	 * writes one row per entry: "hostA;ddc1" becomes hostA, ddc1 and five "-" columns.
	 */
	public void No_of_desktop_controllers_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test) {

		StringTokenizer st = null;
		String hostName = null;
		String desktopController = null;
		String tmpData = null;

		try {

			ArrayList desktopControllersListDD = null;
			// If test is not a XenFarmTest, the cast throws ClassCastException; the empty catch
			// below swallows it and the upload still runs with no rows from this method.
			desktopControllersListDD = ((XenFarmTest)test).desktopControllersListDD;

			if (desktopControllersListDD!=null && desktopControllersListDD.size()>0){

				int sz = desktopControllersListDD.size();

				for (int i=0;i<sz;i++){

					tmpData = (String)desktopControllersListDD.get(i);

					// Null or empty entries produce no row.
					if (tmpData==null || tmpData.length()<=0) continue;

					// StringTokenizer drops empty tokens and the code reads only the first two, so
					// ";ddc1" yields a single token. With fewer than two tokens nextToken throws
					// NoSuchElementException, the empty catch ends the loop, and later entries get
					// no row.
					st = new StringTokenizer(tmpData,";");

					hostName = st.nextToken();
					desktopController = st.nextToken();

					hostName = EgTest.getValidValue(hostName, 128);
					desktopController = EgTest.getValidValue(desktopController, 128);

					addLine(hostName+fieldSep+desktopController+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");

				}

			}

		} catch (Exception e) {}

		// Kept in its own try so the upload happens even when row building stopped part way or the
		// list was null or empty; an upload exception is printed and logged, not thrown to the
		// caller.
		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

		} catch (Exception ex) {

			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Reads totalDesktopGroupsListDD, whose entries are lists holding, in order, desktop name,
	 * assigned users, online users, fresh session requests and region, which fill the last five
	 * columns.
	 */
	public void Total_desktop_groups_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test) {

		ArrayList tmpList = null;
		ArrayList totalDesktopGroupsListDD = null;
		String desktopName = null;
		String assignedUsers = null;
		String onlineUsers = null;
		String freshUserSessionRequest = null;
		String region = null;

		try {

			totalDesktopGroupsListDD = ((XenFarmTest)test).totalDesktopGroupsListDD;

			if (totalDesktopGroupsListDD!=null && totalDesktopGroupsListDD.size()>0){

				int sz = totalDesktopGroupsListDD.size();

				for (int i=0;i<sz;i++){

					tmpList = (ArrayList)totalDesktopGroupsListDD.get(i);

					// Entries with fewer than five elements are skipped and elements after the
					// fifth are ignored. An element that is not a String makes its cast throw,
					// which ends the loop through the empty catch.
					if (tmpList==null || tmpList.size()<5) continue;

					desktopName = (String)tmpList.get(0);
					assignedUsers = (String)tmpList.get(1);
					onlineUsers = (String)tmpList.get(2);
					freshUserSessionRequest = (String)tmpList.get(3);
					region = (String)tmpList.get(4);

					desktopName = EgTest.getValidValue(desktopName, 128);
					assignedUsers = EgTest.getValidValue(assignedUsers, 128);
					onlineUsers = EgTest.getValidValue(onlineUsers, 128);
					freshUserSessionRequest = EgTest.getValidValue(freshUserSessionRequest, 128);
					region = EgTest.getValidValue(region, 128);

					// The two leading "-" columns line up with the host and controller columns
					// written by No_of_desktop_controllers_dd.
					addLine("-"+fieldSep+"-"+fieldSep+desktopName+fieldSep+assignedUsers+fieldSep+onlineUsers+fieldSep+freshUserSessionRequest+fieldSep+region);

				}

			}

		} catch (Exception e) {}

		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

		} catch (Exception ex) {

			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}

	/**
	 * Same row building as Total_desktop_groups_dd, applied to noOfDesktopGroupsAvailDD.
	 */
	public void No_of_desktop_groups_available_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test) {

		ArrayList tmpList = null;
		ArrayList noOfDesktopGroupsAvailDD = null;
		String desktopName = null;
		String assignedUsers = null;
		String onlineUsers = null;
		String freshUserSessionRequest = null;
		String region = null;

		try {

			noOfDesktopGroupsAvailDD = ((XenFarmTest)test).noOfDesktopGroupsAvailDD;

			if (noOfDesktopGroupsAvailDD!=null && noOfDesktopGroupsAvailDD.size()>0){

				int sz = noOfDesktopGroupsAvailDD.size();

				for (int i=0;i<sz;i++){

					tmpList = (ArrayList)noOfDesktopGroupsAvailDD.get(i);

					if (tmpList==null || tmpList.size()<5) continue;

					desktopName = (String)tmpList.get(0);
					assignedUsers = (String)tmpList.get(1);
					onlineUsers = (String)tmpList.get(2);
					freshUserSessionRequest = (String)tmpList.get(3);
					region = (String)tmpList.get(4);

					desktopName = EgTest.getValidValue(desktopName, 128);
					assignedUsers = EgTest.getValidValue(assignedUsers, 128);
					onlineUsers = EgTest.getValidValue(onlineUsers, 128);
					freshUserSessionRequest = EgTest.getValidValue(freshUserSessionRequest, 128);
					region = EgTest.getValidValue(region, 128);

					addLine("-"+fieldSep+"-"+fieldSep+desktopName+fieldSep+assignedUsers+fieldSep+onlineUsers+fieldSep+freshUserSessionRequest+fieldSep+region);

				}

			}

		} catch (Exception e) {}

		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

		} catch (Exception ex) {

			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same again for noOfDesktopGroupsNotAvailDD; the three group methods differ only in the list
	 * they read.
	 */
	public void No_of_desktop_groups_not_available_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test) {

		ArrayList tmpList = null;
		ArrayList noOfDesktopGroupsNotAvailDD = null;
		String desktopName = null;
		String assignedUsers = null;
		String onlineUsers = null;
		String freshUserSessionRequest = null;
		String region = null;

		try {

			noOfDesktopGroupsNotAvailDD = ((XenFarmTest)test).noOfDesktopGroupsNotAvailDD;

			if (noOfDesktopGroupsNotAvailDD!=null && noOfDesktopGroupsNotAvailDD.size()>0){

				int sz = noOfDesktopGroupsNotAvailDD.size();

				for (int i=0;i<sz;i++){

					tmpList = (ArrayList)noOfDesktopGroupsNotAvailDD.get(i);

					if (tmpList==null || tmpList.size()<5) continue;

					desktopName = (String)tmpList.get(0);
					assignedUsers = (String)tmpList.get(1);
					onlineUsers = (String)tmpList.get(2);
					freshUserSessionRequest = (String)tmpList.get(3);
					region = (String)tmpList.get(4);

					desktopName = EgTest.getValidValue(desktopName, 128);
					assignedUsers = EgTest.getValidValue(assignedUsers, 128);
					onlineUsers = EgTest.getValidValue(onlineUsers, 128);
					freshUserSessionRequest = EgTest.getValidValue(freshUserSessionRequest, 128);
					region = EgTest.getValidValue(region, 128);

					addLine("-"+fieldSep+"-"+fieldSep+desktopName+fieldSep+assignedUsers+fieldSep+onlineUsers+fieldSep+freshUserSessionRequest+fieldSep+region);

				}

			}

		} catch (Exception e) {}

		try {

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

		} catch (Exception ex) {

			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

}
