/*
 * Generic holder exposing one public list field of any element type.
 */
package com.briveno.qknplatform.entity;

import java.util.List;

public class DataList<T> {
	public List<T> list;
}
