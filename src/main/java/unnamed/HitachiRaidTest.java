/*
 * Turns RAID-group performance text from the storage helper into one row of eight numeric measures
 * per controller and RAID-group pair. computeMeasures() asks hitAms to gather data and walks the
 * returned lines. Header lines that start with CTL switch it between an IO-rate section and a
 * command-count section. Data rows from each section are collected into rghash under a
 * "CTL<a>_RG<b>" key. displayRGInfo() then turns each collected list into Doubles and reports it
 * under that key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HitachiRaidTest extends GenericTest{
	/**
	 * Maps a "CTL<a>_RG<b>" key to the token list for that pair; it is rebuilt on every
	 * computeMeasures() call.
	 */
	public Hashtable rghash = null;
	/**
	 * Holds the tokens of the data row being parsed; a fresh list is made for each row.
	 */
	public ArrayList values = null;
        EgHitachiSanHelper hitAms = null;

	/* For IO Rate */
	String ioRate =	"CTL_RG_IO_RATE(IOPS)_READ_RATE(IOPS)_WRITE_RATE(IOPS)_READ_HIT(%)_WRITE_HIT(%)_TRANS._RATE(MB/S)_READ_TRANS._RATE(MB/S)_WRITE_TRANS._RATE(MB/S)";
	
        /* For Read Cmd Count */
	String readCmd ="CTL_RG_READ_CMD_COUNT_WRITE_CMD_COUNT_READ_CMD_HIT_COUNT_WRITE_CMD_HIT_COUNT_READ_TRANS._SIZE(MB)_WRITE_TRANS._SIZE(MB)";

	public HitachiRaidTest(String[] parms){
		super(parms);
		hitAms = new EgHitachiSanHelper(parms);
		// Eight matches the number of Doubles displayRGInfo() builds for each row.
		setMeasureCount(8);
	}
	
	public void computeMeasures(Hashtable criticalIndices){
		// setData() must run before getRaidData() so the helper has output to hand back.
		hitAms.setData();
		ArrayList raidInfo = hitAms.getRaidData();
		
		if(raidInfo!=null && raidInfo.size()>=1){
			String readHitCount ="";
			String writeIOCount ="";
			String writetHitCount ="";
			
			String readCMDCount ="";
			String readTran ="";
			String writeTran ="";
			String readTranSize ="";
			String writeTranSize ="";
			
			int readFlag =0;
			boolean readReadCmd =false;
			rghash = new Hashtable();
			String line ="";
			for(int i=0;i<raidInfo.size();i++){
				line = "";
				line = (String)raidInfo.get(i);
				if(line==null || line.length()==0) continue;
				// Trimming and upper-casing lets header lines be compared against the upper-case
				// ioRate and readCmd strings.
				line = line.trim().toUpperCase();
				if(line!=null && line.startsWith("CTL")){
					String rowName = getRowHead(line);
					// A CTL header that matches neither string leaves both flags as they were, and
					// rows seen before any matching header are ignored.
					if(rowName.equals(ioRate)){
						readFlag = 1;
						readReadCmd = false;
					}else if(rowName.equals(readCmd)){
						readFlag =0;
						readReadCmd = true;
					}
				}else if(!line.startsWith("CTL")){
					if(readFlag == 1){
						values = new ArrayList();
						StringTokenizer stk = new StringTokenizer(line," ");
						int valCount = stk.countTokens();
						// Only rows with exactly ten tokens are kept; for example "0 5 120 80 40
						// 95 60 12 8 4" is stored under "CTL0_RG5".
						if(stk!=null && valCount == 10){
							try{
									while(stk.hasMoreTokens()){
										values.add(stk.nextToken());
									}
									readCMDCount = (String)values.get(0);
									readHitCount = (String)values.get(1);
									String t_key = "CTL"+readCMDCount+"_RG"+readHitCount;
									rghash.put(t_key,values);
							}catch(Exception e){
								logToErrorFile("Error","HitachiRaid.computeMeasures",e.toString());
							}
						}else{
							logToErrorFile("Error","HitachiRaid.computeMeasures","ioRate No Of Coloumn is less than 10 for " +ioRate);
						}
					}else if(readReadCmd == true){
							values = new ArrayList();
							StringTokenizer stk = new StringTokenizer(line," ");
							int valCount = stk.countTokens();
							// Rows here need exactly eight tokens; the first two pick the key and
							// the other six are appended to that key's IO-rate list.
							if(stk!=null && valCount == 8){
								try{
										while(stk.hasMoreTokens()){
											values.add(stk.nextToken());
										}
										readCMDCount = (String)values.get(0);
										readHitCount = (String)values.get(1);
										writeIOCount = (String)values.get(2);
										writetHitCount = (String)values.get(3);
										readTran = (String)values.get(4);
										writeTran = (String)values.get(5);
										readTranSize = (String)values.get(6);
										writeTranSize = (String)values.get(7);
										
										String t_key = "CTL"+readCMDCount+"_RG"+readHitCount;
										// The IO-rate row for this key must already be stored; if
										// it is not, the lookup gives null, and the exception from
										// add is caught and logged below.
										ArrayList temp = (ArrayList)rghash.get(t_key);
										temp.add(writeIOCount);
										temp.add(writetHitCount);
										temp.add(readTran);
										temp.add(writeTran);
										temp.add(readTranSize);
										temp.add(writeTranSize);

										rghash.put(t_key,temp);
								}catch(Exception e){
									logToErrorFile("Error","HitachiRaid.computeMeasures",e.toString());
								}
							}else{
								logToErrorFile("Error","HitachiRaid.computeMeasures","read Cmd No Of Coloumn is less than 8 for " +readCmd);
							}
					}
				}
			}
			// Called only when the helper returned at least one line, even if no row was parsed.
			displayRGInfo(rghash);
		}else{
			logToErrorFile("Error","HitachiRaid.computeMeasures","Raid Information not available");
		}
	
	}/** end of computeMeasure(Hashtable criticalIndices) **/
	
	/** get the row head from the output **/
	private String getRowHead(String line){
		// Joins the space-separated tokens with underscores, so "CTL RG IO RATE" becomes
		// "CTL_RG_IO_RATE"; repeated spaces collapse into one separator.
		String rowName ="";
		try{
			StringTokenizer st =new StringTokenizer(line," ");
			while(st.hasMoreTokens()){
				rowName +=st.nextToken()+"_";
			}
			// Drops the trailing underscore; a line with no tokens throws here and the catch
			// returns an empty string.
			rowName = rowName.substring(0,rowName.length()-1).trim();
		}catch(Exception e){
			rowName ="";
		}
		return rowName;
	}
	
	public void displayRGInfo(Hashtable rgHash){
		String cmdName ="";
		String readRate = "-5";
		String writeRate = "-5";
		String readHit = "-5";
		String writeHit = "-5";
		String readtrans = "-5";
		String writetrans = "-5";
		String readCmdCount = "-5";
		String writeCmdCount = "-5";
		
		if(rgHash!=null){
			Enumeration rgKeys = rgHash.keys();
			while(rgKeys.hasMoreElements()){
				cmdName = (String)rgKeys.nextElement();
				ArrayList l2Measures = new ArrayList();
				ArrayList l1Measures = (ArrayList)rgHash.get(cmdName);
				// Keys whose list has fewer than ten entries are logged and skipped.
				if(l1Measures!=null && l1Measures.size()>=10){
					try{
						// Positions 2 through 9 of the IO-rate row become the eight measures, in
						// that order; any entry that fails to parse is reported as -5 instead.
						readRate =(String) l1Measures.get(2);
						l2Measures.add(new Double(readRate));
					}catch (Exception e){
						l2Measures.add(new Double(-5));
					}
					try{
						writeRate =(String) l1Measures.get(3);
						l2Measures.add(new Double(writeRate));
					}catch (Exception e){
						l2Measures.add(new Double(-5));
					}
					try{
						readHit =(String) l1Measures.get(4);
						l2Measures.add(new Double(readHit));
					}catch (Exception e){
						l2Measures.add(new Double(-5));
					}
					try{
						writeHit =(String) l1Measures.get(5);
						l2Measures.add(new Double(writeHit));
					}catch (Exception e){
						l2Measures.add(new Double(-5));
					}
					try{
						readtrans =(String) l1Measures.get(6);
						l2Measures.add(new Double(readtrans));
					}catch (Exception e){
						l2Measures.add(new Double(-5));
					}
					try{
						writetrans =(String) l1Measures.get(7);
						l2Measures.add(new Double(writetrans));
					}catch (Exception e){
						l2Measures.add(new Double(-5));
					}
					
					try{
						readCmdCount =(String) l1Measures.get(8);
						l2Measures.add(new Double(readCmdCount));
					}catch (Exception e){
						l2Measures.add(new Double(-5));
					}
					try{
						writeCmdCount =(String) l1Measures.get(9);
						l2Measures.add(new Double(writeCmdCount));
					}catch (Exception e){
						l2Measures.add(new Double(-5));
					}
					if(debug)
					System.out.println("["+getClass().getName()+"]=Raid=> "+cmdName+"==>"+l2Measures);
					// Each key becomes a separate descriptor row holding all eight values.
					addNewMeasure(cmdName,l2Measures);
				}else{
					logToErrorFile("Error","HitachiRaid.displayRGInfo","Raid Info measures is less than 8");
					// Only the short row is skipped; the remaining keys are still reported.
					continue;
				}
			}/** end of while loop **/
		}else{
			logToErrorFile("Error","HitachiRaid.displayRGInfo","Raid Info measures not available");
		}
	}
	public static void main(String [] args){
		// Runs one measurement cycle from the command line using the arguments as test parameters.
		HitachiRaidTest raidTest = new HitachiRaidTest(args);
		Hashtable raidHt = new Hashtable();
		raidTest.computeMeasures(raidHt);
	}	
}
