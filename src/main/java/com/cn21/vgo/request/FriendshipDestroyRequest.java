/*
 * Sends a remove-friendship call and publishes the outcome on EventBus as a
 * FriendshipDestroyEvent. The reply is parsed into a plain BaseResult. Both the success event and
 * the error event echo targetId, so setTargetId has to be called before the reply is handled. If
 * it is never set, that field arrives as null.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.google.gson.Gson;

/**
 * 描 述 : 取关联<br>
 */
public class FriendshipDestroyRequest extends BaseRequest {

    private static final String destroyFriendshipUrl = "http://service.example/api/v1/friendship/destroy.do?";
    /**
     * Used only to be echoed into the events. It is never added to the body, which is taken as
     * given from the constructor.
     */
    private String targetId;

    public FriendshipDestroyRequest(Object obj,String bodyString) {
        super(obj, destroyFriendshipUrl, bodyString);
    }

    @Override
    protected void onResult(Object response) {
        postResult((BaseResult)response);
    }

    @Override
    protected Object parseBody(String bodyString) {
        return parseBaseResult(bodyString);
    }

    public void setTargetId(String targetId){
        this.targetId =targetId;
    }

    protected BaseResult parseBaseResult(String json){
        Gson gson =new Gson();
        return gson.fromJson(json, BaseResult.class);
    }

    @Override
    protected void onError(VolleyError error) {
        // The error event also gets targetId, so a failed removal can be matched to its target the
        // same way a success can.
        FriendshipDestroyEvent myActivateIccidEvent =new FriendshipDestroyEvent(getReceiverName());
        myActivateIccidEvent.error =error;
        myActivateIccidEvent.targetId =targetId;
        EventBus.getDefault().post(myActivateIccidEvent);
    }

    protected void postResult(BaseResult result){
        FriendshipDestroyEvent activateResult = new FriendshipDestroyEvent(getReceiverName());
        activateResult.result=result;
        activateResult.targetId=targetId;
        EventBus.getDefault().post(activateResult);
    }

    public static class FriendshipDestroyEvent extends RequestEvent {
        public BaseResult result;
        public String targetId;

        public FriendshipDestroyEvent(String receiverName) {
            super(receiverName);
        }
    }
}
