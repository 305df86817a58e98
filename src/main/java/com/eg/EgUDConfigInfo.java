package com.eg;

public class EgUDConfigInfo {
}
