package com.eg.jtm;

public class BTMConstants {
}
