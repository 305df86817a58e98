/*
 * Reads recent entries from one Windows event log with wevtutil and turns those newer than the
 * previous run into formatted strings. readData runs wevtutil qe in text form, newest first, for
 * up to NO_OF_EVENTS entries, and joins each entry's lines into one ~!~-separated record.
 * getParsedOutput walks those records from the newest and keeps each one until it reaches an entry
 * older than start_time or the one saved in lastRecord. It then moves start_time and lastRecord to
 * the newest entry. executeQuery repeats the read with a larger count while the batch may not
 * reach back to start_time; afterwards getRecordList, getLastRunTime and getLastRecord give the
 * results and the new stopping point.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class EventQueryParser {
	
	/**
	 * Count passed to wevtutil as /c:; the constructor sets it to 25 and executeQuery raises it.
	 */
	public int NO_OF_EVENTS                     = 0;
	
	/**
	 * Log name passed to wevtutil qe; the value Security puts a different field first in each
	 * output string.
	 */
	public String EVENT_LEVEL                  =  null;
	
	public EgUtilities egutil                   = EgUtilities.createInstance();
	
	public  ArrayList cachedTestOutputs        = new ArrayList() ;
	
	public String lastRecord                   = "" ;
	
	/**
	 * Together with lastRecord, marks where the last run stopped: the time value of its newest
	 * entry from eventlog_time.getTimeInLong, while lastRecord holds that entry's formatted
	 * string.
	 */
	public long start_time                     = -1;
	
	private boolean isFinished = false;
	
	private eventlog_time evt;
	
	private boolean isDebug =  false;
	
	private String encodingFormat = null;
	
	/**
	 * Set when wevtutil's error output contains Failed to open event query; nothing here sets it
	 * back to false.
	 */
	public boolean logTypePathNotAvail = false;
	
	public EventQueryParser(String level, long start_tm,String lastRec){
		
		this.EVENT_LEVEL = level;
		this.NO_OF_EVENTS = 25;
		this.lastRecord = lastRec;
		this.start_time = start_tm;
		evt = new eventlog_time();
		if(isDebug){System.out.println("event query parser cons");}
		
	}

	public int getNumberOfEvents() {
		return NO_OF_EVENTS;
	}

	public void setNumberOfEvents(int numberOfEvents) {
		this.NO_OF_EVENTS = numberOfEvents;
	}
    
	public void setEncodingFormat(String encodingFormat) {
		this.encodingFormat = encodingFormat;
	}

	/**
	 * Returns false only when the batch is full and its oldest entry is not older than start_time,
	 * since older unseen entries may lie beyond it; otherwise it fills cachedTestOutputs and
	 * returns true. An empty readData result returns true with an empty list and leaves start_time
	 * and lastRecord unchanged.
	 */
	public boolean getParsedOutput(){
    	
		 ArrayList operation = null;
		 ArrayList evtylog = null;
		 ArrayList  evtyline = null;
		 long lastDate = -1;
		 long lastEvtDate = -1;
		 String lastEvtInfo = null;
		 
		 evtylog = readData();
		 if(isDebug) System.out.println(""+evtylog+"==>"+evtylog.size());
		 cachedTestOutputs = new ArrayList();
	    	 if(evtylog!=null && evtylog.size() != 0) {
	    	
		    	 String errMsg=null;
		    	 int ind1 = -1;
		    	 int total_events = 1;
		    	 int evt_size = evtylog.size();
		    	 // The last record is the oldest, because readData asks for newest first; its
		    	 // third token is the date text.
		    	 String xline=((String)evtylog.get(evt_size-1)).trim();
		    	 StringTokenizer st_time=new StringTokenizer(xline,"~!~");
		    	 st_time.nextToken();
		    	 st_time.nextToken();
		    	 String timestamp = st_time.nextToken();
		    	 long tmpDate;
		    	 evt.cvtDateToLong(timestamp);
		    	 tmpDate=evt.getTimeInLong();
		    	 
		    	 if ((tmpDate>=start_time) && (evt_size>=NO_OF_EVENTS)){
		    		 return false; // oldest fetched event is not older than start_time; more events must be read
		    	 }
		    	 
		 
		    	 for(int eindex = 0;eindex < evtylog.size();eindex++){
    	
			    	 String line=((String)evtylog.get(eindex)).trim();
			    	 if(isDebug){System.out.println(line);}
			    	 // StringTokenizer treats ~ and ! each as a separator. The first token holds
			    	 // the Event[n]: header joined to the first value, so the variables below are
			    	 // filled by position.
			    	 StringTokenizer st1=new StringTokenizer(line,"~!~");
			         String ignore = st1.nextToken();
			         String logname = st1.nextToken();
			         String date_tmp = st1.nextToken();
			         evt.cvtDateToLong(date_tmp);
			         lastDate = evt.getTimeInLong();
			         date_tmp = evt.getTimeInString();
			         String user=st1.nextToken();
			         String category=st1.nextToken();
			         String evtId=st1.nextToken();
			         
			         String tmp=st1.nextToken();
			         String source=st1.nextToken();
			         tmp=st1.nextToken();
			         String taskString=st1.nextToken();
			         String keys=st1.nextToken();
			         String desc="";
			         while(st1.hasMoreTokens()) {
			        	 String temp=st1.nextToken();
			        	 desc+=" "+temp;
			         }
			         
			         String evtStr=null;
			         if(isDebug){System.out.println(EVENT_LEVEL);}
			         // Each output string has eight ~*~-separated fields. The Security log starts
			         // with token eight and other logs with token six; then follow the converted
			         // date, tokens two, five and four, the joined remainder, and tokens ten and
			         // eleven.
			         if(EVENT_LEVEL.equalsIgnoreCase("Security")){
			        	 if(isDebug){System.out.println("Security log test :"+source);}
			        	 evtStr = source+"~*~"+date_tmp+"~*~"+logname+"~*~"+category+"~*~"+user+"~*~"+desc+"~*~"+taskString+"~*~"+keys;
			         }else{
			        	 if(isDebug){System.out.println("else part");}
			        	 evtStr = evtId+"~*~"+date_tmp+"~*~"+logname+"~*~"+category+"~*~"+user+"~*~"+desc+"~*~"+taskString+"~*~"+keys;
			         }
			         if(isDebug){System.out.println(evtStr);}
			         
			         // Only the newest entry, Event[0], is remembered; its time and string become
			         // start_time and lastRecord when the walk ends.
			         if(ignore.indexOf("Event[0]")>=0 ){
			        	 lastEvtDate = evt.getTimeInLong();
			        	 lastEvtInfo = evtStr;
			         }
			         
			         // An entry older than start_time ends the walk, since every later one is
			         // older still.
			         if(lastDate < start_time ){
			        	 lastRecord=lastEvtInfo;
			        	 if(isDebug){System.out.println("lastDate < start_time"+lastDate+"  "+start_time);}
			        	 start_time=lastEvtDate;
			        	 break;
			         }  
			         // At the same time as start_time, the walk stops at the entry saved as
			         // lastRecord, or at once if none was saved; other entries with that time are
			         // still added. Example: start_time T and entries at T+5, T+2, T (not
			         // lastRecord) and T (lastRecord) give three outputs.
			         if(lastDate == start_time ){
			        	 if((lastRecord == null || lastRecord.length() == 0) || (evtStr.equals(lastRecord)) ){
			        		 if(isDebug){System.out.println(" DONE!!!");}
			        	
			        		 if(isDebug){System.out.println("lastDate == start_time"+lastDate+"  "+start_time);}
			        		 lastRecord=lastEvtInfo;
			        		 start_time=lastEvtDate;
			        		 break;
			        	 }
			         }
			         cachedTestOutputs.add(evtStr);   
		    	 }
		    	 // When no Event[0] header was seen, start_time becomes -1 and lastRecord null.
		    	 lastRecord=lastEvtInfo;
	    		 start_time=lastEvtDate;
		    	return true;	 
	    	 }
	    	 else{
	    		 if(isDebug){System.out.println("arraylist empty");}
	    		 return true;
	    	 }
    
	}
	
	/**
	 * Returns one string per event, or null when wevtutil gave fewer than two result lists or no
	 * output lines. On an exception it prints the error and returns the records flushed so far.
	 */
	public  ArrayList readData() {
   
		BufferedReader in = null;
		ArrayList list = new ArrayList();
		try {
			
			ArrayList resVec = null;
      
			
            
			if(encodingFormat == null){
				// Logs whose name contains windows-winsock-afd get an XPath filter that keeps only
				// Level 1 or 2 entries.
				if(EVENT_LEVEL.toLowerCase().indexOf("windows-winsock-afd") != -1){
	                 String cmd = "wevtutil qe "+EVENT_LEVEL+" /c:"+NO_OF_EVENTS+" /rd:true /f:text /q:*\"[System[(Level=1 or Level=2)]]\"";
	                 resVec = egutil.getExecOutputLines(cmd);
				}
				else{
				resVec =egutil.getExecOutputLines("wevtutil qe "+EVENT_LEVEL+" /c:"+NO_OF_EVENTS+" /rd:true /f:text");
				}
			}else{
				if(EVENT_LEVEL.toLowerCase().indexOf("windows-winsock-afd") != -1){
	                 String cmd = "wevtutil qe "+EVENT_LEVEL+" /c:"+NO_OF_EVENTS+" /rd:true /f:text /q:*\"[System[(Level=1 or Level=2)]]\"";
	                 resVec =egutil.getExecOutputLines(cmd,encodingFormat);
				}
				else{
					resVec =egutil.getExecOutputLines("wevtutil qe "+EVENT_LEVEL+" /c:"+NO_OF_EVENTS+" /rd:true /f:text",encodingFormat);
				}
				
			}

      
			if(resVec == null || resVec.size() < 2 )
				return null;
        	
			// Element 1 holds the error lines and element 0 the output lines.
			ArrayList errVec = (ArrayList)resVec.get(1);
    		
    		if(errVec != null && errVec.size() > 0){
                
    			int size = errVec.size();
    			
    			for(int j=0; j < size; j++){
    				String err = (String)errVec.get(j);
    				
    				if(err != null && err.length() != 0 &&
    						err.trim().indexOf("Failed to open event query") > -1)
    					logTypePathNotAvail = true;
    					
    			}
				
    	    }//end if
			
			
			ArrayList tmpVec = (ArrayList)resVec.get(0);
			
			
			
			if(tmpVec == null)
				return null;
	    
	    
			int size = tmpVec.size();
			if(isDebug){System.out.println("array obj size"+size);}
			
			StringBuffer sb = new StringBuffer();
	    
			if(size == 0)
				return null;
	    
	    
			for(int i=0; i < size; i++){
       	
				String tmp = (String)tmpVec.get(i);
				tmp = tmp.trim();
				
				if(tmp == null || tmp.length() == 0)
					continue;
	       	
				if(isDebug){System.out.println(tmp+"****");}
	            
				String tmpKey = null;
				// An Event[n]: line starts a new record: the record built so far is flushed, and
				// the header opens the next one.
				if(tmp.startsWith("Event[") && tmp.endsWith("]:")){
	            	
					if( sb != null && sb.length()!=0){
						list.add(sb.toString());
	                	
						sb=new StringBuffer();
						sb.append(tmp+"\n");
	                
					}else{   	
						sb.append(tmp+"\n");
					}
	            
				}
				else if(!tmp.equalsIgnoreCase("Description:")){
	           	
					
					// For a Key: value line whose key checkKey accepts, only the value is kept;
					// any other line, including description text, is kept whole. Each piece is
					// trimmed and followed by ~!~.
					int index = tmp.indexOf(":");
		    		
		    		if(index > -1){
		    			tmpKey = tmp.substring(0, index).trim();
		    			if(isDebug){System.out.println("alex !!! Key   "+tmpKey);}
		    			
		    			boolean isValid = checkKey(tmpKey);
		    			if(isValid){
		    			
		    				tmp = tmp.substring(index+1, tmp.length());
		    		
		    				// Task values longer than 32 characters are replaced by None.
		    				if(tmpKey.equalsIgnoreCase("Task")){//clip tmp value
		    				
		    					if(tmp.length() > 32)
		    						tmp = "None";
		    				}
		    			}
		    		}
	           	
					sb.append(tmp.trim() +"~!~");
	          
				}//else if

         }//for
         // The last record has no header after it, so it is flushed here.
         list.add(sb.toString());
         return list;
		}
		catch (Exception e) {
			System.out.println("[" + this.getClass().getName()
						+ "]  Error in  readData() "+e);
		   }//catch      
		finally {
			try {
             if(in != null)
            	 in.close();
         }
		catch (Exception e) {        	 
		    }
		}
           
		return list;

	}//readData()
  
   /**
    * Accepts, ignoring case, the eleven wevtutil field names whose values are kept without their
    * label.
    */
   private boolean checkKey(String tmpKey){
	   
	   if(tmpKey.equalsIgnoreCase("Log Name") ||
			   tmpKey.equalsIgnoreCase("Source") ||
			   tmpKey.equalsIgnoreCase("Date") ||
			   tmpKey.equalsIgnoreCase("Event ID") ||
			   tmpKey.equalsIgnoreCase("Task") ||
			   tmpKey.equalsIgnoreCase("Level") ||
			   tmpKey.equalsIgnoreCase("Opcode") ||
			   tmpKey.equalsIgnoreCase("Keyword") ||
			   tmpKey.equalsIgnoreCase("User") ||
			   tmpKey.equalsIgnoreCase("User Name") ||
				tmpKey.equalsIgnoreCase("Computer"))
		   return true;
		   	   
	   return false;
   } //private checkKey
   
	/**
	 * True for any non-null, non-empty string.
	 */
	public boolean isValidStrLine(String str) {

		boolean res = true;

		if (str == null || str.length() == 0)
			res = false;

		return res;
	}
	
    /**
     * Rereads with a larger count until getParsedOutput accepts the batch. The count doubles while
     * the doubled value stays at or below 10000, and after that it grows by 10000. From 25 this
     * gives 50, 100, …, 6400, then 16400 and 26400.
     */
    public void executeQuery(){


        
        boolean isFinished = getParsedOutput();
        int curr_limit = 0;
        while(!isFinished){
        	if(isDebug){System.out.println("in loop");}
        	curr_limit = NO_OF_EVENTS * 2;
        	if(curr_limit > 10000){
        		NO_OF_EVENTS = NO_OF_EVENTS + 10000;
        	}else{
        		NO_OF_EVENTS = curr_limit;
        	}            	
        	isFinished = getParsedOutput();
        }
       
    }
	
	public long getLastRunTime(){

   	   return start_time ;
       }
   
   public String getLastRecord(){

   	   return lastRecord ;
       }

    
   public ArrayList getRecordList(){
   	
   	   return cachedTestOutputs;
   }


	public static void main(String[] args) {
		
	}
	
}
