/*
 * Polls connectivity on one shared background thread and calls a delegate once a network is
 * available. startNetworkJudge adds a polling task to a static list and schedules it at once; the
 * task checks every 60 seconds until it sees a network, calls the delegate and ends.
 * stopAllNetworkRunnable lowers every listed task's flag and empties the list.
 */
package com.adsmogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 网络接口类
 * 
 * 
 */
public class AdsMogoNetwork {

	/**
	 * 用于轮询网络时使用的调度服务
	 */
	public static final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	/**
	 * 网络可用抛出的事件
	 * 
	 * 
	 */
	public interface NetworkJudgeDelegate {
		void NetworkConnectedSuccess();
	}

	/**
	 * 开始轮询网络，当可用时抛出事件
	 * 
	 * @param networkJudgeDelegate
	 * @param context
	 */
	public void startNetworkJudge(NetworkJudgeDelegate networkJudgeDelegate,
			Context context) {
		L.v("AdsMOGO SDK", "start NetworkJudge");
		// 异步执行轮询网络
		JudgeNetworkRunnable judgeNetworkRunnable = new JudgeNetworkRunnable(
				networkJudgeDelegate, context);
		runnableList.add(judgeNetworkRunnable);
		// The scheduler has a single thread, so a task started while another is still polling
		// waits until that one stops.
		scheduler.schedule(judgeNetworkRunnable, 0, TimeUnit.SECONDS);

	}

	/**
	 * 用于保存已产生的线程
	 */
	private static final ArrayList<JudgeNetworkRunnable> runnableList = new ArrayList<JudgeNetworkRunnable>();

	/**
	 * 判断网络时候可用，如果可用退出轮询，并抛出网络可用事件
	 * 
	 * 
	 */
	class JudgeNetworkRunnable implements Runnable {
		/**
		 * Checked at each loop pass, so a stop request takes effect only after the current
		 * 60-second sleep ends.
		 */
		public volatile boolean flag = true;
		NetworkJudgeDelegate networkJudgeDelegate;
		Context context;

		public JudgeNetworkRunnable(NetworkJudgeDelegate networkJudgeDelegate,
				Context context) {
			this.networkJudgeDelegate = networkJudgeDelegate;
			this.context = context;
		}

		public void run() {
			boolean noNetwork = true;
			while (noNetwork && flag) {
				try {
					boolean networkResult = isNetworkConnected(context);
					L.v("AdsMOGO SDK", "networkResult is "
							+ networkResult);
					if (!networkResult) {
						// 如果当前没有网络，轮询60秒
						Thread.sleep(60000);
					} else {
						// 抛出网络可用事件
						networkJudgeDelegate.NetworkConnectedSuccess();
					}
					// Once the delegate has been called this is false and the loop ends, so each
					// task calls the delegate at most once.
					noNetwork = !networkResult;
				} catch (Exception ex) {
					L.e("AdsMOGO SDK", "JudgeNetworkRunnable error",
							ex);
					// An interrupt during the sleep or any other exception, including one thrown
					// by the delegate, ends polling without notifying the delegate.
					break;
				}
			}
		}
	}

	/**
	 * 查询当前的网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context and a missing active network both count as not connected.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 停止所有正在运行的轮询网络线程
	 */
	public static void stopAllNetworkRunnable() {
		if (runnableList != null) {
			Iterator<JudgeNetworkRunnable> iterator = runnableList.iterator();
			while (iterator.hasNext()) {
				iterator.next().flag = false;
			}
		}
		// Tasks that finish on their own are not removed, so they stay listed until this clear.
		runnableList.clear();
	}
}
