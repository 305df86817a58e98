/*
 * Builds detail rows for sets of containers and uploads them. Each public method casts thisTestObj
 * to DockContainerStTest, reads one of its tables (container ID to a table of string attributes),
 * joins each entry's fields with fieldSep into a row, passes it to addLine, and then calls
 * uploadResults. When a table is missing or empty, the method returns before the upload.
 * Total_Container_dd and Crashed_Container_dd also return before the upload when their show flag
 * is false. An exception while building rows is logged, and the upload is still attempted.
 * uploadStatus is shared by all methods and keeps the latest upload result.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class DockContainerStTest_DD extends EgTest_DD
{

	/**
	 * Every method overwrites this with the value uploadResults returns. It is false until the
	 * first upload. The early-return paths leave it untouched, so it can still hold the result of
	 * an earlier call.
	 */
	boolean uploadStatus = false;

	public DockContainerStTest_DD (String args)
	{
		super (args);
	}
	
	/**
	 * Emits one row per entry of tot_tabDD, only when showDDForTotal_Containers is true. Each row
	 * has eight columns: names, IP, container ID, image, created, status, size and a literal "-".
	 */
	public void Total_Container_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest thisTestObj)
	{

		try
		{
			// If thisTestObj is another type, this throws ClassCastException. The catch below logs
			// it, and the upload block then still runs.
			DockContainerStTest obj_dockContainerStTest=(DockContainerStTest)thisTestObj;
			// This return leaves the whole method, not just the try, so nothing is uploaded when
			// the flag is off.
			if(!obj_dockContainerStTest.showDDForTotal_Containers){
				return;
			}
			String caption = null;
			String temp_str = null;
			
			Hashtable htTotal_containers=obj_dockContainerStTest.tot_tabDD;
			Hashtable htRun_containers=obj_dockContainerStTest.run_tabDD;
			
			// A missing or empty table also returns before the upload, so no empty result set is
			// sent.
			if(htTotal_containers==null || htTotal_containers.size()==0){
				System.out.println("[DockContainerStTest_DD] Total_Containers Hashtable is null. So return.");
				return;
			}

			// Hashtable key order is unspecified, so the order of the rows can differ from run to
			// run.
			Enumeration enumDDKeys=htTotal_containers.keys();

			while(enumDDKeys.hasMoreElements())
			{
				caption=""; //unused
				temp_str=null;

				// These are reset for each container, so a missing key gives an empty column
				// rather than the previous container's value or the text "null".
				String image="";
				String created="";
				String names="";
				String size="";
				String ipaddress="";
				String status="";

				String containerId=(String)enumDDKeys.nextElement();
				Hashtable htDockerData=(Hashtable)htTotal_containers.get(containerId);

				// Values are cast to String. A value of another type throws ClassCastException,
				// which ends the loop. Rows added so far are kept, and control falls through to
				// the upload.
				if(htDockerData.containsKey("Image")){
					image=(String)htDockerData.get("Image");
				}

				if(htDockerData.containsKey("Created")){
					created=(String)htDockerData.get("Created");
				}

				if(htDockerData.containsKey("Names")){
					names=(String)htDockerData.get("Names");
				}

				if(htDockerData.containsKey("Size")){
					size=(String)htDockerData.get("Size");
				}

				if(htDockerData.containsKey("Container_IP")){
					ipaddress=(String)htDockerData.get("Container_IP");
				}

				if(htDockerData.containsKey("Status")){
					status=(String)htDockerData.get("Status");
				}

				// Example: with Names "web", Image "nginx" and no Size or Container_IP key, the
				// row is web, empty, the ID, nginx, created, status, empty and "-", joined by
				// fieldSep.
				temp_str = names+fieldSep+ipaddress+fieldSep+containerId+fieldSep+image+fieldSep+created+fieldSep+status+fieldSep+size + fieldSep + "-";

				addLine (temp_str);
				caption = "";
			}

		}
		catch (Exception e)
		{
			// Catches failures from the cast, a cast of a value, or addLine. Execution then
			// continues into the upload block.
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{

			// Forwards the caller's run parameters unchanged (targetHost is not among them). Rows
			// added before a logged failure are included.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus == true){
			}
		}
		catch (Exception e)
		{
			// Only a fixed message is logged here, without the stack trace that the row-building
			// catch records.
			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}
	}//End of  total containers DD



	/**
	 * Emits one row per entry of run_tabDD, with no show flag. Each row has twelve columns: names,
	 * IP, ID, image, created, status, size, app port, pod name, pod address, component type and
	 * the agent uaid.
	 */
	public void Running_Container_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest thisTestObj)
	{

		try
		{
			String temp_str=null;
			
			// The cast happens inside the try, so a wrong object type is logged and the upload
			// still runs.
			Hashtable htRun_containers=((DockContainerStTest)thisTestObj).run_tabDD;

			if(htRun_containers==null || htRun_containers.size()==0){
				System.out.println("[DockContainerStTest_DD] Running_Container_dd Hashtable is null. So return.");
				return;
			}

			// Read once before the loop, so every row from this call carries the same value in its
			// last column.
			String uaid=EgMainAgent.uaid;

			Enumeration enumDDKeys=htRun_containers.keys();

			while(enumDDKeys.hasMoreElements())
			{
				temp_str=null;

				String image="";
				String created="";
				String names="";
				String size="";
				String ipaddress="";
				// No key fills status in this method, so the sixth column stays blank in this
				// layout.
				String status="";
				String podname="";
				String podport="";
				String status2="";
				String docker="";

				String containerId=(String)enumDDKeys.nextElement();
				Hashtable htDockerData=(Hashtable)htRun_containers.get(containerId);

				if(htDockerData.containsKey("Image")){
					image=(String)htDockerData.get("Image");
				}

				if(htDockerData.containsKey("Created")){
					created=(String)htDockerData.get("Created");
				}

				if(htDockerData.containsKey("Names")){
					names=(String)htDockerData.get("Names");
				}

				if(htDockerData.containsKey("Size")){
					size=(String)htDockerData.get("Size");
				}

				if(htDockerData.containsKey("Container_IP")){
					ipaddress=(String)htDockerData.get("Container_IP");
				}

				if(htDockerData.containsKey("Container_AppPort")){
					podport=(String)htDockerData.get("Container_AppPort");
				}

				if(htDockerData.containsKey("PodName")){
					podname=(String)htDockerData.get("PodName");
				}

				// The PodIPAddr value goes into status2, which fills the tenth column.
				if(htDockerData.containsKey("PodIPAddr")){
					status2=(String)htDockerData.get("PodIPAddr");
				}

				if(htDockerData.containsKey("PodIPAddr")){
					status2=(String)htDockerData.get("PodIPAddr");
				}

				if(htDockerData.containsKey("Comp_type")){
					docker=(String)htDockerData.get("Comp_type");
				}


				// Unlike the eight-column layouts, there is no trailing "-". The row ends with the
				// uaid read above.
				temp_str=names+fieldSep+ipaddress+fieldSep+containerId+fieldSep+image+fieldSep+created+fieldSep+status+fieldSep+size+fieldSep+podport+fieldSep+podname+fieldSep+status2+fieldSep+docker+fieldSep+uaid;

				// Each container adds exactly one row, so the row count equals the size of the
				// table.
				addLine (temp_str);
			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus == true){
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}
	}//End of Running_Container_dd DD


	/**
	 * Emits one row per entry of stop_tabDD, only when showDDForStopped_Containers is true.
	 */
	public void Crashed_Container_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest thisTestObj)
	{

		try
		{
			String caption = null;
			String temp_str=null;
			
			// This cast runs inside the try. A wrong type is logged, and the upload still runs.
			DockContainerStTest obj_dockContainerStTest=(DockContainerStTest)thisTestObj;
			// A false flag returns before the upload, the same way as in Total_Container_dd.
			if(!obj_dockContainerStTest.showDDForStopped_Containers){
				return;
			}
			
			Hashtable htstp_containers=obj_dockContainerStTest.stop_tabDD;

			if(htstp_containers==null || htstp_containers.size()==0){
				System.out.println("[DockContainerStTest_DD] Crashed_Container_dd Hashtable is null. So return.");
				return;
			}

			Enumeration enumDDKeys=htstp_containers.keys();

			while(enumDDKeys.hasMoreElements())
			{
				caption=""; //unused
				temp_str=null;

				String image="";
				String created="";
				String names="";
				String size="";
				String ipaddress="";
				String status="";

				String containerId=(String)enumDDKeys.nextElement();
				Hashtable htDockerData=(Hashtable)htstp_containers.get(containerId);

				// Only Image, Created, Names and Size are read here, so the IP and status columns
				// are always blank.
				if(htDockerData.containsKey("Image")){
					image=(String)htDockerData.get("Image");
				}

				if(htDockerData.containsKey("Created")){
					created=(String)htDockerData.get("Created");
				}

				if(htDockerData.containsKey("Names")){
					names=(String)htDockerData.get("Names");
				}

				if(htDockerData.containsKey("Size")){
					size=(String)htDockerData.get("Size");
				}

				// Uses the same eight-column order as Total_Container_dd, with the last column
				// fixed to "-".
				temp_str = names+fieldSep+ipaddress+fieldSep+containerId+fieldSep+image+fieldSep+created+fieldSep+status+fieldSep+size+ fieldSep + "-";
				addLine (temp_str);
			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus == true){
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}
	}//End of  Crashed_Container_dd DD



	/**
	 * Emits one row per entry of add_tab, with no show flag. It reads the same four keys as
	 * Crashed_Container_dd, so the IP and status columns are blank.
	 */
	public void Added_Container_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest thisTestObj)
	{

		try
		{
			String caption = null;
			String temp_str=null;

			Hashtable htnew_containers=((DockContainerStTest)thisTestObj).add_tab;

			// An empty or missing add_tab means no upload at all in this call.
			if(htnew_containers==null || htnew_containers.size()==0){
				System.out.println("[DockContainerStTest_DD] Added_Container_dd Hashtable is null. So return.");
				return;
			}

			Enumeration enumDDKeys=htnew_containers.keys();

			while(enumDDKeys.hasMoreElements())
			{
				caption=""; //unused
				temp_str=null;

				String image="";
				String created="";
				String names="";
				String size="";
				String ipaddress="";
				String status="";

				String containerId=(String)enumDDKeys.nextElement();
				Hashtable htDockerData=(Hashtable)htnew_containers.get(containerId);

				if(htDockerData.containsKey("Image")){
					image=(String)htDockerData.get("Image");
				}

				if(htDockerData.containsKey("Created")){
					created=(String)htDockerData.get("Created");
				}

				if(htDockerData.containsKey("Names")){
					names=(String)htDockerData.get("Names");
				}

				if(htDockerData.containsKey("Size")){
					size=(String)htDockerData.get("Size");
				}

				temp_str = names+fieldSep+ipaddress+fieldSep+containerId+fieldSep+image+fieldSep+created+fieldSep+status+fieldSep+size+ fieldSep + "-";
				addLine (temp_str);
			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus == true){
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}
	}//End of  Added_Container_dd DD



	/**
	 * Emits one row per entry of rm_tab, with no show flag. It reads Image, Created, Names and
	 * Size only.
	 */
	public void Removed_Container_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest thisTestObj)
	{

		try
		{
			String caption = null;
			String temp_str=null;

			// This table comes from rm_tab, which is read directly, without a show flag.
			Hashtable htRemoved_containers=((DockContainerStTest)thisTestObj).rm_tab;

			if(htRemoved_containers==null || htRemoved_containers.size()==0){
				System.out.println("Removed_Container_dd Hashtable is null. So return.");
				return;
			}

			Enumeration enumDDKeys=htRemoved_containers.keys();

			while(enumDDKeys.hasMoreElements())
			{
				caption=""; //unused
				temp_str=null;

				String image="";
				String created="";
				String names="";
				String size="";
				String ipaddress="";
				String status="";

				String containerId=(String)enumDDKeys.nextElement();
				Hashtable htDockerData=(Hashtable)htRemoved_containers.get(containerId);

				if(htDockerData.containsKey("Image")){
					image=(String)htDockerData.get("Image");
				}

				if(htDockerData.containsKey("Created")){
					created=(String)htDockerData.get("Created");
				}

				if(htDockerData.containsKey("Names")){
					names=(String)htDockerData.get("Names");
				}

				if(htDockerData.containsKey("Size")){
					size=(String)htDockerData.get("Size");
				}

				// The first column is the container ID and the third is the names, the reverse of
				// every other layout here. Example: ID "abc" and Names "web" give abc, empty, web,
				// image, created, empty, size and "-".
				temp_str = containerId+fieldSep+ipaddress+fieldSep+names+fieldSep+image+fieldSep+created+fieldSep+status+fieldSep+size+ fieldSep + "-";
				addLine (temp_str);
			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus == true){
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}
	}//End of  Removed_Container_dd DD


	/**
	 * Emits one row per entry of sizeDD, with no show flag. It reads Image, Created, Names, Size
	 * and Status, so only the IP column stays blank.
	 */
	public void Large_Container_Counts_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest thisTestObj)
	{

		try
		{
			String caption = null;
			String temp_str=null;
			
			Hashtable htlarge_containers=((DockContainerStTest)thisTestObj).sizeDD;

			// A missing or empty sizeDD returns before the upload.
			if(htlarge_containers==null || htlarge_containers.size()==0){
				System.out.println("[DockContainerStTest_DD] Large_Container_Counts_dd Hashtable is null. So return.");
				return;
			}

			Enumeration enumDDKeys=htlarge_containers.keys();

			while(enumDDKeys.hasMoreElements())
			{
				caption=""; //unused
				temp_str=null;

				String image="";
				String created="";
				String names="";
				String size="";
				String ipaddress="";
				String status="";

				String containerId=(String)enumDDKeys.nextElement();
				Hashtable htDockerData=(Hashtable)htlarge_containers.get(containerId);

				if(htDockerData.containsKey("Image")){
					image=(String)htDockerData.get("Image");
				}

				if(htDockerData.containsKey("Created")){
					created=(String)htDockerData.get("Created");
				}

				if(htDockerData.containsKey("Names")){
					names=(String)htDockerData.get("Names");
				}

				if(htDockerData.containsKey("Size")){
					size=(String)htDockerData.get("Size");
				}

				if(htDockerData.containsKey("Status")){
					status=(String)htDockerData.get("Status");
				}

				// Uses the eight-column order of Total_Container_dd. The status column is filled
				// when the entry has a Status key.
				temp_str = names+fieldSep+ipaddress+fieldSep+containerId+fieldSep+image+fieldSep+created+fieldSep+status+fieldSep+size+ fieldSep + "-";
				addLine (temp_str);
			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus == true){
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}
	}//End of  Large_Container_Counts_dd DD


	/**
	 * Emits one row per entry of longtimeDD, with no show flag. It reads the same five keys as
	 * Large_Container_Counts_dd, so the IP column is blank.
	 */
	public void Longtime_Notstarted_Containers_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest thisTestObj)
	{

		try
		{
			String caption = null;
			String temp_str=null;

			Hashtable htlongtime_containers=((DockContainerStTest)thisTestObj).longtimeDD;

			// A missing or empty longtimeDD returns before the upload.
			if(htlongtime_containers==null || htlongtime_containers.size()==0){
				System.out.println("[DockContainerStTest_DD] Longtime_Notstarted_Containers_dd Hashtable is null. So return.");
				return;
			}

			Enumeration enumDDKeys=htlongtime_containers.keys();

			while(enumDDKeys.hasMoreElements())
			{
				caption=""; //unused
				temp_str=null;

				String image="";
				String created="";
				String names="";
				String size="";
				String ipaddress="";
				String status="";

				String containerId=(String)enumDDKeys.nextElement();
				Hashtable htDockerData=(Hashtable)htlongtime_containers.get(containerId);

				if(htDockerData.containsKey("Image")){
					image=(String)htDockerData.get("Image");
				}

				if(htDockerData.containsKey("Created")){
					created=(String)htDockerData.get("Created");
				}

				if(htDockerData.containsKey("Names")){
					names=(String)htDockerData.get("Names");
				}

				if(htDockerData.containsKey("Size")){
					size=(String)htDockerData.get("Size");
				}

				if(htDockerData.containsKey("Status")){
					status=(String)htDockerData.get("Status");
				}

				// Uses the same eight-column layout, ending in "-", as Large_Container_Counts_dd.
				temp_str = names+fieldSep+ipaddress+fieldSep+containerId+fieldSep+image+fieldSep+created+fieldSep+status+fieldSep+size+ fieldSep + "-";
				addLine (temp_str);
			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus == true){
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}
	}//End of  Longtime_Notstarted_Containers_dd DD



	//Pause Container DD
	public void Pause_Container_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest thisTestObj)
	{

		try
		{
			String temp_str=null;
			// Rows come from pause_tabDD, with no show flag. This method reads Container_IP but no
			// Status key, so the status column is blank.
			Hashtable htpause_containers=((DockContainerStTest)thisTestObj).pause_tabDD;

			if(htpause_containers==null || htpause_containers.size()==0){
				System.out.println("[DockContainerStTest_DD] Running_Container_dd Hashtable is null. So return.");
				return;
			}

			Enumeration enumDDKeys=htpause_containers.keys();

			while(enumDDKeys.hasMoreElements())
			{
				temp_str=null;

				String image="";
				String created="";
				String names="";
				String size="";
				String ipaddress="";
				String status="";

				String containerId=(String)enumDDKeys.nextElement();
				Hashtable htDockerData=(Hashtable)htpause_containers.get(containerId);

				if(htDockerData.containsKey("Image")){
					image=(String)htDockerData.get("Image");
				}

				if(htDockerData.containsKey("Created")){
					created=(String)htDockerData.get("Created");
				}

				if(htDockerData.containsKey("Names")){
					names=(String)htDockerData.get("Names");
				}

				if(htDockerData.containsKey("Size")){
					size=(String)htDockerData.get("Size");
				}

				if(htDockerData.containsKey("Container_IP")){
					ipaddress=(String)htDockerData.get("Container_IP");
				}

				getDNSHostName(ipaddress);

				// Seven columns only: no trailing "-" field is added, unlike the eight-column
				// layouts.
				temp_str = names+fieldSep+ipaddress+fieldSep+containerId+fieldSep+image+fieldSep+created+fieldSep+status+fieldSep+size;

				addLine (temp_str);
			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{

			// Reached after the loop or after a logged failure, but not after the empty-table
			// return above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus == true){
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading DockContainerStTest_DD");
		}
	}//End of Pause_Container_dd DD

}
