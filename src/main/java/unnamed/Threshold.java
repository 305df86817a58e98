package unnamed;

import java.util.StringTokenizer;

/**
 * The limits of one measurement and the state its latest values give against them.
 * A limit string holds up to three values separated by "/": the high, medium and low priority
 * limits, in that order ("90/80/70"). A negative value leaves that limit out, so "-1" means no
 * limit. A value above an upper limit, or below a lower limit, violates it.
 * The state is worked out over a window of the last windowSize values: a priority is raised
 * when at least triggerCriteria of them reach it.
 * States: "H", "M", "L" (high, medium, low priority alarm), "G" (good), "N" (no limits set).
 */
public class Threshold
{
	public String state = com.eg.EgConfigInfo.AG_NONE_STATE;
	public int windowSize = 1;
	private int triggerCriteria = 1;
	private boolean alarmOn = false;
	private double[] lowerBound = null;
	private double[] upperBound = null;
	// Priority levels of the last values: 3 high, 2 medium, 1 low, 0 none
	private int[] window = null;
	private int windowCount = 0;
	private int windowPos = 0;

	private static final String[] STATES = { "", "L", "M", "H" };

	public Threshold(String minVal, String maxVal, int windowSize, int triggerCriteria, boolean alarmOn)
	{
		this.windowSize = windowSize;
		this.alarmOn = alarmOn;
		updateThreshold(minVal, maxVal, triggerCriteria);
		if (windowSize > 0) {
			window = new int[windowSize];
		}
	}

	/**
	 * Takes the latest limits and trigger criteria; the values already in the window stay.
	 */
	public void updateThreshold(String minVal, String maxVal, int triggerCriteria)
	{
		this.lowerBound = parseBounds(minVal);
		this.upperBound = parseBounds(maxVal);
		this.triggerCriteria = triggerCriteria;
	}

	public double[] getUpperBound()
	{
		return upperBound;
	}

	public double[] getLowerBound()
	{
		return lowerBound;
	}

	public void computeThreshold(double value)
	{
		computeThreshold(value, false);
	}

	/**
	 * Adds the value to the window and sets the state. With resetAlarm the earlier values are
	 * dropped first, so the state comes from this value alone.
	 */
	public void computeThreshold(double value, boolean resetAlarm)
	{
		if (!alarmOn || window == null || !hasLimits()) {
			state = com.eg.EgConfigInfo.AG_NONE_STATE;
			return;
		}
		if (resetAlarm) {
			windowCount = 0;
			windowPos = 0;
		}
		window[windowPos] = getLevel(value);
		windowPos = (windowPos + 1) % window.length;
		if (windowCount < window.length) {
			windowCount++;
		}
		int trigger = triggerCriteria;
		if (trigger <= 0) {
			trigger = 1;
		}
		if (trigger > window.length) {
			trigger = window.length;
		}
		String newState = com.eg.EgConfigInfo.AG_GOOD_STATE;
		for (int level = 3; level >= 1; level--) {
			int count = 0;
			for (int i = 0; i < windowCount; i++) {
				if (window[i] >= level) {
					count++;
				}
			}
			if (count >= trigger) {
				newState = STATES[level];
				break;
			}
		}
		state = newState;
	}

	/**
	 * Sets the state to good and forgets the earlier values.
	 */
	public void setGoodState()
	{
		windowCount = 0;
		windowPos = 0;
		state = com.eg.EgConfigInfo.AG_GOOD_STATE;
	}

	private boolean hasLimits()
	{
		return countLimits(upperBound) > 0 || countLimits(lowerBound) > 0;
	}

	private int countLimits(double[] bounds)
	{
		int count = 0;
		if (bounds != null) {
			for (int i = 0; i < bounds.length; i++) {
				if (bounds[i] >= 0) {
					count++;
				}
			}
		}
		return count;
	}

	// The first limit is the high priority one, then medium, then low.
	private int getLevel(double value)
	{
		int level = 0;
		if (upperBound != null) {
			for (int i = 0; i < upperBound.length && i < 3; i++) {
				if (upperBound[i] >= 0 && value > upperBound[i]) {
					level = Math.max(level, 3 - i);
				}
			}
		}
		if (lowerBound != null) {
			for (int i = 0; i < lowerBound.length && i < 3; i++) {
				if (lowerBound[i] >= 0 && value < lowerBound[i]) {
					level = Math.max(level, 3 - i);
				}
			}
		}
		return level;
	}

	private double[] parseBounds(String val)
	{
		if (val == null || val.trim().length() == 0) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(val.trim(), "/");
		double[] bounds = new double[st.countTokens()];
		for (int i = 0; i < bounds.length; i++) {
			String token = st.nextToken().trim();
			try {
				bounds[i] = Double.parseDouble(token);
			} catch (Exception e) {
				bounds[i] = -1;
			}
		}
		return bounds;
	}
}
