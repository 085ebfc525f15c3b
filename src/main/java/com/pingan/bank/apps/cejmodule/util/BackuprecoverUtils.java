/*
 * Backs up and restores the app's SQLite tables as one JSON document, either as an encrypted local
 * text file or as a password-protected zip that also carries the referenced images. On export,
 * getAllTableToPhone gathers every table named in tableNames through getTableSameJson, per-contact
 * settings through getTableDifferentJson and reminders as own_task; doExport then encrypts the
 * result, while doExportNet zips it. On import, doImport decrypts or unpacks the JSON, getListSql
 * turns each row into an INSERT, batchInsert wipes the tables and runs them in one transaction,
 * and doAlarmNotification rebuilds the reminders. Each long task runs on its own thread and
 * reports to activity.handler, with msg.what naming the task and arg1 0 for success or 1 for
 * failure.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.dao.BadDebtDao;
import com.pingan.bank.apps.cejmodule.dao.BillDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderReportDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderSettingDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderWhiteListDao;
import com.pingan.bank.apps.cejmodule.helper.DatabaseHelper;
import com.pingan.bank.apps.cejmodule.model.BadDebt;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.model.Reminder;
import com.pingan.bank.apps.cejmodule.model.ReminderReport;
import com.pingan.bank.apps.cejmodule.model.ReminderSetting;
import com.pingan.bank.apps.cejmodule.model.ReminderWhiteList;
import com.pingan.bank.apps.cejmodule.ui.PABackupRecoverActivity;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built directly with a Context, which is used only to read string-array resources; getHelper()
 * and the context handed to every DAO come from this PABaseActivity instance itself.
 */
public class BackuprecoverUtils extends PABaseActivity {
	
	/** 备份目录：外部存储（/sdcard）下的 pinganbank/backup */
	public static String BACKUP_PATH = Environment.getExternalStorageDirectory().getPath() + "/pinganbank/backup";
	/**
	 * Staging directory for the network zip and its backup.txt, and the directory doImport passes
	 * to FileUtils.getRecoverString when restoring from the network.
	 */
	public static String TEMP_PATH = BACKUP_PATH + "/temp";
	/**
	 * Directory that getImagePath points restored image paths into during a network restore.
	 */
	public static String IMAGES_PATH = BACKUP_PATH + "/images";
	
	/**
	 * Key handed to FileDES for the local backup file; PWD below is the zip password, used by both
	 * doExportNet and doImport.
	 */
	private String KEY = "pinganbank.key";
	private static final String PWD = "com.bank.pingan.backup";
	
	/**
	 * JSON key under which getTableDifferentJson writes per-contact reminder settings and doImport
	 * reads them back.
	 */
	private String own_setting = "own_setting";
	
	/**
	 * Left null if the FileDES constructor throws, because the constructor only prints that
	 * exception.
	 */
	private FileDES fileDES;

	/**
	 * Table names from resources; doImport assumes tableNames[h] matches list.get(h), so the
	 * resource order must equal the order in which list is filled below.
	 */
	private String[] tableNames;

	private String[] bill_fields; 
	private String[] billsummary_fields;
	private String[] cashflow_fields;
	private String[] risksetting_fields;
	private String[] writeoff_fields;
	private String[] baddebt_fields;
	private String[] phonebook_fields;
	private String[] reminderreport_fields;
	private String[] remindersetting_fields;
	private String[] reminderwhitelist_fields;

	/**
	 * Column-name arrays in the order phonebook, bill, billsummary, cashflow, risksetting,
	 * writeoff, baddebt, indexed in step with tableNames during import.
	 */
	private List<String[]> list = new ArrayList<String[]>();

	/**
	 * Reused value buffers for the rows doImport builds by hand; only the slots it knows by index
	 * are overwritten for each row, which is enough because getListSql copies the values into the
	 * SQL text at once.
	 */
	private String[] reminderreport_values;
	private String[] remindersetting_values;
	private String[] reminderwhitelist_values;
	
	private BillDao mBillDao;
	private ReminderWhiteListDao mReminderWhiteListDao;
	private ReminderDao mReminderDao;
	private ReminderSettingDao mReminderSettingDao;
	private ReminderReportDao reminderReportDao;
	private BadDebtDao badDebtDao;
	
