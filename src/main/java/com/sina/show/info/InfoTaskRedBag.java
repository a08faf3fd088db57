/*
 * Task subclass that adds an int boonId for a red bag task.
 */
package com.sina.show.info;

public class InfoTaskRedBag extends InfoTask {
	public int boonId;
}
