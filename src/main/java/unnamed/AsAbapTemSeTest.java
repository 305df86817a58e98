package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * AsAbapTemSeTest
 * Test Class to compute TemSe object and data rates on ABAP
 */
public class AsAbapTemSeTest extends AsAbapTblBase 
{

	/**
	 * The following static constants and the static table define the index into the ArrayList 
	 * and the mapping between field names, indexes and order of request fields from the RFC call
	 */
	public static final int DNAME = 0;
	/**
	 * These index values must match the order of fieldNamesList, because getTblData returns fields
	 * in the order they were requested.
	 */
	public static final int DSIZE = 1;
	public static final int DSTOTYP = 2;

	// Default information and measures for Trend Information, default computation is with zero.
	//hashtable is to notify the constructor which Trend information has to have zero as default measure
	private Hashtable defaultHashtable = new Hashtable();
	//Hashtable holding a measure of -5 for each Trend information, sent when no timestamps are available
	private Hashtable defaultMinusFiveHashtable = new Hashtable();
	//ArrayList that holds the field names to be queried. Shall be used for passing to field list
	public static final ArrayList fieldNamesList = new ArrayList();
	//The fields that will contain the start time for the computeMeasures method
	String startDate = null;
	String startTime = null; 

	static{
		fieldNamesList.add("DNAME"); 
		fieldNamesList.add("DSIZE");
		fieldNamesList.add("DSTOTYP");
	}
	/**
	 * Class Constructor
	 * @param args A String array containing command line parameters
	 */
	public AsAbapTemSeTest(String [] args) 
	{
		super(args);
		// The five measures are, in order: total, spool, job and HR object rates, then the data
		// rate.
		setMeasureCount(5);
		defaultInfoAndMeasures();
	}
	
	/**
	 * Method to format the field names list into a CSV to be passed to getTblData
	 * @return String CSV formatted string containing fieldnames. Ex1: "DNAME,DSIZE,DSTOTYP" etc.
	 */
	private String getFldCSV()
	{	
		StringBuffer returnString = new StringBuffer();
		int a =0;
		// Every name except the last is followed by a comma. This assumes the list is not empty;
		// an empty list would call get(-1).
		for (a=0; a<fieldNamesList.size()-1;a++)
		{
			returnString.append((String)fieldNamesList.get(a)).append(",");
		}
		returnString.append((String)fieldNamesList.get(a));
		printOut("DEEP DEBUG : fields CSV is " + returnString.toString());
		return returnString.toString();
	}
	
