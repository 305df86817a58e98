/*
 * Reads workflow templates from table OWMG and workflow instances from table OWFI through
 * executeQuery, counts instances per template name by status letter, and reports the counts with
 * addNewMeasure. debugComputeMeasures does all of this. It caches template rows in TemplateId,
 * then tallies G and C instances with no time filter. It then tallies F, Q and E instances that
 * ended after a window start, keeping a "count@@status" entry per name in TemplateId1. Finally it
 * turns each name's entry into eight numbers. The window start is kept in prevMeasTime and
 * prevMeasTime1 between calls and moves back by timeSinceLastTest on each run. freeTest clears
 * both caches so the next run reloads the templates.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * Caches, detail lists and the measurement window are instance fields, so they persist from one
 * debugComputeMeasures call to the next on the same instance.
 */
public class SapB1WorkflowTest extends SapB1Base
{   
    
    /**
     * Template query text, set on every run and reused by both cache reloads inside the loops.
     */
    private String query_OWMG;
    private String query_OWFI;
    /**
     * Query for finished instances (F, Q, E), with three positional parameters bound from the
     * window start.
     */
    private String query;
    
    private String database;
    
    /**
     * Separator placed between the fields of each detail row. It is static, so the first
     * constructor fills it once and every instance shares it.
     */
    protected static String fieldSep = new String("");
    /**
     * Lock for that one-time fill; being static, every instance synchronizes on the same monitor.
     */
    protected static String sync0 = new String("x");
    
    //to set the start and end time tested on current test execution. 
    ArrayList elemList = null;
    /**
     * Date part (yyyy-MM-dd) of the window start, bound twice into the finished-instance query.
     */
    String prevMeasTime = null;
    /**
     * Time part of the window start as HHmm digits without a colon, e.g. a time of 14:05:30 is
     * stored as 1405.
     */
    String prevMeasTime1 = null;
    /**
     * Makes the first run seed the window start with the current time.
     */
    boolean isFirstTime = true;

    
    /**
     * Day-first pattern with 12-hour hh, unlike the 24-hour yyyy-MM-dd HH:mm:ss used for the
     * durations.
     */
    private static String myDatePattern=("dd/MM/yyyy hh:mm:ss");
	public final  SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    /**
     * Holds two kinds of entries. An OWMG TemplateID maps to the string
     * "Name**Version**StartType". Once rows are counted, a template name maps to the detail-row
     * list that was current when that name was last updated. Lookups by TemplateID cast the value
     * to String.
     */
    public  Hashtable TemplateId = new Hashtable();
	/**
	 * Detail rows for status G. The list restarts on the first OWFI row of each run, and whenever
	 * a name not yet in TemplateId1 starts a new group.
	 */
	public  ArrayList ddProgress=new ArrayList();
	/**
	 * Detail rows for C, F, Q and E. Each list restarts only when a name missing from a non-empty
	 * TemplateId1 appears under that status.
	 */
	public  ArrayList ddCancelling=new ArrayList();
	public  ArrayList ddCompleted=new ArrayList();
	public  ArrayList ddError=new ArrayList();
	public  ArrayList ddCancelled=new ArrayList();
	/**
	 * Distinct OWMG Name values in first-seen order. The list is filled only while TemplateId is
	 * empty and drives the final reporting loop.
	 */
	public  ArrayList  arrTemName=new ArrayList();
	public  Hashtable TemplateId1 = new Hashtable();
	/**
	 * The eight measure values for one template name, rebuilt for each name in the reporting loop.
	 */
	public ArrayList  mList=new ArrayList();
	public ArrayList  arrRow=new ArrayList();
	
    /**
     * Passes args to the base, then fills the shared separator with double-checked locking. The
     * outer test skips the lock once the separator is set. The inner test stops a thread that
     * waited on sync0 from fetching it again.
     */
    public SapB1WorkflowTest(String[] args)
    {
        super(args);
        if (fieldSep.length() == 0)
        {
            synchronized(sync0)
            {
                if (fieldSep.length() == 0)
                {
                    // The separator comes from the tester info built for "agent".
                    EgTesterInfo egTesterInfo1 = new EgTesterInfo("agent");
                    fieldSep = egTesterInfo1.getDDSeparator1();

                }
            }
        }
        printOut(this.getClass().getName());
    }
    
    /**
     * Runs one pass from the command line with addMeasures false, so the results are only printed.
     */
    public static void main(String[] args)
    {
        SapB1WorkflowTest test = new SapB1WorkflowTest(args);
        Hashtable measures = new Hashtable();
        test.debugComputeMeasures(measures, false);        
    }
    
