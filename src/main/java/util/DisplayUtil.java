/*
 * Scales dip by density and rounds half up: 3 dip at 1.5 gives 5.
 */
package util;

/**
 * 屏幕尺寸换算.
 */
public class DisplayUtil {
	/** dip 换算为像素, scale 为屏幕密度 */
	public static int dip2px(float dip, float scale) {
		return (int) (dip * scale + 0.5f);
	}
}
