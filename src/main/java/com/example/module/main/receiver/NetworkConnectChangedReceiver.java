package com.example.module.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.module.common.utils.NetworkStatus;
import com.example.module.main.MainActivity;

/*
 * 网络状态改变，通知主页面
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.netLitener != null) {
            // The value passed on is the integer status that NetworkStatus reports for this
            // context.
            MainActivity.netLitener.onNetChange(NetworkStatus.getNetWorkStatus(context));
        }
    }

    public interface NetLitener {
        void onNetChange(int netMobile);
    }
}
