/*
 * Turns the process lines that LdomsSystemTest captured into detailed-diagnosis rows for the CPU
 * utilization measure and uploads them. Each line is split on spaces into three fields, with the
 * third taking every remaining token. Only lines whose second field is positive are kept, at most
 * ten.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class LdomsSystemTest_DD extends EgTest_DD{
	private LdomsSystemTest testObj=null;
	
	private boolean uploadStatus = false;
	
	public LdomsSystemTest_DD(String identifier){
		super(identifier);
	}
	
	public void Virtual_cpu_util_dd(String methodName,String measureName,String targetHost,
                                String reportingName,String portNo, String siteName,
                                String info, String msmtHost,String msmtTime,
                                String state,EgTest testObj)
	{
		this.testObj=(LdomsSystemTest)testObj;
		ArrayList cpuUtil4dd=this.testObj.cpuUtil4dd;
		int index = 0;
		if(cpuUtil4dd!=null && cpuUtil4dd.size() != 0)
		{
			for (int i=0; i < cpuUtil4dd.size(); i++) {
				
				// index counts the rows added, not the lines scanned, so skipped lines do not
				// count toward the ten.
				if(index >= 10) break;
				String tmpRec = cpuUtil4dd.get(i).toString().trim();
				StringTokenizer tzr = new StringTokenizer(tmpRec, " ");
				
				// Lines with fewer than three tokens or containing PID are skipped. Example: "412
				// 3.5 java -jar x" gives the fields 412, 3.5 and "java -jar x".
				if (tzr.countTokens() < 3) continue;
				
				if (tmpRec.indexOf("PID") > -1) continue;
				
				String field1val = tzr.nextToken();
				String field2val = tzr.nextToken();
				String field3val = tzr.nextToken();
				
				while(tzr.hasMoreTokens()) {
					field3val = field3val + " " + tzr.nextToken();
				}
				
				String  record = field1val + fieldSep + field2val + fieldSep + field3val;
				
				System.out.println("[LdomsCpuTest_DD] output for cpuUtil4DD List is "+record);
				if (Double.parseDouble(field2val) > 0) {
					this.addLine(record);
					index++;
				}
			}
			
			try 
			{
				this.uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			} 
			catch(Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
		} 
		else
		{
			System.out.println("[LdomsCpuTest_DD] output for cpuUtil4DD List is null");
		}
	}
}
