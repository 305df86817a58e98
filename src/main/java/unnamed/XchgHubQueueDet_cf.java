/*
 * Reports the "Transport Queue Status" section of the shared hub transport output as one row of
 * values. Each value is the text after the first colon of a section line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgHubQueueDet_cf extends XchgHubTransConfigBase {

	public XchgHubQueueDet_cf(String[] args)
	{
		super(args);

       	setMeasureCount(4);  

        setConfigInfoTestFlag(true);	

	}
	
	public void computeMeasures(Hashtable info)
	{
		try {
				// May skip the script if it ran recently; the table read below is whatever was
				// last stored.
				collectMetrics();
		
			Hashtable hubQueueDetHash = (Hashtable)XchgHubTransConfigBaseHash.get(reportingName);		
			if(hubQueueDetHash == null || hubQueueDetHash.size() == 0) {
				return;
			}
			
			String strKey = "Transport Queue Status";
			ArrayList measures = new ArrayList();
			if(hubQueueDetHash.containsKey(strKey)) 
				{

					ArrayList currAL = (ArrayList)hubQueueDetHash.get(strKey);
					int lineCount = 0;
					
					if(currAL == null || currAL.size() == 0) 
					{
						return;
					}
					lineCount=	currAL.size();
	
					for(int iCount = 0; iCount < lineCount; iCount++ ) 
					{
						String currLine = (String)currAL.get(iCount);
						if(currLine == null || currLine.length() == 0) 
						{
							continue;
						}
						String strLine = currLine.trim();
						// Lines with no colon, or one at position 0, are skipped: "Status : Ready"
						// gives "Ready".
						int iPos = strLine.indexOf(":");
						if( iPos > 0) 
						{
							String value = strLine.substring((iPos+1), strLine.length());
							if(value == null || value.length() == 0) 
							{
								// Nothing after the colon is reported as "-".
								value = "-" ;
							}
							measures.add(value.trim());
						}
							
					}
			}

			if(measures == null  || measures.size() == 0) 
			{
				return;
			}
			// One row without an instance name, holding one value per colon line in section order.
			addNewMeasure(measures);
	    }
	    catch (Exception tce){
	    	String errorMsg = EgInstallInfo.getStackTraceAsString(tce);
	    	logToErrorFile("ERROR", entity, errorMsg); 
	    }
	    
	}
	

	
}
