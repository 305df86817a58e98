package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class monitors an application launch log file
 * and reports, per user, the count of successful and failed launches,
 * plus a summary of the totals.
 */
public class XMAppLaunchTest extends  XMLogBase{

	String logFilePath = "";
	String searchString = "",searchStringIdx = "";
	int searchIdx = 0;
	public Hashtable successTable = new Hashtable() ;
	public Hashtable failedTable = new Hashtable() ;
	HashSet infoList = new HashSet();
	
	/**
	 * creates new instance
	 * @param args String[]
	 */
	public XMAppLaunchTest(String args[]) {
	  super(args);
	  // The measure count comes from the inherited measureCount; each user row and the Summary row
	  // below add exactly two values.
	  setMeasureCount(measureCount);
	  isNewDynamicInfoTest = true;
	  needAgentlessDD = true;
	  
	  searchString = getValueForParam("search_string").trim();
	  searchStringIdx = getValueForParam("search_string_index").trim();
	  try {
		// A missing or non-numeric index leaves searchIdx at 0.
		searchIdx = Integer.parseInt(searchStringIdx);
	} catch (Exception e) {
	}
	  
	  logFilePath = getValueForParam("log_File_Path");	  	  
	  if (logFilePath == null) {
		  logToErrorFile(entity,"Error","plese enter the log file path");		
	  }else{
		  logFilePath = logFilePath.trim();
	  }
	  
	}

	
	/**
	* Computes the measure values
	* adds the corresponding measure to the master table
	*/
	public void computeMeasures(Hashtable testInputHashtable) {	  
		try{	  
			String result = "";
			// checkFileAccess returning true is treated as "file not usable", and the run stops.
			if(checkFileAccess(logFilePath)){
				String msg = "\""+logFilePath+"\" not found (or) not accessible";
				logToErrorFile(entity,"Error",msg);
				return;
			}
			//collect Values from log file 
			if(!collectValues(logFilePath,searchString,searchIdx)){
				return;
			}
			
			//get the list of new lines in the file
			ArrayList lines = getNewUpdatedLines(reportingName);
			if(lines == null || lines.size() == 0){
				return;
			}
			
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				if (line != null && line.trim().length() != 0) {
					// The order of these names fixes the list indexes read below: index 0 is
					// user.id and index 8 is the text after the closing bracket.
					String fields[] = {"user.id","client.ip","event.action","event.status","http.user-agent","app.userid","device.id","app.name"
							,"]"};					
					ArrayList myTokenized = new ArrayList();
					String logTime = "";
					String userId = "";
					String clientIP = "";
					String action = "";
					String status = "";
					String userAgent = "";
					String appUserId = "";
					String deviceId = "";
					String appName = "";
					String bracket = "";
					// Lines without "Launch" leave the list empty and are skipped. The first token
					// is dropped, and the second token is taken as the log time.
					if(line.indexOf("Launch") > -1 || line.indexOf("HDXLaunch") > -1){												
						StringTokenizer stTok = new StringTokenizer(line," ");
						stTok.nextToken();//ignore the first field
						logTime = stTok.nextToken();
						
						for (int j = 0; j < fields.length; j++) {
							String field = fields[j];
							if(field.equals("]")){
								bracket = line.substring(line.indexOf("]",line.indexOf(field))+1);
								myTokenized.add(bracket);
							}else{								
								if(line.indexOf(field) > -1){
									// The value is taken between the first two quotes after the
									// field name; a field with no quoted value gives "-".
									int index = line.indexOf("\"",line.indexOf(field));
									int endIndex = index > -1 ? line.indexOf("\"",index+1) : -1;
									myTokenized.add(endIndex > -1 ? line.substring(index+1, endIndex) : "-");
								}else{
									myTokenized.add("-");
								}
							}
							
						}
					}
					if(myTokenized == null || myTokenized.isEmpty()){
						continue;
					}
					userId = myTokenized.get(0).toString();
					clientIP = myTokenized.get(1).toString();
					action = myTokenized.get(2).toString();
					status = myTokenized.get(3).toString();					
					userAgent = myTokenized.get(4).toString();//X-ClientApplication
					appUserId = myTokenized.get(5).toString();
					deviceId = myTokenized.get(6).toString();
					appName = myTokenized.get(7).toString();
					bracket = myTokenized.get(8).toString();
					// The action field itself must contain Launch; a match elsewhere in the line
					// is not enough.
					if(action.indexOf("Launch") > -1 || action.indexOf("HDXLaunch") > -1 ){
						
						infoList.add(userId);
						
						// Entries are stored in sets, so a line repeated with the same fields is
						// counted once.
						String temp = logTime+"~!~"+action+"~!~"+userId+"~!~"+deviceId+"~!~"+clientIP+"~!~"+appUserId+"~!~"+appName+"~!~"+userAgent+"~!~"+bracket;
						
						if(status.equalsIgnoreCase("failed") || status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failure")){
							HashSet hd = new HashSet();
							hd.add(temp);
							if(failedTable.containsKey(userId)){
								HashSet existingValues = (HashSet) failedTable.get(userId);
								existingValues.addAll(hd);
							}else{
								failedTable.put(userId, hd);
							}
						}
						if(status.equalsIgnoreCase("success") || status.equalsIgnoreCase("successful") || status.equalsIgnoreCase("succeeded")){
							HashSet hd = new HashSet();
							hd.add(temp);				
							if(successTable.containsKey(userId)){
								HashSet existingValues = (HashSet) successTable.get(userId);
								existingValues.addAll(hd);
							}else{
								successTable.put(userId, hd);
							}
						}
					}
					
				}//end of if... 
			}//end of for loop...
			
			double totalSuccess = 0;
			double totalFailed = 0;
			//one measure per user
			if(infoList != null && infoList.size() > 0){
				Iterator iterator = infoList.iterator();
				while(iterator != null && iterator.hasNext()){
					String userId = (String) iterator.next();
					if(userId.equals("-")){
						continue;
					}
					HashSet hs = (HashSet) successTable.get(userId);
					if(hs == null || hs.size() == 0){hs = new HashSet();}
					
					HashSet fs = (HashSet) failedTable.get(userId);
					if(fs == null || fs.size() == 0){fs = new HashSet();}
					
					ArrayList tempList = new ArrayList();	
					
					double successCount = hs.size();
					double failedCount = fs.size() ;
					
					tempList.add(new Double(successCount));					
					totalSuccess = totalSuccess + successCount;
					tempList.add(new Double(failedCount));
					totalFailed = totalFailed + failedCount;
					
					addNewMeasure(userId, tempList);
										
				}
			}
			ArrayList sumTempList = new ArrayList();
			sumTempList.add(new Double(totalSuccess));
			sumTempList.add(new Double(totalFailed));
			
			// The Summary row is always reported, with zeros when no users are known.
			addNewMeasure("Summary", sumTempList);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces --> regions
	 * @param input String
	 * @param region2replace String
	 * @param replacement String
	 * @return String
	 */
	private String replace(String input, String region2replace, String replacement) {
		StringBuffer currentLine = new StringBuffer();
		// Each occurrence is replaced from left to right. An empty region2replace would loop
		// forever.
		while (input.indexOf(region2replace) > -1) {
			currentLine.append(input.substring(0, input.indexOf(region2replace)) + replacement);
			input = input.substring(input.indexOf(region2replace) + region2replace.length(), input.length());
		}
		if (input.length() > 0) {
			currentLine.append(input);
		}
		return currentLine.toString();
	}
	
	
	/**
	 * Checks for the null value of a given String
	 * @param inputStr String
	 * @return String
	 */
	private String nullCheck(String inputStr){
		String data = "-";
		
		if(inputStr == null || inputStr.length() == 0){
			data = "-";
		}else{
			inputStr = replace(inputStr, "\"", "");
			data = inputStr;
		}
		
		return data;
	}
	
	/**
	 * splits input string into pieces based on delimiter and 
	 * stores each piece into the ArrayList and returns
	 * @param source String
	 * @param match String
	 * @return ArrayList
	 */
	private ArrayList myTokenizer(String source, String match) {
		// A null or empty source gives an empty list. Otherwise there is always one more piece
		// than delimiters, with each piece trimmed.
		if (source == null || source.length() == 0) {
			return new ArrayList();
		}
		ArrayList theStrings =  new ArrayList();
		String delim = match;
		int index = 0;
		int delimPos = source.indexOf(delim);
		String value = null;
		while (delimPos >= 0) {
			value = source.substring(index, delimPos);
			theStrings.add(value.trim());
			index = delimPos + delim.length();
			delimPos = source.indexOf(delim, index);
		}
		value = source.substring(index);
		theStrings.add(value.trim());
		return theStrings;
	}

	/**
	 * Resets the success and failure tables.
	 */
	public void freeTest() {
		// Only the count tables are reset; infoList keeps its entries.
		successTable = new Hashtable();
		failedTable = new Hashtable() ;
	}

}
