package com.hr.ufood.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.SessionList;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UploadApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.ui.ChatActivity;
import com.hr.ufood.utils.FileUtil;
import com.hr.ufood.utils.LogUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class ChatManager
{
    private Context context;

    private ChatActivity activity;

    private UserInfoVo userInfoVo;

    private UserInfoVo fuserInfoVo;

    private ListView lv;

    private DbUtils db;

    private SessionManager sessionManager;

    /**
     * Copies the activity's user, partner, list view and database references once, so reassigning
     * activity.fUserInfoVo or activity.lv later is not seen here. The list, adapter and
     * sessionList are instead read through the activity on each use.
     */
    public ChatManager(ChatActivity activity)
    {
        this.activity = activity;
        // The base context is used for the broadcasts and for ErrorCode.getData in the upload
        // callback.
        this.context = activity.getBaseContext();
        this.userInfoVo = activity.getUserInfoVo();
        this.fuserInfoVo = activity.fUserInfoVo;
        this.lv = activity.lv;
        this.db = MyApplication.getInstance().getDB();
        // Shares the same database handle and is used here only for deleting a message in
        // delMessageAction.
        this.sessionManager = new SessionManager(db, activity);
    }

    /**
     * Runs the application's network check with argument true before each send or resend; nothing
     * here depends on its outcome, so the send continues either way.
     */
    private void send()
    {
        MyApplication.getInstance().checkNetWork(true);
    }

    public void sendText(String msgstr)
    {
        send();
        LogUtil.d("sendText()");
        // Whitespace-only text is dropped: after trim, any remaining CR, tab, LF and form-feed
        // characters are stripped, so " \n\t " becomes "" and nothing is sent. The unstripped
        // msgstr is what gets stored as content.
        if (msgstr != null && !"".equals(msgstr.trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "")))
        {
            MessageInfo msg = new MessageInfo();
            msg.setContent(msgstr);
            msg.setFromId(userInfoVo.getUid());
            msg.setFromHead(userInfoVo.getHead_picture());
            msg.setFromName(userInfoVo.getNick_name());
            msg.setToId(fuserInfoVo.getUid());
            // Type 3 is the kind whose content itself becomes the session preview; types 1, 2, 4
            // and 6 get fixed labels instead.
            msg.setType(3);
            msg.setPushType(0);
            // Both times are the current epoch milliseconds written as a decimal string.
            msg.setSendTime(System.currentTimeMillis() + "");
            msg.setPullTime(System.currentTimeMillis() + "");
            sendBroad2Save(msg);
        }
    }

    public void sendPhoto(Bitmap bitmap)
    {
        send();
        LogUtil.d("sendPhoto()");
        if (bitmap != null)
        {
            // The key is made unique per millisecond. FileUtil saves the bitmap under it, and
            // resendBitmap reloads the file by the same string while the content still has this
            // prefix.
            String tempUrl = "http://localhost:8080/" + System.currentTimeMillis();
            FileUtil.saveBitmapToFile(bitmap, tempUrl);
            MessageInfo msg = new MessageInfo();
            msg.setContent(tempUrl);
            msg.setFromId(userInfoVo.getUid());
            msg.setFromHead(userInfoVo.getHead_picture());
            msg.setFromName(userInfoVo.getNick_name());
            msg.setToId(fuserInfoVo.getUid());
            msg.setPushType(0);
            msg.setType(1);
            msg.setSendTime(System.currentTimeMillis() + "");
            msg.setPullTime(System.currentTimeMillis() + "");
            // nType 0 makes uploadBitmap insert the message and bind it to a session; resendBitmap
            // passes 1 so that the existing row is updated instead.
            uploadBitmap(msg, bitmap, 0);
        } else
        {
            // No message is created or stored when the bitmap is null.
            activity.showToast_HR("选择图片错误!");
        }
    }

    /**
     * Used for resends and for the photo message after a successful upload. It refreshes both
     * timestamps, marks state 2, broadcasts, puts the message in the list (which also refreshes
     * the session preview) and updates the existing row; any exception from the update is ignored.
     */
    private void sendBroad2Update(MessageInfo msg)
    {
        LogUtil.d("sendBroad2Update()");
        msg.setSendTime(System.currentTimeMillis() + "");
        msg.setPullTime(System.currentTimeMillis() + "");
        msg.setSendState(2);
        Intent intent = new Intent("com.hr.ufood.ACTION_SEND_MESSAGE");
        intent.putExtra("ACTION_SEND_MESSAGE_TAG", msg);
        context.sendBroadcast(intent);
        addMessageInfo(msg);
        try
        {
            db.update(msg);
        } catch (Exception e)
        {
        }
    }

    /**
     * First send of a text message: shows it at the bottom of the list, makes sure a session
     * exists, and stores the message with that session's id before broadcasting it. The contains
     * check relies on MessageInfo equality, so a message already listed is not added twice.
     */
    private void sendBroad2Save(MessageInfo msg)
    {
        LogUtil.d("sendBroad2Save()");
        msg.setSendState(2);
        if (!activity.list.contains(msg))
        {
            activity.list.add(msg);
        }
        activity.adapter.notifyDataSetChanged();
        // Selecting at index getCount() scrolls the list to its end.
        lv.setSelection(activity.adapter.getCount());
        // True means a session already existed or a new one was saved. On false the message is not
        // written to the database, but it is still shown and broadcast.
        if (createSessionList(msg))
        {
            msg.setSessionId(activity.sessionList.getId());
            try
            {
                db.saveBindingId(msg);
            } catch (DbException e)
            {
            }
        }
        Intent intent = new Intent("com.hr.ufood.ACTION_SEND_MESSAGE");
        intent.putExtra("ACTION_SEND_MESSAGE_TAG", msg);
        context.sendBroadcast(intent);
    }

    /**
     * Reuses activity.sessionList when present and only refreshes its preview. Otherwise it builds
     * a session for this partner with pushType 0, the same key refreshSessionState searches by,
     * and saves it so saveBindingId assigns its id before the refresh.
     */
    private boolean createSessionList(MessageInfo info)
    {
        boolean b = true;
        if (activity.sessionList != null)
        {
            updateSessionList(info);
        } else
        {
            activity.sessionList = new SessionList();
            activity.sessionList.setCreateTime(System.currentTimeMillis());
            activity.sessionList.setFuid(fuserInfoVo.getUid());
            activity.sessionList.setHead(fuserInfoVo.getHead_picture());
            activity.sessionList.setName(fuserInfoVo.getNick_name());
            activity.sessionList.setPushType(0);
            // Reset so that an exception from saveBindingId leaves the result false.
            b = false;
            try
            {
                b = db.saveBindingId(activity.sessionList);
            } catch (DbException e)
            {
            }
            updateSessionList(info);
        }
        return b;
    }

    /**
     * Refreshes the session from the last item the adapter shows rather than from a given message.
     * It writes and broadcasts only when that preview differs from activity.lastContent, resetting
     * the unread count to 0. An empty adapter gives "" as the preview, and any exception in the
     * process is swallowed by the outer catch.
     */
    public void updateSessionList()
    {
        SessionList sessionList = activity.sessionList;
        try
        {
            if (sessionList != null)
            {
                String lastContent = "";
                if (activity.adapter.getCount() > 0)
                {
                    MessageInfo lastinfo = activity.adapter.getItem(activity.adapter.getCount() - 1);
                    // Types other than 1, 2, 3, 4 and 6 leave the preview as "".
                    switch (lastinfo.getType())
                    {
                        case 1:
                            lastContent = "图片";
                            break;
                        case 6:
                            lastContent = "服务消息";
                            break;
                        case 4:
                            lastContent = "位置信息";
                            break;
                        case 3:
                            lastContent = lastinfo.getContent();
                            break;
                        case 2:
                            lastContent = "声音";
                            break;
                    }
                }
                if (!activity.lastContent.equals(lastContent))
                {
                    activity.sessionList.setNotReadNum(0);
                    activity.sessionList.setLastContent(lastContent);
                    try
                    {
                        db.update(activity.sessionList);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    notifySessionList();
                }
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Sets the preview from the given message, resets the unread count to 0, stamps the update
     * time and rewrites the partner id, then saves and broadcasts. It does nothing while no
     * session exists, and for unlisted types the previous preview is kept.
     */
    private void updateSessionList(MessageInfo info)
    {

        if (activity.sessionList != null)
        {
            activity.sessionList.setNotReadNum(0);
            activity.sessionList.setFuid(fuserInfoVo.getUid());
            activity.sessionList.setUpdateTime(System.currentTimeMillis());
            switch (info.getType())
            {
                case 1:
                    activity.sessionList.setLastContent("图片");
                    break;
                case 6:
                    activity.sessionList.setLastContent("服务消息");
                    break;
                case 4:
                    activity.sessionList.setLastContent("位置信息");
                    break;
                case 3:
                    activity.sessionList.setLastContent(info.getContent());
                    break;
                case 2:
                    activity.sessionList.setLastContent("语音");
                    break;
            }
            try
            {
                db.update(activity.sessionList);
            } catch (DbException e)
            {
            }
            notifySessionList();
        }
    }

    /**
     * Sends the whole session object, so receivers get its current preview, unread count and
     * times.
     */
    private void notifySessionList()
    {
        Intent intent = new Intent("com.hr.ufood.ACTION_NEW_MESSAGE");
        intent.putExtra("ACTION_NEW_MESSAGE_SESSTION_TAG", activity.sessionList);
        context.sendBroadcast(intent);
    }

    /**
     * Adds the message only if it is not already listed (by equals), then refreshes the session,
     * redraws and scrolls to the end. Calling it again for a listed message only redraws, which is
     * how a change such as sendState 0 becomes visible.
     */
    public void addMessageInfo(MessageInfo info)
    {
        if (!activity.list.contains(info))
        {
            activity.list.add(info);
        }
        updateSessionList(info);
        clearNotification();
        activity.adapter.notifyDataSetChanged();
        lv.setSelection(activity.adapter.getCount());
    }

    /**
     * When the screen has no session yet, takes the one that the received message was stored
     * under (this partner, pushType 0, as ChatActivity.getMessages looks it up).
     */
    public void refreshSessionState()
    {
        if (activity.sessionList == null)
        {
            try
            {
                // If the query throws, sessionList stays null and the next send goes down the
                // create path in createSessionList.
                activity.sessionList = db.findFirst(Selector.from(SessionList.class).where("fuid", "=", fuserInfoVo.getUid()).and(WhereBuilder.b("pushType", "=", 0)));
            } catch (DbException e)
            {
            }
        }
    }

    private void clearNotification()
    {

    }

    /**
     * Chooses how to resend by type. Photos may need their upload repeated, types 3 and 4 are only
     * rebroadcast with fresh times, type 2 goes to resendVoice, and type 6 and unlisted types do
     * nothing.
     */
    public void resendAction(MessageInfo messageInfo)
    {
        if (messageInfo != null)
        {
            switch (messageInfo.getType())
            {
                case 1:
                    resendBitmap(messageInfo);
                    break;
                case 6:
                    break;
                case 4:
                    sendBroad2Update(messageInfo);
                    break;
                case 3:
                    sendBroad2Update(messageInfo);
                    break;
                case 2:
                    resendVoice(messageInfo);
                    break;
            }
        }
    }

    private void resendVoice(MessageInfo messageInfo)
    {

    }

    /**
     * Reloading uses the same content string that sendPhoto saved the file under, and nType 1
     * makes uploadBitmap update the existing row instead of inserting. A null content throws
     * inside the try and ends in the failure toast.
     */
    private void resendBitmap(MessageInfo messageInfo)
    {
        send();
        String url = messageInfo.getContent();
        try
        {
            // Local placeholder URLs mean the image was never uploaded
            if (!url.startsWith("http://localhost"))
            {
                sendBroad2Update(messageInfo);
            } else
            {
                Bitmap bitmap = FileUtil.getBitmapFromFile(url);
                if (bitmap != null)
                {
                    uploadBitmap(messageInfo, bitmap, 1);
                } else
                {
                    activity.showToast_HR("重发失败!");
                }
            }

        } catch (Exception e)
        {
            activity.showToast_HR("重发失败!");
        }

    }

    /**
     * Deletes the row on a background thread through SessionManager while a progress dialog is
     * shown. The message leaves the list and the adapter is invalidated only when delMsgDb reports
     * true; the dialog is closed in both cases.
     */
    public void delMessageAction(final MessageInfo messageInfo)
    {
        new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void... params)
            {
                return sessionManager.delMsgDb(messageInfo);
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                activity.showProgressDialog();
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                if (result)
                {
                    activity.list.remove(messageInfo);
                    activity.adapter.notifyDataSetInvalidated();
                }
                activity.removeProgressDialog();

            }
        }.execute();

    }

    /**
     * Stores and shows the photo in state 2 before the network call so that it appears at once,
     * then uploads the bitmap with the user's uid and category "2". A null data, a parse error or
     * an HTTP failure sets sendState 0, updates the row and redraws the item through
     * activity.handler.
     */
    private void uploadBitmap(final MessageInfo msg, final Bitmap bitmap, int nType)
    {
        LogUtil.d("uploadBitmap()");
        msg.setSendState(2);
        if (nType == 0)
        {
            if (createSessionList(msg))
            {
                msg.setSessionId(activity.sessionList.getId());
                try
                {
                    db.saveBindingId(msg);
                } catch (DbException e)
                {
                }
            }
        } else
        {
            try
            {
                db.update(msg);
            } catch (DbException e)
            {
            }
        }
        addMessageInfo(msg);
        new UploadApi().upload(userInfoVo.getUid(), "2", bitmap, new PanLvApi.ApiCallBack()
        {
            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                super.onSuccess(response);
                // A null result from ErrorCode.getData is handled as a failed upload in the else
                // branch.
                String data = ErrorCode.getData(context, response.result);
                if (data != null)
                {
                    try
                    {
                        String photoUrl = JSON.parseObject(data).getString("photoUrl");
                        // Saves the bitmap under the server URL too, keyed the same way sendPhoto
                        // keyed the local file.
                        FileUtil.saveBitmapToFile(bitmap, photoUrl);
                        msg.setContent(photoUrl);
                        sendBroad2Update(msg);
                    } catch (Exception e)
                    {
                        msg.setSendState(0);
                        try
                        {
                            db.update(msg);
                        } catch (Exception e2)
                        {
                        }
                        activity.handler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                addMessageInfo(msg);
                            }
                        });
                    }
                } else
                {
                    msg.setSendState(0);
                    try
                    {
                        db.update(msg);
                    } catch (Exception e)
                    {
                    }
                    activity.handler.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            addMessageInfo(msg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException error, String message)
            {
                super.onFailure(error, message);
                // The failure is applied only after a single 2500 ms wait; the interval equals the
                // duration and onTick is empty. After the wait the message is marked 0, saved and
                // redrawn, and a toast is shown.
                new CountDownTimer(2500, 2500)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {

                    }

                    @Override
                    public void onFinish()
                    {
                        msg.setSendState(0);
                        try
                        {
                            db.update(msg);
                        } catch (Exception e4)
                        {
                        }
                        activity.handler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                addMessageInfo(msg);
                            }
                        });
                        activity.showToast_HR("服务器响应失败");
                    }
                }.start();

            }

        });
    }

}
