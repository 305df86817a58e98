/*
 * Samples a resource manager's JVM uptime from its JMX JSON endpoint on each run and turns it into
 * three measures: a restart flag, the change since the last run, and uptime in minutes. The last
 * uptime in seconds is kept as one double in a file for each manager, so restart detection carries
 * over between runs. computeMeasures reads that value, compares it with the new one, and rewrites
 * it at the end. On a restart it also appends a detail row to ddRMUptimeList, which the companion
 * detail class uploads and freeTest clears.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpRMUptimeTest extends HadoopBase {
	
	/**
	 * Uptime in seconds read back from the state file during the current run, then compared with
	 * the new value.
	 */
	double prevValue = 0.0;
	/**
	 * Seconds gained since the last run when there was no restart; e.g. 3900 now minus 3600 before
	 * gives 300.
	 */
	double diffuptime = 0.0;
	double rebooted = 0.0;
    private DataOutputStream dos=null;
	private DataInputStream dis=null;
	private File f=null;
	/**
	 * Stays true unless the reportmanagertime parameter is "no" or "false" in any case; chooses
	 * which clock the detail-row times are built on.
	 */
	private boolean isReportMgrTime = true;
	/**
	 * Restart rows, each a string of four fields joined by fieldSep; the detail class reads this
	 * list and freeTest replaces it.
	 */
	public ArrayList ddRMUptimeList;
	private String installdir="";
	
	/**
	 * Shared by all instances and loaded on first construction; it starts empty so the constructor
	 * can tell it has not been loaded yet.
	 */
	private  static String fieldSep = new String("");
	private  static String sync0 = new String("x");
	private  String reportMgrTime = new String("");
	/**
	 * Set per instance, so the first run after construction only records the current uptime and
	 * ignores any value left in the file.
	 */
	private boolean isFirstTime=true;

   public HdpRMUptimeTest(String args[]){
	
	 super(args);
	 ddRMUptimeList =  new ArrayList();
	
	 // The path includes the manager IP and web port, so each monitored manager keeps its own
	 // stored uptime.
	 installdir = EgInstallInfo.getInstallDir()+"/agent/logs/HadoopRMUptime_" + resourceMgrIp + "_" + resourceMgrWebPortNo + ".log";
	 f= new File(installdir);
	
	
	 fixedTestPeriod = true;
	 reportMgrTime = getValueForParam("reportmanagertime");
		
		if(reportMgrTime != null && ( reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")) ){
			isReportMgrTime = false;
		}else{
			isReportMgrTime = true;
		}
		
	 // Checked outside the lock to skip locking once loaded, and again inside so two constructors
	 // racing here load it only once.
	 if(fieldSep.length() == 0){
		synchronized(sync0){
			
		    if(fieldSep.length() == 0){
		        EgTesterInfo EgTesterObj = new EgTesterInfo("agent");
				fieldSep = EgTesterObj.getDDSeparator1();
		    }
		 }
	 }

	 needAgentlessDD = true;
	  
   }
		
    @Override
    public void computeMeasures(Hashtable input_parameters){
		
		try
	       { 
                 String mN = "[computeMeasures] : ";
	    	 	 
	    	      
                    String jsonOutput = getJSONDataFromURL("jmx",resourceMgrIp,resourceMgrWebPortNo,userNameRM);
	    	    
	    	    // When the endpoint returns nothing, no measures are reported for this run.
	    	    if(jsonOutput == null || jsonOutput.trim().length() == 0){
	    	    	logMessage=mN+"Response for method is null or empty ,Could not proceed further ,So test returning";
	     		    printOut(logMessage,debug);
	     		    putWarningMessageToLogfile(logMessage);
	     		    logMessage="";
					
					return;
					
	    	    }
	    	    
	    	    Hashtable finalHash =  getRMData(jsonOutput);
	    	   
	    	    System.out.println(entity+" getMeasureDataHash::"+finalHash);
	    	    // An empty table means no Runtime bean or a parse failure; every one of the
	    	    // measureCount measures is then reported as -5.
	    	    if(finalHash == null || finalHash.isEmpty() || finalHash.size() == 0){
	    	    	
	    	    	ArrayList list = new ArrayList();
	    	    
	   		        for(int ii = 0;ii< measureCount ;ii++){
	   		           list.add(new Double(-5));
	       	        }
	   		      
	                     
	   		        addNewMeasure(list);
	    	    	logMessage=mN+"getMeasureDataHash is empty, passing default measures ";
	     		    printOut(logMessage,debug);
	     		    putWarningMessageToLogfile(logMessage);
	     		    logMessage="";
					
					return;
	    	    	
	    	    }
	    	   
	    	    
	    	   ArrayList measureList=new ArrayList();
	    	    
	    	    
	    	   
	    	   
	    	   String minuts = "";
	    	   String msg="";
	    	    double[] measureArr=new double[1];
	    	   
	    	   
	    	    
	    	    double d = (double)-5;
	    	 	double uptimeSecs = 0.0;
	    	
	    		Double uptime = -5.0;
	    		
	    		// Read before the file is rewritten at the end of this method, so it is the time
	    		// of the previous run's write, used as the moment the manager was last seen up.
	    		long downtimemodification = f.lastModified();
	    		long millis =System.currentTimeMillis();
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				String clientDate =null;
				String clusterDate =null;
				long timeDiff=0;
				long clusterDt=0;
				String actualDate = "";
				String ReportedDate = "";
				 
				 if(finalHash.containsKey("Uptime")){
					 Double iniuptime = getDoubleValue((String) finalHash.get("Uptime"));
					  // JMX reports Uptime in milliseconds; e.g. 3600000 becomes 3600 seconds.
					  uptime = iniuptime/1000.0;
				 }
				
	    		
	    		measureArr[0]=uptime;
	    		
	    	    
	     	   // The measures are ordered restart flag, change since the last run, then uptime in
	     	   // minutes. The first run has no previous value, so the change is -5; e.g. 3600
	     	   // seconds gives 0, -5, 60.
	     	   if(isFirstTime)
	     	   {
	     		  isFirstTime=false;
		    	  uptimeSecs=measureArr[0];
		    	  writeDoubleToFile(uptimeSecs);
			      measureList.add(new Double(0));
			      measureList.add(new Double(d));
			      measureList.add(new Double(uptimeSecs/60));
	     		  addNewMeasure(measureList);
	     	   }	
		
		     else
		     {
		        uptimeSecs=measureArr[0];
		        // A missing file yields -5 and a failed read yields 0.0, so a non-negative uptime
		        // then takes the no-restart branch.
		        prevValue = readDoubleFromFile();
		
		     // a smaller uptime than last time means the resource manager restarted
		     if(uptimeSecs < prevValue)
		     {
		    	// After a restart the change measure is the whole new uptime; e.g. previous 7200
		    	// and current 300 give 1, 300, 5.
		    	measureList.add(new Double(1));
		        measureList.add(new Double(uptimeSecs));
		        measureList.add(new Double(uptimeSecs/60));
		        addNewMeasure(measureList);
		        clientDate = null;
		        clusterDate = null;
		        clusterDt=0;
		        timeDiff=0;
		        actualDate = "";
				ReportedDate = "";
		        millis =System.currentTimeMillis();
		       
		        // Both times are placed on the clock from egetUTCDate by subtracting elapsed spans
		        // from it: the time since the last file write for the stop time, and the uptime
		        // for the start time.
		        if(isReportMgrTime){
		        	timeDiff=dateInfo.egetUTCDate()-(millis - downtimemodification);
		        	clientDate = dateInfo.egetDate(timeDiff);
		        	
					clusterDt=dateInfo.egetUTCDate()-(long)uptimeSecs*1000;
					clusterDate = dateInfo.egetDate(clusterDt);
				}
		        else
		        {
		        	// Uses the local clock: the last file write is the stop time and now minus
		        	// uptime is the start time; the cast truncates uptime to whole seconds before
		        	// scaling.
		        	timeDiff = downtimemodification;
		        	clientDate = format.format(new Date(timeDiff));
		        	clusterDt=millis-(long)uptimeSecs*1000;
					clusterDate = format.format(new Date(clusterDt));
		        }    
		       
				minuts = "";
				// Downtime is the start time minus the last-seen time; e.g. last write at T, now
				// T+600000 ms and uptime 300 s give a start at T+300000, so 300000 ms or 5
				// minutes.
				long downtimeMillis = clusterDt-timeDiff;
					
				System.out.println(entity+" this is down duration"+downtimeMillis);
				// A zero or negative gap adds no row.
				if(downtimeMillis > 0){
					  minuts = (downtimeMillis / 1000.0) / 60+"";
					  double time = (Double.parseDouble(minuts));
					  minuts = round(time,4)+"";
					  
					  String Maintanence = "No";
					  boolean inMaintanence = false ;
					  inMaintanence		 = checkMaintenance();
					  if(inMaintanence)
					  {
						  	 Maintanence = "Yes";
					  }
					  
					  // The row holds the stop time, start time, downtime minutes and Yes or No
					  // for maintenance.
					  msg = clientDate+fieldSep+clusterDate+fieldSep+minuts + fieldSep +Maintanence;
					  ddRMUptimeList.add(msg);
					  
				}
				
			}else
			{
				diffuptime = uptimeSecs - prevValue;
				double uptimeMins = uptimeSecs / 60;
				measureList.add(new Double(0));
				measureList.add(new Double(diffuptime));
				measureList.add(new Double(uptimeMins));
				addNewMeasure(measureList);
				
			}
		}

		  
		   // Runs on every path that reaches here, so the next run compares against this uptime;
		   // on the first run it repeats the earlier write.
		   writeDoubleToFile(uptimeSecs);		
	    	   
    	}
		catch(Exception e)
		{
			 e.printStackTrace();
		   	 // A failure before the final write leaves the older stored uptime in place for the
		   	 // next comparison.
		   	 logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo ,e.toString());
			 
		} 
		
	
	}
    
    
    /**
     * Returns null only for blank input. Otherwise it returns a table mapping "Uptime" to the
     * Uptime string of the first bean named java.lang:type=Runtime (ignoring case), or an empty
     * table when there is no such bean or parsing fails.
     */
    public Hashtable getRMData(String out){
    	
    	if(out == null || out.trim().length() == 0){
    		return null;
    	}
    	JSONParser jsonParser = null;
    	JSONObject jsonObject = null;
    	
    	 Hashtable placeholderHash = new Hashtable();
    	 String mN="[getRMData] : ";
    	 String valString = null;
    	 JSONArray jsonArrayLocal = null;
    	 JSONObject jo = null;
    	 int count=0;
    	 boolean uptimeFound = false;
    	 try{
    	
    		   jsonParser = new JSONParser();
        	   jsonObject = (JSONObject)jsonParser.parse(out);
        	   // A missing "beans" key throws inside the try and leaves the table empty.
        	   jsonArrayLocal = (JSONArray)jsonObject.get("beans");
        	   
              for(int ii = 0;ii < jsonArrayLocal.size();ii++){
            	  
            	   jo = (JSONObject)jsonArrayLocal.get(ii);
            	 	
            	   String nameVal = getValueFromJSONObject(jo,"name");
            	   
            	   
            	   if(nameVal.equalsIgnoreCase("java.lang:type=Runtime")){
            		   
            		   uptimeFound = true;
            		   
            		   count++;
            		   
            		   valString = getValueFromJSONObject(jo,"Uptime");
            		   System.out.println("UPTIME::"+valString);
            		   placeholderHash.put("Uptime",valString);
            	   }
            	  // Stops at the first Runtime bean; later beans are not examined.
            	  if(uptimeFound && count == 1){
            		  
            		  break;
            	   }
            	   
            	   }
      
    	 
           
         
          }catch(Exception ex){

    		// Parse errors are logged, and whatever was collected before the error is still
    		// returned.
    		logMessage = mN + "Exception happened while  parsing the outputs :";
    		printOutStackTrace(logMessage, ex);
    		logMessage="";
    		ex.printStackTrace();
    	}
		printOut(mN + "  Output Hashtable :" + placeholderHash);
		
    	return placeholderHash;
    	
    }
    
    /**
     * Opens the file without append, so each call replaces the whole content with one 8-byte
     * double; write errors are only printed.
     */
    private void writeDoubleToFile(double valueToWrite) {

		try {
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeDouble(valueToWrite);
			dos.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (Exception exp) {

			}
			dos = null;
		}

	}

	/**
	 * Reads the 8 bytes written by writeDoubleToFile; returns -5.0 when the file does not exist
	 * and 0.0 when the read fails.
	 */
	private double readDoubleFromFile() {

		double doubleRead = 0.0;

		try {
			if (f.exists()) {
				dis = new DataInputStream(new FileInputStream(f));
				doubleRead = dis.readDouble();
			} else {
				doubleRead = -5.0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception exp) {

			}
			dis = null;
		}

		return doubleRead;

	}
	
	@Override
	public void freeTest(){
		// Drops the rows collected by computeMeasures by swapping in an empty list.
		this.ddRMUptimeList = new ArrayList();
	}
 
    /**
     * Runs one measurement with an empty parameter table; args go to the base constructor.
     */
    public static void main(String args[]){
       	 Hashtable totalHash = new Hashtable();	 
    	 HdpRMUptimeTest RMUptimetest = new HdpRMUptimeTest(args);
    	 RMUptimetest.computeMeasures(totalHash);
    	 
	  }	

}
