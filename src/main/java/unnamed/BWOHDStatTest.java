package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Test class to retrive BW Open Hub Load from BW table RSBREQUID.<br>
 * These measures are:<br>
 * <br>1. Total Open Hub loads running Last measure period.
 * <br>2. Total Open Hub loads running per minute in last measure period.
 * <br>3. Total Open Hub loads Failed in last measure period.
 * <br>4. Total Open Hub loads Failed per minute in last measure period.
 * <br>5. Average Open Hub load completion time.
 * <br>6. Average Lines extracted by each Open Hub load.
 *
 */
public class BWOHDStatTest extends AsAbapTblBase{

    /**
     * This variable holds fields to be used to find out the last run status.
     */
	String fields="REQUID,INFOSPOKE,VERSION,UPDMODE,OHSOURCE,SRCTYPE,OHDEST,LOG_ID,JOBNAME,RQSTATE,TSTMP_START,TSTMP_FINISH,LINES_READ";
	
	/**
	 * List representing all the errored request run in current measure period. 
	 */
	ArrayList errDDList = new ArrayList();
	
	/**
	 * List of DD lines built from the sorted requests run in current measure period.
	 */
	ArrayList slowDDList = new ArrayList();
	
	/**
	 * Reference table having all the required Error state meanings defined by SAP.
	 */
	Hashtable stateRefTbl = null;
	
	/**
	 * SAP UTC timestamp of the previous measurement; requests finished after it are selected.
	 */
	String lastMeasTime;
	
	boolean firstTime = true;
		
	/**
	 * Constructor function.
	 * @param arg- An object array representing parameters passed to this calss using config files.
	 */
	public BWOHDStatTest(String arg[]) {
		super(arg);
		this.setMeasureCount(6);
		// An empty configured separator falls back to the agent's DD separator.
		if (fieldSep.length() == 0) {
			fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
		}

		// Keys are Doubles, so lookups must use new Double(code); a String key would never match.
		stateRefTbl = new Hashtable();
		stateRefTbl.put(new Double(0),"Data request received");
		stateRefTbl.put(new Double(1),"Data selection started");
		stateRefTbl.put(new Double(2),"Data selection running");
		stateRefTbl.put(new Double(5),"Error in data selection");
		stateRefTbl.put(new Double(6),"Transfer structure obsolete, transfer rules regeneration");
		stateRefTbl.put(new Double(8),"No data available, data selection ended");
		stateRefTbl.put(new Double(9),"Data selection ended");
	}
	
	public void computeMeasures(Hashtable methodParameterHash) {
		debugComputeMeasures(methodParameterHash, true);

	}
	
	/**
	 * This method provide a way to debug and get Measures values without running overall test framework.
	 * 
	 * @param methodParameterHash   A table holding useful parameters.
	 * @param addMeasures	Specifying whether to Add measures to agent or not. 
	 * 		<b>true</b>- Add measures 
	 *      <b>false</b>- do not add measures.
	 */
	public void debugComputeMeasures(Hashtable methodParameterHash, boolean addMeasures) {
		String tplName = null;
		String chainID = null;
		String varName = null;
		String logID = null;
		String measName = null;
		String timeStamp = null;
		String msg = null;
		String varInst = null;
		String varValue = null;
		String varVersion = null;
		String varChainID = null;
		String bwErrors = null;

		ArrayList queryList = new ArrayList();
		ArrayList measureList = new ArrayList();
		ArrayList allDataItem = new ArrayList();
		
		if(firstTime) {
			
			// On the first run there is no previous measurement, so the window starts one measure
			// period before now.
			long agoTime = System.currentTimeMillis() - this.measurePeriod;
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.US);
				
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String localAgoTime = sdf.format(new Date(agoTime));
			// Formatting in UTC and parsing back with the default time zone shifts the instant by
			// the local UTC offset, so the value handed on is the UTC wall-clock time read as
			// local.
			agoTime = new Date(localAgoTime).getTime();
			String sapTime = convertToSAPUTCTimestamp(agoTime);
			lastMeasTime = sapTime;
			firstTime = false;
			
			printOut("First time executed using measure period time......");
		}
		
		// Only requests finished after the previous measurement are read, so each request is
		// counted in one period only.
		queryList.add("TSTMP_FINISH > '"+lastMeasTime+"'");
		
