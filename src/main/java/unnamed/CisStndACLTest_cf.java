/*
 * Turns the trimmed lines stored under "AccessList" into one measure row per access-list entry.
 * computeMeasures calls collectMetrics, reads the list from totalHash under reportingName, and
 * groups lines into blocks that start at each "Standard IP access list" header. Entry lines lose
 * any parenthesised tail and the "wildcard bits" wording, then getMeasures splits them into three
 * columns. The first column becomes part of the row key and the other two are the values. isFirst
 * limits the error-file entry to one per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisStndACLTest_cf extends CisRouteCMDOutBase
{
	boolean isFirst = true;

	public CisStndACLTest_cf(String args[])
	{
		super(args);

		setConfigInfoTestFlag(true);

                setMeasureCount(3);
	}

	public void computeMeasures(Hashtable oids)
	{
		try
		{

			collectMetrics();

			// A missing reportingName entry or missing list raises a NullPointerException here,
			// which the catch block turns into the one-time error log.
			Hashtable metricHash = (Hashtable)totalHash.get(reportingName);

			ArrayList templist = (ArrayList)metricHash.get("AccessList");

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
			
			System.out.println("Content List ==>"+contentList);

			String tempLine ="";

			Hashtable accessTable = new Hashtable();

			if(contentList.size() > 0)
			{

				for(int i=0;i<contentList.size();i++)
				{
					String tempStr = (String)contentList.get(i);

					if(tempStr.indexOf("Standard IP access list") > -1)
					{
						// Key is the rest of the header after "list ", so "Standard IP access list
						// 10" gives "10".
						String key = tempStr.substring(tempStr.indexOf("list")+5,tempStr.trim().length());
						
						ArrayList tempList = new ArrayList();

						// Collects lines up to the next "IP access list" header of any kind; i =
						// k-1 makes the outer loop's i++ land on that header.
						for(int k=i+1;k<contentList.size();k++)
						{
							String line = (String)contentList.get(k);
							
							if(line.indexOf("IP access list") >= 0)
							{
								i = k-1;

								break;
							}

							if(line.indexOf("(") > -1)
							{
								line = line.substring(0,line.indexOf("("));
							}

							// Rewrites "permit A, wildcard bits B" as "permit A B". Such a line
							// needs a comma, or substring throws and the catch block ends the run.
							if(line.indexOf("wildcard bits") > -1)
							{
								String init = line.substring(0,line.indexOf(","));

								String end =  line.substring(line.indexOf("bits")+5,line.trim().length());
								
								line = init + " " + end;
							}

							tempList.add(line.trim());
						}		
						
						// A repeated list name replaces that key's earlier block.
						accessTable.put(key,tempList);
					}
				}

				System.out.println(entity + " Access List table == >" + accessTable);
				
				
				Enumeration enum1 = accessTable.keys();

				while(enum1.hasMoreElements())
				{
					String tempKey =(String)enum1.nextElement();
					
					ArrayList tempList = (ArrayList)accessTable.get(tempKey);
					
					

					String aclID ="";

					ArrayList measureList = new ArrayList();


					for(int j=0;j<tempList.size();j++)
					{
						String tempString = (String)tempList.get(j);
					
						StringTokenizer strT = new StringTokenizer(tempString);

						ArrayList wordList = new ArrayList();

						while(strT.hasMoreTokens())
						{
							wordList.add(strT.nextToken());
						}

						// For "permit A B" getMeasures gives [permit, A, B], so uID is "10/permit"
						// and the values are [A, B].
						measureList = getMeasures(wordList);
						System.out.println(entity + " MeasureList == >" + measureList);

						String uID = tempKey + "/" + measureList.get(0).toString();

						measureList.remove(0);

						addNewMeasure(uID,measureList);

					}
				}
			}
			else
			{
				if(isFirst)
        			{
                			logToErrorFile("Info :"," CisStndACLTest_cf error occured in getMeasure for targetHost:",targetHost);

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
                		logToErrorFile("Info :"," CisStndACLTest_cf error occured in getMeasure for targetHost:",targetHost);

                		isFirst = false;
        		}

        		return;
		}

	}

	/**
	 * Always returns three columns, "-" when a word is missing: word 1, word 2, then the rest.
	 * With four or more words, the rest are joined with a space after each, so [deny, A, B, log]
	 * gives [deny, A, "B log "].
	 */
	private ArrayList getMeasures(ArrayList list)
	{
		ArrayList tempList = new ArrayList();

		for(int i=0;i<3;i++)
		{
			tempList.add("-");
		}

		if(list.size() > 0)
		{
			tempList.set(0,list.get(0).toString());

			if(list.size() > 1)
			{
				tempList.set(1,list.get(1).toString());
			}

			StringBuffer sb = new StringBuffer();

			if(list.size() > 3)
			{
				for(int j=2;j<list.size();j++)
				{
						String temStr = (String)list.get(j);

						sb.append(temStr + " ");
				}

				tempList.set(2,sb.toString());
			}
			else
			{
				if(list.size() > 2)
				{
					tempList.set(2,list.get(2).toString());
				}
			}
		}

		return tempList;
	}


	public static void main(String args[])
        {
                Hashtable oidDetails = new Hashtable();

                CisStndACLTest_cf obj = new CisStndACLTest_cf(args);

                obj.computeMeasures(oidDetails);
        }

}
