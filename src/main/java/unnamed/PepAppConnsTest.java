/*
 * Runs an external wrapper script from the install directory with the admin home path, the domain
 * and a fixed command word. It turns the script's output into a count of connection records plus
 * one detail line per record. The constructor normalises the parameters, picks the batch or shell
 * script by OS name and builds the whole command string once; each computeMeasures call runs that
 * string again. A record starts at a line reading Originator, and its fields are read from fixed
 * offsets after it. The joined records go into orginDDArray, which PepAppConnsTest_DD reads back
 * to supply detail rows.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

class PepAppConnsTest extends GenericTest
{

    /**
     * Null or the placeholder NULL or none become empty, and the constructor rewrites its
     * separators to match the OS before it builds the command.
     */
    private String psAdmin_home = "";
    private String domain = "";
    private String cmd = "";
    private String exeCmc = "";
    private String sys_OS = "";
    private String[] envp = null;
    /**
     * Detail lines of the latest run, one per Originator record; computeMeasures and freeTest each
     * replace it with a new list.
     */
    public ArrayList orginDDArray = null;

    /**
     * Shared by all instances; it starts empty, so the first constructor loads it from the agent's
     * tester info.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    public PepAppConnsTest( String args[] )
    {
	super( args );
	setMeasureCount(1);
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
	cmd="pc";
	sys_OS = System.getProperty("os.name").toUpperCase();

	// os.name was uppercased, so a value such as Windows 10 becomes WINDOWS 10 and takes the batch
	// branch; every other OS uses the shell script.
	if(sys_OS.trim().startsWith("WIN")){
	       psAdmin_home = psAdmin_home.replace('/','\\');
	       exeCmc = EgInstallInfo.getInstallDir()+ "\\lib\\peoplesoft.bat "     + psAdmin_home +" "+ domain +" " +cmd ;
	}else{
	    psAdmin_home = psAdmin_home.replace('\\','/');
	    envp[0] = "PATH=" + EgInstallInfo.getInstallDir()+ "/bin" ;
	    envp[1] = "LD_LIBRARY_PATH=/usr/lib"  ;
	    exeCmc = EgInstallInfo.getInstallDir()+ "/bin/peoplesoft.sh" + " " + psAdmin_home + " " + domain + " " + cmd;
	}
	
	//to get field separator
	if(fieldSep.length() == 0){
	synchronized (sync0){
	    // The second check inside the lock stops a constructor that waited on another one from
	    // reloading a separator that was just set.
	    if(fieldSep.length() == 0) //double test just for safe side
	    {
		EgTesterInfo testInfo = new EgTesterInfo("agent");
		//read the DD separators
		fieldSep = testInfo.getDDSeparator1();
	    }	
	}
	}//end of if(fieldSep.length() == 0)

	System.out.println( reportingName + ":" + entity + ":" + portNo + "  Constructor" );

    } // constructor ends


    public void computeMeasures(Hashtable params)
    {
	System.out.println( reportingName + ":" + entity + ":" + portNo + " Inside computemeasures ");
	System.out.println( reportingName + ":" + entity + ":" + portNo + " psAdmin_home " + psAdmin_home );
	System.out.println( reportingName + ":" + entity + ":" + portNo + " domain " + domain );
	System.out.println( reportingName + ":" + entity + ":" + portNo + " cmd " + cmd );
	ArrayList outputList =  new ArrayList();
	EgUtilities util = EgUtilities.createInstance();
	

	System.out.println( reportingName + ":" + entity + ":" + portNo + "  command    === >" +exeCmc);
	if(sys_OS.trim().startsWith("WIN")){
	   
	    outputList = util.getExecOutputLines(exeCmc);
	}	else {
	    System.out.println(reportingName + ":" + entity +":" + portNo +"  sys_OS :"+sys_OS+", so  calling getExecOutputLines"); 
		outputList = util.getExecOutputLines(exeCmc);
	    }
	    
	// With no result at all the command gave nothing usable, so the run ends without adding a
	// measure.
	if(outputList == null || outputList.size() ==0){
		logToErrorFile("Error:","PepAppConnsTest.computeMeasures","PepAppConnsTest Connection details measures not available");
		System.out.println(reportingName + ":"+entity+":"+portNo+"  sys_OS :"+sys_OS+", Error in executing the command ..." +exeCmc);
		return;
	    }	

	// Element 0 holds the standard output lines; element 1 is only printed, as the error output.
	ArrayList connList=(ArrayList)outputList.get(0);
	System.out.println( reportingName + ":" + entity + ":" + portNo + " output === > "+ connList);
	System.out.println( reportingName + ":" + entity + ":" + portNo + "  err  =====>"+ outputList.get(1) );
	if(connList == null || connList.size()==0){
		logToErrorFile("Error:","PepAppConnsTest.computeMeasures","Connection measures not available:"+targetHost+" reportingName:"+reportingName);
		return;
	    }
	
	String line="";
	orginDDArray = new ArrayList();
	
	try{
	int total = 0;
	for(int i=0;i<connList.size();i++){
	    line = (String) connList.get(i);
	    line=line.trim();
	    if (line != null && line.trim().length() != 0) {
		    // Offsets from the Originator line are +1 user, +2 host, +3 pid, +5 connection, +6
		    // start time, +7 idle time and +8 port; +4 is skipped. Each value is the text after
		    // the first colon, so Host : abc yields abc. A line with no colon stays whole, because
		    // indexOf gives -1 and substring then starts at 0.
		    if (line.equalsIgnoreCase("Originator")){
			String user=(String)connList.get(i+1);
			String host=(String)connList.get(i+2);
			String pid = (String)connList.get(i+3);
			
			user=user.substring(user.indexOf(":")+1).trim();
			host=host.substring(host.indexOf(":")+1).trim();
			pid =pid.substring(pid.indexOf(":")+1).trim();
			// to get Connection line
			String temp="";
			String connection="";
			String connstartTime="";
			String connIdleTime="";
			String port = "";
			
			temp =(String)connList.get(i+5);
			connection=temp.substring(temp.indexOf(":")+1).trim();

			
			temp =(String)connList.get(i+6);
			connstartTime=temp.substring(temp.indexOf(":")+1).trim();


			temp =(String)connList.get(i+7);
			connIdleTime=temp.substring(temp.indexOf(":")+1).trim();


			temp =(String)connList.get(i+8);
			port=temp.substring(temp.indexOf(":")+1).trim();

			// The seven values are joined in this fixed order with fieldSep between each pair,
			// giving six separators per line.
			String info = user+ fieldSep + host + fieldSep+ pid + fieldSep + connection + fieldSep + connstartTime + fieldSep + connIdleTime + fieldSep + port;
			
			orginDDArray.add(info);
			total =total+1;
		    }//end of if
	    }// end of if line
	}//end of for loop
		
	
		//to upload measures to server
		ArrayList m_values = new ArrayList();
		// The one measure is the number of Originator records, and it is reported even when it is
		// zero.
		m_values.add( new Double( total ) );
		System.out.println( reportingName + ":" + entity + ":" + portNo + " measure  === >" +m_values);
		addNewMeasure(m_values);
	
	    }
	    catch(Exception ExternalCommandException){
		ExternalCommandException.printStackTrace();
		System.out.println(reportingName +":"+entity+":"+portNo +" Exception  " +ExternalCommandException);
		logToErrorFile( "Error:", "PepAppConnsTest.computeMeasures", "error occured:"+targetHost+" reportingName:"+reportingName+" errormsg:"+ExternalCommandException.toString());

	    }
    } //end of computeMeasure


	public void freeTest(){

	orginDDArray = new ArrayList();
    }


    //runs the test repeatedly for standalone testing
    public static void main(String[] args){
	PepAppConnsTest connTest= new  PepAppConnsTest(args);
	    try{
		while (true){
		connTest.computeMeasures(new Hashtable());
		Thread.sleep(1000);
		}
	    }catch(Exception ex){ex.printStackTrace(); }
    }

} // class ends
