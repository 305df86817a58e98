/*
 * Turns the information, warning, error and user event details gathered by the base class into
 * per-sub-module event counts and detail tables, driven by two sections of an agent ini file.
 * getEventFilterTypes reads an include list and an exclude list for each sub-module key, plus the
 * event type names that belong to that key. computeMeasures applies those filters to four
 * event-type tables. It moves the matching details into per-module buckets and removes them from
 * the tables, so no event type is counted twice. Whatever is left is grouped under "Others", and
 * each bucket's sizes are published as one row of four values in the order information, warning,
 * error, user, optionally followed by an "All" total row. The public detail tables are rebuilt on
 * every computeMeasures call and hold the event details behind each published count.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps the filter tables from the latest ini read and the detail tables from the latest
 * computation as instance state. The detail tables are null until freeTest or computeMeasures
 * assigns them.
 */
public class VCEventsTest extends VCTaskAndEventBase {
    /**
     * File timestamp and length noted each time getEventFilterTypes reads the ini file; both start
     * at 0.
     */
    private long testini_lastModified = 0;
    private long testini_lastSize = 0;
    /**
     * ht_VcEventFilters maps a sub-module key to a two-element Vector of [included names, excluded
     * names]. ht_EventTypesFromTestIni maps the same kind of key to the Vector of event type names
     * that make up that sub-module. Both are replaced with new tables whenever the ini file is
     * read.
     */
    private Hashtable ht_VcEventFilters, ht_EventTypesFromTestIni;
    
    /**
     * Maps a module name, including "Others", to the Vector of information event details counted
     * for it. It is replaced with a fresh table at the start of each computeMeasures call.
     */
    public Hashtable ht_Info_Details_DD = null;
    /**
     * Same layout as the information table, holding warning event details per module name.
     */
    public Hashtable ht_Warning_Details_DD = null;
    /**
     * Same layout, holding error event details per module name.
     */
    public Hashtable ht_Error_Details_DD = null;
    /**
     * Same layout, holding user event details per module name.
     */
    public Hashtable ht_User_Details_DD = null;

    /**
     * Each published row carries exactly this many values, always in the order information,
     * warning, error, user, matching the four bucket slots built in computeMeasures.
     */
    private static int measureCount = 4;//information, warning, error and user events
    
    /**
     * When true, per-module counts are also summed into an "All" row. Set from the showAllEvents
     * parameter, and true when that parameter is absent.
     */
    boolean isToShowAllEvents = true;
    
    /**
     * Set from the Show_information_DD parameter; only "true" or "yes", in any letter case, make
     * it true.
     */
    public boolean showInfoDD = false;
    
    	/**
    	 * When true, the per-module rows are suppressed so only the "All" row is published. It is
    	 * read only when isToShowAllEvents is true.
    	 */
    	boolean isToShowOnlyAllEvents = false;
    
    /**
     * Reads the three display parameters through getValueForParam, then fixes the measure count. A
     * missing showAllEvents keeps totals on, but any present value other than true or yes
     * (case-insensitive) turns them off, e.g. "no" or "1" both give false.
     */
    public VCEventsTest(String[] args) {
        super(args);
        
        String showAllEvents = getValueForParam("showAllEvents");
        if(showAllEvents != null) {
            if(showAllEvents.equalsIgnoreCase("true") || showAllEvents.equalsIgnoreCase("yes")) {
                this.isToShowAllEvents = true;
            }
            else {
                this.isToShowAllEvents = false;
            }
        }
        else {
            this.isToShowAllEvents = true;
        }
        
         String showitembasedInfo = getValueForParam("Show_information_DD");
		 if(showitembasedInfo != null && (showitembasedInfo.equalsIgnoreCase("true") || showitembasedInfo.equalsIgnoreCase("yes")) ) {
			
			this.showInfoDD = true;
		 }
		else{
			this.showInfoDD = false;
		}
        // showAllOnly is consulted only when totals are shown. With showAllEvents off,
        // isToShowOnlyAllEvents keeps its false default, so every module row is still published.
        if(this.isToShowAllEvents) {
			String showAllOnly = getValueForParam("showAllOnly");
			if(showAllOnly != null && (showAllOnly.equalsIgnoreCase("true") || showAllOnly.equalsIgnoreCase("yes"))) {
				this.isToShowOnlyAllEvents = true;
			}
			else {
				this.isToShowOnlyAllEvents = false;
			}
        }
        // Registers four values per row with the base class before any measure is added.
        setMeasureCount(VCEventsTest.measureCount);
        this.isNewDynamicInfoTest = true;    
    }
    
