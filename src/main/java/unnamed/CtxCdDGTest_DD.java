/*
 * Turns the per-group tables held by a CtxCdDGTest object into text rows of 27 fields joined with
 * fieldSep, adds them with addLine and then calls uploadResults. Each public *_dd method casts its
 * last argument, stores it in obj, picks one Hashtable and a group key taken from info, and builds
 * rows in one of three ways. Enabled_dd builds its row itself. setUploadData handles machine rows
 * of at least 36 entries. setUploadDataForBrokerMachine handles rows of at least 45 entries and
 * also reads obj.catalogZoneMap, so obj must be set first. getPublishedApps and myTokenizer shrink
 * a '#'-separated application list to comma-separated names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Uses fieldSep, addLine, uploadResults, logToErrorFile and testName without declaring them, so
 * they come from EgTest_DD or a class above it. Every row this class builds is a single string of
 * 27 fields joined by fieldSep, so the field order decides which column each value lands in.
 */
public class CtxCdDGTest_DD extends EgTest_DD {
	
	/******************************************************************************************************************
	 * Inheriting class of  EgTest_DD
	 * Description	: Contains implementation of upload methods of dropdown for Delivery Groups and Broker Machines for XenDesktop
	 *****************************************************************************************************************/
	 
	private ArrayList siteDataList       = new ArrayList();
	/**
	 * Each public entry method sets this from its objClassname argument before building any row.
	 * setUploadDataForBrokerMachine reads obj.catalogZoneMap through it, so that helper can run
	 * only after an entry method on the same instance has done the cast.
	 */
	private CtxCdDGTest obj = null;
	/**
	 * Gates the fan-out branches of both row builders. Only when it is true do the group keys
	 * "All", "Server OS Machines:All" and "Desktop OS Machines:All" expand into rows from many
	 * hashtable keys. When it is false, those names are looked up as ordinary keys like any other
	 * group.
	 */
	private boolean reportDDForAllInfo				= false;
	/**
	 * Holds the boolean returned by the most recent uploadResults call. It is a field, so it
	 * survives between calls on this instance and each upload overwrites it.
	 */
	boolean uploadStatus = false;
	
	/**************************************************************************************
	 * Implementation of Constructor 
	 * Description 	: Initialize the constructor of parent class
	 *************************************************************************************/
	public CtxCdDGTest_DD(String testName){
		// Passes the test name to EgTest_DD and sets nothing else, so obj stays null until an
		// entry method runs.
		super(testName);
	}
	
	
	/**
	 * Builds one summary row for a single delivery group from obj.enabledHash and then uploads.
	 * Here each value is a flat list of at least 25 strings describing that group, not a list of
	 * rows as in the other tables.
	 */
	public void Enabled_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			// An argument that is not a CtxCdDGTest throws ClassCastException here. The empty
			// catch below swallows it, so no row is added, yet the upload still runs.
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable enabledHash = obj.enabledHash;
			
			// A null or empty table returns from the whole method, so, unlike a failed cast,
			// nothing is uploaded at all.
			if(enabledHash == null || enabledHash.size() == 0)
				return;
			
			String groupName = info;
			// Strips one leading '+', so info "+Finance DG" looks up the key "Finance DG"; a
			// second '+' would stay. A null info throws here, no row is added and the upload then
			// runs with the null info.
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// Hashtable.get is case-sensitive, so the stripped name must match the stored key
			// exactly, letter case included.
			ArrayList rowList = (ArrayList) enabledHash.get(groupName);
			
			// Position 24 is the highest one read below, so a list with fewer than 25 entries
			// returns without a row or an upload. A group missing from the table returns the same
			// way.
			if(rowList == null || rowList.size() < 25)
				return;
			
			// Only positions 0, 1, 11 to 18 and 24 feed the row. The casts assume String entries;
			// any other type throws into the catch and leaves the row unadded.
			String deliveryGroupName = (String) rowList.get(0);
			String deliveryType = (String) rowList.get(1);
			String active = (String) rowList.get(11);
			String loadEvaluator = (String) rowList.get(12);
			String sessionSupport = (String) rowList.get(13);
			String sharedDesktops = (String) rowList.get(14);
			String sessionReliability = (String) rowList.get(15);
			String connectionLeasing = (String) rowList.get(16);
			String prelaunch = (String) rowList.get(17);
			String desktopDescription = (String) rowList.get(18);
			String machineDescription = (String) rowList.get(24);
			
			// The zone comes from obj.dgZoneMap, keyed by the delivery group name at position 0
			// rather than by the info key. A missing or blank zone is shown as "-".
			String dgZoneName = (String) obj.dgZoneMap.get(deliveryGroupName);
			if(dgZoneName == null || dgZoneName.trim().length() == 0)
				dgZoneName = "-";
			//	sessionSupport													
			String sessionSupportText = "Multiple Sessions";
			// Any value other than "SingleSession", in any letter case and including an empty
			// string, is shown as "Multiple Sessions". A null value throws, which drops the row
			// while the upload still runs.
			if (sessionSupport.equalsIgnoreCase("SingleSession"))
				sessionSupportText = "Single Session";
			
			// The field order is eight values from the list, eight "-" placeholders, session
			// reliability, two placeholders, the desktop description, the zone, five placeholders
			// and the machine description. Inserting or removing a field shifts every later
			// column. A null value is joined as the text "null" by Java string concatenation.
			String exportRowText = deliveryGroupName + fieldSep + deliveryType + fieldSep + active + fieldSep + loadEvaluator + fieldSep + sessionSupportText + fieldSep + sharedDesktops
					+ fieldSep + connectionLeasing + fieldSep + prelaunch + fieldSep +
					"-" + fieldSep + //machine type
					"-" + fieldSep + //site name
					"-" + fieldSep + //installed os info
					"-" + fieldSep + //Is assigned to group
					"-" + fieldSep + //Is assigned to user
					"-" + fieldSep + //group that can user desktop
					"-" + fieldSep + //users that can use desktop
					"-" + fieldSep + //assigned delivery group
					sessionReliability + fieldSep +
					"-" + fieldSep + //Power Action Allowed
					"-" + fieldSep + //Controller
					desktopDescription + fieldSep + //desktop Description
					dgZoneName + fieldSep + //Zone Name
					"-" + fieldSep + //Host group name
					"-" + fieldSep + //maintenance window
					"-"+ fieldSep + //assign Server Static Ip/ Subnet Mask / Gateway / VlanID/ Tag restrict
					"-"+ fieldSep +
					"-" + fieldSep +
					machineDescription ;											
					
