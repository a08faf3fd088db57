package norvitec.jmedia;

/**
 * 语音传输内核类，方法体在native库中
 */
public class JMedia {

	/**
	 * 实例不带Java状态，只作为native调用的接收者
	 */
	public JMedia(){};
}
