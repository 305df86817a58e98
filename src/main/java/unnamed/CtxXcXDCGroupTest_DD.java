/*
 * Turns per-machine rows held in the hashtables of a CtxXcXDCGroupTest into text lines joined with
 * the inherited fieldSep. Each line is passed to addLine, and the results are then sent through
 * uploadResults under the test name CtxXcXDCGroupTest. Each public method handles one measure in
 * two phases: a build phase that picks that measure's hashtable, strips a leading "+" from the
 * query term and produces the lines, and an upload phase. Enabled_dd builds its single line
 * itself, while the other methods go through setUploadData. In every measure method but
 * Unmanaged_machines_dd, when obj.isCtxSiteConfigured is set and the first upload succeeds, the
 * lines kept in siteDataList are added again and uploaded a second time under CtxXcXDSGroupTest
 * with a controller-qualified instance id. The fields obj, siteDataList, testName and uploadStatus
 * are shared between calls and rewritten by each one, so a build phase has to run before the
 * replay that reads siteDataList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The helpers used unqualified here (fieldSep, testName, addLine, uploadResults, findAndReplace,
 * logToErrorFile) are not declared in this class, so they are inherited through EgTest_DD. Every
 * public measure method takes the same eleven parameters and ends in the same upload sequence, so
 * a change to that sequence has to be made in each of them.
 */
public class CtxXcXDCGroupTest_DD extends EgTest_DD
{

	/**
	 * Holds the lines from the latest build phase so they can be replayed under the site test.
	 * Enabled_dd and setUploadData each replace it with a new empty list before adding to it. They
	 * add a line only while obj.isCtxSiteConfigured is true, so with no site configured the list
	 * stays empty.
	 */
	private ArrayList siteDataList = new ArrayList();
	/**
	 * The test instance of the current call, cast from the test argument at the start of every
	 * public method. setUploadData reads obj.isCtxSiteConfigured, so obj has to be assigned before
	 * it is called. If the cast throws, the field keeps whatever an earlier call stored.
	 */
	private CtxXcXDCGroupTest obj = null;
	/**
	 * Gates the wide queries in setUploadData: the plain "All" key and the "...:All" OS selectors
	 * walk several hashtable keys only while this is true. With it false, those queries are looked
	 * up as ordinary keys, so a selector such as "Server OS Machines:All" must then exist
	 * literally in the hashtable to yield any lines.
	 */
	private boolean reportDDForAllInfo = false;

	/**
	 * Result of the most recent uploadResults call. In the methods that replay to the site test,
	 * the second upload overwrites it, so after such a call it reflects the site upload rather
	 * than the first one.
	 */
	boolean uploadStatus = false;

	/**
	 * Hands parseString unchanged to EgTest_DD; this class adds no setup of its own, and its
	 * fields keep the initial values shown until a measure method runs.
	 */
	public CtxXcXDCGroupTest_DD(String parseString)
	{
		super(parseString);
	}

	/**
	 * Handles the enabled measure differently from the rest. obj.enabledHash maps a key straight
	 * to one flat row of strings rather than to a list of rows, so the method reads that row
	 * itself and emits at most one line instead of calling setUploadData.
	 */
	public void Enabled_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
			try{
				siteDataList = new ArrayList();
				// A ClassCastException here lands in the empty catch below, so the build phase is
				// skipped silently while the upload phase still runs with obj unchanged.
				obj = (CtxXcXDCGroupTest)test;
				Hashtable hash  = obj.enabledHash;
				// This return is inside the try and leaves the whole method. An absent or empty
				// hashtable therefore means neither upload happens, not even the component-level
				// one.
				if(hash == null || hash.size() == 0 )return;
				
				String strQueryTerm = queryTerm;
				// Only the lookup key loses the leading "+". For "+Catalog1" the row is looked up
				// under "Catalog1", while both uploads below still receive the original queryTerm.
				if(queryTerm.startsWith("+")){
					strQueryTerm = queryTerm.substring(1,queryTerm.length());
				}
				ArrayList lineList = (ArrayList)hash.get(strQueryTerm);
				// The row is read at indices 0, 1, 11 to 18, 24 and 25, so it needs at least 26
				// entries. A missing key or a shorter row returns from the method, again skipping
				// both uploads.
				if(lineList == null || lineList.size() < 26)return;
				
				String machineCatName 		= (String)lineList.get(0);
				String machineName 			= (String)lineList.get(1);
				String hostName 			= (String)lineList.get(11);
				String tunnelStatus 		= (String)lineList.get(12);
				String hostedSessions 		= (String)lineList.get(13);
				String ipAddress 			= (String)lineList.get(14);
				String agentBuild 			= (String)lineList.get(15);
				String fmaServiceStat 		= (String)lineList.get(16);
				String contConnected 		= (String)lineList.get(17);
				String externalId 			= (String)lineList.get(18);
				String bootTIme 			= (String)lineList.get(24);
				// findAndReplace turns each '#' in column 25 into ',' before the value becomes the
				// last field of the line.
				String inMaintenance 		= findAndReplace((String)lineList.get(25),"#",",");
				// The delivery group name is looked up in obj.dgZoneMap using the catalog name
				// from column 0; a missing or blank entry is shown as "-".
				String dgName 	= (String)obj.dgZoneMap.get(machineCatName);
				if(dgName == null || dgName.trim().length() == 0 )dgName="-";
				// Only "SingleSession", in any letter case, gives "Single Session"; every other
				// value, including an empty string, gives "Multiple Sessions". A null in column 13
				// throws here, the empty catch swallows it, and no line is added.
				if(hostedSessions.equalsIgnoreCase("SingleSession")){
					hostedSessions="Single Session";
				}else{
					hostedSessions="Multiple Sessions";
				}
				// The line has 23 fields: nine values from the row, ten "-" placeholders in fields
				// 10 to 19, then the external id, boot time, group name and maintenance value. Its
				// field count matches the lines built in setUploadData, though the fields at the
				// same positions carry different values.
				String valAvailableDesktopData = machineCatName + fieldSep + machineName  + fieldSep + hostName  + fieldSep + tunnelStatus + fieldSep+ hostedSessions + fieldSep + ipAddress  + fieldSep + fmaServiceStat + fieldSep + contConnected + 
				fieldSep + agentBuild  + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + 
				fieldSep + externalId  + fieldSep + bootTIme + fieldSep +  dgName + fieldSep + inMaintenance;
				addLine(valAvailableDesktopData);
				// The list is cleared at the start of this method, as in setUploadData, so only
				// this call's line is replayed.
				if(obj.isCtxSiteConfigured)
				siteDataList.add(valAvailableDesktopData);
			} catch (Exception ex) {}
			
