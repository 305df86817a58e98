package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports nine measures per parity group, taken from nine CSV tables that the helper returns; each
 * table is keyed by parity group name.
 */
public class HiVSPGxPGroupTest extends GenericTest{
	HitachiVSPGxHelper	vspGxHelper = null;
	
	public HiVSPGxPGroupTest(String[] agrs) {
		super(agrs);
		vspGxHelper = new HitachiVSPGxHelper(agrs);
		setMeasureCount(9);		
	}

	/**
	 * The hash argument is ignored. If the helper data or any one of the nine tables is missing,
	 * an error is logged and no measure is added.
	 */
	public void computeMeasures(Hashtable hash)
	{  		     		
		vspGxHelper.setData();
		Hashtable finalHash	= null;
		Hashtable pgGrpHash	= null;
		try {	
			pgGrpHash = vspGxHelper.getVSPGxParityGrpData();
		
			if(pgGrpHash == null){
				logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures"," Hitachi VSP Parity Group Information not available" );
				return;
			}
		} catch(NullPointerException e){
			logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures",e.toString());
			return;
		}		
		
		try {
			Hashtable iopsHash = (Hashtable) pgGrpHash.get("PG_IOPS.CSV");
			Hashtable transRateHash = (Hashtable) pgGrpHash.get("PG_TRANSRATE.CSV");
			Hashtable readIopsHash = (Hashtable) pgGrpHash.get("PG_READ_IOPS.CSV");
			Hashtable writeIopsHash = (Hashtable) pgGrpHash.get("PG_WRITE_IOPS.CSV");
			Hashtable readHitHash = (Hashtable) pgGrpHash.get("PG_READ_HIT.CSV");
			Hashtable writeHitHash = (Hashtable) pgGrpHash.get("PG_WRITE_HIT.CSV");
			Hashtable c2dTransHash = (Hashtable) pgGrpHash.get("PG_C2D_TRANS.CSV");
			Hashtable respHash = (Hashtable) pgGrpHash.get("PG_RESPONSE.CSV");
			Hashtable backtransHash = (Hashtable) pgGrpHash.get("PG_BACKTRANS.CSV");
		
			// Every table must be present. If one is missing, the whole test reports nothing
			// rather than partial rows.
			if(respHash != null && backtransHash != null && iopsHash != null && transRateHash != null && readIopsHash != null && 
			   writeIopsHash != null && readHitHash != null && writeHitHash != null && c2dTransHash != null){
				String k = "";
				String k1 = "";
				String k2 = "";
				String k3 = "";
				String k4 = "";
				String k5 = "";
				String k6 = "";
				String k7 = "";
				String k8 = "";
				String k9 = "";
				// Groups are enumerated from the IOPS table only, so a group that appears only in
				// another table is never reported.
				Enumeration TierSectoinKeys = iopsHash.keys();
				double temp = 0;
				while ( TierSectoinKeys.hasMoreElements() ){
					ArrayList tierItems = new ArrayList();
					String pgGrpStr= (String)TierSectoinKeys.nextElement();
					// Each value is added in a fixed order that matches the measure order: IOPS,
					// transfer rate, read IOPS, write IOPS, read hit, write hit, C2D transfer,
					// response, back transfer. A negative, missing or unparsable value becomes -5,
					// so every row always holds exactly nine numbers.
					try{
						k = (String)iopsHash.get(pgGrpStr);
						if (Double.parseDouble(k) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(k));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}

					try{
						k1 = (String)transRateHash.get(pgGrpStr);
						if (Double.parseDouble(k1) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(k1));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}	
					
					try{
						k2 = (String)readIopsHash.get(pgGrpStr);
						if (Double.parseDouble(k2) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(k2));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						k3 = (String)writeIopsHash.get(pgGrpStr);
						if (Double.parseDouble(k3) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(k3));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						k4 = (String)readHitHash.get(pgGrpStr);
						if (Double.parseDouble(k4) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(k4));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						k5 = (String)writeHitHash.get(pgGrpStr);
						if (Double.parseDouble(k5) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(k5));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						k6 = (String)c2dTransHash.get(pgGrpStr);
						if (Double.parseDouble(k6) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(k6));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						k7 = (String)respHash.get(pgGrpStr);
						if (Double.parseDouble(k7) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(k7));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						k8 = (String)backtransHash.get(pgGrpStr);
						if (Double.parseDouble(k8) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(k8));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
			 		 
				  
					vspGxHelper.printOut("[" + getClass().getName() + "]= Hitachi VSP Parity Group FINAL=> " + pgGrpStr + "==>" + tierItems);				 
					// One measure row is added per group, named by the group key.
					addNewMeasure(pgGrpStr,tierItems);
					
				}

			
			} else {
				logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures"," Hitachi VSP Parity Group measures missing" );
				return;
			}
				
		}catch(Exception e) {
			logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures",e.toString());
		}
	}	

	public static void main(String [] args){		
		new HiVSPGxPGroupTest(args).computeMeasures(new Hashtable());
	}
}
