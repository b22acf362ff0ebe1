/*
 * Builds outgoing chat messages from the current user to one peer, stores them locally as a
 * session row plus a message row, and hands them off through app-wide broadcasts. The text senders
 * fill a MessageInfo with the sender's id, head and name and the peer's uid, then call send. send
 * checks the network, saves a copy, broadcasts ACTION_SEND_MESSAGE, and optionally asks session
 * lists to refresh. save finds or creates the recipient's SessionList, binds the message to it and
 * announces it with ACTION_NEW_MESSAGE. Every public path does nothing when the peer given to the
 * constructor is null.
 */
package com.hr.ufood.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.SessionList;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.utils.SessionListUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class SendMessageManager {
    private Context context;
    private MyApplication application;
    /**
     * Database handle from the application, shared by save and isLoaclCustomer.
     */
    private DbUtils db;
    /**
     * The conversation peer; it supplies the recipient uid and the session's head and name.
     */
    private UserInfoVo fUserInfoVo;
    /**
     * Sender profile read once at construction, so later changes to the application's user are not
     * seen here.
     */
    private UserInfoVo userInfoVo;

    public SendMessageManager(Context context, UserInfoVo fUserInfoVo) {
        this.context = context;
        this.application = MyApplication.getInstance();
        this.db = application.getDB();
        this.fUserInfoVo = fUserInfoVo;
        this.userInfoVo = application.getUserInfoVo();
    }

    /**
     * 发送文字消息
     *
     * @param sendstr 发送内容
     * @param savestr 保存内容
     * @param msgtype 消息类型
     */
    public void sendTextMsg(String sendstr, String savestr, int msgtype, boolean bIsNotify) {
        // A null peer makes this a silent no-op, with no error reported.
        if (fUserInfoVo != null) {
            MessageInfo msg = new MessageInfo();
            msg.setContent(sendstr);
            msg.setFromId(userInfoVo.getUid());
            msg.setFromHead(userInfoVo.getHead_picture());
            msg.setFromName(userInfoVo.getNick_name());
            msg.setToId(fUserInfoVo.getUid());

            msg.setMsgtype(msgtype);
            // Type 3 makes save use the message content as the session summary when no save string
            // is given.
            msg.setType(3);
            msg.setSendState(1);
            msg.setPushType(0);

            // Send and pull times are current epoch milliseconds as decimal strings, taken by two
            // separate calls.
            msg.setSendTime(System.currentTimeMillis() + "");
            msg.setPullTime(System.currentTimeMillis() + "");
            // Always saves; a non-empty savestr replaces the stored content and summary, while
            // sendstr is what goes out.
            send(msg, true, savestr, bIsNotify);
        }
    }

    public void sendTextStateMsg(String sendstr, String savestr, int msgtype, boolean bIsNotify) {

        if (fUserInfoVo != null) {
            MessageInfo msg = new MessageInfo();
            msg.setContent(sendstr);
            // Unlike sendTextMsg, the sender uid is read fresh from the application, while head
            // and name still come from the cached profile.
            msg.setFromId(application.getUserInfoVo().getUid());
            msg.setFromHead(userInfoVo.getHead_picture());
            msg.setFromName(userInfoVo.getNick_name());
            msg.setToId(fUserInfoVo.getUid());

            msg.setMsgtype(msgtype);
            msg.setType(3);
            msg.setSendState(1);
            msg.setPushType(0);

            msg.setSendTime(System.currentTimeMillis() + "");
            msg.setPullTime(System.currentTimeMillis() + "");
            send(msg, true, savestr, bIsNotify);
        }
    }

    /**
     * 发送消息
     *
     * @param msg     消息内容
     * @param bIsSave 是否保存
     */
    public void send(MessageInfo msg, boolean bIsSave, boolean bIsNotify) {
        if (fUserInfoVo != null) {
            MyApplication.getInstance().checkNetWork(true);

            // save gets a clone because it may overwrite the content with saveStr, while the
            // broadcast below carries msg itself.
            if (bIsSave)//保存离线消息
                save(msg.clone(), null);

            //发送消息
            Intent intent = new Intent("com.hr.ufood.ACTION_SEND_MESSAGE");
            // The message travels as an extra under this key, and sending is left to whatever
            // receives the broadcast.
            intent.putExtra("ACTION_SEND_MESSAGE_TAG", msg);
            context.sendBroadcast(intent);

            if (bIsNotify) { //刷新Session列表
                context.sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_SESSION"));
            }
            // Runs after the broadcasts, so a missing local profile for the recipient only
            // triggers a refresh request.
            isLoaclCustomer(msg.getToId());
        }
    }

    /**
     * 发送消息
     *
     * @param msg     消息内容
     * @param bIsSave 是否保存
     * @param saveStr 保存的内容
     */
    public void send(MessageInfo msg, boolean bIsSave, String saveStr, boolean bIsNotify) {

        if (fUserInfoVo != null) {
            // Same flow as the other overload, except the network check is passed false.
            application.checkNetWork(false);

            if (bIsSave)//保存离线消息
                save(msg.clone(), saveStr);

            //发送消息
            Intent intent = new Intent("com.hr.ufood.ACTION_SEND_MESSAGE");
            intent.putExtra("ACTION_SEND_MESSAGE_TAG", msg);
            context.sendBroadcast(intent);
            if (bIsNotify) { //刷新Session列表
                context.sendBroadcast(new Intent("com.hr.ufood.ACTION_REFRESH_SESSION"));
            }

            isLoaclCustomer(msg.getToId());
        }
    }

    /**
     * 保存离线消息
     *
     * @param msg 保存
     */
    private void save(MessageInfo msg, String saveStr) {
        // Without a recipient id nothing is stored and no new-message broadcast is sent.
        if (!TextUtils.isEmpty(msg.getToId())) {

            SessionList sessionList = null;
            try {
                // A DbException leaves sessionList null, which sends the code down the new-session
                // branch.
                sessionList = SessionListUtil.toDbMessage(msg, db, application.getUserInfoVo().getUid());
            } catch (DbException e1) {
            }

            String lastContent = "";
            // With no saveStr, types 1, 2, 4 and 6 get a fixed label, 3 and 5 use the content, and
            // any other type leaves the summary empty.
            if (TextUtils.isEmpty(saveStr)) {
                switch (msg.getType()) {
                    case 1:
                        lastContent = "图片";
                        break;
                    case 2:
                        lastContent = "声音";
                        break;
                    case 3:
                        lastContent = msg.getContent();
                        break;
                    case 4:
                        lastContent = "位置信息";
                        break;
                    case 5:
                        lastContent = msg.getContent();
                        break;
                    case 6:
                        lastContent = "服务消息";
                        break;
                }
            } else {
                // saveStr wins over the type rule and also replaces the stored message content.
                lastContent = saveStr;
                msg.setContent(saveStr);
            }

            String fuid = msg.getToId();

            if (sessionList == null) {
                sessionList = new SessionList();
                sessionList.setCreateTime(System.currentTimeMillis());
                sessionList.setFuid(fuid);
                sessionList.setNotReadNum(sessionList.getNotReadNum());
                sessionList.setUpdateTime(System.currentTimeMillis());
                sessionList.setHead(fUserInfoVo.getHead_picture());
                sessionList.setName(fUserInfoVo.getNick_name());
                sessionList.setLastContent(lastContent);
                sessionList.setRole(msg.getRole());
                sessionList.setGroupId(msg.getGroupId());
                sessionList.setPushType(msg.getPushType());

                //保存当前会话记录时
                try {
                    // saveBindingId writes the row and fills in its generated id, which the
                    // message is bound to below; failures are ignored.
                    db.saveBindingId(sessionList);
                } catch (Exception e) {
                }
            } else {
                sessionList.setNotReadNum(sessionList.getNotReadNum());
                sessionList.setUpdateTime(System.currentTimeMillis());
                sessionList.setLastContent(lastContent);
                // Head and name are refreshed from the peer on every send, keeping the session row
                // current.
                sessionList.setHead(fUserInfoVo.getHead_picture());
                sessionList.setName(fUserInfoVo.getNick_name());

                try {
                    db.update(sessionList);
                } catch (Exception e) {
                }
            }

            //绑定SessionList
            msg.setSessionId(sessionList.getId());

            // Saved after the session so the message row already carries the session id.
            try {
                db.saveBindingId(msg);
            } catch (Exception e) {
            }

            Intent intent = new Intent("com.hr.ufood.ACTION_NEW_MESSAGE");
            intent.putExtra("ACTION_NEW_MESSAGE_SESSTION_TAG", sessionList);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Looks up the recipient in the local user table; a miss or a database error both broadcast
     * ACTION_REFRESH_USER_INFO with the uid as "fuid".
     */
    private void isLoaclCustomer(String uid) {
        UserInfoVo userInfoVo = null;
        try {
            userInfoVo = db.findById(UserInfoVo.class, uid);
        } catch (Exception e) {
        }
        if (userInfoVo == null) {
            Intent intent = new Intent("com.hr.ufood.ACTION_REFRESH_USER_INFO");
            intent.putExtra("fuid", uid);
            context.sendBroadcast(intent);
        }
    }
}
