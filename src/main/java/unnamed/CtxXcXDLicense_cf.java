/*
 * Reports the license server properties as one measure row. computeMeasures runs collectMetrics,
 * then reads outputHash under reportingName:LicenseServer. It takes the first line, splits it on
 * #~# with myTokenizer, and passes the tokens to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDLicense_cf extends CtxXDConfigTestBase
{
    public CtxXcXDLicense_cf(String[] configs) 
    {
        super(configs);
    	setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
    }	
	
     @Override
     public void computeMeasures(Hashtable classNames) 
     {
		try
		{	
			collectMetrics();
			ArrayList requestedData = null;
			String temp = null;
			
			requestedData = (ArrayList)outputHash.get(reportingName + ":LicenseServer");
			if(requestedData == null || requestedData.size() == 0) 
				return;					
			// only the first line holds the license server properties
			temp = (String) requestedData.get(0);
			// A missing, blank or separator-free line ends the run with no row, as does an empty
			// token list. Exceptions are logged under entity.
			if ((temp== null) || ( temp.trim().length() == 0) || (temp.indexOf("#~#") == -1))
			{
				 return;
			}
			ArrayList properties = myTokenizer(temp,"#~#") ;
			if(properties == null || properties.size() == 0)
			{
				return;
			}
			addNewMeasure(properties);
        }
		catch(Exception e)
        {
            String exMsgString = EgInstallInfo.getStackTraceAsString(e);
    		logToErrorFile("Error", entity, exMsgString);
        }				
    }	
}
