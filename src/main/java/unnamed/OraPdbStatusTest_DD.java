package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Turns the DD lines that the status test recorded for one PDB into an upload.
 */
public class OraPdbStatusTest_DD extends EgTest_DD{
	boolean 	uploadStatus	= false;
	private OraPdbStatusTest obj = null;  

	public OraPdbStatusTest_DD(String name)
	{
		super(name);
	}

	/** This method gets the down duration details of the pluggable database 
	 * status and adds them as DD lines, then uploads the results. 
	 * 
	 * @param portNo target port of the host 
	 * @param siteName
	 * @param msmtHost
	 * @param msmtTime
	 */
	public void Is_rebooted_dd(String methodName, String measureName, String targetHost,
			String reportingName,String portNo, String siteName, String info,
			String msmtHost, String msmtTime,String state,EgTest eTest) 
	{		

		try	{
			// The test passed in must be an OraPdbStatusTest. Otherwise the cast fails, no lines
			// are added, and the upload below still runs.
			obj =(OraPdbStatusTest) eTest; 
			Hashtable pluggedDbDDHash = obj.ddPdbStatHash;
			info = new String (info);
			String pdbName = info ;
			// info may carry a prefix before '+'. Only the text after the first '+' is used as
			// the PDB name.
			int index =info.indexOf("+");
			if(index >-1){
				pdbName = info.substring(index+1) ;
			}
			ArrayList valueList = (ArrayList)pluggedDbDDHash.get(pdbName);
			if(valueList == null || valueList.size() < 1 ){
				return ;
			}			
			
			int size = valueList.size();
			for(int i=0 ; i<size ; i++){
				String ddline =(String) valueList.get(i) ;
				// Empty entries are skipped, so a blank value never becomes an empty DD line.
				if(ddline ==null  || ddline.length() <=0 ){
					continue ;
				}
				addLine(ddline);
			}
		}
		catch(Exception e){
			logToErrorFile("Error"," OraPdbStatusTest_DD"+e.toString());
			e.printStackTrace();
		}
		// This runs even when collecting lines failed. The original full info is passed on.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, 
					siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","OraPdbStatusTest_DD    Exception while uploading");
		}
	}
}
