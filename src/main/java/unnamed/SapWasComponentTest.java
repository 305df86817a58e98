/*
 * Fetches the J2EE component list over SOAP and reports three numbers for each component that
 * passes a startup-mode filter and a name filter: display health, run status and expected status.
 * The constructor reads the parameters and builds the include or exclude list.
 * debugComputeMeasures sends the request, checks the reply, splits each component entry into seven
 * fields and applies the filters, then builds the measures with findStatus, findHealth,
 * findExpextedStatus and constructInfo. Components that are not running also get their startup
 * mode and details stored in ddHash, which SapWasComponentTest_DD reads later by info key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SapWasComponentTest extends SapControlBase {		 	 
	/**
	 * Field order here is the order in which tokens are read from each parsed entry, and its size
	 * (seven) is the exact token count every entry must have.
	 */
	private static ArrayList elemList = new ArrayList();
	private static String operation = "J2EEGetComponentList";	
	/**
	 * Startup_mode defaults to "always"; the value "all" turns off startup-mode filtering. Include
	 * and Exclude use "None" to mean no list.
	 */
	private String 	Startup_mode = null, Include = null, Exclude = null;	
	/**
	 * When both lists are given, the include list wins: blnExclude is cleared, so only IncludeList
	 * is consulted even though ExcludeList is still filled.
	 */
	private boolean blnInclude = false, blnExclude = false;
	private ArrayList IncludeList = new ArrayList();
	private ArrayList ExcludeList = new ArrayList();
	
	static{		
		elemList.add("type");
		elemList.add("name");
		elemList.add("startupmode");
		elemList.add("status");
		elemList.add("expectedstatus");
		elemList.add("details");
		elemList.add("dispstatus");
	}
	/**
	 * Maps an info key such as "Service#name" to startupMode + fieldSep + details, for components
	 * whose status is not 1. A later component with the same key replaces the earlier entry.
	 */
	Hashtable ddHash = new Hashtable();
	
	public SapWasComponentTest(String[] args) {		
		super(args);
		isDynamicInfoTest = true;
		Startup_mode = getValueForParam("Startup_mode");
		Include = getValueForParam("Include_Apps/Servers");
		Exclude = getValueForParam("Exclude_Apps/Servers");
		
		if((Startup_mode == null) || (Startup_mode.trim().length() == 0)){
			printOut("Always_start_only is null. So, checking for only startupmode with always");
			Startup_mode = "always";
		}		
		if((Include == null) || (Include.trim().length() == 0)){
			printOut("Include_descriptors is null. So, Include_descriptors will be N/A");			
			Include = "None";
		}
		if((Exclude == null) || (Exclude.trim().length() == 0)){
			printOut("Exclude_descriptors is null. So, Exclude_descriptors will be N/A");			
			Exclude = "None";
		}
		if(!Exclude.equals("None")){
			blnExclude = true;
		}
		// Example: Include="jms" and Exclude="log" leave blnInclude true and blnExclude false, so
		// only names containing "jms" are measured.
		if(!Include.equals("None")){
			blnInclude = true;			
			blnExclude = false;
		}
		if(!Include.equals("None")){
			// Entries are split on commas without trimming, so "a, b" yields " b", and the leading
			// space must then appear in the component name. Matching below is a case-insensitive
			// substring test.
			StringTokenizer st = new StringTokenizer(Include, ",");
			while(st.hasMoreElements()){
				IncludeList.add(st.nextToken());
			}
		}
		if(!Exclude.equals("None")){
			StringTokenizer st = new StringTokenizer(Exclude, ",");
			while(st.hasMoreElements()){
				ExcludeList.add(st.nextToken());
			}
		}
		
	}
	
	public void computeMeasures(Hashtable paramsTable) {
		debugComputeMeasures(true); 
	}
	/**
	 * addElem=false, used by main, computes and prints the measures without registering them. The
	 * -5 values are the starting state before any component is measured.
	 */
	public void debugComputeMeasures(boolean addElem) {		
		ArrayList infoList = new ArrayList();
		ArrayList measures = new ArrayList();
		double displayStatus = -5;
		double status = -5;
		double expectedStatus = -5;
		String err = null, measure = null, info = null, soapResponse = null;
		String type = null, name = null, startupMode = null, details = null;
		String displStatus = null, statusString = null, expStatusString = null;
		
		int messageId = -1;
		int noOfComponents = 0;
		try{		
			
				soapResponse = invokeOperation(getSoapRequest(operation), operation, wsdlUrl, os_user, os_pass);
				// The branches below treat messageId 1 as "expected elements present", 0 as "no
				// output" and -1 as "tags missing"; any other value is reported as unknown.
				messageId = checkForExactSoapResponse(elemList, soapResponse, "<component/>");
				if(soapResponse != null && soapResponse.trim().length() !=0)
				{					
					// A reply that contains faultcode or faultstring is handled as a SOAP fault in
					// the final else branch.
					if(soapResponse.indexOf("faultcode") < 0 && soapResponse.indexOf("faultstring") < 0){
						
					if (messageId == 1){
			
							 ArrayList parsedList = parseXML(elemList, soapResponse, delimiter);
							 if(parsedList.size() == 0){
									printOut("Error " + entity + " : in parsedList " + parsedList);
									return;
								}
							 String status_string = "";
							 for (int i=0;i < parsedList.size(); i++){

								 measures = new 	ArrayList();							
								 StringTokenizer st = new StringTokenizer(parsedList.get(i).toString(), delimiter);								 
								 // StringTokenizer skips empty fields, so a component with a blank
								 // field fails this check. The return then drops every later
								 // component, while measures already added stay registered.
								 if(!(st.countTokens() == (elemList.size()))){
									 logToErrorFile("ERROR : " + entity, "No of tokens are lessthan elements required at : ", parsedList.get(i).toString());
									 printOut("ERROR : " + entity + " No of tokens are lessthan elements required at : " + parsedList.get(i).toString());
									 return;
								 }
								 type = st.nextToken();
								 name = st.nextToken();
								 startupMode = st.nextToken();
								 statusString = st.nextToken().toLowerCase();
								 expStatusString = st.nextToken();
								 details = st.nextToken();
								 displStatus = st.nextToken();
								 // Only the final else branch measures a component; each earlier
								 // branch logs or fills a value and then skips that component.
								 if(type == null){
										printOut("ERROR : Component type is null component type=" + type + " and " + "component name=" + name);
										logToErrorFile("ERROR : ", entity, "Component type is null component type=" + type + " and " + "component name=" + name);
										
									}
									else if(name == null){
										printOut("ERROR : Component name is null component type=" + type + " and " + "component name=" + name);
														
									}
									else if(startupMode == null){
										printOut("ERROR : Startupmode is null component type=" + type + " and " + "component name=" + name);
										startupMode = "Not Available";
										
									}									
									else if((displStatus == null) || (displStatus.trim().length() == 0)){
										displStatus = "Not Available";
									}
									else{
								
								 // Example: with Startup_mode "always", a component whose mode is
								 // "Always" passes and one with "manual" is skipped; "all" takes
								 // the branch further down instead.
								 if(startupMode.equalsIgnoreCase(Startup_mode) && (!(Startup_mode.equalsIgnoreCase("all")))){
																	
									if(blnInclude){
			
										// A component that matches several include entries is
										// measured once, at its first match.
										for(Iterator it = IncludeList.iterator(); it.hasNext();){
												String inclName = ((String)it.next()).toLowerCase();
	
											if(name.toLowerCase().indexOf(inclName) >= 0){
												// Status values are computed only for the first
												// include entry that matches, because of the break
												// below.
												status = findStatus(statusString);
												displayStatus = findHealth(displStatus, status, startupMode);
												expectedStatus = findExpextedStatus(statusString, expStatusString);
												
												info = constructInfo(type, name);
												if(info == null){
													printOut("ERROR : Info is null. Type=" + type + " and name=" + name);
													logToErrorFile("ERROR : ", entity, "Info is null. Type=" + type + " and name=" + name);
													// constructInfo depends only on type and name, so
													// trying the next include entry gives null again and
													// the component is not measured.
													continue;
												}													
												// Status 1 means running; stopped (2) and
												// unrecognised (-1) components get a detail entry.
												if(status != 1){
													String key = startupMode + fieldSep + details;
													ddHash.put(info, key);
												}
												// Measure order is displayStatus, status,
												// expectedStatus for every component.
												measures.add(new Double(displayStatus));												
												measures.add(new Double(status));
												measures.add(new Double(expectedStatus));
												printOut("Adding measure for info " + info + " : " + measures);
												if(addElem) addNewMeasure(info, measures);
												break;
												
											}																
										}											
									}
									if(blnExclude && (!blnInclude)){
										// The component is measured once, after the last exclude
										// entry, only if it contains none of the entries.
										for(Iterator it = ExcludeList.iterator(); it.hasNext();){
												String exclName = ((String)it.next()).toLowerCase();
	
											if(name.toLowerCase().indexOf(exclName) >= 0){
												break;
											}
											else if(!it.hasNext()){
												status = findStatus(statusString);
												displayStatus = findHealth(displStatus, status, startupMode);
												expectedStatus = findExpextedStatus(statusString, expStatusString);
												
												info = constructInfo(type, name);
												if(info == null){
													printOut("ERROR : Info is null. Type=" + type + " and name=" + name);
													logToErrorFile("ERROR : ", entity, "Info is null. Type=" + type + " and name=" + name);
													// At this point it.hasNext() is false, so continue
													// simply ends the loop.
													continue;
												}													
												if(status != 1){
													String key = startupMode + fieldSep + details;
													ddHash.put(info, key);
												}
												measures.add(new Double(displayStatus));												
												measures.add(new Double(status));
												measures.add(new Double(expectedStatus));
												if(addElem) addNewMeasure(info, measures);
												
											}											
									   }
									}
								}
								else if(Startup_mode.equalsIgnoreCase("all")){
									
									if(blnInclude){
			
										for(Iterator it = IncludeList.iterator(); it.hasNext();){
												String inclName = ((String)it.next()).toLowerCase();
	
											if(name.toLowerCase().indexOf(inclName) >= 0){
												status = findStatus(statusString);
												displayStatus = findHealth(displStatus, status, startupMode);
												expectedStatus = findExpextedStatus(statusString, expStatusString);
												info = constructInfo(type, name);
												if(info == null){
													printOut("ERROR : Info is null. Type=" + type + " and name=" + name);
													logToErrorFile("ERROR : ", entity, "Info is null. Type=" + type + " and name=" + name);
													continue;
												}													
												if(status != 1){
													String key = startupMode + fieldSep + details;
													ddHash.put(info, key);
												}
												measures.add(new Double(displayStatus));												
												measures.add(new Double(status));
												measures.add(new Double(expectedStatus));
												if(addElem) addNewMeasure(info, measures);
												break;
											}																
										}											
									}
									if(blnExclude && (!blnInclude)){
										for(Iterator it = ExcludeList.iterator(); it.hasNext();){
												String exclName = ((String)it.next()).toLowerCase();
	
											if(name.toLowerCase().indexOf(exclName) >= 0){
												break;
											}
											else if(!it.hasNext()){
												status = findStatus(statusString);
												displayStatus = findHealth(displStatus, status, startupMode);
												expectedStatus = findExpextedStatus(statusString, expStatusString);
												info = constructInfo(type, name);
												if(info == null){
													printOut("ERROR : Info is null. Type=" + type + " and name=" + name);
													logToErrorFile("ERROR : ", entity, "Info is null. Type=" + type + " and name=" + name);
													// This path uses break, while the matching
													// blocks above use continue.
													break;
												}													
												if(status != 1){
													String key = startupMode + fieldSep + details;
													ddHash.put(info, key);
												}
												measures.add(new Double(displayStatus));												
												measures.add(new Double(status));
												measures.add(new Double(expectedStatus));
												if(addElem) addNewMeasure(info, measures);
											}											
									   }
									}
								}
									}
							 }	
												 
						
					} 
					else if(messageId == 0){
						printOut("No output for: " + entity);
						return;
					}
					else if(messageId == -1){
						printOut("Specified tags are not available in SoapResponse : " + entity + " : Elements List = " + elemList + "and SoapResponse = " + soapResponse);
						return;
					}
					else{
						printOut("Unknown Error occured. Please debug.");
						return;
					}
					}
					else {
						// The fault text is kept in the inherited errMsg field and printed.
						errMsg = getFaultMessage(soapResponse);
						printOut("Error " + entity + " : " + errMsg);	
						return;
					}
				}
				else{
					printOut("Error " + entity + " : cannot get soap response from invokeOperation()");		
					return;
				}
			
		}
		catch(Exception e){			
			printOut("ERROR : " + entity + " Exception in computeMeasures :: " + e);
			logToErrorFile("ERROR : ", entity, "Exception in computeMeasures :: " + e);
			e.printStackTrace();
		} 
	}
	
			
	/**
	 * Maps run/runnin/running to 1 and stop/stopped to 2, ignoring case; any other text is logged
	 * and gives -1.
	 */
	private double findStatus(String statusString){
		double st = -5;
		if(statusString.equalsIgnoreCase("run") || statusString.equalsIgnoreCase("runnin") || statusString.equalsIgnoreCase("running")){
			st = 1;
		}
		else if(statusString.equalsIgnoreCase("stop") || statusString.equalsIgnoreCase("stopped")){
			st = 2;
		}
		else{
			printOut("DEBUG : New Status found in J2EEGetComponentList::Status = " + statusString);
			logToErrorFile("DEBUG : ", entity, "New Status found in J2EEGetComponentList::Status = " + statusString);
			st = -1;
		}
		return st;
	}
	
	/**
	 * Strips "SAPControl-" and maps GREEN, YELLOW, RED and GRAY to 1 to 4. Example:
	 * "SAPControl-RED" gives "RED", which gives 3. An input of "Not Available" leaves temp null
	 * and returns -5 without the fallback below.
	 */
	private double findHealth(String dispStatus, double status, String startupMode){
		
		String temp = null;
		double d = -5;
		if(!dispStatus.equalsIgnoreCase("Not Available")){
			temp = replace(dispStatus, "SAPControl-", "");
		}						
		if(temp != null){
			if(temp.equalsIgnoreCase("GREEN")){
				d = 1;
			}
			else if(temp.equalsIgnoreCase("YELLOW")){
				d = 2;
			}
			else if(temp.equalsIgnoreCase("RED")){
				d = 3;
			}
			else if(temp.equalsIgnoreCase("GRAY")){
				d = 4;
			}
			else{
				d = -1;
			}
		}
		else{
			d = -5;
			printOut("ERROR : Display status is null after replace operation. Original Display Status=" + dispStatus);
			logToErrorFile("ERROR : ", entity, "Display status is null after replace operation. Original Display Status=" + dispStatus);
		}
		
		// Fallback for unrecognised colours: GRA is tested before GRE, and RE only counts without
		// GRE, because "GREEN" itself contains "RE". Example: "SAPControl-GREEN_1" first gives -1,
		// then matches GRE and gives 1. Text with no fragment falls back to status: running gives
		// 1 and stopped gives 4.
		if(d == -1){							
			if(dispStatus.indexOf("GRA") >= 0){
				d = 4;
			}
			else if(dispStatus.indexOf("GRE") >= 0){
				d = 1;
			}
			else if(dispStatus.indexOf("YE") >= 0){
				d = 2;
			}
			else if ((dispStatus.indexOf("RE") >= 0) && (dispStatus.indexOf("GRE") == -1)){
				d = 3;
			}else if(status == 1){
				d = 1;
			}
			else if(status == 2){
				d = 4;
			}
		}
		// Only a value still at -1 after both passes is logged as a new display status.
		if(d == -1){
			printOut("DEBUG : Start up mode = " + startupMode + ", New Display Status found in J2EEGetComponentList::Display Status = " + dispStatus);
			logToErrorFile("DEBUG : Start up mode = " + startupMode + " ", entity, "New Display Status found in J2EEGetComponentList::Display Status = " + dispStatus);
		}
		return d;
	}
	
	/**
	 * Same mapping as findStatus, applied to the expected-status field: 1 for running forms, 2 for
	 * stopped forms, -1 otherwise.
	 */
	private double findExpextedStatus(String stat, String expStat){
		
		double statu = -5;
		if(expStat.equalsIgnoreCase("run") || expStat.equalsIgnoreCase("runnin") || expStat.equalsIgnoreCase("running")){
			statu = 1;
		}
		else if(expStat.equalsIgnoreCase("stop") || expStat.equalsIgnoreCase("stopped")){
			statu = 2;
		}
		else{
			
			printOut("DEBUG : New expectedstatus found in J2EEGetComponentList::expectedstatus = " + stat);
			logToErrorFile("DEBUG : ", entity, "New expectedstatus found in J2EEGetComponentList::expectedstatus = " + stat);
			statu = -1;
		}
		return statu;
	}
	
	/**
	 * A blank name becomes "Not Available". The type prefix test is case-sensitive: "SERVICE" with
	 * name "log" gives "Service#log", while "service" returns null and the caller skips that
	 * component.
	 */
	private String constructInfo(String type, String name){
		String info = null;
		String result = null;
					
		info = name;
		if(info.trim().length() == 0){
			info = "Not Available";
		}
		
		if(type.startsWith("A")){
			result = "Application" + "#" + info;
		}
		else if(type.startsWith("S")){
			result = "Service" + "#" + info;
		}
		else{
			printOut("New type found in SAP WAS Component Test. Type = " + type);
			return null;
		}
		return result;
	}
	
	
	/**
	 * Decrypts the password before the SOAP call and runs with addElem=false, so results are only
	 * printed.
	 */
	public static void main(String[] args) {
		SapWasComponentTest testObj = new SapWasComponentTest(args);	
		testObj.decryptPassword();
		testObj.debugComputeMeasures(false);
	}
	
	
}
