/*
 * Configures a log check from its parameters and lets NSLogBase collect the text after the search
 * string. Each returned line is sorted by the first of three monitor markers it contains into the
 * threshold-hit, service-down or service-up list. The three list sizes form one measure in that
 * order, and the lists keep their entries for detail reporting until freeTest replaces them.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class NSMonTest extends NSLogBase
{
	String logFilePath="";
	String searchString="";
	String searchStringIdx="";
	int searchIdx=0;
	ArrayList dd_hitThreshold=new ArrayList();
	ArrayList dd_serviceDown=new ArrayList();
	ArrayList dd_serviceUp=new ArrayList();
	
	public NSMonTest(String args[])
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
			// When collection fails, no measure is added for this pass.
			boolean callStatus=collectValues(logFilePath, searchString, searchIdx);
			if(callStatus==false)
			{
				System.out.println(reportingName+"[NSMonTest] Unable to collect data");
				return;
			}
			
			ArrayList NewUpdatedLines=getNewUpdatedLines(reportingName);
			if(NewUpdatedLines!=null && NewUpdatedLines.size()>0){
				for(int i=0;i<NewUpdatedLines.size();i++){
					String line=(String)NewUpdatedLines.get(i);										
					// A line counts once, under the first marker it matches in this order; the
					// value kept is the text after that marker.
					if(line.indexOf("MONITORTH")>-1){
						String val=line.substring(line.indexOf("MONITORTH")+"MONITORTH".length());
						dd_hitThreshold.add(val);
					}else if(line.indexOf("MONITORDOWN")>-1){
						String val=line.substring(line.indexOf("MONITORDOWN")+"MONITORDOWN".length());
						dd_serviceDown.add(val);
					}
					else if(line.indexOf("MONITORUP")>-1){
						String val=line.substring(line.indexOf("MONITORUP")+"MONITORUP".length());
						dd_serviceUp.add(val);
					}//end of else if
				}//end of for
			}
		}
		catch(Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",this.entity,stackTrace);	
		}
		
		// The lists only grow here, so each count covers every pass since the last freeTest.
		if(dd_hitThreshold!=null && dd_hitThreshold.size()>0){
			al.add(new Double(dd_hitThreshold.size()));
		}else al.add(new Double(0));

		if(dd_serviceDown!=null && dd_serviceDown.size()>0){
			al.add(new Double(dd_serviceDown.size()));
		}else al.add(new Double(0));


		if(this.dd_serviceUp!=null && this.dd_serviceUp.size()>0){
			al.add(new Double(dd_serviceUp.size()));
		}else al.add(new Double(0));

		// Example: one threshold line and two service-up lines give the values 1.0, 0.0 and 2.0.
		addNewMeasure(al);		
	}


	public static void main(String[] args)
	{
		NSMonTest objNSMonTest = new NSMonTest(args);
		objNSMonTest.computeMeasures(new Hashtable());
	}

	@Override
	public void freeTest(){
		// New empty lists make the next counts start from zero.
		dd_hitThreshold=new ArrayList();
		dd_serviceDown=new ArrayList();
		dd_serviceUp=new ArrayList();
	}
}
