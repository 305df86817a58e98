/*
 * Runs the wrapper script with the command word pq and reports four summed queue figures per
 * distinct key. computeMeasures skips everything up to and including the first line that starts
 * with nine dashes. It then parses each remaining non-blank line other than > into seven
 * space-separated fields and groups the rows in a Hashtable keyed by database#device#request. Rows
 * with the same key have their active, pending, buffer and max-pool figures added together. After
 * all lines are read, one measure set is added per key, in the table's enumeration order.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class PepAppQueueTest extends GenericTest
{
    private String psAdmin_home = "";
    private String domain = "";
    private String cmd = "";
    private String exeCmc = "";
    private String sys_OS = "";
    private String[] envp = null;
    

    public PepAppQueueTest( String args[] )
    {
	super( args );
	
	setMeasureCount(4);
	isDynamicInfoTest = true;

	psAdmin_home = getValueForParam("psAdmin_home");
	domain = getValueForParam("domain");
	envp = new String[2];

	if ( ( psAdmin_home == null ) || ( psAdmin_home.equalsIgnoreCase ("NULL") ) || ( psAdmin_home.equalsIgnoreCase ("none"))  ){
	    psAdmin_home = "";
	}
	if ( ( domain == null ) || ( domain.equalsIgnoreCase ("NULL") ) || ( domain.equalsIgnoreCase ("none"))  ){
	    domain = "";
	}
	cmd="pq";
	sys_OS = System.getProperty("os.name").toUpperCase();
	
	if(sys_OS.trim().startsWith("WIN")){
	    psAdmin_home = psAdmin_home.replace('/','\\');
	    exeCmc = EgInstallInfo.getInstallDir()+ "\\lib\\peoplesoft.bat "     + psAdmin_home +" "+ domain +" " +cmd;
	   
	}else{
	    psAdmin_home = psAdmin_home.replace('\\','/');
	    envp[0] = "PATH=" + EgInstallInfo.getInstallDir()+ "/bin";
	    envp[1] = "LD_LIBRARY_PATH=/usr/lib"  ;
	    exeCmc = EgInstallInfo.getInstallDir()+ "/bin/peoplesoft.sh" + " " + psAdmin_home + " " + domain + " " + cmd;
	    
	}

	System.out.println( reportingName + ":" + entity + ":" + portNo + "  Constructor" );

    } // constructor ends


    public void computeMeasures(Hashtable params)
    {
	System.out.println( reportingName + ":" + entity + ":" + portNo +"  calling computeMeasures "  );
	System.out.println( reportingName + ":" + entity + ":" + portNo + " psAdmin_home " + psAdmin_home );
	System.out.println( reportingName + ":" + entity + ":" + portNo + " domain " + domain );
	System.out.println( reportingName + ":" + entity + ":" + portNo + " cmd " + cmd );
	int skipLine=0;
	ArrayList outputList =  new ArrayList();
	// Maps each database#device#request key to a list of four Doubles in the order active,
	// pending, buffer size, max pool.
	Hashtable jdbcConnAL = new Hashtable();
	Hashtable portAL= new Hashtable();
	EgUtilities util = EgUtilities.createInstance();
	


	System.out.println( reportingName + ":" + entity + ":" + portNo + "  command    === >" +exeCmc);
	if(sys_OS.trim().startsWith("WIN")){
	  
	    outputList = util.getExecOutputLines(exeCmc);
	}	else {
	    System.out.println(reportingName + ":" + entity +":" + portNo +"  sys_OS :"+sys_OS+", so  calling getExecOutputLines"); 
		outputList = util.getExecOutputLines(exeCmc);
	    }
		

	if(outputList == null || outputList.size()== 0){
		logToErrorFile("Error:","PepAppQueueTest.computeMeasures","output is null:"+targetHost+" reportingName:"+reportingName);
		System.out.println(reportingName + ":"+entity+":"+portNo+"  sys_OS :"+sys_OS+", Error in executing the command ..." +exeCmc);
		return;
	}

	ArrayList output=(ArrayList)outputList.get(0);
	//to read command ouput.
	System.out.println( reportingName + ":" + entity + ":" + portNo + "  output  =====>" + output );
	System.out.println( reportingName + ":" + entity + ":" + portNo + "  error  =====>" + outputList.get(1) );
	if(output == null || output.size()==0)
	{
		logToErrorFile("Error:","PepAppQueueTest.computeMeasures","output is null:"+targetHost+" reportingName:"+reportingName);
		return;
	}
	// skipLine ends one past the dash line. Without a dash line it equals the list size, nothing
	// is parsed and no measures are added.
	for(int i=0;i<  output.size();i++){
	    String line=(String)output.get(i);
	    skipLine++;

	    if(line.startsWith("---------")){
		break;
	    }
	}		
	try{
	    for (int i=skipLine; i<  output.size();i++){
		String line=(String)output.get(i);


		// Blank lines and a lone > line are not data rows and are passed over.
		if (line!=null && line.trim().length()!=0 && !line.trim().equals(">") ){
		    String info="";
		    if(line !=null && line.trim().length()>0){
		String dbName="";
		String device="";
		
		String active="";
		String pending="";
		String bufferSize="";
		String maxPool="";

		double Active=-5;
		double Pending=-5;
		double BufferSize=-5;
		double MaxPool=-5;

		String request="";
		StringTokenizer st= new StringTokenizer(line.trim()," ");
		int tokenCount = st.countTokens();
		// Only a line with exactly seven tokens fills the fields. With any other count they stay
		// empty, so the key becomes ## and convertDouble gives 0 for each figure, adding zeros
		// under that key.
		if (st.countTokens()==7){

		    dbName=st.nextToken();
		    device=st.nextToken();
		    active=st.nextToken();
		    pending=st.nextToken();
		    bufferSize=st.nextToken();
		    maxPool=st.nextToken();
		    request=st.nextToken();
		}
		
		// For example, the tokens DB1 dev2 3 0 10 20 REQ give the key DB1#dev2#REQ, with the
		// fields in between used as figures.
		info= dbName+"#" +device+"#"+request;
		System.out.println( reportingName + ":" + entity + ":" + portNo + "  info  =====> :"+info);

		Active=convertDouble(active);
		Pending=convertDouble(pending);
		BufferSize=convertDouble(bufferSize);
		MaxPool=convertDouble(maxPool);

		// A repeated key replaces its list with the element-wise sums: an earlier active of 3 and
		// a new active of 4 store 7.
		if(jdbcConnAL.containsKey(info)){
		    ArrayList ac2=new ArrayList();
		    ac2=(ArrayList)jdbcConnAL.get(info);
		    double prevActive = ((Double)ac2.get(0)).doubleValue();
		    double prevPending = ((Double)ac2.get(1)).doubleValue();
		    double prevBufferSize = ((Double)ac2.get(2)).doubleValue();
		    double prevMaxPool = ((Double)ac2.get(3)).doubleValue();

		    ArrayList alist1=new ArrayList();
		    alist1.add(new Double(prevActive+Active));
		    alist1.add(new Double(prevPending+Pending));
		    alist1.add(new Double(prevBufferSize+BufferSize));
		    alist1.add(new Double(prevMaxPool+MaxPool));
		    jdbcConnAL.put(info, alist1);
		    System.out.println( reportingName + ":" + entity + ":" + portNo + "  info  =====>" +info + "  alist1 :"+alist1 );

		}
		else{
		    ArrayList alist1=new ArrayList();
		    alist1.add(new Double(Active));
		    alist1.add(new Double(Pending));
		    alist1.add(new Double(BufferSize));
		    alist1.add(new Double(MaxPool));
		    System.out.println( reportingName + ":" + entity + ":" + portNo + "  info  =====>" +info + "  alist1 :"+alist1 );
		    jdbcConnAL.put(info, alist1); 
		}
	    }


		}
	    }//end of for loop        

	    // Measures are added only after every line has been read, so each key reports its totals
	    // once.
	    if(jdbcConnAL!=null){
		Enumeration keys=jdbcConnAL.keys();
		while(keys.hasMoreElements()){
		info=(String)keys.nextElement();
		ArrayList value=(ArrayList)jdbcConnAL.get(info);

		System.out.println( reportingName + ":" + entity + ":" + portNo + " info====> :"+info +  " , value===> :"+ value); 
		addNewMeasure(info,value);  

		}
	    } 
	}catch(Exception ExternalCommandException){
		System.out.println( reportingName + ":" + entity + ":" + portNo + " Exception :"+ExternalCommandException );
		ExternalCommandException.printStackTrace();
		logToErrorFile( "Error:", "PepAppQueueTest.computeMeasures", "error occured:"+targetHost+" reportingName:"+reportingName+" errormsg:"+ExternalCommandException.toString());
	    }       


	}
	//convertDouble
private double convertDouble(String msg){

    double value=0;
    // Double.parseDouble throws NullPointerException for null and NumberFormatException for bad
    // text. Both are caught, so empty or non-numeric fields count as 0 instead of ending the run.
    try{
	value =Double.parseDouble(msg);
    }catch(Exception e){
	value =0;
    }
    return value;

	}


    //runs the test repeatedly for standalone testing
    public static void main(String[] args){
	// Runs one measurement straight away, then repeats every second until an exception ends the
	// loop.
	PepAppQueueTest queueTest= new  PepAppQueueTest(args);
	queueTest.computeMeasures(new Hashtable());
	    try{
	while (true){
	queueTest.computeMeasures(new Hashtable());
	Thread.sleep(1000);
	}
	    }catch(Exception ex){ex.printStackTrace(); }

    }



    }
