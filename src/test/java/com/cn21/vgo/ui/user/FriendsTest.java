/*
 * Robolectric tests of the invite screen and the contacts screen. Each contacts test signs in a
 * new user, seeds the phone book through DeviceContacts and sets up follows through
 * friendship/create. It then checks how ContactActivity splits contacts across three adapters:
 * joinAdapter for registered users not followed, attentionAdapter for followed ones, and
 * contactAdapter for unregistered numbers. contacts() opens the screen and waits for its first
 * outcome, and signOut runs after every test so no login carries into the next.
 */
package com.cn21.vgo.ui.user;

import static com.cn21.vgo.Backend.await;
import static com.cn21.vgo.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.cn21.vgo.DeviceContacts;
import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.db.table.TableContact;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends with the invite code, and finding friends among the phone's contacts. */
@RunWith(VgoTestRunner.class)
public class FriendsTest {

    @After
    public void signOut() {
        Backend.signOut();
    }

    private static void follow(UserInfo who, UserInfo whom) throws Exception {
        // The server answers result 0 on success, and any other value fails the test at once.
        assertEquals(0, call("friendship/create", "accessToken=" + who.accessToken + "&userId=" + whom.id).getInt("result"));
    }

    private static List<String> names(Adapter list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item is a TableContact.Contact, so the names come out in adapter order.
            names.add(((TableContact.Contact) list.getItem(i)).getName());
        }
        return names;
    }

    private static String prompt(ContactActivity a) {
        return ((TextView) a.findViewById(R.id.tv_flow_prompt)).getText().toString();
    }

    /** Opens the contacts screen and waits for its sync: the lists, a prompt or the server's message. */
    private static ContactActivity contacts() throws Exception {
        int toasts = ShadowToast.shownToastCount();
        ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Any of three signals ends the wait: the empty-state layout is gone, its prompt is no
        // longer the loading text, or a toast has appeared since the count taken above.
        await(() -> a.findViewById(R.id.ll_flow_null).getVisibility() == View.GONE
                || !a.getString(R.string.loading).equals(prompt(a)) || ShadowToast.shownToastCount() > toasts);
        return a;
    }

    @Test
    public void inviteShowsTheRulesOnceAndSharesTheInviteCode() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // On the first visit the rules dialog shows and the invite code is written to
        // invite_code_tmp in the files directory.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertTrue(new File(invite.getFilesDir(), "invite_code_tmp").exists());
        ((AlertDialog) rules).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs posted work, so the dismissal and the share result are
        // visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rules.isShowing());

        invite.findViewById(R.id.invite_qq_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("分享成功"));

        invite.findViewById(R.id.copy_content).performClick();
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the SMS template with an empty first argument and the user's invite
        // code.
        assertEquals(invite.getString(R.string.invite_friends_by_sms, "", me.inviteCode), clip.getText().toString());
        assertTrue(clip.getText().toString().contains(me.inviteCode));

        // Opening the screen a second time shows no new dialog, so the rules appear only once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aShareResultComingAfterLeavingIsDropped() throws Exception {
        Backend.signIn(Backend.newUser());
        ActivityController<InviteFriendsActivity> c = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        c.get().findViewById(R.id.invite_weixin_friends).performClick();
        c.get().finish();
        // The activity is destroyed before the looper idles, so a share result delivered
        // afterwards must not raise a toast.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void contactsSplitIntoFriendsAndInvitesAndAJoinedOneIsFollowed() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        UserInfo followed = Backend.newUser(), stranger = Backend.newUser();
        follow(me, followed);
        DeviceContacts.put("老张", followed.accountName);
        // The space inside this number must not stop it matching the stranger's account. The
        // number given to 妈妈 belongs to no user.
        DeviceContacts.put("小李", stranger.accountName.substring(0, 3) + " " + stranger.accountName.substring(3));
        DeviceContacts.put("妈妈", "13800138000");

        ContactActivity a = contacts();
        // Each list holds exactly one name: the stranger is joined but not followed, the followed
        // user is under attention, and the unregistered number is under contact.
        assertEquals(Arrays.asList("小李"), names(a.joinAdapter));
        assertEquals(Arrays.asList("老张"), names(a.attentionAdapter));
        assertEquals(Arrays.asList("妈妈"), names(a.contactAdapter));

        // follow the joined contact: the server knows, and he moves to the followed list
        a.findViewById(R.id.plv_join).findViewById(R.id.btn_item_fans_pay_attention).performClick();
        await(() -> a.attentionAdapter.getCount() == 2);
        assertEquals(0, a.joinAdapter.getCount());
        JSONArray friends = call("friendship/listFriends", "userId=" + me.id).getJSONArray("pageList");
        assertEquals(2, friends.length());
        assertEquals(stranger.id, friends.getJSONObject(1).getString("id"));

        // invite the one not joined by SMS with the invite code
        a.findViewById(R.id.plv_contact).findViewById(R.id.btn_item_fans_pay_attention).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800138000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(me.inviteCode));
    }

    @Test
    public void relationshipFlagsSplitTheJoinedAndTheCacheIsUsedNextTime() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        UserInfo fan = Backend.newUser(), mutual = Backend.newUser(), later = Backend.newUser();
        // Only mutual is followed by me, so only 互粉 lands under attention. A fan followed by
        // nobody here stays in join like the unrelated user, and the short number 12345 appears in
        // no list.
        follow(fan, me);
        follow(me, mutual);
        follow(mutual, me);
        DeviceContacts.put("粉丝", fan.accountName);
        DeviceContacts.put("互粉", mutual.accountName);
        DeviceContacts.put("后来", later.accountName);
        DeviceContacts.put("短号", "12345");

        ContactActivity a = contacts();
        assertEquals(Arrays.asList("后来", "粉丝"), names(a.joinAdapter));
        assertEquals(Arrays.asList("互粉"), names(a.attentionAdapter));
        assertEquals(0, a.contactAdapter.getCount());
        // With no unregistered contacts, the contact tip stays hidden.
        assertEquals(View.GONE, a.contactTipView.getVisibility());

        // the second visit shows the stored split; the server is not asked again
        follow(me, later);
        ContactActivity again = contacts();
        assertEquals(Arrays.asList("后来", "粉丝"), names(again.joinAdapter));
    }

    @Test
    public void searchFiltersEachListByName() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        UserInfo friend = Backend.newUser(), other = Backend.newUser();
        follow(me, friend);
        DeviceContacts.put("王五", friend.accountName);
        DeviceContacts.put("张三", other.accountName);
        DeviceContacts.put("王小二", "13800138001");
        DeviceContacts.put("李四", "13800138002");
        ContactActivity a = contacts();

        // Surrounding spaces are ignored, so " 王 " keeps only names containing 王 in every list,
        // and the emptied join list hides its tip.
        a.nameSearchInput.setText(" 王 ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("王五"), names(a.attentionAdapter));
        assertEquals(0, a.joinAdapter.getCount());
        assertEquals(View.GONE, a.joinTipView.getVisibility());
        assertEquals(Arrays.asList("王小二"), names(a.contactAdapter));

        // A blank query restores the full lists and the join tip.
        a.nameSearchInput.setText("  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("张三"), names(a.joinAdapter));
        assertEquals(View.VISIBLE, a.joinTipView.getVisibility());
        assertEquals(2, a.contactAdapter.getCount());
    }

    @Test
    public void noContactsOrARefusedCheckShowTheirMessage() throws Exception {
        UserInfo me = Backend.newUser();
        // The made-up expired token makes the server refuse the contact check.
        me.accessToken = "expired";
        Backend.signIn(me);
        // With an empty phone book the screen shows its no-contacts prompt.
        assertEquals("未查询到您的手机存在联系人\n请先添加联系人", prompt(contacts()));

        DeviceContacts.put("妈妈", "13800138000");
        contacts();
        assertTrue(ShadowToast.showedToast("accessToken无效或已过期"));
        // nothing stays stored, so the next visit asks again (no row: null)
        assertEquals(null, new TableContact().query(null, "uId = ?", new String[] { me.id }, null, null, null, null));
    }
}
