package norvitec.jomg;

import norvitec.iroom.IOBaseProcess;
import norvitec.iroom.IOMGProcess;

/**
 * 大厅(OMG)内核的C++调用接口类，方法体在 OMGKernel 库中。
 */
public class JOMGKernel {

	/**
	 * 构造时不做任何事，须先调用 initOMGProcess 传入回调对象
	 */
	public JOMGKernel(){};

	/**
	 * 创建大厅的Process对象
	 * @param iOMGProcess 新任务事件通知
	 * @param iOBaseProcess 登录、用户信息、收藏房间等回调
	 */
	public native void initOMGProcess(IOMGProcess iOMGProcess, IOBaseProcess iOBaseProcess);

	/**
	 * 执行C++有关转发请求的消息队列，回调在其中送达
	 */
	public native void solveTask();
}
