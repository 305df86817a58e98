/*
 * Reports three port measures per port (IOPS, KBPS and response time) from the per-metric tables
 * the helper returns, keyed by CSV name. After setData, the port table set is fetched. If the set
 * is null or any of the three tables is missing, an error is logged and nothing is reported. Each
 * port named in the IOPS table gets a three-element list of Doubles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxPortTest extends GenericTest{
	HitachiVSPGxHelper	vspGxHelper = null;
	
	public HiVSPGxPortTest(String[] agrs)
	{
		super(agrs);
		vspGxHelper = new HitachiVSPGxHelper(agrs);
		setMeasureCount(3);
	}

	public void computeMeasures(Hashtable hash)	{    
		vspGxHelper.setData();
		Hashtable finalHash	= null;
		Hashtable portHash	= null;
		try {	
			portHash = vspGxHelper.getVSPGxPortData();
		
			if(portHash == null){
				logToErrorFile("Error", "HiVSPGxPortTest.computeMeasures"," Hitachi VSP Port Information not available" );
			return;
			}
		} catch(NullPointerException e){
			logToErrorFile("Error", "HiVSPGxPortTest.computeMeasures",e.toString());
			return;
		}		

		// Logs every CSV name present in the port data, including names that are not used below.
		Enumeration keys = portHash.keys();
		while ( keys.hasMoreElements() ){
		vspGxHelper.printOut("USP PORT Usage sub class--->" + (String)keys.nextElement());
		}
		try {
			Hashtable iopsHash = (Hashtable) portHash.get("PORT_IOPS.CSV");
			Hashtable kbpsHash = (Hashtable) portHash.get("PORT_KBPS.CSV");
			Hashtable respHash = (Hashtable) portHash.get("PORT_RESPONSE.CSV");

			if(iopsHash != null && kbpsHash != null && respHash != null){
				String iops = "";
				String kbps = "";
				String respTime = "";
				String k3 = "";
				Enumeration TierSectoinKeys = iopsHash.keys();
				while ( TierSectoinKeys.hasMoreElements() ){
					ArrayList tierItems = new ArrayList();
					String portStr= (String)TierSectoinKeys.nextElement();
					try{
						iops = (String)iopsHash.get(portStr);
						// Negative values are passed through unchanged here; only a missing or
						// non-numeric value becomes -5. For example, a port absent from this table
						// gives null, and the Double constructor throws.
						tierItems.add(new Double(iops));
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}

					try{
						kbps = (String)kbpsHash.get(portStr);
						tierItems.add(new Double(kbps));
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					} 

					try{
						respTime = (String)respHash.get(portStr);
						tierItems.add(new Double(respTime));
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					} 
			 		 
					vspGxHelper.printOut("[" + getClass().getName() + "]= Hitachi VSP Port FINAL=> " + portStr + "==>" + tierItems);				 
					addNewMeasure(portStr,tierItems);
				}

			} else {
				logToErrorFile("Error", "HiVSPGxPortTest.computeMeasures"," Hitachi VSP Port measures missing" );
				return;
			}
				
		}catch(Exception e) {
			logToErrorFile("Error", "HiVSPGxPortTest.computeMeasures",e.toString());
		}
	}	

	public static void main(String [] args){		
		new HiVSPGxPortTest(args).computeMeasures(new Hashtable());
	}
}
