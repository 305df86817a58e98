/*
 * Turns the "SEND Connectors settings" section of the shared hub transport output into one row per
 * connector. Each row is named by the latest Identity value and emitted once six other values have
 * collected.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgHubSendConn_cf extends XchgHubTransConfigBase {

	public XchgHubSendConn_cf(String[] args)
	{
		super(args);

       	setMeasureCount(7);  
        setConfigInfoTestFlag(true);	

	}
	
	public void computeMeasures(Hashtable info)
	{
		try {
				collectMetrics();
		
			Hashtable hubSendConnHash = (Hashtable)XchgHubTransConfigBaseHash.get(reportingName);		
			if(hubSendConnHash == null || hubSendConnHash.size() == 0) {
				return;
			}
			
			//Monitor Name == Identity, every other "key : value" line is an attribute
			
			String strKey = "SEND Connectors settings";
			ArrayList measures = new ArrayList();
			// Cleared after each emitted row, so a row with no Identity line before it is named
			// with an empty string.
			String sIdentity = "";
			
			if(hubSendConnHash.containsKey(strKey)) {

				ArrayList mList = (ArrayList)hubSendConnHash.get(strKey);
				if(mList == null || mList.size() == 0) 
				{
					return;
				}

				int lineCount=	mList.size();
		
				
				for(int iCount = 0; iCount < lineCount; iCount++ ) 
				{
					String currLine = (String)mList.get(iCount);
					if(currLine == null || currLine.length() == 0) 
					{
						continue;
					}
					String strLine = currLine.trim();
					int iPos = strLine.indexOf(":");
					if( iPos > 0) 
					{
						String key = strLine.substring(0,iPos);
						// A line whose text before the colon is blank is skipped.
						if(key == null || key.trim().length() == 0 ) {
							continue;
						}
						key = key.trim();
						String value = strLine.substring((iPos+1), strLine.length());
						if(value == null || value.length() == 0) 
						{
							value = "-" ;
						}
						value = value.trim();
						if(key.equalsIgnoreCase("Identity")) {
							sIdentity = value;
							continue;
						}
						else {
							measures.add(value);
						}
						
						
						// Identity S followed by six colon lines gives addNewMeasure("S",
						// [v1..v6]). A trailing group of fewer than six values is dropped.
						if(measures != null && (measures.size() >= 6)) {
							addNewMeasure(sIdentity, measures);
							measures = new ArrayList();
							sIdentity = "";
						}
						

						
					}
						
				}
						
			}
			

	    }
	    catch (Exception tce){
	    	String errorMsg = EgInstallInfo.getStackTraceAsString(tce);
	    	logToErrorFile("ERROR", entity, errorMsg); 
	    }
	    
	}
	

	
}
