/*
 * Runs one of four modes, picked by an int intent extra: backup to phone storage, restore from a
 * phone backup file, network backup, and network restore. A button click does the checks, shows
 * the shared progress dialog and hands the work to the BackuprecoverUtils helper. Results come
 * back as messages to the handler, whose `what` selects the step: 0 phone backup, 1 phone restore,
 * 3 upload of the exported file, 4 network restore result, 5 downloaded zip ready to import, 6
 * resume reply. Network restore is a chain: getRecoverRequest(true) posts the resume request,
 * message 6 with arg1 1 downloads the zip into TEMP_PATH, case 5 imports it, and case 4 reports
 * and deletes the temp files. The flags isRespone, isGetTime and isFristbackNet carry state
 * between clicks, replies and onResumeEqually.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.HttpMultipartPost;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.constant.BackupRecoverType;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCodePayload;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.Properties;
import com.pingan.bank.apps.cejmodule.resmodel.Resume;
import com.pingan.bank.apps.cejmodule.util.BackuprecoverUtils;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.FileUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.NetworkDetector;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.io.IOException;
import java.util.List;

/**
 * 备份恢复界面
 */
public class PABackupRecoverActivity extends PANetBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key, read with getIntExtra in onCreateEqually; a missing extra gives 0, which
     * is passed to BackupRecoverType.factory.
     */
    public static final String BACKUPRECOVER_TYPE = "backupRecoverType";
    private TextView tv_backup_title, tv_qingwugj;
    private BackuprecoverUtils backuprecoverIO;
    /**
     * Holds the phone-backup default only until onCreateEqually replaces it with the mode from the
     * intent; every switch in this class branches on it.
     */
    private BackupRecoverType mbackupRecoverType = BackupRecoverType.PHONE_BACKUP;
    /**
     * Shared progress dialog, built in initViews; each operation resets its percent and bar before
     * show(), and the handler cases cancel it when a step ends.
     */
    public Dialog dialog;
    private Button btn_backup_recover;
    /**
     * 显示上次备份/恢复时间
     */
    private TextView tv_backup_time;
    private TextView tv_time_name;
    /**
     * 显示备份文件名
     */
    private TextView tv_path;
    private ImageView iv_list_arrow;
    /**
     * Result of getBackTime. In phone backup it is parsed as yyyyMMddHHmm for display; in phone
     * restore it is also the base file name, so the file read is BACKUP_PATH/<backupTime>.txt.
     * Empty means no backup file, and the restore button then refuses.
     */
    private String backupTime;
    /**
     * 显示进度
     */
    private TextView tv_percent, tv_path_name;
    private ProgressBar pb_backup_recover;
    /**
     * Used as the key for the last network-backup timestamp under "NETBACK" and for the last
     * network-restore time; it stays null when the login payload has no user info.
     */
    public String netUserName; // 联网备份恢复的用户名

    private RelativeLayout backuppath_layout;
    /**
     * 联网备份需要的数据
     */
    public final static long MAX_SMS_CODE_TIME_OUT = 60; // 联网备份最小间隔，单位 秒
    /**
     * Read from the "token" intent extra in both network modes and passed to HttpMultipartPost
     * when the export is uploaded.
     */
    private String token = null;
    /**
     * Base address taken from the cached properties in initViews; case 6 appends the reply's
     * backup_file to it to form the download URL.
     */
    private String backup_url;
    private String url = "";
    /**
     * Set by case 6 when the time query returns no backup date; the next backup click then shows
     * the overwrite confirmation and clears it.
     */
    private boolean isFristbackNet = false;
    /**
     * True from onCreateEqually until the time query reply reaches case 6; while it is set, a
     * backup click takes the confirmation path instead of starting at once.
     */
    private boolean isGetTime = false;
    /**
     * True while a request or export is outstanding; onResumeEqually restarts the network
     * operation only when this is set and the dialog is still showing.
     */
    private boolean isRespone = false;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String infoMsg;
            switch (msg.what) {
                case 0:
                    // Success needs arg1 0 and a Long of epoch milliseconds in obj; the saved file
                    // name comes from the message's data bundle under "name".
                    if (msg.arg1 == 0 && msg.obj != null) {
                        long time = (Long) msg.obj;
                        tv_backup_time.setText(DateTimeUtils.timeFormatFromLong(time, "yyyy-MM-dd HH:mm"));
                        String filename = msg.getData().getString("name");
                        infoMsg = "备份成功! 备份文件名:" + filename;
                    } else {
                        infoMsg = "备份到手机失败!";
                    }
                    // The dialog is cancelled on both branches before the result dialog appears.
                    dialog.cancel();
                    Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", infoMsg, "确认",
                            null, null);

                    break;
                case 1:
                    // The phone restore has finished, so onResumeEqually must no longer treat it
                    // as pending.
                    isRespone = false;
                    if (msg.arg1 == 0) {
                        infoMsg = "从手机恢复成功!";
                        long currentTime = System.currentTimeMillis();
                        String timeNow = DateTimeUtils.timeFormatFromLong(currentTime, "yyyy-MM-dd HH:mm");
                        // Saves the restore time that onCreateEqually reads back under the same
                        // keys for the PHONE_RECOVER screen.
                        ResponseCache.saveData(PABackupRecoverActivity.this, "PingAnUSERNAME",
                                "phone_recover_time", timeNow);
                        tv_backup_time.setText(timeNow);
                    } else {
                        infoMsg = "从手机恢复失败!";
                    }
                    dialog.cancel();
                    Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", infoMsg, "确认",
                            null, null);

                    break;
                case 3:// 上传联网备份文件
                    if (msg.arg1 == 0 && msg.obj != null) {
                        String output = (String) msg.obj;
                        // obj is the path of the exported file to upload. The progress dialog is
                        // not cancelled here; only the failure branch below closes it.
                        HttpMultipartPost httpMultiPart = new HttpMultipartPost(PABackupRecoverActivity.this, token,
                                output, tv_backup_time);
                        httpMultiPart.execute();
                    } else {
                        dialog.cancel();
                        Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", "备份失败!",
                                "确认", null, null);
                    }
                    break;

                case 4:// 联网恢复结果，并删除临时文件
                    if (msg.arg1 == 0) {
                        Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", "从橙e网恢复成功!", "确认", null, null);
                        long currentTime = System.currentTimeMillis();
                        String time = DateTimeUtils.timeFormatFromLong(currentTime, "yyyy-MM-dd HH:mm");
                        // Stores the restore time under netUserName, the same key NET_RECOVER
                        // reads in onCreateEqually.
                        ResponseCache.saveData(PABackupRecoverActivity.this, "PingAnUSERNAME", netUserName,
                                time);
                        tv_backup_time.setText(time);
                    } else {
                        Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", "从橙e网恢复失败!",
                                "确认", null, null);
                    }
                    dialog.cancel();
                    // The temp directory is removed whether or not the restore succeeded; an
                    // IOException is only printed and does not change the reported result.
                    try {
                        FileUtils.deleteFile(BackuprecoverUtils.TEMP_PATH);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:// 拿到联网下载的文件 开始执行导入
                    if (msg.arg1 == 0 && msg.obj != null) {

                        String outputZip = (String) msg.obj;
                        // false selects the network import, while confirmToRecoverDialog passes
                        // true for a local phone file; the progress dialog stays open while the
                        // import runs.
                        backuprecoverIO.doImport(outputZip, PABackupRecoverActivity.this, false);

                    } else {
                        Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", "从橙e网恢复失败!",
                                "确认", null, null);
                        // On failure the dialog is closed here, but the temp directory is left in
                        // place; only case 4 deletes it.
                        dialog.cancel();
                    }
                    break;
                case 6:// 获取上次备份的时间
                    isGetTime = false;
                    // arg1 comes from getRecoverRequest: 0 time query, 1 download, 2 no file on
                    // the server. A null obj or arg1 2 goes to the error branch.
                    if (msg.obj != null && msg.arg1 != 2) {
                        Resume rs = (Resume) msg.obj;
                        String backup_file = rs.getBackup_file();
                        LogTool.d("jsh", "arg1:" + msg.arg1);
                        if (msg.arg1 == 1) { // 1：走下载流程，2：文件不存在，0：获取上次备份时间
                            // For example, backup_url "base/" and backup_file "x/data.zip" give
                            // url "base/x/data.zip" and filename "data.zip"; with no slash,
                            // lastIndexOf returns -1 and filename is the whole url.
                            url = backup_url + backup_file; // 完整的文件路径
                            String filename = url.substring(url.lastIndexOf("/") + 1);
                            backuprecoverIO.donwnloadZip(BackuprecoverUtils.TEMP_PATH, PABackupRecoverActivity.this, url,
                                    filename);
                        } else if (msg.arg1 == 0) { // 显示上次备份时间，没有则记为首次备份
                            // The date is shown only in NET_BACKUP mode, converted from yyyyMMdd
                            // HH:mm to yyyy-MM-dd HH:mm.
                            if (rs != null && StringUtils.isNotEmpty(rs.getBackup_date())) {
                                if (mbackupRecoverType == BackupRecoverType.NET_BACKUP) {
                                    String time = DateTimeUtils.timeFormatFromLong(rs.getBackup_date(),
                                            "yyyyMMdd HH:mm", "yyyy-MM-dd HH:mm");
                                    tv_backup_time.setText(time);
                                }
                            } else {
                                // Marks that the server has no earlier backup so the next click
                                // asks for confirmation first.
                                isFristbackNet = true;
                                tv_backup_time.setText("无");
                            }
                        }

                    } else {
                        // For arg1 0 with a null reply no message is shown; the dialog is
                        // cancelled in every case of this branch.
                        if (msg.arg1 == 1) {
                            Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", "从橙e网恢复失败!",
                                    "确认", null, null);
                        } else if (msg.arg1 == 2) {
                            Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", "从橙e网恢复失败,文件不存在!",
                                    "确认", null, null);

                        }

                        dialog.cancel();
                    }

                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Used only by updateProgress, to move progress view updates onto the thread that built the
     * activity.
     */
    private Handler mHandler;


    /**
     * The Handler is bound to the looper of the constructing thread, so runnables posted by
     * updateProgress run there.
     */
    public PABackupRecoverActivity() {
        mHandler = new Handler();
    }

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        // initViews must run before the mode switch: it creates backuprecoverIO and looks up every
        // view the switch sets.
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setCustomContentView(R.layout.ce_ui_backup_recover);
        initViews();
        // The int extra, default 0, is turned into the mode by BackupRecoverType.factory.
        int bRecoverTypeValue = getIntent().getIntExtra(BACKUPRECOVER_TYPE, 0);
        mbackupRecoverType = BackupRecoverType.factory(bRecoverTypeValue);

        switch (mbackupRecoverType) {
            case PHONE_BACKUP: // 手机备份
                setCustomTitle(getString(R.string.ce_to_phone_backup));
                btn_backup_recover.setBackgroundResource(R.drawable.ce_pa_backup_btn);
                iv_list_arrow.setVisibility(View.GONE);
                tv_path_name.setText("备份路径:");
                tv_path.setText("/sdcard/pinganbank/backup/");
                tv_backup_title.setText(getString(R.string.ce_backuping));
                tv_qingwugj.setText(getString(R.string.ce_qingwugj));

                // backupTime is kept in the field so a later phone click can use it; an empty
                // value shows the no-backup text instead of a date.
                backupTime = backuprecoverIO.getBackTime();
                if (!StringUtils.isEmpty(backupTime)) {
                    tv_backup_time.setText(DateTimeUtils.timeFormatFromLong(backupTime,
                            "yyyyMMddHHmm", "yyyy-MM-dd HH:mm"));
                } else {
                    tv_backup_time.setText("您还没有进行备份");
                }

                recordToLog("100101");
                break;
            case PHONE_RECOVER:
                // Last phone restore time, written by handler case 1; empty shows "无".
                String phoneRecoverTime = ResponseCache.getDataString(this,
                        "PingAnUSERNAME", "phone_recover_time", "");
                tv_backup_title.setText(getString(R.string.ce_recovering));
                setCustomTitle(getString(R.string.ce_to_phone_revover));
                iv_list_arrow.setVisibility(View.VISIBLE);
                tv_path_name.setText("恢复文件:");
                tv_time_name.setText("最近恢复时间:");

                backupTime = backuprecoverIO.getBackTime();
                if (!StringUtils.isEmpty(backupTime)) {
                    // Shows the name of the file that a restore will read, built the same way as
                    // the path in confirmToRecoverDialog.
                    tv_path.setText(backupTime + ".txt");
                } else {
                    tv_path.setText("");
                }

                btn_backup_recover.setBackgroundResource(R.drawable.ce_pa_recover_btn);
                tv_qingwugj.setText(getString(R.string.ce_qingwugj));
                if (StringUtils.isEmpty(phoneRecoverTime)) {
                    tv_backup_time.setText("无");
                } else {
                    tv_backup_time.setText(phoneRecoverTime);
                }
                recordToLog("100103");
                break;
            case NET_BACKUP: // 联网备份
                token = getIntent().getStringExtra("token");
                // Sends the resume request without download; its reply reaches case 6 with arg1 0
                // and fills the time or marks a first backup. isGetTime is set right after so a
                // click before that reply goes through the confirmation path.
                getRecoverRequest(false);
                setCustomTitle(getString(R.string.ce_to_network_backup));
                backuppath_layout.setVisibility(View.GONE);
                btn_backup_recover.setBackgroundResource(R.drawable.ce_pa_backup_btn);
                tv_backup_title.setText(getString(R.string.ce_backuping));
                tv_qingwugj.setText(getString(R.string.ce_networking));

                // 获取上次备份时间
                isGetTime = true;
                tv_backup_time.setText("正在获取上次备份时间…");
                recordToLog("100102");
                break;
            case NET_RECOVER: // 联网恢复
                token = getIntent().getStringExtra("token");
                setCustomTitle(getString(R.string.ce_to_network_recover));
                backuppath_layout.setVisibility(View.GONE);
                btn_backup_recover.setBackgroundResource(R.drawable.ce_pa_recover_btn);
                tv_backup_title.setText(getString(R.string.ce_recovering));
                tv_qingwugj.setText(getString(R.string.ce_networking));
                // Last network restore time, keyed by netUserName and written by handler case 4;
                // empty shows "无".
                String netRecoverTime = ResponseCache.getDataString(this, "PingAnUSERNAME",
                        netUserName, "");
                if (StringUtils.isEmpty(netRecoverTime)) {
                    tv_backup_time.setText("无");
                } else {
                    tv_backup_time.setText(netRecoverTime);
                }
                tv_time_name.setText("最近恢复时间:");

                recordToLog("100104");
                break;
            default:
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private void initViews() {
        // The dialog has its own inflated layout: tv_percent, pb_backup_recover, tv_backup_title
        // and tv_qingwugj are found in that view, while the others come from the activity's
        // content view.
        dialog = new Dialog(this, R.style.ce_backup_recover_dialog);
        View view = LayoutInflater.from(PABackupRecoverActivity.this).inflate(
                R.layout.ce_ui_backup_recover_dialog, null);
        dialog.setContentView(view);
        dialog.setTitle("");
        /*指定dialog不能用返回键取消*/
        dialog.setCancelable(false);

        backuprecoverIO = new BackuprecoverUtils(PABackupRecoverActivity.this);
        btn_backup_recover = (Button) findViewById(R.id.btn_backup_recover);
        tv_backup_time = (TextView) findViewById(R.id.tv_backup_time);
        tv_time_name = (TextView) findViewById(R.id.tv_time_name);
        tv_path = (TextView) findViewById(R.id.tv_path);
        iv_list_arrow = (ImageView) findViewById(R.id.iv_list_arrow);
        tv_percent = (TextView) view.findViewById(R.id.tv_percent);
        pb_backup_recover = (ProgressBar) view.findViewById(R.id.pb_backup_recover);
        tv_path_name = (TextView) findViewById(R.id.tv_path_name);
        backuppath_layout = (RelativeLayout) findViewById(R.id.backuppath_layout);
        tv_backup_title = (TextView) view.findViewById(R.id.tv_backup_title);
        tv_qingwugj = (TextView) view.findViewById(R.id.tv_qingwugj);
        btn_backup_recover.setOnClickListener(this);
        backuppath_layout.setOnClickListener(this);
        // backup_url is resolved only when the login payload exists; the first property whose
        // pcode, upper-cased, contains CODE_BACKUP_URL wins, and without a match backup_url stays
        // null.
        BaseCodePayload payload = (BaseCodePayload) ResponseCache.getDataObject(this, Constants.SHAREDPREFERENCES,
                "BaseCodePayload", null);
        LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();

        if (loginPayload != null) {
            if (loginPayload.getUser_info() != null) {
                netUserName = loginPayload.getUser_info().getUsername();
            }
            List<Properties> pl = payload != null ? payload.getProperties() : null;
            if (pl != null) {
                for (Properties properties : pl) {
                    if (StringUtils.isNotEmpty(properties.getPcode())
                            && properties.getPcode().toUpperCase().contains("CODE_BACKUP_URL")) {
                        backup_url = properties.getPvalue();
                        break;
                    }
                }

            }
        }

    }

    @Override
    protected void onResumeEqually() throws BaseException {

        // When the activity comes back while the dialog is showing and a request is marked
        // pending, the network step is started again: NET_BACKUP reruns the export, NET_RECOVER
        // reissues the download query. The super call runs after this check.
        switch (mbackupRecoverType) {

            case NET_BACKUP:
                LogTool.d("jsh", "dd");

                if (dialog != null && dialog.isShowing() && isRespone) {
                    // 联网备份
                    backuprecoverIO.doExportNet(this);
                }
                break;
            case NET_RECOVER:
                // 联网恢复
                if (dialog != null && dialog.isShowing() && isRespone) {
                    getRecoverRequest(true);
                }
                break;
            default:
                break;
        }
        super.onResumeEqually();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 备份恢复按钮
            case R.id.btn_backup_recover:
                switch (mbackupRecoverType) {
                    case PHONE_BACKUP : // 手机备份
                        // The percent and bar are reset before show() so the dialog does not open
                        // with the previous run's value.
                        tv_percent.setText("0%");
                        pb_backup_recover.setProgress(0);
                        dialog.show();

                        backuprecoverIO.doExport(PABackupRecoverActivity.this);
                        break;
                    case PHONE_RECOVER:// 手机恢复
                        // An empty backupTime means getBackTime found no backup, so there is no
                        // file to restore from.
                        if (StringUtils.isEmpty(backupTime)) {
                            Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", "没有找到备份文件，请重新指定备份文件。", "确定", null,
                                    null);
                        } else {
                            confirmToRecoverDialog("警告！恢复操作会将现有数据恢复到上次备份状态，您确定继续吗？", true);
                        }
                        break;
                    case NET_BACKUP: // 联网备份
                        if (NetworkDetector.isNetworkAvailable(this)) {
                            // Last network-backup time in milliseconds stored under "NETBACK" for
                            // this user; 0 when nothing is stored.
                            long lastTime = Long.valueOf(ResponseCache.getDataLong(this, "NETBACK",
                                    netUserName, 0L));
                            long currentTime = System.currentTimeMillis();
                            long elapsed = (currentTime - lastTime) / 1000;

                            // elapsed is whole seconds since the last recorded net backup, and a
                            // backup is allowed only when it is strictly over
                            // MAX_SMS_CODE_TIME_OUT. For example, 61 s passes and 60 s is refused.
                            // With nothing stored, lastTime is 0, so elapsed is huge and the first
                            // backup always passes.
                            boolean isBack = elapsed > MAX_SMS_CODE_TIME_OUT;
                            if (isBack) {
                                // Starts at once only when an earlier backup exists and the time
                                // query has finished; otherwise it warns that the server copy will
                                // be replaced. isFristbackNet is cleared so that warning appears
                                // once, and Cancel does nothing.
                                if (!isFristbackNet && !isGetTime) {
                                    tv_percent.setText("0%");
                                    pb_backup_recover.setProgress(0);
                                    dialog.show();
                                    isRespone = true;
                                    backuprecoverIO.doExportNet(PABackupRecoverActivity.this);
                                } else {
                                    isFristbackNet = false;
                                    Utils.showDialog(this, null, "温馨提示！" + "本次备份会同步您当前全部数据到橙e网，您的上一次备份数据将不再保留。是否继续？", "是",
                                            "否", new OnCusDialogInterface() {

                                                @Override
                                                public void onConfirmClick() {
                                                    tv_percent.setText("0%");
                                                    pb_backup_recover.setProgress(0);
                                                    dialog.show();
                                                    backuprecoverIO.doExportNet(PABackupRecoverActivity.this);
                                                }

                                                @Override
                                                public void onCancelClick() {
                                                }
                                            });
                                }
                            } else {
                                Utils.showDialog(this, "温馨提示", "操作频繁，请稍后操作", "确定", null, null);
                            }

                        } else {
                            Utils.showDialog(this, "温馨提示", "网络未连接", "确定", null,
                                    null);
                        }

                        break;
                    case NET_RECOVER: // 联网恢复

                        if (NetworkDetector.isNetworkAvailable(this)) {
                            // The network check happens before the confirmation, so an offline tap
                            // never reaches getRecoverRequest.
                            confirmToRecoverDialog("警告！恢复操作会将现有数据恢复到上次备份状态，您确定继续吗？", false);
                        } else {
                            Utils.showDialog(this, "温馨提示", "网络未连接", "确定", null,
                                    null);
                        }
                        break;
                }
            default:
                break;

        }
    }


    /**
     * 是否确定要恢复
     */
    public void confirmToRecoverDialog(String warningMsg, final boolean isPhone) {

        // Confirm with isPhone true imports BACKUP_PATH/<backupTime>.txt directly; with false it
        // starts the network chain through getRecoverRequest(true). Both reset and show the
        // progress dialog first; Cancel does nothing.
        Utils.showDialog(PABackupRecoverActivity.this, null, warningMsg, "确认", "取消",
                new OnCusDialogInterface() {

                    @Override
                    public void onConfirmClick() {
                        if (isPhone) {
                            tv_percent.setText("0%");
                            pb_backup_recover.setProgress(0);
                            dialog.show();
                            backuprecoverIO.doImport(BackuprecoverUtils.BACKUP_PATH + "/" + backupTime + ".txt",
                                    PABackupRecoverActivity.this, isPhone);

                        } else {
                            tv_percent.setText("0%");
                            pb_backup_recover.setProgress(0);
                            dialog.show();
                            getRecoverRequest(true);

                        }

                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }


    /**
     * Marks a request as pending, then posts the resume request. On success the reply is sent as
     * message 6 with arg1 0 for the time query (isDownload false), or 1 or 2 for a download.
     * Errors are shown to the user only when downloading.
     */
    private void getRecoverRequest(final boolean isDownload) {


        isRespone = true;
        String backupRecoverUrl = "https://api.bank.example/loanbankapp/router.doapi/resume";
        LogTool.d("jsh", "getRecoverRequest:" + backupRecoverUrl);
        mAsyncHttpClient.post(PABackupRecoverActivity.this, backupRecoverUrl,
                RequestParamsHelper.getResumeParams(),
                new CustomHttpResponseHandler<Resume>(Resume.class, PABackupRecoverActivity.this) {

                    @Override
                    protected void onSuccess(String type, Resume payload) {
                        isRespone = false;

                        Message message = handler.obtainMessage();
                        message.what = 6;
                        int i = 1;
                        // Example: isDownload true with a reply whose backup_file is null gives
                        // arg1 2, "file does not exist". A null reply keeps arg1 1 with a null
                        // obj, which case 6 reports as a plain restore failure.
                        if (isDownload && payload != null && payload.getBackup_file() == null) { // isdownload
                            // 为true必然是恢复流程
                            i = 2;
                        }
                        message.obj = payload;
                        if (isDownload) {
                            message.arg1 = i;
                        } else {           // 备份 获取上次备份时间
                            message.arg1 = 0;
                        }

                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(String type, String error) {
                        // The request has ended either way, so the pending flag is cleared before
                        // any error handling.
                        isRespone = false;
                        if (isDownload) {
                            Utils.showDialog(PABackupRecoverActivity.this, "温馨提示", "从橙e网恢复失败!",
                                    "确认", null, null);
                            dialog.cancel();
                        }
                    }
                });

    }

    /**
     * Posts to mHandler so the bar and percent change on the thread that built the activity,
     * whichever thread calls this.
     */
    public void updateProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pb_backup_recover.setProgress(progress);
                // A progress of 45 shows "45%"; the value is shown as given, without clamping.
                tv_percent.setText(String.valueOf(progress) + "%");
            }
        });
    }
}
