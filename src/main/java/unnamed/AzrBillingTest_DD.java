/*
 * Builds result rows for data drive queries from the detail tables held by an AzrBillingTest
 * object. Each handler casts the passed test object, reads one Hashtable from it, keeps entries
 * whose key contains the query detail, and joins their columns with "~!~". Multi-row tables then
 * go through a matching sorter, which splits rows with myTokenizer, orders them by their last
 * numeric column descending and rejoins them with fieldSep before addLine receives them.
 * uploadResults then runs with the query arguments, unless an early return inside the gathering
 * block ended the call. The fields azureObj and uploadStatus are overwritten by every handler
 * call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*This class handles data drive dependency data and retrieves result based on type of query comes
*
*/

public class AzrBillingTest_DD extends EgTest_DD 
{
    /**
     * Result of the latest uploadResults call made by any handler; each handler overwrites it and
     * reads it only right after setting it.
     */
    boolean uploadStatus=false;
	/**
	 * Reassigned from eObj at the start of each handler; if eObj is not an AzrBillingTest the
	 * ClassCastException is caught by that handler and the field keeps its earlier value.
	 */
	AzrBillingTest azureObj = null;
	
	/** 
	 *constructor which accepts name of the data drive
	 *@param ddName
	 */
	public AzrBillingTest_DD(String ddName){
		super(ddName);
	}

	
	/**
	*This method receives query related to Billing cost data drive and retrieves data and insert it into resultset for further analysis 
	*
	*/
	public  void Billing_cost_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eObj){
		try{
		    // The cast ties this handler to AzrBillingTest; any other EgTest subtype throws here,
		    // the catch below prints the stack trace, and the upload step still runs.
		    azureObj = (AzrBillingTest)eObj; 
		    // fetch billing cost hash
		    Hashtable	details 	= azureObj.billingCostHash;
			// A null or empty table ends the call here, and because this return sits inside the
			// try block the upload step below is skipped as well.
			if(details == null || details.size() == 0){
			    if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] details is null so return!");
				return;
			}
		
			// A null info makes the startsWith call below throw; the exception is caught and
			// uploadResults still runs with that null info.
			String	  key		= info;
			// A single leading "+" on the query detail is dropped before matching; the unmodified
			// info is still the value passed to uploadResults.
			if(key.startsWith("+")){
			    key = key.substring(1);
			}
			
			ArrayList	  alTokens	= null;
			String	  token		= null;
			String	  line		= null;
			String	  entryKey	= null;
			String  strCol0 = "";
			String	  strCol1 = "";
			String	  strCol2 = "";
			double  dCol3   = 0.0;
			double  dCol4   = 0.0;
			double  dCol5   = 0.0;
			// Rows are joined with the literal "~!~" regardless of fieldSep, because mySorter
			// splits on that literal before rejoining the fields with fieldSep.
			ArrayList<String> allResult = new ArrayList();
			Enumeration	  enu = details.keys();
			while(enu.hasMoreElements()){
			 
			    entryKey	= (String)enu.nextElement();
                // Matching is by substring, so the detail "vm" matches both "vm1" and "prod-vm",
                // and an empty detail (info "" or "+") matches every non-blank key; blank keys are
                // always skipped.
                if(entryKey == null || entryKey.trim().length() == 0 || entryKey.indexOf(key) == -1) continue;
				alTokens = (ArrayList)details.get(entryKey);
				// Entries need at least six columns; anything beyond index 5 is ignored.
				if(alTokens == null || alTokens.size() < 6) continue;
				
				strCol0 = (String)alTokens.get(0);
				strCol1 = (String)alTokens.get(1);
				strCol2 = (String)alTokens.get(2);
				// Columns 3 to 5 must be Double objects; any other type throws ClassCastException,
				// which ends the whole loop so no line from this call reaches addLine, though
				// uploadResults still runs.
				dCol3   = (Double)alTokens.get(3);
				dCol4   = (Double)alTokens.get(4);
				dCol5   = (Double)alTokens.get(5);

				// Each amount is rounded to two decimals before joining, e.g. 12.3456 becomes the
				// string 12.35 inside roundValue, so the sort and the output both see the rounded
				// value.
				dCol3 = roundValue(dCol3, 2);
				dCol4 = roundValue(dCol4, 2);
				dCol5 = roundValue(dCol5, 2);
				
				line = strCol0+"~!~"+strCol1+"~!~"+strCol2 +"~!~"+dCol3+"~!~"+dCol4+"~!~"+dCol5;

				if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] Resources line -->"+line);
				allResult.add(line);
			} 
			if(allResult != null && allResult.size() > 0){
				// mySorter orders rows by the sixth field (dCol5) descending and leaves out
				// negative values, so an empty result here means every row was negative; that
				// return also skips uploadResults.
				alTokens = mySorter(allResult);
				if(alTokens == null || alTokens.size() == 0){
				    return;
				}
				int	  loopCntr = alTokens.size();
							
				for(int cntr = 0; cntr < loopCntr; cntr++){
					token = (String)alTokens.get(cntr);
					if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] Resource Group temp2==>"+token);
					// Rows reach addLine in sorted order, largest value first.
					addLine(token);
				}
			}
		}catch(Exception e){
			e.printStackTrace();	
		}			

		try{		
			// Reached when the gathering block finishes or throws; info is passed unchanged,
			// including any leading "+", and a failure here is only written to the error file.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			    return;
			}
		} 
		catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	/**
	*This method receives query related to Number of resources data drive and retrieves data and insert it into resultset for further analysis 
	*
	*/
	public void No_of_resrce_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eObj){
		try{
			
		    azureObj = (AzrBillingTest)eObj; 	
		    //fetch resource cost hash
		    Hashtable	details	= azureObj.resourceCostHash;
			if(details == null || details.size() == 0){
		        if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] details is null so return!");
				return;
			}
		
			String	key		= info;
			// Same "+" stripping as the other handlers; the unstripped info is what reaches
			// uploadResults.
			if(key.startsWith("+")){
				key = key.substring(1);
			}
			
			Enumeration enu = details.keys();
			ArrayList	  al		= null;
			
			String	  line 	= null;
			String	  entryKey	= null;
			String	  strCol0 = "";
			String	  strCol1 = "";
			String	  strCol2 = "";	  
			String	  strCol3 = "";	
			String	  strCol4 = "";	
			String	  strCol5 = "";	
			double  dCol6    = 0.0;	
			
			ArrayList	allResult = new ArrayList();
			while(enu.hasMoreElements()){
                entryKey = (String)enu.nextElement();
                if(entryKey == null || entryKey.trim().length() == 0 || entryKey.indexOf(key) == -1) continue;
				al = (ArrayList)details.get(entryKey);
				// Entries need at least seven columns: six Strings and a Double at index 6, which
				// is the only value rounded and is the sort key.
				if(al == null || al.size() < 7 ) continue;

	            strCol0 = (String)al.get(0);
	            strCol1 = (String)al.get(1);
	            strCol2 = (String)al.get(2);
	            strCol3 = (String)al.get(3);
	            strCol4 = (String)al.get(4);
	            strCol5 = (String)al.get(5);
				dCol6   = (Double)al.get(6);

				dCol6 = roundValue(dCol6, 2);
				
				line = strCol0+"~!~"+strCol1+"~!~"+strCol2+"~!~"+strCol3+"~!~"+strCol4+"~!~"+strCol5+"~!~"+dCol6;
				if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] Resources line -->"+line);
				
				allResult.add(line);  
			} 
			if(allResult != null && allResult.size() > 0){
				// mySorter1 expects seven "~!~" fields per row, orders by the seventh and leaves
				// negative values out of its result.
				al = mySorter1(allResult);
				if(al == null || al.size() == 0){
				    return;
				}
				
				int		loopCntr = al.size();
				String	token	 = null;
				for(int i = 0; i < loopCntr; i++){
				    token = (String)al.get(i);
					if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] Resources temp2==>"+token);
					addLine(token);
				}
			}
		} 
		catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		} 
		catch(Exception e){
		    logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	*This method receives query related to Number of Resource group data drive and retrieves data and insert it into resultset for further analysis 
	*
	*/
	public void No_of_resgrp_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eObj){
		try{
		    azureObj = (AzrBillingTest)eObj; 
		    //fetch resource group cost hash
		    Hashtable	details 	= azureObj.resGrpCostHash;
			if(details == null || details.size() == 0){
    	        if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] details is null so return!");
				return;
			}
		
			String	  key		= info;
			if(key.startsWith("+")){
				key = key.substring(1);
			}
			
			Enumeration	enu		= details.keys();
			ArrayList	  al		= null;
			
			String	  line		= null;
			String	  entryKey	= null;
			String	  strCol0	= "";
			double  dCol1 	= 0.0;
			
			ArrayList	allResult = new ArrayList();
			while(enu.hasMoreElements()){
	            entryKey = (String)enu.nextElement();
				if(entryKey == null || entryKey.trim().length() == 0 || entryKey.indexOf(key) == -1) continue; 
				al = (ArrayList)details.get(entryKey);
				// Two-column entries hold a label String and a Double amount; e.g. ["rg1", 10.456]
				// becomes the row "rg1~!~10.46" after roundValue.
				if(al == null || al.size() < 2) continue;

				strCol0 = (String)al.get(0);
				dCol1	= (Double)al.get(1);

				dCol1 = roundValue(dCol1, 2);
				
				line = strCol0+"~!~"+dCol1;
				if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] Resource Group line -->"+line);			
				allResult.add(line);  
			} 
			if(allResult != null && allResult.size() > 0){
				// mySorter2 is shared by the four two-column handlers; it sorts by the amount and
				// drops negative amounts.
				al = mySorter2(allResult);
				// If every amount was negative the sorted list is empty, and this return also
				// skips uploadResults.
				if(al == null || al.size() == 0){
		            return;
				}
				
				int		loopCntr = al.size();
				String	token	 = null;
				
				for(int i = 0; i < loopCntr; i++){
				    token = (String)al.get(i);
					if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] Resource Group temp2==>"+token);
					addLine(token);
				}
			}
		} 
		catch(Exception e){
			e.printStackTrace();		
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		} 
		catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
			}
		
	}
	
	/**
	*This method receives query related to Number of services data drive and retrieves data and insert it into resultset for further analysis 
	*
	*/
	public void No_of_services_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eObj){
		try{
		    azureObj = (AzrBillingTest)eObj;
		    //fetch category hash
		    Hashtable	details 	= azureObj.categoryHash;
			if(details == null || details.size() == 0){
    	        if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] details is null so return!");
				return;
			}
		
			String	  key		= info;
			if(key.startsWith("+")){
				key = key.substring(1);
			}
			
			Enumeration	enu		= details.keys();
			ArrayList	  al		= null;
			
			String  line		= null;
			String	  entryKey	= null;
			String	  strCol0	= "";
			double  dCol1 	= 0.0;
			
			ArrayList	allResult = new ArrayList();
			while(enu.hasMoreElements()){
	            // Keys are cast to String; a non-String key throws ClassCastException here, which
	            // ends collection with no lines added.
	            entryKey = (String)enu.nextElement();
				if(entryKey == null || entryKey.trim().length() == 0 || entryKey.indexOf(key) == -1) continue;  
				al		= (ArrayList)details.get(entryKey);
				if(al == null || al.size() < 2) continue;
				
				strCol0 = (String)al.get(0);
				dCol1	= (Double)al.get(1);

				dCol1 = roundValue(dCol1, 2);
				
				line = strCol0+"~!~"+dCol1;
				if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] categoryHash line -->"+line);	
				allResult.add(line);  
			} 
			if(allResult != null && allResult.size() > 0){
				al = mySorter2(allResult);
				if(al == null || al.size() == 0){
		            return;
				}
				
				int		loopCntr = al.size();
				String	token	 = null;
				
				for(int cntr = 0; cntr < loopCntr; cntr++){
				    token = (String)al.get(cntr);
					if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] categoryHash temp2==>"+token);
					addLine(token);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		} 
		catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	*This method receives query related to Number of tags name data drive and retrieves data and insert it into resultset for further analysis 
	*
	*/
	public void No_of_tags_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eObj){
		try{
		    azureObj = (AzrBillingTest)eObj;
			
		    //fetch tag name hash
		    Hashtable	details 	= azureObj.tagNameHash;
			if(details == null || details.size() == 0){
	            if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] details is null so return!");
				return;
			}
		
			String	  key		= info;
			if(key.startsWith("+")){
				key = key.substring(1);
			}
			
			Enumeration	enu		= details.keys();
			ArrayList	  al		= null;
			
			String	  line		= null;
			String	  entryKey	= null;
			String	  strCol0	= "";
			double  dCol1 	= 0.0;
			
			ArrayList	allResult = new ArrayList();
			while(enu.hasMoreElements()){
	            entryKey = (String)enu.nextElement();
				if(entryKey == null || entryKey.trim().length() == 0 || entryKey.indexOf(key) == -1) continue;  
				al		= (ArrayList)details.get(entryKey);
				if(al == null || al.size() < 2) continue;
				
				strCol0 = (String)al.get(0);
				dCol1	= (Double)al.get(1);

				dCol1 = roundValue(dCol1, 2);
				
				// The double is appended with Java's default formatting, so a rounded 5 appears as
				// "5.0" and values of ten million or more appear in exponent form such as "1.0E7",
				// which Double.parseDouble in the sorter still reads.
				line = strCol0+"~!~"+dCol1;
				if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] tagNameHash line -->"+line);	
				allResult.add(line);  
			} 
			if(allResult != null && allResult.size() > 0){
				al = mySorter2(allResult);
				if(al == null || al.size() == 0){
		            return;
				}
				
				int		loopCntr = al.size();
				String	token	 = null;
				
				for(int cntr = 0; cntr < loopCntr; cntr++){
				    token = (String)al.get(cntr);
					if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] tagNameHash temp2==>"+token);
					addLine(token);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		} 
		catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	*This method receives query related to Number of regions data drive and retrieves data and insert it into resultset for further analysis 
	*
	*/
	public void No_of_region_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eObj){
		try{
		    azureObj = (AzrBillingTest)eObj;
			
		    Hashtable	details 	= azureObj.instLocationHash; // fetch region cost hash
			if(details == null || details.size() == 0){
	            if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] details is null so return!");
				return;
			}
		
			String	  key		= info;
			if(key.startsWith("+")){
				key = key.substring(1);
			}
			
			Enumeration	enu		= details.keys();
			ArrayList	  al		= null;
			
			String	  line		= null;
			String	  entryKey	= null;
			String	  strCol0	= "";
			double  dCol1 	= 0.0;
			
			ArrayList	allResult = new ArrayList();
			while(enu.hasMoreElements()){
	            entryKey = (String)enu.nextElement();
				if(entryKey == null || entryKey.trim().length() == 0 || entryKey.indexOf(key) == -1) continue;  
				al		= (ArrayList)details.get(entryKey);
				if(al == null || al.size() < 2) continue;
				
				strCol0 = (String)al.get(0);
				dCol1	= (Double)al.get(1);

				dCol1 = roundValue(dCol1, 2);
				
				line = strCol0+"~!~"+dCol1;
				if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] instLocationHash line -->"+line);	
				allResult.add(line);  
			} 
			if(allResult != null && allResult.size() > 0){
				al = mySorter2(allResult);
				if(al == null || al.size() == 0){
		            return;
				}
				
				int		loopCntr = al.size();
				String	token	 = null;
				
				for(int cntr = 0; cntr < loopCntr; cntr++){
				    token = (String)al.get(cntr);
					if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] instLocationHash temp2==>"+token);
					addLine(token);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Kept in its own try so an upload failure is logged to the error file, while a failure
		// during gathering only prints a stack trace.
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		} 
		catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}
	/**
	*This method receives query related to Current Period data drive and retrieves data and insert it into resultset for further analysis 
	*
	*/
	public  void Current_period_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eObj){
		try{
		    azureObj = (AzrBillingTest)eObj;
		    //fetch period hash
		    Hashtable	details 	= azureObj.currentMonthHash;
			if(details == null || details.size() == 0){
		        if(azureObj.isDebugOn) System.out.println("[AzrBillingTest_DD] details is null so return!");
				return;
			}
		
			String	key		= info;
			if(key.startsWith("+")){
				key = key.substring(1);
			}
			
			// Unlike the other handlers this looks up the stripped detail as an exact key and
			// expects one pre-joined String rather than a column list; a non-String value throws
			// ClassCastException here.
			String	detail	= (String)details.get(key);
			// A missing or blank entry returns at once, which skips the upload as well.
			if(detail == null || detail.trim().length() == 0) return;
			
			key = detail.trim();
			// The stored string separates fields with "~!~"; it goes through findAndReplace with
			// fieldSep only when fieldSep is not "~!~", compared ignoring case.
			if(!fieldSep.equalsIgnoreCase("~!~")){
				key = findAndReplace(key, "~!~", fieldSep);
			}
			
			// Exactly one unsorted line is added for this query.
			addLine(key);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
    /**
     * Rounds half away from zero to formatDigits decimals by building a decimal string and parsing
     * it back; zero or negative digit counts round to a whole number, e.g. 2.6 gives 3 and -2.6
     * gives -3. The built string is passed to EgDbInfo.formatValue, and that output is parsed when
     * it is non-blank.
     */
    private double roundValue(double value, int formatDigits){
	    if(formatDigits <= 0){
			String	sOutput = ""+(int)(value + ((value > 0) ? 0.5 : -0.5));
			return new Double(sOutput).doubleValue();
		}
		
		String	sNeg = "";
		// The sign is split off so the digits are built from the magnitude; -2.5 with two digits
		// yields "-2.50".
		if(value < 0){
		    sNeg	+= "-";
			value 	= -value;
		}
		
		// Adding half a unit of the last kept place and truncating later rounds halves upward:
		// with two digits 3.14159 becomes 3.14659, which truncates to 3.14.
		double	temp 	= value + (0.5 * Math.pow(10, -formatDigits));
		
		String	sOutput = null;
		// Values below one get a "0" whole part, e.g. 0.004 with two digits gives temp 0.009 and
		// output "0.00".
		if(temp >= 1){
			long	wholePart	= (long)temp;
			sOutput			= sNeg + wholePart;
			temp -= wholePart;
		} 
		else{
		    sOutput = sNeg+"0";
		}
		
		if(temp > 0){
			// The added 1 keeps leading zeros in the fraction: a fraction of 0.05659 becomes
			// 105.659, truncated to 105, and dropping the first character leaves "05".
			sOutput += "."+(""+(long)((temp+1)*Math.pow(10, formatDigits))).substring(1);
		}
		
		// The formatted string wins when it is non-blank; a null or blank result falls back to
		// parsing sOutput itself.
		String	sFormatted = EgDbInfo.formatValue(sOutput);
		
		if(sFormatted != null && sFormatted.trim().length() != 0){
		    return new Double(sFormatted).doubleValue();		
		}	
		return new Double(sOutput).doubleValue();
	}
	
	/**
	 * Re-splits each seven-field row, sorts the rows by the numeric seventh field descending, and
	 * returns them rejoined with fieldSep, leaving out rows whose value is negative; null or empty
	 * input returns null.
	 */
	private ArrayList mySorter1(ArrayList allResult){
	    if(allResult == null || allResult.size() == 0) return null;
    	
		ArrayList	al1		= new ArrayList();
		
		int		i		 	= 0;
		int		j		 	= 0;
		int		loopCntr 	= allResult.size();
		
		double	temp	 	= 0.0;
		double[]	val 	= new double[loopCntr];
		
		String	tempS	 	= "";
		String	strCol1 	= "";
		String	strCol0 	= "";   
		String	strCol2 	= ""; 
		String	strCol3 	= ""; 
		String	strCol4 	= ""; 
		String	strCol5 	= ""; 
		String	strCol6 	= ""; 
		String	strTemp0 	= ""; 
 
		String[]	col1	= new String[loopCntr];
		String[]	col0	= new String[loopCntr];
		String[]	col2	= new String[loopCntr];
		String[]	col3	= new String[loopCntr];
		String[]	col4	= new String[loopCntr];
		String[]	col5	= new String[loopCntr];
		
		ArrayList	fields = null;
		for(i = 0; i < loopCntr; i++){
		    fields = myTokenizer((String)allResult.get(i), "~!~");
			// Rows with fewer than seven fields leave their slots at the array defaults, null text
			// and value 0.0, and those slots still take part in the sort.
			if(fields == null || fields.size() < 7) continue;
			
			col0[i] = (String)fields.get(0);
			// Double.parseDouble throws NumberFormatException on a non-numeric seventh field, and
			// the exception propagates to the calling handler.
			val[i]	= Double.parseDouble((String)fields.get(6));
			col1[i]	= (String)fields.get(1);
			col2[i]	= (String)fields.get(2);
			col3[i] = (String)fields.get(3);
			col4[i] = (String)fields.get(4);
			col5[i] = (String)fields.get(5);
		} 
		// order rows by value, largest first
		for(i = 0;i < loopCntr;i++){
		    for(j = 0; j < i; j++){
			    // Each swap moves every column array together so a row's text stays with its
			    // value; values 1, 3, 2 become 3, 1, 2 after the second pass and 3, 2, 1 after the
			    // third.
			    if(val[i] > val[j] ){
				    temp	= val[i];
					val[i]	= val[j];
					val[j]	= temp;

					tempS 	= col1[i];
					col1[i] = col1[j] ;
					col1[j] = tempS;

					tempS	= col0[i];
					col0[i] = col0[j];
					col0[j] = tempS;

					tempS 	= col2[i];
					col2[i]	= col2[j];
					col2[j] = tempS;
					
					tempS 	= col3[i];
					col3[i]	= col3[j];
					col3[j] = tempS;
					
					tempS   = col4[i];
					col4[i] = col4[j];
					col4[j] = tempS;

					tempS   = col5[i];
					col5[i] = col5[j];
					col5[j] = tempS;

				}
		    }
		}
		
		strTemp0	= "";
		
		for(i = 0; i < val.length; i++){
			// Negative values are skipped, so the output can be shorter than the input; zero is
			// kept.
			if(val[i] < 0) continue;
			al1.add(col0[i]+fieldSep+col1[i]+fieldSep+col2[i]+fieldSep+col3[i]+fieldSep+col4[i]+fieldSep+col5[i]+fieldSep+val[i]);
		}
		return al1;
	}
	
	/**
	 * Two-field variant that sorts label and amount rows by amount descending, rejoins them with
	 * fieldSep and leaves out negative amounts; null or empty input returns null.
	 */
	private ArrayList mySorter2(ArrayList allResult){
	    if(allResult == null || allResult.size() == 0) return null;
    	
	    ArrayList	al1 		= new ArrayList();
		
		int		i		 	= 0;
		int		j		 	= 0;
		int		loopCntr	= allResult.size();
		
		double	temp	 	= 0.0;
        double[]  val			= new double[loopCntr];
		
		String	tempS	 	= "";
		String	strCol1 	= "";
		String	strCol0 	= "";   
		String	strCol2 	= ""; 
		String	strTemp0 	= ""; 
 
		String[]  col0	= new String[loopCntr];
		
	    ArrayList	fields = null;
		for(i = 0; i < loopCntr; i++){
		    fields = myTokenizer((String)allResult.get(i), "~!~");
            // Short rows leave a null label and value 0.0 in their slot.
            if(fields == null || fields.size() < 2) continue;
			
			col0[i] = (String)fields.get(0);
			val[i]	= Double.parseDouble((String)fields.get(1));
		}
		
		// order rows by value, largest first
		for(i = 0;i < loopCntr ; i++){
		    for(j = 0; j < i; j++){
			    // Only the label array moves with the value, since these rows carry no other
			    // columns.
			    if(val[i] > val[j]){
				    temp	= val[i];
					val[i]	= val[j];
					val[j]	= temp;

					tempS 	= col0[i];
					col0[i] = col0[j] ;
					col0[j] = tempS;
				}
		    }
		}
		
		strTemp0	= "";
		
		for(i = 0; i < val.length; i++){
			if(val[i] < 0) continue;
			al1.add(col0[i]+fieldSep+val[i]);
		}
		return al1;
	}
	/**
	 * Six-field variant that sorts by the sixth field descending; unlike the other sorters it
	 * formats the value with round(val[i],2) when rejoining.
	 */
	private ArrayList mySorter(ArrayList allResult){
	    if(allResult == null || allResult.size() == 0) return null;
    	ArrayList	al1	= new ArrayList();
	    int		i			= 0;
		int		j			= 0;
		int		loopCntr 	= allResult.size();
		double	temp		= 0.0;
		double[]	val 	= new double[loopCntr];
		String	tempS	 	= "";
		String	strCol1 	= "";
		String	strCol0 	= "";   
		String	strCol2 	= ""; 
		String	strCol3 	= ""; 
		String	strCol4 	= ""; 
		String	strTemp0 	= ""; 
        String[]  col1  = new String[loopCntr];
		String[]  col0  = new String[loopCntr];
		String[]  col2  = new String[loopCntr];
		String[]  col3  = new String[loopCntr];
		String[]  col4  = new String[loopCntr];
		ArrayList	fields= null;
		for(i=0;i<loopCntr;i++){
		    fields 		= myTokenizer((String)allResult.get(i), "~!~");
			 // Fewer than six fields leaves that slot with null text and value 0.0.
			 if(fields == null || fields.size() < 6) continue;
			col0[i] = (String)fields.get(0);
			val[i]	= Double.parseDouble((String)fields.get(5));
			col1[i]	= (String)fields.get(1);
			col2[i]	=(String)fields.get(2);
			col3[i]	=(String)fields.get(3);
			col4[i]	=(String)fields.get(4);
			} 
    	// order rows by value, largest first
    	for(i=0;i<loopCntr;i++){
		    for(j=0;j<i;j++){
			    if(val[i] > val[j] ){
				    temp=val[i];
					val[i]=val[j];
					val[j]=temp;
					tempS= col1[i];
					col1[i]=col1[j] ;
					col1[j]=tempS;
					tempS= col0[i];
					col0[i]=col0[j] ;
					col0[j]=tempS;
					tempS= col2[i];
					col2[i]=col2[j] ;
					col2[j]=tempS;
					tempS= col3[i];
					col3[i]=col3[j] ;
					col3[j]=tempS;
					tempS= col4[i];
					col4[i]=col4[j] ;
					col4[j]=tempS;
					} 
		    }
		}
		strTemp0="";
		for(i=0;i<val.length;i++){
		    if(val[i] < 0) continue;
			strTemp0=col0[i]+fieldSep+col1[i]+fieldSep+col2[i]+fieldSep+col3[i]+fieldSep+col4[i]+fieldSep+round(val[i],2);
			al1.add(strTemp0);
    	}
    	return 	  al1;
	}
	/**
	 * Splits input on every literal occurrence of splitter and trims each piece, keeping empty
	 * pieces, so "a ~!~~!~ b" gives ["a", "", "b"] and text without the separator gives one
	 * element; null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String input, String splitter){
	    if(input == null || input.length() == 0) return new ArrayList();
    	ArrayList	alOuput = new ArrayList();
		
		int		curPos	= 0;
		try{
			int		tmpPos	= input.indexOf(splitter);
			String	token	= null;
			while(tmpPos >= 0){
			    token = input.substring(curPos, tmpPos).trim();
				alOuput.add(token);
				// The search resumes after the separator so none of its characters become part of
				// the next token.
				curPos	= tmpPos + splitter.length();
				tmpPos	= input.indexOf(splitter, curPos);
			} 
			// The text after the last separator is always added, so a trailing separator yields a
			// final empty token.
			token = input.substring(curPos).trim();
			alOuput.add(token);
		}
		catch(Exception e){
	        e.printStackTrace();	
		}		
		return alOuput;
	} 
}
