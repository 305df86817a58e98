/*
 * Counts faulty machines per delivery group and reports the counts as measure rows, with a detail
 * list for each machine counted. The constructor reads three parameters: whether to split results
 * by machine type, and an optional window in days. computeMeasures runs once per cycle: it calls
 * collectMetrics, maps group names to their session kind, then walks each group's machine rows. It
 * buckets each counted machine by fault state, adds one measure row per group, and ends with
 * aggregate rows. With no day window, the first cycle only records failures, and later cycles
 * report failures not seen in the previous cycle.
 */
package unnamed;

import com.eg.EgConfigInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Group labels, the measure count, siteOutputHash, and the logging and measure helpers all come
 * from CtxXcXDODataBase, so this class only holds state that is specific to fault counting.
 */
public class CtxXcXDFMachTest extends CtxXcXDODataBase {

	// detailed diagnosis lists per delivery group
	public Hashtable failedToStartHash 	= new Hashtable();
	/**
	 * These four tables are filled only when a positive day window is set. The key is the reported
	 * group label, and the value is a list of detail rows built by getDDInformation.
	 */
	public Hashtable stuckOnBootHash 	    = new Hashtable();
	public Hashtable unregisteredHash 	    = new Hashtable();
	public Hashtable maximumLoadHash 	    = new Hashtable();
	
	// detailed diagnosis lists of recent failures per delivery group
	public Hashtable recentFailedToStartDDHash 	= new Hashtable();
	/**
	 * These are filled only when no day window is set, and only from the second cycle on, with the
	 * same key and value layout as the tables above.
	 */
	public Hashtable recentStuckOnBootDDHash 	    = new Hashtable();
	public Hashtable recentUnregisteredDDHash 	    = new Hashtable();
	public Hashtable recentMaxLoadDDHash 	        = new Hashtable();
	
	
	/**
	 * Both flags are overwritten by the constructor, which sets each one true only for a parameter
	 * value of "true" or "yes".
	 */
	private boolean isShowSiteWideInfo 	= true;		
	private boolean isReportByMachineType 	= true;		
	
	private boolean isFoundDesktopOSMachines = false;		
	private boolean isFoundServerOSMachines = false;		
	
	/**
	 * A value of zero or less means no day window, which makes computeMeasures compare failures
	 * against the previous cycle instead.
	 */
	private double daysToConsider = -1.0;
	/**
	 * Holds the keys of the failures seen in the previous cycle, in machine#@#failure-time form,
	 * lowercased. It is replaced by a copy of the current cycle's keys at the end of each cycle
	 * run without a day window.
	 */
	private Hashtable prevFailedMachineHash = new Hashtable();
	/**
	 * Stays true until the first cycle without a day window finishes. Until then, recent counts
	 * cannot be derived.
	 */
	private boolean isFirstTime 			= true;
	
	// -----------------------------------------------------------------------
	public CtxXcXDFMachTest(String[] paramInfo) {
		// The parent constructor runs first, so getValueForParam below can read the parsed
		// parameters and measureCount is already set when it is passed back in.
		super(paramInfo);

		setMeasureCount(measureCount);		
		isNewDynamicInfoTest = true;		
		isFirstTime          = true;
		
		// A missing value, or any value other than true/yes (ignoring case and surrounding
		// spaces), turns site-wide info off, even though the field starts out true.
		String isShowSiteWideInfoStr = getValueForParam("Show_site_wide_information");
		if(isShowSiteWideInfoStr != null && (isShowSiteWideInfoStr.trim().equalsIgnoreCase("true") ||	isShowSiteWideInfoStr.trim().equalsIgnoreCase("yes"))) {
			isShowSiteWideInfo = true;
		} else {
			isShowSiteWideInfo = false;
		}
		
		String isOweironteByOsStr = getValueForParam("Report_by_machine_type");		
		if(isOweironteByOsStr != null && (isOweironteByOsStr.trim().equalsIgnoreCase("true") ||	isOweironteByOsStr.trim().equalsIgnoreCase("yes"))) {			
			isReportByMachineType = true;			
		} else {			
			isReportByMachineType = false;			
		}
		
		
		// A missing, blank or "none" value gives -1, which means no window. A number such as "2.5"
		// gives 2.5 days. A value that does not parse falls back to 7 days and prints the stack
		// trace.
		String showFailedMachinesStr = getValueForParam("Show_failed_machine_in_days");		
		if(showFailedMachinesStr != null && showFailedMachinesStr.trim().length() > 0) {
			
			String temp = showFailedMachinesStr.trim();
			if(temp.equalsIgnoreCase("none")) {
				daysToConsider = -1.0;			
			} else {				
				try {					
					daysToConsider = Double.parseDouble(temp);					
				} catch (Exception ex) {
					daysToConsider = 7.0;
					ex.printStackTrace();;
				}				
			}
			
		} else {
			daysToConsider = -1.0;	
		}
	}

