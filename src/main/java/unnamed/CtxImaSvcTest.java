/*
 * Runs an IMATest.exe probe, either locally or on the monitored host through XCmdGeneric, and
 * reports one measure of two values, a status and an app count, read from its output lines.
 * setRealCmd rebuilds the quoted command on each call before computeMeasures executes it. The
 * folder comes from the Health_monitor_test_path parameter, or else from the folder cached per
 * reportingName in CitrixHomeHelper.citrixHomeHash.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxImaSvcTest extends GenericTest
{
	private String realCmd = "";
	private static String ctxTestsPath="\\HealthMon\\Tests\\Citrix";
	private static String cmd = "IMATest.exe";
	private EgUtilities egutil = null;
	private XCmdGeneric xcmdG = null;
	private String path="";

    public CtxImaSvcTest(String[] args)
    {
        super(args);

		isNewDynamicInfoTest = true;
		path = getValueForParam("Health_monitor_test_path");
    }

    public void computeMeasures(Hashtable hm)
    {
        try
        {
			setRealCmd();
			ArrayList tuple = null;
			if(!meAgentless)
			{
				egutil = EgUtilities.createInstance();
				tuple = egutil.getExecOutputLines(realCmd);
			}
			else if(isPerfmon)
			{
				checkNbt();
				if(nbtName == null)
				{
					errorMsg = "Failed to get the NETBios name for  "+reportingName;
					setErrorMessage(errorMsg);
					xcmdG = null;
					return;
				}

				if(xcmdG == null)
					xcmdG = new XCmdGeneric(nbtName);
				
				tuple = xcmdG.executeRemoteCommand(realCmd);
			}

			// The result needs at least two elements, and only element 0, the list of output
			// lines, is read.
			if(tuple == null || tuple.size() < 2)
			{
				System.out.println(entity+" Output is null or size < 2 for cmd is "+ realCmd);
				return;
			}

			ArrayList ls = (ArrayList)tuple.get(0);
			if(ls == null || ls.size() == 0)
			{
				System.out.println(entity+" Output is null or empty for cmd is "+ realCmd);
				return;
			}

			// -5 stays for any value that no matching line supplies, and it is reported as is.
			double status = -5;
			double numApps = -5;
			int len = ls.size();
			for(int i=0; i < len; i++)
			{
				String str = (String)ls.get(i);
				if(str == null)
					continue;

				str = str.trim();
				if(str.length() != 0 && str.startsWith("IMATest"))
				{
					if(str.startsWith("IMATest GetAppList: the number of apps"))
					{
						if(str.indexOf("apps") > -1)
						{
							// Skips "apps" and one more character, so "... the number of apps: 12"
							// gives "12" and numApps 12; unparsable text leaves -5.
							String tmp = str.substring(str.lastIndexOf("apps")+5).trim();
							try
							{
								numApps = Double.parseDouble(tmp);
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
						continue;
					}

					if(str.startsWith("IMATest Main:"))
					{
						if(str.indexOf("is") > -1)
						{
							// Takes the text three characters past the last "is"; "... result is
							// 0x0" gives "0x0" and status 0, and any other text gives 1.
							String tmp = str.substring(str.lastIndexOf("is")+3).trim();
							if(tmp.equalsIgnoreCase("0x0"))
								status = 0;
							else
								status = 1;
						}
					}
				}
			}

			ArrayList al = new ArrayList();
			al.add(new Double(status));
			al.add(new Double(numApps));

			addNewMeasure(al);
        }
        catch(Exception ex)
        {
            String te = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, te);
        }
    }

	private void setRealCmd()
	{
		String folder = "";
		if(path != null && path.length() > 0 && !path.equalsIgnoreCase("none") && !path.equalsIgnoreCase("default"))
		{
			// One trailing separator is dropped, and stays dropped in path, so "C:\Tools\" yields
			// the quoted "C:\Tools\IMATest.exe".
			if(path.endsWith("\\"))
				path = path.substring(0, path.length()-1);
			else if(path.endsWith("/"))
				path = path.substring(0, path.length()-1);
				
			realCmd = "\""+path+"\\"+cmd+"\"";
		}
		else
		{
			if(!meAgentless) 
			{
				// On a miss, setCitrixHome runs and the shared table is read again; if it is still
				// empty, folder stays "" and the command becomes just the quoted "\IMATest.exe".
				String str = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(str == null)
				{
					CitrixHomeHelper ch = new CitrixHomeHelper(reportingName, meAgentless, ctxTestsPath);
					ch.setCitrixHome("Citrix");
					str = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(str != null)
						folder = str;
				}
				else
					folder = str;
			}
			else if(isPerfmon)
			{
				checkNbt();
				if(nbtName == null)
				{
					errorMsg = "Failed to get the NETBios name for  "+reportingName;
					setErrorMessage(errorMsg);
					// Returns with realCmd unchanged from its previous value.
					return;
				}

				String str = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(str == null)
				{
					CitrixHomeHelper ch = new CitrixHomeHelper(nbtName, reportingName, true, ctxTestsPath);
					ch.setCitrixHome("Citrix");

					str = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(str != null)
						folder = str;
				}
				else
					folder = str;
			}
				
			realCmd = "\""+folder+"\\"+cmd+"\"";
		}
	}

}
