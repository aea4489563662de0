/*
 * Sends a create-friendship call and publishes the outcome on EventBus as a FriendshipCreateEvent.
 * The reply is parsed into a plain BaseResult. Both the success event and the error event copy
 * targetId, so setTargetId has to be called before the reply is handled. If it is never set,
 * subscribers receive a null targetId.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.google.gson.Gson;

public class FriendshipCreateRequest extends BaseRequest {

    private static final String createFriendshipUrl = "http://service.example/api/v1/friendship/create.do?";
    /**
     * Used only to be copied into the events. It is not part of the request body, which comes
     * entirely from the constructor argument.
     */
    private String targetId;

    public FriendshipCreateRequest(Object obj,String bodyString) {
        super(obj, createFriendshipUrl, bodyString);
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
        // The error event still carries targetId, so subscribers can tie the failure to the same
        // target as a success would.
        FriendshipCreateEvent myActivateIccidEvent =new FriendshipCreateEvent(getReceiverName());
        myActivateIccidEvent.error =error;
        myActivateIccidEvent.targetId =targetId;
        EventBus.getDefault().post(myActivateIccidEvent);
    }

    protected void postResult(BaseResult result){
        FriendshipCreateEvent activateResult = new FriendshipCreateEvent(getReceiverName());
        activateResult.result=result;
        activateResult.targetId=targetId;
        EventBus.getDefault().post(activateResult);
    }

    public static class FriendshipCreateEvent extends RequestEvent {
        public BaseResult result;
        public String targetId;

        public FriendshipCreateEvent(String receiverName) {
            super(receiverName);
        }
    }
}
