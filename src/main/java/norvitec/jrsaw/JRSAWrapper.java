package norvitec.jrsaw;

/**
 * RSA加密，方法体在 RSAWrapper 库中(依赖 crypto、ssl)
 */
public class JRSAWrapper {

	/**
	 * 实例不带Java状态，只作为native调用的接收者
	 */
	public JRSAWrapper(){};

	/**
	 * 用公钥文件加密
	 * @param strPubKeyFile 公钥文件路径(PEM)
	 * @param strSrc 原文
	 * @return Base64编码的密文，失败返回 null
	 */
	public native String RSAEncrypt(String strPubKeyFile, String strSrc);
}
