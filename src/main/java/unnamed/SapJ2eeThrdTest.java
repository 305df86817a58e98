/*
 * Queries a SAP J2EE agent over SOAP for its thread list and turns it into measures per process
 * and thread type. The constructor turns two slash-separated parameters into per-server limit
 * tables. debugComputeMeasures fetches and parses the thread rows, counts them by state under a
 * "process%thread" key, then derives percentages and capacity use, giving eight values per key.
 * Lines describing processing threads are kept in ddProcTbl for a separate detail class, and
 * freeTest clears them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;


public class SapJ2eeThrdTest extends SapControlBase{

 /**
  * SOAP operation requested, also passed as the function name to invokeOperation.
  */
 private static String operationFunction ="J2EEGetThreadList";
	private static ArrayList elemList=new ArrayList();

	/**
	 * Threads allowed per resource, keyed "serverN%thread type" with string values; built by
	 * getParams, pruned against maxValTbl, and widened at run time when several servers are seen.
	 */
	Hashtable paramHash;
  /**
   * Distinct process names seen; it is never cleared, and its size serves as the server count when
   * limits are copied to server0 through serverN-1.
   */
  TreeSet serverSet=new TreeSet();
	/**
	 * Static, so shared by all instances; it is filled once from the agent's detail separator
	 * while still empty and joins the fields of each detail line.
	 */
	public static String fieldSep = new String("");

 static{

	// Order matters: each parsed row is read back token by token in this sequence, and a row must
	// carry exactly twelve tokens.
	elemList.add("processname");
	elemList.add("startTime");
	elemList.add("updateTime");
	elemList.add("taskupdateTime");
	elemList.add("subtaskupdateTime");
	elemList.add("task");
	elemList.add("subtask");
	elemList.add("name");
	elemList.add("classname");
	elemList.add("user");
	elemList.add("pool");
	elemList.add("state");

 }
		/**
		 * Fallbacks for a missing or blank parameter, in the name=value form getParams reads; they
		 * yield server0%HTTP Worker = 15 and = 20.
		 */
		private static String DEFAULT_VALUE = "HTTP Worker=15";
    private static String MAX_DEFAULT_VALUE = "HTTP Worker=20";
    /**
     * Step added to a state counter for each further row under an existing key.
     */
    public double INCREMENT = 1;

    /**
     * Per key, detail lines of threads in processing state; keys below 90 percent processing get
     * an empty list.
     */
    Hashtable ddProcTbl;
    Hashtable maxValTbl = new Hashtable();
    public Hashtable hash = new Hashtable();

