package com.eg;

public class downloadJarFile {
}
