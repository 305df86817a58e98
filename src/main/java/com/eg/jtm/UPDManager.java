/*
 * Collects URL pattern data for two groups, auto patterns and manual key patterns, and turns it
 * into per-pattern measure tables for transmission. Each group has two working-copy tables of
 * URLPatternData and one transmit-copy table of URLPatternMeasure, all keyed by pattern name, plus
 * one shared summary measure. Callers write into the working copy that getUPDTblWC returns;
 * updateTransmitCopy4Auto or updateTransmitCopy4Manual flips that choice, resets the drained copy
 * and folds its modified data into the measures. getMeasures then packages those measures for an
 * entity name, capping auto patterns at a configured limit. updateTables4Auto or
 * updateTables4Manual must create entries for each pattern before a swap, because the swap reads
 * them for every key of the pattern table.
 */
package com.eg.jtm;

import com.eg.apm.APMUtils;
import com.eg.apm.JavaBTMOffloadLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class UPDManager {

	/**
	 * Auto working copies 1 and 2, and the auto transmit copy that accumulates measures across
	 * swaps; all three share the keys of autoPatternTable.
	 */
	private Hashtable<String,URLPatternData> UPDTblWC1_AUTO = new Hashtable<String,URLPatternData>();
	private Hashtable<String,URLPatternData> UPDTblWC2_AUTO = new Hashtable<String,URLPatternData>();
	private Hashtable<String,URLPatternMeasure> UPMTblTC_AUTO  = new Hashtable<String,URLPatternMeasure>();
	/**
	 * False means working copy 1 is collecting and copy 2 is the one drained at the next swap;
	 * true means the reverse.
	 */
	private boolean workingCopy1_isProcessing_auto = false;
	private Hashtable<String,URLPatternData> UPDTblWC1_MANUAL = new Hashtable<String,URLPatternData>();
	private Hashtable<String,URLPatternData> UPDTblWC2_MANUAL = new Hashtable<String,URLPatternData>();
	private Hashtable<String,URLPatternMeasure> UPMTblTC_MANUAL  = new Hashtable<String,URLPatternMeasure>();
	private boolean workingCopy1_isProcessing_manual = false;
	/**
	 * Holds at most the last accepted raw filter string, so an identical string is recognised and
	 * not parsed again.
	 */
	private ArrayList previousAutoFilteredPatternList = new ArrayList();
	private ArrayList previousManualFilteredPatternList = new ArrayList();

	/**
	 * Pattern name to pattern value. Its keys decide which patterns the swaps, table setup and
	 * getMeasures visit.
	 */
	public Hashtable<String,String> manualPatternTable = new Hashtable<String,String>();
	public Hashtable<String,String>autoPatternTable = new Hashtable<String,String>();

	/**
	 * Holds one measure under the key "SUMMARY_PATTERN"; each swap passes it to
	 * URLPatternMeasure.update and getMeasures sends its summary measures.
	 */
	private Hashtable<String,URLPatternMeasure>  UPMTblTC_SUMMARY = new Hashtable<String,URLPatternMeasure>();
	/**
	 * Number of consecutive auto swaps in which a pattern's data was not modified; a modified
	 * interval removes the entry, and cleanupDeadPatterns drops patterns whose count is high
	 * enough.
	 */
	private Hashtable<String,Integer> unModifiedPatterns  = new Hashtable<String,Integer>();
	/**
	 * Start of the current cleanup window; cleanupDeadPatterns moves it forward only when a window
	 * has passed.
	 */
	private long lastCleanUpTime = System.currentTimeMillis();
	private boolean isValidPattern = true;
	private static String loggerDispStr = "[UPDManager]";
	PropsManager propsManager;


	/**
	 * Creates the summary measure at once so that swaps and getMeasures find the "SUMMARY_PATTERN"
	 * entry.
	 */
	public UPDManager(PropsManager propsManager) {
		this.propsManager = propsManager;
		updateTables4Summary();
	}


	/**
	 * @param patternsString
	 * Updates KeyPatternData
	 */

	public void updateKeyPatternData(String patternsString){

		// Parses "name:value" pairs separated by commas, e.g. "login:/app/login, home:/index"
		// gives login=/app/login and home=/index; each name and value is trimmed.
		String patternName = null;
		String patternValue = null;
		String[] patterns = null;
		String[] patternNameAndStr = null;
		ArrayList currentPatternsList = new ArrayList();
		Hashtable manualPatterns = new Hashtable();
		if(patternsString!=null){
			// "none" in any case clears every manual table through setValidPattern, leaving no key
			// patterns.
			if(patternsString.equalsIgnoreCase("none")){
				setValidPattern(false);
			} else { 
				patterns=patternsString.split(",");
				if(patterns.length!=0){
					for(String pattern : patterns){
						// A pair without a colon is skipped. If the value itself holds a colon,
						// only the text up to that colon is kept, since index 1 of the split is
						// used.
						patternNameAndStr=pattern.split(":");
						if(patternNameAndStr.length<2){
							continue;
						}
						patternName=patternNameAndStr[0].trim();
						patternValue=patternNameAndStr[1].trim();
						// The list keeps input order for the limit check below; a repeated name
						// appears twice in the list while the table keeps its last value.
						currentPatternsList.add(patternName);
						manualPatterns.put(patternName, patternValue);
					}
					if (manualPatterns.size() > 0) {
						isValidPattern = true;
					} else {
						setValidPattern(false);
					}
				}
			}
		} else {
			setValidPattern(false);
		}
		// On null, "none" or input with no valid pair, the manual table is already empty and the
		// list is empty, so this block adds nothing.
		if (isValidPattern) {
			// Enumerates a clone so the removals below do not alter the table being enumerated.
			// Every existing manual pattern loses its working data and measures, so each call
			// starts the manual group afresh.
			Hashtable cloneTable = (Hashtable)this.manualPatternTable.clone();
			Enumeration patternEnum = cloneTable.keys();
			setValidPattern(true);
			while (patternEnum.hasMoreElements()) {
				String pName = (String)patternEnum.nextElement();
				removeManualPatternData(pName);
			}

			int initialManualPatternSize = this.manualPatternTable.size();

			// Names are added in input order until the manual limit is reached. With a limit of 2
			// and names a, b, c, only a and b are kept and c is logged as rejected. A repeated
			// name takes another slot.
			for (int k=0; k < currentPatternsList.size(); k++) {
				String currentPattern = (String)currentPatternsList.get(k);
				if (initialManualPatternSize < propsManager.getMaxLimit4ManualGroupedURL()) {
					
					patternValue = (String)manualPatterns.get(currentPattern);
					JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Updating Key Pattern : {}  with its value : {} ",loggerDispStr,currentPattern,patternValue);
					this.manualPatternTable.put(currentPattern, patternValue);
					initialManualPatternSize++;
				} else {
					JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Could not be added the Pattern {} Since max grouped URL limit is reached {} ",loggerDispStr,currentPattern,propsManager.getMaxLimit4ManualGroupedURL());
				}
			}
		}
		// Creates working-copy and measure entries for each kept pattern so the next manual swap
		// finds them; with an empty table this does nothing.
		updateTables4Manual();
		currentPatternsList.clear();
		currentPatternsList = null;
		manualPatterns.clear();
		manualPatterns = null;

	}


	/**
	 * Only false has an effect: it empties the manual pattern table and its three data tables.
	 * True leaves everything as it is.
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
	 *
	 * @param patternsString
	 * Updates the list of auto patterns to be filtered
	 */
	public void updateAutoFilteredPatternsTbl(String patternsString){
		// "None" in any case or a blank string leaves the current filter list unchanged.
		if(!patternsString.equalsIgnoreCase("None") && patternsString.trim().length()!=0){
			// A new string replaces propsManager's auto filter list entirely with its trimmed
			// comma-separated items; "a, b" gives ["a", "b"], and "a,,b" also adds an empty item.
			if(!this.previousAutoFilteredPatternList.contains(patternsString)){
				this.propsManager.autoFilteredPatternsList.clear();
				String[] patterns = patternsString.split(",");
				for(String pattern : patterns){
					this.propsManager.autoFilteredPatternsList.add(pattern.trim());
				}
				this.previousAutoFilteredPatternList.clear();
				this.previousAutoFilteredPatternList.add(patternsString);
			} else {
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Both current Filtered Pattern and Previous Filterd Patterns are Same",loggerDispStr);
			}
		}
	}

	/**
	 *
	 * @param patternsString
	 * Updates the list of manual patterns to be filtered
	 */
	public void updateManualFilteredPatternsTbl(String patternsString){
		// Same rules as the auto filter update, applied to propsManager's manual filter list and
		// its own previous-string record.
		if(!patternsString.equalsIgnoreCase("None") && patternsString.trim().length()!=0){
			if(!this.previousManualFilteredPatternList.contains(patternsString)){
				this.propsManager.manualFilteredPatternsList.clear();
				String[] patterns = patternsString.split(",");
				for(String pattern : patterns){
					this.propsManager.manualFilteredPatternsList.add(pattern.trim());
				}
				this.previousManualFilteredPatternList.clear();
				this.previousManualFilteredPatternList.add(patternsString);
			} else {
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Both current Filtered Pattern and Previous Filterd Patterns are Same",loggerDispStr);
			}
		}
	}

	/**
	 * @return Returns the UPDTblWC.
	 */

	public Hashtable getUPDTblWC(boolean keyTransaction){
		// True selects the manual group, false the auto group. The returned table is the copy
		// currently collecting data, which changes after every swap of that group.
		if (keyTransaction) { 
			if(this.workingCopy1_isProcessing_manual)
				return this.UPDTblWC2_MANUAL;
			else 
				return this.UPDTblWC1_MANUAL;
		} else {
			if(this.workingCopy1_isProcessing_auto)
				return this.UPDTblWC2_AUTO;
			else 
				return this.UPDTblWC1_AUTO;

		}
	}

	private Hashtable getUPMTablesAutoTC() {
		return this.UPMTblTC_AUTO;
	}

	private Hashtable getUPMTablesManualTC() {
		return this.UPMTblTC_MANUAL;
	}

	/**
	 * Swaps the working copies and moves the interval's UPD data into the transmit copy
	 */


	public void updateTransmitCopy4Auto(){
		// Each call closes one interval for auto patterns. It flips the flag first, so writers
		// move to the other copy, then drains the copy that was collecting.
		URLPatternData UPD = null;
		URLPatternMeasure UPM = null;
		URLPatternMeasure summaryPatternUPM = this.UPMTblTC_SUMMARY.get("SUMMARY_PATTERN");
		if (this.workingCopy1_isProcessing_auto) {
			this.workingCopy1_isProcessing_auto = false;  //setting to use workingCopy1 for storing data
			Set workingCopy2Keys = this.autoPatternTable.keySet();
			Iterator workingCopy2Itr = workingCopy2Keys.iterator();
			while (workingCopy2Itr.hasNext() == true)
			{
				String workingCopy2Pattern = (String) workingCopy2Itr.next();
				// The old entry is replaced by a fresh URLPatternData, so the drained copy starts
				// the next interval empty. Each key of autoPatternTable needs an entry here and in
				// UPMTblTC_AUTO.
				UPD = this.UPDTblWC2_AUTO.remove(workingCopy2Pattern); //get the old object and remove
				// reset the UPD now for next interval
				this.UPDTblWC2_AUTO.put(workingCopy2Pattern, new URLPatternData(workingCopy2Pattern,this.propsManager));

				// Modified data is folded into the pattern's measure and summary, and the idle
				// count is reset by removing it. Unmodified data only raises the idle count, e.g.
				// three quiet swaps in a row give 3.
				if(UPD.modified) {
					UPM = UPMTblTC_AUTO.get(workingCopy2Pattern);
					UPM.update(UPD,summaryPatternUPM, true);
					this.unModifiedPatterns.remove(workingCopy2Pattern);
					UPD = null;
				} else {
					UPD = null;
					Integer countObject =this.unModifiedPatterns.get(workingCopy2Pattern);
					if (countObject != null ) {
						int count = countObject.intValue();
						count++;
						this.unModifiedPatterns.put(workingCopy2Pattern, new Integer(count));
					} else {
						this.unModifiedPatterns.put(workingCopy2Pattern, new Integer(1));
					}
				}
			}
		} else {
			// Mirror of the branch above with the roles of copy 1 and copy 2 swapped: copy 2
			// starts collecting and copy 1 is drained.
			this.workingCopy1_isProcessing_auto = true;  //setting to use working copy2 for storing data
			Set workingCopy1Keys = this.autoPatternTable.keySet();
			Iterator workingCopy1Itr = workingCopy1Keys.iterator();
			while (workingCopy1Itr.hasNext() == true)
			{
				String workingCopy1Pattern = (String) workingCopy1Itr.next();
				UPD = this.UPDTblWC1_AUTO.remove(workingCopy1Pattern);
				this.UPDTblWC1_AUTO.put(workingCopy1Pattern,new URLPatternData(workingCopy1Pattern,this.propsManager));

				if(UPD.modified) {
					UPM = UPMTblTC_AUTO.get(workingCopy1Pattern);
					UPM.update(UPD,summaryPatternUPM, true);
					this.unModifiedPatterns.remove(workingCopy1Pattern);
					UPD = null;
				} else {
					UPD = null;
					Integer countObject =this.unModifiedPatterns.get(workingCopy1Pattern);
					if (countObject != null ) {
						int count = countObject.intValue();
						count++;
						this.unModifiedPatterns.put(workingCopy1Pattern, new Integer(count));
					} else {
						this.unModifiedPatterns.put(workingCopy1Pattern, new Integer(1));
					}
				}
			}
		}

	}

	/**
	 * Same swap as the auto version for manual patterns, but it passes false to update and keeps
	 * no idle counts, so manual patterns never reach cleanupDeadPatterns.
	 */
	public void updateTransmitCopy4Manual(){
		URLPatternData UPD = null;
		URLPatternMeasure UPM = null;
		URLPatternMeasure summaryPatternUPM = this.UPMTblTC_SUMMARY.get("SUMMARY_PATTERN");
		if (this.workingCopy1_isProcessing_manual) {
			this.workingCopy1_isProcessing_manual = false;  //setting to use workingCopy1 for storing data
			Set workingCopy2Keys = this.manualPatternTable.keySet();
			Iterator workingCopy2Itr = workingCopy2Keys.iterator();
			while (workingCopy2Itr.hasNext() == true)
			{
				String workingCopy2Pattern = (String) workingCopy2Itr.next();
				UPD = this.UPDTblWC2_MANUAL.remove(workingCopy2Pattern); //get the old object and remove
				// reset the UPD now for next interval
				this.UPDTblWC2_MANUAL.put(workingCopy2Pattern, new URLPatternData(workingCopy2Pattern, this.propsManager));

				if(UPD.modified) {
					UPM = UPMTblTC_MANUAL.get(workingCopy2Pattern);
					UPM.update(UPD,summaryPatternUPM, false);
				} 
				UPD = null;
			}
		} else {
			this.workingCopy1_isProcessing_manual = true;  //setting to use working copy2 for storing data
			Set workingCopy1Keys = this.manualPatternTable.keySet();
			Iterator workingCopy1Itr = workingCopy1Keys.iterator();
			while (workingCopy1Itr.hasNext() == true)
			{
				String workingCopy1Pattern = (String) workingCopy1Itr.next();
				UPD = this.UPDTblWC1_MANUAL.remove(workingCopy1Pattern);
				this.UPDTblWC1_MANUAL.put(workingCopy1Pattern,new URLPatternData(workingCopy1Pattern, this.propsManager));

				if(UPD.modified) {
					UPM = UPMTblTC_MANUAL.get(workingCopy1Pattern);
					UPM.update(UPD, summaryPatternUPM, false);
				}
				UPD = null;
			}
		}

	}

	/**
	 * updates the tables list based on current autoPatternTable
	 */

	public void updateTables4Auto(){
		// For each auto pattern, creates any missing working-copy and measure entries; existing
		// entries and their data are left as they are.
		Enumeration patternEnum = autoPatternTable.keys();
		while(patternEnum.hasMoreElements()){
			String pName = (String)(patternEnum.nextElement());
			this.updateTblWC4Auto(pName, null);
			this.updateTblTC4Auto(pName, null);
		}
	}

	public void updateTables4Summary() {

		// Replaces any existing summary with a new, empty measure, so totals gathered so far are
		// dropped.
		URLPatternMeasure summaryUPM = new URLPatternMeasure(propsManager);
		this.UPMTblTC_SUMMARY.put("SUMMARY_PATTERN", summaryUPM);

	}

	/**
	 * Makes sure the pattern has an entry in both working copies, because either may be the
	 * collecting or the drained copy at the next swap.
	 */
	private void updateTblWC4Auto(String pName, String pStr){
		URLPatternData UPD = this.UPDTblWC1_AUTO.get(pName);
		if (UPD == null) {
			UPD = new URLPatternData(pName,this.propsManager);
			this.UPDTblWC1_AUTO.put(pName, UPD);

		}
		UPD = this.UPDTblWC2_AUTO.get(pName);
		if (UPD == null) {
			UPD = new URLPatternData(pName,this.propsManager);
			this.UPDTblWC2_AUTO.put(pName, UPD);

		}
	}

	/**
	 * Adds a measure only when none exists, so accumulated measures survive repeated table
	 * updates.
	 */
	private void updateTblTC4Auto(String pName, String pStr) {
		URLPatternMeasure UPM = this.UPMTblTC_AUTO.get(pName);
		if (UPM == null) {
			UPM = new URLPatternMeasure(pName,this.propsManager);
			this.UPMTblTC_AUTO.put(pName, UPM);

		}
	}



	/**
	 * Manual counterpart of updateTables4Auto; run after the manual pattern table changes.
	 */
	public void updateTables4Manual(){
		Enumeration patternEnum = manualPatternTable.keys();
		while(patternEnum.hasMoreElements()){
			String pName = (String)(patternEnum.nextElement());
			this.updateTblWC4Manual(pName, null);
			this.updateTblTC4Manual(pName, null);
		}
	}

	private void updateTblTC4Manual(String pName, String pStr) {
		URLPatternMeasure UPM = this.UPMTblTC_MANUAL.get(pName);
		if (UPM == null) {
			UPM = new URLPatternMeasure(pName, this.propsManager);
			this.UPMTblTC_MANUAL.put(pName, UPM);

		}
	}

	private void updateTblWC4Manual(String pName, String pStr) {
		URLPatternData UPD = this.UPDTblWC1_MANUAL.get(pName);
		if (UPD == null) {
			UPD = new URLPatternData(pName, this.propsManager);
			this.UPDTblWC1_MANUAL.put(pName, UPD);

		}
		UPD = this.UPDTblWC2_MANUAL.get(pName);
		if (UPD == null) {
			UPD = new URLPatternData(pName, this.propsManager);
			this.UPDTblWC2_MANUAL.put(pName, UPD);

		}
	}

	/**
	 * Removes one pattern from the auto pattern table and all three auto data tables, so no later
	 * swap or getMeasures call visits it. The idle count is not touched here.
	 */
	private void removeAutoPatternData(String pName) {

		this.autoPatternTable.remove(pName);
		this.UPDTblWC1_AUTO.remove(pName);
		this.UPDTblWC2_AUTO.remove(pName);
		this.UPMTblTC_AUTO.remove(pName);
	}

	/**
	 * Removes one pattern from the manual pattern table and all three manual data tables.
	 */
	private void removeManualPatternData(String pName) {

		this.manualPatternTable.remove(pName);
		this.UPDTblWC1_MANUAL.remove(pName);
		this.UPDTblWC2_MANUAL.remove(pName);
		this.UPMTblTC_MANUAL.remove(pName);
	}


	public long getRASwitchOverCutoff(){
		return propsManager.RASwitchOverCutoff;
	}


	/**
	 * @return
	 * Returns the auto or manual pattern measures for the given entity
	 */


	public Hashtable getMeasures(boolean discard, String entityName) {

		// Builds the result in mainMeasureHT and copies it to mainMeasure only at the end, so a
		// discard request, an exception or an unknown entity name all return an empty table.
		Hashtable mainMeasure = new Hashtable();
		URLPatternMeasure UPM = null;
		URLPatternMeasure summaryPattern = null;
		Hashtable mainMeasureHT = null;
		ArrayList patternEntryList = null;
		ArrayList errorPatternEntryList = null;
		try {
			mainMeasureHT = new Hashtable();

			int patternCount = 0;
			// "BusinessTransTest" selects auto patterns, "KBusinessTransTest" manual patterns; any
			// other name adds nothing.
			if (entityName.equals("BusinessTransTest")) {
				int patternSize = this.autoPatternTable.size();
				// Within the auto limit, every pattern's measure table is sent together with the
				// summary measures.
				if (patternSize <= propsManager.getMaxLimit4AutoGroupedURL()) {
					Enumeration patsEnum = autoPatternTable.keys();
					while(patsEnum.hasMoreElements()){
						String pName = (String)(patsEnum.nextElement());
						UPM = (URLPatternMeasure) this.getUPMTablesAutoTC().get(pName);
						if (UPM != null) {
							Hashtable cloneCopy = UPM.getMeasureTbl();	
							if (discard){
								cloneCopy = null;
							}else{
								if(cloneCopy != null){
									mainMeasureHT.put(pName, cloneCopy);
								}else{
									JavaBTMOffloadLogger.btmOffLoadLogger.info("{} {} -> No data to transmit.......",loggerDispStr, pName);
								}
							}
						} else {
							JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Mismatch between current pattern list and pattern measure data. No data found for pattern : {} ", loggerDispStr, pName);
						}
					}
					summaryPattern = this.UPMTblTC_SUMMARY.get("SUMMARY_PATTERN");
					if (summaryPattern != null ){
						Hashtable cloneCopy =summaryPattern.getSummaryMeasures();
						if (discard){
							cloneCopy = null;
						}else{
							if(cloneCopy != null){
								mainMeasureHT.put("SUMMARY_PATTERN", cloneCopy);
								JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Included summary about total transactions", loggerDispStr);
							}else{
								JavaBTMOffloadLogger.btmOffLoadLogger.info("{} {} -> No data to transmit.......",loggerDispStr, "SUMMARY_PATTERN");
							}
						}
					}
				} else {
					/*
					 * More patterns than the limit: patterns with error URLs are taken first,
					 * then the others by average response time, until the limit is reached.
					 * The data of the remaining patterns is discarded.
					 */

					if (discard){
						// With discard set, each measure table is only fetched and not kept, so
						// the result stays empty.
						Enumeration patsEnum = autoPatternTable.keys();
						while(patsEnum.hasMoreElements()){
							String pName = (String)(patsEnum.nextElement());
							UPM = (URLPatternMeasure) this.getUPMTablesAutoTC().get(pName);
							if (UPM != null) {
								Hashtable cloneCopy = UPM.getMeasureTbl();	
								cloneCopy = null;
							}
						}
					} else {
						// Splits the auto patterns into those with error URLs and the rest, each
						// mapped to its average response time, so error patterns can be chosen
						// first.
						Enumeration patsEnum = autoPatternTable.keys();
						boolean errorURLExists=false;
						Double averageResponseTime = 0d;
						Hashtable<String,Double> patternTable =  new Hashtable<String,Double>();
						Hashtable<String,Double> errorPatternTable =  new Hashtable<String,Double>();
						JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Deciding Top 'N' Patterns from the pattern list of {}",loggerDispStr,this.autoPatternTable.size());
						while(patsEnum.hasMoreElements()){
							String pName = (String)(patsEnum.nextElement());
							UPM = (URLPatternMeasure) this.getUPMTablesAutoTC().get(pName);
							errorURLExists=UPM.isErrorURLExists();
							averageResponseTime=UPM.getAverageResponseTime();
							if (errorURLExists) {
								errorPatternTable.put(pName, averageResponseTime);
							} else {
								patternTable.put(pName,averageResponseTime);
							}
						}

						errorPatternEntryList =  new ArrayList((errorPatternTable.entrySet()));
						patternEntryList = new ArrayList((patternTable.entrySet()));

						// Orders entries by average response time from highest to lowest:
						// comparing second to first reverses the natural order.
						Collections.sort(errorPatternEntryList, new Comparator() {
							public int compare(Object o1, Object o2) {

								Map.Entry e1 = (Map.Entry) o1;
								Map.Entry e2 = (Map.Entry) o2;
								Double first = (Double)e1.getValue();
								Double second = (Double)e2.getValue();
								return second.compareTo(first);
							}
						});
						JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} No. of Patterns with Error URLs - {} ",loggerDispStr,errorPatternEntryList);
						int errorPatternsize =   errorPatternEntryList.size();
						int maxLimit = propsManager.getMaxLimit4AutoGroupedURL(); 
						// When error patterns alone reach the limit, the other patterns are not
						// sorted; after the error loop the discard switch is normally already on.
						if(errorPatternsize >= maxLimit) {
							JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} No. of Patterns with Error URLs MaxLimit {}  is reached, So discarding remaining Gropued URLs", loggerDispStr,maxLimit);
						} else {
							//sorting the list with respect to the Average Response Time, from highest to lowest.
							Collections.sort(patternEntryList, new Comparator() {
								public int compare(Object o1, Object o2) {

									Map.Entry e1 = (Map.Entry) o1;
									Map.Entry e2 = (Map.Entry) o2;
									Double first = (Double)e1.getValue();
									Double second = (Double)e2.getValue();
									return second.compareTo(first);
								}
							});
							JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Grouped URL's are sorted based on the avg.response time. Sorted list is : {} ", loggerDispStr,patternEntryList);
						}
						// Example with limit 3: error patterns A (800) and B (200) are taken
						// first, count 2; the others sorted as D (900), C (500), E (100) add D,
						// count 3; C and E are then discarded.
						Map.Entry entry=null;
						boolean dataDiscard =false;
						for(int k=0;k<errorPatternsize;k++) {
							entry  = (Map.Entry) errorPatternEntryList.get(k);
							String patternName = (String) entry.getKey();
							UPM = (URLPatternMeasure) this.getUPMTablesAutoTC().get(patternName);
							if(UPM!=null){
								Hashtable cloneCopy = UPM.getMeasureTbl();	
								// Before the limit, a non-null table is added and counted; a null
								// table is logged and not counted, leaving its slot free.
								if(!dataDiscard) {
									if(cloneCopy != null){
										mainMeasureHT.put(patternName, cloneCopy);
										patternCount++;
									}else{
										JavaBTMOffloadLogger.btmOffLoadLogger.info("{} {} -> No data to transmit.......",loggerDispStr, patternName);
									}

								} else {
									// Past the limit, the returned table is cleared; any
									// exception, such as a null table, is ignored.
									try {
										cloneCopy.clear();
										cloneCopy = null;
									} catch (Exception e) {
									}
								}

							}
							// Checked after each entry, so discarding starts with the entry after
							// the one that reaches the limit.
							if (!(patternCount < propsManager.getMaxLimit4AutoGroupedURL())) {
								dataDiscard=true;

							}
						}
						// Continues with the non-error patterns in sorted order, using the same
						// count and discard switch as the error loop.
						int asize = patternEntryList.size();
						for(int k=0;k<asize;k++) {
							entry  = (Map.Entry) patternEntryList.get(k);
							String patternName = (String) entry.getKey();
							UPM = (URLPatternMeasure) this.getUPMTablesAutoTC().get(patternName);
							if(UPM!=null) {
								Hashtable cloneCopy = UPM.getMeasureTbl();	
								if(!dataDiscard) {
									if(cloneCopy != null){
										mainMeasureHT.put(patternName, cloneCopy);
										patternCount++;
									}else{
										JavaBTMOffloadLogger.btmOffLoadLogger.info("{} {} -> No data to transmit.......",loggerDispStr, patternName);
									}
									
								} else {
									try {
										cloneCopy.clear();
										cloneCopy = null;
									} catch (Exception e) {
									}
								}
							}

							if (!(patternCount < propsManager.getMaxLimit4AutoGroupedURL())) {
								dataDiscard=true;

							}
						}

					}
					// The summary measures are added in the over-limit case too and do not count
					// toward the limit.
					summaryPattern = this.UPMTblTC_SUMMARY.get("SUMMARY_PATTERN");
					if (summaryPattern != null ){
						Hashtable cloneCopy =summaryPattern.getSummaryMeasures();
						if (discard){
							cloneCopy = null;
						}else{
							if(cloneCopy != null){
								mainMeasureHT.put("SUMMARY_PATTERN", cloneCopy);
								JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Included summary about total transactions", loggerDispStr);
							}else{
								JavaBTMOffloadLogger.btmOffLoadLogger.info("{} {} -> No data to transmit.......",loggerDispStr, "SUMMARY_PATTERN");
							}
						}
					}
				}
			} else if (entityName.equals("KBusinessTransTest")) {
				// Manual patterns are not limited here; their number is already capped when the
				// key patterns are loaded.
				Enumeration patsEnum = manualPatternTable.keys();
				while(patsEnum.hasMoreElements()){
					String pName = (String)(patsEnum.nextElement());
					UPM = (URLPatternMeasure) this.getUPMTablesManualTC().get(pName);
					if (UPM != null) {
						Hashtable cloneCopy = UPM.getMeasureTbl();	
						if (discard){
							cloneCopy = null;
						}else{
							if(cloneCopy != null){
								mainMeasureHT.put(pName, cloneCopy);
							}else{
								JavaBTMOffloadLogger.btmOffLoadLogger.info("{} {} -> No data to transmit.......",loggerDispStr, pName);
							}
						}
					} else {
						JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Mismatch between current pattern list and pattern measure data. No data found for pattern : {} ", loggerDispStr, pName);
					}
				}
			} 
			if (!discard) { 
				JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} mainMeasureHT : {}",loggerDispStr,mainMeasureHT);
				// Hashtable.clone is shallow, so clearing the working table below leaves the
				// returned copy's entries intact.
				mainMeasure = (Hashtable)mainMeasureHT.clone();
			}
			if(mainMeasureHT!=null){
				mainMeasureHT.clear();
				mainMeasureHT=null;
			}
			// Fetches, without keeping, the measure tables of non-error entries from position
			// patternCount onward in the sorted list.
			if(patternEntryList!=null) {
				if(patternCount < patternEntryList.size()) {
					int patternCocounter  = patternCount;
					for(int k=patternCocounter;k<patternEntryList.size();k++) {
						Map.Entry entry  = (Map.Entry) patternEntryList.get(k);
						String patternName = (String) entry.getKey();
						UPM = (URLPatternMeasure) this.getUPMTablesAutoTC().get(patternName);
						if(UPM!=null) {
							Hashtable cloneCopy = UPM.getMeasureTbl();	
							
							cloneCopy = null;
							
						}
					}
				}
				
			}
			
		} catch (Exception e) {
			// Any exception is logged and the method returns whatever mainMeasure holds, which is
			// empty unless the copy was already made.
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Exception sending data back to agent. {}",loggerDispStr, e);
		}



		return mainMeasure;

	}




	/**
	 * Input that is not a number, or is 0 or below, becomes 3. Example: current level 3 and "5"
	 * set level 5; "0" or "abc" leave it at 3 with no change.
	 */
	public void setNoOfURLSegments(String urlLevel) {
		int currentLevel = this.propsManager.getURLLevel();
		int level;
		boolean modified = false;

		try {
			level = Integer.parseInt(urlLevel);
			if (level <= 0)
				level = 3;
			if (currentLevel != level) {
				this.propsManager.setURLLevel(level);
				modified = true;
			}
		} catch (NumberFormatException nfe) {
			if (currentLevel !=3) {
				this.propsManager.setURLLevel(3);
				modified = true;
			}
		}
		// A changed level removes every auto pattern with its data; the new level is passed but
		// not used for the removal.
		if (modified) {
			removeAutoPatternData(this.propsManager.getURLLevel());
		}

	}

	private void removeAutoPatternData(int urlLevel) {
		// Enumerates a clone because removeAutoPatternData removes keys from autoPatternTable
		// during the loop.
		Hashtable cloneTable = (Hashtable)this.autoPatternTable.clone();
		Enumeration patternEnum = cloneTable.keys();
		while (patternEnum.hasMoreElements()) {
			String pName = (String)patternEnum.nextElement();
			removeAutoPatternData(pName);
		}
	}

	/**
	 *  clears out the aggregated data saved in all of the tables 
	 */

	public void clearStoredData(){
		// Clears each auto and manual data table and then replaces it with a new one. The two
		// public pattern tables are cleared in place, and the summary is recreated empty. The swap
		// flags and idle counts are left as they are.
		this.UPDTblWC1_AUTO.clear();
		this.UPDTblWC2_AUTO.clear();
		this.UPMTblTC_AUTO.clear();
		this.UPDTblWC1_AUTO = new Hashtable<String,URLPatternData>();
		this.UPDTblWC2_AUTO = new Hashtable<String,URLPatternData>();
		this.UPMTblTC_AUTO =  new Hashtable<String,URLPatternMeasure>();
		this.autoPatternTable.clear();
		this.UPDTblWC1_MANUAL.clear();
		this.UPDTblWC2_MANUAL.clear();
		this.UPMTblTC_MANUAL.clear();
		this.UPDTblWC1_MANUAL = new Hashtable<String,URLPatternData>();
		this.UPDTblWC2_MANUAL = new Hashtable<String,URLPatternData>();
		this.UPMTblTC_MANUAL =  new Hashtable<String,URLPatternMeasure>();
		this.manualPatternTable.clear();
		this.UPMTblTC_SUMMARY.clear();
		updateTables4Summary();
	}

	/**
	 * Resets only the auto group; manual data and the summary are kept.
	 */
	public void clearStoredDataForBusinessTransTest() {
		this.UPDTblWC1_AUTO.clear();
		this.UPDTblWC2_AUTO.clear();
		this.UPMTblTC_AUTO.clear();
		this.UPDTblWC1_AUTO = new Hashtable<String,URLPatternData>();
		this.UPDTblWC2_AUTO = new Hashtable<String,URLPatternData>();
		this.UPMTblTC_AUTO =  new Hashtable<String,URLPatternMeasure>();
		this.autoPatternTable.clear();
	}

	/**
	 * Resets only the manual group; auto data, idle counts and the summary are kept.
	 */
	public void clearStoredDataForKbusinessTransTest() {
		this.UPDTblWC1_MANUAL.clear();
		this.UPDTblWC2_MANUAL.clear();
		this.UPMTblTC_MANUAL.clear();
		this.UPDTblWC1_MANUAL = new Hashtable<String,URLPatternData>();
		this.UPDTblWC2_MANUAL = new Hashtable<String,URLPatternData>();
		this.UPMTblTC_MANUAL =  new Hashtable<String,URLPatternMeasure>();
		this.manualPatternTable.clear();

	}

	public void cleanupDeadPatterns() {
		// Does nothing until some auto pattern has an idle count.
		if (this.unModifiedPatterns != null && this.unModifiedPatterns.size() > 0) {
			long currentTime = APMUtils.getTimeStamp();
			long diff = currentTime - this.lastCleanUpTime;
			long maxWaitTime = 2 * this.propsManager.getEgMeasPeriod(); //This is in milliseconds

			// Runs at most once per window longer than two measurement periods. Example: a 300000
			// ms period gives a 600000 ms window and 2 × 5 = 10 idle swaps as the removal
			// threshold. A period under one minute gives 0 minutes and a threshold of 0, so every
			// pattern with a count is removed.
			if (diff > maxWaitTime) {
				long measTimeInMinutes = this.propsManager.getEgMeasPeriod()/1000/60; //Converting Milliseconds into Minutes
				int maxSnapShotCount = (int)(2 * measTimeInMinutes);
				Set deadKeys = this.unModifiedPatterns.keySet();
				Iterator deadKeyItr = deadKeys.iterator();
				while (deadKeyItr.hasNext() == true) {
					String deadPattern = (String)deadKeyItr.next();
					Integer value = this.unModifiedPatterns.get(deadPattern);
					if (value.intValue() >= maxSnapShotCount) {
						removeAutoPatternData(deadPattern);
						// Removes through the iterator so the count table can change while it is
						// being iterated; removeAutoPatternData has already dropped the pattern's
						// data.
						deadKeyItr.remove();
						JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Since the pattern {} is not active, so removed",loggerDispStr,deadPattern);
					}
				}
				// Moved only when a cleanup pass ran, so the next pass waits a full window from
				// now.
				this.lastCleanUpTime = currentTime;
			}
		}
	}
}
