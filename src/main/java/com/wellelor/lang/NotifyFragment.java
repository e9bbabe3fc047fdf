/*
 * Shows the signed-in user's message log from a content-provider table and lets the user send
 * typed text or a stock phrase. onViewCreated queries the table, wraps the cursor in
 * ChatCursorAdapter, and registers a ContentObserver that scrolls to the newest row after each
 * change. A send goes out over the application's chat connection and is then inserted into the
 * same table, and that insert is what refreshes the list. onResume loads or seeds the phrase file
 * that PhrasePickerDialog lists. onDestroy unregisters the observer and closes the cursor.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellelor.lang.chat.message.ChatUtils;
import com.github.library.bubbleview.BubbleTextVew;

import app.util.NotificationHelper;
import app.util.ToastUtils;
import app.util.UserSessionStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * As a SelectionListener it receives phrases picked in the dialog, and as an OnClickListener it
 * handles the evaluate link in incoming rows.
 */
public class NotifyFragment extends Fragment implements Utils.SelectionListener, View.OnClickListener {

    /**
     * 编辑框控件
     */
    public EditText editText = null;

    public ListView listView = null;

    public ChatCursorAdapter adapter = null;

    public Uri dataUri = null;

    /**
     * Rows whose sender column equals this label count as the user's own and use the right-hand
     * layout; outgoing inserts are stored under it.
     */
    public String selfLabel = "我";

    /**
     * Null until onResume fills it, and handed by reference to the phrase picker.
     */
    public ArrayList<String> shortcutPhrases = null;

    /**
     * The observer callbacks and the delayed scroll both run on this handler.
     */
    public Handler handler = new Handler();

    /**
     * Owned by this fragment and closed in onDestroy.
     */
    public Cursor cursor = null;

    public LangApplication app = null;

