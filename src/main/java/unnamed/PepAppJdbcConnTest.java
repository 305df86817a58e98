/*
 * Runs the wrapper script with the command word printjdbcconnpool and reports four measures per
 * pool row: in-use count, pool size, available count and percentage in use. computeMeasures skips
 * the header by finding the first line that starts with nine dashes, then splits each later line
 * on spaces. Each kept row is keyed by its second and first tokens, joined as db:attribute, so the
 * rows become separate dynamic entries.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class PepAppJdbcConnTest extends GenericTest
{
    private String psAdmin_home = "";
    private String domain = "";
    private String cmd = "";
    private String exeCmc = "";
    private String sys_OS = "";
    private String[] envp = null;

    public PepAppJdbcConnTest( String args[] )
    {
	super( args );
	
	// The four values are added to each row's list in this order: in use, size, available, usage.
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
	cmd="printjdbcconnpool";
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
	int skipLine=0;
	ArrayList outputList =  new ArrayList();
	EgUtilities util = EgUtilities.createInstance();
	

	System.out.println( reportingName + ":" + entity + ":" + portNo + "  === > inside computeMeasures" );
	System.out.println( reportingName + ":" + entity + ":" + portNo + " psAdmin_home " + psAdmin_home );
	System.out.println( reportingName + ":" + entity + ":" + portNo + " domain " + domain );
	System.out.println( reportingName + ":" + entity + "  command    === >" +exeCmc);

	if(sys_OS.trim().startsWith("WIN")){

	
	    outputList = util.getExecOutputLines(exeCmc);
	}	else {
	    System.out.println(reportingName + ":" + entity +":" + portNo +"  sys_OS :"+sys_OS+", so  calling getExecOutputLines"); 
		outputList = util.getExecOutputLines(exeCmc);
	    }
	
	
	if(outputList == null || outputList.size() ==0){
		logToErrorFile("Error:","PepAppJdbcConnTest.computeMeasures","Jdbc connection details measures not available:"+targetHost+" reportingName:"+reportingName);
		System.out.println(reportingName + ":"+entity+" Error in executing the command ..." +exeCmc);
		return;
	} 

	System.out.println(reportingName + ":" + entity + " jdbcConnList  ..." +  outputList);       

	// Element 0 of the exec result holds the standard output lines.
	ArrayList output=(ArrayList)outputList.get(0);

	System.out.println( reportingName + ":" + entity + "  output  =====>" + output );
	// Empty standard output ends the run without logging or measures.
	if(output == null || output.size()==0){
		return;
	    }
	// skipLine ends one past the dash line, so parsing starts right after it. If there is no dash
	// line, skipLine equals the list size and no rows are parsed.
	for(int i=0;i<  output.size();i++){
	    String line=(String)output.get(i);
	    skipLine++;
	    if(line.startsWith("---------")){
		break;
	    }
	}		    

	try{
	    for (int j=skipLine; j<  output.size();j++){
	    	
		
		String line=(String)output.get(j);
		
		StringTokenizer st1= new StringTokenizer(line," ");
		int tokenCount = st1.countTokens();
		// Lines with fewer than six space-separated tokens, such as blank or summary lines, are
		// ignored.
		if (tokenCount < 6) {
		    continue;
		}
		
		ArrayList mesList=new ArrayList();

		String attrNme="";
		String dbNme="";
		String lSize="";
		String avlSize="";
		String inUseSize="";
		
		// Token order: 1 attribute name, 2 database name, 3 skipped, 4 pool size, 5 in use, 6
		// available; any tokens after the sixth are ignored.
		attrNme =st1.nextToken();
		dbNme=st1.nextToken();
		st1.nextToken();
		lSize =st1.nextToken();
		inUseSize=st1.nextToken();
		avlSize =st1.nextToken();
		String info=dbNme+":"+attrNme;
	
		// A non-numeric size or available token throws here; the catch below logs it, rows already
		// added stay added, and later rows are not parsed.
		double dlSize = Double.valueOf(lSize).doubleValue();
		double davlSize = Double.valueOf (avlSize).doubleValue();
		// Usage is the share of the pool that is not available: a size of 20 with 5 available
		// gives (20 - 5) / 20 * 100 = 75. A size of 0 gives NaN or infinity rather than an
		// exception, because this is double division.
		double usage = ( ( dlSize - davlSize ) / dlSize) * 100;

		
		mesList.add(new Double (inUseSize) );
		mesList.add(new Double (lSize) );
		mesList.add(new Double (avlSize));	
		mesList.add(new Double (usage)) ;			
		System.out.println( reportingName + ":" + entity + "  measure List  =====>" + mesList );
		addNewMeasure( info, mesList );	

	    }// end of for loop        
	}catch(Exception ExternalCommandException){
	    ExternalCommandException.printStackTrace();
	    logToErrorFile( "Error:", "PepAppJdbcConnTest.computeMeasures", "error occured:"+targetHost+" reportingName:"+reportingName+" errormsg:"+ExternalCommandException.toString());
	    System.out.println(reportingName +":"+entity+":"+portNo + " inside computeMeasures error occured :" +ExternalCommandException);

	}
    } //end of computeMeasure



	
    //runs the test repeatedly for standalone testing
    public static void main(String[] args){
	// Builds the test once and repeats the run every second until an exception ends the loop.
	PepAppJdbcConnTest connTest= new  PepAppJdbcConnTest(args);
	    try{
		while (true){
		connTest.computeMeasures(new Hashtable());
		Thread.sleep(1000);
		}
	    }catch(Exception ex){ex.printStackTrace(); }
    }

} // class ends
