/*
 * Builds six counters for each task category: successes, failures and totals, plus each of these
 * per second over the measurement period. An extra "All" entry holds the sums.
 * debugComputeMeasures first resets measTbl and both detail tables, then moves the start time back
 * by timeSinceLastTest. It resolves task IDs to "category**GUID" through the TaskDetails cache and
 * queries Result rows created since the start time. Each category code is mapped through
 * CategoryMap and counted with incrementField. Rows for successful and failed tasks are stored per
 * category name in ddSuccessTbl and ddFailedTbl for SapB1TaskExecTest_DD. addNewMeasure is called
 * per category only when addMeasure is true.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports successful, failed and total task executions and their rates
 * per task category.
 */


public class SapB1TaskExecTest 
	extends SapB1Base
	{

	private String query;
	String TaskQuery = "";
	/**
	 * A static separator shared by all instances; it is filled once under the sync0 lock.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");
	public Hashtable ddSuccessTbl = new Hashtable();
	public Hashtable ddFailedTbl = new Hashtable();
	/**
	 * Any code not listed here, such as "2", is reported under "Unknown".
	 */
	public static final Hashtable CategoryMap = new Hashtable();

	static {
		CategoryMap.put("0","Health Check");
		CategoryMap.put("1","Database Maintenance");
		CategoryMap.put("3","System Tasks");
		CategoryMap.put("4","Corrective Tasks");
	}

	/**
	 * Set only by an instance whose constructor found the separator empty; other instances keep
	 * "".
	 */
	public String classname = "";
	String prevMeasTime = null;
	boolean isFirstTime = true;
	/**
	 * Maps a task ID to "category**GUID". Within this class entries are only added, so a task's
	 * cached category is kept for the object's lifetime.
	 */
	public Hashtable TaskDetails = new Hashtable();
	public Hashtable measTbl = new Hashtable();
	/**
	 * These indexes are positions in each category's list. measureCount must be at least 6, or the
	 * set calls for the rate indexes throw IndexOutOfBoundsException.
	 */
	public static final int SUCCESS_IDX = 0;
    public static final int FAILED_IDX = 1;
    public static final int TOTAL_IDX = 2;
    public static final int SUCCESS_RATE_IDX = 3;
    public static final int FAILED_RATE_IDX = 4;
    public static final int TOTAL_RATE_IDX = 5;
    double measurePeriodSecs = 0;

	
	public static void main( String []args)
	{
		SapB1TaskExecTest taskTest = new SapB1TaskExecTest( args );
		taskTest.debugComputeMeasures(new Hashtable(), false);
	}
		

	//==========================================================================

	public SapB1TaskExecTest( String[] inputArgs )
	{
		super(inputArgs);
		if( SapB1TaskExecTest.fieldSep.length() == 0 )
		{
			synchronized( SapB1TaskExecTest.sync0 )
			{
				if( SapB1TaskExecTest.fieldSep.length() == 0 )
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}    
		
			classname = this.getClass().getName();
		}
		// measurePeriod is taken as milliseconds, so 300000 gives 300.0 seconds, the divisor for
		// every rate.
		measurePeriodSecs = (this.measurePeriod / 1000.0);
		
	}

	//==========================================================================

	ArrayList getDefaultMeasList () {
		ArrayList measList = new ArrayList();
		for(int i = 0; i  < this.measureCount; i++) {
			measList.add(new Double(0.0));
		}
		return measList;
	}
	
	public void computeMeasures(Hashtable htblTakenAsInput)
	{
	
		this.debugComputeMeasures(htblTakenAsInput, true);
	}

	//==========================================================================
	public void debugComputeMeasures(Hashtable htblTakenAsInput, boolean addMeasure)
	{
		if(isFirstTime)
		{
			prevMeasTime = getCurrDateAndTime(System.currentTimeMillis());
			isFirstTime = false;
		}

		double tempt = timeSinceLastTest;		

		// New zeroed lists each run mean that counts never carry over between runs. "Unknown" is
		// removed so that it is reported only when it appears in this run.
		measTbl.put("Health Check", getDefaultMeasList());
		measTbl.put("Database Maintenance", getDefaultMeasList());
		measTbl.put("System Tasks", getDefaultMeasList());
		measTbl.put("Corrective Tasks", getDefaultMeasList());
		measTbl.put("All", getDefaultMeasList());
		measTbl.remove("Unknown");
		this.ddSuccessTbl.remove("Unknown");
		this.ddFailedTbl.remove("Unknown");
		
		this.ddSuccessTbl.put("Health Check", new ArrayList());
		this.ddFailedTbl.put("Health Check", new ArrayList());
		this.ddSuccessTbl.put("Database Maintenance", new ArrayList());
		this.ddFailedTbl.put("Database Maintenance", new ArrayList());
		this.ddSuccessTbl.put("System Tasks", new ArrayList());
		this.ddFailedTbl.put("System Tasks", new ArrayList());
		this.ddSuccessTbl.put("Corrective Tasks", new ArrayList());
		this.ddFailedTbl.put("Corrective Tasks", new ArrayList());

		
		
		if (tempt >= 0.1)
		{
			// The cast drops fractions, so 120.9 seconds moves the start back by 120000 ms.
			String newStartTime = getCurrDateAndTime(System.currentTimeMillis() - ((long)tempt)*1000);
			printOut("Measure period:" + this.measurePeriod + "new prev:" + newStartTime);
			printOut("system time in millisec" +  System.currentTimeMillis() );
			prevMeasTime = newStartTime;
		}
		long endTime = System.currentTimeMillis();		

		String taskCategory="";
		String taskGuid="";

		// The full task list is loaded only while the cache is empty; after that, unknown IDs are
		// fetched one at a time below.
		if (TaskDetails.size()<=0)
		{
			this.printOut("Getting all task details :");
			TaskQuery = "select ID, Category, GUID from task";
			ArrayList taskList = this.executeQuery(TaskQuery, 3);
			ArrayList rowList = null;
			String name = "";
			for(int i=0; i < taskList.size(); i++)
			{
				rowList = (ArrayList)taskList.get(i);
				
				// For example, category "1" and GUID "abc" are stored as "1**abc".
				name = (String)rowList.get(1)+"**"+(String)rowList.get(2);
				
				TaskDetails.put((String)rowList.get(0),name);

			}
		}				

		// The start time is compared as text, for example '2024-01-05 14:25:00'.
		query = "select Name,Description,Version,CreateTime,ExecuteStatus,TaskID from Result where CreateTime >= '"+prevMeasTime+"'";		
		
		///////////////////////////////////////////////
		//			Main Query		     //
		///////////////////////////////////////////////
		this.printOut("Exceuting Query: "+query);
		// Columns are read by position in the order of this select.
		ArrayList recordList = this.executeQuery(query, 6);
		ArrayList rowList = null;
		String name = "";
		String desc = "";
		String version = "";
		String createTime = "";
		String executeStatus="";
		String taskID="";

		this.printOut("Got " + recordList.size() + " rows.");		

		ArrayList taskCount = null;

		String info = "";

		for (int j = 0; j < recordList.size(); j++)
		{
			rowList = (ArrayList)recordList.get(j);

			name =  (String)rowList.get(0);
			desc =  (String) rowList.get(1);
			version =  (String) rowList.get(2);
			createTime =  (String) rowList.get(3);
			executeStatus =  (String) rowList.get(4); 
			taskID = (String) rowList.get(5);

			// A task with no row in the task table gets no cache entry, so it is queried again
			// each time it appears.
			if (!TaskDetails.containsKey(taskID))
			{
				printOut("Getting details of new task with ID " + taskID);
				TaskQuery = "select ID,Category,GUID from task where ID = '"+taskID+"'";
				ArrayList newTask = this.executeQuery(TaskQuery, 3);
				ArrayList newrowList = null;

				for(int i=0; i < newTask.size(); i++)
				{
					newrowList = (ArrayList)newTask.get(i);
					String newDetails = (String)newrowList.get(1)+"**"+(String)newrowList.get(2);
					TaskDetails.put((String)newrowList.get(0),newDetails);

				}
			}

			// This is null if the single-task lookup found no row; such a result row is skipped.
			String taskDetails = (String)TaskDetails.get(taskID);
			if (taskDetails == null)
				continue;
			// Every '*' counts as a delimiter and empty tokens are skipped, so "1**abc" yields "1"
			// then "abc". An empty category leaves a single token, and the second nextElement then
			// throws NoSuchElementException.
			StringTokenizer st = new StringTokenizer(taskDetails, "**");
			taskCategory = (String) st.nextElement();
			// Trimming lets a padded code such as "1 " still match a CategoryMap key.
			taskCategory = taskCategory.trim();
			taskGuid = (String) st.nextElement();

			if(CategoryMap.containsKey(taskCategory))
			{
				taskCategory = (String) CategoryMap.get(taskCategory);
			}
			else
			{
				// The error is logged once for each result row whose code is unmapped, not once
				// per run.
				super.logToErrorFile("ERROR",(this.entity + " : " + this.reportingName),"Error : Category code "+taskCategory+" could not be mapped");

				this.printOut("Error : Category code "+taskCategory+" could not be mapped");
				// "Unknown" gets its measTbl and detail-table entries when first seen in a run.
				taskCategory = "Unknown";
				if (!measTbl.containsKey(taskCategory))
				{
					measTbl.put(taskCategory, getDefaultMeasList());
					this.ddSuccessTbl.put(taskCategory, new ArrayList());
					this.ddFailedTbl.put(taskCategory, new ArrayList());
				}
			}

			// Status "0" counts as a success and "1" as a failure, while any other value adds only
			// to the total. For example, statuses 0, 1 and 2 give success 1, failed 1 and total 3.
			if (executeStatus.equals("0"))
			{			
				incrementField(taskCategory,SUCCESS_IDX);
				incrementField("All",SUCCESS_IDX);
				((ArrayList)this.ddSuccessTbl.get(taskCategory)).add(
						  name+fieldSep+desc+fieldSep+version+fieldSep+taskCategory+fieldSep+taskGuid);
			}
			else if (executeStatus.equals("1"))
			{
				incrementField(taskCategory,FAILED_IDX);
				incrementField("All",FAILED_IDX);
				((ArrayList)ddFailedTbl.get(taskCategory)).add(
						  name+fieldSep+desc+fieldSep+version+fieldSep+taskCategory+fieldSep+taskGuid);	
			}
			
			// Totals are kept per category and for "All".
			incrementField(taskCategory,TOTAL_IDX);
			incrementField("All",TOTAL_IDX);

		}		

		// Calculating Rates...

		for ( Enumeration e = measTbl.keys(); e.hasMoreElements(); )
		{
			info = (String)e.nextElement();
			taskCount = (ArrayList) measTbl.get(info);
			Double sCount = (Double)taskCount.get(SUCCESS_IDX);
			Double fCount = (Double)taskCount.get(FAILED_IDX);
			Double tCount = (Double)taskCount.get(TOTAL_IDX);

			// round returns text, which the Double constructor parses. For example, 6 successes
			// over 300 seconds gives 0.02.
			taskCount.set(SUCCESS_RATE_IDX, new Double(round((sCount.doubleValue()/measurePeriodSecs),3)));
			taskCount.set(FAILED_RATE_IDX, new Double(round((fCount.doubleValue()/measurePeriodSecs),3)));
			taskCount.set(TOTAL_RATE_IDX, new Double(round((tCount.doubleValue()/measurePeriodSecs),3)));
			printOut("-----------------------------------------------");
			printOut("Measures for info '" + info + "'");
			printOut(taskCount.toString());

			printOut("Successful Tasks DD : ");
			printOut((ArrayList)this.ddSuccessTbl.get(info) + "");
			
			printOut("Failed TasksDD : ");
			printOut((ArrayList)this.ddFailedTbl.get(info) + "");
			printOut("-----------------------------------------------");
			if (addMeasure) {
			addNewMeasure(info, taskCount);
			}
		}

		printOut("Successful Tasks DD : ");
		printOut(this.ddSuccessTbl + "");
		
		printOut("Failed TasksDD : ");
		printOut(this.ddFailedTbl + "");							

	}

	/**
	 * The category must already be in measTbl, or get returns null and the next line throws
	 * NullPointerException. The Double at the index is replaced by a new one holding the value
	 * plus 1.
	 */
	public void incrementField(String category, int field) {
		printOut("deep debug : incrementing for category "+ category + " and field index " + field);		
		printOut("measTbl is "+measTbl);
		ArrayList tempList = (ArrayList) measTbl.get(category);		
		Double tempDouble = (Double) tempList.get(field);
		double temp = tempDouble.doubleValue();
		temp = temp + 1;
		tempList.set(field,new Double(temp));
	}
//==========================================================================
	public String getCurrDateAndTime(long subtractSecs)
	{

		String dateString2 = null;
		Date date2;

		try
		{
			// The argument is an epoch time in milliseconds, despite its name.
			date2 = new Date(subtractSecs);

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateString2 = sdf2.format(date2);
			this.printOut(dateString2);
		}
		catch(Exception e)
		{
			this.printOut("Got exception while converting time....");
		}
			// Returns null if formatting threw, and the tokenizer in the caller's query setup
			// depends on a non-null value.
			return dateString2;
	}	
}  

//=======End of Class======
