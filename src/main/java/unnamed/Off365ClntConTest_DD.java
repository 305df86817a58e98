/*
 * Builds the detailed-diagnosis lines for one client-type measure from the raw lines that
 * Off365ClntConTest stored in its infoHashTable. Count_dd looks up the list for the measure's info
 * name, and Find_detail_diagnosis turns each line into a two-field diagnosis row via addLine.
 * uploadResults then sends the rows, so Off365ClntConTest.computeMeasures must have run on the
 * same test object first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Off365ClntConTest_DD extends EgTest_DD
{
	
	
	boolean uploadStatus = false;	
	ArrayList a_temp = new ArrayList();
		
	public Off365ClntConTest_DD(String instance)
	{
		super(instance);
	
		
	}	
	private boolean isDebugOn = false;
	/**
	 * Returns without uploading when the table is empty or has no lines for this name; if the
	 * lookup throws instead, the stack trace is printed and the upload still runs.
	 */
	public void Count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest t)
	{
		String fieldsOut = null;
		try {
			
			String MName = info;
			// A leading "+" is removed so that "+Post Office Protocol (POP3)" matches the table
			// key.
			if (MName.startsWith("+")) {
				MName = MName.substring(1);
			}
			Off365ClntConTest test= (Off365ClntConTest) t;
			
			Hashtable hashTable =  test.infoHashTable;
			
			if(hashTable==null || hashTable.size()==0){
				return;
				
			}
			ArrayList al_calculatedValue = (ArrayList)hashTable.get(MName);
			if(al_calculatedValue == null || al_calculatedValue.size() == 0) {
				return;
			}
			else {
			
				this.Find_detail_diagnosis(al_calculatedValue);
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// uploadStatus keeps only the outcome of the last upload; when an upload throws, it is
		// logged and uploadStatus keeps its previous value.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}		
	/**
	 * Lines with fewer than four fields are skipped; for "d;v;EAS;n" the row is "d" joined to "v"
	 * with fieldSep, and empty fields become "N/A".
	 */
	private void Find_detail_diagnosis(ArrayList al){
		try {
			
				int len = al.size();		
				
				for (int index = 0; index < len; index++)
				{
					
					// get the string from the array, one line per element
					String compList = (String) al.get(index);  
					if(compList == null || compList.length() == 0 )
					{
						continue;
					}
					compList = compList.trim();
					ArrayList<String> sList = myTokenizer(compList, ";");
					if(sList == null || sList.size() == 0) {
						continue;
					}
					
					if (sList != null && sList.size()>=4){
						String conn;
						
							String daily = sList.get(0);
							if(daily != null && daily.length()>0 ){
								daily = daily.trim();
							}else{
								daily="N/A";
							}

						
							String clientVersion = sList.get(1);
							if(clientVersion != null && clientVersion.length()>0 ){
								clientVersion = clientVersion.trim();
							}else{
								clientVersion = "N/A";
							}

						String clientType = sList.get(2);
						if(clientType != null && clientType.length()>0 ){
							clientType = clientType.trim();
						}else{
							clientType = "N/A";
						}
							
							conn = daily+fieldSep+clientVersion;
							if (isDebugOn){System.out.println("[Off365ClntConTest_DD]"+"==>"+conn);}
							addLine(conn);


						}
					
				
			}
					
		}
		catch(Exception e){
			logToErrorFile("Error", "Exception in Find_detail_Dignosis");
			
		}
	}

	/**
	 * Splits on every occurrence of the separator and trims each token, keeping empty tokens: "a;
	 * b;;c" gives [a, b, , c], and "a;" gives [a, ""]. Null or empty input gives an empty list.
	 */
	public static ArrayList myTokenizer(String strToBeTokenized, String separator)
	{
		if(strToBeTokenized == null || strToBeTokenized.length() == 0)
		{
			return new ArrayList();
			
		}
		ArrayList<String> tokens = new ArrayList<String>();
		int oldPos = 0;
		int newPos  = 0;
		newPos = strToBeTokenized.indexOf(separator);
		String token = null;
		while(newPos >= 0) {
			token = strToBeTokenized.substring(oldPos, newPos).trim();
			tokens.add(token);
			oldPos = newPos + separator.length();
			newPos = strToBeTokenized.indexOf(separator, oldPos);
		} // read all the remaining stuff
		// The text after the last separator, or the whole string when there is none, is always
		// added as the final token.
		token = strToBeTokenized.substring(oldPos).trim();
		tokens.add(token);
		return tokens;	// return arraylist to caller function

	}
	
	
}
