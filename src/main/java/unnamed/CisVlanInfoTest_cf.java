/*
 * Splits the trimmed lines under "VLANList" into blocks that each start at a "Virtual LAN ID:"
 * line. Each block becomes one row keyed by VLAN ID, with three columns: trunk interface, protocol
 * names, and the extra words of each protocol line. Lines containing "No Virtual LANs" are dropped
 * first. Inside a block, blank lines, lines with "packets" and lines starting with "Other" are
 * also dropped. isFirst starts false and is never set true, so failures return without writing to
 * the error file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisVlanInfoTest_cf extends CisRouteCMDOutBase
{
	boolean isFirst = false;

	public CisVlanInfoTest_cf(String args[])
	{
		super(args);

		setConfigInfoTestFlag(true);


                setMeasureCount(4);
	}

	public void computeMeasures(Hashtable oids)
	{
		try
		{

			collectMetrics();

			Hashtable metricHash = (Hashtable)totalHash.get(reportingName);

			ArrayList templist = (ArrayList)metricHash.get("VLANList");

			System.out.println(entity + " Temp List == >" + templist);

			ArrayList contentList = new ArrayList();
			
			if(templist.size() > 0)
			{
				for(int i=0;i<templist.size();i++)
				{				
					String temStr = (String)templist.get(i);
					
					if(temStr.indexOf("No Virtual LANs") < 0)					
						contentList.add(temStr.trim());
					
				}
			}
			
			System.out.println(entity + " Content List ==>" + contentList);

			Hashtable vlanTable = new Hashtable();

			String tempLine ="";

			if(contentList.size() > 0)
			{

				for(int i=0;i<contentList.size();i++)
				{
					String tempStr = (String)contentList.get(i);
				
					if(tempStr.indexOf("Virtual LAN ID:") > -1)
					{
						// "Virtual LAN ID: 10" gives key "10".
						String key = tempStr.substring(tempStr.indexOf("ID:")+4,tempStr.trim().length());

						ArrayList tempList = new ArrayList();

						for(int j=i+1;j<contentList.size();j++)
						{
							String temp = (String)contentList.get(j);
							
							if(temp.indexOf("Virtual LAN ID:") >= 0)
							{
 				              			// i = j-1 makes the outer loop's i++ land on the next ID
 				              			// line.
 				              			i = j-1;

				         			break;
							}
							else
							{
								if(temp.trim().length() > 0 && temp.indexOf("packets") < 0 && (!temp.startsWith("Other")))
 				              		     		tempList.add(temp);
							}						
						}

						vlanTable.put(key,tempList);
						
					}
				}

				Enumeration enum1 = vlanTable.keys();

				String key = "",protS="",interface1="",aLine=""; 

				while(enum1.hasMoreElements())
				{
					key =(String)enum1.nextElement();

					ArrayList tempList = (ArrayList)vlanTable.get(key);
					ArrayList measureList = new ArrayList();

					boolean PConfiguredFound = false;

					for(int i=0;i<3;i++)
						measureList.add("-");

					int pFound = 1;

					for(int j=0;j<tempList.size();j++)
					{
						String sLine = (String)tempList.get(j);

						if(sLine.indexOf("configured as a native VLAN") > -1)
						{
							// Setting j to the size ends the block loop, so lines after the
							// native-VLAN note are ignored.
							j = tempList.size();
						}
						else
						{
							if(sLine.indexOf("Trunk Interface:") > -1)
							{
								String interS = sLine.substring(sLine.indexOf("Interface:")+11,sLine.length()).trim();

								measureList.set(0,interS);
							}

							// Every non-blank line after the "Protocols Configured:" header is
							// read as a protocol line for the rest of the block.
							if(sLine.indexOf("Protocols Configured:") > -1)
							{
								PConfiguredFound = true;
							}
							else if(sLine != null && sLine.trim().length() > 0 && PConfiguredFound)
							{
								ArrayList strList = new ArrayList();

								StringBuffer sb = new StringBuffer();

								StringTokenizer st = new StringTokenizer(sLine);

								while(st.hasMoreTokens())
									strList.add(st.nextToken());

								int k = 0;

								// The first word is the protocol and the words from index 1 up to
								// the third-last are extras; the last two words are dropped. "P1 A
								// B 12 34" gives protocol "P1" and extras "A B ". A line of one or
								// two words sets no protocol but still sets or appends an empty
								// extra.
								for(int a=0;a<strList.size()-2;a++)
								{	
									if(a == k)
									{
										String proto = (String)strList.get(a);

										System.out.println("Protocol :" + proto);

										// The first protocol line sets columns 1 and 2, and later
										// lines append with "/". Adding "P2 C 1 2" after the
										// example above gives "P1/P2" and "A B /C ".
										if(pFound == 1)
											measureList.set(1,proto);

										if(pFound > 1)
											measureList.set(1,(String)measureList.get(1) + "/" + proto);

									}
									
									if(a > k)
									{
										String extra = (String)strList.get(a);
										
										sb.append(extra + " ");
									}
								}

								if(pFound == 1)
									measureList.set(2,sb.toString());

								if(pFound > 1)	
									measureList.set(2,(String)measureList.get(2) + "/" + sb.toString());

								pFound++;	

								System.out.println(entity + " VLAN ID : " + key + " MeasureList == >" + measureList);
							}

						}
					}

					// A block with nothing parsed still adds a row of three "-" values.
					addNewMeasure(key,measureList);
									
				}


			}
			else
			{
				if(isFirst)
        			{
                			logToErrorFile("Info :"," CisVlanInfoTest_cf error occured in getMeasure for targetHost:",targetHost);

                			isFirst = false;
        			}

					return;
			}
		}
		catch(Exception e)
		{
			if(isFirst)
        		{
                		logToErrorFile("Info :"," CisVlanInfoTest_cf error occured in getMeasure for targetHost:",targetHost);

                		isFirst = false;
        		}

        		return;
		}

	}

	public static void main(String args[])
        {
                Hashtable oidDetails = new Hashtable();

                CisVlanInfoTest_cf obj = new CisVlanInfoTest_cf(args);

                obj.computeMeasures(oidDetails);
        }

}
