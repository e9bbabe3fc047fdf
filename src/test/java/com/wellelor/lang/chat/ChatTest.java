package com.wellelor.lang.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.AppTestBase;
import com.wellelor.lang.EditShortActivity;
import com.wellelor.lang.GuardService;
import com.wellelor.lang.LangApplication;
import com.wellelor.lang.MainActivity;
import com.wellelor.lang.NotifyFragment;
import com.wellelor.lang.R;
import com.wellelor.lang.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util.NotificationHelper;
import app.util.UserSessionStore;

/** The chat link (ChatService against the chat stand-in), the message tab, its phrases and history, and the restarts. */
public class ChatTest extends AppTestBase {
    /**
     * One shadow per MediaPlayer created, in creation order. It is filled by the listener set in
     * freshProcess and read by soundIds.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    /** As in a new process: no notification helper left from an earlier test; the device plays every sound clip. */
    @Before
    public void freshProcess() {
        NotificationHelper.instance = null;
        // Each source is reported as a 500 ms clip with no preparation delay, so playback does not
        // fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    @Test
    public void linkComesUpAfterLoginAndReconnectsAfterDrop() {
        online();
        String token = UserSessionStore.getUserInfo(app()).Token;
        // The first login carries the session token. After the drop, the reconnect sends the same
        // token 3 s later.
        assertEquals(Collections.singletonList(token), hosts().chat.logins());
        assertTrue(app().isChatConnected());
        assertTrue(hosts().chat.keepAliveCount() > 0);
        hosts().chat.dropClients();
        later(3000);
        assertEquals(Arrays.asList(token, token), hosts().chat.logins());
        assertTrue(app().isChatConnected());
    }

    @Test
    public void incomingMessageIsStoredSoundedNotifiedAndTtsSpoken() {
        MainActivity main = online();
        hosts().chat.pushMessage("前台", "3号房要茶水");
        idle();
        // A new message plays R.raw.message once and posts one notification titled with the app
        // name and the sender.
        assertEquals(Collections.singletonList(R.raw.message), soundIds());
        Notification n = onlyNotification();
        assertEquals(main.getString(R.string.app_name) + ":前台说", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("3号房要茶水", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        hosts().chat.pushTts("前台", "请到3号房");
        later(1000);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow TTS is initialised by hand with SUCCESS; only then is the pushed text spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("请到3号房", shadowOf(tts).getLastSpokenText());
        main.selectTab(0);
        idle();
        assertEquals(Arrays.asList("←前台:3号房要茶水", "←前台:请到3号房"), rows(main));
        // Opening the message tab shows both stored lines and clears the notifications.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void frontTabGetsNoNotificationAndEmptyPushesAreDropped() {
        MainActivity main = online();
        main.selectTab(0);
        ui();
        // The empty push adds no row and no sound. With the message tab in front, the real one
        // plays a sound but posts no notification.
        hosts().chat.pushMessage("前台", "");
        hosts().chat.pushMessage("前台", "在吗");
        idle();
        assertEquals(Collections.singletonList("←前台:在吗"), rows(main));
        assertEquals(Collections.singletonList(R.raw.message), soundIds());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void messageTabShowsHistorySendsTextAndPhraseAndHidesEvaluateLink() {
        MainActivity main = online();
        hosts().chat.pushMessage("前台", "你好");
        idle();
        main.selectTab(0);
        ui();
        send(main, "收到");
        main.findViewById(R.id.notify_dialog_meg_button).performClick();
        ui();
        NotifyFragment.PhrasePickerDialog picker =
                (NotifyFragment.PhrasePickerDialog) main.getFragmentManager().findFragmentByTag("speakSecelet");
        // The first phrase in the picker is "送杯水给客人". Picking it sends it at once, just like typed
        // text.
        picker.phraseList.getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("收到", "送杯水给客人"), hosts().chat.received());
        assertEquals(Arrays.asList("←前台:你好", "→我:收到", "→我:送杯水给客人"), rows(main));

        ContentValues show = new ContentValues();
        show.put("NEED_SHOW", 1);
        // Setting NEED_SHOW to 1 on the rows from "前台" brings back the evaluate link on the
        // incoming row (row 0). Clicking the link hides it again.
        main.getContentResolver().update(main.messageFragment.dataUri, show, "NAME=?", new String[]{"前台"});
        idle();
        View link = row(main, 0).findViewById(R.id.goto_evaluate);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        idle();
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.goto_evaluate).getVisibility());
    }

    @Test
    public void sendRefusesEmptyTextAndAsksForTheLinkWhenItIsDown() {
        MainActivity main = online();
        main.selectTab(0);
        ui();
        send(main, "");
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        // Empty text is refused with a toast and an error on the editor.
        assertEquals("请输入文字", ((EditText) main.findViewById(R.id.notify_dialog_text_editor)).getError().toString());

        String address = hosts().api.getMessageAddress();
        // With no message address on the API, the reconnect after the drop fails with "获取接口信息失败"
        // and the link stays down.
        hosts().api.setMessageAddress(null);
        hosts().chat.dropClients();
        idle();
        assertEquals("获取接口信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(app().isChatConnected());
        hosts().api.setMessageAddress(address);
        ((EditText) main.findViewById(R.id.notify_dialog_text_editor)).setText("在吗");
        main.findViewById(R.id.notify_dialog_send_button).performClick();
        // Sending while the link is down shows a toast and stores nothing. The text stays in the
        // editor, and after 3 s a second login brings the link back so the same click goes
        // through.
        assertEquals("服务断开连接,请稍后重试", ShadowToast.getTextOfLatestToast());
        later(3000);
        assertEquals(2, hosts().chat.logins().size());
        main.findViewById(R.id.notify_dialog_send_button).performClick();
        idle();
        assertEquals(Collections.singletonList("在吗"), hosts().chat.received());
        assertEquals(Collections.singletonList("→我:在吗"), rows(main));
    }

    @Test
    public void editPhrasesAndDeleteHistoryFromTheTabMenu() {
        MainActivity main = online();
        hosts().chat.pushMessage("前台", "你好");
        idle();
        main.selectTab(0);
        later(100);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertEquals("编辑短语", menu.findItem(R.id.action_edit).getTitle().toString());
        assertEquals("删除记录", menu.findItem(R.id.action_delete).getTitle().toString());

        menu.performIdentifierAction(R.id.action_edit, 0);
        ActivityController<EditShortActivity> edit =
                Robolectric.buildActivity(EditShortActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        EditShortActivity e = edit.get();
        shadowOf(e).clickMenuItem(R.id.action_add);
        editDialog(e, "请送毛巾");
        e.listView.performItemClick(null, 0, 0);
        e = rotate(e);
        // The edit dialog opened by the item click does not survive rotation.
        assertNull(e.getFragmentManager().findFragmentByTag("editshort"));
        e.listView.performItemClick(null, 0, 0);
        editDialog(e, "送两杯水");
        // Long-clicking position 1 and confirming deletes that phrase.
        e.listView.getOnItemLongClickListener().onItemLongClick(e.listView, null, 1, 1);
        ui();
        confirm();
        edit.pause().stop().destroy();

        // Switching away and back reloads the phrases. The list now has 7: the edited first one,
        // the unchanged second, and the added phrase last.
        main.selectTab(2);
        main.selectTab(0);
        ui();
        main.findViewById(R.id.notify_dialog_meg_button).performClick();
        ui();
        LinearLayout phrases = ((NotifyFragment.PhrasePickerDialog) main.getFragmentManager()
                .findFragmentByTag("speakSecelet")).phraseList;
        assertEquals(7, phrases.getChildCount());
        assertEquals("送两杯水", phrase(phrases, 0));
        assertEquals("我需要加钟", phrase(phrases, 1));
        assertEquals("请送毛巾", phrase(phrases, 6));
        phrases.getChildAt(6).performClick();
        idle();
        assertEquals(Arrays.asList("←前台:你好", "→我:请送毛巾"), rows(main));

        menu.performIdentifierAction(R.id.action_delete, 0);
        ui();
        // Confirming "删除记录" empties the whole message list.
        confirm();
        assertEquals(Collections.emptyList(), rows(main));
    }

    @Test
    public void guardServiceAndReceiverStartTheLinkAgain() throws Exception {
        online();
        int port = hosts().chat.getPort();
        hosts().chat.stop();
        idle();
        assertFalse(app().isChatConnected());
        hosts().chat.start(port);
        // The empty loop drains the record of started services, so the next check sees only new
        // starts.
        while (shadowOf(app()).getNextStartedService() != null) {
        }
        // A trim level of 80 (TRIM_MEMORY_COMPLETE) makes ChatService start GuardService.
        TestApp.chatService.get().onTrimMemory(80);
        Intent guardIntent = shadowOf(app()).getNextStartedService();
        assertEquals(GuardService.class.getName(), guardIntent.getComponent().getClassName());
        GuardService guard = Robolectric.buildService(GuardService.class, guardIntent).create().startCommand(0, 1).get();
        Intent restart = nextStartedService();
        // The guard's timer is cancelled once it has asked for the restart, so it does not fire
        // again.
        guard.timer.cancel();
        startChatService(restart);
        assertEquals(2, hosts().chat.logins().size());

        hosts().chat.stop();
        idle();
        hosts().chat.start(port);
        // The boot broadcast leads to a third restart and login.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        startChatService(nextStartedService());
        assertEquals(3, hosts().chat.logins().size());
        assertTrue(app().isChatConnected());
    }

    /** Logs in and lets the chat link come up (the login frame goes out 3 s after connecting). */
    private MainActivity online() {
        MainActivity main = login("13800000001", "123456");
        later(3000);
        return main;
    }

    private static LangApplication app() {
        return (LangApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs pending main-looper work without moving the clock.
     */
    private static void ui() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat link's socket threads get their idle before the clock moves on. */
    @Override
    protected void later(long millis) {
        idle();
        super.later(millis);
    }

    /** What the host does with a start of ChatService: runs its onStartCommand. */
    private void startChatService(Intent intent) {
        assertEquals(ChatService.class.getName(), intent.getComponent().getClassName());
        assertEquals("restart", intent.getStringExtra("bootType"));
        // startCommand gets flags 0 and start id 2. The later call then lets the reconnect log in.
        TestApp.chatService.withIntent(intent).startCommand(0, 2);
        later(3000);
    }

    private Intent nextStartedService() throws InterruptedException {
        // Waits up to about 2 s (100 tries, 20 ms apart) for a started service to be recorded, and
        // fails if none is.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no service started");
    }

    private void send(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.notify_dialog_text_editor)).setText(text);
        main.findViewById(R.id.notify_dialog_send_button).performClick();
        idle();
    }

    private static void editDialog(EditShortActivity e, String text) {
        // Runs the UI first so the dialog fragment is attached, and again after OK so the list
        // shows the change.
        ui();
        EditShortActivity.EditDialog d = (EditShortActivity.EditDialog) e.getFragmentManager().findFragmentByTag("editshort");
        d.contentEdit.setText(text);
        d.okButton.performClick();
        ui();
    }

    private static String phrase(LinearLayout phrases, int i) {
        return ((TextView) phrases.getChildAt(i).findViewById(R.id.dropdown_list_cell_text)).getText().toString();
    }

    private static View row(MainActivity main, int i) {
        NotifyFragment f = main.messageFragment;
        // Builds a fresh row view from the adapter for the current cursor.
        return f.adapter.getView(i, null, f.listView);
    }

    /** The message list as shown: ← left (incoming) or → right (own) bubble, sender, text. */
    private static List<String> rows(MainActivity main) {
        List<String> rows = new ArrayList<>();
        CursorAdapter adapter = main.messageFragment.adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = row(main, i);
            // Only the incoming-message layout has the evaluate link, so its presence picks the
            // arrow.
            rows.add((v.findViewById(R.id.goto_evaluate) == null ? "→" : "←")
                    + ((TextView) v.findViewById(R.id.notify_username)).getText() + ":"
                    + ((TextView) v.findViewById(R.id.notify_chatcontent)).getText());
        }
        return rows;
    }

    private List<Integer> soundIds() {
        List<Integer> ids = new ArrayList<>();
        for (ShadowMediaPlayer s : sounds) {
            ids.add(s.getSourceResId());
        }
        return ids;
    }

    private static List<Notification> notifications() {
        // Returns every notification that has been posted and not cancelled.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification onlyNotification() {
        List<Notification> all = notifications();
        // Exactly one notification must be showing.
        assertEquals(1, all.size());
        return all.get(0);
    }
}
