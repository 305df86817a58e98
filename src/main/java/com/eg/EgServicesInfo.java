package com.eg;

public class EgServicesInfo {
}
