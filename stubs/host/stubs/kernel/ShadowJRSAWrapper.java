/*
 * Stand-in for the native side of norvitec.jrsaw.JRSAWrapper (libraries RSAWrapper, crypto, ssl)
 * under Robolectric: RSA/PKCS1 encryption with the public key file it is given, Base64 out.
 */
package stubs.kernel;

import norvitec.jrsaw.JRSAWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JRSAWrapper.class)
public class ShadowJRSAWrapper {

	@Implementation
	protected String RSAEncrypt(String strPubKeyFile, String strSrc) {
		return KernelServer.rsaEncrypt(strPubKeyFile, strSrc);
	}
}
