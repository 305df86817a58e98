/*
 * Rounds doubles to at most four decimal places through one shared DecimalFormat.
 */
package com.eg.apm;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NodeUtils {
	
   public static  DecimalFormat df = new DecimalFormat("#.####");
	
	/**
	 * CEILING rounds toward positive infinity, so 1.23451 becomes 1.2346 and -1.23459 becomes
	 * -1.2345.
	 */
	public static double formatDecimal(Double d) {
		df.setRoundingMode(RoundingMode.CEILING);
		return Double.parseDouble(df.format(d));
	}

}
