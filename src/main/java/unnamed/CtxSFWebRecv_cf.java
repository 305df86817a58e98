package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports one configuration row per Receiver for Web site, built from the lines under
 * "ReceiverForWeb" that collectMetrics gathers.
 */
public class CtxSFWebRecv_cf extends CtxSFConfigTestBase 
{
	// For WebReceiver cf test
	public CtxSFWebRecv_cf(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable input)
	{
		try
		{
			//Collect data by running command and parsing output
			collectMetrics();

			// The key is reportingName plus ":ReceiverForWeb". If the key is missing or the list
			// is empty, nothing is reported.
			ArrayList webList = (ArrayList) outputHash.get(reportingName + ":" + "ReceiverForWeb");
			if ( webList == null || webList.size() == 0) return;

			/*
			XXXX-----
			Name: Receiver Web
			Website URL: /Citrix/Receiver/
			Classic Experience Enabled: Disabled
			Site: site1
			Store: Store1
			Store URL: <store discovery URL>
			Store Authenticated: Yes
			HTML5 Version: 2.x and higher
			Authentication methods: Explicit [ --None-- ]
			Shortcuts to Websites: On
			Deployment: Public
			App Shortcuts: Off
			StoreFront administrator logging enabled: Yes
			*/

			// Parsing 			
			String websiteName			= "";
			String websiteUrl			= "-";
			// Defaults to "Disabled" rather than "-", since a missing value is read as the feature
			// being off.
			String classicEnabled		= "Disabled";
			String storeName			= "-";
			String storeUrl				= "-";
			String storeAuthenticated	= "-";
			String html5Ver				= "-";
			String authMethods			= "-";
			String shortcut				= "-";
			String deployment			= "-";
			String value				= "-";
			int idx						= 0;

			String line					= null;
			int lineCt					= webList.size();			
			for ( int i=0; i <= lineCt; i++ ) {
				line = (i < lineCt) ? (String) webList.get(i) : "XXXX-----";
				if ( line == null || line.trim().length() == 0 ) {
					continue;
				}
				line = line.trim();

				// A separator line closes the site parsed so far. A separator is assumed after the
				// last line, so the final block is emitted too.
				if ( line.startsWith("XXXX-----") )
				{
					// Blocks without a Name line are dropped.
					if ( websiteName != null && websiteName.length() > 0 )
					{
						// The order of this list is the measure order. Changing it moves values
						// between columns.
						ArrayList list = new ArrayList();
						list.add(websiteUrl);					// 0 Website URL
						list.add(classicEnabled);				// 1 Classic Experience Enabled
						list.add(storeName);					// 2 Store Name
						list.add(storeUrl);						// 3 Store URL
						list.add(storeAuthenticated);			// 4 Store Authenticated
						list.add(html5Ver);						// 5 HTML5 Version
						list.add(authMethods);					// 6 Authentication methods
						list.add(shortcut);						// 7 Shortcuts to Websites
						list.add(deployment);					// 8 Deployment

						System.out.println("[CtxSFWebRecv_cf]... info - " + websiteName + " measureList : " + list);
						addNewMeasure(websiteName, list);
					}

					websiteName			= "";
					websiteUrl			= "-";
					classicEnabled		= "Disabled";
					storeName			= "-";
					storeUrl			= "-";
					storeAuthenticated	= "-";
					html5Ver			= "-";
					authMethods			= "-";
					shortcut			= "-";
					deployment			= "-";
					continue;
				}

				// Name: Receiver Web
				idx = line.indexOf("Name:");
				if ( idx > -1 )
				{
					value = line.substring(line.indexOf(":") + 1);
					if (value != null && value.trim().length() > 0) 
					{
						//1. Website name 
						websiteName = value.trim();
					}
					continue;
				}

				// Website URL: /Citrix/Receiver/
				idx = line.indexOf("Website URL:");
				if ( idx > -1 ) 
				{
					value = line.substring(line.indexOf(":") + 1);
					if (value != null && value.trim().length() > 0) 
					{
						//2. URL address of the website
						websiteUrl = value.trim();
					}
					continue;
				}

				idx = line.indexOf("Classic Experience Enabled:");
				if ( idx > -1 ) 
				{
					// Classic Experience Enabled: Disabled / Enabled
					value = line.substring(line.indexOf(":") + 1);
					// A "-" value keeps the "Disabled" default.
					if (value != null && value.trim().length() > 0 && (value.trim().equals("-") == false) ) 
					{
						//3. Classic Exerience Enabled
						classicEnabled = value.trim();
					}
					continue;
				}

				// Store: Store1 
				idx = line.indexOf("Store:");
				if ( idx > -1 ) 
				{
					value = line.substring(line.indexOf(":") + 1);
					if (value != null && value.trim().length() > 0) 
					{
						//4. Store Name
						storeName = value.trim();
					}
					continue;
				}

				// Store URL: <store discovery URL>
				idx = line.indexOf("Store URL:");
				if ( idx > -1 ) 
				{

					value = line.substring(line.indexOf(":") + 1);
					if (value != null && value.trim().length() > 0) 
					{
						//5. Store URL
						storeUrl = value.trim();
					}
					continue;
				}

				// Store Authenticated: Yes
				idx = line.indexOf("Store Authenticated:");
				if ( idx > -1 ) 
				{
					value = line.substring(line.indexOf(":") + 1);
					if (value != null && value.trim().length() > 0) 
					{
						//6. Store Authenticated
						storeAuthenticated = value.trim();
					}
					continue;
				}

				// HTML5 Version: 2.x and higher 
				idx = line.indexOf("HTML5 Version:");
				if ( idx > -1 ) 
				{
					value = line.substring(line.indexOf(":") + 1);
					if (value != null && value.trim().length() > 0) 
					{
						//7. HTML5 Version
						html5Ver = value.trim();
					}
					continue;
				}

				// Authentication methods: Explicit [ --None-- ]
				idx = line.indexOf("Authentication methods:");
				if ( idx > -1 ) 
				{
					value = line.substring(line.indexOf(":") + 1);
					if (value != null && value.trim().length() > 0) 
					{
						//8. Authentication methods
						authMethods = value.trim();
					}
					continue;
				}

				// Shortcuts to Websites: On 
				idx = line.indexOf("Shortcuts to Websites:");
				if ( idx > -1 ) 
				{
					value = line.substring(line.indexOf(":") + 1);
					if (value != null && value.trim().length() > 0) 
					{
						//9. Shortcuts to Websites
						shortcut = value.trim();
					}
					continue;
				}

				// Deployment: Public 
				idx = line.indexOf("Deployment:");
				if ( idx > -1 ) 
				{
					value = line.substring(line.indexOf(":") + 1);
					if (value != null && value.trim().length() > 0) 
					{
						//10. Deployment
						deployment = value.trim();
					}
					continue;
				}
							
			}

		}catch(Exception ex){
			String error = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, error);
		}

	}


	public static void main(String args[]) 
	{
		// Create instance
		CtxSFWebRecv_cf cm = new CtxSFWebRecv_cf(args);
		// Calculate measure
		cm.computeMeasures(new Hashtable());
	}
}
