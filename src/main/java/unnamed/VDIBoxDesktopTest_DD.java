/*
 * Builds one drill-down row for a desktop from the desktop table held by the paired
 * VDIBoxDesktopTest, then uploads the rows it has added. State_dd strips a leading "+" from info
 * and uses the rest as the key into usedDesktops_DD. It resolves the template and resource ids
 * through getValueBasedOnID and derives a session duration from the login text with findDuration.
 * It then joins eight fields with fieldSep. Any field that is missing or blank is shown as "N/A".
 */
package unnamed;

import java.util.Hashtable;

public class VDIBoxDesktopTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private VDIBoxDesktopTest testObj = null;

	public VDIBoxDesktopTest_DD(String testName) {
		super(testName);
	}

	public void State_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest a_test) {

		// The cast sits outside the try, so an a_test that is not a VDIBoxDesktopTest throws out
		// of State_dd and nothing is uploaded.
		this.testObj = (VDIBoxDesktopTest) a_test;
		String desktopId = info;
		String userName = "N/A";
		String template = "N/A";
		String resource = "N/A";
		String vmId = "N/A";
		String ipaddress = "N/A";
		String location = "N/A";
		String login = "N/A";
		String duration = "N/A";

		try {
			
			// The descriptor may carry a leading "+". For example, "+42" is looked up as "42".
			if(desktopId.startsWith("+")) {
				desktopId = desktopId.substring(1);
			}
		
			Hashtable desktops = testObj.usedDesktops_DD;
			// This return exits the method from inside the try, so the upload block below is
			// skipped when there are no desktops or no entry for this id.
			if (desktops == null || desktops.size() == 0) {
				return;
			}

			Hashtable desktopDetails = (Hashtable) desktops.get(desktopId);
			if (desktopDetails == null || desktopDetails.size() == 0) {
				return;
			}
			
			String tmpName = (String) desktopDetails.get("username");
			if (tmpName != null && tmpName.trim().length() > 0) {
				tmpName = tmpName.trim();
				userName = testObj.findAndReplaceAllString(tmpName);
			}

			String tmpTemplate = (String) desktopDetails.get("template");
			template = "N/A";
			if (tmpTemplate != null && tmpTemplate.trim().length() > 0) {
				tmpTemplate = tmpTemplate.trim();
				// The stored template value is an id. It is replaced by the "name" field of the
				// matching TemplateOutput record, and a blank lookup leaves "N/A".
				String tmpName1 = testObj.getValueBasedOnID(tmpTemplate, "name", "TemplateOutput");
				if (tmpName1 != null && tmpName1.trim().length() > 0) {
					tmpName1 = tmpName1.trim();
					template = tmpName1;
				} else
					template = "N/A";
			}

			String tmpResource = (String) desktopDetails.get("resource");
			resource = "N/A";
			if (tmpResource != null && tmpResource.trim().length() > 0) {
				tmpResource = tmpResource.trim();
				// The resource is also an id, but it resolves to the "server" field of a
				// ResourceOutput record rather than a name.
				String tmpName2 = testObj.getValueBasedOnID(tmpResource, "server", "ResourceOutput");
				if (tmpName2 != null && tmpName2.trim().length() > 0) {
					tmpName2 = tmpName2.trim();
					resource = tmpName2;
				} else
					resource = "N/A";
			}

			String tmpVMId = (String) desktopDetails.get("vmid");
			vmId = "N/A";
			if (tmpVMId != null && tmpVMId.trim().length() > 0) {
				tmpVMId = tmpVMId.trim();
				vmId = tmpVMId;
			}

			String tmpIPaddress = (String) desktopDetails.get("ipaddress");
			ipaddress = "N/A";
			if (tmpIPaddress != null && tmpIPaddress.trim().length() > 0) {
				tmpIPaddress = tmpIPaddress.trim();
				ipaddress = tmpIPaddress;
			}

			String tmpLocation = (String) desktopDetails.get("location");
			location = "N/A";
			if (tmpLocation != null && tmpLocation.trim().length() > 0) {
				tmpLocation = tmpLocation.trim();
				location = tmpLocation;
			}

			String tmpLogin = (String) desktopDetails.get("login");
			// duration is reset together with login, so it stays "N/A" whenever the login value is
			// missing or becomes blank after substitution.
			duration = "N/A";
			login = "N/A";
			if (tmpLogin != null && tmpLogin.trim().length() > 0) {
				tmpLogin = tmpLogin.trim();
				login = testObj.findAndReplaceAllString(tmpLogin);
				if (login != null && login.trim().length() > 0) {
					// The duration is computed from the substituted login string, not from the raw
					// value.
					duration = testObj.findDuration(login);
					if (duration != null && duration.trim().length() > 0)
						duration = duration.trim();
				}
			}

			// The eight fields come in this order: user, template, resource, VM id, IP address,
			// location, login, duration.
			addLine(userName + fieldSep + template + fieldSep + resource + fieldSep + vmId + fieldSep + ipaddress
					+ fieldSep + location + fieldSep + login + fieldSep + duration);

		} catch (Exception e) {
			// An exception while building the row is only printed, and control still reaches the
			// upload below.
			e.printStackTrace();
		}
		try {
			// The upload runs even when the row-building step threw, so it may upload with no new
			// line added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}// End of State_dd
}// End of class VDIBoxDesktopTest_DD
