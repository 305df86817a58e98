package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class to compute the web service (http/https) measures 
 * for Virtual Centre managed infrastructures.
 */

public class VCWebService_cf extends VCConfigBase
{
	// This test returns three measures
	// http, https and webservice compatibility
	int measurecount = 3;

	public VCWebService_cf( final String[] strParams )
	{
		super( strParams );
		//Set the config info test property to false
		//Set the number of measures this test returns
		setConfigInfoTestFlag(false);
		setMeasureCount(measurecount);
	}

	// Overrides from the base class and gets the measures
	public void computeMeasures( final Hashtable measureClouds )
	{
		// Store all the measures in this array
		final Hashtable allmeasures = new Hashtable();

		//Nothing to report if no data was collected
        if(!isDataCollected())
	        return; 

		final Hashtable VCMgmtServerConfig = getVCMgmtServerConfigMeasures();
		if (VCMgmtServerConfig == null || VCMgmtServerConfig.size() <= 0)
			return;
		Hashtable featureTable =(Hashtable)VCMgmtServerConfig.get("WEBSERVICES");
		
		// Holds the http,https and ./sdk availability information
		if ( featureTable == null || featureTable.size() <= 0 )
			return;
		ArrayList networkModeList = new ArrayList();
		//The ArrayList will have three members
		//http,https and sdk availability measures
		String http = (String)featureTable.get("http");
		String https = (String)featureTable.get("https");
		String sdk = (String)featureTable.get("Compatible");
		// Throws NullPointerException if the "Compatible" entry is absent; any other value, for
		// example "Unknown", is reported unchanged.
		if(sdk.equalsIgnoreCase("True")) 
			sdk = "Enabled";
		else if (sdk.equalsIgnoreCase("False")) 
			sdk = "Disabled";
		// The order http, https, sdk must match the measure order the test declares.
		networkModeList.add( http );
		networkModeList.add( https );
		networkModeList.add( sdk );
		addNewMeasure( networkModeList);
	}
	public  static void main ( final String[] strParams )
	{
		final VCWebService_cf vpc = new VCWebService_cf( strParams );
		vpc.computeMeasures( new Hashtable() );
	}
}
