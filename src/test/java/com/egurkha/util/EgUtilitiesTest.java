package com.egurkha.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * getExecOutputLines runs real commands: [output lines, error lines], or null when the command
 * can't be started.
 */
public class EgUtilitiesTest
{
	@Test
	public void outputLinesOfARealCommand()
	{
		ArrayList result = EgUtilities.createInstance().getExecOutputLines("echo hello eG");
		assertNotNull(result);
		assertEquals(2, result.size());
		ArrayList out = (ArrayList) result.get(0);
		ArrayList err = (ArrayList) result.get(1);
		assertEquals(1, out.size());
		assertEquals("hello eG", out.get(0));
		assertEquals(0, err.size());
	}

	@Test
	public void failingCommandGivesItsErrorLines()
	{
		ArrayList result = EgUtilities.createInstance().getExecOutputLines("ls /no/such/dir/for/eg/test", 30L, "ls");
		assertNotNull(result);
		assertEquals(2, result.size());
		assertEquals(0, ((ArrayList) result.get(0)).size());
		ArrayList err = (ArrayList) result.get(1);
		assertTrue(err.size() > 0);
		assertTrue(((String) err.get(0)).indexOf("/no/such/dir/for/eg/test") >= 0);
	}

	@Test
	public void missingCommandGivesNull()
	{
		assertNull(EgUtilities.createInstance().getExecOutputLines("/no/such/program-eg-test"));
		assertNull(EgUtilities.createInstance().getCommandOutputLines("/no/such/program-eg-test"));
	}

	@Test
	public void commandOutlastingItsTimeoutIsKilled()
	{
		long start = System.currentTimeMillis();
		ArrayList result = EgUtilities.createInstance().getExecOutputLines("sleep 30", 1L, "sleep");
		assertTrue(System.currentTimeMillis() - start < 15000);
		assertNotNull(result);
		assertEquals(2, result.size());
	}

	@Test
	public void shellCommandLines()
	{
		ArrayList out = EgUtilities.createInstance().getCommandOutputLines("echo a; echo b | tr b c", true);
		assertNotNull(out);
		assertEquals(2, out.size());
		assertEquals("a", out.get(0));
		assertEquals("c", out.get(1));
	}
}
