/*
 * Downloads an app update from the URL passed as the "url" extra and shows its progress. On
 * success it opens the package installer for the downloaded file and turns the button into an
 * install button; on failure the button becomes a retry. Back is disabled through the empty
 * onBackPressed and the hidden title-bar back button, so the user can only install or retry; the
 * downloader is released in onDestroy.
 */
package com.norrorix.byteacher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;

import com.tordarex.baiyilib.R;

import utils.DownloadUtils;
import utils.Downloader;
import utils.IdUtils;

public class UpdateActivity extends BaseActivity implements View.OnClickListener{
		private ProgressBar pb;
		private BYEduBar bar;
		private TextView percent;
		private String url;
		private Downloader downloader;
		private Button redownload;
		/**
		 * Decides what the button does: true opens the installer again, false restarts the
		 * download.
		 */
		private boolean isSuccess = false;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_update);
			initViewByReflect();
            bar=new BYEduBar(2,this);
            bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black",this)));
            bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back",this));
            bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white",this)));
            bar.setTitle("版本更新");
            bar.hidenBack();
			url = getIntent().getStringExtra("url");
            downloader = new Downloader(UpdateActivity.this ,new DownloadUtils.DownloadCallback() {
            	@Override
				public void downloadSuccess(String path) {
					Intent i = new Intent(Intent.ACTION_VIEW);  
	                 // NEW_TASK is set on the installer intent, which starts the installer in its
	                 // own task.
	                 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	                 i.setDataAndType(Uri.parse(path),  
	                         "application/vnd.android.package-archive");  
	                 startActivity(i); 
					redownload.setVisibility(View.VISIBLE);
					isSuccess = true;
					redownload.setText("　安装　");
				}

				@Override
				public void downloadFaile(String msg) {
					Toast.makeText(UpdateActivity.this,"下载失败请重试", Toast.LENGTH_SHORT).show();
					redownload.setVisibility(View.VISIBLE);
					redownload.setText("重新下载");
					isSuccess = false;
				}

				@Override
				public void onProgressChange(int progress) {
					pb.setProgress(progress);
					// Shows the raw progress number; the StringBuilder only turns the int into
					// text.
					percent.setText(new StringBuilder().append(progress).toString());
				}
			});
            downloader.startDownload(url);
            redownload.setOnClickListener(this);
        }
		@Override
		protected void onDestroy() {
			super.onDestroy();
			downloader.ondestroy();
		}
		@Override
		public void onBackPressed() {
		}
		@Override
		protected void findViewById() {
		}
		@Override
		protected void initView() {
			
		}
		@Override
		public void onClick(View v) {
			
			// The installer is pointed at update.apk under Config.getFilePath() as a file URI, not
			// at the path given by the success callback.
			if (isSuccess) {
				Intent i = new Intent(Intent.ACTION_VIEW);  
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				i.setDataAndType(Uri.parse("file://" + Config.getFilePath() + "update.apk"),  
						"application/vnd.android.package-archive");  
				startActivity(i); 
				redownload.setVisibility(View.VISIBLE);
			}else {
				downloader.startDownload(url);
				// Hides the button while the retry runs; the success and failure callbacks make it
				// visible again.
				redownload.setVisibility(View.INVISIBLE);
			}
		}
	}
