/*
 * Reads the trimmed lines under "LoggingList" and groups each line that starts with "Trap
 * logging:" with the lines after it, up to the next such line. Each group becomes one four-column
 * row. The columns are the header text after the colon, the value after "xml", the value after
 * "filtering", and a comma-joined list of hosts from "Logging to" lines. Every group gets the same
 * key, "Trap logging", so a later group replaces an earlier one and only the last is reported. An
 * empty list, or any exception, writes to the error file once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisTrapLoggTest_cf extends CisRouteCMDOutBase
{
	boolean isFirst = true;

	public CisTrapLoggTest_cf(String args[])
	{
		super(args);

		setConfigInfoTestFlag(true);


                setMeasureCount(5);
	}

	public void computeMeasures(Hashtable oids)
	{
		try
		{

			collectMetrics();

			Hashtable metricHash = (Hashtable)totalHash.get(reportingName);

			ArrayList templist = (ArrayList)metricHash.get("LoggingList");

			System.out.println(entity + " Temp List == >" + templist);

			ArrayList contentList = new ArrayList();
			
			if(templist.size() > 0)
			{
				for(int i=0;i<templist.size();i++)
				{				
					String temStr = (String)templist.get(i);
					
					contentList.add(temStr.trim());
					
				}
			}
			
			Hashtable loggingTable = new Hashtable();

			if(contentList.size() > 0)
			{

				for(int i=0;i<contentList.size();i++)
				{
					String tempStr = (String)contentList.get(i);
				
					if(tempStr.startsWith("Trap logging:"))
					{
						String key = tempStr.substring(0,tempStr.indexOf(":")).trim();

						// ini keeps the leading ":" so the row loop can pick out the header line
						// with startsWith(":").
						String ini = tempStr.substring(tempStr.indexOf(":"),tempStr.trim().length());
						
						ArrayList tempList = new ArrayList();
						
						tempList.add(ini);

						for(int j=i+1;j<contentList.size();j++)
						{
							String temp = (String)contentList.get(j);
					
							// i = j-1 makes the outer loop's i++ land on the next header.
							if(temp.indexOf("Trap logging:") >= 0)
							{
 				              			i = j-1;

				         			break;
							}
							else
							{
 				              		     		tempList.add(temp);
							}						
						}

						loggingTable.put(key,tempList);
						
					}
				}

				System.out.println(entity + " Logging Table ==>" + loggingTable);

				Enumeration enum1 = loggingTable.keys();

				String key = "",loggingTo ="", filtering="", logHost="", sNmp="";
				
				while(enum1.hasMoreElements())
				{
					key =(String)enum1.nextElement();

					ArrayList tempList = (ArrayList)loggingTable.get(key);

					ArrayList measureList = new ArrayList();

					String pLine = "";

					// Each column stays "-" unless some line in the group sets it.
					for(int i=0;i<4;i++)
					{
						measureList.add("-");
					}

					for(int j=0;j<tempList.size();j++)
					{
						String sLine = (String)tempList.get(j);
					
						

						if(sLine.startsWith(":"))
						{
							String logS ="";

							if(sLine.indexOf("(") > -1)
							{
								// Header value stops at the first "(", or else the first ","; ":
								// level informational, 13 messages logged" gives " level
								// informational" with its leading space.
								logS = sLine.substring(1,sLine.indexOf("("));
							}
							else if(sLine.indexOf(",") > -1)
							{
								logS = sLine.substring(1,sLine.indexOf(","));
							}
							else
							{
								logS = sLine.substring(1,sLine.length());
							}

							measureList.set(0,logS);
						}

						// Any line containing "xml" sets column 1, so a later such line in the
						// group overwrites it.
						if(sLine.indexOf("xml") > -1)
						{
							// The +4 skips "xml "; the value stops at the next comma, or at the end
							// of the line when no comma follows.
							String xmlS = sLine.substring(Math.min(sLine.indexOf("xml")+4,sLine.length()),sLine.length());
							int comma = xmlS.indexOf(",");
							measureList.set(1,comma > -1 ? xmlS.substring(0,comma) : xmlS);
						}

						if(sLine.indexOf("filtering") > -1)
						{
							String filterS ="";

							if(sLine.indexOf(")",sLine.indexOf("filtering")) > -1)
							{
								// Value starts 10 characters after the start of "filtering" and
								// ends one character before the next ")"; with no ")" it runs to
								// the line end.
								filterS = sLine.substring(sLine.indexOf("filtering")+10,sLine.indexOf(")",sLine.indexOf("filtering"))-1);
							}
							else
							{
								filterS = sLine.substring(sLine.indexOf("filtering")+10,sLine.length());
							}

							measureList.set(2,filterS);
						}

						if(sLine.indexOf("Logging to") > -1)
						{	
							String hostS="";

							if(sLine.indexOf("(") > -1)
							{
								// Host runs from after "Logging to " to one character before the
								// line's first "(", or to the line end.
								hostS = sLine.substring(sLine.indexOf("Logging to")+11,sLine.indexOf("(")-1);
							}
							else
							{
								hostS = sLine.substring(sLine.indexOf("Logging to")+11,sLine.length());
							}

							// Once a "Logging to" line has been seen in this group, each further
							// host is appended with a comma, so hosts H1 then H2 give "H1,H2".
							if(pLine.startsWith("Logging to"))
							{
								String preS = (String)measureList.get(3);

								hostS = preS + "," + hostS;
							}
					
							measureList.set(3,hostS);
				
							
							pLine = sLine;
						}

					}

					System.out.println(entity + " MeasureList ==>" + measureList);

					addNewMeasure(key,measureList);
									
				}
			}
			else
			{
				if(isFirst)
        			{
                			logToErrorFile("Info :"," CisTrapLoggTest_cf error occured in getMeasure for targetHost:",targetHost);

                			isFirst = false;
        			}

					return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(isFirst)
        		{
                		logToErrorFile("Info :"," CisTrapLoggTest_cf error occured in getMeasure for targetHost:",targetHost);

                		isFirst = false;
        		}

        		return;
		}

	}

	

	public static void main(String args[])
        {
                Hashtable oidDetails = new Hashtable();

                CisTrapLoggTest_cf obj = new CisTrapLoggTest_cf(args);

                obj.computeMeasures(oidDetails);
        }

}
