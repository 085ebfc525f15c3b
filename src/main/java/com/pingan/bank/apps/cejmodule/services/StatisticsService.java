/*
 * Android background service that makes one check pass each time it is started, on a single-thread
 * scheduler. The pass first marks unpaid bills as bad debts once they are older than the risk
 * threshold and posts a bad-debt notification for each. It then waits five seconds and posts
 * collection reminders for overdue bills at each debtor's chosen minute. onCreate builds the DAOs
 * and the notification manager that every pass shares, so passes rely on onCreate having run.
 * onDestroy shuts the scheduler down and calls PollingUtils to stop polling for this class.
 */
package com.pingan.bank.apps.cejmodule.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.constant.BillRiskCalcuType;
import com.pingan.bank.apps.cejmodule.dao.BadDebtDao;
import com.pingan.bank.apps.cejmodule.dao.BillDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderReportDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderSettingDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderWhiteListDao;
import com.pingan.bank.apps.cejmodule.dao.RiskSettingDao;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.database.FilterCondition.WhereCondition;
import com.pingan.bank.apps.cejmodule.model.BadDebt;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.Reminder;
import com.pingan.bank.apps.cejmodule.model.ReminderSetting;
import com.pingan.bank.apps.cejmodule.model.ReminderWhiteList;
import com.pingan.bank.apps.cejmodule.model.RiskSetting;
import com.pingan.bank.apps.cejmodule.ui.PABadDebtWarningActivity;
import com.pingan.bank.apps.cejmodule.ui.PACollectionTaskActivity;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.PollingUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StatisticsService extends Service {
	private static final long WHEEL_TIME = 0l;
	public static final int INTERMISSIONTIME = 7200;
	private PowerManager.WakeLock mWakeLock;
	private Context context;
	private BillDao mBillDao;
	private BadDebtDao mBadDebtDao;
	private RiskSettingDao mRiskSettingDao;
	private ReminderWhiteListDao mReminderWhiteListDao;
	private ReminderDao mReminderDao;
	private ReminderSettingDao mReminderSettingDao;
	private ReminderReportDao mReminderReportDao;
	private NotificationManager mNotificationManager;
	/**
	 * Owns the scheduler that runs the passes; each start command adds exactly one pass to it.
	 */
	private final WorkScheduleExecutor  mWorkScheduleExecutor = new WorkScheduleExecutor();


	@Override
	public void onCreate() {
		super.onCreate();
		configure();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is not read, so a null intent from a sticky restart does no harm; every start
		// queues an immediate pass.
		mWorkScheduleExecutor.lanuch();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// shutdown refuses new passes but lets one already queued or running finish.
		mWorkScheduleExecutor.mScheduExec.shutdown();
		super.onDestroy();
		PollingUtils.stopPollingService(
				getApplicationContext(), StatisticsService.class,
				"");
	}

	@SuppressWarnings("deprecation")
	private void acquireWakeLock() {
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "myService");
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (null != mWakeLock) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}


	/**
	 * Must run before any pass, because Work reads these fields without null checks; onCreate
	 * calls it before onStartCommand can queue work.
	 */
	private void configure() {
		mBillDao = new BillDao(this);
		mBadDebtDao = new BadDebtDao(this);
		mRiskSettingDao = new RiskSettingDao(this);
		mReminderWhiteListDao = new ReminderWhiteListDao(this);
		mReminderDao = new ReminderDao(this);
		mReminderSettingDao = new ReminderSettingDao(this);
		mReminderReportDao = new ReminderReportDao(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}


	public void Test(){
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.ic_launcher)
			    .setContentTitle("坏账预警")
			    .setContentText("您有一条关于xx的坏账预警消息");
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mNotificationManager.notify(0, mBuilder.build());
		Log.i("yh", "doSomeThing");
	}

	/**
	 * Static and synchronized so that overlapping callers on the same class run one at a time.
	 * Only the first RiskSetting row counts, and with no row nothing happens. Matches are unpaid
	 * bills older than lowRiskDays + 1 days that have notify_time 0.
	 */
	public static synchronized void analysisAndSendRiskNotification(Context context, BadDebtDao badDebtDao, RiskSettingDao riskSettingDao, NotificationManager notificationManager) throws SQLException{
		List<RiskSetting> lst = riskSettingDao.queryAll();
		if(lst == null || lst.isEmpty())
			return;

		RiskSetting riskSetting = lst.get(0);
		long now = System.currentTimeMillis();
		// The 1000L makes the product a long. For example, lowRiskDays 30 gives 31 × 86,400,000 =
		// 2,678,400,000 ms before now, which would not fit in an int.
		long before = now - (riskSetting.getLowRiskDays() + 1) * 1000L * 60 * 60 * 24;
		FilterCondition condition = new FilterCondition();
		condition.addCondition(WhereCondition.newGtIntance("left_amount", 0));
		// A calculate type matching neither case leaves only the left_amount > 0 filter, so age is
		// not checked.
		BillRiskCalcuType riskCalcuType = BillRiskCalcuType.factory(riskSetting.getCalculateType());
		switch (riskCalcuType) {
		case FROM_REGISTER_DATE: {
			condition.addCondition(WhereCondition.newLeIntance("reg_date", before));
			break;
		}
		case FROM_PREDICT_DATE: {
			condition.addCondition(WhereCondition.newLeIntance("fore_payback", before));
			break;
		}
		}
		FilterCondition condition2 = new FilterCondition();
		condition2.addCondition(WhereCondition.newEqIntance("notify_time", 0));
		
		List<BadDebt> badDebts = badDebtDao.searchDebts(condition2, condition);
		if(badDebts == null)
			return;

		for(BadDebt bd : badDebts) {
			// This check repeats the notify_time filter, so a row that comes back already stamped
			// is never notified twice.
			if(bd.getNotifyTime() == 0) {
				
				// Saving the stamp before posting makes the next pass's notify_time = 0 filter
				// skip this debt, so each bad debt is notified once.
				bd.setNotifyTime(System.currentTimeMillis());
				badDebtDao.update(bd);

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("坏账预警")
							.setContentText("您有一条关于" + bd.getReferUser().getUsername() + "的坏账预警消息");
				mBuilder.setAutoCancel(true);
				mBuilder.setDefaults(Notification.DEFAULT_ALL);
				Intent resultIntent = new Intent(context, PABadDebtWarningActivity.class);
				resultIntent.putExtra("ID", bd.getId());
				resultIntent.putExtra("fromWhere", "notification");
				// Every notification uses id 0 and the app_name request code with
				// FLAG_UPDATE_CURRENT. Each new one therefore replaces the one shown before, and a
				// tap opens the debt posted last.
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent resultPendingIntent =
						PendingIntent.getActivity(
								context,
								R.string.app_name,
								resultIntent,
								PendingIntent.FLAG_UPDATE_CURRENT
						);
				mBuilder.setContentIntent(resultPendingIntent);
				notificationManager.notify(0, mBuilder.build());
			}
		}
	}
	
	private void doAnalysisAndSendRiskNotification() throws SQLException {
		analysisAndSendRiskNotification(this, mBadDebtDao, mRiskSettingDao,mNotificationManager);
	}


	/**
	 * First collects reminders whose bill still has money owed and whose forecast payback fell on
	 * an earlier day. It then drops whitelisted debtors, and finally notifies those whose repeat
	 * period has passed, when the clock shows the debtor's reminder minute.
	 */
	private void doAlarmNotification() throws SQLException {
		List<Reminder> mAlarmNotifyLst =  new ArrayList<Reminder>();
		List<Reminder> reminders = mReminderDao.queryAll();
		if(reminders != null && !reminders.isEmpty()) {
			for(Reminder rm : reminders) {
				Bill bill = rm.getReferBill();
				if(bill == null)
					continue;
			    Double paybackDefault = 0.0;
			    // Left amount is amount − paid − broken, for example 1000 − 600 − 100 = 300; only
			    // a compareTo result of 1 against 0.0 keeps the reminder.
			    Double leftAmount = BigDecimalUtils.sub(bill.getAmount(), bill.getPaidAmount());
			    leftAmount = BigDecimalUtils.sub(leftAmount, bill.getBrokenAmount());
				int i = BigDecimalUtils.compareTo(leftAmount, paybackDefault);
				if(i == 1) {
					long foreps = bill.getForePayback();
					long now = System.currentTimeMillis();
				    if(foreps < now) {
				    	// A bill due earlier today is not yet overdue; reminders start the day
				    	// after the forecast payback date.
				    	if(!DateTimeUtils.isSameDay(foreps, now))
				    		mAlarmNotifyLst.add(rm);
				    }
				}
			}
		}
			
		if(!mAlarmNotifyLst.isEmpty()) {
			List<ReminderWhiteList> lst = mReminderWhiteListDao.queryAll();
			filterOutWhiteList(mAlarmNotifyLst, lst);
		}
		if(!mAlarmNotifyLst.isEmpty()) {
			List<ReminderSetting> lst = mReminderSettingDao.queryAll();
			if(lst != null && !lst.isEmpty()) {
				ReminderSetting reminderSetting = lst.get(0);
				if(reminderSetting != null ) {
					for(Reminder reminder : mAlarmNotifyLst) {
						boolean notification = false;
						long last = reminder.getNotifyTime();
						long now = System.currentTimeMillis();
						// The period is given in days, so 3 becomes 259,200,000 ms; the 24L keeps
						// the arithmetic in long.
						long period = reminderSetting.getPeriod() * 24L * 60 * 60 * 1000;
						// A reminder never sent is due at once. With period 0 it is sent only that
						// first time, because the space check needs period != 0.
						if(last == 0) {
							notification = true;
						} else {
							// Math.abs keeps the gap positive if the clock was set back past the
							// last stamp.
							long space = Math.abs(now - last);
							if(space >= period && period != 0) {
								notification = true;
							}
						}

						if(notification) {
							int mHour = -1;
							int mMine = -1;
							String remindTime = reminder.getReferUser().getRemindTime();
							// remindTime is expected as "HH:mm". Any other shape leaves the -1
							// values, which match no clock time. A non-numeric part throws, and
							// Work's catch then ends the whole pass.
							String timeArray[] = remindTime.split(":");
							if(timeArray.length == 2) {
								String hour = timeArray[0];
								String min = timeArray[1];
								mHour = Integer.valueOf(hour);
								mMine = Integer.valueOf(min);
							}

							Calendar mCalendar = Calendar.getInstance();
							mCalendar.setTimeInMillis(now);
							int mHours = mCalendar.get(Calendar.HOUR_OF_DAY);
							int mMinit = mCalendar.get(Calendar.MINUTE);
							// An exact hour-and-minute match means the reminder fires only if a
							// pass happens to run within that minute.
							if(mHour == mHours && mMine == mMinit) {
								
								// The new stamp restarts the period countdown, and the execute and
								// clicked flags are cleared for the new task.
								reminder.setNotifyTime(now);
								reminder.setExecute(false);
								reminder.setClicked(false);
								mReminderDao.update(reminder);

								Bill bill = reminder.getReferBill();
								// Only the first reminder on a bill sets its count to 1 and the
								// default-once flag; later reminders leave the bill unchanged.
								if(bill.getReminderTimes() == 0) {
									bill.setReminderTimes(1);
									bill.setDefaultOnceFlag(true);
									mBillDao.update(bill);
								}
								NotificationCompat.Builder mBuilder =
									    new NotificationCompat.Builder(this)
									    .setSmallIcon(R.drawable.ic_launcher)
									    .setContentTitle("催收任务")
									    .setContentText("您有一条" + reminder.getReferUser().getUsername() + "的催收任务");
									mBuilder.setAutoCancel(true);
									mBuilder.setDefaults(Notification.DEFAULT_ALL);
									Intent resultIntent = new Intent(this, PACollectionTaskActivity.class);
									resultIntent.putExtra("ID", reminder.getId());
									resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
									PendingIntent resultPendingIntent =
											PendingIntent.getActivity(
													this,
													R.string.app_name,
													resultIntent,
													PendingIntent.FLAG_UPDATE_CURRENT
											);
									mBuilder.setContentIntent(resultPendingIntent);
									mNotificationManager.notify(0, mBuilder.build());
							}
						}
					}
				}
			}	
		}
	}

	
    /**
     * Drops every reminder whose debtor's phone book id equals, by ==, that of a whitelist entry.
     * Each dropped reminder is reset to "never notified" and saved, so its period starts fresh if
     * it leaves the whitelist.
     */
    private void filterOutWhiteList(List<Reminder> reminders, List<ReminderWhiteList> whiteList) {
    	if(reminders != null && !reminders.isEmpty()) {
    		Iterator<Reminder> iterator = reminders.iterator();
    		while (iterator.hasNext()) {
				Reminder  reminder = iterator.next();
				if(whiteList != null && !whiteList.isEmpty()) {
					for(ReminderWhiteList white : whiteList) {

						if(reminder.getReferUser() != null && reminder.getReferUser().getPhoneBookId() == white.getReferUser().getPhoneBookId()) {
							// Removing through the iterator avoids a
							// ConcurrentModificationException. The break stops a second remove on
							// the same element, which would throw IllegalStateException.
							iterator.remove();
							try {
								reminder.setClicked(false);
								reminder.setExecute(false);
								reminder.setNotifyTime(0l);
								reminder.setUpdateDate(System.currentTimeMillis());
								mReminderDao.update(reminder);
							} catch (SQLException e) {
							}
							break;
						}
					}
				}
			}
    	}
    }
    
	class WorkScheduleExecutor {
    	/**
    	 * One thread runs passes one at a time, in the order they are queued.
    	 */
    	private ScheduledExecutorService mScheduExec = Executors.newScheduledThreadPool(1);
    	
        public void lanuch() {
        	addWork();
        }
        
		void addWork() {
        	// Zero delay and a single run: this schedules no repeats, so any further pass needs
        	// another start command.
        	mScheduExec.schedule(new Work(), 0, TimeUnit.MILLISECONDS);
		}
		
        class Work implements Runnable {

			@Override
			public void run() {
				try {
					// Bad debts are handled before reminders. The five-second sleep holds the only
					// thread, so a queued pass waits. Any exception in the first step skips the
					// reminder step for this pass.
					doAnalysisAndSendRiskNotification();
					TimeUnit.SECONDS.sleep(5);
					doAlarmNotification();		
				} catch (SQLException e) {
					LogTool.d("Statistic", "SQLException", e);
				} catch (Exception e) {
					LogTool.d("Statistic", "Exception", e);
				}
			}
        	
        }
    }
	
	
	
}
