package com.example.module.main.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.main.UrlConfigs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/*
 * 版本更新：读取服务器上的更新文件（ini，versionCode/versionName/apkUrl/content），服务器版本较新时提示更新
 */
public class CheckVersion {
    private Activity activity;

    public CheckVersion(Activity activity) {
        this.activity = activity;
    }

    public void startCheck() {
        OkHttpUtil.getDefault(activity).doGetAsync(HttpInfo.Builder().setUrl(UrlConfigs.UPDATEURL).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                Map<String, String> ini = new HashMap<>();
                // Each line is split at its first '=', so a value may itself contain '='. The trim
                // calls remove spaces and a trailing \r: "versionCode = 12\r" becomes key
                // "versionCode" and value "12". When a key appears twice, the later line wins.
                for (String line : info.getRetDetail().split("\n")) {
                    int i = line.indexOf('=');
                    // i > 0 skips lines with no '=' and lines that start with it, since both lack
                    // a key.
                    if (i > 0) ini.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
                // The installed versionCode is what the server number is compared against.
                int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                String code = ini.get("versionCode");
                // Stays silent when versionCode is absent or not higher. The isFinishing check
                // avoids showing a dialog on an activity that is closing.
                if (code != null && Integer.parseInt(code) > current && !activity.isFinishing()) {
                    showUpdateDialog(ini);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
            }
        });
    }

    private void showUpdateDialog(final Map<String, String> ini) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + ini.get("versionName"))
                .setMessage(ini.get("content"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW hands apkUrl to whatever app handles that URI, usually a
                        // browser.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ini.get("apkUrl"))));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
