/*
 * Reports the "Server Rollup Details" section of the shared hub transport output as one row. Each
 * value is the text after the first colon of a section line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgHubRollupDet_cf extends XchgHubTransConfigBase {

	public XchgHubRollupDet_cf(String[] args)
	{
		super(args);

       	setMeasureCount(4);  

        setConfigInfoTestFlag(true);	

	}
	
	public void computeMeasures(Hashtable info)
	{
		try {
				// Refreshes the shared table only if the throttle interval has passed; otherwise
				// the stored one is used.
				collectMetrics();
		
			Hashtable hubRollupHash = (Hashtable)XchgHubTransConfigBaseHash.get(reportingName);		
			if(hubRollupHash == null || hubRollupHash.size() == 0) {
				return;
			}
			
			String strKey = "Server Rollup Details";
			ArrayList measures = new ArrayList();
			if(hubRollupHash.containsKey(strKey)) 
				{

					ArrayList currAL = (ArrayList)hubRollupHash.get(strKey);
					if(currAL == null || currAL.size() == 0) 
						{
							return;
						}
					int lineCount=	currAL.size();
	
					for(int iCount = 0; iCount < lineCount; iCount++ ) 
					{
						String currLine = (String)currAL.get(iCount);
						if(currLine == null || currLine.length() == 0) 
						{
							continue;
						}
						String strLine = currLine.trim();
						// Lines with no colon, or one at position 0, give no value: "Version : 15"
						// gives "15".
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
			// One row without an instance name, with values in the order the lines appeared.
			addNewMeasure(measures);
	    }
	    catch (Exception tce){
	    	String errorMsg = EgInstallInfo.getStackTraceAsString(tce);
	    	logToErrorFile("ERROR", entity, errorMsg); 
	    }
	    
	}
	

	
}
