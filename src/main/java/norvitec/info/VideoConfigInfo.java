package norvitec.info;

/**
 * 麦的视频配置信息(MicInfo 中), 由底层填写, 字段没有被读取。
 */
public class VideoConfigInfo {
}
