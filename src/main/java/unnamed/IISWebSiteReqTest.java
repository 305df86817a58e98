/*
 * Counts in-flight IIS requests and slow requests per website by running "appcmd list requests
 * /text:*" through IISHelper. computeMeasures first calls getRequestDetails. That method parses
 * the appcmd text blocks into request records keyed by site.id and rebuilds ddSlowRequestHash with
 * the slow ones. computeMeasures then walks the helper's site map, adds one measure row per
 * reported site plus an "All Web Sites" total, and replaces ddSlowRequestHash with per-site slow
 * lists and a summary list. The detail-diagnosis class reads that final hash, so it sees the
 * results of the most recent computeMeasures call.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IISWebSiteReqTest extends GenericTest {

	/**
	 * Slow-request threshold in seconds. It is multiplied by 1000 before being compared with the
	 * appcmd time values.
	 */
	private double requestCutOff = 4; // in sec
	/**
	 * Public so the detail-diagnosis class can read it. Between runs it holds slow-request record
	 * lists keyed by site id, plus an "All Web Sites" entry of per-site summary strings.
	 */
	public Hashtable ddSlowRequestHash = new Hashtable();

	private IISHelper iisHelper = null;
	private String systemDir = "";

	private boolean useAppcmd = false;
	private boolean isWebsiteConfigured = false;
	private String website = "";
	/**
	 * The website filter list is resolved on the first computeMeasures call only, then reused on
	 * later calls.
	 */
	private boolean isFirstTime = true;
	private ArrayList websiteList = new ArrayList();

	// excluded_websites config param
	private String excludedWebsites = "";

	public IISWebSiteReqTest(String args[]) {
		super(args);
		String strParam;

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		isFirstTime = true;

		iisHelper = new IISHelper(reportingName);

		strParam = getValueForParam("website_name");

		// A blank or "none" website_name means every site in the helper's map is reported.
		if ((strParam == null) || (strParam.length() == 0) || strParam.equalsIgnoreCase("none")) {
			isWebsiteConfigured = false;
			website = "";
		}
		else {
			isWebsiteConfigured = true;
			// Lowercased to match the lowercased filter list that computeMeasures builds.
			strParam = strParam.toLowerCase();
			website = strParam;
		}

		// Parsing excluded_websites config
		strParam = getValueForParam("exclude_websites");

		// A blank value is normalised to the literal "none" before being passed to getWebsiteList.
		if ((strParam == null) || (strParam.length() == 0) || strParam.equalsIgnoreCase("none")) {
			excludedWebsites = "none";
		}
		else {
			excludedWebsites = strParam.trim();
		}

		strParam = getValueForParam("slow_request_cutoff");

		double dblCutOff = 4;

		// A missing or unparsable value falls back to 4 seconds.
		if ((strParam != null) && (strParam.length() > 0)) {
			try {
				dblCutOff = Double.parseDouble(strParam);
				requestCutOff = dblCutOff;
			}
			catch (NumberFormatException nex) {
				requestCutOff = 4;
				nex.printStackTrace();
			}
		}
		else {
			requestCutOff = 4;
		}

		useAppcmd = true;

		systemDir = System.getenv("SystemRoot") + "\\System32";
	}

	@Override
	public void freeTest() {
		// Clears the shared hash, so detail-diagnosis calls made afterwards find no rows.
		ddSlowRequestHash = new Hashtable();
	}

	/**
	 * Method : computeMeasures Description : Sets per-website request measures obtained via appcmd.
	 */
	@Override
	public void computeMeasures(Hashtable dynamicCategoryNames) {
		try {
			if (useAppcmd == false) {
				return;
			}

			if (iisHelper == null) {
				iisHelper = new IISHelper(reportingName);
			}

			// Lowercasing every entry makes the contains check below case-insensitive with respect
			// to the site id.
			if (isFirstTime == true && isWebsiteConfigured == true) {
				// Populating with excludedWebsites taken into account
				websiteList = iisHelper.getWebsiteList(website, excludedWebsites);

				ArrayList arrCopyFlags = new ArrayList();

				if ((websiteList != null) && (websiteList.size() > 0)) {
					String tmpstr;
					for (int i = 0; i < websiteList.size(); i++) {
						tmpstr = (String) websiteList.get(i);
						if (tmpstr != null) {
							tmpstr = tmpstr.toLowerCase();
							arrCopyFlags.add(tmpstr);
						}
					}
				}

				websiteList = (ArrayList) arrCopyFlags.clone();
				isFirstTime = false;
			}

			// An empty or missing site map ends the run with no measures at all, not even the "All
			// Web Sites" total.
			Hashtable siteNameIdMap = iisHelper.getSiteNameIdMap();

			if ((siteNameIdMap == null) || (siteNameIdMap.size() == 0)) {
				return;
			}

			// get the list of all requests currently being execution on IIS
			Hashtable htReqDetails = this.getRequestDetails();

			// getRequestDetails has just rebuilt ddSlowRequestHash with this scan's slow requests.
			// The loop below reads it before it is replaced after the loop.
			if (htReqDetails == null) {
				htReqDetails = new Hashtable();
			}

			double totalRequests = 0;
			double totalSlowRequests = 0;

			// Slow requests are maintained separately to avoid the case where we have many regular website requests, and 
			// a few slow requests for the same site
			ArrayList arrTotalSlowRequests = new ArrayList();
			Hashtable htCopyOfSlowRequestHash = new Hashtable();

			Enumeration enSIDKeys = siteNameIdMap.keys();
			String websiteName = "";
			String siteID = "";
			int numRequests = 0;
			int numSlowRequests = 0;

			while (enSIDKeys.hasMoreElements()) {
				websiteName = (String) enSIDKeys.nextElement();

				if ((websiteName != null) && (websiteName.trim().length() != 0)) {
					siteID = (String) siteNameIdMap.get(websiteName);

					if ((siteID != null) && (siteID.trim().length() != 0)) {
						// With no website configured, every map entry passes. Otherwise the map
						// value (site id) must be in the filter list.
						if ((isWebsiteConfigured == false) || (websiteList.contains(siteID.toLowerCase()))) {
							ArrayList alReqList = (ArrayList) htReqDetails.get(websiteName);

							if (alReqList == null) {
								alReqList = new ArrayList();
							}

							// Request and slow lists are looked up by the site map's key, while
							// measures and the new slow hash use the map's value.
							ArrayList slowRequestList = (ArrayList) ddSlowRequestHash.get(websiteName);

							if (slowRequestList == null) {
								slowRequestList = new ArrayList();
							}
							// Only sites that actually have slow requests are carried into the
							// replacement hash.
							if (slowRequestList.size() > 0) {
								htCopyOfSlowRequestHash.put(siteID, slowRequestList);
							}
							numRequests = alReqList.size();
							numSlowRequests = slowRequestList.size();

							// Summary string "siteId~!~requests~!~slow". For example, site 1 with
							// 5 requests, 2 of them slow, gives "1~!~5~!~2".
							arrTotalSlowRequests.add(siteID + "~!~" + numRequests + "~!~" + numSlowRequests);

							totalRequests += (double) numRequests;
							totalSlowRequests += (double) numSlowRequests;

							// need to handle this appropriately - if there are 5 websites, with the same name (Default),
							// and the names are associated with 5 site ids, then we must show only a single Default web site

							ArrayList arrList2 = new ArrayList();
							// The value order is fixed: request count first, then slow-request
							// count.
							arrList2.add(new Double(numRequests));
							arrList2.add(new Double(numSlowRequests));

							addNewMeasure(siteID, arrList2);
						}
					}
				}
			}

			ddSlowRequestHash = new Hashtable();
			// Swaps in the per-site-id slow lists. Entries that getRequestDetails stored for sites
			// that were filtered out or had no slow requests are dropped.
			ddSlowRequestHash = htCopyOfSlowRequestHash;

			ArrayList arrList2 = new ArrayList();
			arrList2.add(new Double(totalRequests));
			arrList2.add(new Double(totalSlowRequests));

			// Totals over the reported sites. For example, sites with 5 and 3 requests (2 and 0
			// slow) give [8.0, 2.0].
			addNewMeasure("All Web Sites", arrList2);

			// Added after the swap so the summary list survives in the shared hash.
			ddSlowRequestHash.put("All Web Sites", arrTotalSlowRequests);

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses appcmd's text output. Each request block begins with a "REQUEST" line followed by
	 * "field:value" lines. A record is emitted only when the apppool.name line arrives, using the
	 * fields seen so far in that block.
	 */
	private Hashtable getRequestDetails() {
		Hashtable htReqDetails = new Hashtable();
		// Reset before parsing, so slow requests never accumulate across runs.
		ddSlowRequestHash = new Hashtable();

		try {
			if (iisHelper == null) {
				iisHelper = new IISHelper(reportingName);
			}

			Hashtable siteNameIdMap = iisHelper.getSiteNameIdMap();

			if ((siteNameIdMap == null) || (siteNameIdMap.size() == 0)) {
				siteNameIdMap = new Hashtable();
			}

			ArrayList alSuccess = new ArrayList();
			ArrayList alFailure = new ArrayList();

			// Element 0 of the result is read as the output lines and element 1 as the error
			// lines.
			ArrayList alResult = iisHelper.executeAppCmd("list requests /text:*");

			if (alResult == null) {
				return htReqDetails;
			}

			if ((alResult != null) && (alResult.size() > 1)) {
				alSuccess = (ArrayList) alResult.get(0);
				alFailure = (ArrayList) alResult.get(1);

				if ((alFailure != null) && (alFailure.size() > 0)) {
					String failureText = alFailure.toString();
				}
			}

			if ((alSuccess == null) || (alSuccess.size() == 0)) {
				System.out.println("[IISWebSiteReqTest] outList is NULL !!");
				return htReqDetails;
			}

			int totalLines = alSuccess.size();

			// each request is stored as:
			// URL ~!~ VERB ~!~ stage ~!~ module ~!~ time taken ~!~ client IP ~!~ worker process name ~!~ app pool name
			String curLine;
			String url = "";
			String verb = "";
			String timeTaken = ""; // milli seconds
			String remoteAddr = "";
			String stage = "";
			String module = "";
			String websiteName = "";
			String websiteId = "";
			String appPoolName = "";
			String wpName = "";

			// Slow request data is dumped into the dd as separate lines for each slow request
			boolean isSlowRequest = false;
			// Converts the cutoff to milliseconds. For example, a cutoff of 4 becomes 4000, and a
			// time of 4500 marks the request slow.
			double dblseccutoff = requestCutOff * 1000;

			for (int i = 0; i < totalLines; i++) {
				curLine = (String) alSuccess.get(i);

				if ((curLine == null) || (curLine.trim().length() == 0)) {
					continue;
				}

				curLine = curLine.trim();

				// Clears every field at the start of a block so values from the previous request
				// cannot leak into the next one.
				if (curLine.equalsIgnoreCase("REQUEST")) {
					url = "";
					verb = "";
					timeTaken = "";
					remoteAddr = "";
					stage = "";
					module = "";
					websiteName = "";
					websiteId = "";
					appPoolName = "";
					wpName = "";
					isSlowRequest = false;
				}

				// capture the following lines starting with
				// 1. URL
				// 2. VERB
				// 3. TIME
				// 4. CLIENTIP
				// 5. stage
				// 6. module
				// 7. SITE.ID
				// 8. WP.NAME
				// 9. APPPOOL.NAME

				int index = curLine.indexOf(":");

				if (index != -1) {
					// Prefixes are matched case-insensitively, and the value is everything after
					// the first colon, so "url:/a:b" keeps "/a:b".
					if (curLine.toLowerCase().startsWith("url:")) {
						url = getValidValue(curLine.substring(index + 1));
					}
					else if (curLine.toLowerCase().startsWith("verb:")) {
						verb = getValidValue(curLine.substring(index + 1));
					}
					else if (curLine.toLowerCase().startsWith("time:")) {
						timeTaken = getValidValue(curLine.substring(index + 1));
						// A blank time arrives as "-" from getValidValue and is skipped; negative
						// times are clamped to 0 before the comparison.
						if (timeTaken != null && timeTaken.length() > 0 && !timeTaken.equals("-")) {
							double tt = EgLangInfo.getDoubleValue(timeTaken);
							if (tt < 0) {
								tt = 0;
							}
							if (tt >= dblseccutoff) {
								isSlowRequest = true;
							}
						}

					}
					else if (curLine.toLowerCase().startsWith("clientip:")) {
						remoteAddr = getValidValue(curLine.substring(index + 1));
					}
					else if (curLine.toLowerCase().startsWith("stage:")) {
						stage = getValidValue(curLine.substring(index + 1));
					}
					else if (curLine.toLowerCase().startsWith("module:")) {
						module = getValidValue(curLine.substring(index + 1));
					}
					else if (curLine.toLowerCase().startsWith("site.id:")) {
						websiteId = getValidValue(curLine.substring(index + 1));
					}
					else if (curLine.toLowerCase().startsWith("wp.name:")) {
						wpName = getValidValue(curLine.substring(index + 1));
					}
					else if (curLine.toLowerCase().startsWith("apppool.name:")) {
						appPoolName = getValidValue(curLine.substring(index + 1));

						// Requests without a site id are neither counted nor kept as slow.
						if ((websiteId == null) || (websiteId.length() == 0) || (websiteId.equals("-"))) {
							continue;
						}

						// The record layout follows the eight-field order noted above; missing
						// fields are "-".
						String strData = url + "~!~" + verb + "~!~" + stage + "~!~" + module + "~!~" + timeTaken + "~!~" + remoteAddr
								+ "~!~" + wpName + "~!~" + appPoolName;

						ArrayList arrTmp = (ArrayList) htReqDetails.get(websiteId);

						if (arrTmp == null) {
							arrTmp = new ArrayList();
						}
						arrTmp.add(strData);

						htReqDetails.put(websiteId, arrTmp);

						// A slow request is stored in both maps, so it is counted in the request
						// total as well as the slow total.
						if (isSlowRequest) {
							ArrayList arrSlow = (ArrayList) ddSlowRequestHash.get(websiteId);

							if (arrSlow == null) {
								arrSlow = new ArrayList();
							}

							arrSlow.add(strData);

							ddSlowRequestHash.put(websiteId, arrSlow);

						}
					}
				}
			}// end of for loop
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return htReqDetails;
	}

	/**
	 * Replaces double quotes with spaces, then trims. For example, "\"GET\"" becomes "GET". Null,
	 * blank, or quote-only input becomes "-".
	 */
	private String getValidValue(String strValue) {
		String strRes;

		strRes = "-";

		try {
			if ((strValue == null) || (strValue.trim().length() == 0)) {
				return strRes;
			}

			strRes = strValue.replace('"', ' ');
			strRes = strRes.trim();

			if (strRes.length() == 0) {
				strRes = "-";
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return strRes;
	}

	// Tokenizer that keeps empty tokens
	private ArrayList myTokenizer(String strLine, String strDelim) {
		// Splits on the whole delimiter string and keeps empty tokens. For example, "a~!~~!~b"
		// gives [a, "", b], and a trailing delimiter adds a final "". Null or empty input gives an
		// empty list.
		ArrayList arrList = new ArrayList();
		int index = -1;

		if ((strLine == null) || (strLine.length() == 0)) {
			return arrList;
		}

		String curStr = null;

		index = strLine.indexOf(strDelim);

		int curIndex = 0;

		while (index >= 0) {
			curStr = strLine.substring(curIndex, index);

			curStr = curStr.trim();

			arrList.add(curStr);

			curIndex = index + strDelim.length();
			index = strLine.indexOf(strDelim, curIndex);
		}

		curStr = strLine.substring(curIndex);

		curStr = curStr.trim();

		arrList.add(curStr);

		return arrList;
	}

}
