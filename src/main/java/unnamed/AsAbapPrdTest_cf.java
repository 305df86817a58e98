/*
 * Reads the PRDVERS table and reports each product row as a measure keyed by its description
 * column. Each successful read rebuilds previousValTbl from the rows read. When a later read
 * returns nothing, the rows from the last successful read are added again, so the measures persist
 * across empty reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapPrdTest_cf extends AsAbapTblBase {

	/**
	 * Holds the last successful read's rows, keyed by DESCRIPT; it starts empty, so an empty first
	 * read adds nothing.
	 */
	Hashtable previousValTbl = new Hashtable();
	
    public AsAbapPrdTest_cf(String[] args){
        super(args);
        setMeasureCount(7);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable measureTbl)
    {
      debugComputeMeasures(measureTbl,true);

    }

   public void debugComputeMeasures(Hashtable measureTbl, boolean  addMeasureFlag){ 

    try 
	{
		String tableName = "PRDVERS";
		ArrayList dataList = getTblData(tableName,"ID,NAME,VERSION,VENDOR,INSTSTATUS,MOD_DATE,MOD_TIME,DESCRIPT",new ArrayList());
		
		if(dataList == null || dataList.size() == 0)
		{
			printOut("No config measures Got from base............so try to add previous Measure.........");
			if(!previousValTbl.isEmpty()){
				Enumeration keysEnum = previousValTbl.keys();

    			while(keysEnum.hasMoreElements()){
    				String key = (String)keysEnum.nextElement();
    				ArrayList prevSchList = (ArrayList)previousValTbl.get(key);
    				addNewMeasure(key,prevSchList);
    			}
			}
			else
			printOut("No config measures Got from base............can't add previous measure.........");	
			return;
		}
	
		// Reset before the loop so that products missing from this read are dropped; if an
		// exception stops the loop, only the rows handled so far remain.
		previousValTbl = new Hashtable();
		
        for(int i=0;i<dataList.size();i++)
        {
			ArrayList outlist = (ArrayList)dataList.get(i);
            ArrayList temp = new ArrayList();
            
			String nameKey = (String)outlist.get(7);
			String date = (String)outlist.get(5);
			String time = (String)outlist.get(6);
			
			long timeMill = timeStampToMillsecond(date+"_"+time);
			String egDate = getEgDate(timeMill);
			
            // With the eight requested columns this keeps indexes 0 to 4 (ID through INSTSTATUS)
            // and leaves out date, time and description; the formatted date is then appended,
            // giving six values.
            for(int j=0;j<outlist.size()-3;j++)
    		{
				String val = (String)outlist.get(j);
				// INSTSTATUS column: translate the status flag
				if(j == 4){
					if(val.equals("+"))
						val = "Installed";
					else if (val.equals("-"))
						val = "Not installed";
					else if (val.equalsIgnoreCase("R"))
						val = "Being installed";	
					else
						val = "-";
				}
				
				if(val == null || val.equals(""))
					val = "-";
    			temp.add(val);
			}
			temp.add(egDate);
    		
			printOut("Product : "+nameKey+" and details : "+temp);			
			
			if(addMeasureFlag){
				addNewMeasure(nameKey,temp);
			}	
			// A repeated description overwrites the earlier row here, though both rows were
			// already added as measures.
			previousValTbl.put(nameKey, temp);
			
        }
    }
    catch(Exception e)
    {
      e.printStackTrace();

    }

   }
   
   public static void main(String[] args) {
    	AsAbapPrdTest_cf cf = new AsAbapPrdTest_cf(args);
    	cf.debugComputeMeasures(new Hashtable(),false);
   }
}
