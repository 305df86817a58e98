/*
 * Turns the per-desktop rows gathered by collectMetrics into numeric state measures, one row per
 * desktop key, and keeps descriptive details and connected user names in two public tables that
 * the drill-down class reads afterwards. The constructor reads three on/off parameters.
 * computeMeasures clears both tables, reads the list stored under reportingName+":VirtualDesktops"
 * (each entry a list of at least 14 strings), maps status strings to codes through the private
 * mappers and adds one measure row per desktop. The tables only reflect the latest computeMeasures
 * run, so drill-downs must follow it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDVDTest extends XDTestBase {
	public Hashtable desktopHash=new Hashtable();
	public Hashtable userHash=new Hashtable();
	private boolean reportByGroupName=false;
	private boolean onlyPoweredOnVMs=false;
	private boolean isFarmServer=true;

	/**
	 * Report_by_groupname and Only_PoweredOn_VMs are on only for "yes" or "true" in any case,
	 * untrimmed; isFarmServer stays true unless its parameter is given and, trimmed, equals "No"
	 * or "false".
	 */
	public XDVDTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		String val=getValueForParam("Report_by_groupname");
		if(val!=null && (val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("true"))) {
			reportByGroupName=true;
		} else {
			reportByGroupName=false;
		}
		val=getValueForParam("Only_PoweredOn_VMs");
		if(val!=null && (val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("true"))) {
			onlyPoweredOnVMs=true;
		} else {
			onlyPoweredOnVMs=false;
		}
		val=getValueForParam("isFarmServer");
		if(val!=null) {
			val=val.trim();
			if(val.equalsIgnoreCase("No") || val.equalsIgnoreCase("false")) {
				isFarmServer=false;
			} else {
				isFarmServer=true;
			}
		}
	}

	public void freeTest() {
		desktopHash=new Hashtable();
		userHash=new Hashtable();
	}

	public void computeMeasures(Hashtable allConfig) {
		ArrayList vTmpObj=null;
		// Both tables are replaced before collecting, so desktops missing from this run leave no
		// stale details or user names behind, even when the method returns early.
		desktopHash=new Hashtable();
		userHash=new Hashtable();
		try {
			collectMetrics();
			if(outputHash==null || outputHash.size()==0) {
				return;
			}
			// With isFarmServer off, metrics are still collected but no measure or table entry is
			// produced.
			if(!isFarmServer) {
				return;
			}
			vTmpObj=(ArrayList)outputHash.get(reportingName+":VirtualDesktops");
			if(vTmpObj==null || vTmpObj.size()==0) {
				return;
			}
			int numOfInfo=vTmpObj.size();
			for(int ii=0;ii<numOfInfo;ii++) {
				ArrayList list=(ArrayList)vTmpObj.get(ii);
				// Entries with fewer than 14 fields are skipped silently; fields 0 to 13 are read
				// by fixed position.
				if(list==null || list.size()<14) continue;
				String key=(String)list.get(0);
				String powerSt=(String)list.get(4);
				String regSt=(String)list.get(5);
				String sumState=(String)list.get(6);
				String desktopKind=(String)list.get(8);
				String maintMode=(String)list.get(12);
				String userName=(String)list.get(13);
				String groupName=(String)list.get(7);
				// With the filter on, any power string other than "on" (case-insensitive,
				// untrimmed) drops the desktop from both tables and the measures.
				if(onlyPoweredOnVMs && !powerSt.equalsIgnoreCase("on")) {
					continue;
				}
				if(reportByGroupName) {
					// Group "G1" and desktop "D7" give key "G1:D7"; the same key is used in both
					// tables and for the measure, so drill-down lookups must use this form.
					key=groupName+":"+key;
				}
				// Seven details in this order: fields 1, 2, 3, group name, fields 9, 10, 11; the
				// drill-down reads them back by positions 0 to 6. A repeated key overwrites the
				// earlier entry.
				ArrayList xyz=new ArrayList();
				xyz.add((String)list.get(1));
				xyz.add((String)list.get(2));
				xyz.add((String)list.get(3));
				xyz.add(groupName);
				xyz.add((String)list.get(9));
				xyz.add((String)list.get(10));
				xyz.add((String)list.get(11));
				desktopHash.put(key,xyz);
				double pwrState=getPowerstate(powerSt);
				double regState=getRegState(regSt);
				double sumSt=getSummaryState(sumState);
				double cuStatus=0;
				// Only summary codes 1 (InUse) and 2 (Disconnected) count as a connected user, and
				// only then is the user name stored.
				if(sumSt==1 || sumSt==2) {
					cuStatus=1;
					userHash.put(key,userName);
				}
				double dkState=getDesktopKind(desktopKind);
				double mmState=getMaintenanceMode(maintMode);
				// set when the desktop is off or turning off while in maintenance mode
				double mmandOff=0;
				// Codes 6 and 7 are Off and TurningOff; with maintenance mode 1 the flag becomes
				// 1.
				if(pwrState==6 || pwrState==7) {
					if(mmState==1) mmandOff=1;
				}
				ArrayList subList=new ArrayList();
				subList.add(new Double(pwrState));
				subList.add(new Double(regState));
				subList.add(new Double(sumSt));
				subList.add(new Double(cuStatus));
				subList.add(new Double(dkState));
				subList.add(new Double(mmState));
				// The seventh value is added only when measureCount exceeds 6, so rows have six or
				// seven values.
				if(measureCount>6) subList.add(new Double(mmandOff));
				addNewMeasure(key,subList);
			}
		}catch(Exception e) {
			// An exception stops the loop; rows already added by addNewMeasure remain.
			String tmpStr=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,tmpStr);
		}
	}

	/**
	 * Returns 0 for blank or unrecognised kinds, else 1 to 4.
	 */
	private int getDesktopKind(String state) {
		int retState=0;
		if(state==null || state.length()==0) return retState;
		state=state.trim();
		if(state.equalsIgnoreCase("Private")) {
			retState=1;
		} else if(state.equalsIgnoreCase("Shared")) {
			retState=2;
		} else if(state.equalsIgnoreCase("PrivateApp")) {
			retState=3;
		} else if(state.equalsIgnoreCase("SharedApp")) {
			retState=4;
		}
		return retState;
	}

	/**
	 * Blank and unrecognised strings both give 5, so they cannot be told apart.
	 */
	private int getSummaryState(String state) {
		int summaryState=5;
		if(state==null || state.length()==0) return summaryState;
		state=state.trim();
		if(state.equalsIgnoreCase("Available")) {
			summaryState=0;
		} else if(state.equalsIgnoreCase("InUse")) {
			summaryState=1;
		} else if(state.equalsIgnoreCase("Disconnected")) {
			summaryState=2;
		} else if(state.equalsIgnoreCase("Unregistered")) {
			summaryState=3;
		} else if(state.equalsIgnoreCase("Off")) {
			summaryState=4;
		} else {
			summaryState=5;
		}
		return summaryState;
	}
	/**
	 * Only "True" (any case, trimmed) gives 1; anything else, including blank, gives 0.
	 */
	private int getMaintenanceMode(String st) {
		int state=0;
		if(st==null || st.length()==0) return state;
		st=st.trim();
		if(st.equalsIgnoreCase("True")) {
			state=1;
		}
		return state;
	}
	/**
	 * "Unknown", blank and any unrecognised string all map to 10.
	 */
	private int getPowerstate(String powerSt) {
		int pwrState=10;
		if(powerSt==null || powerSt.length()==0) return pwrState;
		powerSt=powerSt.trim();
		if(powerSt.equalsIgnoreCase("On")) {
			pwrState=1;
		} else if(powerSt.equalsIgnoreCase("TurningOn")) {
			pwrState=2;
		} else if(powerSt.equalsIgnoreCase("Resuming")) {
			pwrState=3;
		} else if(powerSt.equalsIgnoreCase("Suspending")) {
			pwrState=4;
		} else if(powerSt.equalsIgnoreCase("Suspended")) {
			pwrState=5;
		} else if(powerSt.equalsIgnoreCase("Off")) {
			pwrState=6;
		} else if(powerSt.equalsIgnoreCase("TurningOff")) {
			pwrState=7;
		} else if(powerSt.equalsIgnoreCase("Unmanaged")) {
			pwrState=8;
		} else if(powerSt.equalsIgnoreCase("Unavailable")) {
			pwrState=9;
		} else if(powerSt.equalsIgnoreCase("Unknown")) {
			pwrState=10;
		} else {
			pwrState=10;
		}
		return pwrState;
	}

	/**
	 * "AgentError", blank and unrecognised strings all map to 3.
	 */
	private int getRegState(String regSt) {
		int state=3;
		if(regSt==null || regSt.length()==0) return state;
		regSt=regSt.trim();
		if(regSt.equalsIgnoreCase("Registered")) {
			state=1;
		} else if(regSt.equalsIgnoreCase("Unregistered")) {
			state=2;
		} else if(regSt.equalsIgnoreCase("AgentError")) {
			state=3;
		} else {
			state=3;
		}
		return state;
	}

}
