/*
 * Keeps per-pattern URL statistics for two groupings, auto and manual (key transactions), plus one
 * summary measure stored under "SUMMARY_PATTERN". Each grouping has two working-copy tables of
 * NodeURLPatternData and one transmit table of NodeURLPatternMeasure, all keyed by the names in
 * autoPatternTable or manualPatternTable. getUPDTblWC hands out one working copy while
 * updateTransmitCopy4Auto/Manual flips a flag, drains the other copy into the measures and swaps
 * in fresh data objects. getMeasures then reads the measures for "NodeTransTest" (auto) or
 * "KNodeTransTest" (manual), capping auto output at a configured limit. updateTables4Auto/Manual
 * must run after pattern names change so every name has all three entries before the next flip.
 */
package com.eg.jtm;

import com.eg.apm.APMUtils;
import com.eg.apm.NodeBTMLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeUPDManager {
	
	/**
	 * Auto working copy 1; entries are created by updateTblWC4Auto and replaced by fresh objects
	 * each time a flip drains this copy.
	 */
	private Hashtable<String, NodeURLPatternData> UPDTblWC1_AUTO = new Hashtable<String, NodeURLPatternData>();
	private Hashtable<String, NodeURLPatternData> UPDTblWC2_AUTO = new Hashtable<String, NodeURLPatternData>();
	/**
	 * Per-pattern auto measures that accumulate across flips through update and are read by
	 * getMeasures.
	 */
	private Hashtable<String, NodeURLPatternMeasure> UPMTblTC_AUTO = new Hashtable<String, NodeURLPatternMeasure>();
	/**
	 * False means getUPDTblWC hands out WC1. Each updateTransmitCopy4Auto toggles it, then drains
	 * the copy that was handed out before the toggle.
	 */
	private boolean workingCopy1_isProcessing_auto = false;
	
	/**
	 * Manual counterparts of the auto tables and flag above, switched the same way by
	 * updateTransmitCopy4Manual.
	 */
	private Hashtable<String, NodeURLPatternData> UPDTblWC1_MANUAL = new Hashtable<String, NodeURLPatternData>();
	private Hashtable<String, NodeURLPatternData> UPDTblWC2_MANUAL = new Hashtable<String, NodeURLPatternData>();
	private Hashtable<String, NodeURLPatternMeasure> UPMTblTC_MANUAL = new Hashtable<String, NodeURLPatternMeasure>();
	private boolean workingCopy1_isProcessing_manual = false;
	
	/**
	 * Holds at most the one raw string last applied, so contains acts as an equality check against
	 * it.
	 */
	private ArrayList previousAutoFilteredPatternList = new ArrayList();
	
	private ArrayList previousManualFilteredPatternList = new ArrayList();
	
	/**
	 * Manual pattern name to pattern value; its keys decide which manual tables exist and which
	 * patterns are drained and reported.
	 */
	public Hashtable<String, String> manualPatternTable = new Hashtable<String, String>();
	/**
	 * Its keys decide which auto patterns get tables, are drained and are reported; the values are
	 * not read in this class.
	 */
	public Hashtable<String,String> autoPatternTable = new Hashtable<String,String>();
	/**
	 * Expected to hold one entry, "SUMMARY_PATTERN", created by updateTables4Summary and passed
	 * into every per-pattern update.
	 */
	private Hashtable<String,NodeURLPatternMeasure> UPMTblTC_SUMMARY = new Hashtable<String,NodeURLPatternMeasure>();
	
	/**
	 * Per auto pattern, the number of flips in a row whose drained data was unmodified; a modified
	 * flip removes the entry.
	 */
	private Hashtable<String,Integer> unModifiedPatterns = new Hashtable<String,Integer>();
	
	/**
	 * Starts at construction time and moves forward only when cleanupDeadPatterns actually sweeps.
	 */
	private long lastCleanUpTime = System.currentTimeMillis();
	
	private boolean isValidPattern=true;
	
	protected static String logPrefix = "NodeUPDManager";
	protected static String loggerDispStr = "[" + logPrefix + "]";
	
	/**
	 * Supplies the limits, URL level and periods, and is handed to every data and measure object
	 * this class creates.
	 */
	NodePropsManager nodePropsManager=null;
	
	public NodeUPDManager(NodePropsManager nodePropsManager) {
		this.nodePropsManager = nodePropsManager;
	}
	
	/**
	 * Replaces the manual pattern set from a comma list of name:value pairs, e.g. "login:/a/login,
	 * cart:/b/cart". A null input or "none" clears all manual data. An entry without a ':' is
	 * skipped. A repeated name keeps its last value.
	 */
	public void updateKeyPatternData(String patternsString){
		ArrayList<String> currentPatternsList=new ArrayList<String>();
		Hashtable<String,String> manualPatterns=new Hashtable<String,String>();
		if(patternsString!=null){
			if(patternsString.equalsIgnoreCase("none")){
				setValidPattern(false);
			}else{
				String[] patterns = patternsString.split(",");
				if(patterns.length !=(0)){
					for(String pattern: patterns) {
						String[] patternNameAndStr=pattern.split(":");
						if(patternNameAndStr.length<2){
							continue;
						}
						String patternName=patternNameAndStr[0].trim();
						String patternValue=patternNameAndStr[1].trim();
						// The list keeps input order and duplicates, while the map keeps only the
						// last value per name. For example, "a:/x,a:/y" gives the list [a,a] and
						// the map {a:/y}, so the loop below puts "a" twice and counts it twice
						// against the limit.
						currentPatternsList.add(patternName);
						manualPatterns.put(patternName, patternValue);
					}
					if(manualPatterns.size()>0){
						isValidPattern = true;
					}else{
						setValidPattern(false);
					}
				}
			}
		}else{
			setValidPattern(false);
		}
		if(isValidPattern){
		//clone is used to make copy of the table, which can be used in the iteration, otherwise ConcurrentModificationException will occur.
			Hashtable cloneTable=(Hashtable) manualPatternTable.clone();
			Enumeration patternEnum = cloneTable.keys();
			setValidPattern(true);
			while(patternEnum.hasMoreElements()) {
				String pName = (String) patternEnum.nextElement();
				removeManualPatternData(pName);
			}
			// The limit applies in input order. With a limit of 2 and "a:/1,b:/2,c:/3", a and b
			// are added and c is only logged.
			int initialManualPatternSize=manualPatternTable.size();
			for(int k=0; k < currentPatternsList.size();k++){
				String currentPattern=currentPatternsList.get(k);	
				if(initialManualPatternSize< nodePropsManager.getMaxLimit4ManualGroupedURL()){
					String patternValue=manualPatterns.get(currentPattern);
					// The value placed in the log is put's return, meaning the previous mapping,
					// not the new value.
					NodeBTMLogger.nodeLogger.info("{} Updating Key Pattern : {} with its value :",loggerDispStr,currentPattern,manualPatternTable.put(currentPattern,patternValue));
					initialManualPatternSize++;
				}else{
					NodeBTMLogger.nodeLogger.warn("{} Could not be added the Pattern {} . Since max grouped URL limit is reached {}",loggerDispStr,currentPattern,nodePropsManager.getMaxLimit4ManualGroupedURL());
				}
			}
		}
		// Runs on every path, so each name now in manualPatternTable has both working copies and a
		// measure before the next flip dereferences them.
		updateTables4Manual();
		currentPatternsList.clear();
		currentPatternsList=null;
		manualPatterns.clear();
		manualPatterns=null;
		NodeBTMLogger.nodeLogger.info("{} URL Pattern data updated with {} ",loggerDispStr, manualPatternTable.toString());
	}
	
	/**
	 * Only false has an effect: it clears the manual names and all three manual tables. It never
	 * assigns the isValidPattern field.
	 */
	public void setValidPattern(boolean isValidPattern) {
		if (!isValidPattern) {
			this.manualPatternTable.clear();
			
			this.UPDTblWC1_MANUAL.clear();
			this.UPDTblWC2_MANUAL.clear();
			this.UPMTblTC_MANUAL.clear();
		}
	}
	
	/**
	 * Replaces nodePropsManager.autoFilteredPatternsList with the trimmed comma entries. Input of
	 * "None" (any case), blank input, or the same string as last time leaves the list unchanged. A
	 * null argument throws at equalsIgnoreCase.
	 */
	public void updateAutoFilteredPatternsTbl(String patternsString){
		if(!patternsString.equalsIgnoreCase("None")){
			if(patternsString.trim().length()==0){
				return;
			}
	        if(!this.previousAutoFilteredPatternList.contains(patternsString)){
	        	nodePropsManager.autoFilteredPatternsList.clear();
				String[] patterns = patternsString.split(",");
				for(String pattern: patterns) {
					nodePropsManager.autoFilteredPatternsList.add(pattern.trim());
				}
				previousAutoFilteredPatternList.clear();
				previousAutoFilteredPatternList.add(patternsString);
			}else NodeBTMLogger.nodeLogger.info("{} Both current Filtered Pattern and Previous Filterd Patterns are Same",loggerDispStr);
		}
	}
	
	/**
	 * Manual counterpart of updateAutoFilteredPatternsTbl with the same skip rules; it writes
	 * nodePropsManager.manualFilteredPatternsList.
	 */
	public void updateManualFilteredPatternsTbl(String patternsString){
		if(!patternsString.equalsIgnoreCase("None")){
			if(patternsString.trim().length()==0){
				return;
			}
	      if(!this.previousManualFilteredPatternList.contains(patternsString)){
	    	        nodePropsManager.manualFilteredPatternsList.clear();
					String[] patterns = patternsString.split(",");
					for(String pattern: patterns) {
						nodePropsManager.manualFilteredPatternsList.add(pattern.trim());
					}
				previousManualFilteredPatternList.clear();
				previousManualFilteredPatternList.add(patternsString);
			}else NodeBTMLogger.nodeLogger.info(" {} Both current Filtered Pattern and Previous Filterd Patterns are Same",loggerDispStr);
		}
	}
	
	/**
	 * True selects the manual tables and false the auto ones. In each case it returns the copy
	 * that the next flip will drain, for example WC2 while the flag is true.
	 */
	public Hashtable getUPDTblWC(boolean keyTransaction) {
		if(keyTransaction){
			if (workingCopy1_isProcessing_manual)
				return UPDTblWC2_MANUAL;
			else
				return UPDTblWC1_MANUAL;
		}else{
			if (workingCopy1_isProcessing_auto)
				return UPDTblWC2_AUTO;
			else
				return UPDTblWC1_AUTO;
		}
	}
	
	private Hashtable getUPMTablesAutoTC() {
		return UPMTblTC_AUTO;
	}
	
	private Hashtable getUPMTablesManualTC() {
		return UPMTblTC_MANUAL;
	}
	
	public void updateTransmitCopy4Auto() {
		// Null if updateTables4Summary has not run; it is passed to update as it is.
		NodeURLPatternMeasure summaryPatternUPM = this.UPMTblTC_SUMMARY.get("SUMMARY_PATTERN");
		// WC2 was the copy handed out. Clearing the flag moves getUPDTblWC to WC1 before WC2 is
		// drained.
		if (workingCopy1_isProcessing_auto) {
			NodeBTMLogger.nodeLogger.info(NodeUPDManager.loggerDispStr + "updateTransmitCopy4Auto() : workingCopy1_isProcessing_auto  :if block");
			workingCopy1_isProcessing_auto = false;

			// Every key must already have a WC2 entry and a measure, or UPD.modified or UPM.update
			// throws NullPointerException.
			Set workingCopy2Keys = autoPatternTable.keySet();
			Iterator workingCopy2Itr = workingCopy2Keys.iterator();

			while (workingCopy2Itr.hasNext()) {
				String workingCopy2Pattern = (String) workingCopy2Itr.next();
				
				// Remove-then-put keeps the drained object in UPD while a fresh empty one waits
				// for the next time this copy is handed out.
				NodeURLPatternData UPD = UPDTblWC2_AUTO.remove(workingCopy2Pattern);
				
				UPDTblWC2_AUTO.put(workingCopy2Pattern, new NodeURLPatternData(workingCopy2Pattern,nodePropsManager));
				
				// Modified data is folded into the pattern's measure and the summary, with true
				// marking the auto path, and the pattern's idle count is reset.
				if (UPD.modified) {
					NodeURLPatternMeasure UPM = UPMTblTC_AUTO.get(workingCopy2Pattern);
					UPM.update(UPD, summaryPatternUPM, true);
					unModifiedPatterns.remove(workingCopy2Pattern);
					UPD = null;
				} else {
					UPD = null;
					// Unmodified data increments the idle count. Three idle flips in a row give 3,
					// which cleanupDeadPatterns compares with its threshold.
					Integer countObject=unModifiedPatterns.get(workingCopy2Pattern);//Decide how much count and what to do here
					if(countObject!=null){
						countObject=countObject+1;
						unModifiedPatterns.put(workingCopy2Pattern, countObject);
					}else{
						unModifiedPatterns.put(workingCopy2Pattern,new Integer(1));
					}
				}

			}
		} else {
			// Mirror of the branch above: writers move to WC2 and WC1 is drained.
			workingCopy1_isProcessing_auto = true;

			Set workingCopy1Keys = autoPatternTable.keySet();
			Iterator workingCopy1Itr = workingCopy1Keys.iterator();

			while (workingCopy1Itr.hasNext()) {
				String workingCopy1Pattern = (String) workingCopy1Itr.next();

				NodeURLPatternData UPD = UPDTblWC1_AUTO.remove(workingCopy1Pattern);
				
				UPDTblWC1_AUTO.put(workingCopy1Pattern, new NodeURLPatternData(workingCopy1Pattern,nodePropsManager));
				
				if (UPD.modified) {
					NodeURLPatternMeasure UPM = UPMTblTC_AUTO.get(workingCopy1Pattern);
					UPM.update(UPD, summaryPatternUPM, true);
					unModifiedPatterns.remove(workingCopy1Pattern);
					UPD = null;
				} else {
					UPD = null;
					Integer countObject=unModifiedPatterns.get(workingCopy1Pattern);
					if(countObject!=null){
						countObject=countObject+1;
						unModifiedPatterns.put(workingCopy1Pattern, countObject);
					}else{
						unModifiedPatterns.put(workingCopy1Pattern,new Integer(1));
					}
				}

			}
		}
	}
	
	/**
	 * Same double-buffer flip for manual patterns, but update receives false and no idle counts
	 * are kept, so cleanupDeadPatterns never removes manual patterns.
	 */
	public void updateTransmitCopy4Manual() {
		NodeURLPatternMeasure summaryPatternUPM = this.UPMTblTC_SUMMARY.get("SUMMARY_PATTERN");
		NodeBTMLogger.nodeLogger.info(NodeUPDManager.loggerDispStr + "updateTransmitCopy4Manual() : manualPatternTable : "+manualPatternTable);
		if (workingCopy1_isProcessing_manual) {
			workingCopy1_isProcessing_manual = false;

			Set workingCopy2Keys = manualPatternTable.keySet();
			Iterator workingCopy2Itr = workingCopy2Keys.iterator();

			while (workingCopy2Itr.hasNext()) {
				String workingCopy2Pattern = (String) workingCopy2Itr.next();

				
				NodeURLPatternData UPD = UPDTblWC2_MANUAL.remove(workingCopy2Pattern);
				
				UPDTblWC2_MANUAL.put(workingCopy2Pattern, new NodeURLPatternData(workingCopy2Pattern,nodePropsManager));
				
				if (UPD.modified) {
					NodeURLPatternMeasure UPM = UPMTblTC_MANUAL.get(workingCopy2Pattern);
					UPM.update(UPD, summaryPatternUPM, false);
				}
				UPD = null;
			}
		} else {
			workingCopy1_isProcessing_manual = true;

			Set workingCopy1Keys = manualPatternTable.keySet();
			Iterator workingCopy1Itr = workingCopy1Keys.iterator();

			while (workingCopy1Itr.hasNext()) {
				String workingCopy1Pattern = (String) workingCopy1Itr.next();

				NodeURLPatternData UPD = UPDTblWC1_MANUAL.remove(workingCopy1Pattern);
				
				UPDTblWC1_MANUAL.put(workingCopy1Pattern, new NodeURLPatternData(workingCopy1Pattern,nodePropsManager));
				
				if (UPD.modified) {
					NodeURLPatternMeasure UPM = UPMTblTC_MANUAL.get(workingCopy1Pattern);
					UPM.update(UPD, summaryPatternUPM, false);
				}
				UPD = null;
			}
		}
	}

	/**
	 * Creates only missing entries, so existing statistics survive. It must run after
	 * autoPatternTable gains names and before the next flip.
	 */
	public void updateTables4Auto() {
		Enumeration patternEnum = autoPatternTable.keys();
		while (patternEnum.hasMoreElements()) {
			String pName = (String) patternEnum.nextElement();
			updateTblWC4Auto(pName, null);
			updateTblTC4Auto(pName, null);
		}
	}
	/**
	 * Replaces any earlier summary measure with a new one, which resets the summary totals.
	 */
	public void updateTables4Summary() {
		NodeURLPatternMeasure summaryUPM = new NodeURLPatternMeasure(this.nodePropsManager);
		UPMTblTC_SUMMARY.put("SUMMARY_PATTERN", summaryUPM);
	}

	/**
	 * Both working copies get an entry so a flip finds data in whichever copy it drains.
	 */
	private void updateTblWC4Auto(String pName, String pStr) {

		NodeURLPatternData UPD = UPDTblWC1_AUTO.get(pName);
		if (UPD == null) {
			UPD = new NodeURLPatternData(pName,nodePropsManager);
			UPDTblWC1_AUTO.put(pName, UPD);
		}

		UPD = UPDTblWC2_AUTO.get(pName);
		if (UPD == null) {
			UPD = new NodeURLPatternData(pName,nodePropsManager);
			UPDTblWC2_AUTO.put(pName, UPD);
		}
	}

	private void updateTblTC4Auto(String pName, String pStr) {
		NodeURLPatternMeasure UPM = UPMTblTC_AUTO.get(pName);
		if (UPM == null) {
			UPM = new NodeURLPatternMeasure(pName,nodePropsManager);
			UPMTblTC_AUTO.put(pName, UPM);
		}
	}
	
	/**
	 * Manual counterpart of updateTables4Auto, keyed by manualPatternTable.
	 */
	public void updateTables4Manual() {
		Enumeration patternEnum = manualPatternTable.keys();
		while (patternEnum.hasMoreElements()) {
			String pName = (String) patternEnum.nextElement();
			updateTblWC4Manual(pName, null);
			updateTblTC4Manual(pName, null);
		}
	}
	
	private void updateTblTC4Manual(String pName, String pStr) {
		NodeURLPatternMeasure UPM = UPMTblTC_MANUAL.get(pName);
		if (UPM == null) {
			UPM = new NodeURLPatternMeasure(pName,nodePropsManager);
			UPMTblTC_MANUAL.put(pName, UPM);
		}
	}
	
	private void updateTblWC4Manual(String pName, String pStr) {

		NodeURLPatternData UPD = UPDTblWC1_MANUAL.get(pName);
		if (UPD == null) {
			UPD = new NodeURLPatternData(pName,nodePropsManager);
			UPDTblWC1_MANUAL.put(pName, UPD);
		}

		UPD = UPDTblWC2_MANUAL.get(pName);
		if (UPD == null) {
			UPD = new NodeURLPatternData(pName,nodePropsManager);
			UPDTblWC2_MANUAL.put(pName, UPD);
		}
	}

    /**
     * Drops the name from the pattern table and all three auto tables. Its idle count in
     * unModifiedPatterns is left for the caller.
     */
    private void removeAutoPatternData(String pName){
		autoPatternTable.remove(pName);
		UPDTblWC1_AUTO.remove(pName);
		UPDTblWC2_AUTO.remove(pName);
		UPMTblTC_AUTO.remove(pName);
	}
	
	/**
	 * Manual counterpart; manual patterns have no idle count.
	 */
	private void removeManualPatternData(String pName){
		manualPatternTable.remove(pName);
		UPDTblWC1_MANUAL.remove(pName);
		UPDTblWC2_MANUAL.remove(pName);
		UPMTblTC_MANUAL.remove(pName);
	}
	
    public long getRASwitchOverCutoff(){
    	return nodePropsManager.RASwitchOverCutoff;
	}

	/**
	 * Returns pattern name to getMeasureTbl result for the given entity; any other entity gives an
	 * empty table. With discard true, the measure tables are still fetched but the result stays
	 * empty. An exception anywhere is logged and the empty table is returned.
	 */
	public Hashtable getMeasures(boolean discard ,String entityName) {
		Hashtable mainMeasure = new Hashtable();
		try{
			Hashtable mainMeasureHT = new Hashtable();
			ArrayList patternEntryList = null;
			ArrayList errorPatternEntryList = null;
			int patternCount = 0;
			
		    // A null entityName throws here, which is caught below and yields an empty result.
		    if(entityName.equals("NodeTransTest")){
		    	int patternSize = autoPatternTable.size();
		    	// Within the limit, every pattern that has data is included, followed by the
		    	// summary.
		    	if(patternSize <= nodePropsManager.getMaxLimit4AutoGroupedURL()){
		    		Enumeration patsEnum = autoPatternTable.keys();
			    	while(patsEnum.hasMoreElements()) {
			    		String pName = (String) patsEnum.nextElement();
			    		NodeURLPatternMeasure UPM = (NodeURLPatternMeasure) getUPMTablesAutoTC().get(pName);
			    		if(UPM != null) {
			    			 Hashtable cloneCopy = UPM.getMeasureTbl();
			    			 if(discard)
			    				 cloneCopy = null;
			    			 else if(cloneCopy != null)
			    				 mainMeasureHT.put(pName, cloneCopy);
			    			 else
			    				 NodeBTMLogger.nodeLogger.info("{} {} -> No data to trasmit.......",loggerDispStr,pName);	    				 
			    		}else
			    			NodeBTMLogger.nodeLogger.warn("{} Mismatch between current pattern list and pattern measure data. No data found for pattern : {}" , loggerDispStr , pName);
			    	}
			    	// The summary goes in under "SUMMARY_PATTERN", so a pattern with that name
			    	// would be overwritten.
			    	NodeURLPatternMeasure summaryPattern = this.UPMTblTC_SUMMARY.get("SUMMARY_PATTERN");
					if(summaryPattern != null){
						Hashtable cloneCopy = summaryPattern.getSummaryMeasures();
	    			 if(discard)
		    				 cloneCopy = null;
					      else if(cloneCopy !=null) {
						      mainMeasureHT.put("SUMMARY_PATTERN",cloneCopy);
						      NodeBTMLogger.nodeLogger.info("Included summary about total transactions",loggerDispStr);
					      }else {
							NodeBTMLogger.nodeLogger.info("{} {} -> No data to trasmit.......",loggerDispStr,"SUMMARY_PATTERN");
						}   		
					}
		    	}else{
		    		// Discard all Auto grouped data if discard flag is set.
		    		if(discard){
		    			// Only fetches each measure table and drops the reference; nothing is
		    			// returned.
		    			Enumeration patsEnum = autoPatternTable.keys();
    					while(patsEnum.hasMoreElements()) {
    						String pName = (String) patsEnum.nextElement();
    						NodeURLPatternMeasure UPM = (NodeURLPatternMeasure) getUPMTablesAutoTC().get(pName);
				    		if(UPM != null){   
				    			 Hashtable cloneCopy = UPM.getMeasureTbl();
				    			 cloneCopy = null;
    						}
    					}
		    		} else{
		    			// Over the limit, patterns are split by isErrorURLExists and keyed to
		    			// their average response time. The measure is not null-checked here, so a
		    			// missing one aborts the whole call into the catch.
		    			Enumeration patsEnum = autoPatternTable.keys();
		    			Hashtable<String,Double> patternTable = new Hashtable<String,Double>();
		    			Hashtable<String,Double> errorPatternTable = new Hashtable<String,Double>();
		    			NodeBTMLogger.nodeLogger.info("{} Deciding Top 'N' Patterns from the pattern list of {}" , loggerDispStr, autoPatternTable.size());
		    			while(patsEnum.hasMoreElements()) {
		    				String pName = (String) patsEnum.nextElement();
		    				NodeURLPatternMeasure UPM = (NodeURLPatternMeasure) getUPMTablesAutoTC().get(pName);
		    				boolean errorURLExists = UPM.isErrorURLExists();
		    				double averageResponseTime = UPM.getAverageResponseTime();
		    					if(errorURLExists){
		    						errorPatternTable.put(pName, averageResponseTime);
		    					}else
		    						patternTable.put(pName, averageResponseTime);
		    			}
		    			// Sorting entry lists keeps name and average together. For example,
		    			// averages 120.0, 45.5 and 300.0 come out as 300.0, 120.0, 45.5.
		    			errorPatternEntryList = new ArrayList(errorPatternTable.entrySet());
		    			patternEntryList = new ArrayList(patternTable.entrySet());
		    			
		    			//descending order of avg response time
		    			Collections.sort(errorPatternEntryList, new Comparator() {
		    				public int compare(Object o1, Object o2) {
						          Map.Entry e1 = (Map.Entry) o1;
						          Map.Entry e2 = (Map.Entry) o2;
						          Double first = (Double) e1.getValue();
						          Double second = (Double) e2.getValue();
						          return second.compareTo(first);
										}
								});
		    			NodeBTMLogger.nodeLogger.warn("{} No.of Patterns with Error URLs - {}" , loggerDispStr , errorPatternEntryList);
		    			int errorPatternsize = errorPatternEntryList.size();
		    			int maxLimit = nodePropsManager.getMaxLimit4AutoGroupedURL();
		    			// When error patterns alone reach the limit, the normal list stays
		    			// unsorted, because every normal entry will be discarded below anyway.
		    			if(errorPatternsize >= maxLimit)
		    				NodeBTMLogger.nodeLogger.warn("{} No.of Patterns with Error URLs MaxLimit = {}  is reached, So discarding remaining Gropued URLs",loggerDispStr,maxLimit);	
		    			else{		
		    				//descending order of avg response time
							Collections.sort(patternEntryList, new Comparator() {
								public int compare(Object o1, Object o2) {
									Map.Entry e1 = (Map.Entry) o1;
									Map.Entry e2 = (Map.Entry) o2;
									Double first = (Double) e1.getValue();
									Double second = (Double) e2.getValue();
									return second.compareTo(first);
								}
							});
							NodeBTMLogger.nodeLogger.warn("{} Grouped URL's are sorted based on the avg.response time. Sorted list is : {}" , loggerDispStr , patternEntryList);
		    			}
		    			
						// Error patterns first, then the rest, until the max limit is reached; the remainder is discarded
						boolean dataDiscard = false;
						// Example with a limit of 3, two error patterns and three normal ones, all
						// with data. Both error patterns are added (count 2), the slowest normal
						// one is added (count 3), then dataDiscard is set and the other two have
						// their tables cleared. Patterns whose table is null do not count toward
						// the limit.
						for(int k=0; k<errorPatternsize; k++){
							Map.Entry entry =(Map.Entry) errorPatternEntryList.get(k);
							String patternName = (String) entry.getKey();
							NodeURLPatternMeasure UPM = (NodeURLPatternMeasure) getUPMTablesAutoTC().get(patternName);
							if(UPM != null) {
								Hashtable cloneCopy = UPM.getMeasureTbl();
								if(dataDiscard){
									try {
										// If the table is null this throws, and the exception is
										// logged and the loop goes on.
										cloneCopy.clear();
										cloneCopy = null;
									} catch (Exception e) {
										NodeBTMLogger.nodeLogger.warn("{} exception while getting cloneCopy" , loggerDispStr);
									}
								}else if(cloneCopy != null){
									mainMeasureHT.put(patternName, cloneCopy);
									patternCount++;
								}else
									NodeBTMLogger.nodeLogger.info("{} , {} -> No data to trasmit.......",loggerDispStr,patternName);
							}
							if(patternCount >= nodePropsManager.getMaxLimit4AutoGroupedURL())
								dataDiscard = true;
						}
						int asize = patternEntryList.size();
						for(int k=0; k<asize; k++){
							Map.Entry entry =(Map.Entry) patternEntryList.get(k);
							String patternName = (String) entry.getKey();
							NodeURLPatternMeasure UPM = (NodeURLPatternMeasure) getUPMTablesAutoTC().get(patternName);
							if(UPM != null) {
								Hashtable cloneCopy = UPM.getMeasureTbl();
								if(dataDiscard){
									try {
										cloneCopy.clear();
										cloneCopy = null;
									} catch (Exception e) {
										NodeBTMLogger.nodeLogger.warn("{} exception while getting cloneCopy" , loggerDispStr);
									}
								}else if(cloneCopy != null){
									mainMeasureHT.put(patternName, cloneCopy);
									patternCount++;
				    			 }else
				    				 NodeBTMLogger.nodeLogger.info("{} {} -> No data to trasmit.......",loggerDispStr,patternName);
				    		}
				    		if(patternCount >= nodePropsManager.getMaxLimit4AutoGroupedURL())
				    			dataDiscard = true;
						}	    			
		    		}
		    		// Runs for both over-limit branches; with discard true the summary is fetched
		    		// but not included.
		    		NodeURLPatternMeasure summaryPattern = this.UPMTblTC_SUMMARY.get("SUMMARY_PATTERN");
					if(summaryPattern != null){
						Hashtable cloneCopy = summaryPattern.getSummaryMeasures();
	    			 if(discard)
		    				 cloneCopy = null;
					      else if(cloneCopy !=null) {
						      mainMeasureHT.put("SUMMARY_PATTERN",cloneCopy);
						      NodeBTMLogger.nodeLogger.info("{} Included summary about total transactions",loggerDispStr);
					      }else {
							NodeBTMLogger.nodeLogger.info("{} {} -> No data to trasmit.......",loggerDispStr,"SUMMARY_PATTERN");
						}   		
					}
				}
	    	//This is for manual rule groupings
		    }else if(entityName.equals("KNodeTransTest")){
		    	Enumeration patsEnum = manualPatternTable.keys();
		    	while(patsEnum.hasMoreElements()) {
		    		String pName = (String) patsEnum.nextElement();
		    		NodeURLPatternMeasure UPM = (NodeURLPatternMeasure) getUPMTablesManualTC().get(pName);
		    		if(UPM != null) {
		    			 Hashtable cloneCopy = UPM.getMeasureTbl();
		    			 if(discard)
		    				 cloneCopy = null;
		    			 else if(cloneCopy != null)
		    				 mainMeasureHT.put(pName, cloneCopy);
		    			 else
		    				 NodeBTMLogger.nodeLogger.info("{} {} -> No data to trasmit.......",loggerDispStr,pName);
		    		}else
		    			NodeBTMLogger.nodeLogger.warn("{} Mismatch between current pattern list and pattern measure data. No data found for pattern : {}" , loggerDispStr , pName);
		    	}
			}
		    if (!discard){
		    	NodeBTMLogger.nodeLogger.trace("{} mainMeasureHT : {}", loggerDispStr, mainMeasureHT);	
		    	// A shallow clone, so the inner measure tables are shared with the caller, while
		    	// the outer working table is cleared below.
		    	mainMeasure = (Hashtable)mainMeasureHT.clone();
		    }
		    if(mainMeasureHT != null){
		    	mainMeasureHT.clear();
		    	mainMeasureHT = null;
		    }
	    	// patternEntryList is set only in the over-limit, non-discard branch. Starting at
	    	// index patternCount, which counts included patterns from both lists, each later
	    	// normal entry has its table fetched and dropped.
	    	if(patternEntryList != null && patternCount < patternEntryList.size()){
	    		for(int k = patternCount; k< patternEntryList.size(); k++){
	    			Map.Entry entry =(Map.Entry) patternEntryList.get(k);
	    			String patternName = (String) entry.getKey();
	    			NodeURLPatternMeasure UPM = (NodeURLPatternMeasure) getUPMTablesAutoTC().get(patternName);
	    			if(UPM != null) {   
	    				 Hashtable cloneCopy = UPM.getMeasureTbl();
	    				 cloneCopy = null;
	    			}
	    		}
	    	}	
		}catch(Exception e){
			NodeBTMLogger.nodeLogger.warn("{} Exception sending data back to agent. {}" , loggerDispStr , e);
		}
		return mainMeasure;
	}

	/**
	 * Non-positive or unparseable input, including null, falls back to 3. For example, "0" and
	 * "abc" give 3 and "5" gives 5. Any actual change drops every auto pattern with its tables.
	 */
	public void setNoOfURLSegments(String urlLevel) {
		int currentLevel = nodePropsManager.getURLLevel();
		boolean modified = false;
		try {
			int level = Integer.parseInt(urlLevel);
			if(level <= 0)
				level = 3;
			if(currentLevel != level){
				nodePropsManager.setURLLevel(level);
				modified = true;
			}
		} catch (NumberFormatException nfe) {
			if(currentLevel != 3){
				nodePropsManager.setURLLevel(3);
				modified = true;
			}
		}
		if(modified)
			removeAutoPatternData(nodePropsManager.getURLLevel());
	}


	/**
	 * Enumerates a clone so removals from autoPatternTable do not disturb the enumeration. Every
	 * auto pattern is removed; urlLevel is not consulted.
	 */
	private void removeAutoPatternData(int urlLevel) {
		Hashtable cloneTable=(Hashtable)autoPatternTable.clone();
		Enumeration patternEnum = cloneTable.keys();
		while(patternEnum.hasMoreElements()) {
			String pName = (String) patternEnum.nextElement();
			removeAutoPatternData(pName);
		}
	}

    /**
     * Clears and then replaces the tables, so a table obtained earlier from getUPDTblWC stays
     * empty and is no longer part of any flip. The processing flags, idle counts and filtered
     * lists are not reset, and the summary measure is recreated empty.
     */
    public void clearStoredData(){
    	//General Grouping
 	    this.UPDTblWC1_AUTO.clear();
 		this.UPDTblWC2_AUTO.clear();
 		this.UPMTblTC_AUTO.clear();
 		this.UPDTblWC1_AUTO = new Hashtable<String, NodeURLPatternData>();
 		this.UPDTblWC2_AUTO = new Hashtable<String, NodeURLPatternData>();
 		this.UPMTblTC_AUTO = new Hashtable<String, NodeURLPatternMeasure>();
 		this.autoPatternTable.clear();
 		
 		//Key-Transaction
		this.UPDTblWC1_MANUAL.clear();
		this.UPDTblWC2_MANUAL.clear();
		this.UPMTblTC_MANUAL.clear();
		this.UPDTblWC1_MANUAL = new Hashtable<String, NodeURLPatternData>();
		this.UPDTblWC2_MANUAL = new Hashtable<String, NodeURLPatternData>();
		this.UPMTblTC_MANUAL = new Hashtable<String, NodeURLPatternMeasure>();
		this.manualPatternTable.clear();
		
		//Summary data
		this.UPMTblTC_SUMMARY.clear();
		updateTables4Summary();
    }
    
    /**
     * Auto-only part of clearStoredData; the summary is kept.
     */
    public void clearStoredDataForBusinessTransTest(){
  	    this.UPDTblWC1_AUTO.clear();
  		this.UPDTblWC2_AUTO.clear();
  		this.UPMTblTC_AUTO.clear();
  		this.UPDTblWC1_AUTO = new Hashtable<String, NodeURLPatternData>();
  		this.UPDTblWC2_AUTO = new Hashtable<String, NodeURLPatternData>();
  		this.UPMTblTC_AUTO = new Hashtable<String, NodeURLPatternMeasure>();
  		this.autoPatternTable.clear();
    }
    /**
     * Manual-only part of clearStoredData; the summary is kept.
     */
    public void clearStoredDataForKbusinessTransTest(){
		this.UPDTblWC1_MANUAL.clear();
		this.UPDTblWC2_MANUAL.clear();
		this.UPMTblTC_MANUAL.clear();
		this.UPDTblWC1_MANUAL = new Hashtable<String, NodeURLPatternData>();
		this.UPDTblWC2_MANUAL = new Hashtable<String, NodeURLPatternData>();
		this.UPMTblTC_MANUAL = new Hashtable<String, NodeURLPatternMeasure>();
		this.manualPatternTable.clear();
  }

	/**
	 * Sweeps only when more than 2 × the measurement period has passed since the last sweep. The
	 * threshold is integer division: period 60000 and snapshotPeriod 10000 give maxWaitTime 120000
	 * and count 12, so patterns idle for 12 or more flips are removed. A snapshotPeriod of 0
	 * throws ArithmeticException, and a snapshotPeriod larger than maxWaitTime gives 0, which
	 * removes every counted pattern.
	 */
	public void cleanupDeadPatterns(long snapshotPeriod) {
		if(this.unModifiedPatterns != null && unModifiedPatterns.size() > 0) {
			long currentTime = APMUtils.getTimeStamp();
			long diff = currentTime - lastCleanUpTime;
			long maxWaitTime = 2L * nodePropsManager.getEgMeasPeriod();
			if(diff > maxWaitTime) {
				int count = (int)(maxWaitTime/snapshotPeriod);
				//Cleanup the structures corresponding to the patterns which are inactive.
				Set deadKeys = this.unModifiedPatterns.keySet();
				Iterator deadKeyItr = deadKeys.iterator();
				while(deadKeyItr.hasNext()) {
					String deadPattern = (String)deadKeyItr.next();
					Integer value = unModifiedPatterns.get(deadPattern);
					if(value.intValue() >= count) {
						removeAutoPatternData(deadPattern);
						// Removing through the iterator keeps the key-set iteration valid, and
						// removeAutoPatternData never touches unModifiedPatterns, so the two do
						// not conflict.
						deadKeyItr.remove();
						NodeBTMLogger.nodeLogger.warn("{} Since the pattern {} is not active, so removed" , loggerDispStr, deadPattern);
					}
				}//while ends - looping over pattern list.
				lastCleanUpTime = currentTime; //if we did dead burials during this time, then reset the time.				
			}//if ends - checking for maxwait time is reached.			
		}//if ends - checking for nonNULL and length>0
	}//method ends.

}
