/*
 * Shows an update notice that names the current and new versions. Confirming it starts a view
 * intent on downloadAddress followed directly by apkName, with no separator added between them.
 * The other button only closes the dialog.
 */
package com.tx365.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 软件更新提示：确定后交由系统下载并安装 downloadAddress + apkName。
 */
public class UpdateManager {
	private Context mContext;
	private String curVersion;
	private String newVersion;
	private String downloadAddress;
	private String apkName;

	public UpdateManager(Context context, String curVersion, String newVersion, String downloadAddress, String apkName) {
		this.mContext = context;
		this.curVersion = curVersion;
		this.newVersion = newVersion;
		this.downloadAddress = downloadAddress;
		this.apkName = apkName;
	}

	/**
	 * 显示软件更新对话框
	 */
	public void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("当前版本：" + curVersion + "，发现新版本：" + newVersion + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Runs only when the positive button is pressed, because the negative
						// button is given no listener.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadAddress + apkName)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
