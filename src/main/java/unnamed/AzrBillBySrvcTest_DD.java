/*
 * Builds detail rows from the test object passed in as obj. Each public method finds the group
 * named by info (minus a leading "+") in one of that object's hashtables and turns each resource
 * into a name and cost pair rounded to two places. The pairs are written as "name~!~value" and
 * passed to mySorter2, which orders them by descending value and drops negatives. Each sorted line
 * then goes to addLine, and uploadResults sends the batch. myTokenizer does all splitting on the
 * literal "~!~" delimiter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrBillBySrvcTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call from either method. An early return leaves
	 * it unchanged.
	 */
	boolean uploadStatus=false;
	/**
	 * Reassigned from the obj argument at the start of each method, so it refers to the last test
	 * object handled. A different object type throws ClassCastException inside the try.
	 */
	AzrBillBySrvcTest azureObj=null;

	public AzrBillBySrvcTest_DD(String scriptname)
	{
		super(scriptname);
	}

	/**
	 * Reads categoryDDHash, which maps a group name to a Hashtable of resource name to Double
	 * cost. A missing or empty table or group returns at once, with no upload. Any other exception
	 * is printed and the upload still runs. Because addLine is called only after the whole loop, a
	 * failure in the loop means no rows are added.
	 */
	public void Estimated_charges_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		Hashtable categoryTable=null;
		Hashtable group_context=null;
		String classContext=null;
		ArrayList resourceList=null;
		ArrayList sortedLines=null;
		String resourceLine=null;
		double value=0;
		String resrceName=null;

		try
		{
			EgTest parentObj=obj;
			azureObj=(AzrBillBySrvcTest)parentObj;

			categoryTable=azureObj.categoryDDHash;

			if ( categoryTable == null || categoryTable.size() == 0 ) 
			{
				if(azureObj.isDebugOn)
				{
					System.out.println("[AzrBillBySrvcTest_DD] details is null so return!");
				}
				return;   
			}

			classContext=info;
	
			// A null info throws here and lands in the catch, so the upload below still runs.
			if(classContext.startsWith("+"))
				classContext=classContext.substring(1);
		
			resourceList=new ArrayList();
			
			double rawCost=0.0;
			// Keys in categoryDDHash have no leading "+", which is why info is stripped first.
			// A missing group returns before the upload step.
			group_context=(Hashtable)categoryTable.get(classContext);
	
			if(group_context == null || group_context.size() == 0)
				return;
		
			// Hashtable enumeration order is unspecified, so the rows are sorted afterwards rather
			// than added in this order.
			Enumeration en=group_context.keys();
			while(en.hasMoreElements())
			{
				resrceName=(String)en.nextElement();
	
				// The cast assumes each cost is a Double; for example, roundValue builds "12.35"
				// from 12.3456, giving the line "vm1~!~12.35".
				rawCost=(Double)group_context.get(resrceName);
				value=roundValue(rawCost,2);
				resourceLine=resrceName+"~!~"+value;

				if(azureObj.isDebugOn)
					System.out.println("[AzrBillBySrvcTest_DD] Resources line -->"+resourceLine);
	
				resourceList.add(resourceLine);
			}

			if(resourceList!=null && resourceList.size()>0)
			{
				sortedLines=mySorter2(resourceList);	
	
				// nothing left after sorting: skip the upload as well
				if(sortedLines ==null || sortedLines.size()==0)
					return;

				int size1 = sortedLines.size();
				for(int k=0;k<size1;k++)
				{
					String sortedLine=(String)sortedLines.get(k);	
					if(azureObj.isDebugOn)
						System.out.println("[AzrBillBySrvcTest_DD] Resource Group temp2==>"+sortedLine);
					
					addLine(sortedLine);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// This runs after a normal pass or a caught exception, but not after any return inside
			// the try. An upload failure is only logged, and uploadStatus keeps its previous
			// value.
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");

		}
	}

	/**
	 * Reads exceededResourceHash, which maps a group name to an ArrayList of "name~!~value"
	 * strings. It re-parses each line so the value can be rounded, then joins the name and rounded
	 * value with fieldSep before sorting.
	 */
	public void Is_resource_exceeded_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		Hashtable exceededTable=null;
		String classContext=null;
		ArrayList resourceList=null;
		ArrayList resourceLines=null;
		ArrayList sortedLines=null;
		String resourceLine=null;
		double value=0;
		String resrceName=null;

		try
		{
			EgTest parentObj=obj;
			azureObj=(AzrBillBySrvcTest)parentObj;

			exceededTable=azureObj.exceededResourceHash;

			if ( exceededTable == null || exceededTable.size() == 0 ) 
			{
				if(azureObj.isDebugOn)
				{
					System.out.println("[AzrBillBySrvcTest_DD] details is null so return!");
				}
				return;   
			}

			classContext=info;
	
			if(classContext.startsWith("+"))
				classContext=classContext.substring(1);
		
			resourceList=(ArrayList)exceededTable.get(classContext);
			System.out.println("[AzrBillBySrvcTest_DD] resourceList  -->"+resourceList);

			resourceLines=new ArrayList();
	
			if(resourceList == null || resourceList.size() == 0)
				return;

			int size=resourceList.size();
			for(int i=0;i<size;i++)
			{
			
				String line=(String) resourceList.get(i);
				System.out.println("[AzrBillBySrvcTest_DD] line  -->"+line);
	
				// Blank lines and lines with fewer than two tokens are skipped, and any tokens
				// after the second are ignored.
				if(line ==null || line.trim().length() == 0) 
					continue;
		
				ArrayList lineList=myTokenizer(line.trim(),"~!~");
	
				if(lineList ==null || lineList.size() < 2) 
					continue;
	
				resrceName=(String) lineList.get(0);
				// A non-numeric value throws NumberFormatException, which abandons the loop before
				// any addLine call, so the upload runs with no rows.
				value=Double.parseDouble(lineList.get(1).toString().trim());
				value=roundValue(value,2);
	
				resourceLine=resrceName+fieldSep+value;
	
				if(azureObj.isDebugOn)
					System.out.println("[AzrBillBySrvcTest_DD] Resources temp -->"+resourceLine);
				
				resourceLines.add(resourceLine);
	
			}

			System.out.println("[AzrBillBySrvcTest_DD] resrceList  -->"+resourceLines);

			if(resourceLines!=null && resourceLines.size()>0)
			{
				sortedLines=mySorter2(resourceLines);	
	
				// nothing left after sorting: skip the upload as well
				if(sortedLines ==null || sortedLines.size()==0)
					return;

				int size1 = sortedLines.size();
				for(int k=0;k<size1;k++)
				{
					String sortedLine=(String)sortedLines.get(k);	
					if(azureObj.isDebugOn)
						System.out.println("[AzrBillBySrvcTest_DD] Resources temp2==>"+sortedLine);
					
					addLine(sortedLine);
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");

		}
	}
	
	/**
	 * Rounds half away from zero to i decimal places by building a string. It splits off the sign,
	 * adds half a unit in the last place and writes the integer part. It then adds 1.0 to the
	 * fraction and scales by 10^i, so dropping the leading "1" keeps any leading zeros. For
	 * example, 3.14159 with i=2 gives v1=3.14659 and integer "3"; 1.14659*100 truncates to 114,
	 * giving "14" and "3.14". Likewise -1.236 gives "-1.24".
	 */
	private double roundValue(double value,int i)
	{
		double rValue=0;
		String strValue="";

		if (i <= 0)
		{
			// With no decimal places the value goes to the nearest int, halves away from zero, so
			// 2.5 gives 3 and -2.5 gives -3.
			strValue=strValue+(int) (value + (value > 0 ? 0.5 : -0.5));
			rValue=new Double(strValue).doubleValue();
			return rValue;
		}
		
		if(value < 0.0)
		{
			strValue=strValue+"-";
			value=-value;
		}

		double v1 = value + 0.5 * Math.pow(10.0, -i);	

		String tempV1Str = "";
		double v1T1 = v1;
		
		if(v1T1 >= 1.0)
		{
			long v1T1Long=(long) v1T1;
			strValue=strValue+v1T1Long;
			v1=v1-v1T1Long;
		}
		else
		{
			strValue=strValue+0;
		}

		// The decimal point is written only when some fraction remains after removing the integer
		// part.
		if(v1 > 0)
		{
			tempV1Str = "";
			long tempV1 = (long) ((v1 + 1.0) * Math.pow(10.0, i));
			tempV1Str = tempV1 + tempV1Str;
			strValue=strValue+"."+tempV1Str.substring(1);
		}

		// If EgDbInfo.formatValue returns null or blank, the unformatted string is parsed instead.
		String result = EgDbInfo.formatValue(strValue);
		if(result == null || result.trim().length() == 0)
		{
			return new Double(strValue).doubleValue();
		}
		else
		{
			return new Double(result).doubleValue();
		}
	}

	/**
	 * Expects seven-token "~!~" lines in the order className, resource, start, end, host, def,
	 * value. It sorts every parallel array together by descending value and rejoins them in the
	 * same order with fieldSep. Rows with a negative value are dropped.
	 */
	private ArrayList mySorter1(ArrayList array)
	{
		if(array == null || array.size() == 0)
			return null;	
		
		double temp1=0; 

		ArrayList list = new ArrayList();

		int size = array.size();

		double[] num = new double[size];
		String[] resrceName = new String[size];
		String[] className = new String[size];
		String[] hostName = new String[size];
		String[] defName = new String[size];
		String[] startTime = new String[size];
		String[] endTime = new String[size];

		String temp4="";
		String temp2="";
		String temp5="";
		String temp6="";
		String temp7="";
		String temp8="";

		for(int i=0;i<size;i++)
		{
			String str = (String) array.get(i);

			ArrayList list1 = myTokenizer(str,"~!~");

			if(list1 ==null || list1.size()<7)
				continue;

			className[i]=(String) list1.get(0);
			num[i] = Double.parseDouble((String) list1.get(6));
			resrceName[i]=(String) list1.get(1);
			startTime[i]=(String) list1.get(2);
			endTime[i]=(String) list1.get(3);
			hostName[i]=(String) list1.get(4);
			defName[i]=(String) list1.get(5);
		}

		// Uses the same descending exchange sort as mySorter2, and every swap moves all the
		// parallel arrays so the fields stay with their value.
		for(int i=0;i<size;i++)
		{
			for(int j=0;j<i;j++)
			{
				if(num[i] >num[j])
				{
					temp1=num[i];
					num[i]=num[j];
					num[j]=temp1;

					temp2=resrceName[i];
					resrceName[i]=resrceName[j];
					resrceName[j]=temp2;

					temp4=className[i];
					className[i]=className[j];
					className[j]=temp4;

					temp5=startTime[i];
					startTime[i]=startTime[j];
					startTime[j]=temp5;

					temp6=endTime[i];
					endTime[i]=endTime[j];
					endTime[j]=temp6;

					temp7=hostName[i];
					hostName[i]=hostName[j];
					hostName[j]=temp7;

					temp8=defName[i];
					defName[i]=defName[j];
					defName[j]=temp8;

				}

			}
		}

		String tempVar="";

		for(int i=0;i<num.length;i++)
		{
			if(num[i] < 0)
				continue;

			tempVar=className[i]+fieldSep+resrceName[i]+fieldSep+startTime[i]+fieldSep+endTime[i]+fieldSep+hostName[i]+fieldSep+defName[i]+fieldSep+num[i];	
			list.add(tempVar);
		}

		return list;
	}

	/**
	 * Turns "name~!~value" lines into name + fieldSep + value, largest value first. Null or empty
	 * input returns null, which both callers treat as nothing to add.
	 */
	private ArrayList mySorter2(ArrayList array)
	{
		if(array == null || array.size() == 0)
			return null;	
		
		double temp1=0; 

		ArrayList list = new ArrayList();

		int size = array.size();

		double[] num = new double[size];
		String[] resrceName = new String[size];

		String temp4="";

		for(int i=0;i<size;i++)
		{
			String str = (String) array.get(i);

			ArrayList list1 = myTokenizer(str,"~!~");

			if(list1 ==null || list1.size()<2)
				continue;

			resrceName[i]=(String) list1.get(0);
			// A non-numeric value throws NumberFormatException out to the caller.
			num[i] = Double.parseDouble((String) list1.get(1));
		}

		// For each i, the code compares against every earlier slot and swaps whenever num[i] is
		// larger, which leaves slots 0..i in descending order. For example, [1,3,2] becomes
		// [3,1,2] and then [3,2,1].
		for(int i=0;i<size;i++)
		{
			for(int j=0;j<i;j++)
			{
				if(num[i] >num[j])
				{
					temp1=num[i];
					num[i]=num[j];
					num[j]=temp1;

					temp4=resrceName[i];
					resrceName[i]=resrceName[j];
					resrceName[j]=temp4;
				}

			}
		}
		String tempVar="";
		for(int i=0;i<num.length;i++)
		{
			// Negative values sort to the end and are dropped here, so the result can be shorter
			// than the input.
			if(num[i] < 0)
				continue;

			tempVar=resrceName[i]+fieldSep+num[i];
			list.add(tempVar);
		}
		return list;
	}

	/**
	 * Handles six-token lines in the order resource, class, script, start, end, value, sorted by
	 * descending value like mySorter2. Here the value is written through round(num, 2) rather than
	 * as parsed.
	 */
	private ArrayList mySorter(ArrayList array)
	{
		if(array == null || array.size() == 0)
			return null;	
		
		double temp1=0; 

		ArrayList list = new ArrayList();

		int size = array.size();

		double[] num = new double[size];
		String[] resrceName = new String[size];
		String[] className = new String[size];
		String[] scriptName = new String[size];
		String[] startTime = new String[size];
		String[] endTime = new String[size];

		String temp4="";
		String temp2="";
		String temp3="";
		String temp5="";
		String temp6="";

		for(int i=0;i<size;i++)
		{
			String str = (String) array.get(i);

			ArrayList list1 = myTokenizer(str,"~!~");

			if(list1 ==null || list1.size()<6)
				continue;

			resrceName[i]=(String) list1.get(0);
			num[i] = Double.parseDouble((String) list1.get(5));
			className[i]=(String) list1.get(1);
			scriptName[i]=(String) list1.get(2);
			startTime[i]=(String) list1.get(3);
			endTime[i]=(String) list1.get(4);
		}

		for(int i=0;i<size;i++)
		{
			for(int j=0;j<i;j++)
			{
				if(num[i] >num[j])
				{
					temp1=num[i];
					num[i]=num[j];
					num[j]=temp1;

					temp2=className[i];
					className[i]=className[j];
					className[j]=temp2;
					
					temp4=resrceName[i];
					resrceName[i]=resrceName[j];
					resrceName[j]=temp4;

					temp3=scriptName[i];
					scriptName[i]=scriptName[j];
					scriptName[j]=temp3;

					temp5=startTime[i];
					startTime[i]=startTime[j];
					startTime[j]=temp5;

					temp6=endTime[i];
					endTime[i]=endTime[j];
					endTime[j]=temp6;

				}

			}
		}

		String tempVar="";

		for(int i=0;i<num.length;i++)
		{
			if(num[i] < 0)
				continue;

			tempVar=resrceName[i]+fieldSep+className[i]+fieldSep+scriptName[i]+fieldSep+startTime[i]+fieldSep+endTime[i]+fieldSep+round(num[i],2);	
			list.add(tempVar);
		}

		return list;
	}

	/**
	 * Splits on the literal delimiter using indexOf, not a regular expression, trims each piece
	 * and always appends the text after the last delimiter. For example, "a ~!~ 5" gives
	 * ["a","5"]. Text with no delimiter gives one item, adjacent delimiters give an empty item,
	 * and null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String strString, String strDelimiter) 
	{
				if(strString == null || strString.length() == 0)
					return new ArrayList();

				ArrayList arraylist = new ArrayList();
				String data = null;
				int end = 0, start = 0;

				try 
				{
					boolean done = true;
					end = strString.indexOf(strDelimiter, start);

					if (end < 0) 
						done = false;

					while (done) 
					{
						data = ((strString.substring(start, end)).trim());
						arraylist.add(data);
						start = end + strDelimiter.length();
						end = strString.indexOf(strDelimiter, start);

						if (end < 0) 
							done = false;
					}

					data = ((strString.substring(start)).trim());
					arraylist.add(data);
				}
				catch (Exception _ex) 
				{
						// Any exception is printed, and the tokens collected so far are returned.
						_ex.printStackTrace();
				}

				return arraylist;
	}
}
