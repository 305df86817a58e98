package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONObject;

public class AppVolVersonTest_cf extends AppVolumeMgrBase {

	public AppVolVersonTest_cf(String[] argv)
	{
		super(argv);
		setMeasureCount(4);
		setConfigInfoTestFlag(false);
	}
	
	@Override
	public void computeMeasures(Hashtable rhTestObjects)
	{
		
		String version        = null;
		String internal        = null;
		String copyright       = null;
		ArrayList              alComponents     = null; 
		Map jsonData              = null;
		
		try
		{
			collectMeasures();
			
			if(isConnected == false)
			{
				System.err.println(new Date() + ":" + reportingName + ": AppVolVersonTest_cf : Connection with AppVolume fails hence returning");
				configError = true;
				return;
			}
			
			
			alComponents = getTestObjectData("version", reportingName);
			if( (alComponents != null) && (alComponents.size() > 0))
			{
				for(int i=0;i<alComponents.size();i++)
				{
					// Each element is cast to String before parsing; a wrong element type throws,
					// and the catch below sets configError.
					jsonData = (JSONObject) AppVolumeHelper.stringToJSON((String)alComponents.get(i));
					version        = "-";
					internal        = "-";
					copyright       = "-";
					
					if(jsonData != null)
					{
						// get the version information
						if(jsonData.containsKey("version"))
						{
							if(jsonData.get("version") != null)
							{
								version = (String) jsonData.get("version");
								// Only an exact single space or an empty string becomes "-", so "
								// " maps to "-" while "  " is kept as is.
								if((version.equalsIgnoreCase(" ")) || (version.length()==0))
								{
									version = "-";
								}
							}
						}
						//Get the internal information
						if(jsonData.containsKey("internal"))
						{
							if(jsonData.get("internal") != null)
							{
								internal = (String) jsonData.get("internal");
								if((internal.equalsIgnoreCase(" ")) || (internal.length()==0))
								{
									internal = "-";
								}
							}
						}
						// get the copyright information
						if(jsonData.containsKey("copyright"))
						{
							if(jsonData.get("copyright") != null)
							{
								copyright = (String) jsonData.get("copyright");
								if((copyright.equalsIgnoreCase(" ")) || (copyright.length()==0))
								{
									copyright = "-";
								}
							}
						}
						
						ArrayList comp = new ArrayList();
						comp.add(version);
						comp.add(internal);
						comp.add(copyright);
						
						
						addNewMeasure(comp);
					}
					else
					{
						// A record that fails to parse flags configError, but the loop still goes
						// on to the next record.
						configError = true;
					}

				}
			}
			else
			{
				configError = true;
			}
		}
		catch(Exception e)
		{
			configError = true;
		}
	}
	public static void main(String[] args)
	{	
		AppVolVersonTest_cf appVolVersonTest_cf = new AppVolVersonTest_cf(args);
		Hashtable rhTestObjects = new Hashtable();
		// The empty table is passed as is; computeMeasures never reads rhTestObjects.
		appVolVersonTest_cf.computeMeasures(rhTestObjects);
	}
}
