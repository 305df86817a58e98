/*
 * Turns the daily connection report lines for one reporting name into per-client-type measures and
 * keeps the raw detail lines for diagnosis. computeMeasures calls collectMeasures, reads the
 * "ConnectionbyClientTypeDaily:" list from measureHashTable, and sorts each line by its field
 * count. Two-field lines become one measure each via addNewMeasure. Four-field lines are filed
 * into one of six lists by client type. Those lists are then published in infoHashTable, which
 * Off365ClntConTest_DD reads after this method has run.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class Off365ClntConTest extends Office365Base{

		/**
		 * Each list holds the unparsed four-field lines for one client type, such as "x;y;EAS;z",
		 * in the order they arrived.
		 */
		public ArrayList EAS_List = new ArrayList();
		public ArrayList IMAP_List = new ArrayList();
		public ArrayList EWS_List = new ArrayList();
		public ArrayList OWA_List = new ArrayList();
		public ArrayList MAPI__List = new ArrayList();
		public ArrayList POP3_List = new ArrayList();
		
		/**
		 * Maps each display name used for the measures to its list of raw lines;
		 * Off365ClntConTest_DD.Count_dd looks lists up here by that name.
		 */
		public Hashtable infoHashTable = new Hashtable();
		
	
		public Off365ClntConTest(String[] args){


			super(args);	
			/* set measure count for each test here */
			setMeasureCount(measureCount);	  
			isNewDynamicInfoTest = true;
			
		} 

		/**
		 * Replaces every list and the table, so nothing from an earlier run stays reachable after
		 * this call.
		 */
		public void freeTest()
		{

		EAS_List = new ArrayList();
		IMAP_List = new ArrayList();
		EWS_List = new ArrayList();
		OWA_List = new ArrayList();
		MAPI__List = new ArrayList();
		POP3_List = new ArrayList();
		infoHashTable = new Hashtable();
		
	}	

		public void computeMeasures(Hashtable appProp)
		{
			// Only the lists are replaced here, not infoHashTable; on an early return below, the
			// table still holds whatever the last completed run or freeTest left in it.
			EAS_List = new ArrayList();
			IMAP_List = new ArrayList();
			EWS_List = new ArrayList();
			OWA_List = new ArrayList();
			MAPI__List = new ArrayList();
			POP3_List = new ArrayList();
			String method = null;
				
			try{	
				
				// appProp is not used; the measures are collected here
				collectMeasures();
				
				if(measureHashTable == null || measureHashTable.size() == 0)
				{ 
					return;
				}					
				// The report key is the fixed prefix joined with reportingName; if that key is
				// absent, no measure is added and infoHashTable is not updated.
				method = "ConnectionbyClientTypeDaily:"+reportingName;   
				if(!measureHashTable.containsKey(method))
				{
					return;
				}				
				// get the array list of strings containing data
				ArrayList list = (ArrayList) measureHashTable.get(method);
				if(isDebugOn) { System.out.println("[" + entity + "] ConnectionbyClientTypeDaily list -->" + list); }
				if(list == null || list.size() == 0)
				{
					return;
				}
				int len = list.size();		// get size of list
				for(int j=0; j < len; j++)
				{
					ArrayList measureList = new ArrayList(); // construct new arraylist every time
					// -5 is the value reported when the count field is empty.
					double d_uniquecount = 	-5d;
					
					// get each string element from the arraylist   
					String measureString = (String) list.get(j);
					if(measureString == null || measureString.length() == 0)
					{
						continue;
					}									
					// parse the string measure using ';' as the field separator
					// the measure string has either 2 or 4 fields
					ArrayList<String> data = myTokenizer(measureString, ";");																
					if(data != null && data.size() != 0) 
					{						
						int p = data.size();	
						// Four-field lines add no measure here; they are kept whole so that
						// diagnosis can parse them again later.
						if (p==4){
							method = data.get(0);	// get relevant info from the string array
							String conn = data.get(1);
							String clientType = data.get(2);
							String clientName = data.get(3);
							
							if(clientType != null && clientType.length() != 0)
							{
								clientType = clientType.trim();
								// The third field is trimmed and matched ignoring case, so " eas "
								// lands in EAS_List; any type outside the six names is dropped.
								if (clientType.equalsIgnoreCase("EAS")){
									EAS_List.add(measureString);
								}
								else if (clientType.equalsIgnoreCase("IMAP")){
									IMAP_List.add(measureString);
								}
								else if (clientType.equalsIgnoreCase("EWS")){
									EWS_List.add(measureString);
								}
								else if (clientType.equalsIgnoreCase("OWA")){
									OWA_List.add(measureString);
								}
								
								else if (clientType.equalsIgnoreCase("MAPI")){
									MAPI__List.add(measureString);
								}
								else if (clientType.equalsIgnoreCase("POP3")){
									POP3_List.add(measureString);
								}
								
							
							}
							
							
						}	
						else if(p==2){
							// A two-field line has the form "name;count", for example "owa;12",
							// which yields the measure 12.0 under the OWA display name.
							method = data.get(0);	
							if(method == null || method.length() == 0)
							{
								continue;
							}							
							method = method.trim();
							
							String uniquecount = data.get(1);							
							if(uniquecount != null && uniquecount.length() > 0)
							{
								d_uniquecount = EgLangInfo.getDoubleValue(uniquecount.trim());
							}	
							
							// The value is added before the name is checked; for an unknown name
							// the continue below discards measureList, so no measure is added.
							measureList.add(new Double(d_uniquecount));
							
							if(method.equalsIgnoreCase("eas")){
								method = "Exchange Active Sync (EAS)";
							}
							else if(method.equalsIgnoreCase("ews")){
								method = "Exchange Web Services (EWS)";
							}
							else if(method.equalsIgnoreCase("imap")){
								method = "Internet Message Access Protocol (IMAP)";
							}
							else if(method.equalsIgnoreCase("mapi")){
								method = "Messaging Application Program Interface (MAPI)";
							}
							else if(method.equalsIgnoreCase("owa")){
								method = "Outlook Web Access/Web Mail (OWA)";
							}
							else if(method.equalsIgnoreCase("pop3")){
								method = "Post Office Protocol (POP3)";
							}
							else
							{
								continue;
							}	
							
							if (isDebugOn){ System.out.println("[" + entity + "] info===>"+method+"   measure ===>"+measureList); }
							// Called once for each recognised line, so two lines with the same
							// name lead to two calls under one display name.
							addNewMeasure(method,measureList);							
							
						}

					}
					
				}		
				
				/*** Store data in HashTable for Using them ***/
				
				infoHashTable.put("Exchange Active Sync (EAS)", EAS_List);
				// These keys are the same display names passed to addNewMeasure, and they must
				// stay identical for Count_dd to find the lists.
				infoHashTable.put("Internet Message Access Protocol (IMAP)", IMAP_List);
				infoHashTable.put("Exchange Web Services (EWS)", EWS_List);
				infoHashTable.put("Outlook Web Access/Web Mail (OWA)", OWA_List);
				infoHashTable.put("Messaging Application Program Interface (MAPI)", MAPI__List);
				infoHashTable.put("Post Office Protocol (POP3)", POP3_List);
				
				
				if(isDebugOn)
				{
					System.out.println("[" + entity + "] al_EAS===>" + EAS_List);
					System.out.println("[" + entity + "] al_IMAP===>" + IMAP_List);
					System.out.println("[" + entity + "] al_EWS===>" + EWS_List);
					System.out.println("[" + entity + "] al_OWA===>" + OWA_List);
					System.out.println("[" + entity + "] al_MAPI===>" + MAPI__List);
					System.out.println("[" + entity + "] al_POP3===>" + POP3_List);
					
				}
				
					
			}catch(Exception e){
				
				// Any exception ends processing of the remaining lines; measures already added
				// stay added, and infoHashTable is left as it was if the failure came before the
				// puts.
				String sStackTrace =  EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity,sStackTrace);
			}
		}

	public static void main(String[] args) throws Exception
	{
		Off365ClntConTest test = new Off365ClntConTest(args);
		Hashtable appProp = new Hashtable();
		test.computeMeasures(appProp);
		
		
	}

}
