/*
 * Runs the script checkWebSite.py and scans its output for the "Response-Status" and
 * "Response-Reason" lines. The status code is parsed as a Double and stored as the only measure.
 * The reason text is kept in httpReasonStr, which TrexWebTest_DD.httpCode_dd reads to add a DD
 * line. The reason is cleared when the status is 200, so only non-OK answers produce that line.
 * When the script gives no output or error output, a one-entry NaDbl list is uploaded instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 *<p> 
 * TrexWebTest : Checks availability of Web Dispatcher Server
 *</p>
 */

 
public class TrexWebTest extends TrexBase
{

    
    
      String scriptStr = "checkWebSite.py";
     
      
      /**
       * One NaDbl, matching the single measure sent on success.
       */
      public final static ArrayList dummyMeasList = new ArrayList();
         
     static
         {
       
           
      dummyMeasList.add(NaDbl);  // 0
         
         }
   
      
   
      static ArrayList refMeasList;
   
       static
       {
        refMeasList = new ArrayList();
          
        refMeasList.add("[4768, 0.000] >> starting checkWebSite (at Thu Jan 21 15:10:59 2016)");
        refMeasList.add("[4768, 0.000] args: ()");
        refMeasList.add("[4768, 0.001] keys: {}");
        refMeasList.add("[4768, 0.039] the url for testing : http://trexhost.example:30105/TREXHttpServer/TrexIsapiExt.dll");
        refMeasList.add("[4768, 0.055] Response-Status: 200");
        refMeasList.add("[4768, 0.055] Response-Reason: (OK)");
        refMeasList.add("[4768, 0.055] <?xml version=\"1.0\" encoding=\"utf-8\" ?><AdminResponse><ShowServers><ServerList><Server><ServerType>0</ServerType><isActive>YES</isActive><Location><Host>trexhost</Host><Port>30103</Port></Location><SGroup></SGroup><PIDList><PID>1264</PID></PIDList></Server></ServerList><Return><ReturnCode>0</ReturnCode><ErrorText>No error</ErrorText></Return></ShowServers></AdminResponse>");
        refMeasList.add("[4768, 0.055] ------------------------------------------------ ");
        refMeasList.add("[4768, 0.055] HTTP Connection is OK");
        refMeasList.add("[4768, 0.055] status : 200");
        refMeasList.add("[4768, 0.055] 0");
        refMeasList.add("[4768, 0.055] << ending checkWebSite, rc = 0 (RC_TEST_OK), after 0.054 secs");
             
     }
   
     ArrayList measList = null;
     /**
      * Read by TrexWebTest_DD. null means no DD line is added.
      */
     public String httpReasonStr = null;
  
  // Business Specific Code
    // ---------------------------------------------------------------
      public TrexWebTest(String argv[])
      {
	  	   super(argv);
           setMeasureCount(measureCount);
           printOut("Script is " + scriptStr);
      } 
	  
	  
    
	  /**
	   * Called at the start of every run, so a reason from the previous run is never reused.
	   */
	  public void initData()
	  { 
		  measList = new ArrayList();
		  measList.add(NaDbl);
		  // initialize all the strings also.......
          httpReasonStr = null;
		  
	  }
	  
     public void debugComputeMeasures(Hashtable previousValues, boolean doUpload)
     {
     printOut("Coming to compute measures ");
     
     initData();  // initialises the measList and strings  
     // A null result means no output; otherwise its first element holds the script's output lines.
     ArrayList resList = execScript(scriptStr);
    if (resList == null)
    { 
    printOut("No output received. Sending dummy measures");
    if (doUpload)
    addNewMeasure(dummyMeasList);
    return;
    }
    ArrayList outputList = (ArrayList) resList.get(0);
    if (errorInOutput(outputList, scriptStr))
    { 
    printOut("Error output received. Sending dummy measures");
    if (doUpload)
    addNewMeasure(dummyMeasList);
    return;
    }

    String info; int ii = 0;

  Double d1 = null;
  int idx1 = -1;
  String msg;
	 
    // The scan stops at the first Response-Reason line. A status line appearing after it is not
    // read.
    for (ii = 0; ii < outputList.size(); ii++)  
   {
    info = (String)outputList.get(ii);
 
      if ( (idx1 = info.indexOf("Response-Status")) > -1 ) 
      { 
        // Skips the label and the character after it, then trims. For example, "Response-Status:
        // 200" gives "200", which parses to 200.0.
        msg = info.substring(idx1+"Response-Status".length()+1).trim();
        try { 
          d1 = new Double(msg);
        }
        catch (Exception e ) 
        {
             // A code that cannot be parsed is printed and also written to the error file.
             printOut("Error parsing httpCode " + msg + " : " + e.toString());
             logToErrorFile("ERROR", entity, "Error parsing httpCode " + msg + " : " + e.toString());
        }
        measList.set(0,d1);
        
      }
      if ( (idx1 = info.indexOf("Response-Reason")) > -1 )
      {
         msg = info.substring(idx1+"Response-Reason".length()+1).trim();
         httpReasonStr = msg;
         break;
      } 
 	
   }
   
   // The reason is kept only when the status is not exactly 200 or was never parsed. For example,
   // 404 keeps the reason and 200 clears it.
   if ( d1 != null && d1.doubleValue() == 200 ) 
    {         
        httpReasonStr = null;
   }
   
   printOut("Adding measure " + measList); 
    printOut("DD Str = " + httpReasonStr); 
    // Only the status code is uploaded here; the reason text goes out through httpCode_dd.
    if (doUpload) addNewMeasure(measList);
     }
   
    // the main computeMeasures method:
    
    @Override
    public void computeMeasures(Hashtable previousValues)
    {
         debugComputeMeasures(previousValues, true); 
     }
	 
	public static void main(String argv[])
	{

		// main runs one pass without uploading, using a fixed argument array.
		String tmpArgv[] = {
							  "-host",
							  "192.168.10.127",						
							  "-port",
							  "30101",						
							  "-Trex_directory",
							  "C:\\usr\\sap\\TRX\\TRX01",
							  "-ssl",
							  "false",
							  "-rptName",
							  "192.168.10.127",
							  "-mCount",
							  "16"
							  
							};				
	
		new TrexWebTest(tmpArgv).debugComputeMeasures(null, false);
	}
	
}