//	Constructor
	public SapJ2eeThrdTest(String[] inputParams){

		super(inputParams);
		isDynamicInfoTest = true;
    // Eight values per key: total, processing, waiting and not-set counts, then processing
    // percent, waiting percent, capacity and usage percent.
    setMeasureCount(8);
    if(fieldSep.length()==0){
      fieldSep = new EgTesterInfo("agent").getDDSeparator1();
    }

		String param = getValueForParam("Maximum_parallel_threads_per_resource");
    if(param==null ||param.trim().length()==0){
      param = DEFAULT_VALUE;
    }
    String maxParam = getValueForParam("Maximum_parallel_resources_per_thread_type");
    if(maxParam==null||maxParam.trim().length()==0){
      maxParam= MAX_DEFAULT_VALUE;
    }
		paramHash = getParams(param);
		maxValTbl = getParams(maxParam);

    // Drops limit entries whose thread type appears in no key of the resource table.
    paramHash=removeUnmatchedKeys(paramHash,maxValTbl);
	}

	/**
	 * Any SOAP fault, empty reply or bad status prints a message and returns before counting;
	 * exceptions are printed and logged. main passes addMeasures false, so values are only built,
	 * never reported.
	 */
	public void debugComputeMeasures(Hashtable asgnSysInstHash,boolean addMeasures){
    int i=-1;
    ArrayList parsedList=new ArrayList();
    Hashtable procThrdHash = new Hashtable();
    ddProcTbl = new Hashtable();
    ArrayList addedServerList = new ArrayList();
		ArrayList addedParam = new ArrayList();
		

		try{
			String operationSOAPCall = getSoapRequest(operationFunction);
      		String personaRespons = invokeOperation(operationSOAPCall,operationFunction,wsdlUrl,os_user,os_pass);
			String inputPersonaString=removeSpecialCharFromXML(personaRespons);
			 // Status 1 lets parsing go ahead; 0 and -1 are the no-output and missing-tags cases
			 // handled below.
			 int sapResponseStatus=checkForExactSoapResponse(elemList,inputPersonaString,"<accesspoint/>");
           if(inputPersonaString == null || inputPersonaString.trim().length() == 0) {
               printOut("Error "+entity+" : cannot get soap response from invokeOperation()");
               return;
           }
		  if(inputPersonaString.indexOf("faultcode") >= 0 || inputPersonaString.indexOf("faultstring")>=0){
		  	errMsg = getFaultMessage(inputPersonaString);
			printOut("Error "+entity+" : "+errMsg);
			return;
		  }
		  else if (sapResponseStatus!=1){
                 if(sapResponseStatus==0){
                	 printOut("No output for: "+entity);
                     return;
                 	}
					else if(sapResponseStatus==-1){
                	 printOut("Error : Specified tags are not available in SoapResponse : "+entity +" : Elements List = "+elemList+"and SoapResponse = "+inputPersonaString);
                     return;

                  } else{
        		   printOut("Unknown Error occured. Please debug.");
                      return;
				  }

			}else{
				 parsedList = parseXML(elemList,inputPersonaString,delimiter);
				if(parsedList.size()==0){
				  printOut("Error "+entity+" : in parsedList "+parsedList);
				  return;
				}else{
				printOut("Number of threads :"+parsedList.size());
				String servername;
				String state;
				String task;
				String subtask;
				String thrdName;
				String startTime;
				String updateTime;
				String taskUpdateTime;
				String subtaskUpdateTime;
				String classname;
				String user;
				String pool;
				String key;
			 for(int index=0; index<parsedList.size();index++){
				// counters apply only to a key seen for the first time
				int processingCount=0;
				int waitingCount=0;
				int totalCount=0;
				int notSet=0;
			
				StringTokenizer stk= new StringTokenizer(parsedList.get(index).toString(),delimiter);
				
				// Rows with any other token count are logged and skipped, so a short row never
				// shifts fields.
				if(stk.countTokens()!=12){
					logToErrorFile("ERROR : "+entity ,"No of tokens are lessthan elements required at : ",parsedList.get(index).toString());
					printOut("ERROR : "+entity +" No of tokens are lessthan elements required at : "+parsedList.get(index).toString());
				}
				else{
				String processname = stk.nextToken();
				String strtTime = stk.nextToken();
				String updTime=stk.nextToken();
				String updatetime=stk.nextToken();
				String subtaskUpdateTimeStamp=stk.nextToken();
				String taskStmp=stk.nextToken();
				String subtaskStmp=stk.nextToken();
				String name = stk.nextToken();
				String className=stk.nextToken();
				String user_Name = stk.nextToken();
				String poolName = stk.nextToken();
				String stateString = stk.nextToken();

				 stateString.trim();

				// Thread name is cut at the first bracket, dash or angle bracket, e.g. "HTTP
				// Worker [3]" becomes "HTTP Worker".
				servername = replaceSymbols(name);

				// Rows count only when the process name contains "server" or "Server" and the
				// cleaned thread name is not blank.
				if(processname.indexOf("server")<0  &&  processname.indexOf("Server")<0){
					System.out.println("Invalid process Name in line"+parsedList.get(index));
					continue;
				}else if(servername==null || servername.trim().length()==0){
					System.out.println("Invalid Thread Name in line :"+parsedList.get(index));
					continue;
				}
				// Key joins process and thread name with %, e.g. server0%HTTP Worker, the same
				// shape getParams builds, so the limit lookups below can match.
				key=processname+"%"+servername;

        serverSet.add(processname);

				// Existing key: list positions 0 to 3 are total, processing, waiting and not set.
				if(procThrdHash.containsKey(key)){
					ArrayList arrList = (ArrayList)procThrdHash.get(key);
					

					increamentVal(arrList,0,INCREMENT);
          if(stateString.equalsIgnoreCase("processing")){
						// Detail line carries the first eleven fields, without the state, joined
						// by fieldSep.
						StringBuffer tmp=new StringBuffer();
                increamentVal(arrList,1,INCREMENT);

                tmp.append(processname);
                tmp.append(fieldSep).append(strtTime);
                tmp.append(fieldSep).append(updTime);
                tmp.append(fieldSep).append(updatetime);
                tmp.append(fieldSep).append(subtaskUpdateTimeStamp);
                tmp.append(fieldSep).append(taskStmp);
                tmp.append(fieldSep).append(subtaskStmp);
                tmp.append(fieldSep).append(servername);
                tmp.append(fieldSep).append(className);
                tmp.append(fieldSep).append(user_Name);
                tmp.append(fieldSep).append(poolName);

                ArrayList prcVal = null;
                if(ddProcTbl.containsKey(key)){
                    prcVal = (ArrayList)ddProcTbl.get(key);
                    prcVal.add(tmp.toString());
                }else{
                    prcVal = new ArrayList();
                    prcVal.add(tmp.toString());
                }
                ddProcTbl.put(key,prcVal);

            }
            // Both "waiting" and "waiting for a task" count as waiting.
            if(stateString.equalsIgnoreCase("waiting for a task") ||stateString.equalsIgnoreCase("waiting")){
					arrList=increamentVal(arrList,2,INCREMENT);
				}
				if(stateString.equalsIgnoreCase("not set")){
					arrList=increamentVal(arrList,3,INCREMENT);
				}
					procThrdHash.put(key,arrList);
				}else{

          // First row for a key: the total becomes 1 and at most one state counter becomes 1, e.g.
          // [1,1,0,0] for a processing thread, [1,0,0,0] for another state.
          ArrayList arrList = new ArrayList();

					totalCount=totalCount+1;
					if(stateString.equalsIgnoreCase("waiting for a task") ||stateString.equalsIgnoreCase("waiting")){
						waitingCount=waitingCount+1;
					}
					if(stateString.equalsIgnoreCase("processing")){
						processingCount=processingCount+1;
            StringBuffer tmp=new StringBuffer();
                tmp.append(processname);
                tmp.append(fieldSep).append(strtTime);
                tmp.append(fieldSep).append(updTime);
                tmp.append(fieldSep).append(updatetime);
                tmp.append(fieldSep).append(subtaskUpdateTimeStamp);
                tmp.append(fieldSep).append(taskStmp);
                tmp.append(fieldSep).append(subtaskStmp);
                tmp.append(fieldSep).append(servername);
                tmp.append(fieldSep).append(className);
                tmp.append(fieldSep).append(user_Name);
                tmp.append(fieldSep).append(poolName);

                ArrayList prcVal = null;
                if(ddProcTbl.containsKey(key)){
                    prcVal = (ArrayList)ddProcTbl.get(key);
                    prcVal.add(tmp.toString());

                }else{
                    prcVal = new ArrayList();
                    prcVal.add(tmp.toString());
                }
                ddProcTbl.put(key,prcVal);

            }
            if(stateString.equalsIgnoreCase("not set")){
						notSet=notSet+1;
					}
					arrList.add(new Double(totalCount));
					arrList.add(new Double(processingCount));
					arrList.add(new Double(waitingCount));
					arrList.add(new Double(notSet));
          procThrdHash.put(key,arrList);
				}

				}
			}
				printOut("Starting post processing.....................");
        Enumeration itr=procThrdHash.keys();
				while(itr.hasMoreElements()){
					double proc_Count=0;
					double wait_count=0;
					double set_count=0;

					key=(String)itr.nextElement();
					ArrayList arrList=(ArrayList)procThrdHash.get(key);
					double totcount = (Double) arrList.get(0);
					double pro_Count = (Double) arrList.get(1);
					double wt_Count = (Double) arrList.get(2);
					double st_Count = (Double) arrList.get(3);
					// Example: 10 threads with 9 processing gives 90, which keeps the detail
					// lines; 8 gives 80, and the key's list is replaced by an empty one.
					proc_Count=pro_Count/totcount*100;
					wait_count=wt_Count/totcount*100;
					set_count=st_Count/totcount*100;
                    if(proc_Count < 90){
                        ddProcTbl.put(key,new ArrayList());
                    }
          // Keys with no configured limit get -5 for capacity and usage.
          if(paramHash.containsKey(key))
          {

						
            StringTokenizer stk= new StringTokenizer(key,"%");
            String serverName=(String)stk.nextElement();
            String param=(String)stk.nextElement();

						// With more than one server seen, this thread type's limit is copied once
						// to each absent server0 to serverN-1 key, so one server's setting covers
						// the rest.
						if(!addedParam.contains(param)){
							if(serverSet.size()>1){//ServerSet will give no of  servers.
								addedParam.add(param);
								for(int ind=0;ind<serverSet.size();ind++){
									 serverName="server"+ind;
									String newKey=serverName+"%"+param;
                                    if(!paramHash.containsKey(newKey))
										paramHash.put(newKey,(String)paramHash.get(key));
								}
							}
						}

            if(!addedServerList.contains(param)){
							if(serverSet.size()>1){
								addedServerList.add(param);

								for(int ind=0;ind<serverSet.size();ind++){
									 serverName="server"+ind;
									String newKey=serverName+"%"+param;
                                    // A missing resource value falls back to this key's value, or
                                    // else to whichever key the enumeration yields first.
                                    if(!maxValTbl.containsKey(newKey)){
										String Val=(String)maxValTbl.get(key);
										if(Val==null||Val.trim().length()==0){
   										Enumeration enu=maxValTbl.keys();

   										 String cod=(String)enu.nextElement();
											  Val=(String)maxValTbl.get(cod);
										}
										maxValTbl.put(newKey,Val);
									}
								}
							}
						}

            // Capacity is resources times threads per resource; with the defaults 20*15 = 300, so
            // 30 threads give 10 percent usage.
            double maxCount=Double.parseDouble((String)maxValTbl.get(key))*Double.parseDouble((String)paramHash.get(key));
            double crntPer=totcount/maxCount*100;
             arrList.add(new Double(proc_Count));
            arrList.add(new Double(wait_count));
            arrList.add(new Double(maxCount));
            arrList.add(new Double(crntPer));
          }else{
             arrList.add(new Double(proc_Count));
            arrList.add(new Double(wait_count));
            arrList.add(new Double(-5));
            arrList.add(new Double(-5));

          }
				// arrList now holds the eight values declared in the constructor.
				if(addMeasures){
					addNewMeasure(key,arrList);
				}
       }
       printOut("DD PROC TABLE >>>>>>>>>>>>>>>>>>>>>>>>"+ddProcTbl);
  }
		   }
		   }catch(Exception e){
		   printOut("ERROR : "+entity+" Exception in computeMeasures :: "+e);
		   logToErrorFile("ERROR : ",entity,"Exception in computeMeasures :: "+e);
	  }
	}
	@Override
	public void computeMeasures(Hashtable asgnSysInstHash) {
    debugComputeMeasures(asgnSysInstHash,true);
	}


    @Override
    public void freeTest() {        
        // Drops the detail lines from the last run.
        ddProcTbl = new Hashtable();
    }       

	/**
	 * Runs one collection from command-line parameters, printing results without reporting
	 * measures.
	 */
	public static void main(String []args){
    new SapJ2eeThrdTest(args).debugComputeMeasures(new Hashtable(),false);
  }

 /**
  * Handles "[", "-", "<", ">" in turn: at position 0 only that character is removed, otherwise the
  * text is cut before it; e.g. "HTTP Worker-2" gives "HTTP Worker".
  */
 public String replaceSymbols(String input){
         if(input.indexOf("[")>-1){
           int index=input.indexOf("[");
          if(index==0){
              input=input.substring(index+1);
          }else{input=input.substring(0,index);}
         }
         if(input.indexOf("-")>-1){
          int index=input.indexOf("-");
           if(index==0){
             input=input.substring(index+1);
           }else{input=input.substring(0,index);}
         }
        if(input.indexOf("<")>-1){
          int index=input.indexOf("<");
           if(index==0){
              input=input.substring(index+1);
          }else{input=input.substring(0,index);}
         }
         if(input.indexOf(">")>-1){
           int index=input.indexOf(">");
           if(index==0){
             input=input.substring(index+1);
           }else{input=input.substring(0,index);}
         }
       return input.trim();
} private ArrayList increamentVal(ArrayList count,int index,double inc){
	double val = (Double)count.get(index);
	val = val+inc;
	count.set(index,new Double(val));
	return count;
}
/**
 * Parses "name=v0,v1/..." into "serverI%name" keys, one per comma value; e.g. "HTTP Worker=15,10"
 * gives server0%HTTP Worker=15 and server1%HTTP Worker=10. A part without exactly one "=" prints a
 * format warning.
 */
