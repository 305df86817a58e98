package com.eg;

public class EgDateInfo {
}
