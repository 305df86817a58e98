/*
 * Builds detailed-diagnosis lines for the two dump measures from the state an R3DumpsTest left
 * after computeMeasures, then uploads them. Total_dumps_dd rereads the "Entire System" list and
 * writes each distinct short dump once. New_dumps_dd writes each entry of the test's al_dumps,
 * which are this run's new dumps. Each line is the layer, the field separator and the dump text.
 */
package unnamed;

import java.util.ArrayList;

public class R3DumpsTest_DD extends EgTest_DD{
	 boolean uploadStatus = false;
	 String layer = "Entire System";
	 
	public R3DumpsTest_DD( String dir ) {
		 super(dir);
	 }
	 
	public void Total_dumps_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, 
			   String msmtHost, String msmtTime, String state,EgTest test){	
		 
		EgTest eg_test = test;	
		// This cast is outside the try, so a test of another type throws to the caller rather than
		// being logged.
		R3DumpsTest r3dumps = (R3DumpsTest)eg_test;
		ArrayList al_dumps = null;
		
		try{
			
			al_dumps = new ArrayList();
			ArrayList al_temp = (ArrayList)r3dumps.ht_StatusValues.get(layer);
			// A missing list returns before the upload, so nothing is sent.
			if(al_temp == null) return ;
			for(int i = 0 ; i < al_temp.size(); i++){
				String dummp = (String) al_temp.get(i);
				// The local al_dumps only removes repeats among the lines written here, unlike the
				// count in R3DumpsTest.
				if((dummp.indexOf("Short dump") >=0) && (! al_dumps.contains(dummp))){
					System.out.println("DDtotal:"+dummp);
					addLine(layer+this.fieldSep+dummp);
					al_dumps.add(dummp);
				}					
			}			
			
				
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if( !uploadStatus){
				return;				
			}			
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	 
	public void New_dumps_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, 
			   String msmtHost, String msmtTime, String state,EgTest test){	
		 
		EgTest eg_test = test;	
		R3DumpsTest r3dumps = (R3DumpsTest)eg_test;
		ArrayList al_dumps = null;
		
		try{
						
			// With no new dumps this run, the method returns without uploading.
			if((r3dumps.al_dumps == null) || (r3dumps.al_dumps.size() == 0)) return ;
			int len = r3dumps.al_dumps.size();
			for(int i = 0 ; i < len; i++){
				String dump = (String)r3dumps.al_dumps.get(i);
				System.out.println("DDnewdumps:"+dump);
				addLine(layer+this.fieldSep+dump);
			}			
		
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if( !uploadStatus){
				return;				
			}			
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
 }