    /**
     * Replaces the four detail tables with empty ones, dropping the details kept from the last
     * computeMeasures call. The filter tables are left as they are.
     */
    public void freeTest() {
    
         ht_Info_Details_DD = new Hashtable();
         ht_Warning_Details_DD = new Hashtable();
         ht_Error_Details_DD = new Hashtable();
         ht_User_Details_DD = new Hashtable();

    }
    
    /**
     * Reads the VCEventFilterTypes and VirtualCenterEvents sections of eg_tests.ini under the
     * install directory and returns a two-element Vector. Index 0 is the filter table and index 1
     * is the sub-module event-type table; both are also stored in the matching fields. Each call
     * builds new tables from the file's current contents.
     */
    private Vector getEventFilterTypes(){
        File infile = null;
        IniFile inifile = null; 
        // The path is built from the install directory with forward slashes, which java.io.File
        // also accepts as separators on Windows.
        String iFile = EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini";
        
        infile = new File(iFile);
        Vector retValues = null;
        
        if((testini_lastModified == infile.lastModified()) && (testini_lastSize == infile.length())) {
            if(retValues != null) {
                Vector returnInfo = new Vector();
                returnInfo.add(ht_VcEventFilters);
                returnInfo.add(ht_EventTypesFromTestIni);
                return returnInfo;
            }
            inifile = new IniFile(iFile);
        }
        
        inifile = new IniFile(iFile);
        // Records the file's timestamp and length as last read; File.lastModified and File.length
        // return 0 when the file does not exist.
        testini_lastModified = infile.lastModified();
        testini_lastSize = infile.length();
        
        ht_VcEventFilters = new Hashtable();
        String VcEventFilterTypes = "VCEventFilterTypes";
        String[] values = null;
        int len = 0;
        // getVariables lists the variable names of the section; when it returns null, the filter
        // table stays empty.
        values = inifile.getVariables(VcEventFilterTypes);
        if(values != null){
            len = values.length;
            for(int z = 0; z < len; z++){
                String eventType = inifile.getValue(VcEventFilterTypes, values[z]);
                if(eventType != null) {
                    // The value format is include:exclude, e.g. "all:none" or
                    // "HostConnectedEvent,HostDisconnectedEvent:none". StringTokenizer skips empty
                    // tokens, so a value with an empty side such as ":all" yields one token and
                    // the entry is ignored. Tokens after the second are ignored.
                    StringTokenizer st = new StringTokenizer(eventType, ":");
                    if(st.countTokens() >= 2) {
                        int len1 = 0;
                        
                        // Both sides are trimmed, so " all : none " reads as all and none.
                        String init_include = st.nextToken().trim();
                        String init_exclude = st.nextToken().trim();
                        
                        Vector VCEvents_included = new Vector();
                        if(init_include != null) {
                            // The comma-separated names are trimmed and kept once each in
                            // first-seen order, so "a, b, a" gives [a, b]. Duplicates are detected
                            // case-sensitively.
                            StringTokenizer st_include = new StringTokenizer(init_include, ",");
                            len1 = st_include.countTokens();
                            for(int y = 0; y < len1; y++) {
                                String eType = st_include.nextToken().trim();
                                if(!VCEvents_included.contains(eType)) {
                                    VCEvents_included.add(eType);
                                }
                            }
                        }
                        Vector VCEvents_excluded = new Vector();
                        if(init_exclude != null) {
                            StringTokenizer st_exclude = new StringTokenizer(init_exclude, ",");
                            len1 = st_exclude.countTokens();
                            for(int y = 0; y < len1; y++) {
                                String eType = st_exclude.nextToken().trim();
                                if(!VCEvents_excluded.contains(eType)) {
                                    VCEvents_excluded.add(eType);
                                }
                            }
                        }
                        Vector VCEvents_IncludedExcluded = null;
                        //Get the event name
                        if(values[z].startsWith("VCEventsTest:")) {
                            // Only variables named with the VCEventsTest: prefix are kept, and the
                            // key is the text after the prefix, so "VCEventsTest:Host" is stored
                            // under "Host". Other names in the section are skipped.
                            int stIndex = "VCEventsTest:".length();
                            int eIndex = values[z].length();
                            String key = values[z].substring(stIndex, eIndex);
                            if(key != null) {
                                // Slot 0 holds the include names and slot 1 the exclude names;
                                // computeMeasures reads them by these positions.
                                VCEvents_IncludedExcluded = new Vector();
                                VCEvents_IncludedExcluded.add(VCEvents_included);
                                VCEvents_IncludedExcluded.add(VCEvents_excluded);
                                ht_VcEventFilters.put(key, VCEvents_IncludedExcluded);
                            }
                        }
                    }
                }
            }
        }

        Vector v_SubModuleTypes_IncludedExcluded = null;
        // Each VirtualCenterEvents variable lists the event type names belonging to one
        // sub-module, comma-separated.
        ht_EventTypesFromTestIni = new Hashtable();
        String VirtualCenterEvents = "VirtualCenterEvents";
        values = inifile.getVariables(VirtualCenterEvents);
        if(values != null){
            len = values.length;
            for(int z = 0; z < len; z++){
                String eventType = inifile.getValue(VirtualCenterEvents, values[z]);
                // The Vector is created before the null check, so a variable whose value is null
                // is still stored, with an empty list.
                v_SubModuleTypes_IncludedExcluded = new Vector();
                if(eventType != null) {
                    int len1 = 0;
                    StringTokenizer st_event = new StringTokenizer(eventType, ",");
                    len1 = st_event.countTokens();
                    // Names are trimmed and deduplicated as in the filter lists, case-sensitively,
                    // so "A" and "a" are both kept.
                    if(len1 > 0) {
                        for(int y = 0; y < len1; y++) {
                            String eType = st_event.nextToken().trim();
                            if (eType != null) {
                                if(!v_SubModuleTypes_IncludedExcluded.contains(eType))
                                    v_SubModuleTypes_IncludedExcluded.add(eType);
                            }
                        }
                    }
                }
                // The same prefix rule applies here. The two tables line up for a sub-module only
                // when both sections use the same name after VCEventsTest:.
                if(values[z].startsWith("VCEventsTest:")) {
                    
                    int stIndex = "VCEventsTest:".length();
                    int eIndex = values[z].length();
                    String key1 = values[z].substring(stIndex, eIndex);
                    if(key1 != null) {
                        ht_EventTypesFromTestIni.put(key1, v_SubModuleTypes_IncludedExcluded);
                    }
                }
            }
        }
        // The order matters: computeMeasures reads index 0 as the filter table and index 1 as the
        // event-type table.
        Vector returnInfo = new Vector();
        returnInfo.add(ht_VcEventFilters);
        returnInfo.add(ht_EventTypesFromTestIni);
        
        return returnInfo;
    
    }

