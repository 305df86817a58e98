/*
 * Counts syslog lines per name on each poll. computeNow refreshes the shared new lines, and
 * getMatchedLines groups them: by program name (key type 2) when the include patterns are "all",
 * otherwise by mapping name. One measure is reported per name. allEntries persists across polls,
 * so a name that was seen before but has no lines now is still reported, with 0. A final "Total"
 * measure carries the sum of all counts. measuresMap is kept for getDDContents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SysLogAppTest extends SysLogBase {

	private Hashtable measuresMap;
	private ArrayList allEntries;
	private ArrayList missingEntries;
	private ArrayList currentEntries;
	private int count = 0;

	public SysLogAppTest(String[] params) {
		super(params);
		dd = true;
		setMeasureCount(1);
		allEntries = new ArrayList();
	}
	public void computeMeasures(Hashtable ctx) {
		ArrayList lines = null;
		computeNow();
		// Reset on each poll, so Total covers only this poll's lines.
		count = 0;
		measuresMap = getMatchedLines(getNewLines(),2);
		Enumeration measureKeys = measuresMap.keys();
		Double data;
		String displayName;
		currentEntries = new ArrayList();
		while(measureKeys.hasMoreElements()){
			 displayName = (String) measureKeys.nextElement();
			 currentEntries.add(displayName);
			 ArrayList values = new ArrayList();
			 lines = (ArrayList) measuresMap.get(displayName);
			 if(lines == null || lines.size() == 0){
				data = new Double(0) ;
				values.add(data);
			 }else{
				 int size = lines.size();
				 count = count + size;
				 data = new Double(size);
				 values.add(data);
			 }
			 addNewMeasure(displayName,values);
		}
		missingEntries = new ArrayList();
		String indNames = "";
		
		// Three cases. With no names this poll, every remembered name gets 0. On the first poll
		// that has names, the remembered list becomes this poll's list. Otherwise the two lists
		// are compared: remembered [sshd, cron] with current [cron, ntpd] reports sshd as 0 and
		// adds ntpd to the remembered list.
		if(currentEntries == null || currentEntries.size() ==0 ){
			missingEntries = allEntries;
		}else if(allEntries == null || allEntries.size() == 0){
			allEntries = currentEntries;
		}else{
			
			for(int i=0; i<allEntries.size();i++){
				indNames = (String) allEntries.get(i);
				if(!currentEntries.contains(indNames)){
					missingEntries.add(indNames);
				}
			}
			
			for(int i=0; i<currentEntries.size();i++){
				indNames = (String) currentEntries.get(i);
				if(!allEntries.contains(indNames)){
					allEntries.add(indNames);
				}
			}

		}
		for(int i=0; i<missingEntries.size();i++){
			ArrayList values = new ArrayList();
			indNames = (String) missingEntries.get(i);
			data = new Double(0) ;
			values.add(data);
			addNewMeasure(indNames,values);
		}

		ArrayList values = new ArrayList();
		data = new Double(count) ;
		values.add(data);
		// Zero-filled names add nothing, so Total equals the sum of the line counts from this
		// poll's groups.
		addNewMeasure("Total",values);

	}

	/**
	 * Returns the grouped lines from the latest computeMeasures, or null before the first call.
	 */
	public Hashtable getDDContents() {
		if(dd){
			return measuresMap;
		}
		return null;
	}
}
