/*
 * Scrapes the public ShareFile status page with Jsoup and reduces it to three measures: an overall
 * status score, whether any incident is present and whether any maintenance is present. Scheduled
 * maintenance, unresolved incidents of each impact level, and today's entries in the incident
 * history are turned into "start~!~service~!~text~!~end" rows. These rows go into servicInfoMnc or
 * servicInfoInc. Per-service last-seen text is kept in mnc_HT and inc_HT, so a row is added only
 * for a new service or changed text. freeTest empties the row lists but keeps the tables, so
 * deduplication spans runs.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ShareFileStatusTest extends GenericTest {

	/**
	 * Incident rows gathered since the last freeTest.
	 */
	ArrayList servicInfoInc = new ArrayList();
	ArrayList servicInfoMnc = new ArrayList();
	
	/**
	 * Maps a service or incident title to the last text recorded for it; it is never cleared, so
	 * repeating text is suppressed across runs.
	 */
	Hashtable<String, String> inc_HT = new Hashtable<String, String>();
	Hashtable<String, String> mnc_HT = new Hashtable<String, String>();

	public ShareFileStatusTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
	}
	
	
	
	/**
	 * Runs one collection pass directly, building the test with no arguments.
	 */
	public static void main(String[] args) {
		ShareFileStatusTest sfst = new ShareFileStatusTest(null);
		sfst.computeMeasures(null);
	}




	public void computeMeasures(Hashtable hashTable) {
		// Set to 1 when any incident of any impact is found, on the live page or in today's
		// history.
		int issueFlag=0;
		int isScheduled=0;
		// Variable to store the status
		String status="-5";
		
		try {

			Document doc = Jsoup.connect("https://status.sharefile.com/").get();
			Elements scheduled = doc.select("div[class=scheduled-maintenance]");
			Elements maintenanceUpdates = scheduled.select("div[class*=updates-container]");
			
			// hasText is false when no scheduled-maintenance block exists, so the maintenance
			// branch is skipped.
			if (scheduled.hasText()) {
				isScheduled=1;
				String scheduledtitle = scheduled.select("div[class*=incident-title]").text();
				String servicename = scheduled.select("a").text();
				String maintenanceDesc = maintenanceUpdates.text();

				String maintenanceTime = "";
				String affectTime = "-";
				String shedulestartdate = "-";

				// The time text is read only when the title contains a dash; otherwise the start
				// and affect times stay "-".
				if (scheduledtitle.indexOf("-") != -1) {
					maintenanceTime = scheduled.select("small").text();
				}
				// startdate and scheduleDate
				if (!maintenanceTime.equals("")) {
					try {
					 // Takes the 19 characters after the first dash; if the text is too short the
					 // substring throws and affectTime falls back to "-".
					 affectTime = maintenanceTime.substring(maintenanceTime.indexOf("-") + 1, maintenanceTime.indexOf("-") + 20);
					} catch (Exception et) {
						affectTime = "-";
					}
					// If the time text has no dash, indexOf gives -1 and this substring throws,
					// which the outer catch turns into no measure for the run.
					shedulestartdate = maintenanceTime.substring(0, maintenanceTime.indexOf("-"));
				}
				
				//populate desc
				String servicInfo = shedulestartdate+"~!~"+servicename+"~!~"+maintenanceDesc+"~!~"+affectTime;
				// A row is added only when the service is new or its description changed, and the
				// stored description is updated at the same time.
				if(mnc_HT.containsKey(servicename)){
					if(!maintenanceDesc.contentEquals((CharSequence) mnc_HT.get(servicename))){
						servicInfoMnc.add(servicInfo);
						mnc_HT.put(servicename, maintenanceDesc);
					}else{
						//do nothing
					}
				}else{
					servicInfoMnc.add(servicInfo);
					mnc_HT.put(servicename, maintenanceDesc);
				}
			}
			
			// issue occurred under Critical Deals
			Elements critical = doc
					.select("div[class=unresolved-incident impact-critical]");
			Elements criticalUpdates = critical.select("div[class*=updates font-regular]");
			
			// issue occurred under major Deals
			Elements major = doc
					.select("div[class=unresolved-incident impact-major]");
			Elements majorUpdates = major.select("div[class*=updates font-regular]");
			
	
			// issue occurred under minor Deals
			Elements minor = doc
					.select("div[class=unresolved-incident impact-minor]");
			Elements minorUpdates = minor.select("div[class*=updates font-regular]");
			
			// Each impact level is checked on its own, so a page with critical and minor incidents
			// records both through incidentOccur.
			if (critical.hasText()) {
				issueFlag=1;
				incidentOccur(critical, criticalUpdates);
			
			}
			
			if (major.hasText()) {
				issueFlag=1;
				incidentOccur(major, majorUpdates);
			}
			
			
			
			if (minor.hasText()) {
				issueFlag=1;
				incidentOccur(minor, minorUpdates);
				
			}
			

			// issue Occurred at that time
			Element occur = doc.select("div[class=incidents-list format-expanded]").get(0);
			Elements incidentElements = occur.select("div[class*=status-day font-regular]");
			Elements off_scheduled =  incidentElements.select("div[class^=status-day font-regular]");
			for (Iterator it = off_scheduled.iterator(); it.hasNext();) {
				Element incidentdiv = (Element) it.next();
				Elements temp = incidentdiv.getAllElements();
				String incidentTime = temp.select("div[class=date border-color font-large]").text().trim();
				Elements update = temp.select("div[class=updates-container]");
				
				//check from the date--if date wise is same then populate else continue

				if (checkDate(incidentTime)) {

					// maintenance listed for the day
					Elements offscheduledmaintenance = temp.select("div[class*=impact-maintenance]");
					if (offscheduledmaintenance.hasText()) {
						isScheduled=1;
						String scheduledtitle = temp.select("div[class*=incident-title]").text();
						String servicename = temp.select("a").text();
						String maintenanceDesc = update.text();
						String schedulEndDate = "-";
						String affectStartDate = "-";
						try {
							// The completed update's time serves as the end; select never throws
							// for a missing element and just yields empty text.
							schedulEndDate = update.select("div[class*=update font-regular completed]").select("small").text();
						} catch (Exception et) {
							schedulEndDate = "-";
						}
						affectStartDate = update.select("div[class*=update font-regular scheduled]").select("small").text();

						//populate all threading unique text
						String servicInfo = affectStartDate+"~!~"+servicename+"~!~"+maintenanceDesc+"~!~"+schedulEndDate;
						if(mnc_HT.containsKey(servicename)){
							if(!maintenanceDesc.contentEquals((CharSequence) mnc_HT.get(servicename))){
								servicInfoMnc.add(servicInfo);
								mnc_HT.put(servicename, maintenanceDesc);
							}else{
								//do nothing
							}
						}else{
							servicInfoMnc.add(servicInfo);
							mnc_HT.put(servicename, maintenanceDesc);
						}
					}

					// issue occurred under Critical Deals
					Elements offcritical = temp.select("div[class*=impact-critical]");
					
					// issue occurred under major Deals
					Elements offmajor = temp.select("div[class*=impact-major]");
					
					// issue occurred under minor Deals
					Elements offminor = temp.select("div[class*=impact-minor]");
					
					// Any of the three impact markers in today's entry counts as an incident, and
					// the title doubles as the service key.
					if (offcritical.hasText() || offmajor.hasText()	|| offminor.hasText()) {
						issueFlag=1;
						
						String scheduledtitle = temp.select("div[class*=incident-title]").text();
						String servicename = scheduledtitle;
						String text = update.text();
						String schedulEndDate = "";
						String affectStartDate = "";
						try {
							schedulEndDate = update.select("div[class*=resolved]").select("small").text();
						} catch (Exception et) {
							schedulEndDate = "-";
						}
						affectStartDate = update.select("div[class*=investigating]").select("small").text();
						
						// When no investigating update exists, the monitoring update's time is
						// used as the start instead.
						if(affectStartDate == null || affectStartDate.equals("")){
							affectStartDate = update.select("div[class*=monitoring]").select("small").text();
						}
						
						//Populate all threading unique text
						String servicInfo = affectStartDate+"~!~"+servicename+"~!~"+text+"~!~"+schedulEndDate;
						
						if(inc_HT.containsKey(servicename)){
							if(!text.contentEquals((CharSequence) inc_HT.get(servicename))){
								servicInfoInc.add(servicInfo);
								inc_HT.put(servicename, text);
							}else{
							}
						}else{
							servicInfoInc.add(servicInfo);
							inc_HT.put(servicename, text);
						}
					}
				}
			}
			
			// The worst status among all listed components is taken as the overall status.
			status= worstComponentStatus(doc.select("span[class*=component-status]"));
			// Labels map to 10, 8, 6, 4 and 2 from best to worst; any other text is left as is and
			// fails Double parsing below, so no measure is added.
			if(status.equalsIgnoreCase("Operational")){
				status = "10";
			}
			if(status.equalsIgnoreCase("Maintenance")){
				status = "8";
			}
			if(status.equalsIgnoreCase("Degraded Performance")){
				status = "6";
			}
			if(status.equalsIgnoreCase("Partial Outage")){
				status = "4";
			}
			
			if(status.equalsIgnoreCase("Major Outage")){
				status = "2";
			}
			
			ArrayList arrayList = new ArrayList();
			// Measure order: status score, incident flag, maintenance flag.
			arrayList.add(new Double(status));
			if(issueFlag != 0)
				arrayList.add(1.0);
			else
				arrayList.add(0.0);
			if(isScheduled != 0){
				arrayList.add(1.0);
			}else{
				arrayList.add(0.0);
			}
			addNewMeasure(arrayList);
			

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",this.entity, "Error Occured in ShareFileStatusTest"+e);
		}

	}

	/**
	 * Scans labels from worst to best and returns the first one matched by any component, ignoring
	 * case and surrounding spaces; with no match it returns all component text joined.
	 */
	private static String worstComponentStatus(Elements components) {
		String[] labels = {"Major Outage", "Partial Outage", "Degraded Performance", "Maintenance", "Operational"};
		for (String label : labels) {
			for (Element component : components) {
				if (component.text().trim().equalsIgnoreCase(label)) {
					return label;
				}
			}
		}
		return components.text();
	}

	/**
	 * Builds one row from an unresolved incident block, using its title as the key, its updates as
	 * text and its small-tag times as start, with "-" as the end.
	 */
	private void incidentOccur(Elements incident, Elements incidentDetails) {
		if (incident != null && incident.hasText()) {	
			String scheduledtitle = incident.select("a[class*=actual-title]").text();
			String servicename = scheduledtitle;
			String text = incidentDetails.text();
			String schedulEndDate = "-";
			String affectStartDate = "";
			String incidentstartdate = incidentDetails.select("small").text();
			affectStartDate = incidentstartdate;
			String servicInfo = affectStartDate+"~!~"+servicename+"~!~"+text+"~!~"+schedulEndDate;
			
			// Same add-on-new-or-changed rule as the maintenance rows, keyed by incident title.
			if(inc_HT.containsKey(servicename)){
				if(!text.contentEquals((CharSequence) inc_HT.get(servicename))){
					servicInfoInc.add(servicInfo);
					inc_HT.put(servicename, text);
				}else{
				}
			}else{
				servicInfoInc.add(servicInfo);
				inc_HT.put(servicename, text);
			}
		}

	}

	/**
	 * Formats now in "MMM dd, yyyy" with the default locale and parses it back so both sides are
	 * midnight dates, then compares them with the posted date.
	 */
	private static boolean checkDate(String postedDate) {
		boolean isToday = false;
		String date = "";
		SimpleDateFormat sdfLocal = new SimpleDateFormat("MMM dd, yyyy");
		try {
			date = sdfLocal.format(new Date());
			Date recentDate = sdfLocal.parse(date);
			Date yahoo = sdfLocal.parse(postedDate);
			if (recentDate.equals(yahoo)) {
				isToday = true;
				return true;
			}

		} 
		catch (ParseException e) {
			e.printStackTrace();
		}
		return isToday;
	}
	
	
	/**
	 * Empties the row lists for the next cycle; inc_HT and mnc_HT are left intact.
	 */
	public void freeTest(){
		servicInfoInc = new ArrayList();
		servicInfoMnc = new ArrayList();
	}
}
