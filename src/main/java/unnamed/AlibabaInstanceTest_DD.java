/*
 * Detail handlers for the five instance measures. Each reads one collection that
 * AlibabaInstanceTest filled in its latest computeMeasures call, so they only show data after that
 * call. Each handler skips blank entries, trims the rest, rewrites the "~!~" separator to the
 * configured fieldSep, adds each as a line and then uploads. A null or empty collection returns
 * before any upload. A test object of another class makes the cast throw, which is only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlibabaInstanceTest_DD extends EgTest_DD {
	
	public boolean uploadStatus = false;
	
	public AlibabaInstanceTest_DD(String diskType) {
        super(diskType);
	}
	
	/**
	 * Every instance, whatever its status, one row each in the order the JSON responses were read.
	 */
	public void Total_instances_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg){
		
		try {
			ArrayList total_instance_DDList = ((AlibabaInstanceTest)eg).total_instance_DDList;
			
			if(total_instance_DDList == null || total_instance_DDList.size() == 0)
				return;
			
			int total_instance_DDList_size = total_instance_DDList.size();
			String value = "";
			
			for(int i = 0; i < total_instance_DDList_size; i++)
			{
				value = (String) total_instance_DDList.get(i);
				
				if(value == null || value.trim().length() == 0)
					continue;

				value = value.trim();
				
				// The replace is needed only when fieldSep differs; with "|", the row "a~!~b"
				// becomes "a|b".
				if(!fieldSep.equalsIgnoreCase("~!~"))
					value = findAndReplace(value, "~!~", fieldSep);
				
				addLine(value);
			}

			try
			{
				// Upload exceptions are logged rather than rethrown, and uploadStatus keeps the
				// latest result.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				
				if(uploadStatus)
					return;
			}
			catch(Exception fe)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rows of instances whose status was "Running" in any letter case.
	 */
	public void Instance_powered_on_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg){
		
		try {
			ArrayList running_instance_DDList = ((AlibabaInstanceTest)eg).running_instance_DDList;
			
			if(running_instance_DDList == null || running_instance_DDList.size() == 0)
				return;
			
			int running_instance_DDList_size = running_instance_DDList.size();
			String value = "";
			
			for(int i = 0; i < running_instance_DDList_size; i++)
			{
				value = (String) running_instance_DDList.get(i);
				
				if(value == null || value.trim().length() == 0)
					continue;

				value = value.trim();
				
				if(!fieldSep.equalsIgnoreCase("~!~"))
					value = findAndReplace(value, "~!~", fieldSep);
				
				addLine(value);
			}

			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				
				if(uploadStatus)
					return;
			}
			catch(Exception fe)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rows of instances with any other non-blank status.
	 */
	public void Instance_powered_off_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg){
		
		try {
			ArrayList stopped_instance_DDList = ((AlibabaInstanceTest)eg).stopped_instance_DDList;
			
			if(stopped_instance_DDList == null || stopped_instance_DDList.size() == 0)
				return;
			
			int stopped_instance_DDList_size = stopped_instance_DDList.size();
			String value = "";
			
			for(int i = 0; i < stopped_instance_DDList_size; i++)
			{
				value = (String) stopped_instance_DDList.get(i);
				
				if(value == null || value.trim().length() == 0)
					continue;

				value = value.trim();
				
				if(!fieldSep.equalsIgnoreCase("~!~"))
					value = findAndReplace(value, "~!~", fieldSep);
				
				addLine(value);
			}

			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				
				if(uploadStatus)
					return;
			}
			catch(Exception fe)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rows of instances whose ID was absent from the previous pass.
	 */
	public void Added_instances_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg){
		
		try {
			ArrayList added_instance_DDList = ((AlibabaInstanceTest)eg).added_instance_DDList;
			
			if(added_instance_DDList == null || added_instance_DDList.size() == 0)
				return;
			
			int added_instance_DDList_size = added_instance_DDList.size();
			String value = "";
			
			for(int i = 0; i < added_instance_DDList_size; i++)
			{
				value = (String) added_instance_DDList.get(i);
				
				if(value == null || value.trim().length() == 0)
					continue;

				value = value.trim();
				
				if(!fieldSep.equalsIgnoreCase("~!~"))
					value = findAndReplace(value, "~!~", fieldSep);
				
				addLine(value);
			}

			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				
				if(uploadStatus)
					return;
			}
			catch(Exception fe)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Emits the table's keys, which are instance IDs, rather than the stored rows, so each line
	 * holds just one ID.
	 */
	public void Removed_instances_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg){
		
		try {
			Hashtable removed_instance_DDHash = ((AlibabaInstanceTest)eg).removed_instance_DDHash;
			
			if(removed_instance_DDHash == null || removed_instance_DDHash.size() == 0)
				return;
			
			String value = "";
			String key = "";
			
			// Hashtable enumeration order is unspecified, so the IDs may come out in any order.
			Enumeration keys = removed_instance_DDHash.keys();
			
			while(keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				value = key;
				
				if(value == null || value.trim().length() == 0)
					continue;

				value = value.trim();
				
				if(!fieldSep.equalsIgnoreCase("~!~"))
					value = findAndReplace(value, "~!~", fieldSep);
				
				addLine(value);
			}

			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				
				if(uploadStatus)
					return;
			}
			catch(Exception fe)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
