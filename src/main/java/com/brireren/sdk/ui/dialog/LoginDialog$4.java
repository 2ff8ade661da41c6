package com.brireren.sdk.ui.dialog;

import android.widget.PopupWindow;

import com.brireren.sdk.utils.ResourceUtil;

class LoginDialog$4 implements PopupWindow.OnDismissListener {
  final LoginDialog loginDialog;

  LoginDialog$4(LoginDialog loginDialog) {
    this.loginDialog = loginDialog;
  }
  
  /**
   * When the popup closes, the view from LoginDialog.access$300 gets the downward arrow again.
   */
  @Override
  public void onDismiss() {
    LoginDialog.access$300(this.loginDialog).setBackgroundResource(ResourceUtil.getResDraw("xm_icon_arrow_bottom"));
  }
}
