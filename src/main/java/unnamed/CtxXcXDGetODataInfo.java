package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the monitoring (OData) data of an on-premises XenDesktop site from its delivery controllers
 * through the CtxDirectorData collector, the way CtxCdGetODataInfo does for a Citrix Cloud site (same
 * settings, same parsing), and keeps the parsed tables in parsedOutputHash under the reporting name.
 */
public class CtxXcXDGetODataInfo extends CtxCdGetODataInfo
{
	private String username = "";
	private String password = "";
	private String domain = "";
	private String controllerIPs = "";
	private boolean isSsl = false;
	private int controllerPortNo = 80;

	/**
	* @param username - user of the delivery controllers
	* @param password
	* @param domain - domain (FQDN) of the user
	* @param controllerIPs - the delivery controllers of the site
	* @param reportingName - Unique name for this particular site
	* @param isSsl - true when the controllers are asked over HTTPS
	* @param controllerPortNo - port of the controllers
	*/
	public CtxXcXDGetODataInfo(String username, String password, String domain, String controllerIPs, String reportingName, boolean isSsl, int controllerPortNo)
	{
		super("", "", reportingName, "none", "none", "none", "none", false);
		this.username = username;
		this.password = password;
		this.domain = domain;
		this.controllerIPs = controllerIPs;
		this.isSsl = isSsl;
		this.controllerPortNo = controllerPortNo;
	}

	public void getExecData()
	{
		Runtime rt = null;
		try
		{
			long lastConnectionId = 0;
			long lastConnectionIdInSessions = 0;
			Long idLong = (Long) lastConnIdHash.get(reportingName);
			Long idLongSessions = (Long) lastConnIdInSessionsHash.get(reportingName);
			
			if (idLong != null)
			{
				lastConnectionId = idLong.longValue();
			}
			
			if (idLongSessions!= null)
			{
				lastConnectionIdInSessions = idLongSessions.longValue();
			}

			String logFilePath = EgInstallInfo.getInstallDir() + "/lib";
			 
			// Spaces are replaced only in the path passed on the command line
			String exeLogFilePath = findAndReplaceInfoString(logFilePath, " ", "~$~");

			String logFileName = this.reportingName + "_CtxXDData.log"; 
			String completeLogFilePath = logFilePath + "/" + logFileName;

			File logFile = new File(completeLogFilePath);

			// The previous output file is deleted first, so a failed run cannot be parsed as stale
			// data.
			if (logFile != null && logFile.exists())
			{
				logFile.delete();
			}
			
			String exeFile = EgInstallInfo.getInstallDir() + "/lib/CtxDirectorData.exe";

			String commandParams = " -ControllerIP " + this.controllerIPs + " -Port " + this.controllerPortNo
					+ " -UserName " + "\"" + this.username + "\"" + " -Password " + this.password
					+ " -Domain " + this.domain + " -IsSSLEnabled " + this.isSsl
					+ " -LastConnectionID " + lastConnectionId
					+ " -MaxSessionDays " + this.maxSessionDays + " -ClientInfo " + this.clientInfo
					+ " -LastConnectionIdInSessions " + lastConnectionIdInSessions
					+ " -LogFilePath " + exeLogFilePath + " -LogFileName " + logFileName;

			String execCmd = exeFile + " " + commandParams;

			// The password is masked in the log
			System.out.println("[CtxXcXDGetODataInfo] execCmd for " + reportingName + " is "
					+ execCmd.replace(" -Password " + this.password + " -Domain ", " -Password ***** -Domain "));

			// A generic method to execute the exe and collecting the data from stdout.
			// There is no sample data in stdout. It was already writing to logFilePath.
			EgUtilities.createInstance().getExecOutputLines(execCmd);

			ArrayList exeOutputLines = readFromLogFile(completeLogFilePath);

			// No output file, or an empty one, clears this reporting name's report data and
			// incomplete timings.
			if (exeOutputLines == null || exeOutputLines.size() == 0)
			{
				clearData();
				return;
			}

			// Index 1 is read directly. A file with exactly one line throws
			// IndexOutOfBoundsException, which the catch below only prints.
			String siteAccessMsg = (String) exeOutputLines.get(1);

			if ((siteAccessMsg.toLowerCase()).indexOf("~@~ error: site not reachable") > -1 || (siteAccessMsg.toLowerCase()).indexOf("~@~ error: failed to get bearer token") > -1)
			{
				clearData();
				return;
			}
			
			//fill data to hashtable. 
			// Parsing all the exe Output lines to Parsed Hashtable line by line, values separated by VALUE_SEPARATOR.
			fillData(exeOutputLines);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
