package com.eg;

public class EgTraceRoute {
}
