/*
 * Receives MPS notifications from the room SDK, logs the encoding byte and the payload, and hands
 * both unchanged to the OBaseProcessCallback stored on the shared instance; without one, the
 * notification is only logged.
 */
package com.sina.show.sroom;

import com.sina.show.callback.OBaseProcessCallback;
import com.sina.show.util.UtilLog;

import norvitec.iroom.IMpsProcess;

public class MpsProcess implements IMpsProcess{
	private final static String TAG = MpsProcess.class.getSimpleName();
	private static MpsProcess mpsProcess = null;

	private MpsProcess(){
	}

	public static MpsProcess getInstance(){
		if( mpsProcess == null ){
			mpsProcess = new MpsProcess();
		}
		return mpsProcess;
	}

	public OBaseProcessCallback _oBaseProcessCallback;

	@Override
	public void onMpsNotify(byte u8MsgEncoding,String fpDataBuf){
		UtilLog.log(TAG, "MPS通知[Method]MpsProcess.onMpsNotify, params[u8MsgEncoding="+u8MsgEncoding+",fpDataBuf="+fpDataBuf+"]");
		if( _oBaseProcessCallback != null ){
			_oBaseProcessCallback.onMpsNotify(u8MsgEncoding, fpDataBuf);
		}
	}

}
