package unnamed;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapEnqStJco3Test extends AsAbapJco3Base {
	
	/**
	 * Separator between detail columns, shared by all instances and set once through
	 * double-checked locking on sync0.
	 */
	String	sysnr;
	String	user;
	String	pass;
	String	thisServer					= null;
	private final String	timeFormat					= "yyyyMMdd_HHmmss";

	// This tries to get complete info about the locks held in the system i.e.
	// type, owner, duration etc. 
	
	// Detailed diagnosis rows per lock type, one table per lock age range
	public Hashtable	asAbapEnqStMinsToHourDDHashtable	= new Hashtable();	// Locks up to One Hour 
	public Hashtable	asAbapEnqStHourToDayDDHashtable		= new Hashtable();	// 1 Hr to   24 hr 
	public Hashtable	asAbapEnqStMoreThanDayDDHashtable	= new Hashtable();	// More than One Day Locks	

	protected Hashtable		jCo3MeasureHashtable				= new Hashtable();

	private static String	sync0								= new String("x");
	private static final String exculsiveLocks="Exclusive locks";//  TYPE="E"
	private static final String exculsiveNonCumulativeLocks="Exclusive non-cumulative locks";  //TYPE="X"
	private static final String otherLocks="Other locks";                //TYPE=rest of TYPE
	private static final String allLocks="All locks";
	
	/**
	 * Fixed order of lock type keys; measure lists and report loops index by this order, and "All
	 * locks" must stay last.
	 */
	private static final ArrayList descArrayList=new ArrayList();          //Description;
	
	//This arraylist has the measures names of the each description
	public final static ArrayList debugMeasureNames =new ArrayList();

 
	 static
	    {
	    	//Setting Mesaures names  
	    	debugMeasureNames.add("No Of Locks");
			debugMeasureNames.add("Locks percent");
			debugMeasureNames.add("Five Mins To One Hour locks");
			debugMeasureNames.add("One Hour To One Day locks");
			debugMeasureNames.add("Locks Older Than One Day");

			descArrayList.add(exculsiveLocks);
			descArrayList.add(exculsiveNonCumulativeLocks);
			descArrayList.add(otherLocks);
			descArrayList.add(allLocks);
	    }

	
	public AsAbapEnqStJco3Test(String argv[]) {
		super(argv);
		  
		
		// Setting Mesaures Count 
		setMeasureCount(debugMeasureNames.size());
		// fieldSep is filled once; the second check inside the lock keeps two constructors from
		// both loading it.
		if(fieldSep.length()==0) {
			synchronized(sync0) {       	
				if(fieldSep.length()==0) {	
					EgTesterInfo egti = new EgTesterInfo("agent");
					fieldSep = egti.getDDSeparator1();
				}
			}
		}		
	}

	/**
	 * Reads all enqueue locks and returns, per lock type key, the five measures in
	 * debugMeasureNames order; returns null when the connection or the function call fails.
	 */
	Hashtable getENQInfo() {
		JCoFunction function = getFunction("ENQUEUE_READ");

		long lStrtTime = System.currentTimeMillis();

		if(function == null) {
			return null;
		}

		// Empty client and user filters ask for locks of every client and user.
		function.getImportParameterList().setValue("GCLIENT", "");
		function.getImportParameterList().setValue("GUNAME", "");
		
		try {
			setSessID();
			executeFunction(function, false);
		} catch (Exception e) {
			printOut("Error : Exception while executing ENQUEUE_READ : " + e.toString());
			logToErrorFile("ERROR", entity, "Error : Exception while executing ENQUEUE_READ : " + e.toString());
			e.printStackTrace();
			endSession();
			return null;
		}
		
		printOut("DEBUG : ENQUEUE_READ successfully executed in " + (System.currentTimeMillis() - lStrtTime) + " ms.");

		Hashtable hackResTbl=new Hashtable();

		JCoTable readTbl = function.getTableParameterList().getTable("ENQ");
				
		printOut("Number of records in SEQG3 table : "+readTbl.getNumRows());
		
		// Lock counts per lock type: all locks, 5 mins to 1 hr, 1 hr to 1 day, older than 1 day
		Hashtable numLocksTbl=new Hashtable();
		Hashtable fiveMinsToOneHrTbl=new Hashtable();
		Hashtable oneHrToOneDayTbl=new Hashtable();
		Hashtable moreThanOneDayTbl=new Hashtable();

		// Lock ages are measured against the system time of the SAP server
		ArrayList sysTimestamp = getSystemTimestamp();
		if (sysTimestamp == null) {
			endSession();
			return null;
		}
		// Server date and time are joined as "yyyyMMdd_HHmmss" so they parse with the same format
		// as each lock time.
		String sysTime = (String) sysTimestamp.get(0) + "_" + (String) sysTimestamp.get(1);
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		long sysTimeMillis = timeStampToMillsecond(sysTime, sdf);

		int nRows=readTbl.getNumRows();
		String tempType,trxName,mode,ownerVb,gClient,uName,ctid,g_date,g_time,backendIp,wp,sysNo,lockTime,colsStr;
		long diffInMins;
		Double currObj;
		ArrayList ddRows;
		for(int i=0;i < nRows;i++ ){
			readTbl.setRow(i);
			tempType = readTbl.getString("GMODE").trim();
			
			printOut("Type : "+tempType);
			trxName=readTbl.getString("GNAME").trim();
			mode=readTbl.getString("GMODE").trim();
			ownerVb=readTbl.getString("GUSRVB").trim();
			gClient=readTbl.getString("GCLIENT").trim();
			uName=readTbl.getString("GUNAME").trim();
			ctid=readTbl.getString("GTCODE").trim();
			g_date=removeString(readTbl.getString("GTDATE").trim(),"-");
			g_time=removeString(readTbl.getString("GTTIME").trim(),":");
			backendIp=readTbl.getString("GTHOST").trim();
			wp=readTbl.getString("GTWP").trim();
			sysNo=readTbl.getString("GTSYSNR").trim();
			lockTime=convertTimeStampForEG(g_date+"_"+g_time);

			// Lock age in whole minutes, truncated; a lock set at 101500 with server time 103000
			// on the same day gives 15.
			diffInMins=(sysTimeMillis - timeStampToMillsecond(g_date+"_"+g_time, sdf)) / 60000L;

			// Client and system number are quoted so leading zeros are kept as text in the detail
			// row.
			colsStr=trxName+fieldSep+mode+fieldSep+ownerVb+fieldSep+"\""+gClient+"\""+fieldSep+uName+fieldSep+ctid+fieldSep+backendIp+fieldSep+wp+fieldSep+"\""+sysNo+"\""+fieldSep+lockTime+fieldSep+diffInMins;
			
			if (tempType.equalsIgnoreCase("E")) {
				currObj=(Double)numLocksTbl.get(exculsiveLocks);
				numLocksTbl.put(exculsiveLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));

				// Exclusive locks count from more than 0 minutes, other types only from more than
				// 5, so a 3-minute "X" lock adds to the total but to no age range.
				if (diffInMins > 0 && diffInMins <=60){
					currObj=(Double)fiveMinsToOneHrTbl.get(exculsiveLocks);
					fiveMinsToOneHrTbl.put(exculsiveLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));
					ddRows=(ArrayList)asAbapEnqStMinsToHourDDHashtable.get(exculsiveLocks);
					if (ddRows==null) ddRows=new ArrayList();
					ddRows.add(colsStr);
					asAbapEnqStMinsToHourDDHashtable.put(exculsiveLocks, ddRows);
				}
				else if (diffInMins > 60 && diffInMins <=1440){
					currObj=(Double)oneHrToOneDayTbl.get(exculsiveLocks);
					oneHrToOneDayTbl.put(exculsiveLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));
					ddRows=(ArrayList)asAbapEnqStHourToDayDDHashtable.get(exculsiveLocks);
					if (ddRows==null) ddRows=new ArrayList();
					ddRows.add(colsStr);
					asAbapEnqStHourToDayDDHashtable.put(exculsiveLocks, ddRows);
				}
				else if (diffInMins > 1440){
					currObj=(Double)moreThanOneDayTbl.get(exculsiveLocks);
					moreThanOneDayTbl.put(exculsiveLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));
					ddRows=(ArrayList)asAbapEnqStMoreThanDayDDHashtable.get(exculsiveLocks);
					if (ddRows==null) ddRows=new ArrayList();
					ddRows.add(colsStr);
					asAbapEnqStMoreThanDayDDHashtable.put(exculsiveLocks, ddRows);
				}
			}

			else if (tempType.equalsIgnoreCase("X")) {
				currObj=(Double)numLocksTbl.get(exculsiveNonCumulativeLocks);
				numLocksTbl.put(exculsiveNonCumulativeLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));

				if (diffInMins > 5 && diffInMins <=60){
					currObj=(Double)fiveMinsToOneHrTbl.get(exculsiveNonCumulativeLocks);
					fiveMinsToOneHrTbl.put(exculsiveNonCumulativeLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));
					ddRows=(ArrayList)asAbapEnqStMinsToHourDDHashtable.get(exculsiveNonCumulativeLocks);
					if (ddRows==null) ddRows=new ArrayList();
					ddRows.add(colsStr);
					asAbapEnqStMinsToHourDDHashtable.put(exculsiveNonCumulativeLocks, ddRows);
				}
				else if (diffInMins > 60 && diffInMins <=1440){
					currObj=(Double)oneHrToOneDayTbl.get(exculsiveNonCumulativeLocks);
					oneHrToOneDayTbl.put(exculsiveNonCumulativeLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));
					ddRows=(ArrayList)asAbapEnqStHourToDayDDHashtable.get(exculsiveNonCumulativeLocks);
					if (ddRows==null) ddRows=new ArrayList();
					ddRows.add(colsStr);
					asAbapEnqStHourToDayDDHashtable.put(exculsiveNonCumulativeLocks, ddRows);
				}
				else if (diffInMins > 1440){
					currObj=(Double)moreThanOneDayTbl.get(exculsiveNonCumulativeLocks);
					moreThanOneDayTbl.put(exculsiveNonCumulativeLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));
					ddRows=(ArrayList)asAbapEnqStMoreThanDayDDHashtable.get(exculsiveNonCumulativeLocks);
					if (ddRows==null) ddRows=new ArrayList();
					ddRows.add(colsStr);
					asAbapEnqStMoreThanDayDDHashtable.put(exculsiveNonCumulativeLocks, ddRows);
				}
			}

			else {
				currObj=(Double)numLocksTbl.get(otherLocks);
				numLocksTbl.put(otherLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));

				// Other locks of up to one hour are counted but add no detail row, unlike the
				// longer ranges.
				if (diffInMins > 5 && diffInMins <=60){
					currObj=(Double)fiveMinsToOneHrTbl.get(otherLocks);
					fiveMinsToOneHrTbl.put(otherLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));
				}
				else if (diffInMins > 60 && diffInMins <=1440){
					currObj=(Double)oneHrToOneDayTbl.get(otherLocks);
					oneHrToOneDayTbl.put(otherLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));
					ddRows=(ArrayList)asAbapEnqStHourToDayDDHashtable.get(otherLocks);
					if (ddRows==null) ddRows=new ArrayList();
					ddRows.add(colsStr);
					asAbapEnqStHourToDayDDHashtable.put(otherLocks, ddRows);
				}
				else if (diffInMins > 1440){
					currObj=(Double)moreThanOneDayTbl.get(otherLocks);
					moreThanOneDayTbl.put(otherLocks, new Double((currObj!=null && !currObj.isNaN()) ? currObj.doubleValue()+1.0 : 1.0));
					ddRows=(ArrayList)asAbapEnqStMoreThanDayDDHashtable.get(otherLocks);
					if (ddRows==null) ddRows=new ArrayList();
					ddRows.add(colsStr);
					asAbapEnqStMoreThanDayDDHashtable.put(otherLocks, ddRows);
				}
			}				
		}

		double pcNumLocks,fiveMinsToOneHr,oneHrToOneDay,moreThanOneDay,numLocksCount;
		double allNumLocksFiveMinsToOneHr=0.0,allNumLocksOneHrToOneDay=0.0,allNumLocksMoreThanOneDay=0.0,allNumLocks=0.0,allPcNumLocks=0.0;
		ArrayList measuriList;

		for(int i=0;i<descArrayList.size();i++) {
			
			String currKey=(String)descArrayList.get(i);
			
			measuriList=new ArrayList();

			currObj=(Double)fiveMinsToOneHrTbl.get(currKey);
			fiveMinsToOneHr=(currObj!=null && !currObj.isNaN())?currObj.doubleValue():0.0;			
			
			currObj=(Double)oneHrToOneDayTbl.get(currKey);
			oneHrToOneDay=(currObj!=null && !currObj.isNaN()) ?currObj.doubleValue():0.0;			
		
			currObj=(Double)moreThanOneDayTbl.get(currKey);
			moreThanOneDay=(currObj!=null && !currObj.isNaN()) ?currObj.doubleValue():0.0;			
				
			currObj=(Double)numLocksTbl.get(currKey);
			numLocksCount=(currObj!=null && !currObj.isNaN()) ?currObj.doubleValue():0.0;			
			
			// Percent of all rows; with 8 locks of 40 the result is 20.0. With no rows this
			// divides by zero and gives NaN.
			pcNumLocks= numLocksCount / nRows * 100;					
			
			measuriList.add(new Double(numLocksCount));   
			measuriList.add(new Double(pcNumLocks));      
			measuriList.add(new Double(fiveMinsToOneHr));    
			measuriList.add(new Double(oneHrToOneDay));   
			measuriList.add(new Double(moreThanOneDay));  
			
			
			//Sums to get values for All locks or all Types...
			allNumLocksFiveMinsToOneHr+=fiveMinsToOneHr;
			allNumLocksOneHrToOneDay+=oneHrToOneDay;
			allNumLocksMoreThanOneDay+=moreThanOneDay;
			allNumLocks+=numLocksCount;
			allPcNumLocks+=pcNumLocks;
			
			printOut("Info  \t\t   :"+currKey);
			printOut("fiveMinCount   :"+fiveMinsToOneHr+", oneHourCount   :"+oneHrToOneDay+", oneDayCount    :"+moreThanOneDay+", numLockCount   :"+numLocksCount+", pctNumLock     :"+pcNumLocks);
			hackResTbl.put(currKey, measuriList);
		}	

		measuriList=new ArrayList();
		measuriList.add(new Double(allNumLocks));
		// -5.0 stands in the percent slot of "All locks" in place of a computed value.
		measuriList.add(new Double(-5.0));
		measuriList.add(new Double(allNumLocksFiveMinsToOneHr));
		measuriList.add(new Double(allNumLocksOneHrToOneDay));
		measuriList.add(new Double(allNumLocksMoreThanOneDay)); 
		hackResTbl.put(allLocks, measuriList);
		
		// The session is ended only after all rows are read from the function's table.
		endSession();

		return hackResTbl;
	}
	
	
	public void computeMeasures(Hashtable measure) {
		 	
 		// A fresh table each run, so a failed read leaves no measures from the run before.
 		jCo3MeasureHashtable = new Hashtable();

 		Hashtable hackResTbl=getENQInfo();
 		if(hackResTbl==null) {
 			return;
 		}
 		
 		 
 		ArrayList measureList;
		for (int i=0;i<descArrayList.size();i++) {
			
			String curKey=(String)descArrayList.get(i);
 			// Each list holds five Doubles, matching debugMeasureNames by index.
 			measureList = (ArrayList) hackResTbl.get(curKey);
 			
 			System.out.print("For the Info  :"+curKey);
			 
			for(int j=0;j<debugMeasureNames.size();j++){
			   	 
				System.out.print((String)debugMeasureNames.get(j)+" : "+((Double)measureList.get(j)).toString()+", ");
				
			}
			System.out.println();
 			
 			jCo3MeasureHashtable.put(curKey, measureList);
			
		}

		
		printOut(" asAbapEnqStMinsToHourDDHashtable  "+asAbapEnqStMinsToHourDDHashtable);
		printOut(" asAbapEnqStHourToDayDDHashtable  "+asAbapEnqStHourToDayDDHashtable);
		printOut(" asAbapEnqStMoreThanDayDDHashtable  "+asAbapEnqStMoreThanDayDDHashtable);

	}
 	
	protected Hashtable getMeasureHashtable() {
		return jCo3MeasureHashtable;
	}

	public void freeTest() {
		// Detail tables grow across runs in getENQInfo; they are emptied only here.
		asAbapEnqStMinsToHourDDHashtable = new Hashtable();			// Locks up to One Hour 
		asAbapEnqStHourToDayDDHashtable = new Hashtable();	// 1 Hr to   24 hr 
		asAbapEnqStMoreThanDayDDHashtable = new Hashtable();	// More than One Day Locks
	}

	
	public static void main(String av[]) {
		for(int i=0 ; i < av.length ; i++) {
			// Replaces the argument after "-password" with its decrypted form before the base
			// class reads the arguments.
			if(av[i].equalsIgnoreCase("-password")) {
				av[i + 1] = EgCrypt.decrypt(av[i + 1]);
				break;
			}
		}
		AsAbapEnqStJco3Test asAbapTest = new AsAbapEnqStJco3Test(av);
 		Hashtable hackResTbl=asAbapTest.getENQInfo();
 		
 		ArrayList measureList;
		for (int i=0;i<descArrayList.size();i++) {
 			String curKey=(String)descArrayList.get(i);
 			measureList = (ArrayList) hackResTbl.get(curKey);
 			
 			asAbapTest.printOut("For the Info  :"+curKey);
				for(int j=0;j<debugMeasureNames.size();j++){
 					asAbapTest.printOut((String)debugMeasureNames.get(j)+" : "+((Double)measureList.get(j)).toString());
			}
			
		}
		asAbapTest.printOut(" asAbapEnqStMinsToHourDDHashtable  "+asAbapTest.asAbapEnqStMinsToHourDDHashtable);
		asAbapTest.printOut(" asAbapEnqStHourToDayDDHashtable  "+asAbapTest.asAbapEnqStHourToDayDDHashtable);
		asAbapTest.printOut(" asAbapEnqStMoreThanDayDDHashtable  "+asAbapTest.asAbapEnqStMoreThanDayDDHashtable);

	}
}
