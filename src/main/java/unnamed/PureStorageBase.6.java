package unnamed;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PureStorageBase extends GenericTest {

	protected String apiToken = null;
	protected String logMessage = null;

	// Splits the input on every occurrence of delim, empty tokens included
	private ArrayList myTokenizer(String input, String delim) {
		if (input == null || input.length() == 0)
			return new ArrayList();
		ArrayList tokenStringArray = new ArrayList();
		int tokenStart = 0;
		String tokenVal = null;
		int tokenEnd = input.indexOf(delim);
		int dl = delim.length();
		while (tokenEnd >= 0) {
			tokenVal = input.substring(tokenStart, tokenEnd);
			tokenStringArray.add(tokenVal);
			// This step advances past the whole delimiter, so multi-character delimiters are
			// skipped in one step.
			tokenStart = tokenEnd + dl;
			tokenEnd = input.indexOf(delim, tokenStart);
		}
		// The text after the last delimiter is always added, even when it is empty.
		tokenVal = input.substring(tokenStart);
		tokenStringArray.add(tokenVal);
		return tokenStringArray;
	}


	/**
	 * This method used to convert the bytes to mb
	 */
	private double convertBytesToMB(String ss) {
		double sss = 0;
		if (ss != null && ss.trim().length() > 0) {
			ss = ss.trim();
			double value = 0;
			try{
			value = Double.parseDouble(ss);
			}catch(Exception e){
			return sss;
			}
			// The input is trimmed first, so surrounding whitespace does not make parsing fail.
			return value / 1048576;
		} else {
			// Handle condition for none // null values
			if (ss.equalsIgnoreCase("none") || ss.equalsIgnoreCase("null")) {
				return -5;
			}
		}
		return sss;
	}

	


	/**
	 * This method will convert value in Micro second to
	 * milli second
	 * @param double value -> the incoming micro second value
	 * @return double -> Millisecods
	 */
	protected double convertMicroToMilliSeconds(double value){
		double ms = 0 ;
		if ( value > 0){
			ms = value / 1000 ;
		}
		return ms;
	}


	/**
	 * This method is used to convert the string value into double
	 */
	private double convertToDouble(String ss) {
		String str = "[convertToDouble] :";
		double sss = 0;
		if (ss != null && ss.trim().length() > 0) {
			double value = 0;
			try{
			
			ss = ss.trim();
			value = Double.parseDouble(ss);
			return value;
			}catch(Exception e){
			return sss;
			}
		}
		return sss;
	}

	/**
	 * utility method to round a double to 2 decimal places.
	 * 
	 * @param aDouble
	 *            double to process
	 * @return rounded double
	 */
	protected double roundDouble(double aDouble) {
		return roundDouble(aDouble, 2);
	}

	/**
	 * utility method to round a double to a precision decimal places.
	 * 
	 * @param aDouble
	 *            double to process
	 * @param precision
	 *            number of decimal places
	 * @return rounded double
	 */
	protected double roundDouble(double aDouble, int precision) {
		double dRet = 0.0;
		String s = "";
		if (precision <= 0) {
			// With zero or negative precision, the method adds or subtracts 0.5 and then truncates
			// with an int cast. For example, -2.5 becomes -3.
			s = s + (int) (aDouble + ((aDouble > 0) ? 0.500000 : -0.500000));
		} else {
			String t = "";
			// The sign is removed here and put back as a text prefix, so the digit logic below
			// only handles non-negative values.
			if (aDouble < 0) {
				t = t + "-";
				aDouble = (0 - aDouble);
			}
			aDouble = aDouble + (0.500000 * Math.pow(10, (0 - precision)));
			if (aDouble > 1) {
				int i = (int) aDouble;
				t = t + i;
				aDouble = aDouble - i;
			} else {
				// Values up to 1 get a "0" integer part. The fraction is still taken from the full
				// value, so exactly 1.0 gets "0" here and the fraction step turns it into "0.100".
				t = t + "0";
			}
			if (aDouble > 0) {
				String mantis = "";
				// Adding 1 before scaling keeps leading zeros in the fraction. For example, 0.05
				// becomes 105, whose substring is "05", instead of 5.
				mantis = mantis + (int) ((aDouble + 1) * Math.pow(10, precision));
				t = t + "." + mantis.substring(1);
			}
			String fvalue = EgDbInfo.formatValue(t);
			// When formatValue gives back null or blank text, the digits built here are used as
			// they are.
			if (fvalue == null || fvalue.trim().length() == 0) {
				s = t;
			} else {
				s = fvalue;
			}
		}
		dRet = (new Double(s)).doubleValue();
		// A NaN result is reported as 0.
		if (Double.isNaN(dRet)) {
			dRet = 0;
		}
		return dRet;
	}

	/**
	 * This method will get the Volume capacity details
	 * @param apiVersion the API version used for the session
	 * @param verbose verbose output flag
	 * @return the measures and ddMeasures per volume
	 */
	public Hashtable getPureVolumeCapacity(String apiVersion, boolean verbose) {
		String sessionID = null;
		String reverseSessionID = null;
		String str ="[getPureVolumeCapacity] :";
		
		Hashtable dd = new Hashtable();
		Hashtable output = new Hashtable();
		String volumeName = "";
		String size ="";
		String thin_provisioning ="";
		String data_reduction="";
		String total_reduction="";
		String volumes="";
		String snapshots="";
		String shared_space="";
		String system="";
		String total="";
		try {
			if(apiVersion == null || apiVersion.trim().length() == 0){
				logMessage = str+"Could not get the API Version,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			 sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length() == 0){
				logMessage = str+"Could not get session ID ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			// Get the get volume details 
			 String qPath = "volume?space=true";
			String response = getURLDetails(apiVersion, sessionID, qPath);
			if(response == null || response.trim().length() <= 0){
				logMessage = new StringBuffer().append(str).append("Response for method is null or empty ,Could not proceed further ,So test returning")
											   	.toString();
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
				
			}
			// Process the output and form the output
			JSONArray jsonArray = null;
			try {
				// If parsing fails, jsonArray stays null, so the length call below throws. The
				// outer catch then returns output without the "measures" and "ddMeasures" entries.
				jsonArray = new JSONArray(response);
			} catch (JSONException e1) {
				logMessage = new StringBuffer().append(str).append(" JSONException while parsing responseString :")
											   .toString();
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
			JSONObject jo = null ;
			printOut(new StringBuffer().append(str).append(" jsonArrays.length() :").append(jsonArray.length())
									   .toString());
			{
				for(int i = 0 ; i < jsonArray.length(); i ++){
					try {
						jo = jsonArray.getJSONObject(i);
						printOut(new StringBuffer().append(str).append(" API Result for individual from Volume "+" : ").append(jo)
												   .toString(),debug);
						volumeName = getValueFromJSONObject(jo, "name");
						size =getValueFromJSONObject(jo, "size");
						thin_provisioning =getValueFromJSONObject(jo, "thin_provisioning");
						data_reduction=getValueFromJSONObject(jo, "data_reduction");
						total_reduction=getValueFromJSONObject(jo, "total_reduction");
						volumes=getValueFromJSONObject(jo, "volumes");
						snapshots=getValueFromJSONObject(jo, "snapshots");
						shared_space=getValueFromJSONObject(jo, "shared_space");
						system=getValueFromJSONObject(jo, "system");
						total=getValueFromJSONObject(jo, "total");
						// These indices are fixed, and the second loop reads them by position: 0
						// size, 1 thin_provisioning, 2 data_reduction, 3 total_reduction, 4
						// volumes, 5 snapshots, 6 shared_space, 7 system, 8 total. Any reordering
						// must be matched there.
						ArrayList dataList = new ArrayList();
						dataList.add(size);
						dataList.add(thin_provisioning);
						dataList.add(data_reduction);
						dataList.add(total_reduction);
						dataList.add(volumes);
						dataList.add(snapshots);
						dataList.add(shared_space);
						dataList.add(system);
						dataList.add(total);
						{
							// A repeated volume name overwrites the earlier entry. A null name
							// makes Hashtable throw NullPointerException, which the JSONException
							// catch does not handle, so the whole method falls through to the
							// outer catch.
							dd.put(volumeName, dataList);
						}
						printOut(new StringBuffer().append(str).append("  Volume  Name  \t:").append(volumeName)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Capacity\t\t\t:").append(size)
												   .toString());
						printOut(new StringBuffer().append(str).append("  ThinProvisioning :").append(thin_provisioning)
												   .toString());
						printOut(new StringBuffer().append(str).append("  DataReduction \t:").append(data_reduction)
												   .toString());
						printOut(new StringBuffer().append(str).append("  TotalReduction \t:").append(total_reduction)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Volumes \t\t\t:").append(volumes)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Snapshots \t\t:").append(snapshots)
												   .toString());
						printOut(new StringBuffer().append(str).append("   SharedSpace \t\t:").append(shared_space)
												   .toString());
						printOut(new StringBuffer().append(str).append("   System \t\t\t:").append(system)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Total \t\t\t:").append(total)
												   .toString());
					} catch (JSONException e) {
							logMessage = new StringBuffer().append(str).append("JSONException while parsing JSONObjects :")
														   .toString();
				
							printOutStackTrace(logMessage, e);
							logMessage = "";
							e.printStackTrace();
					}
				}
				// Now parse and fill the data
				String string1="";
				String string2="";
				String string3="";
				String string4="";
				String string5="";
				String string6="";
				String string7="";
				String string8="";
				String string9="";
				if(dd != null && !dd.isEmpty() && dd.size() > 0){
					Hashtable measureout = new Hashtable() ;
					Hashtable ddoutput = new Hashtable();
					Enumeration enumeration = dd.keys();
					while(enumeration != null && enumeration.hasMoreElements()){
						volumeName = (String) enumeration.nextElement();
						if(volumeName != null && volumeName.trim().length() != 0){
						ArrayList dataList = (ArrayList) dd.get(volumeName);
						string1 = ""+dataList.get(0);
						string2 = ""+dataList.get(1);
						string3 = ""+dataList.get(2);
						string4 = ""+dataList.get(3);
						string5 = ""+dataList.get(4);
						string6 = ""+dataList.get(5);
						string7 = ""+dataList.get(6);
						string8 = ""+dataList.get(7);
						string9 = ""+dataList.get(8);
						printOut(new StringBuffer().append("Lun name ").append(volumeName)
												   .toString());
						double d1 = 0.0;
						d1 = convertBytesToMB(string1);
						printOut(new StringBuffer().append(str).append("  Capacity in MB :").append(d1)
												   .toString());
						double d2 = 0.0;
						d2 = convertBytesToMB(string5);
						printOut(new StringBuffer().append(str).append("  Volume Capacity in MB :").append(d2)
												   .toString());
						double d3 = 0.0;
						d3 = convertBytesToMB(string6);
						printOut(new StringBuffer().append(str).append("  SnapShot Capacity in MB :").append(d3)
												   .toString());
						double d4 = 0.0;
						d4 = convertBytesToMB(string7);
						printOut(new StringBuffer().append(str).append("  Shared Capacity in MB :").append(d4)
												   .toString());
						double d5 = 0 ;
						d5 = convertBytesToMB(string8);
						printOut(new StringBuffer().append(str).append("  System Capacity in MB :").append(d5)
												   .toString());
						double d6 = 0 ;
						d6 = convertBytesToMB(string9);
						printOut(new StringBuffer().append(str).append("  Total used Capacity in MB :").append(d6)
												   .toString());
						
						// The order of the measures list is: capacity, volumes, snapshots, shared,
						// system, total used (all in MB), then free MB, used % and free %.
						ArrayList a1 = new ArrayList();
						
						a1.add(new Double(d1));
						a1.add(new Double(d2));
						a1.add(new Double(d3));
						a1.add(new Double(d4));
						a1.add(new Double(d5));
						a1.add(new Double(d6));
						// Free capacity is size minus total. For example, a size of 100 MB with a
						// total of 25 MB gives 75 MB free, 25% used and 75% free.
						double free_capacity = d1 - d6;
						double used_percent = 0.0;
						double free_percent = 0.0;
						// This guard avoids dividing by zero. When size is 0 or unparsable, both
						// percentages stay 0 and free capacity is left unrounded, possibly
						// negative.
						if(d1 > 0.0){
							free_capacity  = roundDouble(free_capacity,2);
							used_percent = roundDouble(((d6/d1) *100),2);
							free_percent = roundDouble(((free_capacity/d1) * 100),2);
						}
						printOut(new StringBuffer().append(str).append("  Free Capacity       :").append(free_capacity)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Used Capacity in %  :").append(used_percent)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Free Capacity in %  :").append(free_percent)
												   .toString());
						a1.add(new Double(free_capacity));
						a1.add(new Double(used_percent));
						a1.add(new Double(free_percent));
						printOut(new StringBuffer().append(str).append("  Thin Provisioning  :").append(string2)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Data Reduction     :").append(string3)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Total Reduction    :").append(string4)
												   .toString());
						ArrayList b1 = new ArrayList();
						
							d1 = 0.0;
							d2 = 0.0;
							d3 = 0.0;
							// These reduction ratios are plain numbers rather than byte counts, so
							// they are parsed without the MB conversion and rounded to 2 places.
							d1 = convertToDouble(string2);
							d2 = convertToDouble(string3);
							d3 = convertToDouble(string4);
							d1 = roundDouble(d1,2);
							d2 = roundDouble(d2,2);
							d3 = roundDouble(d3,2);
							b1.add(new Double(d1));
							b1.add(new Double(d2));
							b1.add(new Double(d3));
							
						// Names are trimmed only when stored here. Two raw names that differ only
						// in whitespace end up under the same key, and the later one wins.
						if(volumeName != null && volumeName.trim().length() > 0){
							volumeName = volumeName.trim();
							measureout.put(volumeName, a1);
							ddoutput.put(volumeName,b1);
						
						}
						}else{
							logMessage = new StringBuffer().append(str).append(" Volume name null or empty ,")
														   .append(",Could not proceed further ,So test returning")
														   .toString();
							printOut(logMessage, debug);
							putErrorMessageToLogfile(logMessage);
							logMessage = "";
						}
					}
					//fill the values from output and ddoutput
					output.put("measures", measureout) ;
					output.put("ddMeasures",ddoutput) ;
				}else{
					// With no volumes, both keys are still present but map to empty tables, so
					// callers need no null check for this case.
					Hashtable measureout = new Hashtable() ;
					Hashtable ddoutput = new Hashtable();
					output.put("measures", measureout) ;
					output.put("ddMeasures",ddoutput) ;
					
				}
			} 
		} catch (Exception e) {
			logMessage =new StringBuffer().append(str).append("Exception happened while  parsing the outputs :")
				  							.toString();
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		printOut(new StringBuffer().append(str).append("  Output Hashtable :").append(output)
								   .toString());
		printOut(new StringBuffer().append(str).append("Calling session invalidate process after collecting informations")
								   .toString());
		// This runs after the try/catch, so the session is closed even when parsing throws. It is
		// skipped by the early returns above.
		deleteSession(sessionID, apiVersion);
		return output;
	}
	
	/**
	 * This method will return the volume performance details
	 * @param apiVersion the API version used for the session
	 * @param verbose verbose output flag
	 * @return the measures per volume
	 */
	protected Hashtable getVolumePerformance(String apiVersion, boolean verbose) {
		String sessionID = null;
		String str ="[getHostPerformance] :";
		String response =null;
		String name = "";
		String output_per_sec ="";
		String input_per_sec ="";
		String reads_per_sec ="";
		String writes_per_sec ="";
		String usec_per_read_op="";
		String usec_per_write_op ="";
		Hashtable output = new Hashtable();
		Hashtable a = new Hashtable();
		Hashtable  measures = new  Hashtable();  
		try {
			if(apiVersion == null || apiVersion.trim().length() == 0){
				logMessage = str+"Could not get the API Version,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			 sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length() == 0){
				logMessage = str+"Could not get session ID ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			// Get the get volume details 
			 String qPath = "volume?action=monitor";
			 response = getURLDetails(apiVersion, sessionID, qPath);
			if(response == null || response.trim().length() == 0){
				logMessage = new StringBuffer().append(str).append(" Response for  method is null or empty ,ould not proceed further ,So test returing ")
											  .toString();
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			// Process the output and form the output
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(response);
			} catch (JSONException e1) {
				logMessage = new StringBuffer().append(str).append(" JSONException while parsing responseString :")
											   .toString();
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
			JSONObject jo = null ;
			printOut(new StringBuffer().append(str).append(" jsonArrays.length() :").append(jsonArray.length())
									   .toString(),debug);
			{
				for(int i = 0 ; i < jsonArray.length(); i ++){
					try {
						jo = jsonArray.getJSONObject(i);
						printOut(new StringBuffer().append(str).append(" API Result for individual from Host performance"+": ").append(jo)
												   .toString(),debug);
						name = getValueFromJSONObject(jo, "name");
						output_per_sec =getValueFromJSONObject(jo, "output_per_sec");
						input_per_sec =getValueFromJSONObject(jo, "input_per_sec");
						reads_per_sec=getValueFromJSONObject(jo, "reads_per_sec");
						writes_per_sec=getValueFromJSONObject(jo, "writes_per_sec");
						usec_per_read_op=getValueFromJSONObject(jo, "usec_per_read_op");
						usec_per_write_op=getValueFromJSONObject(jo, "usec_per_write_op");
						// The order is fixed and read back by index below: 0 output_per_sec, 1
						// input_per_sec, 2 reads_per_sec, 3 writes_per_sec, 4 usec_per_read_op, 5
						// usec_per_write_op.
						ArrayList dataList = new ArrayList();
						dataList.add(output_per_sec);
						dataList.add(input_per_sec);
						dataList.add(reads_per_sec);
						dataList.add(writes_per_sec);
						dataList.add(usec_per_read_op);
						dataList.add(usec_per_write_op);
						{
							a.put(name, dataList);
						}
					} catch (JSONException e) {
							logMessage = new StringBuffer().append(str).append("JSONException while parsing JSONObjects :")
														   .toString();
							printOutStackTrace(logMessage, e);
							logMessage = "";
							e.printStackTrace();
					}
				}
				// Now parse and fill the data
				double output_per_sec_d = 0;
				double input_per_sec_d = 0;
				double reads_per_sec_d = 0;
				double writes_per_sec_d = 0;
				double usec_per_read_op_d = 0;
				double usec_per_write_op_d = 0 ;
				if(a != null && !a.isEmpty() && a.size() > 0){
					measures = new  Hashtable();
					
					Enumeration enumeration = a.keys();
					while(enumeration != null && enumeration.hasMoreElements()){
						name = (String) enumeration.nextElement();
						if(name != null && name.trim().length() != 0){
						ArrayList dataList = (ArrayList) a.get(name);
						if(dataList != null && dataList.size() > 0 ){
							output_per_sec = (String) dataList.get(0);
							output_per_sec_d = convertToDouble(output_per_sec);
							printOut(new StringBuffer().append(str).append(" Read bytes in String :").append(output_per_sec)
													   .toString());
							printOut(new StringBuffer().append(str).append(" Read bytes     :").append(output_per_sec_d)
													   .toString());
							input_per_sec = (String) dataList.get(1);
							input_per_sec_d = convertToDouble(input_per_sec);
							printOut(new StringBuffer().append(str).append(" Write bytes in String :").append(input_per_sec)
													   .toString());
							printOut(new StringBuffer().append(str).append(" Write bytes ").append(input_per_sec_d)
													   .toString());
							reads_per_sec = (String) dataList.get(2);
							reads_per_sec_d = convertToDouble(reads_per_sec);
							printOut(new StringBuffer().append(str).append(" Read operations in String :").append(reads_per_sec)
													   .toString());
							printOut(new StringBuffer().append(str).append(" Read operations :").append(reads_per_sec_d)
													   .toString());
							writes_per_sec = (String) dataList.get(3);
							writes_per_sec_d = convertToDouble(writes_per_sec);
							
							printOut(new StringBuffer().append(str).append("  Write operations in String :").append(writes_per_sec)
													   .toString());
							printOut(new StringBuffer().append(str).append("  Write operations :").append(writes_per_sec_d)
													   .toString());
							// Latencies stay in microseconds here, with no conversion to
							// milliseconds.
							usec_per_read_op = (String) dataList.get(4);
							usec_per_read_op_d = convertToDouble(usec_per_read_op);
							printOut(new StringBuffer().append(str).append("  Read latency in String :").append(usec_per_read_op)
													   .toString());
							printOut(new StringBuffer().append(str).append("  Read latency :").append(usec_per_read_op_d)
													   .toString());
							usec_per_write_op = (String) dataList.get(5);
							usec_per_write_op_d = convertToDouble(usec_per_write_op);
							printOut(new StringBuffer().append(str).append(" Write latency in String :").append(usec_per_write_op)
													   .toString());
							printOut(new StringBuffer().append(str).append(" Write latency  :").append(usec_per_write_op_d)
													   .toString());
							ArrayList output_per_sec_list = new ArrayList();
							output_per_sec_list.add(new Double(output_per_sec_d));
							output_per_sec_list.add(new Double(input_per_sec_d));
							output_per_sec_list.add(new Double(reads_per_sec_d));
							output_per_sec_list.add(new Double(writes_per_sec_d));
							output_per_sec_list.add(new Double(usec_per_read_op_d));
							output_per_sec_list.add(new Double(usec_per_write_op_d));
							
							measures.put(name, output_per_sec_list);
						}else{
							//Fill the default  values as -5
							ArrayList output_per_sec_list = new ArrayList();
							// An empty list gets six -5 values, so every stored entry has the same
							// length as a normal one.
							for(int m = 0 ; m < 6 ; m ++){
								output_per_sec_list.add(new Double(-5));
							}
							measures.put(name, output_per_sec_list);
						}
						
						}else{
							logMessage = new StringBuffer().append(str).append(" Volume name null or empty ,")
														   .append(",Could not proceed further ,So test returning")
														   .toString();
							printOut(logMessage, debug);
							putErrorMessageToLogfile(logMessage);
							logMessage = "";
						}
					}
				}
				// This key is always set once parsing reaches this point, even if it holds an
				// empty table.
				output.put("measures",measures) ;
			}
		} catch (Exception e) {
			logMessage =new StringBuffer().append(str).append("Exception happened while  parsing the outputs :")
				  							.toString();
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		printOut(new StringBuffer().append(str).append("  Output Hashtable :").append(output)
								   .toString());
		printOut(new StringBuffer().append(str).append("Calling session invalidate process after collecting informations")
								   .toString());
		deleteSession(sessionID, apiVersion);
		return output;
	}

}
