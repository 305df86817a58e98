package com.eg;

/**
 * Adds nothing to unnamed.EgAppPid.
 */
public class EgAppPid extends unnamed.EgAppPid
{

}
