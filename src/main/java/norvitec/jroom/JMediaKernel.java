package norvitec.jroom;

/**
 * 麦序与视讯请求，方法体在 SdkKernel 库中；回答经 IMediaProcess 送达
 */
public class JMediaKernel {

	/**
	 * 实例不带Java状态，只作为native调用的接收者
	 */
	public JMediaKernel(){};

	/**
	 * 申请上麦，回应 IMediaProcess.onApplyMicRs
	 */
	public native void applyMic();

	/**
	 * 申请观看VIP视频，回应 IMediaProcess.onApplyWatchVipRS
	 * @param i64DestUserID 麦上VIP用户ID
	 */
	public native void applyWatchVipRQ(long i64DestUserID);
}
