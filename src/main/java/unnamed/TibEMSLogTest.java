/*
 * Samples log file usage from the server data lines supplied by EgTibEMSHelper and reports three
 * measures: the current log size, the total size parsed from the same line, and the percentage
 * used. The constructor sets the measure count and builds the helper from the lookup map.
 * computeMeasures then refreshes the helper with setData, reads the lines, and passes one list to
 * addNewMeasure in the fixed order size, total, percentage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class TibEMSLogTest extends GenericTest 
{
	/**
	 * Must equal the number of values computeMeasures adds to the measure list, which is three.
	 */
	private static final int i_measureCount=3;
	
	//loggging support
	private boolean debug=true;
	EgTibEMSHelper tibEMS=null;
    
     /* Name used in reporting for Debugging/Errors/Warnings */
    String reportAndTestName = ">> [" + this.getClass().getName() + "]:[" + this.reportingName  + "] >>";
	
  /**
   * Constructor
   * @param lookUpMap
   */
	public TibEMSLogTest(String[] lookUpMap )
    {
    	super(lookUpMap );
    	setMeasureCount(i_measureCount); 	
		tibEMS=new EgTibEMSHelper(lookUpMap); 
        
    }
   
 /**
  * Parses the output information given by the EgTibEMSHelper class and fills the Measure information to array list.
  */
   public void computeMeasures(Hashtable ht) 
   {
	try{
	    ArrayList measureList=new ArrayList();
		tibEMS.setData();
	  	ArrayList  serverInfo=tibEMS.getServerData();
		
		System.out.println(reportAndTestName+" [computeMeasures] :[getServerData] information:"+serverInfo);

		String info=null;
		String valChk=null;
		String strVal=null;
		
		Hashtable tibEMSHt=new Hashtable();
		
		// Starts at index 1, so the first line of server data is never parsed; each other line is
		// split at colons into a label and a value, and text after a second colon is dropped.
		for(int i=1;i<serverInfo.size();i++){
			strVal= (String)serverInfo.get(i);
			System.out.println(reportAndTestName+" [computeMeasures] : strVal:"+strVal);
			StringTokenizer serverData=new StringTokenizer((String)serverInfo.get(i),":");

			if(serverData != null && serverData.countTokens()>=2){
				info=serverData.nextToken();
				valChk=serverData.nextToken();
				info=info.trim();
				valChk=valChk.trim();
				System.out.println(reportAndTestName+" [computeMeasures] :value :"+valChk);
				
				StringTokenizer value=new StringTokenizer(valChk);
				if(value != null ){
					String actualValue=value.nextToken();
					
				if(info.equalsIgnoreCase("Log File Size")){
					tibEMSHt.put("LogFileSize",actualValue);
					// Takes the text after the first capital F and drops the last two characters:
					// for a value such as "512 F 2048 KB" the total is "2048", and the next line
					// gives 512 / 2048 * 100 = 25.
					String totLogFileSize=(valChk.substring(valChk.indexOf("F")+1,valChk.length()-2)).trim();
					double logFile_usePercentage = (new Double(tibEMSHt.get("LogFileSize").toString())).doubleValue()/ (new Double(totLogFileSize)).doubleValue()*100;
					System.out.println(reportAndTestName+" [computeMeasures] : logFile_usePercentage: "+logFile_usePercentage); 
	
					tibEMSHt.put("totLogFileSize",new Double(totLogFileSize));
					tibEMSHt.put("logFile_usePercentage",new Double(logFile_usePercentage));
				
				}
				
				}
			 }	
			 }
			
				// If no Log File Size line was found, the stored value is null, the Double
				// constructor throws, and the catch block logs the error, so no measures are added
				// for this run.
				measureList.add(new Double((String)tibEMSHt.get("LogFileSize")));
				measureList.add(tibEMSHt.get("totLogFileSize"));
				measureList.add(tibEMSHt.get("logFile_usePercentage"));

		
		if(debug)
		System.out.println(reportAndTestName+" [computeMeasures] : Measures: "+measureList);
		addNewMeasure(measureList);
 	
	     }catch(Exception e) {
			System.out.println(reportAndTestName+" [computeMeasures] :Exception  :"+e.toString());
			logToErrorFile("ERROR ", reportAndTestName + " [computeMeasures] :", "Exception :"+e.toString());
			e.printStackTrace();
			}
	}//computeMeasure ends

   /**
	 * This method is used when to test this class from command line .
	 * @param args
	 */
	public static void main(String[] args){
		// Runs one collection using the command-line arguments as the lookup map; computeMeasures
		// does not read the Hashtable argument.
		TibEMSLogTest serverTest = new TibEMSLogTest(args);
		serverTest.computeMeasures(new Hashtable());
   }
  
}
