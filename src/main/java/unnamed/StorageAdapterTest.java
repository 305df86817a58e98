/*
 * Collects storage adapter statistics from guests running operating system 4 whose LPAR
 * environment begins with "vioserver". It runs the VIO storage adapter command through the esx
 * helper when one is set, otherwise through esxi. parseAixVioOutput scans the later part of the
 * output for two blocks. Rows in the "Adapter:" block become measures of four values each. Lines
 * of the "Disks:" block are kept in diskVal_DD for StorageAdapterTest_DD to read. freeTest empties
 * that list, so it grows across computeMeasuresFor calls until then.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class StorageAdapterTest extends VmgTestBase{

	/**
	 * Raw lines of the Disks: block, header line included, read directly by StorageAdapterTest_DD.
	 */
	ArrayList diskVal_DD=new ArrayList();
	
	
	public StorageAdapterTest(String args[]) {
		super(args);
		isNewDynamicInfoTest =true;
		setMeasureCount(4);	
		
	}
	@Override
	public void freeTest(){
		diskVal_DD.clear();
	}
				
	

	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		ArrayList result = null;
		Hashtable ht = new Hashtable();
		ht.put("vmg", vmg);
		String curlparname = vmg.getLparEnvi();
		// Trimming and lower-casing first makes the prefix test match any case, such as
		// "VIOServer2".
		if(curlparname!=null) curlparname=curlparname.trim().toLowerCase();
		if (curlparname != null && vmg.isOperatingSystem(4)
				&& (curlparname.startsWith("vioserver")|| curlparname.equalsIgnoreCase("vioserver"))) {
			CommandInfo cinfo = VmCommands.getVioStorageAdapterCommand(vmg);
			if (esx != null) {
				result = VmHelper.getVmHelper().getCommandOutput(esx, vmg,
						cinfo);
			} else {
				result = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg,
						cinfo);
			}
			this.parseAixVioOutput(result,ht);
		}

	}

	
	
	@Override
	public boolean parse(ArrayList result, Hashtable ht) { return true;}
	
	private void parseAixVioOutput(ArrayList result, Hashtable ht) {

		ArrayList phyVal= new ArrayList();
		int num=0;
		String phydisk = "";
		double phyRead = -5;
		double phyWrite = -5;
		double virPath = -5;
		double avtime = -5;
		int num2=0;
		
		try {
			if (result == null || result.size() == 0)
				return;
			int lineCount = result.size();
			// scan only the latter part of the command output
			int nextIndex=lineCount-(result.size()-1)/2;
			for(int i=nextIndex;i<lineCount;i++){
				String line=(String)result.get(i);
				if(line!=null){
					line=line.trim();
					int position=i;
					if(line.startsWith("Adapter:")){
						// Collection starts at the header line itself and stops at the first line
						// that is empty or a single space, or at the end of the output.
						for(int k=position;k<lineCount;k++){
							String temp=(String)result.get(k);	
							if(temp.equals(" ") || temp.length()==0) break;
							phyVal.add(temp);
						}
					}
					if(line.startsWith("Disks:")){
						for(int k=position;k<lineCount;k++){
							String temp=(String)result.get(k);	
							if(temp.equals(" ") || temp.length()==0) break;
							diskVal_DD.add(temp);
						}
					}	
				}		
			}
			if (phyVal == null || phyVal.size() == 0) {
				return;
			}
			
			int lineCount2 = phyVal.size();
			for (int i = 0; i < lineCount2; i++) {
				String line = (String) phyVal.get(i);
				
				if (line != null) {
				// The header is tested before trimming, so only an untrimmed "Adapter:" prefix is
				// skipped.
				if(line.startsWith("Adapter:"))  
				{
					continue;
				}
					line = line.trim();
					StringTokenizer st = new StringTokenizer(line);
					// Rows with fewer than five tokens are ignored, and tokens after the fifth are
					// dropped.
					if (st.countTokens() >= 5) {
						String adaName=st.nextToken();
											
						 // The first, third and fourth numbers are divided by 1024 while the
						 // second is kept as read, so "2048" in the first column yields 2.0.
						 phyRead = convertDouble(st.nextToken())/1024;
						 phyWrite = convertDouble(st.nextToken());
						virPath = convertDouble(st.nextToken())/1024;
						avtime = convertDouble(st.nextToken())/1024;							

						ArrayList value = new ArrayList();
						value.add(new Double(phyRead));
						value.add(new Double(phyWrite));
						value.add(new Double(virPath));
						value.add(new Double(avtime));
						addNewMeasure(adaName, value);
					}
				
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -5 for empty, NaN-like or unparsable text.
	 */
	private double convertDouble(String val) {
		double result = -5;

		if (val.length() > 0 && val != null) {
			try {
				 val=val.trim();	
				// Double.parseDouble would accept "NaN", so this check maps it, and the "NaNQ"
				// form, to -5 instead.
				if(val.equalsIgnoreCase("NANQ") || val.equalsIgnoreCase("NAN")) {
					System.out.println("[StorageAdapterTest] command output having NaNQ");
					return -5;
				}
				result = Double.parseDouble(val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	
	

}
