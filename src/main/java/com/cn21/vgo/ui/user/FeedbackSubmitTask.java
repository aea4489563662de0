/*
 * A Runnable that submits a FeedbackRequest through FeedbackTask and posts the returned string to
 * the activity's handler with code -12, where FeedbackResultHandler reports it.
 */
package com.cn21.vgo.ui.user;

import com.cn21.vgo.task.FeedbackTask;
import com.cn21.vgo.entity.request.FeedbackRequest;

class FeedbackSubmitTask implements Runnable {
    
    private final FeedbackActivity feedbackActivity;
    private final FeedbackRequest request;

    FeedbackSubmitTask(FeedbackActivity activity, FeedbackRequest request) {
        feedbackActivity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        FeedbackTask task = new FeedbackTask(request);
        String result = task.submitFeedback();
        // obtainMessage puts the result into obj even when it is null, and the handler treats that
        // as a failure.
        feedbackActivity.handler.obtainMessage(-12, result).sendToTarget();
    }
}
