/*
 * Collects SAP system configuration details and reports them as one ten-value measure row. Kernel
 * release, database library, patch level, operating system, installation number and licence expiry
 * are parsed by getOutput from "System Configuration" rows. The edit flag, system ID and default
 * time zone come from the AsAbapTblBase helper, and checkNull turns missing values into "-" before
 * the row is added.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapSysTest_cf extends EgSapGenericTest
{

	AsAbapTblBase jco2=null;
	String jcoVersion=null;
	/**
	 * Maps installation numbers to product names; a number not listed here is reported as "-".
	 */
	Hashtable instaMappingTabl=null;

	public AsAbapSysTest_cf(String []arg)
	{
		super(arg);
		setIsSapCCMSConfigTest();
		setMeasureCount(10);
		jco2=new AsAbapTblBase(arg);
		instaMappingTabl=new Hashtable();
		instaMappingTabl.put("0090054947","SAP SRM");
		instaMappingTabl.put("0090054944","SAP NETWEAVER");
		instaMappingTabl.put("0090326322","SAP BUSINESS ONE");
		instaMappingTabl.put("0090054946","SAP SOLUTION MANAGER");
		instaMappingTabl.put("0090054943","ERP");
		instaMappingTabl.put("0090054945","SAP SCM");
		instaMappingTabl.put("0090054942","SAP CRM");

	}

	@Override
	public void computeMeasures(Hashtable hash)
	{
		debugComputeMeasures(hash,true);
	}

	public void debugComputeMeasures(Hashtable hash, boolean addMeasures)
	{
		
		setData();
		String rk = "-";
		String ldb = "-";
		String pl = "-";
		String os = "-";
		String invNo = "-";
		String edate = "-";
		String appName = "-";
		String licenseNo = "-";
		String type="-";
		String editFlag = "-";
		ArrayList data = null;
		Object altemp =null;
		

		// When no configuration rows come back, the six configuration values stay "-".
		data=getConfigData("System Configuration");
		if(data!=null && data.size()!=0 )
		{
			altemp = getOutput(data);
			printOut("Get Data value in altemp  is :"+altemp);
			// Indexes follow the fixed order in which getOutput fills its list.
			rk = (String)((ArrayList)altemp).get(0);
			ldb = (String)((ArrayList)altemp).get(1);
			pl = (String)((ArrayList)altemp).get(2);
			os = (String)((ArrayList)altemp).get(3);
			invNo = (String)((ArrayList)altemp).get(4);
			edate = (String)((ArrayList)altemp).get(5);
			appName = (String)instaMappingTabl.get(invNo);

			if(appName==null || appName.equals(""))
			{
				appName="-";
			}
			// Any expiry date containing "9999" is shown as "No expiry"; other dates are read as
			// yyyyMMdd and reformatted by getEgDate.
			if((edate.indexOf("9999") > -1))
				edate = "No expiry";
			else
				edate = jco2.getEgDate(edate,new SimpleDateFormat("yyyyMMdd"));
		}
		else
			printOut("Got no config data");

		String sql=null;
		Object tmp=null;
		ArrayList condList=new ArrayList();
			// The first condition ends in "AND " so that, once joined with the second, the two
			// form one filter clause on TADIR.
			condList.add("PGMID = 'HEAD' AND ");
			condList.add("OBJECT = 'SYST'");
			sql="TADIR";
			tmp="EDTFLAG";
			
		String sid = jco2.getSID();
		String defTimeZone = jco2.getDefaultTimeZone();
		ArrayList res=jco2.getTblData(sql,(String)(tmp),condList);
		if(res!=null && res.size()>0)
		{
			String tmpYN=(String)((ArrayList)res.get(0)).get(0);
			// Only "N" means not modifiable; any other flag value counts as modifiable, and an
			// empty result leaves "-".
			if(tmpYN.equalsIgnoreCase("N"))
			{
				editFlag="Not modifiable";
			}
			else
			{
				editFlag="Modifiable";
			}
		}

		// Ten values, matching setMeasureCount(10); their order is the measure column order.
		ArrayList temp=new ArrayList();
		temp.add(sid);
		temp.add(rk);
		temp.add(ldb);
		temp.add(pl);
		temp.add(os);
		temp.add(invNo);
		temp.add(appName);
		temp.add(edate);
		temp.add(editFlag);
		temp.add(defTimeZone);
		ArrayList finalRes=null;
		finalRes=checkNull(temp);
		printOut("Final measureList is : "+finalRes);
		if(addMeasures)
			addNewMeasure(finalRes);
	}

	public static void main(String [] debug)
	{
		new AsAbapSysTest_cf(debug).debugComputeMeasures(null,false);
	}
	/**
	 * Scans rows of the form "x|label|value" and keeps only rows with exactly three tokens. The
	 * label is trimmed and compared case-insensitively, while the value is kept as it is. Labels
	 * it does not know are ignored, and a later row with the same label overwrites an earlier one.
	 */
	public ArrayList  getOutput(ArrayList data)
	{
		ArrayList tempArr=null;

		String rkv = "-";
		String ldb = "-";
		String pl = "-";
		String os = "-";
		String invNo = "-";
		String edate = "-";
		if(data!=null)
		{
			for(int i=0;i<data.size();i++)
			{
				String line=(String)data.get(i);
				if(line!=null)
				{
					StringTokenizer stk=new StringTokenizer(line,"|");
					if(stk.countTokens()==3)
					{
						String tmp=stk.nextToken();
						tmp=stk.nextToken();
						if(tmp!=null)
						{
							tmp=tmp.trim();
							if(tmp.equalsIgnoreCase("Operating System"))
							{
								os=stk.nextToken();
								printOut("DEBUG : Operating System "+os);
							}
							else if(tmp.equalsIgnoreCase("R/3 Kernel Release"))
							{
								rkv=stk.nextToken();
								printOut("DEBUG : R/3 Kernel Release "+rkv);
							}
							else if(tmp.equalsIgnoreCase("R/3 Kernel Database Library"))
							{
								ldb=stk.nextToken();
								printOut("DEBUG : R/3 Kernel Database Library "+ldb);
							}
							else if(tmp.equalsIgnoreCase("R/3 Kernel Patch Level"))
							{
								pl=stk.nextToken();
								printOut("DEBUG : R/3 Kernel Patch Level "+pl);
							}
							else if(tmp.equalsIgnoreCase("Installation number"))
							{
								invNo=stk.nextToken();
								printOut("DEBUG : Installation number "+invNo);
							}
							else if(tmp.equalsIgnoreCase("License Expiration Date"))
							{
								edate=stk.nextToken();
								printOut("DEBUG : license expire date "+edate);
							}
						}//end of last token is not null
					}//end of count tokens is 3
				}//end of line is null
			}
		}//end of data is not null
		else
			printOut("ERROR : ArrayList is null");
		tempArr=new ArrayList();
		tempArr.add(rkv);
		tempArr.add(ldb);
		tempArr.add(pl);
		tempArr.add(os);
		tempArr.add(invNo);
		tempArr.add(edate);
		return tempArr;
	}
	
	
	/**
	 * Copies the list with nulls replaced by "-"; null or empty input returns null.
	 */
	public ArrayList checkNull(ArrayList al)
	{
		ArrayList temp=null;
		if(al!=null && al.size()>0)
		{
			temp=new ArrayList();
			String parameterValue=null;
			for(int i=0;i<al.size();i++)
			{
				parameterValue=(String)al.get(i);
				if(parameterValue==null)
					parameterValue="-";
				temp.add(parameterValue);
			}
		}//end of al is not null
		return temp;
	}

}//end of class
