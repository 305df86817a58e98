/*
 * Turns one batch of log lines for a key into match counts per configured token, and keeps the
 * matched lines for detailed diagnosis. filterLogContents drops lines that match an exclude
 * pattern, then tests each remaining line against the pattern for each token. For each token it
 * records the count as a measure under "key:token" and stores the matched lines in ddResults under
 * the same key. It then empties logContents for the key. freeTest replaces both tables with empty
 * ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlLogMonitorTest  extends LogMonBase {
    /**
     * Matched log lines keyed "key:token"; AlLogMonitorTest_DD reads this table to build its
     * detailed-diagnosis lines.
     */
    public Hashtable ddResults = new Hashtable();
    /** Constructor for the AlLogMonitorTest object */

    public AlLogMonitorTest(String[] inputParams) {
	super(inputParams);
	setMeasureCount(1);
	needAgentlessDD = true;
    }

    public void freeTest() {
	logContents = new Hashtable();
	ddResults = new Hashtable();
    }

    public void filterLogContents(String key, ArrayList contents) {
	Hashtable matchedResult = new Hashtable();
	if((contents == null) || (contents.size() == 0)) {
	    // No log lines: report zero matches, and no matched lines, for every configured token
	    for (int i = 0; i < infoList.length; i++) {
		ArrayList measValueList = new ArrayList();
		measValueList.add(new Double(0));
		ddResults.put(key+":"+infoList[i], new ArrayList());
		addNewMeasure(key+":"+infoList[i], measValueList);
	    }
	    logContents.put(key, new ArrayList());
	    return;
	}
	// Seeds every token with an empty list, so a token that matches no line still reports a count
	// of 0.
	for (int i = 0; i < infoList.length; i++) {
	    ArrayList tempList = new ArrayList();
	    matchedResult.put(infoList[i], tempList);
	}

	int tokenLen = contents.size();
	for (int k = 0; k < tokenLen; k++) {
	    String currMatchStr = (String) contents.get(k);
	    boolean exFound = false;
	    // A line that matches any exclude pattern other than "none" is skipped before token
	    // matching.
	    for (int de = 0; de < excludeList.length; de++) {
		if(!(excludeList[de].equalsIgnoreCase("none"))) {
		    if(isMatch(currMatchStr, excludeList[de])) {
			exFound = true;
			break;
		    }
		}
	    }
	    if(exFound) continue;
	    // The token name comes from infoList and its pattern from tokenArr at the same index m, so
	    // the two must line up; one line can count toward several tokens.
	    for (int m = 0; m < infoList.length; m++) {
		if(!(infoList[m].equalsIgnoreCase("none"))) {
		    if(isMatch(currMatchStr, (String) tokenArr.get(m))) {
			ArrayList tempList = (ArrayList) matchedResult.get(infoList[m]);
			if(tempList == null) {
			    tempList = new ArrayList();
			}
			tempList.add(currMatchStr);
			matchedResult.put(infoList[m], tempList);
		    }
		}
	    }
	}
	Enumeration e = matchedResult.keys();
	while(e.hasMoreElements()) {
	    String tmpToken = (String) e.nextElement();
	    ArrayList tmpStrList = (ArrayList) matchedResult.get(tmpToken);
	    if(tmpStrList == null) {
		tmpStrList = new ArrayList();
	    }
	    ArrayList tmpList = new ArrayList();
	    // The measure is the number of matched lines, for example 3 matching lines give 3.0.
	    tmpList.add(new Double(tmpStrList.size()));
	    ddResults.put(key+":"+tmpToken, tmpStrList);
	    addNewMeasure(key+":"+tmpToken, tmpList);
	}
	logContents.put(key, new ArrayList());
    }
}