	/**
	 * Rebuilds the detail tables and reloads the filters. It then sorts the event details returned
	 * by the base class into one bucket per filter key plus "Others", and publishes the bucket
	 * sizes through addNewMeasure. The event tables are changed in place: each event type taken by
	 * a bucket is removed, so later keys and the Others pass do not see it again.
	 */
	public void computeMeasures(Hashtable prevData){
		
		// The detail tables are reset first, so even the early return below leaves them empty
		// rather than holding the previous run's data.
		ht_Info_Details_DD = new Hashtable();
		ht_Warning_Details_DD = new Hashtable();
		ht_Error_Details_DD = new Hashtable();
		ht_User_Details_DD = new Hashtable();
		
		Hashtable htInfoEvents_Processed = new Hashtable();
		
		// The filters are loaded before the data check, so the filter tables follow the ini file
		// even when no events were collected.
		Vector retValues = getEventFilterTypes();
		if(retValues != null) {
            int size = retValues.size();
            if(size >= 2) {
                ht_VcEventFilters = (Hashtable)retValues.get(0);
                ht_EventTypesFromTestIni = (Hashtable)retValues.get(1);
            }
		}
	
		// When no data was collected, nothing is published for this run.
		if(!isDataCollected()){
			return;
		}	
		
		Hashtable ht_Info_Events = getInfoEventDetails();//event type -> vector of event details
		Hashtable ht_Warning_Events = getWarningEventDetails();
		Hashtable ht_Error_Events = getErrorEventDetails();
		Hashtable ht_User_Events = getUserEventDetails();
		
		// The filter keys are handled one after another. Matched types are removed from the shared
		// tables, so when two sub-modules list the same event type, the key the Hashtable
		// enumerates first takes it.
		if(ht_VcEventFilters != null && ht_VcEventFilters.size() > 0) {
            Enumeration e_key = ht_VcEventFilters.keys();
            while(e_key.hasMoreElements()) {
                String key = (String)e_key.nextElement();
                Vector include_exclude = null;
                Vector v_SubModuleTypes_IncludedExcluded = null;
                // This is the list of event types belonging to this key. It is null when
                // VirtualCenterEvents has no matching variable, and then every check below that
                // needs the list matches nothing.
                v_SubModuleTypes_IncludedExcluded = (Vector)ht_EventTypesFromTestIni.get(key);
                include_exclude = (Vector)ht_VcEventFilters.get(key);
                Vector processedEvents_include = null;
                Vector processedEvents_exclude = null;
                if(include_exclude != null && include_exclude.size() >= 2) {
                    processedEvents_include = (Vector)include_exclude.get(0);
                    processedEvents_exclude = (Vector)include_exclude.get(1);
                }
                // A missing or short filter entry becomes empty lists, so the contains checks
                // below never see null.
                if(processedEvents_exclude == null) {
                    processedEvents_exclude = new Vector();          
                }
                if(processedEvents_include == null) {
                    processedEvents_include = new Vector();
                }
                // These are the per-key buckets for the four categories. They collect the details
                // moved out of the event tables and become slots 0 to 3 of this key's entry.
                Vector processedInfoEvents_include = new Vector();
                Vector processedWarningEvents_include = new Vector();
                Vector processedErrorEvents_include = new Vector();
                Vector processeduserEvents_include = new Vector();
                
                if(processedEvents_include != null && processedEvents_include.size() > 0) {
                    int size = processedEvents_include.size();
                    // Each include name is applied in turn over all four tables. With include
                    // "all", one pass moves every event type listed for the sub-module into the
                    // buckets.
                    for(int z=0;z<size;z++){
                        String str_include = (String)processedEvents_include.get(z);
                        
                        boolean eventFoundAndRemoved = false;
                        // include "none" with exclude "all": drop every event of this sub-module
                        if(str_include.equalsIgnoreCase("none") && (processedEvents_exclude.contains("all") || processedEvents_exclude.contains("ALL"))) {
                            // All four tables drop each event type found, ignoring case, in the
                            // sub-module's list. Nothing is added to the buckets, so these events
                            // are neither counted for the key nor left for Others.
                            if(ht_Info_Events != null && ht_Info_Events.size() > 0) {
                                Enumeration e_keys = ht_Info_Events.keys();
                                while(e_keys.hasMoreElements()) {
                                    String event_Prcd = (String)e_keys.nextElement();

                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() > 0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int b = 0; b < len; b++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(b);
                                            if(subModule.equalsIgnoreCase(event_Prcd)) {
                                                ht_Info_Events.remove(event_Prcd);
                                                break;
                                            }
                                        }
                                    }            
                                }
                            }
                            if(ht_Warning_Events != null && ht_Warning_Events.size() > 0) {
                                Enumeration e_keys = ht_Warning_Events.keys();
                                while(e_keys.hasMoreElements()) {
                                    String event_Prcd = (String)e_keys.nextElement();

                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() > 0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int b = 0; b < len; b++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(b);
                                            if(subModule.equalsIgnoreCase(event_Prcd)) {
                                                ht_Warning_Events.remove(event_Prcd);
                                                break;
                                            }
                                        }
                                    }            
                                }                                                           
                            }
                            if(ht_Error_Events != null && ht_Error_Events.size() > 0) {
                                Enumeration e_keys = ht_Error_Events.keys();
                                while(e_keys.hasMoreElements()) {
                                    String event_Prcd = (String)e_keys.nextElement();

                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() > 0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int b = 0; b < len; b++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(b);
                                            if(subModule.equalsIgnoreCase(event_Prcd)) {
                                                ht_Error_Events.remove(event_Prcd);
                                                break;
                                            }
                                        }
                                    }            
                                }
                            }
                            if(ht_User_Events != null && ht_User_Events.size() > 0) {
                                Enumeration e_keys = ht_User_Events.keys();
                                while(e_keys.hasMoreElements()) {
                                    String event_Prcd = (String)e_keys.nextElement();

                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() > 0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int b = 0; b < len; b++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(b);
                                            if(subModule.equalsIgnoreCase(event_Prcd)) {
                                                ht_User_Events.remove(event_Prcd);
                                                break;
                                            }
                                        }
                                    }            
                                }   
                            }
                            // Skips the per-table rules below for this include name.
                            continue;
                        }
                        // The rules are applied in this order to each event type. An exact-case
                        // match in the exclude list removes it. With exclude "none", a type of
                        // this sub-module that is neither included nor covered by "all" is
                        // removed. With include "all", a type of this sub-module is moved into the
                        // bucket. Otherwise, a type equal to the include name, ignoring case, is
                        // moved. Types that fit none of these stay in the table.
                        if(ht_Info_Events != null && ht_Info_Events.size() > 0) {
                            Enumeration e_keys = ht_Info_Events.keys();
                            while(e_keys.hasMoreElements()) {
                                String event_prcd = (String)e_keys.nextElement();
                                // Exclusion is checked first and uses Vector.contains, so it is
                                // case-sensitive: "hostconnectedevent" does not exclude
                                // "HostConnectedEvent".
                                if(processedEvents_exclude.contains(event_prcd)) {
                                    ht_Info_Events.remove(event_prcd);
                                    continue;
                                }
                                // Example: include "HostConnectedEvent", exclude "none", and
                                // sub-module list [HostConnectedEvent, HostDisconnectedEvent].
                                // HostDisconnectedEvent is removed here without being counted. An
                                // event type outside the list falls through and may end up in
                                // Others.
                                if(processedEvents_exclude.contains("none") && !processedEvents_include.contains(event_prcd) && !processedEvents_include.contains("all")) {
                                    eventFoundAndRemoved = false;
                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() >0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int a=0; a<len; a++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(a);
                                            if(subModule.equalsIgnoreCase(event_prcd)) {
                                                ht_Info_Events.remove(event_prcd);
                                                eventFoundAndRemoved = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(eventFoundAndRemoved) {
                                        continue;
                                    }
                                }
                                // With include "all", only types in the sub-module list are moved.
                                // The continue leaves any other type untouched, so it stays
                                // available for other keys and for Others.
                                if(str_include.equalsIgnoreCase("all")) {
                                    eventFoundAndRemoved = false;
                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() > 0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int b = 0; b < len; b++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(b);
                                            if(subModule.equalsIgnoreCase(event_prcd)) {
                                                // Worked trace: the Info table is
                                                // {HostConnectedEvent: [d1, d2], VmPoweredOnEvent:
                                                // [d3]}, the list is [HostConnectedEvent] and the
                                                // filter is all:none. HostConnectedEvent passes both
                                                // exclude checks, matches here, and its two details
                                                // go to the bucket. VmPoweredOnEvent is not in the
                                                // list, so it stays and later lands in Others with
                                                // one detail.
                                                Vector temp = (Vector)ht_Info_Events.get(event_prcd);
                                                if(temp != null && temp.size() > 0) {
                                                    processedInfoEvents_include.addAll(temp);
                                                }
                                                ht_Info_Events.remove(event_prcd);
                                                eventFoundAndRemoved = true;
                                                break;
                                            }
                                        }
                                    }                                                          
                                    continue;
                                }
                                // A specific include name matches ignoring case and does not need
                                // the sub-module list, so it can claim an event type that no
                                // VirtualCenterEvents entry lists.
                                if(event_prcd.equalsIgnoreCase(str_include)) {
                                    Vector temp = (Vector)ht_Info_Events.get(event_prcd);
                                    if(temp != null && temp.size() > 0) {
                                        processedInfoEvents_include.addAll(temp);
                                    }                                    
                                    ht_Info_Events.remove(event_prcd);
                                }
                            }
                        }
                        // The same four rules as for the information table, applied to warning
                        // events and the warning bucket.
                        if(ht_Warning_Events != null && ht_Warning_Events.size() > 0) {
                            Enumeration e_keys = ht_Warning_Events.keys();
                            while(e_keys.hasMoreElements()) {
                                String event_prcd = (String)e_keys.nextElement();
                                if(processedEvents_exclude.contains(event_prcd)) {
                                    ht_Warning_Events.remove(event_prcd);
                                    continue;
                                }
                                if(processedEvents_exclude.contains("none") && !processedEvents_include.contains(event_prcd) && !processedEvents_include.contains("all")) {
                                    eventFoundAndRemoved = false;
                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() >0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int a=0; a<len; a++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(a);
                                            if(subModule.equalsIgnoreCase(event_prcd)) {
                                                ht_Warning_Events.remove(event_prcd);
                                                eventFoundAndRemoved = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(eventFoundAndRemoved) {
                                        continue;
                                    }
                                }
                                if(str_include.equalsIgnoreCase("all")) {
                                    eventFoundAndRemoved = false;
                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() > 0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int b = 0; b < len; b++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(b);
                                            if(subModule.equalsIgnoreCase(event_prcd)) {
                                                Vector temp = (Vector)ht_Warning_Events.get(event_prcd);
                                                if(temp != null && temp.size() > 0) {
                                                    processedWarningEvents_include.addAll(temp);
                                                }
                                                ht_Warning_Events.remove(event_prcd);
                                                eventFoundAndRemoved = true;
                                                break;
                                            }
                                        }
                                    }                                                          
                                    continue;
                                }
                                if(event_prcd.equalsIgnoreCase(str_include)) {
                                    Vector temp = (Vector)ht_Warning_Events.get(event_prcd);
                                    if(temp != null && temp.size() > 0) {
                                        processedWarningEvents_include.addAll(temp);
                                    }                                    
                                    ht_Warning_Events.remove(event_prcd);
                                }
                            }
                        }
                        // The same four rules, applied to error events and the error bucket.
                        if(ht_Error_Events != null && ht_Error_Events.size() > 0) {
                            Enumeration e_keys = ht_Error_Events.keys();
                            while(e_keys.hasMoreElements()) {
                                String event_prcd = (String)e_keys.nextElement();
                                if(processedEvents_exclude.contains(event_prcd)) {
                                    ht_Error_Events.remove(event_prcd);
                                    continue;
                                }
                                if(processedEvents_exclude.contains("none") && !processedEvents_include.contains(event_prcd) && !processedEvents_include.contains("all")) {
                                    eventFoundAndRemoved = false;
                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() >0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int a=0; a<len; a++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(a);
                                            if(subModule.equalsIgnoreCase(event_prcd)) {
                                                ht_Error_Events.remove(event_prcd);
                                                eventFoundAndRemoved = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(eventFoundAndRemoved) {
                                        continue;
                                    }
                                }
                                if(str_include.equalsIgnoreCase("all")) {
                                    eventFoundAndRemoved = false;
                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() > 0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int b = 0; b < len; b++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(b);
                                            if(subModule.equalsIgnoreCase(event_prcd)) {
                                                Vector temp = (Vector)ht_Error_Events.get(event_prcd);
                                                if(temp != null && temp.size() > 0) {
                                                    processedErrorEvents_include.addAll(temp);
                                                }
                                                ht_Error_Events.remove(event_prcd);
                                                eventFoundAndRemoved = true;
                                                break;
                                            }
                                        }
                                    }                                                          
                                    continue;
                                }
                                if(event_prcd.equalsIgnoreCase(str_include)) {
                                    Vector temp = (Vector)ht_Error_Events.get(event_prcd);
                                    if(temp != null && temp.size() > 0) {
                                        processedErrorEvents_include.addAll(temp);
                                    }                                    
                                    ht_Error_Events.remove(event_prcd);
                                }
                            }
                        } 
                        // The same four rules, applied to user events and the user bucket.
                        if(ht_User_Events != null && ht_User_Events.size() > 0) {
                            Enumeration e_keys = ht_User_Events.keys();
                            while(e_keys.hasMoreElements()) {
                                String event_prcd = (String)e_keys.nextElement();
                                if(processedEvents_exclude.contains(event_prcd)) {
                                    ht_User_Events.remove(event_prcd);
                                    continue;
                                }
                                if(processedEvents_exclude.contains("none") && !processedEvents_include.contains(event_prcd) && !processedEvents_include.contains("all")) {
                                    eventFoundAndRemoved = false;
                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() >0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int a=0; a<len; a++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(a);
                                            if(subModule.equalsIgnoreCase(event_prcd)) {
                                                ht_User_Events.remove(event_prcd);
                                                eventFoundAndRemoved = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(eventFoundAndRemoved) {
                                        continue;
                                    }
                                }
                                if(str_include.equalsIgnoreCase("all")) {
                                    eventFoundAndRemoved = false;
                                    if(v_SubModuleTypes_IncludedExcluded != null && v_SubModuleTypes_IncludedExcluded.size() > 0) {
                                        int len = v_SubModuleTypes_IncludedExcluded.size();
                                        for(int b = 0; b < len; b++) {
                                            String subModule = (String)v_SubModuleTypes_IncludedExcluded.get(b);
                                            if(subModule.equalsIgnoreCase(event_prcd)) {
                                                Vector temp = (Vector)ht_User_Events.get(event_prcd);
                                                if(temp != null && temp.size() > 0) {
                                                    processeduserEvents_include.addAll(temp);
                                                }
                                                ht_User_Events.remove(event_prcd);
                                                eventFoundAndRemoved = true;
                                                break;
                                            }
                                        }
                                    }                                                          
                                    continue;
                                }
                                if(event_prcd.equalsIgnoreCase(str_include)) {
                                    Vector temp = (Vector)ht_User_Events.get(event_prcd);
                                    if(temp != null && temp.size() > 0) {
                                        processeduserEvents_include.addAll(temp);
                                    }                                    
                                    ht_User_Events.remove(event_prcd);
                                }
                            }
                        }
                    }
                }
                
                // The slot order information, warning, error, user is what the publishing loop
                // reads back by index.
                Vector v_eventinfoTypes = new Vector();
                
                v_eventinfoTypes.add(processedInfoEvents_include);
                v_eventinfoTypes.add(processedWarningEvents_include);
                v_eventinfoTypes.add(processedErrorEvents_include);
                v_eventinfoTypes.add(processeduserEvents_include);
                
                // Each filter key gets an entry even when all four buckets are empty, so it is
                // still published, with zero counts.
                htInfoEvents_Processed.put(key,v_eventinfoTypes);
                
            }
		}
		
		
		//Collect the remaining events under the key Others
		Vector v_InfoEvents = null;
		// Each leftover Vector stays null while its table is empty or missing.
		Vector v_ErrorEvents = null;
		Vector v_UserEvents = null;
		Vector v_WarningEvents = null;
		
		// The details of all remaining event types in a category are merged into one list.
		if(ht_Info_Events != null && ht_Info_Events.size() > 0) {
			Enumeration e_keys_info = ht_Info_Events.keys();
			v_InfoEvents = new Vector();
			while(e_keys_info.hasMoreElements()) {
				String event_infoRemaining = (String)e_keys_info.nextElement();
				Vector temp = (Vector)ht_Info_Events.get(event_infoRemaining);
				if(temp != null && temp.size() > 0) {
					v_InfoEvents.addAll(temp);
				}
			}
		}
		
		if(ht_Warning_Events != null && ht_Warning_Events.size() > 0) {
			Enumeration e_keys_warning = ht_Warning_Events.keys();
			v_WarningEvents = new Vector();
			while(e_keys_warning.hasMoreElements()) {
				String event_warningRemaining = (String)e_keys_warning.nextElement();
				Vector temp = (Vector)ht_Warning_Events.get(event_warningRemaining);
				if(temp != null && temp.size() > 0) {
					v_WarningEvents.addAll(temp);
				}
			}
		}
		if(ht_Error_Events != null && ht_Error_Events.size() > 0) {
			Enumeration e_keys_error = ht_Error_Events.keys();
			v_ErrorEvents = new Vector();
			while(e_keys_error.hasMoreElements()) {
				String event_errorRemaining = (String)e_keys_error.nextElement();
				Vector temp = (Vector)ht_Error_Events.get(event_errorRemaining);
				if(temp != null && temp.size() > 0) {
					v_ErrorEvents.addAll(temp);
				}
			}
		}
		
		if(ht_User_Events != null && ht_User_Events.size() > 0) {
			Enumeration e_keys_user = ht_User_Events.keys();
			v_UserEvents = new Vector();
			while(e_keys_user.hasMoreElements()) {
				String event_userRemaining = (String)e_keys_user.nextElement();
				Vector temp = (Vector)ht_User_Events.get(event_userRemaining);
				if(temp != null && temp.size() > 0) {
					v_UserEvents.addAll(temp);
				}
			}
		}
		
		if(v_InfoEvents != null || v_ErrorEvents != null || ht_User_Events != null || v_WarningEvents != null) {
            
            // Missing categories become empty lists, so the Others entry has the same four-slot
            // layout as a filter key's entry.
            if(v_InfoEvents == null) {
                v_InfoEvents = new Vector();
            }
            if(v_ErrorEvents == null) {
                v_ErrorEvents = new Vector();
            }
            if(v_UserEvents == null) {
                v_UserEvents = new Vector();
            }
            if(v_WarningEvents == null) {
                v_WarningEvents = new Vector();
            }
                    
            Vector v_eventInfoLeftOverTypes = new Vector();
            
            v_eventInfoLeftOverTypes.add(v_InfoEvents);
            v_eventInfoLeftOverTypes.add(v_WarningEvents);
            v_eventInfoLeftOverTypes.add(v_ErrorEvents);
            v_eventInfoLeftOverTypes.add(v_UserEvents);
                    
            // Others goes into the same table as the filter keys, so it is published and totalled
            // like any other module. A filter key literally named Others is replaced by this
            // entry.
            htInfoEvents_Processed.put("Others",v_eventInfoLeftOverTypes);
        }
        
        // This branch is reached only when there are no filter entries and no Others entry was
        // built. The loop below then has no keys to publish, so at most an All row of zeros
        // results.
        if(htInfoEvents_Processed == null || htInfoEvents_Processed.size() == 0) {
            
            double infoEvent = 0;
            double errorEvent = 0;
		    double userEvent = 0;
		    double warnigEvent = 0;
			
			// Four zeros in the standard order: information, warning, error, user.
			ArrayList dataVector = new ArrayList();
			
			dataVector.add(new Double(infoEvent));
			dataVector.add(new Double(warnigEvent));
			dataVector.add(new Double(errorEvent));
			dataVector.add(new Double(userEvent));
			
			Enumeration e_key = ht_VcEventFilters.keys();
            while(e_key.hasMoreElements()) {
                String key = (String)e_key.nextElement();
                addNewMeasure(key,dataVector);
            }
			// With totals enabled, an All row of four zeros is published.
			if(this.isToShowAllEvents) {
				addNewMeasure("All",dataVector);
			}
			return;  
        }
		
		// Running totals over all modules; they are added to only when isToShowAllEvents is true.
		double infoEvent = 0;
		double errorEvent = 0;
		double userEvent = 0;
		double warnigEvent = 0;
		
		//Put the values in the Hashtable for sending Info_Data Deatils and Error_Data Details
		
		Enumeration e_keys = htInfoEvents_Processed.keys();
		// In this publishing pass, each module's four bucket sizes become one row, and its buckets
		// are stored in the detail tables under the module name.
		while(e_keys.hasMoreElements()) {
            String moduleName = (String)e_keys.nextElement();
            if(moduleName == null) {
                continue;
            }
            Vector vec_subModuleDetails = null;
            Vector v_eventInfoDetailsPrcd = null;
            Vector v_eventWarningDetailsPrcd = null;
            Vector v_eventErrorDetailsPrcd = null;
            Vector v_eventUserDetailsPrcd = null;
            
            vec_subModuleDetails = (Vector)htInfoEvents_Processed.get(moduleName);
            
            // Each count starts at -5 and keeps that value only when the module's entry has fewer
            // than four slots. The totals below skip any negative count.
            double infoEvent_module = -5;
            double errorEvent_module = -5;
            double userEvent_module = -5;
            double warningEvent_module = -5;
            
            if(vec_subModuleDetails != null && vec_subModuleDetails.size() >= 4) {
                v_eventInfoDetailsPrcd = (Vector)vec_subModuleDetails.get(0);
                v_eventWarningDetailsPrcd = (Vector)vec_subModuleDetails.get(1);
                v_eventErrorDetailsPrcd = (Vector)vec_subModuleDetails.get(2);
                v_eventUserDetailsPrcd = (Vector)vec_subModuleDetails.get(3);
            }
            // The counts are numbers of event details, not of distinct event types, so two details
            // of one type count as 2.
            if (v_eventInfoDetailsPrcd != null) {
                infoEvent_module = v_eventInfoDetailsPrcd.size();
                ht_Info_Details_DD.put(moduleName,v_eventInfoDetailsPrcd);
            }
            if(v_eventWarningDetailsPrcd != null) {
                warningEvent_module = v_eventWarningDetailsPrcd.size();
                ht_Warning_Details_DD.put(moduleName,v_eventWarningDetailsPrcd);
            }
            if(v_eventErrorDetailsPrcd != null) {
                errorEvent_module = v_eventErrorDetailsPrcd.size();
                ht_Error_Details_DD.put(moduleName,v_eventErrorDetailsPrcd);
            }
            if(v_eventUserDetailsPrcd != null) {
                userEvent_module = v_eventUserDetailsPrcd.size();
                ht_User_Details_DD.put(moduleName,v_eventUserDetailsPrcd);
            }
            // Worked example: Host counts 2, 0, 1, 0 and Others counts 1, 3, 0, 0 give totals of
            // 3, 3, 1, 0 for the All row.
            if(this.isToShowAllEvents) {
                if((infoEvent_module) >= 0) {
                    infoEvent = infoEvent + infoEvent_module;
                }
                if((warningEvent_module) >= 0) {
                    warnigEvent = warnigEvent + warningEvent_module;
                }
                if((errorEvent_module) >= 0) {
                    errorEvent = errorEvent + errorEvent_module;
                }
                if((userEvent_module) >= 0) {
                    userEvent = userEvent + userEvent_module;
                }
            }
            
            // The row values follow the declared measure order: information, warning, error, user.
            ArrayList dataVector = new ArrayList();
            dataVector.add(new Double(infoEvent_module));
            dataVector.add(new Double(warningEvent_module));
            dataVector.add(new Double(errorEvent_module));
            dataVector.add(new Double(userEvent_module));
            
            // Per-module rows are published unless both showAllEvents and showAllOnly are on. The
            // totals above are accumulated either way.
            if(this.isToShowAllEvents) {
            
                if(this.isToShowOnlyAllEvents) {
                    continue;    
                }
                else {
                    addNewMeasure(moduleName,dataVector);
                }
            }
            else {
                addNewMeasure(moduleName,dataVector);
            }
        }
		
		// All is published after the module rows and only when totals are enabled.
		if(this.isToShowAllEvents) {
            ArrayList dataVector = new ArrayList();
            dataVector.add(new Double(infoEvent));
            dataVector.add(new Double(warnigEvent));
            dataVector.add(new Double(errorEvent));
            dataVector.add(new Double(userEvent));
            addNewMeasure("All",dataVector);
        }
    }
	
	/**
	 * Runs the test three times with an empty previous-data table, pausing 60 seconds after each
	 * run, including the last. An exception from sleep is printed and the loop goes on.
	 */
	public static void main(String[] args) {
        VCEventsTest ob = new VCEventsTest(args);
        for(int z=0;z<3;z++){
            ob.computeMeasures(new Hashtable());
            try{
                Thread.sleep(60000);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
	}
	
}
