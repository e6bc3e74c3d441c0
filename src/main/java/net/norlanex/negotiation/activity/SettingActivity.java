/*
 * Settings screen for push notifications, password change, cache cleanup, feedback and update
 * checks. initView wires the controls and starts two background tasks: one asks the server for the
 * latest version and one sums three cache folders, each writing its result to its own label on the
 * UI thread. Clicks go through onClick, which opens the password dialog, clears caches, opens
 * feedback or re-runs the version check with isCheckNewVer set. A newer version leads to a dialog
 * whose confirm button downloads the package on a worker thread, checks it against this app's
 * package name and signatures, and only then hands it to the system installer. getVerTask reads
 * the local version parts that initView stores, so initView must run before any version check.
 */
package net.norlanex.negotiation.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.addupdate.DownManager;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.DataCleanManager;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SharedPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置界面，可以设置推送，修改密码，清理缓存，使用反馈，版本更新
 */
public class SettingActivity extends BaseActivity {
    private RelativeLayout changepwd_rl, clear_rl, feedback_rl, newversion_rl;
    /**
     * Dialogs are kept in fields so their own button listeners can dismiss them; each show method
     * builds a new dialog and overwrites the field.
     */
    private Dialog showPwDialog, showVerDialog, showChangeSuccess;
    private CheckBox showpwd_cb, push_rb;
    private TextView clear_num_tv, newversion_tv, detail_tv;// 缓存大小、版本更新、新版本详情
    /**
     * Installed version name, set in initView and shown in the update dialog text.
     */
    private String local_ver;
    /**
     * Server version name, set by getVerTask only when the response has result "1"; null before
     * that.
     */
    private String android_ver;
    private int local_ver_int;
    private int android_ver_int;
    /**
     * Dot-separated parts of local_ver and android_ver, compared position by position in
     * getVerTask.
     */
    private String[] local_vers;
    private String[] android_vers;
    /**
     * False for the automatic check made at startup, which only updates the label; set true when
     * the user taps the version row, after which results show a dialog or message instead. Nothing
     * shown resets it to false.
     */
    private boolean isCheckNewVer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        push_rb = (CheckBox) findViewById(R.id.push_rb);
        changepwd_rl = (RelativeLayout) findViewById(R.id.change_rl);
        clear_rl = (RelativeLayout) findViewById(R.id.clear_rl);
        feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);
        newversion_rl = (RelativeLayout) findViewById(R.id.newversion_rl);
        clear_num_tv = (TextView) findViewById(R.id.clear_num_tv);
        newversion_tv = (TextView) findViewById(R.id.newversion_tv);

        local_ver = getAppVersionName(this);
        // split takes a regex, so the dot is escaped to split on literal dots.
        local_vers = local_ver.split("\\.");
        // The version name is compared with the server's part by part as integers, so "1.2.10"
        // is older than "1.3.0". A name with any non-digit part makes Integer.valueOf throw, and
        // onCreate then fails.
        local_ver_int = Integer.valueOf(local_ver.replace(".", ""));
        // The checkbox is set from the stored flag before the listener is attached, so restoring
        // the state at startup does not stop or resume push.
        final SharedPreferenceManager spManager = new SharedPreferenceManager(this, "FILE");
        push_rb.setChecked(spManager.getOpenPush());
        push_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("mjm", "isChecked:" + isChecked);
                push_rb.setChecked(isChecked);
                // The choice is saved so the next onCreate restores it.
                spManager.setOpenPush(isChecked);
                if (!isChecked) {
                    JPushInterface.stopPush(getApplicationContext());// 停止推送功能
                } else {
                    JPushInterface.resumePush(getApplicationContext());// 恢复推送功能
                }
            }
        });

        // push_rb also gets the shared click listener, but onClick's switch has no case for it, so
        // only super.onClick sees those clicks.
        push_rb.setOnClickListener(this);
        changepwd_rl.setOnClickListener(this);
        clear_rl.setOnClickListener(this);
        feedback_rl.setOnClickListener(this);
        newversion_rl.setOnClickListener(this);

        // Both tasks run at once and may finish in either order; each one writes to a different
        // label.
        new getVerTask().execute();// 请求网络获取版本信息
        new getCacheSize().execute();// 获取缓存总大小
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.change_rl:
                showChangepwdDialog();
                break;
            case R.id.clear_rl:
                // 删除缓存中的所有数据
                new deleteCacheSize().execute();
                break;
            case R.id.feedback_rl:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.newversion_rl:
                // The flag is set before the task starts so its onPostExecute chooses the dialog
                // or message path.
                isCheckNewVer = true;
                new getVerTask().execute();// 请求网络获取版本信息
                break;
        }
    }

    /**
     * 显示修改密码dialog
     */
    void showChangepwdDialog() {
        // A fresh dialog and layout are built on every tap, so the fields start empty each time.
        showPwDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_changepwd, null);
        final EditText oldpwd = (EditText) view.findViewById(R.id.oldpwd_et);
        final EditText newpwd = (EditText) view.findViewById(R.id.newpwd_et);
        final TextView showmsg_tv = (TextView) view.findViewById(R.id.showmsg);
        showpwd_cb = (CheckBox) view.findViewById(R.id.showpwd_cb);
        showPwDialog.setCanceledOnTouchOutside(true);
        showPwDialog.setContentView(view);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPwDialog.dismiss();
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldpwdString = oldpwd.getText().toString();
                String newpwdString = newpwd.getText().toString();
                // Checks run in order and stop at the first failure: empty old password, empty new
                // password, new length outside 6 to 16, then old password against the stored one.
                // For example, "abc12" has length 5 and gets the 6-16 message.
                if (oldpwdString.isEmpty()) {
                    showmsg_tv.setVisibility(View.VISIBLE);
                    showmsg_tv.setText("请输入原密码");
                } else if (newpwdString.isEmpty()) {
                    showmsg_tv.setVisibility(View.VISIBLE);
                    showmsg_tv.setText("请输入新密码");
                } else {
                    Log.e("123", "1=====" + newpwdString.length());
                    if (newpwdString.length() < 6
                            || newpwdString.length() > 16) {
                        showmsg_tv.setVisibility(View.VISIBLE);
                        showmsg_tv.setText("请输入6-16位密码");
                    } else {
                        // The old password is compared locally with the one held in UserInfo, so a
                        // mismatch is reported without any server call.
                        if (!oldpwdString.equals(UserInfo.getInstance().getPwd())) {
                            showmsg_tv.setText("原密码输入错误");
                        } else {
                            showmsg_tv.setVisibility(View.INVISIBLE);
                            // The new password is passed twice, filling both the new and confirm
                            // parameters of ChangePasswordTask.
                            new ChangePasswordTask()
                                    .execute(oldpwdString, newpwdString, newpwdString);
                        }
                    }
                }
            }
        });
        showpwd_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the new-password field is toggled. The cursor is moved back to the end of
                // the text after each input type change.
                if (isChecked) {
                    newpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = newpwd.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    // Masking needs the text class combined with the password variation; the
                    // visible branch sets the visible-password variation alone.
                    newpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = newpwd.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });

        // The dialog window is stretched to fill the screen in both directions; the other two
        // dialogs do the same.
        Window win = showPwDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        showPwDialog.show();
    }

    /**
     * 显示版本更新dialog
     */
    void showDialog() {
        showVerDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ver_update, null);
        detail_tv = (TextView) view.findViewById(R.id.detail_tv);
        // Only called from getVerTask after the server version compared newer, so android_ver is
        // set by then.
        detail_tv.setText("您现在的版本是V" + local_ver + ",发现新版本V"
                + android_ver + "，是否下载最新版本");
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadApk();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showVerDialog.isShowing()) {
                    showVerDialog.dismiss();
                }
            }
        });
        showVerDialog.setCanceledOnTouchOutside(true);
        showVerDialog.setContentView(view);
        Window win = showVerDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        showVerDialog.show();
    }

    /**
     * 显示密码修改成功dialog
     */
    void showChangeSuccessDialog() {
        showChangeSuccess = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_pwd_success, null);
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the timer in ChangePasswordTask both open the login screen and
                // finish this activity.
                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                finish();
            }
        });
        // Touching outside does not close this dialog, so the user leaves through the button or
        // the timer.
        showChangeSuccess.setCanceledOnTouchOutside(false);
        showChangeSuccess.setContentView(view);
        Window win = showChangeSuccess.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        showChangeSuccess.show();
    }

    /**
     * 下载最新的安装包
     */
    protected void downLoadApk() {
        // The horizontal progress dialog is handed to DownManager together with the download
        // address.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // Download and file work run on a plain thread rather than the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownManager.getFileFromServer(
                            "http://download.example/download/android/talk.apk", pd);
                    // A null file or a package that fails the signature check is deleted and the
                    // flow stops without installing.
                    if (file == null || !isSignedLikeThisApp(file)) {
                        if (file != null) {
                            file.delete();
                        }
                        pd.dismiss();
                        return;
                    }
                    // The installer starts three seconds after the download completes.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reads the downloaded archive's package info with signatures and accepts it only if its
     * package name equals this app's and its signature array is non-empty and equal, element by
     * element, to the installed app's.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 安装apk
    protected void installApk(File file) {
        // ACTION_VIEW with the package-archive MIME type and a file URI asks the system installer
        // to open the downloaded file.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 修改用户密码任务
     */
    private class ChangePasswordTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Parameter order is old password, new password, confirmation, matching the execute
            // call in showChangepwdDialog.
            String old_pwd = params[0];
            String new_pwd1 = params[1];
            String new_pwd2 = params[2];
            String result = HttpData.ChangePassword(old_pwd, new_pwd1, new_pwd2);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The reply must be JSON; a JSONException is printed, and any result other than
                // "1" is ignored without telling the user.
                JSONObject jsonObject = new JSONObject(result);
                if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                    // The cached password is cleared because it no longer matches the server after
                    // the change.
                    UserInfo.getInstance().setPwd("");
                    showChangeSuccessDialog();
                    // After 2000 ms the timer also opens the login screen and finishes, even if
                    // the success dialog's button was not pressed.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                            finish();
                        }
                    }, 2000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取最新版本任务
     */
    private class getVerTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = HttpData.getVer();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a result of "1" is used; any other reply leaves the version label
                // unchanged.
                if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                    JSONObject infoObject = JSONUtils.getJSONObject(jsonObject,
                            "data");
                    android_ver = JSONUtils.getString(infoObject,
                            "app_android", "");
                    android_vers = android_ver.split("\\.");
                    // android_ver_int is only logged next to local_ver_int; the decision comes
                    // from the part-wise loop below.
                    android_ver_int = Integer.valueOf(android_ver.replace(".",
                            ""));
                    Log.e("123", "av=" + android_ver_int);
                    Log.e("123", "lv=" + local_ver_int);
                    int cmp = 0;
                    // Missing parts count as "0", and the loop stops at the first part that
                    // differs. For example, local "1.2" against server "1.2.1" compares 1 with 1,
                    // then 2 with 2, then 0 with 1, giving cmp -1.
                    for (int i = 0; cmp == 0 && i < Math.max(local_vers.length, android_vers.length); i++) {
                        cmp = Integer.valueOf(i < local_vers.length ? local_vers[i] : "0")
                                .compareTo(Integer.valueOf(i < android_vers.length ? android_vers[i] : "0"));
                    }
                    // cmp below zero means the server is newer; equal or newer local versions
                    // count as up to date.
                    if (cmp < 0) {
                        if (isCheckNewVer) {
                            showDialog();
                        } else {
                            newversion_tv.setText("发现新版本");
                        }
                    } else {
                        if (isCheckNewVer) {
                            showMsg("已经是最新版本，无需更新");
                        } else {
                            newversion_tv.setText("已经是最新版本");
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除缓存数据任务
     */
    private class deleteCacheSize extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Deletes files in the UIL cache directory and in the app's own record cache
            // directory, then clears UIL's disk and memory caches.
            DataCleanManager.deleteFilesByDirectory(StorageUtils.getCacheDirectory(getApplicationContext()));
            DataCleanManager.deleteFilesByDirectory(net.norlanex.negotiation.recordcache.StorageUtils.getIndividualCacheDirectory(getApplicationContext()));
            ImageLoader.getInstance().clearDiscCache();
            ImageLoader.getInstance().clearMemoryCache();
            // The label is set to a fixed "0MB" instead of measuring the folders again.
            return "0MB";
        }

        @Override
        protected void onPostExecute(String size) {
            clear_num_tv.setText(size);
        }
    }

    /**
     * 获取缓存大小
     * <p/>
     * 统计UIL缓存目录、单独缓存目录以及图片磁盘缓存目录的总大小
     */
    private class getCacheSize extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            long filesSize = 0;
            long cacheSize = 0;
            long imageLoaderSize = 0;
            try {
                filesSize = DataCleanManager.getFolderSize(StorageUtils
                        .getCacheDirectory(getApplicationContext()));
                cacheSize = DataCleanManager
                        .getFolderSize(net.norlanex.negotiation.recordcache.StorageUtils
                                .getIndividualCacheDirectory(getApplicationContext()));
                imageLoaderSize = DataCleanManager.getFolderSize(ImageLoader
                        .getInstance().getDiscCache().getDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("mjm", "filesSize:" + filesSize);
            Log.d("mjm", "cacheSize:" + cacheSize);
            Log.d("mjm", "cacheSize:" + imageLoaderSize);
            // Bytes are divided by 1024 to get kilobytes. For 1536000 bytes that gives 1500.0 KB,
            // which is at least 1024, so the else branch divides again to 1.4648 and shows
            // "1.46MB".
            float allSize = (float) ((filesSize + cacheSize + imageLoaderSize) / 1024.0);
            Log.d("mjm", "allSize1:" + allSize);
            // The ".00" pattern has no integer digit, so values below one format as ".50" or
            // ".00"; the checks below add a leading 0, giving "0.50KB" or "0.00KB".
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            String size = decimalFormat.format(allSize) + "KB";
            if (allSize < 1024) {
                if (size.indexOf(".") == 0) {
                    size = 0 + size;
                }
            } else {
                allSize = (float) (allSize / 1024.0);
                Log.d("mjm", "allSize2:" + allSize);
                size = decimalFormat.format(allSize) + "MB";
                if (size.indexOf(".") == 0) {
                    size = 0 + size;
                }
            }
            return size;
        }

        @Override
        protected void onPostExecute(String result) {
            clear_num_tv.setText(result);
        }
    }
}
