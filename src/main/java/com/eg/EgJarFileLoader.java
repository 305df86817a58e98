package com.eg;

public class EgJarFileLoader {
}
