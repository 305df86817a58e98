/*
 * Reports for each database host in the dbMonitor data whether its connection state is CONNECTED,
 * as a single measure of 1 or 0. computeMeasures first calls computeValues, then reads the
 * #-separated lines from getData and adds one measure per valid line under the host name; any
 * exception is logged with its stack trace.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EventsdbconTest extends VMwareViewBase
{

	public  EventsdbconTest(String[] args)
	{
            super(args);
            setMeasureCount( measureCount );
            isNewDynamicInfoTest = true;
	}
    
    @Override
	public void computeMeasures(Hashtable ht)
	{
        	
		double dIsFailure = -5.0D;
            
		try
		{
			computeValues();
                
            ArrayList list = getData("dbMonitor");
                
            if(list == null || list.size() <= 0)
                return;
                
            	String dbHostName = "";
            	
            	String dbServerName = "";
                
            	String dbConnectionState = "";
                
            	int size = list.size();
            	  
            	StringTokenizer tok;
                
            	String str = null;
                
            	// Lines need at least three #-separated fields (host, server and state), and any
            	// extra fields are ignored. Example: h1#s1#connected adds 1 under h1, and
            	// h1#s1#down adds 0.
            	for(int i=0; i < size; i++){
       	
            		str = (String)list.get(i);
            		
            		if(str == null)
            			continue;
            		
            		tok = new StringTokenizer(str, "#");
                	
            		if(tok.countTokens() < 3)
            			continue;
                	
            		dbHostName= tok.nextToken();
            			
            		dbServerName= tok.nextToken();
            			
            		 dbConnectionState = tok.nextToken();
            			
            		 if(dbHostName==null || dbHostName.length()==0 ||
            				 dbServerName==null || dbServerName.length()==0 ||
            				 dbConnectionState==null || dbConnectionState.length()==0 )
            		    continue;
            			
            		 double dValue=0; 
                        
            		 if(dbConnectionState.equalsIgnoreCase("CONNECTED")) {
            				
            			 dValue = 1;//connection is successful
            		 } else {
            			 dValue = 0;//connection failed
            		 }
            		
            		 ArrayList alist = new ArrayList();
            		 alist.add(new Double(dValue));
    				
            		 // A host that appears on several lines gets one addNewMeasure call per line.
            		 addNewMeasure(dbHostName, alist);
                    
            	}//for
                         
        } catch (Exception e) {
            String str = EgInstallInfo.getStackTraceAsString( e );
            logToErrorFile( "ERROR", entity, str );
        }
	}  
	
/**
 * Runs one computeMeasures pass with the command-line arguments and an empty table.
 */
public static void main(String[] args){


     EventsdbconTest test = new EventsdbconTest( args );
     System.out.println( "EventsdbconTest" );
     test.computeMeasures( new Hashtable() );
     
   }//end main

}//end of class
