/*
 * Supplies the detailed-data rows behind one record lock measure. It reads the lock table held by
 * the passed test object, takes the row list for one subcomponent, adds each row as a line, and
 * then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UnivDBAcReLkTest_DD extends EgTest_DD
{
	
	boolean uploadStatus=false;
	private UnivDBAcReLkTest obj=null;
	/*This Class will be used to provide the detailed data information of Universe Database Active Record Locks if Detailed data button is clicked*/
	public UnivDBAcReLkTest_DD(String testName)
	{
		super(testName);
	}
	
	public void lockCount_dd
	(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest obj
	)
	{
		try
		{
			this.obj=(UnivDBAcReLkTest) (obj);
			// The test object fills this table during its measure run. If the table is absent or
			// empty, the method returns at once and nothing is uploaded.
			Hashtable measureHT = this.obj.activeRecordLockCountDDHT;
			
			if(measureHT==null || measureHT.isEmpty() ||measureHT.size()==0)
				return;
			String subcomp="";
			// Only info starting with "+" yields a key; for example, "+7" gives the key "7".
			if(info.startsWith("+"))
				subcomp=info.substring(1,info.length());
			

		ArrayList subCmpLvlMeasureDataAL = (ArrayList) measureHT.get(subcomp);
		
		if(subCmpLvlMeasureDataAL==null || subCmpLvlMeasureDataAL.size()<1)
			return;
		
		for(int index=0;index<subCmpLvlMeasureDataAL.size();index++)
			addLine((String)(subCmpLvlMeasureDataAL.get(index)));
		
	}
			
		catch (Exception e) 
		{
			logToErrorFile("Error",getClass().getName()+" "+e.toString());
			e.printStackTrace();
		}
	
		// The upload runs after the rows are added, and also after an exception above. The early
		// returns skip it.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);

			if(uploadStatus)
				return;
	  }
	  catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error",getClass().getName()+"    Exception while uploading");
	  }
	}	

}
