package com.eg;

public class EgConfigFilesSync {
}
