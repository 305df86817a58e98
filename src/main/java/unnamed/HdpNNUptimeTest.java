/*
 * Polls the NameNode's JMX endpoint once per run and reads its uptime, HA state and file-system
 * state. It reports five measures: a restart flag, uptime gained since the previous run, total
 * uptime in minutes, and numeric codes for the two states. The last uptime in seconds is kept as
 * one binary double in a log file named per host and port, so computeMeasures compares each
 * reading with the previous run's value through readDoubleFromFile and writeDoubleToFile. When the
 * uptime drops, a detail row is appended to ddNNUptimeList; HdpNNUptimeTest_DD reads that list and
 * freeTest replaces it.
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

public class HdpNNUptimeTest extends HadoopBase {
	/**
	 * prevValue holds the uptime read back from the file on the current run, and diffuptime holds
	 * the seconds gained since then.
	 */
	double prevValue =0.0;
	double diffuptime =0.0;	
	double rebooted=0;
	private DataOutputStream dos=null;
	private DataInputStream dis=null;
	private File f=null;
	private boolean isReportMgrTime=true;
	private String installdir="";
	/**
	 * Static, so every instance shares one separator; the constructor loads it lazily.
	 */
	private static String fieldSep= new String(""); 
	private static String sync0=new String("x");
	private String reportMgrTime=new String("");	
	/**
	 * Detail rows are appended here on a restart and read by HdpNNUptimeTest_DD.
	 */
	public ArrayList ddNNUptimeList= new ArrayList();
	private boolean isFirstTime=true;
	
	
	public HdpNNUptimeTest(String args[]) {
		super(args);
		// The path includes host and port, so each monitored NameNode endpoint keeps its own
		// stored uptime.
		installdir=EgInstallInfo.getInstallDir()+"/agent/logs/HadoopNameNodeUptime_"+targetHost+"_"+portNo+".log";
		f=new File(installdir);
		fixedTestPeriod=true;
		// Any value other than "no" or "false" (case-insensitive), including an absent one, keeps
		// manager-clock timestamps.
		reportMgrTime=getValueForParam("reportmanagertime");
		if((reportMgrTime!= null) && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))){
			isReportMgrTime=false;
		}else{
			isReportMgrTime=true;
		}
		// The outer check skips locking once the separator is set, and the inner check under the
		// lock stops two constructors from both loading it.
		if(fieldSep.length()==0){
			synchronized(sync0){
				if(fieldSep.length()==0){
					EgTesterInfo info= new EgTesterInfo("agent");
					fieldSep=info.getDDSeparator1();					
				}
			}
		}
		needAgentlessDD=true;		
	}
	
	
	

	
	public void computeMeasures(Hashtable hshRecMeasureValue) {
		try

		
		{
			String methodName="[computeMeasures] : ";


			
			String jsonOutput=getJSONDataFromURL("jmx",targetHost,nameNodeWebPortNo,userNameNN);


			if(jsonOutput==null || jsonOutput.trim().length()==0){
				logMessage=methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}

			Hashtable getMeasureDataHash= getNameNodeData(jsonOutput);
			System.out.println(entity+" getMeasureDataHash::" + getMeasureDataHash);		

			// When parsing yields nothing, every measure slot is filled with -5, so the run still
			// reports a row.
			if(getMeasureDataHash==null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size()==0){
				ArrayList list= new ArrayList();
				for(int i=0;i<measureCount;i++){
					list.add(new Double(-5.0));					
				}
				
				addNewMeasure(list);
				logMessage=methodName+"getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";	        			
				return;
			}
			

			double uptime=-5;
			double lastDownTime=0;
			double measures[] = new double[1];
			// This is read before this run's write at the end, so it is the time the previous run
			// stored its value (0 if the file does not exist).
			long jmxModified=f.lastModified();
			String reportMgrTimeDowntime="";
			String sysTimeDowntime="";
			String strMaintenanceState="";			
			ArrayList list= new ArrayList();
			// nnState stays 5 when State is missing or unrecognised, and fsState stays -5 when
			// FSState is neither known value.
			double nnState=5;
			double fsState=-5;
			String fileSystemState="";
			String nameNodeState="";

			
			if(getMeasureDataHash.containsKey("Uptime")){								
				// JMX Uptime is in milliseconds; e.g. "7200000" becomes 7200 seconds, reported as
				// 120 minutes.
				uptime=getDoubleValue((String)getMeasureDataHash.get("Uptime"))/1000;
			}
			
			if(getMeasureDataHash.containsKey("State")){
				nameNodeState=(String)getMeasureDataHash.get("State");								
			   if(nameNodeState.equalsIgnoreCase("standby") || nameNodeState.equalsIgnoreCase("stopping") ){
				  nnState=0;
			   }else if(nameNodeState.equalsIgnoreCase("initializing") ){
				   nnState=1;
			   }else if(nameNodeState.equalsIgnoreCase("active") ){
				   nnState=2;
			   }			  							
			}
			
			if(getMeasureDataHash.containsKey("FSState")){				
				fileSystemState=(String)getMeasureDataHash.get("FSState");

				if(fileSystemState.equalsIgnoreCase("safemode") ){
					fsState=0;
				}			  			    
				
				if(fileSystemState.equalsIgnoreCase("Operational") ){
				fsState=1;
			}
		
											
			}						
		
			measures[0]=uptime;

			// The first run of a new object does not compare with the file, even if one is left
			// from earlier; it stores the current uptime and reports 0 for the restart flag and -5
			// for the gained uptime.
			if(isFirstTime){
				isFirstTime=false;
				lastDownTime=measures[0];							
				writeDoubleToFile(lastDownTime);

				list.add(new Double(0));
				list.add(new Double(-5));
				list.add(new Double(lastDownTime/60));
				list.add(new Double(nnState));
				list.add(new Double(fsState));
				addNewMeasure(list);
			
			}else{			
				lastDownTime=measures[0];			
				// readDoubleFromFile returns -5 when no file exists, so any non-negative uptime
				// takes the normal branch.
				prevValue=readDoubleFromFile();			

				// an uptime lower than the stored one means the NameNode was restarted
				if(lastDownTime<prevValue){
										
					list.add(new Double(1));		
					// After a restart, the whole current uptime counts as gained time.
					list.add(new Double(lastDownTime));		
					list.add(new Double(lastDownTime/60));
					list.add(new Double(nnState));
					list.add(new Double(fsState));
					addNewMeasure(list);
				
										
					SimpleDateFormat formatter= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");		
					Date date= null;
					
					long lStart=0;
					long lEnd=0;					
					double diff=0;
					String ddStartTime="";
					String ddEndTime="";	
					long downDuration=0;
					long unixTime=System.currentTimeMillis();
					if(isReportMgrTime){
						// In manager-clock mode, the file's modification time is moved into
						// manager UTC by subtracting how long ago it happened from the manager's
						// current time.
						lEnd=dateInfo.egetUTCDate() - (unixTime - jmxModified);
						ddEndTime=dateInfo.egetDate(lEnd);

						// The start is now minus the current uptime, i.e. when the NameNode came
						// back up; e.g. an uptime of 300 s gives now minus 300000 ms.
						lStart=dateInfo.egetUTCDate() - (long)lastDownTime*1000;
						ddStartTime=dateInfo.egetDate(lStart);	
					}else{
						lEnd=jmxModified;
						ddEndTime=formatter.format(new Date(lEnd));

						lStart=unixTime-(long)lastDownTime*1000;
						ddStartTime=formatter.format(new Date(lStart));	
					}
					// This is the gap between the previous poll (lEnd) and the restart (lStart);
					// e.g. a poll at 10:00:00 and a restart at 10:04:00 give 240000 ms, 4.0
					// minutes. A zero or negative gap adds no detail row.
					downDuration=lStart-lEnd;

					System.out.println(entity+" this is down duration" + downDuration);
					if(downDuration>0){
						diff=(downDuration/1000.0)/60;

					String maint="No";
					boolean isSysMaint=checkMaintenance();
					if(isSysMaint){
						maint="Yes";
					}

					// Row order is previous-poll time, restart time, minutes down rounded to 4
					// places, then the maintenance flag, joined by the shared separator.
					String ddStr=ddEndTime+fieldSep+ddStartTime+fieldSep+round(diff,4)+fieldSep+maint;
					ddNNUptimeList.add(ddStr);
					}

				}else{

					// Normal case: e.g. a stored 7200 and a current 7500 give 300 seconds gained.
					diffuptime=lastDownTime-prevValue;
					double dbNNUptimeMin=lastDownTime/60;
					list.add(new Double(0));		
					list.add(new Double(diffuptime));		
					list.add(new Double(dbNNUptimeMin));
					list.add(new Double(nnState));
					list.add(new Double(fsState));
					addNewMeasure(list);
											
				}				
			}
			// Saved every run, so the next run compares against this reading.
			writeDoubleToFile(lastDownTime);				
		}catch(Exception ex){
			ex.printStackTrace();			            
			logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, ex.toString());
		
		}
   }
	
	/**
	 * Scans the beans array for the runtime, FSNamesystemState and NameNodeStatus beans and stores
	 * their Uptime, FSState and State strings under those keys, stopping once all three are found.
	 * On a parse error it logs and returns what was collected so far, possibly an empty table;
	 * null comes back only for empty input.
	 */
	private  Hashtable getNameNodeData(String fsOutput) {
        if(fsOutput==null || fsOutput.trim().length()==0){
                return null;
        }
        ArrayList nameNodeState=null;
        Hashtable output= new Hashtable();
        	String methodName="[getNameNodeData] : ";
               
        	String uptime=null;
        	String nameNodeStatus=null;
        	String fileSystemState=null;
        	
        	String values="";
        	String k[]=null;
        	int count=0;
        	
            try{

            	boolean uptimeFlag=false;
            	boolean fileSystemFlag=false;
            	boolean nameNodeFlag=false;
            	
                JSONParser parser=new JSONParser();
                Object obj=parser.parse(fsOutput);
                JSONObject jsonObject=(JSONObject)obj;                
                JSONArray tabularData=(JSONArray)jsonObject.get("beans");
                JSONArray jArr=null;

	            for(int i=0; i < tabularData.size(); i++){
	            	JSONObject tabularDataObj = (JSONObject) tabularData.get(i);
	            	values="name";
	            	
	            	String valuek=getValueFromJSONObject(tabularDataObj,values);
    			
	            	if(valuek.equalsIgnoreCase("java.lang:type=Runtime")){
	            		uptime=getValueFromJSONObject(tabularDataObj,"Uptime");
    			  		System.out.println("UPTIME::"+uptime);
    			  		output.put("Uptime",uptime);
    			  		uptimeFlag=true;    			  		
	            	}	
	            	
	            	if(valuek.equalsIgnoreCase("Hadoop:service=NameNode,name=FSNamesystemState")){
	            		fileSystemState=getValueFromJSONObject(tabularDataObj,"FSState");
    					System.out.println("fileSystemState::"+fileSystemState);    					
    					output.put("FSState",fileSystemState);	            		
	            		fileSystemFlag=true;    			  		
	            	}	

	            	if(valuek.equalsIgnoreCase("Hadoop:service=NameNode,name=NameNodeStatus")){
	            		nameNodeStatus=getValueFromJSONObject(tabularDataObj,"State");
	            		System.out.println("nameNodeState::"+nameNodeStatus);
	            		output.put("State",nameNodeStatus);	            		
	            		nameNodeFlag=true;    			  		
	            	}
	            	
	            	if(uptimeFlag && fileSystemFlag && nameNodeFlag){
	            		break;
	            	}	
	            	
	            	
	            }
            }catch(Exception e){
            	logMessage=methodName+"Exception happened while  parsing the outputs :";
     			printOutStackTrace(logMessage,e);
     			logMessage="";	        			
     			e.printStackTrace();
            }
            printOut( methodName +"  Output Hashtable :"+output);
            return output;
	}

	/**
	 * Overwrites the file each time, so it holds exactly one eight-byte double.
	 */
	private void writeDoubleToFile( double d ) {

		try{		
			dos=new DataOutputStream(new FileOutputStream(f));
			dos.writeDouble( d );
			dos.flush();
		}
		catch(Exception e){
			e.printStackTrace();		
		}
		finally{
			try{
				dos.close();
			}catch(Exception e){} 
			dos=null;

		}
	}
	
	// returns -5 when no value has been stored yet
	private double readDoubleFromFile( ){
		// If the file exists but reading throws, the exception is printed and 0 is returned.
		double val=0;
		try{
			if(f.exists()){
				dis=new DataInputStream(new FileInputStream(f));
				val=dis.readDouble();
			}else{
				val = -5;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		} 
		finally{
			try{
				dis.close();
			}catch(Exception e){} 
			dis=null;
		}
		
		return val;
	}
	public void freeTest() {    	
    	// Starts a fresh list, so rows from earlier runs do not accumulate.
    	ddNNUptimeList = new ArrayList();
    	
	}

	
	        /**
	         * Builds the test from command-line arguments and runs one poll.
	         */
	        public static void main(String[] s){
	            EgTest obj = new HdpNNUptimeTest(s);
	            Hashtable h = new Hashtable();
	            try{
	                obj.computeMeasures(h);
	            }catch(Exception e){}
	        }
}
