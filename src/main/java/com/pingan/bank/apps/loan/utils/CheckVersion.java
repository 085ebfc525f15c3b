/*
 * Compares a server's JSON version description with the installed version name and drives the
 * update dialogs. checkVersion parses the JSON, stores the entity on the application, and either
 * offers an update or reports that none is needed. Accepting calls download, which shows a
 * progress dialog and fetches the package to external storage; its callback feeds processMessage,
 * which checks the MD5 and offers install or, through showDownloadFailed, a retry that loops back
 * to download. The dialog and no-dialog outcomes reach the static callback as one of the three
 * result strings. The instance is a singleton, but context and callback are static fields replaced
 * on every getInstance call.
 */
package com.pingan.bank.apps.loan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bank.pingan.R;
import com.melvitix.common.dialog.CommonDialog;
import com.melvitix.common.utils.FileUtils;
import com.melvitix.common.utils.StringUtils;
import com.melvitix.net.core.CSIIHttpCore;
import com.melvitix.net.core.Debug;
import com.google.gson.Gson;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.entity.VersionEntity;

import java.io.File;

import org.json.JSONObject;

public class CheckVersion {

    /**
     * Result strings: exit when a mandatory update is declined, ignore when an optional one is,
     * notneedupdate when the installed version is current.
     */
    public static final String result_EXIT = "exit";
    public static final String result_IGNORE = "ignore";
    public static final String result_NOTNEEDUPDATE = "notneedupdate";
    /**
     * Static and overwritten by every getInstance call, so a dialog still open uses whichever
     * context and callback were passed last, read at click time.
     */
    private static Context mContext;
    private static CheckVersion checkVersion = null;
    private static CSIIHttpCore.CallBack mCallback = null;
    /**
     * Progress dialog of the running download; processMessage closes it when the download reports
     * back.
     */
    private CommonDialog updateDialog;

    private CheckVersion() {

    }

    /**
     * Must be called before checkVersion so that mContext and mCallback are set.
     */
    public static CheckVersion getInstance(Context context, CSIIHttpCore.CallBack callback) {
        mContext = context;
        mCallback = callback;
        if (checkVersion == null) {
            checkVersion = new CheckVersion();
        }
        return checkVersion;
    }

