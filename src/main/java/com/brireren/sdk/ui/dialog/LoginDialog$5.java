package com.brireren.sdk.ui.dialog;

import android.os.CountDownTimer;

import com.brireren.sdk.utils.ResourceUtil;

class LoginDialog$5 extends CountDownTimer {
  final LoginDialog loginDialog;

  LoginDialog$5(LoginDialog loginDialog, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.loginDialog = loginDialog;
  }
  
  @Override
  public void onTick(long millisUntilFinished) {
    // Worked example: 59,600 ms left gives round(59.6) = 60, minus 1, so the label shows 59s.
    long seconds = Math.round((double)millisUntilFinished/1000) - 1;
    LoginDialog.access$400(this.loginDialog).setText(new StringBuilder().append("重新发送(").append(seconds).append("s)").toString());
    // While counting, the button is disabled and grey. onFinish re-enables it with the orange
    // shape.
    LoginDialog.access$400(this.loginDialog).setEnabled(false);
    LoginDialog.access$400(this.loginDialog).setBackgroundResource(ResourceUtil.getResDraw("xm_shape_corners_gray"));
  }
  
  @Override
  public void onFinish() {
    LoginDialog.access$400(this.loginDialog).setText("获取验证码");
    LoginDialog.access$400(this.loginDialog).setEnabled(true);
    LoginDialog.access$400(this.loginDialog).setBackgroundResource(ResourceUtil.getResDraw("xm_shape_corners_origin"));
  }
}
