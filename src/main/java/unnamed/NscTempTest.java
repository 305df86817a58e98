/*
 * Reports one numeric reading per index over SNMP. Three columns are walked into index-keyed
 * tables; the first only drives iteration, the second gives the value and the third the row name.
 * An index with no reading, or one that does not parse as a number, yields no row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NscTempTest extends EgSnmpGenericTest{

	public NscTempTest(String[] temp)
	{
		super(temp);
		setMeasureCount(1);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isDynamicInfoTest=true;
		needAgentlessDD=true;
	}

	public void computeMeasures(Hashtable ht)
	{
		// A failed walk gives an empty table, so no rows are reported.
		Hashtable indexTable=getMeasure(".1.3.6.1.4.1.3224.21.4.1.1");
        Hashtable NscpfastfanStatusTable=getMeasure(".1.3.6.1.4.1.3224.21.4.1.3");
        Hashtable infoNameTable=getMeasure(".1.3.6.1.4.1.3224.21.4.1.4");
        // An index without a reading, or with one that does not parse as a number, is skipped.
        Enumeration indexIt=indexTable.keys();
        while(indexIt.hasMoreElements())
        {
        	String indextemp=(String)indexIt.nextElement();
        	String inforInfo=(String)NscpfastfanStatusTable.get(indextemp);
        	// A missing name is passed to addNewMeasure as null.
        	String inforName=(String)infoNameTable.get(indextemp);
        	if(inforInfo==null)
        		continue;

        	ArrayList measureList=new ArrayList();
        	double temp;
        	try {
        		temp=Double.parseDouble(inforInfo);
        	} catch(NumberFormatException e) {
        		continue;
        	}
        	measureList.add(new Double(temp));
        	System.out.println("[NscTempTest]infoName:"+inforName+" "+"measureList:"+measureList);
        	addNewMeasure(inforName, measureList);
        }
    }


    /**
     * This function gets the measure for particular oid.
     */
    public Hashtable getMeasure(String oid){
        boolean opSts=runSnmpCmdForOid(oid);
		Hashtable measures=new Hashtable();

        String key="";
        String val="";
        if( opSts ){
			for( int i=0; i<lhs.length; i++ ) {
                // Rows whose index starts with '.' are skipped; values are stored unchanged.
                if( !lhs[i].startsWith( "." ) ){
                    key = lhs[i];
                    val = rhs[i];

                    measures.put(key, val);
                }
            }
		}
        return measures;
    }

}
