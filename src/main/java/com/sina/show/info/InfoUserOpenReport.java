/*
 * Declares no members of its own, so it behaves exactly like InfoTask.
 */
package com.sina.show.info;

public class InfoUserOpenReport extends InfoTask{

}
