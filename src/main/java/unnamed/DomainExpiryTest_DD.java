/*
 * Turns the per-domain WHOIS details collected by a DomainExpiryTest into one detail line of
 * eleven fields and uploads it. Exp_date_dd looks the domain up in the test's dd_list and fills
 * any absent field with "-". It reformats the three dates through ConvertDateFormat, caps the
 * status and name-server text, then calls uploadResults, logging and swallowing any upload
 * exception.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class DomainExpiryTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public DomainExpiryTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Expects test to be a DomainExpiryTest and info to carry one leading character before the
	 * domain. Nothing is added or uploaded when the domain has no entry or its entry is empty.
	 */
	public void Exp_date_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {

		// Get the per-domain details collected by the test
		Hashtable dd_list = ((DomainExpiryTest) test).dd_list;

		// Stripping the leading period from the info. Ex: .yahoo.com to yahoo.com
		String domain = info.substring(1).trim();

		// Build one detail line for the domain
		if (dd_list != null && dd_list.containsKey(domain)) {
			
			// Each column starts as "-", so a key missing from dd_info still yields a placeholder
			// in its slot.
			String expiry_date ="-";
			String created_date ="-";
			String updated_date ="-";
			String domain_name = "-";
			String whois_server = "-";
			String url_info = "-";
			String registrar_info = "-";
			String id = "-";
			String abuse_contact = "-";
			String domain_status = "-";
			String nameservers = "-";
			Hashtable dd_info = (Hashtable) dd_list.get(domain);
			if (dd_info != null && dd_info.size() > 0) {
				// A stored date that fails to parse becomes an empty string here, not "-".
				if (dd_info.containsKey("Expiry Date"))
					expiry_date = ConvertDateFormat((String)dd_info.get("Expiry Date"));
				if (dd_info.containsKey("Creation Date"))
					created_date = ConvertDateFormat((String)dd_info.get("Creation Date"));
				if (dd_info.containsKey("Updated Date"))
					updated_date = ConvertDateFormat((String)dd_info.get("Updated Date"));
				// The Domain ID value goes into the first column, held in domain_name.
				if (dd_info.containsKey("Domain ID"))
					domain_name = (String)dd_info.get("Domain ID");
				if (dd_info.containsKey("WHOIS Server"))
					whois_server = (String)dd_info.get("WHOIS Server");
				if (dd_info.containsKey("URL"))
					url_info = (String)dd_info.get("URL");
				if (dd_info.containsKey("Registrar"))
					registrar_info = (String)dd_info.get("Registrar");
				if (dd_info.containsKey("IANA ID"))
					id = (String)dd_info.get("IANA ID");
				if (dd_info.containsKey("Abuse Contact Email"))
					abuse_contact = (String)dd_info.get("Abuse Contact Email");
				if (dd_info.containsKey("Domain Status"))
					domain_status = (String)dd_info.get("Domain Status");
				if (dd_info.containsKey("Name Server"))
					nameservers = (String)dd_info.get("Name Server");
				// Check for the size of fields to not exceed 2000 characters.
				domain_status = EgTest.getValidValue (domain_status, 2000) ;
				nameservers = EgTest.getValidValue (nameservers, 2000);
				// Column order is Domain ID, WHOIS server, URL, updated, created, expiry,
				// registrar, IANA ID, abuse contact, status, name servers.
				addLine(domain_name + fieldSep + whois_server + fieldSep + url_info + fieldSep 
					+ updated_date + fieldSep + created_date + fieldSep + expiry_date + fieldSep 
					+ registrar_info + fieldSep + id + fieldSep + abuse_contact + fieldSep 
					+ domain_status + fieldSep + nameservers);
				// Upload Data
				try {
					// uploadStatus holds the last upload's result and keeps its earlier value when
					// the upload throws.
					uploadStatus = uploadResults(methodName, measureName, reportingName,
							portNo, siteName, info, msmtHost, msmtTime,
							state);
				} catch (Exception e) {
					// in case of any exception during upload, log the exception
					// but don't throw it and stop the processing
					logToErrorFile("Error", "Exception while uploading");
					System.err.println(reportingName + ":"
							+ " info=" + info + ":\tDomainExpiryTest_DD Exception while uploading");
				}
			} // end dd_info
		} // end dd_list
	}
		
	/*
	 * Convert the date format
	 */
	private String ConvertDateFormat(String date){
		// Parses the pattern "yyyy-MM-dd HH:mm:ss" and re-emits it as "MMM dd,yyyy HH:mm:ss", with
		// the month name taken from the default locale. Null, empty or unparsable input returns
		// "".
		String converted = "";
		SimpleDateFormat format;
		try{
			if(date != null && date.length() > 0){
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date _date = format.parse(date);
				format = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
				converted = format.format(_date);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return converted;
	}
}
