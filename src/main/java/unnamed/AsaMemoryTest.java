/*
 * Combines three SNMP walks indexed alike, giving names, used memory and free memory, into one
 * four-value measure per name: total, used, free and percent used. getMeasure turns each walk into
 * an index-to-value table. computeMeasures collects results in meashash so that a repeated name
 * yields a single measure, then reports every entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AsaMemoryTest extends EgSnmpGenericTest
{

    public AsaMemoryTest(String args[])
    {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(4);
    }
    public void computeMeasures(Hashtable table)
    {
        Hashtable result = getMeasure(".1.3.6.1.4.1.9.9.221.1.1.1.1.3"); // Name
        Hashtable result1 = getMeasure(".1.3.6.1.4.1.9.9.221.1.1.1.1.7"); // Used
	Hashtable result2 = getMeasure(".1.3.6.1.4.1.9.9.221.1.1.1.1.8"); // free
	double TotalMem=0;
double UsedMem=0;
double FreeMem=0;
double UsedMemPercent=0;
	double Tmpused=0;
	double Tmpfree=0;

        Enumeration keys = result.keys();
        Hashtable meashash=new Hashtable();;
	while(keys.hasMoreElements())
        {
                ArrayList message = new ArrayList();
                String index = (String)keys.nextElement();

                String myName = (String)result.get(index);
		String str1 =(String)result1.get(index);
		String str2 =(String)result2.get(index);
		Tmpused = Double.parseDouble(str1);
		Tmpfree = Double.parseDouble(str2);
		// Total is taken before scaling, and used, free and total are each divided by 1024 twice.
		// For example, used 3145728 and free 1048576 give total 4.0, used 3.0, free 1.0 and 75
		// percent. A zero total gives NaN.
		TotalMem = Tmpused+Tmpfree;
		 Tmpused = Tmpused/(1024);
		Tmpfree = Tmpfree/(1024);
		TotalMem = TotalMem/(1024);
		UsedMem  =  Tmpused/(1024);
		FreeMem = Tmpfree/(1024);
		TotalMem = TotalMem/(1024);
		UsedMemPercent = ((UsedMem/TotalMem) * 100);
		
                System.out.println("[ASAmemoryTest]key====>"+myName+" value :: "+message);
                
		// keep the entry with the larger total when a name repeats
		if(meashash!=null && meashash.containsKey(myName))
			{
				
				// Stored lists hold total, used, free and percent in that order, so ot1 is the
				// earlier total and the copied values keep that order. On a tie the earlier entry
				// stays.
				ArrayList otv=(ArrayList)meashash.get(myName);
				double ot1=((Double)(otv.get(0))).doubleValue();
				double ot2=((Double)(otv.get(1))).doubleValue();
				double ot3=((Double)(otv.get(2))).doubleValue();
				double ot4=((Double)(otv.get(3))).doubleValue();
				ArrayList temp=new ArrayList();
				if( ot1 >= TotalMem )
				{
					double OTmpused=ot1;
					double OTmpfree=ot2;
					double OTotalMem= ot3;
					double OUsedMem=ot4;
	
					temp.add(new Double(OTmpused));
					temp.add(new Double(OTmpfree));
					temp.add(new Double(OTotalMem));
					temp.add(new Double(OUsedMem));
				}

			else
				{
					temp.add(new Double(TotalMem));
                        		temp.add(new Double(UsedMem));
					temp.add(new Double(FreeMem));
					temp.add(new Double(UsedMemPercent));
				}
				
				meashash.put(myName,temp);
		
			}
		else
			{	
				ArrayList temp=new ArrayList();
				temp.add(new Double(TotalMem));
				temp.add(new Double(UsedMem));
				temp.add(new Double(FreeMem));
				temp.add(new Double(UsedMemPercent));
				meashash.put(myName,temp);
			}
        }
	// Reports one measure per distinct name, in the hashtable's enumeration order.
	Enumeration keys10=meashash.keys();
	while(keys10.hasMoreElements())
	{
		String keyn=(String)keys10.nextElement();
		ArrayList getval=(ArrayList)meashash.get(keyn);

		addNewMeasure(keyn,getval);

	}

    }
    public Hashtable getMeasure(String OID)
    {
	boolean flag=runSnmpCmdForOid(OID);
        Hashtable Dsktbl = new Hashtable();
	String key = "";
	String value = "";
	if(flag)
	{
		// An unsuccessful SNMP command leaves the table empty, so later lookups by index return
		// null.
		for(int i=0;i<lhs.length;i++)
		{
			Dsktbl.put(lhs[i],rhs[i]);
		}
	}
	return Dsktbl;
    }
    public static void main(String args[])
    {
        AsaMemoryTest snmpmain = new AsaMemoryTest(args);
        Hashtable table = new Hashtable();
        snmpmain.computeMeasures(table);
    }
}
