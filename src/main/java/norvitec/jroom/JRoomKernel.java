/*
 * Declares native methods that have no Java bodies: one hands five process callback objects (SDK,
 * base, media, value-added, MPS) to native code, one passes the current user's profile fields, and
 * one runs the native forwarding task queue.
 */
package norvitec.jroom;

import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMediaProcess;
import norvitec.iroom.IMpsProcess;
import norvitec.iroom.ISdkProcess;
import norvitec.iroom.IValueAddedProcess;

/**
 * C++调用接口类
 */
public class JRoomKernel {
	 
	 public JRoomKernel(){};

    /**
     *	 在RoomManager中创建RoomProcess对象
     * @param iSdkPro
     * @param iBaseProcess
     * @param iMediaProcess
     * @param iValueProcess
     */
    public native void initRoomProcess(ISdkProcess iSdkPro, IBaseProcess iBaseProcess, IMediaProcess iMediaProcess,
                                       IValueAddedProcess iValueProcess, IMpsProcess iMpsPorocess);
  
    /**
     * With no Java body, every argument goes to native code as given, with no checks on the Java
     * side.
     */
    public native void initUserInfo(long userID, String strNickName, String strDesc, short usUserType, 
    		String pic, boolean bHermit,short usVersionNo);
    
    /**
     *	执行C++有关转发请求的消息队列
     */
    public native void solveTask();
}