	/**
	 * Method to compute the measures in an ABAP TEMSE.
	 * The test uses the timestamp column DCRETIME as the variable to delimit successive calls.
	 * The end time of the previous call is used as the start time; the end time is the current system time.
	 * We query the system between these two times computing the rates across the two timestamps.
	 * @param setData Hashtable Contains values of profile parameter
	 * @param sendingMeasures whether the computed measures are added
	 */
	 void debugComputeMeasures(Hashtable setData, boolean sendingMeasures)
	{
		Hashtable rateTbl = new Hashtable();
		ArrayList dateTimeList = null;
		String endDate = null;
		String endTime = null;
		// The start timestamp is looked up only on the first run; after that, each run starts
		// where the previous one ended.
		if (startDate==null && startTime==null)
		{
			//The startDate and startTime have not been set, so get them from the recorded timestamps
			dateTimeList = getEndAndStartTimestamps();			
			defaultInfoAndMeasureswithMinusFive();

			// When no stored timestamps are available, every type is reported with -5 and no table
			// is queried.
			if (dateTimeList == null)
			{
				Enumeration minusFiveHashtable=defaultMinusFiveHashtable.keys();
				while(minusFiveHashtable.hasMoreElements())
				{
					String tempDbName = (String)minusFiveHashtable.nextElement();
					ArrayList dataToSend = (ArrayList)defaultMinusFiveHashtable.get(tempDbName);
					System.out.println("Info :" + getMappedInfo(tempDbName)+"  ArrayList :"+dataToSend);
					if(sendingMeasures)
					{
						addNewMeasure(getMappedInfo(tempDbName),dataToSend);
					}
				}
				printOut("dateTimeList  is null ,test returned ");
				logToErrorFile("ERROR  :", reportingName + " : "+entity, " dateTimeList  is null ,test returned ");
				return;		
			}
			startDate = (String)dateTimeList.get(2);
			startTime = (String)dateTimeList.get(3);
		}
		dateTimeList = getSystemTimestamp(); //for end timestamp
		if (dateTimeList==null)
		{
			printOut("currentTimeArrayList  is null ,test returned ");
			logToErrorFile("ERROR  :", reportingName + " : " +entity, " currentTimeArrayList  is null ,test returned ");
			return;
		}
		endDate = (String)dateTimeList.get(0);
		endTime = (String)dateTimeList.get(1);
		//Append 00 to each of the dates and times.
		String s_startDateTime = "DCRETIME >= '" + startDate + startTime + "00' ";
		String s_endDateTime = "AND DCRETIME <= '" + endDate + endTime + "00' ";
		//Once the queries have been written out, set the last read start time to the end time that was just read so that subsequent instances will always get greater timestamps
		startDate = endDate;
		startTime = endTime;
		//Populate arraylist and call getTblData
		ArrayList whereList = new ArrayList();
		whereList.add(s_startDateTime);
		whereList.add(s_endDateTime);
		
		printOut("DEBUG : Wherelist is " + whereList.toString());
		
		ArrayList finalList = getTblData("TST01", getFldCSV(), whereList);
		printOut("DEBUG : Got " + finalList.size() + " rows of table data");
		ArrayList tempRow=null;
		String tempDName=null, tempType=null;
		double tempDSize=0.0;
		Object tempObj;
		//Loop to populate the hashtable
		for (int a=0;a<finalList.size();a++)
		{
			tempRow = (ArrayList)finalList.get(a);
			tempType = (String)tempRow.get(DSTOTYP);
			//Compute totals only - convert later to rate
			Hashtable tempTbl = (Hashtable)rateTbl.get(tempType);
			if (tempTbl==null)
			{
				tempTbl = new Hashtable();
				tempTbl.put("TOT_RATE", new Double(0.0));
				tempTbl.put("SPO_RATE", new Double(0.0));
				tempTbl.put("JOB_RATE", new Double(0.0));
				tempTbl.put("HR_RATE", new Double(0.0));
				tempTbl.put("DATA_RATE", new Double(0.0));
				rateTbl.put(tempType,tempTbl);
			}
			//Increment Total count
			incrementTbl (tempTbl, "TOT_RATE", 1.0);
			//Check and spool type
			tempDName = (String)tempRow.get(DNAME);
			// Only the first matching category is counted, checked in the order spool, job log,
			// HR. A name containing both SPOOL and HR is counted only as spool.
			if (tempDName.indexOf("SPOOL")>-1 || tempDName.indexOf("spool")>-1)
			{
				incrementTbl (tempTbl, "SPO_RATE", 1.0);
			}
			//Check and jobs type
			else if (tempDName.indexOf("JOBLG")>-1 || tempDName.indexOf("joblg")>-1)
			{
				incrementTbl (tempTbl, "JOB_RATE", 1.0);
			}
			//Check and hr type
			else if (tempDName.indexOf("HR")>-1 || tempDName.indexOf("hr")>-1)
			{
				incrementTbl (tempTbl, "HR_RATE", 1.0);
			}
			//Get DSize and increment total
			tempDName = (String)tempRow.get(DSIZE);
			try
			{
				tempDSize = Double.parseDouble(tempDName);
			}
			catch (NumberFormatException nfe)
			{
				printOut("ERROR : NFE while parsing size value " + tempDName + " : " + nfe.toString());
				logToErrorFile("ERROR", entity,"ERROR : NFE while parsing size value " + tempDName + " : " + nfe.toString());
				// An unparsable size counts as 0 bytes but the row still counts toward the object
				// totals.
				tempDSize = 0;
			}
			incrementTbl (tempTbl, "DATA_RATE", tempDSize);
		}
		printOut("Post processing and adding metrics : ");
		//Now post process and add metrics
		Enumeration e = rateTbl.keys();
		// The rates are per second over measurePeriod and not over the actual queried window. For
		// example, 60 objects in a 300000 ms period gives 0.2 per second. A period under 1000 ms
		// makes the interval 0 and the rates Infinity or NaN.
		int interval = (int)measurePeriod/1000; //Used for Computation
		ArrayList tempArr=null;
		Hashtable queryTbl = new Hashtable();
		while (e.hasMoreElements())
		{
			 tempType = (String)e.nextElement();
			 Hashtable tempTbl = (Hashtable)rateTbl.get(tempType);
			 printOut("Post processing and Adding measure for temse type " + tempType);
			 tempArr = new ArrayList();
			 //Getting values and calculating rate
			 //Total
			 tempDSize = ((Double)tempTbl.get("TOT_RATE")).doubleValue();
			 tempObj = new Double(tempDSize/(double)interval); 
			 tempArr.add(tempObj);
			 printOut("Total object rate = " + tempObj.toString());
			 //Spool
			 tempDSize = ((Double)tempTbl.get("SPO_RATE")).doubleValue();
			 tempObj = new Double(tempDSize/(double)interval); 
			 tempArr.add(tempObj);
			 printOut("Spool object rate = " + tempObj.toString());
			 //Job
			 tempDSize = ((Double)tempTbl.get("JOB_RATE")).doubleValue();
			 tempObj = new Double(tempDSize/(double)interval); 
			 tempArr.add(tempObj);
			 printOut("Job object rate = " + tempObj.toString());
			 //HR
			 tempDSize = ((Double)tempTbl.get("HR_RATE")).doubleValue();
			 tempObj = new Double(tempDSize/(double)interval); 
			 tempArr.add(tempObj);
			 printOut("HR object rate = " + tempObj.toString());
			 //Data
			 tempDSize = ((Double)tempTbl.get("DATA_RATE")).doubleValue();
			 // Bytes are converted to MB per second. For example, 10485760 bytes over 10 s gives
			 // 1.0.
			 tempObj = new Double(tempDSize/(interval*1024.0*1024.0)); 
			 tempArr.add(tempObj);
			 printOut("Data rate = " + tempObj.toString() + " mb/sec");
			 queryTbl.put(tempType,tempArr);
		}//While
		System.out.println("measHashtable   :"+queryTbl);
		//Add any measures not computed...!
		e = defaultHashtable.keys();
		// Only types F, D and * are reported. Any other storage type that was computed is dropped,
		// and a missing type is sent as zeros.
		while(e.hasMoreElements())
		{
		String typeCurrent = (String)e.nextElement();
			if(queryTbl.containsKey(typeCurrent))
			{
				ArrayList tempTblcall_2=(ArrayList)queryTbl.get(typeCurrent);
				System.out.println("Info :" + getMappedInfo(typeCurrent)+"  ArrayList :"+tempTblcall_2);
				if(sendingMeasures)
					addNewMeasure(getMappedInfo(typeCurrent),tempTblcall_2);
			}
			else
			{
				ArrayList tempTbl =(ArrayList)defaultHashtable.get(typeCurrent);
				System.out.println("Info :" + getMappedInfo(typeCurrent)+"  ArrayList :"+tempTbl);
				if(sendingMeasures)
				addNewMeasure(getMappedInfo(typeCurrent),tempTbl);
			}
		}

	}
	public String getMappedInfo(String Owner)
	{
		String mappingString=" ";
		mappingString=Owner;
		// Only F, D and * have names; every other code becomes "Other", so the initial assignment
		// of Owner is always overwritten.
		if(Owner.equalsIgnoreCase("F"))
			mappingString="File";
		else if(Owner.equalsIgnoreCase("D"))
			mappingString="Database";
		else if(Owner.equalsIgnoreCase("*"))
			mappingString="File system/database";
		else
			mappingString="Other";
		return mappingString;
	}
	public void incrementTbl(Hashtable inputTable, String Column, double countVal)
	{
		// The column must already hold a Double; a missing column throws NullPointerException.
		Double Dval = (Double) inputTable.get(Column);
		double dval  =  Dval.doubleValue();
		inputTable.put(Column,new Double(dval+countVal));
	}
  /**
   * Method to be implemented by the test to compute desired measures.
   * @param setData Hashtable Contains values of profile parameter
   */
	@Override
	public void computeMeasures(Hashtable setData)
	{
		debugComputeMeasures(setData,true);
	}

