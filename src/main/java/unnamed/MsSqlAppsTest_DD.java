/*
 * Builds the CPU-cycles drill-down for MsSqlAppsTest. It reuses the test's MsSqlDbStats to fetch
 * application detail rows once per cycle, keeps only rows that are new or changed since lastDD,
 * filters them by the requested info and formats each as an 11-field line. sortCpuCycles splits
 * those lines into fields, orders them through EgSorter and rejoins them before addLine and
 * uploadResults send them. Nothing is produced when the test's last collection left sp null.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class MsSqlAppsTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

	public MsSqlAppsTest_DD(String str)
	{
		super(str);
	}

	/*****************************************************************************************************
	Description : Used to create the CPU Cycles Rate dynamic drill down
	******************************************************************************************************/
	public void Cpu_cycles_rate_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tObj)
	{
		clear();
		
		MsSqlAppsTest cTestObj = (MsSqlAppsTest) tObj;

		MsSqlDbStats msObj = cTestObj.sp;
		
		if(msObj==null)
		{
			//not connected to database
			return;
		}

		boolean isTempConn=false;
		try
		{	
		
			// appsDD is null only on the first drill-down after computeMeasures, so the detail
			// query runs once per cycle and later calls reuse the cached rows.
			if(cTestObj.appsDD==null)
			{
				msObj.setConnection(cTestObj.timeoutSecs);
				isTempConn=true;
				cTestObj.appsDD=msObj.getAppDetails();
				msObj.close();
				isTempConn=false;
                if ( (cTestObj.appsDD==null)||(cTestObj.appsDD.size()==0)  )
                {
                   cTestObj.actualDD=new ArrayList();
                   return;
                }

                cTestObj.actualDD=new ArrayList();

				// A row is kept when no earlier row has the same fields 0-2, or when its field 5
				// differs; e.g. an unchanged value of 3.0 drops the row.
				if(cTestObj.lastDD!=null)
				{
					ArrayList al=cTestObj.appsDD;
					for(int i=0;i<al.size();i++)
					{
						ArrayList tal=(ArrayList)al.get(i);
						String currKey=(String)tal.get(0);
						String currGrpkey=(String)tal.get(1);
						String currInstkey=(String)tal.get(2);
						double currValue=((Double)tal.get(5)).doubleValue();
						boolean mmFound=false;
						for(int j=0;j<cTestObj.lastDD.size();j++)
						{
							ArrayList lTal=(ArrayList)cTestObj.lastDD.get(j);
							String lastKey=(String)lTal.get(0);
							String lastGrpKey=(String)lTal.get(1);
							String lastInstKey=(String)lTal.get(2);
							if(lastKey.equals(currKey) && lastGrpKey.equals(currGrpkey) && lastInstKey.equals(currInstkey))
							{
								if(currValue==((Double)lTal.get(5)).doubleValue())
								{
									mmFound=true;
								}
								break;
							}
						}
						if(!mmFound) cTestObj.actualDD.add(tal);
					}
				}
				else
				{
					// With no previous run, every row counts as changed.
					cTestObj.actualDD=cTestObj.appsDD;
				}
			}


            if( (cTestObj.appsDD==null)||(cTestObj.appsDD.size()==0)||(cTestObj.actualDD==null)||(cTestObj.actualDD.size()==0) )
            {
               return;
            }

		ArrayList al=cTestObj.actualDD;
		Vector cpuVec=new Vector();

		String ssFilter="+all";
		for(int i=0;i<al.size();i++)
		{
			ArrayList tal=(ArrayList)al.get(i);
			String currInfo = (String)tal.get(3);

			boolean mmFound=false;
			// "all" and "+all" take every row; otherwise field 3 must equal info, with or without
			// a leading "+".
			if(info.equals("all") || info.equals(ssFilter))
			{
				mmFound=true;
			}
			else if(info.equals("+"+currInfo) || info.equals(currInfo))
			{
				mmFound=true;
			}

			if(mmFound)
			{
				// Rows with a null in fields 5-7 are skipped, and empty text fields become "-" so
				// that no field is blank.
				Double dd0=(Double)tal.get(5);
				if(dd0==null) continue;

				Double dd1=(Double)tal.get(6);
				if(dd1==null) continue;

				Double dd2=(Double)tal.get(7);
				if(dd2==null) continue;

                String s0 =(String)tal.get(0);
                if( (s0==null)||(s0.length()==0)  ) s0="-";

                String s1 =(String)tal.get(1);
                if( (s1==null)||(s1.length()==0)  ) s1="-";

                String s2 =(String)tal.get(2);
                if( (s2==null)||(s2.length()==0)  ) s2="-";

                String s3 =(String)tal.get(3);
                if( (s3==null)||(s3.length()==0)  ) s3="-";

                String s4 =(String)tal.get(4);
                if( (s4==null)||(s4.length()==0)  ) s4="-";

                // Fields 0-4 and 8-9 each end with fieldSep and the query text does not, giving
                // the 11 fields per line that sortCpuCycles relies on.
                String keyStr = s0+fieldSep+s1+fieldSep+s2+fieldSep+s3+fieldSep+s4+fieldSep;

				String s5 =round(dd0,4);
				String s6 =round(dd1,4);
				String s7 =round(dd2,4);

				String valStr = s5+fieldSep+s6+fieldSep+s7+fieldSep;

                String s8 =(String)tal.get(8);
                if( (s8==null)||(s8.length()==0)  ) s8="-";

                String s9 =(String)tal.get(9);
                if( (s9==null)||(s9.length()==0)  ) s9="-";

				String moreStr = s8+fieldSep+s9+fieldSep;

                String sLine=(String)tal.get(10);
                // Rows with no query text, or text starting with "null", are left out.
                if( (sLine!=null) && (sLine.startsWith("null")) )  continue;

                if( (sLine==null)||(sLine.length()==0)  ) continue;

                // Multi-line query text is flattened: each line is trimmed and joined by single
                // spaces.
                StringBuffer sb=new StringBuffer();
                StringTokenizer st =new StringTokenizer(sLine,"\n");
                while(st.hasMoreTokens())
                {
                     sb.append(st.nextToken().trim());
                     if(st.hasMoreTokens())
                        sb.append(" ");
                }
                String finalqryStr =sb.toString();

				String line = keyStr+valStr+moreStr+finalqryStr;
				cpuVec.add(line);
			}
		}
        cpuVec=sortCpuCycles(cpuVec);
        for(int i=0;i<cpuVec.size();i++)
        {
                String rr =(String)cpuVec.get(i);
                addLine(rr);
        }

		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// The connection is closed here only if the failure happened while the detail query
			// was open.
			if(isTempConn)
			{
				msObj.close();
			}
		}

	}

    public Vector sortCpuCycles(Vector v)
    {
        Vector retV=new Vector();
        Vector unSortedV = new Vector();

        if(v==null)
        {
            return retV;
        }
        if(v.size()==0)
        {
            return retV;
        }

         for(int i=0;i<v.size();i++)
         {
           String lineToParse=(String)v.get(i);
           // Commas are swapped for '^' so that splitting the Vector.toString() output on commas
           // does not break fields that contain commas; the swap is undone for each field.
           String atStr=lineToParse.replace(',','^');
           Vector tempV =myTokenizer(atStr,fieldSep);
            String tmpStr=tempV.toString();

                tmpStr=tmpStr.substring(1,tmpStr.length()-1);
                StringTokenizer st =new StringTokenizer(tmpStr,",");
                while(st.hasMoreTokens())
	            {
                 	String myLine=st.nextToken().trim().replace('^',',');
                 	unSortedV.add(myLine);
	            }
         }

        // The arguments give a row width of 11, column 6 and a descending Double ordering; outV
        // comes back as a flat list of fields.
        EgSorter sorter = new EgSorter(unSortedV,11);
        Vector outV = new Vector();

        String s6=(String)unSortedV.get(5);


        outV = (Vector)sorter.sort(6,"Double","desc");

        unSortedV.clear();
        StringBuffer sb = new StringBuffer();
        for(int j=0;j<outV.size();j++)
        {
            String f = (String) outV.get(j);
			int tmpInt=0;



            // Fields are regrouped 11 at a time; e.g. 22 fields build one row from j=0..10 with no
            // separator after the 11th field, push it when j=11 starts the second row, and push
            // the second row at j=21.
            if( (j%11)==0 &&(j!=0))
            {
                retV.add(sb.toString());
                sb = new StringBuffer();
                sb.append(f+fieldSep);
            }
            else
            {
                if((j+1)%11!=0)
				{
					sb.append(f+fieldSep);
				}
                else
					sb.append(f);

                if(j==(outV.size()-1))
                {
                    retV.add(sb.toString());
                }
            }

        }
		return retV;
	}

	 /**
	  * Splits on the whole delimiter string rather than on single characters, keeps empty fields
	  * and trims each one; e.g. "a|b|" with "|" gives [a, b, ""].
	  */
	 private static Vector myTokenizer(String passedString,final String delimiter)
	 {
				if( (passedString==null) || (passedString.length()==0) )
				{
						return new Vector();
				}
				   int k=-1;
				Vector retVect = new Vector();
				int kk=0;
							while((k = passedString.indexOf(delimiter, kk))>=0)
							{
									String x = passedString.substring(kk,k).trim();
									retVect.add(x);
									kk=k+delimiter.length();
							}
							retVect.add(passedString.substring(kk).trim());
							return retVect;
	}
}
