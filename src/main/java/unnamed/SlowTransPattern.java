/*
 * Holds one target's categories as parallel arrays indexed by category: name, URL pattern list,
 * threshold and SlowTransResults. getResult maps each category name to that category's result
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Hold information about patterns, the thresholds and result set
 *
 */

class SlowTransPattern {
	String info[];
	ArrayList patternList[];
	int thresh_value[];
	SlowTransResults Slowtrans[] = null;
	String targetInfo;
	int size;
	String port;
	

	public SlowTransPattern(int sz, String gtargetInfo)
    {
    	info = new String[sz];
	patternList = new ArrayList[sz];
	thresh_value = new int[sz];
	Slowtrans = new SlowTransResults[sz];
	targetInfo = gtargetInfo;
	// The port is the text after the first colon, e.g. "web:8080" gives "8080"; with no colon it
	// is the whole string.
	port = targetInfo.substring(gtargetInfo.indexOf(":") + 1);	
	
    }
    /**
     * Copies the first size entries; size must not exceed the constructor's sz and becomes the
     * count that callers loop over.
     */
    public void put(String info[],ArrayList patternList[], int thresh_value[],int size){
	this.size = size;
	
	for(int i = 0;i < this.size;i++){
	    this.info[i] = info[i];
	    this.patternList[i] = patternList[i];
	    this.thresh_value[i] = thresh_value[i];
	}	
    }
	
	public String getPort(){
		return port;
	}

    public String getInfo(int i) { 
    	return info[i];
    }

    public String [] getInfo() {
    	return info;
    }

    public ArrayList getPatternList(int i) {
    	return patternList[i];
    }
    public int getThresholdValue(int i){
	return thresh_value[i];
    }
    public String gettargetInfo(){
        return this.targetInfo;
    }
    public Hashtable getResult(){
    	int size = Slowtrans.length;
    	Hashtable slowtransResult = new Hashtable();
    	
    	for(int j = 0; j < size; j++){
    		ArrayList answersets = Slowtrans[j].getResult();
    		slowtransResult.put(Slowtrans[j].getSiteName(), answersets);
    	}
    	return slowtransResult;
    }
}
