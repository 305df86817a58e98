/*
 * Reads one row of six native-pool values from the shared perfline table and reports them as a
 * single measure set; the constructor sets the measure count to six to match the six values added
 * for each row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class NativePoolTest extends IPlanetBaseTest {
    int idle;
    int peak;
    int limit;
    int worknp;
    int peaknp;
    int limitnp;

    private	int measureCount=6;

    public NativePoolTest(String[] args){
        super(args);

        isDynamicInfoTest=true;
        idle=-5;
        peak=-5;
        limit=-5;
        worknp=-5;
        peaknp=-5;
        limitnp=-5;
        setMeasureCount(measureCount);
    }

/**
 * computeValues runs first because it fills perfline. When perfline is empty, nothing is reported
 * and the six fields keep their earlier values, which are -5 before the first row.
 */
@Override
public void computeMeasures(Hashtable pas){
	List measureList=new ArrayList();
        computeValues();
    	Vector perf=null;
    	Object o=null;
    	if(!perfline.isEmpty()){
		perf=(Vector)perfline.get("Native pools");
		// The Vector is read by position: 0 to 2 are idle, peak and limit, and 3 to 5 are their np
		// counterparts. measureList keeps the same order.
		idle=((Integer)perf.get(0)).intValue();
		peak=((Integer)perf.get(1)).intValue();
		limit=((Integer)perf.get(2)).intValue();
		worknp=((Integer)perf.get(3)).intValue();
		peaknp=((Integer)perf.get(4)).intValue();
		limitnp=((Integer)perf.get(5)).intValue();


		measureList.add(new Double(idle));
		measureList.add(new Double(peak));
		measureList.add(new Double(limit));
		measureList.add(new Double(worknp));
		measureList.add(new Double(peaknp));
		measureList.add(new Double(limitnp));

		addNewMeasure(measureList);
	}
}

}
