/*
 * Fetches an ISP query page on a background thread and stores in Constant.BestIp the single
 * character that follows the last "isp_nu=" in the reply. Up to four GET attempts are made, and a
 * null reply or a caught exception counts as a failure. Nothing is posted back, so callers read
 * Constant.BestIp after the thread finishes.
 */
package com.sina.show.bin;

import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;

/**
 * 得到最优的AVS IP
 */
public class AvsBestIpBin {
	public static final int MSG_AVS_BEST_IP_NET = 800;

	private boolean isRunningAvsBestIp = true;

	private static final String TAG = AvsBestIpBin.class.getSimpleName();

	public void AvsBestIpData() {
		isRunningAvsBestIp = true;
		new Thread(new AvsBestIpThread()).start();
	}

	private class AvsBestIpThread implements Runnable {

		public AvsBestIpThread() {
		}

		@Override
		public void run() {

			if (Constant.isNetConnect) {

				int counter = 0;

				while (isRunningAvsBestIp) {
					String xml = null;
					try {
						String url = String.format("http://isp.query.example/cgi-bin/query_isp.fcgi");
						xml = UtilHttp.queryStringForGet(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (xml != null) {

						isRunningAvsBestIp = false;

						// 取最后一个 isp_nu= 之后的单个字符作为 isp 编号
						String isp_nu = xml.substring(xml.lastIndexOf("isp_nu="));
						// Index 7 skips the seven characters of "isp_nu=", so a tail of
						// "isp_nu=2&..." yields "2".
						String lastisp_nu = isp_nu.substring(7, 8);
						System.out.println("最优ip的isp_nu==============================" + lastisp_nu);
						if (isp_nu != null) {
							Constant.BestIp= lastisp_nu;
						}
					} else {
						if (counter == 3) {
							isRunningAvsBestIp = false;
						}
						counter++;
					}
				}

			}
		}
	}

}
