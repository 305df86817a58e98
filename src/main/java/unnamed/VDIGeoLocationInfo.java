/*
 * Adds a geographic location, looked up by IP address, to each per-user session row. getGeoDetails
 * takes a table whose values are lists of user name, vdiInbox value, desktop, IP and time. It
 * first gathers the distinct IPs and gives them to the shared GeoLocationInfo instance. It then
 * resolves each row's IP through that instance, falling back to a GeoLocalXmlFile for the
 * reporting name. The result maps each original key to an eleven-element list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VDIGeoLocationInfo {

	private String reportingName = "";

	public VDIGeoLocationInfo(String reportingName) {
		this.reportingName = reportingName;
	}
	
	public Hashtable getGeoDetails(Hashtable infoHash) {
		Hashtable final_Hash = new Hashtable();
		Hashtable geoDetailsCache = new Hashtable();
		ArrayList ipAddresses = new ArrayList();
		try {
			if (infoHash == null || infoHash.size() == 0) {
				return final_Hash;
			}
			Enumeration eIPs = infoHash.keys();
			while (eIPs.hasMoreElements()) {
				String userKey = (String) eIPs.nextElement();
				if (userKey == null) {
					continue;
				}
				ArrayList valueDetails = (ArrayList) infoHash.get(userKey);
				// This pass needs only the IP at index 3. Rows with exactly four elements add an
				// IP here but are skipped in the second pass, which needs five.
				if (valueDetails == null || valueDetails.size() < 4) {
					continue;
				}
				String ipAddress = (String) valueDetails.get(3);
				if (! ipAddresses.contains(ipAddress)) {
					ipAddresses.add(ipAddress);
				}
			}
			GeoLocationInfo geoInst = GeoLocationInfo.getInstance();
			// setIPAddresses receives the whole distinct list before any single lookup below, and
			// only when at least one IP was found.
			if (ipAddresses != null && ipAddresses.size() > 0) {
				geoInst.setIPAddresses(ipAddresses);
			}
			GeoLocalXmlFile geoXml = new GeoLocalXmlFile(reportingName);
			Enumeration eUsers = infoHash.keys();
			while (eUsers.hasMoreElements()) {
				String userKey = (String) eUsers.nextElement();
				if (userKey == null) {
					continue;
				}
				ArrayList valueDetails = (ArrayList) infoHash.get(userKey);
				if (valueDetails == null || valueDetails.size() < 5) {
					continue;
				}
				String username = (String) valueDetails.get(0);
				String vdiInbox = (String) valueDetails.get(1);
				String desktop = (String) valueDetails.get(2);
				String ipAddress = (String) valueDetails.get(3);
				String timeString = (String) valueDetails.get(4);
				// The cache lives for one call and only stores results with at least six elements,
				// so a failed lookup is retried for every row with that IP.
				ArrayList geoDetails = (ArrayList) geoDetailsCache
						.get(ipAddress);
				if (geoDetails == null || geoDetails.size() == 0) {
					geoDetails = geoInst.getGeoLocationDetails(ipAddress);
					if (geoDetails != null && geoDetails.size() >= 6) {
						geoDetailsCache.put(ipAddress, geoDetails);
					} else {
						try {
							// An exception from the XML fallback is ignored, and the row keeps the
							// default location values.
							geoDetails = geoXml.getLocation(ipAddress);
						} catch (Exception nae) {
						}
						if (geoDetails != null && geoDetails.size() >= 6) {
							geoDetailsCache.put(ipAddress, geoDetails);
						}
					}
				}
				// Country, region and city default to "Unknown", and the coordinates default to
				// "-", when neither source yields six values.
				String countryName = "Unknown";
				String regionCode = "Unknown";
				String regionName = "Unknown";
				String cityName = "Unknown";
				String latitude = "-";
				String longitude = "-";
				if (geoDetails != null && geoDetails.size() >= 6) {
					countryName = (String) geoDetails.get(0);
					regionCode = (String) geoDetails.get(1);
					regionName = (String) geoDetails.get(2);
					cityName = (String) geoDetails.get(3);
					latitude = (String) geoDetails.get(4);
					longitude = (String) geoDetails.get(5);
				}
				if (username == null || username.trim().length() == 0) {
					username = "-";
				}
				if (vdiInbox == null || vdiInbox.trim().length() == 0) {
					vdiInbox = "-";
				}
				if (desktop == null || desktop.trim().length() == 0) {
					desktop = "-";
				}
				if (ipAddress == null || ipAddress.trim().length() == 0) {
					ipAddress = "-";
				}
				if (timeString == null || timeString.trim().length() == 0) {
					timeString = "-";
				}
				// The list holds the five input fields, with blank ones as "-", then country,
				// region code, region name, city, latitude and longitude. A row with a blank
				// desktop and no location gives name, inbox, "-", IP, time, four "Unknown" and two
				// "-".
				ArrayList totalDetails = new ArrayList();
				totalDetails.add(username);
				totalDetails.add(vdiInbox);
				totalDetails.add(desktop);
				totalDetails.add(ipAddress);
				totalDetails.add(timeString);
				totalDetails.add(countryName);
				totalDetails.add(regionCode);
				totalDetails.add(regionName);
				totalDetails.add(cityName);
				totalDetails.add(latitude);
				totalDetails.add(longitude);
				final_Hash.put(userKey, totalDetails);
			}
		} catch (Exception exp) {
			// Any exception stops processing, but rows built so far are still returned.
			String errMsg = EgInstallInfo.getStackTraceAsString(exp);
			System.out.println("[VDIGeoLocationInfo] errMsg " + errMsg);
			exp.printStackTrace();
		}
		return final_Hash;
	}

}