	/**
	 * Drops the detail tables by replacing them with empty ones. prevFailedMachineHash and
	 * isFirstTime are left alone, so the history comparison carries on in the next cycle.
	 */
	public void freeTest() {	
		
		failedToStartHash 	= new Hashtable();
		stuckOnBootHash 	= new Hashtable();
		unregisteredHash 	= new Hashtable();
		maximumLoadHash 	= new Hashtable();
		
		recentFailedToStartDDHash 	= new Hashtable();
		recentStuckOnBootDDHash 	= new Hashtable();
		recentUnregisteredDDHash 	= new Hashtable();
		recentMaxLoadDDHash 		= new Hashtable();
	}
	
	/**
	 * This is the single entry point per cycle. Any exception that escapes the steps below is
	 * written to the error file, and the rows already added by addNewMeasure stay in place.
	 */
	public void computeMeasures(Hashtable hash) {
		
		try {
			
			// Fresh tables each cycle mean detail lists never mix machines from earlier cycles.
			// Callers that keep a reference to an old table do not see the new data.
			failedToStartHash 	= new Hashtable();
			stuckOnBootHash 	= new Hashtable();
			unregisteredHash 	= new Hashtable();
			maximumLoadHash 	= new Hashtable();	
			
			recentFailedToStartDDHash 	= new Hashtable();
			recentStuckOnBootDDHash 	= new Hashtable();
			recentUnregisteredDDHash 	= new Hashtable();
			recentMaxLoadDDHash 		= new Hashtable();
			
			isFoundDesktopOSMachines = false;
			isFoundServerOSMachines = false;
			
			// get current time
			long currentTime 							= System.currentTimeMillis();
			
			// default to use all machines as previous test cycles/runs are being saved in hash
			int useAllMachines = 1;	
			// Only read when a window is set. For example, a daysToConsider of 2.5 becomes 2.5
			// times EgConfigInfo.msecPerDay, cast down to a whole number of milliseconds.
			long otherTimeBasedAgeInMsec = 0;
			
			// if config parm is given, adjust age
			if(daysToConsider > 0.0) {				
				useAllMachines = 0;				
				otherTimeBasedAgeInMsec = (long) (daysToConsider * EgConfigInfo.msecPerDay);			
			}
			// Guards the lookups below, since the field is reassigned from a clone each cycle.
			if(prevFailedMachineHash == null) {
				prevFailedMachineHash = new Hashtable();
			}
						
			// collect all metrics
			collectMetrics();
			
			// If no site output is present, the cycle ends without adding any measure rows and
			// without touching the failure history.
			if(siteOutputHash == null || siteOutputHash.size() == 0) {
				return;
			}
			
			// fields needed to report Virtual Desktops vs Virtual Apps					
			Hashtable deliveryGroupTable = (Hashtable)siteOutputHash.get(reportingName+":Delivery Groups");
			// Group rows supply the session kind. Without them, no group can be split by machine
			// type, so the cycle ends early.
			if(deliveryGroupTable == null || deliveryGroupTable.size() == 0) {
				return;
			}			 
			
			Hashtable sessionSupportByGroup = new Hashtable();
			Enumeration deliverGroupEnum    = deliveryGroupTable.keys();
			
			while(deliverGroupEnum.hasMoreElements()) {
				
				// Only the entry's row is used. The group name at index 1 becomes the key, not
				// this key.
				String groupUid = (String)deliverGroupEnum.nextElement();					
				if(groupUid == null || groupUid.trim().length() == 0) {
					continue;
				}
				
				ArrayList groupRow = (ArrayList)deliveryGroupTable.get(groupUid);
				// Rows shorter than 8 columns are skipped even though only indexes 1 and 5 are
				// read.
				if(groupRow == null || groupRow.size() < 8) {
					continue;
				}
				
				// put delivery group name and desktopKind in the hash
				sessionSupportByGroup.put((String)groupRow.get(1), getSessionSupport((Integer)groupRow.get(5)));
			}
			
			
			// overall counts across delivery group types
			double overallFailedToStartCount 	= 0.0;
			double overallStuckOnBootCount 	    = 0.0;
			double overallUnregisteredCount 	= 0.0;
			double overallMaximumLoadCount 	    = 0.0;
			
			double recentOverallFailedToStartCount 	= 0.0;
			double recentOverallStuckOnBootCount 	= 0.0;
			double recentOverallUnregisteredCount 	= 0.0;
			double recentOverallMaximumLoadCount 	= 0.0;
			
			// session counts for desktop and for app
			double desktopFailedToStartCount 	= 0.0;
			double desktopStuckOnBootCount 	    = 0.0;
			double desktopUnregisteredCount 	= 0.0;
			// Desktop maximum load starts at the no-data value and is never summed, because
			// single-session groups do not report that metric.
			double desktopMaximumLoadCount 	    = -5.0;
			
			double recentDesktopFailedToStartCount 	= 0.0;
			double recentDesktopStuckOnBootCount 	= 0.0;
			double recentDesktopUnregisteredCount 	= 0.0;
			double recentDesktopMaximumLoadCount 	= -5.0;
						
			double appFailedToStartCount 	    = 0.0;
			double appStuckOnBootCount 	        = 0.0;
			double appUnregisteredCount 	    = 0.0;
			double appMaximumLoadCount 	        = 0.0;
			
			double recentAppFailedToStartCount 	= 0.0;
			double recentAppStuckOnBootCount 	= 0.0;
			double recentAppUnregisteredCount 	= 0.0;
			double recentAppMaximumLoadCount 	= 0.0;
			
			
			// Keys are group labels, and each value is a list of machine rows for that group.
			Hashtable machineTable   = (Hashtable)siteOutputHash.get(reportingName+":Machines");
			if(machineTable == null || machineTable.size() == 0) {
				return;
			}
			// Collects every failure key seen this cycle, including ones already reported, so that
			// they stay known in the next cycle.
			Hashtable currentFailedMachineHash = new Hashtable();
			Enumeration machineEnum = machineTable.keys();
			
			while(machineEnum.hasMoreElements()) {
				
				// This key is used both as the default label of the group's measure row and to
				// look up the session kind.
				String groupUid = (String)machineEnum.nextElement();
				ArrayList deliveryGroupRow = (ArrayList)machineTable.get(groupUid);
				if(deliveryGroupRow == null) {
					continue;
				}
				
				// reset counts per delivery group
				double groupFailedToStartCount 	= 0.0;
				double groupStuckOnBootCount 	= 0.0;
				double groupUnregisteredCount 	= 0.0;
				double groupMaximumLoadCount 	= 0.0;
				
				double recentGroupFailedToStartCount 	= 0.0;
				double recentGroupStuckOnBootCount 	    = 0.0;
				double recentGroupUnregisteredCount 	= 0.0;
				double recentGroupMaximumLoadCount 	    = 0.0;
				
				
				ArrayList deliveryGroupFailedToStartDDList = new ArrayList();
				ArrayList deliveryGroupStuckOnBootDDList = new ArrayList();
				ArrayList deliveryGroupUnregisteredDDList = new ArrayList();
				ArrayList deliveryGroupMaximumLoadDDList = new ArrayList();
				
				int machRowCount 						= deliveryGroupRow.size();
				
				// loop through all machines for this group
				for(int i=0; i<machRowCount; i++) {
					
					// get next machine
					ArrayList machRow = (ArrayList)deliveryGroupRow.get(i);		
					// getDDInformation reads indexes 0 to 30, so rows with fewer than 31 columns
					// are skipped and never counted.
					if(machRow == null || machRow.size() < 31) {
						continue;
					}
					
					try {
						
					// A null failure time skips all filtering, so the machine is counted in both
					// modes.
					String lastFailureTimeStr = (String)machRow.get(23);
					if(lastFailureTimeStr != null) {
						
						Locale locale = Locale.US;
				    	// The pattern expects month/day/year, a 12-hour clock and an AM/PM marker
				    	// in English.
				    	DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm a",locale);
				    	Date dt = df.parse(lastFailureTimeStr);
				    	if(useAllMachines == 1) {
				    		
				    		// build hash key
				    		String machineUid = (String)machRow.get(1);
				    		// The key joins the value at index 1 with the failure time and is
				    		// lowercased. The same failure seen again in the next cycle therefore
				    		// matches regardless of case.
				    		String key = machineUid+"#@#"+lastFailureTimeStr;
				    		key = key.toLowerCase();
				    		
				    		currentFailedMachineHash.put(key, lastFailureTimeStr);
				    		// if seen previously, ignore, duplicate failed
				    		if(prevFailedMachineHash.containsKey(key)) {
				    			// This continue applies to the machine loop, so an
				    			// already-reported failure is skipped and not counted.
				    			continue;
				    		}
				    		
				    		
				    	} else {
				    		
				    		// For example, with a 1-day window, a failure parsed as 30 hours
				    		// before the current time is older than the window and is skipped.
				    		if(currentTime - dt.getTime() > otherTimeBasedAgeInMsec) {
				    			continue;
				    		}					    		
				    	}
				    }				
						
					} catch (Exception exn) {
			    		// When parsing or a cast fails, the stack trace is printed and control
			    		// falls through, so the machine is still counted.
			    		exn.printStackTrace();;
			    	}
						
					// if control gets here, the machine is counted
					
					
					ArrayList tempList = getDDInformation(machRow);
					String faultState   		= getFaultState((Integer)machRow.get(25));
					
					// Each machine lands in at most one bucket. A fault state matching none of the
					// four names is not counted or listed.
					if(faultState.equalsIgnoreCase("FailedToStart")) {
						
						groupFailedToStartCount++;
						deliveryGroupFailedToStartDDList.add(tempList);
						
					} else if(faultState.equalsIgnoreCase("StuckOnBoot")) {
						
						groupStuckOnBootCount++;
						deliveryGroupStuckOnBootDDList.add(tempList);
						
					} else if(faultState.equalsIgnoreCase("Unregistered")) {
						
						groupUnregisteredCount++;
						deliveryGroupUnregisteredDDList.add(tempList);
						
					} else if(faultState.equalsIgnoreCase("MaxCapacity")) {
						
						groupMaximumLoadCount++;
						deliveryGroupMaximumLoadDDList.add(tempList);
					}			
				}				
				
				String deliveryGroupTxt		 = groupUid;
				// This is null when the machine table's key matches no group name, and then the
				// counts go to the overall totals below.
				String deliveryGroupSessionKind = (String)sessionSupportByGroup.get(groupUid);											
				
				// In by-type mode, groups with a known kind that is neither SingleSession nor
				// MultiSession add to no aggregate. Groups with an unknown kind add to the overall
				// totals, which only the non-split report publishes.
				if(isReportByMachineType && deliveryGroupSessionKind != null) {
					
					if(deliveryGroupSessionKind.equalsIgnoreCase("SingleSession")) {
						
						isFoundDesktopOSMachines = true;
						
						if(isReportByNewDescriptor) {
							deliveryGroupTxt = "Desktop OS Machines:"+groupUid;
						} else {
							deliveryGroupTxt = "Windows Client OS:"+groupUid;
						}
						
						desktopFailedToStartCount += groupFailedToStartCount;
						desktopStuckOnBootCount += groupStuckOnBootCount;
						desktopUnregisteredCount += groupUnregisteredCount;								
						
						// cannot derive from this metric						
						groupMaximumLoadCount = -5.0;
						
					} else if(deliveryGroupSessionKind.equalsIgnoreCase("MultiSession")) {
						
						isFoundServerOSMachines = true;
						
						if(isReportByNewDescriptor) {
							deliveryGroupTxt = "Server OS Machines:"+groupUid;
						} else {
							deliveryGroupTxt = "Windows Server OS:"+groupUid;
						}
						
						appFailedToStartCount += groupFailedToStartCount;
						appStuckOnBootCount += groupStuckOnBootCount;
						appUnregisteredCount += groupUnregisteredCount;
						appMaximumLoadCount += groupMaximumLoadCount;		
					}
					
				} else {
					
					overallFailedToStartCount += groupFailedToStartCount;
					overallStuckOnBootCount += groupStuckOnBootCount;
					overallUnregisteredCount += groupUnregisteredCount;
					overallMaximumLoadCount += groupMaximumLoadCount;
				}
				
				// Without a day window, the counts from this cycle are new failures only, so they
				// are reported in the recent columns and the total columns get the no-data value.
				if(useAllMachines == 1) {
					
					// On the first cycle every failure looks new because the history is empty, so
					// the recent columns get the no-data value as well.
					if(isFirstTime) {
						// cannot derive for first test
						recentGroupFailedToStartCount = -5.0;
						recentGroupStuckOnBootCount   = -5.0;
						recentGroupUnregisteredCount  = -5.0;
						recentGroupMaximumLoadCount   = -5.0;
						
					} else{
						
						// put these lists into the recent-failure hashes
						recentFailedToStartDDHash.put(deliveryGroupTxt, deliveryGroupFailedToStartDDList);
						recentStuckOnBootDDHash.put(deliveryGroupTxt, deliveryGroupStuckOnBootDDList);
						recentUnregisteredDDHash.put(deliveryGroupTxt, deliveryGroupUnregisteredDDList);
						recentMaxLoadDDHash.put(deliveryGroupTxt, deliveryGroupMaximumLoadDDList);
						
						recentGroupFailedToStartCount = groupFailedToStartCount;
						recentGroupStuckOnBootCount   = groupStuckOnBootCount;
						recentGroupUnregisteredCount  = groupUnregisteredCount;
						recentGroupMaximumLoadCount   = groupMaximumLoadCount;							
					}
					
					// set total counts to nodata for recent counts
					groupFailedToStartCount 	= -5.0;
					groupStuckOnBootCount 	    = -5.0;
					groupUnregisteredCount 	    = -5.0;
					groupMaximumLoadCount 	    = -5.0;
					
				} else {
					
					// With a day window, the totals are the windowed counts and the recent columns
					// have no data.
					failedToStartHash.put(deliveryGroupTxt, deliveryGroupFailedToStartDDList);
					stuckOnBootHash.put(deliveryGroupTxt, deliveryGroupStuckOnBootDDList);
					unregisteredHash.put(deliveryGroupTxt, deliveryGroupUnregisteredDDList);
					maximumLoadHash.put(deliveryGroupTxt, deliveryGroupMaximumLoadDDList);
					
					recentGroupFailedToStartCount = -5.0;
					recentGroupStuckOnBootCount   = -5.0;
					recentGroupUnregisteredCount  = -5.0;
					recentGroupMaximumLoadCount   = -5.0;
				}
				
				
				// now build row to add to measure
				ArrayList measureValues = new ArrayList();
				// The column order is fixed: failed to start, stuck on boot, unregistered, maximum
				// load. The four recent columns follow only when more than four measures are
				// configured.
				measureValues.add(new Double(groupFailedToStartCount));
				measureValues.add(new Double(groupStuckOnBootCount));
				measureValues.add(new Double(groupUnregisteredCount));				
				measureValues.add(new Double(groupMaximumLoadCount));
				
				if(measureCount > 4) {
					measureValues.add(new Double(recentGroupFailedToStartCount));
					measureValues.add(new Double(recentGroupStuckOnBootCount));	
					measureValues.add(new Double(recentGroupUnregisteredCount));
					measureValues.add(new Double(recentGroupMaximumLoadCount));
				}
				
				// Each group gets a row in every run that reaches the machine loop, including the
				// first cycle.
				addNewMeasure(deliveryGroupTxt, measureValues);
			}
			
			// The copy is taken before the first-cycle return, so the second cycle already has a
			// history to compare against.
			if(useAllMachines == 1) {
				
				// remember the failures seen in this cycle
				prevFailedMachineHash = (Hashtable)currentFailedMachineHash.clone();
				
				// The first cycle ends here, after the per-group rows, with no aggregate rows
				// added.
				if(isFirstTime) {
					// cannot derive for first test
					isFirstTime                       = false;
					return;			
				}
				
				// In this mode the summed counts move into the recent slots, and the total slots
				// then get the no-data value, as in the per-group rows.
				recentOverallFailedToStartCount   	= overallFailedToStartCount;
				recentOverallStuckOnBootCount     	= overallStuckOnBootCount;
				recentOverallUnregisteredCount    	= overallUnregisteredCount;
				recentOverallMaximumLoadCount     	= overallMaximumLoadCount;
				
				recentDesktopFailedToStartCount   	= desktopFailedToStartCount;
				recentDesktopStuckOnBootCount     	= desktopStuckOnBootCount;
				recentDesktopUnregisteredCount    	= desktopUnregisteredCount;							
				recentDesktopMaximumLoadCount     	= desktopMaximumLoadCount;
					
				recentAppFailedToStartCount       	= appFailedToStartCount;
				recentAppStuckOnBootCount         	= appStuckOnBootCount;
				recentAppUnregisteredCount        	= appUnregisteredCount;							
				recentAppMaximumLoadCount         	= appMaximumLoadCount;				
					
				
				
				overallFailedToStartCount   	    = -5.0;
				overallStuckOnBootCount     	    = -5.0;
				overallUnregisteredCount    	    = -5.0;
				overallMaximumLoadCount     	    = -5.0;
				
				desktopFailedToStartCount   	    = -5.0;
				desktopStuckOnBootCount     	    = -5.0;
				desktopUnregisteredCount    	    = -5.0;							
				desktopMaximumLoadCount     	    = -5.0;
					
				appFailedToStartCount       	    = -5.0;
				appStuckOnBootCount         	    = -5.0;
				appUnregisteredCount        	    = -5.0;							
				appMaximumLoadCount         	    = -5.0;
			} else {
				
				// With a day window, every aggregate recent column has no data.
				recentOverallFailedToStartCount   	= -5.0;
				recentOverallStuckOnBootCount     	= -5.0;
				recentOverallUnregisteredCount    	= -5.0;
				recentOverallMaximumLoadCount     	= -5.0;
				
				recentDesktopFailedToStartCount   	= -5.0;
				recentDesktopStuckOnBootCount     	= -5.0;
				recentDesktopUnregisteredCount    	= -5.0;							
				recentDesktopMaximumLoadCount     	= -5.0;
					
				recentAppFailedToStartCount       	= -5.0;
				recentAppStuckOnBootCount         	= -5.0;
				recentAppUnregisteredCount        	= -5.0;							
				recentAppMaximumLoadCount         	= -5.0;
			}
			
			
			// By-type mode adds up to two aggregate rows: one for single-session groups and one
			// for multi-session groups, each only if at least one such group was seen this cycle.
			if(isReportByMachineType) {
			
				ArrayList measuresList = new ArrayList();
				
				if(isFoundDesktopOSMachines) {
					
					// Both aggregate rows use the same column order as the per-group rows.
					measuresList.add(new Double(desktopFailedToStartCount));
					measuresList.add(new Double(desktopStuckOnBootCount));
					measuresList.add(new Double(desktopUnregisteredCount));
					measuresList.add(new Double(desktopMaximumLoadCount));
					
					if(measureCount > 4) {
						measuresList.add(new Double(recentDesktopFailedToStartCount));
						measuresList.add(new Double(recentDesktopStuckOnBootCount));
						measuresList.add(new Double(recentDesktopUnregisteredCount));
						measuresList.add(new Double(recentDesktopMaximumLoadCount));
					}
					
					if(isReportByNewDescriptor) {
						addNewMeasure("Desktop OS Machines:All", measuresList);
					} else {
						addNewMeasure("Windows Client OS:All", measuresList);
					}				
				}
				
				
				if(isFoundServerOSMachines) {
					// A new list is needed because the desktop row already handed the first list
					// to addNewMeasure.
					measuresList = new ArrayList();
					
					measuresList.add(new Double(appFailedToStartCount));
					measuresList.add(new Double(appStuckOnBootCount));
					measuresList.add(new Double(appUnregisteredCount));
					measuresList.add(new Double(appMaximumLoadCount));
					
					if(measureCount > 4) {
						measuresList.add(new Double(recentAppFailedToStartCount));
						measuresList.add(new Double(recentAppStuckOnBootCount));
						measuresList.add(new Double(recentAppUnregisteredCount));
						measuresList.add(new Double(recentAppMaximumLoadCount));
					}
					
					if(isReportByNewDescriptor) {
						addNewMeasure("Server OS Machines:All", measuresList);
					} else {
						addNewMeasure("Windows Server OS:All", measuresList);
					}					
				}
				
			} else {
			
				ArrayList measuresList = new ArrayList();
				measuresList.add(new Double(overallFailedToStartCount));
				measuresList.add(new Double(overallStuckOnBootCount));
				measuresList.add(new Double(overallUnregisteredCount));
				measuresList.add(new Double(overallMaximumLoadCount));
				
				if(measureCount > 4) {
					measuresList.add(new Double(recentOverallFailedToStartCount));
					measuresList.add(new Double(recentOverallStuckOnBootCount));
					measuresList.add(new Double(recentOverallUnregisteredCount));
					measuresList.add(new Double(recentOverallMaximumLoadCount));
				}
				
				// Without the split, a single row labelled "All" carries the overall totals.
				addNewMeasure("All", measuresList);
			}
			
		} catch(Exception e) {
		
			// Errors go to the error file for this entity rather than to the caller, so the
			// monitoring cycle carries on.
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, trace);
		}
	}
		
	// -----------------------------------------------------------------------
	private ArrayList getDDInformation(	ArrayList machRow) {
				
		// The casts assume fixed column types. A row whose column holds a different type throws
		// here.
		String machineUid 			= (String)machRow.get(0);
		String machineName 			= (String)machRow.get(1);
		String machineAgentVersion   = (String)machRow.get(2);
		String machineDeliveryGroup 	= (String)machRow.get(3);
		
		String machineCatalog 			= (String)machRow.get(4);
		Integer machineState 			= (Integer)machRow.get(5);
		
		Boolean machineRegistrationState = (Boolean)machRow.get(6);
		Boolean maintenanceModeState 	 = (Boolean)machRow.get(7);
		Boolean powerActionsState 	     = (Boolean)machRow.get(8);
		
		String machineUUID 			= (String)machRow.get(9);
		String machineIPAddress 		= (String)machRow.get(10);
		String machineHostedFullName     = (String)machRow.get(11);
		String machineHostedId			= (String)machRow.get(12);
		
		Integer machineStatusCode 		= (Integer)machRow.get(13);
		String machineLifeCycleState 	= (String)machRow.get(14);
		Integer lastDeregCodeState 		= (Integer)machRow.get(15);
		
		String machineExecSvrUid 		= (String)machRow.get(16);
		Integer machinePowerState 		= (Integer)machRow.get(17);
		Integer machineLatestSession 	= (Integer)machRow.get(18);
		
		String machineCurrentUser 		= (String)machRow.get(19);
		String machineDeliveryKind   	= (String)machRow.get(20);
		String machineInMaintMode 		= (String)machRow.get(21);
		
		Integer currentDesktopSession 	= (Integer)machRow.get(22);
		String machineFailureDate 		= (String)machRow.get(23);
		
		Boolean machineMaintState 		= (Boolean)machRow.get(24);
		Integer machineFaultState 		= (Integer)machRow.get(25);
		
		String masterImageMetadata 		= (String)machRow.get(26);
		String machinePoolUid        	= (String)machRow.get(27);
		String machineDeliveryGrpName	= (String)machRow.get(28);
		
		Integer machineckOnStateRaw		= (Integer)machRow.get(29);
		Integer machineSessionKind	 	= (Integer)machRow.get(30);
		
		// The numeric codes are turned into text by the inherited helpers before they are put in
		// the detail row.
		String lastDeregCode 			= getLastDeregisteredReason(lastDeregCodeState);
		int latestSession 			= getIntValue(machineLatestSession);
		getSessionSupport(machineSessionKind);
		String machineRegState 		= getBooleanValue(machineRegistrationState);
		String maintModate 			= getBooleanValue(maintenanceModeState);
		String powerStateTxt 	= getPowerState(machinePowerState);
		
		// Only the exact strings true and false (ignoring case) become Yes and No. Anything else
		// from getBooleanValue passes through as is.
		if(machineRegState.equalsIgnoreCase("true")) {
			machineRegState = "Yes";
		} else if(machineRegState.equalsIgnoreCase("false")) {
			machineRegState = "No";
		}
		if(maintModate.equalsIgnoreCase("true")) {
			maintModate = "Yes";
		} else if(maintModate.equalsIgnoreCase("false")) {
			maintModate = "No";
		}
		
		
		// build structure now
		ArrayList ddList = new ArrayList();
		// The detail row has 17 text entries in a fixed order, which consumers of the detail
		// tables rely on. Fault state, power flags and the raw codes are not included.
		ddList.add(machineName);
		ddList.add(machineAgentVersion);
		ddList.add(machineDeliveryGrpName);
		ddList.add(machineCatalog);
		ddList.add(machineDeliveryGroup);
		ddList.add(machineUUID);
		ddList.add(machineIPAddress);
		ddList.add(machineHostedFullName);
		ddList.add(machineHostedId);
		ddList.add(lastDeregCode);
		ddList.add(machineExecSvrUid);
		
		ddList.add(machineFailureDate);
		ddList.add(machineCurrentUser);
		// The session number is stored as text so that every entry in the row is a string.
		ddList.add(latestSession+"");
		ddList.add(machineRegState);
		ddList.add(maintModate);
		ddList.add(powerStateTxt);
		
		return ddList;
	}
	
	
	// -----------------------------------------------------------------------
	// test routine		
	public static void main(String[] args) {
		
		// Prints a greeting and touches none of the monitoring logic.
		System.out.println("Hello World!");
		
	}
	
}
