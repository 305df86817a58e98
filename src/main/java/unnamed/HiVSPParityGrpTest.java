/*
 * Reports nine numeric measures for each parity group on each run. The helper in vsphelp is
 * refreshed, then a map from CSV name to a table of per-group string values is read. Each group
 * name found in the IOPS table is turned into a fixed-order list of nine Doubles, which is handed
 * to addNewMeasure. A value that is missing, unparsable or negative is stored as -5.0. If the
 * helper data or any one of the nine tables is absent, the failure is logged and nothing is
 * reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPParityGrpTest extends GenericTest{
	/**
	 * Source of the per-CSV tables; computeMeasures calls setData on it before every read.
	 */
	HitachiVSPHelper vsphelp=null;

	public HiVSPParityGrpTest(String[] args){
		super(args);
		vsphelp=new HitachiVSPHelper(args);
		// Nine must match the number of values added to each group's list in computeMeasures.
		setMeasureCount(9);

	}

	/**
	 *This method adds a measure (Key,Value list) for each Parity Group,
	 *where key is the name of the Parity Group in vsp and value list contains values of 9(nine) different measures
	 * @param dataStore
	 */
	@Override
	public void computeMeasures(Hashtable dataStore){					
		vsphelp.setData();
		Hashtable PGKeyValues=null;

		try{
			PGKeyValues=vsphelp.getVSPParityGrpData();
			if(PGKeyValues==null){
				logToErrorFile("Error","HiVSPParityGrpTest.computeMeasures","Hitachi VSP Parity Group Information not available");
				return ;
			}
		}catch(NullPointerException NE){
			logToErrorFile("Error","HiVSPParityGrpTest.computeMeasures",NE.toString());
			return ;		
		}

		try{
			// Each entry maps one CSV name to a table from parity group name to raw string value,
			// so these keys must match the names the helper stores.
			Hashtable pgIops=(Hashtable)PGKeyValues.get("PG_IOPS.CSV");
			Hashtable pgTransRate=(Hashtable)PGKeyValues.get("PG_TRANSRATE.CSV");
			Hashtable pgReadIops=(Hashtable)PGKeyValues.get("PG_READ_IOPS.CSV");
			Hashtable pgWriteIops=(Hashtable)PGKeyValues.get("PG_WRITE_IOPS.CSV");
			Hashtable pgReadHit=(Hashtable)PGKeyValues.get("PG_READ_HIT.CSV");
			Hashtable pgWriteHit=(Hashtable)PGKeyValues.get("PG_WRITE_HIT.CSV");
			Hashtable pgC2DTrans=(Hashtable)PGKeyValues.get("PG_C2D_TRANS.CSV");
			Hashtable pgResponse=(Hashtable)PGKeyValues.get("PG_RESPONSE.CSV");
			Hashtable pgBackTrans=(Hashtable)PGKeyValues.get("PG_BACKTRANS.CSV");


			// All nine tables are required; if any one is absent, no group is reported for this
			// run.
			if(pgResponse==null || pgBackTrans==null ||pgIops==null||pgTransRate==null||pgReadIops==null||pgWriteIops==null||pgReadHit==null||pgWriteHit==null||pgC2DTrans==null){
				logToErrorFile("Error","HiVSPParityGrpTest.computeMeasures","VSP Parity Group measures missing");
				return ;
			}
			String PGWRITE_IOPS="";
			String PGREAD_IOPS="";
			String PGTRANSRATE="";
			String JOURNAL="";
			String RESPONSE="";
			String IOPS="";
			String COPY_REMOTE="";
			String BACKTRANS="";
			String PGC2DTRANS="";
			String PGWRITE_HIT="";
			String PGREAD_HIT="";
			Enumeration VSPPGKeys=pgIops.keys();
			// -5 is the placeholder for a bad value; threshold+"" gives "-5.0", so the catch path
			// stores the same Double as the negative path.
			double threshold=-5;

			// The group list comes only from the IOPS table's keys. A group that appears only in
			// other tables is not reported, and a group missing from another table gets -5.0 in
			// that slot.
			while(VSPPGKeys.hasMoreElements()){
				ArrayList valueList=new ArrayList();
				String VSPPGName=(String)VSPPGKeys.nextElement();

				// Every block below follows this pattern: a null lookup makes parseDouble throw
				// NullPointerException and bad text throws NumberFormatException, and both land in
				// the catch. Example: "12.5" gives 12.5, "-1" gives -5.0, and an absent value
				// gives -5.0.
				try{
					IOPS=(String)pgIops.get(VSPPGName);
					if(Double.parseDouble(IOPS)<0)
						valueList.add(new Double("-5.0"));
					else
						valueList.add(new Double(IOPS));   //Group IOPS
				}catch(Exception NE){
					valueList.add(new Double(threshold+""));				
				}
				try{
					PGTRANSRATE=(String)pgTransRate.get(VSPPGName);
					if(Double.parseDouble(PGTRANSRATE)<0)
						valueList.add(new Double("-5.0"));
					else
						valueList.add(new Double(PGTRANSRATE));//Group Transfer Rate	KBps	
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));				
				}
				try{
					PGREAD_IOPS=(String)pgReadIops.get(VSPPGName);
					if(Double.parseDouble(PGREAD_IOPS)<0)
						valueList.add(new Double("-5.0"));
					else
						valueList.add(new Double(PGREAD_IOPS));                                     //Host Read I/O rate	IOPS
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));				
				}
				try{
					PGWRITE_IOPS=(String)pgWriteIops.get(VSPPGName);
					if(Double.parseDouble(PGWRITE_IOPS)<0)
						valueList.add(new Double("-5.0"));
					else
						valueList.add(new Double(PGWRITE_IOPS));//Host write I/O rate	IOPS
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));				
				}
				try{
					PGREAD_HIT=(String)pgReadHit.get(VSPPGName);
					if(Double.parseDouble(PGREAD_HIT)<0)
						valueList.add(new Double("-5.0"));
					else						
						valueList.add(new Double(PGREAD_HIT));//Host read hit rate	%
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));				
				}
				try{
					PGWRITE_HIT=(String)pgWriteHit.get(VSPPGName);
					if(Double.parseDouble(PGWRITE_HIT)<0)
						valueList.add(new Double("-5.0"));
					else
						valueList.add(new Double(PGWRITE_HIT));//Host write hit rate	%
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));				
				}
				try{
					PGC2DTRANS=(String)pgC2DTrans.get(VSPPGName);
					if(Double.parseDouble(PGC2DTRANS)<0)
						valueList.add(new Double("-5.0"));
					else
						valueList.add(new Double(PGC2DTRANS));                                    //Copy-on-Write Trans Rate (C to D)	IOPS
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));				
				}
				
				try{
					RESPONSE=(String)pgResponse.get(VSPPGName);
					if(Double.parseDouble(RESPONSE)<0)
						valueList.add(new Double("-5.0"));
					else
						valueList.add(new Double(RESPONSE));                             //Average Response Time	ms
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));				
				}
				try{
					BACKTRANS=(String)pgBackTrans.get(VSPPGName);
					if(Double.parseDouble(BACKTRANS)<0)
						valueList.add(new Double("-5.0"));
					else
						valueList.add(new Double(BACKTRANS));                               //Backend Trans Rate	IOPS		
				}catch (Exception NE) {
					valueList.add(new Double(threshold+""));				
				}
				
				
			
				System.out.println("["+this.getClass().getName()+"]"+"=Hitachi VSP Parity FINAL=> "+VSPPGName+"==>"+valueList);
				// The list order is the measure order: IOPS, transfer rate, read IOPS, write IOPS,
				// read hit, write hit, C2D transfer, response time, backend transfer.
				addNewMeasure(VSPPGName,valueList);
				
			}

		}catch(Exception E){
			// A failure here stops the remaining groups for this run.
			logToErrorFile("Error","HiVSPParityGrpTest.computeMeasures",E.toString());
			return ;
		}
	}

	/**
	 * Runs one collection with an empty data store, for standalone use.
	 */
	public static void main(String[] args) {
		HiVSPParityGrpTest pgst=new HiVSPParityGrpTest(args);
		pgst.computeMeasures(new Hashtable());
	}	

}