		ArrayList measurmentData = getTblData("RSBREQUID",fields,queryList); 
		
		/**
		 * Find out current Time of System and format it to SAP UTC*****************************************
		 */
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.US);
		
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String localTime = sdf.format(new Date(currentTime));
		currentTime = new Date(localTime).getTime();
		
		String sapTime = convertToSAPUTCTimestamp(currentTime);
		
		// The next run's window starts here, after the table read, so requests finishing during
		// the read are picked up by the next run.
		lastMeasTime = sapTime;
		printOut("Template list ===============>>>>>>>>>>>>"+measurmentData);
		// An empty or failed read reports -5 for every measure, and the DD lists keep what they
		// already hold.
		if(measurmentData == null || measurmentData.size()== 0) {
			
			ArrayList measList = new ArrayList();
			printOut("No OHD request run this time.....adding default measures and Returning......");
			for(int i=0;i< this.measureCount; i++) {
				measList.add(new Double(-5)); 
			}
			addNewMeasure(measList);
			return;
		}
		
		ArrayList rptDDTbl = new ArrayList();
		double ohRunReqCount = 0;
		double ohErrRunReqCount = 0;
		double ohRunReqTimeCount = 0;
		double ohLinesReadTotal = 0;
		
		for(int i=0;i< measurmentData.size();i++) {
			ArrayList dataRow = (ArrayList)measurmentData.get(i);
		    
			ArrayList temp = new ArrayList();
			
			String REQUID = (String)dataRow.get(0);
		    String INFOSPOKE = (String)dataRow.get(1);
		    String VERSION = (String)dataRow.get(2);
		    String UPDMODE = (String)dataRow.get(3);
		    String OHSOURCE = (String)dataRow.get(4);
		    String SRCTYPE = (String)dataRow.get(5);
		   	String OHDEST = (String)dataRow.get(6);
		    String LOG_ID = (String)dataRow.get(7);
		    String JOBNAME = (String)dataRow.get(8);
		    // The RQSTATE column is the state code for stateRefTbl and the error check.
		    String TRFCFM = (String)dataRow.get(9); //For state of the request.
		    String TSTMP_START = (String)dataRow.get(10);
		    String TSTMP_FINISH = (String)dataRow.get(11);
		    String LINES_READ = (String)dataRow.get(12);
		    
		    
		    TSTMP_START = replaceSymbol(TSTMP_START);
			TSTMP_FINISH = replaceSymbol(TSTMP_FINISH);
			
			// The table timestamps come without the century, so "20" is put in front before the
			// dates are compared or converted.
			TSTMP_START = "20"+TSTMP_START;
			TSTMP_FINISH = "20"+TSTMP_FINISH;
			
			/*
			 *  Find out diff of start and finish timestamp of each request.
			 */
			double diffTime= findDiffInDates(TSTMP_START,TSTMP_FINISH);
			ohRunReqTimeCount += diffTime;
			// LINES_READ must parse as a number; a blank or null value throws here and stops the
			// whole computation.
			double d_LINES_READ = Double.parseDouble(LINES_READ);
			ohLinesReadTotal += d_LINES_READ;
			
			/*
			 * Change TSTMP_START and TSTMP_FINISH to local timezone.
			 */

			TSTMP_START = makeLocalTime(TSTMP_START);
			TSTMP_FINISH = makeLocalTime(TSTMP_FINISH);
		    
		    temp.add(INFOSPOKE);
		    temp.add(VERSION);
		    // The state code is parsed as a Double to match the keys of stateRefTbl; a code with
		    // no entry gives null.
		    temp.add(stateRefTbl.get(new Double(TRFCFM)));
		    temp.add(new Double(diffTime));
		    temp.add(TSTMP_START);
		    temp.add(TSTMP_FINISH);
		    temp.add(LINES_READ);
		    temp.add(OHSOURCE);
		    temp.add(SRCTYPE);
		    temp.add(OHDEST);
		    temp.add(JOBNAME);
		    temp.add(LOG_ID);
		    temp.add(REQUID);
		    temp.add(UPDMODE);
		    		    
		    // Rows are kept in sorted order by the run time at index 3; how many rows are kept is
		    // decided by addToSortedList.
		    addToSortedList(rptDDTbl,3,temp,5);
		    
		   /*
		    *  Count total number of request run in last measure period.
		    */
		    if(REQUID != null) {
		    	ohRunReqCount += 1;
		    }
		    /**
		     * Add all errored requests to the error DD list
		     */
		    if(TRFCFM.equals("5")) {
		    	 StringBuffer prepDD = new StringBuffer();
		    	ohErrRunReqCount += 1;

	    		    prepDD.append(INFOSPOKE);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(VERSION);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(stateRefTbl.get(new Double(TRFCFM)));
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(diffTime);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(TSTMP_START);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(TSTMP_FINISH);
	    		    prepDD.append(fieldSep);
	    		    // LINES_READ and OHSOURCE are separated like the other fields, so each value
	    		    // keeps its own column in the error line.
	    		    prepDD.append(LINES_READ);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(OHSOURCE);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(SRCTYPE);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(OHDEST);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(JOBNAME);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(LOG_ID);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(REQUID);
	    		    prepDD.append(fieldSep);
	    		    prepDD.append(UPDMODE);
	    		    prepDD.append(fieldSep);
	    		    
	    		    this.errDDList.add(prepDD.toString());
		    }
		   
		}
		
		/*
		 * compute loads per minute in measure period 
		 */
		double noOfMinutes = (double)(this.measurePeriod/60000);
		double ohRunReqCountPerMin =  ohRunReqCount / noOfMinutes;
		double ohErrRunReqCountPerMin =  ohErrRunReqCount / noOfMinutes;
		

		measureList.add(new Double(ohRunReqCount));
		measureList.add(new Double(ohRunReqCountPerMin));
		measureList.add(new Double(ohErrRunReqCount));
		measureList.add(new Double(ohErrRunReqCountPerMin));
		// If no row has a REQUID, the count is 0 and both averages are NaN.
		measureList.add(new Double(ohRunReqTimeCount/ohRunReqCount));
		measureList.add(new Double(ohLinesReadTotal/ohRunReqCount));
		printOut("MeasureList :::::: "+measureList);
		
		if(addMeasures) {
			this.addNewMeasure(measureList);
		}
		
		// The lines are appended to slowDDList; it is reset only by freeTest.
		this.makeDDForm(rptDDTbl,this.slowDDList);
		printOut("Slow req is : "+this.slowDDList);
	}
	
	/**
	 * This method is used to convert timestamp format to local timestamp.
	 * @param timeStamp timestamp to be converted to local time in format 'yyyymmdd.hhmmss'.
	 * @return the timestamp in local time.
	 */
	protected String makeLocalTime(String timeStamp) {
		String TSTMP_START = timeStamp;
	    // The fraction after the dot is dropped, so the input must contain a '.', or substring
	    // throws.
	    TSTMP_START = TSTMP_START.substring(0, TSTMP_START.indexOf("."));
		// "20240115123045" becomes "20240115_123045": eight date digits, an underscore, then the
		// time.
		String tempDate = TSTMP_START.substring(0, 8);
		String tempTime = TSTMP_START.substring(8,TSTMP_START.length());
		TSTMP_START = tempDate+"_"+tempTime;
		long millis = timeStampToMillsecond(TSTMP_START);
		TSTMP_START = converToLocalTimeStamp(millis);
		return TSTMP_START;
	}
	
	public void freeTest() {
		// The DD lists are replaced, not cleared, so a DD class still holding the old list
		// reference keeps the old lines.
		slowDDList = new ArrayList();
		errDDList = new ArrayList();
	}
	
	
	/**
	 * This method converts DD rows to an Arraylist of strings, joining the values of each row with the field separator.
	 * @param aDDTbl  A list of rows, each a list of values.
	 * @param aDDList A list to hold results for DD.
	 */
	protected void makeDDForm(ArrayList aDDTbl,ArrayList aDDList) {
		
			for(int i=0;i<aDDTbl.size();i++) {
				ArrayList dataRow = (ArrayList)aDDTbl.get(i);

				StringBuffer ddLine = new StringBuffer();
				for(int j=0;j<dataRow.size();j++){
					ddLine.append(dataRow.get(j));

					if(j != (dataRow.size() -1)) {
						ddLine.append(fieldSep);
					}
				}
				aDDList.add(ddLine.toString());
			}

	    }

	public static void main(String[] args) {
		BWOHDStatTest obj = new  BWOHDStatTest(args);
		Hashtable aPHash = new Hashtable();
		obj.debugComputeMeasures(aPHash,false);
	}	
}
