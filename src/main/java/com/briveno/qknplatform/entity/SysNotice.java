/*
 * Plain record of a system notice: a title and its body content.
 */
package com.briveno.qknplatform.entity;

public class SysNotice {
	public String title;
	public String content;
}
