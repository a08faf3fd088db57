package norvitec.jroom;

/**
 * MPS消息内核类；消息经 JRoomKernel.initRoomProcess 传入的 IMpsProcess 送达
 */
public class JMpsKernel {

	/**
	 * 实例不带Java状态，只作为native调用的接收者
	 */
	public JMpsKernel(){};
}
