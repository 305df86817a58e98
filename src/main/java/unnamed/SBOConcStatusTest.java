/*
 * Polls a public service-status web page and turns it into one measure row per listed service plus
 * a summary row. The constructor reads proxy and domain settings once. Each computeMeasures call
 * may run a proxy-setup PowerShell script on the process's first run, then fetches the page
 * through getUrlContents. It maps each service's status to a numeric state in ddlist, then follows
 * each resolved-incident link to build delimited records in rslvedIncdnts_dd. Both are cleared at
 * the start of every run, and SBOConcStatusTest_DD reads the incident list and ReatainedList
 * afterwards.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.eg.EgCrypt;
import com.eg.EgInstallInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class SBOConcStatusTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	
	O365Util util = O365Util.getInstance();
	double previoussize  = 0;
	boolean flag = true;
	String proxyUsr = "";
	String proxyPass = "";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none" ;
	String proxyPrt = "none" ;	
	String runAs;
	String identity = "";
	/**
	 * Maps a service name to its three-value row; the key "Summary" holds the totals row.
	 */
	Hashtable ddlist = new Hashtable();
	/**
	 * This run's incident records, seven fields each joined by "~!~"; read by SBOConcStatusTest_DD
	 * after the run.
	 */
	ArrayList rslvedIncdnts_dd = new ArrayList();
	/**
	 * Records emitted in the previous diagnosis pass; SBOConcStatusTest_DD reads and replaces it,
	 * so it persists across runs.
	 */
	ArrayList ReatainedList = new ArrayList();

		
	/**
	 * Each parameter replaces its default only when non-blank, so a missing proxy host or port
	 * stays "none" and turns proxy use off below.
	 */
	public SBOConcStatusTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		String tempStr = null;
		tempStr = getValueForParam("Proxy_User_Name");
		if(tempStr != null && tempStr.trim().length() > 0){proxyUsr = tempStr;}
		tempStr = getValueForParam("Proxy_Password");
		if(tempStr != null && tempStr.trim().length() > 0){proxyPass = tempStr;}
		tempStr = getValueForParam("Domain_User_Name");
		if(tempStr != null && tempStr.trim().length() > 0){domainUser = tempStr;}
		tempStr = getValueForParam("Domain_Password");
		if(tempStr != null && tempStr.trim().length() > 0){domainPwd = tempStr;}		
		tempStr = getValueForParam("Domain_Name");
		if(tempStr != null && tempStr.trim().length() > 0){domainName = tempStr;}
		tempStr = getValueForParam("Proxy_Host");
		if(tempStr != null && tempStr.trim().length() > 0){proxyHst = tempStr;}
		tempStr = getValueForParam("Proxy_Port");
		if(tempStr != null && tempStr.trim().length() > 0){proxyPrt = tempStr;}
		
		// Built once here, so later changes to the domain settings are not seen; the password goes
		// through EgCrypt.oldencrypt before reaching the command line.
		runAs =  EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
	}
	
	@Override
	public void computeMeasures(Hashtable ht){
		ddlist.clear();
		rslvedIncdnts_dd.clear();
		Hashtable msmnts = new Hashtable();
		// O365Util.isFrstRunIE is static and shared, so this script runs at most once per process,
		// and only when both proxy host and port are set.
		if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
			// Exec the IE Proxy config script
			String scrpt = EgInstallInfo.getInstallDir() +"/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
			String cmd = "powershell.exe \"" + scrpt;
			// check and construct accordingly
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
				// The run-as form is used only when all three domain values are non-empty and none
				// is "none"; otherwise plain powershell.exe runs the script as the current
				// process's user.
				cmd = runAs + " \"-file " + scrpt + "\"";
			}
			egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			// Cleared whatever the script did, since its output is not checked.
			O365Util.isFrstRunIE = false;
		}
		String flt1 = "";
		// count of services not reported as normal
		double ddvalue = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

		// Start of the reporting window, measurePeriod milliseconds before now; with measurePeriod
		// 300000 an ended incident counts only if its update or end time falls in the last five
		// minutes.
		long refTime = System.currentTimeMillis() + (-measurePeriod);
		Date d1 = new Date(refTime);
		ArrayList slist = new ArrayList();

		if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")) {
			// The proxy goes into a static field, so it stays in effect for later fetches from any
			// instance; a non-numeric port throws NumberFormatException out of this method before
			// anything is fetched.
			setProxy(proxyHst, Integer.parseInt(proxyPrt));
		}
		// On a fetch failure getUrlContents returns what it read so far, often an empty string,
		// which the length check below rejects.
		String result = getUrlContents("https://support.skype.com/en/status");
		if(result != " " &&  result.length() > 2){

			String resultStr = "";
			String tmpstr = "";
			// A data block after "kbContent" supplies severities keyed by service ID; these later
			// override the status text shown in the page markup.
			if(result.contains("kbContent")){
				result = result.substring(result.indexOf("kbContent") + "kbContent".length());
				
				String tmpstr1 = "";
				// Only the text between the first "[" and the first "]" after the marker is
				// scanned.
				tmpstr1 = result.substring(result.indexOf("[") + "[".length(), result.indexOf("]"));
				if(tmpstr1.contains("services") && tmpstr1.contains("severity")){
					//cycle through data and save to a proper array
					while (tmpstr1.contains("{")){
						try{
							// Takes one {...} object and removes it from the remaining text, so
							// each pass consumes one object; a malformed object is printed and
							// skipped.
							String tmpstr2= tmpstr1.substring(tmpstr1.indexOf("{") + "{".length(), tmpstr1.indexOf("}"));
							tmpstr1 =tmpstr1.substring(tmpstr1.indexOf("}")+1);
							String tmpstr3= tmpstr2.replace("\"", "");
							// With quotes stripped, the key is the trimmed text from two
							// characters past "services" up to the next colon, and the value is
							// the trimmed text from two characters past "severity" up to the next
							// comma.
							tmpstr3= tmpstr3.substring(tmpstr3.indexOf("services") + "services".length() +2) ;
							String key = tmpstr3.substring(0,tmpstr3.indexOf(":")).trim() ;							
							tmpstr3= tmpstr3.substring(tmpstr3.indexOf("severity") + "severity".length() +2) ;
							String value = tmpstr3.substring(0,tmpstr3.indexOf(",")).trim() ;							
							msmnts.put(key, value);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			
			String serviceName = "";
			String serviceID = "";
		// Each pass moves result past one service block, so the loop ends once no title marker
		// remains; afterwards result starts just after the last service's status.
		while(result.contains("serviceItemTitleText")){
				serviceID = null;
				if(result.contains("serviceItem") && result.contains("data-service-id")){
					try{
					// Skips the attribute name plus two characters, then keeps the text up to ">"
					// with quotes removed; if this throws, serviceID stays null and the page
					// status is used.
					result = result.substring(result.indexOf("data-service-id") +"data-service-id".length() +2);
					serviceID = result.substring(0,result.indexOf(">")).replace("\"", "").trim();
					}catch(Exception e){
					}
				}
				tmpstr = result.substring(result.indexOf("serviceItemTitleText") + "serviceItemTitleText".length());
				// The service name is the text between the tag end and the first closing span
				// after the title marker.
				resultStr = tmpstr.substring(tmpstr.indexOf(">")+1, tmpstr.indexOf("</span>"));
				serviceName = resultStr;
				result = tmpstr.substring(tmpstr.indexOf("serviceItemStatusText desktopOnly") + "serviceItemStatusText desktopOnly".length());
				// The status shown on the page is the text inside the aria-hidden span after the
				// status marker.
				resultStr = result.substring(result.indexOf("><span aria-hidden=\"true\">") + "><span aria-hidden=\"true\">".length(), result.indexOf("</span>"));
				
				if(serviceID != null && msmnts.containsKey(serviceID)){
					resultStr = (String) msmnts.get(serviceID);
				}
				
				// Status, matched without regard to case, sets the row's first value: normal 5,
				// Limited 2, outage 1, anything else 0. The other two slots are -5, each
				// non-normal status adds one to ddvalue, and a repeated service name overwrites
				// the earlier row.
				if(resultStr.equalsIgnoreCase("normal")){
				   ArrayList valuearray = new ArrayList();
				   
				   valuearray.add(new Double(5));
				   valuearray.add(new Double(-5));
				   valuearray.add(new Double(-5));
				   
				   ddlist.put(serviceName, valuearray);
				   }
				else if(resultStr.equalsIgnoreCase("Limited")){
				   ddvalue++;
				   ArrayList valuearray = new ArrayList();	
				   
				   valuearray.add(new Double(2));
				   valuearray.add(new Double(-5));
				   valuearray.add(new Double(-5));
				   
				   ddlist.put(serviceName, valuearray);
				   
				   
				}
				else if(resultStr.equalsIgnoreCase("outage")){
				   ddvalue++;
				   ArrayList valuearray = new ArrayList();
				   
				   valuearray.add(new Double(1));
				   valuearray.add(new Double(-5));
				   valuearray.add(new Double(-5));
				   
				   ddlist.put(serviceName, valuearray);
				   
				}
				else{
				   ddvalue++;
				   ArrayList valuearray = new ArrayList();
				   
				   valuearray.add(new Double(0));
				   valuearray.add(new Double(-5));
				   valuearray.add(new Double(-5));
				   
				   ddlist.put(serviceName, valuearray);
				   

				 }
				String tmpstr4 = "";
			}

			
			// Incident links are read from the text left after the last service block, and only
			// when a resolved-incident marker is present.
			if(result.contains("recentIncidentsTitle")){
				tmpstr = result.substring(result.indexOf("recentIncidentsTitle") + "recentIncidentsTitle".length());
				resultStr = tmpstr.substring(tmpstr.indexOf(">")+1, tmpstr.indexOf("</div"));
				String tmpstr12 = "";
				int count = 0;
				if(tmpstr.contains("resolvedIncident")){
					while (tmpstr.contains("incidentTitle")){
						count++;
						// Skips the marker plus four characters, then takes the path from six
						// characters past "href" up to the closing quote and bracket, prefixed
						// with the site root to form the fetch address.
						tmpstr= tmpstr.substring(tmpstr.indexOf("incidentTitle")+ "incidentTitle".length()+4);
						tmpstr12= tmpstr.substring(tmpstr.indexOf("href")+6, tmpstr.indexOf("\">"));
						tmpstr12= tmpstr12.trim();
						slist.add("https://support.skype.com" + tmpstr12);		
					}
				}
			}
		}
		//Pattern  Matching for the data from result 2
		for(int i=0;i<slist.size();i++){
			String result1 = "";
			String updatedAt = "";
			String IncidentStaredAt = "";
			String IncidentEndededAt = "";
			String services = "";
			String products ="";
			String countries = "";
			String iDescription = "";
			// Each incident page is fetched on its own; a failed fetch leaves every field empty,
			// and such an incident still takes the no-end-time branch below.
			result1 = getUrlContents((String)slist.get(i));
			
			if(result1 != "" && result1.contains("aria-label=\"Updated at")){
				try{

					if(result1.contains("aria-label=\"Incident started at")){
						// Each timestamp is the text between ">" and "</" after the next
						// "transformToClientDate" marker; result1 advances each time, so update,
						// start and end must appear in that order.
						String tmpstr = result1.substring(result1.indexOf("aria-label=\"Updated at") + "aria-label=\"Updated at".length() +2);
						result1 = tmpstr.substring(tmpstr.indexOf("transformToClientDate") + "transformToClientDate".length());
						updatedAt = result1.substring(result1.indexOf(">") +1, result1.indexOf("</"));
					}

					if(result1.contains("aria-label=\"Incident started at")){
						String tmpstr = result1.substring(result1.indexOf("aria-label=\"Incident started at") + "aria-label=\"Incident started at".length() +2);
						result1 = tmpstr.substring(tmpstr.indexOf("transformToClientDate") + "transformToClientDate".length());
						IncidentStaredAt = result1.substring(result1.indexOf(">") +1, result1.indexOf("</"));
					}

					if(result1.contains("aria-label=\"Incident ended at")){
						String tmpstr = result1.substring(result1.indexOf("aria-label=\"Incident ended at") + "aria-label=\"Incident ended at".length() +2);
						result1 = tmpstr.substring(tmpstr.indexOf("transformToClientDate") + "transformToClientDate".length());
						IncidentEndededAt = result1.substring(result1.indexOf(">") +1, result1.indexOf("</"));
					}

					if(result1.contains("incidentListBlock")){						
						try{
							// Services, then the optional products and countries, are each read
							// from the element after their label; a failure here keeps the fields
							// already set.
							result1 = result1.substring(result1.indexOf("incidentLabel") + "incidentLabel".length());
							result1 = result1.substring(result1.indexOf("incidentServices") + "incidentServices".length());
							services = result1.substring(result1.indexOf(">") +1, result1.indexOf("</"));

							if(result1.contains("incidentLabel") && result1.contains("incidentProducts")){
								result1 = result1.substring(result1.indexOf("incidentLabel") + "incidentLabel".length());
								result1 = result1.substring(result1.indexOf("incidentProducts") + "incidentProducts".length());
								products = result1.substring(result1.indexOf(">") +1, result1.indexOf("</"));
							}

							if(result1.contains("incidentLabel") && result1.contains("incidentCountries")){
								result1 = result1.substring(result1.indexOf("incidentLabel") + "incidentLabel".length());
								result1 = result1.substring(result1.indexOf("incidentCountries") + "incidentCountries".length());
								countries = result1.substring(result1.indexOf(">") +1, result1.indexOf("</"));
							} 

						}catch(Exception e){
							e.printStackTrace();
						}
					}

					if(result1.contains("incidentStatusInformation")){
						String tmpstr = result1.substring(result1.indexOf("incidentStatusInformation") + "incidentStatusInformation".length());
						String tmpstr12 = tmpstr.substring(tmpstr.indexOf("incidentLabel") + "incidentLabel".length());
						String resultStr = tmpstr12.substring(tmpstr12.indexOf("incidentStatusServicesDescription") + "incidentStatusServicesDescription".length());
						// The description runs from the status-description marker's tag end to the
						// next "<".
						iDescription = resultStr.substring(resultStr.indexOf(">") +1, resultStr.indexOf("<"));
					}
				}catch(Exception e){	
					e.printStackTrace();
				}
			}
			
			try{
				String dd = updatedAt+"~!~"+IncidentStaredAt+"~!~"+IncidentEndededAt+"~!~"+iDescription+"~!~"+services+"~!~"+products+"~!~"+countries;
				// With an end time of at least five characters, both times are parsed as
				// MM/dd/yyyy hh:mm:ss with an AM/PM marker, and the record is kept only if either
				// is later than d1; a parse failure drops the incident.
				if(!IncidentEndededAt.equals("") && IncidentEndededAt.length() >=5){
					Date date1 = formatter.parse(updatedAt);
					Date date2 = formatter.parse(IncidentEndededAt);

					int i1 = date1.compareTo(d1);
					int i2 = date2.compareTo(d1);
					if(i1 ==1 || i2 == 1){
						rslvedIncdnts_dd.add(dd);
					}

				}else{
					// Without an end time the update time fills the ended slot, and the record is
					// kept whatever the window.
					String dd1 = updatedAt+"~!~"+IncidentStaredAt+"~!~"+updatedAt+"~!~"+iDescription+"~!~"+services+"~!~"+products+"~!~"+countries;
					rslvedIncdnts_dd.add(dd1);
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		// Summary row: -5, then the count of non-normal services, then the count of incident
		// records kept this run.
		ArrayList valuearray4 = new ArrayList();
			valuearray4.add(new Double(-5));
			valuearray4.add(new Double(ddvalue));
			valuearray4.add(new Double(rslvedIncdnts_dd.size()));

			ddlist.put("Summary", valuearray4);

		// Hashtable order is unspecified, so rows are not added in page order.
		Enumeration e = ddlist.keys();  
			String key = "";
			while( e.hasMoreElements() ){ 
					key = (String) e.nextElement();
					ArrayList values = (ArrayList) ddlist.get(key); 
					addNewMeasure(key,values); 
			   }
	}
	

	/**
	 * Replaces the shared static proxy used by every later getUrlContents call in this process.
	 */
	public static void setProxy(String host, int port){
		proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
	}
	
	private static Proxy proxy = null;
	
	/**
	 * Reads the whole body in the platform default charset, appending a newline after each line;
	 * any exception is printed and logged, and the text read before it is returned instead of
	 * throwing.
	 */
	private String getUrlContents(String address){
		StringBuilder content = new StringBuilder();
		try{
			URL url = new URL(address);
			URLConnection conn = null;
			if(null != proxy){
				conn = url.openConnection(proxy);
				// With proxy credentials set, a JVM-wide default Authenticator built from this
				// instance is installed, and the blank disabled-schemes property lets Basic
				// authentication be used when tunneling HTTPS through the proxy.
				if(!proxyUsr.equalsIgnoreCase("none") && !proxyPass.equalsIgnoreCase("none")) {
					System.setProperty("java.net.useSystemProxies", "true");
					System.setProperty("jdk.http.auth.tunneling.disabledSchemes", " "); 
					Authenticator.setDefault(new SBOConcStatusTestClosure(this));
				}
			}else{
				conn = url.openConnection();
			}
			conn.connect();
	        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.defaultCharset()));
			String input = "";
			while ((input = br.readLine()) != null){
				content.append(input + "\n");
			}
			br.close();		
		}
		catch (Exception e1){
			e1.printStackTrace();	
			logToErrorFile("INFO", entity, "[" + reportingName + "]Exception while getting data from url");
		  }
		return content.toString();
        }
	}
