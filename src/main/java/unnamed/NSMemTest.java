/*
 * Configures a log check from its parameters and lets NSLogBase collect the text after the search
 * string. Each returned line is sorted by the first of three markers it contains into the bad,
 * duplicate or wrong-pool list. The three list sizes are reported as one measure in that order,
 * and the lists keep their entries for NSMemTest_DD until freeTest replaces them.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class NSMemTest extends NSLogBase
{
	String logFilePath="";
	String searchString="";
	String searchStringIdx="";
	int searchIdx=0;
	ArrayList dd_badMemory=new ArrayList();
	ArrayList dd_duplicateMemory=new ArrayList();
	ArrayList dd_wrongPool=new ArrayList();
	
	public NSMemTest(String args[])
	{
			super(args);

			isNewDynamicInfoTest = true;

			needAgentlessDD = true;
			fixedTestPeriod = true;			

			logFilePath= getValueForParam("log_file_path");			
			searchString=getValueForParam("search_string");
			searchString=searchString.trim();
			
			searchStringIdx=getValueForParam("search_string_index");			
			searchStringIdx=searchStringIdx.trim();

			try
			{
				// A missing or non-numeric index leaves 0, which searches each whole line.
				searchIdx=Integer.parseInt(searchStringIdx);
			}catch(Exception ex){}

			// An invalid path is only logged; the object is still built with that path.
			if(logFilePath == null || logFilePath.trim().length() == 0 || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none"))
			{
				logToErrorFile("Error",this.entity,"NetScalar : logFilePath is not valid ..");
				return;
			}
	}//constructor ends here

	@Override
	public void computeMeasures(Hashtable measures)
	{
		ArrayList al = new ArrayList();
		try
		{
			boolean callStatus=collectValues(logFilePath, searchString, searchIdx);
			// On failure the method returns before addNewMeasure, so no measure is added for this
			// pass.
			if(callStatus==false)
			{
				System.out.println(reportingName+"[NSMemTest] Unable to collect data");
				return;
			}
			
			ArrayList NewUpdatedLines=getNewUpdatedLines(reportingName);
			if(NewUpdatedLines!=null && NewUpdatedLines.size()>0){
				for(int i=0;i<NewUpdatedLines.size();i++){
					String line=(String)NewUpdatedLines.get(i);										
					// The markers are checked in this order, so a line counts once, under the
					// first marker it contains; the stored value is the text after that marker.
					if(line.indexOf("FREEBADMEM")>-1){
						String val=line.substring(line.indexOf("FREEBADMEM")+"FREEBADMEM".length());
						dd_badMemory.add(val);
					}else if(line.indexOf("FREEDUPMEM")>-1){
						String val=line.substring(line.indexOf("FREEDUPMEM")+"FREEDUPMEM".length());
						dd_duplicateMemory.add(val);
					}
					else if(line.indexOf("FREEEXTMEM")>-1){
						String val=line.substring(line.indexOf("FREEEXTMEM")+"FREEEXTMEM".length());
						dd_wrongPool.add(val);
					}//end of else if
				}//end of for
			}
		}
		catch(Exception ex)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error",this.entity,stackTrace);	
		}
		
		// The lists are only appended to here, so the counts cover every pass since the last
		// freeTest.
		if(dd_badMemory!=null && dd_badMemory.size()>0){
			al.add(new Double(dd_badMemory.size()));
		}else al.add(new Double(0));

		if(dd_duplicateMemory!=null && dd_duplicateMemory.size()>0){
			al.add(new Double(dd_duplicateMemory.size()));
		}else al.add(new Double(0));


		if(this.dd_wrongPool!=null && this.dd_wrongPool.size()>0){
			al.add(new Double(dd_wrongPool.size()));
		}else al.add(new Double(0));

		// Example: two bad-memory lines and one wrong-pool line give the values 2.0, 0.0 and 1.0.
		addNewMeasure(al);		
	}


	public static void main(String[] args)
	{
		NSMemTest objNSMemTest = new NSMemTest(args);
		objNSMemTest.computeMeasures(new Hashtable());
	}

	@Override
	public void freeTest(){
		// Fresh lists start the next count at zero.
		dd_badMemory=new ArrayList();
		dd_duplicateMemory=new ArrayList();
		dd_wrongPool=new ArrayList();
	}
}
