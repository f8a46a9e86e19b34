/*
 * Wraps a one-thread scheduled executor owned by each instance, letting callers submit delayed or
 * immediate tasks without exceptions escaping. Submission reports success as false and failure as
 * true.
 */
package com.adsmogo.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 任务调度服务接口类
 * 
 * 
 */
public class AdsMogoScheduledExecutorService {

	/**
	 * 定时服务
	 */
	private ScheduledExecutorService scheduler = null;

	/**
	 * 构造函数，初始化一个线程调度器
	 */
	public AdsMogoScheduledExecutorService() {
		scheduler = Executors.newScheduledThreadPool(1);
	}

	/**
	 * 开启一个定时任务
	 * 
	 * @param command
	 * @param delay
	 * @param unit
	 * @return 返回失败或成功
	 */
	public boolean schedule(Runnable command, long delay, TimeUnit unit) {
		try {
			if (scheduler != null && !scheduler.isShutdown()) {
				scheduler.schedule(command, delay, unit);
				// False means the task was accepted; a shut-down scheduler or a rejected task
				// falls through to return true.
				return false;
			}
		} catch (Exception e) {
			// A rejected submission is logged here and then again by the message below.
			L.e("AdsMOGO SDK", "AdsMogoScheduledExecutorService err:"
					+ e);
		}
		L.e("AdsMOGO SDK", "scheduler is null or isShutdown");
		return true;
	}

	/**
	 * 开启一个任务执行时间不确定的任务
	 * 
	 * @param command
	 * @return
	 */
	public boolean execute(Runnable command) {
		try {
			if (scheduler != null && !scheduler.isShutdown()) {
				scheduler.execute(command);
				return false;
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "AdsMogoScheduledExecutorService err:"
					+ e);
		}
		L.e("AdsMOGO SDK", "scheduler is null or isShutdown");
		return true;
	}

	/**
	 * 关闭线程调度器，非立即关闭，已发起的线程执行正常，不再接受新的线程
	 */
	public void shutdown() {
		try {
			if (scheduler != null) {
				// Tasks already queued still run, and later schedule or execute calls return true.
				scheduler.shutdown();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "AdsMogoScheduledExecutorService err:"
					+ e);
		}
	}

	/**
	 * 立即关闭调度器， 尝试暂停目前正在执行的任务
	 */
	public void shutdownNow() {
		try {
			if (scheduler != null) {
				scheduler.shutdownNow();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "AdsMogoScheduledExecutorService err:"
					+ e);
		}
	}
}