			// Reached only when every step above succeeded, so each call adds at most one row.
			addLine(exportRowText);
			
		} catch(Exception exp) {
		}
		
		//upload functionality
		try {
			// Passes the original info, still carrying any leading '+'; only the lookup above used
			// the stripped name.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			// Upload failures are printed and logged under "Error" and the method returns
			// normally, so callers never see the exception.
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Every *_dd method below follows one pattern. It casts objClassname, reads one hashtable,
	 * strips a leading "+" from info, adds rows with the report name shown, and then
	 * uploads. An empty or null hashtable returns before the upload. A failed cast or lookup is
	 * swallowed, and the upload then still runs.
	 */
	public void Total_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			// Like the other tables read by setUploadData, each value here is a list of machine
			// rows, and each row is a list of strings read by position.
			Hashtable totalDesktopsHash = obj.totalDesktopsHash;
			
			if(totalDesktopsHash == null || totalDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "TotalMachines" matches none of the report names that setUploadData tests, so the
			// 18th and 19th fields of each row stay "-" and only the shared columns carry data.
			setUploadData(totalDesktopsHash, groupName, "TotalMachines");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
	public void Available_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable availableDesktopHash = obj.availableDesktopHash;
			
			if(availableDesktopHash == null || availableDesktopHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Available" also falls through to the default case, giving the same layout as the
			// total count with rows drawn from availableDesktopHash.
			setUploadData(availableDesktopHash, groupName, "Available");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
	public void Used_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable usedDesktopsHash = obj.usedDesktopsHash;
			
			if(usedDesktopsHash == null || usedDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// The default report name "Used" gives the same layout as the other count tables, so
			// the source table is the only thing that separates these rows from theirs.
			setUploadData(usedDesktopsHash, groupName, "Used");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Disonnected_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable disConnectedDesktopHash = obj.disConnectedDesktopHash;
			
			if(disConnectedDesktopHash == null || disConnectedDesktopHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Disconnected" selects no special columns; rows come only from
			// disConnectedDesktopHash.
			setUploadData(disConnectedDesktopHash, groupName, "Disconnected");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Pending_update_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable pendingUpdateDesktopsHash = obj.pendingUpdateDesktopsHash;
			
			if(pendingUpdateDesktopsHash == null || pendingUpdateDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Pending Update" falls into the default case as well, because setUploadData compares
			// whole names and ignores only letter case.
			setUploadData(pendingUpdateDesktopsHash, groupName, "Pending Update");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Maintenance_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			// Reads the field under the name maintenaceModeDesktopsHash, exactly as CtxCdDGTest
			// spells it.
			Hashtable maintenaceModeDesktopsHash = obj.maintenaceModeDesktopsHash;
			
			if(maintenaceModeDesktopsHash == null || maintenaceModeDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Maintenance" keeps the default "-" in the 18th and 19th fields.
			setUploadData(maintenaceModeDesktopsHash, groupName, "Maintenance");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Registered_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable registeredDesktopsHash = obj.registeredDesktopsHash;
			
			if(registeredDesktopsHash == null || registeredDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Registered" keeps the default columns, so each row reflects only what
			// registeredDesktopsHash holds for the group.
			setUploadData(registeredDesktopsHash, groupName, "Registered");
		} catch(Exception exp) {
		}
		
		try {
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	public void Unregistered_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable unRegisteredDesktopsHash = obj.unRegisteredDesktopsHash;
			
			if(unRegisteredDesktopsHash == null || unRegisteredDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// A group absent from unRegisteredDesktopsHash adds no rows, but the table is not
			// empty, so the method does not return early and the upload still runs.
			setUploadData(unRegisteredDesktopsHash, groupName, "Unregistered");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Agent_error_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable agentErrorDesktopsHash = obj.agentErrorDesktopsHash;
			
			if(agentErrorDesktopsHash == null || agentErrorDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "AgentError" is written without a space and is not one of the names setUploadData
			// tests, so the row carries no extra column pair.
			setUploadData(agentErrorDesktopsHash, groupName, "AgentError");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Initialize_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable agentErrorDesktopsHash = obj.agentErrorDesktopsHash;
			
			if(agentErrorDesktopsHash == null || agentErrorDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Initializing" selects no extra columns in setUploadData.
			setUploadData(agentErrorDesktopsHash, groupName, "Initializing");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void High_cpu_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable highCpuDesktopsHash = obj.highCpuDesktopsHash;
			
			if(highCpuDesktopsHash == null || highCpuDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// With reportDDForAllInfo false, a group key of "All" is looked up as a literal key in
			// highCpuDesktopsHash, and if that key is missing no rows are added.
			setUploadData(highCpuDesktopsHash, groupName, "High CPU");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void High_latency_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable highLatencyDesktopsHash = obj.highLatencyDesktopsHash;
			
			if(highLatencyDesktopsHash == null || highLatencyDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "High Latency" keeps the default columns; the space in the name matters only when
			// comparing against the names setUploadData tests.
			setUploadData(highLatencyDesktopsHash, groupName, "High Latency");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void High_profile_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable highProfileDesktopsHash = obj.highProfileDesktopsHash;
			
			if(highProfileDesktopsHash == null || highProfileDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "High Profile Load Time" is another default-case name, so the 18th and 19th fields
			// are "-".
			setUploadData(highProfileDesktopsHash, groupName, "High Profile Load Time");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	public void Poweredon_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable poweredOnDesktopsHash = obj.poweredOnDesktopsHash;
			
			if(poweredOnDesktopsHash == null || poweredOnDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "PoweredOn" keeps the default columns.
			setUploadData(poweredOnDesktopsHash, groupName, "PoweredOn");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Suspended_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable suspendedDesktopsHash = obj.suspendedDesktopsHash;
			
			if(suspendedDesktopsHash == null || suspendedDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Suspended" keeps the default columns.
			setUploadData(suspendedDesktopsHash, groupName, "Suspended");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Poweredoff_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable poweredOffDesktopsHash = obj.poweredOffDesktopsHash;
			
			if(poweredOffDesktopsHash == null || poweredOffDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "PoweredOff" keeps the default columns.
			setUploadData(poweredOffDesktopsHash, groupName, "PoweredOff");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Unavailable_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable unavailableDesktopsHash = obj.unavailableDesktopsHash;
			
			if(unavailableDesktopsHash == null || unavailableDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Unavailable" keeps the default columns.
			setUploadData(unavailableDesktopsHash, groupName, "Unavailable");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Unmanaged_machines_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable unManagedMachinesHash = obj.unManagedMachinesHash;
			
			if(unManagedMachinesHash == null || unManagedMachinesHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Unmanaged" keeps the default columns; rows come from unManagedMachinesHash.
			setUploadData(unManagedMachinesHash, groupName, "Unmanaged");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Power_pending_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable powerActionPendingDesktopsHash = obj.powerActionPendingDesktopsHash;
			
			if(powerActionPendingDesktopsHash == null || powerActionPendingDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Power Action Pending" keeps the default columns.
			setUploadData(powerActionPendingDesktopsHash, groupName, "Power Action Pending");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	//Last Connection Failed Desktops
	public void Last_con_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable lastConnFailedDesktopsHash = obj.lastConnFailedDesktopsHash;
			
			if(lastConnFailedDesktopsHash == null || lastConnFailedDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Last Connection Failed" is one of the tested names. Each row's 18th field takes
			// position 17 of the source row and its 19th field takes position 19.
			setUploadData(lastConnFailedDesktopsHash, groupName, "Last Connection Failed");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	//recent_Last Connection Failed Desktops
	public void Recent_con_desktop_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable recentLastConnFailedDesktopsHash = obj.recentLastConnFailedDesktopsHash;
			
			if(recentLastConnFailedDesktopsHash == null || recentLastConnFailedDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// The rows come from the recent table but reuse the name "Last Connection Failed", so
			// they get positions 17 and 19 just as Last_con_desktops_dd does.
			setUploadData(recentLastConnFailedDesktopsHash, groupName, "Last Connection Failed");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void last_dereg_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable lastDeregistrationDesktopsHash = obj.lastDeregistrationDesktopsHash;
			
			if(lastDeregistrationDesktopsHash == null || lastDeregistrationDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Last Deregistration" fills the 18th and 19th fields from source positions 25 and
			// 26.
			setUploadData(lastDeregistrationDesktopsHash, groupName, "Last Deregistration");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Recent_dereg_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable recentLastDeregistrationDesktopsHash = obj.recentLastDeregistrationDesktopsHash;
			
			if(recentLastDeregistrationDesktopsHash == null || recentLastDeregistrationDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// Reuses "Last Deregistration" with the recent table, so positions 25 and 26 fill the
			// same two fields.
			setUploadData(recentLastDeregistrationDesktopsHash, groupName, "Last Deregistration");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void last_error_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable lastErrorDesktopsHash = obj.lastErrorDesktopsHash;
			
			if(lastErrorDesktopsHash == null || lastErrorDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// "Last Error" fills the 18th and 19th fields from source positions 27 and 28.
			setUploadData(lastErrorDesktopsHash, groupName, "Last Error");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Recent_error_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable recentLastErrorDesktopsHash = obj.recentLastErrorDesktopsHash;
			
			if(recentLastErrorDesktopsHash == null || recentLastErrorDesktopsHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// Reuses "Last Error" with the recent table, so positions 27 and 28 fill the same two
			// fields.
			setUploadData(recentLastErrorDesktopsHash, groupName, "Last Error");
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	//Established_session_dd
	public void Established_session_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable establishedSessionHash = obj.establishedSessionHash;
			
			if(establishedSessionHash == null || establishedSessionHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// Broker-machine reports pass measureName as the report name. Only "Pending_session" and
			// "Established_session" change which session count is replaced.
			setUploadDataForBrokerMachine(establishedSessionHash, groupName, measureName);
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Pending_session_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable pendingSessionHash = obj.pendingSessionHash;
			
			if(pendingSessionHash == null || pendingSessionHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// With measureName "Pending_session", in any letter case, the pending count becomes
			// "-5" while the established count from position 23 is kept.
			setUploadDataForBrokerMachine(pendingSessionHash, groupName, measureName);
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Assigned_machine_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable assignedMachineHash = obj.assignedMachineHash;
			
			if(assignedMachineHash == null || assignedMachineHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// Any measureName other than the two session names, such as "Assigned_machine",
			// replaces both session counts with "-5".
			setUploadDataForBrokerMachine(assignedMachineHash, groupName, measureName);
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Unassigned_machine_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable unassignedMachineHash = obj.unassignedMachineHash;
			
			if(unassignedMachineHash == null || unassignedMachineHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// Uses the broker-machine layout, so rows need at least 45 entries; both session
			// counts become "-5" unless measureName is one of the two session names.
			setUploadDataForBrokerMachine(unassignedMachineHash, groupName, measureName);
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Physical_machine_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable physicalMachineHash = obj.physicalMachineHash;
			
			if(physicalMachineHash == null || physicalMachineHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// Same broker-machine path; the zone in the 21st field comes from obj.catalogZoneMap
			// keyed by each row's machine name.
			setUploadDataForBrokerMachine(physicalMachineHash, groupName, measureName);
		} catch(Exception exp) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Unused_machines_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objClassname) {
		try {
			
			obj = (CtxCdDGTest) objClassname;
			
			Hashtable machineLastConnectionTimeHash = obj.machineLastConnectionTimeHash;
			
			if(machineLastConnectionTimeHash == null || machineLastConnectionTimeHash.size() == 0)
				return;
			
			String groupName = info;
			if(info.startsWith("+"))
				groupName = info.substring(1, info.length());
			
			// setUploadData groups "Unused_machines" with "Last Connection Failed", so these rows
			// carry source positions 17 and 19 in their 18th and 19th fields.
			setUploadData(machineLastConnectionTimeHash, groupName, "Unused_machines");
		} catch(Exception exp) {
		}
		
		try {
			// Sets the inherited testName before this upload. The value stays on this instance for
			// every later call, including calls to the other entry methods.
			testName = "CtxCdDGTest";
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/***************************************************************************************************
	 * Method Name : 	setUploadDataForBrokerMachine
	 * Argument 1	: 	Hashtable
	 * Argument 2	:	group name
	 * Argument 3	:	report name
	 * Description 	: 	Add export rows built from the hashtable data
	 *   				for broker machine reports
	 **************************************************************************************************/
	private void setUploadDataForBrokerMachine(Hashtable sourceHash, String groupName, String reportName) {
		// Replaces siteDataList with a new empty list on each call; the rows themselves leave only
		// through addLine.
		siteDataList 	= new ArrayList();
		try {
			// With the group key "All", in any letter case, and the flag set, every key in
			// sourceHash is exported and the method returns. Otherwise the OS-specific path and
			// then the single-group path below are tried in turn.
			if (groupName.equalsIgnoreCase("All") && reportDDForAllInfo) {
				// Hashtable key enumeration has no defined order, so the order in which groups are
				// exported can differ between runs.
				Enumeration enumDG = sourceHash.keys();
				while (enumDG.hasMoreElements()) {
					String tmpGroupName = (String) enumDG.nextElement();
					ArrayList sourceList = (ArrayList) sourceHash.get(tmpGroupName);
					// Each value is a list of rows, and each row is a list of strings read by
					// position.
					if(sourceList != null && sourceList.size() != 0) {							
						int rowSize = sourceList.size();
						for (int j = 0; j < rowSize; j++) {										
							ArrayList rowList = (ArrayList) sourceList.get(j);
							// Position 44 is the highest one read, so a row shorter than 45
							// entries is skipped on its own while the rest of the group is still
							// exported.
							if (rowList == null || rowList.size() < 45)
								continue;
							
							// Every read is a String cast. A non-String entry throws out to the
							// outer catch, which ends the whole export, so no further rows of any
							// group are added.
							String machineName = (String) rowList.get(0);
							String deliveryGroupName = (String) rowList.get(1);
							String controllerName = (String) rowList.get(2);
							String installedByUserName = (String) rowList.get(3);
							String modelName = (String) rowList.get(4);
							String hardwareId = (String) rowList.get(5);
							String status = (String) rowList.get(6);
							String bootDeviceName = (String) rowList.get(7);
							String serverOSInstalled = (String) rowList.get(8);
							String memoryUsedMB = (String) rowList.get(9);
							String labelName = (String) rowList.get(10);
							String imageName = (String) rowList.get(11);
							String assignedOU = (String) rowList.get(12);
							String cloneImageName = (String) rowList.get(13);
							String cloneNamePrefix = (String) rowList.get(14);
							String cloneProvisioningName = (String) rowList.get(15);
							String masterImageName = (String) rowList.get(16);
							String address = (String) rowList.get(17);
							String storageAddress = (String) rowList.get(18);
							String sessionCount = (String) rowList.get(19);
							String publishedApps = (String) rowList.get(20);
							String networkPort = (String) rowList.get(21);
							String pendingSessionCount = (String) rowList.get(22);
							String established = (String) rowList.get(23);
							String currentLoggedOnUser = (String) rowList.get(24);
							String zoneName = (String) rowList.get(25);
							String osVersionName = (String) rowList.get(26);
							// Positions 27, 41, 42 and 44 become the last four fields; the
							// positions between 27 and 41 do not feed this row.
							String dataCollectedInfo		= (String) rowList.get(27);
							String dataInstance				= (String) rowList.get(41);
							String agentPingstatus			= (String) rowList.get(42);
							String getDCMIConfiguredMachine	= (String) rowList.get(44);
							
							// The zone is looked up by machine name in obj.catalogZoneMap, and a
							// missing or blank value becomes "-". If obj has not been set by an
							// entry method, this throws and stops all remaining rows.
							String currentDGZoneName = (String) obj.catalogZoneMap.get(machineName);
							if(currentDGZoneName == null || currentDGZoneName.trim().length() == 0)
								currentDGZoneName = "-";
							
							
							// Maps the three storage codes to display text, ignoring case, so
							// "onpvd" becomes "Personal vDisk" and "discard" becomes "Discard";
							// any other value passes through unchanged. A null value throws here.
							if (storageAddress.equalsIgnoreCase("OnLocal"))
								storageAddress = "On local disk";
							else if (storageAddress.equalsIgnoreCase("OnPvd"))
								storageAddress = "Personal vDisk";
							else if (storageAddress.equalsIgnoreCase("Discard"))
								storageAddress = "Discard";
							
							// Position 20 is shrunk to a comma-separated list of names; a null or
							// empty value gives "-".
							publishedApps = getPublishedApps(publishedApps);
							
							// For example, with position 22 = "3" and position 23 = "7",
							// "Pending_session" exports pending "-5" and established "7".
							// "Established_session" exports "3" and "-5", and any other name
							// exports "-5" for both.
							if(reportName.equalsIgnoreCase("Pending_session"))
								pendingSessionCount = "-5";
							else if(reportName.equalsIgnoreCase("Established_session"))
								established = "-5";
							else {
								pendingSessionCount = "-5";
								established = "-5";
							}
							
							// Source position 25 lands in field 12 and the zone from
							// catalogZoneMap lands in field 21, so a row can carry two different
							// zone values. The first field and six others are always the literal
							// "-5".
							String exportRowText = 	"-5" + 				fieldSep +
							bootDeviceName + 	fieldSep +
							osVersionName + 	fieldSep +
							masterImageName + 	fieldSep +
							address + 			fieldSep +
							deliveryGroupName + fieldSep +
							machineName + 		fieldSep +
							controllerName + 	fieldSep +
							memoryUsedMB + 		fieldSep +
							imageName + 		fieldSep +
							labelName + 		fieldSep +
							zoneName + 			fieldSep +
							"-5" + 				fieldSep +
							storageAddress + 	fieldSep +
							"-5" + 				fieldSep +
							publishedApps +		fieldSep +
							"-5" + 				fieldSep +
							"-5" + 				fieldSep +
							"-5" + 				fieldSep +
							"-5" + 				fieldSep +
							currentDGZoneName + 	fieldSep +
							pendingSessionCount + 	fieldSep +
							established + 		fieldSep +
							dataCollectedInfo + fieldSep +
							dataInstance + 		fieldSep +
							agentPingstatus + 	fieldSep +
							getDCMIConfiguredMachine;
							
							addLine(exportRowText);
						}
					}
				}
				// Returns so that the branches below do not add the same rows a second time.
				return;
			}
			// orderType is set to 1 for "Server OS Machines:All", to 2 for "Desktop OS
			// Machines:All" and stays 0 otherwise; only 1 and 2 change the key filtering below.
			int orderType = 0;
			boolean allSubGroup = false;
			if(groupName.equalsIgnoreCase("Server OS Machines:All")) {
				allSubGroup = true;
				orderType = 1;
			} else if(groupName.equalsIgnoreCase("Desktop OS Machines:All")) {
				allSubGroup = true;
				orderType = 2;
			}
				
			/**************************************************************************************************
			 * for "Server OS Machines:All" / "Desktop OS Machines:All" the rows of every group
			 * of that OS type are exported
			 *************************************************************************************************/
			if(allSubGroup && reportDDForAllInfo) {
				Enumeration enumDG = sourceHash.keys();
				while (enumDG.hasMoreElements()) {
					String tmpGroupName = (String) enumDG.nextElement();
					// Keys with neither prefix are kept for both OS types. The prefix test is
					// case-sensitive, unlike the equalsIgnoreCase check that chose this branch.
					if(orderType == 1 && tmpGroupName.startsWith("Desktop OS Machines:"))
						continue;
					
					if(orderType == 2 && tmpGroupName.startsWith("Server OS Machines:"))
						continue;
					
					ArrayList sourceList = (ArrayList) sourceHash.get(tmpGroupName);
					
					// An empty or missing list is skipped, so one empty group does not stop the
					// others.
					if(sourceList == null || sourceList.size() == 0)
						continue;
					
					int rowSize = sourceList.size();
					for (int k = 0; k < rowSize; k++) {										
						ArrayList rowList = (ArrayList) sourceList.get(k);
						if (rowList == null || rowList.size() < 45)
							continue;
						
						String machineName = (String) rowList.get(0);
						String deliveryGroupName = (String) rowList.get(1);
						String controllerName = (String) rowList.get(2);
						String installedByUserName = (String) rowList.get(3);
						String modelName = (String) rowList.get(4);
						String hardwareId = (String) rowList.get(5);
						String status = (String) rowList.get(6);
						String bootDeviceName = (String) rowList.get(7);
						String serverOSInstalled = (String) rowList.get(8);
						String memoryUsedMB = (String) rowList.get(9);
						String labelName = (String) rowList.get(10);
						String imageName = (String) rowList.get(11);
						String assignedOU = (String) rowList.get(12);
						String cloneImageName = (String) rowList.get(13);
						String cloneNamePrefix = (String) rowList.get(14);
						String cloneProvisioningName = (String) rowList.get(15);
						String masterImageName = (String) rowList.get(16);
						String address = (String) rowList.get(17);
						String storageAddress = (String) rowList.get(18);
						String sessionCount = (String) rowList.get(19);
						String publishedApps = (String) rowList.get(20);
						String networkPort = (String) rowList.get(21);
						String pendingSessionCount = (String) rowList.get(22);
						String established = (String) rowList.get(23);
						String currentLoggedOnUser = (String) rowList.get(24);
						String zoneName = (String) rowList.get(25);
						String osVersionName = (String) rowList.get(26);
						String dataCollectedInfo		= (String) rowList.get(27);
						String dataInstance				= (String) rowList.get(41);
						String agentPingstatus			= (String) rowList.get(42);
						String getDCMIConfiguredMachine	= (String) rowList.get(44);
						
						String currentDGZoneName = (String) obj.catalogZoneMap.get(machineName);
						if(currentDGZoneName == null || currentDGZoneName.trim().length() == 0)
							currentDGZoneName = "-";
						
						
						if (storageAddress.equalsIgnoreCase("OnLocal"))
							storageAddress = "On local disk";
						else if (storageAddress.equalsIgnoreCase("OnPvd"))
							storageAddress = "Personal vDisk";
						else if (storageAddress.equalsIgnoreCase("Discard"))
							storageAddress = "Discard";
						
						publishedApps = getPublishedApps(publishedApps);
						
						if(reportName.equalsIgnoreCase("Pending_session"))
							pendingSessionCount = "-5";
						else if(reportName.equalsIgnoreCase("Established_session"))
							established = "-5";
						else {
							pendingSessionCount = "-5";
							established = "-5";
						}
						
						String exportRowText = 	"-5" + 				fieldSep +
						bootDeviceName + 	fieldSep +
						osVersionName + 	fieldSep +
						masterImageName + 	fieldSep +
						address + 			fieldSep +
						deliveryGroupName + fieldSep +
						machineName + 		fieldSep +
						controllerName + 	fieldSep +
						memoryUsedMB + 		fieldSep +
						imageName + 		fieldSep +
						labelName + 		fieldSep +
						zoneName + 			fieldSep +
						"-5" + 				fieldSep +
						storageAddress + 	fieldSep +
						"-5" + 				fieldSep +
						publishedApps +		fieldSep +
						"-5" + 				fieldSep +
						"-5" + 				fieldSep +
						"-5" + 				fieldSep +
						"-5" + 				fieldSep +
						currentDGZoneName + 	fieldSep +
						pendingSessionCount + 	fieldSep +
						established + 		fieldSep +
						dataCollectedInfo + fieldSep +
						dataInstance + 		fieldSep +
						agentPingstatus + 	fieldSep +
						getDCMIConfiguredMachine;
						
						addLine(exportRowText);
					}								
				}
				// Returns after the filtered export, so the exact lookup below is not also applied
				// to the ":All" key.
				return;
			}
			// Reached for any other group name, or for the "All" names while reportDDForAllInfo is
			// false. Hashtable.get matches the key exactly, letter case included.
			ArrayList sourceList = (ArrayList) sourceHash.get(groupName);
				
			// A missing or empty group adds no rows, and the calling entry method still uploads.
			if(sourceList == null || sourceList.size() == 0)
				return;
			
			int rowSize = sourceList.size();
			for (int j = 0; j < rowSize; j++) {										
				ArrayList rowList = (ArrayList) sourceList.get(j);
				if (rowList == null || rowList.size() < 45)
					continue;
				
				String machineName = (String) rowList.get(0);
				String deliveryGroupName = (String) rowList.get(1);
				String controllerName = (String) rowList.get(2);
				String installedByUserName = (String) rowList.get(3);
				String modelName = (String) rowList.get(4);
				String hardwareId = (String) rowList.get(5);
				String status = (String) rowList.get(6);
				String bootDeviceName = (String) rowList.get(7);
				String serverOSInstalled = (String) rowList.get(8);
				String memoryUsedMB = (String) rowList.get(9);
				String labelName = (String) rowList.get(10);
				String imageName = (String) rowList.get(11);
				String assignedOU = (String) rowList.get(12);
				String cloneImageName = (String) rowList.get(13);
				String cloneNamePrefix = (String) rowList.get(14);
				String cloneProvisioningName = (String) rowList.get(15);
				String masterImageName = (String) rowList.get(16);
				String address = (String) rowList.get(17);
				String storageAddress = (String) rowList.get(18);
				String sessionCount = (String) rowList.get(19);
				String publishedApps = (String) rowList.get(20);
				String networkPort = (String) rowList.get(21);
				String pendingSessionCount = (String) rowList.get(22);
				String established = (String) rowList.get(23);
				String currentLoggedOnUser = (String) rowList.get(24);
				String zoneName = (String) rowList.get(25);
				String osVersionName = (String) rowList.get(26);
				String dataCollectedInfo		= (String) rowList.get(27);
				String dataInstance				= (String) rowList.get(41);
				String agentPingstatus			= (String) rowList.get(42);
				String getDCMIConfiguredMachine	= (String) rowList.get(44);
				
				String currentDGZoneName = (String) obj.catalogZoneMap.get(machineName);
				if(currentDGZoneName == null || currentDGZoneName.trim().length() == 0)
					currentDGZoneName = "-";
				
				
				if (storageAddress.equalsIgnoreCase("OnLocal"))
					storageAddress = "On local disk";
				else if (storageAddress.equalsIgnoreCase("OnPvd"))
					storageAddress = "Personal vDisk";
				else if (storageAddress.equalsIgnoreCase("Discard"))
					storageAddress = "Discard";
				
				publishedApps = getPublishedApps(publishedApps);
				
				if(reportName.equalsIgnoreCase("Pending_session"))
					pendingSessionCount = "-5";
				else if(reportName.equalsIgnoreCase("Established_session"))
					established = "-5";
				else {
					pendingSessionCount = "-5";
					established = "-5";
				}
				
				String exportRowText = 	"-5" + 				fieldSep +
				bootDeviceName + 	fieldSep +
				osVersionName + 	fieldSep +
				masterImageName + 	fieldSep +
				address + 			fieldSep +
				deliveryGroupName + fieldSep +
				machineName + 		fieldSep +
				controllerName + 	fieldSep +
				memoryUsedMB + 		fieldSep +
				imageName + 		fieldSep +
				labelName + 		fieldSep +
				zoneName + 			fieldSep +
				"-5" + 				fieldSep +
				storageAddress + 	fieldSep +
				"-5" + 				fieldSep +
				publishedApps +		fieldSep +
				"-5" + 				fieldSep +
				"-5" + 				fieldSep +
				"-5" + 				fieldSep +
				"-5" + 				fieldSep +
				currentDGZoneName + 	fieldSep +
				pendingSessionCount + 	fieldSep +
				established + 		fieldSep +
				dataCollectedInfo + fieldSep +
				dataInstance + 		fieldSep +
				agentPingstatus + 	fieldSep +
				getDCMIConfiguredMachine;
				
				addLine(exportRowText);
			}								
			
		} catch(Exception exp) {
			// The catch covers the whole method, so one bad row ends the export of all later rows
			// while the rows already added stay.
			exp.printStackTrace();
		}
	}
	
	/***************************************************************************************************
	 * Method Name : 	setUploadData
	 * Argument 1	: 	Hashtable
	 * Argument 2	:	group name
	 * Argument 3	:	report name
	 * Description 	: 	Add export rows built from the hashtable data
	 **************************************************************************************************/
	private void setUploadData(Hashtable sourceHash, String groupName, String reportName) {
		siteDataList 	= new ArrayList();
		try {
			// Makes the same three-way choice as setUploadDataForBrokerMachine, but as a single
			// if/else-if/else chain instead of early returns, so exactly one branch runs per call.
			if (groupName.equalsIgnoreCase("All") && reportDDForAllInfo) {
				Enumeration enumDG = sourceHash.keys();
				while (enumDG.hasMoreElements()) {
					String tmpGroupName = (String) enumDG.nextElement();
					ArrayList sourceList = (ArrayList) sourceHash.get(tmpGroupName);
					if(sourceList != null && sourceList.size() != 0) {							
						int rowSize = sourceList.size();
						for (int j = 0; j < rowSize; j++) {										
							ArrayList rowList = (ArrayList) sourceList.get(j);
							// Position 35 is the highest one read, so rows with fewer than 36
							// entries are skipped one by one.
							if (rowList == null || rowList.size() < 36)
								continue;
							
							String machineName = (String) rowList.get(0);
							String deliveryGroupName = (String) rowList.get(1);
							String ad = (String) rowList.get(2);
							String installedByUserName = (String) rowList.get(3);
							String operatingSystem = (String) rowList.get(4);
							String hardwareId = (String) rowList.get(5);
							String status = (String) rowList.get(6);
							String bootDeviceName = (String) rowList.get(7);
							String serverOSInstalled = (String) rowList.get(8);
							String memoryUsedMB = (String) rowList.get(9);
							String labelName = (String) rowList.get(10);
							String imageName = (String) rowList.get(11);
							String assignedOU = (String) rowList.get(12);
							String cloneImageName = (String) rowList.get(13);
							String cloneNamePrefix = (String) rowList.get(14);
							String established = (String) rowList.get(15);
							String pending = (String) rowList.get(16);
							String assignedGroupName = (String) rowList.get(17);
							String desktop = (String) rowList.get(18);
							String currentLoggedOnUser = (String) rowList.get(19);
							String publishedAppsOnMachine = (String) rowList.get(20);
							String controllerName = (String) rowList.get(21);
							String zoneName = (String) rowList.get(22);
							String mastermachineName = (String) rowList.get(23);
							String ip = (String) rowList.get(24);
							String serverGatewayName = (String) rowList.get(25);
							String vmName = (String) rowList.get(26);
							String serverSubnetmask = (String) rowList.get(27);
							String connectionStatus = (String) rowList.get(28);
							String allDG = (String) rowList.get(29);
							String pendingSession = (String) rowList.get(30);
							String establishedSession = (String) rowList.get(31);							
							String serverOSMachines		= (String) rowList.get(32);
							String dataCollectedInfo		= (String) rowList.get(33);
							String dataInstance				= (String) rowList.get(34);
							String agentPingstatus			= (String) rowList.get(35);
							
							
							// Position 22 is translated with the storage labels "On local disk",
							// "Personal vDisk" and "Discard" and becomes field 14. Other values
							// pass through, and a null value throws to the outer catch.
							if (zoneName.equalsIgnoreCase("OnLocal"))
								zoneName = "On local disk";
							else if (zoneName.equalsIgnoreCase("OnPvd"))
								zoneName = "Personal vDisk";
							else if (zoneName.equalsIgnoreCase("Discard"))
								zoneName = "Discard";
							
							
							// Position 24 is mapped from "PVS" and "MCS" to their spelled-out
							// names, while "Manual" only has its letter case set. The result
							// becomes field 15.
							if (ip.equalsIgnoreCase("PVS"))
								ip = "Provisioning Services";
							else if (ip.equalsIgnoreCase("MCS"))
								ip = "Machine Creation Services";
							else if (ip.equalsIgnoreCase("Manual"))
								ip = "Manual";
							
							// The 18th and 19th fields default to "-" and change only for the
							// report names tested below.
							String useCol = "-";
							String rebootCol = "-";
							
							// For example, under "Last Error" a row with position 27 = "X" and
							// position 28 = "Y" exports "X" and "Y" in those fields, while under
							// "Registered" both stay "-".
							if(reportName.equalsIgnoreCase("Last Connection Failed") || reportName.equalsIgnoreCase("Unused_machines")) {
								useCol 	= assignedGroupName;
								rebootCol = currentLoggedOnUser;
							} else if(reportName.equalsIgnoreCase("Last Deregistration")) {
								useCol 	= serverGatewayName;
								rebootCol = vmName;
							} else if(reportName.equalsIgnoreCase("Last Error")) {
								useCol 	= serverSubnetmask;
								rebootCol = connectionStatus;
							}
							
							//Published Apps
							String publishedApps = getPublishedApps(allDG);
							
							// Fields 1 to 17 come from the source row, then useCol and rebootCol,
							// five "-" placeholders and positions 32, 33 and 34. The application
							// list in field 16 comes from position 29, not position 20.
							String exportRowText = 	machineName + 		fieldSep +
							deliveryGroupName + 	fieldSep +
							ad + 					fieldSep +
							installedByUserName + 	fieldSep +
							operatingSystem + 		fieldSep +
							serverOSInstalled + 	fieldSep +
							established + 			fieldSep +
							memoryUsedMB + 			fieldSep +
							labelName + 			fieldSep +
							imageName + 			fieldSep +
							assignedOU + 			fieldSep +
							cloneNamePrefix + 		fieldSep +
							pending + 				fieldSep +
							zoneName + 				fieldSep +
							ip + 					fieldSep +
							publishedApps + 		fieldSep +
							pendingSession + 		fieldSep +
							useCol + 				fieldSep +
							rebootCol +				fieldSep +
							"-" + 					fieldSep +
							"-" + 					fieldSep +
							"-" + 					fieldSep +
							"-" + 					fieldSep +
							"-" + 					fieldSep +
							serverOSMachines + 		fieldSep +
							dataCollectedInfo + 	fieldSep +
							dataInstance;
							
							addLine(exportRowText);						
						}
					}
				}
			} else if((groupName.equalsIgnoreCase("Server OS Machines:All") || groupName.equalsIgnoreCase("Desktop OS Machines:All")) && reportDDForAllInfo) {
				boolean isServerOS = false;
				boolean isDesktopOS = false;
				
				if(groupName.equalsIgnoreCase("Server OS Machines:All")) {
					isServerOS = true;
				} else if(groupName.equalsIgnoreCase("Desktop OS Machines:All")) {
					isDesktopOS = true;
				}
				
				Enumeration enumDG = sourceHash.keys();
				while (enumDG.hasMoreElements()) {
					String tmpGroupName = (String) enumDG.nextElement();
					
					// One of the two flags is always true here, because the branch condition
					// already required one of the two names.
					if(isServerOS) {
						if(tmpGroupName.startsWith("Desktop OS Machines:"))
							continue;
					} else if(isDesktopOS) {
						if(tmpGroupName.startsWith("Server OS Machines:"))
							continue;
					}
					
					ArrayList sourceList = (ArrayList) sourceHash.get(tmpGroupName);
					// The per-row steps below match the "All" branch exactly, so any change to the
					// row layout has to be made in all three branches.
					if(sourceList != null && sourceList.size() != 0) {							
						int rowSize = sourceList.size();
						for (int j = 0; j < rowSize; j++) {										
							ArrayList rowList = (ArrayList) sourceList.get(j);
							if (rowList == null || rowList.size() < 36)
								continue;
							
							String machineName = (String) rowList.get(0);
							String deliveryGroupName = (String) rowList.get(1);
							String ad = (String) rowList.get(2);
							String installedByUserName = (String) rowList.get(3);
							String operatingSystem = (String) rowList.get(4);
							String hardwareId = (String) rowList.get(5);
							String status = (String) rowList.get(6);
							String bootDeviceName = (String) rowList.get(7);
							String serverOSInstalled = (String) rowList.get(8);
							String memoryUsedMB = (String) rowList.get(9);
							String labelName = (String) rowList.get(10);
							String imageName = (String) rowList.get(11);
							String assignedOU = (String) rowList.get(12);
							String cloneImageName = (String) rowList.get(13);
							String cloneNamePrefix = (String) rowList.get(14);
							String established = (String) rowList.get(15);
							String pending = (String) rowList.get(16);
							String assignedGroupName = (String) rowList.get(17);
							String desktop = (String) rowList.get(18);
							String currentLoggedOnUser = (String) rowList.get(19);
							String publishedAppsOnMachine = (String) rowList.get(20);
							String controllerName = (String) rowList.get(21);
							String zoneName = (String) rowList.get(22);
							String mastermachineName = (String) rowList.get(23);
							String ip = (String) rowList.get(24);
							String serverGatewayName = (String) rowList.get(25);
							String vmName = (String) rowList.get(26);
							String serverSubnetmask = (String) rowList.get(27);
							String connectionStatus = (String) rowList.get(28);
							String allDG = (String) rowList.get(29);
							String pendingSession = (String) rowList.get(30);
							String establishedSession = (String) rowList.get(31);							
							String serverOSMachines		= (String) rowList.get(32);
							String dataCollectedInfo		= (String) rowList.get(33);
							String dataInstance				= (String) rowList.get(34);
							String agentPingstatus			= (String) rowList.get(35);
							
							
							if (zoneName.equalsIgnoreCase("OnLocal"))
								zoneName = "On local disk";
							else if (zoneName.equalsIgnoreCase("OnPvd"))
								zoneName = "Personal vDisk";
							else if (zoneName.equalsIgnoreCase("Discard"))
								zoneName = "Discard";
							
							
							if (ip.equalsIgnoreCase("PVS"))
								ip = "Provisioning Services";
							else if (ip.equalsIgnoreCase("MCS"))
								ip = "Machine Creation Services";
							else if (ip.equalsIgnoreCase("Manual"))
								ip = "Manual";
							
							String useCol 	= "-";
							String rebootCol = "-";
							
							if(reportName.equalsIgnoreCase("Last Connection Failed") || reportName.equalsIgnoreCase("Unused_machines")) {
								useCol 	= assignedGroupName;
								rebootCol = currentLoggedOnUser;
							} else if(reportName.equalsIgnoreCase("Last Deregistration")) {
								useCol 	= serverGatewayName;
								rebootCol = vmName;
							} else if(reportName.equalsIgnoreCase("Last Error")) {
								useCol 	= serverSubnetmask;
								rebootCol = connectionStatus;
							}
							
							//Published Apps
							String publishedApps = getPublishedApps(allDG);
							
							String exportRowText = 	machineName + 		fieldSep +
							deliveryGroupName + 	fieldSep +
							ad + 					fieldSep +
							installedByUserName + 	fieldSep +
							operatingSystem + 		fieldSep +
							serverOSInstalled + 	fieldSep +
							established + 			fieldSep +
							memoryUsedMB + 			fieldSep +
							labelName + 			fieldSep +
							imageName + 			fieldSep +
							assignedOU + 			fieldSep +
							cloneNamePrefix + 		fieldSep +
							pending + 				fieldSep +
							zoneName + 				fieldSep +
							ip + 					fieldSep +
							publishedApps + 		fieldSep +
							pendingSession + 		fieldSep +
							useCol + 				fieldSep +
							rebootCol +				fieldSep +
							"-" + 					fieldSep +
							"-" + 					fieldSep +
							"-" + 					fieldSep +
							"-" + 					fieldSep +
							"-" + 					fieldSep +
							serverOSMachines + 		fieldSep +
							dataCollectedInfo + 	fieldSep +
							dataInstance;
							
							addLine(exportRowText);
						}
					}
				}
			} else {
				// An exact, case-sensitive key lookup; this is also where "All" lands when
				// reportDDForAllInfo is false.
				ArrayList sourceList = (ArrayList) sourceHash.get(groupName);
				if(sourceList != null && sourceList.size() != 0) {							
					int rowSize = sourceList.size();
					for (int j = 0; j < rowSize; j++) {										
						ArrayList rowList = (ArrayList) sourceList.get(j);
						if (rowList == null || rowList.size() < 36)
							continue;
						
						String machineName = (String) rowList.get(0);
						String deliveryGroupName = (String) rowList.get(1);
						String ad = (String) rowList.get(2);
						String installedByUserName = (String) rowList.get(3);
						String operatingSystem = (String) rowList.get(4);
						String hardwareId = (String) rowList.get(5);
						String status = (String) rowList.get(6);
						String bootDeviceName = (String) rowList.get(7);
						String serverOSInstalled = (String) rowList.get(8);
						String memoryUsedMB = (String) rowList.get(9);
						String labelName = (String) rowList.get(10);
						String imageName = (String) rowList.get(11);
						String assignedOU = (String) rowList.get(12);
						String cloneImageName = (String) rowList.get(13);
						String cloneNamePrefix = (String) rowList.get(14);
						String established = (String) rowList.get(15);
						String pending = (String) rowList.get(16);
						String assignedGroupName = (String) rowList.get(17);
						String desktop = (String) rowList.get(18);
						String currentLoggedOnUser = (String) rowList.get(19);
						String publishedAppsOnMachine = (String) rowList.get(20);
						String controllerName = (String) rowList.get(21);
						String zoneName = (String) rowList.get(22);
						String mastermachineName = (String) rowList.get(23);
						String ip = (String) rowList.get(24);
						String serverGatewayName = (String) rowList.get(25);
						String vmName = (String) rowList.get(26);
						String serverSubnetmask = (String) rowList.get(27);
						String connectionStatus = (String) rowList.get(28);
						String allDG = (String) rowList.get(29);
						String pendingSession = (String) rowList.get(30);
						String establishedSession = (String) rowList.get(31);							
						String serverOSMachines		= (String) rowList.get(32);
						String dataCollectedInfo		= (String) rowList.get(33);
						String dataInstance				= (String) rowList.get(34);
						String agentPingstatus			= (String) rowList.get(35);
						
						
						if (zoneName.equalsIgnoreCase("OnLocal"))
							zoneName = "On local disk";
						else if (zoneName.equalsIgnoreCase("OnPvd"))
							zoneName = "Personal vDisk";
						else if (zoneName.equalsIgnoreCase("Discard"))
							zoneName = "Discard";
						
						
						if (ip.equalsIgnoreCase("PVS"))
							ip = "Provisioning Services";
						else if (ip.equalsIgnoreCase("MCS"))
							ip = "Machine Creation Services";
						else if (ip.equalsIgnoreCase("Manual"))
							ip = "Manual";
						
						String useCol 	= "-";
						String rebootCol = "-";
						
						if(reportName.equalsIgnoreCase("Last Connection Failed") || reportName.equalsIgnoreCase("Unused_machines")) {
							useCol 	= assignedGroupName;
							rebootCol = currentLoggedOnUser;
						} else if(reportName.equalsIgnoreCase("Last Deregistration")) {
							useCol 	= serverGatewayName;
							rebootCol = vmName;
						} else if(reportName.equalsIgnoreCase("Last Error")) {
							useCol 	= serverSubnetmask;
							rebootCol = connectionStatus;
						}
						
						//Published Apps
						String publishedApps = getPublishedApps(allDG);
						
						String exportRowText = 	machineName + 		fieldSep +
						deliveryGroupName + 	fieldSep +
						ad + 					fieldSep +
						installedByUserName + 	fieldSep +
						operatingSystem + 		fieldSep +
						serverOSInstalled + 	fieldSep +
						established + 			fieldSep +
						memoryUsedMB + 			fieldSep +
						labelName + 			fieldSep +
						imageName + 			fieldSep +
						assignedOU + 			fieldSep +
						cloneNamePrefix + 		fieldSep +
						pending + 				fieldSep +
						zoneName + 				fieldSep +
						ip + 					fieldSep +
						publishedApps + 		fieldSep +
						pendingSession + 		fieldSep +
						useCol + 				fieldSep +
						rebootCol +				fieldSep +
						"-" + 					fieldSep +
						"-" + 					fieldSep +
						"-" + 					fieldSep +
						"-" + 					fieldSep +
						"-" + 					fieldSep +
						serverOSMachines + 		fieldSep +
						dataCollectedInfo + 	fieldSep +
						dataInstance;
						
						addLine(exportRowText);
					}
				}
			}
			
		} catch(Exception exp) {
			// As in the broker variant, one exception stops all later rows but keeps those already
			// added.
			exp.printStackTrace();
		}
	}
	
	/***************************************************************************************************
	 * Method Name : 	getPublishedApps
	 * Argument 1	: 	published apps string, separated by '#'
	 * Description 	: 	split published apps from string and return app name and ignor its type
	 **************************************************************************************************/
	private String getPublishedApps(String publishedAppsString) {
		// Starts empty, so the first name is taken as it is and each later one is prefixed with a
		// comma.
		String publishedApps = "";
		// myTokenizer returns an empty list only for null or empty input, and that is the only
		// case that leads to "-" below.
		ArrayList tmpList = myTokenizer(publishedAppsString, "#");
		if(tmpList != null && tmpList.size() != 0) {
			int appSize = tmpList.size();
			for(int j = 0; j < appSize; j++) {
				String appName = (String) tmpList.get(j);
				// Blank tokens, such as the one after a trailing '#', are skipped.
				if(appName == null || appName.trim().length() == 0)
					continue;
				
				// Cuts each token at its first '(' unless that is the first character. "Word
				// (Desktop)" becomes "Word " with the space kept, while "(x)" stays whole because
				// index 0 fails the test.
				int appIndex = appName.indexOf("(");
				if(appIndex > 0)
					appName = appName.substring(0, appIndex);
				
				// For example, "Notepad(App)#Calc(App)#" gives the tokens "Notepad(App)",
				// "Calc(App)" and "", and the result "Notepad,Calc".
				if(publishedApps.trim().length() == 0)
					publishedApps = appName;
				else
					publishedApps = publishedApps + "," + appName;
			}
		} else {
			// Only null or empty input reaches here. Input made only of separators, such as "#",
			// yields tokens that are all blank, so it returns the empty string instead of "-".
			publishedApps = "-";
		}
		
		return publishedApps;
	}
	
	/***************************************************************************************************
	 * Method Name : 	myTokenizer
	 * Argument 1	: 	source string
	 * Argument 2	: 	token string
	 * Description 	: 	Return Array List of tokens found in given string
	 **************************************************************************************************/
	private ArrayList myTokenizer(String sourceText, String tokenTxt) {
		// A null or empty source gives an empty list, which getPublishedApps treats as having no
		// applications.
		if(sourceText == null || sourceText.length() == 0)
			return new ArrayList();
		
		ArrayList tokenList = new ArrayList();
		// offset marks where the current token starts, and index holds the next separator found at
		// or after it.
		int offset = 0;
		int index = -1;
		
		index = sourceText.indexOf(tokenTxt);
		// Each separator closes one token, so n separators give n + 1 tokens. For example, "a #
		// b#" gives "a", "b" and "", and trimming removes the spaces around the separators.
		while(index >= 0) {
			String tmpToken = sourceText.substring(offset, index).trim();
			tokenList.add(tmpToken);
			// Skips the whole separator rather than one character, so separators longer than one
			// character also split correctly.
			offset = index + tokenTxt.length();
			index = sourceText.indexOf(tokenTxt, offset); // search from the end of the previous token
		}
		
		// The text after the last separator, or the whole string when no separator occurs, is
		// always added as the final token.
		String lastToken = sourceText.substring(offset).trim();
		tokenList.add(lastToken);
		
		return tokenList;
	}
}
