/*
 * Walks one SNMP table and groups the returned rows by instance, which is the part of each key
 * before the first dot. For each instance it reports three values, taken from the rows whose keys
 * end in .3, .5 and .8, as the measure "<instance> byte blocks". runSnmpCmdForOid fills the
 * parallel lhs and rhs arrays that both loops read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
*Description  : Pix Dynamic Buffer Memory - General Info.
*/
public class PixBufferTest extends EgSnmpGenericTest {
	  public PixBufferTest(String args[]) 
	  {
		super(args);
		setMeasureCount(3);
	  }
	  
	public void computeMeasures(Hashtable previousTestData)
	{
		try
		{	
			boolean ok = runSnmpCmdForOid(".1.3.6.1.4.1.9.9.147.1.2.2.1.1.4");
			if(!ok)
				return;

			Hashtable htData = new Hashtable();
			String currOid="";
			int delIndex=-1;
			String dcInstance="";
			// Separate it by different instances (the part of the oid before the first dot)
			for(int ii=0; ii<lhs.length; ii++)
			{
				currOid = lhs[ii];

				// A key without a dot gives -1 here, so substring throws; the outer catch then
				// ends the run before any measure is added.
				delIndex = currOid.indexOf(".");
				dcInstance = currOid.substring(0,delIndex);
				
				// Each instance is processed once, on its first row; later rows of the same
				// instance are skipped, because the inner loop already scanned the whole result
				// for it.
				if(htData.containsKey(dcInstance)) 
					continue;
				
				// A value stays -1 when its suffix row is absent or its text does not parse. For
				// example, rows 4.3=1024 and 4.5=300 with no 4.8 give [1024, 300, -1] for instance
				// 4.
				double buffSize=-1,buffUsage=-1,buffMax=-1;

				for(int jj=0; jj<lhs.length; jj++)
				{
					if( lhs[jj].equals(dcInstance + ".3") )
					try
					{
						buffSize = Double.parseDouble(rhs[jj]);
					}catch(Exception ex){}

					if( lhs[jj].equals(dcInstance + ".5") )
					try
					{
						buffUsage = Double.parseDouble(rhs[jj]);
					}catch(Exception ex){}
					
					if( lhs[jj].equals(dcInstance + ".8") )
					try
					{
						buffMax = Double.parseDouble(rhs[jj]);
					}catch(Exception ex){}
				}

				ArrayList al_measurements=new ArrayList(3);
				al_measurements.add(new Double(buffSize) );
				al_measurements.add(new Double(buffUsage) );
				al_measurements.add(new Double(buffMax) );
				htData.put(dcInstance, al_measurements);
			}

			// Hashtable key order is not defined, so the order in which instances are reported can
			// vary between runs.
			Enumeration e_pIndex = htData.keys();
			
			String key="";
			while(e_pIndex.hasMoreElements())
			{
				key = (String)e_pIndex.nextElement();
				ArrayList al_ = (ArrayList )htData.get(key);
				addNewMeasure(key + " byte blocks", al_);
			}
			
			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}	
}
