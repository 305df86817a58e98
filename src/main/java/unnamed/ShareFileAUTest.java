/*
 * Gathers account and user statistics for a ShareFile account and keeps user lists for detailed
 * diagnosis. The constructor derives https or http host and subdomain URLs from the target host
 * and ssl flag, reads credentials, report flags, the day window and proxy settings from
 * parameters, and reads the client ID and secret from eg_tests.ini. computeMeasures drives a
 * ShareFileCommon through date conversion, proxy setup, authentication, user lookup and account
 * details, then splits the returned strings into fifteen values for one measure row. It copies the
 * employee and client lists into dd fields when their report flags are "true", and freeTest
 * empties all six dd lists between runs.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ShareFileAUTest extends GenericTest {
	/**
	 * The six dd lists are read by the detailed diagnosis class through its test pointer; each
	 * entry is a "~!~"-separated user string.
	 */
	ArrayList ddLeastActiveEmpUserList = new ArrayList();
	ArrayList ddMostActiveEmpUserList = new ArrayList();
	ArrayList ddLeastActiveclientUserList = new ArrayList();
	ArrayList ddMostActiveClientUserList = new ArrayList();
	ArrayList ddEmpUserList = new ArrayList();
	ArrayList ddClientUserList = new ArrayList();
	String empInput = "";
	String clientInput = "";

	public String subdomain = "";
	public String subdomainStr = "";
	public String username = "";
	public String password = "";
	public String clientId = "";
	public String clientSecret = "";
	public String hostname = "";
	String ssl = "true";
	public long daysInput = 0;
	
	private String prxyHst = "";
	private String prxyPort = "";
	private String prxyUsr = "";
	private String prxyPass = "";

	ShareFileCommon devBase = null;

	public ShareFileAUTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		// Parse target to get sub domain

		int slashIndex = targetHost.indexOf(".");
		// The subdomain is the text before the first dot: "acme.example.com" gives "acme"; with no
		// dot, or a dot at position 0, the whole host is kept.
		if (slashIndex > 0)
			subdomainStr = targetHost.substring(0, slashIndex);
		else
			subdomainStr = targetHost;

		// mandatory parameters
		username = getValueForParam("emailID");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
        empInput = getValueForParam("Report_By_Employee");
		clientInput = getValueForParam("Report_By_Client");
		// A missing or non-numeric days value makes parseLong throw, so construction fails.
		daysInput = Long.parseLong(getValueForParam("days"));
		
		prxyHst = getValueForParam("proxy_Host");
		prxyPort = getValueForParam("proxy_Port");
		prxyUsr = getValueForParam("proxy_Username");
		prxyPass = getValueForParam("proxy_Password");
		
		if (targetHost != null && targetHost.length() > 0) {
			// host name and sub domain with protocol
			if (ssl != null
					&& (ssl.equalsIgnoreCase("true") || ssl
							.equalsIgnoreCase("yes"))) {
				hostname = "https://" + targetHost;
				subdomain = "https://" + subdomainStr;
			} else {
				hostname = "http://" + targetHost;
				subdomain = "http://" + subdomainStr;
			}
		}

		// The client ID and secret come from the SHAREFILEIDS section of the ini file under the
		// install directory, not from test parameters.
		IniFile conf = new IniFile(EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_tests.ini");
		clientId = conf.getValue("SHAREFILEIDS", "clientID");
		clientSecret = conf.getValue("SHAREFILEIDS", "secretID");

		// mandatory parameter for cloud: username and password
		if (username == null || username.length() == 0 || password == null
				|| password.length() == 0)
			logToErrorFile(entity,
					"Error",
					"ShareFile - Please enter username and password");		
		// Missing credentials are only logged above; construction still finishes and devBase is
		// created.
		devBase = new ShareFileCommon();
	}

	@Override
	public void computeMeasures(Hashtable ePropertyMeasures) {

		try {
			String accountSummary = "";

			// Date conversion and proxy setup are applied to the same devBase before authenticate
			// is called.
			devBase.convertegTestDateTimeToShareFileFormat(daysInput,testDateAndTime);

			devBase.setProxyDetails(prxyHst,prxyPort,prxyUsr,prxyPass);
			// Authentication
			accountSummary = devBase.authenticate(hostname, clientId, clientSecret,
					username, password);

			// StringTokenizer treats each character of "~!~" as its own delimiter, so any '~' or
			// '!' inside a value splits it, and empty fields vanish.
			StringTokenizer tokenizer = new StringTokenizer(accountSummary, "~!~");
			// Fewer than two tokens means the reply is unusable, and the method returns without
			// adding a measure.
			if (tokenizer.countTokens() < 2) {
				// error case
				return;
			}

			String firstToken = tokenizer.nextToken();
			tokenizer.nextToken();
			String sessionID = "";
			// A first token of "true" marks a successful login; the second is skipped and the
			// third is the session ID, so a reply of exactly two tokens throws here and lands in
			// the catch below.
			if (firstToken.equalsIgnoreCase("true")) {
				sessionID = tokenizer.nextToken();

				// Get user and employee & client user lists
				Hashtable userHT = devBase.getUser(sessionID, subdomain);

				if (userHT == null || userHT.size() == 0) {
					return;
				}

				// The "user" entry is itself a hashtable whose "emp" and "client" keys hold the
				// user lists.
				Hashtable dateStatsHT = (Hashtable) userHT.get("user");

				if (dateStatsHT == null || dateStatsHT.size() == 0) {
					return;
				}

				String userDetails = devBase.accountDetails(sessionID, subdomain, dateStatsHT);

				if (userDetails == null || userDetails.length() == 0)
					return;

				StringTokenizer incrementTokenizer = new StringTokenizer(
						userDetails, "~!~");
				double accountType = 5.0;
				String accountTypeStr = incrementTokenizer.nextToken();
				// The plan text is checked by substring in this order, so text containing both
				// "Basic" and "Enterprise" maps to 1; no match keeps 5.
				if (accountTypeStr.indexOf("Basic") >= 0)
					accountType = 1.0;
				else if (accountTypeStr.indexOf("Professional") >= 0)
					accountType = 2.0;
				else if (accountTypeStr.indexOf("Enterprise") >= 0)
					accountType = 3.0;
				else if (accountTypeStr.indexOf("Corporate") >= 0)
					accountType = 4.0;
				else
					accountType = 5.0;

				double spaceAllocatedUsedPercentage = -5;
				double spaceAllocatedUsed = -5;
				// 1.Total Space (double)
				double neweTotalSpace = Double.parseDouble(incrementTokenizer
						.nextToken());
				// 2.Used Space (double)
				double neweUsedSpace = Double.parseDouble(incrementTokenizer
						.nextToken());
				// 3.Allocated Space (double)
				double neweEgeSpacAllocated = Double
						.parseDouble(incrementTokenizer.nextToken());

				// 4.Used Allocated Space (string, "-" when unknown)
				String newSpacAllocated = incrementTokenizer.nextToken();
				// A "-" or empty value stores -5, used throughout as the unavailable marker.
				if (newSpacAllocated == null || newSpacAllocated.equals("-")
						|| newSpacAllocated.length() < 1)
					spaceAllocatedUsed = -5;
				else
					spaceAllocatedUsed = Double
							.parseDouble(newSpacAllocated);
				// Example: 200 allocated and 50 used gives 25 percent; an allocation of 0 or less
				// is reported as -5, and the percentage stays -5.
				if (neweEgeSpacAllocated > 0)
					spaceAllocatedUsedPercentage = (spaceAllocatedUsed == -5) ? -5
							: (spaceAllocatedUsed / neweEgeSpacAllocated) * 100.0;
				else
					neweEgeSpacAllocated = -5;

				// 5.Next account value (double)
				double neweEgeSpaceAllocatedUsed = Double
						.parseDouble(incrementTokenizer.nextToken());

				// 6.Number of employee and client users
				double noofempsurveys = 0;
				double noofclientsurveys = 0;

				if (dateStatsHT != null && dateStatsHT.size() != 0) {
					// 7.Get details of employee users
					ArrayList empuserDetails = (ArrayList) dateStatsHT.get("emp");
					// 8.Get details of client users

					ArrayList clientuserDetails = (ArrayList) dateStatsHT
							.get("client");

					// Lists are exposed to detailed diagnosis only when the report flag is "true"
					// in any case; otherwise the dd fields stay as they were, empty after
					// construction or freeTest.
					if(empInput.equalsIgnoreCase("true"))	
						ddEmpUserList = empuserDetails;
					if(clientInput.equalsIgnoreCase("true"))
						ddClientUserList = clientuserDetails;
					// 9.For Employee
					if (empuserDetails != null && empuserDetails.size() != 0) {
						// The user count is the list size; each entry must hold at least four
						// tokens, or NoSuchElementException aborts the whole measure via the outer
						// catch.
						noofempsurveys = empuserDetails.size();
						for (int d = 0; d < noofempsurveys; d++) {
							String eachempuser = (String) empuserDetails.get(d);
							StringTokenizer userTokenizer = new StringTokenizer(
									eachempuser, "~!~");
							String Name = userTokenizer.nextToken();
							String useruserName = userTokenizer.nextToken();
							String userEmailID = userTokenizer.nextToken();
							String userDate = userTokenizer.nextToken();

							// build last active string from the date
							String lastActive = "";
							if (userDate != null && userDate.length() > 0) {
								StringTokenizer dateTokenizer = new StringTokenizer(
										userDate, ",");
								String strDate = "-";
								String strTime = "-";
								// The date field is split on commas, with the first part as the
								// date and the second as the time; with fewer than two parts, both
								// stay "-".
								if (dateTokenizer.countTokens() >= 2) {
									strDate = dateTokenizer.nextToken().trim();
									strTime = dateTokenizer.nextToken().trim();
								}
								lastActive = strTime + " " + strDate;
								
							}
						}
					}

					if (clientuserDetails != null
							&& clientuserDetails.size() != 0) {
						// Client users follow the same four-token layout and count rule as
						// employees.
						noofclientsurveys = clientuserDetails.size();
						for (int d = 0; d < noofclientsurveys; d++) {
							String eachclientuser = (String) clientuserDetails
									.get(d);
							StringTokenizer userTokenizer = new StringTokenizer(
									eachclientuser, "~!~");
							String Name = userTokenizer.nextToken();
							String useruserannnName = userTokenizer.nextToken();
							String userEmailID = userTokenizer.nextToken();
							String userDate = userTokenizer.nextToken();
							// build last active string from the date
							String lastActive = "";
							if (userDate != null && userDate.length() > 0) {
								StringTokenizer dateTokenizer = new StringTokenizer(
										userDate, ",");
								String strDate = "-";
								String strTime = "-";
								if (dateTokenizer.countTokens() >= 2) {
									strDate = dateTokenizer.nextToken().trim();
									strTime = dateTokenizer.nextToken().trim();
								}
								lastActive = strTime + " " + strDate;
							}
						}
					}

				}
				ArrayList multipleList = new ArrayList();

				double accountDetails = -5;
				// Used share of total space in percent: 40 used of 200 total gives 20; a total of
				// 0 or less leaves -5.
				if (neweTotalSpace > 0)
					accountDetails = (neweUsedSpace / neweTotalSpace) * 100.0;

				// The fifteen values are positional: positions 11 to 14 are always -5, and the
				// last is employee plus client users.
				multipleList.add(new Double(accountType));
				multipleList.add(new Double(neweTotalSpace));
				multipleList.add(new Double(neweUsedSpace));
				multipleList.add(new Double(accountDetails));
				multipleList.add(new Double(neweEgeSpacAllocated));
				multipleList.add(new Double(spaceAllocatedUsed));
				multipleList.add(new Double(spaceAllocatedUsedPercentage));
				multipleList.add(new Double(neweEgeSpaceAllocatedUsed));
				multipleList.add(new Double(noofempsurveys));
				multipleList.add(new Double(noofclientsurveys));
				multipleList.add(new Double("-5"));
				multipleList.add(new Double("-5"));

				multipleList.add(new Double("-5"));
				multipleList.add(new Double("-5"));
				multipleList.add(new Double(noofempsurveys + noofclientsurveys));
				addNewMeasure(multipleList);
			}

		} catch (Exception e) {
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stacktrace);
			return;
		}

	}
	
	
	/**
	 * Fresh empty lists replace all six dd fields, so diagnosis for the next run cannot see
	 * entries from this one.
	 */
	@Override
	public void freeTest(){
		ddLeastActiveEmpUserList = new ArrayList();
		ddMostActiveEmpUserList = new ArrayList();
		ddLeastActiveclientUserList = new ArrayList();
		ddMostActiveClientUserList = new ArrayList();
		ddEmpUserList = new ArrayList();
		ddClientUserList = new ArrayList();
	}
}
