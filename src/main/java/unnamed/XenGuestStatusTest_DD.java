/*
 * Turns the guest lists and user-login table held by a XenGuestStatusTest into separator-joined
 * detail rows, one public method per measure, and uploads them. Each guest method runs the same
 * path: getVmInfo flattens Xenguests objects into [name, OS, IP] lists, each field is normalised
 * to "N/A" and length-limited, one row per guest goes to addLine, and uploadResults then sends the
 * rows. The methods differ in what they do when the list is empty: Running_guests_dd uploads a
 * placeholder row, and the others upload nothing. Guests_with_users_dd adds optional geo-location
 * columns for each logged-in user.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenGuestStatusTest_DD extends EgTest_DD
{

	/**
	 * Holds the test object cast from the last call's testObject argument, so it is only
	 * meaningful during or after a call.
	 */
	private XenGuestStatusTest testObj = null;

	/**
	 * Overwritten by every upload and read only inside the same method.
	 */
	boolean uploadStatus = false;

	public XenGuestStatusTest_DD(String displayName)
	{
		super(displayName);
	}

	public void Registered_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String loginId, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		// Throws ClassCastException if testObject is not a XenGuestStatusTest; nothing here
		// catches it.
		testObj = (XenGuestStatusTest) testObject;
		ArrayList list = getVmInfo(testObj.registeredguestLst);

		// An empty or null guest list skips the upload entirely, so no rows are sent for this
		// measure.
		if (list != null && list.size() != 0)
		{
			int size = list.size();
			String vmName = null;
			String osName = null;
			String ipAddress = null;
			for (int i = 0;i < size;i++)
			{
				// Relies on getVmInfo's fixed order: index 0 is the VM name, 1 the OS and 2 the
				// IP.
				ArrayList vmLst = (ArrayList) list.get(i);
				vmName = (String) vmLst.get(0);
				osName = (String) vmLst.get(1);
				ipAddress = (String) vmLst.get(2);
				// A literal "null" string is treated the same as a Java null, and "-" also counts
				// as missing for OS and IP, so every blank field reaches the row as "N/A".
				if (vmName == null || vmName.equals("null")) vmName = "N/A";
				if (osName == null || osName.equals("null") || osName.equals("-")) osName = "N/A";
				if (ipAddress == null || ipAddress.equals("null") || ipAddress.equals("-")) ipAddress = "N/A";

				// The VM name and OS are passed with a limit of 128 and the IP with 2000, because
				// the IP field can hold several addresses.
				vmName = EgTest.getValidValue(vmName,128);
				osName = EgTest.getValidValue(osName,128);
				ipAddress = EgTest.getValidValue(ipAddress,2000);
				// Each row has fourteen columns: the index built from the VM name, the IP, the OS,
				// then eleven "-" fillers that keep this row's width the same as the other guest
				// measures.
				String line = EgTest.getValidIndex(vmName) + fieldSep + ipAddress + fieldSep + osName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
				addLine(line);
			}
			try
			{

				// Runs once after all rows have been added, so one upload carries every guest in
				// the list.
				uploadStatus = uploadResults(methodName,measureName, reportingName,portNo, siteName, loginId, msmtHost,msmtTime,state);
				if (uploadStatus)
				{
					return;
				}

			}
			catch (Exception e)
			{
				// A failed upload is logged and dropped; the method still returns normally to its
				// caller.
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}

	public void Running_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String loginId, String msmtHost, String msmtTime, String state, EgTest testObject)
	{

		testObj = (XenGuestStatusTest) testObject;
		// Unlike the other guest methods, this one uploads even when the list is empty.
		ArrayList list = getVmInfo(testObj.no_of_running_guests);
		if (list == null || list.size() == 0)
		{
			// no running guests: report a placeholder row
			String line = "" + fieldSep + "@" + fieldSep + "";
			addLine(line);
		}
		else
		{
			int size = list.size();
			String vmName = null;
			String osName = null;
			String ipAddress = null;
			for (int i = 0;i < size;i++)
			{
				ArrayList vmLst = (ArrayList) list.get(i);
				vmName = (String) vmLst.get(0);
				osName = (String) vmLst.get(1);
				ipAddress = (String) vmLst.get(2);
				if (vmName == null || vmName.equals("null")) vmName = "N/A";
				if (osName == null || osName.equals("null") || osName.equals("-")) osName = "N/A";
				if (ipAddress == null || ipAddress.equals("null") || ipAddress.equals("-")) ipAddress = "N/A";

				vmName = EgTest.getValidValue(vmName,128);
				osName = EgTest.getValidValue(osName,128);
				ipAddress = EgTest.getValidValue(ipAddress,2000);

				String nsLookUp = getDNSHostName(ipAddress);
				if (nsLookUp == null)
				{
					nsLookUp = "-";
				}

				// Has the same fourteen columns as the other guest rows plus a fifteenth for the
				// DNS name. The lookup runs on the IP after normalisation, so "N/A" or a truncated
				// value can be looked up; a null result becomes "-".
				String line = EgTest.getValidIndex(vmName) + fieldSep + ipAddress + fieldSep + osName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + nsLookUp;
				addLine(line);
			}

		}
		try
		{

			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, loginId, msmtHost,msmtTime,state);

			if (uploadStatus)
			{
				return;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	public void Added_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String loginId, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		testObj = (XenGuestStatusTest) testObject;
		ArrayList list = getVmInfo(testObj.addedguestsLst);

		if (list != null && list.size() != 0)
		{
			int size = list.size();
			String vmName = null;
			String osName = null;
			String ipAddress = null;
			for (int i = 0;i < size;i++)
			{
				ArrayList vmLst = (ArrayList) list.get(i);
				vmName = (String) vmLst.get(0);
				osName = (String) vmLst.get(1);
				ipAddress = (String) vmLst.get(2);
				if (vmName == null || vmName.equals("null")) vmName = "N/A";
				if (osName == null || osName.equals("null") || osName.equals("-")) osName = "N/A";
				if (ipAddress == null || ipAddress.equals("null") || ipAddress.equals("-")) ipAddress = "N/A";

				vmName = EgTest.getValidValue(vmName,128);
				osName = EgTest.getValidValue(osName,128);
				ipAddress = EgTest.getValidValue(ipAddress,2000);

				String line = EgTest.getValidIndex(vmName) + fieldSep + ipAddress + fieldSep + osName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
				addLine(line);
			}
			try
			{

				uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, loginId, msmtHost,msmtTime,state);
				if (uploadStatus)
				{
					return;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}

	public void Removed_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String loginId, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		testObj = (XenGuestStatusTest) testObject;
		ArrayList list = getVmInfo(testObj.removedguestsLst);

		if (list != null && list.size() != 0)
		{
			int size = list.size();
			String vmName = null;
			String osName = null;
			String ipAddress = null;
			for (int i = 0;i < size;i++)
			{
				ArrayList vmLst = (ArrayList) list.get(i);
				vmName = (String) vmLst.get(0);
				osName = (String) vmLst.get(1);
				ipAddress = (String) vmLst.get(2);
				if (vmName == null || vmName.equals("null")) vmName = "N/A";
				if (osName == null || osName.equals("null") || osName.equals("-")) osName = "N/A";
				if (ipAddress == null || ipAddress.equals("null") || ipAddress.equals("-")) ipAddress = "N/A";

				vmName = EgTest.getValidValue(vmName,128);
				osName = EgTest.getValidValue(osName,128);
				ipAddress = EgTest.getValidValue(ipAddress,2000);

				String line = EgTest.getValidIndex(vmName) + fieldSep + ipAddress + fieldSep + osName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
				addLine(line);
			}
			try
			{

				uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, loginId, msmtHost,msmtTime,state);
				if (uploadStatus)
				{
					return;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}

	public void Halted_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String loginId, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		testObj = (XenGuestStatusTest) testObject;
		ArrayList list = getVmInfo(testObj.no_of_halted_guests);

		if (list != null && list.size() != 0)
		{
			int size = list.size();
			String vmName = null;
			String osName = null;
			String ipAddress = null;
			for (int i = 0;i < size;i++)
			{
				ArrayList vmLst = (ArrayList) list.get(i);
				vmName = (String) vmLst.get(0);
				osName = (String) vmLst.get(1);
				ipAddress = (String) vmLst.get(2);
				if (vmName == null || vmName.equals("null")) vmName = "N/A";
				if (osName == null || osName.equals("null") || osName.equals("-")) osName = "N/A";
				if (ipAddress == null || ipAddress.equals("null") || ipAddress.equals("-")) ipAddress = "N/A";

				vmName = EgTest.getValidValue(vmName,128);
				osName = EgTest.getValidValue(osName,128);
				ipAddress = EgTest.getValidValue(ipAddress,2000);

				String line = EgTest.getValidIndex(vmName) + fieldSep + ipAddress + fieldSep + osName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
				addLine(line);
			}
			try
			{

				uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, loginId, msmtHost,msmtTime,state);
				if (uploadStatus)
				{
					return;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}

	}

	public void Suspended_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String loginId, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		testObj = (XenGuestStatusTest) testObject;
		ArrayList list = getVmInfo(testObj.no_of_suspended_guests);

		if (list != null && list.size() != 0)
		{
			int size = list.size();
			String vmName = null;
			String osName = null;
			String ipAddress = null;
			for (int i = 0;i < size;i++)
			{
				ArrayList vmLst = (ArrayList) list.get(i);
				vmName = (String) vmLst.get(0);
				osName = (String) vmLst.get(1);
				ipAddress = (String) vmLst.get(2);
				if (vmName == null || vmName.equals("null")) vmName = "N/A";
				if (osName == null || osName.equals("null") || osName.equals("-")) osName = "N/A";
				if (ipAddress == null || ipAddress.equals("null") || ipAddress.equals("-")) ipAddress = "N/A";

				vmName = EgTest.getValidValue(vmName,128);
				osName = EgTest.getValidValue(osName,128);
				ipAddress = EgTest.getValidValue(ipAddress,2000);

				String line = EgTest.getValidIndex(vmName) + fieldSep + ipAddress + fieldSep + osName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
				addLine(line);
			}

			try
			{

				uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, loginId, msmtHost,msmtTime,state);
				if (uploadStatus)
				{
					return;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}

	public void Dead_beef_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String loginId, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
		{
			// Any exception from here to the end of the row loop is swallowed silently, and the
			// upload below still sends whatever rows were added before the failure.
			testObj = (XenGuestStatusTest) testObject;
			ArrayList list = getVmInfo(testObj.no_of_deadbeef_guests);

			if (list == null || list.size() == 0)
			{
				// This return is inside the try, so an empty dead-beef list skips the upload
				// below.
				return;
			}
			else
			{
				int size = list.size();
				String vmName = null;
				String osName = null;
				String ipAddress = null;
				for (int i = 0;i < size;i++)
				{
					ArrayList vmLst = (ArrayList) list.get(i);
					vmName = (String) vmLst.get(0);
					osName = (String) vmLst.get(1);
					ipAddress = (String) vmLst.get(2);
					if (vmName == null || vmName.equals("null")) vmName = "N/A";
					if (osName == null || osName.equals("null") || osName.equals("-")) osName = "N/A";
					if (ipAddress == null || ipAddress.equals("null") || ipAddress.equals("-")) ipAddress = "N/A";

					vmName = EgTest.getValidValue(vmName,128);
					osName = EgTest.getValidValue(osName,128);
					ipAddress = EgTest.getValidValue(ipAddress,2000);

					String line = EgTest.getValidIndex(vmName) + fieldSep + ipAddress + fieldSep + osName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
					addLine(line);
				}
			}
		}
		catch (Exception ex)
		{

		}
		try
		{

			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, loginId, msmtHost,msmtTime,state);
			if (uploadStatus)
			{
				return;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Returns null, not an empty list, for null or empty input, which is why every caller checks
	 * for null first. Each element must be a Xenguests, or the cast throws. Each entry in the
	 * result is a new three-element list in the order VM name, OS, IP, and it may hold nulls just
	 * as the getters return them.
	 */
	public ArrayList getVmInfo(ArrayList list)
	{

		if (list == null || list.size() == 0) return null;
		ArrayList vmInfoLst = new ArrayList();
		int size = list.size();
		for (int i = 0;i < size;i++)
		{
			ArrayList vmLst = new ArrayList();
			Xenguests vm = (Xenguests) list.get(i);
			vmLst.add(vm.getVmName());
			vmLst.add(vm.getOsName());
			vmLst.add(vm.getIpAddress());
			vmInfoLst.add(vmLst);
		}

		return vmInfoLst;
	}

	/**
	 * The fourth parameter is testCode, not reportingName. It is passed both to the geo lookup and
	 * in the reporting-name slot of uploadResults.
	 */
	public void Guests_with_users_dd(String methodName, String measureName, String targetHost, String testCode, String portNo, String siteName, String loginId, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
		{

			testObj = (XenGuestStatusTest) testObject;

			Hashtable userLoginGuestOsDt = testObj.userLoginGuestOsDt;
			// Starts empty rather than null, so the lookup for each user below is safe when geo
			// data is turned off or unavailable.
			Hashtable userGeoLocationInfoDt = new Hashtable();

			// Check whether geo location enabled flag is set and then call the respective methods to get the information
			if (userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0 && EgMainAgent.isCitrixGeoEnabled)
			{

				VDIGeoUsersInfo objInfo = new VDIGeoUsersInfo();
				// The geo lookup runs in two stages: getGeoInfo first derives per-user data from
				// the login table, then getGeoDetails turns that into the final per-user lists.
				// The second stage is skipped when the first returns nothing.
				Hashtable userDt = objInfo.getGeoInfo(userLoginGuestOsDt, testCode);

				if (userDt != null && userDt.size() > 0)
				{
					VDIGeoLocationInfo info = new VDIGeoLocationInfo(testObj.reportingName);

					userGeoLocationInfoDt = info.getGeoDetails(userDt);
					if (userGeoLocationInfoDt == null) userGeoLocationInfoDt = new Hashtable();
				}

			}

			if (userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0)
			{
				// Hashtable keys come back in no fixed order, so the row order can change from one
				// run to the next.
				Enumeration keys = userLoginGuestOsDt.keys();

				// iterate the users
				while (keys.hasMoreElements())
				{

					String userName = (String) keys.nextElement();
					ArrayList osInfoLst = (ArrayList) userLoginGuestOsDt.get(userName);

					// A user with no guest information produces no row.
					if (osInfoLst == null || osInfoLst.size() <= 0)
					{
						continue;
					}

					String guestName = (String) osInfoLst.get(0);
					// Only Java null is mapped to "N/A" here; a literal "null" or "-" passes
					// through unchanged, which is not how the guest methods behave.
					if (guestName == null) guestName = "N/A";
					String guestOsName = (String) osInfoLst.get(1);
					if (guestOsName == null) guestOsName = "N/A";
					String ipAddress = (String) osInfoLst.get(2);
					if (ipAddress == null) ipAddress = "N/A";

					userName = EgTest.getValidValue(userName,128);
					// The limits differ from the guest methods: here the IP is limited to 128 and
					// the OS name to 2000.
					ipAddress = EgTest.getValidValue(ipAddress,128);
					guestName = EgTest.getValidValue(guestName,128);
					guestOsName = EgTest.getValidValue(guestOsName,2000);

					String geoCountryName = "-";
					String geoCity = "-";
					String geoPostalCode = "-";
					String geoMetroCode = "-";
					String geoAreaCode = "-";
					String geoLatitude = "-";
					String geoLongitude = "-";
					String geoAutonomousSystemOrg = "-";
					String geoIspOrg = "-";
					String geoOrg = "-";
					String geoUserType = "-";

					//get the geo location information for current user; the area code (index 4) is not reported
					ArrayList geoInfoLst = (ArrayList) userGeoLocationInfoDt.get(userName);
					// A list with fewer than eleven entries is ignored as a whole, and every geo
					// column stays "-".
					if (geoInfoLst != null && geoInfoLst.size() >= 11)
					{
						geoCountryName = (String) geoInfoLst.get(0);
						geoCity = (String) geoInfoLst.get(1);
						geoPostalCode = (String) geoInfoLst.get(2);
						geoMetroCode = (String) geoInfoLst.get(3);
						geoLatitude = (String) geoInfoLst.get(5);
						geoLongitude = (String) geoInfoLst.get(6);
						geoAutonomousSystemOrg = (String) geoInfoLst.get(7);
						geoIspOrg = (String) geoInfoLst.get(8);
						geoOrg = (String) geoInfoLst.get(9);
						geoUserType = (String) geoInfoLst.get(10);
					}

					// The fourteen columns are the user index, OS, IP, guest name, then country,
					// city, postal code, metro code, latitude, longitude, AS organisation, ISP,
					// organisation and user type. Note that OS comes before IP here, the reverse
					// of the guest rows.
					String data = EgTest.getValidIndex(userName) + fieldSep + guestOsName + fieldSep + ipAddress + fieldSep + guestName;
					data += fieldSep + geoCountryName + fieldSep + geoCity + fieldSep + geoPostalCode + fieldSep + geoMetroCode;
					data += fieldSep + geoLatitude + fieldSep + geoLongitude + fieldSep + geoAutonomousSystemOrg + fieldSep + geoIspOrg + fieldSep + geoOrg + fieldSep + geoUserType;
					addLine(data);
				}
			}
		}
		catch (Exception ex)
		{

		}
		// Runs even after an exception in the row-building block, and uploads whatever rows were
		// added before it.
		try
		{

			uploadStatus = uploadResults(methodName,measureName, testCode, portNo, siteName, loginId, msmtHost,msmtTime,state);
			if (uploadStatus)
			{
				return;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
