/*
 * Fetches a video url without blocking the caller. request starts a LoadingTask that calls
 * VideoEngine asynchronously, then hands the response body and the caller's ResultListener to
 * ParserEngine. Parse failures also end at that listener, as 607 for ParserException and 700 for
 * JSONException. Loading feedback goes to a LoadingView when one is set, or else to a dialog when
 * dialog mode and a Context are both set.
 */
package com.peldavan.net.video;

import android.content.Context;

import com.peldavan.loading.LoadingDialog;
import com.peldavan.loading.LoadingTask;
import com.peldavan.net.listener.ResultListener;
import com.peldavan.net.ui.LoadingView;
import com.peldavan.net.request.RequestCallback;
import com.peldavan.net.engine.ParserEngine;
import com.peldavan.net.engine.VideoEngine;
import com.peldavan.net.exception.ParserException;

import netutils.engine.HttpCallback;
import netutils.http.HttpHeader;

import org.json.JSONException;

public class VideoUrlRequester implements RequestCallback {

	@Override
	public void request(HttpHeader httpHeader, String videoId, int index, ResultListener listener) {
		// No LoadingView is passed, so the task's show and hide steps fall to the dialog branch.
		new VideoUrlTask(httpHeader, null, videoId, index, listener).start();
	}

	class VideoUrlTask extends LoadingTask {

		private Context context;
		private boolean useDialog;
		private LoadingDialog dialog;
		private LoadingView loadingView;
		private String videoId;
		private int index;
		private ResultListener listener;
        private HttpHeader header;
		
		public VideoUrlTask(HttpHeader httpHeader, LoadingView loadingView, String videoId, int index, ResultListener listener) {
			super();
			this.loadingView = loadingView;
			this.videoId = videoId;
			this.index = index;
			this.listener = listener;
            this.header = httpHeader;
		}

		@Override
		protected void execute() {
			// execute http
			
			VideoEngine.getInstance().fetchVideoAsync(header, videoId, index, new HttpCallback() {
				@Override
				public void onSuccess(int statusCode, String data, String url) {
                    try {
                        // The raw response data and the request url go to the parser together with
                        // the caller's listener.
                        ParserEngine.getInstance().parserVideoUrl(data, listener, url);
                    } catch (ParserException e) {
                        listener.onFailure(607, e.getMessage(), url);
                    } catch (JSONException e) {
                        listener.onFailure(700, e.getMessage(), url);
                    }

				}

				@Override
				public void onFailure(int error, String msg, String url) {
                    try {
                        // The failure message is also run through the error parser, so the
                        // listener may receive a parsed error. The base callback's onFailure is
                        // still called afterwards.
                        ParserEngine.getInstance().parserErrData(msg, url, listener);
					} catch (ParserException e) {
						listener.onFailure(607, e.getMessage(), url);
					} catch (JSONException e) {
                        listener.onFailure(700, e.getMessage(), url);
                    }

                    super.onFailure(error, msg, url);
				}


			});
		}

		@Override
		protected void showLoading() {
		    if (loadingView != null) {
                loadingView.show();
            } else {
                if (useDialog) {
                    // Without a Context no dialog can be built, so showing is skipped.
                    if(context == null) return;
                    dialog = LoadingDialog.showDialog(context, null, true);
                }
            }
		}

		@Override
		protected void hideLoading() {
            if (loadingView != null) {
            	loadingView.dismiss();
            } else {
                if (useDialog) {
                    // The same Context check as in showLoading skips dismiss in the case where
                    // showLoading built no dialog.
                    if(context == null) return;
                    dialog.dismiss();
                }
            }
		}
	};
}
