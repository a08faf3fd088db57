package norvitec.jkw;

/**
 * 敏感词过滤，方法体在 JKW 库中
 */
public class JKBaseKernel {

	/**
	 * 实例不带Java状态，只作为native调用的接收者
	 */
	public JKBaseKernel(){};

	/**
	 * 用内存中的词表检查
	 * @param strText 待检查文字
	 * @return 0 含非法词，非0 合法
	 */
	public native int isLegalWithinMem(String strText);

	/**
	 * 用词表文件检查
	 * @param strText 待检查文字
	 * @return 0 含非法词，非0 合法
	 */
	public native int isLegalWithinFile(String strText);
}
