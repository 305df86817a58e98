/*
 * Reports two bitmap memory settings for one Oracle SID as a single measure row; the constructor
 * fixes two measures and reads the SID from "info", and computeMeasures reads both values from
 * datacoll after computeValues fills it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraBitMapInfo_cf extends OraServerBase {

	public OraBitMapInfo_cf(String argArray[]) {
		super(argArray);
		setMeasureCount(2);
		setConfigInfoTestFlag(false);
		String sidName = getValueForParam("info");
		setSid(sidName);
	}

	public void computeMeasures(Hashtable argThresholdInfoHashtable) {
		// A failed collection marks a configuration error and adds no row.
		if (!this.computeValues())
		{
			this.configError = true;
			return;
		}
		if(!(datacoll.isEmpty()))
		{			
			ArrayList tempList = new ArrayList();
			tempList.add(checkNull((String)datacoll.get("bitmap_merge_area_size"),null));
			tempList.add(checkNull((String)datacoll.get("create_bitmap_area_size"),null));
			
			addNewMeasure(tempList);
		}

	}
	
	
	public static void main(String[] args) throws Exception {
		Hashtable orabithash = new Hashtable();   
		OraBitMapInfo_cf bitMapinfo = new OraBitMapInfo_cf(args);
		bitMapinfo.computeMeasures(orabithash);


	}

}
