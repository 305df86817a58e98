package unnamed;

import java.io.IOException;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.commons.net.WhoisClient;

public class DomainExpiryTest extends GenericTest {
	ArrayList a_domain_name  = new ArrayList();
	/**
	 *  dd_list Key: domain name, value: domain informations DataStructure
	 */
	Hashtable dd_list = new Hashtable(); 
	ArrayList list_array = null;

	/**
	 * Splits the comma-separated "domain_name" parameter; empty tokens are dropped, so
	 * "a.com,,b.com" yields two domains.
	 */
	public DomainExpiryTest(String[] args) {
		super(args);
		// retrive the domain name from the parameter which separated by ","
		String domain_names = this.getValueForParam("domain_name");
	    if(domain_names != null && domain_names.length() > 0){
		    StringTokenizer st = new StringTokenizer(domain_names,",");
		    while(st.hasMoreTokens()){
			   String domain_name = st.nextToken();
			   if(domain_name != null && domain_name.length() > 0) 
				   a_domain_name.add(domain_name);
          }
	    }
		
	}

	public void computeMeasures(Hashtable h) {

	    // result of Domain, Expiry Date
	    dd_list = new Hashtable();
		if (a_domain_name != null && a_domain_name.size() > 0) {
			SimpleDateFormat objFomatter = new SimpleDateFormat("yyyy-MM-dd");
			for (int index = 0; index < a_domain_name.size(); index++) {
				String domain_name = (String)a_domain_name.get(index);
				// Stays -5 when no usable expiry date is found or parsing fails, which marks the
				// measure as unavailable.
				double accountDate = -5.0;
				String domain_Info = this.getDomainExpiry(domain_name);
				// The lookup result is stored in list_array because getValue reads that field; it
				// must be set before any getValue call for this domain.
				if(domain_Info != null && domain_Info.length() > 0)
					list_array = splitByDelimiter(domain_Info, "\n");
				else
					list_array = new ArrayList();
				// retrieving all informations about a domain
				Hashtable dd_info = new Hashtable();
				/*
				 *   [Expiry Date] getting the expiry date of a domain name
				 */
                String expiry_date = this.getValue("Expiry Date");
                if(expiry_date != null && expiry_date.length() > 0){
                	StringTokenizer stDate = new StringTokenizer(expiry_date,"T");
                	if(stDate.countTokens() == 2){
                		try{
                			String date = stDate.nextToken();
                    		String time = stDate.nextToken();
                    		// drop the trailing zone marker
                    		time = time.substring(0, time.length() - 1);
                    		dd_info.put("Expiry Date", date+ " "+ time);
                    		Date d = objFomatter.parse(date);
                    		if (d != null) {
								// Difference in milliseconds between midnight of the expiry date
								// and now.
								long countDays = d.getTime() - System.currentTimeMillis();
								if (countDays >= 0)
									accountDate = countDays / (1000 * 24 * 60 * 60);
								// A past expiry date leaves accountDate at -5 here, so it is
								// clamped to 0.
								if (accountDate < 0) // if the expiry date is expired
									accountDate = 0;
							}
                		}
                		catch(Exception e){
                			System.err.println(reportingName + ": {DomainExpiryTest} exception in calculating number of days");
                			e.printStackTrace();
                		}
                	}
                }
                /*
                 * getting the Domain ID
                 */
                String domain_name_2 = this.getValue("Domain ID");
                if(domain_name_2 != null && domain_name_2.length() > 0){
                	dd_info.put("Domain ID", domain_name_2);
                }
                /*
                 * getting the Whois Server
                 */
                String whois_server = this.getValue("WHOIS Server");
                if(whois_server != null && whois_server.length() > 0){
                	dd_info.put("WHOIS Server", whois_server);
                }
                /*
                 * getting the URL
                 */
                String url = this.getValue("URL");
                if(url != null && url.length() > 0){
                	dd_info.put("URL", url);
                }
                /*
                 * getting the Registrar
                 */
                String registrar = this.getValue("Registrar:");
                // The trailing colon keeps this from matching other lines that contain the word
                // "Registrar".
                if(registrar != null && registrar.length() > 0){
                	dd_info.put("Registrar", registrar);
                }
                /*
                 * getting the IANA ID
                 */
                String id = this.getValue("IANA ID");
                if(id != null && id.length() > 0){
                	dd_info.put("IANA ID", id);
                }
                /*
                 * getting the abuse Contact
                 */
                String abuse_contact = this.getValue("Abuse Contact Email");
                if(abuse_contact != null && abuse_contact.length() > 0){
                	dd_info.put("Abuse Contact Email", abuse_contact);
                }
                /*
                 * getting the Domain status string
                 */
                String domain_status = this.getValue("Domain Status");
                if(domain_status != null && domain_status.length() > 0){
                	dd_info.put("Domain Status", domain_status);
                }
                /*
                 * getting the Name Servers
                 */
                String nameservers = this.getValue("Name Server");
                if(nameservers != null && nameservers.length() > 0){
                	dd_info.put("Name Server", nameservers);
                }
                /*
                 * getting the Updated Date
                 */
                String updated_date = this.getValue("Updated Date");
                if(updated_date != null && updated_date.length() > 0){
                	StringTokenizer stUpdate = new StringTokenizer(updated_date,"T");
                	if(stUpdate.countTokens() == 2){
                		String date = stUpdate.nextToken();
                		String time = stUpdate.nextToken();
                		
                		// drop the trailing zone marker
                		time = time.substring(0, time.length() - 1);
                		dd_info.put("Updated Date", date+ " "+ time);
                	}
                }
                
                /*
                 * getting the Creation Date
                 */
                String creation_date = this.getValue("Creation Date");
                if(creation_date != null && creation_date.length() > 0){
                	StringTokenizer stCreation = new StringTokenizer(creation_date,"T");
                	if(stCreation.countTokens() == 2){
                		String date = stCreation.nextToken();
                		String time = stCreation.nextToken();
                		
                		// drop the trailing zone marker
                		time = time.substring(0, time.length() - 1);
                		dd_info.put("Creation Date", date+ " "+ time);
                	}
                }
				// The detail table is kept per domain so the detail-data class can read it after
				// the measures are added.
				dd_list.put(domain_name, dd_info);
				ArrayList list = new ArrayList();
				list.add(new Double(accountDate));
				addNewMeasure(domain_name, list);
			} // for end
		}
	}
	
