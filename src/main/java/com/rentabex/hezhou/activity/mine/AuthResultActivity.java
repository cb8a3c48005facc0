/*
 * Shows the result of a company qualification review, selected by the "type" string extra. For
 * "-2" (rejected) and "-3" (expired), initView sets a message and posts a runnable. After three
 * seconds that runnable opens RegisterActivity1 or CompanyMsgActivity and finishes this screen.
 * For "-4" it only shows an in-review message with no redirect, and any other value leaves the
 * text unchanged.
 */
package com.rentabex.hezhou.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.RegisterActivity1;
import com.rentabex.hezhou.base.ActivityBase;

import org.xutils.view.annotation.ViewInject;

public class AuthResultActivity extends ActivityBase {
    @ViewInject(R.id.content)
    private TextView content;

    private int TIME=3000;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.auth_result_activity);
        appendTopBody(R.layout.activity_top_text);
        setTopBarTitle("企业资质");
        // initView calls equals on this value without a null check, so callers must supply the
        // extra.
        type=getIntent().getStringExtra("type");
        initView();
        setTopLeftDefultListener();

    }

    Handler handler = new Handler();
    Runnable  runnable=new Runnable(){
        @Override
        public void run() {
            try {
                System.out.println("do...");
                Intent intent = null;
                // The runnable checks type again to pick the target; any other value leaves intent
                // null, and the screen only finishes.
                if(type.equals("-2")){
                    intent = new Intent(AuthResultActivity.this,RegisterActivity1.class);
                }else if(type.equals("-3")){
                    intent = new Intent(AuthResultActivity.this,CompanyMsgActivity.class);
                }
                if(intent != null){
                    startActivitySlide(intent);
                }
                finish();
            }catch(Exception e)
            {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }};


    public void  initView(){
        if(type.equals("-2")){
            // The runnable is posted only in this branch and the "-3" branch, 3000 ms after
            // initView runs.
            handler.postDelayed(runnable, TIME);
            content.setText("抱歉，您的企业资质审核未通过，请更新资质！");
        }else  if(type.equals("-3")){
            handler.postDelayed(runnable, TIME);
            content.setText("抱歉，您的企业资质已过期，请更新资质！");
        }else if(type.equals("-4")){
            content.setText("抱歉，您的企业资质正在审核中！");
        }


    }

    @Override
    protected void onDestroy() {
        // A screen left before the redirect opens nothing.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
