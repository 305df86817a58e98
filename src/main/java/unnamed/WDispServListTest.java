/*
 * Runs the wdispmon tool with "-function WebDispGetServerList" and turns its comma-separated
 * output into one measure row per back-end server. The constructor turns the web_dispatcher_dir
 * and profile_file parameters into a full command line held in sapHomeDir, parses the timeout, and
 * fills the class-wide field separator once. computeMeasures executes that command and reads the
 * third output line as a column header, mapping names to 1-based positions. Each later line
 * becomes twelve values added under a "stack/name" key. When the output is too short or the
 * execution result has an unexpected shape, a single unkeyed row of twelve -5 values is added
 * instead.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WDispServListTest extends GenericTest {
		    /*** Start-Required variables for adding DD Info ****/
		    private static String sync0 = new String("x");
		    /**
		     * Static and shared by every instance; it stays empty until the first constructor call
		     * loads it from EgTesterInfo while holding the lock on sync0.
		     */
		    private static String fieldSep = new String("");
		    /**
		     * computeMeasures and freeTest each replace this with a new empty table.
		     */
		    public Hashtable ddHash = new Hashtable();
		    /*** End- required Variables for adding DD Info *****/
		    private String sapHomeDir = "" ;
		    /**
		     * Created in the constructor and used by computeMeasures to execute the command line.
		     */
		    private EgUtilities util;
		    private String profilePath = "";
		    private String sys_OS = "";
		    /**
		     * Default of 60 is kept, or restored, whenever the "timeout(seconds)" parameter does
		     * not parse as a long.
		     */
		    private long timeOut = 60;

		    public WDispServListTest(String[] inputParams) {
		        super(inputParams);

		        String errString = "";
		        util = EgUtilities.createInstance();
		        // Holds the install directory only until the block below, which overwrites it with
		        // the whole command line that computeMeasures executes.
		        sapHomeDir  =  getValueForParam("web_dispatcher_dir") ;    
		        profilePath = getValueForParam("profile_file");   
		        String timeOutStr   = getValueForParam("timeout(seconds)");
		        
		        try 
		        {
		          // Long.parseLong throws on null, blank or non-numeric text, so any such value
		          // falls back to 60.
		          timeOut = Long.parseLong(timeOutStr);
		        } 
		        catch (Exception e) 
		        {
		          timeOut = 60;
		        }
		        
		        // Upper-casing makes the startsWith("WIN") test below match values such as
		        // "Windows Server".
		        sys_OS      = System.getProperty("os.name").toUpperCase();    
		        // The command is built only for a directory that is non-null, non-blank and not
		        // "NULL" or "none" in any case; otherwise sapHomeDir keeps the raw parameter value
		        // and is passed on unchanged.
		        if(sapHomeDir!=null && !sapHomeDir.equalsIgnoreCase("NULL") && !sapHomeDir.equalsIgnoreCase("none") && sapHomeDir.trim().length() > 0 ){
		            if (sys_OS.trim().startsWith("WIN")) 
		            {
		          	  // Forward slashes are turned into backslashes and a trailing backslash is
		          	  // ensured, so "C:/sap/wd" becomes "C:\sap\wd\" before "wdispmon pf=" is
		          	  // appended.
		          	  sapHomeDir = sapHomeDir.replace('/', '\\');
		          	  if(!sapHomeDir.endsWith("\\"))
		          	  {
		          		  sapHomeDir = sapHomeDir+"\\";
		          	  }
		          	  sapHomeDir = sapHomeDir + "wdispmon pf=" + profilePath+" -function WebDispGetServerList";
		        	} 
		            else 
		            {
		          	  // Same normalisation for other systems: dir "/usr/sap/wd" with profile
		          	  // "/p/prof" gives "/usr/sap/wd/wdispmon pf=/p/prof -function
		          	  // WebDispGetServerList".
		          	  sapHomeDir = sapHomeDir.replace('\\', '/');
		          	  if(!sapHomeDir.endsWith("/"))
		          	  {
		          		  sapHomeDir = sapHomeDir+"/";
		          	  }
		            	sapHomeDir = sapHomeDir + "wdispmon pf=" + profilePath+" -function WebDispGetServerList";
		          	}
		        }             
		        	
		        /*** Start-Adding Data Driven Support class *****/
		        if (fieldSep.length() == 0) {
		            // The outer check avoids locking once the separator is set; the inner check
		            // makes sure only the first thread to get the lock loads it.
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
		     * Executes the prepared command once per call and adds measure rows through
		     * addNewMeasure; exceptions are caught and logged, not thrown.
		     */
		    public void computeMeasures(Hashtable inputParamaterHash) {
		    	
		        // Resetting here drops any entries from the previous run.
		        ddHash = new Hashtable();
		        ArrayList measureList;
		        try {
		        	// The result is read as a two-element list: element 0 holds the standard
		        	// output lines, element 1 the error lines.
		        	ArrayList commandOutput = util.getExecOutputLines(sapHomeDir,timeOut,sapHomeDir);
		        	if(commandOutput!=null && commandOutput.size() == 2)
		        	{
		        		 ArrayList listOutput = (ArrayList)commandOutput.get(0) ;
		        		 ArrayList listError = (ArrayList) commandOutput.get(1);
		        		 // More than two lines are required because index 2 is the header; data
		        		 // lines start at index 3, so output of exactly three lines adds no rows.
		        		 if(listOutput!=null && listOutput.size()>2)
		        		 {
		        			 String columName = (String)listOutput.get(2);
		        			 StringTokenizer stColumnHeader = new StringTokenizer(columName,",");
		        			 int columnHeaderCount = stColumnHeader.countTokens();
		        			 int headerTokenIndex = 0;    
		        			 // -5 can never equal a position, which starts at 1, so a column
		        			 // absent from the header is never matched and its value keeps its
		        			 // default.
		        			 int i_sid                 = -5;
		     				int i_name                = -5;
		     				int i_host                = -5;
		     				int i_stack               = -5;
		     				int i_status              = -5;
		                    int i_capacity            = -5;
		                    int i_load                = -5;
		                    int i_max_conn            = -5;
		                    int i_cur_conn            = -5;
		                    int i_sec_max_conn        = -5;
		                    int i_sec_cur_conn        = -5;
		                    int i_req_cnt_stateless   = -5;
		                    int i_req_cnt_group       = -5;
		                    int i_req_cnt_stateful    = -5;
		                    int i_resp_time_last_us   = -5;
		                    int i_resp_time_avg_us    = -5;
		                    int i_resp_time_min_us    = -5;
		                    int i_ping_time_last_us   = -5;

		                    
		                    while(stColumnHeader.hasMoreElements())
		                    {
		                    	// Positions are 1-based and every token advances the counter,
		                    	// including unknown names: header "sid,name,host" gives i_sid 1,
		                    	// i_name 2, i_host 3.
		                    	headerTokenIndex++;
		        				String curHeaderToken  = stColumnHeader.nextToken().trim().toUpperCase();
		        				if (curHeaderToken.equalsIgnoreCase("sid"))
		        				{
		        					i_sid = headerTokenIndex;
		        				}
		                    	else if(curHeaderToken.equalsIgnoreCase("name"))
		                    	{
		                    		i_name = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("host"))
		                    	{
		                    		i_host = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("stack"))
		                    	{
		                    		i_stack = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("status"))
		                    	{	
		                    		i_status = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("capacity"))
		                    	{
		                    		i_capacity = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("load"))
		                    	{
		                    		i_load = headerTokenIndex ;
		                    	}	
		                    	else if(curHeaderToken.equalsIgnoreCase("max_conn"))
		                    	{
		                    		i_max_conn = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("cur_conn"))
		                    	{	
		                    		i_cur_conn = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("sec_max_conn"))
		                    	{
		                    		i_sec_max_conn = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("sec_cur_conn"))
		                    	{
		                    		i_sec_cur_conn = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("req_cnt_stateless"))
		                    	{
		                    		i_req_cnt_stateless = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("req_cnt_group"))
		                    	{
		                    		i_req_cnt_group = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("req_cnt_stateful"))
		                    	{
		                    		i_req_cnt_stateful = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("resp_time_last_us"))
		                    	{
		                    		i_resp_time_last_us = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("resp_time_avg_us"))
		                    	{
		                    		i_resp_time_avg_us = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("resp_time_min_us"))
		                    	{
		                    		i_resp_time_min_us = headerTokenIndex ;
		                    	}
		                    	else if(curHeaderToken.equalsIgnoreCase("ping_time_last_us"))
		                    	{
		                    		i_ping_time_last_us = headerTokenIndex ;
		                    	}
		                    	
		                    }
		                    // Starts at index 3, the first line after the header.
		                    for(int line = 3; line < listOutput.size() ; line++ )
		                    {
		                    	String descpStr  = "";
		                    	String sid              = "";		 
		                    	String host             = "";		 
		                    	String name             = "";		 
		                    	String instance         = ""; 
		                    	String statusStr        = "";	
		                    	String stack		    = "";
		                    	// Stays 0 unless the status column reads "valid".
		                    	double status           = 0;	
		                    	double capacity         = 0;
		                    	double load             = 0;
		                    	double max_conn         = 0;
		                    	double cur_conn         = 0;
		                    	double sec_max_conn     = 0;
		                    	double sec_cur_conn     = 0;
		                    	double req_cnt_stateless = 0;
		                    	double req_cnt_group     = 0;
		                    	double req_cnt_stateful  = 0;
		                    	double resp_time_last_us = 0;
		                    	double resp_time_avg_us  = 0;
		                    	double resp_time_min_us  = 0;
		                    	double ping_time_last_us = 0;
		                    	ArrayList alDescp   		= new ArrayList();
		                    	ArrayList measureValueList = new ArrayList();
		                    	String curLine = (String)listOutput.get(line);
		                    	StringTokenizer stDataColumn = new StringTokenizer(curLine,",");
		                    	int curCountToken = stDataColumn.countTokens();
		                    	int dataCounter = 0;
		                    	// Lines whose token count differs from the header are logged and
		                    	// skipped; StringTokenizer drops empty fields, so "a,,b" counts as
		                    	// two tokens and such a line is rejected.
		                    	if(curCountToken == columnHeaderCount  )
		            			{
		                    		
		                    		 while (stDataColumn.hasMoreElements()) 
		                    		 {
		                    			 dataCounter++;
		                    			 String tempToken = stDataColumn.nextToken().trim();
		                    			 
		                    			 // Each token is matched against the header positions in
		                    			 // turn; positions left at -5 never match.
		                    			 if(dataCounter == i_sid)
		                    			 {
		                    				 sid = tempToken;
		                    			 }
		                    			 else if(dataCounter == i_name)
		                    			 {	
		                    				 name = tempToken;
		                    			 }
		                    			 else if(dataCounter == i_host)
		                    			 {
		                    				 host = tempToken;
		                    			 }
		                    			 else if(dataCounter == i_stack)
		                    			 {	
		                    				 stack = tempToken;
		                    			 }
		                    			 else if(dataCounter == i_status)
		                    			 {
		                    				 statusStr    =  tempToken;
		                    			 }
		                    			 else if(dataCounter == i_capacity)
		                    			 {	
		                    				 // convStrToDouble throws on non-numeric text, which
		                    				 // jumps to the outer catch and stops the processing
		                    				 // of all remaining lines.
		                    				 capacity     =  convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_load)
		                    			 {
		                    				 load         =  convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_max_conn)
		                    			 {	
		                    				 max_conn     =  convStrToDouble(tempToken);;
		                    			 }
		                    			 else if(dataCounter == i_cur_conn)
		                    			 {
		                    				 cur_conn     =  convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_sec_max_conn)
		                    			 {	
		                    				 sec_max_conn =  convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_sec_cur_conn)
		                    			 {
		                    				 sec_cur_conn =  convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_req_cnt_stateless)
		                    			 {
		                    				 req_cnt_stateless = convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_req_cnt_group)
		                    			 {	
		                    				 req_cnt_group = convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_req_cnt_stateful)
		                    			 {
		                    				 req_cnt_stateful = convStrToDouble(tempToken);
		                    			 }
		                    			 else if(dataCounter == i_resp_time_last_us)
		                    			 {
		                    				 resp_time_last_us = convStrToDouble(tempToken);
		                    				 // Dividing by one million, e.g. 2500000 becomes 2.5.
		                    				 resp_time_last_us = resp_time_last_us /1000000;
		                    			 }
		                    			 else if(dataCounter == i_ping_time_last_us)
		                    			 {	
		                    				 ping_time_last_us = convStrToDouble(tempToken);;
		                    				 // Scaled the same way as the response time above.
		                    				 ping_time_last_us = ping_time_last_us /1000000;
		                    			 }

		                    			 
		                    		 }
		                    		 // Any other text, an empty field or a missing status column
		                    		 // leaves status at 0.
		                    		 if(statusStr.equalsIgnoreCase("valid"))
		                    		 status = 1.0 ;
		                    		 
		                    		// Row key joins stack and name, e.g. "ABAP" and "srv1" give
		                    		// "ABAP/srv1"; a missing column leaves its side of the slash
		                    		// empty.
		                    		String instKey = stack+"/"+name;
		                    		 // Current connections as a percentage of the maximum, e.g. 30
		                    		 // of 120 gives 25.0; a maximum of 0 gives 0.
		                    		 double conn_uPer =  usePerCalc(cur_conn,max_conn);
		                    		 double sec_conn_uPer = usePerCalc(sec_cur_conn, sec_max_conn);
		                    		 // The twelve values go in this fixed order; the -5 fallback
		                    		 // rows below carry the same count of twelve.
		                    		 measureValueList.add(new Double(status));
		                    		 measureValueList.add(new Double(capacity));
		                    		 measureValueList.add(new Double(load));
		                    		 measureValueList.add(new Double(cur_conn));
		                    		 measureValueList.add(new Double(conn_uPer));
		                    		 measureValueList.add(new Double(sec_cur_conn));
		                    		 measureValueList.add(new Double(sec_conn_uPer));
		                    		 measureValueList.add(new Double(req_cnt_stateless));
		                    		 measureValueList.add(new Double(req_cnt_group));
		                    		 measureValueList.add(new Double(req_cnt_stateful));
		                    		 measureValueList.add(new Double(resp_time_last_us));
		                    		 measureValueList.add(new Double(ping_time_last_us));
		                    		 addNewMeasure(instKey, measureValueList);
		                    		 
		            			}
		                    	else
		            			{
		                    		// targetHost is not declared in this class; it is included to
		                    		// tell hosts apart in the log.
		                    		logToErrorFile("Error:","WDispServListTest", "Column Heading token count and outline token count got difference"
		                    				+ " curCountToken "+curCountToken+ " headingCount:"+columnHeaderCount+" targetHost :"+targetHost);
		            			}
		                    	
		                    }
		        	
		        		}
		        		 else
			        	{
		        			 // Reached when there is no output list or it has at most two lines:
		        			 // one unkeyed row of twelve -5 values is added.
		        			 measureList = new ArrayList();
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				measureList.add(new Double(-5));
		    				addNewMeasure(measureList);
		        			
			        	}
		        		// With empty output, the first error line is logged when there are one or
		        		// two error lines; other counts log nothing.
		        		if(listOutput.size() == 0 &&
		        			listError != null && listError.size() ==1 )
		        		{		            		
		        			logToErrorFile("Error :","WDispServListTest computeMeasure ",listError.get(0).toString());
		
		            }
		        	else if(listOutput.size() == 0 &&
		        			listError != null && listError.size() ==2 )
		        		{		            		
		        			logToErrorFile("Error :","WDispServListTest computeMeasure ",listError.get(0).toString());
		        		}
		        		
		        		 
		        	 }
		        	
		        	else
		        	{
		        
		        			// Reached when the execution result is null or does not have exactly
		        			// two elements; the same twelve -5 values are added.
		        			measureList = new ArrayList();
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			measureList.add(new Double(-5));
		        			addNewMeasure(measureList);
		        	}
		        } catch (Exception e) {
		            e.printStackTrace();
		            // Lines already handled before the exception keep their addNewMeasure calls;
		            // later lines are not processed.
		            logToErrorFile("Error :","WDispServListTest error occured in computeMeasure ",e.toString());
		        }
		    }
		
		    /**
		     * Null or empty text gives 0.0; anything else goes to Double.parseDouble, which throws
		     * NumberFormatException for text such as "n/a".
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
		     * Returns val1 as a percentage of val2, e.g. 5 of 20 gives 25.0; a zero val2 returns 0
		     * instead of the infinity or NaN the division would give.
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
		     * Clears the data-driven table between runs.
		     */
		    public void freeTest(){
		        ddHash = new Hashtable();
		    }

		    /**
		     * Builds the test from the command-line arguments as its input parameters and runs one
		     * measurement with an empty parameter table.
		     */
		    public static void main(String one[]) {
		        WDispServListTest obj = new WDispServListTest(one);
		        obj.computeMeasures(new Hashtable());
		    }
		}
