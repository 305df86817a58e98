/*
 * Gathers SharePoint farm measures about site collections and keeps five lists of detail rows for
 * the companion detail class to read. Each computeMeasures call first rebuilds those lists. It
 * then parses the sectioned output of getSiteCollectionDD into counts and detail rows. Finally it
 * takes totals from the "|"-separated lines of getResult and adds one row of ten measures. The day
 * thresholds from the parameters default to "0" when blank.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPSCSitesTest extends SPContentBase {
	/**
	 * Tokenizer shared by myTokens; each call replaces it.
	 */
	StringTokenizer st;
	ArrayList mostActiveSitesDD = null;
	ArrayList leastActiveSitesDD = null;
	ArrayList siteCollectionExeedlimitDD = null;
	ArrayList unusedSiteCollectionsDD = null;
	ArrayList activeSiteCollectionsDD = null;

	String siteCalculationsdays = null;
	String siteCollectionCalculationsdays = null;
	double presiteCollectionsSize = 0;

	public SPSCSitesTest(String arr[]) {
		super(arr);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		siteCollectionCalculationsdays = getValueForParam("least_active_site_collection_days");
		siteCalculationsdays = getValueForParam("least_active_site_days");

		// Missing or blank thresholds become "0" before they are passed to the script.
		if ((siteCalculationsdays == null) || (siteCalculationsdays.length() == 0))
			siteCalculationsdays = String.valueOf(0);
		if ((siteCollectionCalculationsdays == null) || (siteCollectionCalculationsdays.length() == 0))
			siteCollectionCalculationsdays = String.valueOf(0);
	}

	public void computeMeasures(Hashtable htValues) {
		// Fresh lists on each run, so the detail methods never see rows from an earlier run.
		siteCollectionExeedlimitDD = new ArrayList();
		mostActiveSitesDD = new ArrayList();
		leastActiveSitesDD = new ArrayList();
		unusedSiteCollectionsDD = new ArrayList();
		activeSiteCollectionsDD = new ArrayList();
		double mostActiveSiteCollections = 0;
		double leastActiveSiteCollections = 0;
		double unusedSiteCollections = 0;
		double activeSiteCollections = 0;

		double siteCollectionsQuotaExceeds = 0;

		String measures[] = null;

		if (meAgentless) {
			return;
		}
		// Farm measures are skipped when fetch_farm_measure is "false", or when it is
		// "ifCentralAdmin" and this host is not the central administration server.
		if ("false".equalsIgnoreCase(fetch_farm_measure)) {
			return;
		} else if ((!isCentralAdmin) && ("ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure))) {
			return;
		}

		try {
			ArrayList result = getSiteCollectionDD(siteCollectionCalculationsdays, siteCalculationsdays);

			// Error output is logged, but parsing of standard output still goes on.
			if (result != null && result.size() == 2) {
				ArrayList error = (ArrayList) result.get(1);
				if ((error != null) && (error.size() > 0)) {
					logToErrorFile("Error:", entity, error.toString());
				}
			}

			ArrayList site = (ArrayList) result.get(0);

			// Each section of the output is located by its header line
			if ((site != null) && (site.size() > 0)) {
				// The sections must come in this order, since each one runs from just after its
				// header to just before the next header; the quota section runs to the end of the
				// output.
				int mostActiveIndex = site.indexOf("[Most Active Sites]");
				int leastActiveIndex = site.indexOf("[Least Active Sites]");
				int leastActiveSiteIndex = site.indexOf("[Least Active Site Collections]");
				int mostActiveSiteIndex = site.indexOf("[Most Active Site collections]");
				int quotaIndex = site.indexOf("[Quota Limit]");

				String mostActiveTxt = "";
				for (int i = (mostActiveIndex + 1); i < leastActiveIndex; i++) {
					String array1Val = (String) site.get(i);
					if ((array1Val != null) && (array1Val.length() > 0)) {
						// A "Count : N" line sets the section's count, and every other non-empty
						// line is joined into one string.
						if (array1Val.startsWith("Count :")) {
							mostActiveSiteCollections = Double
									.parseDouble(array1Val.substring(array1Val.indexOf(":") + 1).trim());
						} else {
							mostActiveTxt = mostActiveTxt + array1Val;
						}
					}
				}
				// Detail rows are split at "}" only when the count is positive; e.g. the joined
				// text "{a}{b}" gives the rows "{a" and "{b".
				if (mostActiveSiteCollections > 0) {
					String tokens1[] = myTokens(mostActiveTxt, "}");
					for (int j = 0; tokens1.length > j; j++) {
						mostActiveSitesDD.add(tokens1[j]);
					}
				}
				String leastActiveTxt = "";
				for (int i = (leastActiveIndex + 1); i < leastActiveSiteIndex; i++) {
					String array1Val = (String) site.get(i);
					if ((array1Val != null) && (array1Val.length() > 0)) {
						if (array1Val.startsWith("Count :")) {
							leastActiveSiteCollections = Double
									.parseDouble(array1Val.substring(array1Val.indexOf(":") + 1).trim());
						} else {
							leastActiveTxt = leastActiveTxt + array1Val;
						}
					}
				}
				if (leastActiveSiteCollections > 0) {
					String tokens1[] = myTokens(leastActiveTxt, "}");
					for (int j = 0; tokens1.length > j; j++) {
						leastActiveSitesDD.add(tokens1[j]);
					}
				}
				String unusedTxt = "";
				// Lines under the least active site collections header feed the unused count and
				// list.
				for (int i = (leastActiveSiteIndex + 1); i < mostActiveSiteIndex; i++) {
					String array1Val = (String) site.get(i);
					if ((array1Val != null) && (array1Val.length() > 0)) {
						if (array1Val.startsWith("Count :")) {
							unusedSiteCollections = Double
									.parseDouble(array1Val.substring(array1Val.indexOf(":") + 1).trim());
						} else {
							unusedTxt = unusedTxt + array1Val;
						}
					}
				}
				if (unusedSiteCollections > 0) {
					String tokens1[] = myTokens(unusedTxt, "}");
					for (int j = 0; tokens1.length > j; j++) {
						unusedSiteCollectionsDD.add(tokens1[j]);
					}
				}

				String activeTxt = "";
				// Lines under the most active site collections header feed the active count and
				// list.
				for (int i = (mostActiveSiteIndex + 1); i < quotaIndex; i++) {
					String array1Val = (String) site.get(i);
					if ((array1Val != null) && (array1Val.length() > 0)) {
						if (array1Val.startsWith("Count :")) {
							activeSiteCollections = Double
									.parseDouble(array1Val.substring(array1Val.indexOf(":") + 1).trim());
						} else {
							activeTxt = activeTxt + array1Val;
						}
					}
				}
				if (activeSiteCollections > 0) {
					String tokens1[] = myTokens(activeTxt, "}");
					for (int j = 0; tokens1.length > j; j++) {
						activeSiteCollectionsDD.add(tokens1[j]);
					}
				}
				String quotaexceedsTxt = "";

				for (int i = (quotaIndex + 1); i < site.size(); i++) {
					String array1Val = (String) site.get(i);
					if ((array1Val != null) && (array1Val.length() > 0)) {

						if (array1Val.startsWith("Count :")) {
							siteCollectionsQuotaExceeds = Double
									.parseDouble(array1Val.substring(array1Val.indexOf(":") + 1).trim());
						} else {
							quotaexceedsTxt = quotaexceedsTxt + array1Val;
						}
					}
				}
				if (siteCollectionsQuotaExceeds > 0) {
					String tokens1[] = myTokens(quotaexceedsTxt, "}");
					for (int j = 0; tokens1.length > j; j++) {
						siteCollectionExeedlimitDD.add(tokens1[j]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPSCSites");
		}

		try {
			ArrayList result = getResult("SPSCSitesTest");
			if (result != null && result.size() != 0) {
				int size = result.size();
				// Measure value calculation....
				for (int i = 0; i < size; i++) {
					String resultstr = (String) result.get(i);
					if (resultstr != null && !resultstr.equals("")) {
						// The -1 limit keeps trailing empty fields, so field positions stay fixed;
						// blank fields become "-5".
						String[] fields = resultstr.split("\\|", -1);
						int itemCount = fields.length;
						// Each non-empty line replaces measures, so only the last such line is
						// used.
						measures = new String[itemCount];
						for (int j = 0; j < itemCount; j++) {
							measures[j] = fields[j].trim();
							if (measures[j].equals("") || measures[j] == null || measures[j].trim().length() == 0)
								measures[j] = String.valueOf(-5);
						}
					}
				}
			} else {
				logToErrorFile("ERROR", entity,
						"no output from powershell script- please check credentials and other inputs like domain");
			}

			ArrayList measures_convert = new ArrayList();

			double TotalSiteColes = 0.0;
			double currentSiteCollectionsSize = 0.0;
			double TotalServicApplication = 0.0;
			double quotaExceedsTotal = 0.0;
			// This local shadows the field of the same name; only the local is read below.
			double presiteCollectionsSize = 0.0;
			if ((measures != null) && (measures.length > 0)) {
				// Fields are read by position: 3 is service applications, 4 total site
				// collections, 5 the quota exceeded total, 10 the current size and 11 the previous
				// size; a line with fewer than 12 fields raises an exception, which the catch
				// logs.
				TotalSiteColes = Double.parseDouble(measures[4]);
				currentSiteCollectionsSize = Double.parseDouble(measures[10]);

				TotalServicApplication = Double.parseDouble(measures[3]);
				quotaExceedsTotal = Double.parseDouble(measures[5]);
				presiteCollectionsSize = Double.parseDouble(measures[11]);
			}
			// The ten values mix totals and sizes from the getResult line with the section counts
			// parsed above; all of them stay 0 when nothing was parsed.
			measures_convert.add(new Double(TotalSiteColes));
			measures_convert.add(new Double(currentSiteCollectionsSize));
			measures_convert.add(new Double(TotalServicApplication));
			measures_convert.add(new Double(unusedSiteCollections));
			measures_convert.add(new Double(activeSiteCollections));
			measures_convert.add(new Double(quotaExceedsTotal));
			measures_convert.add(new Double(presiteCollectionsSize));
			measures_convert.add(new Double(mostActiveSiteCollections));
			measures_convert.add(new Double(leastActiveSiteCollections));
			measures_convert.add(new Double(siteCollectionsQuotaExceeds));

			addNewMeasure(measures_convert);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPSCSites-Base Class Measure calculation");
		}
	}

	/**
	 * Tokenizes Name by token. For each token that contains Name1 after its first character, it
	 * keeps only the text after the first character of Name1, and joins the parts with spaces;
	 * e.g. Name "a:b,c:d", Name1 ":" and token "," give "b d " with a trailing space. A token that
	 * starts with Name1 is kept whole.
	 */
	public String GetAfterremoval(String Name, String Name1, String token) {

		String token_convert = "";

		String[] rs_convert = null;
		rs_convert = myTokens(Name, token);
		for (int w = 0; rs_convert.length > w; w++) {

			String TOtal_last = rs_convert[w];
			if (TOtal_last.indexOf(Name1) > 0) {
				String get_Total_last = TOtal_last.substring(TOtal_last.indexOf(Name1) + 1, TOtal_last.length());
				token_convert = token_convert + get_Total_last + " ";
			} else {
				token_convert = token_convert + TOtal_last + " ";
			}

		}
		return token_convert;
	}

	/**
	 * Splits ste at any character of token, trims each piece and replaces a blank piece with "-";
	 * returns null when ste or token is null or empty. StringTokenizer drops empty pieces between
	 * adjacent delimiters, so "a}}b" gives two tokens.
	 */
	public String[] myTokens(String ste, String token) {

		String[] ab = null;
		if ((ste != null) && (ste.length() > 0) && (token != null) && (token.length() > 0)) {
			st = new StringTokenizer(ste, token);
			int itemCount = st.countTokens();

			ab = new String[itemCount];

			for (int i = 0; i < itemCount; i++) {
				ab[i] = st.nextToken().trim();
				if ((ab[i].equals("")) || (ab[i] == null) || (ab[i].trim().length() == 0)) {
					ab[i] = "-";
				}
			}
		}
		return ab;
	}

	/**
	 * Empties the five detail lists so the detail class reads nothing stale.
	 */
	public void freeTest() {
		siteCollectionExeedlimitDD = new ArrayList();
		mostActiveSitesDD = new ArrayList();
		leastActiveSitesDD = new ArrayList();
		unusedSiteCollectionsDD = new ArrayList();
		activeSiteCollectionsDD = new ArrayList();
	}
}
