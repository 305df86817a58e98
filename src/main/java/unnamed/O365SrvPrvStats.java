/*
 * Runs a PowerShell script that reports service provisioning status per subscription. It turns the
 * script's tilde-separated output into one measure per subscription plus five detail tables, and
 * passes the measures to addNewMeasure. computeMeasures first resolves and caches the account's
 * initial domain, then empties the detail tables and measure_ht, builds and runs the command, and
 * parses each output line by its prefix. Subscription and service names pass through getUIName,
 * which maps them to display names read from the ini section named by Tag and cached in a static
 * table shared by all instances. The detail tables stay on the instance so the O365SrvPrvStats_DD
 * handlers can read them when a dimension is opened.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class O365SrvPrvStats extends EXOBaseTest
{
	/**
	 * Maps each display measure name to a list of five Doubles in the order success, pending
	 * input, pending provision, pending activation, disabled.
	 */
	public Hashtable measure_ht = new Hashtable();
	/**
	 * Static cache from subscription name to display name, shared by every instance and filled by
	 * getUIName from the ini file.
	 */
	static Hashtable SubcriptionUI_Name = new Hashtable();
	/**
	 * Each detail table maps a subscription display name to a list of strings of the form display
	 * name ~!~ service display name ~!~ detail text; the handler of the same kind in
	 * O365SrvPrvStats_DD looks rows up by that key.
	 */
	public Hashtable PendingActivationDD_ht = new Hashtable();
	public Hashtable PendingProvisionDD_ht = new Hashtable();
	public Hashtable PendingInputDD_ht = new Hashtable();
	public Hashtable Success_ht = new Hashtable();
	public Hashtable Disabled_ht = new Hashtable();
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Empty means the initial domain is not yet known; once resolved it is kept across runs.
	 */
	String O365_domain = "";
	static String Tag = "O365_Subscriptions";
    /**
     * Shared static tokenizer, so two threads parsing at once would overwrite each other's
     * position.
     */
    private static StringTokenizer st;
    /**
     * Clock time of the last ini load; it starts at zero, so the first getUIName call sees a large
     * elapsed time and loads the file.
     */
    private static long PreviousTime;

	public O365SrvPrvStats(String[] relativeTestParams)
	{
		super(relativeTestParams);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// Left empty so the first computeMeasures call resolves the domain.
		O365_domain = "";
	}

	/**
	 * Runs one collection cycle in a fixed order: no domain means no run, and the tables are
	 * emptied before new output is parsed into them.
	 */
	public void computeMeasures(Hashtable param_ht)
	{
		// Get Domain Name of O365 account; stop if it cannot be resolved
		if (O365_domain == null || O365_domain.equals(""))
		{
			O365_domain = util.getInitialDomain(xchngUserName, xchngPwd,
					domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
			// A failed lookup leaves the field empty, so the next run tries again.
			if (O365_domain.length() == 0)
			{
				logToErrorFile("ERROR", entity,
						"O365SrvPrvStats - Please check the o365 credentials");
				return;
			}
		}

		// Detail tables and measure_ht are replaced before parsing so that rows and values from
		// the previous run are not shown again.
		freetest();
		measure_ht = new Hashtable();
		// Calling csv method to generate CSV file
		O365provStatCSV();
		try
		{
			// Form the Powershell script name to execute
			String executeScript = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvisioningStatus.ps1\" "
					+ xchngUserName + " " + O365Util.O365Encrypt(xchngPwd)
					+ " " + proxyUsr + " " +
					O365Util.O365Encrypt(proxyPass) + " " + reportingName;

			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				// With signed scripts enabled, the same arguments go to the copy under
				// bin/PSSignedScripts.
				executeScript = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365ProvisioningStatus.ps1\" "
						+ xchngUserName + " " + O365Util.O365Encrypt(xchngPwd)
						+ " " + proxyUsr + " " +
						O365Util.O365Encrypt(proxyPass) + " " + reportingName;
			}

			String cmd = "powershell.exe \"" + executeScript;

			// Runs under runAs only when all three domain settings are set to something other than
			// blank or "none". If any one is blank or "none", powershell.exe runs directly.
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none")))
				cmd = runAs + " \""+ "-file " + executeScript +"\"";

			// Element 0 is read as the script's output lines and element 1 as its error lines; any
			// other shape ends the run with no measures.
			ArrayList l1 = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			if (l1 == null || l1.size() != 2) return;
			ArrayList errorLines = (ArrayList) l1.get(1);
			// Error lines are only logged; the output is still parsed.
			if (errorLines != null && errorLines.size() > 0)
			{
				logToErrorFile("ERROR", entity,
						"[O365SrvPrvStats]: Error occured in powershell script"
								+ errorLines);
			}
			ArrayList outputLines = (ArrayList) l1.get(0);
			// Empty output is only logged. The loop below does nothing, so no measures are reported.
			if (outputLines == null || outputLines.size() == 0)
			{
				logToErrorFile("INFO", entity,
						"[O365SrvPrvStats]: No service porvisioning details found");
			}
			for (int i = 0; i < outputLines.size(); i++)
			{
				  String line = outputLines.get(i).toString();
				if (line.startsWith("MeasureCnt"))
				{
					// Drops everything up to the first tilde. Each record then takes six tokens, a
					// name followed by five numbers; a shorter record makes nextToken throw, which
					// the catch below logs.
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
	                    while (st.hasMoreTokens())
	                    {
	                    	String AppName = st.nextToken().trim();
	                    	// The name is cut after its first colon here and after the next colon
	                    	// below, so a token "A:B:C" becomes "B:C" and then "C" is looked up in
	                    	// getUIName. A later record with the same display name replaces the
	                    	// earlier values.
	                    	String measureName = AppName.substring(AppName.indexOf(":")+ 1);
	                    	double success = util.toDouble(st.nextToken());
	                    	double PendingInput=util.toDouble(st.nextToken());
	                    	double PendingProvision=util.toDouble(st.nextToken());
	                    	double PendingActivation=util.toDouble(st.nextToken());
	                    	double Disabled=util.toDouble(st.nextToken());
	                    	String UIMeasureName = getUIName(measureName.substring(measureName.indexOf(":") + 1), measurePeriod);
	                        ArrayList vals=new ArrayList();
	                        vals.add(new Double(success));
	                        vals.add(new Double(PendingInput));
	                        vals.add(new Double(PendingProvision));
	                        vals.add(new Double(PendingActivation));
	                        vals.add(new Double(Disabled));
	                        measure_ht.put(UIMeasureName, vals);
	                    }
				}
				if (line.startsWith("PendingActivationDD"))
				{
					// Detail records take three tokens: subscription name, service name and detail
					// text. For "A:B~Svc~text" the key is getUIName("B"), the stored string is
					// that name ~!~ getUIName("Svc") ~!~ text, and rows with the same key collect
					// in one list.
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
                    while (st.hasMoreTokens())
                    {
                    	String appName = st.nextToken();
                    	String serviceName = st.nextToken();
                    	String dim = st.nextToken();
                    	String modifieddDim = getUIName(appName.substring(appName.indexOf(":") + 1), measurePeriod);
                    	String uiname=getUIName(serviceName, measurePeriod);
                    	String storeddDim = modifieddDim + "~!~" + uiname + "~!~" + dim;
                        if (PendingActivationDD_ht.containsKey(modifieddDim))
                        {
                        	ArrayList alr = (ArrayList) PendingActivationDD_ht.get(modifieddDim);
                            alr.add(storeddDim);
                        }
                        else
                        {
                        	ArrayList alrr = new ArrayList();
                            alrr.add(storeddDim);
                            PendingActivationDD_ht.put(modifieddDim, alrr);
                        }
                    }

				}
				// Same three-token layout as the pending activation records, kept in
				// PendingProvisionDD_ht.
				if (line.startsWith("PendingProvisionDD"))
				{
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
                    while (st.hasMoreTokens())
                    {
                    	String appName = st.nextToken();
                    	String serviceName = st.nextToken();
                    	String dim = st.nextToken();
                    	String modifieddDim = getUIName(appName.substring(appName.indexOf(":") + 1), measurePeriod);
                    	String uiname=getUIName(serviceName, measurePeriod);
                    	String storeddDim = modifieddDim + "~!~" + uiname + "~!~" + dim;
                        if (PendingProvisionDD_ht.containsKey(modifieddDim))
                        {
                        	ArrayList alr = (ArrayList) PendingProvisionDD_ht.get(modifieddDim);
                            alr.add(storeddDim);
                        }
                        else
                        {
                        	ArrayList alrr = new ArrayList();
                            alrr.add(storeddDim);
                            PendingProvisionDD_ht.put(modifieddDim, alrr);
                        }
                    }

				}
				// Same layout again, kept in PendingInputDD_ht.
				if (line.startsWith("PendingInputDD"))
				{
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
                    while (st.hasMoreTokens())
                    {
                    	String appName = st.nextToken();
                    	String serviceName = st.nextToken();
                    	String dim = st.nextToken();
                    	String modifieddDim = getUIName(appName.substring(appName.indexOf(":") + 1), measurePeriod);
                    	String uiname=getUIName(serviceName, measurePeriod);
                    	String storeddDim = modifieddDim + "~!~" + uiname + "~!~" + dim;
                        if (PendingInputDD_ht.containsKey(modifieddDim))
                        {
                        	ArrayList alr = (ArrayList) PendingInputDD_ht.get(modifieddDim);
                            alr.add(storeddDim);
                        }
                        else
                        {
                        	ArrayList alrr = new ArrayList();
                            alrr.add(storeddDim);
                            PendingInputDD_ht.put(modifieddDim, alrr);
                        }
                    }

				}
				// Same layout, kept in Success_ht.
				if (line.startsWith("SuccessDD"))
				{
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
                    while (st.hasMoreTokens())
                    {
                    	String appName = st.nextToken();
                    	String serviceName = st.nextToken();
                    	String dim = st.nextToken();
                    	String modifieddDim = getUIName(appName.substring(appName.indexOf(":") + 1), measurePeriod);
                    	String uiname=getUIName(serviceName, measurePeriod);
                    	String storeddDim = modifieddDim + "~!~" + uiname + "~!~" + dim;
                        if (Success_ht.containsKey(modifieddDim))
                        {
                        	ArrayList alr = (ArrayList) Success_ht.get(modifieddDim);
                            alr.add(storeddDim);
                        }
                        else
                        {
                        	ArrayList alrr = new ArrayList();
                            alrr.add(storeddDim);
                            Success_ht.put(modifieddDim, alrr);
                        }
                    }

				}
				// Same layout, kept in Disabled_ht.
				if(line.startsWith("DisabledDD"))
				{
					line = line.substring(line.indexOf("~") + 1).trim();
					st = new StringTokenizer(line, "~");
                    while (st.hasMoreTokens())
                    {
                    	String appName = st.nextToken();
                    	String serviceName = st.nextToken();
                    	String dim = st.nextToken();
                    	String modifieddDim = getUIName(appName.substring(appName.indexOf(":") + 1), measurePeriod);
                    	String uiname=getUIName(serviceName, measurePeriod);
                    	String storeddDim = modifieddDim + "~!~" + uiname + "~!~" + dim;
                       if (Disabled_ht.containsKey(modifieddDim))
                        {
                        	ArrayList alr = (ArrayList) Disabled_ht.get(modifieddDim);
                            alr.add(storeddDim);
                        }
                        else
                        {
                        	ArrayList alrr = new ArrayList();
                            alrr.add(storeddDim);
                            Disabled_ht.put(modifieddDim, alrr);
                        }
                    }
				}
			}
			// Adding all Measure values
			Set keys = measure_ht.keySet();
			Iterator interator = keys.iterator();
			String key="";
			// Hashtable iteration order is not defined, so measures are added in no fixed order.
			while(interator.hasNext())
			{
			    key=(String)interator.next();
				ArrayList l2 = (ArrayList)measure_ht.get(key);
				addNewMeasure(key, l2);
			}
		}
		catch(Exception e)
		{
			// An exception raised before the loop above means no measure from this run is added,
			// because addNewMeasure is called only after all lines are parsed.
			e.printStackTrace();
			logToErrorFile("ERROR", entity,
					"Error Occured O365SrvPrvStats" + e);
		}

	}

	  /**
	   * Returns the display name for subname. It returns subname itself when the cache has no
	   * entry, since the NullPointerException from the missing key is caught, or when the entry is
	   * the text "null".
	   */
	  private static String getUIName(String subname, long measurePeriod) {
		    try
		    {
		      long currentTime = System.currentTimeMillis();
		      long sleepTime = currentTime - PreviousTime;
		      // The ini file is read only while the cache is empty and at least nine tenths of
		      // measurePeriod has passed since the last load; for a measurePeriod of 300000, the
		      // elapsed milliseconds must reach 270000. Nothing shown empties the cache once it is
		      // filled, so later ini edits are not picked up.
		      if ((SubcriptionUI_Name.isEmpty()) && (sleepTime >= 0.9D * measurePeriod))
		      {
		        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		        String[] categories = ini.getLinesUnderSubject(Tag);
		        for (int i = 0; i < categories.length; i++)
		        {
		          // Each line is split at "=" into subscription name and display name; a line
		          // without "=" makes nextToken throw, and that exception is not caught here, so
		          // it passes to the caller.
		          StringTokenizer st = new StringTokenizer(categories[i], "=");
		          String subNmae = st.nextToken().trim();
		          String uiName = st.nextToken().trim();
		          SubcriptionUI_Name.put(subNmae, uiName);
		          // Set inside the loop, so an empty section leaves PreviousTime unchanged.
		          PreviousTime = currentTime;
		        }
		        if (((String)SubcriptionUI_Name.get(subname)).equalsIgnoreCase("null")) {
		          return subname;
		        }
		        return (String)SubcriptionUI_Name.get(subname);
		      }
		      if (((String)SubcriptionUI_Name.get(subname)).equalsIgnoreCase("null")) {
		        return subname;
		      }
		      return (String)SubcriptionUI_Name.get(subname);
		    } catch (NullPointerException ex) {
		    }
		    return subname;
		  }

	/**
	 * To Clear the detailed diagnosis Hash tables
	 */
	public void freetest()
	{
		// New tables are assigned rather than cleared, so the detail handlers, which read these
		// fields from the test on each call, see only this run's rows.
		PendingActivationDD_ht = new Hashtable();
		PendingProvisionDD_ht = new Hashtable();
		PendingInputDD_ht = new Hashtable();
		Disabled_ht = new Hashtable();
		Success_ht = new Hashtable();
	}

}