protected synchronized Hashtable getParams(String pamName){
            ArrayList emp=new ArrayList();
	    Hashtable tk = new Hashtable();
            Hashtable serverlist = new Hashtable();
            StringTokenizer st = new StringTokenizer(pamName, "/");
            while(st.hasMoreTokens()) {
            	emp.add((String)st.nextElement());
            }
            for(int i=0; i<emp.size(); i++)  {
				String temp =(String)emp.get(i);
			 	StringTokenizer st1 = new StringTokenizer(temp, "=");
				if (st1.countTokens()!=2) {
                    printOut("Maximum_parallel_threads_per_resource / Maximum_parallel_resources_per_thread_type parameter value seems wrong. Format is <name1>=<value1>/<name2>=<value2>/... : "+temp);
				}
				tk.put(st1.nextElement(), st1.nextElement());
			}
		  Enumeration enu = tk.keys();
            while (enu.hasMoreElements()){
			 int i=0;
			String key = (String)enu.nextElement();
			String value = (String)tk.get(key);
			StringTokenizer str = new  StringTokenizer(value, ",");
          		while(str.hasMoreElements())
   				{
				String st2 = (String)str.nextElement();
				serverlist.put("server"+i+"%"+key,st2);
				i++;
  				}
     		}
     		return serverlist;
    }


