package com.eg;

public class EgSetupInfo {
}
