/*
 * Runs a shell command that prints system performance, locally or over SSH, and parses its lines
 * into per-category lists of doubles. The result is published in the static totalHash under
 * reportingName. Instances with the same reportingName share one lock object from syncHash and one
 * last-run time in lastTimeHash. This lets collectMetrics re-run setMeasures only once per period
 * while the others read the cached table. Rows are keyed by a line's first word, and follow-on
 * lines append to their parent row through setMeasureValue.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LtmSysPerformanceBase extends GenericTest{
	/**
	 * Last run time in milliseconds per reportingName. It is seeded with 0, so the first
	 * collectMetrics call finds a large gap and runs.
	 */
	private static Hashtable  lastTimeHash =new Hashtable();
	private static String gSync=new String("gSync");
	private static Hashtable syncHash =new Hashtable();
	private String sync=new String("F5_LTM_Sych");
	private long lastTime=0;
	protected static Hashtable totalHash = new Hashtable();

	//  alos,aluser,alpassword,port are for ssh connection

	

	StringTokenizer st;
	Hashtable metricHash =null;

	EgUtilities egutil=EgUtilities.createInstance();
        
	public LtmSysPerformanceBase(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		// gSync makes creation atomic, so two constructors with the same reportingName end up
		// holding one lock String. The first of them also seeds lastTimeHash.
		synchronized(gSync){
			if((String)syncHash.get(reportingName)==null)
			{
				String sync_str = new String(reportingName);
                                
				syncHash.put(reportingName,sync_str);
				setLastExectionTime();
			}
			sync = (String)syncHash.get(reportingName);
		}
	}
  
	
	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName,new Long(lastTime));
	}

	private void getLastExectionTime()
	{
		lastTime=((Long)lastTimeHash.get(reportingName)).longValue();
	}
        
	/*
          Runs setMeasures at most once per measure period for each reporting name
         */
	public void collectMetrics()
	{				
		synchronized(sync){				
			// Relies on the constructor having seeded lastTimeHash for this reportingName;
			// otherwise the unboxing would fail.
			getLastExectionTime();  
                        
			long nowTime = System.currentTimeMillis();

			long timediff = nowTime-lastTime;
                        
			// With measurePeriod 300000, any call 270000 or more after the last stamp runs, so a
			// call arriving a little early is not skipped.
			long mPeriod = (long)(measurePeriod*0.9);//for getting approximate time

			boolean set= false;
                        
			if(timediff>=mPeriod)
			{
				set=true;
				lastTime=nowTime;
				setLastExectionTime();
			}

			// The time is stamped both before and after setMeasures, so the next period counts
			// from when the parse finished. Other callers with the same reportingName wait on sync
			// meanwhile.
			if(set){
                            System.err.println("Calling every five min for each reportingName:"+reportingName+" Current TIme ::"+new Date().toString());
                            setMeasures();
                            lastTime=System.currentTimeMillis();
                            setLastExectionTime();
			}
		}
	}

	public void setMeasures(){

		try{

			ArrayList tempDataList = new ArrayList();

			// Without agentless mode the command runs locally. In agentless mode it runs over SSH
			// only when alos is "linux"; otherwise tempDataList stays empty and the method returns
			// below.
			if(!meAgentless){
				tempDataList = egutil.getCommandOutputLines("echo \"show sys performance\" | tmsh",true,true);		
			} else if(isSSH||isRexec){
					if((alos.equalsIgnoreCase("none")) || (aluser.equalsIgnoreCase("NONE")))
	                {
	                    errorMsg = "LtmSysPerformanceBase  is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
	                    logToErrorFile("ERROR",entity, errorMsg);
	                }

					if(alos.equalsIgnoreCase("linux"))
					{
						EgJavaSSH egjssh=new EgJavaSSH(targetHost,sshPort,aluser,alpassword);		
						tempDataList = egjssh.executeCommand("echo \"show sys performance\" | tmsh");
					}
				}
			System.out.println("[LtmSysPerformanceBase ] reportingName:"+reportingName+" output------------:"+tempDataList);
			// Returning here leaves totalHash holding the previous table, so readers keep the last
			// parsed data.
			if(tempDataList==null || tempDataList.size()==0 || tempDataList.isEmpty()){
				return;
			}
			metricHash = new Hashtable();

			ArrayList tempList=new ArrayList();
			// Only the first element of the command output is read, and it is itself a list of
			// lines.
			ArrayList tempList2 = (ArrayList)tempDataList.get(0);
			if(tempList2==null || tempList2.size()<=0){

			}
			else{
				String service="";
				StringTokenizer st2=null;
				String tempdesc="";
				String type="";
				int loopcount=1;
				String measureName="";
				for(int i=0; i<tempList2.size(); i++){
					
					tempdesc = (String)tempList2.get(i);
					if(tempdesc==null || tempdesc.length()==0){
						
						continue;
					}

					// The "HTTP Requests(/sec)" test keeps only the HTTP Requests line that lacks
					// that text.
					if(tempdesc!=null && tempdesc.length()>0 && (tempdesc.startsWith("Connections")|| 
							tempdesc.startsWith("Client Connections")||tempdesc.startsWith("Server Connections")||tempdesc.startsWith("Service") || tempdesc.startsWith("In") ||
							tempdesc.startsWith("Out")||(tempdesc.startsWith("HTTP Requests")&&tempdesc.indexOf("HTTP Requests(/sec)")==-1)
							||tempdesc.startsWith("SSL TPS") || tempdesc.startsWith("Hit Rate")|| tempdesc.startsWith("Byte Rate")||tempdesc.startsWith("Eviction Rate"))){
						// The last space-separated field is dropped before tokenizing, so
						// "Connections 10 20 30 40" is read as "Connections 10 20 30".
						tempdesc= tempdesc.substring(0,tempdesc.lastIndexOf(" "));
						st2 = new StringTokenizer(tempdesc," ");

						ArrayList tempDataList2=new ArrayList();

						String str = st2.nextToken().trim();


						// A second "Service" line, once that key exists, appends through
						// setMeasureValue instead of replacing. For "HTTP", "SSL" and "Hit" the
						// second word, as in "Hit Rate", is skipped before the numbers.
						if(str.equalsIgnoreCase("Connections")|| str.equalsIgnoreCase("HTTP") || str.equalsIgnoreCase("SSL")
								||str.equalsIgnoreCase("Service")||str.equalsIgnoreCase("Hit")){
							if(str.equalsIgnoreCase("Service") && metricHash.containsKey("Service"))
							{
								type=str;
								setMeasureValue(type,st2);
							}
							else
							{
								
								type=str;
								if(str.equalsIgnoreCase("HTTP")|| str.equalsIgnoreCase("SSL")|| str.equalsIgnoreCase("Hit") ){
									st2.nextToken();
								}
								while(st2.hasMoreTokens()){
									str = st2.nextToken().trim();
									tempDataList2.add(new Double(sizeValue(str)));
								}
								metricHash.put(type,tempDataList2);
								
							}
						}
						else if((str.equalsIgnoreCase("Client") || str.equalsIgnoreCase("Server"))&& metricHash.containsKey("Connections")){
							
								type=str;
								setMeasureValue(type,st2);
							
							
						}
						else if((str.equalsIgnoreCase("In")|| str.equalsIgnoreCase("Out"))&& metricHash.containsKey("Service")){
								type=str;
								setMeasureValue(type,st2);
							
							
						}
						else if((str.equalsIgnoreCase("Byte")|| str.equalsIgnoreCase("Eviction"))&& metricHash.containsKey("Hit")){
								type=str;
								setMeasureValue(type,st2);
								
							
						}
						
					}
				

}
				System.out.println("[LtmSysPerformanceBase]ReportingName:"+reportingName+" metricHash::"+metricHash);
			}
			// Stored even when no line matched, so an empty table then replaces the previous one.
			totalHash.put(reportingName,metricHash);
		}catch(Exception e){
                    e.printStackTrace();
		}

	
}


	/**
	 * Maps a follow-on word to its parent row and extends that list in place. "Client" and
	 * "Server" go to "Connections", "Service", "In" and "Out" to "Service", and "Byte" and
	 * "Eviction" to "Hit". The second word of two-word labels such as "Client Connections" or
	 * "Byte Rate" is skipped first. Callers check that the parent key exists.
	 */
	private void setMeasureValue(String str, StringTokenizer st) {
		ArrayList tmp1 = new ArrayList();
		String type =str;
		if(str.equalsIgnoreCase("Client")|| str.equalsIgnoreCase("Server")){
			
				type = "Connections";
				tmp1 = (ArrayList)metricHash.get(type);
				st.nextToken();
			
		}else if(str.equalsIgnoreCase("Service")|| str.equalsIgnoreCase("In")||str.equalsIgnoreCase("Out")){
				type = "Service";
				tmp1 = (ArrayList)metricHash.get(type);
			
		}else if(str.equalsIgnoreCase("Byte")|| str.equalsIgnoreCase("Eviction")){
				type = "Hit";
				tmp1 = (ArrayList)metricHash.get(type);
				st.nextToken();
		}
		

		while(st.hasMoreTokens()){
			// Parsed as in the first-line parsing; unparsable values count as 0 so the row keeps
			// its length.
			tmp1.add(new Double(sizeValue(st.nextToken().trim())));
		}
		
		
		
		metricHash.put(type,tmp1);
	}


	/**
	 * A value of the report: a K or M suffix is cut, and K values are divided by 1024 when
	 * positive, so "2048K" gives 2.0; a value that does not parse gives 0.
	 */
	private double sizeValue(String str) {
		boolean kilo = str.indexOf('K')>=0;
		double d = getDoubleValue(kilo||str.indexOf('M')>=0 ? str.substring(0,str.length()-1) : str);
		return kilo && d>0 ? d/1024 : d;
	}

	/**
	 * Any parse failure, including a null argument, gives 0.
	 */
	private double getDoubleValue(String val) {
		double retval=0;
		try
		{
			retval= Double.parseDouble(val);
		}
		catch(Exception ex)
		{
			retval=0;
		}
		return retval;
	}

	

		     
}
