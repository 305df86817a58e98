/*
 * Pulls six device fields from the trimmed lines under "SystemDetailList" and adds them as a
 * single unkeyed row. The fields are the software version, ROM text, system image file, two memory
 * figures and processor board ID. Each field starts as "-" and is overwritten by any line that
 * matches its pattern, so a later matching line wins. An empty list, or any exception, writes to
 * the error file once per instance via isFirst.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisSysDetailTest_cf extends CisRouteCMDOutBase
{
	boolean isFirst = true;

	public CisSysDetailTest_cf(String args[])
	{
		super(args);

		setConfigInfoTestFlag(false);


                setMeasureCount(6);
	}

	public void computeMeasures(Hashtable oids)
	{
		try
		{

			collectMetrics();

			Hashtable metricHash = (Hashtable)totalHash.get(reportingName);

			ArrayList templist = (ArrayList)metricHash.get("SystemDetailList");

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
			
			String tempLine ="", version = "",rom="", sysImage="", mtotal="", mfree="", sysId="-";

			ArrayList measureList = new ArrayList();
			
			for(int i=0;i<6;i++)
			{	
				measureList.add("-");
			}

			if(contentList.size() > 0)
			{

				for(int i=0;i<contentList.size();i++)
				{
					String tempStr = (String)contentList.get(i);

					System.out.println(entity + " Line ==> " + tempStr);

					if((tempStr.startsWith("Cisco IOS Software") || tempStr.startsWith("Cisco Internetwork Operating System Software")) && tempStr.indexOf("Version") > -1)
					{
						
						// Version runs from after "Version " to the last comma; a matching line
						// with no comma makes substring throw into the catch block.
						version = tempStr.substring(tempStr.indexOf("Version")+8,tempStr.lastIndexOf(","));

						measureList.set(0,version);
					}
					if(tempStr.startsWith("ROM:"))
					{
						if(tempStr.indexOf(tempStr) > -1)
						{
							rom = tempStr.substring(tempStr.indexOf("ROM")+5,tempStr.length());

							measureList.set(1,rom);
						}
					}
					if(tempStr.startsWith("System image file is"))
					{
						// Image name is the text between the first and last double quote.
						sysImage = tempStr.substring(tempStr.indexOf("\"")+1,tempStr.lastIndexOf("\""));

						measureList.set(2,sysImage);
					}
					if(tempStr.indexOf("bytes of memory") > -1)
					{
						// For "... with 1000K/24K bytes of memory." this takes "1000K/24K ", so
						// column 3 gets "1000K" and column 4 gets "24K " with its trailing space.
						// A slash missing, or at position 0, sets both to "-".
						String temp = tempStr.substring(tempStr.indexOf("with")+5,tempStr.indexOf("bytes of memory"));
						
						if(temp.indexOf("/") > 0)
						{
							mtotal = temp.substring(0,temp.indexOf("/"));

							mfree = temp.substring(temp.indexOf("/")+1,temp.length());
						}
						else
						{
							mtotal = "-";

							mfree = "-" ;
						}

						measureList.set(3,mtotal);

						measureList.set(4,mfree);
					}
					if(tempStr.startsWith("Processor board ID"))
					{
						// Board ID is the text after "ID ".
						sysId = tempStr.substring(tempStr.indexOf("ID")+3,tempStr.length());

						measureList.set(5,sysId);
					}
				}

				System.out.println(entity + " MeasureList == >" + measureList);

				addNewMeasure(measureList);
			}
			else
			{
				if(isFirst)
        			{
                			logToErrorFile("Info :"," CisSysDetailTest_cf error occured in getMeasure for targetHost:",targetHost);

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
                		logToErrorFile("Info :"," CisSysDetailTest_cf error occured in getMeasure for targetHost:",targetHost);

                		isFirst = false;
        		}

        		return;
		}

	}

	

	public static void main(String args[])
        {
                Hashtable oidDetails = new Hashtable();

                CisSysDetailTest_cf obj = new CisSysDetailTest_cf(args);

                obj.computeMeasures(oidDetails);
        }

}
