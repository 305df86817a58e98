package com.eg;

public class EgJavaHome {
}
