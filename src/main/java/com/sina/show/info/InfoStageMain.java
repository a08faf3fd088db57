/*
 * Pairs a period string with a list of stage items; the list stays null until setStageMainItemList
 * runs, and toString prints both, using the list's own toString for the items.
 */
package com.sina.show.info;

import java.util.ArrayList;

public class InfoStageMain {
	public static final String VAR_PERIOD = "period";
	private ArrayList<InfoStageMainItem> stageMainItemList;
	private String period;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public ArrayList<InfoStageMainItem> getStageMainItemList() {
		return stageMainItemList;
	}

	public void setStageMainItemList(
			ArrayList<InfoStageMainItem> stageMainItemList) {
		this.stageMainItemList = stageMainItemList;
	}

	@Override
	public String toString() {
		return "InfoStageMain [period=" + period + ", stageMainItemList="
				+ stageMainItemList + "]";
	}
}
