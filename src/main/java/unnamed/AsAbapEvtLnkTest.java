/*
 * Reads every row of table SWEVTYPCOU through getTblData and derives six linkage measures: total,
 * active, inactive, error, and the inactive and error shares as percentages. A row with a blank
 * ENABLED field counts as inactive, and a row whose STATUS is "1" counts as an error. Each such
 * row is also formatted as a detail line and appended to one of two public lists that
 * AsAbapEvtLnkTest_DD uploads. One row can land in both lists, and only rows in neither count as
 * active. The lists keep growing across runs until freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Description: This class computes no of linkages, active linkages, in active linkages and error linkages
 */

public class AsAbapEvtLnkTest extends AsAbapTblBase{
String sysnr;
String user;
String pass;
String thisServer = null;

/**
 * Detail lines for rows with a blank ENABLED field; appended by getEventLinkInfo, replaced by
 * freeTest, read by the _DD class.
 */
public ArrayList asAbapEvtLnkInActiveLinkageDDArrayList = new ArrayList();

/**
 * Detail lines for rows whose trimmed STATUS is "1", with the same lifecycle as the inactive list.
 */
public ArrayList asAbapEvtLnkErrorLinkageDDArrayList = new ArrayList();
/**
 * Shared by all instances; it stays empty until the first constructor loads the agent's detail
 * separator.
 */
private static String fieldSep = new String("");
/**
 * Lock object for the one-time setting of fieldSep.
 */
private static String sync0  = new String("x");
/**
 * Names in the same order as the six values getEventLinkInfo returns; the list's size sets the
 * measure count.
 */
public final static ArrayList debugMeasureNames=new ArrayList();
/**
 * Column positions within each row; they must follow fieldNamesList, because getFldCSV requests
 * the columns in that order.
 */
public final static int CLIENT = 0;
public final static int OBJTYPE = 1;
public final static int EVENT = 2;
public final static int RECTYPE = 3;
public final static int RECFB = 4;
public final static int CHECKFB = 5;
public final static int RECGETFB = 6;
public final static int GLOBAL = 7;
public final static int RFCDEST = 8;
public final static int Q_ENABLE = 9;
public final static int REC_ERROR = 10;
public final static int ENABLED = 11;
public final static int STATUS = 12;
static{
	debugMeasureNames.add("Total Linkages");
	debugMeasureNames.add("Active Linkages");
	debugMeasureNames.add("Inactive Linkages");
	debugMeasureNames.add("Error Linkages");
	debugMeasureNames.add("Inactive Linkage Percentage");
	debugMeasureNames.add("Error Linkage Percentage");
}
public final static ArrayList fieldNamesList = new ArrayList();
static
{
	fieldNamesList.add("CLIENT");
	fieldNamesList.add("OBJTYPE");
	fieldNamesList.add("EVENT");
	fieldNamesList.add("RECTYPE");
	fieldNamesList.add("RECFB");
	fieldNamesList.add("CHECKFB");
	fieldNamesList.add("RECGETFB");
	fieldNamesList.add("GLOBAL");
	fieldNamesList.add("RFCDEST");
	fieldNamesList.add("Q_ENABLE");
	fieldNamesList.add("REC_ERROR");
	fieldNamesList.add("ENABLED");
	fieldNamesList.add("STATUS");
}

public AsAbapEvtLnkTest(String args[]){
	super(args);
	setMeasureCount(debugMeasureNames.size());
	// Set up the field separator for detail records.
	//
	if (fieldSep.length() == 0)
	{
	    // The second length test inside the lock stops two constructors that both saw an empty
	    // separator from each loading it.
	    synchronized (sync0)
	    {
		if (fieldSep.length() == 0)
		{
		    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
		}
	    }
	}

	}

/**
 * Joins the field names as "CLIENT,OBJTYPE,...,STATUS"; the loop stops one short so the last name
 * gets no trailing comma, which needs a non-empty list.
 */
private String getFldCSV(){
	StringBuffer buf = new StringBuffer();
	int i;
	for (i=0;i<fieldNamesList.size()-1;++i)
		buf.append((String)fieldNamesList.get(i)).append(",");;
	buf.append((String)fieldNamesList.get(i));
	return buf.toString();
}

ArrayList getEventLinkInfo(){

	ArrayList evtLnkMeasArrayList = new ArrayList();
	String tableName = "SWEVTYPCOU";
	
	double totalLinkages = 0;
	double activeLinkages = 0;
	double totalInActiveLinkagaes = 0;
	double totalErrorLinkages= 0;
	double inActiveLinkagaesPct = 0;
	double errorLinkagesPct = 0;
	
	// Each row comes back as a list of strings in the column order of getFldCSV.
	ArrayList evtLnkTblList = getTblData(tableName ,getFldCSV(),null);
	printOut("DEBUG : Got " + (evtLnkTblList == null ? 0 : evtLnkTblList.size()) + " rows of table data");
	// With no rows every measure is -5 and neither detail list changes.
	if(evtLnkTblList == null || evtLnkTblList.isEmpty() ||evtLnkTblList.size() == 0){
		evtLnkMeasArrayList.add(new Double(-5));
		evtLnkMeasArrayList.add(new Double(-5));
		evtLnkMeasArrayList.add(new Double(-5));
		evtLnkMeasArrayList.add(new Double(-5));
		evtLnkMeasArrayList.add(new Double(-5));
		evtLnkMeasArrayList.add(new Double(-5));
	} else{
		
		totalLinkages = evtLnkTblList.size();
		for (int i=0; i<evtLnkTblList.size();i++){
			boolean errorLinkage = false;
			String evtLnkRecordDD ="";
			ArrayList rowValue = (ArrayList)evtLnkTblList.get(i);
			
			String Client = (String)rowValue.get(CLIENT);
			String Objtype = (String)rowValue.get(OBJTYPE);
			String event = (String)rowValue.get(EVENT);
			String Rectype = (String)rowValue.get(RECTYPE);
			String recfb = (String)rowValue.get(RECFB);
			String checkFb = (String)rowValue.get(CHECKFB);
			String recFbget = (String)rowValue.get(RECGETFB);
			String Global = (String)rowValue.get(GLOBAL);
			String Rfcdest = (String)rowValue.get(RFCDEST);
			String QEnable = (String)rowValue.get(Q_ENABLE);
			String RecError = (String)rowValue.get(REC_ERROR);
			String enabled = (String)rowValue.get(ENABLED);
			String status = (String)rowValue.get(STATUS);
			
			
			// Blank or whitespace-only ENABLED counts as inactive; the trim test alone covers the
			// empty-string check too.
			if(enabled.equalsIgnoreCase("") || enabled.trim().length() == 0){
				totalInActiveLinkagaes ++;
				errorLinkage = true;
				// Detail line: the client wrapped in double quotes, then all thirteen fields
				// joined by fieldSep with none after STATUS; STATUS is still untrimmed here.
				evtLnkRecordDD = "\"" + Client + "\"" + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  Objtype + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  event + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  Rectype + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  recfb + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  checkFb + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  recFbget + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  Global + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  Rfcdest + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD + QEnable + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD + RecError + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD + enabled + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD + status ;
				asAbapEvtLnkInActiveLinkageDDArrayList.add(evtLnkRecordDD);
			}
			// Trimming first makes " 1" count as an error, and the trimmed value is what the error
			// line ends with.
			status = status.trim();
			if(status.equalsIgnoreCase("1")){
				totalErrorLinkages ++; 
				errorLinkage = true;
				evtLnkRecordDD = "\"" + Client + "\"" + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  Objtype + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  event + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  Rectype + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  recfb + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  checkFb + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  recFbget + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  Global + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD +  Rfcdest + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD + QEnable + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD + RecError + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD + enabled + fieldSep;
				evtLnkRecordDD = evtLnkRecordDD + status ;
				asAbapEvtLnkErrorLinkageDDArrayList.add(evtLnkRecordDD);
			}
			// Active means the row was neither inactive nor an error.
			if(!(errorLinkage)) activeLinkages ++;
		}
	if(totalLinkages > 0 ){
		// Example: 200 rows with 10 inactive and 4 errors give 5.0 and 2.0 percent.
		inActiveLinkagaesPct = ((totalInActiveLinkagaes/totalLinkages)*100);
		errorLinkagesPct = ((totalErrorLinkages/totalLinkages)*100);
		}
	printOut("DEBUG  :  totalLinkages  :"+totalLinkages);
	printOut("DEBUG  :  activeLinkages  :"+activeLinkages);
	printOut("DEBUG  :  totalInActiveLinkagaes   :"+totalInActiveLinkagaes);
	printOut("DEBUG  :  totalErrorLinkages    :"+totalErrorLinkages);
	printOut("DEBUG  :  inActiveLinkagaesPct  : "+inActiveLinkagaesPct);
	printOut("DEBUG  :  errorLinkagesPct   :"+errorLinkagesPct);
	
	printOut("DEBUG  :  asAbapEvtLnkInActiveLinkageDDArrayList  "+asAbapEvtLnkInActiveLinkageDDArrayList);
	printOut("DEBUG  :  asAbapEvtLnkErrorLinkageDDArrayList  "+asAbapEvtLnkErrorLinkageDDArrayList);

	// Values are added in the order of debugMeasureNames, which computeMeasures relies on when
	// printing by index.
	evtLnkMeasArrayList.add(new Double(totalLinkages));
	evtLnkMeasArrayList.add(new Double(activeLinkages));
	evtLnkMeasArrayList.add(new Double(totalInActiveLinkagaes));
	evtLnkMeasArrayList.add(new Double(totalErrorLinkages));
	evtLnkMeasArrayList.add(new Double(inActiveLinkagaesPct));
	evtLnkMeasArrayList.add(new Double(errorLinkagesPct));
	}	
	return evtLnkMeasArrayList;
}

public void computeMeasures(Hashtable tableDataHash)
	{
		ArrayList evtLnkMeasureArrayList = getEventLinkInfo();
		if(evtLnkMeasureArrayList == null)
			{
				return;
			}
		// Reads six entries by index; both branches of getEventLinkInfo supply exactly six.
		for(int j=0;j<debugMeasureNames.size();j++){
			printOut((String)debugMeasureNames.get(j)+" : "+((Double)evtLnkMeasureArrayList.get(j)).toString());
			}
		// The -5 values from an empty read are registered like any others.
		addNewMeasure(evtLnkMeasureArrayList);
		printOut("===========================================================");
	}
/**
 * New lists replace the old ones, so a caller still holding the old lists keeps their lines.
 */
public  void freeTest(){
	asAbapEvtLnkInActiveLinkageDDArrayList = new ArrayList();
	asAbapEvtLnkErrorLinkageDDArrayList = new ArrayList();
}
public static void main(String args[])
    {
	// Only the first "-password" argument is replaced by its decrypted value.
	for (int idx=0; idx<args.length; idx++) {
	    if (args[idx].equalsIgnoreCase("-password")) {
		    args[idx+1] = EgCrypt.decrypt(args[idx+1]);
		break;
	    }
	}
	ArrayList evtLnkMeasList = new ArrayList();
	AsAbapEvtLnkTest test = new AsAbapEvtLnkTest(args);
	// Calls getEventLinkInfo directly, so the values are only printed, not registered as measures.
	evtLnkMeasList = test.getEventLinkInfo();
	System.out.println("AsAbapEvtLnkTest_ex ArrayList  :"+evtLnkMeasList);
    }

}
