/*
 * Reports nine parity-group measures per group from a set of per-metric tables. The helper returns
 * these tables keyed by CSV name, and each one maps a group name to a string value.
 * computeMeasures calls setData on the helper, then fetches the table set. It gives up with a
 * logged error if the set is null or if any of the nine metric tables is absent. It then walks the
 * group names of the IOPS table and builds one list of nine Doubles per group, in a fixed metric
 * order, for addNewMeasure. A value that is negative, missing or not numeric is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxPGroupTest extends GenericTest{
	HitachiVSPGxHelper	vspGxHelper = null;
	
	public HiVSPGxPGroupTest(String[] agrs) {
		super(agrs);
		vspGxHelper = new HitachiVSPGxHelper(agrs);
		// Nine matches the number of values placed in each group's list below.
		setMeasureCount(9);		
	}

	public void computeMeasures(Hashtable hash)
	{  		     		
		// The helper is prepared on every run before its parity group data is read.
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
		
			// All nine tables must be present; one missing table suppresses every group's measures
			// for this run rather than reporting partial lists.
			if(respHash != null && backtransHash != null && iopsHash != null && transRateHash != null && readIopsHash != null && 
			   writeIopsHash != null && readHitHash != null && writeHitHash != null && c2dTransHash != null){
				String iops = "";
				String transRate = "";
				String readIops = "";
				String writeIops = "";
				String readHit = "";
				String writeHit = "";
				String c2dTrans = "";
				String respTime = "";
				String backTrans = "";
				String k9 = "";
				// Group names come only from the IOPS table, so a group that appears in other
				// tables but not in that one is not reported.
				Enumeration TierSectoinKeys = iopsHash.keys();
				double temp = 0;
				while ( TierSectoinKeys.hasMoreElements() ){
					ArrayList tierItems = new ArrayList();
					String pgGrpStr= (String)TierSectoinKeys.nextElement();
					try{
						iops = (String)iopsHash.get(pgGrpStr);
						// Example: "120.5" gives 120.5 and "-3" gives -5.0. A group absent from
						// this table gives null, which makes parseDouble throw, and the catch
						// below also records -5.
						if (Double.parseDouble(iops) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(iops));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}

					// Every block adds exactly one value whatever happens, which keeps each metric
					// at a fixed list position: IOPS first, then transfer rate, read IOPS, write
					// IOPS, read hit, write hit, C2D transfer, response and back transfer.
					try{
						transRate = (String)transRateHash.get(pgGrpStr);
						if (Double.parseDouble(transRate) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(transRate));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}	
					
					try{
						readIops = (String)readIopsHash.get(pgGrpStr);
						if (Double.parseDouble(readIops) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(readIops));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						writeIops = (String)writeIopsHash.get(pgGrpStr);
						if (Double.parseDouble(writeIops) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(writeIops));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						readHit = (String)readHitHash.get(pgGrpStr);
						if (Double.parseDouble(readHit) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(readHit));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						writeHit = (String)writeHitHash.get(pgGrpStr);
						if (Double.parseDouble(writeHit) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(writeHit));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						c2dTrans = (String)c2dTransHash.get(pgGrpStr);
						if (Double.parseDouble(c2dTrans) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(c2dTrans));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						respTime = (String)respHash.get(pgGrpStr);
						if (Double.parseDouble(respTime) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(respTime));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
					
					try{
						backTrans = (String)backtransHash.get(pgGrpStr);
						if (Double.parseDouble(backTrans) < 0.0){
							tierItems.add(new Double("-5.0"));
						} else {
							tierItems.add(new Double(backTrans));
						}
					} catch(Exception e){
						tierItems.add(new Double("-5"));
					}
			 		 
				  
					vspGxHelper.printOut("[" + getClass().getName() + "]= Hitachi VSP Parity Group FINAL=> " + pgGrpStr + "==>" + tierItems);				 
					// The list is reported with the group name as the measure key.
					addNewMeasure(pgGrpStr,tierItems);
					
				}

			
			} else {
				logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures"," Hitachi VSP Parity Group measures missing" );
				return;
			}
				
		}catch(Exception e) {
			// Other failures after the fetch are logged here, such as an entry of the table set
			// that is not a Hashtable; groups already added stay added.
			logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures",e.toString());
		}
	}	

	public static void main(String [] args){		
		new HiVSPGxPGroupTest(args).computeMeasures(new Hashtable());
	}
}
