package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * suspend 타이머를 관리한다 <br>
 * 이중 suspend를 피하기 위해 현재 홀딩중인 타이머를 Set에 모두 저장한다 <br>
 * cancel된 타이머는 Set에서 일괄 제거하고 정상적으로 수행된 경우는 TimerTask의 run 메소드안에서
 * 스스로 제거한다 <br>
 * 항상 lock 획득 후 해당 기능을 수행하도록 구현하여 다른 스레드가 해당 멤버변수(sEnableSuspend,
 * sTimerTaskSet)를 동시에 수정할 수 없게 한다 <br>
 */
final class SuspendManager {

	private static final String TAG = "SuspendManager";
	
	/**
	 * Guards both sEnableSuspend and sTimerTaskSet. Timer threads take the same lock before
	 * reading them.
	 */
	private static final Object lock = new Object[0];
	private static final Set<SuspendTimerTask> sTimerTaskSet = new LinkedHashSet<SuspendTimerTask>();
	private static boolean sEnableSuspend = true;

	/**
	 * 타이머를 생성하고 Set에 담는다 <br>
	 */
	public static void startTimer() {
		synchronized (lock) {
			if (sEnableSuspend) {
				// The configured delay is scaled by 1000 for Timer.schedule, which takes
				// milliseconds; 30 becomes 30000.
				long suspendDelay = HSPCore.getInstance().getConfiguration().getSuspendDelayTime() * 1000L;
				
				Log.d(TAG, "startTimer() : " + suspendDelay);
				// Each call creates a new Timer with its own thread. Overlapping calls therefore
				// leave several pending tasks, all of which are tracked in the set.
				Timer timer = new Timer();
				SuspendTimerTask task = new SuspendTimerTask();
				timer.schedule(task, suspendDelay);
				sTimerTaskSet.add(task);			
			}
		}
	}
	
	/**
	 * Set에 담긴 모든 타이머를 cancel()하고 Set을 비운다 <br>
	 */
	public static void cancelAllTimers() {
		synchronized (lock) {
			Log.d(TAG, "cancelAllTimers() : " + HSPInternalState.getCurrentState());
			for (SuspendTimerTask task : sTimerTaskSet) {
				task.cancel();
			}
			sTimerTaskSet.clear();
		}
	}

	/**
	 * sEnableSuspend 변수를 true로 바꾸어 suspend를 수행할 타이머를 만들 수 있게 한다
	 */
	public static void enableSuspend() {
		synchronized (lock) {
			Log.d(TAG, "enableSuspend()");
			sEnableSuspend = true;
		}
	}

	/**
	 * sEnableSuspend 변수를 false로 바꾸어 suspend를 수행할 타이머를 만들지 못하게 한다 <br>
	 * 이전에 만들어 놓은 suspend 타이머는 모두 cancel한다 <br>
	 */
	public static void disableSuspend() {
		synchronized (lock) {
			Log.d(TAG, "disableSuspend()");
			// The monitor is reentrant, so cancelAllTimers can run while lock is held. Pending
			// timers are cancelled before the flag stops new ones from being created.
			cancelAllTimers();
			sEnableSuspend = false;
		}
	}
	
	private static class SuspendTimerTask extends TimerTask {

		@Override
		public void run() {
			synchronized (lock) {
				// 타이머 태스크가 수행된 경우는 Set에서 스스로 제거한다
				
				if (sEnableSuspend) {
					sTimerTaskSet.remove(this);
					
					if(!HSPUiLauncher.getInstance().isShow()) {
						Log.d(TAG, "SuspendTimerTask.run() : " + HSPInternalState.getCurrentState());
						HSPLoginService.suspend();
					}else{
						Log.d(TAG, "SuspendTimerTask.run(): HSP UI is show");
					}
				} else {
					Log.d(TAG, "SuspendTimerTask.run() : suspend is disabled");
				}
			}
		}
		
	}

}
