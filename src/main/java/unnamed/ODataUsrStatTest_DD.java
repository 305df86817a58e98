/*
 * Writes drill-down rows for the user statistics test. TotalResTime_dd derives a lookup key from
 * the DD key, asks the ODataUsrStatTest passed as testSource for matching rows, and passes each
 * row to addLine as one fieldSep-joined line. uploadResults then runs unless the lookup returned
 * nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODataUsrStatTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	Hashtable ddHashtable=null;
	String className = this.getClass().getName();
	
	
	public ODataUsrStatTest_DD(String aTNum)
	{
		super(aTNum);
		System.out.println("Called : " + className);
	}
	public void TotalResTime_dd (String DIR, String custName, String dbURL,
					String failureKeyword, String outDirPrefix, String ddKey, String runDate, String enQuei1, String duration, EgTest testSource)
	{
		try 
		{				
			ODataUsrStatTest iwtsTest = (ODataUsrStatTest)testSource;
			StringBuffer tempBuf;
			String value = "";
			ArrayList alDDList = new ArrayList();
			
			String tempDDKey = "";
			
			// Only a "+key" that does not end in '*' yields a key, the part after '+'; any other
			// form leaves tempDDKey empty.
			if(ddKey.startsWith("+") && !ddKey.endsWith("*"))
			{
			   tempDDKey = ddKey.substring(1, ddKey.length());
			}
			
			System.out.println("doDD : " + ddKey + " : trying to get the DD for key : " + tempDDKey);
			
			if (iwtsTest != null)
				alDDList = iwtsTest.getUserDDLists(tempDDKey, "TotalResTime_DD");
	
			System.out.println(className + "TotalResTime_dd measureList: "+ alDDList); 
			
			// This return also skips the upload, so an empty result sends nothing.
			if (alDDList == null || alDDList.size() < 1)
				return;
			for(int i = 0; i < alDDList.size(); i++) 
			{
				tempBuf = new StringBuffer();
				ArrayList perUserArrlst = (ArrayList)alDDList.get(i);
				for (int j =0; j < perUserArrlst.size(); j++) {
					 value = String.valueOf(perUserArrlst.get(j));
					// Empty cells become '-' so every column still has a value.
					if((value.equals("")))
						value = "-";
					
					// No separator follows the last cell, so [x, , z] gives x<sep>-<sep>z.
					if (j == (perUserArrlst.size()-1)) {
						tempBuf.append(value);
					}
					else if(!(value.equalsIgnoreCase("-5.0")) && j==18) {
						// Cell 18 is quoted unless its value is -5.0.
						tempBuf.append("\"" + value + "\"").append(fieldSep) ;
					}
					else {
						tempBuf.append(value).append(fieldSep) ;
					}
				}		
				System.out.println(className + " TotalResTime_dd  " + tempBuf.toString());
				addLine(tempBuf.toString());
			}
		}
		catch(Exception e)
		{
			// A failure while building lines is only printed; the upload still runs with the lines
			// added so far.
			System.out.println("Exception in " + className + ".TotalResTime_dd():" + e.toString());
			e.printStackTrace();
		}
		try 
		{
			// Stores the upload result in uploadStatus; nothing here acts on it.
			uploadStatus = uploadResults(DIR, custName, dbURL, failureKeyword, outDirPrefix, ddKey, runDate, enQuei1, duration);
			if(uploadStatus)
			{ 
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading "+ className);
			e.printStackTrace();
		}
	}
}
