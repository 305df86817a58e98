package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;


/**
 * Collects real-user timing totals and counts; each time getter returns the total divided by a
 * request count, rounded to a whole number. The "set" methods for times and counts add to a
 * running total rather than replace it.
 */
public class RUMSummaryData
{
	private double totalPageLoadTime =0.0D;
	private double totalFrontEndTime =0.0D;
	private double totalDocumentReadyTime =0.0D;
	private double firstByteTime = 0.0D;
	private double responseAvailableTime =0.0D;
	private double totalRequest = 0.0D;
	private double totalPageIFrameRequest = 0.0D;
	private double totalSSLRequest = 0.0D;
	private double totalDNSLookUpTime = 0.0D;
	private double totalTCPConnectionTime = 0.0D;
	private double normalRequestCount = 0.0D;
	private double satisfiedRequestCount = 0.0D;
	private double slowRequest = 0.0D;
	private double frustratedRequest = 0.0D;
	private double toleratedRequest = 0.0D;
	private double errorRequest = 0.0D;
	private double networkTime = 0.0D;
	private double domProcessingTime = 0.0D;
	private double domDownloadTime = 0.0D;
	private double pageRenderingTime = 0.0D;
	private double slowPercentage = 0.0D;
	private double errorPercentage = 0.0D;
	private double normalPercentage = 0.0D;
	private double totalSslHandshakeTime = 0.0D;
	private double totalAppCacheTime = 0.0D;
	private double totalRedirectionTime = 0.0D;
	private double totalBrowserWaitTime = 0.0D;
	private double totalBrowserInitialReqTime = 0.0D;
	private HashSet sessionList = new HashSet();
	private Set uniqueIPSet = new HashSet();
	private ArrayList RUMData = new ArrayList();
	private ArrayList ddDataList = new ArrayList();
	private ArrayList rscDataList = new ArrayList();
	private ArrayList errDataList = new ArrayList();
	private double requestPerMinute = 0.0D;
	/**
	 * Formats percentages to at most one decimal place, so 1 slow out of 3 requests gives
	 * 33.333... and is formatted as "33.3".
	 */
	DecimalFormat formatter = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US));
	

/** Adds a DC data list to the collected DC data */
public void setDDData(ArrayList ddList)
{
	// Appends the whole list as one element, so the result is a list of lists.
	ddDataList.add(ddList);
}

/** Get the list of DC data */
public ArrayList getDDDataList()
{
	// Returns the live list, not a copy, so callers' changes show up here.
	return ddDataList;
}

/** Adds a resource DC data list to the collected resource data */
public void setDDResourceData(ArrayList ddList)
{
	rscDataList.add(ddList);
}

/** Get the list of resource DC data */
public ArrayList getDDResourceData()
{
	return rscDataList;
}
public void setDDErrorData(ArrayList allErrorDDList)
{
	// Unlike the other DC setters, this replaces the error list instead of appending to it.
	errDataList = allErrorDDList;
}


