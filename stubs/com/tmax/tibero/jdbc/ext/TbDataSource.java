// SKELETON
package com.tmax.tibero.jdbc.ext;

public class TbDataSource {
}
