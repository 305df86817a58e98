/*
 * Turns a raw user-agent string into display values for device, OS, browser and browser version,
 * using the useragentutils library. The string is parsed once. Each extractor then takes the
 * parsed object and falls back to "Unknown" when that object is null or reading it throws.
 * getUserAgentDetails ties these together into one table.
 */
package com.eg.apm;

import eu.bitwalker.useragentutils.Browser;
import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;
import eu.bitwalker.useragentutils.Version;

import java.util.Hashtable;

public class UserAgentUtil {
	
	
	/**
	 * Returns null when parsing throws, and the warning is logged; each getter below then returns
	 * "Unknown".
	 */
	public static UserAgent getParsedUserAgent(String userAgent){
		   UserAgent userAgentObj = null;
			try{
				userAgentObj = UserAgent.parseUserAgentString(userAgent);
			}catch(Exception e){
				AgentStartupLogger.logger.warn("Exception while parsing UserAgent !!.. so set the default value...{} ", e);
			}
			return userAgentObj;
	 }
	
	 /**
	  * Uses the OS's device-type name and renames "Computer" to "Desktop" in any case, so a
	  * desktop agent yields "Desktop"; other type names pass through unchanged.
	  */
	 public static String getDevice(UserAgent userAgent) {
		String device = "Unknown";
		OperatingSystem osAgent;

		if (userAgent == null) {
			return device;
		}
		try {
			osAgent = userAgent.getOperatingSystem();
			if (osAgent != null) {
				device = osAgent.getDeviceType().getName();
				if (device.equalsIgnoreCase("Computer")) {
					device = "Desktop";
				}
			}
		
		} catch (Exception e) {
			AgentStartupLogger.logger.warn("Exception while getting device details !!.. so set the default value...{}", e);
		}
		
		return device;
	}

	/**
	 * Maps the library's OS name to a coarse family; the order of checks matters. iPhone and iPod
	 * are tested before the generic "phone" check, so an iPhone name becomes "iOS - iPhone", not a
	 * mobile Windows value.
	 */
	public static String getOs(UserAgent userAgent) {
		String os = "Unknown";
		OperatingSystem osAgent = null;

		if (userAgent == null) {
		
			return os;
		}
		try {

			osAgent = userAgent.getOperatingSystem();
			if (osAgent != null){
				os = osAgent.getName();
				String osLrCase = os.toLowerCase();
				if (osLrCase.indexOf("iphone") > -1 || osLrCase.indexOf("ipod") > -1) {
					os = "iOS - iPhone";
				} else if (osLrCase.indexOf("ipad") > -1) {
					os = "iOS - iPad";
				} else if (osLrCase.indexOf("phone") > -1) {
					if (osLrCase.indexOf("win") > -1
							|| os.indexOf("windows") > -1) {
						os = "Windows Mobile";
					}
				} else if (osLrCase.indexOf("win") > -1
						|| os.indexOf("windows") > -1) {
					os = "Windows";
				} else if (osLrCase.indexOf("mac") > -1) {
					os = "Mac";
				} else if (osLrCase.indexOf("android") > -1) {
					os = "Android";
				}
			}

		} catch (Exception e) {
			AgentStartupLogger.logger.warn("Exception while getting os details !!.. so set the default value...{}", e);
		}		
		
		return os;
	}

	/**
	 * Returns the browser's group name, not its exact entry, so different releases of one browser
	 * family all report the same value.
	 */
	public static String getBrowser(UserAgent userAgent) {
		String browser = "Unknown";
		Browser brwAgent = null;

		if (userAgent == null) {
			return browser;
		}

		try {
			brwAgent = userAgent.getBrowser();
			if (brwAgent != null) {
				browser = brwAgent.getGroup().getName();
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.warn("Exception while getting browser details !!.. so set the default value...{}", e);
		}		
		return browser;
	}
	
	/**
	 * Returns the version string the library parsed; it stays "Unknown" when no version was found.
	 */
	public static String getBrowserVersion(UserAgent userAgent) {
		String browserVersion = "Unknown";
		Version brwVersion = null;
	
		if (userAgent == null) {
			return browserVersion;
		}
	
		try {
			brwVersion = userAgent.getBrowserVersion();
			if (brwVersion != null) {
				browserVersion = brwVersion.getVersion();
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.warn("Exception while getting browser version details !!.. so set the default value...{}", e);
	
		}		
		return browserVersion;
	}
	
	/**
	 * Parses once and passes the same object to all four getters; the keys are DEVICE, OS, BROWSER
	 * and Browser_version, with that exact mixed case. For a null or unparseable string every
	 * value is "Unknown".
	 */
	public static Hashtable getUserAgentDetails(String userAgent){
		
		Hashtable userAgentDetails = new Hashtable();
		
		//parse user agent
		UserAgent userAgentObj = getParsedUserAgent(userAgent); 
		
		userAgentDetails.put("DEVICE",getDevice(userAgentObj));
		userAgentDetails.put("OS",getOs(userAgentObj));
		userAgentDetails.put("BROWSER",getBrowser(userAgentObj));
		userAgentDetails.put("Browser_version",getBrowserVersion(userAgentObj));
		return userAgentDetails;
	}
}