/** Get the list of error DC data */
public ArrayList getDDErrorData()
{
	return errDataList;
}
	
	/** Adds to the request count */
	public void setRequestCount(double count)
	{
		// Adds to the running total, so calling this twice with 5 gives 10. Every average that
		// divides by totalRequest depends on this count.
		this.totalRequest = this.totalRequest + count;
	}
	
	/** Returns the request count */
	public Double getRequestCount()
	{
		return new Double(totalRequest);
	}

	/** Adds to the page/iFrame request count */
	public void setPageIFrameRequestCount(double count)
	{
		this.totalPageIFrameRequest = this.totalPageIFrameRequest + count;
	}
	
	/** Returns the iFrame request count */
	public Double getPageIFrameRequestCount()
	{
		return new Double(totalPageIFrameRequest);
	}

	/** Stores the page load time */
	public void setPageLoadTime(Double time)
	{
		// A null argument throws NullPointerException when unboxed.
		double pageLoadTime = time.doubleValue();
		
		this.totalPageLoadTime = this.totalPageLoadTime + pageLoadTime;
	}
	
	/** Returns the average page load time */
	public Double getAveragePageLoadTime()
	{
		double averagePageLoadTime = 0.0D;
		
		try
		{
			// Dividing doubles by zero does not throw, so this catch never runs for zero requests.
			// A zero total over zero requests gives NaN and Math.round gives 0. A non-zero total
			// over zero requests gives Infinity and Math.round gives Long.MAX_VALUE.
			averagePageLoadTime = totalPageLoadTime / this.totalRequest;
		}
		catch(Exception ex)
		{}
		
		// Math.round returns a long, so the average loses its fraction: 1234.5 becomes 1235.0.
		return new Double(Math.round(averagePageLoadTime));
	}
	

	/** Stores the front end time */
	public void setFrontEndTime(Double time)
	{
		double frontEndTime = time.doubleValue();
		
		this.totalFrontEndTime = this.totalFrontEndTime + frontEndTime;
	}
	
	/** Returns the average front end time */
	public Double getAverageFrontEndTime()
	{
		double averageFrontEndTime = 0.0D;
		
		try
		{
			averageFrontEndTime = totalFrontEndTime / this.totalRequest;
		}
		catch(Exception ex)
		{}
		
		return new Double(Math.round(averageFrontEndTime));
	}

	/** Store the document ready time */
	public void setDocumentReadyTime(Double time)
	{
		double docReadyTime = time.doubleValue();
		
		this.totalDocumentReadyTime = this.totalDocumentReadyTime + docReadyTime;
	}
	
	/** Returns the average document ready time */
	public Double getAverageDocumentReadyTime()
	{
		double averageDocumentReadyTime = 0.0D;
		
		try
		{
			averageDocumentReadyTime = totalDocumentReadyTime / this.totalRequest;
		}
		catch(Exception ex)
		{}
		
		return new Double(Math.round(averageDocumentReadyTime));
	}

	/** Stores the normal request count */
	public void setNormalRequestCount(double normalRequestCount)
	{
		this.normalRequestCount = this.normalRequestCount + normalRequestCount;
	}

	/** Returns the normal request count */
	public Double getNormalRequestCount()
	{
		return new Double(normalRequestCount);
	}

	/** Sets the slow request count */
	public void setSlowRequestCount(double count)
	{
		this.slowRequest = this.slowRequest + count;
	}
	
	/** Returns the slow request count */
	public Double getSlowRequestCount()
	{
		return new Double(slowRequest);
	}

	/** Sets the error request count */
	public void setErrorRequestCount(double count)
	{
		this.errorRequest = this.errorRequest + count;
	}
	
	/** Returns the error request count */
	public Double getErrorRequestCount()
	{
		return new Double(errorRequest);
	}

	/** Sets the satisfied request count */
	public void setSatisfiedRequestCount(double count)
	{
		this.satisfiedRequestCount = this.satisfiedRequestCount + count;
	}
	
	/** Returns the satisfied request count */
	public Double getSatisfiedRequestCount()
	{
		return new Double(satisfiedRequestCount);
	}

	/** Sets the Frustrated Request cout */
	public void setFrustratedRequestCount(double count)
	{
		this.frustratedRequest = this.frustratedRequest + count;
	}

	/** Sets the Tolerated Request count */
	public void setToleratedRequestCount(double count)
	{
		this.toleratedRequest = this.toleratedRequest + count;
	}
	
	/** Returns the Tolerated request count */
	public Double getToleratedRequestCount()
	{
		return new Double(toleratedRequest);
	}
	

	/** Returns the Frustrated Request count */
	public Double getFrustratedRequestCount()
	{
		return new Double(frustratedRequest);
	}

	/** Stores the time taken to arrive the first byte */
	public void setFirstByteTime(Double time)
	{
		double byteTime = time.doubleValue();
		firstByteTime = firstByteTime + byteTime;
	}

	/** Returns the average first byte time */
	public Double getAverageFirstByteTime()
	{
		double averageFirstByteTime = 0.0D;
		try
		{
			averageFirstByteTime = firstByteTime / this.totalRequest;
		}
		catch(Exception ex)
		{}

		return new Double(Math.round(averageFirstByteTime));
	}

	/** Stores the server response available time */
	public void setResponseAvailableTime(Double time)
	{
		double responseTime = time.doubleValue();
		responseAvailableTime = responseAvailableTime + responseTime;
	}

	/** Returns the average server response available time */
	public Double getAverageResponseAvailableTime()
	{
		double averageResponseAvailableTime = 0.0D;
		try
		{
			averageResponseAvailableTime = responseAvailableTime / this.totalRequest;
		}
		catch(Exception ex)
		{}

		return new Double(Math.round(averageResponseAvailableTime));
	}

	/** Store the server network time */
	public void setNetworkTime(Double time)
	{
		double serverNetworkTime = time.doubleValue();
		this.networkTime = this.networkTime + serverNetworkTime;
	}
	
	/** Returns the average server network time */
	public Double getAverageNetworkTime()
	{
		double averageNetworkTime = 0.0D;
		
		try
		{
			averageNetworkTime = this.networkTime / this.totalRequest;
		}
		catch(Exception ex)
		{}
		return new Double(Math.round(averageNetworkTime));
	}

	/** Store the dom processing time */
	public void setDomProcessingTime(Double time)
	{
		// The value added is the DOM processing time, despite the local name.
		double serverNetworkTime = time.doubleValue();
		domProcessingTime = domProcessingTime + serverNetworkTime;
	}
		
	/** Returns the average dom processing time */
	public Double getDomProcessingTime()
	{
		// Named like a plain getter, but returns the average over totalRequest.
		double averageDomProcessingTime = 0.0D;
		
		try
		{
			averageDomProcessingTime = domProcessingTime / this.totalRequest;
		}
		catch(Exception ex)
		{}
		return new Double(Math.round(averageDomProcessingTime));
	}

	/** Store the dom download time */
	public void setDomDownloadTime(Double time)
	{
		double domDownloadTime = time.doubleValue();
		
		this.domDownloadTime = this.domDownloadTime + domDownloadTime;
	}
		
	/** Returns the average dom download time */
	public Double getDomDownloadTime()
	{
		double averageDomDownloadTime = 0.0D;
		
		try
		{
			averageDomDownloadTime = domDownloadTime / this.totalRequest;
		}
		catch(Exception ex)
		{}
		return new Double(Math.round(averageDomDownloadTime));
	}

	/** Store the page rendering time */
	public void setPageRenderingTime(Double time)
	{
		// The value added is the page rendering time, despite the local name.
		double domDownloadTime = time.doubleValue();
		
		this.pageRenderingTime = this.pageRenderingTime + domDownloadTime;
	}
	
	/** Returns the average page rendering time */
	public Double getPageRenderingTime()
	{
		double averagePageRenderingTime = 0.0D;
		
		try
		{
			averagePageRenderingTime = pageRenderingTime / this.totalRequest;
			
		}
		catch(Exception ex)
		{}
		return new Double(Math.round(averagePageRenderingTime));
	}

	/** This method accepts a User Session value and stores it into sessionList */
	public void setUserSession(String session)
	{
		// Empty values, "-" and the text "null" in any case are not counted. Duplicates collapse
		// because this is a set.
		if(session != null && !session.equalsIgnoreCase("null") && session.length() != 0 && !session.equals("-"))
		{
			sessionList.add(session);
		}
	}

	/** Returns the total # of user session found in sessionList */
	public String getUserSession()
	{
		int session = sessionList.size();
		if(session == 0)
		{
			// An empty set is reported as "-5" rather than "0".
			session = -5;
		}
		String userSession = String.valueOf(session);
		return userSession;
	}

	/** Adds a measure to the RUM data list */
	public void setRUMData(RUMMeasureData data)
	{
		RUMData.add(data);
	}
	
	/** Returns the RUM data list */
	public ArrayList getRUMData()
	{
		return RUMData;
	}

	
	/** Stores the Slow Percentage */
	public void setSlowPercentage(Double slowPercentage)
	{
		// The argument is ignored; the percentage comes from the slow and total counts. Call this
		// only after all counts are added. With 0 requests the result is NaN or Infinity.
		this.slowPercentage = (this.slowRequest / this.totalRequest) * 100;
	}

	/** Returns the Slow Percentage */
	public Double getSlowPercentage()
	{
		// Rounds to one decimal before conversion, so 12.34 is returned as 12.3.
		return EgRUMBase.getDoubleValue(formatter.format(slowPercentage), new Double(0.0D));
	}

	/** Stores the Error Percentage */
	public void setErrorPercentage(Double errorPercentage)
	{
		// The argument is ignored; the percentage comes from the error and total counts, so call
		// this after the counts are final.
		this.errorPercentage = (this.errorRequest / this.totalRequest) * 100;
	}

	/** Returns the Error Percentage */
	public Double getErrorPercentage()
	{
		return EgRUMBase.getDoubleValue(formatter.format(errorPercentage), new Double(0.0D));
	}

	/** Stores the Normal Percentage */
	public void setNormalPercentage(double normalPercentage)
	{
		// The argument is ignored; the percentage comes from the normal and total counts, so call
		// this after the counts are final.
		this.normalPercentage = (this.normalRequestCount / this.totalRequest) * 100;
	}

	/** Returns the Normal Percentage */
	public Double getNormalPercentage()
	{
		return EgRUMBase.getDoubleValue(formatter.format(normalPercentage), new Double(0.0D));
	}
	
	/** Stores the request per minute */
	public void setRequestPerMinute(Double requestPerMinute)
	{
		// The argument is the divisor, not the rate: 120 requests with 4.0 passed gives 30.
		// Passing 0 gives Infinity.
		this.requestPerMinute = this.totalRequest / requestPerMinute;
	}
	
	public Double getRequestPerMinute()
	{
		// Rounds to a whole number; an Infinity rate becomes Long.MAX_VALUE.
		return new Double(Math.round(requestPerMinute));
	}

	/** Stores the TCP Connection time */
	public void setTCPConnectionTime(Double time)
	{
		// Negative values below -1 are skipped, but the request still counts toward totalRequest,
		// which lowers the average. A null argument throws NullPointerException.
		if(time>-1)
		{
			double TCPConnectionTime = time.doubleValue();
			totalTCPConnectionTime = totalTCPConnectionTime + TCPConnectionTime;
		}
	}
	
	/** Returns the TCP Connection time */
	public Double getTCPConnectionTime()
	{
		double averageTCPConnectionTime = 0.0D;
		try
		{
			averageTCPConnectionTime = totalTCPConnectionTime / this.totalRequest;
		}
		catch(Exception ex)
		{}

		return new Double(Math.round(averageTCPConnectionTime));
	}

	/** Stores the DNS LookUp time */
	public void setDNSLookUpTime(Double time)
	{
		// Same rule as TCP: values of -1 or below are not added, but the divisor is still
		// totalRequest.
		if(time>-1)
		{
			double DNSLookUpTime = time.doubleValue();
			totalDNSLookUpTime = totalDNSLookUpTime + DNSLookUpTime;
		}
	}
	
	/** Returns the DNS LookUp time */
	public Double getDNSLookUpTime()
	{
		double averageDNSLookUpTime = 0.0D;
		try
		{
			averageDNSLookUpTime = totalDNSLookUpTime / this.totalRequest;
		}
		catch(Exception ex)
		{}
		return new Double(Math.round(averageDNSLookUpTime));
	}

	/** Stores the SSL handshake time */
	public void setSslHandshakeTime(Double currentSslHandshakeTime)
	{
		// Only here does a separate counter grow with each accepted sample, so the SSL average is
		// taken over SSL requests only.
		if(currentSslHandshakeTime>-1)
		{
			totalSslHandshakeTime = totalSslHandshakeTime + currentSslHandshakeTime;
			// Counts the samples that passed the check above; this count is the divisor in
			// getAverageSslHandshakeTime.
			totalSSLRequest++;
		}
	}
	
	/** Returns the average SSL handshake time */
	public Double getAverageSslHandshakeTime()
	{
		double averageSslHandShakeTime = 0.0D;
		try
		{
			// The guard keeps the average at 0 when no samples or only zero times were added. This
			// avoids NaN.
			if ((totalSslHandshakeTime > 0) && (totalSSLRequest > 0)) {
				averageSslHandShakeTime = totalSslHandshakeTime / totalSSLRequest;
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.debug("Exception occured while calculating AverageSslHandshakeTime in RUMSummaryData. " + " totalSslHandshakeTime:" + totalSslHandshakeTime + " totalRequest:" + this.totalRequest);
		}
		return new Double(Math.round(averageSslHandShakeTime));
	}

	/** Stores the AppCache Time */
	public void setAppCacheTime(Double currentAppCacheTime)
	{
		// Only positive times are added, so zeros and negatives are dropped. A null argument
		// throws NullPointerException.
		if(currentAppCacheTime>0)
		{
			totalAppCacheTime = totalAppCacheTime + currentAppCacheTime;
			
		}
	}
	
	/** Returns the App Cache time */
	public Double getAverageAppCacheTime()
	{
		double averageAppCacheTime = 0.0D;
		try
		{
			// Averaged over page/iFrame requests, not over all requests; this gives 0 when either
			// total is zero.
			if ((totalAppCacheTime > 0) && (totalPageIFrameRequest > 0)) {
				averageAppCacheTime = totalAppCacheTime / totalPageIFrameRequest;
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.debug("Exception occured while calculating AverageAppCacheTime in RUMSummaryData. " + " totalAppCacheTime:" + totalAppCacheTime + " totalRequest:" + this.totalRequest);
		}
		return new Double(Math.round(averageAppCacheTime));
	}
	
	/** Stores the Redirection Time */
	public void setRedirectionTime(Double currentRedirectionTime)
	{
		// Only positive times are added.
		if(currentRedirectionTime>0)
		{
			totalRedirectionTime = totalRedirectionTime + currentRedirectionTime;
			
		}
	}
	
	/** Returns the Redirection Time */
	public Double getAverageRedirectionTime()
	{
		double averageRedirectionTime = 0.0D;
		try
		{
			// The divisor is the page/iFrame count. For example, 300 ms over 3 page requests gives
			// 100.
			if ((totalRedirectionTime > 0) && (totalPageIFrameRequest > 0)) {
				averageRedirectionTime = totalRedirectionTime / totalPageIFrameRequest;
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.debug("Exception occured while calculating AverageRedirectionTime in RUMSummaryData. " + " totalRedirectionTime:" + totalRedirectionTime + " totalRequest:" + this.totalRequest);
		}
		return new Double(Math.round(averageRedirectionTime));
	}

	/** Stores the BrowserWaitTime */
	public void setBrowserWaitTime(Double currentBrowserWaitTime)
	{
		// Only positive times are added.
		if(currentBrowserWaitTime>0)
		{
			totalBrowserWaitTime = totalBrowserWaitTime + currentBrowserWaitTime;
			
		}
	}
	
	/** Returns the BrowserWaitTime */
	public Double getAverageBrowserWaitTime()
	{
		double averageBrowserWaitTime = 0.0D;
		try
		{
			// The divisor is the page/iFrame count; this gives 0 when either total is zero.
			if ((totalBrowserWaitTime > 0) && (totalPageIFrameRequest > 0)) {
				averageBrowserWaitTime = totalBrowserWaitTime / totalPageIFrameRequest;
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.debug("Exception occured while calculating AverageBrowserWaitTime in RUMSummaryData. " + " totalBrowserWaitTime:" + totalBrowserWaitTime + " totalRequest:" + this.totalRequest);
		}
		return new Double(Math.round(averageBrowserWaitTime));
	}

	/** Stores the BrowserInitialReqTime */
	public void setBrowserInitialReqTime(Double currentBrowserInitialReqTime)
	{
		// Only positive times are added.
		if(currentBrowserInitialReqTime>0)
		{
			totalBrowserInitialReqTime = totalBrowserInitialReqTime + currentBrowserInitialReqTime;
			
		}
	}
	
	/** Returns the BrowserInitialReqTime */
	public Double getAverageBrowserInitialReqTime()
	{
		double averageBrowserInitialReqTime = 0.0D;
		try
		{
			// The divisor is the page/iFrame count; this gives 0 when either total is zero.
			if ((totalBrowserInitialReqTime > 0) && (totalPageIFrameRequest > 0)) {
				averageBrowserInitialReqTime = totalBrowserInitialReqTime / totalPageIFrameRequest;
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.debug("Exception occured while calculating AverageBrowserInitialReqTime in RUMSummaryData. " + " totalBrowserInitialReqTime:" + totalBrowserInitialReqTime + " totalPageIFrameRequest:" + this.totalPageIFrameRequest);
		}
		return new Double(Math.round(averageBrowserInitialReqTime));
	}

	/** This method accepts the Unique IP Count value and stores it into uniqueIPSet */
	public void setUniqueIPCount(String ip)
	{
		try			
		{
			// Uses the same filter as user sessions: null, empty, "-" and "null" are skipped, and
			// duplicates collapse.
			if(ip != null && !ip.equalsIgnoreCase("null") && ip.length() != 0 && !ip.equals("-"))
			{
				uniqueIPSet.add(ip);
			}
		}
		catch(Exception ex)
		{
			EgRUMBase.logger.warn("RUMSummaryData - Exception while adding the UniqueIP"+ex.getMessage());
		}
	}

	/** Returns the total # of Unique IP found in uniqueIPSet */
	public String getUniqueIPCount()
	{
		// "-5" is the reply when no IPs were recorded, matching getUserSession.
		String uniqueIPsString = new String("-5");

		try
		{
			int uniqueIPs = uniqueIPSet.size();
			if(uniqueIPs!=0)
				uniqueIPsString = String.valueOf(uniqueIPs);
		}
		catch(Exception ex)
		{
			EgRUMBase.logger.warn("RUMSummaryData - Exception while computing Unique IP Count"+ex.getMessage());
		}

		return uniqueIPsString;
	}

}