			// The upload phase runs even when the build phase above threw and was swallowed; only
			// the explicit returns in that phase skip it.
			try
			{
				// testName must be reassigned before every upload because the site branch below
				// leaves it set to CtxXcXDSGroupTest. Without this step, the next call's first
				// upload would run under the site name.
				testName = "CtxXcXDCGroupTest";
				// The first upload receives the call's own arguments in their original positions,
				// with queryTerm still carrying any leading "+".
				uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);
	
				// A failed first upload ends the method quietly, with no replay, no site upload
				// and no message.
				if (! uploadStatus)
					return;
				
				// With no site configured, siteDataList was left empty by the build phase, and the
				// method ends after the first upload.
				if(!obj.isCtxSiteConfigured) return;				
					
					// the same lines are reported again for the site level test
					int size = siteDataList.size();
					String instanceId1 = "";
					// Lines are added back in the order they were kept, which for this measure is
					// at most one line.
					for(int i=0;i<size;i++){
						String valAvailableDesktopData = (String)siteDataList.get(i);
						addLine(valAvailableDesktopData);
					}
					
					testName = "CtxXcXDSGroupTest";
					// For a controller host "ctrl01" and a queryTerm of "+Catalog1", this yields
					// "+ctrl01:Catalog1". substring(1) drops the first character unconditionally,
					// and an empty queryTerm makes it throw StringIndexOutOfBoundsException, which
					// the catch below logs.
					instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
					String siteName = obj.ctxSiteName;
					// The site name fills two argument positions of the site upload, and the site
					// port fills a third.
					String constr = obj.ctxSiteName;
					String constTy = obj.ctxSitePort;

					// Compared with the first upload, the arguments shift. siteName takes
					// measureId's place, the port takes resource's, instanceId stays where it was,
					// instanceId1 takes queryTerm's place, and the site name again takes catts's
					// place. constraint, constType, nodeId and filter pass through unchanged.
					uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

					if (uploadStatus)
						return;
	