/**
 * Removes from temp, in place, each key whose thread-type part after % appears in no key of
 * mainTbl, then returns temp.
 */
protected synchronized Hashtable removeUnmatchedKeys(Hashtable temp,Hashtable mainTbl){
	ArrayList valList=new ArrayList();
	Enumeration enu=temp.keys();
	while(enu.hasMoreElements()){
		String key=(String)enu.nextElement();
		StringTokenizer st=new StringTokenizer(key,"%");
		String s=(String)st.nextElement();
		String s1=(String)st.nextElement();
		Enumeration enm=mainTbl.keys();
		while(enm.hasMoreElements()){
			String cod=(String)enm.nextElement();
			st=new StringTokenizer(cod,"%");
			String d=(String)st.nextElement();
			String e=(String)st.nextElement();
			valList.add(e);
		}
			if(valList.contains(s1))
              continue;
      temp.remove(key);
	}
	return temp;
}

/**
 * Deletes the four-character entities &lt; and &gt; outright rather than turning them into angle
 * brackets.
 */
protected String removeSpecialCharFromXML(String inputPersonaString){
   int i=0;int j=0;

    // Loops until neither entity remains; each pass removes one occurrence of each entity found.
    while (j!=-1 || i!=-1){
       i=inputPersonaString.indexOf("&lt;");
       j=inputPersonaString.indexOf("&gt;");
       if(j>=0){
       inputPersonaString=inputPersonaString.substring(0,j)+
                             inputPersonaString.subSequence(j+4,inputPersonaString.length());
       }
       if(i>=0){
      inputPersonaString=inputPersonaString.substring(0,i)+
                            inputPersonaString.subSequence(i+4,inputPersonaString.length());
      }

    }
    return inputPersonaString;
  }

}
