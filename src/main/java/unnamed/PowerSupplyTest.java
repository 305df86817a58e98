package unnamed;

import java.util.Hashtable;

public class PowerSupplyTest extends RunPrtdiag {

	public PowerSupplyTest (String[] args)	{
		super(args);
		// Reports a single measure per run.
		setMeasureCount(1);
		isDynamicInfoTest = true;
	}

	/*
		data collection method
	  */
	public void computeMeasures (Hashtable prtdiagHash)	{

	}	// end of compute measures method

	
}	// end of class
