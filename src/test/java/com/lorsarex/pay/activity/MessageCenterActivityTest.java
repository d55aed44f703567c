/*
 * Tests the push path end to end. A JPush-style broadcast reaches the app's receiver, which stores
 * the message in PrefsStore and announces it; the message center and its content screen then read
 * from that store and from the server. receive sends each intent and drains the main looper, so
 * the receiver has run before any assert. runningTop sets the task list the receiver consults when
 * a notification is opened, which decides between opening the message and starting from the
 * welcome screen. The last test works on PrefsStore alone to pin its id, read-flag and per-account
 * rules.
 */
package com.lorsarex.pay.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.ServerTestBase;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.PushMessage;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;

import static com.lorsarex.pay.activity.LoginActivityTest.tapForToast;
import static com.lorsarex.pay.activity.NewMainActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: MyReceiver stores and announces them; the message center lists, reads and deletes them. */
public class MessageCenterActivityTest extends ServerTestBase {

    /** A custom message as JPush hands it to the app's receiver (the message id as a string). */
    static Intent push(String payload, int msgId) {
        // The category is the app's package and the id travels as a string, the form in which
        // these extras reach the receiver.
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.lorsarex.pay")
                .putExtra(JPushInterface.EXTRA_MESSAGE, payload).putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(msgId));
    }

    private static PrefsStore prefs() {
        return LoginActivityTest.prefs();
    }

    /** Logged in as LoginPresenter leaves it: the login data and the account stored. */
    private static void loggedIn() {
        LoginData data = signIn("123456");
        // Saving the account matters because messages are kept per saved account; the last test
        // shows that another account sees none.
        prefs().saveAccount(data.getProfile().getMobile(), Store.salted("123456"), "6");
    }

    private static void receive(Intent intent) {
        CurrentApplication.appContext.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runningTop(Class<?> top) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        // null leaves the task list empty, meaning no screen of the app is running.
        if (top != null) {
            tasks.add(new ActivityManager.RunningTaskInfo());
            // Only the top activity of the first task is set, which is all the receiver's choice
            // depends on here.
            tasks.get(0).topActivity = new ComponentName(CurrentApplication.appContext, top);
        }
        shadowOf((ActivityManager) CurrentApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private static boolean dot(TextView tab) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, which the tab uses as its
        // unread dot.
        return tab.getCompoundDrawables()[2] != null;
    }

    @Test
    public void aPushIsStoredAnnouncedAndItsNotificationOpensIt() {
        loggedIn();
        receive(push(server.main.push("系统升级", "今晚系统升级维护"), 41));
        PushMessage stored = prefs().getMessages().get(0);
        assertEquals("系统升级", stored.getTitle());
        // The stored message keeps the push id as its no_id, by which the opened notification
        // later finds it.
        assertEquals(41, stored.getNo_id());
        // A newly stored message clears the store's all-read flag.
        assertFalse(prefs().isRead());
        // Besides storing the message, receipt sends a "shoulem_message" broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "shoulem_message".equals(i.getAction())));

        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.lorsarex.pay")
                .putExtra(JPushInterface.EXTRA_MSG_ID, "41");
        // With the main screen on top, opening the notification starts the content screen for
        // message 41.
        runningTop(NewMainActivity.class);
        receive(opened);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MessageCenterContentActivity content = Robolectric.buildActivity(MessageCenterContentActivity.class, open).setup().get();
        waitUntil(() -> "今晚系统升级维护".equals(text(content, R.id.content_tv)));
        assertEquals("系统升级", text(content, R.id.content_title));
        assertEquals(DateUtils.formatTimestamp(stored.getAddtime()), text(content, R.id.time_tv));

        runningTop(null);
        // With no task running, the same notification starts the welcome screen instead.
        receive(opened);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCenterListsStoredAndServerMessagesMarksReadAndDeletes() {
        loggedIn();
        receive(push(server.main.push("到账通知", "收款 12.50 元已到账"), 51));
        receive(push(server.main.push("费率调整", "下月起费率下调"), 52));
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = (ListView) center.findViewById(R.id.xiaoxilist);
        TextView tab = (TextView) center.findViewById(R.id.message_tv);
        // Both received messages are listed newest first, so the second push is row 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("费率调整", text(row(list, 0), R.id.item_tv));
        // Unread rows are drawn with the lanse background.
        assertEquals(center.getResources().getColor(R.color.lanse),
                ((ColorDrawable) row(list, 0).findViewById(R.id.message_content_rl).getBackground()).getColor());
        assertTrue(dot(tab));

        list.performItemClick(row(list, 1), 1, 1);
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals("到账通知", ((PushMessage) open.getSerializableExtra("message")).getTitle());
        // flag 0 marks a stored message; the server subject list below opens with flag 1.
        assertEquals(0, open.getIntExtra("flag", -1));
        assertTrue(prefs().getMessages().get(1).isRead());
        // The dot stays while any message, here row 0, is still unread.
        assertTrue(dot(tab));

        center.findViewById(R.id.head_right_tv).performClick();
        assertEquals(View.VISIBLE, center.findViewById(R.id.bottom_ll).getVisibility());
        // Marking with nothing selected is refused with a toast.
        tapForToast(center, R.id.read_tv, "请选择要标记的消息");
        row(list, 0).findViewById(R.id.select_iv).performClick();
        tapForToast(center, R.id.read_tv, "标记成功");
        // Row 0 was the last unread message, so marking it sets the all-read flag and removes the
        // dot.
        assertTrue(prefs().isRead());
        assertFalse(dot(tab));
        // The selection made for marking is still in place, so delete removes row 0 without
        // selecting again.
        tapForToast(center, R.id.delete_tv, "删除成功");
        assertEquals("到账通知", prefs().getMessages().get(0).getTitle());
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.select_iv).performClick();
        tapForToast(center, R.id.delete_tv, "删除成功");
        assertTrue(prefs().getMessages().isEmpty());

        center.findViewById(R.id.subject_ll).performClick();
        assertEquals(View.GONE, center.findViewById(R.id.bottom_ll).getVisibility());
        // The subject tab loads from the server, which also holds the pushed messages newest
        // first; the wait covers that load.
        waitUntil(() -> list.getAdapter().getCount() > 1 && "费率调整".equals(text(row(list, 0), R.id.item_tv)));
        list.performItemClick(row(list, 0), 0, 0);
        Intent subject = shadowOf(center).getNextStartedActivity();
        assertEquals(1, subject.getIntExtra("flag", -1));
        MessageCenterContentActivity content = Robolectric.buildActivity(MessageCenterContentActivity.class, subject).setup().get();
        assertEquals("下月起费率下调", text(content, R.id.content_tv));

        center.findViewById(R.id.message_ll).performClick();
        // Switching back shows the store, which is now empty.
        assertEquals(0, list.getAdapter().getCount());
        View noData = center.findViewById(R.id.rela_no_data);
        assertEquals(View.VISIBLE, noData.getVisibility());
        receive(push(server.main.push("新功能上线", "扫码收款已开通"), 53));
        // Tapping the empty view reloads the list, which then holds the message received after it
        // emptied.
        noData.performClick();
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals("新功能上线", text(row(list, 0), R.id.item_tv));
    }

    @Test
    public void theMessageStoreKeepsIdsUniqueAndReadFlagsPerAccount() {
        loggedIn();
        PrefsStore store = prefs();
        // With no messages stored, the all-read flag starts out true.
        assertTrue(store.isRead());
        for (int i = 1; i <= 4; i++) {
            // Each call passes content, title, an int and the no_id. Ids are handed out from "0"
            // upward, and the list is kept newest first.
            store.addMessage("c" + i, "t" + i, 0, 100 + i);
        }
        assertEquals(Arrays.asList("3", "2", "1", "0"), ids(store.getMessages()));
        // Lookup is by no_id, so 102 finds the second message added; an unknown no_id gives null.
        assertEquals("t2", store.getMessageByNoId(102).getTitle());
        assertNull(store.getMessageByNoId(7));

        List<PushMessage> all = store.getMessages();
        for (int i = 1; i < all.size(); i++) {
            all.get(i).setRead(true);
        }
        store.saveMessages(all);
        // The flag is recomputed on each save, and one unread message, the newest, is enough to
        // clear it.
        assertFalse(store.isRead());
        all.get(0).setRead(true);
        store.saveMessages(all);
        assertTrue(store.isRead());

        // Removal takes ids as ints, although getId returns strings.
        store.removeMessages(new ArrayList<>(Collections.singletonList(3)));
        store.addMessage("c5", "t5", 0, 105);
        // With id 3 removed, the next message takes "3" again, so ids stay unique and the order
        // stays 3, 2, 1, 0 with the new message first.
        assertEquals(Arrays.asList("3", "2", "1", "0"), ids(store.getMessages()));
        assertEquals("t5", store.getMessages().get(0).getTitle());
        store.removeMessages(new ArrayList<>(Arrays.asList(1, 0)));
        assertEquals(Arrays.asList("3", "2"), ids(store.getMessages()));
        // t5 was added unread, so the flag stays off after the removal.
        assertFalse(store.isRead());

        store.saveAccount("13900009999", "", "0");
        // Saving a different account switches the store to that account, which has no list yet, so
        // the result is null rather than empty.
        assertNull(store.getMessages());
    }

    private static List<String> ids(List<PushMessage> messages) {
        return messages.stream().map(PushMessage::getId).collect(Collectors.toList());
    }
}
