/*
 * Polls the Windows application event log for add-in load events (event ID 45 from the provider
 * named in the query) and turns them into per-add-in measures. Each computeMeasures call first
 * reads the newest record ID, then queries only records after the ID saved on the previous call,
 * so the first call just sets a baseline. parseEventList groups the XML lines into one string per
 * event, and parseEventLogList splits each string into labeled fields and collects boot times per
 * add-in name. Detail strings for each add-in pile up in ddHash, which the drill-down class reads
 * until freeTest replaces it.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OutlookAddinTest extends GenericTest {
	
	/**
	 * Asks for the single newest application event (/c:1 with /rd:true for newest first) as XML;
	 * parseLastEventRecordId reads its record ID.
	 */
	private static String lastEventCmd = "wevtutil.exe qe application /c:1 /rd:true /f:xml";
	/**
	 * Upper bound of the window queried on the previous poll; 0 means there is no baseline yet,
	 * and it drops back to 0 whenever the newest ID cannot be read.
	 */
	private int previousEventRecordId=0;
	/**
	 * Created on the first computeMeasures call; parseLastEventRecordId uses it, so calling that
	 * method first fails and returns 0.
	 */
	private EgUtilities util = null;
	/**
	 * Maps add-in name to a list of "~!~"-joined detail strings.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public OutlookAddinTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest(){
		ddHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable measures){
		try{
			if (meAgentless) {
				System.out.println("[OutlookAddinTest] Agentless not support. So return!");
				return;
			}
			if(util == null){
				util = EgUtilities.createInstance();
			}
			// The newest ID is read before the query, so events arriving later fall outside this
			// window and are picked up on the next poll.
			int curEventRecordId = parseLastEventRecordId();
			String cmd = "";
			// On the first poll, or after a failed ID read, only records above the newest ID are
			// requested, which normally yields nothing. Later polls take a half-open window: with
			// previous 100 and current 140, IDs 101 through 140 are queried.
			if(previousEventRecordId == 0){
				cmd = "wevtutil.exe qe application /rd:true \"/q:*[System[Provider[@Name='Outlook'] and (EventRecordID >'" + curEventRecordId + "') and (EventID=45)]]\" /f:xml";
			} else {
				cmd = "wevtutil.exe qe application /rd:true \"/q:*[System[Provider[@Name='Outlook'] and (EventRecordID >'" + previousEventRecordId + "' and EventRecordID <='" + curEventRecordId + "') and (EventID=45)]]\" /f:xml";
			}
			previousEventRecordId = curEventRecordId;
			ArrayList outList = util.getExecOutputLines(cmd);
			// The exec helper's result must hold at least two entries; only the first, the list of
			// output lines, is used here.
			if (outList == null || outList.size() < 2) {
				System.out.println("[OutlookAddinTest] outList is NULL or size is Zero. So return!");
				return;
			}
			ArrayList outputList = (ArrayList) outList.get(0);
			if(outputList == null || outputList.size() == 0){
				return;
			}
			ArrayList finalEventList = parseEventList(outputList);
			if(finalEventList == null || finalEventList.size() == 0){
				return;
			}
			// Each add-in key yields three measures in this order: count of load events, mean boot
			// time and largest boot time. Values 0.5 and 1.5 give 2, 1.0 and 1.5; because the
			// maximum starts at 0, it never goes below 0.
			Hashtable finalHash = parseEventLogList(finalEventList);
			if(finalHash != null && finalHash.size() > 0){
				Enumeration enume = finalHash.keys();
				while(enume.hasMoreElements()){
					double avgvalue 	= 0.0;
					double countvalue 	= 0.0;
					double maxvalue 	= 0.0;
					String addinKey = (String)enume.nextElement();
					ArrayList valList = (ArrayList)finalHash.get(addinKey);
					if(valList == null || valList.size() == 0){
						continue;
					}
					int list_size = valList.size();
					countvalue = (double)list_size;
					double tmpDirValue = 0;
					for(int vl=0; vl<list_size; vl++){
						double valtmp2 = ((Double)valList.get(vl)).doubleValue();
						tmpDirValue += valtmp2;
						if(valtmp2 > maxvalue){
							maxvalue = valtmp2;
						}
					}
					avgvalue = tmpDirValue/countvalue;
					ArrayList newMeasure = new ArrayList();
					newMeasure.add(new Double(countvalue));
					newMeasure.add(new Double(avgvalue));
					newMeasure.add(new Double(maxvalue));
					addNewMeasure(addinKey, newMeasure);
				}
			}
		} catch (Exception e) {
			String kStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, kStr);
		}
	}
	
	/**
	 * Scans the output for the first <EventRecordID> element and parses its text, so
	 * "<EventRecordID>1234</EventRecordID>" gives 1234. Missing output, a missing tag or a parse
	 * error leaves the result at 0.
	 */
	public int parseLastEventRecordId(){
		int lastEventRecId = 0;
		try{
			ArrayList lastEvtOut = util.getExecOutputLines(lastEventCmd);
			if(lastEvtOut == null || lastEvtOut.size() < 2){
				System.out.println("[OutlookAddinTest] lastEvtOut is NULL or size is Zero. So return!");
				return lastEventRecId;
			} 
			ArrayList outputList = (ArrayList)lastEvtOut.get(0);
			if(outputList == null || outputList.size() == 0){
				return lastEventRecId;
			}
			String strLine = "";
			String recIdStr = "";
			int strIndex = -1;
			int outputList_size= outputList.size();
			for(int j=0; j<outputList_size; ++j){
				strLine = (String)outputList.get(j);
				if (strLine == null || strLine.trim().length() == 0){
					continue;
				}
				strIndex = strLine.indexOf("<EventRecordID>");
				if(strIndex >= 0){
					recIdStr = strLine.substring(strIndex + "<EventRecordID>".length(), strLine.indexOf("</EventRecordID>"));
					if(recIdStr == null && recIdStr.trim().length() <= 0){
						return lastEventRecId;
					}
					lastEventRecId = Integer.parseInt(recIdStr.trim());
					break;
				}
			}
		} catch (Exception e) {
			String kStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, kStr);
		}
		return lastEventRecId;
	}
	
	/**
	 * Glues each event's XML lines into one string, each line trimmed and preceded by "~#~".
	 * "</Event>" is tested first, so a line holding a whole event closes at once; a line with
	 * "<Event" restarts the buffer, and other lines are appended. Lines after the last closing tag
	 * are dropped.
	 */
	public ArrayList parseEventList(ArrayList outputList){
		ArrayList finalEventList = new ArrayList();
		try{
			String originalStrLine = "";
			String strLine = "";
			String tmpStr = "";
			int outputList_size= outputList.size();
			for(int j=0; j<outputList_size; ++j){
				originalStrLine = (String)outputList.get(j);
				if (originalStrLine == null || originalStrLine.trim().length() == 0){
					continue;
				}
				originalStrLine = originalStrLine.trim();
				if(originalStrLine.indexOf("</Event>") >= 0){
					finalEventList.add(tmpStr + "~#~" + originalStrLine);
					tmpStr = "";
				} else if(originalStrLine.indexOf("<Event") >= 0){
					tmpStr = originalStrLine;
				} else {
					tmpStr += "~#~" + originalStrLine;
				}
			}
		} catch (Exception e) {
			String kStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, kStr);
		}
		return finalEventList;
	}
	
	/**
	 * Walks each event's tokens, keeping the latest Name, Description, ProgID, GUID, Load Behavior
	 * and Location values; a Boot Time token closes an add-in record. Fields carry over until a
	 * Boot Time other than "-" is stored, so a record without one lends its fields to the next.
	 */
	public Hashtable parseEventLogList(ArrayList finalEventList){
		Hashtable finalHash = new Hashtable();
		try{
			String descStrSplit = "Name";
			String descStrSplit_1 = "Description";
			String descStrSplit_2 = "ProgID";
			String descStrSplit_3 = "GUID";
			String descStrSplit_4 = "Load Behavior";
			String descStrSplit_5 = "Location";
			String descStrSplit_6 = "Boot Time";	
			// localized labels; a line matches either the localized or the English label
			String langSplit 	= EgLangInfo.getAgentCommandSearch("wevtutil.exe", descStrSplit);
			String langSplit_1 	= EgLangInfo.getAgentCommandSearch("wevtutil.exe", descStrSplit_1);
			String langSplit_2 	= EgLangInfo.getAgentCommandSearch("wevtutil.exe", descStrSplit_2);
			String langSplit_3 	= EgLangInfo.getAgentCommandSearch("wevtutil.exe", descStrSplit_3);
			String langSplit_4 	= EgLangInfo.getAgentCommandSearch("wevtutil.exe", descStrSplit_4);
			String langSplit_5 	= EgLangInfo.getAgentCommandSearch("wevtutil.exe", descStrSplit_5);
			String langSplit_6 	= EgLangInfo.getAgentCommandSearch("wevtutil.exe", descStrSplit_6);
			if(langSplit == null || langSplit.trim().length() == 0){
				langSplit = "Name";
			}
			if(langSplit_1 == null || langSplit_1.trim().length() == 0){
				langSplit_1 = "Description";
			}
			if(langSplit_2 == null || langSplit_2.trim().length() == 0){
				langSplit_2 = "ProgID";
			}
			if(langSplit_3 == null || langSplit_3.trim().length() == 0){
				langSplit_3 = "GUID";
			}
			if(langSplit_4 == null || langSplit_4.trim().length() == 0){
				langSplit_4 = "Load Behavior";
			}
			if(langSplit_5 == null || langSplit_5.trim().length() == 0){
				langSplit_5 = "Location";
			}
			if(langSplit_6 == null || langSplit_6.trim().length() == 0){
				langSplit_6 = "Boot Time";
			}
			String topic 		= "";
			String subtopic 	= "";
			String addinDesc 	= "";
			String progID 		= "";
			String guidID 		= "";
			String loadBehavior	= "";
			String location 	= "";
			String strLine = "";
			int finalEventList_size= finalEventList.size();
			for(int j=0; j<finalEventList_size; ++j){
				strLine = (String)finalEventList.get(j);
				if (strLine == null || strLine.trim().length() == 0){
					continue;
				}
				strLine = strLine.trim();
				ArrayList tempoList = myTokenizer(strLine, "~#~");
				if(tempoList == null || tempoList.size() == 0){
					continue;
				}
				int tempoList_size= tempoList.size();
				for(int k=0; k<tempoList_size; ++k){
					String tmpStrLine = (String)tempoList.get(k);
					if(tmpStrLine == null || tmpStrLine.trim().length() == 0){
						continue;
					}
					tmpStrLine = tmpStrLine.trim();
					// Labels are tested in this fixed order, and the first one found anywhere in
					// the token wins.
					if(tmpStrLine.indexOf(langSplit) >= 0 || tmpStrLine.indexOf(descStrSplit) >= 0){
						topic = getData(tmpStrLine);
					} else {
						if(tmpStrLine.indexOf(langSplit_1) >= 0 || tmpStrLine.indexOf(descStrSplit_1) >= 0){
							addinDesc = getData(tmpStrLine);
						} else {
							if(tmpStrLine.indexOf(langSplit_2) >= 0 || tmpStrLine.indexOf(descStrSplit_2) >= 0){
								progID = getData(tmpStrLine);
							} else {
								if(tmpStrLine.indexOf(langSplit_3) >= 0 || tmpStrLine.indexOf(descStrSplit_3) >= 0){
									tmpStrLine = getData(tmpStrLine);
									// Keeps only the text between the braces, so "{ABC}" becomes
									// "ABC"; without both braces in that order the value is kept.
									int openBrace = tmpStrLine.indexOf("{"), closeBrace = tmpStrLine.indexOf("}");
									guidID = (openBrace >= 0 && closeBrace > openBrace) ? tmpStrLine.substring(openBrace+1, closeBrace) : tmpStrLine;
								} else {
									if(tmpStrLine.indexOf(langSplit_4) >= 0 || tmpStrLine.indexOf(descStrSplit_4) >= 0){
										loadBehavior = getData(tmpStrLine);
										// Numeric load-behavior codes become text; any code other
										// than 0, 1, 2, 3, 8, 9 or 16 is kept as read.
										if(loadBehavior.equalsIgnoreCase("0") || loadBehavior.equalsIgnoreCase("1")){
											loadBehavior = "Do not load automatically";
										} else if(loadBehavior.equalsIgnoreCase("2") || loadBehavior.equalsIgnoreCase("3")){
											loadBehavior = "Load at startup";
										} else if(loadBehavior.equalsIgnoreCase("8") || loadBehavior.equalsIgnoreCase("9")){
											loadBehavior = "Load on demand";
										} else if(loadBehavior.equalsIgnoreCase("16")){
											loadBehavior = "Load first time/load on demand";
										}
									} else {
										if(tmpStrLine.indexOf(langSplit_5) >= 0 || tmpStrLine.indexOf(descStrSplit_5) >= 0){
											location = getData(tmpStrLine);
										} else {
											if(tmpStrLine.indexOf(langSplit_6) >= 0 || tmpStrLine.indexOf(descStrSplit_6) >= 0){
												subtopic = getData(tmpStrLine);
												// "-" is what getData returns for a token without a
												// colon; such a Boot Time is skipped and the pending
												// fields stay set.
												if(!subtopic.equals("-")){
													double bootTime	= EgLangInfo.getDoubleValue(subtopic);
													// Negative readings are stored as -5; others are
													// divided by 1000, so 1500 becomes 1.5.
													if(bootTime < 0){
														bootTime = -5;
													} else {
														bootTime = bootTime/ 1000.0;
													}
													ArrayList tmpList = (ArrayList)finalHash.get(topic);
													if(tmpList == null || tmpList.size() == 0){
														tmpList = new ArrayList();
													}
													tmpList.add(new Double(bootTime));
													finalHash.put(topic, tmpList);
													// Details are in the order description, ProgID,
													// GUID, load behavior, location; the drill-down
													// class adds each string as a line.
													String drilmsg = addinDesc + "~!~" + progID + "~!~" + guidID + "~!~" + loadBehavior + "~!~" + location;
													ArrayList tmpList2 = (ArrayList)ddHash.get(topic);
													if(tmpList2 == null || tmpList2.size() == 0){
														tmpList2 = new ArrayList();
													}
													tmpList2.add(drilmsg);
													ddHash.put(topic, tmpList2);
													topic = "";
													subtopic = "";
													addinDesc = "";
													progID = "";
													guidID = "";
													loadBehavior = "";
													location = "";
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			String kStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, kStr);
		}
		return finalHash;
	}
	
	/**
	 * Returns the text after the first colon, trimmed unless it is all blank, or "-" when there is
	 * no colon; "Name: a: b" gives "a: b".
	 */
	public String getData(String s){
		String datastr = "-";
		try{
			int indx = s.indexOf(":");
			if(indx < 0){
				return datastr;
			} 
			datastr = s.substring(indx+1);
			if(datastr.trim().length() > 0){
				datastr = datastr.trim();
			}
		} catch (Exception e) {
			String kStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, kStr);
		}
		return datastr;
	}
	
	/**
	 * Splits on the literal delimiter, trims each piece and keeps empty ones, so "~#~a~#~~#~b"
	 * gives "", "a", "", "b"; null or empty input gives an empty list.
	 */
	private static ArrayList myTokenizer(String str, String delimiter){
		if(str == null || str.length() == 0){
			return new ArrayList();
		}
		ArrayList tokens = new ArrayList();
		String token = "";
		int pos = -1;
		int len = delimiter.length();
		int start = 0;
		pos = str.indexOf(delimiter);
		while(pos >= 0){
			token = str.substring(start,pos).trim();
			tokens.add(token);
			start = pos + len;
			pos = str.indexOf(delimiter, start);
		}
		token = str.substring(start).trim();
		tokens.add(token);
		return tokens;
	}

}