					// Only a failed site upload reaches this print. Because testName names the
					// site test by then, the message ends with CtxXcXDSGroupTest.
					System.out.println("failed to upload the measures for " + testName );
				} catch(Exception ex)
				{
					// Any exception in the upload phase, including one from a null obj or
					// queryTerm, prints its stack trace and writes the fixed "Exception while
					// uploading" entry through logToErrorFile. The method then returns normally to
					// its caller.
					ex.printStackTrace();
					logToErrorFile("Error", "Exception while uploading");
				}
			
	}
	
	/**
	 * Reports the available measure from obj.availableDesktopHash through setUploadData with the
	 * label "Available". That label is not one of the three that setUploadData maps to reason and
	 * time columns, so fields 18 and 19 of each line are "-". The upload phase is the same as in
	 * Enabled_dd.
	 */
	public void Available_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.availableDesktopHash;
			// An absent or empty hashtable returns here before any upload. A missing key is
			// different: it still leads to an upload, with no lines added.
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// setUploadData replaces siteDataList before adding, so the replay below sees only the
			// lines built for this query.
			setUploadData(hash,strQueryTerm,"Available");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			// This component-level upload goes ahead even when setUploadData found no row for the
			// key or skipped every row as too short.
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				// Builds the same controller-qualified id as Enabled_dd. With queryTerm "+Windows
				// Server OS:Cat1" and host "dc1", it becomes "+dc1:Windows Server OS:Cat1".
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				// The arguments are shuffled exactly as in Enabled_dd, so the site upload is keyed
				// by site name and port rather than by measureId and resource.
				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the used measure from obj.usedDesktopsHash under the label "Used", which leaves the
	 * reason and time fields as "-". Otherwise it follows Available_desktops_dd step for step.
	 */
	public void Used_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.usedDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// When the query is one of the "...:All" selectors and reportDDForAllInfo is true,
			// setUploadData gathers rows from every key of this hashtable except those belonging
			// to the other OS family.
			setUploadData(hash,strQueryTerm,"Used");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the disconnected measure from obj.disConnectedDesktopHash under the label
	 * "Disconnected", which also leaves fields 18 and 19 as "-".
	 */
	public void Disonnected_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.disConnectedDesktopHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"Disconnected");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			// This upload happens even when setUploadData failed partway, because that method
			// catches its own exceptions; any lines added before the failure are uploaded.
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the pending-update measure from obj.pendingUpdateDesktopsHash under the label
	 * "Pending Update".
	 */
	public void Pending_update_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.pendingUpdateDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// setUploadData compares the label case-insensitively, and "Pending Update" matches
			// none of its three cases, so no reason or time column is copied.
			setUploadData(hash,strQueryTerm,"Pending Update");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the maintenance measure from obj.maintenaceModeDesktopsHash under the label
	 * "Maintenance".
	 */
	public void Maintenance_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.maintenaceModeDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// Each line built for this measure ends with column 34 of its row, with '#' turned
			// into ','.
			setUploadData(hash,strQueryTerm,"Maintenance");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the registered measure from obj.registeredDesktopsHash under the label "Registered".
	 */
	public void Registered_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.registeredDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// For a plain key, rows are taken in list order, so the lines appear in the order the
			// hashtable's list holds them.
			setUploadData(hash,strQueryTerm,"Registered");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the unregistered measure from obj.unRegisteredDesktopsHash under the label
	 * "Unregistered".
	 */
	public void Unregistered_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.unRegisteredDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// setUploadData drops rows with fewer than 36 entries, so a key whose rows are all
			// short still uploads, but with no lines.
			setUploadData(hash,strQueryTerm,"Unregistered");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the agent-error measure from obj.agentErrorDesktopsHash under the label
	 * "AgentError".
	 */
	public void Agent_error_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.agentErrorDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// "AgentError" is not one of the reason-selecting labels, so fields 18 and 19 stay
			// "-". Row columns 27 and 28 are copied only for "Last Error".
			setUploadData(hash,strQueryTerm,"AgentError");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the high-CPU measure from obj.highCpuDesktopsHash under the label "High CPU"; its
	 * lines use the plain 23-field layout with "-" in fields 18 and 19.
	 */
	public void High_cpu_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.highCpuDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"High CPU");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the high-latency measure from obj.highLatencyDesktopsHash under the label "High
	 * Latency", laid out like the high-CPU lines.
	 */
	public void High_latency_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.highLatencyDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"High Latency");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the profile-load measure from obj.highProfileDesktopsHash under the label "High
	 * Profile Load Time".
	 */
	public void High_profile_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.highProfileDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"High Profile Load Time");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the powered-on measure from obj.poweredOnDesktopsHash under the label "PoweredOn".
	 */
	public void Poweredon_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.poweredOnDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"PoweredOn");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the suspended measure from obj.suspendedDesktopsHash under the label "Suspended".
	 */
	public void Suspended_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.suspendedDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"Suspended");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the powered-off measure from obj.poweredOffDesktopsHash under the label
	 * "PoweredOff".
	 */
	public void Poweredoff_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.poweredOffDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"PoweredOff");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the unavailable measure from obj.unavailableDesktopsHash under the label
	 * "Unavailable".
	 */
	public void Unavailable_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.unavailableDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"Unavailable");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the unmanaged measure from obj.unManagedMachinesHash under the label "Unmanaged".
	 * Its lines are uploaded only once, under CtxXcXDCGroupTest.
	 */
	public void Unmanaged_machines_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.unManagedMachinesHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"Unmanaged");			
		} catch (Exception ex) {}
		
		try
		{
			// Unlike the other measures, this one never replays to the site test. When the upload
			// fails, it returns without printing a message.
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus) 
				return;
			
		} catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
	/**
	 * Reports the pending power action measure from obj.powerActionPendingDesktopsHash under the
	 * label "Power Action Pending".
	 */
	public void Power_pending_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.powerActionPendingDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"Power Action Pending");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the failed-connection measure from obj.lastConnFailedDesktopsHash under the label
	 * "Last Connection Failed". That label makes fields 18 and 19 of each line carry row columns
	 * 17 and 19.
	 */
	public void Last_con_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.lastConnFailedDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"Last Connection Failed");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				// A wide query is qualified the same way: "+Desktop OS Machines:All" with host
				// "dc1" becomes "+dc1:Desktop OS Machines:All".
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reads obj.recentLastConnFailedDesktopsHash but passes the same label as
	 * Last_con_desktops_dd.
	 */
	public void Recent_con_desktop_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.recentLastConnFailedDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// Because the label is shared, both measures produce lines with the same field layout,
			// and they differ only in which hashtable supplies the rows.
			setUploadData(hash,strQueryTerm,"Last Connection Failed");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the deregistration measure from obj.lastDeregistrationDesktopsHash under the label
	 * "Last Deregistration".
	 */
	public void last_dereg_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.lastDeregistrationDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// For this label, fields 18 and 19 of each line come from row columns 25 and 26.
			setUploadData(hash,strQueryTerm,"Last Deregistration");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reads obj.recentLastDeregistrationDesktopsHash but reuses the "Last Deregistration" label,
	 * so its lines also carry row columns 25 and 26.
	 */
	public void Recent_dereg_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.recentLastDeregistrationDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"Last Deregistration");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the error measure from obj.lastErrorDesktopsHash under the label "Last Error".
	 */
	public void last_error_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.lastErrorDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// For this label, fields 18 and 19 of each line come from row columns 27 and 28.
			setUploadData(hash,strQueryTerm,"Last Error");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reads obj.recentLastErrorDesktopsHash but reuses the "Last Error" label, so its lines carry
	 * the same error columns.
	 */
	public void Recent_error_desktops_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.recentLastErrorDesktopsHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			setUploadData(hash,strQueryTerm,"Last Error");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;

				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}
	
	/**
	 * Reports the unused-machines measure from obj.machineLastConnectionTimeHash under the label
	 * "Unused_machines".
	 */
	public void Unused_machines_dd(String constraint, String constType, String dimensionId, String measureId,
			String resource, String instanceId , String queryTerm, String catts,String nodeId,String filter,EgTest test)
	{
		try{
			obj = (CtxXcXDCGroupTest)test;
			Hashtable hash  = obj.machineLastConnectionTimeHash;
			if(hash == null || hash.size() == 0 )return;
			
			String strQueryTerm = queryTerm;
			if(queryTerm.startsWith("+")){
				strQueryTerm = queryTerm.substring(1,queryTerm.length());
			}
			// setUploadData treats this label like "Last Connection Failed", so fields 18 and 19
			// carry row columns 17 and 19.
			setUploadData(hash,strQueryTerm,"Unused_machines");			
		} catch (Exception ex) {}
		
		try
		{
			testName = "CtxXcXDCGroupTest";
			uploadStatus = uploadResults(constraint,constType,measureId,resource,instanceId, queryTerm, catts, nodeId, filter);

			if (! uploadStatus)
				return;
			
			if(!obj.isCtxSiteConfigured) return;
				
				int size = siteDataList.size();
				String instanceId1 = "";
				for(int i=0;i<size;i++){
					String valAvailableDesktopData = (String)siteDataList.get(i);
					addLine(valAvailableDesktopData);
				}
				
				testName = "CtxXcXDSGroupTest";
				instanceId1 = "+" + obj.hostNameOfController + ":" + queryTerm.substring(1);
				String siteName = obj.ctxSiteName;
				String constr = obj.ctxSiteName;
				String constTy = obj.ctxSitePort;

				uploadStatus = uploadResults(constraint,constType,siteName,constTy,instanceId,instanceId1, constr, nodeId, filter);

				if (uploadStatus)
					return;
				// This message is printed only when the site upload fails, and it names
				// CtxXcXDSGroupTest.
				System.out.println("failed to upload the measures for " + testName );
			} catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}		
	}
	
	/*Adds a detail line per machine of the given key; the lines are also kept for the site test when a site is configured*/
	private void setUploadData(Hashtable hash,String query,String from){
		// The list is replaced before the try, so even when the lookup below throws or returns
		// early, the replay after the first upload finds no stale lines from an earlier measure.
		siteDataList = new ArrayList();
		try{
			// Set only for the two OS-specific "...:All" selectors; the plain "All" query is
			// handled by the first branch and never sets it.
			boolean isAllSelect = false;
			
			// The plain "All" query, in any letter case, collects every row of every key, but only
			// while reportDDForAllInfo is true. Otherwise it drops to the else branch, fails the
			// OS selector tests, and is looked up as the literal key.
			if(query.equalsIgnoreCase("All") 
					&& reportDDForAllInfo){
				
				// Hashtable.keys() gives no defined order, so with several keys the lines come out
				// grouped by key, in an unspecified key order.
				Enumeration enum1 = hash.keys();
				while(enum1.hasMoreElements()){
					// Here each key maps to a list of rows, and each row is itself a list of
					// strings, unlike the single flat row used by Enabled_dd.
					ArrayList dataList = (ArrayList)hash.get((String)enum1.nextElement());
					if(dataList == null || dataList.size() == 0) continue;
					
					int dataListSize = dataList.size();
					for(int j = 0;j<dataListSize;j++){
						
						ArrayList lineList = (ArrayList)dataList.get(j);
						
						// Rows that are null or shorter than 36 entries are skipped without a
						// message, because index 35 is the highest one read below.
						if(lineList == null || lineList.size() < 36)
							continue;
						
						String machineCatName 		= (String)lineList.get(0);
						String machineName 			= (String)lineList.get(1);
						String domain 				= (String)lineList.get(2);
						String dlUser 				= (String)lineList.get(3);
						String osType 				= (String)lineList.get(4);
						String osServicePomName 	= (String)lineList.get(5);
						String osServiceOSVersion 	= (String)lineList.get(6);
						String osVersionBuild 		= (String)lineList.get(7);
						String lastBootTime 		= (String)lineList.get(8);
						String lastConnectionTime 	= (String)lineList.get(9);
						String currentRegStatus 	= (String)lineList.get(10);
						String hostName 			= (String)lineList.get(11);
						String tunnelStatus 		= (String)lineList.get(12);
						String hostedSessions 		= (String)lineList.get(13);
						String ipAddress 			= (String)lineList.get(14);
						String agentBuild 			= (String)lineList.get(15);
						String fmaServiceStat 		= (String)lineList.get(16);
						String lastConnFailureReason = (String)lineList.get(17);
						String externalId 			= (String)lineList.get(18);
						String lastConnFailureTime 	= (String)lineList.get(19);
						String assignedUserFirstName = (String)lineList.get(20);
						String assignedUserSecondName = (String)lineList.get(21);
						String contMode 			= (String)lineList.get(22);
						String imageName 			= (String)lineList.get(23);
						String provisionScheme 		= (String)lineList.get(24);
						String lastDeregReason 		= (String)lineList.get(25);
						String lastDeregTime 		= (String)lineList.get(26);
						String lastErrorReason 		= (String)lineList.get(27);
						String lastErrorTime 		= (String)lineList.get(28);
						String associatedAppsName 	= (String)lineList.get(29);
						String associatedApps 		= (String)lineList.get(30);
						String dgName 				= (String)lineList.get(31);
						// Column 34 becomes the last field of the line after each '#' is turned
						// into ','.
						String inMaintenance1 		= findAndReplace((String)lineList.get(34),"#",",");
						String inMaintenance2 		= (String)lineList.get(35);
						// Two container modes get display names, and "Discard" in any case becomes
						// "Discard". Any other value, such as an empty string, passes through
						// unchanged. A null here throws and ends the whole build in the outer
						// catch.
						if(contMode.equalsIgnoreCase("OnLocal")){
							contMode="On local disk";
						}else if(contMode.equalsIgnoreCase("OnPvd")){
							contMode="Personal vDisk";
						}else if(contMode.equalsIgnoreCase("Discard")){
							contMode="Discard";
						}
						// Provisioning codes are expanded the same way, case-insensitively: "pvs"
						// becomes "Provisioning Services" and "MCS" becomes "Machine Creation
						// Services". Unknown codes are kept as they are.
						if(provisionScheme.equalsIgnoreCase("PVS")){
							provisionScheme="Provisioning Services";
						}else if(provisionScheme.equalsIgnoreCase("MCS")){
							provisionScheme="Machine Creation Services";
						}else if(provisionScheme.equalsIgnoreCase("Manual")){
							provisionScheme="Manual";
						}
						String rLastUsed = "-";
						String lastUsedBy = "-";
						// The caller's label decides which pair of row columns fills fields 18 and
						// 19. It is 17 and 19 for "Last Connection Failed" and "Unused_machines",
						// 25 and 26 for "Last Deregistration", and 27 and 28 for "Last Error"; any
						// other label leaves "-" in both.
						if(from.equalsIgnoreCase("Last Connection Failed")
								|| from.equalsIgnoreCase("Unused_machines")){
							
							rLastUsed = lastConnFailureReason;
							lastUsedBy = lastConnFailureTime;
							
						}else if(from.equalsIgnoreCase("Last Deregistration")){
							rLastUsed = lastDeregReason;
							lastUsedBy = lastDeregTime;
						}else if(from.equalsIgnoreCase("Last Error")){
							rLastUsed = lastErrorReason;
							lastUsedBy = lastErrorTime;
						}
						// Field 16 holds the compacted application names, so "Word(2)#Excel"
						// becomes "Word,Excel". Field 17 keeps column 30 unchanged.
						String associatedAppsNameValue = getPublishedApps(associatedAppsName);
						// The 23 fields are 13 row values, the mapped container mode and
						// provisioning scheme, the two application fields, the two label-selected
						// fields, three "-" placeholders and the maintenance value.
						String valAvailableDesktopData = machineCatName + fieldSep + machineName  + fieldSep + domain  + fieldSep + dlUser + fieldSep+ osType + fieldSep + lastBootTime  + fieldSep + agentBuild + fieldSep +
						lastConnectionTime  + fieldSep+ currentRegStatus  + fieldSep + hostName  + fieldSep + tunnelStatus  + fieldSep + ipAddress  +
						fieldSep + fmaServiceStat + fieldSep + contMode+ fieldSep + provisionScheme + fieldSep + associatedAppsNameValue + fieldSep+ associatedApps + fieldSep +  rLastUsed +
						fieldSep +  lastUsedBy +  fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + inMaintenance1;
						
						
						// A line goes to addLine before it is stored for the site test. If an
						// exception occurs later in the loop, both addLine and siteDataList
						// already hold the earlier lines.
						addLine(valAvailableDesktopData);
						if(obj.isCtxSiteConfigured)
						siteDataList.add(valAvailableDesktopData);
					}
				}
				
			}else{
				boolean isWindowsServer = false;
				boolean isWindowsClient = false;
				
				// Both spellings of each OS selector are accepted in any letter case; for example,
				// "server os machines:all" selects the server family.
				if(query.equalsIgnoreCase("Windows Server OS:All") || query.equalsIgnoreCase("Server OS Machines:All")){	
					isAllSelect = true;
					isWindowsServer = true;
					
				}else if(query.equalsIgnoreCase("Windows Client OS:All") || query.equalsIgnoreCase("Desktop OS Machines:All")){
					isAllSelect = true;
					isWindowsClient = true;
				}
				
				// If a selector matched but reportDDForAllInfo is false, control drops to the
				// final else and the selector text is used as a plain key.
				if(isAllSelect && reportDDForAllInfo){
					//iterate all keys, skipping those of the other OS type
					Enumeration enum1 = hash.keys();
					while(enum1.hasMoreElements()){
						String osTypeOS = (String)enum1.nextElement();
						// Filtering is by key prefix only. For a server selector, "Windows Server
						// OS:Cat1" is kept and "Desktop OS Machines:Cat2" is skipped. A key with
						// neither family's prefix, such as "Other:Cat3", passes both tests and is
						// included.
						if(isWindowsServer && (osTypeOS.startsWith("Windows Client OS:") || osTypeOS.startsWith("Desktop OS Machines:") )) 
							continue;
						
						if(isWindowsClient && (osTypeOS.startsWith("Windows Server OS:") || osTypeOS.startsWith("Server OS Machines:") )) 
							continue;
						
						// Rows are fetched with the exact enumerated key, so the query text itself
						// is never looked up in this branch.
						ArrayList dataList = (ArrayList)hash.get(osTypeOS);
						if(dataList == null || dataList.size() == 0) continue;
						int dataListSize = dataList.size();
						for(int j = 0;j<dataListSize;j++){
							
							ArrayList lineList = (ArrayList)dataList.get(j);
							
							if(lineList == null || lineList.size() < 36)
								continue;
							
							String machineCatName 		= (String)lineList.get(0);
							String machineName 			= (String)lineList.get(1);
							String domain 				= (String)lineList.get(2);
							String dlUser 				= (String)lineList.get(3);
							String osType 				= (String)lineList.get(4);
							String osServicePomName 	= (String)lineList.get(5);
							String osServiceOSVersion 	= (String)lineList.get(6);
							String osVersionBuild 		= (String)lineList.get(7);
							String lastBootTime 		= (String)lineList.get(8);
							String lastConnectionTime 	= (String)lineList.get(9);
							String currentRegStatus 	= (String)lineList.get(10);
							String hostName 			= (String)lineList.get(11);
							String tunnelStatus 		= (String)lineList.get(12);
							String hostedSessions 		= (String)lineList.get(13);
							String ipAddress 			= (String)lineList.get(14);
							String agentBuild 			= (String)lineList.get(15);
							String fmaServiceStat 		= (String)lineList.get(16);
							String lastConnFailureReason = (String)lineList.get(17);
							String externalId 			= (String)lineList.get(18);
							String lastConnFailureTime 	= (String)lineList.get(19);
							String assignedUserFirstName = (String)lineList.get(20);
							String assignedUserSecondName = (String)lineList.get(21);
							String contMode 			= (String)lineList.get(22);
							String imageName 			= (String)lineList.get(23);
							String provisionScheme 		= (String)lineList.get(24);
							String lastDeregReason 		= (String)lineList.get(25);
							String lastDeregTime 		= (String)lineList.get(26);
							String lastErrorReason 		= (String)lineList.get(27);
							String lastErrorTime 		= (String)lineList.get(28);
							String associatedAppsName 	= (String)lineList.get(29);
							String associatedApps		= (String)lineList.get(30);
							String dgName 				= (String)lineList.get(31);
							String inMaintenance1 		= findAndReplace((String)lineList.get(34),"#",",");
							String inMaintenance2 		= (String)lineList.get(35);
							if(contMode.equalsIgnoreCase("OnLocal")){
								contMode="On local disk";
							}else if(contMode.equalsIgnoreCase("OnPvd")){
								contMode="Personal vDisk";
							}else if(contMode.equalsIgnoreCase("Discard")){
								contMode="Discard";
							}
							if(provisionScheme.equalsIgnoreCase("PVS")){
								provisionScheme="Provisioning Services";
							}else if(provisionScheme.equalsIgnoreCase("MCS")){
								provisionScheme="Machine Creation Services";
							}else if(provisionScheme.equalsIgnoreCase("Manual")){
								provisionScheme="Manual";
							}
							String rLastUsed = "-";
							String lastUsedBy = "-";
							if(from.equalsIgnoreCase("Last Connection Failed")
									|| from.equalsIgnoreCase("Unused_machines")){
								
								rLastUsed = lastConnFailureReason;
								lastUsedBy = lastConnFailureTime;
								
							}else if(from.equalsIgnoreCase("Last Deregistration")){
								rLastUsed = lastDeregReason;
								lastUsedBy = lastDeregTime;
							}else if(from.equalsIgnoreCase("Last Error")){
								rLastUsed = lastErrorReason;
								lastUsedBy = lastErrorTime;
							}
							String associatedAppsNameValue = getPublishedApps(associatedAppsName);
							String valAvailableDesktopData = machineCatName + fieldSep + machineName  + fieldSep + domain  + fieldSep + dlUser + fieldSep+ osType + fieldSep + lastBootTime  + fieldSep + agentBuild + fieldSep +
							lastConnectionTime  + fieldSep+ currentRegStatus  + fieldSep + hostName  + fieldSep + tunnelStatus  + fieldSep + ipAddress  +
							fieldSep + fmaServiceStat+ fieldSep + contMode+ fieldSep + provisionScheme + fieldSep + associatedAppsNameValue + fieldSep+ associatedApps + fieldSep + rLastUsed +
							fieldSep +  lastUsedBy + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + inMaintenance1;
							
							addLine(valAvailableDesktopData);
							if(obj.isCtxSiteConfigured)
							siteDataList.add(valAvailableDesktopData);
						}
					}
					
					
				}else{
					// Hashtable.get uses equals, so this lookup is exact and case-sensitive:
					// "catalog1" does not find rows stored under "Catalog1". The return below is
					// inside the try, so the caller still continues to its upload with no lines
					// added.
					ArrayList dataList = (ArrayList)hash.get(query);
					if(dataList == null || dataList.size() == 0) return;
					
					int dataListSize = dataList.size();
					for(int j = 0;j<dataListSize;j++){
						
						ArrayList lineList = (ArrayList)dataList.get(j);
						
						if(lineList == null || lineList.size() < 36)
							continue;
						
						String machineCatName 		= (String)lineList.get(0);
						String machineName 			= (String)lineList.get(1);
						String domain 				= (String)lineList.get(2);
						String dlUser 				= (String)lineList.get(3);
						String osType 				= (String)lineList.get(4);
						String osServicePomName 	= (String)lineList.get(5);
						String osServiceOSVersion 	= (String)lineList.get(6);
						String osVersionBuild 		= (String)lineList.get(7);
						String lastBootTime 		= (String)lineList.get(8);
						String lastConnectionTime 	= (String)lineList.get(9);
						String currentRegStatus 	= (String)lineList.get(10);
						String hostName 			= (String)lineList.get(11);
						String tunnelStatus 		= (String)lineList.get(12);
						String hostedSessions 		= (String)lineList.get(13);
						String ipAddress 			= (String)lineList.get(14);
						String agentBuild 			= (String)lineList.get(15);
						String fmaServiceStat 		= (String)lineList.get(16);
						String lastConnFailureReason = (String)lineList.get(17);
						String externalId 			= (String)lineList.get(18);
						String lastConnFailureTime 	= (String)lineList.get(19);
						String assignedUserFirstName = (String)lineList.get(20);
						String assignedUserSecondName = (String)lineList.get(21);
						String contMode 			= (String)lineList.get(22);
						String imageName 			= (String)lineList.get(23);
						String provisionScheme 		= (String)lineList.get(24);
						String lastDeregReason 		= (String)lineList.get(25);
						String lastDeregTime 		= (String)lineList.get(26);
						String lastErrorReason 		= (String)lineList.get(27);
						String lastErrorTime 		= (String)lineList.get(28);
						String associatedAppsName 	= (String)lineList.get(29);
						String associatedApps		= (String)lineList.get(30);
						String dgName 				= (String)lineList.get(31);
						String inMaintenance1 		= findAndReplace((String)lineList.get(34),"#",",");
						String inMaintenance2 		= (String)lineList.get(35);
						if(contMode.equalsIgnoreCase("OnLocal")){
							contMode="On local disk";
						}else if(contMode.equalsIgnoreCase("OnPvd")){
							contMode="Personal vDisk";
						}else if(contMode.equalsIgnoreCase("Discard")){
							contMode="Discard";
						}
						if(provisionScheme.equalsIgnoreCase("PVS")){
							provisionScheme="Provisioning Services";
						}else if(provisionScheme.equalsIgnoreCase("MCS")){
							provisionScheme="Machine Creation Services";
						}else if(provisionScheme.equalsIgnoreCase("Manual")){
							provisionScheme="Manual";
						}
						String rLastUsed = "-";
						String lastUsedBy = "-";
						if(from.equalsIgnoreCase("Last Connection Failed")
								|| from.equalsIgnoreCase("Unused_machines")){
							
							rLastUsed = lastConnFailureReason;
							lastUsedBy = lastConnFailureTime;
							
						}else if(from.equalsIgnoreCase("Last Deregistration")){
							rLastUsed = lastDeregReason;
							lastUsedBy = lastDeregTime;
						}else if(from.equalsIgnoreCase("Last Error")){
							rLastUsed = lastErrorReason;
							lastUsedBy = lastErrorTime;
						}
						String associatedAppsNameValue = getPublishedApps(associatedAppsName);
						String valAvailableDesktopData = machineCatName + fieldSep + machineName  + fieldSep + domain  + fieldSep + dlUser + fieldSep+ osType + fieldSep + lastBootTime  + fieldSep + agentBuild + fieldSep +
						lastConnectionTime  + fieldSep+ currentRegStatus  + fieldSep + hostName  + fieldSep + tunnelStatus  + fieldSep + ipAddress  +
						fieldSep + fmaServiceStat+ fieldSep + contMode + fieldSep + provisionScheme + fieldSep + associatedAppsNameValue + fieldSep+ associatedApps + fieldSep + rLastUsed +
						fieldSep +  lastUsedBy + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + inMaintenance1;
						
						addLine(valAvailableDesktopData);
						if(obj.isCtxSiteConfigured)
						siteDataList.add(valAvailableDesktopData);
					}
				}
			
			}
			
		} catch(Exception ex){
			// Any exception inside the build ends it here with a stack trace. Lines already passed
			// to addLine and kept in siteDataList stay, and the caller goes on to upload them.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Turns a '#'-separated list of application names into one comma-separated string, cutting
	 * each entry at its first "(". For example, "Notepad(1)# #Calc(x)" gives the tokens
	 * "Notepad(1)", "" and "Calc(x)"; the blank token is skipped, and the result is
	 * "Notepad,Calc".
	 */
	private String getPublishedApps(String appName){
		String rtnStr = "";
		ArrayList a_list = myTokenizer(appName, "#");
		// Only a null or empty input gives "-", because the tokenizer returns at least one token
		// for any other string. An input made only of spaces or '#' characters gives an empty
		// string instead.
		if(a_list == null || a_list.size() ==0) return "-";
		
		int a_listSize = a_list.size();
		for(int a=0;a<a_listSize;a++){
			String aVal = (String)a_list.get(a);
			if(aVal == null || aVal.trim().length() ==0) continue;
			// A "(" at index 0 is not cut, so an entry such as "(x)" is kept whole; only a
			// parenthesis after at least one character trims the entry.
			int i1 = aVal.indexOf("(");
			if(i1>0) {
				aVal = aVal.substring(0,i1);
			}
			// The first kept entry starts the result, and later ones are joined with ",". The trim
			// test works because every kept entry begins with a non-blank character.
			if(rtnStr.trim().length() == 0){
				rtnStr = aVal;
			}else{
				rtnStr = rtnStr + "," + aVal;
			}
		}
		return rtnStr;
	}
	
	/**
	 * Splits on every literal occurrence of the delimiter, with no regular expressions, trims each
	 * piece and keeps empty pieces, so n delimiters give n+1 tokens. For example, "a # b#" gives
	 * "a", "b" and "". Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String input_str, String delimeter) {

		if (input_str == null || input_str.length() == 0)
			return new ArrayList();

		ArrayList tokens_list = new ArrayList();
		String token = null;

		int last_chk = 0;
		int rc = input_str.indexOf(delimeter);

		while (rc >= 0) {
			token = input_str.substring(last_chk, rc).trim();
			tokens_list.add(token);
			// Scanning resumes just past the whole delimiter, so a multi-character delimiter is
			// skipped as one unit.
			last_chk = rc + delimeter.length();
			rc = input_str.indexOf(delimeter, last_chk);
		}

		// The text after the last delimiter is always added, even when it is empty, which is why a
		// trailing '#' yields a final blank token.
		token = input_str.substring(last_chk).trim();
		tokens_list.add(token);
		return tokens_list;
	}

}
