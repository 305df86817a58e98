package unnamed;

import java.util.Comparator;

/**
 * Compares strings so that runs of digits compare by their numeric value and all other runs
 * compare as text, e.g. "0.2" comes before "0.10" and "node9" before "node10".
 */
public class AlphanumComparator implements Comparator
{
	private final boolean isDigit(char ch)
	{
		return ch >= '0' && ch <= '9';
	}

	/**
	 * Returns the run of digits or of non digits that starts at marker.
	 */
	private final String getChunk(String s, int slength, int marker)
	{
		StringBuffer chunk = new StringBuffer();
		char c = s.charAt(marker);
		chunk.append(c);
		marker++;
		if (isDigit(c))
		{
			while (marker < slength)
			{
				c = s.charAt(marker);
				if (!isDigit(c))
					break;
				chunk.append(c);
				marker++;
			}
		} else
		{
			while (marker < slength)
			{
				c = s.charAt(marker);
				if (isDigit(c))
					break;
				chunk.append(c);
				marker++;
			}
		}
		return chunk.toString();
	}

	public int compare(Object o1, Object o2)
	{
		if (o1 == null || o2 == null)
		{
			if (o1 == o2)
				return 0;
			return (o1 == null) ? -1 : 1;
		}
		String s1 = o1.toString();
		String s2 = o2.toString();

		int thisMarker = 0;
		int thatMarker = 0;
		int s1Length = s1.length();
		int s2Length = s2.length();

		while (thisMarker < s1Length && thatMarker < s2Length)
		{
			String thisChunk = getChunk(s1, s1Length, thisMarker);
			thisMarker += thisChunk.length();

			String thatChunk = getChunk(s2, s2Length, thatMarker);
			thatMarker += thatChunk.length();

			int result = 0;
			if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0)))
			{
				// Leading zeros are dropped so that the longer run is the larger number.
				String thisNum = stripZeros(thisChunk);
				String thatNum = stripZeros(thatChunk);
				result = thisNum.length() - thatNum.length();
				if (result == 0)
				{
					result = thisNum.compareTo(thatNum);
				}
			} else
			{
				result = thisChunk.compareTo(thatChunk);
			}

			if (result != 0)
				return result;
		}

		return s1Length - s2Length;
	}

	private final String stripZeros(String num)
	{
		int i = 0;
		while (i < num.length() - 1 && num.charAt(i) == '0')
			i++;
		return num.substring(i);
	}
}
