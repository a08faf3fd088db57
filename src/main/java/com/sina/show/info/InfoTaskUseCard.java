/*
 * Task subclass that adds hall, seg and boon ids, all as strings.
 */
package com.sina.show.info;

public class InfoTaskUseCard extends InfoTask {
	public String hallId;
	public String segId;
	public String boonId;
}
