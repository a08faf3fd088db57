/*
 * Task record whose identity is its taskId alone: ordering, equality and hashing all use only that
 * id, while the name, flags, bonus and page id are plain data.
 */
package com.sina.show.info;

public class InfoUserTask implements Comparable{
	
	/**
	 * Every field starts at 0 or the empty string, so the no-argument constructor yields a task
	 * with id 0.
	 */
	private int taskId=0;
	private String taskName="";
	private int isFinish=0;
	private int isAward=0;
	private int bonus=0;
	private int pageId=0; 
	
	public InfoUserTask() {
		super();
	}
	public InfoUserTask(int taskId, String taskName, int isFinish, int isAward, int bonus, int pageId) {
		super();
		this.taskId = taskId;
		this.taskName = taskName;
		this.isFinish = isFinish;
		this.isAward = isAward;
		this.bonus = bonus;
		this.pageId = pageId;
	}
	
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	/**
	 * Returns the stored int flag, not a boolean; the class gives its values no meaning.
	 */
	public int isFinish() {
		return isFinish;
	}
	public void setFinish(int isFinish) {
		this.isFinish = isFinish;
	}
	public int isAward() {
		return isAward;
	}
	public void setAward(int isAward) {
		this.isAward = isAward;
	}
	public int getBonus() {
		return bonus;
	}
	public void setBonus(int bonus) {
		this.bonus = bonus;
	}
	
	public int getPageId() {
		return pageId;
	}
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
	/**
	 * Sorts ascending by id: comparing id 3 with id 7 returns 3 - 7 = -4, so id 3 comes first.
	 */
	@Override
	public int compareTo(Object another) {
		
		InfoUserTask userTask = (InfoUserTask)another;
		
		return this.taskId - userTask.getTaskId();
	}
	
	/**
	 * Tasks with the same id are equal even if their names or flags differ.
	 */
	@Override
	public boolean equals(Object o)   
    {  
       InfoUserTask userTask = (InfoUserTask)o;
      return  this.taskId == userTask.getTaskId();
    }
	
	/**
	 * This matches equals, so a HashSet keeps one task per id.
	 */
	@Override
	public int hashCode() {
		return taskId;
	}
	
	@Override
	public String toString(){
		return "InfoUserTask [taskId=" + taskId + ", taskName=" + taskName
				+ ", isFinish=" + isFinish + ", isAward=" + isAward
				+ ", bonus=" + bonus + ", pageId=" + pageId+ "]";
	}
}
