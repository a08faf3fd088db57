/*
 * Issues the network requests behind an anchor's space page and reports each outcome to a caller's
 * Handler. Every public load or send method sets its own boolean flag to true and then starts a
 * new Thread on a private Runnable. That Runnable builds a parameter map, calls UtilHttp while its
 * flag stays true, parses the text with a UtilJSON method and posts the result under one of the
 * MSG_ codes. A parsed object or map travels in msg.obj, while a null parse or repeated null
 * replies produce the matching NODATA code. When Constant.isNetConnect is false a Runnable returns
 * at once and the Handler gets no message.
 */
package com.sina.show.bin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sina.show.activity.StageUserSpaceActivity;
import com.sina.show.info.InfoStageMain;
import com.sina.show.info.InfoStageSpaceLeaveMessage;
import com.sina.show.info.InfoStageSpaceLogDetail;
import com.sina.show.info.InfoStageSpaceLogDetailContent;
import com.sina.show.info.InfoStageSpaceMyAttention;
import com.sina.show.info.InfoStageSpacePersonalData;
import com.sina.show.info.InfoStageSpacePersonalDynamic;
import com.sina.show.info.InfoStageSpacePhotoDetail;
import com.sina.show.info.InfoStageSpacePhotoDetailList;
import com.sina.show.info.InfoStageSpaceSendRose;
import com.sina.show.info.InfoStageSpaceTaPhoto;
import com.sina.show.info.InfoStageSpaceTakeOrAdd;
import com.sina.show.info.InfoStageSpaceTakePositionQueryList;
import com.sina.show.info.InfoStageSpaceVisitors;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSina;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StageUserSpaceBin {

	/**
	 * Log tag passed to UtilLog by the anchor check and by sleep3S.
	 */
	private static final String TAG = StageUserSpaceBin.class.getSimpleName();
	// 处理"获取个人动态"的提示信息
	public static final int MSG_STAGE_USER_SPACE_PERSIONAL_DYNAMIC = 503;
	/**
	 * Like every NODATA code below, the dynamics worker sends this in two cases: the reply does
	 * not parse, or four requests in a row return null. The handler cannot tell those two cases
	 * apart by code alone.
	 */
	public static final int MSG_STAGE_USER_SPACE_PERSIONAL_DYNAMIC_NODATA = 611;
	// 处理"获取他的日志评论列表"的提示信息
	public static final int MSG_STAGE_USER_SPACE_TA_LOG_DETAIL = 613;
	/**
	 * Sent with no msg.obj; the log comment list itself arrives under
	 * MSG_STAGE_USER_SPACE_TA_LOG_DETAIL as an InfoStageSpaceLogDetail.
	 */
	public static final int MSG_STAGE_USER_SPACE_TA_LOG_DETAIL_NODATA = 614;
	// 处理"获取他的照片评论列表"的提示信息
	public static final int MSG_STAGE_USER_SPACE_TA_PHOTO_DETAIL = 611;
	/**
	 * Posted by PostStageTaPhotoDetailsThread with an InfoStageSpacePhotoDetail in msg.obj.
	 */
	public static final int MSG_STAGE_USER_SPACE_TA_PHOTO_DETAIL_NODATA = 612;
	// 处理"获取他的照片"的提示信息
	public static final int MSG_STAGE_USER_SPACE_PHOTOS = 501;
	/**
	 * Sent by PostStageUserPhotosThread with no object; the success code 501 carries an
	 * InfoStageSpaceTaPhoto.
	 */
	public static final int MSG_STAGE_USER_SPACE_PHOTOS_NODATA = 509;
	
	// 处理"主播检查"的提示信息
	public static final int MSG_ANCHOR_CHECK_SUC = 603;
	/**
	 * Sent by AnchorChecked after four lookups in a row return null.
	 */
	public static final int MSG_ANCHOR_CHECK_FAIL = 604;
	// 处理"获取最近访客"的提示信息
	public static final int MSG_STAGE_USER_SPACE_VISITORS = 502;
	/**
	 * The visitors success code carries an InfoStageSpaceVisitors; this code carries nothing.
	 */
	public static final int MSG_STAGE_USER_SPACE_VISITORS_NODATA = 605;
	// 处理"获取照片列表"的提示信息
	public static final int MSG_STAGE_USER_SPACE_PHOTO_DETAIL_LIST = 615;
	/**
	 * The photo-list success code carries an InfoStageSpacePhotoDetailList built from a single
	 * request of up to num 1000.
	 */
	public static final int MSG_STAGE_USER_SPACE_PHOTO_DETAIL_LIST_NODATA = 616;
	// 处理"获取我的关注"的提示信息
	public static final int MSG_STAGE_USER_SPACE_MY_ATTENTION = 507;
	/**
	 * The follows success code carries an InfoStageSpaceMyAttention.
	 */
	public static final int MSG_STAGE_USER_SPACE_MY_ATTENTION_NODATA = 608;
	// 处理"获取个人信息"的提示信息
	public static final int MSG_STAGE_USER_SPACE_PERSIONAL_DATA = 500;
	/**
	 * The profile success code carries an InfoStageSpacePersonalData.
	 */
	public static final int MSG_STAGE_USER_SPACE_PERSIONAL_NODATA = 508;
	// 处理"主播赞"的提示信息
	public static final int MSG_STAGE_USER_SPACE_PRAISE = 504;
	/**
	 * The praise success code carries the Map<String, String> returned by parseStageSpaceLikeData.
	 */
	public static final int MSG_STAGE_USER_SPACE_PRAISE_NODATA = 607;
	// 处理"获取排行榜"的提示信息
	public static final int MSG_STAGE_RANKING_PHOTOS_NET = 600;
	public static final int MSG_STAGE_RANKING_PHOTOS_FAIL = 601;
	public static final int MSG_STAGE_RANKING_PHOTOS_NODATA = 602;
	// 处理"主播关注"的提示信息
	public static final int MSG_STAGE_USER_SPACE_ATTENTION = 506;
	/**
	 * The follow success code carries the map from parseStageSpaceAttentionData. Cancelling a
	 * follow uses the same parser but reports under 648/649.
	 */
	public static final int MSG_STAGE_USER_SPACE_ATTENTION_NODATA = 606;
	// 处理"取消关注"的提示信息
	public static final int MSG_STAGE_USER_SPACE_CANNEL_ATTENTION = 648;
	/**
	 * Sent when the cancel reply fails to parse or after four null replies.
	 */
	public static final int MSG_STAGE_USER_SPACE_CANNEL_ATTENTION_NODATA = 649;
	// 处理"主播评论"的提示信息
	public static final int MSG_STAGE_USER_SPACE_COMMENT = 505;
	// 处理"获取空间留言"的提示信息
	public static final int MSG_STAGE_USER_SPACE_LEAVE_MESSAGE = 609;
	/**
	 * The guestbook success code carries an InfoStageSpaceLeaveMessage.
	 */
	public static final int MSG_STAGE_USER_SPACE_LEAVE_MESSAGE_NODATA = 610;
	// 处理"发送主播留言"的提示信息
	public static final int MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE = 624;
	/**
	 * Posting a guestbook message and replying to one both parse with
	 * parseStageSpaceSendLeaveMessage. Only the code (624/625 versus 628/629) tells the handler
	 * which action finished.
	 */
	public static final int MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE_NODATA = 625;
	// 处理"删除主播留言"的提示信息
	public static final int MSG_STAGE_USER_SPACE_DEL_LEAVE_MESSAGE = 626;
	/**
	 * Deleting a guestbook message, a photo comment and a log comment all parse with
	 * parseStageSpaceDelLeaveMessage. They differ only in the code posted.
	 */
	public static final int MSG_STAGE_USER_SPACE_DEL_LEAVE_MESSAGE_NODATA = 627;
	// 处理"回复留言"的提示信息
	public static final int MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE_REPLY = 628;
	/**
	 * Reply failures use this code, distinct from the plain post's 625, even though both go
	 * through the same parser.
	 */
	public static final int MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE_REPLY_NODATA = 629;
	// 处理"发送照片留言"的提示信息
	public static final int MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE = 630;
	/**
	 * Posting and replying to a photo comment both parse with parseStageSpaceSendPhotoMessage.
	 */
	public static final int MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE_NODATA = 631;
	// 处理"回复照片留言"的提示信息
	public static final int MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE_REPLY = 632;
	/**
	 * Sent by PostStageUserSendPhotoMessageReplyThread on a bad parse or after four null replies.
	 */
	public static final int MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE_REPLY_NODATA = 633;
	// 处理"删除照片留言"的提示信息
	public static final int MSG_STAGE_USER_SPACE_DEL_PHOTO_MESSAGE = 638;
	/**
	 * Sent by PostStageUserDelPhotoMessageThread, which deletes by comment id alone.
	 */
	public static final int MSG_STAGE_USER_SPACE_DEL_PHOTO_MESSAGE_NODATA = 639;
	// 处理"赞照片"的提示信息
	public static final int MSG_STAGE_USER_SPACE_PRAISE_PHOTO = 646;
	/**
	 * The photo praise success code carries the map from parseStageSpacePraisePhoto.
	 */
	public static final int MSG_STAGE_USER_SPACE_PRAISE_PHOTO_NODATA = 647;
	// 处理"发送日志留言"的提示信息
	public static final int MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE = 634;
	/**
	 * Posting and replying to a log comment both parse with parseStageSpaceSendLogMessage.
	 */
	public static final int MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE_NODATA = 635;
	// 处理"获取日志内容"的提示信息
	public static final int MSG_STAGE_USER_SPACE_GET_LOG_MESSAGE = 636;
	/**
	 * The log content success code carries an InfoStageSpaceLogDetailContent.
	 */
	public static final int MSG_STAGE_USER_SPACE_GET_LOG_MESSAGE_NODATA = 637;
	// 处理"删除日志"的提示信息
	public static final int MSG_STAGE_USER_SPACE_DEL_LOG_MESSAGE = 642;
	/**
	 * Sent by PostStageUserDelLogMessageThread, which deletes by comment id cid.
	 */
	public static final int MSG_STAGE_USER_SPACE_DEL_LOG_MESSAGE_NODATA = 643;
	// 处理"赞日志"的提示信息
	public static final int MSG_STAGE_USER_SPACE_PRAISE_LOG = 644;
	/**
	 * The log praise success code carries the map from parseStageSpacePraiseLog.
	 */
	public static final int MSG_STAGE_USER_SPACE_PRAISE_LOG_NODATA = 645;
	// 处理"回复日志留言"的提示信息
	public static final int MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE_REPLY = 640;
	/**
	 * Sent by PostStageUserSendLogMessageReplyThread when its reply fails to parse or never
	 * arrives.
	 */
	public static final int MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE_REPLY_NODATA = 641;
	// 主播_赠送玫瑰
	public static final int MSG_STAGE_USER_SPACE_SEND_ROSE = 622;
	/**
	 * The rose success code carries an InfoStageSpaceSendRose.
	 */
	public static final int MSG_STAGE_USER_SPACE_SEND_ROSE_NODATA = 623;
	// 主播_提交/追加抢位定单
	public static final int MSG_STAGE_USER_SPACE_TAKE_POSITION_OR_ADD = 620;
	/**
	 * The order success code carries an InfoStageSpaceTakeOrAdd. The failure constant is spelled
	 * ADDT and handlers must match it as spelled.
	 */
	public static final int MSG_STAGE_USER_SPACE_TAKE_POSITION_OR_ADDT_NODATA = 621;
	// 主播_获取排行榜
	public static final int MSG_STAGE_USER_SPACE_TAKE_POSITION_QUERY_LIST = 618;
	/**
	 * The query-list success code carries an InfoStageSpaceTakePositionQueryList.
	 */
	public static final int MSG_STAGE_USER_SPACE_TAKE_POSITION_QUERY_LIST_NODATA = 619;
	
	// 是否运行排行榜线程
	private boolean isRunningStageRankingData = true;
	// 是否运行主播--个人资料线程
	private boolean isRunningStageUserPersionData = true;
	// 是否运行主播--获取他的照片线程
	private boolean isRunningStageUserPhotos = true;
	// 是否运行主播--最近访客线程
	private boolean isRunningStageUserVisitors = true;
	// 是否运行___获取个人动态
	private boolean isRunningStageUserPersionalDynamic = true;
	// 是否运行主播---主播赞线程
	private boolean isRunningStageUserPraise = true;
	// 是否运行主播---主播评论线程
	private boolean isRunningStageUserComment = true;
	// 是否运行主播---主播关注线程
	private boolean isRunningStageUserAttention = true;
	// 是否运行主播---取消关注线程
	private boolean isRunningStageUserCannelAttention = true;
	// 是否运行主播---我的关注线程
	private boolean isRunningStageUserMyAttention = true;
	// 是否运行主播---获取空间留言线程
	private boolean isRunningStageUserLeaveMessage = true;
	// 是否运行主播---发送主播留言线程
	private boolean isRunningStageUserSendLeaveMessage = true;
	// 是否运行主播---回复空间留言线程
	private boolean isRunningStageUserSendLeaveMessageReply = true;
	// 是否运行主播---删除空间留言线程
	private boolean isRunningStageUserDelLeaveMessage = true;
	// 是否运行主播--_获取他的照片评论列表
	private boolean isRunningStageTaPhotoDetailsData = true;
	// 是否运行主播--_获取他的照片列表
	private boolean isRunningStagePhotoDetailsListData = true;
	// 是否运行主播--_获取他的日志评论列表
	private boolean isRunningStageTaLogDetailsData = true;
	// 主播_提交/追加抢位定单
	private boolean isRunningStageTakePositonOrAdd = true;
	// 主播_赠送玫瑰 线程
	private boolean isRunningStageTakeSendRose = true;
	// 主播_查询榜单
	private boolean isRunningStageTakePositonQueryList = true;
	// 主播检查 线程
	private boolean isAnchor;
	// 主播 发送照片评论
	private boolean isRunningStageUserSendPhotoMessage = true;
	// 主播 回复照片评论
	private boolean isRunningStageUserSendPhotoMessageReply = true;
	// 主播 删除照片评论
	private boolean isRunningStageUserDelPhotoMessage = true;
	// 主播 赞照片 线程
	private boolean isRunningStageUserPraisePhoto = true;
	// 主播 发送日志评论
	private boolean isRunningStageUserSendlogMessage = true;
	// 主播 回复日志评论
	private boolean isRunningStageUserSendlogMessageReply = true;
	// 主播 删除日志评论
	private boolean isRunningStageUserDellogMessage = true;
	// 主播 赞日志 线程
	private boolean isRunningStageUserPraiselog = true;
	// 主播 获取日志内容 线程
	private boolean isRunningStageUserGetlogMessageContent = true;
	
	
	// 线程--_取消关注
	public void loadStageCannelAttention(Handler handler){
		// The previous run left this flag false. Without re-arming it before the thread starts,
		// the new loop would exit at once and post nothing.
		isRunningStageUserCannelAttention = true;
		new Thread(new PostStageUserCannelAttentionThread(handler))
				.start();
	}
	
	// 线程--_获取日志内容
	public void loadStageGetLogMessage(Handler handler,String bid){
		// bid names the log whose content is fetched, and the result arrives as
		// MSG_STAGE_USER_SPACE_GET_LOG_MESSAGE. The flag is re-armed first for the same reason as
		// in every other starter here.
		isRunningStageUserGetlogMessageContent = true;
		new Thread(new PostStageUserGetLogMessageThread(handler,bid))
				.start();
	}
	
	// 线程--_发送日志评论
	public void loadStageSendLogMessage(Handler handler,String bid,String leavemsg){
		// bid picks the log and leavemsg is the comment text. The worker URL-encodes leavemsg
		// before posting, so leavemsg must not be null.
		isRunningStageUserSendlogMessage = true;
		new Thread(new PostStageUserSendLogMessageThread(handler,bid,leavemsg))
				.start();
	}
	// 线程--_回复日志评论
	public void loadStageSendLogMessageReply(Handler handler,String bid,String cid,String leavemsg){
		// cid is the log comment being answered and bid is the log it belongs to. All three
		// strings go into the POST form.
		isRunningStageUserSendlogMessageReply = true;
		new Thread(new PostStageUserSendLogMessageReplyThread(handler,bid,cid,leavemsg))
				.start();
	}
	// 线程--_赞日志
	public void loadStagePraiseLog(Handler handler,String bid){
		// Praises log bid. Each call sends a fresh request, and nothing here stops the same log
		// from being praised twice.
		isRunningStageUserPraiselog = true;
		new Thread(new PostStageUserPraiseLogThread(handler,bid))
				.start();
	}
	// 线程--_赞照片
	public void loadStagePraisePhoto(Handler handler,String aid){
		// aid is sent as the photo key for the praise request, together with the user id and the
		// encrypted password.
		isRunningStageUserPraisePhoto = true;
		new Thread(new PostStageUserPraisePhotoThread(handler,aid))
				.start();
	}
	// 线程--_删除日志评论
	public void loadStageDelLogMessage(Handler handler,String cid){
		// Deletes by cid alone; no log id is sent.
		isRunningStageUserDellogMessage = true;
		new Thread(new PostStageUserDelLogMessageThread(handler,cid))
				.start();
	}
	// 线程--_回复照片评论
	public void loadStageSendPhotoMessageReply(Handler handler,String aid,String cid,String leavemsg){
		// A reply needs both the photo key aid and the comment id cid being answered.
		isRunningStageUserSendPhotoMessageReply = true;
		new Thread(new PostStageUserSendPhotoMessageReplyThread(handler,aid,cid,leavemsg))
				.start();
	}
	// 线程--_发送照片评论
	public void loadStageSendPhotoMessage(Handler handler,String aid,String leavemsg){
		// aid picks the photo and leavemsg the comment text, which the worker URL-encodes.
		isRunningStageUserSendPhotoMessage = true;
		new Thread(new PostStageUserSendPhotoMessageThread(handler,aid,leavemsg))
				.start();
	}
	// 线程--_删除照片评论
	public void loadStageDelPhotoMessage(Handler handler,String cid){
		// Deletes a photo comment by cid with the user's credentials.
		isRunningStageUserDelPhotoMessage = true;
		new Thread(new PostStageUserDelPhotoMessageThread(handler,cid))
				.start();
	}
	
	// 线程--_回复空间留言
	public void loadStageSendLeaveMessageReply(Handler handler,String mid,String leavemsg){
		// mid is the guestbook message being answered. The space id is not a parameter; the worker
		// reads it from StageUserSpaceActivity.spaceMasterID.
		isRunningStageUserSendLeaveMessageReply = true;
		new Thread(new PostStageUserSendLeaveMessageReplyThread(handler,mid,leavemsg))
				.start();
	}
	
	// 线程--_发送空间留言
	public void loadStageSendLeaveMessage(Handler handler,String leavemsg){
		// Posts to whichever space id StageUserSpaceActivity.spaceMasterID holds when the worker
		// runs, not when this method is called.
		isRunningStageUserSendLeaveMessage = true;
		new Thread(new PostStageUserSendLeaveMessageThread(handler,leavemsg))
				.start();
	}
	
	// 线程--_删除空间留言
	public void loadStageDelLeaveMessage(Handler handler,String mid){
		// Starts PostStageUserSendDeleteMessageThread, which deletes guestbook message mid.
		isRunningStageUserDelLeaveMessage = true;
		new Thread(new PostStageUserSendDeleteMessageThread(handler,mid))
				.start();
	}
	// 线程--_主播赠送玫瑰
	public void loadStageTakePositionSendRose(Handler handler,String msg){
		// msg is posted unchanged as the "msg" form field next to encrypt=rsa, so the caller must
		// prepare it in the form the rose endpoint expects.
		isRunningStageTakeSendRose = true;
		new Thread(new StageTakePositionSendThread(handler,msg))
				.start();
	}
	
	// 线程--_主播_提交/追加抢位定单
	public void loadStageTakePositionOrAddData(Handler handler,String msg){
		// Same contract as the rose call: msg goes through as is, with the same fixed encrypt and
		// version fields.
		isRunningStageTakePositonOrAdd = true;
		new Thread(new StageTakePositionOrAddThread(handler,msg))
				.start();
	}
	
	// 线程--_主播_查询榜单
	public void loadStageTakePositionQueryListData(Handler handler){
		// Keyed only by the local user id; no space id is involved.
		isRunningStageTakePositonQueryList = true;
		new Thread(new StageTakePositionQueryListThread(handler))
				.start();
	}
	// 线程--_获取他的照片列表
	public void loadStagePhotoDetailsListData(Context context, Handler handler,String aid){
		// Fetches the photos of album aid in one request with idx 0 and num 1000, so there is no
		// paging offset to pass.
		isRunningStagePhotoDetailsListData = true;
		new Thread(new PostStagePhotoDetailsListThread(context, handler,aid))
				.start();
	}
	
	// 线程--_获取他的日志评论列表
	public void loadStageTaLogDetailsData(Handler handler,int count,String bid){
		// count is sent unchanged as idx, with num fixed at 20; bid names the log whose comments
		// are listed.
		isRunningStageTaLogDetailsData = true;
		new Thread(new PostStageTaLogDetailsThread(handler,count,bid))
				.start();
	}
	
	// 线程--_获取他的照片评论列表
	public void loadStageTaPhotoDetailsData(Context context, Handler handler,int count,String aid){
		// count is sent as idx with num 20, and aid names the photo whose comments are listed.
		isRunningStageTaPhotoDetailsData = true;
		new Thread(new PostStageTaPhotoDetailsThread(context, handler,count,aid))
				.start();
	}
	// 线程--_检查当前用户是否主播
	public void anchorCheck(Handler handler){
		// isAnchor is only the loop flag for this check and is true while a check is running. The
		// answer itself comes back in msg.obj.
		isAnchor = true;
		new Thread(new AnchorChecked(handler))
				.start();
	}
	// 线程--排行榜
	public void loadStageRankingData(Handler handler) {
		// Unlike the other workers, the ranking worker has no attempt limit. It keeps polling,
		// with a 2 s pause, until a reply parses.
		isRunningStageRankingData = true;
		new Thread(new PostStageRankingDataThread(handler))
				.start();
	}

	// 线程--_获取个人动态
	public void loadStageUserPersionalDynamic(Context context,
			Handler handler, int count) {
		// count goes out as idx with num 10, half the page size that the other list requests use.
		isRunningStageUserPersionalDynamic = true;
		new Thread(new PostStageUserPersionalDynamicThread(context,
				handler, count)).start();
	}

	// 线程--主播赞
	public void sendStageUserPraise(Context context, Handler handler) {
		// Praises the space owner. The request carries the user's encrypted password as pws.
		isRunningStageUserPraise = true;
		new Thread(new PostStageUserPraiseThread(context, handler))
				.start();
	}

	// 线程--主播评论
	public void sendStageUserComment(Context context, Handler handler) {
		isRunningStageUserComment = true;
		new Thread(new PostStageUserCommentThread(context, handler))
				.start();
	}

	// 线程--_主播关注
	public void sendStageUserAttention(Context context, Handler handler) {
		// Follows the space owner; success arrives as MSG_STAGE_USER_SPACE_ATTENTION with the
		// parsed map.
		isRunningStageUserAttention = true;
		new Thread(new PostStageUserAttentionThread(context, handler))
				.start();
	}

	// 线程--_我的关注
	public void loadStageUserMyAttention(Context context,
			Handler handler, int count) {
		// The follows list is keyed by spaceMasterID as sid. No local user id is sent.
		isRunningStageUserMyAttention = true;
		new Thread(new PostStageUserMyAttentionThread(context,
				handler, count)).start();
	}

	// 线程--_获取空间留言
	public void loadStageUserLeaveMessage(Context context,
			Handler handler, int count) {
		// count goes out as idx with num 20, and both the space id and the local user id are sent.
		isRunningStageUserLeaveMessage = true;
		new Thread(new PostStageUserLeaveMessageThread(context,
				handler, count)).start();
	}

	// 线程--最近访客
	public void loadStageUserVisitors(Context context,
			Handler handler, int count) {
		// Visitors of the space in spaceMasterID, paged by count as idx with num 20.
		isRunningStageUserVisitors = true;
		new Thread(new PostStageUserVisitorsThread(context,
				handler, count)).start();
	}

	// 线程--个人资料
	public void loadStageUserPersionData(Context context,Handler handler) {
		// One request per call, with no paging parameters: just the space id and the viewer's id.
		isRunningStageUserPersionData = true;
		new Thread(new PostStageUserPersionDataThread(context, handler))
				.start();
	}

	// 线程--获取他的照片
	public void loadStageUserPhotos(Context context,
			Handler handler, int count) {
		// count is the offset sent as idx, and pages are 20 long.
		isRunningStageUserPhotos = true;
		new Thread(new PostStageUserPhotosThread(context, handler,
				count)).start();
	}

	// 线程--获取排行榜照片
	private class PostStageRankingDataThread implements Runnable {

		/**
		 * Receives the parsed ranking; it is set once in the constructor.
		 */
		private Handler tHandler;

		public PostStageRankingDataThread(Handler handler) {
			tHandler = handler;
		}

		@Override
		public void run() {
			// When offline the thread ends at once and the caller never hears back.
			if (Constant.isNetConnect) {
				if(Constant.isNetConnect){
					// The loop ends only when a reply parses. While replies stay null or
					// unparsable the thread keeps running, pausing 2 s each round.
					while (isRunningStageRankingData) {
						// This URL has no format specifiers, so String.format returns it unchanged
						// and ignores the extra argument.
						String url = String.format("http://www.stage-portal.example/html/rankingNewMessage.json", 11);
						// A null result is treated as a failed round and followed by the pause
						// below.
						String STLjson = UtilHttp.queryStringForGet(url);
						if (STLjson != null) {
							System.out.println("排行榜json===============================" + STLjson);
							// Only a non-null InfoStageMain ends the loop. Unlike the other
							// workers here, a reply that fails to parse is retried like a missing
							// one.
							InfoStageMain infoStageMain = UtilJSON.parseStageRanking(STLjson);
							if (infoStageMain != null) {
								// Cleared before posting so the while test stops the loop after
								// this round.
								isRunningStageRankingData = false;
								Message msg = new Message();
								msg.what = MSG_STAGE_RANKING_PHOTOS_NET;
								msg.obj = infoStageMain;
								tHandler.sendMessage(msg);
							}
							else {
								// sleep3S waits 2000 ms, so two failed rounds cost about 4 s
								// before the third request.
								sleep3S("获取房间列表信息失败，2秒后重试");
							}
						}
						else {
							sleep3S("获取房间列表信息失败，2秒后重试");
						}
					}
					
				}
			}
		}
	}

	// 线程--个人资料
	private class PostStageUserPersionDataThread implements Runnable {

		/**
		 * Handler that receives either the parsed profile or the NODATA code.
		 */
		private Handler tHandler;
		private Context tContext;

		public PostStageUserPersionDataThread(Context context,
				Handler handler) {
			tContext = context;
			tHandler = handler;
		}

		@Override
		public void run() {
			// Offline means no request and no message.
			if (Constant.isNetConnect) {
				// POST endpoint for the space owner's profile.
				String url = "http://space.stage-portal.example/m/Controller/user/show.php";
				HashMap<String, String> params = new HashMap<String, String>();
				// sid is the space being viewed. It is read from a static field of the activity
				// when the worker runs.
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				// uid is the viewer's own id, turned into text by concatenation with "".
				params.put("uid", ""+AppKernelManager.localUserInfo.getAiUserId());
				// Counts null replies; the loop below uses it to cap attempts.
				int count = 0;
				// Four-attempt pattern shared by most workers here. A null reply moves count from
				// 0 to 1, then to 2, then to 3. The fourth null sees count == 3, clears the flag
				// and posts NODATA. Retries follow one another with no pause.
				while (isRunningStageUserPersionData) {
					// The same params map is sent on every attempt, so a retry resends identical
					// fields.
					String json = UtilHttp.queryStringForPost(url, params);
					// Any non-null text ends the loop, even if parsing then fails, so an
					// unparsable reply is never retried.
					if (json != null) {
						// Cleared before posting so the while test ends the loop after this pass.
						isRunningStageUserPersionData = false;
						InfoStageSpacePersonalData spacePersionalData = UtilJSON.parseStageSpacePersonalData(json);
						if (spacePersionalData != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_PERSIONAL_DATA;
							msg.obj = spacePersionalData;
							tHandler.sendMessage(msg);
						}
						else {
							// The reply came back but did not parse into
							// InfoStageSpacePersonalData.
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PERSIONAL_NODATA);
						}
					}
					else {
						if (count == 3) {
							isRunningStageUserPersionData = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PERSIONAL_NODATA);
							// Goes straight back to the while test, which now sees false and
							// exits. Without clearing the flag first, this would keep looping.
							continue;
						}
						// count grows only on null replies; a successful reply never reaches this
						// line.
						count++;
					}

				}
			}
		}
	}

	// 线程--获取他的照片
	private class PostStageUserPhotosThread implements Runnable {

		private Handler tHandler;
		private Context tContext;
		private int count;

		public PostStageUserPhotosThread(Context context,
				Handler handler, int count) {
			tContext = context;
			tHandler = handler;
			this.count = count;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for the space owner's photos.
				String url = "http://space.stage-portal.example/m/Controller/photo/photos.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				// The offset given to the constructor goes out as idx; num is fixed at 20.
				params.put("idx", count+"");
				params.put("num", "20");
				// Named countError because count already holds the offset. It starts at 0 and
				// allows four requests before giving up.
				int countError = 0;
				while (isRunningStageUserPhotos) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						// Any reply stops further attempts, whether or not it parses.
						isRunningStageUserPhotos = false;
						System.out.println("获取他的照片===================="+json);
						InfoStageSpaceTaPhoto spaceTaPhotoData = UtilJSON.parseStageSpaceTaPhoto(json);
						if (spaceTaPhotoData != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_PHOTOS;
							msg.obj = spaceTaPhotoData;
							tHandler.sendMessage(msg);
						}
						else {
							// The reply arrived but did not parse into InfoStageSpaceTaPhoto.
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PHOTOS_NODATA);
						}
					}
					else {
						// The fourth consecutive null reply lands here, as traced in the profile
						// worker.
						if (countError == 3) {
							isRunningStageUserPhotos = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PHOTOS_NODATA);
							continue;
						}
						countError++;
					}

				}
			}
		}
	}

	// 线程--最近访客
	private class PostStageUserVisitorsThread implements Runnable {

		private Handler tHandler;
		private Context tContext;
		private int count;

		public PostStageUserVisitorsThread(Context context,
				Handler handler, int count) {
			tContext = context;
			tHandler = handler;
			this.count = count;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for the space's recent visitors.
				String url = "http://space.stage-portal.example/m/Controller/space/visitors.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				// count from the caller is the offset sent as idx.
				params.put("idx", count+"");
				params.put("num", "20");
				int countError = 0;
				while (isRunningStageUserVisitors) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						// Stops the loop on the first non-null reply.
						isRunningStageUserVisitors = false;
						System.out.println("最近访客=======================================" + json);
						InfoStageSpaceVisitors spaceVisitors = UtilJSON.parseStageSpaceVisitors(json);
						if (spaceVisitors != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_VISITORS;
							msg.obj = spaceVisitors;
							tHandler.sendMessage(msg);
						}
						else {
							// The reply did not parse into InfoStageSpaceVisitors.
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_VISITORS_NODATA);
						}
					}
					else {
						// Gives up after four null replies and reports NODATA.
						if (countError == 3) {
							isRunningStageUserVisitors = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_VISITORS_NODATA);
							continue;
						}
						countError++;
					}

				}
			}
		}
	}

	// 线程--_获取个人动态
	private class PostStageUserPersionalDynamicThread implements Runnable {

		private Handler tHandler;
		private Context tContext;
		private int count;

		public PostStageUserPersionalDynamicThread(Context context,
				Handler handler, int count) {
			tContext = context;
			tHandler = handler;
			this.count = count;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for the space owner's dynamics feed.
				String url = "http://space.stage-portal.example/m/Controller/space/dynamics.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				// This list request also sends the viewer's id, unlike the photos and visitors
				// lists.
				params.put("uid", ""+AppKernelManager.localUserInfo.getAiUserId());
				params.put("idx", count+"");
				// Page size 10 here, while the other list requests ask for 20.
				params.put("num", "10");
				int countError = 0;
				while (isRunningStageUserPersionalDynamic) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						// Cleared on the first reply so a later parse failure is reported rather
						// than retried.
						isRunningStageUserPersionalDynamic = false;
						System.out.println("个人动态=======================" + json);
						// The parser is named parseStageSpacePersonalPynamic and must be called as
						// spelled.
						InfoStageSpacePersonalDynamic spacePersonalDynamic = UtilJSON.parseStageSpacePersonalPynamic(json);
						if (spacePersonalDynamic != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_PERSIONAL_DYNAMIC;
							msg.obj = spacePersonalDynamic;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PERSIONAL_DYNAMIC_NODATA);
						}
					}
					else {
						// Fourth null reply: stop and report NODATA.
						if (countError == 3) {
							isRunningStageUserPersionalDynamic = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PERSIONAL_DYNAMIC_NODATA);
							continue;
						}
						countError++;
					}

				}
			}
		}
	}

	// 线程--赞
	private class PostStageUserPraiseThread implements Runnable {

		private Handler tHandler;
		private Context tContext;

		public PostStageUserPraiseThread(Context context, Handler handler) {
			tContext = context;
			tHandler = handler;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint that praises the space owner.
				String url = "http://space.stage-portal.example/m/Controller/user/praise.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				params.put("uid",
						AppKernelManager.localUserInfo.getAiUserId() + "");
				// The password from localUserInfo goes through UtilSina.rsaEncryption and then
				// through URLEncoder.encode(String), which uses the platform default charset. The
				// result is sent as pws.
				params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
				// Null-reply counter for the usual four-attempt cap.
				int count = 0;
				while (isRunningStageUserPraise) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageUserPraise = false;
						// The praise reply is parsed into a flat string map, which goes to the
						// handler as is.
						Map<String, String> likeData = UtilJSON
								.parseStageSpaceLikeData(json);
						if (likeData != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_PRAISE;
							msg.obj = likeData;
							tHandler.sendMessage(msg);
						}
						else {
							// The reply arrived but parseStageSpaceLikeData returned null.
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PRAISE_NODATA);
						}
					}
					else {
						// Fourth null reply ends the praise attempts with NODATA.
						if (count == 3) {
							isRunningStageUserPraise = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PRAISE_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}

	// 线程--评论
	private class PostStageUserCommentThread implements Runnable {

		private Handler tHandler;
		private Context tContext;

		public PostStageUserCommentThread(Context context, Handler handler) {
			tContext = context;
			tHandler = handler;
		}

		@Override
		public void run() {

		}
	}

	// 线程--_关注
	private class PostStageUserAttentionThread implements Runnable {

		private Handler tHandler;
		private Context tContext;

		public PostStageUserAttentionThread(Context context,
				Handler handler) {
			tContext = context;
			tHandler = handler;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint that creates a follow of the space owner.
				String url = "http://space.stage-portal.example/m/Controller/user/create.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				params.put("uid",
						AppKernelManager.localUserInfo.getAiUserId() + "");
				// Credentials are built once, before the loop, so every retry sends the same
				// encrypted value.
				params.put("pws", URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
				int count = 0;
				while (isRunningStageUserAttention) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						// The first reply ends the loop; it is also printed to standard output
						// below.
						isRunningStageUserAttention = false;
						System.out.println("发送关注=======================" + json);
						// The same parser is used for cancelling a follow, so both actions yield
						// maps of the same shape.
						Map<String, String> attentionData = UtilJSON
								.parseStageSpaceAttentionData(json);
						if (attentionData != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_ATTENTION;
							msg.obj = attentionData;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_ATTENTION_NODATA);
						}
					}
					else {
						// Fourth null reply ends the follow attempts with NODATA.
						if (count == 3) {
							isRunningStageUserAttention = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_ATTENTION_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}

	// 线程--_取消关注
	private class PostStageUserCannelAttentionThread implements Runnable {

		private Handler tHandler;

		public PostStageUserCannelAttentionThread(Handler handler) {
			tHandler = handler;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint that cancels the follow, using the same sid, uid and pws fields as
				// the follow request.
				String url = "http://space.stage-portal.example/m/Controller/user/cancel.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				params.put("uid",
						AppKernelManager.localUserInfo.getAiUserId() + "");
				// Encrypted and URL-encoded password, identical to the follow request.
				params.put("pws", URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
				int count = 0;
				while (isRunningStageUserCannelAttention) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageUserCannelAttention = false;
						// The follow parser is reused here; only the posted code (648/649) marks
						// the result as a cancellation.
						Map<String, String> cannelAttentionData = UtilJSON
								.parseStageSpaceAttentionData(json);
						if (cannelAttentionData != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_CANNEL_ATTENTION;
							msg.obj = cannelAttentionData;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_CANNEL_ATTENTION_NODATA);
						}
					}
					else {
						// Fourth null reply ends the cancel attempts with NODATA.
						if (count == 3) {
							isRunningStageUserCannelAttention = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_CANNEL_ATTENTION_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}

	}

	// 线程--_我的关注
	private class PostStageUserMyAttentionThread implements Runnable {

		private Handler tHandler;
		private Context tContext;
		private int count;

		public PostStageUserMyAttentionThread(Context context,
				Handler handler, int count) {
			tContext = context;
			tHandler = handler;
			this.count = count;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for the follows list.
				String url = "http://space.stage-portal.example/m/Controller/user/follows.php";
				HashMap<String, String> params = new HashMap<String, String>();
				// sid is the only identity sent, so the list belongs to the space being viewed.
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				params.put("idx", count+"");
				// The list is paged by idx from the caller's count, with num fixed at 20.
				params.put("num", "20");
				int countError = 0;
				while (isRunningStageUserMyAttention) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						// The first reply stops the loop whether or not it parses.
						isRunningStageUserMyAttention = false;
						System.out.println("我的关注=======================================" + json);
						InfoStageSpaceMyAttention myAttentionData = UtilJSON
								.parseStageSpaceMyAttention(json);
						if (myAttentionData != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_MY_ATTENTION;
							msg.obj = myAttentionData;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_MY_ATTENTION_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA.
						if (countError == 3) {
							isRunningStageUserMyAttention = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_MY_ATTENTION_NODATA);
							continue;
						}
						countError++;
					}

				}
			}
		}

	}

	// 线程--_获取空间留言
	private class PostStageUserLeaveMessageThread implements Runnable {

		private Handler tHandler;
		private Context tContext;
		private int count;

		public PostStageUserLeaveMessageThread(Context context,
				Handler handler, int count) {
			tContext = context;
			tHandler = handler;
			this.count = count;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for guestbook messages.
				String url = "http://space.stage-portal.example/m/Controller/space/messages.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				// The viewer's id is sent alongside the space id.
				params.put("uid", AppKernelManager.localUserInfo.getAiUserId() + "");
				// count from the caller is the offset sent as idx.
				params.put("idx", count+"");
				params.put("num", "20");
				int countError = 0;
				while (isRunningStageUserLeaveMessage) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageUserLeaveMessage = false;
						System.out.println("获取空间留言======================" + json);
						// The parsed guestbook page is posted as the message object.
						InfoStageSpaceLeaveMessage leaveMessageData = UtilJSON
								.parseStageSpaceLeaveMessage(json);
						if (leaveMessageData != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_LEAVE_MESSAGE;
							msg.obj = leaveMessageData;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_LEAVE_MESSAGE_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA.
						if (countError == 3) {
							isRunningStageUserLeaveMessage = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_LEAVE_MESSAGE_NODATA);
							continue;
						}
						countError++;
					}

				}
			}
		}
	}
	
	// 线程--_删除空间留言
		private class PostStageUserSendDeleteMessageThread implements Runnable {

			/**
			 * Handler for the delete outcome.
			 */
			private Handler tHandler;
			/**
			 * Id of the guestbook message to delete, sent as the mid field.
			 */
			private String mid;

			public PostStageUserSendDeleteMessageThread(Handler handler,String mid) {
				tHandler = handler;
				this.mid = mid;
			}

			@Override
			public void run() {
				if (Constant.isNetConnect) {
					// POST endpoint that deletes a guestbook message.
					String url = "http://space.stage-portal.example/m/Controller/space/delmsg.php";
					HashMap<String, String> params = new HashMap<String, String>();
					// No space id is sent; the message is identified by mid alone.
					params.put("mid", mid);
					params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
					// The password is encrypted and URL-encoded the same way as in every other
					// write request here.
					params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
					int count = 0;
					while (isRunningStageUserDelLeaveMessage) {
						String json = UtilHttp.queryStringForPost(url, params);
						if (json != null) {
							isRunningStageUserDelLeaveMessage = false;
							System.out.println("发送空间留言json======================================" + json);
							// The result is a flat map from the shared delete parser, also used
							// for photo and log comment deletes.
							Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpaceDelLeaveMessage(json);
							if (sendleaveMessageMap != null) {
								Message msg = new Message();
								msg.what = MSG_STAGE_USER_SPACE_DEL_LEAVE_MESSAGE;
								msg.obj = sendleaveMessageMap;
								tHandler.sendMessage(msg);
							}
							else {
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_DEL_LEAVE_MESSAGE_NODATA);
							}
						}
						else {
							// Fourth null reply ends the delete attempts with NODATA.
							if (count == 3) {
								isRunningStageUserDelLeaveMessage = false;
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_DEL_LEAVE_MESSAGE_NODATA);
								continue;
							}
							count++;
						}

					}
				}
			}
		}

	// 线程--_发送主播留言
	private class PostStageUserSendLeaveMessageThread implements Runnable {

		private Handler tHandler;
		/**
		 * Message text from the caller; it must not be null, because URLEncoder.encode would throw
		 * before any request and the handler would receive nothing.
		 */
		private String leaveMsg;

		public PostStageUserSendLeaveMessageThread(Handler handler,String leaveMsg) {
			tHandler = handler;
			this.leaveMsg = leaveMsg;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint that writes a guestbook message.
				String url = "http://space.stage-portal.example/m/Controller/space/leavemsg.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", StageUserSpaceActivity.spaceMasterID);
				params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
				params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
				// type is always "0" for messages sent through this worker.
				params.put("type","0");
				// The text is URL-encoded with the platform default charset before it goes into
				// the form map.
				params.put("c", URLEncoder.encode(leaveMsg));
				int count = 0;
				while (isRunningStageUserSendLeaveMessage) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageUserSendLeaveMessage = false;
						System.out.println("发送空间留言json======================================" + json);
						// The send reply is parsed into a flat map posted with code 624.
						Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpaceSendLeaveMessage(json);
						if (sendleaveMessageMap != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE;
							msg.obj = sendleaveMessageMap;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 625.
						if (count == 3) {
							isRunningStageUserSendLeaveMessage = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}
	
	// 线程--_回复空间留言
		private class PostStageUserSendLeaveMessageReplyThread implements Runnable {

			private Handler tHandler;
			private String leaveMsg;
			private String mid;

			public PostStageUserSendLeaveMessageReplyThread(Handler handler,String mid,String leaveMsg) {
				tHandler = handler;
				this.leaveMsg = leaveMsg;
				this.mid = mid;
			}

			@Override
			public void run() {
				if (Constant.isNetConnect) {
					// POST endpoint for replying to a guestbook message.
					String url = "http://space.stage-portal.example/m/Controller/space/replymsg.php";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("sid", StageUserSpaceActivity.spaceMasterID);
					params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
					params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
					// mid identifies the message being answered.
					params.put("mid",mid);
					// Reply text, URL-encoded like a new message; a null text would throw here,
					// before the loop.
					params.put("c", URLEncoder.encode(leaveMsg));
					int count = 0;
					while (isRunningStageUserSendLeaveMessageReply) {
						String json = UtilHttp.queryStringForPost(url, params);
						if (json != null) {
							isRunningStageUserSendLeaveMessageReply = false;
							System.out.println("发送空间留言json======================================" + json);
							// Same parser as a new message; the handler tells them apart by 628
							// versus 624.
							Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpaceSendLeaveMessage(json);
							if (sendleaveMessageMap != null) {
								Message msg = new Message();
								msg.what = MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE_REPLY;
								msg.obj = sendleaveMessageMap;
								tHandler.sendMessage(msg);
							}
							else {
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE_REPLY_NODATA);
							}
						}
						else {
							// Fourth null reply ends the attempts with NODATA 629.
							if (count == 3) {
								isRunningStageUserSendLeaveMessageReply = false;
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_LEAVE_MESSAGE_REPLY_NODATA);
								continue;
							}
							count++;
						}

					}
				}
			}
		}
	
	// 线程--_发送照片留言
	private class PostStageUserSendPhotoMessageThread implements Runnable {

		private Handler tHandler;
		private String leaveMsg;
		private String aid;

		public PostStageUserSendPhotoMessageThread(Handler handler,String aid,String leaveMsg) {
			tHandler = handler;
			this.leaveMsg = leaveMsg;
			this.aid = aid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint that comments on a photo.
				String url = "http://space.stage-portal.example/m/Controller/photo/leavecmt.php";
				HashMap<String, String> params = new HashMap<String, String>();
				// aid is the photo key; no space id is sent for photo comments.
				params.put("aid", aid);
				params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
				params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
				// Comment text, URL-encoded before sending; it must not be null.
				params.put("c", URLEncoder.encode(leaveMsg));
				int count = 0;
				while (isRunningStageUserSendPhotoMessage) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageUserSendPhotoMessage = false;
						System.out.println("发送照片留言json===================================="+ json);
						// The reply is parsed into a map posted with code 630.
						Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpaceSendPhotoMessage(json);
						if (sendleaveMessageMap != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE;
							msg.obj = sendleaveMessageMap;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 631.
						if (count == 3) {
							isRunningStageUserSendPhotoMessage = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}
	
	// 线程--_回复照片留言
		private class PostStageUserSendPhotoMessageReplyThread implements Runnable {

			private Handler tHandler;
			private String leaveMsg;
			private String aid;
			private String cid;

			public PostStageUserSendPhotoMessageReplyThread(Handler handler,String aid,String cid,String leaveMsg) {
				tHandler = handler;
				this.leaveMsg = leaveMsg;
				this.aid = aid;
				this.cid = cid;
			}

			@Override
			public void run() {
				if (Constant.isNetConnect) {
					// POST endpoint for replying to a photo comment.
					String url = "http://space.stage-portal.example/m/Controller/photo/replycmt.php";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("aid", aid);
					params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
					params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
					// cid identifies the comment being answered, together with aid for its photo.
					params.put("cid", cid);
					// Reply text is URL-encoded before the loop, so retries resend the same
					// encoded value.
					params.put("c", URLEncoder.encode(leaveMsg));
					int count = 0;
					while (isRunningStageUserSendPhotoMessageReply) {
						String json = UtilHttp.queryStringForPost(url, params);
						if (json != null) {
							isRunningStageUserSendPhotoMessageReply = false;
							// Shares the photo-comment parser; the reply is marked by code 632.
							Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpaceSendPhotoMessage(json);
							if (sendleaveMessageMap != null) {
								Message msg = new Message();
								msg.what = MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE_REPLY;
								msg.obj = sendleaveMessageMap;
								tHandler.sendMessage(msg);
							}
							else {
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE_REPLY_NODATA);
							}
						}
						else {
							// Fourth null reply ends the attempts with NODATA 633.
							if (count == 3) {
								isRunningStageUserSendPhotoMessageReply = false;
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_PHOTO_MESSAGE_REPLY_NODATA);
								continue;
							}
							count++;
						}

					}
				}
			}
		}
	
	// 线程--_删除照片留言
		private class PostStageUserDelPhotoMessageThread implements Runnable {

			private Handler tHandler;
			private String cid;

			public PostStageUserDelPhotoMessageThread(Handler handler,String cid) {
				tHandler = handler;
				this.cid = cid;
			}

			@Override
			public void run() {
				if (Constant.isNetConnect) {
					// POST endpoint that deletes a photo comment.
					String url = "http://space.stage-portal.example/m/Controller/photo/delcmt.php";
					HashMap<String, String> params = new HashMap<String, String>();
					// Only cid, uid and pws are sent; the photo key is not needed.
					params.put("cid", cid);
					params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
					params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
					int count = 0;
					while (isRunningStageUserDelPhotoMessage) {
						String json = UtilHttp.queryStringForPost(url, params);
						if (json != null) {
							isRunningStageUserDelPhotoMessage = false;
							// Uses the guestbook delete parser; the code 638 marks it as a photo
							// comment delete.
							Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpaceDelLeaveMessage(json);
							if (sendleaveMessageMap != null) {
								Message msg = new Message();
								msg.what = MSG_STAGE_USER_SPACE_DEL_PHOTO_MESSAGE;
								msg.obj = sendleaveMessageMap;
								tHandler.sendMessage(msg);
							}
							else {
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_DEL_PHOTO_MESSAGE_NODATA);
							}
						}
						else {
							// Fourth null reply ends the attempts with NODATA 639.
							if (count == 3) {
								isRunningStageUserDelPhotoMessage = false;
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_DEL_PHOTO_MESSAGE_NODATA);
								continue;
							}
							count++;
						}

					}
				}
			}
		}
	
	// 线程--_赞照片
		private class PostStageUserPraisePhotoThread implements Runnable {

			private Handler tHandler;
			private String aid;

			public PostStageUserPraisePhotoThread(Handler handler,String aid) {
				tHandler = handler;
				this.aid = aid;
			}

			@Override
			public void run() {
				if (Constant.isNetConnect) {
					// POST endpoint that praises a photo.
					String url = "http://space.stage-portal.example/m/Controller/photo/praise.php";
					HashMap<String, String> params = new HashMap<String, String>();
					// aid is the photo being praised.
					params.put("aid", aid);
					params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
					params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
					int count = 0;
					while (isRunningStageUserPraisePhoto) {
						String json = UtilHttp.queryStringForPost(url, params);
						if (json != null) {
							isRunningStageUserPraisePhoto = false;
							// Parsed with parseStageSpacePraisePhoto and posted with code 646.
							Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpacePraisePhoto(json);
							if (sendleaveMessageMap != null) {
								Message msg = new Message();
								msg.what = MSG_STAGE_USER_SPACE_PRAISE_PHOTO;
								msg.obj = sendleaveMessageMap;
								tHandler.sendMessage(msg);
							}
							else {
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PRAISE_PHOTO_NODATA);
							}
						}
						else {
							// Fourth null reply ends the attempts with NODATA 647.
							if (count == 3) {
								isRunningStageUserPraisePhoto = false;
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PRAISE_PHOTO_NODATA);
								continue;
							}
							count++;
						}

					}
				}
			}
		}
	
	// 线程--_获取日志内容
	private class PostStageUserGetLogMessageThread implements Runnable {

		private Handler tHandler;
		private String bid;

		public PostStageUserGetLogMessageThread(Handler handler,String bid) {
			tHandler = handler;
			this.bid = bid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for a single log's content.
				String url = "http://space.stage-portal.example/m/Controller/blog/detail.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("bid", bid);
				// Only bid and the viewer's id are sent; reading content needs no password.
				params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
				int count = 0;
				while (isRunningStageUserGetlogMessageContent) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageUserGetlogMessageContent = false;
						// Builds an InfoStageSpaceLogDetailContent, posted with code 636.
						InfoStageSpaceLogDetailContent logDetailContent = UtilJSON.parseStageSpaceLogDetailContentData(json);
						if (logDetailContent != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_GET_LOG_MESSAGE;
							msg.obj = logDetailContent;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_GET_LOG_MESSAGE_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 637.
						if (count == 3) {
							isRunningStageUserGetlogMessageContent = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_GET_LOG_MESSAGE_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}
	
	// 线程--_发送日志评论
	private class PostStageUserSendLogMessageThread implements Runnable {

		private Handler tHandler;
		private String leaveMsg;
		private String bid;

		public PostStageUserSendLogMessageThread(Handler handler,String bid,String leaveMsg) {
			tHandler = handler;
			this.leaveMsg = leaveMsg;
			this.bid = bid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint that comments on a log.
				String url = "http://space.stage-portal.example/m/Controller/blog/leavecmt.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("bid", bid);
				params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
				params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
				// Comment text, URL-encoded before the loop; a null text would throw and end the
				// thread with no message.
				params.put("c", URLEncoder.encode(leaveMsg));
				int count = 0;
				while (isRunningStageUserSendlogMessage) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageUserSendlogMessage = false;
						// Parsed into a map and posted with code 634.
						Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpaceSendLogMessage(json);
						if (sendleaveMessageMap != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE;
							msg.obj = sendleaveMessageMap;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 635.
						if (count == 3) {
							isRunningStageUserSendlogMessage = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}
	
	// 线程--_回复日志评论
	private class PostStageUserSendLogMessageReplyThread implements Runnable {

		private Handler tHandler;
		private String leaveMsg;
		private String bid;
		private String cid;

		public PostStageUserSendLogMessageReplyThread(Handler handler,String bid,String cid,String leaveMsg) {
			tHandler = handler;
			this.leaveMsg = leaveMsg;
			this.bid = bid;
			this.cid = cid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for replying to a log comment.
				String url = "http://space.stage-portal.example/m/Controller/blog/replycmt.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("bid", bid);
				params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
				params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
				// cid is the comment being answered, bid its log.
				params.put("cid", cid);
				params.put("c", URLEncoder.encode(leaveMsg));
				int count = 0;
				while (isRunningStageUserSendlogMessageReply) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageUserSendlogMessageReply = false;
						// Shares the log-comment parser; the reply is marked by code 640.
						Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpaceSendLogMessage(json);
						if (sendleaveMessageMap != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE_REPLY;
							msg.obj = sendleaveMessageMap;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE_REPLY_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 641.
						if (count == 3) {
							isRunningStageUserSendlogMessageReply = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_LOG_MESSAGE_REPLY_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}
	
	// 线程--_删除日志评论
	private class PostStageUserDelLogMessageThread implements Runnable {

		private Handler tHandler;
		private String cid;

		public PostStageUserDelLogMessageThread(Handler handler,String cid) {
			tHandler = handler;
			this.cid = cid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint that deletes a log comment.
				String url = "http://space.stage-portal.example/m/Controller/blog/delcmt.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("cid", cid);
				params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
				params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
				int count = 0;
				while (isRunningStageUserDellogMessage) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						// Prints the raw reply before the flag is cleared; the order of these two
						// lines does not change the result.
						System.out.println("删除日志======================" + json);
						isRunningStageUserDellogMessage = false;
						// Uses the shared delete parser; code 642 marks this as a log comment
						// delete.
						Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpaceDelLeaveMessage(json);
						if (sendleaveMessageMap != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_DEL_LOG_MESSAGE;
							msg.obj = sendleaveMessageMap;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_DEL_LOG_MESSAGE_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 643.
						if (count == 3) {
							isRunningStageUserDellogMessage = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_DEL_LOG_MESSAGE_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}
	
	// 线程--_赞日志
	private class PostStageUserPraiseLogThread implements Runnable {

		private Handler tHandler;
		private String bid;

		public PostStageUserPraiseLogThread(Handler handler,String bid) {
			tHandler = handler;
			this.bid = bid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint that praises a log.
				String url = "http://space.stage-portal.example/m/Controller/blog/praise.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("bid", bid);
				params.put("uid",AppKernelManager.localUserInfo.getAiUserId() + "");
				params.put("pws",URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword())));
				int count = 0;
				while (isRunningStageUserPraiselog) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageUserPraiselog = false;
						// Parsed with parseStageSpacePraiseLog and posted with code 644.
						Map<String, String> sendleaveMessageMap = UtilJSON.parseStageSpacePraiseLog(json);
						if (sendleaveMessageMap != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_PRAISE_LOG;
							msg.obj = sendleaveMessageMap;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PRAISE_LOG_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 645.
						if (count == 3) {
							isRunningStageUserPraiselog = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PRAISE_LOG_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}
	
	// 线程--_获取他的照片列表
	private class PostStagePhotoDetailsListThread implements Runnable {

		private Context tContext;
		private Handler tHandler;
		private String aid;

		public PostStagePhotoDetailsListThread(Context context,Handler handler, String aid) {
			tContext = context;
			tHandler = handler;
			this.aid = aid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint listing the photos of one album.
				String url = "http://space.stage-portal.example/m/Controller/photo/photosofalbum.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("aid", aid);
				// Fixed at offset 0 and size 1000, so one call asks for the whole list at once
				// rather than a page.
				params.put("idx", "0");
				params.put("num", "1000");
				int count = 0;
				while (isRunningStagePhotoDetailsListData) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStagePhotoDetailsListData = false;
						System.out.println("照片列表======================================="+json);
						// The whole list comes back as one InfoStageSpacePhotoDetailList.
						InfoStageSpacePhotoDetailList stageSpacePhotoDetailList = UtilJSON
								.parseStageSpacePhotoDetailList(json);
						if (stageSpacePhotoDetailList != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_PHOTO_DETAIL_LIST;
							msg.obj = stageSpacePhotoDetailList;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PHOTO_DETAIL_LIST_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 616.
						if (count == 3) {
							isRunningStagePhotoDetailsListData = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_PHOTO_DETAIL_LIST_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}

	// 线程--_获取他的日志评论列表
	private class PostStageTaLogDetailsThread implements Runnable {

		/**
		 * Handler for the comment page or NODATA.
		 */
		private Handler tHandler;
		/**
		 * Offset sent as idx; the attempt counter is kept separately in countError.
		 */
		private int count;
		private String bid;

		public PostStageTaLogDetailsThread(Handler handler,int count,String bid) {
			tHandler = handler;
			this.count = count;
			this.bid = bid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for a log's comments.
				String url = "http://space.stage-portal.example/m/Controller/blog/comments.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("bid", bid);
				// Offset from the caller, page size 20.
				params.put("idx", count+"");
				params.put("num", "20");
				int countError = 0;
				while (isRunningStageTaLogDetailsData) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageTaLogDetailsData = false;
						System.out.println("日志评论列表==================="+json);
						// The parsed page is posted as InfoStageSpaceLogDetail with code 613.
						InfoStageSpaceLogDetail stageSpaceTaLogDetail = UtilJSON.parseStageSpaceTaLogDetail(json);
						if (stageSpaceTaLogDetail != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_TA_LOG_DETAIL;
							msg.obj = stageSpaceTaLogDetail;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_TA_LOG_DETAIL_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 614.
						if (countError == 3) {
							isRunningStageTaLogDetailsData = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_TA_LOG_DETAIL_NODATA);
							continue;
						}
						countError++;
					}
				}
			}
		}
	}
	
	// 线程--_获取他的照片评论列表
	private class PostStageTaPhotoDetailsThread implements Runnable {

		private Context tContext;
		private Handler tHandler;
		private int count;
		private String aid;

		public PostStageTaPhotoDetailsThread(Context context,Handler handler,int count,String aid) {
			tContext = context;
			tHandler = handler;
			this.count = count;
			this.aid = aid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for a photo's comments.
				String url = "http://space.stage-portal.example/m/Controller/photo/comments.php";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("aid", aid);
				// Offset from the caller, page size 20, keyed by the photo aid.
				params.put("idx", count+"");
				params.put("num", "20");
				int countError = 0;
				while (isRunningStageTaPhotoDetailsData) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageTaPhotoDetailsData = false;
						// The parsed page is posted as InfoStageSpacePhotoDetail with code 611.
						InfoStageSpacePhotoDetail stageSpaceTaPhotoDetail = UtilJSON.parseStageSpaceTaPhotoDetail(json);
						if (stageSpaceTaPhotoDetail != null) {
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_TA_PHOTO_DETAIL;
							msg.obj = stageSpaceTaPhotoDetail;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_TA_PHOTO_DETAIL_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 612.
						if (countError == 3) {
							isRunningStageTaPhotoDetailsData = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_TA_PHOTO_DETAIL_NODATA);
							continue;
						}
						countError++;
					}
				}
			}
		}
	}
	
	// 获取主播数据
	private class AnchorChecked implements Runnable {
		/**
		 * Package-private here, unlike the other workers' private handler fields; it may be null,
		 * and the success path checks for that.
		 */
		Handler handler;
		public AnchorChecked(Handler handler) {
			this.handler = handler;
		}
		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// Null-reply counter with the same four-attempt cap as the POST workers.
				int count = 0;
				// isAnchor is the loop flag set by anchorCheck before this thread starts.
				while (isAnchor) {
					String url;
					Map<String, String> params = new HashMap<String, String>();
					// GET lookup with the viewer's id placed in the query string. %d requires an
					// integral argument, or String.format throws.
					url = String.format("http://space.stage-portal.example/interface/getUser.php?uid=%d",
							AppKernelManager.localUserInfo.getAiUserId());
					// GET request; a null result counts as a failed attempt.
					String json = UtilHttp.queryStringForGet(url);
					// Logs the raw reply on every attempt, including null ones.
					UtilLog.log(TAG, "获取的主播json======：" + json);
					// Any text ends the check; its content decides the Boolean below.
					if (json != null) {
						isAnchor = false;
						// With no handler the check still ends, but nobody is told.
						if (handler != null) {
							Message msg = new Message();
							// A plain substring test. Text containing both words yields true,
							// because "true" is checked first; text with neither leaves msg.obj
							// null.
							if (json.contains("true")) {
								msg.obj = true;
							}
							else if (json.contains("false")) {
								msg.obj = false;
							}
							// SUC means a reply arrived, not that the user is an anchor; handlers
							// must read msg.obj for the answer.
							msg.what = MSG_ANCHOR_CHECK_SUC;
							handler.sendMessage(msg);
						}
					} else {
						// Fourth null reply: stop and report MSG_ANCHOR_CHECK_FAIL.
						if (count == 3) {
							isAnchor = false;
							handler.sendEmptyMessage(MSG_ANCHOR_CHECK_FAIL);
							continue;
						}
						count++;
					}
				}
			}
		}
	}
	
	// 主播赠送玫瑰
		private class StageTakePositionSendThread implements Runnable {

			private Handler tHandler;
			/**
			 * Prepared request body from the caller, sent as the "msg" field without further
			 * encoding here.
			 */
			private String msg;
			
			public StageTakePositionSendThread(Handler handler,String msg) {
				tHandler = handler;
				this.msg = msg;
			}

			@Override
			public void run() {
				if (Constant.isNetConnect) {
					// POST endpoint for giving roses.
					String url = "http://mobile.stage-portal.example/fcgi-bin/GiveRose.fcgi";
					HashMap<String, String> params = new HashMap<String, String>();
					// Fixed fields sent with every rose request; only msg varies per call.
					params.put("encrypt", "rsa");
					params.put("version","3.3.802.0");
					params.put("msg",msg);
					int count = 0;
					while (isRunningStageTakeSendRose) {
						// POSTs the three fields; a null reply counts toward the four-attempt cap.
						String json = UtilHttp.queryStringForPost(url, params);
						if (json != null) {
							// The first reply stops further attempts whether or not it parses.
							isRunningStageTakeSendRose = false;
							System.out.println("赠送玫瑰=======================================" + json);
							// Parsed into InfoStageSpaceSendRose, posted with code 622.
							InfoStageSpaceSendRose sendRose = UtilJSON.parseStageSpaceSendRose(json);
							if (sendRose != null) {
								// This local Message hides the String field msg for the rest of
								// the block; the field is read only when params is built above.
								Message msg = new Message();
								msg.what = MSG_STAGE_USER_SPACE_SEND_ROSE;
								msg.obj = sendRose;
								tHandler.sendMessage(msg);
							}
							else {
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_ROSE_NODATA);
							}
						}
						else {
							// Fourth null reply ends the attempts with NODATA 623.
							if (count == 3) {
								isRunningStageTakeSendRose = false;
								tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_SEND_ROSE_NODATA);
								continue;
							}
							count++;
						}

					}
				}
			}
		}
	
	// 主播提交追加抢位定单
	private class StageTakePositionOrAddThread implements Runnable {

		private Handler tHandler;
		/**
		 * Prepared order body from the caller, sent unchanged as the "msg" field.
		 */
		private String msg;
		
		public StageTakePositionOrAddThread(Handler handler,String msg) {
			tHandler = handler;
			this.msg = msg;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// POST endpoint for submitting or adding to a rank order.
				String url = "http://mobile.stage-portal.example/fcgi-bin/GrabTopRoseRank.fcgi";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("encrypt", "rsa");
				params.put("version","3.3.802.0");
				// Same fixed encrypt and version fields as the rose request; only msg differs per
				// call.
				params.put("msg",msg);
				int count = 0;
				while (isRunningStageTakePositonOrAdd) {
					String json = UtilHttp.queryStringForPost(url, params);
					if (json != null) {
						isRunningStageTakePositonOrAdd = false;
						System.out.println("追加抢位玫瑰======================================="+json);
						// Parsed into InfoStageSpaceTakeOrAdd, posted with code 620.
						InfoStageSpaceTakeOrAdd takeOrAdd = UtilJSON.parseStageSpaceTakePositionOrAdd(json);
						if (takeOrAdd != null) {
							// The local Message hides the msg field here too; params already holds
							// the field's value.
							Message msg = new Message();
							msg.what = MSG_STAGE_USER_SPACE_TAKE_POSITION_OR_ADD;
							msg.obj = takeOrAdd;
							tHandler.sendMessage(msg);
						}
						else {
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_TAKE_POSITION_OR_ADDT_NODATA);
						}
					}
					else {
						// Fourth null reply ends the attempts with NODATA 621.
						if (count == 3) {
							isRunningStageTakePositonOrAdd = false;
							tHandler.sendEmptyMessage(MSG_STAGE_USER_SPACE_TAKE_POSITION_OR_ADDT_NODATA);
							continue;
						}
						count++;
					}

				}
			}
		}
	}
	
	// 主播_查询榜单
	private class StageTakePositionQueryListThread implements Runnable {

		/**
		 * May be null; only the success path checks it before use.
		 */
		private Handler handler;

		public StageTakePositionQueryListThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// Counts failed rounds, where an exception also counts as a failure; the fourth
				// one ends the query.
				int count = 0;
				while (isRunningStageTakePositonQueryList) {
					String url;
					// Reset each round so a round that throws is treated as a null reply.
					String json = null;
					try {
						// %s turns the user id into text whatever its type, so this format cannot
						// fail on the argument's type.
						url = String.format("http://mobile.stage-portal.example/fcgi-bin/QueryRoseRankingList.fcgi?uid=%s",
								AppKernelManager.localUserInfo.getAiUserId());
						json = UtilHttp.queryStringForGet(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Any reply text ends the loop, even one that does not parse.
					if (json != null) {
						System.out.println("查询榜单json=============================="+json);
						isRunningStageTakePositonQueryList = false;
						InfoStageSpaceTakePositionQueryList takePositonQueryList = UtilJSON
								.parseStageSpaceTakePositionQueryListData(json);
						if (takePositonQueryList != null) {
							// The success message is posted only when a handler was given.
							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_STAGE_USER_SPACE_TAKE_POSITION_QUERY_LIST;
								msg.obj = takePositonQueryList;
								handler.sendMessage(msg);
							}
						}else {
							// The reply arrived but did not parse into
							// InfoStageSpaceTakePositionQueryList.
							handler.sendEmptyMessage(MSG_STAGE_USER_SPACE_TAKE_POSITION_QUERY_LIST_NODATA);
						}

					} else {
						// Fourth failed round ends the query with NODATA 619.
						if (count == 3) {
							isRunningStageTakePositonQueryList = false;
							handler.sendEmptyMessage(MSG_STAGE_USER_SPACE_TAKE_POSITION_QUERY_LIST_NODATA);
							continue;
						}
						count++;
					}
				}
			}
		}
	}
	
	// 让线程睡2秒
	private void sleep3S(String log) {
		// Writes the reason for the pause through UtilLog under TAG.
		UtilLog.log(TAG, log);
		try {
			// A fixed pause of 2000 ms on the calling worker thread; only the ranking loop calls
			// it.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// An interrupt is printed and swallowed, so the ranking loop just retries sooner and
			// keeps running.
			e.printStackTrace();
		}
	}
	
}
