package com.eg;

public class EgManagersIniCommon {
}
