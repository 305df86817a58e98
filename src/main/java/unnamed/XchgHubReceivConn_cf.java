/*
 * Turns the "RECEIVE Connectors settings" section of the shared hub transport output into one row
 * per connector. The row is named by the value of the latest Identity line and holds the values of
 * the four other colon lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgHubReceivConn_cf extends XchgHubTransConfigBase {

	public XchgHubReceivConn_cf(String[] args)
	{
		super(args);

       	setMeasureCount(4);  
        setConfigInfoTestFlag(true);	

	}
	
	public void computeMeasures(Hashtable info)
	{
		try {
				collectMetrics();
		
			Hashtable hubReceivConnHash = (Hashtable)XchgHubTransConfigBaseHash.get(reportingName);		
			if(hubReceivConnHash == null || hubReceivConnHash.size() == 0) {
				return;
			}
			
			String strKey = "RECEIVE Connectors settings";
			if(hubReceivConnHash.containsKey(strKey)) {

				ArrayList mList = (ArrayList)hubReceivConnHash.get(strKey);
				if(mList == null || mList.size() == 0) 
				{
					return;
				}

				int lineCount=	mList.size();
				ArrayList measures = new ArrayList();
		
				
				// Name applied to the row being built; cleared after each row is emitted.
				String sIdentity = "";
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
						// "Identity" names the connector, every other "key : value" line is a measure
						String key = strLine.substring(0,iPos);
						// A line such as ": x" whose key is blank is skipped.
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
						
						
						// A row is emitted as soon as four values collect: Identity A then four
						// lines gives addNewMeasure("A", [v1, v2, v3, v4]). Fewer than four values
						// left at the end are never emitted.
						if(measures != null && (measures.size() >= 4)) {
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
