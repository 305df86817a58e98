/*
 * Produces detail rows for the No_of_sessions measure of a VTBlastTest instance. No_of_sessions_dd
 * takes the key after the info field separator and reads that key's list of semicolon-separated
 * process lines from the test's userDD table. It rebuilds each line as a fieldSep-joined row with
 * the mapped application name and a CPU percentage scaled by processor count, adds the row, and
 * then uploads. While isDebug is true, every input and output line is printed to standard output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VTBlastTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  private boolean isDebug = true;

  // constructor
  public VTBlastTest_DD(String name)
  {
    super(name);
    System.out.println("[VTBlastTest_DD]DDD construtor");
  }

  /**
   * Parameters are positional and passed straight to uploadResults; info carries the instance,
   * and the key is the text after the info field separator.
   */
  public void No_of_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
	  
	  
	try{
		String dataKey = info;
		int index=info.indexOf(com.eg.EgConfigInfo.infoFieldSeparator);
		// The key is the text after the first separator; without a separator, as with an empty
		// table or list below, the method returns before the upload block.
		if(index<0){
			return;
		}
		dataKey=info.substring(index+1);
		
		
		VTBlastTest vtblastObj = (VTBlastTest)test; //cast the test object to our class
		
		Hashtable ddHashtable = vtblastObj.userDD;
		if(ddHashtable==null || ddHashtable.size()==0){
			return;
		}
		
		
		ArrayList arraylistobj=(ArrayList)ddHashtable.get(dataKey);
		if(arraylistobj==null || arraylistobj.size()==0){
			return;
		}
		Hashtable apppid = vtblastObj.apppidMap;
		System.out.println("[VTBlastTest_DD] apppidMap-->"+apppid);
		if(apppid==null){
			apppid=new Hashtable();
		}
		int size =arraylistobj.size();
		for(int i=0;i<size;i++){
			String ddLine=(String)arraylistobj.get(i);
			if(isDebug){
				System.out.println("[VTBlastTest] string values ->"+ddLine);
			}
			
			if(ddLine==null || ddLine.trim().length()==0){
				continue;
			}
			StringTokenizer stk = new StringTokenizer(ddLine,";");
			// Lines with fewer than 9 tokens are skipped, and tokens past the ninth are ignored;
			// empty fields between ';' are not tokens, so they shift the later fields.
			if(stk.countTokens()<9){
				continue;
			}
			String processid = stk.nextToken().trim();
			String processName = stk.nextToken().trim();
			String cpuTime = stk.nextToken().trim();
			String memoryuse = stk.nextToken().trim();
			String threadcount = stk.nextToken().trim();
			String handcount = stk.nextToken().trim();
			String ioread = stk.nextToken().trim();
			String iowrite = stk.nextToken().trim();
			String workingset = stk.nextToken().trim(); 
			
			String AppName = (String)apppid.get(processid);
			if(AppName==null || AppName.trim().length()==0){
				AppName = "-";
			}
			
			double percent=0.0;
			try{
				// The third token is multiplied by numberOfProcessors and capped at 100, e.g. 30
				// on 4 processors gives 120 and then 100; an unparsable value leaves 0.0, and the
				// raw text is still written.
				percent = Double.parseDouble(cpuTime);
				percent=percent*((VTBlastTest)test).numberOfProcessors;
				if(percent>=100.000000){
					percent=100.00000;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			
			// Eleven fields: the nine tokens in input order, with the application name inserted
			// third and the scaled percent placed after the raw CPU value.
			String datatoAdd = processid + fieldSep	+ processName +fieldSep + AppName + fieldSep + cpuTime + fieldSep + percent + fieldSep +
				memoryuse + fieldSep + threadcount + fieldSep + handcount + fieldSep + ioread + fieldSep + iowrite +
				fieldSep + workingset;
			
			if(isDebug){
				System.out.println("[VTBlastTest] ddLine-->"+datatoAdd); 
			}
			
			addLine(datatoAdd);
			
		}
		
	}catch(Exception ex){
		ex.printStackTrace();
	}
	  // Runs even after an exception in the block above, so lines added before it are still
	  // uploaded.
	  try
	    {
	      //upload the data using the following statements
	    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	    System.out.println("[VTBlastTest_DD]DDD uploadStatus-->"+uploadStatus);
	      if (uploadStatus == true)
	      {
	    	  
	      }
	    }
	    catch (Exception ex1)
	    {
	    	ex1.printStackTrace();
	      logToErrorFile("Error","Exception while uploading");
	    }
	
	  }

}
