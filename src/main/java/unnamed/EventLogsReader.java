/*
 * Collects application and system event-log entries by running the bundled eldump tool, and sorts
 * each output line into six static tables keyed by event source. The tables are split by log
 * (application or system) and by type (Error, Information, Warning). runOnce drives the cycle
 * under the shared monitor lock: the first call only records a start timestamp. Each later call
 * that comes at least 0.8 of a measure period after the previous one clears the tables, dumps both
 * logs from that timestamp through shellExec, and moves the timestamp one second past the time of
 * the dump. filter reads the tables through getSize and getTotal, which return copies under the
 * same lock. All this state is static, so every instance shares one set of tables and one timer.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EventLogsReader extends GenericTest 
{
    protected static java.util.Date date = null;
    
    /**
     * Shared formatter whose output getTimeTick splits at the space, the dots and the colons;
     * changing the pattern changes how many pieces that method's loop handles.
     */
    protected static java.text.SimpleDateFormat sdformat = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    
    protected static String date_time = null;
    
    protected String eventSrc;
    
    /**
     * Event sources asked for by the eventsrc parameter: either the single value all, or the
     * distinct comma-separated names in the order given, with duplicates dropped by the contains
     * check.
     */
    protected  Vector evntSourceVec = new Vector();
    
    /**
     * Numeric timestamps in yyyyMMddHHmmss order; strtime_prev is the start value passed to eldump
     * with -a on the next read.
     */
    protected static long strtime_prev, strtime_curr;
    
    protected static String year, time;
    
    /**
     * Each of the six tables maps an event source name to a Vector of entries formatted as
     * source;id;description;date time. They are null until the first clear() and are replaced, not
     * emptied, on each read.
     */
    public static Hashtable app_error_vec = null;
    
    public static Hashtable app_infrm_vec = null;
    
    public static Hashtable app_warning_vec = null;
    
    public static Hashtable sys_error_vec = null;
    
    public static Hashtable sys_infrm_vec = null;
    
    public static Hashtable sys_warning_vec = null;
    
    
    protected static String appEvtLog, sysEvtLog; 
    
    /**
     * Accumulators that getTimeTick appends to. They must be empty before each call, which the
     * initial values and clear() provide; otherwise the digits run on from the previous timestamp.
     */
    protected static String strbufyear = "";
    
    protected  static String strbuftime = "";
    
    protected static String strnew = "";
    
    private static StringTokenizer stryear = null, strtime = null;
    
    private static EgUtilities egutil = EgUtilities.createInstance();
    
    private static String syntax = "Usage:EventLogTest "+
	"-host <ServerIP> -port <Port> -eventhost <evthostip> -eventsrc <evtsrc>";
    
    private static final String monitor = "monitor";
    
    /**
     * Wall-clock milliseconds of the last read or first-call setup, compared with measurePeriod in
     * runOnce to decide whether a call reads the logs.
     */
    private static long lastTime = 0;
   
    /**
     * True until the first call that is not skipped has stored the start timestamp; that call
     * reads no logs.
     */
    public  static boolean firstTime = true;
    
    /**
     * Set in runOnce when the call came too soon after the last read; such a call does nothing,
     * and the entries from the earlier read stay in the tables.
     */
    private static boolean dirtyFlag = false;


    /**
     * Fills evntSourceVec from the eventsrc parameter. With fewer than six arguments it prints the
     * usage text and returns early, leaving eventSrc null and fixedTestPeriod not set here.
     */
    public EventLogsReader(String[] args)
    {
	super(args);       
	setMeasureCount(6);
       
        isDynamicInfoTest = true;
        
        if (args.length < 6){
            System.err.println(syntax);
            return;
        }
        

         eventSrc = getValueForParam("eventsrc");
         
         // A missing or empty parameter means every source.
         if(eventSrc == null || eventSrc.length() <=0 ){
             eventSrc = "all";
         }
         
         // The match ignores case, and the value is stored as given, so ALL stays in upper case.
         if(eventSrc.equalsIgnoreCase("all")){
             if(!evntSourceVec.contains(eventSrc))
                 evntSourceVec.addElement(eventSrc);
         }
         
         else{
             
            // For example, a,b,a yields the two entries a and b.
            java.util.StringTokenizer tok = new java.util.StringTokenizer(eventSrc, ",");
            
            while(tok.hasMoreTokens()) {
            
                String src = tok.nextToken();
            
                if(!evntSourceVec.contains(src))
                    evntSourceVec.addElement(src);
               
            }         
         } //else end
         
         
         fixedTestPeriod = true;
         
    }//end of cons

    // builds a yyyyMMddHHmmss timestamp string into strbufyear
    private static void getTimeTick(){
        
        date = new Date();
        
        date_time = sdformat.format(date);
            
        StringTokenizer tok = new StringTokenizer(date_time," ");
            
        year = tok.nextToken();
       
        time = tok.nextToken();
   
        stryear  = new StringTokenizer(year,".");
        
        strtime  = new StringTokenizer(time,":");
           
        // countTokens shrinks as tokens are taken, so with three date pieces this loop runs twice.
        // It appends the first two date pieces and the first two time pieces, and the two lines
        // after it append the last of each. strbufyear then holds the date digits followed by the
        // time digits, in yyyyMMddHHmmss order.
        for( int i=0; i < stryear.countTokens(); i++ ){
                
            strbufyear = strbufyear + stryear.nextToken();
                
            strbuftime = strbuftime + strtime.nextToken();  
        }
         
        strbuftime = strbuftime + strtime.nextToken(); 
            
        strbufyear = strbufyear + stryear.nextToken();
            
        strbufyear = strbufyear + strbuftime.toString();
         
    }//end
    
    /**
     * Only the first call in each window of 0.8 × measurePeriod does the read; the rest return
     * without touching the tables. For example, a measurePeriod of 60000 gives a window of 48000
     * ms.
     */
    protected void runOnce() {
        
        // getSize and getTotal take the same lock, so readers wait until clear and both dumps have
        // finished and never see half-filled tables.
        synchronized(EventLogsReader.monitor){
            
            long l = System.currentTimeMillis();
            
	if(l - EventLogsReader.lastTime >=0.8 * measurePeriod)
	{
            EventLogsReader.dirtyFlag = false;
            EventLogsReader.lastTime = l;
	}
	else{
            EventLogsReader.dirtyFlag = true;
        }
        
	
	if(!dirtyFlag){

         // The first call only fixes the start point, so the first real read covers events from
         // this moment on rather than the whole log.
         if( firstTime ){
                
             getTimeTick();
              
             strtime_curr = Long.parseLong(strbufyear);
             strtime_prev = strtime_curr ;
                
             strnew = Long.toString(strtime_curr);
                
             strnew = strnew.trim();
                
             EventLogsReader.lastTime = System.currentTimeMillis();
             
             EventLogsReader.firstTime = false;
             
             return;            
         }//end if
        
         // New empty tables and empty digit buffers are needed before getTimeTick and shellExec
         // append to them.
         EventLogsReader.clear();

         getTimeTick();
      
         // Both dumps start from the value saved by the previous read, not from the tick just
         // taken; this tick only sets date for the next start value.
         strnew = Long.toString(strtime_prev);
      
         strnew = strnew.trim();
      
         appEvtLog ="cmd /c " + EgInstallInfo.getInstallDir() + "\\bin\\eldump -l application -a "+strnew+" -c * ";
      
         // shellExec tells the two commands apart only by the word application in the command
         // string.
         sysEvtLog ="cmd /c " + EgInstallInfo.getInstallDir() + "\\bin\\eldump -l system -a "+strnew+" -c * ";
        
         EventLogsReader.shellExec(appEvtLog);
        
         EventLogsReader.shellExec(sysEvtLog);
           
         // The next start is this run's time plus one second, formatted as yyyyMMddHHmmss, so the
         // boundary second is not read twice.
         strtime_prev = Long.parseLong(new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date(date.getTime() + 1000)));
         
         // lastTime is set to l, which was taken before the dumps ran, so the time the dumps take
         // does not push back the next window.
         EventLogsReader.lastTime = l;
         
         return;
        }//end if
     } //end synch

    }//end
    
    /**
     * Merges the entries of every source into one new Vector, in the table's key order, which
     * Hashtable does not fix. A null table gives an empty Vector.
     */
    protected Vector getTotal(Hashtable srcTable) 
    {
    
	if(srcTable == null)
            return  new Vector();
	    
	 // getSize takes the same lock again, which Java allows for the thread that already holds it.
	 synchronized(EventLogsReader.monitor)
        {
	    Enumeration enm = srcTable.keys();
		
	    int sz = 0;
	    Vector sizeVec = new Vector();

	    Vector tmpSizeVec = null;
		
	    while(enm.hasMoreElements())
	    {
			
	        String src = (String)enm.nextElement();
			    
	        tmpSizeVec = getSize(srcTable, src);
			    
	        if(tmpSizeVec == null || tmpSizeVec.size() <= 0)
	            continue;
			    
	        for(int i=0; i < tmpSizeVec.size(); i++)
	            	sizeVec.add(tmpSizeVec.get(i));
	    }
		
	    
            return sizeVec;
        }//end sync
    }
    
    /**
     * Returns a clone of the source's Vector, so callers can change it without touching the shared
     * table. A null table or an unknown source gives an empty Vector.
     */
    protected Vector getSize(Hashtable srcTable, String src) 
    {
	   if(srcTable == null)
		return  new Vector();
	   
	synchronized(EventLogsReader.monitor)
        {
			
	    Vector tmpSizeVec = (Vector)srcTable.get(src);
			
	   if(tmpSizeVec == null)
	        return new Vector();

	   return (Vector)tmpSizeVec.clone();
	}//end sync block
    }
    
    /**
     * Returns six Vectors in fixed order: application error, information and warning, then system
     * error, information and warning. The name all, in any case, merges every source; any other
     * name picks only that source. Before the first read the tables are null, so all six come back
     * empty.
     */
    protected ArrayList filter(String evntSrc){
        
       ArrayList filteredVec = new ArrayList();
       
       String appErrors = null, sysErrors = null, sysInfo = null, appInfo = null, sysWarnings = null, appWarnings = null;
       
       Vector aE=null, sE=null, sW=null, aW=null, sI=null, aI=null; 
       
       
       if(!evntSrc.equalsIgnoreCase("all")) { 
           
           aE = getSize(app_error_vec,evntSrc);
           aI = getSize(app_infrm_vec, evntSrc);
           aW = getSize(app_warning_vec, evntSrc);
           sE = getSize(sys_error_vec, evntSrc);
           sI = getSize(sys_infrm_vec, evntSrc);
           sW = getSize(sys_warning_vec, evntSrc);
       }
       
       else {
           
           aE = getTotal(app_error_vec);
           aI = getTotal(app_infrm_vec);
           aW = getTotal(app_warning_vec);
           sE = getTotal(sys_error_vec);
           sI = getTotal(sys_infrm_vec);
           sW = getTotal(sys_warning_vec);
       }
       
       filteredVec.add(aE);
       filteredVec.add(aI);
       filteredVec.add(aW);
       filteredVec.add(sE);
       filteredVec.add(sI);
       filteredVec.add(sW);
       
       return filteredVec;
    }//end
    
    /**
     * Runs one eldump command and files each output line into the application or system tables by
     * its type field. Only element 0 of the result, the output lines, is read, but a result with
     * fewer than two elements is dropped.
     */
    private static void shellExec(String cmd){

        int i = 0;
    
        ArrayList tmpVec = null;
  
        ArrayList resVec = null;
      
        StringTokenizer tok = null;

        boolean is_app=false;
    	
        // An occurrence of application anywhere after the first character marks the application
        // log; everything else goes to the system tables.
        if(cmd.indexOf("application") > 0)
            is_app = true;
            
          	
        resVec =egutil.getExecOutputLines(cmd);
      
        if(resVec == null || resVec.size() < 2)
            return;
      
        tmpVec = (ArrayList)resVec.get(0);
      
        if(tmpVec == null || tmpVec.size() <= 0 )
            return;

        try{  
      
            String tmp = null;
    	
            int size = tmpVec.size();
    	
            for( i=0; i < size; i++){
              try{
    	    
                tmp = (String)tmpVec.get(i);
    		
    		Object source = null;
    		
    		String k = null, tp = null;
    		
    		Vector evntVec = null;
	    		
    		String evnt_dis = "";
	    		
    		// Fields by position after splitting on *: 1 date, 2 time, 3 source, 4 type, 6 event
    		// id; fields 5, 7 and 8 are read and discarded.
    		tok = new StringTokenizer(tmp, "*");
    	
    		int len = tok.countTokens();
    	
    		tp = tok.nextToken();
    	
			// The first six characters of the date field become three two-character parts joined
			// by slashes.
			String evntyear = tp.substring(0,2), evntmonth = tp.substring(2,4),
			evntdate = tp.substring(4,6);
			
    		tp = evntyear + "/" + evntmonth + "/" + evntdate;
    		
    		String evntime = tok.nextToken();
    		
    		String evntsrc = tok.nextToken();
			    		
    		String evnttype = tok.nextToken();
    		
    		k = tok.nextToken();
    		
    		String evntid = tok.nextToken();
    	  
    		k = tok.nextToken();
    		
    		k = tok.nextToken();
    		
    		k = "";
    		
    		// Takes the tokens from the ninth to the last, each prefixed with two spaces. Lines
    		// with fewer than eight fields throw, and the catch at the end of the loop skips only
    		// that line.
    		for(int j=9; j <= len; j++)
    	    		k += "  "+tok.nextToken();
    		
    		// Example: source S, id 7, one description token D, date parts aa, bb and cc, and time
    		// T give S;7;  D;aa/bb/cc T.
    		evnt_dis = evntsrc +";"+evntid+";"+k+";"+tp+" "+evntime;
    		
    		
    		// Types other than Information, Warning and Error, compared ignoring case, are not
    		// stored.
    		if(evnttype.equalsIgnoreCase("Information"))
    		{
    			if(is_app){
	    				
    				// The entry joins the source's existing Vector, or a new one when none exists,
    				// and is stored back under the source name. If the tables are null, the
    				// exception is caught at the end of the loop and the line is lost.
    				source = app_infrm_vec.get(evntsrc);
			
    				evntVec = (Vector)source;
    				
    				if(evntVec == null || evntVec.size() == 0)
    					evntVec = new Vector();
    				
    				evntVec.add(evnt_dis);
    				
    				app_infrm_vec.put(evntsrc, evntVec);
    			}
	    			else {
	    				
	    				source = sys_infrm_vec.get(evntsrc);
	    				
	    				evntVec = (Vector)source;
	    				
	    				if(evntVec == null || evntVec.size() == 0)
	    					evntVec = new Vector();
	    				
	    				evntVec.add(evnt_dis);
	    				
	    				sys_infrm_vec.put(evntsrc, evntVec);
	    				
	    			}
		    		
	    		}//Information event type ends
	    		
	    		else if(evnttype.equalsIgnoreCase("Warning"))
	    		{
	    			
	    			if(is_app){
	    				
	    				source = app_warning_vec.get(evntsrc);
				
	    				evntVec = (Vector)source;
	    				
	    				if(evntVec == null || evntVec.size() == 0)
	    					evntVec = new Vector();
	    				
	    				evntVec.add(evnt_dis);
	    				
	    				app_warning_vec.put(evntsrc, evntVec);
	    			}
	    			else {
	    				
	    				source = sys_warning_vec.get(evntsrc);
	    				
	    				evntVec = (Vector)source;
	    				
	    				if(evntVec == null || evntVec.size() == 0)
	    					evntVec = new Vector();
	    				
	    				evntVec.add(evnt_dis);
	    				
	    				sys_warning_vec.put(evntsrc, evntVec);
	    				
	    			}
	    		}//Warning event type ends
	    		
	    		else if(evnttype.equalsIgnoreCase("Error"))
	    		{
	    			
	    			if(is_app){
	    				 
	    				source = app_error_vec.get(evntsrc);
				
	    				evntVec = (Vector)source;
	    				
	    				if(evntVec == null || evntVec.size() == 0)
	    					evntVec = new Vector();
	    				
	    				evntVec.add(evnt_dis);
	    				
	    				app_error_vec.put(evntsrc, evntVec);
	    			}
	    			else {
	    				
	    				source = sys_error_vec.get(evntsrc);
	    				
	    				evntVec = (Vector)source;
	    				
	    				if(evntVec == null || evntVec.size() == 0)
	    					evntVec = new Vector();
	    				
	    				evntVec.add(evnt_dis);
	    				
	    				sys_error_vec.put(evntsrc, evntVec);
	    				
	    			}//not app log
	    		}//Error event type
    	     	
    	  }catch(Exception ex){}
    	  }//end for
    	  
        }//try ends
        catch(Exception e){}
    	
	
    }//end shellExec

    /**
     * Replaces all six tables with new empty ones and resets the getTimeTick digit buffers;
     * runOnce calls it under the monitor lock before each read.
     */
    private static void clear(){
        
        app_error_vec = new Hashtable();
	    app_infrm_vec = new Hashtable();
	    app_warning_vec = new Hashtable();
	    
	    sys_error_vec = new Hashtable();
	    sys_infrm_vec = new Hashtable();
	    sys_warning_vec = new Hashtable();
	    
	   
	    strbufyear = "";
	    strbuftime = "";
        
    }//end method
    
}//end of class
