package com.eg;

public class EgExternalInfo {
}