	private void defaultInfoAndMeasures()
	{
		//Trend informations get zero as default measure
		ArrayList  zeroMeasures= new ArrayList ();
		zeroMeasures.add(new Double (0.0));
		zeroMeasures.add(new Double (0.0));
		zeroMeasures.add(new Double (0.0));
		zeroMeasures.add(new Double (0.0));
		zeroMeasures.add(new Double (0.0));
		defaultHashtable.put("F",zeroMeasures);
		// All three types share one list instance, so changing it would change the defaults for
		// every type.
		defaultHashtable.put("D",zeroMeasures);
		defaultHashtable.put("*",zeroMeasures);
	}	
	private void defaultInfoAndMeasureswithMinusFive()
	{
		//Trend informations get -5 as default measure
		ArrayList  zeroMeasures= new ArrayList ();
		zeroMeasures.add(new Double (-5.0));
		zeroMeasures.add(new Double (-5.0));
		zeroMeasures.add(new Double (-5.0));
		zeroMeasures.add(new Double (-5.0));
		zeroMeasures.add(new Double (-5.0));
		defaultMinusFiveHashtable.put("F",zeroMeasures);
		defaultMinusFiveHashtable.put("D",zeroMeasures);
		defaultMinusFiveHashtable.put("*",zeroMeasures);
	}	
  /**
   * A main method for debugging purposes 
   */
	public static void main(String[] args)
	{
		for( int i=0; i < args.length; i++ ) {
	      if( args[i].equalsIgnoreCase("-password") ) {
	        args[i+1] = EgCrypt.decrypt(args[i+1]);
	        break;
	      }
		}
		AsAbapTemSeTest as = new AsAbapTemSeTest (args);
		int a=0;
		// Runs four times, ten seconds apart, without sending measures, so the start time carries
		// forward between runs.
		while (a++<4)
		{
			as.debugComputeMeasures(new Hashtable(), false);
			try
			{
				Thread.sleep(10000);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
