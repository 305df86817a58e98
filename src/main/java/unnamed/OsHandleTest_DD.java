package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;

public class OsHandleTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public OsHandleTest_DD(String testName)
	{
		super(testName);
	}
	
	/**
	 * Writes the detailed diagnosis for processes whose handle count is above the growth limit
	 * and uploads it.
	 * @param test instance of the test whose detailed diagnosis is written
	 */
	public void Handle_growth_above_threshold_dd(String methodName, String measureName, String targetHost,String reportingName,
							   String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest test) 
	{
		
		OsHandleTest aTest = (OsHandleTest) test;
		clear();
		if(aTest.OsHandleList == null) return;
		
		// Next sort the list
		 ArrayList tlist = sortHandleUsed(aTest.OsHandleList);
		int tlen = tlist.size();
		if (tlen == 0) {
			return;
		}
		
	
		// Rows are built with "~*~", so they only need rewriting when the configured separator is
		// different.
		boolean sepIsDefault = fieldSep.equals("~*~");
	
		for (int i = 0; i < tlen; i++) {		
			String line = (String) tlist.get(i);
			//If separator is not default "~*~" then replace it with given separator in the line
			if (!sepIsDefault)
				line = findAndReplace(line, "~*~", fieldSep);
			// clear() above empties the buffer, so every upload holds only this run's rows.
			addLine(line); //adds the line to temp file	used by agent	
		}	
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
				msmtHost,msmtTime,state);//Uploads ddinfo to server
						if (uploadStatus)
				return;
			
		} catch (Exception ex) {
			// An upload failure is only logged; nothing is retried.
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}

	/**
	 * Writes the detailed diagnosis for the top ten processes by handle usage and uploads it.
	 * @param test instance of the test whose detailed diagnosis is written
	 */
	public void Handles_usage_in_system_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest test) 
	{
		
		OsHandleTest aTest = (OsHandleTest) test;
		clear();
		ArrayList TopTen_handles =aTest.OsHanldetopTenlist;

		if(TopTen_handles ==null) return;
		
		int tlen = TopTen_handles.size();
			if (tlen == 0) {
			return;
		}
	
		boolean sepIsDefault = fieldSep.equals("~*~");
	
		for (int i = 0; i < tlen; i++) {		
			String line = (String) TopTen_handles.get(i);
			//If separator is not default "~*~" then replace it with given separator in the line
			if (!sepIsDefault)
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line); //adds the line to temp file	used by agent	
		}	
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
				msmtHost,msmtTime,state);//Uploads ddinfo to server
						if (uploadStatus)
				return;
			
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
	/**
	 * Flattens the six-field rows, sorts them by the handle column in descending order, then joins
	 * each group of six back into a row. Every input row must have exactly six fields, or the
	 * later rows shift out of alignment.
	 */
	public ArrayList sortHandleUsed(ArrayList HandleList) 
		{
			ArrayList ls = new ArrayList();
			com.eg.EgTestInfo testInfo_ = new com.eg.EgTestInfo("agent");
			
			if(HandleList == null ||  HandleList.size() == 0) {
				return ls;
			}
				
			ArrayList DrivNames = new ArrayList();			
				
			//Splits each "~*~" separated row into its individual fields
			for(int nn = 0; nn< HandleList.size(); nn++)
			{
				String domainMember = (String)HandleList.get(nn);
				ArrayList list = testInfo_.egTokenizer(domainMember,"~*~");
				if (list !=null && list.size()>0)
				 DrivNames.addAll(list);
			}

				// rows have 6 fields; sort by the handle count column
				EgSorter es = new EgSorter(DrivNames,6);
				ArrayList retNamesList= new ArrayList();
				String ls1, ls2;
				ls1 = (String)DrivNames.get(1);
				retNamesList = (ArrayList)es.sort(2, "Double", "desc");	
				DrivNames.clear();
				StringBuffer process_details = new StringBuffer();
				String tempLS ="";
				for(int mm = 0; mm< retNamesList.size(); mm++)		
				{
					ls2 = (String)retNamesList.get(mm);
					
					
					// Every sixth field starts a new row, so the row built so far is saved first.
					if ((mm%6)==0)
					{
						if (tempLS !=null && tempLS.length() >0)
						DrivNames.add(tempLS);
						tempLS ="";
						tempLS = ls2;
						
					}
					else
					{
						if (tempLS != null && tempLS.length() == 0)
						{
							tempLS =  ls2;
						}
						else 
						{
							tempLS = tempLS + "~*~" + ls2;
						}
					}
						
				}
				if (tempLS !=null && tempLS.length() >0)
				DrivNames.add(tempLS); //adding last row 
				return DrivNames;
				
			}

}
