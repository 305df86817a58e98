package com.eg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The agent's clock as the manager sees it.
 *
 * When the agent starts, the manager tells it its time and time zone (syncAgentToManager). The
 * difference between the manager's clock and this host's clock is kept, and the times the agent
 * reports are this host's time corrected by it, written in the manager's time zone as
 * "dd/MM/yyyy HH:mm:ss". Until the manager has answered, the correction is 0 and the zone is
 * this host's own. The "real" date and time zone are this host's own, uncorrected.
 */
public class EgDateInfo {

	public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
	public static final String US_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	/** This host's own time zone, as it was when the agent started. */
	private static final TimeZone realTimeZone = TimeZone.getDefault();
	/** Manager's time minus this host's time (msec). */
	private static long offset = 0;
	/** The manager's time zone. */
	private static TimeZone mgrTimeZone = realTimeZone;

	public EgDateInfo() {
	}

	/**
	 * Takes the manager's time (msec since 1970) and time zone. Returns false when either is
	 * missing, and the clock stays as it was.
	 */
	public boolean syncAgentToManager(Long mgrTime, TimeZone mgrZone) {
		if (mgrTime == null || mgrZone == null) return false;
		synchronized (EgDateInfo.class) {
			offset = mgrTime.longValue() - System.currentTimeMillis();
			mgrTimeZone = mgrZone;
		}
		System.out.println("[EgDateInfo] Clock set to the manager's: offset " + offset + " ms, zone " + mgrZone.getID());
		return true;
	}

	/** This host's clock minus the manager's (msec). */
	public long getTimeDiff() {
		return -offset;
	}

	/** This host's own time zone. */
	public static TimeZone getRealTimeZone() {
		return realTimeZone;
	}

	/** This host's own date and time, uncorrected. */
	public Date egetRealDate() {
		return new Date();
	}

	/*--------------------*/
	/* Times in msec      */
	/*--------------------*/

	/** The current time on the manager's clock (msec since 1970). */
	public long egetUTCDate() {
		return System.currentTimeMillis() + offset;
	}

	/** The current time: this host's own clock when real is set, else the manager's clock. */
	public long egetUTCDate(boolean real) {
		return real ? System.currentTimeMillis() : egetUTCDate();
	}

	/**
	 * The time (msec since 1970) of a date written in the manager's form, or of a text holding
	 * msec; the manager's current time when the text is neither.
	 */
	public long egetUTCDate(String date) {
		if (date != null) {
			String d = date.trim();
			try {
				return Long.parseLong(d);
			} catch (NumberFormatException e) {
			}
			try {
				return formatter(DATE_FORMAT).parse(d).getTime();
			} catch (ParseException e) {
			}
		}
		return egetUTCDate();
	}

	/*--------------------*/
	/* Times as text      */
	/*--------------------*/

	private static SimpleDateFormat formatter(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(mgrTimeZone);
		return f;
	}

	/** The current time on the manager's clock, in the manager's form. */
	public String egetDate() {
		return egetDate(egetUTCDate());
	}

	/** The current time in the manager's form: this host's own clock when real is set. */
	public String egetDate(boolean real) {
		return egetDate(egetUTCDate(real));
	}

	/** The given time (msec since 1970) in the manager's form. */
	public String egetDate(long time) {
		return formatter(DATE_FORMAT).format(new Date(time));
	}

	/** The given date in the manager's form. */
	public String egetDate(Date date) {
		if (date == null) return null;
		return egetDate(date.getTime());
	}

	/**
	 * A time given as msec or in the manager's form, written in the manager's form; null when
	 * the text is neither.
	 */
	public String egetDate(String date) {
		if (date == null) return null;
		String d = date.trim();
		try {
			return egetDate(Long.parseLong(d));
		} catch (NumberFormatException e) {
		}
		try {
			return egetDate(formatter(DATE_FORMAT).parse(d).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	/** A date taken on this host's clock, moved onto the manager's clock, in the manager's form. */
	public String egetMgrDate(Date date) {
		if (date == null) return null;
		return egetDate(date.getTime() + offset);
	}

	/** The current time on the manager's clock as MM/dd/yyyy HH:mm:ss. */
	public String egetDateUS() {
		return formatter(US_DATE_FORMAT).format(new Date(egetUTCDate()));
	}
}
