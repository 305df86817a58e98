/*
 * Reports one status value per index read over SNMP. Three columns are walked into index-keyed
 * tables by getMeasure; the index column only drives iteration, while the status column supplies
 * the value and the name column the row name. An index with no status, or with status text that
 * does not parse as a number, is skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NscPowerTest extends EgSnmpGenericTest{


	public NscPowerTest(String[] temp)
	{
		super(temp);
		setMeasureCount(1);
		snmpPortNo=getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
		
		needAgentlessDD=true;
		isDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable ht)
	{
		// A failed walk gives an empty table, so no rows are reported.
		Hashtable indexTable=getMeasure(".1.3.6.1.4.1.3224.21.1.1.1");
        Hashtable NscpfastfanStatusTable=getMeasure(".1.3.6.1.4.1.3224.21.1.1.2");
        Hashtable infoNameTable=getMeasure(".1.3.6.1.4.1.3224.21.1.1.3");
       	Enumeration indexIt=indexTable.keys();
        while(indexIt.hasMoreElements())
        {
        	String indextemp=(String)indexIt.nextElement();
        	// The name can be null when the name column lacks this index; it is passed to
        	// addNewMeasure as it is.
        	String inforName=(String)infoNameTable.get(indextemp);
        	String inforInfo=(String)NscpfastfanStatusTable.get(indextemp);
        	if(inforInfo==null)
        		continue;

        	ArrayList measureList=new ArrayList();
        	// Status "1" is reported as 100; "0" and "2" pass through, and any other text is
        	// parsed as is, so an item with non-numeric text is skipped.
        	if(inforInfo.trim().equalsIgnoreCase( "0" ))
				inforInfo="0";
			else if( inforInfo.trim().equalsIgnoreCase( "1" ) )
				inforInfo="100";
			else if( inforInfo.trim().equalsIgnoreCase( "2" ))
				inforInfo="2";
        	double temp;
        	try {
        		temp=Double.parseDouble(inforInfo);
        	} catch(NumberFormatException e) {
        		continue;
        	}
        	measureList.add(new Double(temp));
        	System.out.println("[NscPowerTest]info:"+inforName+" MeasureList:"+measureList);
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
                // Only rows whose index does not start with '.' are kept, and values are stored
                // without change.
                if( !lhs[i].startsWith( "." ) ){
                    measures.put(lhs[i], rhs[i]);
                }
            }
		}
        return measures;
    }

}
