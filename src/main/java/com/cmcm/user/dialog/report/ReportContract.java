/*
 * Declares the MVP contracts for reporting: ReportView lists what the presenter drives, such as
 * loading, submit state, media items, the chooser and results, while ReportModel is empty and
 * Presenter declares start and stop.
 */
package com.cmcm.user.dialog.report;

public interface ReportContract {

	interface ReportModel {
	}

	interface ReportView {
		void close();

		void showToast(String toast);

		boolean isLoading();

		void setLoading(boolean show);

		void setSubmitEnabled(boolean enable);

		void addMedia(ReportMediaBean picBean);

		void updateMedia(ReportMediaBean picBean, String string);

		void onMediaPermissionDenied(boolean showVideoChose);

		void requestPermissions(String[] permissions);

		void onReportSuccess();

		void onReportFailed();

		void toggleChoseLayout(boolean show);

		boolean isChoseShowing();
	}

	interface Presenter {

		void start();

		void stop();
	}
}
