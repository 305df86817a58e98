/*
 * Collects eight response-time figures for the "Dialog" category of the "Entire System" instance
 * and reports them as one measure row. debugComputeMeasures loads data with setData, then
 * getOutput reads the lines from getData and parses them into a name-to-value table. getValue
 * reads each named figure from that table. When no matching data is found, a row of eight -5.0
 * placeholders is reported instead. The boolean flag lets main run the same path and print the
 * results without recording them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DialogResponseTest extends EgSapGenericTest {
	// Create a dummy measurement array, which we may reuse later for error
    // handling.
    public static final Double NaDbl = new Double(-5.0);
    public static final ArrayList dummyMeasList = new ArrayList();
    static {
    	// Eight entries match the eight figures debugComputeMeasures collects, so a failed read
    	// still produces a full-width row; every entry is the same NaDbl object.
    	dummyMeasList.add(NaDbl);
    	dummyMeasList.add(NaDbl);
    	dummyMeasList.add(NaDbl);
    	dummyMeasList.add(NaDbl);
    	dummyMeasList.add(NaDbl);
    	dummyMeasList.add(NaDbl);
    	dummyMeasList.add(NaDbl);
    	dummyMeasList.add(NaDbl);
    }

    public DialogResponseTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
    }
  
    public void computeMeasures(Hashtable table){
    	debugComputeMeasures(table,true);
    }

    /**
     * The list order fixes the measure column order. When addMeasureFlag is false, the row is only
     * printed and never passed to addNewMeasure.
     */
    public void debugComputeMeasures(Hashtable table,boolean addMeasureFlag) {
    	// This must run before getOutput, which reads the lines loaded here through getData.
    	this.setData();
    	//get output for object "Dialog" instance "Entire system"
        Hashtable output = getOutput("Dialog","Entire System");
        ArrayList newMeasList = new ArrayList();
        // A null table means getData returned no list. An empty table means no line had three
        // fields with the "Dialog" category. Both cases report the placeholder row.
        if (output == null || output.size() == 0) {
            printOut("Adding dummy measures : " + dummyMeasList);
            if (addMeasureFlag) 
            	addNewMeasure(dummyMeasList);
            return;
        }

        // Any name absent from the parsed table becomes -5.0 through getValue, so the row always
        // has eight entries.
        Double FrontendResponseTime = getValue("FrontendResponseTime", output);
        Double FrontEndNetTime = getValue("FrontEndNetTime", output);
        Double QueueTime = getValue("QueueTime", output);
        Double GuiCallbackTime = getValue("GuiCallbackTime", output);
        Double ResponseTime = getValue("ResponseTime", output);
        Double DBRequestTime = getValue("DBRequestTime", output);
        Double Load_GenTime = getValue("Load+GenTime", output);
        Double ResponseTimeStandardTran = getValue("ResponseTime(StandardTran.)", output);    

        newMeasList.add(FrontendResponseTime);
        newMeasList.add(FrontEndNetTime);
        newMeasList.add(QueueTime);
        newMeasList.add(GuiCallbackTime);
        newMeasList.add(ResponseTime);
        newMeasList.add(DBRequestTime);
        newMeasList.add(Load_GenTime);
        newMeasList.add(ResponseTimeStandardTran);
        printOut("Adding measures : " + newMeasList.toString());
        //in debug mode don't add this measure to the real object..
        //just print it in debug mode
        if (addMeasureFlag) 
        	addNewMeasure(newMeasList);
    }

    /**
     * Returns the stored Double for the key, or a new -5.0 when the key was never parsed. The key
     * must match exactly, including case and punctuation such as "Load+GenTime".
     */
    private Double getValue(String perfObjectName, Hashtable output) {
        Double number = (Double) output.get(perfObjectName);
        if (number == null) {
            return new Double(-5.0);
        }
        return number;
    }

    /**
     * Only lines of the form category|name|value whose category equals the argument, ignoring
     * case, are kept. For example, "Dialog|ResponseTime|1500" stores ResponseTime = 1.5. The
     * instanceName argument selects which lines getData returns.
     */
    private Hashtable getOutput(String category,String instanceName) {
        ArrayList dataLines = this.getData(instanceName);
        Hashtable outputHashtable = new Hashtable();   
        
        if (dataLines==null) {
        	printOut("ArrayList is null");
        	return null;
        }
                
        for (int i = 0;i<dataLines.size();i++) {
        	String outputLine = (String) dataLines.get(i);
        	if (outputLine == null) continue;
        	// StringTokenizer drops empty fields, so a line such as "Dialog||5" yields two tokens
        	// and is skipped by the count check below.
        	StringTokenizer outputLineTokens = new StringTokenizer(
        			outputLine,"|");
        	if (outputLineTokens.countTokens() != 3) continue;
        	String category_token = outputLineTokens.nextToken();
        	if (category_token == null
        			|| !category_token.equalsIgnoreCase(category)) continue;
        	String perfObject = outputLineTokens.nextToken();
        	String perfObjectvalueStr = outputLineTokens.nextToken();
        	if (perfObject==null) continue; 
        	boolean keyPresent = false;
        	// The first line seen for a name wins; later duplicates are ignored.
        	if (outputHashtable.containsKey(perfObject))
        		keyPresent = true;
        	if (keyPresent)
        		continue;
        	Double objectValue = new Double(-5.0);
        	try {
        		// Raw values are divided by 1000, so 250 becomes 0.25. A value that fails to parse
        		// is stored as -5.0 and still blocks later duplicates.
        		objectValue = new Double(Double.parseDouble(perfObjectvalueStr)/1000.0);
        	}
        	catch(NumberFormatException nfe) {
        		// unparsable values keep the -5.0 default
        	}
        	outputHashtable.put(perfObject,objectValue);
        }
        
        return outputHashtable;
    }
    
    /**
     * The value after "-password" is decrypted in place before the constructor sees the arguments.
     * Only the first occurrence is handled.
     */
    public static void main(String[] args) {
    	for (int i=0;i<args.length;i++) { 
    		if (args[i].equalsIgnoreCase("-password")) { 
    			args[i+1] = EgCrypt.decrypt(args[i+1]);
    			break;
    		} 
    	}
    	DialogResponseTest epc = new DialogResponseTest(args);
    	Hashtable hash = new Hashtable();
    	epc.debugComputeMeasures(hash,false);
    }
}
