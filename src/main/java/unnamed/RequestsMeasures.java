/*
 * Holds 22 double measures for requests: ten counts and times split into total, slow, stalled,
 * error and healthy, the same ten again on an entry-point basis, and an SQL statement count and
 * time. Each field has a plain setter and getter with no checks, and any field never set reads as
 * 0.0. No rule ties the fields together, so a total need not equal the sum of its slow, stalled,
 * error and healthy parts unless callers keep it so.
 */
package unnamed;

/**
 Container class to store the data for separate request measures.
 */
public class RequestsMeasures {

	/**
	 * A count and its matching time are set separately, so nothing ensures the time belongs to the
	 * same set of requests.
	 */
	private double totalRequestCount;
	private double totalRequestTime;
	private double slowRequestCount;
	private double slowRequestTime;
	private double stalledRequestCount;
	private double stalledRequestTime;
	private double errorRequestCount;
	private double errorRequestTime;
	private double healthyRequestCount;
	private double healthyRequestTime;
	/**
	 * The SQL measures have no entry-point twin.
	 */
	private double totalSQLcount;
	private double sqlStatementTime;
	/*
	* Measures on entry point basis
	*/
	private double entryPointTotalRequestCount;
	/**
	 * The entry-point fields are set on their own and not derived from the overall fields above.
	 */
	private double entryPointTotalRequestTime;
	private double entryPointSlowRequestCount;
	private double entryPointSlowRequestTime;
	private double entryPointStalledRequestCount;
	private double entryPointStalledRequestTime;
	private double entryPointErrorRequestCount;
	private double entryPointErrorRequestTime;
	private double entryPointHealthyRequestCount;
	private double entryPointHealthyRequestTime;

	/**
	 * Setters accept any double, including negatives or NaN, and store it unchanged.
	 */
	public void setTotalRequestCount(double totalRequestCount) {
		this.totalRequestCount = totalRequestCount;
	}

	public void setTotalRequestTime(double totalRequestTime) {
		this.totalRequestTime = totalRequestTime;
	}

	public void setSlowRequestCount(double slowRequestCount) {
		this.slowRequestCount = slowRequestCount;
	}

	public void setSlowRequestTime(double slowRequestTime) {
		this.slowRequestTime = slowRequestTime;
	}

	public void setStalledRequestCount(double stalledRequestCount) {
		this.stalledRequestCount = stalledRequestCount;
	}

	public void setStalledRequestTime(double stalledRequestTime) {
		this.stalledRequestTime = stalledRequestTime;
	}

	public void setErrorRequestCount(double errorRequestCount) {
		this.errorRequestCount = errorRequestCount;
	}

	public void setErrorRequestTime(double errorRequestTime) {
		this.errorRequestTime = errorRequestTime;
	}

	public void setHealthyRequestCount(double healthyRequestCount) {
		this.healthyRequestCount = healthyRequestCount;
	}

	public void setHealthyRequestTime(double healthyRequestTime) {
		this.healthyRequestTime = healthyRequestTime;
	}

	public void setTotalSQLcount(double totalSQLcount) {
		this.totalSQLcount = totalSQLcount;
	}

	/**
	 * The accessor pair for this field is spelled with a lowercase s, setsqlStatementTime and
	 * getsqlStatementTime, so callers must use exactly these names.
	 */
	public void setsqlStatementTime(double sqlStatementTime) {
		this.sqlStatementTime = sqlStatementTime;
	}
	/*
	* Measures on entry point basis
	*/

	public void setEntryPointTotalRequestCount(double entryPointTotalRequestCount) {
		this.entryPointTotalRequestCount = entryPointTotalRequestCount;
	}

	public void setEntryPointTotalRequestTime(double entryPointTotalRequestTime) {
		this.entryPointTotalRequestTime = entryPointTotalRequestTime;
	}

	public void setEntryPointSlowRequestCount(double entryPointSlowRequestCount) {
		this.entryPointSlowRequestCount = entryPointSlowRequestCount;
	}

	public void setEntryPointSlowRequestTime(double entryPointSlowRequestTime) {
		this.entryPointSlowRequestTime = entryPointSlowRequestTime;
	}

	public void setEntryPointStalledRequestCount(double entryPointStalledRequestCount) {
		this.entryPointStalledRequestCount = entryPointStalledRequestCount;
	}

	public void setEntryPointStalledRequestTime(double entryPointStalledRequestTime) {
		this.entryPointStalledRequestTime = entryPointStalledRequestTime;
	}

	public void setEntryPointErrorRequestCount(double entryPointErrorRequestCount) {
		this.entryPointErrorRequestCount = entryPointErrorRequestCount;
	}

	public void setEntryPointErrorRequestTime(double entryPointErrorRequestTime) {
		this.entryPointErrorRequestTime = entryPointErrorRequestTime;
	}

	public void setEntryPointHealthyRequestCount(double entryPointHealthyRequestCount) {
		this.entryPointHealthyRequestCount = entryPointHealthyRequestCount;
	}

	public void setEntryPointHealthyRequestTime(double entryPointHealthyRequestTime) {
		this.entryPointHealthyRequestTime = entryPointHealthyRequestTime;
	}

	/**
	 * Getters return the last value stored, or 0.0 if nothing was set.
	 */
	public double getTotalRequestCount() {
		return totalRequestCount;
	}

	public double getTotalRequestTime() {
		return totalRequestTime;
	}

	public double getSlowRequestCount() {
		return slowRequestCount;
	}

	public double getSlowRequestTime() {
		return slowRequestTime;
	}

	public double getStalledRequestCount() {
		return stalledRequestCount;
	}

	public double getStalledRequestTime() {
		return stalledRequestTime;
	}

	public double getErrorRequestCount() {
		return errorRequestCount;
	}

	public double getErrorRequestTime() {
		return errorRequestTime;
	}

	public double getHealthyRequestCount() {
		return healthyRequestCount;
	}

	public double getHealthyRequestTime() {
		return healthyRequestTime;
	}

	public double getTotalSQLcount() {
		return totalSQLcount;
	}

	/**
	 * Read with getsqlStatementTime, the lowercase-s name paired with its setter.
	 */
	public double getsqlStatementTime() {
		return sqlStatementTime;
	}
	/*
	* Measures on entry point basis
	*/

	public double getEntryPointTotalRequestCount() {
		// Entry-point getters, like the overall ones, do no arithmetic on the stored values.
		return entryPointTotalRequestCount;
	}

	public double getEntryPointTotalRequestTime() {
		return entryPointTotalRequestTime;
	}

	public double getEntryPointSlowRequestCount() {
		return entryPointSlowRequestCount;
	}

	public double getEntryPointSlowRequestTime() {
		return entryPointSlowRequestTime;
	}

	public double getEntryPointStalledRequestCount() {
		return entryPointStalledRequestCount;
	}

	public double getEntryPointStalledRequestTime() {
		return entryPointStalledRequestTime;
	}

	public double getEntryPointErrorRequestCount() {
		return entryPointErrorRequestCount;
	}

	public double getEntryPointErrorRequestTime() {
		return entryPointErrorRequestTime;
	}

	public double getEntryPointHealthyRequestCount() {
		return entryPointHealthyRequestCount;
	}

	public double getEntryPointHealthyRequestTime() {
		return entryPointHealthyRequestTime;
	}

}
