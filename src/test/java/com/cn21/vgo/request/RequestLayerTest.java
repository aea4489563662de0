/*
 * Sends the app's request classes to the running stub server, through the shared Volley queue or
 * through PostTool, and checks the parsed replies. Before each test the test instance registers
 * itself on the default EventBus, and after each test it unregisters. Requests are built with this
 * as receiver; onEvent keeps only the RequestEvents addressed here, and send waits for exactly
 * one. PostTool calls return the HTTP response directly, and their JSON bodies are parsed in the
 * test. The token-refresh test resets a static flag of BaseRequest by reflection before it sends
 * its request.
 */
package com.cn21.vgo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.ServerError;
import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.bean.req.FriendsListReq;
import com.cn21.vgo.bean.req.GetAppointAdListReq;
import com.cn21.vgo.bean.req.LettersListReq;
import com.cn21.vgo.bean.req.ReviewReq;
import com.cn21.vgo.bean.req.SendLettersReq;
import com.cn21.vgo.bean.req.VideoListReq;
import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.entity.PersonalLetter;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.VolleyFactory;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The request classes and PostTool against the running stub server, as the screens send them.
 */
@RunWith(VgoTestRunner.class)
public class RequestLayerTest {

    /**
     * Filled by onEvent on the main thread and drained by send, which removes each event it
     * returns.
     */
    private final List<BaseRequest.RequestEvent> events = new ArrayList<>();

    /**
     * greenrobot EventBus finds this handler by its onEvent name; isForReceiver drops events meant
     * for other receivers.
     */
    public void onEvent(BaseRequest.RequestEvent event) {
        if (event.isForReceiver(this)) {
            events.add(event);
        }
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** Queues the request as the screens do and returns the event it posts on the main thread. */
    private <E> E send(Request<?> request, Class<E> type) throws Exception {
        VolleyFactory.getRequestQueue(RuntimeEnvironment.getApplication()).add(request);
        // Up to 750 rounds of idle plus a 20 ms sleep, about 15 s; the size check then fails both
        // on a timeout (0 events) and on extra events (more than 1).
        for (int i = 0; i < 750 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, events.size());
        return type.cast(events.remove(0));
    }

    @Test
    public void videoListComesWithTheAdsOfItsSpace() throws Exception {
        // Asks for page 1 of five videos for user 3 and attaches an ad request for space 66; the
        // event must carry two videos on one page and the ad's click URL in mExtraAdPics.
        VideoListReq req = new VideoListReq(Backend.user("18900000001").accessToken);
        req.setUserId("3");
        req.setPageNo(1);
        req.setPageSize(5);
        GetAppointAdListReq ads = new GetAppointAdListReq();
        ads.type = 2;
        ads.spaceId = 66;
        ads.setPageNo(1);
        ads.setPageSize(1);
        VideoListRequest request = new VideoListRequest(this, req);
        request.setAppointAdRequest(ads);

        Video video = send(request, VideoListRequest.VideoListEvent.class).video;

        assertEquals(2, video.getPageList().size());
        assertEquals("火锅测评", video.getPageList().get(0).getName());
        assertEquals("红烧肉的做法", video.getPageList().get(1).getName());
        assertEquals("木子", video.getPageList().get(1).getUserInfo().getUserNickName());
        assertEquals(1, video.getPageTurn().getPageCount());
        assertEquals("http://portal.example/event/2.html", video.mExtraAdPics.getClickUrl());
    }

    @Test
    public void aReviewShowsFirstInTheVideosReviewList() throws Exception {
        String token = Backend.user("18900000002").accessToken;
        ReviewReq review = new ReviewReq(token);
        review.setVideoId("2004");
        // The content contains &, and it must come back unchanged in the review list, which is
        // queried with a hand-built &-joined string.
        review.setContent("会开门 & 会关门吗");
        assertEquals(0, send(new VideoAddRequest(this, review), VideoAddRequest.VideoAddEvent.class).result.getResult());

        ReviewListResp list = send(new VideoReviewListRequest(this, "accessToken=" + token + "&videoId=2004&pageNo=1&pageSize=20"),
                VideoReviewListRequest.VideoReviewListEvent.class).reviewList;

        ReviewListResp.ReviewData first = list.getReviewListObject().getList().get(0);
        assertEquals("会开门 & 会关门吗", first.getReviewContent());
        // The newest review must be first in the list, with the sender's user id.
        assertEquals(2, first.getUserId());
    }

    @Test
    public void aLetterSentThroughPostToolIsInTheConversation() throws Exception {
        String token = Backend.user("18900000003").accessToken;
        SendLettersReq letter = new SendLettersReq(token);
        letter.setUserId("4");
        // The = in the content must survive the form post and come back unchanged from the
        // conversation.
        letter.setContent("明天见=好");
        // postForm returns the HTTP response; its body is read as UTF-8 and must report result 0.
        String sent = EntityUtils.toString(new PostTool("http://app.example/api/v1/friendship/sendLetters.do?")
                .postForm(letter).getEntity(), "UTF-8");
        assertEquals(0, new JSONObject(sent).getInt("result"));

        LettersListReq req = new LettersListReq(token);
        req.setPageNo(1);
        req.setPageSize(20);
        // Takes the user id as a long here, where SendLettersReq takes a string; the first letter
        // must name user 4 as receiver.
        req.setUserId(4L);
        String json = EntityUtils.toString(new PostTool("https://api.example/api/v1/friendship/getLetters.do?")
                .postForm(req).getEntity(), "UTF-8");
        PersonalLetter.PersonalLetterDate first = new Gson().fromJson(json, PersonalLetter.class).getPageList().get(0);

        assertEquals("明天见=好", first.getContent());
        assertEquals("4", first.getReceiveUserInfo().getId());
    }

    @Test
    public void anExpiredTokenAsksLoginManagerForANewOne() throws Exception {
        // once per process: another test may have used the one try already
        Field refreshed = BaseRequest.class.getDeclaredField("tokenRefreshed");
        // The field is static, so it is set with a null target; false lets this test's expired
        // token start a refresh attempt.
        refreshed.setAccessible(true);
        refreshed.setBoolean(null, false);
        FriendsListReq req = new FriendsListReq("expired-token");
        req.setPageNo(1);
        req.setPageSize(20);

        // The request's toString output is passed as the body of ListFriendsRequest.
        ListFriendsRequest.ListFriendsEvent event = send(new ListFriendsRequest(this, req.toString()),
                ListFriendsRequest.ListFriendsEvent.class);

        // no sign-in token is stored, so LoginManager.authorize() finds no new accessToken
        assertTrue(event.error instanceof GetAccessTokenFailed);
        // On failure the event carries the error and no user info.
        assertNull(event.userInfo);
    }

    @Test
    public void anHttpErrorReachesTheRequestsErrorEvent() throws Exception {
        // An endpoint the stub server lacks answers 404, which Volley delivers as a ServerError
        // carrying the status, and the event holds no category info.
        VideoCategoryRequest request = new VideoCategoryRequest(this, "http://video.example/api/v1/category/none.do?",
                "accessToken=" + Backend.user("18900000001").accessToken + "&pageSize=20&pageNo=1");

        VideoCategoryRequest.VideoCategoryEvent event = send(request, VideoCategoryRequest.VideoCategoryEvent.class);

        assertEquals(404, ((ServerError) event.error).networkResponse.statusCode);
        assertNull(event.categoryInfo);
    }
}
