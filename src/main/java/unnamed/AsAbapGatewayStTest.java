/*
 * Reports a single 0/1 measure from the IS_ACTIVE column of /IWFND/C_CFIWAT, limited to the client
 * named by the "clientname" parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapGatewayStTest extends AsAbapTblBase
{
	Hashtable rfcTyMapTbl = null;
	String clt = "";
	
	public AsAbapGatewayStTest(String args[]){
		super(args);
		
		setMeasureCount(1);
		setConfigInfoTestFlag(true);
		
		rfcTyMapTbl = new Hashtable();
		
		// The flag maps "" to "0" and "X" to "1".
		rfcTyMapTbl.put("", "0");
		rfcTyMapTbl.put("X", "1");
		clt = getValueForParam("clientname");
	}
	
	public void computeMeasures(Hashtable ht)
	{
		debugComputeMeasures(ht,true);
	}
	public void debugComputeMeasures(Hashtable ht,boolean f)
	{
		try{
			ArrayList al = new ArrayList();
			ArrayList measures = new ArrayList();
			double measure = 0;
		
		    // The WHERE clause text is passed to getTblData as a filter.
		    al.add("MANDT = '"+clt+"' ");	
			ArrayList tblData = getTblData("/IWFND/C_CFIWAT","IS_ACTIVE",al);
			/* tbl content looks like :: [[""],["X"]] */

			System.out.println(tblData);
			if(tblData == null || tblData.size() == 0)
			{
				printOut("No config measures Got from base");
			}
			// Each row overwrites measure, so the last row decides: [[""],["X"]] gives 1.0. No
			// rows leaves 0.
			for(int i=0;i<tblData.size();i++)
			{
				ArrayList tblRow = (ArrayList)tblData.get(i);
				String val = (String)tblRow.get(0);
				measure = Double.valueOf(rfcTyMapTbl.get(val).toString());
			}
			measures.add(Double.valueOf(measure));
			// e.g. measures [1]
		    System.out.println("AsAbapGatewayStTest Measure list "+measures);
			if(f){
				addNewMeasure(measures);
		  	}
		}	
		catch(Exception e){
			printOut("Got Exception in "+reportingName+" "+e.toString());
		}
 	}	
	
	public static void main(String args[])		
	{
		for(int k=0;k<args.length;k++)
		{
			if(args[k].equalsIgnoreCase("-password")){
				// The value after "-password" is replaced with the output of EgCrypt.decrypt
				// before construction.
				args[k+1]=EgCrypt.decrypt(args[k+1]);
				break;
			}
		}
		AsAbapGatewayStTest si=new AsAbapGatewayStTest(args);
		si.debugComputeMeasures(new Hashtable(),false);
	}
}
