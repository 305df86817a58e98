/*
 * Runs the wdispmon tool with "-function ICMGetStatus" and turns its comma-separated output into
 * one unkeyed row of seven measures per data line. The constructor builds the full command line
 * into sapHomeDir from the web_dispatcher_dir and profile_file parameters, parses the timeout, and
 * fills the class-wide field separator once. computeMeasures executes that command and reads the
 * third output line as a column header, mapping names to 1-based positions. It turns each later
 * line into a status code plus thread, connection and request-queue figures with their usage
 * percentages. Empty output with one error line adds seven -5 values, and with two error lines
 * adds seven zeros; an execution result of the wrong shape adds seven -5 values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WDispStatusTest extends GenericTest{
	
		    /*** Start-Required variables for adding DD Info ****/
		    private static String sync0 = new String("x");
		    /**
		     * Static and shared by every instance; it is loaded once from EgTesterInfo by the
		     * first constructor to take the lock on sync0.
		     */
		    private static String fieldSep = new String("");
		    /**
		     * Unlike in WDispServListTest, computeMeasures here does not replace this table.
		     */
		    public Hashtable ddHash = new Hashtable();
		    /*** End- required Variables for adding DD Info *****/
		    private String sapHomeDir = "" ;
		    private EgUtilities util;
		    private String profilePath = "";
		    private String sys_OS = "";
		    /**
		     * Default of 60 is kept whenever the "timeout(seconds)" parameter fails to parse.
		     */
		    private long timeOut = 60;

		    public WDispStatusTest(String[] inputParams) {
		        super(inputParams);

		        String errString = "";
		        util = EgUtilities.createInstance();
		        // Overwritten below with the full command line that computeMeasures executes.
		        sapHomeDir  =  getValueForParam("web_dispatcher_dir") ;    
		        profilePath = getValueForParam("profile_file");   
		        String timeOutStr   = getValueForParam("timeout(seconds)");
		        
		        try 
		        {
		          // Null, blank or non-numeric text makes Long.parseLong throw, which restores 60.
		          timeOut = Long.parseLong(timeOutStr);
		        } 
		        catch (Exception e) 
		        {
		          timeOut = 60;
		        }
		        
		        // Upper-casing lets startsWith("WIN") match values such as "Windows Server".
		        sys_OS      = System.getProperty("os.name").toUpperCase();    
		        // Without a usable directory the raw parameter value is kept and passed to
		        // execution unchanged.
		        if(sapHomeDir!=null && !sapHomeDir.equalsIgnoreCase("NULL") && !sapHomeDir.equalsIgnoreCase("none") && sapHomeDir.trim().length() > 0 ){
		            if (sys_OS.trim().startsWith("WIN")) 
		            {
		          	  sapHomeDir = sapHomeDir.replace('/', '\\');
		          	  if(!sapHomeDir.endsWith("\\"))
		          	  {
		          		  sapHomeDir = sapHomeDir+"\\";
		          	  }
		          	  // E.g. dir "C:/sap/wd" becomes "C:\sap\wd\wdispmon pf=<profile> -function
		          	  // ICMGetStatus".
		          	  sapHomeDir = sapHomeDir + "wdispmon pf=" + profilePath+" -function ICMGetStatus";
		        	} 
		            else 
		            {
		          	  sapHomeDir = sapHomeDir.replace('\\', '/');
		          	  if(!sapHomeDir.endsWith("/"))
		          	  {
		          		  sapHomeDir = sapHomeDir+"/";
		          	  }
		            	// E.g. dir "/usr/sap/wd" with profile "/p/prof" gives
		            	// "/usr/sap/wd/wdispmon pf=/p/prof -function ICMGetStatus".
		            	sapHomeDir = sapHomeDir + "wdispmon pf=" + profilePath+" -function ICMGetStatus";
		          	}
		        }             
		        	
		        /*** Start-Adding Data Driven Support class *****/
		        if (fieldSep.length() == 0) {
		            // The outer check skips locking once the separator is set; the inner check
		            // stops a second thread from loading it again.
		            synchronized (sync0) {
		                if (fieldSep.length() == 0) {
		                    EgTesterInfo egTestInfo = new EgTesterInfo("agent");
		                    fieldSep = egTestInfo.getDDSeparator1();
		                }
		            }
		        }

		        /*** End-Adding Data Driven Support class ****/
		        setMeasureCount(measureCount);
		    }

		    /**
		     * Executes the prepared command once and adds measure rows through addNewMeasure;
		     * every exception is caught and logged.
		     */
		    public void computeMeasures(Hashtable inputParamaterHash) {
		    	
		        ArrayList measureList;
		        try {
		        	// Element 0 of the result is read as the output lines and element 1 as the
		        	// error lines.
		        	ArrayList commandOutput = util.getExecOutputLines(sapHomeDir,timeOut,sapHomeDir);
		        	if(commandOutput!=null && commandOutput.size() == 2)
		        	{
		        		 ArrayList listOutput = (ArrayList)commandOutput.get(0) ;
		        		 ArrayList listError = (ArrayList) commandOutput.get(1);
		        		 // Index 2 is the header and data starts at index 3; output of one or two
		        		 // lines adds no row at all.
		        		 if(listOutput!=null && listOutput.size()>2)
		        		 {
		        			 String columName = (String)listOutput.get(2);
		        			 StringTokenizer stColumnHeader = new StringTokenizer(columName,",");
		        			 int columnHeaderCount = stColumnHeader.countTokens();
		        			 int headerTokenIndex = 0;    
		        			 // -5 never equals a 1-based position, so columns missing from the
		        			 // header are never matched and their values stay 0.0.
		        			 int i_status         = -5 ;
		                     int i_max_threads    = -5 ;
		                     int i_cur_thread     = -5 ;
		                     int i_max_conn       = -5 ;
		                     int i_cur_conn       = -5 ;
		                     int i_max_req_queue  = -5 ;
		                     int i_cur_req_queue  = -5 ;
		                    
		                    while(stColumnHeader.hasMoreElements())
		                    {
		                    	// Every header token advances the position, so unknown column
		                    	// names still shift the ones after them.
		                    	headerTokenIndex++;
		        				String curHeaderToken  = stColumnHeader.nextToken().trim().toUpperCase();
		        				if (curHeaderToken.equalsIgnoreCase("status"))
		        				{
		        					i_status = headerTokenIndex;
		        				}
		                    	else if(curHeaderToken.equalsIgnoreCase("max_threads"))
		                    	{
		                    		i_max_threads = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("cur_threads"))
		                    	{
		                    		i_cur_thread= headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("max_conn"))
		                    	{
		                    		i_max_conn = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("cur_conn"))
		                    	{	
		                    		i_cur_conn = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("max_req_queue"))
		                    	{
		                    		i_max_req_queue = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("cur_req_queue"))
		                    	{
		                    		i_cur_req_queue = headerTokenIndex ;
		                    	}
		                    	
		                    }
		                    // Data lines start right after the header at index 3.
		                    for(int line = 3; line < listOutput.size() ; line++ )
		                    {
		                    	ArrayList measureValueList = new ArrayList();
		                    	String statusStr        = "";	
		                    	double status 		    = 0.0;
		                    	double max_thread       = 0.0;	
		                    	double cur_thread       = 0.0;
		                    	double max_conn     	= 0.0;
		                    	double cur_conn         = 0.0;
		                    	double max_req_queue    = 0.0;
		                    	double cur_req_queue    = 0.0;
		                    	double max_thr_uPer     = 0.0;
		                    	double max_conn_uPer    = 0.0;
		                    	double max_req_queue_uPer = 0.0;
		                    	
		                    	String curLine = (String)listOutput.get(line);
		                    	StringTokenizer stDataColumn = new StringTokenizer(curLine,",");
		                    	int curCountToken = stDataColumn.countTokens();
		                    	int dataCounter = 0;
		                    	// A line is used only when its token count equals the header's;
		                    	// since empty fields are dropped by StringTokenizer, a line with a
		                    	// blank field is logged and skipped.
		                    	if(curCountToken == columnHeaderCount  )
		            			{
		                    		
		                    		 while (stDataColumn.hasMoreElements()) 
		                    		 {
		                    			 dataCounter++;
		                    			 String tempToken = stDataColumn.nextToken().trim();
		                    			 
		                    			 if(dataCounter == i_status)
		                    			 {
		                    				 statusStr    =  tempToken;
		                    			 }
		                    			 else if(dataCounter == i_max_threads)
		                    			 {	
		                    				 // convStrToDouble throws on non-numeric text, ending
		                    				 // the loop via the outer catch.
		                    				 max_thread     =  convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_cur_thread)
		                    			 {
		                    				 cur_thread        =  convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_max_conn)
		                    			 {	
		                    				 max_conn     =  convStrToDouble(tempToken);;
		                    			 }
		                    			 else if(dataCounter == i_cur_conn)
		                    			 {
		                    				 cur_conn     =  convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_max_req_queue)
		                    			 {	
		                    				 max_req_queue =  convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_cur_req_queue)
		                    			 {
		                    				 cur_req_queue =  convStrToDouble(tempToken);
		                    			 }
		                    			 
		                    		 }
		                    		 // Status codes: "running" 1, "maintenance" 2, "soft_shutdown"
		                    		 // 3, compared ignoring case; any other text gives 0.
		                    		 if(statusStr.equalsIgnoreCase("running"))
		                    		 {
		                    			 status = 1.0 ; 
		                    		 }
		                    		 else if(statusStr.equalsIgnoreCase("maintenance"))
		                    		 { 
		                    			 status = 2.0 ;
		                    		 }
		                    		 else if(statusStr.equalsIgnoreCase("soft_shutdown"))
		                    		 {
		                    			 status = 3.0 ;
		                    		 }
		                    		 // E.g. 15 current threads of 60 maximum gives 25.0; a maximum
		                    		 // of 0 gives 0.
		                    		 max_thr_uPer = usePerCalc(cur_thread , max_thread);
		                    		 max_conn_uPer = usePerCalc(cur_conn , max_conn);
		                    		 max_req_queue_uPer = usePerCalc(cur_req_queue	 , max_req_queue);
		                    		 
		                    		 // Seven values in this fixed order; both fallback rows below
		                    		 // also hold seven values.
		                    		 measureValueList.add(new Double(status));
		                    		 measureValueList.add(new Double(cur_thread));
		                    		 measureValueList.add(new Double(max_thr_uPer));
		                    		 measureValueList.add(new Double(cur_conn));
		                    		 measureValueList.add(new Double(max_conn_uPer));
		                    		 measureValueList.add(new Double(cur_req_queue));
		                    		 measureValueList.add(new Double(max_req_queue_uPer));
		                    		 
		                    		 // No instance key is given, so each accepted data line adds
		                    		 // one unkeyed row.
		                    		 addNewMeasure(measureValueList);
		                    		 
		            			}
		                    	else
		            			{
		                    		// targetHost is not declared in this class; it is logged to
		                    		// identify the monitored host.
		                    		logToErrorFile("Error:","WDispStatusTest", "Column Heading token count and outline token count got difference"
		                    				+ " curCountToken "+curCountToken+ " headingCount:"+columnHeaderCount+" targetHost :"+targetHost);
		            			}
		                    	
		                    }
		        	
		        		}
		        		// Empty output with exactly one error line logs that line and adds seven
		        		// -5 values.
		        		if(listOutput.size() == 0 &&
		        			listError != null && listError.size() ==1 )
		        		{		            		
		        			logToErrorFile("Error :","WDispStatusTest computeMeasure ",listError.get(0).toString());
		        			measureList = new ArrayList();
			    				measureList.add(new Double(-5.0));
			    				measureList.add(new Double(-5.0));
			    				measureList.add(new Double(-5.0));
			    				measureList.add(new Double(-5.0));
			    				measureList.add(new Double(-5.0));
			    				measureList.add(new Double(-5.0));
			    				measureList.add(new Double(-5.0));
	    				
			    				addNewMeasure(measureList);
		        		
		            }
		        	else if(listOutput.size() == 0 &&
		        			listError != null && listError.size() ==2 )
		        		{		            		
		        			// Empty output with exactly two error lines logs the first and adds
		        			// seven zeros instead of -5 values.
		        			logToErrorFile("Error :","WDispStatusTest computeMeasure ",listError.get(0).toString());
		        			measureList = new ArrayList();
		        				measureList.add(new Double(0));
		        				measureList.add(new Double(0));
		        				measureList.add(new Double(0));
		        				measureList.add(new Double(0));
		        				measureList.add(new Double(0));
		        				measureList.add(new Double(0));
		        				measureList.add(new Double(0));
		        				addNewMeasure(measureList);
        			
		        				
		        				
		        		}	
			        }
		        	
		        	else
		        	{
		        
		        			// A null result or one without exactly two elements adds seven -5
		        			// values.
		        			measureList = new ArrayList();
		        			measureList.add(new Double(-5.0));
		        			measureList.add(new Double(-5.0));
		        			measureList.add(new Double(-5.0));
		        			measureList.add(new Double(-5.0));
		        			measureList.add(new Double(-5.0));
		        			measureList.add(new Double(-5.0));
		        			measureList.add(new Double(-5.0));
		        			addNewMeasure(measureList);
		        	}
		        } catch (Exception e) {
		            e.printStackTrace();
		            // Any exception, including a number parse failure, ends processing here; lines
		            // after the failing one add no row.
		            logToErrorFile("Error :","WDispStatusTest error occured in computeMeasure ",e.toString());
		        }
		    }
		
		    /**
		     * Null or empty text gives 0.0; other text is parsed by Double.parseDouble, which
		     * throws on non-numeric input.
		     */
		    private double convStrToDouble(String str )
		    {
		    	double value = 0.0d;
		    	if(str!= null && str.length()!=0)
		    	{
		    		value = Double.parseDouble(str);
		    	}
		    	return value;
		    }
		    /**
		     * val1 as a percentage of val2, e.g. 3 of 12 gives 25.0; a zero val2 returns 0 to
		     * avoid infinity or NaN.
		     */
		    private double usePerCalc(double val1 , double val2)
		    {
		    	double perUsed = 0;
		    	if(val2!=0.0)
		    	{
		    		perUsed = (val1/val2) * 100.0;
		    	}
		    	return perUsed  ;
		    }
		    /**
		     * Uses the command-line arguments as input parameters and runs a single measurement
		     * with an empty parameter table.
		     */
		    public static void main(String one[]) {
		        WDispStatusTest obj = new WDispStatusTest(one);
		        obj.computeMeasures(new Hashtable());
		    }
		}
