package com.eg;

public class EgMaintenanceInfo {
}
