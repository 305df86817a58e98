package com.eg;

import unnamed.GAppPid;

/**
 * Adds nothing to GAppPid.
 */
public class EgAppPid extends GAppPid
{

}
