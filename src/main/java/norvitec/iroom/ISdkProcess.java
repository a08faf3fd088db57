/*
 * Carries no data; it only prompts the caller to run solveTask.
 */
package norvitec.iroom;

/**
 * 新任务事件通知(SDK模块)：房间内核有待处理的回调时调用，
 * 调用方随后在自己的线程上执行 JRoomKernel.solveTask()，回调在其中送达。
 */
public interface ISdkProcess {
	public void onNewTaskEvent();
}
