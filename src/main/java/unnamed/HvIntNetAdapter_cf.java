/*
 * Runs the HvIntNetAdapter.vbs script through cscript and turns each "ElementName:" line of its
 * output into one measure row. The script runs locally through cmd, or, when meAgentless and
 * isPerfmon are both set, on the host named by nbtName through XCmdGeneric. computeMeasures first
 * gathers the output lines and requires the "#EG_SCRIPT_DONE#" marker. It then splits each data
 * line on "#", strips the names with getValueOnly, appends units, maps numeric codes to labels
 * through the get* decoders and passes the row to addNewMeasure. If no output can be obtained,
 * configError is set and the method returns without measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 * Wrapper for the HvIntNetAdapter.vbs script: collects the configuration of the internal network adapters
 *
 */

 public class HvIntNetAdapter_cf extends HypervTestBase {

	/**
	 * Counts calls since the last remote check for the script, and this count persists between
	 * calls. The remote existence check runs only when the count is 0, and the count wraps back to
	 * 0 at maxCheckCt. A remote result of unexpected shape also resets it to 0, which forces a
	 * recheck on the next call.
	 */
	private int checkCt1 = 0;
	/**
	 * With the value 8, the remote check runs on the 1st, 9th, 17th and later calls of that
	 * sequence.
	 */
	private static int maxCheckCt = 8;

	public HvIntNetAdapter_cf(String args[]){
		super(args);
		this.setMeasureCount(15);
		this.setConfigInfoTestFlag(true);

	}




 	/* To compute Measures  */

	public void computeMeasures (Hashtable leHashTable) {

		// leHashTable is not read. Because the whole body sits inside this try, any runtime
		// exception ends the run with configError set, including a cast failure on a list element.
		try {
			ArrayList outputList = null;
			String strCmd 		 = "";
		    // Dir   : Installdir/lib
		 	
            if(!meAgentless) {
				// window local
				strCmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters +" "+EgInstallInfo.getInstallDir()+ "/lib/HvIntNetAdapter.vbs //Nologo";
				// methodForCmdExec returns the standard output lines, or null when the command
				// failed or wrote anything to its error list.
				outputList = methodForCmdExec(strCmd);
			} else {
				// window agentless
				if(isPerfmon) {
					// nbtName is read right after checkNbt. A null or empty name leaves no remote
					// host to run on, so the method flags a config error before building any
					// command.
					checkNbt();
					if(nbtName==null || nbtName.length()==0) { 
						System.out.println("[HvIntNetAdapter_cf] Could not connect for "+reportingName); 
						configError = true;
						return;
					}
					XCmdGeneric xcmdLoc 	 	= new XCmdGeneric(nbtName);
					String 	fileName        	= "HvIntNetAdapter.vbs";
					String vbsFileWithPath 	 	= EgInstallInfo.getInstallDir()+ "/lib/" + fileName;

					try {

						// The existence check runs only when checkCt1 is 0, and the copy happens
						// only when the file is absent. Copy failures are printed and ignored, so
						// the remote command below still runs.
						if(checkCt1==0 && !xcmdLoc.checkForExeOnRemote(fileName)){
							xcmdLoc.copyExeToRemote(vbsFileWithPath,true);							
						}
						checkCt1++;
						if(checkCt1>=maxCheckCt) checkCt1 = 0;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// The path uses the remote directory from getXCmdRemoteDirectory rather than
					// the local install dir, because that is where the script was copied.
					strCmd = "cscript.exe "+EgMainAgent.strCScriptOptionalParamters +" "+ EgInstallInfo.getXCmdRemoteDirectory()+fileName + " //Nologo";
					ArrayList resultList   = xcmdLoc.executeRemoteCommand(strCmd);

					// A two-element result is read as [output lines, error lines], and any error
					// line discards the output. Any other shape, including null, is passed through
					// unchanged and resets checkCt1.
					if(resultList!=null && resultList.size()==2) {
						ArrayList outputList1	 = (ArrayList)resultList.get(0);
						ArrayList errorList		 = (ArrayList)resultList.get(1);
						if (errorList!=null && errorList.size()>0) {
							outputList = null;
						} else {
							outputList = outputList1;
						}
					} else {
						outputList = resultList;
						checkCt1=0;
					}
				}
			}

			// Null also results when agentless mode is on but isPerfmon is off, because neither
			// branch then assigns outputList.
			if(outputList==null) { configError = true; return; }

			// contains() matches whole elements with equals, so the marker must be a list element
			// exactly, with no surrounding text.
			if(!outputList.contains("#EG_SCRIPT_DONE#")) { configError = true; return; }

	   		int tokenCount       = 0;
			StringTokenizer stk1 = null;

		 	int listSize = outputList.size();
		 	String line = null;

		    for(int i=0;i<listSize; i++) {
		        line = (String)outputList.get(i);
		        line = line.trim();

				if(line==null || line.length()==0) continue;

				// Only lines that start with "ElementName:" carry data, in the form
				// "Name:value#Name:value#..." and so on. The value of the first token becomes the
				// descriptor passed to addNewMeasure.
				if(line.startsWith("ElementName:")) {
					stk1 = new StringTokenizer(line, "#");

					tokenCount = stk1.countTokens();

					// Lines with fewer than 15 tokens are skipped silently, and tokens after the
					// 15th are ignored. StringTokenizer merges consecutive "#" characters, so an
					// empty field does not count as a token and shifts all later positions.
					if(tokenCount >=15 ) {

						String strToken1 = stk1.nextToken();
						String strToken2 = stk1.nextToken();
						String strToken3 = stk1.nextToken();
						String strToken4 = stk1.nextToken();
						String strToken5 = stk1.nextToken();
						String strToken6 = stk1.nextToken();
						String strToken7 = stk1.nextToken();
						String strToken8 = stk1.nextToken();
						String strToken9 = stk1.nextToken();
						String strToken10 = stk1.nextToken();
						String strToken11 = stk1.nextToken();
						String strToken12 = stk1.nextToken();
						String strToken13 = stk1.nextToken();
						String strToken14 = stk1.nextToken();
						String strToken15 = stk1.nextToken();
						
						
						// These defaults are overwritten at once. getValueOnly already returns "-"
						// whenever a value is missing.
						String strTokenValue1 = "-";
						String strTokenValue2 = "-";
						String strTokenValue3 = "-";
						String strTokenValue4 = "-";
						String strTokenValue5 = "-";
						String strTokenValue6 = "-";
						String strTokenValue7 = "-";
						String strTokenValue8 = "-";
						String strTokenValue9 = "-";
						String strTokenValue10 = "-";
						String strTokenValue11 = "-";
						String strTokenValue12 = "-";
						String strTokenValue13 = "-";
						String strTokenValue14 = "-";
						String strTokenValue15 = "-";

						// getValueOnly keeps the text after the first ':'. For example, "Speed:
						// 1000" gives "1000", and any later colons in a value are kept.
						strTokenValue1 = getValueOnly(strToken1);
						strTokenValue2 = getValueOnly(strToken2);
						strTokenValue3 = getValueOnly(strToken3);
						strTokenValue4 = getValueOnly(strToken4);
						strTokenValue5 = getValueOnly(strToken5);
						strTokenValue6 = getValueOnly(strToken6);
						strTokenValue7 = getValueOnly(strToken7);
						strTokenValue8 = getValueOnly(strToken8);
						strTokenValue9 = getValueOnly(strToken9);
						strTokenValue10 = getValueOnly(strToken10);
						strTokenValue11 = getValueOnly(strToken11);
						strTokenValue12 = getValueOnly(strToken12);
						strTokenValue13 = getValueOnly(strToken13);
						strTokenValue14 = getValueOnly(strToken14);
						strTokenValue15 = getValueOnly(strToken15);
						
						// Units are added only to values that are present, so a missing value
						// stays a bare "-". For example, "1500" becomes "1500 Bytes".
						if(!strTokenValue2.equalsIgnoreCase("-"))
						{	
							strTokenValue2 = strTokenValue2 + " Bytes";
						}
						
						if(!strTokenValue15.equalsIgnoreCase("-"))
						{
							strTokenValue15 = strTokenValue15 + " Bytes";
						}
						
						if(!strTokenValue9.equalsIgnoreCase("-"))
						{
							strTokenValue9 = strTokenValue9 + " Bits/Sec";							
						}
						
						if(!strTokenValue13.equalsIgnoreCase("-"))
						{
							strTokenValue13 = strTokenValue13 + " Bits/Sec";							
						}
											
						// Each decoder returns "-" for "-", for unparseable text or for an
						// unlisted code. Tokens 8, 11 and 14 are passed through unchanged.
						strTokenValue3 = getBooleanValue(strTokenValue3);						
						strTokenValue4 = getDefaultEnabled(strTokenValue4); 
						strTokenValue5 = getEnabledState(strTokenValue5);						
						strTokenValue6 = getBooleanValue(strTokenValue6);						
						strTokenValue7 = getLinkTechnology(strTokenValue7);						
						strTokenValue10 = getPermanentAddress(strTokenValue10);						
						strTokenValue12 = getPortType(strTokenValue12);						

						// The row order differs from the token order: 2, 15, 3 to 9, 13, 10, 11,
						// 12, 14. Moving an add() shifts every column after it.
						ArrayList finalResults = new ArrayList();				
						
						finalResults.add(strTokenValue2);
						finalResults.add(strTokenValue15);
						finalResults.add(strTokenValue3);
						finalResults.add(strTokenValue4);
						finalResults.add(strTokenValue5);
						finalResults.add(strTokenValue6);
						finalResults.add(strTokenValue7);
						finalResults.add(strTokenValue8);
						finalResults.add(strTokenValue9);
						finalResults.add(strTokenValue13);
						finalResults.add(strTokenValue10);
						finalResults.add(strTokenValue11);
						finalResults.add(strTokenValue12);

						finalResults.add(strTokenValue14);
						
						addNewMeasure(strTokenValue1,finalResults); 
					}// token
				} // start with
		    } // outer for
		}
		catch (Exception e) {
		    System.out.println("[HvIntNetAdapter_cf] Exception occured while calling the computeMeasrues  "+e );
			configError = true;
		}
	}



	/**
	 * Maps a numeric port type code to a label. 0 and 1 are generic, 50 to 56 and 100 to 111 are
	 * named media, and 16000 to 65535 give "Vendor Reserved". Anything else, and any non-numeric
	 * text, gives "-". For example, "53" gives "1000BaseT" and "20000" gives "Vendor Reserved".
	 */
	private String getPortType(String strTokenValue){

		String strTokenPortType = "-";

		if (strTokenValue==null || strTokenValue.length()==0 || strTokenValue.equalsIgnoreCase("-")){
			return strTokenPortType;
		}

		// The "-" check runs before trim, so " - " also ends up as "-", by way of the parse
		// failure.
		strTokenValue = strTokenValue.trim();

		int intPortLink = -1;
		try{
			intPortLink = Integer.parseInt(strTokenValue);
		}
		catch(NumberFormatException  e){
			return strTokenPortType;
		}

		switch (intPortLink){
			case 0:
				strTokenPortType = "Unknown";
				break;
			case 1:
				strTokenPortType = "Other";
				break;
			case 50:
				strTokenPortType = "//50 Copper 10BastT";
				break;
			case 51:
				strTokenPortType = "10-100BaseT";
				break;
			case 52:
				strTokenPortType = "10BaseT";
				break;
			case 53:
				strTokenPortType = "1000BaseT";
				break;
			case 54:
				strTokenPortType = "2500BaseT";
				break;
			case 55:
				strTokenPortType = "10GBaseT";
				break;
			case 56:
				strTokenPortType = "10GBase-CX4";
				break;
			case 100:
				strTokenPortType = "//100 Fiber 100Base-FX";
				break;
			case 101:
				strTokenPortType = "100Base-SX";
				break;
			case 102:
				strTokenPortType = "1000Base-SX";
				break;
			case 103:
				strTokenPortType = "1000Base-LX";
				break;
			case 104:
				strTokenPortType = "1000Base-CX";
				break;
			case 105:
				strTokenPortType = "10GBase-SR";
				break;
			case 106:
				strTokenPortType = "10GBase-SW";
				break;
			case 107:
				strTokenPortType = "10GBase-LX4";
				break;
			case 108:
				strTokenPortType = "10GBase-LR";
				break;
			case 109:
				strTokenPortType = "10GBase-LW";
				break;
			case 110:
				strTokenPortType = "10GBase-ER";
				break;
			case 111:
				strTokenPortType = "10GBase-EW";
				break;
			default:
				if(intPortLink >= 16000 && intPortLink <= 65535){
					strTokenPortType = "Vendor Reserved";
				}
				else
					strTokenPortType = "-";
				break;
		}

		return strTokenPortType;
	}





	/**
	 * Puts '-' before every even index except 0, which splits the string into pairs. For example,
	 * "A1B2C3" gives "A1-B2-C3". An odd length leaves a single character at the end, so "ABC"
	 * gives "AB-C".
	 */
	private String getPermanentAddress(String strTokenValue){

		String permanentAddress 	= "-";
		String newPermanentAddress 	= "";
		int length 					= -1;
		

		if(strTokenValue==null || strTokenValue.length()==0 || strTokenValue.equalsIgnoreCase("-")){
			return permanentAddress;
		}
		
		strTokenValue = strTokenValue.trim();
		
		length 			= strTokenValue.length();

		for(int i=0; i<length; i++){

			char	ch =  strTokenValue.charAt(i);
			if( i % 2 == 0 && i!=0){
				newPermanentAddress = newPermanentAddress + "-";
			}
			newPermanentAddress = newPermanentAddress + ch;
		}

		if(newPermanentAddress!=null && newPermanentAddress.length()!=0 && !newPermanentAddress.equalsIgnoreCase("-")){
			permanentAddress = newPermanentAddress;
		}
		else
			permanentAddress= "-";

		return permanentAddress;

	}






	/**
	 * Codes 0 to 11 map to labels, and there are no reserved ranges here. So 12 and above,
	 * negative codes and non-numeric text all give "-". For example, "2" gives "Ethernet".
	 */
	private String getLinkTechnology(String strTokenValue){
		int intLinkTechnology 	= -1;
		String linkTechnology 	= "-";

		if(strTokenValue==null || strTokenValue.length()==0 || strTokenValue.equalsIgnoreCase("-")){
			return linkTechnology;
		}
		else
			strTokenValue = strTokenValue.trim();

		try{
			intLinkTechnology = Integer.parseInt(strTokenValue);
		}
		catch(NumberFormatException e){
			return linkTechnology;
		}

		switch(intLinkTechnology){

			case 0:
				linkTechnology = "Unknown";
			break;
			case 1:
				linkTechnology = "Other";
			break;
			case 2 :
				linkTechnology 	= "Ethernet";
			break;
			case 3 :
				linkTechnology	 = "IB";
			break;
			case 4:
				linkTechnology	 = "FC";
			break;
			case 5:
				linkTechnology	 = "FDDI";
			break;
			case 6:
				linkTechnology	 = "ATM";
			break;
			case 7:
				linkTechnology	 = "Token Ring";
			break;
			case 8:
				linkTechnology	 = "Frame Relay";
			break;
			case 9:
				linkTechnology	 = "Infrared";
			break;
			case 10:
				linkTechnology	= "BlueTooth";
			break;
			case 11:
				linkTechnology	= "Wireless LAN";
			break;
			default:
				linkTechnology	 			= "-";
		}
		return linkTechnology;
	}





//this method is for getting Yes or No for the boolean values

	private String getBooleanValue(String strTokenValue){ 

		// The match ignores case, so "TRUE" gives "Yes" and "false" gives "No". "-" and any other
		// text give "-". There is no trim or null check here, so callers pass getValueOnly output,
		// which is trimmed and never null.
		String strBooleanValue = "-";
		if (strTokenValue.equalsIgnoreCase("True")){
			strBooleanValue = "Yes";
		}else if(strTokenValue.equalsIgnoreCase("False")){
			strBooleanValue = "No";
		}
		return strBooleanValue;
	}


	// 32768..65535	Vendor Reserved
	private String getDefaultEnabled(String strTokenValue){
		// 0, 1 and 4 have no label here and, like negative codes and codes above 65535, give "-".
		// 8 to 32767 give "DMTF Reserved". For example, "6" gives "Enabled but Offline".
		int intDefaultEnabled	 = 	-1;

		String defaultEnabledState = "-";

		if(strTokenValue==null || strTokenValue.length()==0 || strTokenValue.equalsIgnoreCase("-")){
			return defaultEnabledState;
		}

		strTokenValue = strTokenValue.trim();

		try{
			intDefaultEnabled = Integer.parseInt(strTokenValue);
		}
		catch(NumberFormatException e){
			return defaultEnabledState;
		}

		switch(intDefaultEnabled){

			case 2:
				defaultEnabledState = "Enabled";
			break;
			case 3:
				defaultEnabledState = "Disabled";
			break;
			case 5:
				defaultEnabledState = "Not Applicable";
			break;
			case 6:
				defaultEnabledState = "Enabled but Offline";
			break;
			case 7:
				defaultEnabledState = "No Default";
			break;
			default:
				if( intDefaultEnabled >=8 && intDefaultEnabled <= 32767){
					defaultEnabledState = "DMTF Reserved";
				}
				else if( intDefaultEnabled >= 32768 && intDefaultEnabled <= 65535){
					defaultEnabledState = "Vendor Reserved";
				}
				else
					defaultEnabledState = "-";
			break;
		}

		return defaultEnabledState;

	}




	/**
	 * 0 to 10 have names, 11 to 32767 give "DMTF Reserved", and 32768 to 65535 give "Vendor
	 * Reserved". Everything else gives "-". For example, "9" gives "Quiesce" and "40000" gives
	 * "Vendor Reserved".
	 */
	private String getEnabledState(String strTokenValue){

		int intTokenValue 			= -1;
		String enabledState 		= "-";

		if(strTokenValue==null || strTokenValue.length()==0 || strTokenValue.equalsIgnoreCase("-")){
			return enabledState;
		}

		strTokenValue = strTokenValue.trim();
		try{
			intTokenValue = Integer.parseInt(strTokenValue);
		}
		catch(NumberFormatException e){
			return enabledState;
		}

		switch(intTokenValue){

			case 0:
				enabledState = "Unknown";
			break;
			case 1:
				enabledState = "Other";
			break;
			case 2:
				enabledState 	= "Enabled";
			break;
			case 3 :
				enabledState	 = "Disabled";
			break;
			case 4:
				enabledState	 = "Shutting Down";
			break;
			case 5:
				enabledState	 = "Not Applicable";
			break;
			case 6:
				enabledState	 = "Enabled but Offline";
			break;
			case 7:
				enabledState	 = "In Test";
			break;
			case 8:
				enabledState	 = "Deferred";
			break;
			case 9:
				enabledState	 = "Quiesce";
			break;
			case 10:
				enabledState	= "Starting";
			break;
			default:
				if( intTokenValue >=11 && intTokenValue <= 32767){
					enabledState = "DMTF Reserved";
				}
				else if( intTokenValue >= 32768 && intTokenValue <= 65535){
					enabledState = "Vendor Reserved";
				}
				else
					enabledState 	= "-";
			break;
		}
		return enabledState;
	}





	/**
	 * Returns "-" for null or empty input, for input with no ':', and for input with nothing after
	 * the ':'. For example, "Name: eth0 " gives "eth0" and "Name:" gives "-". It never returns
	 * null, and the unit checks and decoders rely on that.
	 */
	private String getValueOnly(String strPath){

		String strValue = "-";
		if(strPath==null || strPath.length()==0 ) return strValue;

		if(strPath.indexOf(":")>=0) {
			strValue = strPath.substring(strPath.indexOf(":")+1);
			strValue = strValue.trim();

			if(strValue==null || strValue.length()==0) strValue = "-";

		} else {
			strValue = "-";
		}
		return strValue;
	}





	/**
	 * Element 0 of the exec result (outputList1) is returned as the output lines, and element 1
	 * (outputList) is treated as error lines. Fewer than two elements, any error line, or null
	 * output lines all give null. Only the first and last of these cases print a message.
	 */
	private ArrayList methodForCmdExec(String strCmd){
		EgUtilities egUt = EgUtilities.createInstance();
		ArrayList resultList  = egUt.getExecOutputLines(strCmd);
		ArrayList outputList1 = null;
		ArrayList outputList = null;

		if(resultList==null || resultList.size()<2){
			System.out.println(strCmd+"command failed to execute");
			return null;

		}
		outputList1 = (ArrayList)resultList.get(0);
		outputList = (ArrayList)resultList.get(1);

		if(outputList!=null && outputList.size()>0) {
			outputList1 = null;
		} else {
			if(outputList1==null) {
				System.out.println("The command  "+strCmd+" output is null "+ reportingName);
				return null;
			}
		}

		return outputList1;
	}

}
