/*
 * Collects configuration data from a remote VDI-in-a-Box host over SSH and serves field lookups
 * from it. The constructor reads host, user, password and port parameters, then binds each
 * instance to a lock object shared by every instance with the same reportingName. collectMeasures
 * throttles to about one pass per measurePeriod per reportingName. Each pass runs
 * connectWithVDIinaBox, which reads store files with "cat", parses them with parseFileOutput into
 * lists of field tables, and stores them in the static measureHashTable under
 * "<Kind>Output:<reportingName>". getValueBasedOnID later finds a record by its "id" field and
 * returns one field from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VDIinBoxConfigBase extends GenericTest{

	/**
	 * Stay empty, and the port stays 22, unless the matching parameter is set to a real value.
	 */
	private String vdi_in_a_box_host = "";
	private String vdi_in_a_box_user = "";
	private String vdi_in_a_box_pwd = "";
	private int sshPort = 22;
	
	/**
	 * Guards syncHash so that two instances created at once get the same per-reportingName lock.
	 */
	private static String globalSync = new String("VDIinBoxGlobalSync");
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Replaced in the constructor by the shared lock for this reportingName, so collectMeasures is
	 * serialized across instances that report under the same name.
	 */
	private String sync = new String("VDIManager");
	
	/**
	 * reportingName to the time in milliseconds of the last completed collection, shared across
	 * instances.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Keys are "<Kind>Output:<reportingName>". Values are lists of field Hashtables, except for
	 * LicenseOutput, which holds the raw output lines.
	 */
	public static Hashtable measureHashTable = new Hashtable();
		
	public VDIinBoxConfigBase( String argv [])
	{
		super(argv);
		
		synchronized(globalSync)
		{
			if(syncHash.get(reportingName) == null)
				syncHash.put(reportingName, new String(reportingName));
			sync = (String)syncHash.get(reportingName);
		}
		
		synchronized(sync)
		{
			String tempValue = getValueForParam("VDI_in_a_box_host");
			
			if(tempValue != null && tempValue.trim().length() > 0)
			{
				tempValue = tempValue.trim();
				// Blank values and the markers "null", "none" and "$unconfigured" are ignored in
				// any letter case, so the default is kept.
				if (!tempValue.equalsIgnoreCase("null") && !tempValue.equalsIgnoreCase("none") &&	!tempValue.equalsIgnoreCase("$unconfigured"))
					vdi_in_a_box_host = tempValue;
			}
			
			tempValue = getValueForParam("VDI_in_a_box_username");
			if(tempValue != null && tempValue.trim().length() > 0)
			{
				tempValue = tempValue.trim();
				if (!tempValue.equalsIgnoreCase("null") && !tempValue.equalsIgnoreCase("none") &&	!tempValue.equalsIgnoreCase("$unconfigured"))
					vdi_in_a_box_user = tempValue;
			}
			
			tempValue = getValueForParam("VDI_in_a_box_password");
			if(tempValue != null && tempValue.trim().length() > 0)
			{
				tempValue = tempValue.trim();
				if (!tempValue.equalsIgnoreCase("null") && !tempValue.equalsIgnoreCase("none") &&	!tempValue.equalsIgnoreCase("$unconfigured"))
					vdi_in_a_box_pwd = tempValue;
			}
			
			tempValue = getValueForParam("ssh_port");
			if(tempValue != null && tempValue.trim().length() > 0)
			{
				tempValue = tempValue.trim();
				if (!tempValue.equalsIgnoreCase("null") && !tempValue.equalsIgnoreCase("none") &&	!tempValue.equalsIgnoreCase("$unconfigured"))
				{	
					try {
						// A port that does not parse falls back to 22.
						sshPort = Integer.parseInt(tempValue);
					}catch(Exception e)
					{
						sshPort = 22;
					}
				}
			}
		}
	}
	
	/**
	 * Runs a collection only when at least 90% of measurePeriod has passed since the last one for
	 * this reportingName; for example, with measurePeriod 300000 the gap must reach 270000. On the
	 * first call lastInvokedTime is 0, so the check always passes.
	 */
	public void collectMeasures()
	{
		long lastInvokedTime = 0;
		long currentTime = 0;
		Long inp = null;
		
		synchronized(sync) {
			try
			{
				inp = (Long)lastTimeHash.get(reportingName);
				
				if(inp != null)
					lastInvokedTime = inp;
				
				currentTime = System.currentTimeMillis() - lastInvokedTime;
				if( currentTime >= ((0.90)*measurePeriod) )
				{
					connectWithVDIinaBox();
					
					// Reset the last invoked time
					long time = System.currentTimeMillis();
					lastTimeHash.put(reportingName, new Long(time));
				}
			}
			catch(Exception MainException)
			{
				logToErrorFile("ERROR","VDIinBoxConfigBase",EgInstallInfo.getStackTraceAsString(MainException));
			}
		}
	}
	
	/**
	 * Each file is read and stored on its own; a missing or empty result leaves that kind's
	 * earlier entry in measureHashTable unchanged.
	 */
	private void connectWithVDIinaBox()
	{
		try
		{
			String template_file = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/template.cli";
			String image_file = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/image.cli";
			String resource_file = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/resource.cli";
			String instance_file = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/instance.cli";
			String domain_file = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/domain.cli";
			String user_file = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/user.cli";
			String user_group_file = "/home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/group.cli";
			String license_cli = "/home/kvm/kvm/infrasys/license/citrix/licensing/LS/lmstat -a -c /home/kvm/kvm/install/servlet_container/webapps/dt/WEB-INF/etc/store/license/citrix_startup.lic";
			
			String command = "";
			ArrayList outputLine = null;
			ArrayList dataList = null;
			
			// Template file
			command = "cat " + template_file;
			// executeCommandRemotely opens a separate SSH connection for each of the eight
			// commands.
			outputLine = executeCommandRemotely(command);
			if(outputLine != null && outputLine.size() > 0)
			{
				dataList = parseFileOutput(outputLine);
				if(dataList != null && dataList.size() > 0)
					measureHashTable.put("TemplateOutput:" + reportingName, dataList);
			}
			
			// Image file
			command = "cat " + image_file;
			outputLine = executeCommandRemotely(command);
			if(outputLine != null && outputLine.size() > 0)
			{
				dataList = parseFileOutput(outputLine);
				if(dataList != null && dataList.size() > 0)
					measureHashTable.put("ImageOutput:" + reportingName, dataList);
			}
			
			//resource file
			command = "cat " + resource_file;
			outputLine = executeCommandRemotely(command);
			if(outputLine != null && outputLine.size() > 0)
			{
				dataList = parseFileOutput(outputLine);
				if(dataList != null && dataList.size() > 0)
					measureHashTable.put("ResourceOutput:" + reportingName, dataList);
			}
			
			//instance file
			command = "cat " + instance_file;
			outputLine = executeCommandRemotely(command);
			if(outputLine != null && outputLine.size() > 0)
			{
				dataList = parseFileOutput(outputLine);
				if(dataList != null && dataList.size() > 0)
					measureHashTable.put("InstanceOutput:" + reportingName, dataList);
			}
			
			//domain file
			command = "cat " + domain_file;
			outputLine = executeCommandRemotely(command);
			if(outputLine != null && outputLine.size() > 0)
			{
				dataList = parseFileOutput(outputLine);
				if(dataList != null && dataList.size() > 0)
					measureHashTable.put("DomainOutput:" + reportingName, dataList);
			}
			
			//user file
			command = "cat " + user_file;
			outputLine = executeCommandRemotely(command);
			if(outputLine != null && outputLine.size() > 0)
			{
				dataList = parseFileOutput(outputLine);
				if(dataList != null && dataList.size() > 0)
					measureHashTable.put("UserOutput:" + reportingName, dataList);
			}
			
			//group file
			command = "cat " + user_group_file;
			outputLine = executeCommandRemotely(command);
			if(outputLine != null && outputLine.size() > 0)
			{
				dataList = parseFileOutput(outputLine);
				if(dataList != null && dataList.size() > 0)
					measureHashTable.put("UserGroupOutput:" + reportingName, dataList);
			}
			
			// License status
			outputLine = executeCommandRemotely(license_cli);
			if(outputLine != null && outputLine.size() > 0)
				measureHashTable.put("LicenseOutput:" + reportingName, outputLine);
		
		}catch(Exception e)
		{
			logToErrorFile("Error","VDIinBoxConfigBase",EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Parses lines of at least three whitespace tokens. A "remember" line starts a new record, and
	 * other lines add field to value; the third token is ignored. A record is only added to the
	 * list when the next "remember" line arrives, or at the end of the input.
	 */
	private ArrayList parseFileOutput(ArrayList fileOutput)
	{
		ArrayList fileDataList = new ArrayList();
		
		try
		{
			String dataLine = "";
			String field = "";
			String element = "";
			String value = "";
			String index = "";
			StringTokenizer lineTokenizer = null;
			Hashtable dataHash = null;
			
			// Field lines must come after a "remember" line. If one appears first, dataHash is
			// still null, the put throws, and the exception is logged, so the records collected so
			// far are returned.
			int size = fileOutput.size();
			for(int count = 0; count < size; count++)
			{
				dataLine = (String)fileOutput.get(count);
				if(dataLine == null || dataLine.trim().length() == 0)
					continue;
				
				dataLine = dataLine.trim();
				lineTokenizer = new StringTokenizer(dataLine);
				// Lines with fewer than three whitespace-separated tokens are skipped.
				if(lineTokenizer == null || lineTokenizer.countTokens() < 3)
				{
					continue;
				}
					
				field = lineTokenizer.nextToken();
				value = lineTokenizer.nextToken();
				index = lineTokenizer.nextToken(); //to move through third value
						
				if(field == null || field.trim().length() == 0 || value == null || value.trim().length() == 0)
					continue;
				
				field = field.trim();
				value = value.trim();
					
				if(field.equalsIgnoreCase("remember"))
				{
					// Two "remember" lines in a row leave no empty record, because only non-empty
					// tables are added.
					if(dataHash != null && dataHash.size() > 0)
					{
						fileDataList.add(dataHash);
						dataHash = new Hashtable();
					}
					else
						dataHash = new Hashtable();
				}
				else
					dataHash.put(field, value);
					
			}
			// add the last record
			if(dataHash != null && dataHash.size() > 0)
				fileDataList.add(dataHash);
		}catch(Exception e)
		{
			logToErrorFile("Error","VDIinBoxConfigBase",EgInstallInfo.getStackTraceAsString(e));
		}
		
		return fileDataList;
	}
	
	/**
	 * Returns the first element of the SSH result as the output lines. A null result or one with
	 * fewer than two elements gives an empty list, and so does an exception.
	 */
	public ArrayList executeCommandRemotely(String command)
	{
		EgJavaSSH sshObj = null;
		ArrayList outPut = new ArrayList();
		ArrayList finalList = null;
		try {
			// Uses the host, port and credentials taken from the constructor parameters.
			sshObj = new EgJavaSSH(vdi_in_a_box_host, sshPort, vdi_in_a_box_user, vdi_in_a_box_pwd);
			
			finalList = sshObj.executeCommand(command);
			
			if(finalList == null || finalList.size() < 2)
			{
				System.out.println("Failed to execute command " + command + " in vdi box host " + vdi_in_a_box_host);
				return outPut;
			}
			
			outPut = (ArrayList)finalList.get(0);
			
		}catch(Exception e)
		{
			logToErrorFile("Error","VDIinBoxConfigBase",EgInstallInfo.getStackTraceAsString(e));
		}
				
		return outPut;
	}
	
	/**
	 * Replaces every occurrence of in_token from left to right without rescanning the replaced
	 * text; for example, ("a%20b%20", "%20", " ") gives "a b ".
	 */
	public String findAndReplaceString(String input, String in_token, String in_repl_token)
	{
		StringBuffer finalString = new StringBuffer();
		
		while(input.indexOf(in_token) > -1)
		{
			finalString.append(input.substring(0,input.indexOf(in_token)) + in_repl_token);
		
			input = input.substring(input.indexOf(in_token)+in_token.length(),input.length());
		}
	
		if(input.length() > 0)
			finalString.append(input);
	
		return finalString.toString();
	}
	
	/**
	 * Decodes a fixed set of URL percent escapes, then "+" to space, after trimming the input.
	 * Null or blank input is returned unchanged.
	 */
	public String findAndReplaceAllString(String input)
	{
		String finalString = "";
	
		try
		{
			if (input != null && input.trim().length() > 0 )
			{
				finalString = input.trim();
				
				finalString = findAndReplaceString(finalString, "%20", " ");
				finalString = findAndReplaceString(finalString, "%26", "&");
				finalString = findAndReplaceString(finalString, "%2C", ",");
				finalString = findAndReplaceString(finalString, "%28", "(");
				finalString = findAndReplaceString(finalString, "%29", ")");
				finalString = findAndReplaceString(finalString, "%21", "!");
				finalString = findAndReplaceString(finalString, "%3D", "=");
				finalString = findAndReplaceString(finalString, "%3C", "<");
				finalString = findAndReplaceString(finalString, "%3E", ">");
				finalString = findAndReplaceString(finalString, "%23", "#");
				finalString = findAndReplaceString(finalString, "%24", "$");
				finalString = findAndReplaceString(finalString, "%27", "'");
				finalString = findAndReplaceString(finalString, "%2A", "*");
				finalString = findAndReplaceString(finalString, "%2D", "-");
				finalString = findAndReplaceString(finalString, "%2E", ".");
				finalString = findAndReplaceString(finalString, "%2F", "/");
				finalString = findAndReplaceString(finalString, "%3A", ":");
				finalString = findAndReplaceString(finalString, "%3B", ";");
				finalString = findAndReplaceString(finalString, "%3F", "?");
				finalString = findAndReplaceString(finalString, "%40", "@");
				finalString = findAndReplaceString(finalString, "%5B", "[");
				finalString = findAndReplaceString(finalString, "%5C", "\\");
				finalString = findAndReplaceString(finalString, "%5D", "]");
				finalString = findAndReplaceString(finalString, "%5F", "_");
				finalString = findAndReplaceString(finalString, "%60", "`");
				finalString = findAndReplaceString(finalString, "%7B", "{");
				finalString = findAndReplaceString(finalString, "%7C", "|");
				// "+" is replaced after most escapes have been decoded, so a "+" in the input
				// becomes a space.
				finalString = findAndReplaceString(finalString, "+", " ");
				finalString = findAndReplaceString(finalString, "%7D", "}");
				
			}
			else
			{
				return input;
			}
		}
		catch(Exception MainException)
		{
			logToErrorFile("Error","VDIinBoxConfigBase",EgInstallInfo.getStackTraceAsString(MainException));
		}
		
		return finalString;
	}
	
	/**
	 * Looks up the list stored under measure + ":" + reportingName, for example measure
	 * "UserOutput". It returns the key field of the record whose "id" field matches id, ignoring
	 * case and trimming. With no match, or any blank argument, it returns "".
	 */
	public String getValueBasedOnID(String id, String key, String measure)
	{
		String value = "";
		
		try
		{
			if(id == null || id.trim().length() == 0 || key == null || key.trim().length() == 0 
					|| measure == null || measure.trim().length() == 0 || measureHashTable == null || measureHashTable.size() == 0
					|| !measureHashTable.containsKey(measure + ":" + reportingName))
			{
				return value;
			}
			
			id = id.trim();
			key = key.trim();
			
			ArrayList dataFieldList = (ArrayList)measureHashTable.get(measure + ":" + reportingName);
			if(dataFieldList != null && dataFieldList.size() > 0)
			{
				Hashtable fieldHash = null;
				String temp = "";
				int size = dataFieldList.size();
				for(int count = 0; count < size; count++)
				{
					fieldHash = (Hashtable)dataFieldList.get(count);
					
					if(fieldHash == null || fieldHash.size() == 0)
						continue;
					
					temp = (String)fieldHash.get("id");
					// The loop does not stop at a match, so if several records share an id, the
					// last one's value is returned, and it is null if that record lacks key.
					if(temp != null && temp.trim().length() != 0 && temp.trim().equalsIgnoreCase(id))
						value = (String)fieldHash.get(key);
				}
			}
		}catch(Exception e)
		{
			logToErrorFile("Error","VDIinBoxConfigBase",EgInstallInfo.getStackTraceAsString(e));
		}
		
		return value;
	}
}