    public ContentObserver observer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_notify, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("通知中心");
        listView = (ListView) view.findViewById(R.id.notify_dialog_list_view);
        editText = (EditText) view.findViewById(R.id.notify_dialog_text_editor);
        Button sendButton = (Button) view.findViewById(R.id.notify_dialog_send_button);
        Button phraseButton = (Button) view.findViewById(R.id.notify_dialog_meg_button);
        sendButton.setOnClickListener(buttonListener);
        phraseButton.setOnClickListener(buttonListener);
        listView.setItemsCanFocus(true);
        app = (LangApplication) (getActivity().getApplication());
        Intent t = getActivity().getIntent();
        // The list is set up only inside this branch; otherwise dataUri, cursor and adapter stay
        // null.
        if (t != null) {

            phraseButton.setText("短语");
            // The table name is built from the session's CloudUser and UserId, so each account
            // reads and writes its own table.
            dataUri = ChatUtils.getDataTableUri(ChatUtils.getDataTableName(UserSessionStore.getUserInfo(app).CloudUser, UserSessionStore.getUserInfo(app).UserId));
            cursor = getActivity().getContentResolver().query(dataUri, null, null, null, null);
            // Registered with notifyForDescendants true, so changes under dataUri also fire it.
            // getCount is read when the runnable runs 200 ms later, not when the change arrives.
            observer = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    if (adapter.getCount() != 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(adapter.getCount() - 1);
                            }
                        }, 200);
                    }
                }
            };
            getActivity().getContentResolver().registerContentObserver(dataUri, true, observer);
            adapter = new ChatCursorAdapter(cursor, getActivity(), selfLabel);
            listView.setAdapter(adapter);
            // Opens at the newest message, e.g. 12 rows selects position 11.
            if (adapter.getCount() != 0) {
                listView.setSelection(adapter.getCount() - 1);
            }
        }
    }

    public View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.notify_dialog_meg_button:
                    Button b = (Button) view;
                    // The picker opens only while the button reads "短语", the label set in
                    // onViewCreated.
                    if ("短语".equals(b.getText())) {
                        PhrasePickerDialog phrasePickerDialog = new PhrasePickerDialog();
                        phrasePickerDialog.setCallback(NotifyFragment.this, shortcutPhrases);
                        phrasePickerDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                        phrasePickerDialog.show(getFragmentManager(), "speakSecelet");
                    }
                    break;
                case R.id.notify_dialog_send_button:
                    String text = editText.getText().toString();
                    // Only a fully empty string is refused; text of spaces is sent.
                    if ("".equals(text)) {
                        editText.setError("请输入文字");
                        Toast.makeText(getActivity(), "请输入文字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // When disconnected, the message is not sent or stored and stays in the
                    // editor, and a reconnect is started with the session token.
                    if (!app.isChatConnected()) {
                        ToastUtils.show(getActivity(), "服务断开连接,请稍后重试");
                        app.sendWithRetry(UserSessionStore.getUserInfo(app).Token, UserSessionStore.getUserInfo(app).CloudUser, UserSessionStore.getUserInfo(app).UserId);
                        return;
                    }
                    // The message is sent first, then stored locally under selfLabel so it shows
                    // as the user's own; the editor is cleared only after both.
                    app.sendChatMessage("Msg", text);
                    ChatUtils.insert(getActivity(), dataUri, selfLabel, text, "Msg");
                    editText.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSelected(String text) {
        if (!app.isChatConnected()) {
            ToastUtils.show(getActivity(), "服务断开连接,请稍后重试");
            app.sendWithRetry(UserSessionStore.getUserInfo(app).Token, UserSessionStore.getUserInfo(app).CloudUser, UserSessionStore.getUserInfo(app).UserId);
            return;
        }
        app.sendChatMessage("Msg", text);
        ChatUtils.insert(getActivity(), dataUri, "我", text, "Msg");
    }

    @Override
    public void onClick(View v) {
        // 隐藏该条消息的评价入口
        String time = (String) v.getTag(R.id.tag_first);
        ContentValues values = new ContentValues();
        values.put("NEED_SHOW", 0);
        getActivity().getContentResolver().update(dataUri, values, "TIME=?", new String[]{time});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is unregistered before the cursor is closed, and both fields are nulled so
        // a second call does nothing.
        if (observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * 自定义对话布局的适配器
     */
    public class ChatCursorAdapter extends CursorAdapter {
        /**
         * Renders each row with one of two layouts, chosen by comparing the sender to selfLabel.
         */
        public LayoutInflater inflater = null;
        public String selfLabel = null;
        public Context context = null;
        /**
         * Kept separately because getItemViewType moves this cursor directly.
         */
        public Cursor cursor;

        public ChatCursorAdapter(Cursor c, Context context, String selfLabel) {
            // The true flag makes the adapter requery when the table changes.
            super(context, c, true);
            this.cursor = c;
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.selfLabel = selfLabel;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // getItemViewType moves the cursor to its own current position, so the column reads
            // below still see this row. Columns 1 to 4 are sender, time in milliseconds, content
            // and the need-show flag.
            int i = getItemViewType(cursor.getPosition());
            ChatViewHolder vh = (ChatViewHolder) view.getTag();
            String name = cursor.getString(1);
            long time = cursor.getLong(2);
            String content = cursor.getString(3);
            int needShow = cursor.getInt(4);
            long now = System.currentTimeMillis();
            // A time in the future gives a negative duration, which formatTime shows as an empty
            // string.
            long duration = now - time;
            String formatTime = formatTime(duration, time);
            vh.timeView.setText(formatTime);

            vh.nameView.setText(name);
            vh.contentView.setText(content);
            // Only incoming rows have evaluateView; the right-hand holder never sets it.
            if (i != 1) {
                if (1 == needShow) {
                    vh.evaluateView.setVisibility(View.VISIBLE);
                    vh.evaluateView.setTag(R.id.tag_first, String.valueOf(time));
                    vh.evaluateView.setOnClickListener(NotifyFragment.this);
                } else {
                    vh.evaluateView.setVisibility(View.GONE);
                }
            }
            // Gives accessibility services the whole message as one spoken string.
            view.setContentDescription(formatTime + name + "说:" + content);
            // Only the last row takes focus.
            if (cursor.getPosition() == getCount() - 1) {
                //仅最后一行自动获得焦点
                view.requestFocusFromTouch();
            }
        }

        /**
         * Picks a label by age. Under 30 s gives "", 3 min gives "刚刚", and 2,550,000 ms gives
         * 2,550,000 / 60,000 = 42, shown as "42分钟前". Under 86,400,000 ms shows HH:mm:ss. Under
         * 2.0536E10 ms shows MM-dd HH:mm:ss, and anything older shows the full date; the last
         * comparison is done in double.
         */
        public final String formatTime(long duration, long time) {
            String formatTime;
            if (duration < 60 * 1000) {
                formatTime = "";
            } else if (duration < 5 * 60 * 1000) {
                formatTime = "刚刚";
            } else if (duration < 60 * 60 * 1000) {
                formatTime = duration / (60 * 1000) + "分钟前";
            } else if (duration < 24 * 60 * 60 * 1000) {
                //24小时内
                Date d = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
                formatTime = sdf.format(d);
            } else if (duration < 2.0536E10) {
                Date d = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
                formatTime = sdf.format(d);
            } else {
                //具体时间
                Date d = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
                formatTime = sdf.format(d);
            }
            return formatTime;
        }

        /**
         * 返回指定行的视图类型。
         *
         * @param position 行位置
         * @return 用户自己发送的消息为1，否则为0
         */
        @Override
        public int getItemViewType(int position) {
            // This moves the shared cursor, so callers pass the cursor's own position to leave it
            // where it was.
            cursor.moveToPosition(position);
            String from = cursor.getString(1);
            // Calling equals on selfLabel means a null sender simply counts as incoming.
            if (selfLabel.equals(from)) {
                // 用户自己发送的消息
                return 1;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the ListView recycle left and right rows separately, so each
            // holder always matches its layout.
            return 2;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            ChatViewHolder viewHolder;
            View newView;
            int i = getItemViewType(cursor.getPosition());
            if (i == 1) {
                viewHolder = new ChatViewHolder();
                newView = inflater.inflate(R.layout.notify_right, null);
                viewHolder.timeView = (TextView) newView.findViewById(R.id.notify_sendtime);
                viewHolder.nameView = (TextView) newView.findViewById(R.id.notify_username);
                viewHolder.contentView = (BubbleTextVew) newView.findViewById(R.id.notify_chatcontent);
                newView.setTag(viewHolder);
            } else {
                viewHolder = new ChatViewHolder();
                newView = inflater.inflate(R.layout.notify_left, null);
                viewHolder.timeView = (TextView) newView.findViewById(R.id.notify_sendtime);
                viewHolder.nameView = (TextView) newView.findViewById(R.id.notify_username);
                viewHolder.contentView = (BubbleTextVew) newView.findViewById(R.id.notify_chatcontent);
                // Only the left-hand layout looks up the evaluate link.
                viewHolder.evaluateView = (TextView) newView.findViewById(R.id.goto_evaluate);
                newView.setTag(viewHolder);
            }
            return newView;
        }

        public class ChatViewHolder {
            public TextView timeView;
            public TextView nameView;
            public BubbleTextVew contentView;
            public TextView evaluateView;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The items are added in code with the ids that onOptionsItemSelected checks, in order 0
        // and 1.
        menu.add(Menu.NONE, R.id.action_edit, 0, "编辑短语");
        menu.add(Menu.NONE, R.id.action_delete, 1, "删除记录");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            Intent i = new Intent();
            i.setClass(getActivity(), EditShortActivity.class);
            startActivity(i);
            return true;
        } else if (item.getItemId() == R.id.action_delete) {

            // The confirm callback deletes every row in dataUri, with no where clause; the
            // auto-requerying adapter and the observer then refresh the list.
            Utils.TwoButtonAlertFragment dialog = Utils.TwoButtonAlertFragment.newInstance("您要删除所有聊天记录吗？",
                    "删除记录",0);
            dialog.setListener(new Utils.ChoiceListener() {
                @Override
                public void onConfirm(String text, String tag,int position) {
                    getActivity().getContentResolver().delete(dataUri, null, null);
                }

                @Override
                public void onCancel2(String text, String tag,int position) {
                }
            });
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
            dialog.show(getFragmentManager(), "OKCancelDialog");
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the application whether this screen is in view, paired with the true call in
        // onResume.
        app.onRemoteVisitChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        app.onRemoteVisitChanged(true);
        //从应用私有目录读取快捷短语
        File file = new File(getActivity().getFilesDir(), "shotArray");
        if (file.exists()) {
            //已保存的短语从文件中取出
            shortcutPhrases = (ArrayList<String>) Utils.getObjectFromFile(file);
        } else {
            String[] shortcut = new String[]{"送杯水给客人", "调节下空调温度", "我需要加钟",
                    "请到房间来刷卡", "客人临时有事要离开，请注意处理单据", "请立即到我这里来一下",
                    "有事提前下钟，请停止计时"};
            shortcutPhrases = new ArrayList<>();
            for (String x : shortcut) {
                shortcutPhrases.add(x);
            }
            Utils.writeToFile(file, shortcutPhrases);
        }
        // Clears the app's notification each time the screen is shown.
        NotificationHelper.getInstance(app).cancelNotification();
    }

    /**
     * 短语选择界面
     *
     * @see Utils.SelectionListener
     */
    public static class PhrasePickerDialog extends DialogFragment {
        /**
         * 短语列表
         */
        public LinearLayout phraseList = null;
        /**
         * 传递的回调对象，用于将选中的短语传递给主窗体
         */
        public Utils.SelectionListener listener = null;
        /**
         * 短语列表保存于该变量
         */

        public ArrayList<String> phrases = null;

        /**
         * Kept from onCreateView so onActivityCreated can inflate the rows.
         */
        public LayoutInflater inflater = null;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater,ViewGroup container, final Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dropdown_dialogue, container, false);
            view.setAccessibilityDelegate(Utils.delegate);
            this.inflater = inflater;
            phraseList = (LinearLayout) view.findViewById(R.id.dropdown_list);
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            getDialog().setTitle("请选择常用短语");

            // phrases must be set through setCallback before the dialog is shown. A dialog
            // restored by the system has none, so it closes itself.
            if (phrases == null) {
                dismiss();
                return;
            }
            // Each phrase is added at index i, so a row's child index equals its phrase index,
            // which itemClickListener relies on.
            for (int i = 0; i < phrases.size(); i++) {
                String phrase = phrases.get(i);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.list_item, null);
                ((TextView) layout.findViewById(R.id.dropdown_list_cell_text)).setText(phrase);
                layout.setOnClickListener(itemClickListener);
                phraseList.addView(layout, i);
            }
        }

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the tapped row back to its phrase by its position in the list.
                int position = phraseList.indexOfChild(v);
                String text = phrases.get(position);
                if (listener != null) {
                    listener.onSelected(text);
                }
                // The dialog closes after a tap even when no listener is set.
                dismiss();
            }
        };

        /**
         * 回调接口
         *
         * @param listener 当短语被选中后调用
         * @param phrases  短语集合
         * @see Utils.SelectionListener
         */
        public void setCallback(Utils.SelectionListener listener, ArrayList<String> phrases) {
            // Must be called before show; the list is stored by reference, so later edits by the
            // caller show up here.
            this.listener = listener;
            this.phrases = phrases;
        }
    }
}