    /**
     * Reporting entry: the same pass with addMeasures true, so every known template name yields an
     * addNewMeasure call.
     */
    public void computeMeasures(Hashtable measures)
    {
        debugComputeMeasures(measures, true);
    }
    
    
    /**
     * After the base cleanup, drops both tables so the next run re-queries OWMG and rebuilds the
     * name/status entries. arrTemName is kept.
     */
    public void freeTest()
    {
       super.freeTest();

        
        TemplateId = new Hashtable();
        TemplateId1 = new Hashtable();
    }
    
	
    /**
     * The stages must run in this order: move the window start, load templates into TemplateId if
     * it is empty, tally G and C rows, tally F, Q and E rows that ended after the window start,
     * then report per name. The counters are local and restart at zero on each call. The detail
     * lists and TemplateId1 live on the instance. Parse and query failures are printed and the
     * pass goes on.
     */
    public void debugComputeMeasures(Hashtable measures, boolean addMeasures)
    {
      printOut ("port: " + portNo + " host: "+ hostIpAddress + this.getClass().getName());
      String StartDate = "";
      String EndDate = "";
  	  String StartTime="";
      String EndTime = "";
      String Duration = "";
      String IsAutoStat = "";
      String TemplateID = "";
      String Status = "";
  	  String acVal = "";
      String louTime = "";
      String dtAudit = "";
      String Creator = "";
      String Name = "";
      String endDateTime = "";
      double countcanclg=0;
      double countcancelled =0;
      double countcmpleted=0;
      double countinprgrs=0;
      double countError=0;
      
      // First call only: the window start becomes now, split into the yyyy-MM-dd date and the HHmm
      // time.
      if (isFirstTime)
       {
    	 prevMeasTime = getCurrDateAndTime(System.currentTimeMillis());
    	 // Takes HH:mm from the time part and removes the colon: "14:05:30" gives "14:05", then
    	 // "1405".
    	 prevMeasTime1=prevMeasTime.split(" ")[1].substring(0, 5).replace(":","");
    	 prevMeasTime= prevMeasTime.split(" ")[0];
         isFirstTime = false;
         } 
    //INPUT parameter -timeSinceLastTest   
       double intervalmeas = timeSinceLastTest;
       // When the interval is at least 0.1, the window start becomes now minus that many seconds.
       // The long cast drops the fraction first, so 90.7 moves it back 90000 ms. Smaller values
       // keep the previous start.
       if (intervalmeas >= 0.1)
       {
      // new prev and current value will pass tro next execution. 
       long  currentTime = System.currentTimeMillis();
       long oldtime = currentTime - ((long)intervalmeas)*1000;
       String currentTimeStamp =  getCurrDateAndTime(oldtime);
       double duration = measurePeriod;
       printOut("Measure period:" + duration  + "new prev:"+currentTimeStamp);
       prevMeasTime = currentTimeStamp.split(" ")[0];
       prevMeasTime1=currentTimeStamp.split(" ")[1].substring(0, 5).replace(":","");
       }

	   long newtime = System.currentTimeMillis();
       int ss = 0;
  	   // Starts as an empty list, so when TemplateId is already cached the fill loop below runs
  	   // zero times.
  	   ArrayList outList_OWMG = new ArrayList();
  	   ArrayList outList_OWFI = null;
  	   ArrayList strList = null;
  	 
  	  //Fetch Query from OWMG(Workflow Template)
       query_OWMG = "select TemplateID,Name,Version,StartType from OWMG";
       // Templates are queried only while the cache is empty, four columns per row in select-list
       // order.
       if(TemplateId.size() <= 0)
     	  outList_OWMG = executeQuery(query_OWMG, 4);
       if(TemplateId.size() <= 0){
      	  for(int z=0;z<outList_OWMG.size();z++)
    		  {
    			  ArrayList arrOWMG = (ArrayList)outList_OWMG.get(z);
                  // key format: Name**Version**StartType
                  String key1 = arrOWMG.get(1)+"**"+arrOWMG.get(2)+"**"+arrOWMG.get(3);
                     // Adds each Name once; the contains test keeps repeated names out, and the
                     // first row is always added.
                     if (z == 0)
                     {  
                     arrTemName.add(arrOWMG.get(1));
                     }
                     else
                     {
                      if(!arrTemName.contains(arrOWMG.get(1))) 
                                    arrTemName.add(arrOWMG.get(1));
                     }
                     // Hashtable rejects null keys and values, so a row with a null TemplateID
                     // throws here.
                     TemplateId.put(arrOWMG.get(0), key1);
    		  }
   
            }
    // Open instances: G and C rows, read with no time filter on every run.
    query_OWFI = "select Creator,StartDate,EndDate,StartTime,EndTime,IsAutoStar,TemplateID,Status from OWFI where Status IN('G','C')";

    printOut("hashtable: " + TemplateId.size());
         
   //OWFI TABLE 
    outList_OWFI=null;
  	// Eight columns per row; the loop below reads them by index in select-list order.
  	outList_OWFI = executeQuery(query_OWFI, 8);
    ArrayList outList = null;
	try
    	{
	    for(int i=0;i<outList_OWFI.size();i++)
			{
			ArrayList arrOWFI = (ArrayList)outList_OWFI.get(i);
            ArrayList outrows = new ArrayList();
			Creator = (String)arrOWFI.get(0);
            outrows.add(Creator);
			StartDate = arrOWFI.get(1).toString();
            outrows.add(StartDate);
			EndDate = (String)arrOWFI.get(2);
            outrows.add(EndDate);
			StartTime = (String)arrOWFI.get(3);
            outrows.add(StartTime);
			EndTime = (String)arrOWFI.get(4);
            outrows.add(EndTime);
			IsAutoStat = (String)arrOWFI.get(5);
		    outrows.add(IsAutoStat);
			TemplateID = (String)arrOWFI.get(6);
            outrows.add(TemplateID);
 			Status = (String)arrOWFI.get(7);
 		    outrows.add(Status);
            
            // Keeps only the date part; the time comes from StartTime.
            String remString = StartDate.split(" ")[0];
            StringBuilder time = new StringBuilder(StartTime);
     	    // Pads StartTime by length: "930" becomes "9:30:00" and "1415" becomes "14:15:00".
     	    // Other lengths pass through unchanged. append changes the builder in place, so the
     	    // discarded toString result loses nothing.
     	    if(time.length() == 3)
     	    {
    		time.insert(1, ":");
    		time.append(":00").toString();
     	    }
     	  else if(time.length() == 4)
     	   {
     		time.insert(2, ":");
     		time.append(":00").toString();
     	    }

    	String startDateTime = remString +" "+time;
    	
    	// A null or empty EndDate leaves endDateTime empty, and the duration then runs to the
    	// current time.
    	if(EndDate != null && !EndDate.equals(""))
    	{
        String remString1 = EndDate.split(" ")[0]; //yyyy-MM-dd
        StringBuilder time1 = new StringBuilder(EndTime != null ? EndTime : "");
        if(time1.length() == 3)
        {
   		    time1.insert(1, ":");
   		    time1.append(":00").toString();
        }
        else if(time1.length() == 4)
        {
   		    time1.insert(2, ":");
   		    time1.append(":00").toString();
    	}
	    endDateTime = remString1 +" "+time1;
    	}
    	else
    	{
    	endDateTime = "";
    	}
	    Date startDate = new Date();
	    Date endDate = new Date();
	    Date currentDate = new Date();
	    Date currentDate1 = new Date();
	    // 24-hour pattern that accepts the rebuilt strings, including a one-digit hour such as
	    // "9:30:00".
	    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
	    SimpleDateFormat myFormat1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	    // If parsing fails, the Date objects keep the time at which they were created, so the
	    // duration comes out near zero.
	    try
	     {
		 startDate =  myFormat.parse(startDateTime);
		 myFormat1.parse(startDateTime);
	
         if(EndDate != null && !EndDate.equals(""))
         {
		  endDate = myFormat.parse(endDateTime);    
		  currentDate = mySDF.parse(endDateTime);
         }
         else
         {
		  // Formatting and parsing again drops the milliseconds, so "now" is compared at
		  // whole-second precision.
		  endDate = myFormat.parse(myFormat.format(new Date()));
		  EndDate = null;
         }
	     }
    catch (ParseException e1)
    {
	   e1.printStackTrace();
    }
   //Duration CALCULATION
	long diffInMillis = endDate.getTime() - startDate.getTime();
    // TimeUnit conversion truncates toward zero, e.g. 125000 ms gives 2 minutes. Only diffm goes
    // into the detail row.
    long diffIns = TimeUnit.MILLISECONDS.toSeconds(diffInMillis);
	long diffm = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
	long diffh = TimeUnit.MILLISECONDS.toHours(diffInMillis);
	long diffd   = TimeUnit.MILLISECONDS.toDays(diffInMillis);
	// If the template id is not cached, the table is reloaded and the lookup repeated. A row
	// whose template id is still unknown is skipped.
	String str = (String)TemplateId.get(TemplateID);
							
	if(str == null)
	{ 
	printOut ("String is empty and executing...........");
	// The cache is replaced, not merged, so the name-to-list entries stored earlier are dropped as
	// well.
	TemplateId = new Hashtable();
	//Fetch Query from OWMG(Workflow Template)
    try {
    	// If this query throws, outList_OWMG keeps its previous contents and the table is rebuilt
    	// from them.
    	outList_OWMG = executeQuery(query_OWMG, 4);
        }
        catch (Exception e) 
        {
    	        e.printStackTrace();
        }
    try{
    for(int id1 = 0;id1<outList_OWMG.size();id1++)
    	{
    		ArrayList arrOWMG1 = (ArrayList)outList_OWMG.get(id1);
    		String key = arrOWMG1.get(1)+"**"+arrOWMG1.get(2)+"**"+arrOWMG1.get(3);  		
    		TemplateId.put(arrOWMG1.get(0), key);
    	}
    	str = (String)TemplateId.get(TemplateID);
    	}
        catch (Exception e) 
        {
    	        e.printStackTrace();
        }
	} 

	//Template Name
    if(i ==  0)
    	{
    	  // On the first row of each run, the G list and the name/status table start empty, so
    	  // counts do not carry over from the previous run. This happens before the skip below, so
    	  // it also runs when row 0 is skipped.
    	  ddProgress = new ArrayList();
    	  TemplateId1 = new Hashtable();
    	}
    if(str == null) continue;
    // StringTokenizer treats each '*' as a delimiter and merges runs of them.
    // "Name**Version**StartType" therefore gives Template_ID the Name, Template_Name the Version
    // and Template_Version the StartType. An empty column leaves too few tokens, and the resulting
    // NoSuchElementException ends this loop at the catch below.
    StringTokenizer tok = new StringTokenizer(str,"**");
	String Template_ID      = (String)tok.nextElement();
	String Template_Name    = (String)tok.nextElement();
    String Template_Version = (String)tok.nextElement();
    
	
  // Grouping rule shared by every status block. If TemplateId1 already holds the name, the row
  // joins the current list and counter. If TemplateId1 is non-empty but lacks the name, the list
  // and counter restart at zero first. If TemplateId1 is empty, the row joins the current list.
  // Then the name's TemplateId1 entry becomes count@@status, and TemplateId maps the name to the
  // list.
  if(Status.equals("G"))
  {
  //Item In Prgress
           
  if( TemplateId1 !=null && TemplateId1.size()>0)
  {
     if(TemplateId1.containsKey(Template_ID))
     {
      // Row fields in order: Template_Name, creator, start, end, minutes, IsAutoStat with every 0
      // and 1 replaced by false and true, and the third token with M, T and C replaced in turn. No
      // label contains an uppercase T or C, so each letter is replaced only once.
      acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
 				   
	  ddProgress.add(acVal);
	  countinprgrs = countinprgrs +1;
	  // The count is a double, so the stored text reads like "2.0@@G".
	  TemplateId1.put(Template_ID,countinprgrs+"@@"+Status);
	  TemplateId.put(Template_ID,ddProgress);
	    
	  }
    else
    { 
      ddProgress = new ArrayList(); 
      countinprgrs= 0;
      acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
 				   
	  ddProgress.add(acVal);
	  countinprgrs = countinprgrs +1;
	  TemplateId1.put(Template_ID,countinprgrs+"@@"+Status);
	  TemplateId.put(Template_ID,ddProgress);
	 }
   }
 else
  {		   	  
		acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
 				   
	   ddProgress.add(acVal);
	  countinprgrs = countinprgrs +1;
	  TemplateId1.put(Template_ID,countinprgrs+"@@"+Status);
	  TemplateId.put(Template_ID,ddProgress);
    }    
  }

  // C rows use the same rule with their own list and counter. A name that already had a G row this
  // run is in TemplateId1, so its C row joins the current cancelling list without a restart, and
  // its entry switches to status C.
  if(Status.equals("C"))
     {
  //Item Cancelling
       if( TemplateId1 !=null && TemplateId1.size()>0)
       {
           if(TemplateId1.containsKey(Template_ID))
           {
      		  acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
             ddCancelling.add(acVal); 			  
             countcanclg = countcanclg +1;
             TemplateId1.put(Template_ID,countcanclg+"@@"+Status);
             TemplateId.put(Template_ID,ddCancelling);
           }
          else
           {
      		  ddCancelling = new ArrayList();
              countcanclg = 0;
      		  acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
                ddCancelling.add(acVal); 			  
                countcanclg = countcanclg +1;
                TemplateId1.put(Template_ID,countcanclg+"@@"+Status);
                TemplateId.put(Template_ID,ddCancelling);
           }   
        }
       else
       {
	           acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
	              ddCancelling.add(acVal); 			  
	              countcanclg = countcanclg +1;
	              TemplateId1.put(Template_ID,countcanclg+"@@"+Status);
	              TemplateId.put(Template_ID,ddCancelling);
	             
        } 
    
     }
			   
}
  }  
catch (Exception e) 
{
// Any exception stops the remaining G/C rows, and the pass continues with the finished instances.
e.printStackTrace();
}
     
//Status- Completed, Cancelled, Error

	//ItemCompletedQuery
query = "select Creator,StartDate,EndDate,StartTime,EndTime,IsAutoStar,TemplateID,Status from OWFI where Status IN('F','Q','E') and (EndDate > ? or (EndDate = ? and EndTime >= ?))";

    try
	{
		// Finished instances whose end falls after the window start: a later EndDate, or the same
		// date with EndTime at or after the HHmm value such as 1405. The parameters bind in the
		// order date, date, time.
		outList_OWFI = executeQuery(query, 8, prevMeasTime, prevMeasTime, prevMeasTime1);
		printOut("outList_OWFI: " + TemplateId.size());
    	strList=null;
  		outList = null;
		}
      catch (Exception e) 
       {
			   e.printStackTrace();
		 }

      try
     {  
  	  for(int j=0;j<outList_OWFI.size();j++)
      {
	     ArrayList arrOWFI1 = (ArrayList)outList_OWFI.get(j);
         ArrayList outrows = new ArrayList();
	  	 Creator = (String)arrOWFI1.get(0);
         outrows.add(Creator);
         StartDate = (String)arrOWFI1.get(1);
         outrows.add(StartDate);
		 EndDate = (String)arrOWFI1.get(2);
	     outrows.add(EndDate);
		 StartTime = (String)arrOWFI1.get(3);
	     outrows.add(StartTime);
		 EndTime = (String)arrOWFI1.get(4);
	     outrows.add(EndTime);
		 IsAutoStat = (String)arrOWFI1.get(5);
		 outrows.add(IsAutoStat);
		 TemplateID = (String)arrOWFI1.get(6);
	     outrows.add(TemplateID);
 	     Status = (String)arrOWFI1.get(7);
 		 outrows.add(Status);
		                  // Rebuilds the start text for the detail row as above. The duration
		                  // below instead parses the raw StartDate and EndDate columns.
		                  String remString=StartDate.split(" ")[0];

		                StringBuilder time = new StringBuilder(StartTime);
		    		    if(time.length() == 3)
		    		     {
		    			   time.insert(1, ":");
		    			   time.append(":00").toString();
		    		     }
		    		    else if(time.length() == 4)
		    		      {
		    			   time.insert(2, ":");
		    			   time.append(":00").toString();
		    		      }
		    		 
		    	String startDateTime1 = remString +" "+time;
		    	
		    	if(EndDate != null && !EndDate.equals(""))
		    	{
		    	String remString1 = EndDate.split(" ")[0]; //yyyy-MM-dd
		    		
		    	StringBuilder time1 = new StringBuilder(EndTime != null ? EndTime : "");
		    		    if(time1.length() == 3)
		    		     {
		    			   time1.insert(1, ":");
		    			   time1.append(":00").toString();
		    		     }
		    		    else if(time1.length() == 4)
		    		      {
		    			   time1.insert(2, ":");
		    			   time1.append(":00").toString();
		    		      }
		    		 
		    	endDateTime = remString1 +" "+time1;
		    	}
		    	else
		    	{
		    	endDateTime = "";
		    	}
			 
		    	 Date startDate = new Date();
		    	 Date endDate = new Date();
		   	     Date currentDate = new Date();
		    	 Date currentDate1 = new Date();
		    	 SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    	try 
		    	{
		    		// The raw column text must fit yyyy-MM-dd HH:mm:ss. On a parse failure,
		    		// startDate and endDate stay at their creation time.
		    		startDate =  myFormat.parse(StartDate);
		    		// currentDate is read with the same pattern as startDate.
		    		currentDate = myFormat.parse(StartDate);
		    		 if(EndDate != null && !EndDate.equals(""))
				     {
		    		endDate = myFormat.parse(EndDate);    
		    		currentDate1 = mySDF.parse(EndDate);
				     }
		    		 else
				      {
			    		endDate = myFormat.parse(myFormat.format(new Date()));
			    		EndDate = null;
				       }
		    	} 
		    	catch (ParseException e1) 
		    	{
		    		          e1.printStackTrace();
		    	}
                //Duration CALCULATION
              	long diffInMillis = endDate.getTime() - startDate.getTime();
             	long diffIns = TimeUnit.MILLISECONDS.toSeconds(diffInMillis);
                long diffm = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
                long diffh = TimeUnit.MILLISECONDS.toHours(diffInMillis);
                long diffd   = TimeUnit.MILLISECONDS.toDays(diffInMillis);
		    	String str = (String)TemplateId.get(TemplateID);
		    							
		    	// Same reload as in the first loop, without the log line.
		    	if(str == null)
		    	{ 
		    	TemplateId = new Hashtable();
		    	//Fetch Query from OWMG(Workflow Template)
		        try {
		        	outList_OWMG = executeQuery(query_OWMG, 4);
		            }
		            catch (Exception e) 
		            {
		        	        e.printStackTrace();
		            }
		        try{
		        for(int id = 0;id<outList_OWMG.size();id++)
		        	{
		        		ArrayList arrOWMG1 = (ArrayList)outList_OWMG.get(id);
		        		String key = arrOWMG1.get(1)+"**"+arrOWMG1.get(2)+"**"+arrOWMG1.get(3);
		        		TemplateId.put(arrOWMG1.get(0), key);
		        	}
		        	str = (String)TemplateId.get(TemplateID);
		        	}
		            catch (Exception e) 
		            {
		        	        e.printStackTrace();
		            }
		    	} 

		    	//Template Name
		        
		        if(str == null) continue;
		        StringTokenizer tok2 = new StringTokenizer(str,"**");
		    	String Template_ID      = (String)tok2.nextElement();
		    	String Template_Name    = (String)tok2.nextElement();
		        String Template_Version = (String)tok2.nextElement();
		    	

          	// Same grouping rule as the G block. TemplateId1 is not reset for this loop and still
          	// holds names from the G/C rows, so such a name continues whatever completed list is
          	// current instead of starting a new one.
          	if(Status.equals("F"))
      		 {	
           //Item Completed Start
		    	if( TemplateId1 !=null && TemplateId1.size()>0)
		    	{
		    		if(TemplateId1.containsKey(Template_ID))
		    		{
              	   
		    		acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime1+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
		            ddCompleted.add(acVal);
		            countcmpleted=countcmpleted+1; 
		     	    TemplateId1.put(Template_ID,countcmpleted+"@@"+Status);
		     	    TemplateId.put(Template_ID,ddCompleted);
                    }
		    		else    
				      {
	    		       ddCompleted = new ArrayList();
	     		       countcmpleted=0;
                        acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime1+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
			            ddCompleted.add(acVal);
			            countcmpleted=countcmpleted+1; 
			     	    TemplateId1.put(Template_ID,countcmpleted+"@@"+Status);
			     	    TemplateId.put(Template_ID,ddCompleted);
				      }
		    	}
		    	else
		       {
			      acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime1+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
		          ddCompleted.add(acVal);
		          countcmpleted=countcmpleted+1; 
		     	  TemplateId1.put(Template_ID,countcmpleted+"@@"+Status);
		     	  TemplateId.put(Template_ID,ddCompleted);
		    	 
		        }    
      		}
		    			  
      		// Q rows follow the same rule with the cancelled list and counter.
      		if(Status.equals("Q"))
      		{
      	  //Item Cancelled 
      	   if( TemplateId1 !=null && TemplateId1.size()>0)
      	   {
      	        if(TemplateId1.containsKey(Template_ID))
      	       {
      		       acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime1+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
                    ddCancelled.add(acVal); 			  
                    countcancelled = countcancelled +1;
                    TemplateId1.put(Template_ID,countcancelled+"@@"+Status);
                    TemplateId.put(Template_ID,ddCancelled);
      	       }
      	     else
      	       {
      		     ddCancelled = new ArrayList();
                 countcancelled = 0;
      		     acVal = (Template_Name+ fieldSep + Creator + fieldSep + startDateTime1+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
                   ddCancelled.add(acVal); 			  
                   countcancelled =countcancelled +1;
                   TemplateId1.put(Template_ID,countcancelled+"@@"+Status);
                   TemplateId.put(Template_ID,ddCancelled);
      	        }   
           }
      	  else
           {
      	     //ItemCancelledStart
    		  acVal = (Template_Name+ fieldSep + Creator + fieldSep + startDateTime1+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
                  ddCancelled.add(acVal); 			  
   	              countcancelled = countcancelled +1;
   	              TemplateId1.put(Template_ID,countcancelled+"@@"+Status);
   	              TemplateId.put(Template_ID,ddCancelled);
                   
           } 
         }
		  
		    // E rows follow the same rule with the error list and counter.
		    if(Status.equals("E"))
		    {
		    //ItemErrorStart
		    	if( TemplateId1 !=null && TemplateId1.size()>0)
		    	{
		    		if(TemplateId1.containsKey(Template_ID))
		    		{
		    			acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime1+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
		    			ddError.add(acVal);
		    			countError = countError +1;
		    			TemplateId1.put(Template_ID,countError+"@@"+Status);
		     	        TemplateId.put(Template_ID,ddError);
		    		}
		    		else    
				      {
		    		   ddError = new ArrayList();
                       countError=0;
		    		   acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime1+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
		    		   ddError.add(acVal);
		    		   countError = countError +1;
		    		   TemplateId1.put(Template_ID,countError+"@@"+Status);
		     	       TemplateId.put(Template_ID,ddError);
		            }
		    	}
		    	else
		       {
	    		   acVal = (Template_Name+ fieldSep + Creator+ fieldSep + startDateTime1+ fieldSep + endDateTime + fieldSep + diffm + fieldSep + IsAutoStat.replace("0","false").replace("1","true") + fieldSep + Template_Version.replace("M","Manual Start").replace("T","Timer Start").replace("C","Conditional Start"));
	    		   ddError.add(acVal);
                   countError = countError +1;
                   TemplateId1.put(Template_ID,countError+"@@"+Status);
		     	   TemplateId.put(Template_ID,ddError);
		    	   
		         }    
		    
		    }

      }//Closing for loop.
}
catch (Exception e)
{
	  e.printStackTrace();
}
 String str1 = "";
 // Reports only when at least one row was tallied and template names are known; otherwise nothing
 // is added.
 if( TemplateId1 !=null && TemplateId1.size()>0 && arrTemName !=null && arrTemName.size()>0)
{
    	 // One result per known name. A name's TemplateId1 entry holds a single status, so only
    	 // one of the five counts takes its value and the others are zero. A name with no rows in
    	 // this run reports all zeros. Example: "4.0@@E" gives countError 4 and 0 for the rest.
    	 for(int m =0;m <arrTemName.size();m++)
    	 {
    		     str1 = (String)arrTemName.get(m);
  		         arrRow = (ArrayList)TemplateId.get(str1);
    		     String str = (String)TemplateId1.get(str1);
    		     printOut("----------OUTPUT----------strList:"+str);
    		 // split("@@")[1] is the status letter and [0] is the count text, which Double.valueOf
    		 // reads back, e.g. "4.0" as 4.0.
    		 if(str != null && !str.equals("") && str.split("@@")[1].equals("G"))
    		 {
    		   countinprgrs = Double.valueOf(str.split("@@")[0].toString());
    		   printOut("count INprogress: " + str.split("@@")[0]);
    		 }
    		 else
    		 {
    		   countinprgrs = 0;
    		 }
    		 if(str != null && !str.equals("") && str.split("@@")[1].equals("Q"))
    		 {
    		  countcancelled = Double.valueOf( str.split("@@")[0]);
    		  printOut("count cancelled: " + str.split("@@")[0]);
    		 }
    		 else
    		 {
    		  countcancelled = 0;
    		 }
    		  if(str != null && !str.equals("") && str.split("@@")[1].equals("C"))
    		  {
    		   countcanclg   = Double.valueOf(str.split("@@")[0]);
    		   printOut("count Cancelling: " + str.split("@@")[0]);
    		  }
              else
    		  {
    		   countcanclg = 0;
    	      }		   
      		  if(str != null && !str.equals("") && str.split("@@")[1].equals("F"))
   		      {
      		    countcmpleted = Double.valueOf(str.split("@@")[0]);
      		    printOut("count Completed: " + str.split("@@")[0]);
   		      }
      		  else
   		      {
      		   countcmpleted = 0;
   		      }		   
      	  	 if(str != null && !str.equals("") && str.split("@@")[1].equals("E"))
   		     {
   	     		countError = Double.valueOf(str.split("@@")[0]);
       		     printOut("count Error: " + str.split("@@")[0]);
      		  }
      		  else
   		     {
      		   countError = 0;
     		 }		   
    		 
    	        // Value order: in progress, cancelling, cancelled, error, completed, then three
    	        // rates.
    	        mList = new ArrayList();
    	    	mList.add(new Double(countinprgrs));
    		    mList.add(new Double(countcanclg));
    		    mList.add(new Double(countcancelled));
    		    mList.add(new Double(countError));
    		    mList.add(new Double(countcmpleted));
    	    	// Each rate divides a count by measurePeriod, passes it through round with 3 and
    	    	// parses the returned string; 6 errors over a period of 300 give 0.02. The eighth
    	    	// value uses the same formula as the seventh.
    	    	double nRate = Double.parseDouble(round((countcancelled / measurePeriod), 3));//countcancelled
    		    mList.add(new Double(nRate));
    		    double eRate = Double.parseDouble(round((countError / measurePeriod), 3));
    		    mList.add(new Double(eRate));
    		    double rateM = Double.parseDouble(round((countError / measurePeriod), 3));
    		
		        mList.add(new Double(rateM));
		        // Only the computeMeasures path adds measures; main just prints.
		        if(addMeasures) addNewMeasure(str1,mList);
    	 	 }
   }


}
    
    
//To calculate the duration in seconds from the given timestamp to the given time in millis.
    public double getDuration(String ts,long currenttimeMillis){
        // A timestamp of 21 or more characters is read as "yyyy-MM-dd HHmm:ss:SS", anything
        // shorter as "yyyy-MM-dd HH:mm:ss". The result is the seconds from ts to
        // currenttimeMillis.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        double resultd = 0;
        if(ts.length() >= 21){
    		pattern = "yyyy-MM-dd HHmm:ss:SS";
    	}else {
    		pattern = "yyyy-MM-dd HH:mm:ss";
    	}
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            Date d1 = formatter.parse(ts);
            
             //in milliseconds
            long diffmin = currenttimeMillis - d1.getTime();
            // diffmin/1000 is long division, so fractions of a second are dropped before rounding,
            // e.g. 1500 ms gives 1. A ts later than the given time gives a negative value, and a
            // parse failure returns 0.
            resultd = Double.parseDouble(round((diffmin/1000), 3));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultd;
    }
    
  //To calculate the duration in seconds between two timestamps. If both times are valid and the second is later, the duration is taken, else 0
    public double getDurationLogOut(String ts1,String ts2){
        // Returns 0 for a null or empty ts1. ts2 has no such check, so a null ts2 throws
        // NullPointerException at length().
        String pattern = "yyyy-MM-dd HH:mm:ss";
        double resultloug = 0;
        if(ts1 == null || ts1.isEmpty()){
    		return 0;
    	}
        int logIn_Out_sz1 = ts1.length();
        int logIn_Out_sz2 = ts2.length();
        // Both lengths must be 19 (plain yyyy-MM-dd HH:mm:ss) or at least 21; a length of 20 or
        // less than 19 gives 0. Each string gets its own pattern, so the two formats may differ.
        if((logIn_Out_sz1 >= 21 || logIn_Out_sz1 == 19) && (logIn_Out_sz2 >= 21 || logIn_Out_sz2 == 19)){
        	
              if(logIn_Out_sz1 >= 21){
          		pattern = "yyyy-MM-dd HHmm:ss:SS";
          	}else {
          		pattern = "yyyy-MM-dd HH:mm:ss";
          	}
            SimpleDateFormat formatter1 = new SimpleDateFormat(pattern);
            
            if(logIn_Out_sz2 >= 21){
          		pattern = "yyyy-MM-dd HHmm:ss:SS";
          	}else {
          		pattern = "yyyy-MM-dd HH:mm:ss";
          	}
            SimpleDateFormat formatter2 = new SimpleDateFormat(pattern);
            
        try {
            Date d2 = formatter1.parse(ts1);
            Date d3 = formatter2.parse(ts2);
            // Only a strictly later ts2 yields a value; equal or earlier times leave 0. Seconds
            // are truncated as in getDuration.
            if(d3.compareTo(d2) > 0){
               //in milliseconds
              long diffmin = d2.getTime();
              resultloug = Double.parseDouble(round(((d3.getTime()-diffmin)/1000), 3));
            }
          
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        return resultloug;
    }

  //Formats the given time in millis as yyyy-MM-dd HH:mm:ss
    public String getCurrDateAndTime(long currentTimeMillis)
    {
    	// Formats in the JVM default time zone with 24-hour HH, and also prints the result. If
    	// formatting throws, null is returned.
    	String resultdateNtime = null;
		 try
		 {
		        Date dateTime = new Date(currentTimeMillis);
		        SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        resultdateNtime =simpleFormatter.format(dateTime);
		        printOut(resultdateNtime);
		       } catch (Exception e) {
		        printOut( "Got exception while converting time....");
		    }
		  return  resultdateNtime;
    }
    
	public void printOut(String msg)
	{
    // Each line carries reportingName and entity from the base, plus the current Date in its
    // default toString form.
    System.out.println(" >> " + reportingName + " : " + entity + ": [ " + new Date() + " ] : >> " + msg);
	}
}
