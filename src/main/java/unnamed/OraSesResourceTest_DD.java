/*
 * Builds and uploads drill-down tables for two measures from the row lists of an
 * OraSesResourceTest. Each row is a "~!~"-delimited string. Each public method takes its list from
 * the test and sorts the rows in descending numeric order. It then keeps at most ddCount non-empty
 * rows with their line breaks removed, adds each with addLine and calls uploadResults. The obj and
 * count fields are overwritten on every call.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OraSesResourceTest_DD extends EgTest_DD
{
	/**
	 * uploadStatus keeps the result of the last upload, and count holds the number of rows added
	 * in the current call.
	 */
	boolean uploadStatus = false;
	private OraSesResourceTest obj = null;
	int count = 0;

	public OraSesResourceTest_DD(String attr)
	{
		super(attr);
	}

	/**
	 * A null ddCpu_List returns before the upload step, so nothing is uploaded in that case.
	 */
	public void Total_cpu_usage_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo, String siteName,String  info,String msmtHost, String msmtTime, String state, EgTest t)
	{
		try
		{
			obj = (OraSesResourceTest)t;
			int colCount = 0;
			ArrayList ddCpuList_List = obj.ddCpu_List;
			if(ddCpuList_List == null)
				return;
			count = 0;
			{
				// 14 is the number of fields in each row, used both by the sorter and to regroup
				// fields into rows.
				int sortCol=14;    
				ArrayList dataList_List = sortIoTime(ddCpuList_List,sortCol);
				int length = 0;
				if(dataList_List!=null)
				{
					length = dataList_List.size();
				}
				for(int i=0 ; i < length; i++)
				{
					String data  = (String)dataList_List.get(i);
					// Empty rows are skipped and do not count toward the ddCount limit. For
					// example, with ddCount 10 and 25 rows, only the first 10 sorted rows are
					// added.
					if(data != null && data.length() > 0 && count < obj.ddCount)
					{ 
						StringBuffer dBuffer = new StringBuffer();
						// Each line is trimmed and the lines are joined with no separator, so "a
						// \n b" becomes "ab".
						StringTokenizer st = new StringTokenizer(data,"\n");
						while (st.hasMoreTokens())
						{
							dBuffer.append(st.nextToken().trim());
						}
						addLine(dBuffer.toString());
						count++;
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error"," OraSesResourceTest_DD "+e.toString());
			e.printStackTrace();
		}
		// The upload runs even when building the table threw an exception, so a partly filled
		// table can be uploaded.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName,  portNo, siteName, info,msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same flow as Total_cpu_usage_dd, but it reads ddMem_List and sorts with sortIoTimeMemory. A
	 * null list likewise skips the upload.
	 */
	public void Total_mem_util_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo, String siteName,String  info,String msmtHost, String msmtTime, String state, EgTest t)
	{
		try
		{
			obj = (OraSesResourceTest)t; 
			int colCount = 0;
			ArrayList ddMemList_List = obj.ddMem_List;
			if(ddMemList_List == null)
				return;
			count = 0;
			// Sort the top memory drill down table
			{
				int sortCol=14;
				ArrayList dataList_List = sortIoTimeMemory(ddMemList_List,sortCol);
				int length = 0;
				if(dataList_List!=null)
				{
					length = dataList_List.size();
				}
				for(int i=0 ; i < length; i++)
				{
					String data  = (String)dataList_List.get(i);
					if(data != null && data.length() > 0 && count < obj.ddCount)
					{
						StringBuffer dBuffer = new StringBuffer();
						StringTokenizer st = new StringTokenizer(data,"\n");
						while (st.hasMoreTokens()){
							dBuffer.append(st.nextToken().trim());
						}
						addLine(dBuffer.toString());
						count++;
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error"," OraSesResourceTest_DD "+e.toString());
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName,  portNo, siteName, info,msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	/**
	 * All rows are flattened into one field list, sorted by EgSorter as Doubles in descending
	 * order with colSort fields per row, and then regrouped into "~!~"-joined rows.
	 */
	public ArrayList sortIoTime(ArrayList dataList_List, int colSort)
	{
		ArrayList drillDownOutputList= new ArrayList();
		// A non-empty list with fewer than four fields in total throws at get(3) below. The
		// callers catch and log that exception.
		if (dataList_List==null || dataList_List.size()==0) return drillDownOutputList;
		int i=0;
		ArrayList finalList = new ArrayList();
		for (i=0; i<dataList_List.size();i++)
		{
			String datavalue=(String)dataList_List.get(i);
			// Each "~!~" field becomes one item. Commas are masked as '^' before the split and
			// restored after it, so "a,b~!~c" gives the items "a,b" and "c".
			datavalue = datavalue.replace(',','^');
			String delimiter = "~!~";
			finalList = myTokenizer(datavalue,delimiter);
			for (int j=0; j<finalList.size(); j++)
			{
				drillDownOutputList.add(((String)finalList.get(j)).trim().replace('^',','));
			}
		}
		// Rows are grouped by counting fields, so every input row must have exactly colSort
		// fields. One short row misaligns every row after it.
		int groupCount = colSort; //field per row

		EgSorter egsort=new EgSorter(drillDownOutputList,colSort);
		ArrayList sortedArrayList=new ArrayList();
		String temp = (String)drillDownOutputList.get(3);
		sortedArrayList = (ArrayList)egsort.sort(4,"Double","desc");
		drillDownOutputList.clear();
		StringBuffer tableValue=new StringBuffer();		
		for (i=0;i<sortedArrayList.size();i++)
		{
			String key=(String)sortedArrayList.get(i);
			// With groupCount 3 and sorted fields a to f: i=0 and i=1 append "a~!~" and "b~!~",
			// and i=2 appends "c". At i=3 the row "a~!~b~!~c" is emitted and "d~!~" starts the
			// next row. i=5 is the last index, so "d~!~e~!~f" is emitted.
			if(i % groupCount == 0 && i!=0)
			{
				drillDownOutputList.add(tableValue.toString());
				tableValue = new StringBuffer();
				tableValue.append(key + "~!~");
			}
			else
			{
				if(((i+1) % groupCount == 0 ))
				{
					tableValue.append(key);
				}
				else
				{
					tableValue.append(key + "~!~");
				}
				if(i==sortedArrayList.size()-1)
					drillDownOutputList.add(tableValue.toString());
			}
		}

		return drillDownOutputList;
	}
    /**
     * Same as sortIoTime, but it passes column 6 to the sorter and reads field 5, so the flattened
     * list needs at least six fields.
     */
    public ArrayList sortIoTimeMemory(ArrayList dataList_List, int colSort) 
	{
	   ArrayList drillDownOutputList= new ArrayList();
	   if (dataList_List==null || dataList_List.size()==0) return drillDownOutputList;
	   int i=0;
	   ArrayList finalList = new ArrayList();
	   for (i=0; i<dataList_List.size();i++)
	   {
		   String datavalue=(String)dataList_List.get(i);
		   datavalue = datavalue.replace(',','^');
		   String delimiter = "~!~";
		   finalList = myTokenizer(datavalue,delimiter);
		   for (int j=0; j<finalList.size(); j++)
		   {
			   drillDownOutputList.add(((String)finalList.get(j)).trim().replace('^',','));
		   }
	   }
	   int groupCount = colSort; //field per row

	   EgSorter egsort=new EgSorter(drillDownOutputList,colSort);
	   ArrayList sortedArrayList=new ArrayList();
	   String temp = (String)drillDownOutputList.get(5);
	   sortedArrayList = (ArrayList)egsort.sort(6,"Double","desc");
	   drillDownOutputList.clear();
	   StringBuffer tableValue=new StringBuffer();		
	   for (i=0;i<sortedArrayList.size();i++)
	   {
		   String key=(String)sortedArrayList.get(i);
		   if(i % groupCount == 0 && i!=0)
		   {
			   drillDownOutputList.add(tableValue.toString());
			   tableValue = new StringBuffer();
			   tableValue.append(key + "~!~");
		   }
		   else
		   {
			   if(((i+1) % groupCount == 0 ))
			   {
				   tableValue.append(key);
			   }
			   else
			   {
				   tableValue.append(key + "~!~");
			   }
			   if(i==sortedArrayList.size()-1) drillDownOutputList.add(tableValue.toString());
		   }
	   }
	   return drillDownOutputList;
   }

    /**
     * Splits on the whole multi-character separator, which StringTokenizer cannot do, and keeps
     * empty fields. For example, "a~!~~!~b" gives "a", "" and "b", and a trailing separator adds a
     * final "". A null or empty line gives an empty list.
     */
    private static ArrayList myTokenizer(String line,String seperator)
	{
		if (line==null || line.length()==0) return new ArrayList();
		ArrayList tokenList=new ArrayList();
		String token=null;
		int fromIndex=0;
		for (int i=line.indexOf(seperator);i>=0;i=line.indexOf(seperator,fromIndex))
		{
			token=line.substring(fromIndex,i).trim();
			tokenList.add(token);
			fromIndex=i+seperator.length();
		}
		token=line.substring(fromIndex).trim();
		tokenList.add(token);
		return tokenList;
	}

}
