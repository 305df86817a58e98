package com.eg;

public class EgInstallInfo {
}