    public void checkVersion(String strJson, final boolean isNeedShowNotNeedUpdate) {
        Gson gson = new Gson();
        final VersionEntity version = gson.fromJson(strJson, VersionEntity.class);
        // The entity is stored before any comparison, so the application holds it even when no
        // update is offered.
        BaseApplication.getInstance().setVersionEntity(version);
        String VersionNameNow = StringUtils.getVersionName(mContext);
        String versionNameNew = version.getVersionId();
        // A missing remote version falls back to 1.0, which prompts only when the installed name
        // compares lower.
        if (TextUtils.isEmpty(versionNameNew)) {
            versionNameNew = "1.0";
        }
        try {
            Debug.out_d(getClass().getName(), "versionNameNew=" + versionNameNew
                    + "VersionNameNow=" + VersionNameNow
                    + "compareVersion(versionNameNew, VersionNameNow)=" + compareVersion(versionNameNew, VersionNameNow));
            // Positive means the remote version is newer; equal or older takes the no-update
            // branch.
            if (compareVersion(versionNameNew, VersionNameNow) > 0) {
                String str = "";
                if (!TextUtils.isEmpty(version.getVersionDescription())) {
                    str = "发现最新版本\n" +
                            "更新内容：" + version.getVersionDescription() + "\n" +
                            "是否更新？";
                } else {
                    str = "发现最新版本\n" +
                            "是否更新？";
                }

                String tipName = "更新";
                String tipNameCancel = "忽略";
                // For a mandatory update the cancel button becomes an exit choice instead of
                // ignore.
                if (version.isMustUpdate()) {
                    tipNameCancel = "退出";
                }
                final CommonDialog dialog = new CommonDialog(mContext);
                dialog.setTitle(mContext.getString(R.string.common_tip));
                dialog.setContentTxt(str);
                dialog.setOnSure(tipName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download(version);
                        dialog.dismiss();
                    }
                });
                dialog.setOnCancel(tipNameCancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (version.isMustUpdate()) {
                            mCallback.msg(result_EXIT);
                        } else {
                            mCallback.msg(result_IGNORE);
                        }

                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // With the flag false the no-update result goes out at once with no UI; with it
                // true a dialog is shown and the result goes out when it is confirmed.
                if (!isNeedShowNotNeedUpdate) {
                    mCallback.msg(result_NOTNEEDUPDATE);
                } else {
                    String str = "已是最新版本，无需更新！";
                    final CommonDialog dialog = new CommonDialog(mContext);
                    dialog.setTitle(mContext.getString(R.string.common_tip));
                    dialog.setContentTxt(str);
                    dialog.setOnSureListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mCallback.msg(result_NOTNEEDUPDATE);
                            dialog.dismiss();
                        }
                    });
                    // Only the confirm button remains, so confirming is the dialog's one way out.
                    dialog.hideCancel(true);
                    dialog.show();

                }
            }
        } catch (Exception e) {
            // Errors from comparison or dialog building are only logged, and the callback is not
            // called.
            Debug.out_e("error", e.getMessage() + "");
        }
    }

    /**
     * Compares dotted versions segment by segment as numbers, returning -1, 0 or 1. Each segment
     * keeps only its leading digits, so "3beta" counts as 3, and a segment with no leading digit
     * counts as 0, as does a missing one: "1.0" equals "1", and "1.10" beats "1.9" because 10 > 9.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim().replaceAll("^(\\d*).*$", "$1") : "";
            String sb = i < pb.length ? pb[i].trim().replaceAll("^(\\d*).*$", "$1") : "";
            // A digit run too long for a long makes parseLong throw, which checkVersion's catch
            // logs.
            long na = sa.length() == 0 ? 0 : Long.parseLong(sa);
            long nb = sb.length() == 0 ? 0 : Long.parseLong(sb);
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    private void download(final VersionEntity version) {
        updateDialog = new CommonDialog(mContext);
        updateDialog.setTitle(mContext.getString(R.string.common_tip));
        updateDialog.setContentTxt("正在下载...");
        // The progress dialog shows no buttons; it stays until processMessage dismisses it.
        updateDialog.hideBottom();
        updateDialog.show();
        final String fileDir = FileUtils.getExtDir(mContext) + "pingan_loan";
        Debug.out_d("test", "fileDir = " + fileDir);
        Debug.out_d("test", "test = " + version.getUpdateAction());
        CSIIHttpCore.disconnect();
        // The package is saved as pingan_loan.apk in a pingan_loan folder under the external
        // directory; processMessage rebuilds the file path from fileDir and the same file name.
        CSIIHttpCore.download(false, version.getUpdateAction(), new File(
                FileUtils.getExtDir(mContext), "pingan_loan"), "pingan_loan.apk",
                new CSIIHttpCore.Update() {

                    @Override
                    public void process(long downloaded, long length) {
                        // Progress text changes only while the progress dialog is showing; both
                        // values are raw byte counts.
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.setContentTxt("已下载：" + downloaded + "/" + length + "字节");
                        }

                    }
                }, new CSIIHttpCore.CallBack() {

                    @Override
                    public void msg(String str) {
                        Debug.out("test", "### download msg = " + str);
                        try {
                            // Errors from processMessage, such as a reply that is not JSON, are
                            // only logged; the progress dialog is already closed, so no dialog
                            // remains.
                            processMessage(version, fileDir, "pingan_loan.apk", str);
                        } catch (Exception e) {
                            Debug.out_e("catch exception", e.getMessage());
                        }
                    }
                });

    }

    /**
     * Fed by download's callback with the raw reply; str must parse as a JSON object, and its
     * ReturnCode field decides success.
     */
    public void processMessage(final VersionEntity version, String fileDir, String fileName, String str) throws Exception {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        JSONObject json = new JSONObject(str);
        final String jsonresultCode = json.optString("ReturnCode");
        // Only this exact ReturnCode counts as a finished download; any other value, including a
        // missing code read as an empty string, leads to the retry dialog.
        if ("00000000".equals(jsonresultCode)) {
            final String LOCAL_FILE = fileDir + File.separator + fileName;
            final File file = new File(LOCAL_FILE);
            try {

                Debug.out("test", "##->" + version.getMD5());
                // The saved file's hash must match the entity's MD5, ignoring letter case, before
                // install is offered; a mismatch offers a retry.
                String fileMD5 = MD5Utils.getFileMD5String(file);
                Debug.out("test", "##->" + fileMD5);
                if (version.getMD5().equalsIgnoreCase(fileMD5)) {
                    final CommonDialog dialog = new CommonDialog(mContext);
                    dialog.setTitle(mContext.getString(R.string.common_tip));
                    dialog.setContentTxt("文件下载成功，是否立即安装？");
                    dialog.setOnSure("安装", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Installs by handing a file Uri of the package to the system viewer;
                            // NEW_TASK lets the start work from a context that is not an activity.
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    // Declining to install reports exit or ignore exactly as declining the update
                    // prompt does.
                    dialog.setOnCancel("退出", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (version.isMustUpdate()) {
                                mCallback.msg(result_EXIT);
                            } else {
                                mCallback.msg(result_IGNORE);
                            }
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    showDownloadFailed(version, "下载文件已损坏，请重试!");
                }

            } catch (Exception e) {
                Debug.out_e("catch exception", e.getMessage());
                Debug.out_e("error", e.getMessage() + "");
                // Any failure reading or hashing the file, or building the install dialog, lands
                // here and offers a retry.
                showDownloadFailed(version, "下载失败，请重试!");
            }
        } else {
            showDownloadFailed(version, "下载失败，请重试!");
        }

    }

    /**
     * Retry dialog: retrying calls download again with the same entity, while cancelling reports
     * exit for mandatory updates and ignore otherwise.
     */
    private void showDownloadFailed(final VersionEntity version, String text) {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.common_tip));
        dialog.setContentTxt(text);
        dialog.setOnSure("重新下载", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                download(version);
                dialog.dismiss();
            }
        });

        dialog.setOnCancel("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (version.isMustUpdate()) {
                    mCallback.msg(result_EXIT);
                } else {
                    mCallback.msg(result_IGNORE);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
