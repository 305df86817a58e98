package com.eg;

public class EgUtils {
}
