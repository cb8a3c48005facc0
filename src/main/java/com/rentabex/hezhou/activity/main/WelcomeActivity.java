/*
 * Shows a splash screen and, two seconds after each resume with a network connection, opens
 * MainActivity and finishes itself. The "type" and "id" query parameters of a launching URI are
 * forwarded as the extras "h_type" and "h_id". onResume is the only place the delayed runnable is
 * scheduled; while offline it shows a non-cancelable dialog instead. The dialog's retry button
 * calls onResume again, so the connectivity check repeats. onDestroy removes any runnable that is
 * still pending.
 */
package com.rentabex.hezhou.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.util.NetUtils;

import org.xutils.view.annotation.ViewInject;

public class WelcomeActivity extends ActivityBase {
    private String TAG = "WELCOME ACTIVITY";

    @ViewInject(R.id.pic)
    private ImageView pic;
    private String h_type="";
    private String h_id="";

    /**
     * Delay in milliseconds before MainActivity is opened.
     */
    private int TIME=2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.welcome_activity);


        // On a plain launch with no URI both values stay empty strings; a URI lacking a parameter
        // stores null, and that null is forwarded as the extra.
        Uri data = getIntent().getData();
        if(data != null){
            h_type = data.getQueryParameter("type");
            h_id = data.getQueryParameter("id");
        }

    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run(){
            // The catch branch repeats the same navigation, so an exception in the first attempt
            // leads to one more start of MainActivity before finishing.
            try {
                System.out.println("do...");
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                intent.putExtra("h_type", h_type);
                intent.putExtra("h_id", h_id);

                startActivitySlide(intent);
                finish();
            }catch(Exception e)
            {
                e.printStackTrace();
                System.out.println("exception...");
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                intent.putExtra("h_type", h_type);
                intent.putExtra("h_id", h_id);

                startActivitySlide(intent);
                finish();
            }
        };
    };

    //退出确认，杀进程，退出程序
    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Kills this app's own process; System.exit runs only if the kill has not yet ended
            // it.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };

    //联网设置
    DialogInterface.OnClickListener netListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            NetUtils.openSetting(WelcomeActivity.this);
        }
    };

    //刷新重试联网
    DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Re-entering onResume dismisses this dialog, checks connectivity again and either
            // schedules the runnable or shows a fresh dialog.
            onResume();
        }
    };

    private AlertDialog ad;

    @Override
    protected void onResume() {
        super.onResume();

        // Dismissing the old dialog keeps retries and returns from settings from stacking dialogs.
        if (ad != null) ad.dismiss();
        // Offline, nothing is scheduled: a dialog offers a retry, the network settings or exit.
        if (!NetUtils.isConnected(this)) {
            ad = new AlertDialog.Builder(this).setMessage("网络连接失败，请检查网络").setCancelable(false)
                    .setPositiveButton("重试", retryListener).setNeutralButton("设置", netListener)
                    .setNegativeButton("退出", exitListener).show();
            return;
        }
        // Removing before posting leaves at most one pending runnable; resuming twice within 2000
        // ms restarts the countdown instead of opening MainActivity twice.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
