/*
 * Holds one report media attachment: its URI, upload status, media type, local file path and
 * server url.
 */
package com.cmcm.user.dialog.report;

import android.net.Uri;

public class ReportMediaBean {

	// 上传状态
	int status = 0;

	public ReportMediaBean() {
	}

	public ReportMediaBean(Uri uri, int status, int type) {
		this.uri = uri;
		this.status = status;
		this.mediaType = type;
	}

	// Media type
	int mediaType = 11;

	// 本地文件路径, 服务器文件路径
	String localPath, url;

	Uri uri;

	public final Uri getUri() {
		return uri == null ? Uri.parse("") : uri;
	}
}