	public BackuprecoverUtils(Context context) {
		
		try {
			fileDES = new FileDES(KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tableNames = context.getResources().getStringArray(R.array.ce_table_name);
		
		bill_fields = context.getResources().getStringArray(R.array.ce_bill_fields);
		billsummary_fields = context.getResources().getStringArray(R.array.ce_billsummary_fields);
		cashflow_fields = context.getResources().getStringArray(R.array.ce_cashflow_fields);
		risksetting_fields = context.getResources().getStringArray(R.array.ce_risksetting_fields);
		writeoff_fields = context.getResources().getStringArray(R.array.ce_writeoff_fields);
		baddebt_fields = context.getResources().getStringArray(R.array.ce_baddebt_fields);
		phonebook_fields = context.getResources().getStringArray(R.array.ce_phonebook_fields);
		reminderreport_fields = context.getResources().getStringArray(R.array.ce_reminderreport_fields);
		remindersetting_fields = context.getResources().getStringArray(R.array.ce_remindersetting_fields);
		reminderwhitelist_fields = context.getResources().getStringArray(R.array.ce_reminderwhitelist_fields);
		
		// Sized to their field arrays so getListSql can walk keys and values with the same index.
		reminderreport_values = new String[reminderreport_fields.length];
		remindersetting_values = new String[remindersetting_fields.length];
		reminderwhitelist_values = new String[reminderwhitelist_fields.length];
		
		// This order must stay aligned with the ce_table_name resource, or doImport would insert a
		// row's values under another table's columns.
		list.add(phonebook_fields);
		list.add(bill_fields);
		list.add(billsummary_fields);
		list.add(cashflow_fields);
		list.add(risksetting_fields);
		list.add(writeoff_fields);
		list.add(baddebt_fields);
		
		mBillDao = new BillDao(this);
		mReminderWhiteListDao = new ReminderWhiteListDao(this);
		mReminderDao = new ReminderDao(this);
		mReminderSettingDao = new ReminderSettingDao(this);
		reminderReportDao = new ReminderReportDao(this);
		badDebtDao = new BadDebtDao(this);
		
	}
	 
	/**
	 * 导出手机备份
	 * @param activity
	 */
	public void doExport(final PABackupRecoverActivity activity) {
		// Runs off the calling thread; writes plain JSON to temp.bat, then encrypts it into a file
		// named by twelve digits for year, month, day, hour and minute plus .txt, which is the
		// form getBackTime later reads back.
		new Thread() {
			@Override
			public void run() {
				File f = null;
				String name = "";
				boolean saved = false;
				Message msg = activity.handler.obtainMessage();
				try {
					f = new File(BACKUP_PATH);
					if (!f.exists()) {
						f.mkdirs();
					}
					
					String filePath = f.getPath();
					long doNotifyTime = System.currentTimeMillis();
					name = DateTimeUtils.timeFormatFromLong(doNotifyTime, "yyyyMMddHHmm") + ".txt";
					
					// The plain JSON is closed in the finally block before encryption, so
					// doEncryptFile reads a complete file even when serialization stops midway.
					BufferedWriter jsonBuffer = new BufferedWriter(new FileWriter(filePath + "/temp.bat"));
					activity.updateProgress(50);
					try {
						getAllTableToPhone(jsonBuffer);
					} finally {
						jsonBuffer.close();
					}
					activity.updateProgress(80);
					
					//加密
					fileDES.doEncryptFile(filePath + "/temp.bat", filePath + "/" + name);
					// saved becomes true only after encryption succeeded, and it gates the cleanup
					// in finally, so a failed export never deletes an earlier backup.
					saved = true;
					activity.updateProgress(100);
					// Success is what 0, arg1 0, obj the export time in milliseconds and the file
					// name in the bundle; on failure arg1 becomes 1 and what stays as obtained.
					msg.what = 0;
					msg.arg1 = 0;
					msg.obj = doNotifyTime;
					Bundle data = new Bundle();
	                data.putString("name", name);
	                msg.setData(data);
				} catch (IOException e) {
					msg.arg1 = 1;
					e.printStackTrace();
				} catch (JSONException e) {
					msg.arg1 = 1;
					e.printStackTrace();
				} catch (SQLException e) {
					msg.arg1 = 1;
					e.printStackTrace();
				} finally {
					// After reporting, every other entry in BACKUP_PATH is deleted, including
					// temp.bat and older backups, so getBackTime finds the new file.
					activity.handler.sendMessage(msg);
					File[] listFiles = f.listFiles();
					if (saved && listFiles != null && listFiles.length > 0) {
						for (File file : listFiles) {
							if (!file.getName().equals(name)) file.delete();
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * 导出网络备份
	 * @param activity
	 */
	public void doExportNet(final PABackupRecoverActivity activity) {
		// Collects the image files referenced by bills and contacts, writes the JSON to
		// TEMP_PATH/backup.txt, and zips them all with PWD into a timestamp-named zip whose path
		// is sent as msg.obj.
		new Thread() {
			@Override
			public void run() {
				File f = null;
				Message msg = activity.handler.obtainMessage();
				int num = 0;
				try {
					List<Bill> result = getHelper().getDao(Bill.class).queryForAll();
					ArrayList<File> filesToAdd = new ArrayList<File>();
					for(Bill p : result){
						String proofPaths = p.getProofPaths();
						filesToAddImages(proofPaths, filesToAdd);
					}
					List<PhoneBook> phonebooks = getHelper().getDao(PhoneBook.class).queryForAll();
					for(PhoneBook phone : phonebooks){
						String photoPath = phone.getPhotoPath();
						filesToAddImages(photoPath, filesToAdd);
					}
					f = new File(TEMP_PATH);
					if (!f.exists()) {
						f.mkdirs();
					}
					String filePath = f.getPath();
					long doNotifyTime = System.currentTimeMillis();
					String name = DateTimeUtils.timeFormatFromLong(doNotifyTime, "yyyyMMddHHmm");
					BufferedWriter jsonBuffer = new BufferedWriter(new FileWriter(filePath + "/" + "backup.txt"));
					getAllTableToPhone(jsonBuffer);
					jsonBuffer.close();
					File file = new File(filePath + "/" + "backup.txt");
					if(file.exists()){
						filesToAdd.add(file);
					}else{
						// Returning here still runs finally, so the handler receives what 3 with
						// arg1 1.
						num = 1;
						return;
					}
					// Progress here moves only from 1 to 3, unlike the 50, 80 and 100 steps
					// doExport reports.
					activity.updateProgress(1);
					ZipUtils.encryptZipFile(filesToAdd, filePath + "/" + name + ".zip",PWD);
					activity.updateProgress(3);
					msg.what = 3;
					msg.obj = filePath + "/" + name + ".zip";
				} catch (IOException e) {
					num = 1;
					e.printStackTrace();
				} catch (SQLException e) {
					num = 1;
					e.printStackTrace();
				} catch (JSONException e) {
					num = 1;
					e.printStackTrace();
				} finally {
					// Set in finally so every outcome, success or any caught exception, reports as
					// what 3 and arg1 num.
					msg.what = 3;
					msg.arg1 = num;
					activity.handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Accepts one path or a comma-separated list and adds only files that exist; with
	 * "a.jpg,b.jpg" where only a.jpg exists, a single file is added, and null or empty input adds
	 * nothing.
	 */
	private void filesToAddImages(String imagePath, ArrayList<File> filesToAdd) {
		if((imagePath != null && !("").equalsIgnoreCase(imagePath))){
			if(imagePath.contains(",")){
				String[] images = imagePath.split(",");
				for(int i = 0; i < images.length; i++){
					File file = new File(images[i]);
					if(file.exists()){
						filesToAdd.add(file);
					}
				}
			}else{
				File file = new File(imagePath);
				if(file.exists()){
					filesToAdd.add(file);
				}
			}
		}
	}
	
	//导出手机备份
	private void getAllTableToPhone(BufferedWriter jsonBuffer) throws JSONException, IOException, SQLException{
		// The document holds one array per table name, the own_setting array, the own_task array
		// and client_type; missing bills or users become empty strings, and the status flags are
		// written as "1" or "0".
		JSONObject jObject = new JSONObject();
		JSONArray ownTask = new JSONArray();
		for(int i = 0;i < tableNames.length;i++){
			getTableSameJson(tableNames[i], getHelper(), jObject);
		}
		getTableDifferentJson(own_setting, getHelper(), jObject);
		List<Reminder> result = getHelper().getDao(Reminder.class).queryForAll();
		for (Reminder r : result) {
			JSONObject jo = new JSONObject();
			jo.put("billId", r.getReferBill() != null ? r.getReferBill().getBillId() : "");
			jo.put("implementStatus", r.isExecute() ? "1" : "0");
			jo.put("readableStatus", r.isClicked() ? "1" : "0");
			jo.put("username", r.getReferUser() != null ? r.getReferUser().getUsername() : "");
			jo.put("phoneBookId", r.getReferUser() != null ? r.getReferUser().getPhoneBookId() : "");
			ownTask.put(jo);
		}
		jObject.put("own_task", ownTask);
		// client_type "0" means that on restore doAlarmNotification skips creating reminder
		// reports and bad debts, which it does only for "1".
		jObject.put("client_type","0");
		jsonBuffer.append(jObject.toString());
	}
	 
	/**
	 * 导入备份
	 * @param fileName
	 * @param activity
	 * @param isPhone
	 */
	public void doImport(final String fileName, final PABackupRecoverActivity activity, final boolean isPhone) {
		new Thread() {
			@Override
			public void run() {
				// Phone restores decrypt fileName directly; network restores hand TEMP_PATH, PWD
				// and fileName to FileUtils.getRecoverString to unpack the zip.
				Message msg = activity.handler.obtainMessage();
				try {
					String jsonStr = null;
					List<String> listSql = new ArrayList<String>();
					if(isPhone){
						// 解密
						jsonStr = fileDES.doDecryptFile(fileName);
					}else{
						//解压解密
						jsonStr = FileUtils.getRecoverString(TEMP_PATH, PWD, fileName);
					}
					if(isPhone)activity.updateProgress(90);
					JSONObject jsonObject = new JSONObject(jsonStr);
					for (int h = 0; h < tableNames.length; h++) {
						// Tables absent from the backup are skipped rather than failing, but
						// batchInsert still empties them.
						if (jsonObject.optJSONArray(tableNames[h]) == null) {
							continue;
						}
						JSONArray jsonArray = jsonObject.getJSONArray(tableNames[h]);
						String[] fields = list.get(h);
						for (int i = 0; i < jsonArray.length(); i++) {
							String[] values = new String[fields.length];
							JSONObject obj = (JSONObject) jsonArray.get(i);
							for (int j = 0; j < fields.length; j++) {
								// A field is filled only when its name occurs somewhere in the
								// row's JSON text; otherwise its slot in values stays null.
								if (obj.toString().contains(fields[j])) {
									if (obj.get(fields[j]) != null){
										// Only a network restore of phonebook or bill rows
										// rewrites proof_paths and photo_path through
										// getImagePath, moving the stored image paths into
										// IMAGES_PATH.
										if(tableNames[h].contains("phonebook") || tableNames[h].contains("bill")){
											if(!isPhone){
												String string = fields[j];
												if(string.contains("proof_paths") || string.contains("photo_path")){
													values[j] = getImagePath(obj.get(string).toString());
												}else if(tableNames[h].contains("phonebook") && fields[j].contains("remind_time") 
														&& StringUtils.isEmpty(obj.get(fields[j]).toString())){
													// An empty phonebook remind_time becomes "11:00",
													// the same default getTableDifferentJson uses when a
													// contact has no remind time.
													values[j] = "11:00";
												}else{
													values[j] = obj.get(fields[j]).toString();
												}
											}else{
												if(tableNames[h].contains("phonebook") && fields[j].contains("remind_time") 
														&& StringUtils.isEmpty(obj.get(fields[j]).toString())){
													values[j] = "11:00";
												}else{
													values[j] = obj.get(fields[j]).toString();
												}
											}
										}else{
											if(tableNames[h].contains("phonebook") && fields[j].contains("remind_time") 
													&& StringUtils.isEmpty(obj.get(fields[j]).toString())){
												values[j] = "11:00";
											}else{
												values[j] = obj.get(fields[j]).toString();
											}
										}
									}else{
										if(tableNames[h].contains("phonebook") && fields[j].contains("remind_time")){
											values[j] = "11:00";
										}else{
											values[j] = "";
										}
									}
								}
							}
							getListSql(tableNames[h], fields, values, listSql);
						}
					}
					// Each own_setting entry yields a remindersetting insert with period
					// cuiInterval and two zeros, plus a whitelist insert when its type is "1";
					// since getListSql drops duplicate statements, three contacts all with
					// cuiInterval 1 give a single remindersetting row.
					JSONArray jsonArray = jsonObject.getJSONArray(own_setting);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.get(i);
						remindersetting_values[0] = (obj.get("cuiInterval") != null ? obj.get("cuiInterval") : "1").toString();
						remindersetting_values[1] = "0";
						remindersetting_values[2] = "0";
						getListSql("remindersetting", remindersetting_fields,
								remindersetting_values, listSql);
						String type = (obj.get("type") != null ? obj.get("type") : "").toString();
						if ("1".equals(type)) {
							reminderwhitelist_values[0] = (obj.get("phoneBookId") != null ? obj.get("phoneBookId") : "").toString();
							getListSql("reminderwhitelist", reminderwhitelist_fields,
									reminderwhitelist_values, listSql);
						}
					}
					// Each task becomes a reminderreport insert holding the username, then the
					// phoneBookId in both of the next two slots.
					JSONArray jsonTask = jsonObject.getJSONArray("own_task");
					for (int i = 0; jsonTask != null && i < jsonTask.length(); i++) {
						JSONObject jObject = (JSONObject) jsonTask.get(i);
						reminderreport_values[0] = (jObject.get("username") != null ? jObject.get("username") : "").toString();
						reminderreport_values[1] = (jObject.get("phoneBookId") != null ? jObject.get("phoneBookId") : "").toString();
						reminderreport_values[2] = (jObject.get("phoneBookId") != null ? jObject.get("phoneBookId") : "").toString();
						getListSql("reminderreport", reminderreport_fields,
								reminderreport_values, listSql);
					}
					// Reminder rows are wiped by batchInsert and never inserted from the JSON, so
					// they must first be rebuilt by doAlarmNotification before the loop below
					// restores their is_execute and is_clicked flags by bill_id.
					boolean flag = batchInsert(listSql);
					activity.updateProgress(100);
					if(flag){
						String client_type = jsonObject.getString("client_type");
						//通知提醒
						doAlarmNotification(client_type);
						for (int i = 0; jsonTask != null && i < jsonTask.length(); i++) {
							JSONObject jObject = (JSONObject) jsonTask.get(i);
							String is_clicked = jObject.get("readableStatus") == null ? "1" : jObject.get("readableStatus").toString();
							String is_execute = jObject.get("implementStatus") == null ? "1" : jObject.get("implementStatus").toString();
							String usql = "Update reminder set is_execute = ?, is_clicked = ? where bill_id = ?";
							getHelper().getWritableDatabase().execSQL(usql,
									new Object[]{is_execute, is_clicked, jObject.get("billId")});
						}
						msg.arg1 = 0;
					}else{
						msg.arg1 = 1;
					}
				} catch (Exception e) {
					msg.arg1 = 1;
					e.printStackTrace();
				} finally {
					// what 1 marks a phone restore and 4 a network restore; arg1 is 1 whenever
					// batchInsert failed or any exception was thrown.
					msg.what = isPhone ? 1 : 4;
					activity.handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Keeps each path's text after its last "/" and prefixes IMAGES_PATH, so "/a/b/x.jpg,/c/y.jpg"
	 * becomes IMAGES_PATH/x.jpg,IMAGES_PATH/y.jpg; a path with no "/" keeps its full name, and
	 * empty input returns "".
	 */
	private String getImagePath(String string) {
		StringBuffer stringBuffer = new StringBuffer();
		if(StringUtils.isNotEmpty(string)){
			if(string.contains(",")){
				String[] images = string.split(",");
				for(int i = 0; i < images.length; i++){
					int index = images[i].lastIndexOf("/");
					stringBuffer.append(i == images.length-1 ? IMAGES_PATH+"/"+images[i].substring(index + 1)
							:IMAGES_PATH+"/"+images[i].substring(index + 1) + ","); 
				}
			}else{
				int index = string.lastIndexOf("/");
				stringBuffer.append(IMAGES_PATH+"/"+string.substring(index + 1));
			}
		}
		return stringBuffer.toString();
	}
	/**
	 * Downloads downUrl into filePath/fileName with a plain GET, creating the directory first; any
	 * status other than 200 reports what 5 with arg1 1.
	 */
	public void donwnloadZip(final String filePath, final PABackupRecoverActivity activity,final String downUrl,final String fileName) {
		new Thread() {
			@Override
			public void run() {
				long downLoadFileSize = 0;  
				Message msg = activity.handler.obtainMessage();
				File f = new File(filePath);
				if (!f.exists()) {
					f.mkdirs();
				}
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				File file = new File(filePath+"/"+fileName);
				try {
					AsyncHttpClient httpUtils = new AsyncHttpClient();
					HttpClient http = httpUtils.getHttpClient();
					HttpGet httpRequest = new HttpGet(downUrl);
					HttpResponse httpResponse = http.execute(httpRequest);
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						is = httpResponse.getEntity().getContent();//获取到的网络中拿到的输入流
						long fileSize = httpResponse.getEntity().getContentLength();
						// A positive Content-Length is required because progress divides by it;
						// after 512 of 2048 bytes the percent is 25.
						if (fileSize <= 0) throw new IOException("Unknown file size.");
						if (is == null) throw new IOException("Stream is null");
						fileOutputStream = new FileOutputStream(file);
						byte [] buf = new byte[1024];
						while (true) {  
			                int numread = is.read(buf);  
			                if (numread == -1) {  
			                    break;  
			                }  
			                fileOutputStream.write(buf, 0, numread);  
			                downLoadFileSize += numread;  
			                int percent = (int)((downLoadFileSize * 100) / fileSize);
			                // Capped at 98 while streaming, so the bar never shows completion
			                // before the success message is sent.
			                if(percent > 98)percent = 98;
			     			activity.updateProgress(percent);
			            }
						is.close();
			            fileOutputStream.close();
						msg.what = 5;
						msg.arg1 = 0;
						msg.obj = fileName;
					}else{
						msg.what = 5;
						msg.arg1 = 1;
					}
				} catch (MalformedURLException e) {
					msg.what = 5;
					msg.arg1 = 1;
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					msg.what = 5;
					msg.arg1 = 1;
					e.printStackTrace();
				} catch (IOException e) {
					msg.what = 5;
					msg.arg1 = 1;
					e.printStackTrace();
				} finally {
					// Closing again here covers the exception paths; on success the streams are
					// already closed above.
					closeQuietly(is);
					closeQuietly(fileOutputStream);
					activity.handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Returns the part before the first dot of the first .txt name found in BACKUP_PATH, i.e. the
	 * twelve-digit time doExport used, or "" when the directory or such a file is missing.
	 */
	public String getBackTime() {
		String backTime = "";
		File f = new File(BACKUP_PATH);
		if (f.exists()) {
			File[] listFiles = f.listFiles();
			if (listFiles != null && listFiles.length > 0) {
				for (int i = 0; i < listFiles.length; i++) {
					String name = listFiles[i].getName();
					if (!StringUtils.isEmpty(name) && name.contains(".txt")) {
						int index = name.indexOf(".");
						backTime = name.substring(0, index);
						return backTime;
					}
				}
			}
		}
		return backTime;
	}
	
	/**
	 * 批量插入
	 * @param listSql
	 * @return
	 */
	public boolean batchInsert(List<String> listSql){
		// str keeps the statement being run so the log shows which insert failed.
		SQLiteDatabase db = null;
		boolean flag = true;
		String str = "";
		try {
			db = getHelper().getWritableDatabase();
			// The deletes and inserts share one transaction; if any statement throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back the deletes too,
			// leaving the previous data in place and returning false.
			db.beginTransaction();
			synchronized (db) {
				//清空数据库
				db.execSQL("DELETE FROM phonebook");
				db.execSQL("DELETE FROM bill");
				db.execSQL("DELETE FROM billsummary");
				db.execSQL("DELETE FROM card");
				db.execSQL("DELETE FROM cashflow");
				db.execSQL("DELETE FROM reminder");
				db.execSQL("DELETE FROM reminderreport");
				db.execSQL("DELETE FROM remindersetting");
				db.execSQL("DELETE FROM phoneBookGrage");
				db.execSQL("DELETE FROM reminderwhitelist");
				db.execSQL("DELETE FROM risksetting");
				db.execSQL("DELETE FROM writeoff");
				db.execSQL("DELETE FROM baddebt");
			}
			for(int k = 0; k < listSql.size(); k++){
				str = listSql.get(k);
				db.execSQL(listSql.get(k));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogTool.w("backup","e:"+e.getMessage() + str);
			e.printStackTrace();
			flag = false;
		} finally{
			if(db != null){
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
	
	/**
	 * Builds "insert into t (a,b) VALUES  ('x','y')" with every value quoted and single quotes
	 * doubled, so O'Neil is stored as 'O''Neil'.
	 */
	private void getListSql(String tablename, String[] keys, String[] values, List<String> listSql) {
		String key = "";
		String value = "";
		String sql = "insert into " + tablename + " (";
		for (int i = 0; i < keys.length; i++) {
			String timebef = values[i];
			// Date-like columns whose value is longer than 10 characters and contains "-" are
			// passed back through DateTimeUtils.timeFormatFromLong with the same pattern
			// getTableSameJson used on export.
			if (keys[i] != null && (keys[i].toLowerCase().contains("date") ||
					keys[i].toLowerCase().contains("fore_payback")) 
					&& !StringUtils.isEmpty(timebef) && timebef.length() > 10 && timebef.contains("-")) {
				timebef = DateTimeUtils.timeFormatFromLong(timebef, "yyyy-MM-dd HH:mm") + "";
			}
			timebef = escapeSql(timebef);
			if (i == keys.length - 1) {
				key += keys[i] + ") VALUES  (";
				value += ("'" + timebef + "')");
			} else {
				key += keys[i] + ",";
				value += ("'" + timebef + "',");
			}
		}
		sql += key + value;
		if (!StringUtils.isEmpty(sql)) {
			// Relies on the phonebook field resource order: when slot 11 is "0", a phoneBookGrage
			// row is queued from slots 9 and 12, ahead of the contact's own insert.
			if(tablename.toLowerCase().contains("phonebook") && StringUtils.isNotEmpty(values[11]) && 
					values[11].equals("0")){
				String phoneBook = "insert into phoneBookGrage (phone_book_id,recommend_grage) values ('"+escapeSql(values[9])+"','"+escapeSql(values[12])+"')";
				listSql.add(phoneBook);
			}
			// Duplicate statements are dropped by a linear scan, so identical rows from the backup
			// are inserted once.
			if(!listSql.contains(sql))
				listSql.add(sql);
		}
	}
	
	/**
	 * Close failures are only printed, so cleanup in finally blocks cannot replace the result
	 * already chosen.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 转义单引号，避免导入数据破坏SQL语句
	private static String escapeSql(String text) {
		return text == null ? null : text.replace("'", "''");
	}
	
	/**
	 * 通知提醒
	 * @throws JSONException 
	 */
	@SuppressWarnings("unchecked")
	private void doAlarmNotification(String client_type) throws SQLException, JSONException {
        // Makes a reminder for every bill and, when client_type is "1", a report or bad debt where
        // none exists yet; it then picks overdue reminders, removes whitelisted contacts, and
        // stamps those whose contact's remind time has passed today.
        List<Bill> result = mBillDao.queryAll();
        List<ReminderReport> reminderReports = reminderReportDao.queryAll();
        List<BadDebt> badDebts = badDebtDao.queryAll();
        for (Bill r : result){
        	// 根据账单的属性，产出对应的提醒项，加入提醒表
			mReminderDao.makeReminder(r.getBillId());
			//当登录手机同步生成逾期通知和还款统计时使用
			if(StringUtils.isNotEmpty(client_type) && client_type.equals("1")){
				boolean isExit = false;
				boolean isBillId = false;
				for (ReminderReport report : reminderReports){
					if(r.getReferUser().getPhoneBookId() == report.getReferUser().getPhoneBookId()){
						isExit = true;
						break;
					}
				}
				for (BadDebt badDebt : badDebts){
					if(r.getBillId() == badDebt.getReferBill().getBillId()) {
						isBillId = true;
						break;
					}
			    }
				if(!isExit) reminderReportDao.makeReport(r.getReferUser().getPhoneBookId());
				if(!isBillId) badDebtDao.makeBadDebt(r.getBillId());
			}
		}
        
        // 从提醒库中根据条件筛选出提醒列表
		List<Reminder> mAlarmNotifyLst = new ArrayList<Reminder>();
		
		List<Reminder> reminderLst = mReminderDao.queryAll();
		if (reminderLst != null && !reminderLst.isEmpty()){
			for (Reminder reminder : reminderLst) {
				// 当已还款金额小于账单总金额
				Bill bill = reminder.getReferBill();
				if (bill != null){
					Double givenPaid = 0.0;
					// Remaining amount is amount minus paid minus broken; with 1000, 300 and 100
					// it is 600, and compareTo returns 1 because that is greater than zero.
					Double leftAmount = BigDecimalUtils.sub(bill.getAmount(), bill.getPaidAmount()); // 账单总金额-已还额
					leftAmount = BigDecimalUtils.sub(leftAmount, bill.getBrokenAmount()); // 再减去减免额，得剩余未还额
					int r = BigDecimalUtils.compareTo(leftAmount, givenPaid);
					if (r == 1) {
						// 最后还款日期超过当天
						long payback = bill.getForePayback();
						long actualPaysetting = System.currentTimeMillis(); // 当天此刻的时刻，包含了时间
						// A payback date earlier today does not count; the bill is overdue only
						// from the next calendar day on.
						if (payback < actualPaysetting
								&& !DateTimeUtils.isSameDay(payback, actualPaysetting)) {
							mAlarmNotifyLst.add(reminder);
						}
					}
				}
			}
		}

		if(!mAlarmNotifyLst.isEmpty()){
			// 过滤白名单
			List<ReminderWhiteList> reminderWhiteListLst = mReminderWhiteListDao.queryAll();
			filterOutWhiteList(mAlarmNotifyLst, reminderWhiteListLst);
		}
		
		if (!mAlarmNotifyLst.isEmpty()){
			List<ReminderSetting> reminderSettingList = mReminderSettingDao.queryAll();
			if (reminderSettingList != null && !reminderSettingList.isEmpty()) {
				ReminderSetting rs = reminderSettingList.get(0); // 期望只存在一条记录
				if (rs != null){
					for(Reminder reminder : mAlarmNotifyLst){
						long notifyTime = reminder.getNotifyTime(); 
						long currentTime = System.currentTimeMillis();
						// The period in days is turned into milliseconds, so 3 gives 259,200,000;
						// with period 0 only reminders never notified (notifyTime 0) fire.
						long timeInterval = rs.getPeriod() * 86400000L; // 根据CUI消息提醒间隔
						boolean isRealTime = false;
						if(notifyTime == 0) {
							isRealTime = true;
						} else {
							long interval = Math.abs(currentTime - notifyTime);
							if (interval >= timeInterval && timeInterval != 0) {
								isRealTime = true;
							}
						}
						
						if(isRealTime) {
							// 设置hour:min
							int hour = -1;
							int min = -1;
							// The remind time is read as "HH:MM"; "11:00" gives 660 minutes, so at
							// 10:30 (630) nothing fires, while a value without exactly one colon
							// leaves -61 and fires at once.
							String cuiTime = reminder.getReferUser().getRemindTime();
							String[] s = cuiTime.split(":");
							if (s.length == 2){
								String scuiHour = s[0];
								String scuiMin = s[1];
								hour = Integer.valueOf(scuiHour);
								min = Integer.valueOf(scuiMin);
							}

							// 当前时间
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(currentTime);
							int curHour = calendar.get(Calendar.HOUR_OF_DAY);
							int curMin = calendar.get(Calendar.MINUTE);
							if (hour * 60 + min <= curHour * 60 + curMin){
								reminder.setNotifyTime(currentTime); // 设置本次通知时间
								reminder.setExecute(false);
								reminder.setClicked(false);
								mReminderDao.update(reminder);
								
								Bill billT = reminder.getReferBill();
								// Only a bill's first notification sets reminderTimes to 1 and the
								// default flag; later ones leave the bill unchanged.
								if(billT.getReminderTimes()==0){
									billT.setReminderTimes(1);
									billT.setDefaultOnceFlag(true);
									mBillDao.update(billT);
								}
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * 过滤白名单
	 * @param source 待过滤提醒列表
	 * @param whiteList 白名单列表
	 */
	private void filterOutWhiteList(List<Reminder> source, List<ReminderWhiteList> whiteList){
		// Removes reminders whose contact id matches a whitelist entry and resets their stored
		// state to unclicked, unexecuted and never notified, so a later run starts them fresh;
		// update failures are ignored.
		if (source != null && !source.isEmpty()){
			Iterator<Reminder> rit = source.iterator();
			while(rit.hasNext()){
				Reminder reminder = rit.next();
				if (whiteList != null && !whiteList.isEmpty()){
					for (ReminderWhiteList w : whiteList){
						if(reminder.getReferUser() != null && reminder.getReferUser().getPhoneBookId() == w.getReferUser().getPhoneBookId()) {
							rit.remove();
							try {
								reminder.setClicked(false);
								reminder.setExecute(false);
								reminder.setNotifyTime(0);
								reminder.setUpdateDate(System.currentTimeMillis());
								mReminderDao.update(reminder);
							} catch (SQLException e) {
							}
						}
					}
				}
			}
		}
	}
	 
	
	/**
	 * Dumps every column of tablename; columns whose names contain "date" or "fore_payback" are
	 * written as "yyyy-MM-dd HH:mm" when positive and as "" otherwise, and nulls become "".
	 */
	public static String getTableSameJson(String tablename, DatabaseHelper helper,JSONObject jObject) throws JSONException, SQLException{
		JSONArray rows = new JSONArray();
		String sql = "SELECT * FROM " + tablename;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c  = db.rawQuery(sql,null);
		if (c  == null || c.getCount() == 0 ) {
		} else {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				JSONObject jObj = new JSONObject();
				for(int j = 0; j < c.getColumnCount();j++){
					if(c.getColumnName(j) != null && (c.getColumnName(j).toLowerCase().contains("date") || 
							c.getColumnName(j).toLowerCase().contains("fore_payback"))){
						if(c.getLong(j) > 0){
							String time = DateTimeUtils.timeFormatFromLong(c.getLong(j), "yyyy-MM-dd HH:mm");
							jObj.put(c.getColumnName(j), time);
						}else{
							jObj.put(c.getColumnName(j), "");
						}
					}else{
						jObj.put(c.getColumnName(j), c.getString(j) != null ? c.getString(j):"");
					}
				}
				// baddebt rows also carry regDate, username and phoneUserId as empty strings,
				// which no table column supplies.
				if(tablename.equals("baddebt")){
					jObj.put("regDate", "");
					jObj.put("username", "");
					jObj.put("phoneUserId", "");
				}
				rows.put(jObj);
			}
		}
		if(c != null){
			c.close();
		}
		jObject.put(tablename, rows);
		return jObject.toString();
	}
	
	public static String getTableDifferentJson(String tablename, DatabaseHelper helper, JSONObject jObject) throws JSONException, SQLException{
		JSONArray rows = new JSONArray();
		
		// Only contacts with type 0 are exported; the settings, whitelist and bills are loaded
		// once and then scanned for each contact.
		String sql = "select user_name,phone_book_id,remind_time,type from phonebook where type = 0";
		List<ReminderSetting> reminderSettingList = helper.getDao(ReminderSetting.class).queryForAll();
		List<ReminderWhiteList> reminderWhiteLists = helper.getDao(ReminderWhiteList.class).queryForAll();
		List<Bill> bills = helper.getDao(Bill.class).queryForAll();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c  = db.rawQuery(sql,null);
			
		if (c == null || c.getCount() == 0 ) {
		} else {
			for (int i = 0; i < c.getCount(); i++) {
				// Reset per contact, so a whitelist match marks only this row as type 1.
				long type = 0;
				c.moveToPosition(i);
				JSONObject jObj = new JSONObject();
				
				// Indexes follow the select list: 0 user_name, 1 phone_book_id, 2 remind_time.
				long phoneBookId = c.getLong(1);
				String userName = (c.getString(0) != null ? c.getString(0):"");
				String remindTime = (c.getString(2) != null ? c.getString(2):"11:00");
				
				// cuiNum is the reminderTimes of the first bill found for this contact, or "0"
				// when the contact has none.
				String cuiNum = "0";
				if(bills != null){
					for (Bill bill : bills){
						if(phoneBookId == bill.getReferUser().getPhoneBookId()){
							cuiNum = bill.getReminderTimes() + "";
							break;
						}
					}
				}
				
				jObj.put("username", userName);
				jObj.put("phoneBookId", phoneBookId + "");
				
				jObj.put("username", userName);
				jObj.put("phoneBookId", phoneBookId + "");
				jObj.put("create_date", "");
				jObj.put("update_date", "");
				
				if(reminderWhiteLists != null){
					for (ReminderWhiteList reminderWhiteList : reminderWhiteLists){
						if(phoneBookId == reminderWhiteList.getReferUser().getPhoneBookId()){
							type = 1;
							break;
						}
					}
				}
				jObj.put("type", type + "");
				// The default "11:00" splits into cuiHour "11" and cuiMin "00"; doImport reads
				// only cuiInterval, type and phoneBookId from these entries.
				if(remindTime.contains(":")){
					String[] split = remindTime.split(":");
					jObj.put("cuiHour", split[0]);
					jObj.put("cuiMin", split[1]);
				}else{
					jObj.put("cuiHour", "");
					jObj.put("cuiMin", "");
				}
				// The interval comes from the first ReminderSetting row, defaulting to "1" when
				// there is none, and doImport reads it back as the remindersetting period.
				jObj.put("cuiInterval", reminderSettingList != null && reminderSettingList.size() > 0 ? reminderSettingList.get(0).getPeriod() + "" : "1");
				jObj.put("cuiNum", cuiNum);
	            rows.put(jObj);
			}
		}
		if(c != null){
			c.close();
		}
		jObject.put(tablename, rows);
		return jObject.toString();
	}
	
}