	/*
	 * get the domain name informations through whois
	 */
	public String getDomainExpiry(String domain_name){
		// Returns null on a connection or I/O failure, and whatever text the server sent
		// otherwise.
		String domainExpiry = "";
		WhoisClient whois = new WhoisClient();
		try{
			whois.connect("whois.internic.net");
			// The "=" prefix is sent to the server as part of the query string.
			domainExpiry = whois.query("=" + domain_name);
			whois.disconnect();
		}catch (SocketException e) {
			e.printStackTrace();
			domainExpiry = null;
		}catch (IOException e) {
			e.printStackTrace();
			domainExpiry = null;
		}
		return domainExpiry;
	}
	
	// get the value of a field
	public String getValue(String key){
	    String value = "";
	    if(key != null && key.length() > 0){
		if(list_array != null && list_array.size() > 0){
			for (int index = 0; index < list_array.size(); index++) {
				String str = (String) list_array.get(index);
				// Matches the first line that contains the key anywhere, not only at the start of
				// the line.
				int strIndex = str.indexOf(key);
				if (strIndex >= 0) {
					// Takes everything after the first colon, so values that contain colons keep
					// them.
					value = str.substring(str.indexOf(":") + 1);
					value = value.trim();
					// Domain Status and Name Server may span several
					// consecutive lines; join them with ","
					if (key.equalsIgnoreCase("Domain Status") || key.equalsIgnoreCase("Name Server")) {
						while (index + 1 < list_array.size()) {
							// get the next value if there any
							str = (String) list_array.get(index + 1);
							strIndex = str.indexOf(key);
							if (strIndex >= 0) {
								String value1 = str.substring(str.indexOf(":") + 1);
								value1 = value1.trim();
								// add them to one big string
								if(value != null && value.length() > 0) 
									value = value + "," + value1;
							} else { // end if there are the same value
								return value;
							}
							index++;
						}
					} else
						// found the value 
						return value;
				}// find the field
			}// for end
		   }// array list count
	    }// length
		return value;
	}
	
	/*
	 * split a string into array/list
	 */
    public static ArrayList splitByDelimiter(String source,String delimiter) {
        // Each piece is trimmed, so "\r\n" line endings lose their "\r".
        ArrayList list = new ArrayList();
        int start = 0;    // start of the current piece
        int end   = source.indexOf(delimiter);    // end of the current piece

        do {
            // If the delimiter is absent, end is -1 and substring throws; text after the last
            // delimiter is never added.
            list.add(source.substring(start, end).trim());
            start = end + 1;
            end   = source.indexOf(delimiter, start);

        } while (end != -1);

        return list;
	}
    
}
