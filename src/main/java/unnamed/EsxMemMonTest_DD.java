/*
 * Gives the detail line for the memory status measure. It looks up the memory type named by info
 * in the EsxMemMonTest's getAll table and adds that entry's second item as a line when it is
 * present and not "-". It then uploads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxMemMonTest_DD extends EgTest_DD
{
	boolean uploadStatus= false;
	public EsxMemMonTest_DD(String datafile)
	{
		super(datafile);
		
	}
	
	public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testinst) 
	{
	    try
	    {
	    	Hashtable getAll = ((EsxMemMonTest)testinst).getAll;
			String key = info; 
			// Only a leading "+" is removed, so "+Heap" looks up "Heap", while an info without it
			// is used unchanged.
			if(key.startsWith("+"))
			key = key.substring(1);
			if(getAll!=null && getAll.containsKey(key))
	        {
	    		ArrayList vLst = (ArrayList)getAll.get(key);
	    		if(vLst != null && vLst.size()>=2)
	    		{
	    			String val = (String)vLst.get(1);
	    		    if(val != null && !val.equalsIgnoreCase("-"))
	    		    {
	    		    	addLine(val);
	    		    	
	    		    }
	    		}
	        }
	    	uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	    	if(uploadStatus) return;
	    	  
	    }
	    
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading For EsxMemMonTest_DD");
	    }
	}
	
	

}
