/*
 * Turns collected output into document-library and list measures. computeMeasures stops early
 * according to fetch_farm_measure, isCentralAdmin and meAgentless. Otherwise it fills two detail
 * lists from getDocumentLibraryListDD and adds one measure row for each non-empty line of
 * getResult("SPDLListsTest"). preLists and preDocLib keep their values between calls, so each
 * growth percentage compares with the previous sample.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This test retrieves performance information from Sharepoint Document Library and Lists.
*/
public class SPDLListsTest extends SPContentBase {

	/**
	 * Entries have the form "title~!~description~!~itemCount~!~parentWebURL"; the field is set to
	 * null when its source list has fewer than two elements.
	 */
	ArrayList top10DocumentLibDD = null;
	ArrayList top10ListsDD = null;

	/**
	 * Zero means no earlier sample, which makes the growth 0.
	 */
	double preDocLib = 0.0, preDocuments = 0.0, preLists = 0.0;


	public SPDLListsTest(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	*    Resets the detailed diagnosis lists.
	*/
	public void freeTest() {		
		top10DocumentLibDD = new ArrayList();
		top10ListsDD = new ArrayList();
	}

	/**
	*    This method is called for calculation of measures from the powershell output.
	*/
	public void computeMeasures(Hashtable arguments) { 
		
		// "false" always skips; "ifCentralAdmin" runs only on the central admin.
		if("false".equalsIgnoreCase(fetch_farm_measure))
			return;			
					
		if(!isCentralAdmin && "ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure))
			return;
		
		top10DocumentLibDD = new ArrayList();
		top10ListsDD = new ArrayList();

		String[] token = null;
		double docLibGrowth = 0.0d, listsGrowth =  0.0d;
		
		// Agentless mode returns after the detail lists were reset to empty.
		if(meAgentless) {
			return;
		}
		try{			
			Hashtable dataDetails = getDocumentLibraryListDD();	
			// Key "1" holds library data and "2" holds list data; only element 0 of each is
			// parsed, and only when the list has at least two elements.
			ArrayList librayList = (ArrayList)dataDetails.get("1");
			ArrayList listList = (ArrayList)dataDetails.get("2");
			
			if((librayList != null) && (librayList.size()>=2)){
				ArrayList topsDiExalist = (ArrayList)librayList.get(0);
				
				String title = null, description = null, itemCount = null, parentWebURL = null;
				
				if((topsDiExalist != null) && (topsDiExalist.size()>0)){
					// When the first entry reports that the farm is not accessible, the detail
					// list stays empty rather than null.
					if(( (String)topsDiExalist.get(0) ).indexOf("The local farm is not accessible")>-1){
						// farm not accessible: no details to add
					}
					else {
						
						for(int j=0; topsDiExalist.size() > j ; j++ ){
							// An entry that myTokens splits into four "~" fields has each field
							// passed to replace with its label prefix, such as "Title:-"; a field
							// that is just "-" stays "-".
							token = myTokens(topsDiExalist.get(j).toString(),"~");
							
							if (token.length == 4) {				
								title = (token[0].trim().equals("-")) ? "-" : replace(token[0].trim(),"Title:-","");
								description = (token[1].trim().equals("-")) ? "-" : replace(token[1].trim(),"Description:-","");
								itemCount = (token[2].trim().equals("-")) ? "-" : replace(token[2].trim(), "ItemCount:-","");
								parentWebURL = (token[3].trim().equals("-")) ? "-" : replace(token[3].trim(), "ParentWebUrl:-","");			
							}
							
							top10DocumentLibDD.add(title + "~!~" + description + "~!~" + itemCount + "~!~" + parentWebURL);
						}
						
					}
				}				
			}
			else
				top10DocumentLibDD = null;
				
			if((listList != null) && (listList.size()>=2)){
				ArrayList topsExalist = (ArrayList)listList.get(0);
				
				
				String title = null, description = null, itemCount = null, parentWebURL = null;
				
				if((topsExalist != null) && (topsExalist.size()>0)){
					if( ((String)topsExalist.get(0) ).indexOf("The local farm is not accessible")>-1){
						// farm not accessible: no details to add
					} else {
										
						for(int j=0; topsExalist.size() > j ; j++ ){
							token = myTokens(topsExalist.get(j).toString(),"~");
							
							if (token.length == 4) {				
								title = (token[0].trim().equals("-")) ? "-" : replace(token[0].trim(),"Title:-","");
								description = (token[1].trim().equals("-")) ? "-" : replace(token[1].trim(),"Description:-","");
								itemCount = (token[2].trim().equals("-")) ? "-" : replace(token[2].trim(), "ItemCount:-","");
								parentWebURL = (token[3].trim().equals("-")) ? "-" : replace(token[3].trim(), "ParentWebUrl:-","");			
							}
							
							top10ListsDD.add(title + "~!~" + description + "~!~" + itemCount + "~!~" + parentWebURL);
						}
						
					}
				}				
			}
			else
				top10ListsDD = null;

			ArrayList EODtableOutput = getResult("SPDLListsTest");
				
			if (EODtableOutput != null && EODtableOutput.size() != 0) {				

				int size = EODtableOutput.size();
			 								
				for(int j=0;j<size;j++) {															
					String line = (String)EODtableOutput.get(j);	
					
					if(line == null || line.equals("")) {
						continue;
					}
					// The limit of -1 keeps trailing empty fields, and each blank field becomes
					// "-5".
					String[] fields = line.split("\\|", -1);
					int noOfTokens=fields.length;
					String[] arrData = new String[noOfTokens];
					
					for(int i=0;i<noOfTokens;i++) {
						arrData[i]=fields[i];
						if(arrData[i].equals("") || arrData[i] == null || arrData[i].trim().length() == 0) {
							arrData[i] = String.valueOf(-5);        	            
						}
					}
				
					// Text up to the first space is dropped, so "Lists 25" gives "25"; without a
					// space the whole field is kept.
					arrData[0] = (arrData[0].substring(arrData[0].indexOf(" ") + 1)).trim();		

					// A rise from 20 to 25 gives ((25-20)/20)*100 = 25; a fall, no change or a
					// first sample gives 0.
					listsGrowth = (Double.parseDouble(arrData[0]) - preLists > 0 && preLists != 0) ? ((Double.parseDouble(arrData[0]) - preLists)/preLists)*100 : 0;
					preLists = Double.parseDouble(arrData[0]);

					docLibGrowth = (Double.parseDouble(arrData[1]) - preDocLib > 0 && preDocLib != 0)? ((Double.parseDouble(arrData[1]) - preDocLib)/preDocLib)*100 : 0;
					preDocLib = Double.parseDouble(arrData[1]);

					// The measure order is fields 2, 6, 8, 1, 0 and 9, then library growth, then
					// list growth; each line needs at least ten fields.
					ArrayList values = new ArrayList();
					values.add(new Double(arrData[2]));
					values.add(new Double(arrData[6]));
					values.add(new Double(arrData[8]));
					values.add(new Double(arrData[1]));
					values.add(new Double(arrData[0]));
					values.add(new Double(arrData[9]));
					values.add(new Double(docLibGrowth));
					values.add(new Double(listsGrowth));
					addNewMeasure(values);

				}
			}
			else {
				logToErrorFile("ERROR",entity,"no output from powershell script- please check credentials and other inputs like domain");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in SPDLLists "+ex);
		}
		
		
	}
}
